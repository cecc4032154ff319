/*
 * Records Sudoku play statistics and sends analytics events. The static helpers read and update
 * counters and durations held in GamePrefs, each keyed by a daily flag and a difficulty type id;
 * the update helpers read the stored value and then write back a new one. The game event methods
 * map a GameController's daily flag and type id (0 to 5) to an event name. They always log a daily
 * or game total event, then log the specific event with the game id, adding a time bucket and play
 * counters for won and over. Ad-not-shown events are reported with a reason picked from network,
 * policy and ad state.
 */
package com.galnono.android.game.sudoku.online;

import android.os.Bundle;

import com.galnono.analytics.AbsProductBaseAnalytics;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.DebugLog;
import com.galnono.android.game.sudoku.util.NetworkUtil;
import com.galnono.android.game.sudoku.AppState;

/**
 * Reached through getInstance; the game and ad event methods are instance methods, while the stat
 * helpers are static and need no instance.
 */
public class SudokuAnalytics extends AbsProductBaseAnalytics {

    /**
     * Created on the first call to getInstance and reused afterwards; no locking is done around
     * the null check.
     */
    private static SudokuAnalytics instance;

    public static SudokuAnalytics getInstance() {
        if (instance == null) {
            instance = new SudokuAnalytics();
        }
        return instance;
    }

    @Override
    protected String getAppName() {
        return "Sudoku";
    }

    public static int getPlayedCount(boolean daily, int type) {
        return GamePrefs.getInstance().getPlayedCount(daily, type);
    }

    public static int getWinTotalDuration(boolean daily, int type) {
        return GamePrefs.getInstance().getWinTotalDuration(daily, type);
    }

    /**
     * Reads the current count and writes back one more, so a stored 7 becomes 8.
     */
    public static void incrementPlayedCount(boolean daily, int type) {

        GamePrefs.getInstance().setPlayedCountByLevel(daily, type, GamePrefs.getInstance().getPlayedCount(daily, type) + 1);
    }

    public static int getWinCount(boolean daily, int type) {
        return GamePrefs.getInstance().getWinCount(daily, type);
    }

    public static void incrementWinCount(boolean daily, int type) {

        GamePrefs.getInstance().setWinCountByLevel(daily, type, GamePrefs.getInstance().getWinCount(daily, type) + 1);
    }

    /**
     * Saves time as the new best only when no positive minimum exists yet or time is smaller. For
     * example, a stored 0 with time 90000 saves 90000, while a stored 90000 with time 120000
     * leaves it unchanged. The long is cast to int when saved.
     */
    public static void setMinTime(boolean daily, int type, long time) {

        int minDuration = GamePrefs.getInstance().getMinDuration(daily, type);
        if (minDuration <= 0 || minDuration > time)
            GamePrefs.getInstance().setMinDurationByLevel(daily, type, (int) time);
    }

    public static int getMinTime(boolean daily, int type) {
        return GamePrefs.getInstance().getMinDuration(daily, type);
    }

    /**
     * Keeps the largest time seen: any time strictly above the stored value replaces it, and the
     * long is cast to int on save.
     */
    public static void updateMaxTime(boolean daily, int type, long time) {

        if (GamePrefs.getInstance().getMaxDuration(daily, type) < time)
            GamePrefs.getInstance().setMaxDurationByLevel(daily, type, (int)time);
    }

    /**
     * Adds time to the stored win total; the sum is computed as a long and then cast to int for
     * storage.
     */
    public static void addTime(boolean daily, int type, long time) {

        GamePrefs.getInstance().setWinTotalDurationByLevel(daily, type, (int) (GamePrefs.getInstance().getWinTotalDuration(daily, type) + time));
    }

    /**
     * Logs the mode total event first. Only when the type id is 0 to 5 does it go on to log the
     * per-difficulty event with the game id, then Total_Start. Any other id still produces the
     * mode total, but then writes an error log and returns.
     */
    public void logGameStart(GameController gameController) {
        if (gameController == null) return;
        String eventName = null;

        if (gameController.isDailyChallenge()) {
            switch (gameController.getTypeId()) {
                case 0:
                    eventName = "Daily_Easy_Start";
                    break;
                case 1:
                    eventName = "Daily_Medium_Start";
                    break;
                case 2:
                    eventName = "Daily_Hard_Start";
                    break;
                case 3:
                    eventName = "Daily_Expert_Start";
                    break;
                case 4:
                    eventName = "Daily_Very_Easy_Start";
                    break;
                case 5:
                    eventName = "Daily_6x6_Start";
                    break;
            }

            logEvent("Daily_Total_Start", null);
        } else {
            switch (gameController.getTypeId()) {
                case 0:
                    eventName = "Game_Easy_Start";
                    break;
                case 1:
                    eventName = "Game_Medium_Start";
                    break;
                case 2:
                    eventName = "Game_Hard_Start";
                    break;
                case 3:
                    eventName = "Game_Expert_Start";
                    break;
                case 4:
                    eventName = "Game_Very_Easy_Start";
                    break;
                case 5:
                    eventName = "Game_6x6_Start";
                    break;
            }
            logEvent("Game_Total_Start", null);
        }

        if (eventName == null) {
            DebugLog.error("SudokuAnalytics", "logGameStartEvent event null " + gameController.getTypeId());
            return;
        }

        Bundle bundle = new Bundle();
        // The long game id is narrowed to int for the bundle.
        bundle.putInt("id", (int) gameController.getId());
        logEvent(eventName, bundle);
        logEvent("Total_Start", null);
    }

    /**
     * Follows the same flow as logGameStart, but the won bundle also carries a period bucket and
     * five counters sent as strings.
     */
    public void logGameWon(GameController gameController) {
        if (gameController == null) return;
        String eventName = null;

        if (gameController.isDailyChallenge()) {
            switch (gameController.getTypeId()) {
                case 0:
                    eventName = "Daily_Easy_Won";
                    break;
                case 1:
                    eventName = "Daily_Medium_Won";
                    break;
                case 2:
                    eventName = "Daily_Hard_Won";
                    break;
                case 3:
                    eventName = "Daily_Expert_Won";
                    break;
                case 4:
                    eventName = "Daily_Very_Easy_Won";
                    break;
                case 5:
                    eventName = "Daily_6x6_Won";
                    break;
            }

            logEvent("Daily_Total_Won", null);
        } else {
            switch (gameController.getTypeId()) {
                case 0:
                    eventName = "Game_Easy_Won";
                    break;
                case 1:
                    eventName = "Game_Medium_Won";
                    break;
                case 2:
                    eventName = "Game_Hard_Won";
                    break;
                case 3:
                    eventName = "Game_Expert_Won";
                    break;
                case 4:
                    eventName = "Game_Very_Easy_Won";
                    break;
                case 5:
                    eventName = "Game_6x6_Won";
                    break;
            }

            logEvent("Game_Total_Won", null);
        }

        if (eventName == null) {
            DebugLog.error("SudokuAnalytics", "logGameWonEvent event null " + gameController.getTypeId());
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("id", (int) gameController.getId());
        // Elapsed time is treated as milliseconds, since getPeriodLabel buckets by multiples of
        // 60000.
        String period = getPeriodLabel(gameController.getElapsedTime());
        DebugLog.error("SudokuAnalytics", "log period " + period);
        bundle.putString("period", period);
        // Each bundle key takes the GameController counter called on its own line, turned into
        // text by concatenating it with an empty string.
        bundle.putString("undo", gameController.getHintCount() + "");
        bundle.putString("erase", gameController.getFillCount() + "");
        bundle.putString("num_first", gameController.getCheckCount() + "");
        bundle.putString("remark", gameController.getEraseCount() + "");
        bundle.putString("hint", gameController.getNoteCount() + "");


        logEvent(eventName, bundle);
        logEvent("Total_Won", null);
    }

    /**
     * Mirrors logGameWon for a game that ended without a win, with the same bundle contents and
     * Total_Over as the final event.
     */
    public void logGameOver(GameController gameController) {
        if (gameController == null) return;
        String eventName = null;

        if (gameController.isDailyChallenge()) {
            switch (gameController.getTypeId()) {
                case 0:
                    eventName = "Daily_Easy_Over";
                    break;
                case 1:
                    eventName = "Daily_Medium_Over";
                    break;
                case 2:
                    eventName = "Daily_Hard_Over";
                    break;
                case 3:
                    eventName = "Daily_Expert_Over";
                    break;
                case 4:
                    eventName = "Daily_Very_Easy_Over";
                    break;
                case 5:
                    eventName = "Daily_6x6_Over";
                    break;
            }

            logEvent("Daily_Total_Over", null);
        } else {
            switch (gameController.getTypeId()) {
                case 0:
                    eventName = "Game_Easy_Over";
                    break;
                case 1:
                    eventName = "Game_Medium_Over";
                    break;
                case 2:
                    eventName = "Game_Hard_Over";
                    break;
                case 3:
                    eventName = "Game_Expert_Over";
                    break;
                case 4:
                    eventName = "Game_Very_Easy_Over";
                    break;
                case 5:
                    eventName = "Game_6x6_Over";
                    break;
            }
            logEvent("Game_Total_Over", null);
        }

        if (eventName == null) {
            DebugLog.error("SudokuAnalytics", "logGameOverEvent event null " + gameController.getTypeId());
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("id", (int) gameController.getId());
        String period = getPeriodLabel(gameController.getElapsedTime());
        DebugLog.error("SudokuAnalytics", "log period " + period);
        bundle.putString("period", period);
        bundle.putString("undo", gameController.getHintCount() + "");
        bundle.putString("erase", gameController.getFillCount() + "");
        bundle.putString("num_first", gameController.getCheckCount() + "");
        bundle.putString("remark", gameController.getEraseCount() + "");
        bundle.putString("hint", gameController.getNoteCount() + "");

        logEvent(eventName, bundle);
        logEvent("Total_Over", null);
    }

    /**
     * Buckets a millisecond duration into five-minute bands below 30 minutes, then one band for 30
     * up to 60 minutes and one for 60 or more. For example, 742000 is below 900000 and gives
     * 10-15m; negative input falls in 0-5m.
     */
    private static String getPeriodLabel(long time) {
        if (time < 5 * 60000)
            return "0-5m";
        if (time < 10 * 60000)
            return "5-10m";
        if (time < 15 * 60000)
            return "10-15m";
        if (time < 20 * 60000)
            return "15-20m";
        if (time < 25 * 60000)
            return "20-25m";
        if (time < 30 * 60000)
            return "25-30m";
        if (time < 60 * 60000)
            return "30+m";
        return "60+m";
    }

    /**
     * Passes straight through to the base class implementation.
     */
    @Override
    public void logEvent(String eventName, Bundle params) {
        super.logEvent(eventName, params);
    }

    /**
     * Sends the theme's name from TileTheme rather than its numeric index.
     */
    public void logMenuThemeSelect(int theme) {
        Bundle bundle = new Bundle();
        String name = TileTheme.getInstance().getThemeName(theme);
        bundle.putString("theme", name);
        logEvent("Menu_Theme_Select", bundle);
    }

    /**
     * Picks the first reason that applies, in a fixed order: no network, time policy block, ad not
     * initialised, ad disabled, then probability when isInitAd is true. If none applies, the
     * reason stays unloaded. Reordering the checks changes which reason is reported when several
     * hold at once.
     */
    public void logAdUnshownByState(String eventName, String adType, boolean isInitAd) {
        String reason = "unloaded";
        if (!NetworkUtil.isNetworkAvailable(AppState.appContext)) {
            reason = "noNetwork";
        } else if (SudokuAd.getInstance().isTimeBlock()) {
            reason = "timePolicyLimit";
        } else if (!SudokuAd.getInstance().isAdInited()) {
            reason = "adUninited";
        } else if (!SudokuAd.getInstance().isAdEnabled()) {
            reason = "adDisable";
        } else if (isInitAd) {
            reason = "probability";
        }

        logAdUnshown(eventName, adType, reason);
    }

    /**
     * Puts the reason under a key joining eventName and adType with an underscore, so eventName
     * Pause with adType Banner sends Pause_Banner set to the reason inside one Ad_Unshown event.
     */
    public void logAdUnshown(String eventName, String adType, String reason) {
        String key = eventName + "_" + adType;
        Bundle data = new Bundle();
        data.putString(key, reason);
        logEvent("Ad_Unshown", data);
        DebugLog.error("SudokuAnalytics", "logNoAdShown reason " + reason);
    }

}
