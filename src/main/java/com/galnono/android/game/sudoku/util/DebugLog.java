/*
 * Wrapper over android.util.Log: debug and error log only while Constants.enabled is true and
 * otherwise return 0, and forceError always logs.
 */
package com.galnono.android.game.sudoku.util;

import android.util.Log;

import com.galnono.android.game.sudoku.Constants;

public class DebugLog {

    public static int debug(String tag, String msg) {
        if (Constants.enabled)
            return Log.d(tag, msg);
        return 0;
    }

    public static int error(String tag, String msg) {
        if (Constants.enabled)
            return Log.e(tag, msg);
        return 0;
    }

    public static int forceError(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
