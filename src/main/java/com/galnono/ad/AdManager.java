/*
 * Runs ad loading and display through one shared instance that passes most work to a channel
 * adapter picked from the stored context. Callers run the static init first, then getInstance,
 * then register ad infos. Registration applies a remote JSON rule: it stores block time and
 * per-type probabilities, weights and priorities in AdPreference, then initializes the proxies.
 * Ads stay disabled until accumulated foreground time passes the block time; onResume and onPause
 * keep that time and arm or cancel a timer that checks the block again. Proxy callbacks arrive
 * through one internal listener and are passed on to every registered listener.
 */
package com.galnono.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import ad.core.AdInvalidClickMonitor;
import ad.core.AdLog;
import ad.core.AdPreference;
import ad.core.AdUtils;

import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;
import com.galnono.analytics.AbsProductBaseAnalytics;
import com.galnono.analytics.AnalyticsManager;
import com.galnono.config.RemoteConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    public static final char CONFIG_PROXY_F = 'F';
    public static final char CONFIG_PROXY_A = 'A';
    public static final char CONFIG_PROXY_U = 'U';

    /**
     * Proxy type codes passed to registerAdInfos and setKey and handed unchanged to the channel
     * adapter.
     */
    public static final int PROXY_TYPE_ADMOB = 0x0;
    public static final int PROXY_TYPE_FACEBOOK = 0x1;
    public static final int PROXY_TYPE_UNITY = 0x2;
    public static final int PROXY_TYPE_HUAWEI = 0x3;
    public static final int PROXY_TYPE_TOUTIAO = 0x4;

    /**
     * Ad type codes. Together with an entrance type, each one keys the per-type values in
     * AdPreference and the adapter's load and show calls.
     */
    public static final int AD_TYPE_REWARDED = 0x0;
    public static final int AD_TYPE_INTERSTITIAL = 0x1;
    public static final int AD_TYPE_NATIVE = 0x2;
    public static final int AD_TYPE_BANNER = 0x3;

    /**
     * Set only by init and read by the constructor and by parseAdProbInfos, so init must run
     * before the first getInstance. The showAd overloads without an activity cast it when it is an
     * Activity and pass null otherwise.
     */
    public static Context mContext = null;

    private List<AdProxyListener> mListeners = new ArrayList<>();
    private static final String TAG = "AdManager";

    /**
     * Stays true until init runs. While true, getRemainBlockTime always returns 0, so the time
     * block never applies.
     */
    private static boolean mIsTest = true;

    /**
     * Set by init, by the monkey check in the constructor, or by forceDisableAd. Nothing in this
     * class sets it back to false, and it stops registration, loading and timer re-arming.
     */
    private static boolean mForceDisableAd = false;
    private static boolean mInited = false;
    private static AdManager instance = null;
    /**
     * Uptime at the last onResume, or 0 while paused. It starts at construction time, so playing
     * time counts from creation even before the first onResume.
     */
    private long mOnResumeTime = SystemClock.uptimeMillis();
    private Timer mCheckTimer;
    private boolean mRegistered = false;
    /**
     * Last rule string fully applied by updateAdRule. A new string equal to it, ignoring case, is
     * skipped by updateAdRule and updateAdProb.
     */
    private String mUpdatedAdRule;
    private boolean mIsAppCollection = false;
    /**
     * Read only to log how long after construction a rule was applied.
     */
    private long mInitTimestamp;

    /**
     * Matches on ad type only; entrance types are not compared, so one entry for a type covers
     * every entrance of that type.
     */
    private boolean isInRemoteConfig(RemoteAdProbConfig cfg, AdInfo adInfo) {
        for (AdProbInfo probInfo : cfg.probInfoList) {
            if (probInfo.mAdType == adInfo.mAdType)
                return true;
        }
        return false;
    }

    /**
     * Pushes the enabled state to the adapter on every call and returns it. Force-disable wins
     * over an expired block.
     */
    private boolean checkBlockTime() {
        if (mForceDisableAd) {
            enableAd(false);
            return false;
        }
        boolean canAd = getRemainBlockTime() <= 0;
        enableAd(canAd);
        return canAd;
    }

    /**
     * The only listener given to the adapter. Most callbacks check instance because onDestroy sets
     * it to null while proxies may still report. Leaving the application also raises that slot's
     * show probability by its stored increment.
     */
    private AdProxyListener mAdProxyListener = new AdProxyListener() {
        @Override
        public void onAdLoaded(int adType, int entranceType) {
            if (instance == null)
                return;
            instance.onAdLoaded(adType,entranceType);
            AdLog.debugIfEnabled(TAG, "admanager onAdLoaded adType " + adType + ", ettype " + entranceType);
        }

        @Override
        public void onAdOpened(int adType, int entranceType) {
            AdInvalidClickMonitor.onAdOpened(adType, entranceType);
        }

        @Override
        public void onAdClosed(int adType,int entranceType) {
            if (instance == null)
                return;
            instance.onAdClosed(adType, entranceType);
            AdInvalidClickMonitor.onAdClosed(adType, entranceType);
        }

        @Override
        public void onRewarded(int adType, int entranceType) {
            if (instance == null)
                return;
            instance.onRewarded(adType,entranceType);
        }

        @Override
        public void onAdLeftApplication(int adType, int entranceType) {
            if (instance == null)
                return;
            instance.onAdLeftApplication(adType,entranceType);
            increaseShowProbability(adType,entranceType);
            AdLog.debugIfEnabled(TAG, "onAdLeftApplication " + adType + ", ettype " + entranceType);
        }
    };

    private AdChannelAdapter mChannelAdapter = null;

    private AdManager() {
        mChannelAdapter = AdChannelAdapter.getChannelAdapter(mContext);
        mChannelAdapter.setAdProxyListener(mAdProxyListener);

        // Ads are turned off while the device is driven by the monkey tester
        if (ActivityManager.isUserAMonkey()) {
            mForceDisableAd = true;
        }
        // When ads are force-disabled, the block check and mInitTimestamp are skipped, so the
        // timestamp stays 0.
        if (mForceDisableAd) return;

        // Enables or disables the adapter right away from the stored block settings and the stored
        // playing time.
        checkBlockTime();

        mInitTimestamp = System.currentTimeMillis();
    }

    /**
     * These defaults stay when no rule entry matches the device country: ad rule "A", no block
     * time and an empty list.
     */
    private class RemoteAdProbConfig {
        String adRule = "A";
        long blockHours = 0;
        long blockMinutes = 0;
        long restoreVersion = 0;
        List<AdProbInfo> probInfoList = null;
    }

    /**
     * Walks the "rule" array in order. Each entry whose country is "*" or equals the device
     * country, ignoring case, overwrites the scalar fields and appends its adprob items. An exact
     * match first clears the items collected so far. Example: [*, US, *] on a US device gives only
     * the US items and fields, and the last "*" is never read. With [*, *] both apply: scalars
     * come from the second and items from both. Any exception, such as a missing "rule" array,
     * returns null.
     */
    private RemoteAdProbConfig parseAdProbInfos(String strRule) {
        if (strRule == null) return null;

        RemoteAdProbConfig ret = new RemoteAdProbConfig();

        try {
            List<AdProbInfo> listRet = new ArrayList<AdProbInfo>();

            String country = AdUtils.getCountryCode(mContext);
            JSONArray array = new JSONObject(strRule).optJSONArray("rule");
            int size = array.length();

            for (int i = 0; i < size; i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) continue;

                String targetCountry = object.optString("country");
                String adRule = object.optString("ad");
                long blockHours = object.optLong("time");
                long blockMinute = object.optLong("minute_time");
                long restoreVersion = object.optLong("restore_version");

                if (country.equalsIgnoreCase(targetCountry) || "*".equals(targetCountry)) {
                    // an exact country rule replaces anything collected from "*" rules
                    boolean exact = country.equalsIgnoreCase(targetCountry);
                    ret.adRule = adRule;
                    ret.blockHours = blockHours;
                    ret.blockMinutes = blockMinute;
                    ret.restoreVersion = restoreVersion;

                    if (exact) {
                        listRet.clear();
                    }

                    JSONArray adProbArray = object.optJSONArray("adprob");
                    if (adProbArray != null && adProbArray.length() > 0) {
                        int adProbSize = adProbArray.length();
                        for (int m = 0; m < adProbSize; m++) {
                            JSONObject jItem = adProbArray.optJSONObject(m);
                            if (jItem == null) continue;

                            int adType = jItem.optInt("adtype");
                            int entranceType = jItem.optInt("ettype");
                            double probinit = jItem.optDouble("probinit");
                            double probinc = jItem.optDouble("probinc");
                            // -1 marks a missing weight; updateAdProbInfos then keeps the stored
                            // weight.
                            double weight = -1;
                            if (jItem.has("weight"))
                                weight = jItem.optDouble("weight");
                            String priority = jItem.optString("priority", null);
                            AdProbInfo item = new AdProbInfo(adType, entranceType, (float)probinit, (float)probinc, (float)weight, priority);
                            listRet.add(item);
                        }
                    }

                    AdLog.debugIfEnabled(TAG, "updateAdRule:" + i + " " + targetCountry + " " + adRule
                            + " " + blockHours + " CountryZipCode=" + country + " " + listRet.size());
                }

                // Stops after the first exact country match, so later "*" entries cannot override
                // it.
                if (country.equalsIgnoreCase(targetCountry)) break;
            }

            ret.probInfoList = listRet;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return ret;
    }

    private boolean isMatchRemoteConfig(RemoteAdProbConfig probConfig, List<ProxyAdInfo> adInfos) {
        // Returns true when there is nothing to check against. Otherwise only the first
        // ProxyAdInfo's ad infos are tested.
        if (probConfig == null || adInfos == null || adInfos.size() == 0) return true;
        for (AdInfo adInfo : adInfos.get(0).mAdInfos) {
            if (isInRemoteConfig(probConfig, adInfo)) return true;
        }
        return false;
    }

    /**
     * This and the three methods below pass each proxy callback to the listeners in the order they
     * were added.
     */
    private void onRewarded(int adType, int entranceType) {
        for (AdProxyListener listener : mListeners) {
            listener.onRewarded(adType, entranceType);
        }
    }

    private void onAdLeftApplication(int adType, int entranceType) {
        for (AdProxyListener listener : mListeners) {
            listener.onAdLeftApplication(adType, entranceType);
        }
    }

    private void onAdClosed(int adType, int entranceType) {
        for (AdProxyListener listener : mListeners) {
            listener.onAdClosed(adType, entranceType);
        }
    }

    private void onAdLoaded(int adType, int entranceType) {
        for (AdProxyListener listener : mListeners) {
            listener.onAdLoaded(adType, entranceType);
        }
    }

    /**
     * Builds the instance on the first call, and again after onDestroy has cleared it, which
     * re-runs the constructor's block check.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean canShow(int adType, int entranceType) {
        return mChannelAdapter.canShow(adType, entranceType);
    }

    public void enableAd(boolean enabled) {
        mChannelAdapter.enableAd(enabled);
    }

    /**
     * Runs once; later calls are ignored even with different flags. The first-launch time is
     * stored only when none has been stored yet.
     */
    public static void init(Context context, boolean test, boolean disable) {
        if (mInited) return;

        mContext = context;
        mIsTest = test;
        mForceDisableAd = disable;
        AdLog.setEnabled(mIsTest);

        AdPreference.init(mContext);
        if (AdPreference.getInstance().getInitTime() == 0) {
            AdPreference.getInstance().setInitTime(System.currentTimeMillis());
        }

        AdUtils.init(mContext);
        AbsProductBaseAnalytics.init(mContext, mIsTest);
        RemoteConfigManager.init(mContext, mIsTest);
        mInited = true;
        AdInvalidClickMonitor.init(mContext);
    }

    public boolean isTest() {
        return mIsTest;
    }

    public void registerAdInfos(int proxyType, AppAdInfo appInfo, List<AdInfo> adInfos, boolean appCollection) {
        // Wraps the single proxy into a one-element list for the list overload.
        registerAdInfos(Arrays.asList(new ProxyAdInfo(proxyType, appInfo, adInfos)), appCollection);
    }

    /**
     * Takes effect once; later calls and force-disabled calls do nothing. Each proxy is registered
     * with the adapter before the remote ad schema is applied, so updateAdRule can initialize
     * proxies that already exist. If the remote string is null, initAdProxies is not called here.
     */
    public void registerAdInfos(List<ProxyAdInfo> proxyAdInfos, boolean appCollection) {
        if (mForceDisableAd) return;
        if (mRegistered) return;

        for (ProxyAdInfo proxyAdInfo : proxyAdInfos) {
            mChannelAdapter.registerAdInfos(proxyAdInfo.mProxyType, proxyAdInfo.mAppAdInfo, proxyAdInfo.mAdInfos, appCollection);
        }

        AdLog.debugIfEnabled(TAG, "register: " + RemoteConfigManager.getInstance().getString(RemoteConfigManager.KEY_AD_SCHEMA));
        String remoteAdProb = RemoteConfigManager.getInstance().getString(RemoteConfigManager.KEY_AD_SCHEMA);

        if (remoteAdProb != null) {
            updateAdRule(remoteAdProb);
        }

        mRegistered = true;
        mIsAppCollection = appCollection;
    }

    // Ads stay blocked until the accumulated playing time reaches the configured block time
    private long getRemainBlockTime() {
        // A positive minute setting replaces the hour setting. Example: 2 hours and 30 minutes
        // give 1,800,000 ms, not 7,200,000. After 1,000,000 ms of play, 800,000 ms remain;
        // negative results become 0.
        long blockMillis = AdPreference.getInstance().getBlockHour() * 60 * 60 * 1000;
        long blockMinuteMillis = AdPreference.getInstance().getBlockMinutes() * 60 * 1000;
        if (blockMinuteMillis > 0)blockMillis = blockMinuteMillis;
        long remainBlock = blockMillis - getPlayingTime();

        if (mIsTest) remainBlock = 0;
        return remainBlock>0?remainBlock:0;
    }

    public void setActivity(Activity activity, int appIdInCollection) {
        mChannelAdapter.setActivity(activity, appIdInCollection);
        AnalyticsManager.getInstance().setActivity(activity);
    }

    public void onResume() {
        AdLog.debugIfEnabled(TAG, "Admanager onResume");
        // Restarts the session clock that getPlayingTime adds to the stored time.
        mOnResumeTime = SystemClock.uptimeMillis();
        mChannelAdapter.onResume();

        startCheckTimer();

        AnalyticsManager.getInstance().onResume();
    }

    public void onPause() {
        // Moves the running session into stored playing time and zeroes the start, so paused time
        // is not counted. The guard stops a second onPause from adding the same session twice.
        if (mOnResumeTime > 0) {
            long now = getPlayingTime();
            AdPreference.getInstance().setPlayingTime(now);
            mOnResumeTime = 0;
        }
        mChannelAdapter.onPause();
        stopCheckTimer();
        AnalyticsManager.getInstance().onPause();
    }

    /**
     * Afterwards the internal listener drops callbacks, and the next getInstance builds a new
     * manager.
     */
    public void onDestroy() {
        mChannelAdapter.onDestroy();
        instance = null;
    }

    /**
     * Stored playing time plus the uptime since the last onResume, while resumed.
     */
    public long getPlayingTime() {
        // Example: stored 50,000 ms and resumed 10,000 ms ago gives 60,000 ms. While paused, only
        // the stored value counts.
        return  AdPreference.getInstance().getPlayingTime() + (mOnResumeTime > 0 ? SystemClock.uptimeMillis() - mOnResumeTime : 0);
    }

    public void loadAd(int adType, int entranceType) {
        // No load is requested while force-disabled or while the adapter reports ads disabled.
        if (!isAdEnabled())return;

        mChannelAdapter.loadAd(adType, entranceType);
    }

    public boolean isRegistered(){
        return mRegistered;
    }

    public void increaseShowProbability(int adType,int entranceType) {
        // Uses the per-slot increment stored from the remote rule or from registerAdProbInfos.
        float increment = AdPreference.getInstance().getIncrement(adType, entranceType);
        increaseShowProbability(adType, entranceType, increment);
    }

    public void increaseShowProbability(int adType,int entranceType,float inc) {
        // Clamps to [0, 1]. Example: current 0.9 plus 0.25 gives 1.0, and a negative increment can
        // lower the value no further than 0.
        float curProb = Math.max(0.0f,Math.min(1.0f,
                AdPreference.getInstance().getCurrent(adType, entranceType) + inc));

        AdPreference.getInstance().setCurrent(adType,entranceType,curProb);
        AdLog.debugIfEnabled(TAG, "inc Prob adType:" + adType + ", et:" + entranceType + ", increase:" + inc + ", new:" + curProb );
    }

    /**
     * Sets the current probability back to the stored initial value for that slot.
     */
    public void restoreInitProbability(int adType,int entranceType) {
        float initProb = AdPreference.getInstance().getInit(adType, entranceType);
        AdPreference.getInstance().setCurrent(adType,entranceType,initProb);
    }

    private void restoreCurProbabilities() {
        AdPreference.getInstance().clearCurrentCounts();
    }

    public void setKey(int proxyType, String key) {
        mChannelAdapter.setKey(proxyType, key);
    }

    public void setNativeAdStyle(int adtype, int entranceType, NativeAdStyle adStyle) {
        // Only native ads take a style; other types are ignored.
        switch (adtype) {
            case AD_TYPE_NATIVE:
                mChannelAdapter.setNativeAdStyle(adtype, entranceType, adStyle);
                break;
            default:
                break;
        }
    }

    /**
     * Shares the lock with startCheckTimer so the two do not interleave on mCheckTimer.
     */
    private synchronized void stopCheckTimer() {
        if (mCheckTimer != null) {
            AdLog.debugIfEnabled(TAG, "stopCheckTimer ");
            mCheckTimer.cancel();
            mCheckTimer = null;
        }
    }

    /**
     * Cancels any earlier timer, then schedules a new one only while blocked. One second is added
     * so the block has passed when it fires: 59,000 ms remaining fires after 60,000 ms. The task
     * runs on the Timer thread and hands timerRunnable to AdUtils.post.
     */
    private synchronized void startCheckTimer() {
        if (mCheckTimer != null) mCheckTimer.cancel();

        long remainBlock = getRemainBlockTime();
        if (remainBlock <= 0) return;

        remainBlock += 1000;
        mCheckTimer = new Timer();
        mCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AdUtils.post(timerRunnable);
            }
        },remainBlock);

        AdLog.debugIfEnabled(TAG, "startCheckTimer " + remainBlock);
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the block again. If ads are still blocked, the timer is armed for the new
            // remainder unless ads were force-disabled in the meantime.
            boolean canAd = checkBlockTime();
            AdLog.debugIfEnabled(TAG, "timer result " + canAd);

            if (!canAd) {
                if (!mForceDisableAd) startCheckTimer();
            }
        }
    };

    /**
     * Tries the weighted pick first. If it is not loaded, a load is requested and the other types
     * with positive weight are tried in array order: the first loaded one is shown and loads are
     * requested for the unloaded ones before it. Returns false when no type was picked or none is
     * loaded.
     */
    public boolean showComposeAd(Activity activity, ViewGroup container, int[] adtypes, int entranceType) {
        int showType = getComposeAdType(adtypes, entranceType);

        if (showType < 0) return false;

        if (isAdLoaded(showType, entranceType)) {
            return showAd(activity, container, showType, entranceType);
        } else {
            loadAd(showType, entranceType);

            // fall back to another weighted type that is already loaded
            for (int type:adtypes) {
                if (type == showType) continue;

                if (AdPreference.getInstance().getWeight(type, entranceType) > 0) {
                    if (isAdLoaded(type, entranceType)) {
                        AdLog.debugIfEnabled(TAG, "showComposeAd alter " + type);
                        return showAd(activity, container, type, entranceType);
                    } else {
                        loadAd(type, entranceType);
                    }
                }
            }
        }

        AdLog.debugIfEnabled(TAG, "showComposedAd not ad ready");
        return false;
    }

    public boolean showComposeAd(ViewGroup container, int[] adtypes, int entranceType) {
        // Uses the stored context as the activity only when it is one; otherwise null is passed.
        return showComposeAd((mContext instanceof Activity) ? (Activity)mContext:null,
                container,adtypes,entranceType);
    }

    public float getCurrentProbability(int adtype, int entranceType) {
        return AdPreference.getInstance().getCurrent(adtype, entranceType);
    }

    public void setCurrentProbability(int adtype, int entranceType, float prob) {
        AdPreference.getInstance().setCurrent(adtype, entranceType, prob);
    }

    // Picks one of the given ad types at random, weighted by each type's stored weight
    public int getComposeAdType(int[] adtypes, int entranceType) {
        // Draws a value from 1 to 100 and adds up weight*100 per type until the sum reaches it.
        // Example: weights 0.3 and 0.7 with value 45 give 30, then 100, so the second type wins.
        // If the weights total 0.8 and the value is 90, it returns -1. The int sum drops each
        // product's fraction.
        Random random = new Random();
        int value = random.nextInt(100) + 1;
        int sum = 0;

        int ret = -1;

        for (int type:adtypes) {
            float weight = AdPreference.getInstance().getWeight(type, entranceType);
            AdLog.debugIfEnabled(TAG, "getComposedAdType type " + type + ", weight " + weight  + ", value " + value);

            sum += weight * 100;
            if (value <= sum) {
                ret = type;
                break;
            }
        }

        AdLog.debugIfEnabled(TAG, "getComposedAdType is " + ret);
        return ret;
    }

    public void updateAdProb(String strAdRule) {
        // Applies only the probability entries. Unlike updateAdRule it skips block time, restore
        // version and proxy init, and it does not record the string, so the same rule can be
        // applied again.
        if (strAdRule == null || strAdRule.equalsIgnoreCase(mUpdatedAdRule)) return;

        RemoteAdProbConfig cfg = parseAdProbInfos(strAdRule);
        if (cfg == null) return;

        updateAdProbInfos(cfg.probInfoList);

        AdLog.debugIfEnabled(TAG, "updateAdProbInfos " + strAdRule);

    }

    public void updateAdRule(String strAdRule) {
        try {
            // The equality check against the last applied rule makes repeated deliveries of the
            // same remote string do nothing.
            if (strAdRule == null || strAdRule.equalsIgnoreCase(mUpdatedAdRule)) return;

            RemoteAdProbConfig cfg = parseAdProbInfos(strAdRule);
            if (cfg == null) return;

            // Block settings are stored before checkBlockTime so a new block takes effect at once
            // and the timer is armed if ads are now blocked.
            AdPreference.getInstance().setBlockHour(cfg.blockHours);
            AdPreference.getInstance().setBlockMinutes(cfg.blockMinutes);

            if (!checkBlockTime()) startCheckTimer();

            updateAdProbInfos(cfg.probInfoList);

            // A changed restore_version clears all current probabilities once, including those
            // just raised by updateAdProbInfos, and stores the new version.
            if (AdPreference.getInstance().getRestoreVersion() != cfg.restoreVersion) {
                AdPreference.getInstance().clearCurrentCounts();
                AdPreference.getInstance().setRestoreVersion(cfg.restoreVersion);
            }

            mChannelAdapter.initAdProxies(cfg.adRule, mIsTest);

            // Recorded only after every step succeeded, so a rule that threw is tried again the
            // next time it is delivered.
            mUpdatedAdRule = strAdRule;

            AdLog.debugIfEnabled(TAG, "updateAdRule " + (System.currentTimeMillis() - mInitTimestamp));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showAd(ViewGroup container, int type, int entranceType) {
        return showAd(container, type, entranceType, false);
    }

    /**
     * Passes the stored context as the activity only when it is one; otherwise null is passed.
     */
    public boolean showAd(ViewGroup container, int type, int entranceType, boolean force) {
        return showAd((mContext instanceof Activity)? (Activity)mContext:null, container, type, entranceType, force);
    }

    public boolean showAd(Activity activity,ViewGroup container, int type, int entranceType) {
        return showAd(activity, container, type, entranceType, false);
    }

    public boolean showAd(Activity activity, ViewGroup container, int type, int entranceType, boolean force) {
        // The adapter decides whether to show; force is passed to it unchanged.
        return mChannelAdapter.showAd(activity, container, type, entranceType, force);
    }

    public boolean isOneAdLoaded(int[] adtypes, int entranceType) {
        for (int type : adtypes) {
            if (isAdLoaded(type, entranceType)) return true;
        }
        return false;
    }

    /**
     * Always false in test mode, where the remaining time is forced to 0.
     */
    public boolean isTimeBlock() {
        return getRemainBlockTime() > 0;
    }

    /**
     * For each entry: init and increment are overwritten when they differ, and current is raised
     * to init but never lowered (0.2 becomes 0.5 when init is 0.5, 0.8 stays). Weight is written
     * only when the rule gave one, and priority only when present and different ignoring case.
     * Marking init prob stops registerAdProbInfos from overwriting these values later.
     */
    private synchronized void updateAdProbInfos(List<AdProbInfo> adProbInfos) {
        if (adProbInfos == null) return ;

        for (AdProbInfo adProbInfo : adProbInfos) {
            float initProb = AdPreference.getInstance().getInit(adProbInfo.mAdType, adProbInfo.mEntranceType);
            if (initProb != adProbInfo.mProbInit)
                AdPreference.getInstance().setInit(adProbInfo.mAdType,adProbInfo.mEntranceType,adProbInfo.mProbInit);

            float probInc = AdPreference.getInstance().getIncrement(adProbInfo.mAdType,adProbInfo.mEntranceType);
            if (probInc != adProbInfo.mProbInc)
                AdPreference.getInstance().setIncrement(adProbInfo.mAdType,adProbInfo.mEntranceType,adProbInfo.mProbInc);

            float current = AdPreference.getInstance().getCurrent(adProbInfo.mAdType,adProbInfo.mEntranceType);
            if (current < adProbInfo.mProbInit)
                AdPreference.getInstance().setCurrent(adProbInfo.mAdType,adProbInfo.mEntranceType,adProbInfo.mProbInit);

            float weight = AdPreference.getInstance().getWeight(adProbInfo.mAdType, adProbInfo.mEntranceType);
            if (adProbInfo.mWeight >= 0.0f && adProbInfo.mWeight != weight)
                AdPreference.getInstance().setWeight(adProbInfo.mAdType,adProbInfo.mEntranceType,adProbInfo.mWeight);

            String priority = AdPreference.getInstance().getPriority(adProbInfo.mAdType, adProbInfo.mEntranceType);
            if (adProbInfo.mPriority != null && !adProbInfo.mPriority.equalsIgnoreCase(priority)) {
                AdPreference.getInstance().setPriority(adProbInfo.mAdType, adProbInfo.mEntranceType, adProbInfo.mPriority);
            }
        }

        if (!AdPreference.getInstance().isInitProb()) {
            AdPreference.getInstance().markInitProb();
        }
    }

    /**
     * App-supplied default init and increment values, applied only while no probabilities have
     * been stored yet. Current and weight are left untouched.
     */
    public synchronized void registerAdProbInfos(List<AdProbInfo> adProbInfos) {
        if (mForceDisableAd) return;
        if (adProbInfos == null) return;

        try {
            if (!AdPreference.getInstance().isInitProb()) {
                for (AdProbInfo prob :adProbInfos) {
                    AdPreference.getInstance().setInit(prob.mAdType, prob.mEntranceType, prob.mProbInit);
                    AdPreference.getInstance().setIncrement(prob.mAdType, prob.mEntranceType, prob.mProbInc);
                }
                AdPreference.getInstance().markInitProb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAdProxyListener(AdProxyListener listener) {
        // Null is ignored; the same listener added twice is called twice.
        if (listener != null) mListeners.add(listener);
    }

    public void removeAdProxyListener(AdProxyListener listener) {
        if (listener != null) mListeners.remove(listener);
    }

    public boolean isAdEnabled() {
        // Force-disable overrides whatever the adapter reports.
        if (mForceDisableAd) return false;

        return mChannelAdapter.isAdEnabled();
    }

    public boolean isAdLoaded(int adType, int entranceType) {
        // Reports nothing loaded while the invalid-click monitor has ads banned, whatever the
        // adapter holds.
        if (AdInvalidClickMonitor.isAdBanned()) return false;
        return mChannelAdapter.isAdLoaded(adType, entranceType);
    }

    public void forceDisableAd() {
        // The flag is static, so the disable lasts for the process and survives onDestroy and a
        // new instance.
        mForceDisableAd = true;
        enableAd(false);
    }

    public boolean isAdInited() {
        return mChannelAdapter.isInited();
    }

    public boolean isAppCollection() {
        return mIsAppCollection;
    }
}
