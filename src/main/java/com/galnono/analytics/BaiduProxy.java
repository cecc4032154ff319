/*
 * Analytics backend built on the Baidu Mobile Stat StatService. The constructor sets debug output,
 * the channel and a timed send strategy. logEvent reports named events, and onResume and onPause
 * report the lifecycle of the activity given to setActivity.
 */
package com.galnono.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ad.core.AdLog;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class BaiduProxy implements AnalyticsProxy {
    private static final String TAG = "BaiduProxy";

    private Context mContext;
    private Activity mActivity;


    public BaiduProxy(Context context, Boolean isTest, String channel) {
        mContext = context;

        // Debug output follows the test flag passed in by AnalyticsManager.
        StatService.setDebugOn(isTest);

        StatService.setAppChannel(context, channel, true);

        StatService.setSendLogStrategy(context, SendStrategyEnum.SET_TIME_INTERVAL, 5);

    }

    @Override
    public void logEvent(String eventName, Bundle bundle) {

        if (eventName == null) return;

        // The event name is used as both the event id and its label; the bundle is not sent.
        StatService.onEvent(mContext, eventName, eventName);

        AdLog.errorIfEnabled(TAG, "logEvent " + eventName);
    }

    @Override
    public void onResume() {
        // Lifecycle calls made before setActivity are skipped.
        if (mActivity == null) return;
        StatService.onResume(mActivity);
        AdLog.errorIfEnabled(TAG, "onResume " + mActivity);
    }

    @Override
    public void onPause() {
        if (mActivity == null) return;
        StatService.onPause(mActivity);
        AdLog.errorIfEnabled(TAG, "onPause " + mActivity);
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
