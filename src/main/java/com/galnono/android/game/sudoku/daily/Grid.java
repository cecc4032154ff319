/*
 * Owns the cells and works out everything that needs more than one cell: units, validity, note
 * prefill and text storage. Every cell change calls notifyChanged, which re-validates the whole
 * board, then tells each GridListener in the order added, and last runs the single Runnable. Text
 * goes out through serialize and comes back through load, which sets each cell through its
 * notifying setters and so fires a notification for every cell.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A square board of size 9 or 6. Boxes are size/3 rows by 3 columns, so a 6x6 board has 2x3
 * boxes.
 */
public class Grid {
    private final int size;
    private final Cell[][] cells;
    private final List<GridListener> listeners = new ArrayList<>();
    private Runnable onChangedListener;
    private ArrayList<int[]> solution;

    public Grid(int size) {
        this.size = size;
        cells = new Cell[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                cells[i][j] = new Cell(this, i, j);
            }
        }
    }

    public static Grid of(int rows, int cols) {
        return new Grid(rows);
    }

    public int getRows() {
        return size;
    }

    public int getCols() {
        return size;
    }

    public int getSize() {
        return size;
    }

    public Cell getCell(int row, int col) {
        return cells[row][col];
    }

    public Cell[][] getCells() {
        return cells;
    }

    /**
     * The row, the column and the box of cell, each in display order.
     */
    Cell[][] getUnits(Cell cell) {
        Cell[][] units = new Cell[3][size];
        // For size 6, boxRows is 2, and the cell (3,4) gets top 2 and left 3, so its box is rows 2
        // to 3 by columns 3 to 5; i / 3 and i % 3 walk that box row by row.
        int boxRows = size / 3;
        int top = cell.getRow() / boxRows * boxRows;
        int left = cell.getColumn() / 3 * 3;
        for (int i = 0; i < size; i++) {
            units[0][i] = cells[cell.getRow()][i];
            units[1][i] = cells[i][cell.getColumn()];
            units[2][i] = cells[top + i / 3][left + i % 3];
        }
        return units;
    }

    public boolean isFull() {
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (cell.getValue() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Marks each cell correct unless its value repeats in its row, column or box, and returns
     * true when no cell is wrong.
     */
    public boolean isValid() {
        boolean valid = true;
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                // A clash marks both cells wrong, since each sees the other as a conflict; the
                // flags stay as set until the next isValid.
                cell.setCorrect(cell.getValue() == 0 || cell.getConflicts(cell.getValue()).isEmpty());
                valid &= cell.isCorrect();
            }
        }
        return valid;
    }

    /**
     * The cells marked wrong by the last isValid.
     */
    public List<Cell> getErrors() {
        List<Cell> errors = new ArrayList<>();
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (!cell.isCorrect()) {
                    errors.add(cell);
                }
            }
        }
        return errors;
    }

    public boolean isSolved() {
        // isFull runs first, so on an incomplete board this returns false without touching the
        // correct flags.
        return isFull() && isValid();
    }

    public List<Cell> getCellsWithValue(int value) {
        List<Cell> result = new ArrayList<>();
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (cell.getValue() == value) {
                    result.add(cell);
                }
            }
        }
        return result;
    }

    public boolean isValueComplete(int value) {
        // Counts placements only, wrong ones included: on a 9x9 board a digit placed nine times
        // counts as complete even if two of those placements clash.
        return getCellsWithValue(value).size() == size;
    }

    public void setSolution(ArrayList<int[]> solution) {
        this.solution = solution;
    }

    /**
     * Notes every digit that no cell of its row, column or box holds, in each empty editable
     * cell.
     */
    public void prefillNotes() {
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (cell.isEditable() && cell.getValue() == 0) {
                    ClearValue note = new ClearValue();
                    // Digits run from 1 to size, so a 6x6 board never notes 7, 8 or 9.
                    for (int n = 1; n <= size; n++) {
                        if (cell.getConflicts(n).isEmpty()) {
                            note = note.toggleNote(n);
                        }
                    }
                    // Each setNote notifies, so prefill fires one full revalidation for every
                    // empty editable cell.
                    cell.setNote(note);
                }
            }
        }
    }

    public void addListener(GridListener listener) {
        listeners.add(listener);
    }

    public void setOnChangedListener(Runnable listener) {
        onChangedListener = listener;
    }

    /**
     * Runs isValid first, so the cells' correct flags follow every change, undo included.
     */
    void notifyChanged() {
        // Listeners run after validation, so an onUpdate can read isCorrect and getErrors and see
        // the new state.
        isValid();
        for (GridListener listener : listeners) {
            listener.onUpdate();
        }
        if (onChangedListener != null) {
            onChangedListener.run();
        }
    }

    /**
     * Cells in row-major order joined by itemSeparator, each "value|notes|editable", for
     * example "0|135|1".
     */
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                // The separator goes before every cell but the first, so n*n cells give n*n - 1
                // separators and none at the end.
                if (builder.length() > 0) {
                    builder.append(Constants.itemSeparator);
                }
                builder.append(cell.getValue()).append(Constants.fieldSeparator)
                        .append(cell.getNotes()).append(Constants.fieldSeparator)
                        .append(cell.isEditable() ? 1 : 0);
            }
        }
        return builder.toString();
    }

    /**
     * Reads serialize's form, or a puzzle of size*size digits where 0 is blank and any other
     * digit a given.
     */
    public static Grid deserialize(String data, int size) {
        Grid grid = new Grid(size);
        grid.load(data);
        return grid;
    }

    /**
     * Overwrites every cell of this grid with data, in either form that deserialize reads.
     */
    public void load(String data) {
        // A plain puzzle string has no item separator, and that is how the two forms are told
        // apart. split("") gives one string per character, and data must hold at least size*size
        // items, or the loop throws ArrayIndexOutOfBoundsException.
        boolean puzzle = !data.contains(Constants.itemSeparator);
        String[] items = data.split(puzzle ? "" : Pattern.quote(Constants.itemSeparator));
        for (int i = 0; i < size * size; i++) {
            Cell cell = cells[i / size][i % size];
            if (puzzle) {
                // Editable is set before the notifying calls, so listeners already see the final
                // flag; the value is set last, so the last notification for this cell sees value,
                // notes and flag together.
                cell.setEditable(items[i].equals("0"));
                cell.setNote(new ClearValue());
                cell.setValue(Integer.parseInt(items[i]));
            } else {
                // Quoted so the separator is matched literally; a cell "0|135|1" splits into "0",
                // "135" and "1", and an empty notes field comes out as "", which parse turns into
                // no notes.
                String[] fields = items[i].split(Pattern.quote(Constants.fieldSeparator), -1);
                cell.setEditable(fields[2].equals("1"));
                cell.setNote(ClearValue.parse(fields[1]));
                cell.setValue(Integer.parseInt(fields[0]));
            }
        }
    }

    public interface GridListener {
        void onUpdate();
    }
}
