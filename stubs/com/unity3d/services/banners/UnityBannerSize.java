package com.unity3d.services.banners;

import android.content.Context;

/**
 * Stand-in for the Unity Ads banner size (see com.unity3d.ads.UnityAds), in dp: the standard
 * 320 x 50 banner.
 */
public class UnityBannerSize {
    final int width;
    final int height;

    UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Context ignored; the SDK sizes by screen.
     */
    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize(320, 50);
    }
}
