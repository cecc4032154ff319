/*
 * Shows a themed dialog that is sized against the current display each time it appears. show() and
 * showWithHeight() both go through showSized(), which sets the window width from the screen's
 * shorter side, optionally caps the height and applies the dim choice. It then runs the WindowUtil
 * setup steps before super.show() and the finish step after it. setContentView(int) inflates
 * through ThemeInflater and keeps the root in contentView. setBackDisabled(true) makes the back
 * key do nothing.
 */
package app.dialog.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ad.config.AdConfig;
import ad.config.StyleRes;
import com.galnono.android.game.sudoku.util.ScreenUtil;
import com.galnono.android.game.sudoku.util.WindowUtil;
import app.theme.ThemeInflater;

public class BaseDialog extends Dialog {
    int dimMode = 0;

    protected View contentView;

    /**
     * When true, onBackPressed returns before the default handling, so the back key cannot close
     * the dialog.
     */
    private boolean backDisabled = false;

    public BaseDialog(Context context) {
        super(context, StyleRes.dialog);
        getWindow().setWindowAnimations(StyleRes.noAnimationDialog);
    }

    public void showWithHeight(int height) {
        showSized(height, false);
    }

    @Override
    public void onBackPressed() {
        if (backDisabled)
            return;
        super.onBackPressed();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void show() {
        // -1 is not a positive height, so showSized leaves the window height as the style or
        // layout gives it.
        showWithHeight(-1);
    }

    public void showSized(int height, boolean showKeyboard) {
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Width is a share of the shorter display side. For example, 1080x1920 in portrait gives
        // 1080 * 0.9 = 972 px, and 1920x1080 in landscape gives 1080 * 0.95 = 1026 px.
        if (isLandscape) {
            windowLayoutParams.width = (int) (Math.min(point.y, point.x) * 0.95f);
        } else {
            windowLayoutParams.width = (int) (Math.min(point.y, point.x) * 0.9f);
        }

        // A positive height is capped at 90% of the screen height. With 2000 requested on a 1920
        // px screen, the height becomes 1728.
        if (height > 0)
            windowLayoutParams.height = (int) Math.min(height, ScreenUtil.getScreenHeight(getContext()) * 0.9f);

        // 0 follows the global setting, 1 always dims, anything else never dims
        boolean dim = dimMode == 0 ? AdConfig.config.dimOnShow : dimMode == 1;
        if (dim) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The flags and setup are applied before super.show() and finishWindow after it, so
        // finishWindow works on a window that has already been shown.
        WindowUtil.setupWindow(window);
        WindowUtil.applyWindowFlags(window);

        // Any exception from super.show() is caught and dropped, and finishWindow still runs
        // afterwards.
        try {
            super.show();
        } catch (Exception e) {
        }

        WindowUtil.finishWindow(window);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflation uses AdConfig.application rather than the dialog's own context and passes no
        // parent, so the root's layout params come from setContentView.
        View v = ThemeInflater.from(AdConfig.application).inflate(layoutResID, null);
        setContentView(v);
    }


    public void setBackDisabled(boolean b) {
        backDisabled = b;
    }
}
