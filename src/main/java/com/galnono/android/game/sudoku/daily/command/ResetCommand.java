/*
 * Stores every cell's notes as text, clears them, and on undo puts them back cell by cell from
 * that text. serialize writes the same text and the package constructor receives it, so a rebuilt
 * command can be undone without running execute. The no-argument constructor leaves both fields
 * null until execute.
 */
package com.galnono.android.game.sudoku.daily.command;

import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.ClearValue;
import com.galnono.android.game.sudoku.daily.Grid;

/**
 * Clears the notes of every cell; undo puts them back.
 */
public class ResetCommand extends Command {
    private Grid grid;
    /** The notes before the reset, one per cell in row-major order joined by ",". */
    private String oldNotes;

    public ResetCommand() {
    }

    ResetCommand(Grid grid, String oldNotes) {
        this.grid = grid;
        this.oldNotes = oldNotes;
    }

    @Override
    void execute(Grid grid) {
        this.grid = grid;
        // Each cell's notes are followed by a comma, so a size 9 grid splits into 81 entries plus
        // a trailing empty one, which the loop in undo never reads.
        StringBuilder builder = new StringBuilder();
        for (Cell[] row : grid.getCells()) {
            for (Cell cell : row) {
                builder.append(cell.getNotes()).append(',');
                cell.setNote(new ClearValue());
            }
        }
        oldNotes = builder.toString();
    }

    @Override
    void undo() {
        String[] notes = oldNotes.split(",", -1);
        int size = grid.getSize();
        for (int i = 0; i < size * size; i++) {
            grid.getCell(i / size, i % size).setNote(ClearValue.parse(notes[i]));
        }
    }

    @Override
    String serialize() {
        return "r" + Constants.fieldSeparator + oldNotes;
    }
}
