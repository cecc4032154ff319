/*
 * Gives a view id a name in this package as a static final int.
 */
package common.game.kit.core.base.shared;

import com.galnono.android.game.sudoku.R;

/**
 * View ids used by the code, each an alias of the app R.
 */
public final class LibraryIdRes {
    public static final int v_list = R.id.v_list;
}
