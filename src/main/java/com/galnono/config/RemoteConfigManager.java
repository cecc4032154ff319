/*
 * A single shared facade that forwards every RemoteConfigProxy call to one backing proxy. Call
 * init before getInstance, because the context and developer-mode flag are read when the instance
 * is built. The constructor loads FirebaseConfig by reflection and falls back to
 * RemoteConfigDummyProxy if that fails. The KEY_ constants name the ad settings that
 * FirebaseConfig copies after each fetch.
 */
package com.galnono.config;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.Map;

public class RemoteConfigManager implements RemoteConfigProxy {
    private static final String TAG = "RemoteConfigManager";

    public static final int VALUE_TYPE_STRING = 0;
    public static final int VALUE_TYPE_LONG = 1;
    public static final int VALUE_TYPE_DOUBLE = 2;
    public static final int VALUE_TYPE_BOOLEAN = 3;
    public static final int VALUE_TYPE_BYTE_ARRAY = 4;

    /**
     * FirebaseConfig reads these keys after each fetch and copies their values into AdManager and
     * AdPreference.
     */
    public static final String KEY_AD_SCHEMA = "ad_schema3";
    public static final String KEY_NATIVE_AD_TIMEOUT_SECOND = "Native_Ad_Timeout_Sec";
    public static final String KEY_AD_INVALID_CLICK_TIME_MS = "Ad_Invalid_Click_Time_MS";
    public static final String KEY_AD_BAN_TIME_HOUR = "Ad_Ban_Time_Hour";
    public static final String KEY_AD_INVALID_CLICK_THRESHOLD = "Ad_Invalid_Click_Threshold";

    private RemoteConfigProxy mProxy;
    private static RemoteConfigManager instance;
    /**
     * Read only when the instance is first built; calling init again later does not rebuild the
     * proxy.
     */
    private static boolean mDevelopMode = false;
    private static Context mContext;

    private RemoteConfigManager() {
        try {
            // Any failure here, such as a missing class or a throwing constructor, is caught and
            // leaves mProxy null. Boolean.class matches FirebaseConfig's boxed Boolean parameter,
            // and mDevelopMode is autoboxed to fit it.
            Class<?> cls = Class.forName("com.galnono.config.FirebaseConfig");
            if (cls != null) {
                Constructor<?> constructor = cls.getDeclaredConstructor(Context.class, Boolean.class);
                constructor.setAccessible(true);
                mProxy = (RemoteConfigProxy) constructor.newInstance(mContext, mDevelopMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mProxy == null) {
            mProxy = new RemoteConfigDummyProxy();
        }
    }

    public static RemoteConfigManager getInstance() {
        // Only the context is checked, so init(ctx, false) is enough to allow the call.
        if (mContext == null) {
            throw new RuntimeException("must call init first");
        }

        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public static void init(Context ctx, boolean debug) {
        mContext = ctx;
        mDevelopMode = debug;
    }

    @Override
    public void addOnConfigListener(String key, int valueType, OnConfigListener listener) {
        mProxy.addOnConfigListener(key, valueType, listener);
    }

    @Override
    public void fetch() {
        mProxy.fetch();
    }

    @Override
    public boolean getBoolean(String parameterName) {
        return mProxy.getBoolean(parameterName);
    }

    @Override
    public double getDouble(String parameterName) {
        return mProxy.getDouble(parameterName);
    }

    @Override
    public Long getLong(String parameterName) {
        return mProxy.getLong(parameterName);
    }

    @Override
    public String getString(String parameterName) {
        return mProxy.getString(parameterName);
    }

    @Override
    public void removeOnConfigListener(String key) {
        mProxy.removeOnConfigListener(key);

    }

    @Override
    public void reset() {
        mProxy.reset();

    }

    @Override
    public void setDefault(int resid) {
        mProxy.setDefault(resid);
    }

    @Override
    public void setDefaults(Map<String, Object> map) {
        mProxy.setDefaults(map);
    }
}
