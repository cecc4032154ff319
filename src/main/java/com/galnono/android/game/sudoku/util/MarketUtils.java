/*
 * Two package helpers: one sends the user to an app's store listing, the other asks the
 * PackageManager whether a package is present on the device.
 */
package com.galnono.android.game.sudoku.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MarketUtils {

    /**
     * Opens the store page of the package.
     */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.error("MarketUtils", "no market app");
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 request basic info only; the result is thrown away because success alone
            // answers the question.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
