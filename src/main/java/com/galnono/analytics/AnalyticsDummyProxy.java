/*
 * Fallback analytics proxy that sends nothing; each call only writes a debug line through AdLog.
 * AnalyticsManager uses it when BaiduProxy cannot be built.
 */
package com.galnono.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ad.core.AdLog;

public class AnalyticsDummyProxy implements AnalyticsProxy {
    private static final String TAG = "AnalyticsDummyProxy";

    /**
     * The context is ignored and kept only to match the constructor shape used by
     * AnalyticsManager.
     */
    public AnalyticsDummyProxy(Context context) {
    }

    @Override
    public void logEvent(String eventName, Bundle bundle) {
        AdLog.debugIfEnabled(TAG, "logEvent " + eventName);
    }

    @Override
    public void onResume() {
        AdLog.debugIfEnabled(TAG, "onResume");
    }

    @Override
    public void onPause() {
        AdLog.debugIfEnabled(TAG, "onPause");
    }

    @Override
    public void setActivity(Activity activity) {
        AdLog.debugIfEnabled(TAG, "setActivity");
    }


}
