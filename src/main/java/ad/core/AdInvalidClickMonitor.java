/*
 * Watches how long the app stays in the background after an ad of type 0 or 1 opens, and turns
 * short trips into a persisted invalid-click count that can trigger a timed ad ban. onAdOpened
 * arms the check, the lifecycle listener registered by init records when the app leaves the
 * foreground and measures the gap when it returns, and onAdClosed disarms it. AdPreference holds
 * the count, thresholds and ban timestamp, so AdPreference.init must run before any of these
 * paths.
 */
package ad.core;

import android.app.Application;
import android.content.Context;

import com.galnono.ad.AdManager;
import com.galnono.analytics.AnalyticsManager;

public class AdInvalidClickMonitor {
    /**
     * Set by onAdOpened and cleared only by onAdClosed; while true, every move to the background
     * is timed.
     */
    private static boolean adOpen;
    /**
     * Wall-clock time the app went to the background with an ad open; 0 means no gap is being
     * measured.
     */
    private static long backTime;
    private static AppLifecycleMonitor monitor;

    static void triggerBan() {
        banAd();
    }

    private static void banAd() {
        AdLog.errorIfEnabled("AdInvalidClickMonitor", "banAd");
        // isAdBanned later compares this stored timestamp against the ban length.
        AdPreference.getInstance().setAdBanTimestamp(System.currentTimeMillis());
        AdManager.getInstance().enableAd(false);
        AnalyticsManager.getInstance().logEvent(AnalyticsManager.EVENT_AD_BANNED, null);
    }

    public static boolean isAdBanned() {
        long ts = AdPreference.getInstance().getAdBanTimestamp();
        // Zero or negative means no ban has been recorded.
        if (ts <= 0) {
            return false;
        }
        // The ban lasts getAdBanTime milliseconds from the stored timestamp, 43200000 (12 hours)
        // by default; a ban set at T ends once the clock passes T plus that length, and then the
        // timestamp is cleared and enableAd(true) is called.
        if (System.currentTimeMillis() > AdPreference.getInstance().getAdBanTime() + ts) {
            AdPreference.getInstance().setAdBanTimestamp(0L);
            AdManager.getInstance().enableAd(true);
            AdLog.errorIfEnabled("AdInvalidClickMonitor", "banAd reset");
            return false;
        }
        // Still inside the window, so enableAd(false) is repeated on every check.
        AdManager.getInstance().enableAd(false);
        return true;
    }

    public static void onAdOpened(int type, int site) {
        AdLog.errorIfEnabled("AdInvalidClickMonitor", "onAdOpened " + type);
        if (type == 0 || type == 1) {
            adOpen = true;
        }
    }

    /**
     * Only an Application context registers the listener; any other context leaves the monitor
     * inactive.
     */
    public static void init(Context c) {
        if (c instanceof Application) {
            monitor = new AppLifecycleMonitor();
            monitor.register((Application) c, new AppLifecycleMonitor.AppStateListener() {
                public void onForeground() {
                    if (AdInvalidClickMonitor.backTime > 0) {
                        AdLog.errorIfEnabled("AdInvalidClickMonitor", "Application  is onFront");
                        long newBackTime = System.currentTimeMillis() - AdInvalidClickMonitor.backTime;
                        AdLog.errorIfEnabled("AdInvalidClickMonitor", "back time " + newBackTime);
                        // Returning sooner than getInvalidClickTime (1500 ms by default) counts as
                        // an invalid click. With threshold 3 and a stored count of 1, a return
                        // after 800 ms stores 2, while a return after 3000 ms lowers it to 0.
                        if (AdPreference.getInstance().getInvalidClickTime() > newBackTime) {
                            long count = AdPreference.getInstance().getInvalidClickCount() + 1;
                            if (count >= AdPreference.getInstance().getInvalidClickThreshold()) {
                                AdInvalidClickMonitor.triggerBan();
                                // The count restarts at zero after each ban.
                                count = 0;
                            } else {
                                AdLog.errorIfEnabled("AdInvalidClickMonitor", "increase " + count);
                            }
                            AdPreference.getInstance().setInvalidClickCount(count);
                        } else {
                            long count = AdPreference.getInstance().getInvalidClickCount();
                            // Slow returns only decrement while the count is positive, so it never
                            // goes below zero.
                            if (count > 0) {
                                count--;
                                AdPreference.getInstance().setInvalidClickCount(count);
                                AdLog.errorIfEnabled("AdInvalidClickMonitor", "decrease " + count);
                            }
                        }
                    }
                    // Cleared on every return so that each background trip is measured once.
                    AdInvalidClickMonitor.backTime = 0;
                }

                public void onBackground() {
                    if (AdInvalidClickMonitor.adOpen) {
                        AdLog.errorIfEnabled("AdInvalidClickMonitor", "Application  is onBack");
                        AdInvalidClickMonitor.backTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    public static void onAdClosed(int type, int site) {
        AdLog.errorIfEnabled("AdInvalidClickMonitor", "onAdClosed " + type);
        if (type == 0 || type == 1) {
            adOpen = false;
            backTime = 0;
        }
    }
}
