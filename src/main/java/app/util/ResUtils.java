/*
 * Thin wrappers over the application's Resources, so callers need no Context; every call reads
 * AppState.appContext, which must be set before the first lookup.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.galnono.android.game.sudoku.AppState;

/**
 * Resource lookups through the application, whose resources are the theme wrapper, so the
 * themed variant of a colour, drawable or dimension comes back when the current theme has one.
 */
public class ResUtils {

    private static Resources res() {
        return AppState.appContext.getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getString(int id, Object... args) {
        // args fill the string's format placeholders in the same way String.format does.
        return res().getString(id, args);
    }

    public static String[] getStringArray(int id) {
        return res().getStringArray(id);
    }

    public static int getColor(int id) {
        return res().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }

    public static Bitmap getBitmap(int id) {
        // Decodes a new bitmap on every call; nothing is cached.
        return BitmapFactory.decodeResource(res(), id);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimen(int id) {
        // getDimension gives pixels as a float and the cast drops the fraction, so 10.5 pixels
        // becomes 10.
        return (int) res().getDimension(id);
    }
}
