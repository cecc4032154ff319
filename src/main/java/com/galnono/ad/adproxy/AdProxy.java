/*
 * Keeps, for one ad network, the ad wrappers of each ad type in four maps keyed by entrance type,
 * and decides when they load and show. Callers register ad infos with registerAdInfos and then
 * call init, which has the subclass build wrappers through the add methods and preloads the
 * eligible entries. enableAd and setActivity start further loads later. Loading depends on the
 * enable flag and on the stored init and increment probabilities. Showing walks an entrance's
 * wrappers in order.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.view.ViewGroup;

import ad.core.AdLog;
import ad.core.AdPreference;
import ad.core.AdUtils;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.AppAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.HashMap;
import java.util.List;

/**
 * 不同platform 对于广告的代理
 */

public abstract class AdProxy {
    private static final String TAG = "AdProxy";

    public static final char PROXY_ADMOB = 'A';
    public static final char PROXY_FACEBOOK = 'F';
    public static final char PROXY_UNITY = 'U';

    /**
     * Each map goes from entrance type to that entrance's wrappers; the subclass add methods fill
     * them during init, and getAdWrapper picks the map by ad type.
     */
    protected HashMap<Integer, AdWrapper[]> mRewardedMap = new HashMap<>();
    protected HashMap<Integer, AdWrapper[]> mInterstitialMap = new HashMap<>();
    protected HashMap<Integer, AdWrapper[]> mNativeMap = new HashMap<>();
    protected HashMap<Integer, AdWrapper[]> mBannerMap = new HashMap<>();

    protected boolean mEnableNativeAd = true;
    protected boolean mEnableRewardedAd = true;
    protected boolean mEnableInterstitialAd = true;
    protected boolean mEnableBannerAd = true;

    protected boolean mIsTest = false;
    /**
     * Set only when init has gone through the registered infos, so an init that returned early can
     * be retried.
     */
    protected boolean mInited = false;
    /**
     * Starts false, so loadAd does nothing until enableAd(true) is called.
     */
    protected boolean mEnableAd = false;

    /**
     * In collection mode, init and enableAd skip preloading, and setActivity loads only the infos
     * whose app id matches the chosen one.
     */
    protected boolean mIsCollection = false;

    protected AppAdInfo mAppAdInfo;
    protected List<AdInfo> mAdInfoList;

    protected AdProxyListener mListener;


    protected Activity mActivity;
    private int mAppIdInCollection;

    public AdProxy() {
    }

    /**
     * Destroys every wrapper of every entrance and then empties the map; it expects each stored
     * array to be non-null.
     */
    private void destroyAdMap(HashMap<Integer, AdWrapper[]> map) {
        for (Integer entranceType : map.keySet()) {
            AdWrapper[] ads = map.get(entranceType);
            for (AdWrapper ad : ads) {
                ad.destroy();
            }
        }
        map.clear();
    }

    /**
     * Returns null for an unknown ad type or for an entrance with no entry, which callers treat as
     * nothing to load, show or style.
     */
    private AdWrapper[] getAdWrapper(int adType, int entranceType) {
        if (adType == AdManager.AD_TYPE_REWARDED) {
            return mRewardedMap.get(entranceType);
        } else if (adType == AdManager.AD_TYPE_INTERSTITIAL) {
            return mInterstitialMap.get(entranceType);
        } else if (adType == AdManager.AD_TYPE_NATIVE) {
            return mNativeMap.get(entranceType);
        } else if (adType == AdManager.AD_TYPE_BANNER) {
            return mBannerMap.get(entranceType);
        }
        return null;
    }

    /**
     * True as soon as one wrapper passes its random probability check; the draw is made fresh on
     * each call, so two calls with the same arguments may differ.
     */
    public boolean canShow(int adType, int entranceType) {
        AdWrapper[] wrappers = getAdWrapper(adType, entranceType);
        if (wrappers == null || wrappers.length == 0)
            return false;

        for (AdWrapper ad : wrappers) {
            if (ad.canShow()) {
                return true;
            }
        }
        return false;
    }

    public void enableAd(boolean enable) {
        try {
            // enableNew is true only on a false-to-true change, so repeated enableAd(true) calls
            // do not reload anything.
            boolean enableNew = enable && !mEnableAd;
            mEnableAd = enable;
            // Catches up on loads that init could not make while the flag was off: outside
            // collection mode, each info that is preloaded or on wifi and not yet loaded gets
            // loaded.
            if (enableNew && mInited) {
                boolean isWifi = AdUtils.isWifiConnected();
                for (AdInfo adInfo : mAdInfoList) {
                    if (!mIsCollection) {
                        int adType = adInfo.mAdType;
                        int entranceType = adInfo.mEntranceType;
                        if ((adInfo.mPreLoad || isWifi) && !isAdLoaded(adType, entranceType)) {
                            loadAd(adType, entranceType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure during catch-up loading is printed and ignored, and the flag is still
            // stored below.
            e.printStackTrace();
        }

        mEnableAd = enable;
    }


    /**
     * Runs once. It returns at once when no infos are registered and leaves mInited false, so a
     * later call after registerAdInfos can still build the wrappers.
     */
    public void init(boolean isTest) {
        if (mInited) return;
        mIsTest = isTest;
        boolean isWifi = AdUtils.isWifiConnected();
        AdLog.debugIfEnabled(TAG, "RewardedVideoAd enable, wifi : " + isWifi);

        if (mAdInfoList == null || mAdInfoList.size() == 0) {
            AdLog.error(TAG, "need to register ad infos");
            return;
        }
        for (AdInfo adInfo : mAdInfoList) {
            String[] unitId = adInfo.mUnitId;
            // An info without unit ids gets no wrappers, so lookups for its entrance return null.
            if (unitId == null) continue;
            int adType = adInfo.mAdType;
            int entranceType = adInfo.mEntranceType;
            switch (adType) {
                case AdManager.AD_TYPE_NATIVE:
                    addNativeAd(entranceType, unitId, adInfo);
                    // Preloads only outside collection mode, and only when the info asks for
                    // preloading or wifi is up. loadAd also needs mEnableAd, so when init runs
                    // before enableAd(true), nothing loads until enableAd catches up.
                    if (!mIsCollection && (adInfo.mPreLoad || isWifi))
                        loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    break;
                case AdManager.AD_TYPE_INTERSTITIAL:
                    addInterstitialAd(entranceType, unitId);
                    if (!mIsCollection && (adInfo.mPreLoad || isWifi))
                        loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    break;
                case AdManager.AD_TYPE_REWARDED:
                    addRewardedAd(entranceType, unitId);
                    if (!mIsCollection && (adInfo.mPreLoad || isWifi))
                        loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    break;
                case AdManager.AD_TYPE_BANNER:
                    addBannerAd(entranceType, unitId);
                    if (!mIsCollection && (adInfo.mPreLoad || isWifi))
                        loadAd(adInfo.mAdType, adInfo.mEntranceType);
                    break;
            }
        }

        mInited = true;

    }

    /**
     * Checking also asks every unloaded wrapper to load, unless both stored probabilities for the
     * pair are zero. Unlike loadAd, it ignores mEnableAd. The result is true if any wrapper was
     * already loaded.
     */
    public boolean isAdLoaded(int adType, int entranceType) {
        AdWrapper[] wrappers = getAdWrapper(adType, entranceType);
        if (wrappers == null || wrappers.length == 0)
            return false;
        boolean ret = false;
        for (AdWrapper wrapper : wrappers) {
            if (wrapper.isLoaded()) {
                ret = true;
                continue;
            } else {
                float init = AdPreference.getInstance().getInit(adType, entranceType);
                float increment = AdPreference.getInstance().getIncrement(adType, entranceType);
                if (init == 0 && increment == 0) {
                    AdLog.errorIfEnabled(TAG, "disable load ad for 0 prob: adType " + adType + "entrance type " + entranceType);
                    continue;
                }
                wrapper.loadAd();
            }
        }
        return ret;
    }

    public boolean isEnabled() {
        return mEnableAd;
    }

    public boolean isInited() {
        return mInited;
    }

    public void loadAd(int adType, int entranceType) {
        if (!mEnableAd) {
            AdLog.errorIfEnabled(TAG, "ad load disalbed.");
            return;
        }

        float init = AdPreference.getInstance().getInit(adType, entranceType);
        float increment = AdPreference.getInstance().getIncrement(adType, entranceType);
        // Both values at zero mean the pair is switched off, so nothing loads; for example, init 0
        // with increment 0.1 still loads.
        if (init == 0 && increment == 0) {
            AdLog.errorIfEnabled(TAG, "disable load ad for 0 prob: adType " + adType + "entrance type " + entranceType);
            return;
        }

        AdWrapper[] wrappers = getAdWrapper(adType, entranceType);
        if (wrappers != null && wrappers.length != 0) {
            for (AdWrapper wrapper : wrappers) {
                // A failure in one wrapper is swallowed so the remaining wrappers still get their
                // load call.
                try {
                    wrapper.loadAd();
                } catch (Exception e) {

                }
            }
            AdLog.errorIfEnabled(TAG, "adType " + adType + ", entrance type " + entranceType);
        }
    }

    public abstract int getProxyType();

    public abstract boolean needStartActivityToShowAd(int adType, int entranceType);

    public abstract void onPause();

    public abstract void onResume();

    public void onDestroy() {
        destroyAdMap(mRewardedMap);
        destroyAdMap(mBannerMap);
        destroyAdMap(mInterstitialMap);
        destroyAdMap(mNativeMap);
    }

    abstract void addRewardedAd(int entranceType, String[] unitId);

    abstract void addNativeAd(int entranceType, String[] unitId, AdInfo adInfo);

    abstract void addInterstitialAd(int entranceType, String[] unitId);

    abstract void addBannerAd(int entranceType, String[] unitId);

    /**
     * Only stores the inputs; init must run afterwards to build the wrappers, and once init has
     * run, new infos registered here get no wrappers.
     */
    public void registerAdInfos(AppAdInfo appAdInfo, List<AdInfo> adInfos, boolean isCollection) {
        mAdInfoList = adInfos;
        mAppAdInfo = appAdInfo;
        mIsCollection = isCollection;
    }

    /**
     * In collection mode, a positive app id loads only that app's infos that are preloaded or on
     * wifi and not yet loaded; an id of 0 or less just stores the activity.
     */
    public void setActivity(Activity activity, int appIdInCollection) {
        mActivity = activity;
        mAppIdInCollection = appIdInCollection;
        if (mAppIdInCollection > 0 && mAdInfoList != null) {
            boolean isWifi = AdUtils.isWifiConnected();
            AdLog.errorIfEnabled(TAG, "start app in collection " + mAppIdInCollection);
            for (AdInfo adInfo : mAdInfoList) {
                if (mIsCollection) {
                    if (adInfo.mAppIdInCollection == mAppIdInCollection) {
                        if ((adInfo.mPreLoad || isWifi) && !isAdLoaded(adInfo.mAdType, adInfo.mEntranceType)) {
                            loadAd(adInfo.mAdType, adInfo.mEntranceType);
                        }
                    }
                }
            }
        }
    }

    public void setAdProxyListener(AdProxyListener l) {
        mListener = l;
    }

    abstract public void setKey(String key);

    /**
     * Passes the style to every wrapper of the pair; the base wrapper ignores it, so only
     * subclasses that override setNativeAdStyle use it.
     */
    public void setNativeAdStyle(int adType, int entranceType, NativeAdStyle style) {
        AdWrapper[] wrappers = getAdWrapper(adType, entranceType);
        if (wrappers == null || wrappers.length == 0)
            return;
        for (AdWrapper wrapper : wrappers) {
            wrapper.setNativeAdStyle(style);
        }

    }

    /**
     * Shows the first loaded wrapper in array order and returns true. Unloaded wrappers before it
     * are asked to load, and those after it are left alone. No probability check is made here, so
     * callers wanting that gate use canShow first.
     */
    public boolean showAd(Activity activity, ViewGroup parent, int adType, int entranceType) {
        AdWrapper[] wrappers = getAdWrapper(adType, entranceType);
        if (wrappers == null || wrappers.length == 0)
            return false;
        for (AdWrapper wrapper : wrappers) {
            if (wrapper.isLoaded()) {
                wrapper.show(activity, parent);
                return true;
            } else {
                wrapper.loadAd();
            }
        }
        return false;
    }

}
