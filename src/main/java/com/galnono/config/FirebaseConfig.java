/*
 * Wraps Firebase Remote Config behind RemoteConfigProxy. The constructor starts Firebase, sets
 * developer mode and loads defaults from a resource, so the getters return those defaults until a
 * fetch is activated. fetch is limited by a timestamp in AdPreference. When a fetch finishes, each
 * registered listener receives its key's current value, and several ad settings are copied into
 * AdManager and AdPreference.
 */
package com.galnono.config;

import android.content.Context;

import ad.core.AdLog;
import ad.core.AdPreference;
import ad.core.resources.AdResources;

import com.galnono.ad.AdManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseConfig implements RemoteConfigProxy {
    /**
     * 5 * 3600 * 1000 = 18,000,000 ms (five hours), which fits in an int.
     */
    private static final int CONFIG_TIMEOUT_MS = 5 * 3600 * 1000;
    private static final String TAG = "RemoteConfigManager";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0d;
    public static final byte[] DEFAULT_VALUE_FOR_BYTE_ARRAY = new byte[0];
    public static final long DEFAULT_VALUE_FOR_LONG = 0;
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    /**
     * These fields are static, so each new instance overwrites the values set by earlier ones.
     */
    private static Context mContext;
    private static boolean mDevelopMode;
    public static final int VALUE_TYPE_STRING = 0;
    public static final int VALUE_TYPE_LONG = 1;
    public static final int VALUE_TYPE_DOUBLE = 2;
    public static final int VALUE_TYPE_BOOLEAN = 3;
    public static final int VALUE_TYPE_BYTE_ARRAY = 4;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * addOnConfigListener and removeOnConfigListener change this list under the instance lock.
     */
    private List<ConfigInfo> mConfigInfoList;

    /**
     * Links a key and its VALUE_TYPE code to the listener that is told the value after a fetch.
     */
    public static class ConfigInfo {
        OnConfigListener mListener;
        String mKey;
        int mValueType;

        public ConfigInfo(String key, int valueType, OnConfigListener listener) {
            mKey = key;
            mValueType = valueType;
            mListener = listener;
        }

    }

    public FirebaseConfig(Context ctx, Boolean developMode) {
        mContext = ctx;

        mConfigInfoList = new ArrayList<ConfigInfo>();
        mDevelopMode = developMode;
        FirebaseApp.initializeApp(mContext);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        AdLog.errorIfEnabled(TAG, "FirebaseProxy enable");
        firebaseRemoteConfig.setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(mDevelopMode).build());
        // Loading defaults here means the getters return the resource values before any successful
        // fetch.
        firebaseRemoteConfig.setDefaults(AdResources.remote_config_defaults);
    }

    /**
     * Reads the key with the getter that matches the type code; an unknown code returns null, and
     * listeners receive that null.
     */
    private Object getConfigValue(String key, int valueType) {
        switch (valueType) {
            case VALUE_TYPE_BOOLEAN:
                return firebaseRemoteConfig.getBoolean(key);
            case VALUE_TYPE_DOUBLE:
                return firebaseRemoteConfig.getDouble(key);
            case VALUE_TYPE_LONG:
                return firebaseRemoteConfig.getLong(key);
            case VALUE_TYPE_BYTE_ARRAY:
                return firebaseRemoteConfig.getByteArray(key);

            case VALUE_TYPE_STRING:
                return firebaseRemoteConfig.getString(key);
        }

        return null;
    }

    @Override
    public synchronized void addOnConfigListener(String key, int valueType, OnConfigListener listener) {
        mConfigInfoList.add(new ConfigInfo(key, valueType, listener));
    }


    @Override
    public void fetch() {
        // Skips the fetch if the last successful one was recent; for example, a stored time one
        // hour ago gives 3,600,000 < 18,000,000, so it returns. The time is stored only on
        // success, so a failed fetch is retried on the next call.
        if (System.currentTimeMillis() - AdPreference.getInstance().getRemoteFetchTime() < CONFIG_TIMEOUT_MS) {
            AdLog.errorIfEnabled(TAG, "no need fetch the config");
            return;
        }
        AdLog.debugIfEnabled(TAG, "to fetch the new remote config");
        // A cache expiration of 0 seconds asks Firebase for fresh values, which leaves the
        // timestamp check above as the only limit.
        Task<Void> task = firebaseRemoteConfig.fetch(0);
        task.addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                boolean isSuccess = false;
                try {
                    if (task.isSuccessful()) {
                        isSuccess = true;
                        // Makes the fetched values visible to the getters; on failure, the values
                        // already active stay in use.
                        firebaseRemoteConfig.activateFetched();
                        AdLog.errorIfEnabled(TAG, "fetch remote config succeed");
                    }

                    // Listeners are called after failures as well as successes, with isSuccess
                    // telling them which happened.
                    for (ConfigInfo config : mConfigInfoList) {
                        if (config.mListener != null) {
                            config.mListener.onConfig(config.mKey, config.mValueType, getConfigValue(config.mKey,
                                            config.mValueType),
                                    isSuccess);
                        }
                    }

                    // The ad settings below are copied on every completion, even a failed one,
                    // from whatever values are active.
                    AdManager.getInstance().updateAdRule(firebaseRemoteConfig.getString(
                            RemoteConfigManager.KEY_AD_SCHEMA));

                    // Casting to int keeps only the low 32 bits of the long.
                    AdPreference.getInstance()
                            .setNativeAdTimeout((int) firebaseRemoteConfig.getLong(
                                    RemoteConfigManager.KEY_NATIVE_AD_TIMEOUT_SECOND));


                    AdPreference.getInstance()
                            .setInvalidClickTime((int) firebaseRemoteConfig.getLong(
                                    RemoteConfigManager.KEY_AD_INVALID_CLICK_TIME_MS));


                    // Long arithmetic: for example, 24 hours gives 86,400,000 ms.
                    AdPreference.getInstance().setAdBanTime(
                            firebaseRemoteConfig.getLong(RemoteConfigManager.KEY_AD_BAN_TIME_HOUR) * 3600 * 1000);


                    AdPreference.getInstance()
                            .setInvalidClickThreshold((int) firebaseRemoteConfig.getLong(
                                    RemoteConfigManager.KEY_AD_INVALID_CLICK_THRESHOLD));

                    // Recording the time only on success lets the check at the top of fetch retry
                    // after a failure.
                    if (isSuccess) {
                        AdPreference.getInstance().setRemoteFetchTime(
                                System.currentTimeMillis());
                    }


                } catch (Exception e) {
                    // Any exception skips the remaining steps; for example, if a listener throws,
                    // the ad settings and the fetch time are not updated.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean getBoolean(String parameterName) {
        return firebaseRemoteConfig.getBoolean(parameterName);
    }

    @Override
    public double getDouble(String parameterName) {
        return firebaseRemoteConfig.getDouble(parameterName);
    }

    @Override
    public Long getLong(String parameterName) {
        return firebaseRemoteConfig.getLong(parameterName);
    }

    @Override
    public String getString(String parameterName) {
        return firebaseRemoteConfig.getString(parameterName);
    }

    @Override
    public synchronized void removeOnConfigListener(String key) {
        // Removing through the iterator lets every entry with this key be dropped during the same
        // pass.
        Iterator<ConfigInfo> iter = mConfigInfoList.iterator();
        while (iter.hasNext()) {
            ConfigInfo config = iter.next();
            if (config.mKey.equals(key)) {
                iter.remove();
            }
        }
    }

    @Override
    public void reset() {
        firebaseRemoteConfig.reset();
    }

    @Override
    public void setDefault(int resid) {
        firebaseRemoteConfig.setDefaults(resid);
    }

    @Override
    public void setDefaults(Map<String, Object> map) {
        firebaseRemoteConfig.setDefaults(map);
    }
}
