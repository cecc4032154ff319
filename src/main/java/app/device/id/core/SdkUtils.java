/*
 * Writes debug messages to logcat under the tag SdkUtils.
 */
package app.device.id.core;

import android.util.Log;

public class SdkUtils {

    public static class DebugLog {
        public static void log(String msg) {
            Log.d("SdkUtils", msg);
        }
    }
}
