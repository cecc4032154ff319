package com.galnono.ad;

/**
 * Holds ad unit id arrays per ad type. The constructor keeps the given arrays without copying
 * them.
 */
public class AdUnitIds {
    public String[] rewardedIds;
    public String[] interstitialIds;
    public String[] nativeIds;
    public String[] bannerIds;

    public AdUnitIds(String[] r, String[] i, String[] n, String[] b) {
        rewardedIds = r;
        interstitialIds = i;
        nativeIds = n;
        bannerIds = b;
    }
}
