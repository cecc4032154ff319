/*
 * The dialog helpers are meant to be called in order: setupWindow before show, applyWindowFlags to
 * copy the game's fullscreen settings, finishWindow once the dialog is shown. Without finishWindow
 * the window keeps FLAG_NOT_FOCUSABLE and never takes key focus.
 */
package com.galnono.android.game.sudoku.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog over the fullscreen game without bringing the system bars back: the window is
 * not focusable while it is shown with the game's flags, and becomes focusable afterwards.
 */
public class WindowUtil {

    public static void setupWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void applyWindowFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment and hides them again without
        // clearing these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void finishWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static int getWindowHeight(Activity activity) {
        // Reads the display metrics of the resources, not the window's own measured height.
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
