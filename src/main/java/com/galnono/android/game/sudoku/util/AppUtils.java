/*
 * Static helpers shared across the app: posting work to the main thread through one lazily created
 * Handler, hex MD5 of a string, formatting of second counts and UTC dates, opening the Play Store
 * developer page, and turning today's date into millis. getTodayMillis chains getToday, which
 * formats the current date in the default time zone, into parseDateToMillis, which reads that
 * yyyyMMdd string as UTC.
 */
package com.galnono.android.game.sudoku.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    static Handler mainHandler;
    static Object lock = new Object();

    /**
     * Runs the runnable on the main looper after delayMillis, whatever thread calls this.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static String md5(String info) {
        // Null or empty input gives "" rather than a digest, and the catch below also ends in ""
        // if MD5 is unavailable.
        if (TextUtils.isEmpty(info))
            return "";
        try {
            byte[] result = null;

            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            result = md.digest(info.getBytes());

            String retStr = "";
            for (byte aResult : result) {
                int temp = aResult;

                if (temp < 0) temp += 256; //如果出现负数，就＋256
                if (temp < 16) retStr += "0";//如果不足两位，前边补0   
                // Each byte becomes two hex digits, giving 32 characters for the 16-byte digest;
                // for example byte -1 becomes 255, then "ff", then "FF" after the final
                // toUpperCase.
                retStr += Integer.toHexString(temp);
            }
            return retStr.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static Handler getMainHandler() {
        // The outer check skips the lock once the handler exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }

    /**
     * Hours are not wrapped at 24: 3725 seconds gives 01:02:05 and 90000 gives 25:00:00.
     */
    public static String formatDuration(long seconds) {
        return String.format(Locale.getDefault(),
                "%02d:%02d:%02d",
                seconds / 3600,
                (seconds % 3600) / 60,
                (seconds % 60));
    }

    public static boolean openGooglePlay(Context context) {
        try {
            Intent googlePlayItent = new Intent(Intent.ACTION_VIEW);
            googlePlayItent.setPackage("com.android.vending");//Google Play
            googlePlayItent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
            // Returns false without starting anything when no Play Store app resolves the intent.
            if (googlePlayItent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(googlePlayItent);
                return true;
            }
        } catch (ActivityNotFoundException anfe) {
            Log.e("ApplicationUtils", "GooglePlay Intent not found");
        }
        return false;
    }

    public static String formatDate(long millis, String format) {
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat(format);
        // The caller's pattern is applied in UTC whatever the device zone is.
        simpleDataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDataFormat.format(millis);
    }


    public static long getTodayMillis() {
        String today = getToday();
        long ret = parseDateToMillis(today);
        DebugLog.error("Utils", "getTodayLong " + today + ",  " + ret);
        return ret;
    }

    public static String getToday() {
        // No zone is set here, so the day is the local date in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(new Date());
    }

    public static long parseDateToMillis(String date) {
        try {
            SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyyMMdd");
            simpleDataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The day is read as midnight UTC, so the result is a multiple of 86400000, and
            // unparsable input returns 0.
            return simpleDataFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
