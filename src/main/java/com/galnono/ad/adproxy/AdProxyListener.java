/*
 * Every callback carries the same two codes, so one listener can serve every ad type and entrance
 * and branch on them.
 */
package com.galnono.ad.adproxy;

/**
 * Ad events, each for an ad type (0 rewarded, 1 interstitial, 2 native, 3 banner) and an entrance
 * type.
 */
public interface AdProxyListener {
    void onAdLoaded(int adType, int entranceType);

    void onAdOpened(int adType, int entranceType);

    void onAdClosed(int adType, int entranceType);

    void onRewarded(int adType, int entranceType);

    void onAdLeftApplication(int adType, int entranceType);
}
