/*
 * Short names for the view ids the ad.config code finds views by, so that code can read IdRes.x
 * instead of R.id.x.
 */
package ad.config;

import com.galnono.android.game.sudoku.R;

/**
 * View ids used by the code, each an alias of the app R.
 */
public final class IdRes {
    /**
     * Each right-hand side must name an id that some resource declares, or the build fails, so
     * renaming an id in the XML means renaming it here too.
     */
    public static final int ad_layout = R.id.ad_layout;
    public static final int bottom_btn_layout = R.id.bottom_btn_layout;
    public static final int bottom_image_btn_layout = R.id.bottom_image_btn_layout;
    public static final int content_container = R.id.content_container;
    public static final int iv_bottom_center = R.id.iv_bottom_center;
    public static final int iv_bottom_left = R.id.iv_bottom_left;
    public static final int iv_bottom_right = R.id.iv_bottom_right;
    public static final int iv_delete = R.id.iv_delete;
    public static final int iv_diamond = R.id.iv_diamond;
    public static final int iv_icon = R.id.iv_icon;
    public static final int iv_name_icon = R.id.iv_name_icon;
    public static final int iv_ok = R.id.iv_ok;
    public static final int iv_ok_blank = R.id.iv_ok_blank;
    public static final int iv_play = R.id.iv_play;
    public static final int iv_unlock = R.id.iv_unlock;
    public static final int tv_button = R.id.tv_button;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_off_text = R.id.tv_off_text;
    /**
     * tv_ok and tv_ok_2, like v_ok and v_ok_2, are separate ids, so each one finds its own view
     * and never stands in for the other.
     */
    public static final int tv_ok = R.id.tv_ok;
    public static final int tv_ok_2 = R.id.tv_ok_2;
    public static final int tv_on_text = R.id.tv_on_text;
    public static final int tv_price = R.id.tv_price;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_value = R.id.tv_value;
    public static final int v_button = R.id.v_button;
    public static final int v_container = R.id.v_container;
    /**
     * The resource build assigns the ids, so neighbouring names here carry no ordered or related
     * values; compare them only for equality, never by offset.
     */
    public static final int v_list = R.id.v_list;
    public static final int v_ok = R.id.v_ok;
    public static final int v_ok_2 = R.id.v_ok_2;
    public static final int v_root = R.id.v_root;
    public static final int v_switch = R.id.v_switch;
    public static final int v_switch_widget = R.id.v_switch_widget;
    public static final int v_toolbar_container = R.id.v_toolbar_container;
    public static final int v_unlock_part = R.id.v_unlock_part;
    public static final int viewpager = R.id.viewpager;
}
