/*
 * Base for one ad unit of a given ad type and entrance; subclasses supply loading, showing and
 * teardown, while this class adds a random show gate based on the probability stored for that
 * pair.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.view.ViewGroup;

import ad.core.AdLog;
import ad.core.AdPreference;

import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.Random;

public abstract class AdWrapper {
    private static final String TAG = "AdWrapper";
    int mAdType;
    String mAdId;

    String mOrgAdId;

    int mEntranceType;
    public AdWrapper(int adType,int entranceType,  String adId) {
        mAdType = adType;
        mAdId = adId;
        mEntranceType = entranceType;
    }

    public abstract void loadAd();

    /**
     * A stored probability of 1 or more always passes. Otherwise a draw from 0 to 99 passes when
     * it is below 100 times prob; for example, prob 0.25 passes on draws 0 to 24, and prob 0 never
     * passes.
     */
    public boolean canShow(){
        float prob = AdPreference.getInstance().getCurrent(mAdType, mEntranceType);
        if (prob >= 1.0f)
            return true;
        boolean ret = new Random().nextInt(100) < (100 * prob);
        AdLog.errorIfEnabled(TAG,"canShow check adtype:"+mAdType+", etType:"+mEntranceType+", prob:"+prob+", ret:"+ret);
        return ret;
    }

    public abstract boolean isLoaded();
    public abstract boolean canLoadAd();
    public abstract void show(Activity activity, ViewGroup parent);
    public abstract void destroy();

    /**
     * Does nothing by default; only subclasses that override it apply a native style.
     */
    public void setNativeAdStyle(NativeAdStyle style){

    }
}
