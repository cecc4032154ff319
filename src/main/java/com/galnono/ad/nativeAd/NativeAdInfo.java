/*
 * Adds a drawing style and a reload flag to the common ad entry; the shared fields go through
 * AdInfo's constructor, and unit ids still come from setUnitIds.
 */
package com.galnono.ad.nativeAd;

import com.galnono.ad.AdInfo;

/**
 * A native ad entry with the style it is drawn with and whether it reloads on a schedule.
 */
public class NativeAdInfo extends AdInfo {
    public NativeAdStyle mAdStyle;
    public boolean mScheduleReload;

    public NativeAdInfo(int adType, int entranceType, boolean preLoad, NativeAdStyle adStyle, boolean scheduleReload) {
        super(adType, entranceType, preLoad);
        mAdStyle = adStyle;
        mScheduleReload = scheduleReload;
    }
}
