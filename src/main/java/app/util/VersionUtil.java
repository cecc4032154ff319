/*
 * Reports the API level of the device the app is running on.
 */
package app.util;

import android.os.Build;

public class VersionUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
