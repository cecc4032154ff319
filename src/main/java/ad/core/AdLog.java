/*
 * Wraps Android error and debug logging behind a static switch that starts off; the IfEnabled
 * methods return 0 without logging while it is off, and error always logs.
 */
package ad.core;

import android.util.Log;

public class AdLog {
    private static boolean enabled;

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static int errorIfEnabled(String tag, String msg) {
        if (enabled) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int debugIfEnabled(String tag, String msg) {
        if (enabled) {
            return Log.d(tag, msg);
        }
        return 0;
    }
}
