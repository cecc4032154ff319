/*
 * Holds four arrays of ad unit id strings, one each for rewarded, interstitial, native and banner
 * ads, stored as references from the constructor.
 */
package com.galnono.ad;

public class AdUnitIds {
    public String[] rewardedIds;
    public String[] interstitialIds;
    public String[] nativeIds;
    public String[] bannerIds;

    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds) {
        this.rewardedIds = rewardedIds;
        this.interstitialIds = interstitialIds;
        this.nativeIds = nativeIds;
        this.bannerIds = bannerIds;
    }
}
