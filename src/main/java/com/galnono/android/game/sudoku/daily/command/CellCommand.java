/*
 * Adds the target cell to Command and builds the five-field text that Command.deserialize reads:
 * kind, row, column, new value, old value, for example "v", 2, 5, 7, 0.
 */
package com.galnono.android.game.sudoku.daily.command;

import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.daily.Cell;

/**
 * A move on one cell.
 */
public abstract class CellCommand extends Command {
    protected final Cell cell;

    CellCommand(Cell cell) {
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }

    String serialize(String kind, Object value, Object old) {
        String s = Constants.fieldSeparator;
        return kind + s + cell.getRow() + s + cell.getColumn() + s + value + s + old;
    }
}
