package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that can draw a badge bitmap over its top-right corner after the text itself is drawn.
 */
public class BadgeTextView extends TextView {

    private Bitmap badgeBitmap;
    private int badgeTop;
    private int badgeMargin;
    private int badgeSize;
    private boolean showDot;

    public BadgeTextView(Context context) {
        super(context);
    }

    /**
     * Sizes and offsets are in pixels. Redraws only when visible, otherwise the next draw picks
     * them up. The badge appears only after setShowDot(true), and only with a bitmap.
     */
    public void setBadge(Bitmap badge, int size, int top, int margin) {
        badgeBitmap = badge;
        badgeSize = size;
        badgeTop = top;
        badgeMargin = margin;
        if (isShown())
            invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot && badgeBitmap != null) {
            // Badge is drawn in the top-right corner, inset by the margin
            Rect src = new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());
            // Example: width 100, size 20, margin 4 and top 2 give left 76, right 96, bottom 22.
            Rect dst = new Rect(canvas.getWidth() - badgeSize - badgeMargin, badgeTop, canvas.getWidth() - badgeMargin, badgeTop + badgeSize);
            canvas.drawBitmap(badgeBitmap, src, dst, null);
        }
    }

    public void setShowDot(boolean show) {
        showDot = show;
        if (isShown())
            invalidate();
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
