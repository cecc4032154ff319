/*
 * A TextView that always reports itself as focused.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView extends TextView {
    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    /**
     * TextView scrolls marquee-ellipsized text only while focused, so returning true keeps it
     * scrolling without holding real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
