/*
 * Base for per-product analytics. The static init methods set up the shared AnalyticsManager and
 * record the test flag. logEvent forwards to that manager and, when AdManager reports an app
 * collection, adds the subclass's getAppName as a prefix to each event name.
 */
package com.galnono.analytics;

import android.content.Context;
import android.os.Bundle;

import ad.core.AdLog;

import com.galnono.ad.AdManager;

public abstract class AbsProductBaseAnalytics {
    private static final String TAG = "AbsProductBaseAnalytics";
    protected static boolean mIsTest;
    /**
     * This field initializer calls getInstance, which throws unless AnalyticsManager.init has
     * already run, so subclasses must be built after init.
     */
    private AnalyticsManager mAnalyticsManager = AnalyticsManager.getInstance();

    protected AbsProductBaseAnalytics() {
    }

    public static void init(Context context, boolean isTest) {
        AnalyticsManager.init(context, isTest);
        mIsTest = isTest;
    }

    public static void init(Context context, boolean isTest, String channel) {
        AnalyticsManager.init(context, isTest, channel);
        mIsTest = isTest;
    }

    public void logEvent(String eventName, Bundle bundle) {
        AdLog.errorIfEnabled(TAG, "log event " + eventName + (bundle != null ? ", bundle " + bundle.toString() : ""));

        if (AdManager.getInstance().isAppCollection()) {
            if (mAppName == null) {
                mAppName = getAppName();
                // The name is cached once with a trailing underscore; for example, "puzzle" and
                // event "level_up" give "puzzle_level_up".
                if (!mAppName.endsWith("_")) mAppName += "_";
            }
            if (mAppName != null) eventName = mAppName + eventName;
            AdLog.errorIfEnabled(TAG, "fix log event " + eventName);
        }

        mAnalyticsManager.logEvent(eventName, bundle);
    }

    private String mAppName;
    protected abstract String getAppName();
}
