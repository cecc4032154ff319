/*
 * Game dimension ids; ResUtils.getDimen turns one into whole pixels, and dp16 here equals
 * ad.config.DimenRes.dp16.
 */
package com.galnono.android.game.sudoku;

/**
 * Dimension resource ids used by the code, each an alias of the app R.
 */
public final class DimenRes {
    public static final int dp16 = R.dimen.dp16;
    public static final int dp20 = R.dimen.dp20;
    public static final int dp48 = R.dimen.dp48;
}
