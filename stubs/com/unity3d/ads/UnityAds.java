package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK, which cannot be had here. A placement is ready once loaded; a
 * show uses it up and reports it started and finished (completed) after the show call has
 * returned. Events go to the listener given at initialize, on the main thread.
 */
public class UnityAds {
    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /**
     * Has no constants here, unlike the SDK's, so onUnityAdsError is never called.
     */
    public enum UnityAdsError {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Only keeps the listener; game ID and test mode go unused.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
    }

    public static void load(String placementId) {
        ready.add(placementId);
        post(() -> {
            if (listener != null) listener.onUnityAdsReady(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) return;
        post(() -> {
            if (listener == null) return;
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
