/*
 * Short names for the game's drawable ids, passed to ResUtils.getDrawable or getBitmap, which
 * return the theme's variant when the theme has one.
 */
package com.galnono.android.game.sudoku;

/**
 * Drawable resource ids used by the code, each an alias of the app R.
 */
public final class DrawableRes {
    /**
     * Each right-hand side must name a drawable in the resources, so renaming a drawable file
     * means renaming it here too, or the build fails.
     */
    public static final int sudoku_ad_button_bg01 = R.drawable.sudoku_ad_button_bg01;
    public static final int sudoku_ad_button_bg02 = R.drawable.sudoku_ad_button_bg02;
    public static final int sudoku_ad_plus = R.drawable.sudoku_ad_plus;
    public static final int sudoku_animation_star = R.drawable.sudoku_animation_star;
    public static final int sudoku_board_bg = R.drawable.sudoku_board_bg;
    /**
     * The six sudoku_btn_click_..._selector ids differ only in name and none is derived from
     * another, so a choice of colour must map to one of these fields by name.
     */
    public static final int sudoku_btn_click_blue_selector = R.drawable.sudoku_btn_click_blue_selector;
    public static final int sudoku_btn_click_green_selector = R.drawable.sudoku_btn_click_green_selector;
    public static final int sudoku_btn_click_pink_selector = R.drawable.sudoku_btn_click_pink_selector;
    public static final int sudoku_btn_click_red_selector = R.drawable.sudoku_btn_click_red_selector;
    public static final int sudoku_btn_click_white_selector = R.drawable.sudoku_btn_click_white_selector;
    public static final int sudoku_btn_click_yellow_selector = R.drawable.sudoku_btn_click_yellow_selector;
    public static final int sudoku_button_bg_yellow = R.drawable.sudoku_button_bg_yellow;
    /**
     * sudoku_button_number_bg and its _click twin are separate drawables; this class does not
     * decide which one a view shows.
     */
    public static final int sudoku_button_number_bg = R.drawable.sudoku_button_number_bg;
    public static final int sudoku_button_number_bg_click = R.drawable.sudoku_button_number_bg_click;
    public static final int sudoku_daily_select = R.drawable.sudoku_daily_select;
    public static final int sudoku_dialog_bg = R.drawable.sudoku_dialog_bg;
    public static final int sudoku_dot = R.drawable.sudoku_dot;
    /**
     * The guide images 01 to 04 are numbered only by name, because resource ids carry no
     * guaranteed order or spacing; to pick one by position, put these fields in an array and index
     * the array instead of adding to an id.
     */
    public static final int sudoku_guide_01 = R.drawable.sudoku_guide_01;
    public static final int sudoku_guide_02 = R.drawable.sudoku_guide_02;
    public static final int sudoku_guide_03 = R.drawable.sudoku_guide_03;
    public static final int sudoku_guide_04 = R.drawable.sudoku_guide_04;
    public static final int sudoku_hint_bg_48dp = R.drawable.sudoku_hint_bg_48dp;
    public static final int sudoku_hint_bg_rect_48dp = R.drawable.sudoku_hint_bg_rect_48dp;
    public static final int sudoku_icon_5stars = R.drawable.sudoku_icon_5stars;
    public static final int sudoku_icon_challenge = R.drawable.sudoku_icon_challenge;
    public static final int sudoku_icon_diamond = R.drawable.sudoku_icon_diamond;
    public static final int sudoku_icon_done01 = R.drawable.sudoku_icon_done01;
    public static final int sudoku_icon_done02 = R.drawable.sudoku_icon_done02;
    public static final int sudoku_icon_lock = R.drawable.sudoku_icon_lock;
    public static final int sudoku_label_bg = R.drawable.sudoku_label_bg;
    /**
     * sudoku_pager_hint also exists as a colour in ColorRes; this is the drawable id, and passing
     * it to getColor would look up the wrong resource type.
     */
    public static final int sudoku_pager_hint = R.drawable.sudoku_pager_hint;
    public static final int sudoku_reward1 = R.drawable.sudoku_reward1;
    public static final int sudoku_reward3 = R.drawable.sudoku_reward3;
    public static final int sudoku_switch_bg = R.drawable.sudoku_switch_bg;
    public static final int sudoku_theme_content_bg_select = R.drawable.sudoku_theme_content_bg_select;
    /**
     * The nine theme thumbnails follow the same rule as the guide images: build an array of these
     * fields to choose one by position.
     */
    public static final int sudoku_theme_thumbnail_01 = R.drawable.sudoku_theme_thumbnail_01;
    public static final int sudoku_theme_thumbnail_02 = R.drawable.sudoku_theme_thumbnail_02;
    public static final int sudoku_theme_thumbnail_03 = R.drawable.sudoku_theme_thumbnail_03;
    public static final int sudoku_theme_thumbnail_04 = R.drawable.sudoku_theme_thumbnail_04;
    public static final int sudoku_theme_thumbnail_05 = R.drawable.sudoku_theme_thumbnail_05;
    public static final int sudoku_theme_thumbnail_06 = R.drawable.sudoku_theme_thumbnail_06;
    public static final int sudoku_theme_thumbnail_07 = R.drawable.sudoku_theme_thumbnail_07;
    public static final int sudoku_theme_thumbnail_08 = R.drawable.sudoku_theme_thumbnail_08;
    public static final int sudoku_theme_thumbnail_09 = R.drawable.sudoku_theme_thumbnail_09;
    /**
     * Each toolbar image comes as a plain id and a _click id with unrelated values, so switching
     * between the two means naming both fields.
     */
    public static final int sudoku_toolbar_mark = R.drawable.sudoku_toolbar_mark;
    public static final int sudoku_toolbar_mark_click = R.drawable.sudoku_toolbar_mark_click;
    public static final int sudoku_toolbar_numberfirst = R.drawable.sudoku_toolbar_numberfirst;
    public static final int sudoku_toolbar_numberfirst_click = R.drawable.sudoku_toolbar_numberfirst_click;
    public static final int sudoku_toolbar_play = R.drawable.sudoku_toolbar_play;
}
