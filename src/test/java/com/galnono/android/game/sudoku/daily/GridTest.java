/*
 * Tests Grid, Cell, Hint and Solver without Android, using puzzle strings of one digit per cell
 * where 0 means empty. They cover conflict detection in rows, columns and boxes for 9x9 and 6x6
 * grids, and the hints a completed row, column or box yields. They also cover the round trip
 * through serialize and deserialize, and that the solver reads only the given cells. The QUICK
 * pair is 6x6 and the EXPERT pair 9x9; GameControllerTest uses EXPERT_SOLVED too.
 */
package com.galnono.android.game.sudoku.daily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GridTest {
    static final String EXPERT = "020000306540000009000200004006000000100036050000020000000000970260008000058190000";
    static final String EXPERT_SOLVED = "827549316541863729693217584436785291182936457975421863314652978269378145758194632";
    static final String QUICK = "043200200050056002010006004005600040";
    static final String QUICK_SOLVED = "543261261354356412412536134625625143";

    @Test
    public void conflictsInRowColumnAndBox() {
        Grid grid = new Grid(9);
        grid.getCell(0, 0).setValue(5);
        assertTrue(grid.isValid());
        grid.getCell(0, 8).setValue(5);
        grid.getCell(8, 0).setValue(5);
        grid.getCell(2, 2).setValue(5);
        grid.getCell(4, 4).setValue(5);
        assertFalse(grid.isValid());
        // Only cells that share a row, column or box with another 5 are errors. (4,4) shares none
        // with the others, so it is absent, and the list comes back ordered row by row.
        assertEquals(Arrays.asList(grid.getCell(0, 0), grid.getCell(0, 8), grid.getCell(2, 2), grid.getCell(8, 0)),
                grid.getErrors());
        // (4,4) has no conflicts for 5. (0,0) has three: (0,8) in its row, (8,0) in its column and
        // (2,2) in its box, so the sum is 3.
        assertEquals(3, grid.getCell(4, 4).getConflicts(5).size() + grid.getCell(0, 0).getConflicts(5).size());

        // 6x6 boxes are two rows by three columns.
        Grid quick = new Grid(6);
        quick.getCell(0, 0).setValue(1);
        // The box of (0,0) covers rows 0-1 and columns 0-2, so (1,2) sees the 1 only through the
        // box. (2,1) shares neither row, column nor box with it.
        assertEquals(Arrays.asList(quick.getCell(0, 0)), quick.getCell(1, 2).getConflicts(1));
        assertTrue(quick.getCell(2, 1).getConflicts(1).isEmpty());
    }

    @Test
    public void completedRowColumnAndBoxGiveHints() {
        Grid grid = Grid.deserialize(EXPERT_SOLVED, 9);
        grid.getCell(1, 1).setValue(0);
        // With (1,1) cleared, row 0 and column 0 are still complete, but the box is not. That
        // gives (0,0) two hints, and the row comes first.
        assertEquals(2, grid.getCell(0, 0).getHints().size());
        assertArrayEquals(grid.getCells()[0], grid.getCell(0, 0).getHints().get(0).getCells());

        grid.getCell(1, 1).setValue(4);
        List<Hint> hints = grid.getCell(1, 1).getHints();
        // Restoring 4, the solved value, completes row 1, column 1 and the top-left box at once.
        // The box is the third hint, its cells listed row by row.
        assertEquals(3, hints.size());
        List<Cell> box = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            box.add(grid.getCell(i / 3, i % 3));
        }
        assertEquals(box, Arrays.asList(hints.get(2).getCells()));

        // 8 already appears in row 1, so the full but invalid units yield no hint.
        grid.getCell(1, 1).setValue(8);
        assertTrue(grid.getCell(1, 1).getHints().isEmpty());
    }

    @Test
    public void serializedGridKeepsValuesNotesAndGivens() {
        Grid grid = Grid.deserialize(QUICK, 6);
        // (0,0) is 0 in QUICK, so it stays editable after the round trip, while (0,1) holds a
        // given and does not.
        grid.getCell(0, 0).setValue(5);
        grid.getCell(0, 4).setNote(new ClearValue().toggleNote(1).toggleNote(6));
        Grid copy = Grid.deserialize(grid.serialize(), 6);
        assertEquals(grid.serialize(), copy.serialize());
        assertEquals(5, copy.getCell(0, 0).getValue());
        assertTrue(copy.getCell(0, 0).isEditable());
        assertFalse(copy.getCell(0, 1).isEditable());
        assertEquals(Arrays.asList(1, 6), copy.getCell(0, 4).getNotes().getNumbers());
    }

    @Test
    public void solverUsesOnlyTheGivens() {
        for (String[] puzzle : new String[][] { { EXPERT, EXPERT_SOLVED }, { QUICK, QUICK_SOLVED } }) {
            // The string length picks the grid: 81 digits mean 9x9, anything else is 6x6.
            int size = puzzle[0].length() == 81 ? 9 : 6;
            Grid grid = Grid.deserialize(puzzle[0], size);
            // A wrong 1 in the empty first cell must not change the answer, because the solver
            // loads only the givens.
            grid.getCell(0, 0).setValue(1);
            Solver solver = new Solver(size);
            solver.load(grid);
            StringBuilder solution = new StringBuilder();
            for (int[] cell : solver.solve()) {
                // The solver returns one array per cell, with the value at index 2, in the order
                // of the solution string.
                solution.append(cell[2]);
            }
            assertEquals(puzzle[1], solution.toString());
        }
    }
}
