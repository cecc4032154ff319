package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu Mobile Statistics, which cannot be had here. There is no statistics server:
 * each event and each page resume and pause it is given is written to the log (tag StatService),
 * under the app channel it was given.
 */
public class StatService {
    private static final String TAG = "StatService";
    private static String appChannel;

    public static void setDebugOn(boolean debugOn) {
    }

    /**
     * saveChannel is ignored here, and the channel is only kept in memory. The real service can
     * store it for later launches.
     */
    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        appChannel = channel;
    }

    /**
     * Sending is what the strategy times, and nothing is sent here.
     */
    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " label " + label + " channel " + appChannel);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }
}
