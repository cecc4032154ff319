/*
 * Keeps the executed moves for taking back and a list of board snapshots, and turns both into one
 * string for storage and back again. execute runs a move and records it, and redo pops and reverts
 * the latest one. The snapshot methods copy the grid into the list, drop an entry, or load one
 * back while clearing the move list. deserialize must follow loading the saved board into the
 * grid.
 */
package com.galnono.android.game.sudoku.daily.command;

import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.daily.Grid;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The move history of one grid and up to two snapshots of the board. The names follow their
 * callers: redo() takes back the last move, for the undo button. For the snapshot dialog, undo()
 * adds a snapshot, recordStep(pos) deletes one, setStepLimit(pos) brings the board back to
 * it and size() counts them.
 */
public class CommandStackCodec {
    private final Grid grid;
    private final List<Command> commands = new ArrayList<>();
    /** Each a Grid.serialize() string, givens included. */
    private final List<String> snapshots = new ArrayList<>();

    public CommandStackCodec(Grid grid) {
        this.grid = grid;
    }

    /**
     * A codec on grid holding the given snapshots, for apply.
     */
    public static CommandStackCodec of(List<String> snapshots, Grid grid) {
        CommandStackCodec codec = new CommandStackCodec(grid);
        codec.snapshots.addAll(snapshots);
        return codec;
    }

    /**
     * Returns the snapshot list itself, so changes made by the caller change this codec.
     */
    public List<String> getCommands() {
        return snapshots;
    }

    /**
     * Loads snapshot pos into this codec's grid.
     */
    public void apply(int pos) {
        grid.load(snapshots.get(pos));
    }

    public void execute(Command command) {
        // Running the move first lets it record the cell's old value before it is stored.
        command.execute(grid);
        commands.add(command);
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public void undo() {
        snapshots.add(grid.serialize());
    }

    public void redo() {
        if (!commands.isEmpty()) {
            commands.remove(commands.size() - 1).undo();
        }
    }

    /**
     * pos is an int, so List.remove drops by index, and later snapshots shift down by one.
     */
    public void recordStep(int pos) {
        snapshots.remove(pos);
    }

    /**
     * The board becomes snapshot pos. Moves made before it can no longer be taken back.
     */
    public void setStepLimit(int pos) {
        apply(pos);
        commands.clear();
    }

    public int size() {
        return snapshots.size();
    }

    /**
     * ResetCommand entries are skipped. Returns null when no cell move is left.
     */
    public CellCommand getLastCommand() {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (commands.get(i) instanceof CellCommand) {
                return (CellCommand) commands.get(i);
            }
        }
        return null;
    }

    /**
     * The commands joined by itemSeparator, then each snapshot, one per line.
     */
    public String serialize() {
        // Two moves and one snapshot give "m1", itemSeparator, "m2", a newline, then the snapshot.
        // With no moves the string starts with the newline.
        StringBuilder builder = new StringBuilder();
        for (Command command : commands) {
            if (builder.length() > 0) {
                builder.append(Constants.itemSeparator);
            }
            builder.append(command.serialize());
        }
        for (String snapshot : snapshots) {
            builder.append('\n').append(snapshot);
        }
        return builder.toString();
    }

    /**
     * Binds the commands to the cells of grid, which must already hold the saved board.
     */
    public static CommandStackCodec deserialize(String data, Grid grid) {
        CommandStackCodec codec = new CommandStackCodec(grid);
        if (data == null || data.isEmpty()) {
            return codec;
        }
        String[] lines = data.split("\n");
        // A string saved with snapshots but no moves starts with a newline, which gives an empty
        // first line here.
        if (!lines[0].isEmpty()) {
            for (String item : lines[0].split(Pattern.quote(Constants.itemSeparator))) {
                codec.commands.add(Command.deserialize(item, grid));
            }
        }
        // Each further line is one snapshot, so a snapshot must hold no newline.
        for (int i = 1; i < lines.length; i++) {
            codec.snapshots.add(lines[i]);
        }
        return codec;
    }
}
