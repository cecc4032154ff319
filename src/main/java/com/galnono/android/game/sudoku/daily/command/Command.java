/*
 * Base of the moves that CommandStackCodec runs, takes back and stores as text. deserialize
 * rebuilds a move from that text without running it again.
 */
package com.galnono.android.game.sudoku.daily.command;

import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.daily.ClearValue;
import com.galnono.android.game.sudoku.daily.Grid;

import java.util.regex.Pattern;

/**
 * One undoable move. Its serialized form is fields joined by fieldSeparator, the first naming
 * the kind: "v" value, "n" notes, "r" reset.
 */
public abstract class Command {

    abstract void execute(Grid grid);

    abstract void undo();

    abstract String serialize();

    static Command deserialize(String data, Grid grid) {
        // Pattern.quote makes the separator literal, and limit -1 keeps trailing empty fields.
        String[] f = data.split(Pattern.quote(Constants.fieldSeparator), -1);
        // Reset text has no row or column, so it is checked before those fields are parsed. Any
        // kind other than "r" or "v" is read as notes.
        if (f[0].equals("r")) {
            return new ResetCommand(grid, f[1]);
        }
        int row = Integer.parseInt(f[1]);
        int col = Integer.parseInt(f[2]);
        if (f[0].equals("v")) {
            return new SetValueCommand(grid.getCell(row, col), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
        }
        return new SetNoteCommand(grid.getCell(row, col), ClearValue.parse(f[3]), ClearValue.parse(f[4]));
    }
}
