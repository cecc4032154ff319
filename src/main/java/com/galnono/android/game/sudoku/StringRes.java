/*
 * Short names for the game's text ids, each resolved through ResUtils.getString; for text with
 * format placeholders use getString(id, args), because the one-argument form returns the
 * placeholders unfilled.
 */
package com.galnono.android.game.sudoku;

/**
 * String resource ids used by the code, each an alias of the app R.
 */
public final class StringRes {
    /**
     * Each right-hand side must name a declared string, so renaming a string in the XML means
     * renaming it here too, or the build fails.
     */
    public static final int sudoku_action_view = R.string.sudoku_action_view;
    public static final int sudoku_app_continue = R.string.sudoku_app_continue;
    public static final int sudoku_app_guide = R.string.sudoku_app_guide;
    public static final int sudoku_app_name = R.string.sudoku_app_name;
    public static final int sudoku_app_rate = R.string.sudoku_app_rate;
    public static final int sudoku_button_cancel = R.string.sudoku_button_cancel;
    public static final int sudoku_button_confirm = R.string.sudoku_button_confirm;
    public static final int sudoku_daily_challenge = R.string.sudoku_daily_challenge;
    public static final int sudoku_daily_challenge_exit = R.string.sudoku_daily_challenge_exit;
    public static final int sudoku_daily_login = R.string.sudoku_daily_login;
    public static final int sudoku_day_order = R.string.sudoku_day_order;
    public static final int sudoku_delete = R.string.sudoku_delete;
    public static final int sudoku_diamond_insufficient_msg = R.string.sudoku_diamond_insufficient_msg;
    /**
     * The six difficulty labels, quick, very easy, easy, medium, hard and expert, equal in number
     * the six State counters of DailyLevels; nothing here ties a label to an index, so map each
     * type to its label by name.
     */
    public static final int sudoku_difficulty_easy = R.string.sudoku_difficulty_easy;
    public static final int sudoku_difficulty_expert = R.string.sudoku_difficulty_expert;
    public static final int sudoku_difficulty_hard = R.string.sudoku_difficulty_hard;
    public static final int sudoku_difficulty_medium = R.string.sudoku_difficulty_medium;
    public static final int sudoku_difficulty_quick = R.string.sudoku_difficulty_quick;
    public static final int sudoku_difficulty_very_easy = R.string.sudoku_difficulty_very_easy;
    public static final int sudoku_error = R.string.sudoku_error;
    public static final int sudoku_error_limit = R.string.sudoku_error_limit;
    public static final int sudoku_exit = R.string.sudoku_exit;
    /**
     * sudoku_guild_1 to _4 stand beside the four guide images in DrawableRes; ids carry no
     * ordering, so any pairing by number has to be written out field by field.
     */
    public static final int sudoku_guild_1 = R.string.sudoku_guild_1;
    public static final int sudoku_guild_2 = R.string.sudoku_guild_2;
    public static final int sudoku_guild_3 = R.string.sudoku_guild_3;
    public static final int sudoku_guild_4 = R.string.sudoku_guild_4;
    public static final int sudoku_hint = R.string.sudoku_hint;
    public static final int sudoku_more_games = R.string.sudoku_more_games;
    public static final int sudoku_no_network_ad = R.string.sudoku_no_network_ad;
    public static final int sudoku_no_network_feature = R.string.sudoku_no_network_feature;
    public static final int sudoku_number_first = R.string.sudoku_number_first;
    public static final int sudoku_number_first_message = R.string.sudoku_number_first_message;
    /**
     * sudoku_on and sudoku_off are two separate strings, so a switch label has to pick one of them
     * from the switch's state.
     */
    public static final int sudoku_off = R.string.sudoku_off;
    public static final int sudoku_on = R.string.sudoku_on;
    public static final int sudoku_prefill_remark = R.string.sudoku_prefill_remark;
    public static final int sudoku_puzzle_snapshot_recover = R.string.sudoku_puzzle_snapshot_recover;
    public static final int sudoku_remark = R.string.sudoku_remark;
    public static final int sudoku_reset = R.string.sudoku_reset;
    public static final int sudoku_second_chance = R.string.sudoku_second_chance;
    public static final int sudoku_settings_sound = R.string.sudoku_settings_sound;
    public static final int sudoku_share_message = R.string.sudoku_share_message;
    public static final int sudoku_statistics = R.string.sudoku_statistics;
    /**
     * The three statistics labels are plain text ids; any counts or times shown beside them have
     * to be formatted by the caller.
     */
    public static final int sudoku_statistics_won_games = R.string.sudoku_statistics_won_games;
    public static final int sudoku_statistics_won_time_avg = R.string.sudoku_statistics_won_time_avg;
    public static final int sudoku_statistics_won_time_min = R.string.sudoku_statistics_won_time_min;
    public static final int sudoku_support_desc = R.string.sudoku_support_desc;
    public static final int sudoku_theme = R.string.sudoku_theme;
    public static final int sudoku_try_later = R.string.sudoku_try_later;
    public static final int sudoku_video = R.string.sudoku_video;
    public static final int sudoku_waiting = R.string.sudoku_waiting;
    public static final int sudoku_watch_video = R.string.sudoku_watch_video;
    /**
     * user_agreement_ok and user_agreement_cancel lack the sudoku_ prefix but belong to the same
     * R.string set, so they are looked up the same way.
     */
    public static final int user_agreement_cancel = R.string.user_agreement_cancel;
    public static final int user_agreement_ok = R.string.user_agreement_ok;
}
