/*
 * Connects the generic ad proxy to TTAdSdk for banner, native, interstitial and rewarded
 * placements. init reads the app label, starts the SDK with the app id from mAppAdInfo, and then
 * hands over to the base class. The add methods register arrays of wrappers by entrance type in
 * maps inherited from AdProxy. Each wrapper owns a TTAdNative loader, loads asynchronously through
 * it, and treats the SDK object it gets back as its loaded state. Wrappers report load, open,
 * close and reward events to the owner's mListener when one is set, read at callback time.
 * Interstitial and rewarded wrappers reload themselves on close, while banner and native wrappers
 * place a rendered view into the caller's ViewGroup.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.core.AdLog;
import ad.core.AdUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;

import java.util.Arrays;
import java.util.List;

/**
 * Ad proxy backed by TTAdSdk. Each add*Ad call turns one array of ad unit ids into one wrapper per
 * id, all sharing one entrance type. Wrappers build their TTAdNative from whatever mActivity
 * holds when they are created.
 */
public class ToutiaoAd extends AdProxy {
    private static final String TAG = "ToutiaoAd";
    /**
     * Name handed to the SDK config; it is filled in init from the application label, or falls
     * back to a fixed name.
     */
    private String mAppName;
    /**
     * Used only in init, to look up the application label through the package manager.
     */
    private Context mContext;

    public ToutiaoAd(Context context) {
        this.mContext = context;
    }

    @Override
    protected void addBannerAd(int entranceType, String[] unitIds) {
        // The wrapper gets the copy's entry as mAdId and the caller's entry as mOrgAdId, so both
        // hold the same string. For example, {"x", "y"} yields two wrappers with ids "x" and "y".
        // An empty array stores an empty wrapper array for the entrance, and a null array throws
        // on length.
        String[] adIds = Arrays.copyOf(unitIds, unitIds.length);
        BannerAdWrapper[] bannerAdWrapperArr = new BannerAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            bannerAdWrapperArr[i] = new BannerAdWrapper(entranceType, adIds[i]);
            bannerAdWrapperArr[i].mOrgAdId = unitIds[i];
        }
        // Registers the whole array under entranceType in the base class's banner map.
        this.mBannerMap.put(entranceType, bannerAdWrapperArr);
    }

    @Override
    protected void addInterstitialAd(int entranceType, String[] unitIds) {
        String[] adIds = Arrays.copyOf(unitIds, unitIds.length);
        InterstitialAdWrapper[] interstitialAdWrapperArr = new InterstitialAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            interstitialAdWrapperArr[i] = new InterstitialAdWrapper(entranceType, adIds[i]);
            interstitialAdWrapperArr[i].mOrgAdId = unitIds[i];
        }
        this.mInterstitialMap.put(entranceType, interstitialAdWrapperArr);
    }

    @Override
    protected void addNativeAd(int entranceType, String[] unitIds, AdInfo adInfo) {
        String[] adIds = Arrays.copyOf(unitIds, unitIds.length);
        NativeAdWrapper[] nativeAdWrapperArr = new NativeAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            nativeAdWrapperArr[i] = new NativeAdWrapper(entranceType, adIds[i]);
            nativeAdWrapperArr[i].mOrgAdId = unitIds[i];
        }
        this.mNativeMap.put(entranceType, nativeAdWrapperArr);
    }

    @Override
    protected void addRewardedAd(int entranceType, String[] unitIds) {
        String[] adIds = Arrays.copyOf(unitIds, unitIds.length);
        RewardedAdWrapper[] rewardedAdWrapperArr = new RewardedAdWrapper[adIds.length];
        for (int i = 0; i < adIds.length; i++) {
            rewardedAdWrapperArr[i] = new RewardedAdWrapper(entranceType, adIds[i]);
            rewardedAdWrapperArr[i].mOrgAdId = unitIds[i];
        }
        this.mRewardedMap.put(entranceType, rewardedAdWrapperArr);
    }

    @Override
    public void init(boolean isTest) {
        try {
            // String.valueOf never yields null, so the fallback below applies only when this
            // lookup throws and mAppName held no earlier value.
            this.mAppName = String.valueOf(this.mContext.getPackageManager().getApplicationLabel(this.mContext.getApplicationInfo()));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (this.mAppName == null) {
            this.mAppName = "SampleApp";
        }

        // The SDK is initialised with the owner's mActivity as context. Numeric theme and
        // network-type codes are passed as they stand, and multi-process support is off.
        TTAdSdk.init(this.mActivity,
                new TTAdConfig.Builder()
                        .appId(this.mAppAdInfo.mAppID)
                        .useTextureView(false)
                        .appName(this.mAppName)
                        .titleBarTheme(1)
                        .allowShowPageWhenScreenLock(true)
                        .debug(this.mIsTest)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .build());

        // Runs after TTAdSdk.init, so whatever the base class does during init happens with the
        // SDK already set up.
        super.init(isTest);
    }

    @Override
    public int getProxyType() {
        return AdManager.PROXY_TYPE_TOUTIAO;
    }

    @Override
    public boolean needStartActivityToShowAd(int adType, int entranceType) {
        // Every placement here shows inside the owner's activity or the given ViewGroup, so no
        // separate activity is launched.
        return false;
    }

    /**
     * The lifecycle hooks do nothing; wrappers are neither paused nor destroyed from the proxy.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The key is ignored; the SDK app id comes from mAppAdInfo in init.
     */
    @Override
    public void setKey(String key) {
    }

    /**
     * A banner counts as loaded only once its express view has rendered, and it keeps that view
     * between shows.
     */
    private class BannerAdWrapper extends AdWrapper {
        /**
         * A non-null value is the loaded state that isLoaded reports; it is set on render success
         * and cleared on render failure.
         */
        View mBannerView;
        private boolean mIsLoading;
        /**
         * The express ad from the latest successful load; it is kept so destroy can release it.
         */
        private TTNativeExpressAd mTTAd;
        private TTAdNative mTTAdNative;

        public BannerAdWrapper(int entranceType, String adId) {
            super(AdManager.AD_TYPE_BANNER, entranceType, adId);
            // The loader is bound to the activity held at construction, so later changes to
            // mActivity do not reach this wrapper.
            this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(ToutiaoAd.this.mActivity);
        }

        @Override
        public void destroy() {
            // Only the SDK ad is released, and mBannerView is left as it is, so isLoaded keeps its
            // previous answer.
            if (this.mTTAd != null) {
                this.mTTAd.destroy();
            }
        }

        @Override
        public boolean isLoaded() {
            return this.mBannerView != null;
        }

        @Override
        public void loadAd() {
            AdLog.debugIfEnabled(ToutiaoAd.TAG, "BannerAd loadAd entrance " + this.mEntranceType);
            // Requests one express banner with an accepted size of 640 by 100. A successful
            // response replaces mTTAd and starts rendering, and the listener hears about it only
            // after rendering finishes.
            this.mTTAdNative.loadBannerExpressAd(
                    new AdSlot.Builder()
                            .setCodeId(this.mAdId)
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(640.0f, 100.0f)
                            .build(),
                    new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Errors are only logged; mBannerView keeps its prior value and no
                            // retry is made here.
                            AdLog.error(ToutiaoAd.TAG, "BannerAd onError errorCode=" + errorCode + ", message " + message);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                            // A null or empty list is ignored, leaving the wrapper as it was
                            // before this load.
                            if (list != null && list.size() != 0) {
                                BannerAdWrapper.this.mTTAd = list.get(0);
                                BannerAdWrapper.this.mTTAd.setSlideIntervalTime(30000);
                                BannerAdWrapper.this.mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdShow(View view, int type) {
                                        // Uses this.mAdType rather than a constant, so a
                                        // NativeAdWrapper reports AD_TYPE_NATIVE through the same
                                        // code.
                                        AdProxyListener listener = BannerAdWrapper.this.getOwner().mListener;
                                        if (listener != null) {
                                            listener.onAdOpened(BannerAdWrapper.this.mAdType, BannerAdWrapper.this.mEntranceType);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(View view, int type) {

                                    }

                                    @Override
                                    public void onRenderFail(View view, String message, int code) {
                                        AdLog.debugIfEnabled(ToutiaoAd.TAG, "bannerAdLoad onRenderFail" + message);
                                        // A failed render clears the view, so isLoaded turns false
                                        // and show does nothing until a later load renders.
                                        BannerAdWrapper.this.mBannerView = null;
                                        BannerAdWrapper.this.mIsLoading = false;
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        AdLog.debugIfEnabled(ToutiaoAd.TAG, "bannerAdLoad onRenderSuccess");
                                        // The rendered view becomes the loaded state, and
                                        // onAdLoaded fires here instead of on the network
                                        // response.
                                        BannerAdWrapper.this.mBannerView = view;
                                        BannerAdWrapper.this.mIsLoading = false;
                                        AdProxyListener listener = BannerAdWrapper.this.getOwner().mListener;
                                        if (listener != null) {
                                            listener.onAdLoaded(BannerAdWrapper.this.mAdType, BannerAdWrapper.this.mEntranceType);
                                        }
                                    }
                                });
                                AdLog.debugIfEnabled(ToutiaoAd.TAG, "bannerAdLoad toRender");
                                // Starts rendering; the outcome arrives through onRenderSuccess or
                                // onRenderFail above.
                                BannerAdWrapper.this.mTTAd.render();
                            }
                        }
                    });
            this.mIsLoading = true;
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            View view = this.mBannerView;
            // When nothing has rendered, show is a silent no-op.
            if (view != null) {
                // An Android view can have only one parent, so detaching it first lets the same
                // banner move to another container without addView throwing.
                AdUtils.removeFromParent(view);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Wrap-content size, pinned to bottom centre; how these params apply depends on
                // the type of viewGroup.
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // The view stays in mBannerView after showing, so the banner still reports loaded
                // and a later show moves it again.
                viewGroup.addView(this.mBannerView, params);
            }
        }

        @Override
        public boolean canLoadAd() {
            // Always true, so callers never hold back a load for this wrapper.
            return true;
        }

        /**
         * The anonymous listeners reach the outer proxy's mListener through this when each
         * callback runs, so a listener set after the load still gets events.
         */
        final ToutiaoAd getOwner() {
            return ToutiaoAd.this;
        }
    }

    /**
     * Inherits all loading, rendering and showing from BannerAdWrapper.
     */
    private class NativeAdWrapper extends BannerAdWrapper {
        public NativeAdWrapper(int entranceType, String adId) {
            super(entranceType, adId);
            // The type is overwritten after the super constructor, which reports nothing, so every
            // callback afterwards sees AD_TYPE_NATIVE.
            this.mAdType = AdManager.AD_TYPE_NATIVE;
        }
    }

    /**
     * The loaded state is the TTRewardVideoAd object, held from its arrival until the ad closes.
     */
    private class RewardedAdWrapper extends AdWrapper {
        private TTRewardVideoAd mttRewardVideoAd;
        private TTAdNative mTTAdNative;

        /**
         * Nothing is released here; the ad object is dropped only when the ad closes.
         */
        @Override
        public void destroy() {
        }

        public RewardedAdWrapper(int entranceType, String adId) {
            super(AdManager.AD_TYPE_REWARDED, entranceType, adId);
            this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(ToutiaoAd.this.mActivity);
        }

        @Override
        public boolean isLoaded() {
            // True as soon as the ad object arrives in onRewardVideoAdLoad, without waiting for
            // onRewardVideoCached.
            return this.mttRewardVideoAd != null;
        }

        @Override
        public void loadAd() {
            // Requests a rewarded video for this unit id; the user id and orientation code are
            // passed as given.
            this.mTTAdNative.loadRewardVideoAd(
                    new AdSlot.Builder()
                            .setCodeId(this.mAdId)
                            .setSupportDeepLink(true)
                            .setUserID("")
                            .setOrientation(1)
                            .build(),
                    new TTAdNative.RewardVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Load errors are only logged and not reported to the listener; any
                            // earlier ad object remains in place.
                            AdLog.error(ToutiaoAd.TAG, "loadRewardVideoAd onError: " + errorCode + ", " + message);
                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            AdLog.error(ToutiaoAd.TAG, "onRewardVideoAdLoad type " + RewardedAdWrapper.this.mEntranceType + ", orgAdId " + RewardedAdWrapper.this.mOrgAdId);
                            // Replaces any earlier ad object that had not yet been shown.
                            RewardedAdWrapper.this.mttRewardVideoAd = ad;
                            RewardedAdWrapper.this.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdClose() {
                                    AdLog.debugIfEnabled(ToutiaoAd.TAG, "rewardVideoAd close");
                                    // Clearing comes before the reload, so isLoaded is false until
                                    // the new ad arrives. The listener is told about the close
                                    // only after that reload has been requested.
                                    RewardedAdWrapper.this.mttRewardVideoAd = null;
                                    RewardedAdWrapper.this.loadAd();
                                    AdProxyListener listener = RewardedAdWrapper.this.getOwner().mListener;
                                    if (listener != null) {
                                        listener.onAdClosed(AdManager.AD_TYPE_REWARDED, RewardedAdWrapper.this.mEntranceType);
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    AdLog.debugIfEnabled(ToutiaoAd.TAG, "rewardVideoAd onAdShow");
                                    AdProxyListener listener = RewardedAdWrapper.this.getOwner().mListener;
                                    if (listener != null) {
                                        listener.onAdOpened(AdManager.AD_TYPE_REWARDED, RewardedAdWrapper.this.mEntranceType);
                                    }
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    AdLog.debugIfEnabled(ToutiaoAd.TAG, "rewardVideoAd onAdVideoBarClick");
                                }

                                @Override
                                public void onSkippedVideo() {
                                    // Skips are only logged, and no event reaches the listener.
                                    Log.e(ToutiaoAd.TAG, "rewardVideoAd has onSkippedVideo");
                                }

                                @Override
                                public void onVideoComplete() {
                                    AdLog.debugIfEnabled(ToutiaoAd.TAG, "rewardVideoAd complete");
                                }

                                @Override
                                public void onVideoError() {
                                    AdLog.errorIfEnabled(ToutiaoAd.TAG, "rewardVideoAd error");
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    AdLog.errorIfEnabled(ToutiaoAd.TAG, "onRewardVerify type " + RewardedAdWrapper.this.mEntranceType);
                                    AdProxyListener listener = RewardedAdWrapper.this.getOwner().mListener;
                                    if (listener != null && rewardVerify) {
                                        // Reported only when verified. rewardAmount and
                                        // rewardName are not passed on.
                                        listener.onRewarded(AdManager.AD_TYPE_REWARDED, RewardedAdWrapper.this.mEntranceType);
                                    }
                                }
                            });
                            // The interaction listener is attached before onAdLoaded fires, so a
                            // show started from that callback still delivers close and reward
                            // events.
                            AdProxyListener listener = RewardedAdWrapper.this.getOwner().mListener;
                            if (listener != null) {
                                listener.onAdLoaded(AdManager.AD_TYPE_REWARDED, RewardedAdWrapper.this.mEntranceType);
                            }
                        }

                        @Override
                        public void onRewardVideoCached() {
                            // Only logged, since loaded was already reported when the ad object
                            // arrived.
                            AdLog.error(ToutiaoAd.TAG, "loadRewardVideoAd onRewardVideoCached");
                        }
                    });
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // Shows on the owner's mActivity; the activity and viewGroup parameters are not used.
            if (this.mttRewardVideoAd != null && ToutiaoAd.this.mActivity != null) {
                this.mttRewardVideoAd.showRewardVideoAd(ToutiaoAd.this.mActivity);
            } else {
                AdLog.error(ToutiaoAd.TAG, "This Placement is not ready!");
            }
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        final ToutiaoAd getOwner() {
            return ToutiaoAd.this;
        }
    }

    /**
     * Unlike the banner, this wrapper counts as loaded from the moment the express ad object
     * arrives, before rendering ends.
     */
    private class InterstitialAdWrapper extends AdWrapper {
        private TTNativeExpressAd mTTAd;
        private TTAdNative mTTAdNative;

        public InterstitialAdWrapper(int entranceType, String adId) {
            super(AdManager.AD_TYPE_INTERSTITIAL, entranceType, adId);
            this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(ToutiaoAd.this.mActivity);
        }

        private TTAdNative getTTAdNative() {
            return this.mTTAdNative;
        }

        @Override
        public void destroy() {
            // Releases the SDK ad if one is held; the reference stays, so isLoaded does not change
            // here.
            if (this.mTTAd != null) {
                this.mTTAd.destroy();
            }
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd always returns true in this class, so the result reduces to whether mTTAd
            // is set.
            if (!canLoadAd()) {
                return false;
            }
            return this.mTTAd != null;
        }

        @Override
        public void loadAd() {
            // One express interaction ad with an accepted size of 600 by 900.
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(this.mAdId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(600.0f, 900.0f)
                    .build();
            AdLog.debugIfEnabled(ToutiaoAd.TAG, "load Interstitial isTest " + ToutiaoAd.this.mIsTest + ",entranceType" + this.mEntranceType + ", adId " + this.mAdId);
            this.mTTAdNative.loadInteractionExpressAd(
                    slot,
                    new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Failures are only logged; mTTAd keeps its earlier value and the
                            // listener is not told.
                            AdLog.debugIfEnabled(ToutiaoAd.TAG, "loadInteractionAd onError code: " + errorCode + "  message: " + message);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                            if (list != null && list.size() != 0) {
                                // Setting this before render makes isLoaded true right away, until
                                // a dismissal or render failure clears it.
                                InterstitialAdWrapper.this.mTTAd = list.get(0);
                                InterstitialAdWrapper.this.mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        AdLog.debugIfEnabled(ToutiaoAd.TAG, "onInteractionAdLoad onAdClicked");
                                    }

                                    @Override
                                    public void onAdDismiss() {
                                        // Clears first and starts a fresh load before telling the
                                        // listener, so the wrapper is not loaded when onAdClosed
                                        // runs.
                                        InterstitialAdWrapper.this.mTTAd = null;
                                        InterstitialAdWrapper.this.loadAd();
                                        AdProxyListener listener = InterstitialAdWrapper.this.getOwner().mListener;
                                        if (listener != null) {
                                            listener.onAdClosed(AdManager.AD_TYPE_INTERSTITIAL, InterstitialAdWrapper.this.mEntranceType);
                                        }
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        AdLog.debugIfEnabled(ToutiaoAd.TAG, "onInteractionAdLoad onAdShow");
                                        AdProxyListener listener = InterstitialAdWrapper.this.getOwner().mListener;
                                        if (listener != null) {
                                            listener.onAdOpened(AdManager.AD_TYPE_INTERSTITIAL, InterstitialAdWrapper.this.mEntranceType);
                                            InterstitialAdWrapper.this.getOwner().mListener.onRewarded(AdManager.AD_TYPE_INTERSTITIAL, InterstitialAdWrapper.this.mEntranceType);
                                        }
                                    }

                                    @Override
                                    public void onRenderFail(View view, String message, int code) {
                                        AdLog.debugIfEnabled(ToutiaoAd.TAG, "onInteractionAdLoad onRenderFail");
                                        // A render failure drops the ad, so isLoaded turns false
                                        // and show logs that the placement is not ready. No reload
                                        // is started here.
                                        InterstitialAdWrapper.this.mTTAd = null;
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        AdLog.debugIfEnabled(ToutiaoAd.TAG, "onInteractionAdLoad onRenderSuccess");
                                    }
                                });
                                InterstitialAdWrapper.this.mTTAd.render(); // 调用render开始渲染广告
                                AdLog.errorIfEnabled(ToutiaoAd.TAG, "InterstitialAd onAdLoaded entranceType=" + InterstitialAdWrapper.this.mEntranceType + " adID=" + InterstitialAdWrapper.this.mAdId);
                                // onAdLoaded is sent right after render() is called, without
                                // waiting for onRenderSuccess, which only logs.
                                AdProxyListener listener = InterstitialAdWrapper.this.getOwner().mListener;
                                if (listener != null) {
                                    listener.onAdLoaded(AdManager.AD_TYPE_INTERSTITIAL, InterstitialAdWrapper.this.mEntranceType);
                                }
                            }
                        }
                    });
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // Like the rewarded wrapper, this shows on the owner's mActivity and ignores the
            // passed activity and viewGroup.
            if (this.mTTAd != null && ToutiaoAd.this.mActivity != null) {
                this.mTTAd.showInteractionExpressAd(ToutiaoAd.this.mActivity);
            } else {
                AdLog.error(ToutiaoAd.TAG, "This Placement is not ready!");
            }
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        /**
         * Gives the anonymous listeners access to the proxy's current mListener at callback time.
         */
        final ToutiaoAd getOwner() {
            return ToutiaoAd.this;
        }
    }
}
