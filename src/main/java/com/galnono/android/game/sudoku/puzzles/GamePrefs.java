/*
 * Stores game settings, counters and per-level statistics in Android SharedPreferences through one
 * lazily created shared instance. The constructor first calls migrateLegacyPrefs, which may
 * rewrite the static file names. It then opens one default file and six level files. Most methods
 * are thin getters and setters over the default file. Level-scoped methods route through
 * getPrefsForLevel, and stat methods also pick between a daily-challenge key and a normal key. The
 * diamond count and theme-unlock flags are passed through CipherUtil before being stored or read.
 */
package com.galnono.android.game.sudoku.puzzles;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.util.CipherUtil;
import com.galnono.android.game.sudoku.util.DebugLog;

/**
 * Holds settings and statistics. General values go in one default file, and per-level play state
 * and stats go in one file per level.
 */
public class GamePrefs {
    /**
     * Created on the first getInstance call and reused afterwards; AppState.appContext must
     * already be set by then, because the constructor reads it.
     */
    private static GamePrefs instance;
    /**
     * Holds every value that is not level-scoped, including all keys read or written by the
     * generic get/put helpers and by hasKey.
     */
    private SharedPreferences defaultPrefs;
    /**
     * These six files each keep playing ids and stats for one level; getPrefsForLevel picks among
     * them by level id.
     */
    private SharedPreferences veryEasyPrefs;
    private SharedPreferences easyPrefs;
    private SharedPreferences mediumPrefs;
    private SharedPreferences hardPrefs;
    private SharedPreferences expertPrefs;
    private SharedPreferences x6Prefs;

    // Legacy preference file names
    public static String sudokuName = "sudoku";
    public static String veryEasyName = "very_easy";
    public static String easyName = "easy";
    public static String mediumName = "medium";
    public static String hardName = "hard";
    public static String expertName = "expert";
    public static String x6Name = "x6";

    /**
     * Default file names, which migrateLegacyPrefs may replace before the constructor opens them.
     * For example, the medium file is "sudoku_medium" unless legacy data exists, in which case it
     * is "medium".
     */
    public static String sudokuPrefsName = "sudoku" + "_" + sudokuName;
    public static String veryEasyPrefsName = "sudoku" + "_" + veryEasyName;
    public static String easyPrefsName = "sudoku" + "_" + easyName;
    public static String mediumPrefsName = "sudoku" + "_" + mediumName;
    public static String hardPrefsName = "sudoku" + "_" + hardName;
    public static String expertPrefsName = "sudoku" + "_" + expertName;
    public static String x6PrefsName = "sudoku" + "_" + x6Name;

    /**
     * Key names are public and non-final, so outside code can pass them to the generic accessors
     * or to hasKey; the stat keys are used inside the level files, not the default file.
     */
    public static String playingTypeKey = "playing_type";
    public static String dailyChaPlayingTypeKey = "daily_cha_playing_type";
    public static String playingIdKey = "playing_id";
    public static String onlinePlayingIdKey = "online_playing_id";
    public static String dailyPlayingIdKey = "daily_playing_id";
    public static String onlineMd5Key = "online_md5";
    public static String dailyMd5Key = "daily_md5";
    public static String playedCountKey = "played_count";
    public static String winCountKey = "win_count";
    public static String winTotalDurationKey = "win_total_duration";
    public static String maxDurationKey = "max_duration";
    public static String minDurationKey = "min_duration";
    public static String currentThemeKey = "current_theme";
    public static String dailyPlayedCountKey = "daily_played_count";
    public static String dailyWinCountKey = "daily_win_count";
    public static String dailyWinTotalDurationKey = "daily_win_total_duration";
    public static String dailyMaxDurationKey = "daily_max_duration";
    public static String dailyMinDurationKey = "daily_min_duration";
    public static String hintCountKey = "hint_count";
    public static String hintAddTimeKey = "hint_add_time";
    public static String soundEnabledKey = "sound_enabled";
    public static String dailyHintTimeKey = "daily_hint_time";
    public static String dailyHintEnabledKey = "daily_hint_enabled";
    public static String errorAllowTimesKey = "error_allow_times";
    public static String errorLimitEnabledKey = "error_limit_enabled";
    public static String directInputEnabledKey = "direct_input_enabled";
    public static String newDialogAdEnabledKey = "new_dialog_ad_enabled";
    public static String useOnlinePuzzleKey = "use_online_puzzle";
    public static String dailyChallengeModeKey = "daily_challenge_mode";
    public static String prefillRemarksKey = "prefill_remarks";
    public static String settingEnablePrefillKey = "setting_enable_prefill";
    public static String settingShowErrorsKey = "setting_show_errors";
    public static String numFirstToastShownKey = "num_first_toast_shown";
    public static String gameNumKey = "game_num";
    public static String gameNumShowHintKey = "game_num_show_hint";
    public static String newUserTimestampKey = "new_user_timestamp";
    public static String rateClickTimesKey = "rate_click_times";
    public static String rateDialogShownKey = "rate_dialog_shown";
    public static String newGameAdPositionKey = "new_game_ad_position";
    public static String backgroundTimestampKey = "background_timestamp";

    /**
     * Private keys reachable only through the typed methods below; for the diamond and theme keys,
     * those methods pass the value through CipherUtil.
     */
    private static String showResumeDlgTimeKey = "Show_Resume_Dlg_Time";
    private static String showGradeIconKey = "Show_Grade_Icon";
    private static String dailyHintNumberKey = "Daily_Hint_Number";
    private static String dailyHintIntervalKey = "Daily_Hint_Interval";
    private static String diamondNumberKey = "diamond_number";
    public static String diamondLastAdTimeKey = "diamond_last_ad_time";
    private static String themeBSKey = "theme_b_s";
    private static String themeSSKey = "theme_s_s";
    private static String themeBrSKey = "theme_br_s";
    private static String themeGrSKey = "theme_gr_s";

    public static String dailyLoginTimestampKey = "daily_login_timestamp";
    public static String dailyLoginDaysKey = "daily_login_days";
    public static String dailyLoginShowKey = "daily_login_show";

    private static String statFirstMinsKey = "stat_first_mins";

    public static String crashHandlerEnabledKey = "crash_handler_enabled";

    /**
     * Builds the instance on first use, so the file-name migration and file opening happen once
     * per process and later calls share the same SharedPreferences handles.
     */
    public static GamePrefs getInstance() {
        if (instance == null) {
            instance = new GamePrefs();
        }
        return instance;
    }

    /**
     * Decides which naming scheme all seven files use. The check looks only at the new-user
     * timestamp inside the bare "sudoku" file. If that key is present, every name switches to the
     * bare legacy form; otherwise the "sudoku_" prefixed names stay. Because it writes static
     * fields, it must run before any file is opened.
     */
    private void migrateLegacyPrefs() {
        // Only switch names if the legacy default file already holds data
        SharedPreferences legacyDefault = AppState.appContext.getSharedPreferences(sudokuName, Context.MODE_PRIVATE);
        if (!legacyDefault.contains(newUserTimestampKey)) {
            return;
        }
        // Old data exists under old names — keep using old names for backward compatibility
        sudokuPrefsName = sudokuName;
        veryEasyPrefsName = veryEasyName;
        easyPrefsName = easyName;
        mediumPrefsName = mediumName;
        hardPrefsName = hardName;
        expertPrefsName = expertName;
        x6PrefsName = x6Name;
    }

    public GamePrefs() {
        // Must come first: the seven getSharedPreferences calls below read the name fields that
        // this call may overwrite.
        migrateLegacyPrefs();
        defaultPrefs = AppState.appContext.getSharedPreferences(sudokuPrefsName, Context.MODE_PRIVATE);
        veryEasyPrefs = AppState.appContext.getSharedPreferences(veryEasyPrefsName, Context.MODE_PRIVATE);
        easyPrefs = AppState.appContext.getSharedPreferences(easyPrefsName, Context.MODE_PRIVATE);
        mediumPrefs = AppState.appContext.getSharedPreferences(mediumPrefsName, Context.MODE_PRIVATE);
        hardPrefs = AppState.appContext.getSharedPreferences(hardPrefsName, Context.MODE_PRIVATE);
        expertPrefs = AppState.appContext.getSharedPreferences(expertPrefsName, Context.MODE_PRIVATE);
        x6Prefs = AppState.appContext.getSharedPreferences(x6PrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Maps level ids to files: 0 easy, 1 medium, 2 hard, 3 expert, 4 very easy, 5 x6. Any other
     * id, for example 7 or -1, falls back to the default file, so level data for such ids mixes
     * with the general settings.
     */
    private SharedPreferences getPrefsForLevel(int id) {
        switch (id) {
            case 0: return easyPrefs;
            case 1: return mediumPrefs;
            case 2: return hardPrefs;
            case 3: return expertPrefs;
            case 4: return veryEasyPrefs;
            case 5: return x6Prefs;
            default: return defaultPrefs;
        }
    }

    /**
     * Each pick helper chooses between two keys stored in the same level file, so daily-challenge
     * and normal stats for one level sit side by side under different names.
     */
    private String pickPlayedCountKey(boolean isDailyChallenge) {
        return isDailyChallenge ? dailyPlayedCountKey : playedCountKey;
    }

    private String pickWinCountKey(boolean isDailyChallenge) {
        return isDailyChallenge ? dailyWinCountKey : winCountKey;
    }

    private String pickWinTotalDurationKey(boolean isDailyChallenge) {
        return isDailyChallenge ? dailyWinTotalDurationKey : winTotalDurationKey;
    }

    private String pickMaxDurationKey(boolean isDailyChallenge) {
        return isDailyChallenge ? dailyMaxDurationKey : maxDurationKey;
    }

    private String pickMinDurationKey(boolean isDailyChallenge) {
        return isDailyChallenge ? dailyMinDurationKey : minDurationKey;
    }

    public void setNewUserTimestamp(long ts) {
        defaultPrefs.edit().putLong(newUserTimestampKey, ts).apply();
    }

    public long getNewUserTimestamp() {
        return defaultPrefs.getLong(newUserTimestampKey, 0L);
    }

    /**
     * The stored value is written as a long even though the setter takes an int. A missing key and
     * an explicit 0 both read back as 0 and both count as unset.
     */
    public boolean isNewGameAdUnset() {
        return getNewGameAdPosition() == 0L;
    }

    public void setNewGameAdPosition(int position) {
        defaultPrefs.edit().putLong(newGameAdPositionKey, position).apply();
    }

    public boolean isRateDialogShown() {
        return defaultPrefs.getBoolean(rateDialogShownKey, false);
    }

    public void setRateDialogShown(boolean shown) {
        defaultPrefs.edit().putBoolean(rateDialogShownKey, shown).apply();
    }

    public long getNewGameAdPosition() {
        return defaultPrefs.getLong(newGameAdPositionKey, 0L);
    }

    /**
     * Uses commit, so the write reaches disk before returning, unlike apply, which queues it.
     */
    public void setBackgroundTimestamp(long ts) {
        defaultPrefs.edit().putLong(backgroundTimestampKey, ts).commit();
    }

    /**
     * When nothing has been stored, this returns the current time. A caller subtracting it from
     * now then gets roughly zero rather than a huge gap.
     */
    public long getBackgroundTimestamp() {
        return defaultPrefs.getLong(backgroundTimestampKey, System.currentTimeMillis());
    }

    public void setRateClickTimes(int times) {
        defaultPrefs.edit().putInt(rateClickTimesKey, times).apply();
    }

    public int getRateClickTimes() {
        return defaultPrefs.getInt(rateClickTimesKey, 0);
    }

    public boolean isFirstToastShown() {
        return defaultPrefs.getBoolean(numFirstToastShownKey, false);
    }

    public void setFirstToastShown(boolean firstToastShown) {
        defaultPrefs.edit().putBoolean(numFirstToastShownKey, firstToastShown).commit();
    }

    /**
     * Defaults to 6 when never set.
     */
    public int getGameNum() {
        return defaultPrefs.getInt(gameNumKey, 6);
    }

    public void setGameNum(int gameNum) {
        defaultPrefs.edit().putInt(gameNumKey, gameNum).apply();
    }

    public void setGameNumShowHint(boolean show) {
        defaultPrefs.edit().putBoolean(gameNumShowHintKey, show).apply();
    }

    public boolean isGameNumShowHint() {
        return defaultPrefs.getBoolean(gameNumShowHintKey, false);
    }

    public void setPlayingType(int id) {
        defaultPrefs.edit().putInt(playingTypeKey, id).commit();
    }

    public int getPlayingType() {
        return defaultPrefs.getInt(playingTypeKey, 0);
    }

    /**
     * Playing ids are stored per level file under the same key name, so each level remembers its
     * own current puzzle; an unknown level id reads the default file.
     */
    public int getPlayingId(int levelId) {
        return getPrefsForLevel(levelId).getInt(playingIdKey, 0);
    }

    public void setPlayingId(int levelId, int id) {
        getPrefsForLevel(levelId).edit().putInt(playingIdKey, id).commit();
    }

    public int getOnlinePlayingId(int levelId) {
        return getPrefsForLevel(levelId).getInt(onlinePlayingIdKey, 0);
    }

    public void setOnlinePlayingId(int levelId, int id) {
        getPrefsForLevel(levelId).edit().putInt(onlinePlayingIdKey, id).commit();
    }

    public int getDailyPlayingId(int levelId) {
        return getPrefsForLevel(levelId).getInt(dailyPlayingIdKey, 0);
    }

    public void setDailyPlayingId(int levelId, int id) {
        getPrefsForLevel(levelId).edit().putInt(dailyPlayingIdKey, id).commit();
    }

    /**
     * The md5 strings are kept only in the default file, not per level, and read back as an empty
     * string when absent.
     */
    public void setOnlineMd5(String md5) {
        defaultPrefs.edit().putString(onlineMd5Key, md5).commit();
    }

    public String getOnlineMd5() {
        return defaultPrefs.getString(onlineMd5Key, "");
    }

    public void setDailyMd5(String md5) {
        defaultPrefs.edit().putString(dailyMd5Key, md5).commit();
    }

    public String getDailyMd5() {
        return defaultPrefs.getString(dailyMd5Key, "");
    }

    /**
     * Reads the daily or normal played counter from the level's file, defaulting to 0. The same
     * routing holds for the win-count, total-duration, max and min getters and setters below.
     */
    public int getPlayedCount(boolean isDailyChallenge, int levelId) {
        return getPrefsForLevel(levelId).getInt(pickPlayedCountKey(isDailyChallenge), 0);
    }

    public void setPlayedCountByLevel(boolean isDailyChallenge, int levelId, int count) {
        getPrefsForLevel(levelId).edit().putInt(pickPlayedCountKey(isDailyChallenge), count).commit();
    }

    public int getWinCount(boolean isDailyChallenge, int levelId) {
        return getPrefsForLevel(levelId).getInt(pickWinCountKey(isDailyChallenge), 0);
    }

    public void setWinCountByLevel(boolean isDailyChallenge, int levelId, int count) {
        getPrefsForLevel(levelId).edit().putInt(pickWinCountKey(isDailyChallenge), count).commit();
    }

    /**
     * Durations are stored as int, the same as counts; the setters write whatever total the caller
     * computed and do no accumulation here.
     */
    public int getWinTotalDuration(boolean isDailyChallenge, int levelId) {
        return getPrefsForLevel(levelId).getInt(pickWinTotalDurationKey(isDailyChallenge), 0);
    }

    public void setWinTotalDurationByLevel(boolean isDailyChallenge, int levelId, int duration) {
        getPrefsForLevel(levelId).edit().putInt(pickWinTotalDurationKey(isDailyChallenge), duration).commit();
    }

    public int getMaxDuration(boolean isDailyChallenge, int levelId) {
        return getPrefsForLevel(levelId).getInt(pickMaxDurationKey(isDailyChallenge), 0);
    }

    public void setMaxDurationByLevel(boolean isDailyChallenge, int levelId, int duration) {
        getPrefsForLevel(levelId).edit().putInt(pickMaxDurationKey(isDailyChallenge), duration).commit();
    }

    public int getMinDuration(boolean isDailyChallenge, int levelId) {
        return getPrefsForLevel(levelId).getInt(pickMinDurationKey(isDailyChallenge), 0);
    }

    public void setMinDurationByLevel(boolean isDailyChallenge, int levelId, int duration) {
        getPrefsForLevel(levelId).edit().putInt(pickMinDurationKey(isDailyChallenge), duration).commit();
    }

    /**
     * Removes only the five stat keys for the chosen mode from one level's file. The other mode's
     * stats and the playing ids in that file are left in place.
     */
    public void clearLevelStats(boolean isDailyChallenge, int levelId) {
        SharedPreferences prefs = getPrefsForLevel(levelId);
        prefs.edit().remove(pickPlayedCountKey(isDailyChallenge)).apply();
        prefs.edit().remove(pickWinCountKey(isDailyChallenge)).apply();
        prefs.edit().remove(pickWinTotalDurationKey(isDailyChallenge)).apply();
        prefs.edit().remove(pickMaxDurationKey(isDailyChallenge)).apply();
        prefs.edit().remove(pickMinDurationKey(isDailyChallenge)).apply();
        prefs.edit().commit();
    }

    /**
     * Clears one mode's stats in all six level files (ids 4, 0, 1, 2, 3, 5); the default file is
     * not touched.
     */
    public void clearAllLevelStats(boolean isDailyChallenge) {
        clearLevelStats(isDailyChallenge, 4);
        clearLevelStats(isDailyChallenge, 0);
        clearLevelStats(isDailyChallenge, 1);
        clearLevelStats(isDailyChallenge, 2);
        clearLevelStats(isDailyChallenge, 3);
        clearLevelStats(isDailyChallenge, 5);
    }

    public int getCurrentTheme() {
        return defaultPrefs.getInt(currentThemeKey, 0);
    }

    public void setCurrentTheme(int theme) {
        defaultPrefs.edit().putInt(currentThemeKey, theme).commit();
    }

    /**
     * Caps values above 99 at 99, so 150 is stored as 99; values at or below 99, including
     * negatives, are stored unchanged.
     */
    public void setHintCount(int count) {
        if (count > 99) {
            count = 99;
        }
        defaultPrefs.edit().putInt(hintCountKey, count).commit();
    }

    /**
     * Returns 2 when never set, and caps a stored value above 99 at 99 again, covering values
     * written through putIntValue with the same key.
     */
    public int getHintCount() {
        int count = defaultPrefs.getInt(hintCountKey, 2);
        if (count > 99) {
            return 99;
        }
        return count;
    }

    public void setHintAddTime(long time) {
        defaultPrefs.edit().putLong(hintAddTimeKey, time).commit();
    }

    public long getHintAddTime() {
        return defaultPrefs.getLong(hintAddTimeKey, 0);
    }

    public void setDailyHintTime(long time) {
        defaultPrefs.edit().putLong(dailyHintTimeKey, time).commit();
    }

    public long getDailyHintTime() {
        return defaultPrefs.getLong(dailyHintTimeKey, 0);
    }

    public void setDailyHintEnabled(boolean enabled) {
        defaultPrefs.edit().putBoolean(dailyHintEnabledKey, enabled).commit();
    }

    /**
     * Defaults to true, like sound, error limit and the new-dialog ad flag; direct input and
     * online puzzles default to false.
     */
    public boolean isDailyHintEnabled() {
        return defaultPrefs.getBoolean(dailyHintEnabledKey, true);
    }

    public void setSoundEnabled(boolean enabled) {
        defaultPrefs.edit().putBoolean(soundEnabledKey, enabled).commit();
    }

    public boolean isSoundEnabled() {
        return defaultPrefs.getBoolean(soundEnabledKey, true);
    }

    public void setErrorAllowTimes(int times) {
        defaultPrefs.edit().putInt(errorAllowTimesKey, times).commit();
    }

    /**
     * Defaults to 3 when never set.
     */
    public int getErrorAllowTimes() {
        return defaultPrefs.getInt(errorAllowTimesKey, 3);
    }

    public void setErrorLimitEnabled(boolean enabled) {
        defaultPrefs.edit().putBoolean(errorLimitEnabledKey, enabled).commit();
    }

    public boolean isErrorLimitEnabled() {
        return defaultPrefs.getBoolean(errorLimitEnabledKey, true);
    }

    public void setDirectInputEnabled(boolean enabled) {
        defaultPrefs.edit().putBoolean(directInputEnabledKey, enabled).commit();
    }

    public boolean isDirectInputEnabled() {
        return defaultPrefs.getBoolean(directInputEnabledKey, false);
    }

    public void setNewDialogAdEnabled(boolean enabled) {
        defaultPrefs.edit().putBoolean(newDialogAdEnabledKey, enabled).commit();
    }

    public boolean isNewDialogAdEnabled() {
        return defaultPrefs.getBoolean(newDialogAdEnabledKey, true);
    }

    public void setUseOnlinePuzzle(boolean enabled) {
        defaultPrefs.edit().putBoolean(useOnlinePuzzleKey, enabled).commit();
    }

    public boolean isUseOnlinePuzzle() {
        return defaultPrefs.getBoolean(useOnlinePuzzleKey, false);
    }

    /**
     * Negative counts are raised to 0. The number is turned into its decimal text, for example 25
     * becomes "25", and that text is passed through CipherUtil.encrypt before storing as a string.
     */
    public void setDiamondNumber(int num) {
        if (num < 0) {
            num = 0;
        }
        String encrypted = CipherUtil.encrypt(num + "");
        defaultPrefs.edit().putString(diamondNumberKey, encrypted).commit();
    }

    public int getDiamondNumber() {
        // The fallback is CipherUtil.encrypt("10"), so a missing key goes through the same
        // decrypt-and-parse path as a stored value.
        String encrypted = defaultPrefs.getString(diamondNumberKey, CipherUtil.encrypt("10"));
        int result = 0;
        if (encrypted != null) {
            try {
                // If the decrypted text is not a decimal integer, the NumberFormatException is
                // caught and the result stays 0.
                result = Integer.parseInt(CipherUtil.decrypt(encrypted));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only ids 5 through 8 have a theme key; any other id yields null, which both callers check
     * before touching the file.
     */
    private String getThemeKey(int level) {
        switch (level) {
            case 5: return themeBSKey;
            case 6: return themeSSKey;
            case 7: return themeBrSKey;
            case 8: return themeGrSKey;
            default: return null;
        }
    }

    /**
     * Returns true only when the stored string decrypts to exactly "unlock". An unknown id is
     * logged and gives false, and a missing key also gives false.
     */
    public boolean isThemeUnlocked(int id) {
        String key = getThemeKey(id);
        if (key == null) {
            DebugLog.error("Preferences", "getThemeKey error : id " + id);
            return false;
        }
        String encrypted = defaultPrefs.getString(key, null);
        boolean unlocked = false;
        if (encrypted != null) {
            try {
                unlocked = CipherUtil.decrypt(encrypted).equals("unlock");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return unlocked;
    }

    public void unlockTheme(int id) {
        String key = getThemeKey(id);
        if (key == null) {
            DebugLog.error("Preferences", "getThemeKey error : id " + id);
            return;
        }
        // Writes the same CipherUtil form of "unlock" that isThemeUnlocked compares against after
        // decrypting.
        String encrypted = CipherUtil.encrypt("unlock");
        defaultPrefs.edit().putString(key, encrypted).commit();
    }

    public void setDailyChaPlayingType(int playingType) {
        defaultPrefs.edit().putInt(dailyChaPlayingTypeKey, playingType).commit();
    }

    public int getDailyChaPlayingType() {
        return defaultPrefs.getInt(dailyChaPlayingTypeKey, 0);
    }

    public void setPolicyDlgShown(boolean shown) {
        // The key is a literal here rather than a named field, so hasKey and the generic accessors
        // must use this exact string to reach it.
        defaultPrefs.edit().putBoolean("KEY_POLICY_DLG_SHOWN", shown).apply();
    }

    public boolean isPolicyDlgShown() {
        return defaultPrefs.getBoolean("KEY_POLICY_DLG_SHOWN", false);
    }

    public void setPrefillRemarks(boolean enabled) {
        defaultPrefs.edit().putBoolean(prefillRemarksKey, enabled).commit();
    }

    /**
     * Both flags must be true. For example, with the prefill setting off, this returns false even
     * if the remarks flag is stored as true.
     */
    public boolean isPrefillRemarksEnabled() {
        return isSettingPrefillEnabled() && defaultPrefs.getBoolean(prefillRemarksKey, false);
    }

    public void setSettingPrefill(boolean enabled) {
        defaultPrefs.edit().putBoolean(settingEnablePrefillKey, enabled).commit();
    }

    public boolean isSettingPrefillEnabled() {
        return defaultPrefs.getBoolean(settingEnablePrefillKey, false);
    }

    public void setSettingShowErrors(boolean show) {
        defaultPrefs.edit().putBoolean(settingShowErrorsKey, show).commit();
    }

    public boolean isSettingShowErrors() {
        return defaultPrefs.getBoolean(settingShowErrorsKey, false);
    }

    public void setDailyChallengeMode(boolean enabled) {
        defaultPrefs.edit().putBoolean(dailyChallengeModeKey, enabled).commit();
    }

    public boolean isDailyChallengeMode() {
        return defaultPrefs.getBoolean(dailyChallengeModeKey, false);
    }

    /**
     * Checks only the default file, so stat and playing-id keys stored in the level files report
     * false here.
     */
    public boolean hasKey(String key) {
        return defaultPrefs.contains(key);
    }

    /**
     * Caps durations above 5000 at 5000; smaller or negative values pass through unchanged. The
     * getter defaults to 1000 when nothing is stored.
     */
    public void setSplashPlusDuration(int duration) {
        if (duration > 5000) {
            duration = 5000;
        }
        defaultPrefs.edit().putInt("splash_plus_duration", duration).commit();
    }

    public int getSplashPlusDuration() {
        return defaultPrefs.getInt("splash_plus_duration", 1000);
    }

    /**
     * The generic helpers all work on the default file. Under Android's SharedPreferences, reading
     * a key stored as a different type, such as getInt on a long key, throws ClassCastException.
     */
    public int getIntValue(String key, int defaultVal) {
        return defaultPrefs.getInt(key, defaultVal);
    }

    public void putIntValue(String key, int value) {
        defaultPrefs.edit().putInt(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defaultVal) {
        return defaultPrefs.getBoolean(key, defaultVal);
    }

    public void putBooleanValue(String key, boolean value) {
        defaultPrefs.edit().putBoolean(key, value).commit();
    }

    public long getLongValue(String key, long defaultVal) {
        return defaultPrefs.getLong(key, defaultVal);
    }

    public void putLongValue(String key, long value) {
        defaultPrefs.edit().putLong(key, value).commit();
    }

    public void removeKey(String key) {
        defaultPrefs.edit().remove(key).commit();
    }

    public void setDailyHintNumber(long number) {
        defaultPrefs.edit().putLong(dailyHintNumberKey, number).commit();
    }

    public long getDailyHintNumber() {
        // Defaults to 3 when never set.
        return defaultPrefs.getLong(dailyHintNumberKey, 3L);
    }

    public void setDailyHintInterval(long interval) {
        defaultPrefs.edit().putLong(dailyHintIntervalKey, interval).commit();
    }

    public long getDailyHintInterval() {
        // The default is 36 * 3600 * 1000 = 129,600,000 ms, which is 36 hours. It is computed in
        // int, which fits, and then widened to long.
        return defaultPrefs.getLong(dailyHintIntervalKey, 36 * 3600 * 1000);
    }

    public void setStatFirstMins(int mins) {
        defaultPrefs.edit().putInt(statFirstMinsKey, mins).commit();
    }

    public void setShowGradeIcon(boolean show) {
        defaultPrefs.edit().putBoolean(showGradeIconKey, show).commit();
    }

    public boolean isShowGradeIcon() {
        return defaultPrefs.getBoolean(showGradeIconKey, false);
    }

    /**
     * Defaults to 0 when the setter above has never run.
     */
    public int getStatFirstMins() {
        return defaultPrefs.getInt(statFirstMinsKey, 0);
    }

    public void setShowResumeDlgTime(long time) {
        defaultPrefs.edit().putLong(showResumeDlgTimeKey, time).commit();
    }

    public long getShowResumeDlgTime() {
        // The default is -60,000 ms, one minute before zero. Subtracting it from a current
        // timestamp therefore gives that timestamp plus 60,000.
        return defaultPrefs.getLong(showResumeDlgTimeKey, -60 * 1000);
    }
}
