/*
 * Builds a one-line device description from Build fields joined by '#'.
 */
package com.galnono.android.game.sudoku.util;

import android.os.Build;

public class DeviceInfo {

    /**
     * Maker, product, SDK level and ABI, for the crash log.
     */
    public static String getSummary() {
        // Only the first, most preferred ABI is included.
        return Build.MANUFACTURER + "#" + Build.PRODUCT + "#" + Build.VERSION.SDK_INT + "#" + Build.SUPPORTED_ABIS[0];
    }
}
