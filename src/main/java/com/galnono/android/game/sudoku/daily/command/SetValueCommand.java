/*
 * Sets one cell's value and remembers the previous value for undo. oldValue is 0 until execute
 * runs, unless it is given by the package constructor used when reading saved text.
 */
package com.galnono.android.game.sudoku.daily.command;

import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.Grid;

public class SetValueCommand extends CellCommand {
    private final int value;
    private int oldValue;

    public SetValueCommand(Cell cell, int value) {
        super(cell);
        this.value = value;
    }

    SetValueCommand(Cell cell, int value, int oldValue) {
        this(cell, value);
        this.oldValue = oldValue;
    }

    @Override
    void execute(Grid grid) {
        oldValue = cell.getValue();
        cell.setValue(value);
    }

    @Override
    void undo() {
        cell.setValue(oldValue);
    }

    @Override
    String serialize() {
        return serialize("v", value, oldValue);
    }
}
