/*
 * Shows an image in a view kept square by its measured width, and can paint an extra bitmap over
 * its lower-right area. setCornerBitmap stores the bitmap and schedules a redraw, and dispatchDraw
 * paints it after the normal content.
 */
package com.galnono.android.game.library.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    Bitmap cornerBitmap;
    Paint paint;

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (cornerBitmap != null) {
            // The Paint is created on the first draw that has a corner bitmap and reused after
            // that.
            if (paint == null) paint = new Paint();

            Rect src = new Rect(0, 0, cornerBitmap.getWidth(), cornerBitmap.getHeight());
            // The target box spans 60% to 90% of each canvas side, and the whole source bitmap is
            // scaled into it. For a 200x200 canvas that is (120,120) to (180,180).
            RectF dst = new RectF(canvas.getWidth() * 6 / 10, canvas.getHeight() * 6 / 10, canvas.getWidth() * 9 / 10, canvas.getHeight() * 9 / 10);
            canvas.drawBitmap(cornerBitmap, src, dst, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // Use the measured width for both sides to keep the view square
        int childWidthSize = getMeasuredWidth();
        // The measured width becomes an EXACTLY spec used for both sides, so a view measured 300
        // wide is laid out 300x300 whatever height the parent offered.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCornerBitmap(Bitmap cornerBitmap) {
        this.cornerBitmap = cornerBitmap;
        // postInvalidate is used, so this setter may also be called from a non-UI thread.
        postInvalidate();
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
