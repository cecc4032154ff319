/*
 * Adapts the Unity Ads SDK to the AdProxy contract. Each add method fills an inherited map with
 * one wrapper per unit id for an entrance, and each wrapper loads, reports readiness and shows its
 * own placement. Interstitial and rewarded wrappers use the static UnityAds load, isReady and show
 * calls. Banner and native wrappers each own a BannerView that they attach to a caller's
 * container. Full-screen events come back through the one listener given to UnityAds.initialize in
 * init, and mShowingAdWrapper links the finish event to the wrapper that called show.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.AdLog;
import ad.core.AdUtils;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAd extends AdProxy {
    private static final String TAG = "UnityAd";

    private static final String BANNER = "Banner";
    private static final String NATIVE = "Banner";
    /**
     * Placement ids are compared case-insensitively in onUnityAdsReady and onUnityAdsStart to
     * choose which entrance map gets notified.
     */
    private static final String INTERSTITIAL = "video";
    private static final String REWARDED = "rewardedVideo";

    /**
     * Readiness comes from the SDK's own per-placement state, not from a flag kept in this
     * wrapper.
     */
    private class InterstitialAdWrapper extends AdWrapper {
        public InterstitialAdWrapper(int entranceType, String adId) {
            super(AdManager.AD_TYPE_INTERSTITIAL, entranceType, adId);
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd returns true in this class, so the result rests on UnityAds.isReady alone.
            if (!canLoadAd()) return false;

            return UnityAds.isReady(mAdId);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void loadAd() {
            // This only requests the placement; success is reported later through onUnityAdsReady.
            UnityAds.load(mAdId);
            AdLog.debugIfEnabled(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType + ", adId " + mAdId);
        }

        @Override
        public void destroy() {
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            // Uses the proxy's stored mActivity rather than the activity argument; the container
            // argument is not used.
            if (UnityAds.isReady(mAdId) && mActivity != null) {
                // Recorded before showing so onUnityAdsFinish can report the close, grant any
                // reward and reload this wrapper.
                mShowingAdWrapper = this;
                UnityAds.show(mActivity, mAdId);
            }
            else {
                AdLog.error(TAG, "This Placement is not ready!");
            }
        }
    }

    /**
     * Native units reuse the BannerView flow. mAdType is changed after super returns, and the
     * listener reads it only when a callback runs, so those callbacks report AD_TYPE_NATIVE.
     */
    private class NativeAdWrapper extends BannerAdWrapper {
        public NativeAdWrapper(int entranceType, String adId) {
            super(entranceType, adId);
            mAdType = AdManager.AD_TYPE_NATIVE;
        }
    }

    private class BannerAdWrapper extends AdWrapper {
        private BannerView mBannerView;
        /**
         * Set true only by onBannerLoaded for the view this wrapper currently holds.
         */
        private boolean mIsLoaded;

        @Override
        public boolean isLoaded() {
            // Requires both the SDK placement readiness and this banner's own loaded callback.
            return UnityAds.isReady(mAdId) && mIsLoaded;
        }

        public BannerAdWrapper(int entranceType, String adId) {
            super(AdManager.AD_TYPE_BANNER, entranceType, adId);
            // When mActivity is null no view is created here; loadAd and show try to create it
            // again later.
            createBannerView();
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void loadAd() {
            if (mBannerView == null) {
                createBannerView();
            }

            if (mBannerView != null) {
                mBannerView.load();
            }
        }

        @Override
        public void destroy() {
            if (mBannerView != null) mBannerView.destroy();
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (mBannerView == null) createBannerView();

            if (mBannerView != null) {
                // Detach first, because adding a View that already has a parent makes Android
                // throw IllegalStateException.
                AdUtils.removeFromParent(mBannerView);
                // Bottom-centre placement takes effect when the container is a FrameLayout, which
                // reads the gravity field.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                container.addView(mBannerView, lp);
            }
        }

        /**
         * Builds a view sized by UnityBannerSize.getDynamicSize for mActivity and installs its
         * listener; with no activity it returns and leaves mBannerView unchanged.
         */
        private void createBannerView() {
            AdLog.errorIfEnabled(TAG, "BannerAdWrapper createBannerView " + mActivity);
            if (mActivity == null) return;
            mBannerView = new BannerView(mActivity, mAdId, UnityBannerSize.getDynamicSize(mActivity));
            mBannerView.setListener(new BannerView.IListener() {
                public void onBannerLoaded(BannerView bannerAdView) {
                    AdLog.errorIfEnabled(TAG, "BannerAd onAdLoaded entranceId " + mEntranceType + ", adType " + mAdType);
                    // Ignores callbacks from a view that is no longer held, so a stale load cannot
                    // mark the current view loaded.
                    if (bannerAdView != mBannerView) return;

                    mIsLoaded = true;
                    if (mListener != null) mListener.onAdLoaded(mAdType, mEntranceType);
                }

                public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                    // Failures are only logged: mIsLoaded keeps its value and the listener is not
                    // called.
                    AdLog.errorIfEnabled(TAG, "onBannerFailedToLoad entranceId " + mEntranceType + ", info " + errorInfo.errorMessage);
                }

                public void onBannerClick(BannerView bannerAdView) {
                    // Called when a banner is clicked.
                }

                public void onBannerLeftApplication(BannerView bannerAdView) {
                    // Called when the banner links out of the application.
                    if (mListener != null) {
                        mListener.onAdLeftApplication(mAdType, mEntranceType);
                    }

                }
            });
        }
    }

    /**
     * Same flow as the interstitial wrapper; the reward is decided in onUnityAdsFinish when the
     * state is COMPLETED.
     */
    private class RewardedAdWrapper extends AdWrapper {
        public RewardedAdWrapper(int entranceType, String adId) {
            super(AdManager.AD_TYPE_REWARDED, entranceType, adId);
        }

        @Override
        public void destroy() {
        }

        @Override
        public boolean isLoaded() {
            return UnityAds.isReady(mAdId);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void loadAd() {
            UnityAds.load(mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (UnityAds.isReady(mAdId) && mActivity != null) {
                // Same bookkeeping as the interstitial show: the finish callback reads this to
                // grant the reward and reload.
                mShowingAdWrapper = this;
                UnityAds.show(mActivity, mAdId);
            }
            else {
                AdLog.error(TAG, "This Placement is not ready!");
            }
        }

    }

    public UnityAd(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shared by the show methods and onUnityAdsFinish and holds one wrapper at a time, so a second
     * show before a finish overwrites the first.
     */
    private AdWrapper mShowingAdWrapper;

    @Override
    protected void addBannerAd(int entranceType, String[] unitIds) {
        // One wrapper per unit id, in the given order; put replaces any earlier array for the same
        // entrance. The other add methods follow the same pattern.
        BannerAdWrapper[] list = new BannerAdWrapper[unitIds.length];
        for (int i = 0; i < unitIds.length; ++i) {
            list[i] = new BannerAdWrapper(entranceType, unitIds[i]);
        }
        mBannerMap.put(entranceType, list);
    }

    @Override
    protected void addInterstitialAd(int entranceType, String[] unitIds) {
        InterstitialAdWrapper[] list = new InterstitialAdWrapper[unitIds.length];
        for (int i = 0; i < unitIds.length; ++i) {
            list[i] = new InterstitialAdWrapper(entranceType, unitIds[i]);
        }
        mInterstitialMap.put(entranceType, list);
    }

    @Override
    void addNativeAd(int entranceType, String[] unitIds, AdInfo adInfo) {
        // Native wrappers are BannerView-based but are stored in mNativeMap, separate from the
        // banners.
        NativeAdWrapper[] list = new NativeAdWrapper[unitIds.length];
        for (int i = 0; i < unitIds.length; ++i) {
            list[i] = new NativeAdWrapper(entranceType, unitIds[i]);
        }
        mNativeMap.put(entranceType, list);
    }

    @Override
    protected void addRewardedAd(int entranceType, String[] unitIds) {
        RewardedAdWrapper[] list = new RewardedAdWrapper[unitIds.length];
        for (int i = 0; i < unitIds.length; ++i) {
            list[i] = new RewardedAdWrapper(entranceType, unitIds[i]);
        }
        mRewardedMap.put(entranceType, list);
    }

    @Override
    public void init(boolean isTest) {
        AdLog.error(TAG, "on enable enter");
        super.init(isTest);

        // Without an activity the SDK is not initialised; setActivity calls init again whenever
        // mInited is true.
        if (mActivity == null) return;

        try {
            // The app id comes from mAppAdInfo and mIsTest is passed as the SDK test flag; one
            // listener serves every placement.
            UnityAds.initialize(mActivity, mAppAdInfo.mAppID, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                AdLog.errorIfEnabled(TAG, "onUnityAdsReady " + placementId);
                Log.i("ad", "ad ready");
                if (mListener == null) return;

                // Example: a ready event for "rewardedVideo" calls onAdLoaded(AD_TYPE_REWARDED, k)
                // for each key k in mRewardedMap. Other ids, such as the banner ones, produce no
                // call here.
                if (placementId.equalsIgnoreCase(REWARDED)) {
                    // Readiness of a placement is broadcast to every registered entrance of that
                    // kind.
                    for (Integer k : mRewardedMap.keySet()) {
                        mListener.onAdLoaded(AdManager.AD_TYPE_REWARDED, k);
                    }
                }
                else if (placementId.equalsIgnoreCase(INTERSTITIAL)) {
                    for (Integer k : mInterstitialMap.keySet()) {
                        mListener.onAdLoaded(AdManager.AD_TYPE_INTERSTITIAL, k);
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                AdLog.errorIfEnabled(TAG, "onUnityAdsStart " + placementId);
                if (mListener == null) return;
                Log.i("ad", "ad start");
                // Same routing as onUnityAdsReady, but each matching entrance gets onAdOpened.
                if (placementId.equalsIgnoreCase(REWARDED)) {
                    for (Integer k : mRewardedMap.keySet()) {
                        mListener.onAdOpened(AdManager.AD_TYPE_REWARDED, k);
                    }
                }
                else if (placementId.equalsIgnoreCase(INTERSTITIAL)) {
                    for (Integer k : mInterstitialMap.keySet()) {
                        mListener.onAdOpened(AdManager.AD_TYPE_INTERSTITIAL, k);
                    }
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // mShowingAdWrapper is set only by show, so finish events with no recorded
                // wrapper produce no callbacks.
                if (mShowingAdWrapper != null)
                    AdLog.errorIfEnabled(TAG, "onUnityAdsFinish " + placementId + ", " + finishState + ", ettype " + mShowingAdWrapper.mEntranceType);
                // Only COMPLETED grants a reward; SKIPPED and ERROR go straight to the close
                // handling below.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    if (mShowingAdWrapper != null && mListener != null) {
                        // The wrapper's own ad type is reported, so a completed interstitial also
                        // produces onRewarded with AD_TYPE_INTERSTITIAL.
                        mListener.onRewarded(mShowingAdWrapper.mAdType, mShowingAdWrapper.mEntranceType);
                    }
                }
                else if (finishState == UnityAds.FinishState.SKIPPED) {
                }
                else if (finishState == UnityAds.FinishState.ERROR) {
                }

                if (mShowingAdWrapper != null && mListener != null) {
                    mListener.onAdClosed(mShowingAdWrapper.mAdType, mShowingAdWrapper.mEntranceType);
                    // The same placement is reloaded for the next show only while ads are enabled.
                    // mShowingAdWrapper is cleared only inside this block, that is, when a
                    // listener is set.
                    if (mEnableAd) {
                        mShowingAdWrapper.loadAd();
                    }
                    mShowingAdWrapper = null;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // SDK errors are only logged; no listener call is made.
                AdLog.errorIfEnabled(TAG, "onUnityAdsError " + message);
            }
        }, mIsTest);
        } catch (Exception e) {
            // Exceptions from initialize are printed and swallowed, so init returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void setActivity(Activity activity, int appIdInCollection) {
        // init runs before super.setActivity, so it uses whatever mActivity holds at that moment.
        if (mInited) {
            init(mIsTest);
        }

        super.setActivity(activity, appIdInCollection);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setKey(String data) {
    }

    @Override
    public boolean needStartActivityToShowAd(int adType, int entranceType) {
        // Returns true for every ad type and entrance.
        return true;
    }

    @Override
    public int getProxyType() {
        return AdManager.PROXY_TYPE_UNITY;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
