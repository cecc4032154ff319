/*
 * Screen queries answered from the context's resources: the size class from the configuration,
 * pixel sizes from the display metrics.
 */
package com.galnono.android.game.sudoku.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE pass, while SMALL,
        // NORMAL and UNDEFINED fail.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Phones stay in portrait; tablets follow the device.
     */
    public static boolean allowsRotation(Context context) {
        return isTablet(context);
    }

    public static int getScreenWidth(Context context) {
        // The width is for the current orientation, so width and height swap when the device
        // turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
