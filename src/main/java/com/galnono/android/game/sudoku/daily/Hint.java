/*
 * Holds the cells array handed to the constructor and returns that same array, not a copy.
 */
package com.galnono.android.game.sudoku.daily;

/**
 * One completed row, column or box: its cells in display order, as many as the grid size.
 */
public class Hint {
    private final Cell[] cells;

    public Hint(Cell[] cells) {
        this.cells = cells;
    }

    public Cell[] getCells() {
        return cells;
    }
}
