/*
 * Keeps one WeekLayout in two fields that are set together at construction. Neither field is
 * final, so each can be reassigned on its own.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.ui.WeekLayout;

/**
 * Base holder of one week page: the same WeekLayout as weekLayout for subclasses and as layout
 * for the pager.
 */
public class WeekHolder {
    protected WeekLayout weekLayout;
    public WeekLayout layout;

    public WeekHolder(WeekLayout layout) {
        this.weekLayout = layout;
        this.layout = layout;
    }
}
