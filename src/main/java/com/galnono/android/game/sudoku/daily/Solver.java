/*
 * Finds one solution for the givens by depth-first search. load copies the board into values, with
 * editable cells as 0 (empty). solve runs search, which fills values in place, then reads the
 * values out row by row. candidates turns a cell's row, column and box into a bitmask of free
 * values.
 */
package com.galnono.android.game.sudoku.daily;

import java.util.ArrayList;

/**
 * Backtracking solver for size 9 (3x3 boxes) and size 6 (2x3 boxes). It loads only the givens,
 * so wrong player entries on the board do not stop it.
 */
public class Solver {
    private final int size;
    private final int[][] values;

    public Solver(int size) {
        this.size = size;
        this.values = new int[size][size];
    }

    public void load(Grid grid) {
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                Cell cell = grid.getCell(i, j);
                values[i][j] = cell.isEditable() ? 0 : cell.getValue();
            }
        }
    }

    /**
     * Returns {row, column, value} for every cell of the first solution found, or an empty list
     * when there is none.
     */
    public ArrayList<int[]> solve() {
        ArrayList<int[]> result = new ArrayList<>();
        if (search()) {
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    result.add(new int[] { i, j, values[i][j] });
                }
            }
        }
        return result;
    }

    /**
     * Fills the empty cell with the fewest candidates first, then recurses.
     */
    private boolean search() {
        // bestCount starts one above the largest possible count, so the first empty cell is always
        // taken. A cell with 0 candidates ends this level: nothing is tried, the cell goes back to
        // 0 and false is returned, leaving values as it was before the level.
        int bestRow = -1, bestCol = -1, bestMask = 0, bestCount = size + 1;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (values[i][j] == 0) {
                    int mask = candidates(i, j);
                    int count = Integer.bitCount(mask);
                    if (count < bestCount) {
                        bestRow = i;
                        bestCol = j;
                        bestMask = mask;
                        bestCount = count;
                    }
                }
            }
        }
        if (bestRow < 0) {
            return true;
        }
        for (int v = 1; v <= size; v++) {
            if ((bestMask & (1 << v)) != 0) {
                values[bestRow][bestCol] = v;
                if (search()) {
                    return true;
                }
            }
        }
        values[bestRow][bestCol] = 0;
        return false;
    }

    private int candidates(int row, int col) {
        int used = 0;
        // Boxes are size / 3 rows by 3 columns, which is 2x3 for size 6 and 3x3 for size 9. i / 3
        // and i % 3 then walk the size cells of the box.
        int boxRows = size / 3;
        int top = row / boxRows * boxRows;
        int left = col / 3 * 3;
        for (int i = 0; i < size; i++) {
            used |= 1 << values[row][i];
            used |= 1 << values[i][col];
            used |= 1 << values[top + i / 3][left + i % 3];
        }
        // Bit v set means v is free. Empty cells set bit 0 in used, and the mask keeps only bits
        // 1..size. For size 9 the mask is 0x3FE, so used bits 0, 1, 2 and 5 leave 3, 4, 6, 7, 8
        // and 9.
        return ~used & ((1 << (size + 1)) - 2);
    }
}
