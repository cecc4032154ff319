/*
 * Persists ad settings, counters and per-placement values in one private SharedPreferences file,
 * reached through a lazily created shared instance. init must store a context before the first
 * getInstance call, which otherwise throws. Global values use fixed keys, and values for a
 * provider and ad pair use keys built by buildKey. Every setter writes with commit, so the value
 * is on disk before the call returns, and several setters silently ignore out-of-range input.
 */
package ad.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreference {
    public static String AD_BAN_TIMESTAMP_KEY = "ad_ban_timestamp";
    public static String AD_BAN_TIME_KEY = "ad_ban_time";
    public static String BLOCK_HOUR_KEY = "ad_block_hour";
    public static String BLOCK_MINUTES_KEY = "ad_block_minutes";
    public static String INIT_PROB_KEY = "ad_init_prob";
    public static String INIT_TIME_KEY = "ad_init_time";
    public static String INVALID_CLICK_COUNT_KEY = "invalid_click_count";
    public static String INVALID_CLICK_THRESHOLD_KEY = "invalid_click_threshold";
    public static String INVALID_CLICK_TIME_KEY = "invalid_click_time";
    public static String NATIVE_AD_TIMEOUT_KEY = "native_ad_timeout";
    public static String PLAYING_TIME_KEY = "playing_time";
    public static String PREFS_NAME = "AdPreference";
    public static String REMOTE_FETCH_TIME_KEY = "remote_fetch_time";
    public static String RESTORE_VERSION_KEY = "restore_version";
    /**
     * Set only by init; getInstance and the constructor both depend on it.
     */
    private static Context appContext;
    private static AdPreference instance;
    private SharedPreferences prefs;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Provider 2, ad 5 and suffix "cur" give the key "2_5_cur".
     */
    private String buildKey(int type, int site, String suffix) {
        return type + "_" + site + "_" + suffix;
    }

    public static AdPreference getInstance() {
        if (appContext == null) {
            throw new RuntimeException("must call init first");
        }
        // The first call creates the instance and later calls reuse it, even if init is later
        // called with another context.
        if (instance == null) {
            instance = new AdPreference();
        }
        return instance;
    }

    /**
     * Reads appContext directly, so init must have run first.
     */
    public AdPreference() {
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getBlockHour() {
        // Defaults to 2 when no value has been stored.
        return this.prefs.getLong(BLOCK_HOUR_KEY, 2);
    }

    public void setBlockMinutes(long value) {
        this.prefs.edit().putLong(BLOCK_MINUTES_KEY, value).commit();
    }

    public long getBlockMinutes() {
        return this.prefs.getLong(BLOCK_MINUTES_KEY, 0);
    }

    public long getInvalidClickCount() {
        return this.prefs.getLong(INVALID_CLICK_COUNT_KEY, 0);
    }

    public long getInvalidClickThreshold() {
        // The default threshold of 1 means a single short return triggers a ban.
        return this.prefs.getLong(INVALID_CLICK_THRESHOLD_KEY, 1);
    }

    public long getInvalidClickTime() {
        // Milliseconds; returning to the foreground faster than this counts as an invalid click.
        return this.prefs.getLong(INVALID_CLICK_TIME_KEY, 1500);
    }

    public long getPlayingTime() {
        return this.prefs.getLong(PLAYING_TIME_KEY, 0);
    }

    public long getRemoteFetchTime() {
        return this.prefs.getLong(REMOTE_FETCH_TIME_KEY, 0);
    }

    public void setRestoreVersion(long value) {
        this.prefs.edit().putLong(RESTORE_VERSION_KEY, value).commit();
    }

    public void markInitProb() {
        this.prefs.edit().putBoolean(INIT_PROB_KEY, true).commit();
    }

    public boolean isInitProb() {
        return this.prefs.getBoolean(INIT_PROB_KEY, false);
    }

    /**
     * Removes every per-pair current value so getCurrent falls back to the stored init value; an
     * exception before commit is printed and leaves all keys in place.
     */
    public void clearCurrentCounts() {
        try {
            SharedPreferences.Editor editor = this.prefs.edit();
            for (String key : this.prefs.getAll().keySet()) {
                // Keys built by buildKey with suffix "cur" end in "_cur".
                if (key.endsWith("_cur")) {
                    editor.remove(key);
                }
            }
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public float getCurrent(int provider, int ad) {
        // With no stored current value, the init value is returned, and that itself defaults to 0.
        return this.prefs.getFloat(buildKey(provider, ad, "cur"), getInit(provider, ad));
    }

    public float getIncrement(int provider, int ad) {
        return this.prefs.getFloat(buildKey(provider, ad, "inc"), 0.0f);
    }

    public void setBlockHour(long value) {
        this.prefs.edit().putLong(BLOCK_HOUR_KEY, value).commit();
    }

    public long getInitTime() {
        return this.prefs.getLong(INIT_TIME_KEY, 0);
    }

    public void setInitTime(long value) {
        this.prefs.edit().putLong(INIT_TIME_KEY, value).commit();
    }

    public void setInvalidClickCount(long value) {
        this.prefs.edit().putLong(INVALID_CLICK_COUNT_KEY, value).commit();
    }

    public void setInvalidClickThreshold(long value) {
        // Zero or negative thresholds are dropped and the previous value stays.
        if (value > 0) {
            this.prefs.edit().putLong(INVALID_CLICK_THRESHOLD_KEY, value).commit();
        }
    }

    public void setInvalidClickTime(long value) {
        this.prefs.edit().putLong(INVALID_CLICK_TIME_KEY, value).commit();
    }

    public void setPlayingTime(long value) {
        this.prefs.edit().putLong(PLAYING_TIME_KEY, value).commit();
    }

    public void setRemoteFetchTime(long value) {
        this.prefs.edit().putLong(REMOTE_FETCH_TIME_KEY, value).commit();
    }

    public long getRestoreVersion() {
        return this.prefs.getLong(RESTORE_VERSION_KEY, 0);
    }

    public void setCurrent(int provider, int ad, float value) {
        this.prefs.edit().putFloat(buildKey(provider, ad, "cur"), value).commit();
    }

    public void setIncrement(int provider, int ad, float value) {
        this.prefs.edit().putFloat(buildKey(provider, ad, "inc"), value).commit();
    }

    public float getInit(int provider, int ad) {
        return this.prefs.getFloat(buildKey(provider, ad, "init"), 0.0f);
    }

    public void setWeight(int provider, int ad, float value) {
        // Negative weights are dropped; an unset weight reads as 0.5.
        if (value < 0.0f) {
            return;
        }
        this.prefs.edit().putFloat(buildKey(provider, ad, "weight"), value).commit();
    }

    public float getWeight(int provider, int ad) {
        return this.prefs.getFloat(buildKey(provider, ad, "weight"), 0.5f);
    }

    public void setPriority(int provider, int ad, String priority) {
        // A null priority is dropped, so a stored priority cannot be cleared through this method.
        if (priority == null) {
            return;
        }
        this.prefs.edit().putString(buildKey(provider, ad, "priority"), priority).commit();
    }

    public long getAdBanTimestamp() {
        return this.prefs.getLong(AD_BAN_TIMESTAMP_KEY, 0);
    }

    public void setInit(int provider, int ad, float value) {
        this.prefs.edit().putFloat(buildKey(provider, ad, "init"), value).commit();
    }

    public void setAdBanTimestamp(long value) {
        AdLog.errorIfEnabled("AdPreference", "setAdBanTimestamp " + value);
        this.prefs.edit().putLong(AD_BAN_TIMESTAMP_KEY, value).commit();
    }

    public String getPriority(int provider, int ad) {
        return this.prefs.getString(buildKey(provider, ad, "priority"), null);
    }

    public void setNativeAdTimeout(int timeout) {
        // Stored as an int, unlike the long values above; zero or negative timeouts are ignored.
        if (timeout <= 0) {
            return;
        }
        this.prefs.edit().putInt(NATIVE_AD_TIMEOUT_KEY, timeout).commit();
    }

    public long getAdBanTime() {
        // 43200000 ms is 12 hours, the ban length isAdBanned uses when none has been set.
        return this.prefs.getLong(AD_BAN_TIME_KEY, 43200000);
    }

    public void setAdBanTime(long value) {
        AdLog.errorIfEnabled("AdPreference", "setAdBanTime " + value);
        this.prefs.edit().putLong(AD_BAN_TIME_KEY, value).commit();
    }
}
