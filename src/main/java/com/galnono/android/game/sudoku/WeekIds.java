package com.galnono.android.game.sudoku;

/**
 * Holds a single integer resource ID constant, sudoku_week.
 */
public final class WeekIds {
	public static final int sudoku_week = 2130903040;
}
