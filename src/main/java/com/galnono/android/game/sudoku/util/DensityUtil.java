/*
 * Converts dp to pixels with the display metrics of AppState.appContext.
 */
package com.galnono.android.game.sudoku.util;

import android.util.TypedValue;

import com.galnono.android.game.sudoku.AppState;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dipToPx(int dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 and becomes 4, while the float overload
        // keeps 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppState.appContext.getResources().getDisplayMetrics());
    }

    public static float dipToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppState.appContext.getResources().getDisplayMetrics());
    }

}
