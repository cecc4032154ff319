/*
 * Short names for the dimension ids the ad.config code uses; dp16 here and dp16 in the sudoku
 * package's DimenRes alias the same R.dimen.dp16.
 */
package ad.config;

import com.galnono.android.game.sudoku.R;

/**
 * Dimension resource ids used by the code, each an alias of the app R.
 */
public final class DimenRes {
    public static final int dp12 = R.dimen.dp12;
    public static final int dp16 = R.dimen.dp16;
    public static final int dp36 = R.dimen.dp36;
    public static final int dp4 = R.dimen.dp4;
    public static final int dp6 = R.dimen.dp6;
    public static final int dp8 = R.dimen.dp8;
}
