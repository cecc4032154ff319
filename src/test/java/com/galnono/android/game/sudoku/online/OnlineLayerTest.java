/*
 * Exercises the ad, remote-config and analytics code the app starts under Robolectric. The tests
 * cover SudokuAd's rewarded video at entrance 1002, AdManager's handling of a JSON ad rule,
 * remote-config defaults delivered to a listener, and an analytics event written to the log.
 * Callbacks are posted to the main looper, so the tests call idle() before asserting on them. The
 * SudokuAd singleton is destroyed after every test so later tests reach it without this one's
 * activity and listener.
 */
package com.galnono.android.game.sudoku.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import ad.core.AdPreference;

import com.galnono.ad.AbsProductBaseAd;
import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.AppAdInfo;
import com.galnono.ad.ProxyAdInfo;
import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.android.game.sudoku.AppState;
import com.galnono.config.RemoteConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The online layer as the app starts it (MainApplication.initApp): ads with their rewards, the ad
 * rule, remote config and analytics, on the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineLayerTest {
    /**
     * Rebuilt before every test; Robolectric's setup() takes it through create, start and resume.
     */
    private Activity activity;

    @Before
    public void initApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.appContext = app;
        AbsProductBaseAd.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void destroyAds() {
        SudokuAd.getInstance().onDestroy();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, where the ad and config callbacks
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs each callback as its event word followed by ad type and entrance type, so tests compare
     * plain strings such as "loaded 0 1002".
     */
    private static AdProxyListener recorder(List<String> events) {
        return new AdProxyListener() {
            public void onAdLoaded(int adType, int entranceType) {
                events.add("loaded " + adType + " " + entranceType);
            }

            public void onAdOpened(int adType, int entranceType) {
                events.add("opened " + adType + " " + entranceType);
            }

            public void onAdClosed(int adType, int entranceType) {
                events.add("closed " + adType + " " + entranceType);
            }

            public void onRewarded(int adType, int entranceType) {
                events.add("rewarded " + adType + " " + entranceType);
            }

            public void onAdLeftApplication(int adType, int entranceType) {
                events.add("left " + adType + " " + entranceType);
            }
        };
    }

    @Test
    public void rewardedVideoAtSlot1002PaysOutAfterTheShowReturns() {
        List<String> events = new ArrayList<>();
        SudokuAd ads = SudokuAd.getInstance();
        ads.setActivity(activity);
        ads.addAdProxyListener(recorder(events));
        // Idling lets the initialisation and first load finish. The rewarded video, ad type 0 at
        // entrance 1002, must report loaded before it is shown.
        idle();
        assertTrue(ads.isAdInited());
        assertTrue(events.contains("loaded 0 1002"));

        events.clear();
        // showAd returns true at once but delivers nothing synchronously. Only after the looper
        // runs do the reward and then the close arrive, and subList allows further events after
        // them.
        assertTrue(ads.showAd(0, 1002));
        assertEquals(Collections.emptyList(), events);
        idle();
        assertEquals(Arrays.asList("rewarded 0 1002", "closed 0 1002"), events.subList(0, 2));
    }

    @Test
    public void adRuleSetsProbabilitiesWeightsAndBlockTimeAndABrokenRuleLeavesAdsOff() {
        AdManager ads = AdManager.getInstance();
        ads.setActivity(activity, 1);
        // The default ad_schema3 value is cut-off JSON, so registering the proxies must leave the
        // manager uninitialised.
        RemoteConfigManager.getInstance().setDefaults(Collections.singletonMap("ad_schema3", "{\"rule\":[{\"country\":\"*\""));
        AdInfo info = new AdInfo(0, 1003, true);
        info.setUnitIds(new String[]{"unit"});
        List<AdInfo> infos = Collections.singletonList(info);
        // Two proxy types share one ad info for ad type 0 at entrance 1003 with a single unit id.
        ads.registerAdInfos(Arrays.asList(new ProxyAdInfo(AbsProductBaseAd.PROXY_TYPE_UNITY, new AppAdInfo("app"), infos),
                new ProxyAdInfo(AbsProductBaseAd.PROXY_TYPE_TOUTIAO, new AppAdInfo("app"), infos)), false);
        assertFalse(ads.isAdInited());

        // A rule whose country is * applies everywhere. Its probinit, probinc and weight are
        // stored in AdPreference for ad type 0 at entrance 1003, and its time becomes the block
        // time.
        ads.updateAdRule("{\"rule\":[{\"country\":\"*\",\"time\":3,\"adprob\":"
                + "[{\"adtype\":0,\"ettype\":1003,\"probinit\":0.2,\"probinc\":0.1,\"weight\":0.7}]}]}");
        assertTrue(ads.isAdInited());
        AdPreference prefs = AdPreference.getInstance();
        assertEquals(0.2f, prefs.getInit(0, 1003), 0);
        assertEquals(0.1f, prefs.getIncrement(0, 1003), 0);
        assertEquals(0.7f, prefs.getWeight(0, 1003), 0);
        assertEquals(3, prefs.getBlockHour());
        // Right after the rule arrives with a block time of 3, the manager is blocked. isAdEnabled
        // is therefore false even though isAdInited is true.
        assertTrue(ads.isTimeBlock());
        assertFalse(ads.isAdEnabled());
        ads.onPause();
    }

    @Test
    public void remoteConfigDefaultsFromTheXmlReachAListener() {
        SudokuAd.getInstance().setActivity(activity);
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        Map<String, Object> heard = new HashMap<>();
        // The listener asks for a long value, so the default arrives boxed as a Long. It must
        // equal 3L, since an Integer 3 would not be equal in the map assertion.
        config.addOnConfigListener("Sudoku_Error_Allow_Times", RemoteConfigManager.VALUE_TYPE_LONG,
                (key, valueType, value, success) -> heard.put(key, value));
        // fetch() answers through the looper, so idle() has to run before the map is read.
        config.fetch();
        idle();
        assertEquals(3L, heard.get("Sudoku_Error_Allow_Times"));
    }

    @Test
    public void analyticsEventReachesTheProxy() {
        SudokuAnalytics.getInstance().logEvent("Click_Daily", null);
        // The event is checked only through Robolectric's captured log for the analytics tag,
        // whose messages must mention the event name.
        assertTrue(ShadowLog.getLogsForTag("StatService").stream().anyMatch(item -> item.msg.contains("Click_Daily")));
    }
}
