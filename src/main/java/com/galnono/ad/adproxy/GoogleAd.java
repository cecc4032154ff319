/*
 * Adapts the Google Mobile Ads SDK to the AdProxy contract. For each entrance type, the add
 * methods turn a list of ad unit ids into an array of wrappers, one per filtered id, and store it
 * in the inherited per-format map. Interstitial, rewarded and rewarded-interstitial wrappers hand
 * loading and showing to static AdUnitProcessor subclasses obtained by ad id, then pass their
 * events on to the proxy's mListener, filtered by entrance. Banner, native and app-open wrappers
 * drive the SDK objects themselves. Every load path first checks the static sInited flag, which
 * only the completion callback of MobileAds.initialize in init sets, so loads issued before
 * initialization completes do nothing.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.nativeAd.NativeAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;
import com.galnono.analytics.AnalyticsManager;
import com.galnono.config.RemoteConfigManager;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import ad.core.AdLog;
import ad.core.AdPreference;
import ad.core.AdUtils;


import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The inner wrapper classes read mListener, mEnableAd and mContext of this instance through
 * getOuterAd or GoogleAd.this. Events from any wrapper are therefore reported with this proxy as
 * their source.
 */
public class GoogleAd extends AdProxy {
	
	/**
	 * Returned by getName as this proxy's display name.
	 */
	private static final String NAME = "Admob";
	static final String TAG = "GoogleAd";
	/**
	 * Static, so it is shared by every GoogleAd instance and by the static processor classes. Only
	 * the initialization callback in init sets it, and nothing here resets it to false.
	 */
	private static boolean sInited = false;
	
	/**
	 * When mIsTest is set, each add method overwrites every filtered id with the constant of this
	 * group for its format, so all wrappers of that format share one unit id. mOrgAdId still
	 * records the configured id for logging.
	 */
	private static String AD_ID_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
	private static String AD_ID_INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/1033173712";
	private static String AD_ID_NATIVE_TEST = "ca-app-pub-3940256099942544/2247696110";
	private static String AD_ID_OPEN_TEST = "ca-app-pub-3940256099942544/9257395921";
	private static String AD_ID_REWARDED_TEST = "ca-app-pub-3940256099942544/5224354917";
	private static String AD_ID_REWARDED_INTER_TEST = "ca-app-pub-3940256099942544/5354046379";

    /**
     * Interstitial and rewarded wrappers set this when their ad opens and clear it when it closes.
     * Banner, native, app-open and rewarded-interstitial wrappers never touch it.
     */
    private AdWrapper mShowingAdWrapper = null;
    /**
     * Used for MobileAds.initialize, for every SDK load request and for building banner and native
     * views, so it is held for the proxy's whole lifetime.
     */
    private Context mContext;

    public GoogleAd(Context context) {
        super();
        mContext = context;
    }

    @Override
    public int getProxyType() {
        // Fixed type code that identifies this proxy to its callers.
        return 0;
    }

    @Override
    protected void addInterstitialAd(int type, String adId[]) {
        // Only ids kept by filterAdIds get a wrapper; the test override below then applies to that
        // filtered copy, not to the caller's array.
        String[] ids = filterAdIds(adId);
        if (mIsTest) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = AD_ID_INTERSTITIAL_TEST;
            }
        }

        // Calling this again for the same type replaces the array stored under that type in
        // mInterstitialMap.
        InterstitialAdWrapper[] wrappers = new InterstitialAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wrappers[i] = new InterstitialAdWrapper(type, ids[i]);
            // Position i of the filtered array is paired with position i of the raw input, so the
            // recorded original id is the raw entry at that same index.
            wrappers[i].mOrgAdId = adId[i];
        }
        mInterstitialMap.put(type, wrappers);
    }

    @Override
    protected void addBannerAd(int type, String adId[]) {
        // Same pattern as the interstitial case: filter, optionally force the test id, then build
        // one BannerAdWrapper per id. Each of these constructs its own AdView at once.
        String[] ids = filterAdIds(adId);
        if (mIsTest) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = AD_ID_BANNER_TEST;
            }
        }
        BannerAdWrapper[] wrappers = new BannerAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wrappers[i] = new BannerAdWrapper(type, ids[i]);
            wrappers[i].mOrgAdId = adId[i];
        }
        // A second call for the same type replaces the stored banner array for that type.
        mBannerMap.put(type, wrappers);
    }

    @Override
    protected void addNativeAd(int type, String adId[], AdInfo info) {
        // The AdInfo is handed to every wrapper unchanged. Each wrapper reads reload and style
        // settings from it only when it is a NativeAdInfo.
        String[] ids = filterAdIds(adId);
        if (mIsTest) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = AD_ID_NATIVE_TEST;
            }
        }

        NativeAdWrapper[] wrappers = new NativeAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each NativeAdWrapper builds its own AdLoader in its constructor, so adding several
            // ids creates several independent loaders.
            wrappers[i] = new NativeAdWrapper(type, ids[i], info);
            wrappers[i].mOrgAdId = adId[i];
        }
        mNativeMap.put(type, wrappers);
    }

    @Override
    void addOpenAd(int type, String[] adId) {
        // App-open wrappers hold their AppOpenAd themselves and share no processor, so each id
        // here gets fully separate loading state.
        String[] ids = filterAdIds(adId);
        if (mIsTest) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = AD_ID_OPEN_TEST;
            }
        }
        OpenAdWrapper[] wrappers = new OpenAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wrappers[i] = new OpenAdWrapper(type, ids[i]);
            wrappers[i].mOrgAdId = adId[i];
        }
        mOpenMap.put(type, wrappers);
    }

    @Override
    void addRewardedInterAd(int type, String[] adId) {
        // Rewarded-interstitial wrappers get their processor by ad id. In test mode all of them
        // ask for the same id.
        String[] ids = filterAdIds(adId);
        if (mIsTest) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = AD_ID_REWARDED_INTER_TEST;
            }
        }

        RewardedInterAdWrapper[] wrappers = new RewardedInterAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wrappers[i] = new RewardedInterAdWrapper(type, ids[i]);
            wrappers[i].mOrgAdId = adId[i];
        }
        mRewardedInterMap.put(type, wrappers);
    }

    @Override
    protected void addRewardedAd(int type, String[] adId) {
        // Rewarded wrappers also get their processor by ad id, and in test mode every one of them
        // uses AD_ID_REWARDED_TEST.
        String[] ids = filterAdIds(adId);
        if (mIsTest) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = AD_ID_REWARDED_TEST;
            }
        }

        RewardedAdWrapper[] wrappers = new RewardedAdWrapper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            wrappers[i] = new RewardedAdWrapper(type, ids[i]);
            wrappers[i].mOrgAdId = adId[i];
        }
        mRewardedMap.put(type, wrappers);
    }

	@Override
	public boolean needStartActivityToShowAd(int adType, int entranceType) {
		return false;
	}

	@Override
	public void init(boolean isTest) {
		// Initialization is asynchronous: sInited and the superclass init run only in the
		// completion callback, so any loadAd issued before then returns without sending a request.
		MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLog.errorIfEnabled(TAG, "onInitializationCompletes");
                sInited = true;
				// The qualified super call from inside the anonymous listener reaches AdProxy.init
				// on this instance. isTest is captured by the listener, so it must stay
				// effectively final.
				GoogleAd.super.init(isTest);
			}
		});
		
		// The SDK serves test ads to devices whose ids are in this list, whatever unit ids are
		// requested.
		List<String> testList = Arrays.asList("B4D8B1D8A3AED68FBDE3B56B453B4F1A",
                "04C63C0F97683CA30E57C0CFCEFEDF1E", "C2328AC92FAAC83E07C968C3084EAB24",
                "5F7FB6BC312791992C16903AD7EF8733", "B1644C5DEFFC2FB5E4970821BACCEE25",
                "136E4F11C6CBFFBA012BCBA392E1F2FD");
		// The configuration is applied right after initialize is called, without waiting for its
		// completion callback.
		RequestConfiguration configuration =
			    new RequestConfiguration.Builder().setTestDeviceIds(testList).build();
		MobileAds.setRequestConfiguration(configuration);
	}

	@Override
	public void setKey(String key) {
		
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void onDestroy() {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {
	}

    /**
     * Binds one entrance to a RewardedInterAdUnitProcessor obtained by ad id and turns processor
     * events into mListener calls. Open, close, click, impression, failure and reward events carry
     * the entrance given to show and are dropped unless it equals this wrapper's entrance. Load
     * events carry no entrance, so every wrapper registered on the processor reports them.
     */
    private class RewardedInterAdWrapper extends AdWrapper {
        private RewardedInterAdUnitProcessor mAdUnitProcessor;

        public RewardedInterAdWrapper(int entranceType, String adID) {
            // Type code 5 is also the code this format's processor passes to its own superclass.
            super(5, entranceType, adID);

            // The static factory goes through getAdUnitProcessor with the ad id, and the listener
            // below is added to whatever processor it returns.
            mAdUnitProcessor = RewardedInterAdUnitProcessor
                    .getRewardedInterAdUnitProcessor(GoogleAd.this.mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    // Logs the constructor's entranceType and adID together with mOrgAdId, so
                    // test-mode loads still show the configured id.
                    AdLog.errorIfEnabled(TAG, "RewardedInteAd onAdLoaded entranceType=" + entranceType
                            + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdLoaded(ad, mAdType, mEntranceType);
                }

                @Override
                public void onAdImpression(int adType, int entranceType) {
                    try {
                        // The processor reports the entrance stored by its show call. For example,
                        // if show ran with entrance 4, a wrapper whose mEntranceType is 2 returns
                        // here and only the entrance-4 wrapper tells mListener.
                        if (entranceType != mEntranceType)
                            return;
                        AdLog.errorIfEnabled(TAG, "RewardedInter onAdImpression");
                        GoogleAd ad = getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdImpression(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "RewardedInter onAdOpened orgAdId " + mEntranceType
                                + ", orgAdId " + mOrgAdId);
                        GoogleAd ad = getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdOpened(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "RewardedInter onAdClosed");
                        // When mEnableAd is set, the next ad is requested before mListener hears
                        // of the close. Any exception from the reload or the listener is caught
                        // and printed, so the processor's loop still reaches its other listeners.
                        if (getOuterAd().mEnableAd)
                            loadAd();
                        GoogleAd ad = getOuterAd();
                        ad.mListener.onAdClosed(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "RewardedInteAd onLeftApplication" + mEntranceType);
                        GoogleAd ad = getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdLeftApplication(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int adType, int entranceType) {
                    // No try block here, so an exception thrown by mListener propagates back into
                    // the processor's listener loop.
                    if (entranceType != mEntranceType)
                        return;
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdShowFailed(ad, mAdType, mEntranceType);
                }

                @Override
                public void onRewarded(int adType, int entranceType) {
                    // Reward events come from the OnUserEarnedRewardListener that the processor
                    // attaches in show.
                    if (entranceType != mEntranceType)
                        return;
                    AdLog.errorIfEnabled(TAG, "RewardedInteAd onRewarded " + mEntranceType);
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onRewarded(ad, mAdType, mEntranceType);
                }
            });
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show RewardedInterAd");
            // The processor calls show on its held ad directly and records this entrance for the
            // later callbacks, so isLoaded must be true before this runs.
            mAdUnitProcessor.show(activity, parent, mEntranceType);
        }

        @Override
        public void loadAd() {
            // The processor ignores the call if initialization has not completed, a request is
            // already in flight or the id is empty. The debug line below is logged in every case.
            mAdUnitProcessor.loadAd();
            AdLog.debugIfEnabled(TAG, "load rewaredInterAd isTest " + mIsTest + ",entranceType" + mEntranceType
                    + ", adId " + mAdId);
        }

        @Override
        public boolean canLoadAd() {
            // Always true, so isLoaded comes down to whether the processor holds an ad.
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void destroy() {}

        /**
         * Gives the anonymous listener a named way to reach the enclosing proxy.
         */
        final GoogleAd getOuterAd() {
            return GoogleAd.this;
        }
    }

    /**
     * Holds at most one RewardedInterstitialAd for an ad unit and passes its SDK callbacks on to
     * every registered AdProcessorListener. mShowingEntrance holds the entrance that called show
     * through the full-screen callbacks. It goes back to 0 when the ad is dismissed or fails to
     * show, or when a load fails.
     */
    static class RewardedInterAdUnitProcessor extends AdUnitProcessor {

        /**
         * Null until a load succeeds; it is cleared again on dismissal, show failure or load
         * failure.
         */
        private RewardedInterstitialAd mRewardedInterAd;
        /**
         * True from the load call until either load callback runs.
         */
        private boolean mIsLoading;
        /**
         * Zero when no show is in progress; otherwise the entrance passed to show.
         */
        private int mShowingEntrance;

        /**
         * Private, so instances are made only by the creator in the factory below.
         */
        private RewardedInterAdUnitProcessor(Context context, String adId) {
            super(context, adId, 5);
            AdLog.errorIfEnabled(TAG, "RewardedInterAdUnitProcessor create adId " + adId);
        }

        public static RewardedInterAdUnitProcessor getRewardedInterAdUnitProcessor(
                final Context context, final String adID) {
            // The base getAdUnitProcessor receives the id and a creator, and the creator builds a
            // processor for the captured adID. The cast is needed because the base method returns
            // the general type.
            return (RewardedInterAdUnitProcessor) getAdUnitProcessor(adID,
                    new AdUnitProcessorCreator() {
                        @Override
                        public AdUnitProcessor create(String adId) {
                            return new RewardedInterAdUnitProcessor(context, adID);
                        }
                    });
        }

        @Override
        public void loadAd() {
            // The loading flag keeps a second request from starting while one is in flight. No
            // isLoaded check is made, so a new request issued while an ad is held replaces that ad
            // when it arrives.
            if (sInited && !mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedInterstitialAd.load(mContext, mAdID, adRequest,
                        new RewardedInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedInterstitialAd rewardedInterAd) {
                                // The flag is cleared before listeners run, so a listener that
                                // calls loadAd can start another request.
                                mIsLoading = false;
                                mRewardedInterAd = rewardedInterAd;

                                // The full-screen callback is attached before listeners are told
                                // of the load, so a listener that shows the ad at once still gets
                                // every event routed.
                                mRewardedInterAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                // A click is reported as leaving the application,
                                                // tagged with the entrance that is showing.
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onLeftApplication(mAdType,
                                                            mShowingEntrance);
                                                }
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Listeners run while the ad and entrance are still
                                                // set, so each sees the entrance that was shown. A
                                                // wrapper listener may call loadAd here, and because
                                                // mIsLoading is false that starts a new request.
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdClosed(mAdType, mShowingEntrance);
                                                }

                                                // Dropping the ad makes isLoaded false; the zero
                                                // entrance marks that no show is in progress.
                                                mRewardedInterAd = null;
                                                mShowingEntrance = 0;
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(
                                                    AdError adError) {
                                                AdLog.errorIfEnabled(TAG,
                                                        "RewardedInterAdUnitProcessor onAdFailedToShowFullScreenContent "
                                                                + adError);
                                                for (AdProcessorListener listener : mListeners) {
                                                    // Failure listeners are told first and then the ad
                                                    // is dropped, so a failed ad is never shown again.
                                                    listener.onAdShowFailed(mAdType,
                                                            mShowingEntrance);
                                                }
                                                mRewardedInterAd = null;
                                                mShowingEntrance = 0;
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdImpression(mAdType,
                                                            mShowingEntrance);
                                                }
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdOpened(mAdType, mShowingEntrance);
                                                }
                                            }
                                        });

                                // Every listener on this processor hears the load, whichever
                                // entrance it belongs to.
                                for (AdProcessorListener listener : mListeners) {
                                    listener.onAdLoaded(mAdType);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // No retry is scheduled here; a new request happens only when some
                                // caller runs loadAd again.
                                mIsLoading = false;
                                mRewardedInterAd = null;
                                mShowingEntrance = 0;
                            }
                        });
            }
        }

        @Override
        public boolean isLoaded() {
            // True from a successful load until the ad is dismissed or fails to show.
            return mRewardedInterAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void destroy() {}

        @Override
        public void show(Activity activity, ViewGroup parent, int entrance) {
            // The entrance must be stored before show, because the SDK callbacks read
            // mShowingEntrance to tag their events. With entrance 3, for example, onAdOpened
            // reaches listeners as (5, 3).
            mShowingEntrance = entrance;
            // Throws if no ad is held, so callers check isLoaded first.
            mRewardedInterAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    for (AdProcessorListener listener : mListeners) {
                        // The reward is tagged with the entrance stored at show time.
                        listener.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }
    }
	
	/**
	 * Owns its own AdView at standard banner size, created in the constructor, and sends SDK
	 * banner events straight to mListener under type 3. mIsLoaded follows the latest request: it
	 * is cleared at each loadAd and set in onAdLoaded, and a failed load leaves it false.
	 */
	private class BannerAdWrapper extends AdWrapper {
        /**
         * Created in the constructor and reused for every load; the same view is moved between
         * parents by show.
         */
        AdView mAdView;
        boolean mIsLoaded = false;

        public BannerAdWrapper(int type, String adId) {
            super(3, type, adId);
            // Built with the proxy's context, so the view is not tied to the activity it is later
            // shown in.
            mAdView = new AdView(GoogleAd.this.mContext);
            // Size and unit id are set here, before any loadAd runs.
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adId);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    AdLog.errorIfEnabled(TAG, "BannerAd onAdClicked");
                    // A click is reported as leaving the application, under type 3 and this
                    // wrapper's entrance.
                    GoogleAd ad = BannerAdWrapper.this.getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdLeftApplication(ad, 3, mEntranceType);
                }

                @Override
                public void onAdClosed() {
                    AdLog.errorIfEnabled(TAG, "BannerAd onAdClosed");
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    GoogleAd ad = BannerAdWrapper.this.getOuterAd();
                    // Passes the close straight to mListener under type 3 and this wrapper's
                    // entrance.
                    ad.mListener.onAdClosed(ad, 3, mEntranceType);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // Code to be executed when an ad request fails.
                    AdLog.debugIfEnabled(TAG, "BannerAd onAdFailedToLoad errorCode=" + errorCode);
                }

                @Override
                public void onAdImpression() {
                    // Impressions go to mListener under type 3 and this wrapper's entrance.
                    GoogleAd ad = BannerAdWrapper.this.getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdImpression(ad, 3, mEntranceType);
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    mIsLoaded = true;
                    AdLog.errorIfEnabled(TAG, "BannerAd onAdLoaded, orgAdId " + mOrgAdId);
                    GoogleAd ad = BannerAdWrapper.this.getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdLoaded(ad, 3, mEntranceType);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    AdLog.debugIfEnabled(TAG, "BannerAd onAdOpened orgAdId " + mOrgAdId);
                    GoogleAd ad = BannerAdWrapper.this.getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdOpened(ad, 3, mEntranceType);
                }
            });
        }

        @Override
        public void destroy() {
            // Releases the SDK view; the wrapper should not be loaded or shown after this.
            mAdView.destroy();
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            // Clears the parent of earlier content, detaches the AdView from wherever it was
            // attached, then adds it at wrap-content size. Show does not check isLoaded, so a view
            // still waiting for its ad is attached as well.
            if (mAdView != null) {
                try {
                    // A failure to clear the parent is printed, and the banner is still added.
                    parent.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdLog.errorIfEnabled(TAG, "banner show");
                AdUtils.removeFromParent(mAdView);
                // FrameLayout parameters carry the gravity, which places the banner bottom-centred
                // when the parent is a FrameLayout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                parent.addView(mAdView, params);
            }
        }

        @Override
        public void loadAd() {
            // Cleared first, so isLoaded is false even when the guard below stops the request.
            mIsLoaded = false;
            // The request is skipped if initialization has not completed, the view is still
            // loading or the id is empty.
            if (sInited && !mAdView.isLoading() && !TextUtils.isEmpty(mAdId)) {
                AdLog.debugIfEnabled(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);
                // The two remote flags act separately: a zero Ad_UnStat_Admob_Banner turns on the
                // load event log, and a nonzero Ad_UnBlock_Admob_Banner lets the request go out.
                // With both at 0 the event is logged, no request is made and mIsLoaded stays
                // false.
                if (RemoteConfigManager.getInstance().getLong("Ad_UnStat_Admob_Banner") == 0) {
                    Bundle bundle = new Bundle();
                    // Joins the AdPreference init and increment values for type 3 and this
                    // entrance with an underscore. Values 2 and 5, for example, give "2_5".
                    bundle.putString("prob_init_inc", AdPreference.getInstance().getInit(3, mEntranceType) + "_"
                            + AdPreference.getInstance().getIncrement(3, mEntranceType));
                    bundle.putString("ad_id", mAdId);
                    // Records the ad rule currently held by AdManager, so each load event carries
                    // the config it ran under.
                    bundle.putString("ad_config", AdManager.getInstance().getUpdatedAdRule());
                    bundle.putBoolean("test", mIsTest);
                    AnalyticsManager.getInstance().logEvent("admob_banner_load", bundle);
                    AdLog.errorIfEnabled(TAG, "log event " + "admob_banner_load " + ", bundle " + bundle.toString());
                }

                if (RemoteConfigManager.getInstance().getLong("Ad_UnBlock_Admob_Banner") != 0) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                } else {
                    AdLog.errorIfEnabled(TAG, "BannerAd blocked");
                }
            }
        }

        @Override
        public boolean canLoadAd() {
            // Always true, so isLoaded reduces to mIsLoaded.
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) {
                return false;
            }
            return mIsLoaded;
        }

        final GoogleAd getOuterAd() {
            return GoogleAd.this;
        }
    }

    /**
     * Binds one entrance to an InterstitialAdUnitProcessor obtained by ad id. Events are filtered
     * by entrance the same way as in the rewarded wrappers. This wrapper also records itself in
     * mShowingAdWrapper while open, reports each impression as a reward too, and releases its
     * processor in destroy.
     */
    private class InterstitialAdWrapper extends AdWrapper {
        private InterstitialAdUnitProcessor mAdUnitProcessor;

        public InterstitialAdWrapper(int entranceType, String adID) {
            // Type code 1 is the same code the interstitial processor passes to its superclass.
            super(1, entranceType, adID);

            // The listener added below lives as long as the processor's listener list; destroy
            // removes the processor from the shared lookup.
            mAdUnitProcessor = InterstitialAdUnitProcessor.getInterstitialAdUnitProcessor(GoogleAd.this.mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    // Load events are not filtered by entrance; any exception from mListener is
                    // caught so the processor's loop carries on.
                    try {
                        AdLog.errorIfEnabled(TAG, "InterstitialAd onAdLoaded entranceType=" + entranceType
                                + " adID=" + adID + ", orgAdId" + mOrgAdId);
                        GoogleAd ad = (GoogleAd) getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdLoaded(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdImpression(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "InterstitialAd onAdImpression " + entranceType);
                        GoogleAd ad = (GoogleAd) getOuterAd();
                        if (ad.mListener != null) {
                            ad.mListener
                                    .onAdImpression(ad, mAdType, mEntranceType);
                            // After the impression, mListener is also told of a reward for the
                            // same type and entrance, because interstitial rewards come only from
                            // here.
                            ad.mListener.onRewarded(ad, mAdType, mEntranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        // Set after the entrance check, so only the wrapper whose entrance is
                        // showing records itself.
                        GoogleAd.this.mShowingAdWrapper = InterstitialAdWrapper.this;

                        AdLog.errorIfEnabled(TAG, "InterstitialAd onAdOpened orgAdId " + mOrgAdId
                                + ", entranceType " + entranceType);
                        GoogleAd ad = (GoogleAd) getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdOpened(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdClosed(int adType, int entranceType) {
                    try {
                        // Cleared before the entrance check, so a close for any entrance on this
                        // processor clears it.
                        GoogleAd.this.mShowingAdWrapper = null;
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "InterstitialAd onAdClosed");
                        // Reloads only while ads are enabled. Because the processor has already
                        // cleared mIsLoading, this request is not blocked.
                        if (getOuterAd().mEnableAd)
                            loadAd();
                        GoogleAd ad = (GoogleAd) getOuterAd();
                        ad.mListener.onAdClosed(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "InterstitialAd onLeftApplication orgAdId " + mOrgAdId
                                + ", entranceType " + entranceType);
                        GoogleAd ad = (GoogleAd) getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdLeftApplication(ad, mAdType,
                                    mEntranceType);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdShowFailed(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    // No try block here, so an exception thrown by mListener propagates to the
                    // processor.
                    GoogleAd ad = (GoogleAd) getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdShowFailed(ad, mAdType, mEntranceType);
                }

                @Override
                public void onRewarded(int adType, int entranceType) {}
            });
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show interstitial");
            // The processor calls show on its held InterstitialAd without a null check, so callers
            // must see isLoaded true first.
            mAdUnitProcessor.show(activity, parent, mEntranceType);
        }

        @Override
        public void loadAd() {
            // The processor skips the request before initialization, while one is in flight or
            // when the id is empty.
            mAdUnitProcessor.loadAd();
            AdLog.debugIfEnabled(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType
                    + ", adId " + mAdId);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean canShow() {
            // Needs both the base rule and an idle processor. The processor refuses while
            // mShowingEntrance is non-zero, that is, between show and dismissal or show failure.
            return super.canShow() && mAdUnitProcessor.canShow();
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void destroy() {
            // After destroy the processor is removed from the lookup, so a later request for the
            // same id goes through the creator again.
            mAdUnitProcessor.destroy();
            AdUnitProcessor.removeAdUnitProcessor(mAdUnitProcessor);
        }

        final GoogleAd getOuterAd() {
            return GoogleAd.this;
        }
    }

    /**
     * Holds at most one InterstitialAd per processor and passes its full-screen callbacks on to
     * every listener. The entrance from show is stored so each event can be routed back to the
     * wrapper that showed it.
     */
    static class InterstitialAdUnitProcessor extends AdUnitProcessor {

        /**
         * Null until a load succeeds; cleared again on dismissal, show failure or load failure.
         */
        private InterstitialAd mInterstitialAd;
        /**
         * Blocks overlapping requests until a load callback clears it.
         */
        private boolean mIsLoading;
        /**
         * Zero means idle; otherwise it holds the entrance that is currently showing, and canShow
         * reads it.
         */
        private int mShowingEntrance;

        /**
         * Private, so instances come only from the factory's creator.
         */
        private InterstitialAdUnitProcessor(Context context, String adId) {
            super(context, adId, 1);
            AdLog.errorIfEnabled(TAG, "InterstitialAdUnitProcessor create adId " + adId);
        }

        public static InterstitialAdUnitProcessor getInterstitialAdUnitProcessor(
                final Context context, final String adID) {
            // The creator builds a processor for the captured adID when getAdUnitProcessor needs
            // one; the cast narrows the base return type.
            return (InterstitialAdUnitProcessor) getAdUnitProcessor(adID,
                    new AdUnitProcessorCreator() {
                        @Override
                        public AdUnitProcessor create(String adId) {
                            return new InterstitialAdUnitProcessor(context, adID);
                        }
                    });
        }

        @Override
        public void loadAd() {
            // The guard needs completed initialization, no request in flight and a non-empty id.
            // An ad already held is replaced if a new request succeeds.
            if (sInited && !mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(mContext, mAdID, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Cleared before listeners run, so a listener may start the next request
                        // at once.
                        mIsLoading = false;
                        mInterstitialAd = interstitialAd;
                        // The callback is attached before listeners hear of the load, so an ad
                        // shown from a listener still reports its events.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                AdLog.errorIfEnabled(TAG, "InterstitialAdUnitProcessor onAdClicked ");
                                for (AdProcessorListener listener : mListeners) {
                                    // A click reaches every listener as onLeftApplication with the
                                    // showing entrance.
                                    listener.onLeftApplication(mAdType, mShowingEntrance);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The listener loop is wrapped so the ad and entrance are always
                                // cleared below, even if a listener throws.
                                try {
                                    for (AdProcessorListener listener : mListeners) {
                                        listener.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Clearing both makes isLoaded false and canShow true again.
                                mInterstitialAd = null;
                                mShowingEntrance = 0;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AdLog.errorIfEnabled(TAG,
                                        "InterstitialAdUnitProcessor onAdFailedToShowFullScreenContent "
                                                + adError);
                                // Unlike the dismissal path, an exception from a listener here
                                // skips the clearing lines below.
                                for (AdProcessorListener listener : mListeners) {
                                    listener.onAdShowFailed(mAdType, mShowingEntrance);
                                }
                                mInterstitialAd = null;
                                mShowingEntrance = 0;
                            }

                            @Override
                            public void onAdImpression() {
                                for (AdProcessorListener listener : mListeners) {
                                    listener.onAdImpression(mAdType, mShowingEntrance);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                for (AdProcessorListener listener : mListeners) {
                                    listener.onAdOpened(mAdType, mShowingEntrance);
                                }
                            }
                        });

                        // Every listener hears the load without an entrance, so each wrapper on
                        // this processor may report it.
                        for (AdProcessorListener listener : mListeners) {
                            listener.onAdLoaded(mAdType);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // State goes back to empty; no retry is scheduled here.
                        mIsLoading = false;
                        mInterstitialAd = null;
                        mShowingEntrance = 0;
                        AdLog.errorIfEnabled(TAG,
                                "InterstitialAdUnitProcessor onAdFailedToLoad " + loadAdError);
                    }
                });
            }
        }

        @Override
        public void show(Activity activity, ViewGroup parent, int entrance) {
            // Stored before show so the callbacks tag their events with this entrance; canShow
            // returns false from here on until dismissal or failure.
            mShowingEntrance = entrance;
            mInterstitialAd.show(activity);
        }

        public boolean canShow() {
            // After show(activity, parent, 3), for example, this returns false until dismissal or
            // show failure puts the value back to 0.
            return mShowingEntrance == 0;
        }

        @Override
        public boolean isLoaded() {
            // True from a successful load until dismissal or show failure.
            return mInterstitialAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        /**
         * Does nothing; the held ad, if any, stays in place.
         */
        @Override
        public void destroy() {}

    }

    /**
     * Loads and shows an AppOpenAd directly, without a processor, and reports every event to
     * mListener under type 4. The load timestamp supports a staleness check in isLoaded, and
     * mIsShowingAd turns away a second show while one is on screen.
     */
    private class OpenAdWrapper extends AdWrapper {
        /**
         * Replaced by each successful load; cleared on dismissal or show failure.
         */
        private AppOpenAd mOpenAd;
        /**
         * True from the SDK's showed callback until dismissal or show failure.
         */
        private boolean mIsShowingAd;
        /**
         * Set to the request time in loadAd, then reset to the arrival time when the ad loads;
         * zero until the first load.
         */
        private long mLoadTimestamp;
        /**
         * Built once and reused by every loadAd, so results of all requests land in the same
         * callback.
         */
        private AppOpenAd.AppOpenAdLoadCallback mLoadCallback;

        public OpenAdWrapper(int entranceType, String adID) {
            super(4, entranceType, adID);
            mLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    AdLog.errorIfEnabled(TAG, "OpenAd onAdLoaded entranceType=" + entranceType
                            + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    // mLoadTimestamp still holds the request time here, so this logs how long the
                    // load took.
                    AdLog.errorIfEnabled(TAG, "OpenAd load time " + (System.currentTimeMillis() - mLoadTimestamp));
                    // A later success replaces any ad held from an earlier load.
                    mOpenAd = appOpenAd;
                    // Resets the timestamp to the arrival time, so the staleness window in
                    // isLoaded starts from the load.
                    mLoadTimestamp = System.currentTimeMillis();
                    // The listener is told once the ad is held, so it may show it at once.
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdLoaded(ad, 4, mEntranceType);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, "OpenAd onAppOpenAdFailedToLoad errorCode="
                            + loadAdError.toString() + " entranceType="
                            + entranceType + " adID=" + adID);
                }
            };
        }

        @Override
        public void destroy() {}

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show openAd");
            // The flag is set only once the SDK reports the ad as showing.
            if (mIsShowingAd) {
                Log.e("ad", "openAd is Showing");
                return;
            }
            // A new callback is built for each show, so it always refers to this wrapper's
            // entrance.
            FullScreenContentCallback fullScreenContentCallback =
                 new FullScreenContentCallback() {
                     @Override
                     public void onAdDismissedFullScreenContent() {
                         // Drops the ad, notifies mListener, starts the next load, and only then
                         // clears the showing flag.
                         mOpenAd = null;
                         GoogleAd ad = getOuterAd();
                         ad.mListener.onAdClosed(ad, 4, mEntranceType);
                         loadAd();
                         mIsShowingAd = false;
                     }

                     @Override
                     public void onAdFailedToShowFullScreenContent(AdError adError) {
                         GoogleAd ad = getOuterAd();
                         // mListener is told of the failure before the ad is dropped, so it must
                         // not try to show it again.
                         ad.mListener.onAdShowFailed(ad, 4, mEntranceType);
                         mOpenAd = null;
                         mIsShowingAd = false;
                     }

                     @Override
                     public void onAdShowedFullScreenContent() {
                         // The flag is set before mListener hears of the open, so a show called
                         // from the listener is turned away.
                         mIsShowingAd = true;
                         GoogleAd ad = getOuterAd();
                         ad.mListener.onAdOpened(ad, 4, mEntranceType);
                     }

                     @Override
                     public void onAdClicked() {
                         GoogleAd ad = getOuterAd();
                         ad.mListener.onAdLeftApplication(ad, 4, mEntranceType);
                     }

                    @Override
                    public void onAdImpression() {
                        GoogleAd ad = getOuterAd();
                        ad.mListener.onAdImpression(ad, 4, mEntranceType);
                    }
                };

            // Attached before show so no full-screen event is missed.
            mOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Needs a held ad, so callers check isLoaded first, which also refuses ads older than
            // the window.
            mOpenAd.show(mActivity);
        }

        @Override
        public void loadAd() {
            // There is no in-flight check, so each call sends a new request through the shared
            // callback.
            if (!sInited || TextUtils.isEmpty(mAdId))
                return;
            AdRequest request = new AdRequest.Builder().build();
            // Requests the portrait form through the proxy's context.
            AppOpenAd.load(GoogleAd.this.mContext, mAdId, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    mLoadCallback);
            AdLog.debugIfEnabled(TAG, "load OpenAd isTest " + mIsTest + ",entranceType" + mEntranceType
                    + ", adId " + mAdId);
            // Recorded after the request is sent; onAdLoaded uses it to measure load time before
            // resetting it.
            mLoadTimestamp = System.currentTimeMillis();
        }

        @Override
        public boolean canLoadAd() {
            // Always true, so isLoaded depends only on age and whether an ad is held.
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            // The limit is 3600e3 * 4 = 14,400,000 ms. mLoadTimestamp starts at 0, so before any
            // load the difference is the current epoch time and the method returns false. An ad
            // held for 3 h 59 min still counts as loaded.
            long loadTime = System.currentTimeMillis() - mLoadTimestamp;

            // a loaded open ad is treated as stale after 4 hours
            if (loadTime >= 3600e3 * 4) {
                Log.e(TAG, "OpenAd timeout");
                return false;
            }

            return mOpenAd != null;
        }

        final GoogleAd getOuterAd() {
            return GoogleAd.this;
        }
    }

    /**
     * Binds one entrance to a RewardedAdUnitProcessor obtained by ad id and passes
     * entrance-filtered events on to mListener. While its ad is open it records itself in
     * mShowingAdWrapper. Loads happen only while mEnableAd is set.
     */
    private class RewardedAdWrapper extends AdWrapper {
        private RewardedAdUnitProcessor mAdUnitProcessor;

        public RewardedAdWrapper(int entranceType, String adID) {
            // Type code 0 is the same code the rewarded processor passes to its superclass.
            super(0, entranceType, adID);

            mAdUnitProcessor = RewardedAdUnitProcessor.getRewardedAdUnitProcessor(GoogleAd.this.mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    // Load events carry no entrance, so every wrapper on this processor logs and
                    // reports them.
                    AdLog.errorIfEnabled(TAG, "RewardedAd onAdLoaded entranceType=" + entranceType
                            + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdLoaded(ad, mAdType, mEntranceType);
                }

                @Override
                public void onAdImpression(int adType, int entranceType) {
                    // No try block here, so an exception thrown by mListener propagates to the
                    // processor's loop.
                    if (entranceType != mEntranceType)
                        return;
                    AdLog.errorIfEnabled(TAG, "Rewarded onAdImpression");
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdImpression(ad, mAdType, mEntranceType);
                }

                @Override
                public void onAdOpened(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "Rewarded onAdOpened " + mEntranceType + ", orgAdId "
                                + mOrgAdId);

                        // Set after the entrance check, so only the wrapper whose entrance is
                        // showing is recorded.
                        GoogleAd.this.mShowingAdWrapper = RewardedAdWrapper.this;

                        GoogleAd ad = getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener.onAdOpened(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        // Cleared only for the matching entrance, unlike the interstitial wrapper,
                        // which clears it before checking.
                        getOuterAd().mShowingAdWrapper = null;

                        AdLog.errorIfEnabled(TAG, "Rewarded onAdClosed " + mEntranceType);
                        // loadAd checks mEnableAd again itself, so disabling ads stops the reload
                        // either way.
                        if (getOuterAd().mEnableAd)
                            loadAd();
                        GoogleAd ad = getOuterAd();
                        ad.mListener.onAdClosed(ad, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {
                    try {
                        if (entranceType != mEntranceType)
                            return;

                        AdLog.errorIfEnabled(TAG, "Rewarded onLeftApplication type " + mEntranceType);
                        GoogleAd ad = getOuterAd();
                        if (ad.mListener != null)
                            ad.mListener
                                    .onAdLeftApplication(ad, mAdType, mEntranceType);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed(int adType, int entranceType) {
                    if (entranceType != mEntranceType)
                        return;
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onAdShowFailed(ad, mAdType, mEntranceType);
                }

                @Override
                public void onRewarded(int adType, int entranceType) {
                    // Rewards arrive from the OnUserEarnedRewardListener attached by the processor
                    // in show.
                    if (entranceType != mEntranceType)
                        return;
                    AdLog.errorIfEnabled(TAG, "Rewarded onRewarded type " + mEntranceType);
                    GoogleAd ad = getOuterAd();
                    if (ad.mListener != null)
                        ad.mListener.onRewarded(ad, mAdType, mEntranceType);
                }
            });
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show reward");
            // The processor calls show on its held RewardedAd directly, so isLoaded must be true
            // first.
            mAdUnitProcessor.show(activity, parent, mEntranceType);
        }

        @Override
        public void loadAd() {
            // Returns early while ads are disabled, so no request reaches the processor.
            if (!GoogleAd.this.mEnableAd)
                return;

            // The processor adds its own guards: completed initialization, no request in flight
            // and a non-empty id.
            mAdUnitProcessor.loadAd();
            AdLog.debugIfEnabled(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean canShow() {
            if (!super.canShow())
                return false;

            // Refuses while the processor has a show in progress, that is, while mShowingEntrance
            // is non-zero.
            return mAdUnitProcessor.canShow();
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            // True while the processor holds an undismissed ad.
            return mAdUnitProcessor.isLoaded();
        }

        /**
         * Does nothing; the processor stays in place with this wrapper's listener still attached.
         */
        @Override
        public void destroy() {}

        final GoogleAd getOuterAd() {
            return GoogleAd.this;
        }
    }

    /**
     * Holds at most one RewardedAd for an ad unit and passes its SDK callbacks, plus the reward
     * callback from show, on to every listener. The entrance from show is kept until the ad is
     * dismissed or fails, or a load fails.
     */
    static class RewardedAdUnitProcessor extends AdUnitProcessor {

        /**
         * Null until a load succeeds; cleared on dismissal, show failure or load failure.
         */
        private RewardedAd mRewardedAd;
        /**
         * True from the request until either load callback runs.
         */
        private boolean mIsLoading;
        /**
         * Zero when idle; otherwise the entrance passed to show. canShow reads it.
         */
        private int mShowingEntrance;

        /**
         * Private, so instances come only from the factory's creator.
         */
        private RewardedAdUnitProcessor(Context context, String adId) {
            super(context, adId, 0);
            AdLog.errorIfEnabled(TAG, "RewardedAdUnitProcessor create adId " + adId);
        }

        public static RewardedAdUnitProcessor getRewardedAdUnitProcessor(final Context context,
                final String adID) {
            // The creator builds a processor for the captured adID; the cast narrows the base
            // return type.
            return (RewardedAdUnitProcessor) getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String adId) {
                    return new RewardedAdUnitProcessor(context, adID);
                }
            });
        }

        @Override
        public void loadAd() {
            // A request goes out only after initialization, while none is in flight and with a
            // non-empty id. An ad already held is replaced if it succeeds.
            if (sInited && !mIsLoading && !TextUtils.isEmpty(mAdID)) {
                mIsLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(mContext, mAdID,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(final RewardedAd rewardedAd) {
                                // Cleared before listeners run, so one may request the next ad
                                // immediately.
                                mIsLoading = false;
                                mRewardedAd = rewardedAd;

                                // Attached before listeners hear of the load, so an immediate show
                                // reports every event.
                                mRewardedAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onLeftApplication(mAdType,
                                                            mShowingEntrance);
                                                }
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Listeners see the shown entrance before it is
                                                // reset. A wrapper reloading here starts a new
                                                // request, because mIsLoading is already false.
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdClosed(mAdType, mShowingEntrance);
                                                }

                                                // After this, isLoaded is false and canShow is true
                                                // again.
                                                mRewardedAd = null;
                                                mShowingEntrance = 0;
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(
                                                    AdError adError) {
                                                AdLog.errorIfEnabled(TAG,
                                                        "RewardedAdUnitProcessor onAdFailedToShowFullScreenContent "
                                                                + adError);
                                                // Listeners hear of the failure first; the ad is
                                                // then dropped so it is not shown again.
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdShowFailed(mAdType,
                                                            mShowingEntrance);
                                                }
                                                mRewardedAd = null;
                                                mShowingEntrance = 0;
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdImpression(mAdType,
                                                            mShowingEntrance);
                                                }
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                for (AdProcessorListener listener : mListeners) {
                                                    listener.onAdOpened(mAdType, mShowingEntrance);
                                                }
                                            }
                                        });

                                // Every listener hears the load without an entrance.
                                for (AdProcessorListener listener : mListeners) {
                                    listener.onAdLoaded(mAdType);
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Returns to the empty state; the next request waits for another
                                // loadAd call.
                                mIsLoading = false;
                                mRewardedAd = null;
                                mShowingEntrance = 0;
                                AdLog.errorIfEnabled(TAG,
                                        "RewardedAdUnitProcessor onAdFailedToLoad " + loadAdError);
                            }
                        });
            }
        }

        @Override
        public boolean isLoaded() {
            return mRewardedAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void destroy() {}

        @Override
        public void show(Activity activity, ViewGroup parent, int entrance) {
            // Stored before show so the callbacks and the reward carry this entrance.
            mShowingEntrance = entrance;
            // Throws if no ad is held, so callers check isLoaded first.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    for (AdProcessorListener listener : mListeners) {
                        // The reward is tagged with the entrance stored at show time.
                        listener.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }

        public boolean canShow() {
            // False from show until dismissal or show failure; for example, after show(..., 2) it
            // stays false until the ad closes.
            return mShowingEntrance == 0;
        }
    }

    /**
     * Owns an AdLoader built once in the constructor. Each load that returns a NativeAd replaces
     * the held ad and inflates a fresh layout holding a TemplateView. If the AdInfo asked for
     * scheduled reload, show arms a one-shot timer that reloads while the layout stays on screen.
     * mScheduleLoading marks such a reload until onAdLoaded or onAdFailedToLoad ends it.
     */
    private class NativeAdWrapper extends AdWrapper {
        NativeAd mUnifiedNativeAd;
        AdLoader mAdLoader;
        /**
         * Cleared at every loadAd and set only when a NativeAd is delivered.
         */
        boolean mIsLoaded = false;
        /**
         * Replaced with a new inflated layout for every delivered ad.
         */
        FrameLayout mAdLayout;
        TemplateView mTemplateView;
        /**
         * Taken from NativeAdInfo; when true, each show arms a timed reload.
         */
        boolean mScheduleReload;
        /**
         * True from a timer-driven reload until that load succeeds or fails; it keeps canShow true
         * meanwhile.
         */
        boolean mScheduleLoading;
        NativeAdStyle mNativeAdStyle;
        /**
         * Replaced on each show that schedules a reload and cancelled in destroy.
         */
        Timer mTimer;

        public NativeAdWrapper(int type, String adId, AdInfo adInfo) {
            super(2, type, adId);

            // For any other AdInfo, mScheduleReload stays false and mNativeAdStyle stays null, so
            // the fallback template style applies.
            if (adInfo instanceof NativeAdInfo) {
                NativeAdInfo nativeAdInfo = (NativeAdInfo) adInfo;
                mScheduleReload = nativeAdInfo.mScheduleReload;
                mNativeAdStyle = nativeAdInfo.mAdStyle;
            }

            // Uses mAdId, which super has just set from the constructor argument.
            mAdLoader = new AdLoader.Builder(GoogleAd.this.mContext, mAdId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The previous ad is destroyed before it is replaced, so at most one
                            // NativeAd is held.
                            if (mUnifiedNativeAd != null) {
                                mUnifiedNativeAd.destroy();
                            }
                            mUnifiedNativeAd = nativeAd;

                            // A new layout is built for each ad. One already attached to a parent
                            // stays there until show swaps it, and until then isShown reports on
                            // the new, unattached layout.
                            mAdLayout = (FrameLayout) LayoutInflater.from(getOuterAd().mContext)
                                    .inflate(e2.b_2.ad_google_native_layout, null);
                            mTemplateView = mAdLayout.findViewById(e2.a_2.my_template);
                            // The style is applied before the ad is bound to the template.
                            mTemplateView.setStyles(getNativeTemplateStyle());
                            mTemplateView.setNativeAd(nativeAd);
                            mIsLoaded = true;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdLog.errorIfEnabled(TAG, "native onAdClosed");
                            GoogleAd ad = getOuterAd();
                            if (ad.mListener != null)
                                ad.mListener.onAdClosed(ad, 2, mEntranceType);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            AdLog.errorIfEnabled(TAG, "native onAdFailedToLoad");
                            // Ends any timer-driven reload. mIsLoaded keeps the false value loadAd
                            // set.
                            mScheduleLoading = false;
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            GoogleAd ad = getOuterAd();
                            // A click is reported as leaving the application under type 2.
                            if (ad.mListener != null)
                                ad.mListener.onAdLeftApplication(ad, 2, mEntranceType);
                            AdLog.errorIfEnabled(TAG, "native onAdClicked");
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            AdLog.errorIfEnabled(TAG, "native onAdOpened orgAdId " + mOrgAdId);
                            GoogleAd ad = getOuterAd();
                            if (ad.mListener != null)
                                ad.mListener.onAdOpened(ad, 2, mEntranceType);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            AdLog.errorIfEnabled(TAG, "native onAdLoaded orgAdId " + mOrgAdId);
                            GoogleAd ad = getOuterAd();
                            if (ad.mListener != null)
                                ad.mListener.onAdLoaded(ad, 2, mEntranceType);
                            // Ends a timer-driven reload, as a failed load does. Until then,
                            // canShow() stays true for this wrapper.
                            mScheduleLoading = false;
                        }
                    }).build();
        }

        /**
         * Builds the template style from mNativeAdStyle when one is set and from fixed values
         * otherwise. It is called on each delivered ad and on each style change.
         */
        private g2.a_2 getNativeTemplateStyle() {
            g2.a_2 styles;
            if (mNativeAdStyle != null) {
                styles = new g2.a_2.a_3().e(mNativeAdStyle.mainBackground)
                        .f(mNativeAdStyle.primaryTextSize).g(mNativeAdStyle.primaryTextColor)
                        .h(mNativeAdStyle.secondaryTextSize)
                        .i(mNativeAdStyle.secondaryTextColor).c(mNativeAdStyle.buttonTextSize)
                        .d(mNativeAdStyle.buttonTextColor).b(mNativeAdStyle.buttonBackgroundDrawable)
                        .a();
            } else {
                styles = new g2.a_2.a_3().f(12).h(9).c(9).a();
            }
            return styles;
        }

        @Override
        public void loadAd() {
            // Cleared first, so isLoaded stays false for the whole request and whenever the guard
            // below skips it.
            mIsLoaded = false;
            // The request goes only after initialization has completed and while the loader is
            // idle.
            if (sInited && !mAdLoader.isLoading()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdLoader.loadAd(adRequest);
                AdLog.debugIfEnabled(TAG, "load native isTest " + mIsTest + ", adId " + mAdId);
            }
        }

        @Override
        public void destroy() {
            // Cancelling the timer stops a pending reload before the held ad is destroyed.
            if (mTimer != null)
                mTimer.cancel();
            if (mUnifiedNativeAd != null)
                mUnifiedNativeAd.destroy();
        }

        /**
         * Reads the current mAdLayout; a layout inflated after the last show has no parent, so
         * this returns false for it.
         */
        private boolean isShown() {
            return mAdLayout != null && mAdLayout.getParent() != null
                    && mAdLayout.getVisibility() == View.VISIBLE;
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            // Nothing is shown until the first ad has been delivered and its layout built.
            if (mAdLayout != null) {
                try {
                    // A failure to clear the parent is printed, and the layout is still attached.
                    parent.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AdUtils.removeFromParent(mAdLayout);
                    parent.addView(mAdLayout);
                    // Only wrappers whose NativeAdInfo asked for scheduled reload arm the timer.
                    if (mScheduleReload) {
                        try {
                            // Cancelling any earlier timer keeps at most one reload pending for
                            // this wrapper.
                            if (mTimer != null)
                                mTimer.cancel();

                            mTimer = new Timer();

                            // A one-shot delay whose value is in seconds, scaled to milliseconds;
                            // for example, 30 gives 30,000 ms. The task hands over from the Timer's
                            // thread to the UI thread. It reloads only if the layout is still
                            // attached and visible and no request is in flight.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // View state is read and loadAd runs on the UI thread of the
                                    // activity passed to show.
                                    activity.runOnUiThread(() -> {
                                        if (isShown() && !mAdLoader.isLoading()) {
                                            // Set before loadAd so canShow stays true while the
                                            // reload is in flight.
                                            mScheduleLoading = true;
                                            loadAd();
                                        }
                                    });
                                }
                            }, AdPreference.getInstance().getNativeAdTimeout() * 1000);

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void setNativeAdStyle(NativeAdStyle adStyle) {
            // The new style is used by every later ad, and is also applied at once to the template
            // that already exists.
            mNativeAdStyle = adStyle;
            if (mTemplateView != null)
                mTemplateView.setStyles(getNativeTemplateStyle());

        }

        @Override
        public boolean isLoaded() {
            // Reflects only the last delivered ad; canLoadAd is not consulted here.
            return mIsLoaded;
        }

        @Override
        public boolean canShow() {
            // A timer-driven reload keeps the wrapper showable. For example, if super.canShow() is
            // false while mScheduleLoading is true, this still returns true.
            return super.canShow() || mScheduleLoading;
        }

        final GoogleAd getOuterAd() {
            return GoogleAd.this;
        }
    }

	
}
