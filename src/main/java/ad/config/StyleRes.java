/*
 * Dialog themes for the ad.config code; dialog is the same R.style.dialog that Styles.dialog
 * aliases in the sudoku package.
 */
package ad.config;

import com.galnono.android.game.sudoku.R;

/**
 * Style resource ids used by the code, each an alias of the app R.
 */
public final class StyleRes {
    public static final int dialog = R.style.dialog;
    public static final int noAnimationDialog = R.style.noAnimationDialog;
}
