/*
 * Dialog base class that remembers its content view so that dismissing can play a short collapse
 * animation before the window closes. It also sizes the window from the display before showing it.
 * Both setContentView overrides store the view in contentView, and dismiss reads it. show goes
 * through showWithHeight into applyWindowSizeAndShow, which sets the width and optional height,
 * runs the WindowUtil setup and flag calls, shows the dialog, and then calls
 * WindowUtil.finishWindow.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.Styles;
import com.galnono.android.game.sudoku.util.DensityUtil;
import com.galnono.android.game.sudoku.util.WindowUtil;

public class BaseDialog extends Dialog {
    /**
     * Set by setContentView. While it is null, dismiss closes the dialog at once with no
     * animation.
     */
    protected View contentView = null;
    public BaseDialog(Context context) {
        super(context, Styles.dialog);
    }

    @Override
    public void dismiss() {
        if (this.contentView != null) {
            // X scale stays at 1 while Y goes from 1 to 0, with the pivot at x 0 and y half the
            // view height in pixels, so the content collapses toward its vertical middle. Integer
            // division applies, so a height of 301 gives a pivot of 150.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, this.contentView.getHeight() / 2);
            scaleAnimation.setDuration(150);
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog only really closes when the 150 ms animation ends. Calling
                    // this.dismiss here would start the animation again instead of closing.
                    BaseDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.contentView.startAnimation(scaleAnimation);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        this.contentView = v;
    }

    @Override
    public void show() {
        // -1 keeps the window's current height, because only a positive height is applied.
        showWithHeight(-1);
    }

    public void showWithHeight(int height) {
        applyWindowSizeAndShow(height, false);
    }

    public  void applyWindowSizeAndShow(int height, boolean applySystemWindow) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        boolean appIsVertical = this.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int dailogWidth = size.x;
        if (appIsVertical) {
            // When the orientation is landscape, the width is the display height. For a 1920x1080
            // display that is 1080. Otherwise the width is the display width minus
            // DensityUtil.dipToPx(20).
            lp.width = size.y;
        } else {
            lp.width =  dailogWidth - DensityUtil.dipToPx(20);
        }
        // A zero or negative height leaves lp.height unchanged.
        if (height > 0) {
            lp.height = height;
        }

        WindowUtil.setupWindow(window);
        WindowUtil.applyWindowFlags(window);

        super.show();

        // Runs only after super.show, so it acts on a window that is already showing.
        WindowUtil.finishWindow(window);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the application context and no parent, then goes through
        // setContentView(View) so that contentView is recorded.
        setContentView(LayoutInflater.from(AppState.appContext).inflate(layoutResID,null));
    }
}
