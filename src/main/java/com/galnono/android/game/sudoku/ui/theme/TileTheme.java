/*
 * A single shared object turns the theme number stored in GamePrefs into a resource-name prefix
 * and passes lookups of colours, drawables and drawable ids to ThemeManager. Call refreshTheme
 * after the stored theme changes, because it installs the new prefix that later lookups resolve
 * against. The isXxxTheme checks read GamePrefs on every call, so they follow the stored value
 * even before refreshTheme runs.
 */
package com.galnono.android.game.sudoku.ui.theme;

import android.graphics.drawable.Drawable;

import app.theme.ThemeManager;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;

public class TileTheme {
    /**
     * Holds the number last copied from GamePrefs by refreshTheme.
     */
    private int currentTheme = 0;
    private ThemeManager tileResources;

    private static TileTheme instance = null;

    private TileTheme() {
        tileResources = ThemeManager.getInstance();
    }

    /**
     * The object is built on the first call, and its constructor binds to ThemeManager's shared
     * instance.
     */
    public static TileTheme getInstance() {
        if (instance == null) {
            instance = new TileTheme();
        }

        return instance;
    }

    public int getTileColor(int id) {
        return tileResources.getColor(id);
    }

    public Drawable getTileDrawable(int id) {
        return tileResources.getDrawable(id);
    }

    public int getTileResId(int id) {
        return tileResources.resolveDrawableId(id);
    }

    public boolean isGreenTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 8;
    }

    public boolean isWhiteTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 0;
    }

    public boolean isSilverTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 6;
    }

    public boolean isWoodenTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 1;
    }

    /**
     * The stored number must be read first, because the prefix passed to ThemeManager is derived
     * from it.
     */
    public void refreshTheme() {
        currentTheme = GamePrefs.getInstance().getCurrentTheme();
        tileResources.setThemeName(getThemePrefix(currentTheme));
    }

    public boolean isBlackTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 2;
    }

    public boolean isBlueTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 5;
    }

    public boolean isBrownTheme() {
        return GamePrefs.getInstance().getCurrentTheme() == 7;
    }

    /**
     * Numbers outside 0–8 give the same prefix as theme 0; for example, 5 gives "t_blue_" and 9
     * falls through every branch.
     */
    private String getThemePrefix(int theme) {
        String prefix = "";

        if (theme == 0) {
            prefix = "";
        } else if (theme == 2) {
            prefix = "t_black_";
        } else if (theme == 1) {
            prefix = "t_wooden_";
        } else if (theme == 3) {
            prefix = "t_pink_";
        } else if (theme == 4) {
            prefix = "t_gray_";
        } else if (theme == 5) {
            prefix = "t_blue_";
        } else if (theme == 6) {
            prefix = "t_silver_";
        } else if (theme == 7) {
            prefix = "t_brown_";
        } else if (theme == 8) {
            prefix = "t_green_";
        }

        return prefix;
    }

    /**
     * Unknown numbers fall back to "white", the same result as theme 0; for example, 3 gives
     * "pink".
     */
    public String getThemeName(int theme) {
        String prefix = "white";

        if (theme == 0) {
            prefix = "white";
        } else if (theme == 2) {
            prefix = "black";
        } else if (theme == 1) {
            prefix = "wooden";
        } else if (theme == 3) {
            prefix = "pink";
        } else if (theme == 4) {
            prefix = "gray";
        } else if (theme == 5) {
            prefix = "blue";
        } else if (theme == 6) {
            prefix = "silver";
        } else if (theme == 7) {
            prefix = "brown";
        } else if (theme == 8) {
            prefix = "green";
        }

        return prefix;
    }
}
