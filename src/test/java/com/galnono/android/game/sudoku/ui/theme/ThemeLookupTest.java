/*
 * Checks that TileTheme maps a base drawable to its t_<theme>_ variant when the current theme has
 * one, and otherwise keeps the base. The test also reads a pixel of the drawable served, so the
 * actual image is checked as well as the id.
 */
package com.galnono.android.game.sudoku.ui.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;

import app.util.ResUtils;
import com.galnono.android.game.sudoku.R;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The theme in GamePrefs picks t_<theme>_<name> when it exists, else the base resource.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeLookupTest {

    private static void assertLookup(int theme, int id, int expectedId, int expectedPixel) {
        GamePrefs.getInstance().setCurrentTheme(theme);
        // Called after each theme change so the lookup uses the new theme before the checks.
        TileTheme.getInstance().refreshTheme();
        assertEquals(expectedId, TileTheme.getInstance().getTileResId(id));
        // Native graphics mode gives real decoded bitmaps, so the pixel at (0, 0) tells the themed
        // image from the base.
        assertEquals(expectedPixel, ((BitmapDrawable) ResUtils.getDrawable(id)).getBitmap().getPixel(0, 0));
    }

    @Test
    public void themedVariantElseBase() {
        assertLookup(5, R.drawable.sudoku_content_bg, R.drawable.t_blue_sudoku_content_bg, 0xFFDCEBFA);
        assertLookup(5, R.drawable.sudoku_dialog_bg, R.drawable.sudoku_dialog_bg, 0xFFEEF2F7);
        assertLookup(0, R.drawable.sudoku_content_bg, R.drawable.sudoku_content_bg, 0xFFF7F9FC);
    }
}
