/*
 * Short names for the layouts that the ad.config dialogs and setting rows are inflated from; the
 * sudoku package has its own LayoutRes for the game's layouts, and the import decides which one a
 * file uses.
 */
package ad.config;

import com.galnono.android.game.sudoku.R;

/**
 * Layout resource ids used by the code, each an alias of the app R.
 */
public final class LayoutRes {
    public static final int lib_dialog_background_set = R.layout.lib_dialog_background_set;
    public static final int lib_dialog_background_set_item = R.layout.lib_dialog_background_set_item;
    public static final int lib_dialog_custom = R.layout.lib_dialog_custom;
    public static final int lib_dialog_policy = R.layout.lib_dialog_policy;
    public static final int lib_dialog_settings = R.layout.lib_dialog_settings;
    public static final int lib_dialog_statistics = R.layout.lib_dialog_statistics;
    public static final int lib_dialog_theme_settings = R.layout.lib_dialog_theme_settings;
    public static final int lib_recyclerview = R.layout.lib_recyclerview;
    /**
     * In a view inflated from one of these layouts, a lookup by an IdRes id finds a view only if
     * the layout declares that id; otherwise findViewById returns null.
     */
    public static final int lib_setting_item_button = R.layout.lib_setting_item_button;
    public static final int lib_setting_item_switch = R.layout.lib_setting_item_switch;
    public static final int lib_statistics_line = R.layout.lib_statistics_line;
}
