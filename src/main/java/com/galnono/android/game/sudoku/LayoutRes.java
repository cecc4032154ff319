/*
 * Short names for the game's dialog, page and item layouts, kept apart from ad.config.LayoutRes,
 * which lists the shared library layouts.
 */
package com.galnono.android.game.sudoku;

/**
 * Layout resource ids used by the code, each an alias of the app R.
 */
public final class LayoutRes {
    /**
     * Each right-hand side must match a file under layout, so renaming that file without updating
     * this line breaks the build.
     */
    public static final int lib_dialog_no_network = R.layout.lib_dialog_no_network;
    public static final int lib_toast_diamond = R.layout.lib_toast_diamond;
    public static final int sudoku_dialog_daily_challenge = R.layout.sudoku_dialog_daily_challenge;
    public static final int sudoku_dialog_daily_hint = R.layout.sudoku_dialog_daily_hint;
    public static final int sudoku_dialog_daily_login = R.layout.sudoku_dialog_daily_login;
    public static final int sudoku_dialog_diamon_desc = R.layout.sudoku_dialog_diamon_desc;
    public static final int sudoku_dialog_error_count_reached = R.layout.sudoku_dialog_error_count_reached;
    public static final int sudoku_dialog_game_win = R.layout.sudoku_dialog_game_win;
    public static final int sudoku_dialog_guide = R.layout.sudoku_dialog_guide;
    public static final int sudoku_dialog_hint_choice = R.layout.sudoku_dialog_hint_choice;
    public static final int sudoku_dialog_message = R.layout.sudoku_dialog_message;
    public static final int sudoku_dialog_new_game = R.layout.sudoku_dialog_new_game;
    public static final int sudoku_dialog_rate = R.layout.sudoku_dialog_rate;
    public static final int sudoku_dialog_resume = R.layout.sudoku_dialog_resume;
    public static final int sudoku_dialog_snapshot = R.layout.sudoku_dialog_snapshot;
    public static final int sudoku_dialog_unlock = R.layout.sudoku_dialog_unlock;
    /**
     * In a view inflated from one of these layouts, a lookup finds a view only if the layout
     * declares the id asked for; otherwise findViewById returns null.
     */
    public static final int sudoku_guide_page = R.layout.sudoku_guide_page;
    public static final int sudoku_setting_support_item = R.layout.sudoku_setting_support_item;
    public static final int sudoku_snaopshot_item = R.layout.sudoku_snaopshot_item;
    public static final int sudoku_week_layout = R.layout.sudoku_week_layout;
}
