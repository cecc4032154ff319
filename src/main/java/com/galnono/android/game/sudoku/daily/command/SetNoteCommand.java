/*
 * Replaces one cell's notes with note and keeps the previous notes in oldNote for undo and
 * serialize. The public constructor leaves oldNote null until execute runs, and execute ignores
 * its grid argument.
 */
package com.galnono.android.game.sudoku.daily.command;

import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.ClearValue;
import com.galnono.android.game.sudoku.daily.Grid;

public class SetNoteCommand extends CellCommand {
    private final ClearValue note;
    private ClearValue oldNote;

    public SetNoteCommand(Cell cell, ClearValue note) {
        super(cell);
        this.note = note;
    }

    SetNoteCommand(Cell cell, ClearValue note, ClearValue oldNote) {
        this(cell, note);
        this.oldNote = oldNote;
    }

    @Override
    void execute(Grid grid) {
        oldNote = cell.getNotes();
        cell.setNote(note);
    }

    @Override
    void undo() {
        cell.setNote(oldNote);
    }

    @Override
    String serialize() {
        return serialize("n", note, oldNote);
    }
}
