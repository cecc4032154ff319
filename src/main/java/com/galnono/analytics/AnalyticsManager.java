/*
 * Process-wide analytics entry point. The static init methods store the context, test flag and
 * channel, and getInstance builds one manager that sends every call on to a proxy. The proxy is
 * BaiduProxy when its class and (Context, Boolean, String) constructor can be reached by
 * reflection, and AnalyticsDummyProxy otherwise. init must come before getInstance, and values
 * passed to init after the instance exists do not reach the proxy already built.
 */
package com.galnono.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;

public class AnalyticsManager implements AnalyticsProxy {
    private static Context appContext;
    private static boolean mTest;
    private static String mChannel;

    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (appContext == null) {
            // Fails fast rather than building a proxy with a null context.
            throw new RuntimeException("must call init first");
        }
        if (instance == null)
            instance = new AnalyticsManager();
        return instance;
    }

    public static final String EVENT_AD_BANNED = "ad_banned";

    public static void init(Context context, boolean isTest) {
        appContext = context;
        mTest = isTest;
    }

    public static void init(Context context, boolean isTest, String channel) {
        appContext = context;
        mTest = isTest;
        mChannel = channel;
    }

    private AnalyticsProxy mProxy;

    private AnalyticsManager() {
        // The Baidu proxy is optional and looked up by reflection
        try {
            Class<?> baiduClazz = Class.forName("com.galnono.analytics.BaiduProxy");
            if (baiduClazz != null) {
                // The boxed Boolean parameter type must match BaiduProxy's constructor;
                // newInstance autoboxes the primitive mTest.
                Constructor<?> constructor = baiduClazz.getDeclaredConstructor(Context.class, Boolean.class, String.class);
                constructor.setAccessible(true);
                mProxy = (AnalyticsProxy) constructor.newInstance(appContext, mTest, mChannel);
            }
        }catch (Exception e) { e.printStackTrace(); }

        // A missing class, constructor mismatch or exception from the constructor leaves mProxy
        // null, so the dummy takes over.
        if (mProxy == null) mProxy = new AnalyticsDummyProxy(appContext);

    }

    @Override
    public void logEvent(String eventName, Bundle bundle) {
        if (mProxy != null) mProxy.logEvent(eventName, bundle);
    }

    @Override
    public void onResume() {
        if (mProxy != null) mProxy.onResume();
    }

    @Override
    public void onPause() {
        if (mProxy != null) mProxy.onPause();
    }

    @Override
    public void setActivity(Activity activity) {
        if (mProxy != null) mProxy.setActivity(activity);
    }

}
