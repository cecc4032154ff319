/*
 * Short names for the game's colour ids, which ResUtils.getColor turns into colour values through
 * the themed resources.
 */
package com.galnono.android.game.sudoku;

/**
 * Colour resource ids used by the code, each an alias of the app R.
 */
public final class ColorRes {
    /**
     * Each right-hand side must match a colour declared in the resources, so renaming a colour in
     * the XML means renaming it here too, or the build fails.
     */
    public static final int sudoku_daily_today = R.color.sudoku_daily_today;
    public static final int sudoku_daily_unlock = R.color.sudoku_daily_unlock;
    public static final int sudoku_form_block_line = R.color.sudoku_form_block_line;
    /**
     * The four sudoku_form_current_ ids are separate colours with no ordering among them; a caller
     * picks one by name, not by an offset from another.
     */
    public static final int sudoku_form_current_bg = R.color.sudoku_form_current_bg;
    public static final int sudoku_form_current_connected_bg = R.color.sudoku_form_current_connected_bg;
    public static final int sudoku_form_current_same_bg = R.color.sudoku_form_current_same_bg;
    public static final int sudoku_form_current_warning_bg = R.color.sudoku_form_current_warning_bg;
    public static final int sudoku_form_line = R.color.sudoku_form_line;
    public static final int sudoku_hint_number_bg = R.color.sudoku_hint_number_bg;
    /**
     * sudoku_pager_hint exists both here and in DrawableRes; the two are different resource types
     * with different ids, so pass each one only to the getter for its type.
     */
    public static final int sudoku_pager_hint = R.color.sudoku_pager_hint;
    public static final int sudoku_pager_hint_select = R.color.sudoku_pager_hint_select;
    public static final int sudoku_setting_item_text = R.color.sudoku_setting_item_text;
    public static final int sudoku_text_ad_button = R.color.sudoku_text_ad_button;
    public static final int sudoku_text_ad_primary = R.color.sudoku_text_ad_primary;
    public static final int sudoku_text_desc = R.color.sudoku_text_desc;
    public static final int sudoku_text_dialog_button = R.color.sudoku_text_dialog_button;
    public static final int sudoku_text_dialog_content_label = R.color.sudoku_text_dialog_content_label;
    public static final int sudoku_text_dialog_desc = R.color.sudoku_text_dialog_desc;
    public static final int sudoku_text_dialog_title = R.color.sudoku_text_dialog_title;
    public static final int sudoku_text_dialog_value = R.color.sudoku_text_dialog_value;
    /**
     * The theme wrapper may swap a colour, so the value behind an id can change with the theme;
     * look it up when drawing instead of keeping one read for good.
     */
    public static final int sudoku_text_form_number_default = R.color.sudoku_text_form_number_default;
    public static final int sudoku_text_form_number_input = R.color.sudoku_text_form_number_input;
    public static final int sudoku_text_form_number_mark = R.color.sudoku_text_form_number_mark;
    public static final int sudoku_text_form_number_mark_select = R.color.sudoku_text_form_number_mark_select;
    public static final int sudoku_text_switch_unselect = R.color.sudoku_text_switch_unselect;
    public static final int sudoku_text_title = R.color.sudoku_text_title;
}
