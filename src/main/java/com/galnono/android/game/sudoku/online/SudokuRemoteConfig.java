/*
 * Connects the game to a remote config service. The constructor initialises the manager and
 * registers one shared listener for each key, and fetchConfig triggers a fetch. The listener
 * writes each received value into GamePrefs or passes level payloads on to the activity. A level
 * payload is JSON with an encrypt flag and one array per difficulty; it is applied only when its
 * MD5 differs from the one stored for that mode, and encrypted entries are shifted back character
 * by character. removeConfigListeners unregisters the same keys and relies on configManager having
 * been set.
 */
package com.galnono.android.game.sudoku.online;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.util.AppUtils;
import com.galnono.android.game.sudoku.util.DebugLog;
import com.galnono.config.OnConfigListener;
import com.galnono.config.RemoteConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SudokuRemoteConfig {

    private RemoteConfigManager configManager;
    private GameActivity activity;


    /**
     * Any exception during init or registration is printed and swallowed, which can leave
     * configManager unset for later calls.
     */
    public SudokuRemoteConfig(GameActivity ctx) {
        try {
            activity = ctx;
            RemoteConfigManager.init(AppState.appContext, Constants.enabled);
            configManager = RemoteConfigManager.getInstance();

            // type 1: long values, type 0: string values
            configManager.addOnConfigListener("Sudoku_Start_Daily_Hint_Ad", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Error_Allow_Times", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Native_Ad_Timeout_Sec", 1, configListener);
            configManager.addOnConfigListener("Sudoku_New_Dialog_Ads", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Online_Games", 0, configListener);
            configManager.addOnConfigListener("Sudoku_Daily_Games", 0, configListener);
            configManager.addOnConfigListener("Sudoku_Setting_Enable_Prefill", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Setting_Show_Errors", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Game_Num", 1, configListener);
            configManager.addOnConfigListener("Sudoku_New_Game_Ad_Position", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Daily_Hint_Number", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Show_Resume_Dlg_Time", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Daily_Hint_Interval", 1, configListener);
            configManager.addOnConfigListener("Sudoku_Show_Grade_Icon", 1, configListener);
            configManager.addOnConfigListener("Sudoku_startup_time", 1, configListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Reverses the position-dependent character shift of encrypted level data.
    private String decrypt(String str) {
        // Subtracts the index modulo 16 from each char code, so the shift cycles through 0 to 15:
        // index 0 is unchanged, index 3 drops by 3 and index 17 drops by 1.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            builder.append((char) ((int) str.charAt(i) - (i % 16)));
        }
        return builder.toString();
    }

    /**
     * Removes the same fifteen keys the constructor registered, so both lists must change together
     * when a key is added.
     */
    public void removeConfigListeners() {
        configManager.removeOnConfigListener("Sudoku_Start_Daily_Hint_Ad");
        configManager.removeOnConfigListener("Sudoku_Error_Allow_Times");
        configManager.removeOnConfigListener("Sudoku_Native_Ad_Timeout_Sec");
        configManager.removeOnConfigListener("Sudoku_New_Dialog_Ads");
        configManager.removeOnConfigListener("Sudoku_Online_Games");
        configManager.removeOnConfigListener("Sudoku_Daily_Games");
        configManager.removeOnConfigListener("Sudoku_Setting_Enable_Prefill");
        configManager.removeOnConfigListener("Sudoku_Setting_Show_Errors");
        configManager.removeOnConfigListener("Sudoku_Game_Num");
        configManager.removeOnConfigListener("Sudoku_New_Game_Ad_Position");
        configManager.removeOnConfigListener("Sudoku_Daily_Hint_Number");
        configManager.removeOnConfigListener("Sudoku_Daily_Hint_Interval");
        configManager.removeOnConfigListener("Sudoku_Show_Resume_Dlg_Time");
        configManager.removeOnConfigListener("Sudoku_Show_Grade_Icon");
        configManager.removeOnConfigListener("Sudoku_startup_time");
    }


    /**
     * Exceptions from fetch are printed and not rethrown.
     */
    public void fetchConfig() {
        try {
            configManager.fetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null payloads are ignored. The MD5 of the raw string is compared, ignoring case, with the
     * stored hash for the mode, so an unchanged payload never reloads levels.
     */
    private void applyGameData(String gameData, boolean daily) {
        if (gameData == null) return;
        String newMD5 = AppUtils.md5(gameData);
        String oldMD5 = null;

        if (daily) {
            oldMD5 = GamePrefs.getInstance().getDailyMd5();
        } else {
            oldMD5 = GamePrefs.getInstance().getOnlineMd5();
        }

        DebugLog.error("SudokuRemoteConfig", "newMD5:" + newMD5 + "\n oldMD5:" + oldMD5);

        if (newMD5 != null && !newMD5.equalsIgnoreCase(oldMD5)) {
            try {
                JSONObject obj = new JSONObject(gameData);
                // getBoolean throws when encrypt is missing, which skips every updateRecord call;
                // the new hash is still saved below.
                boolean encript = obj.getBoolean("encrypt");
                // Each JSON key feeds the type id used for that difficulty in the analytics
                // events: very_easy 4, easy 0, medium 1, hard 2, export 3 and x6 5. A missing key
                // yields an empty level array.
                activity.updateRecord(4, parseLevels(obj.optJSONArray("very_easy"), encript), daily);
                activity.updateRecord(0, parseLevels(obj.optJSONArray("easy"), encript), daily);
                activity.updateRecord(1, parseLevels(obj.optJSONArray("medium"), encript), daily);
                activity.updateRecord(2, parseLevels(obj.optJSONArray("hard"), encript), daily);
                activity.updateRecord(3, parseLevels(obj.optJSONArray("export"), encript), daily);
                activity.updateRecord(5, parseLevels(obj.optJSONArray("x6"), encript), daily);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Because this runs after the try, the hash is saved even when parsing failed part
            // way, so the same payload is not applied again.
            if (daily) {
                GamePrefs.getInstance().setDailyMd5(newMD5);
            } else {
                GamePrefs.getInstance().setOnlineMd5(newMD5);
            }
        }
    }

    /**
     * Each branch checks both the key, ignoring case, and the value type, so a key that arrives
     * with the other type matches nothing. Long values are cast to Long, and any cast or other
     * failure is printed without stopping later deliveries.
     */
    private OnConfigListener configListener = (key, type, value, flag) -> {
        try {
            DebugLog.debug("SudokuRemoteConfig", "key : " + key + ", value:" + String.valueOf(value));

            if (key.equalsIgnoreCase("Sudoku_Start_Daily_Hint_Ad") && type == 1) {
                // Only the exact value 1 enables a flag here and in the other flag keys; 0, 2 or a
                // negative value disables it.
                GamePrefs.getInstance().setDailyHintEnabled(((Long) value).longValue() == 1L);
                DebugLog.debug("SudokuRemoteConfig", "enableDailyHint : " + ((Long) value).longValue());

            } else if (key.equalsIgnoreCase("Sudoku_Error_Allow_Times") && type == 1) {
                GamePrefs.getInstance().setErrorAllowTimes(((Long) value).intValue());
                DebugLog.debug("SudokuRemoteConfig", "setErrorAllowTimes : " + ((Long) value).intValue());

            } else if (key.equalsIgnoreCase("Sudoku_New_Dialog_Ads") && type == 1) {
                GamePrefs.getInstance().setNewDialogAdEnabled(((Long) value).longValue() == 1L);
                DebugLog.debug("SudokuRemoteConfig", "enableNewDialogAd : " + String.valueOf(value));

            } else if (key.equalsIgnoreCase("Sudoku_Online_Games") && type == 0) {
                DebugLog.debug("SudokuRemoteConfig", "getOnlineGames ");
                applyGameData((String) value, false);

            } else if (key.equalsIgnoreCase("Sudoku_Daily_Games") && type == 0) {
                DebugLog.debug("SudokuRemoteConfig", "getDailyGames ");
                applyGameData((String) value, true);

            } else if (key.equalsIgnoreCase("Sudoku_Setting_Enable_Prefill") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "enablePrefill");
                GamePrefs.getInstance().setSettingPrefill(((Long) value).longValue() == 1L);

            } else if (key.equalsIgnoreCase("Sudoku_Setting_Show_Errors") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "showErrors");
                GamePrefs.getInstance().setSettingShowErrors(((Long) value).longValue() == 1L);

            } else if (key.equalsIgnoreCase("Sudoku_Game_Num") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "GameNum");
                int num = ((Long) value).intValue();
                // The hint flag is raised only when the number changes, so delivering the same
                // value again does not set it.
                if (num != GamePrefs.getInstance().getGameNum()) {
                    GamePrefs.getInstance().setGameNum(num);
                    GamePrefs.getInstance().setGameNumShowHint(true);
                }
            } else if (key.equalsIgnoreCase("Sudoku_New_Game_Ad_Position") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "newGameAdPosition");
                GamePrefs.getInstance().setNewGameAdPosition(((Long) value).intValue());

            } else if (key.equalsIgnoreCase("Sudoku_Show_Resume_Dlg_Time") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "Show_Resume_Dlg_Time");
                // Converts minutes to milliseconds in int arithmetic before widening to long; 5
                // gives 300000.
                long showResumeDlgTime = (long) (((Long) value).intValue() * 60 * 1000);
                GamePrefs.getInstance().setShowResumeDlgTime(showResumeDlgTime);
            } else if (key.equalsIgnoreCase("Sudoku_Daily_Hint_Number") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "Daily_Hint_Number");
                // The value is narrowed to int and then widened back to long.
                GamePrefs.getInstance().setDailyHintNumber((long) ((Long) value).intValue());
            }else if (key.equalsIgnoreCase("Sudoku_Daily_Hint_Interval") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "Daily_Hint_Interval");
                // Converts hours to milliseconds with a long factor; 2 gives 7200000.
                GamePrefs.getInstance().setDailyHintInterval(((Long) value).intValue() * 3600000L);
            } else if (key.equalsIgnoreCase("Sudoku_Show_Grade_Icon") && type == 1) {
                DebugLog.debug("SudokuRemoteConfig", "Show_Grade_Icon");
                GamePrefs.getInstance().setShowGradeIcon(((Long) value).intValue() == 1);
                // Refreshes the activity so the new flag shows at once.
                activity.updateGradeIcon();
            } else if (key.equalsIgnoreCase("Sudoku_startup_time") && type == 1) {
                GamePrefs.getInstance().setSplashPlusDuration(((Long) value).intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Reads the manager's current value for key directly, without the listener or GamePrefs.
     */
    public Long getLong(String key) {
        return configManager.getLong(key);
    }

    /**
     * Returns an empty array for a null input. A JSONException ends the loop but keeps the levels
     * already read; null entries are skipped, and when encript is true each string goes through
     * decrypt.
     */
    private String[] parseLevels(JSONArray array, boolean encript) {
        List<String> levels = new ArrayList<>();

        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    String data = array.getString(i);
                    if (data != null) {
                        if (encript) {
                            data = decrypt(data);
                        }
                        levels.add(data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return levels.toArray(new String[0]);
    }
}
