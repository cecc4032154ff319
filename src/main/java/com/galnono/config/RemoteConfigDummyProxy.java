package com.galnono.config;

import ad.core.AdLog;

import java.util.Map;

public class RemoteConfigDummyProxy implements RemoteConfigProxy {
    private static final String TAG = "RemoteConfigDummyProxy";

    @Override
    public void addOnConfigListener(String key, int valueType, OnConfigListener listener) {
        AdLog.debugIfEnabled(TAG, "addOnConfigListener!!");
    }

    @Override
    public void fetch() {
        AdLog.debugIfEnabled(TAG, "fetch!!");
    }

    @Override
    public boolean getBoolean(String parameterName) {
        AdLog.debugIfEnabled(TAG, "getBoolean!!");
        return false;
    }

    @Override
    public double getDouble(String parameterName) {
        AdLog.debugIfEnabled(TAG, "getDouble!!");
        return 0;
    }

    @Override
    public Long getLong(String parameterName) {
        AdLog.debugIfEnabled(TAG, "getLong!!");
        // Returns a boxed zero, so callers that unbox the Long get 0 rather than a
        // NullPointerException.
        return 0L;
    }

    @Override
    public String getString(String parameterName) {
        AdLog.debugIfEnabled(TAG, "getString!!");
        return "";
    }

    @Override
    public void removeOnConfigListener(String key) {
        AdLog.debugIfEnabled(TAG, "removeOnConfigListener!!");
    }

    @Override
    public void reset() {
        AdLog.debugIfEnabled(TAG, "reset!!");
    }

    @Override
    public void setDefault(int resid) {

    }

    @Override
    public void setDefaults(Map<String, Object> map) {

    }

}
