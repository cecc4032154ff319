/*
 * Reports each touch sequence on the layout to an FVClickListener, while still passing every event
 * on to the normal FrameLayout dispatch so children keep receiving their touches. The press
 * position is saved on ACTION_DOWN and compared with the position at the end of the sequence. That
 * comparison decides whether the listener gets only onRelease, or onCancel followed by onRelease.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galnono.android.game.sudoku.util.DensityUtil;

/**
 * Frame layout that reports presses, releases and cancels of touches on
 * itself to a listener.
 */
public class FVFrameLayout extends FrameLayout {

    /**
     * While this is null, events are still dispatched but nothing is reported.
     */
    private FVClickListener listener = null;
    private Handler handler = null;
    private int downX, downY;
    /**
     * 30dp, converted to pixels once when the class loads.
     */
    private static final int CLICK_SLOP = DensityUtil.dipToPx(30);

    public FVFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FVFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FVFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FVFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Euclidean distance truncated to an int. Example: dx 18 and dy 24 give 30, which meets a 30px
     * slop.
     */
    private boolean isOutsideSlop(int sx, int sy, int x, int y) {
        int dx = Math.abs(x-sx);
        int dy = Math.abs(y-sy);

        int dis = (int)Math.sqrt(dx*dx + dy*dy);
        return dis >= CLICK_SLOP;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handler == null)
            handler = getHandler();

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long curTime = System.currentTimeMillis();
                downX = x;
                downY = y;

                if (listener != null) {
                    listener.onPress(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the finger ends at least CLICK_SLOP away from where it went down and
                // shouldClick agrees, only onRelease is sent. In every other case onCancel comes
                // before onRelease. ACTION_CANCEL is handled exactly like a lift.
                if (isOutsideSlop(downX, downY, x, y) && listener != null && listener.shouldClick(this)) {
                    if (listener != null)
                        listener.onRelease(this);
                    return super.dispatchTouchEvent(ev);
                }

                if (listener != null)
                    listener.onCancel(this);
                if (listener != null)
                    listener.onRelease(this);

                break;
        }

        return super.dispatchTouchEvent(ev);

    }


    public void setOnFVClickListener(FVClickListener gestureListener) {
        this.listener = gestureListener;
    }

    /**
     * onPress comes on each down and onRelease at the end of each sequence. shouldClick is
     * consulted only when the distance test passes.
     */
    public interface FVClickListener {
        void onPress(View view);

        void onRelease(View view);

        void onCancel(View view);

        boolean shouldClick(View view);
    }
}
