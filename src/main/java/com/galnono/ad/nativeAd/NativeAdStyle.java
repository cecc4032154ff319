/*
 * A mutable holder with no constructor logic: sizes and colours start at 0 and the drawable at
 * null until a caller sets them.
 */
package com.galnono.ad.nativeAd;

import android.graphics.drawable.Drawable;

/**
 * Text sizes and colours and the button background a native ad is drawn with.
 */
public class NativeAdStyle {
    public float primaryTextSize;
    public int primaryTextColor;
    public float secondaryTextSize;
    public int secondaryTextColor;
    public float buttonTextSize;
    public int buttonTextColor;
    public Drawable buttonBackgroundDrawable;
}
