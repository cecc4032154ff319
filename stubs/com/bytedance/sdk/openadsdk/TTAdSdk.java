package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK, which cannot be had here. Its ads are served locally:
 * each request loads at once and a show reports its events on the main thread (TTAdNative).
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    /**
     * Only logs here. The real SDK sets itself up from the config.
     */
    public static void init(Context context, TTAdConfig config) {
        Log.d("TTAdSdk", "init app " + config.appId + " (" + config.appName + ")");
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
