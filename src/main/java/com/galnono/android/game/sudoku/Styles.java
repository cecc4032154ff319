package com.galnono.android.game.sudoku;

/**
 * Style resource ids used by the code, each an alias of the app R.
 */
public final class Styles {
    public static final int dialog = R.style.dialog;
}
