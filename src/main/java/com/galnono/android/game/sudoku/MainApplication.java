package com.galnono.android.game.sudoku;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;


import ad.config.AdConfig;
import app.theme.ThemeResources;

import com.galnono.ad.AbsProductBaseAd;
import com.galnono.android.game.sudoku.sound.SoundManager;
import com.galnono.android.game.sudoku.util.CrashHandler;
import com.galnono.android.game.sudoku.util.DebugLog;

/**
 * Application entry point that sets up shared state, ad dialog styling and sound when the process
 * starts, and routes resource lookups through a theme wrapper. onCreate calls initApp, which
 * stores the context in AppState before the ad and sound setup. getResources returns the base
 * resources wrapped by ThemeResources, and a configuration change resets the ThemeResources
 * instance.
 */
public class MainApplication extends Application
{
    public static void initApp(Application application)
    {
        AppState.appContext = application;
        // The builder collects this app's dialog drawables and button text color, and
        // AdConfig.init then receives it.
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setRootBackground(DrawableRes.sudoku_dialog_bg);
        builder.setConfirmBackground(DrawableRes.sudoku_btn_click_blue_selector);
        builder.setCancelBackground(DrawableRes.sudoku_btn_click_yellow_selector);
        builder.setSelectedBackground(DrawableRes.sudoku_theme_content_bg_select);
        builder.setButtonTextColor(ColorRes.sudoku_text_dialog_title);
        AdConfig.init(application, builder);
        SoundManager.getInstance().release();
        AbsProductBaseAd.init(application);
        if (CrashHandler.isCrashLogEnabled()) {
            CrashHandler.setCrashLogEnabled(true);
        }
    }

    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        return ThemeResources.getInstance(res);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeResources.resetInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DebugLog.error("MainApplication", "########onTrimMemory " + level);
        // Levels 20 and 80 are ComponentCallbacks2 TRIM_MEMORY_UI_HIDDEN and TRIM_MEMORY_COMPLETE.
        // Either level sets the flag, and nothing in this class clears it.
        if (level == 20 || level == 80) {
            AppState.lowMemory = true;
        }
    }
}
