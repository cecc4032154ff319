/*
 * Gives the ad.config code a short name for the app's white colour id.
 */
package ad.config;

import com.galnono.android.game.sudoku.R;

/**
 * Colour resource ids used by the code, each an alias of the app R.
 */
public final class ColorRes {
    public static final int white = R.color.white;
}
