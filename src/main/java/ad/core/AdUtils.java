/*
 * Static helpers for ad views, network state, locale and main-thread posting. init must supply a
 * context before isWifiConnected is used. All posting goes through one lazily created main-looper
 * Handler, so removeCallbacks can cancel anything queued by post or postDelayed.
 */
package ad.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class AdUtils {
    private static Context appContext;
    private static Object lock = new Object();
    private static Handler mainHandler;

    public static void removeFromParent(View v) {
        // A view with no parent is left as is; a non-null parent must be a ViewGroup.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static boolean isWifiConnected() {
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // An ethernet connection also counts as true.
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static Handler getMainHandler() {
        // The lock keeps concurrent first calls from each creating a Handler.
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static void post(Runnable r) {
        // A delay of 0 still queues the runnable, so it never runs synchronously on the caller.
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }
}
