/*
 * Connects a game's ad setup to the shared AdManager singleton. A subclass supplies the ad
 * entries, the unit IDs for each proxy, the app's collection ID and a default remote-config
 * resource; this class fills the entries in and registers them with the manager. The static init
 * runs first: it stores the context used for test-mode toasts and initialises AdManager.
 * setActivity then registers the entries once. After that, show, load, probability and lifecycle
 * calls are forwarded to the manager, with mActivity passed along whenever an ad is shown.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import ad.core.AdLog;

import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;
import com.galnono.config.RemoteConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsProductBaseAd {
    /**
     * Set by setActivity and handed to AdManager on every showAd and showComposeAd call; it stays
     * null until setActivity has run.
     */
    protected Activity mActivity;
    /**
     * Static, so the one context stored by init serves every instance; setAdTypeIds uses it for
     * the test-mode toast.
     */
    private static Context mContext;
    private AdManager mAdManager = AdManager.getInstance();
    private static final String TAG = "AbsProductBaseAd";

    /**
     * Ad type codes used as adType by the delegating methods and matched in setAdTypeIds and
     * getAdAbbr.
     */
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_REWARDED = 0;

    /**
     * Collection app IDs, compared against AdInfo.mAppIdInCollection; NONE (0) marks an app
     * outside a collection, for which isEntranceTypeValid skips the range check.
     */
    public static final int COLLECTION_ID_NONE = 0;
    public static final int COLLECTION_ID_SUDOKU = 1;
    public static final int COLLECTION_ID_COLORLINE = 2;
    public static final int COLLECTION_ID_CHECKERS = 3;
    public static final int COLLECTION_ID_REVERSI = 4;
    public static final int COLLECTION_ID_FOUR = 5;
    public static final int COLLECTION_ID_MAHJONG = 6;
    public static final int COLLECTION_ID_LINK = 7;

    /**
     * Each collection app owns a block of entrance types that starts at id * 1000. The static
     * block below fills collectionIdMap with those starts, e.g. COLLECTION_ID_REVERSI (4) maps to
     * 4000.
     */
    private static int COLLECTION_ID_RANGE = 1000;
    private static HashMap<Integer, Integer> collectionIdMap = new HashMap<>();

    static {
        collectionIdMap.put(COLLECTION_ID_SUDOKU, COLLECTION_ID_RANGE * COLLECTION_ID_SUDOKU);
        collectionIdMap.put(COLLECTION_ID_COLORLINE, COLLECTION_ID_RANGE * COLLECTION_ID_COLORLINE);
        collectionIdMap.put(COLLECTION_ID_CHECKERS, COLLECTION_ID_RANGE * COLLECTION_ID_CHECKERS);
        collectionIdMap.put(COLLECTION_ID_REVERSI, COLLECTION_ID_RANGE * COLLECTION_ID_REVERSI);
        collectionIdMap.put(COLLECTION_ID_FOUR, COLLECTION_ID_RANGE * COLLECTION_ID_FOUR);
        collectionIdMap.put(COLLECTION_ID_MAHJONG, COLLECTION_ID_RANGE * COLLECTION_ID_MAHJONG);
        collectionIdMap.put(COLLECTION_ID_LINK, COLLECTION_ID_RANGE * COLLECTION_ID_LINK);
    }

    /**
     * Last ad schema applied by refreshComposeConfig. It is null until the first one, and
     * equalsIgnoreCase(null) is false, so the first non-null remote schema is always applied.
     */
    private String mAdSchema;
    /**
     * Proxy type codes passed to getProxyAdUnitIds and getAppAdInfo; registerAdInfos builds
     * entries only for the UNITY and TOUTIAO types.
     */
    public static final int PROXY_TYPE_ADMOB = 0;
    public static final int PROXY_TYPE_FACEBOOK = 1;
    public static final int PROXY_TYPE_UNITY = 2;
    public static final int PROXY_TYPE_HUAWEI = 3;
    public static final int PROXY_TYPE_TOUTIAO = 4;


    /**
     * Sets the shared context and initialises AdManager with both flags false. Call it before
     * setActivity, so the context is present if setAdTypeIds reports an invalid entrance type in
     * test mode.
     */
    public static void init(Context context) {
        mContext = context;
        AdManager.init(context, false, false);
    }

    /**
     * Subclass hooks. createAdInfoList is called afresh by every method that walks the entries, so
     * those methods rely on it describing the same entries each time. getProxyAdUnitIds and
     * getAppAdInfo are asked once for each registered proxy type.
     */
    protected abstract boolean  isCollection();
    protected abstract int getAppIdInCollection();
    protected abstract int getDefaultRemoteConfigRes();
    protected abstract AdUnitIds getProxyAdUnitIds(int proxyType);
    protected abstract AppAdInfo getAppAdInfo(int proxyType);
    protected abstract List<AdInfo> createAdInfoList();


    protected AbsProductBaseAd() {
    }

    /**
     * Copies the unit IDs for each entry's ad type from the proxy's AdUnitIds into the entry; a
     * null list or null IDs leaves everything untouched. An entry whose entrance type is out of
     * range is only logged (and toasted in test mode) and still gets its IDs. An ad type outside
     * the four codes gets none.
     */
    private void setAdTypeIds(List<AdInfo> adInfos, AdUnitIds unitIds) {
        if (unitIds == null || adInfos == null) return;

        for (AdInfo adInfo : adInfos) {
            if (!isEntranceTypeValid(adInfo)) {
                String err = "invalid entranceType " + adInfo.mEntranceType + ", collectionAppId " + adInfo.mAppIdInCollection;
                AdLog.error(TAG, err);
                if (mAdManager.isTest()) {
                    Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                }
            }


            switch (adInfo.mAdType) {
                case AD_TYPE_INTERSTITIAL:
                    adInfo.setUnitIds(unitIds.interstitialIds);
                    break;
                case AD_TYPE_REWARDED:
                    adInfo.setUnitIds(unitIds.rewardedIds);
                    break;
                case AD_TYPE_NATIVE:
                    adInfo.setUnitIds(unitIds.nativeIds);
                    break;
                case AD_TYPE_BANNER:
                    adInfo.setUnitIds(unitIds.bannerIds);
                    break;
            }
        }
    }

    /**
     * An entry with a positive collection app ID must have an entrance type inside that app's
     * block, both bounds included: for COLLECTION_ID_CHECKERS (3) the start is 3000, so 3000
     * through 4000 pass and 2999 fails. Entries with an ID of 0 or less are always accepted.
     */
    private boolean isEntranceTypeValid(AdInfo adInfo) {
        if (adInfo.mAppIdInCollection > 0) {
            int collectionId = collectionIdMap.get(adInfo.mAppIdInCollection);
            return adInfo.mEntranceType >= collectionId && adInfo.mEntranceType <= collectionId + COLLECTION_ID_RANGE;
        }
        return true;
    }

    /**
     * Calls createAdInfoList once per proxy, so each ProxyAdInfo receives the list on which its
     * own unit IDs were set. The default remote config is set before both proxies are handed to
     * AdManager together with the collection flag.
     */
    private void registerAdInfos() {
        List<ProxyAdInfo> proxies = new ArrayList<>();

        List<AdInfo> unityAdInfos = createAdInfoList();
        setAdTypeIds(unityAdInfos, getProxyAdUnitIds(PROXY_TYPE_UNITY));
        proxies.add(new ProxyAdInfo(PROXY_TYPE_UNITY, getAppAdInfo(PROXY_TYPE_UNITY), unityAdInfos));

        List<AdInfo> toutiaoAdInfos = createAdInfoList();
        setAdTypeIds(toutiaoAdInfos, getProxyAdUnitIds(PROXY_TYPE_TOUTIAO));

        RemoteConfigManager.getInstance().setDefault(getDefaultRemoteConfigRes());
        proxies.add(new ProxyAdInfo(PROXY_TYPE_TOUTIAO, getAppAdInfo(PROXY_TYPE_TOUTIAO), toutiaoAdInfos));

        mAdManager.registerAdInfos(proxies, isCollection());
    }

    public void addAdProxyListener(AdProxyListener adProxyListener) {
        if (mAdManager == null) return;
        mAdManager.addAdProxyListener(adProxyListener);
    }

    public boolean canShow(int adType, int entranceType) {
        if (mAdManager == null) return false;
        return mAdManager.canShow(adType, entranceType);
    }

    /**
     * Returns a fresh entry list, filling in the app's collection ID wherever an entry has none (0
     * or less). If AdManager is not yet registered, which is the case before setActivity has run,
     * it also loads the default remote config and applies its ad schema.
     */
    public List<AdInfo> getAdInfoList() {
        List<AdInfo> adInfos = createAdInfoList();
        for (AdInfo info : adInfos) {
            if (info.mAppIdInCollection <= 0) info.setAppIdInCollection(getAppIdInCollection());
        }

        if (!mAdManager.isRegistered()) {
            int defaultRes = getDefaultRemoteConfigRes();
            RemoteConfigManager.getInstance().setDefault(defaultRes);
            refreshComposeConfig();
        }
        return adInfos;
    }

    /**
     * Applies the probabilities and weights of the remote ad schema when it differs from the last
     * one applied here.
     */
    public void refreshComposeConfig() {
        String adSchema = RemoteConfigManager.getInstance().getString(RemoteConfigManager.KEY_AD_SCHEMA);
        // The comparison ignores case, so a schema that differs only in letter case is not
        // reapplied; a null remote value leaves the current probabilities as they are.
        if (adSchema != null && !adSchema.equalsIgnoreCase(mAdSchema)) {
            mAdManager.updateAdProb(adSchema);
            mAdSchema = adSchema;
        }
    }

    public int getComposeAdType(int[] types, int entranceType) {
        if (mAdManager == null) return -1;
        return mAdManager.getComposeAdType(types, entranceType);
    }

    public float getCurrentProbability(int adType, int entranceType) {
        return mAdManager.getCurrentProbability(adType, entranceType);
    }

    public long getPlayingTime() {
        if (mAdManager == null) return 0;
        return mAdManager.getPlayingTime();
    }

    public boolean isAdEnabled() {
        return mAdManager.isAdEnabled();
    }

    public boolean isAdInited() {
        return mAdManager.isAdInited();
    }

    public boolean isAdLoaded(int adType, int entranceType) {
        if (mAdManager == null) return false;
        return mAdManager.isAdLoaded(adType, entranceType);
    }

    /**
     * Asks about every type without stopping at the first miss; an empty array gives true.
     */
    public boolean isAllAdLoaded(int[] adTypes, int entranceType) {
        boolean allLoaded = true;
        for (int adType : adTypes) {
            boolean loaded = isAdLoaded(adType, entranceType);
            if (allLoaded && !loaded) allLoaded = false;
        }
        return allLoaded;
    }

    /**
     * Returns on the first loaded type; an empty array gives false.
     */
    public boolean isOneAdLoaded(int[] adTypes, int entranceType) {
        for (int adType : adTypes) {
            boolean loaded = isAdLoaded(adType, entranceType);
            if (loaded) return true;
        }
        return false;
    }

    public boolean isTimeBlock() {
        return mAdManager.isTimeBlock();
    }

    public void loadAd(int adType, int entranceType) {
        if (mAdManager == null) return;
        mAdManager.loadAd(adType, entranceType);
    }

    public void onDestroy() {
        mAdManager.onDestroy();
    }

    public void onPause() {
        if (mAdManager == null) return;
        mAdManager.onPause();
    }

    public void onResume() {
        if (mAdManager == null) return;
        mAdManager.onResume();
    }

    public void removeAdProxyListener(AdProxyListener adProxyListener) {
        if (mAdManager == null) return;
        mAdManager.removeAdProxyListener(adProxyListener);
    }

    /**
     * Restores each entry's initial probability in AdManager. Any exception while building or
     * walking the list is printed and ignored, and the entries handled before it stay restored.
     */
    public void resetAdProbability() {
        try {
            List<AdInfo> adInfos = createAdInfoList();
            if (adInfos == null) return;

            for (AdInfo adInfo : adInfos) {
                mAdManager.restoreInitProbability(adInfo.mAdType, adInfo.mEntranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run this before showing ads, since showAd and showComposeAd pass mActivity to AdManager. The
     * default remote config is set on every call, but the entries are registered only while
     * AdManager reports it is not registered, so later activities reuse the first registration.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mAdManager.setActivity(activity, getAppIdInCollection());

        RemoteConfigManager.getInstance().setDefault(getDefaultRemoteConfigRes());

        if (!mAdManager.isRegistered()) registerAdInfos();
    }

    public void setNativeAdStyle(int adType, int entryType, NativeAdStyle ns) {
        if (mAdManager == null) return;
        mAdManager.setNativeAdStyle(adType, entryType, ns);
    }

    /**
     * Chains to the four-argument form with a null container and ignoreCount false.
     */
    public boolean showAd(int adType, int entranceType) {
        return showAd(null, adType, entranceType);
    }

    public boolean showComposeAd(int[] adTypes, int entranceType) {
        return showComposeAd(null, adTypes, entranceType);
    }

    /**
     * Sets the current probability of every entry to 0; exceptions are printed and ignored.
     */
    public void zeroAdProbability() {
        try {
            List<AdInfo> adInfos = createAdInfoList();
            if (adInfos == null) return;

            for (AdInfo adInfo : adInfos) {
                mAdManager.setCurrentProbability(adInfo.mAdType, adInfo.mEntranceType, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showAd(ViewGroup container, int adType, int entranceType) {
        return showAd(container, adType, entranceType, false);
    }

    public boolean showComposeAd(ViewGroup containerGroup, int[] adTypes, int entranceType) {
        if (mAdManager == null) return false;
        return mAdManager.showComposeAd(mActivity, containerGroup, adTypes, entranceType);
    }

    private void increaseShowProbability(int adType, int entranceType) {
        if (mAdManager == null) return;
        mAdManager.increaseShowProbability(adType, entranceType);
    }

    /**
     * Raises the show probability of every entry from createAdInfoList. Exceptions, including the
     * one a null list raises in the loop, are printed and ignored.
     */
    public void increaseShowProbability() {
        try {
            List<AdInfo> adInfos = createAdInfoList();
            for (AdInfo adInfo : adInfos) {
                increaseShowProbability(adInfo.mAdType, adInfo.mEntranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showAd(ViewGroup container, int adType, int entranceType, boolean ignoreCount) {
        if (mAdManager == null) return false;
        return mAdManager.showAd(mActivity, container, adType, entranceType, ignoreCount);
    }

    /**
     * Maps any code other than the four ad types to "composed".
     */
    public static String getAdAbbr(int type) {
        switch (type) {
            case AD_TYPE_INTERSTITIAL:
                return "inter";
            case AD_TYPE_NATIVE:
                return "native";
            case AD_TYPE_REWARDED:
                return "reward";
            case AD_TYPE_BANNER:
                return "banner";
            default:
                return "composed";
        }
    }
}
