/*
 * Image span that draws its drawable vertically centred on the glyph area of the text line.
 */
package com.galnono.android.game.sudoku.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of ascent and descent around baseline y, minus half the drawable height when
        // its bounds start at 0. For example, y=100, ascent -30 and descent 8 give a centre of 89,
        // so a 20-pixel-tall drawable is drawn from 79.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) -
                b.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
