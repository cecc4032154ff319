/*
 * Every public change of value or notes makes the owning grid re-check all cells and notify its
 * listeners, so one setValue can flip the correct flag of other cells. Conflicts and hints both
 * come from the row, column and box that Grid.getUnits returns.
 */
package com.galnono.android.game.sudoku.daily;

import java.util.ArrayList;
import java.util.List;

/**
 * One square of a Grid. Value 0 is empty. Givens are not editable. Changes of value or notes
 * tell the grid, which tells its listeners.
 */
public class Cell {
    private final Grid grid;
    private final int row;
    private final int column;
    private int value;
    private boolean editable = true;
    private ClearValue note = new ClearValue();
    private boolean correct = true;
    private boolean visible = true;

    Cell(Grid grid, int row, int column) {
        this.grid = grid;
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        grid.notifyChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Package-private and sends no notification, so only Grid can set it, and no listener hears of
     * the change.
     */
    void setEditable(boolean editable) {
        this.editable = editable;
    }

    public ClearValue getNotes() {
        return note;
    }

    public void setNote(ClearValue note) {
        this.note = note;
        grid.notifyChanged();
    }

    /**
     * Set by Grid.isValid: false when another cell of the row, column or box holds the same
     * value. An empty cell is correct.
     */
    public boolean isCorrect() {
        return correct;
    }

    void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The other cells of this cell's row, column and box that hold n.
     */
    public List<Cell> getConflicts(int n) {
        List<Cell> result = new ArrayList<>();
        for (Cell[] unit : grid.getUnits(this)) {
            for (Cell cell : unit) {
                // A cell can sit in two units at once, such as the row and the box, so contains
                // keeps it from being listed twice; called with 0, this returns the other empty
                // cells.
                if (cell != this && cell.value == n && !result.contains(cell)) {
                    result.add(cell);
                }
            }
        }
        return result;
    }

    /**
     * This cell's row, column and box, each one that is now full without a repeated digit.
     */
    public List<Hint> getHints() {
        List<Hint> result = new ArrayList<>();
        for (Cell[] unit : grid.getUnits(this)) {
            int seen = 0;
            for (Cell cell : unit) {
                // Each value sets its own bit, so on a 9x9 board a full unit without repeats sets
                // bits 1 to 9, which is (1 << 10) - 2 = 1022. An empty cell sets bit 0 and a
                // repeat leaves some digit's bit unset, so either one breaks the match.
                seen |= 1 << cell.value;
            }
            if (seen == (1 << (unit.length + 1)) - 2) {
                result.add(new Hint(unit));
            }
        }
        return result;
    }
}
