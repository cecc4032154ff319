/*
 * Runs one Sudoku game. Cell edits go through an undo/redo command stack bound to the grid, and a
 * timer made of a pause depth, the start of an open segment (pausedAt) and the accumulated
 * duration tracks play time. setGrid or restoreFromBundle must run before any edit, because they
 * create the grid and the stack. setCellValue completes the game once the grid is solved, while
 * solve fills the grid directly. Statistics counters travel as one separator-joined string, and
 * saveToBundle and restoreFromBundle use matching keys.
 */
package com.galnono.android.game.sudoku.daily;

import android.os.Bundle;
import android.os.SystemClock;

import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.daily.command.CellCommand;
import com.galnono.android.game.sudoku.daily.command.Command;
import com.galnono.android.game.sudoku.daily.command.CommandStackCodec;
import com.galnono.android.game.sudoku.daily.command.ResetCommand;
import com.galnono.android.game.sudoku.daily.command.SetNoteCommand;
import com.galnono.android.game.sudoku.daily.command.SetValueCommand;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.util.DebugLog;

import app.util.ResUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

public class GameController {
    private long id;
    private int typeId;
    private String tableName;

    /**
     * 1 after construction or restart, 0 after save, 2 once completed; resumeTimer closes a
     * segment without forcing only when this is 0.
     */
    private int state;
    private String remark;
    private long createTime;
    /**
     * Play time in uptime millis from closed segments; getElapsedTime adds the open segment.
     */
    private long duration;
    /**
     * Wall-clock millis stamped whenever resumeTimer closes a segment.
     */
    private long lastPlayed;
    private long errorCount;
    private Grid grid;
    /**
     * Bound to grid and recreated when the grid is replaced or the game restarts, so its commands
     * refer to the current cells.
     */
    private CommandStackCodec history;
    private Solver solver;
    /**
     * Raised by addMistake, cleared by resetMoves, and written first by encodeState.
     */
    private long moveCount;
    /**
     * Uptime millis at which the open segment started, or -1 when no segment is open.
     */
    private long pausedAt;
    private boolean dailyChallenge = false;

    /**
     * Raised by each resumeTimer call and lowered by pauseTimer; a segment opens only at depth 0.
     */
    private AtomicInteger pauseDepth = new AtomicInteger(0);

    private GameListener listener;

    /**
     * Statistics bumped by the count methods, zeroed by restart and carried through encodeState.
     */
    private int hintCount;
    private int noteCount;
    private int fillCount;
    private int eraseCount;
    private int checkCount;

    /**
     * Forcing resumeTimer adds any open segment to duration whatever the state, before state 2 is
     * set.
     */
    private void completeGame() {
        this.resumeTimer(true);
        this.setState(2);
    }

    public void countFill(){
        fillCount++;
    }

    public void countNote(){
        noteCount++;
    }

    public void countErase(){
        eraseCount++;
    }

    public void countHint(){
        hintCount++;
    }

    /**
     * A mistake also counts as a move; the listener receives the new error total.
     */
    public void addMistake() {
        this.errorCount++;
        this.moveCount++;
        if (this.listener != null) {
            this.listener.onErrorCountChanged(this.errorCount);
        }

    }

    public boolean isGridFull() {
        return this.grid.isFull();
    }

    public boolean isDailyChallenge() {
        return this.dailyChallenge;
    }

    /**
     * True only while the depth is positive and no segment is open.
     */
    public boolean isPaused() {
        return this.pauseDepth.get() > 0 && this.pausedAt == -1L;
    }

    public boolean canUndo() {
        return this.history != null && !this.history.isEmpty();
    }

    /**
     * Starts with state 1 and no open segment; time counts only after pauseTimer opens one.
     */
    public GameController() {
        this.pausedAt = -1L;
        this.dailyChallenge = false;
        this.pauseDepth = new AtomicInteger(0);
        this.duration = 0L;
        this.lastPlayed = 0L;
        this.createTime = 0L;
        this.state = 1;
    }

    /**
     * Lowers the depth through pauseTimer; timing restarts only when the depth reaches 0.
     */
    public void resume() {
        this.pauseTimer(false);
    }

    /**
     * Clears values and notes of editable cells but keeps givens, then rebuilds history so undo
     * cannot bring cleared values back. The timer resets to depth 0 with no segment open. With a
     * null grid nothing is reset, and an exception is printed and stops the reset partway.
     */
    public void restart() {
        try {
            if (this.grid == null) {
                return;
            }

            int size = this.grid.getSize();

            for (int i = 0; i < size; ++i) {
                for (int j = 0; j < size; ++j) {
                    Cell cell = this.grid.getCell(i, j);
                    if (cell.isEditable()) {
                        cell.setValue( 0);
                        cell.setNote( new ClearValue());
                    }
                }
            }

            history = new CommandStackCodec(grid);
            this.setDuration(0);
            this.pausedAt = -1L;
            this.pauseDepth.set(0);
            this.setErrorCount(0);
            this.setLastPlayed(0);
            this.resetMoves();
            noteCount = 0;
            eraseCount = 0;
            checkCount = 0;
            fillCount = 0;
            hintCount=0;
            state = 1;
            isValid();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetMoves() {
        this.moveCount = 0L;
    }

    /**
     * Raises the depth through resumeTimer; the open segment is closed into duration only when
     * state is 0, otherwise getElapsedTime keeps counting it.
     */
    public void pause() {
        this.resumeTimer(false);
    }

    public void undo() {
        if (this.history != null) {
            this.history.undo();
        }

    }

    public void save() {
        // Opens a segment unless the game is already paused with state 0. Setting state 0 lets a
        // later resumeTimer(false) close the segment.
        if (!this.isPaused() || this.state != 0) {
            this.pauseTimer(false);
        }
        this.state = 0;

        // Daily challenges store the id per type plus the daily type; other modes store the type
        // and then the id under the online or the local key.
        if (GamePrefs.getInstance().isDailyChallengeMode()) {
            GamePrefs.getInstance().setDailyPlayingId(typeId, (int)id);
            GamePrefs.getInstance().setDailyChaPlayingType(typeId);
        } else {
            GamePrefs.getInstance().setPlayingType(typeId);
            if (GamePrefs.getInstance().isUseOnlinePuzzle()) {
                GamePrefs.getInstance().setOnlinePlayingId(typeId, (int)this.id);
            } else {
                GamePrefs.getInstance().setPlayingId(typeId, (int)this.id);
            }
        }
    }

    public void redo() {
        if (this.history != null) {
            this.history.redo();
        }

    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setErrorCount(long errors) {
        this.errorCount = errors;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTypeId(int level) {
        this.typeId = level;
    }

    public int getFillCount() {
        return fillCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getEraseCount() {
        return eraseCount;
    }

    public int getHintCount() {
        return hintCount;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Maps typeId 0 to 5 to names; any other id falls back to easy.
     */
    public String getDifficultyName() {
        switch(this.typeId) {
            case 0:
                return ResUtils.getString(StringRes.sudoku_difficulty_easy);
            case 1:
                return ResUtils.getString(StringRes.sudoku_difficulty_medium);
            case 2:
                return ResUtils.getString(StringRes.sudoku_difficulty_hard);
            case 3:
                return ResUtils.getString(StringRes.sudoku_difficulty_expert);
            case 4:
                return ResUtils.getString(StringRes.sudoku_difficulty_very_easy);
            case 5:
                return ResUtils.getString(StringRes.sudoku_difficulty_quick);
            default:
                return ResUtils.getString(StringRes.sudoku_difficulty_easy);
        }
    }

    public long getElapsedTime() {
        // For example, duration 5000 with a segment opened at uptime 100000 and now 103000 gives
        // 8000.
        return this.pausedAt != -1L ? this.duration + SystemClock.uptimeMillis() - this.pausedAt : this.duration;
    }

    public long getErrorCount() {
        return this.errorCount;
    }

    public long getMoveCount() {
        return this.moveCount;
    }

    public Grid getGrid() {
        return this.grid;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Null when there is no history or no last command.
     */
    public Cell getLastCell() {
        if (this.history == null) {
            return null;
        } else {
            CellCommand command = this.history.getLastCommand();
            return command != null ? command.getCell() : null;
        }
    }

    public long getLastPlayed() {
        return this.lastPlayed;
    }

    /**
     * Scans row by row and returns the first editable empty cell, or null when none is left.
     */
    public Cell findEmptyCell() {
        for(int i = 0; i < this.grid.getSize(); ++i) {
            for(int j = 0; j < this.grid.getSize(); ++j) {
                Cell cell = this.grid.getCell(i, j);
                if (cell.isEditable() && cell.getValue() == 0) {
                    return cell;
                }
            }
        }

        return null;
    }

    /**
     * Field order is move, hint, fill, check, erase, note; decodeState reads the same order, so
     * changing one requires changing both.
     */
    public String encodeState() {
        String result = "";
        result = result + this.moveCount;
        result = result + Constants.fieldSeparator + this.hintCount;
        result = result + Constants.fieldSeparator + this.fillCount;
        result = result + Constants.fieldSeparator + this.checkCount;
        result = result + Constants.fieldSeparator + this.eraseCount;
        result = result + Constants.fieldSeparator + this.noteCount;
        return result;
    }

    public int getPauseDepth() {
        return this.pauseDepth.get();
    }

    public int getHistorySize() {
        return this.history != null?this.history.size():0;
    }

    public int getState() {
        return this.state;
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public void countCheck(){
        checkCount++;
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void setDuration(long time) {
        this.duration = time;
    }

    public void setPauseDepth(int depth) {
        this.pauseDepth.set(depth);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCheckCount() {
        return checkCount;
    }

    /**
     * The stack is built after the grid is stored, so it binds to the new grid and the old undo
     * history is dropped.
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
        this.isValid();
        this.history = new CommandStackCodec(grid);
    }

    /**
     * Ignored until a grid is set, since history is null before then.
     */
    public void setStepLimit(int steps) {
        if (this.history != null) {
            this.history.setStepLimit(steps);
        }

    }

    /**
     * The solver's [row, column, value] triples are written straight into cells, bypassing
     * history, so they cannot be undone; the game is then completed and the listener notified.
     */
    public void solve() {
        this.solver = new Solver(this.grid.getSize());
        this.solver.load(this.grid);
        ArrayList<int[]> candidates = this.solver.solve();
        Cell[][] allCells = this.grid.getCells();
        Iterator it = candidates.iterator();

        while(it.hasNext()) {
            int[] candidate = (int[])it.next();
            allCells[candidate[0]][candidate[1]].setValue(candidate[2]);
        }

        this.completeGame();
        if (this.listener != null) {
            this.listener.onGridUpdated();
        }

    }

    public CommandStackCodec getHistory() {
        return this.history;
    }

    public void setLastPlayed(long time) {
        this.lastPlayed = time;
    }

    /**
     * forcePause drops depth to 0. Each call lowers depth by one, and reaching 0 opens a segment
     * at the current uptime unless one is open; for example, depth 2 needs two calls.
     */
    public void pauseTimer(boolean forcePause) {
        if (forcePause) {
            this.pauseDepth.set(0);
        }

        if (this.pauseDepth.get() > 0) {
            this.pauseDepth.decrementAndGet();
        }

        if (this.pauseDepth.get() == 0 && this.pausedAt == -1L) {
            this.pausedAt = SystemClock.uptimeMillis();
        }

    }

    public void setHistory(CommandStackCodec history) {
        this.history = history;
    }

    /**
     * Accepts values 0 to 9, where 0 clears the cell; for example, 10 logs "invalid value" and
     * returns false. A locked cell or an unchanged value also returns false with no command
     * pushed.
     */
    public boolean setCellValue(Cell cell, int value) {
        if (cell == null) {
            DebugLog.error("GameController", "invalid grid");
            return false;
        } else if (value >= 0 && value <= 9) {
            if (cell.isEditable() && cell.getValue() != value) {
                this.pushCommand(new SetValueCommand(cell, value));
                this.isValid();
                // A full grid without conflicts completes the game. Otherwise, the listener gets
                // the cell's remaining hints only when the list is non-empty.
                if (this.grid.isSolved()) {
                    this.completeGame();
                    if (this.listener != null) {
                        this.listener.onGridUpdated();
                    }
                } else {
                    List<Hint> remaining = cell.getHints();
                    if (this.listener != null && remaining != null && !remaining.isEmpty()) {
                        this.listener.onNotesChanged(remaining);
                    }
                }

                return true;
            } else {
                return false;
            }
        } else {
            DebugLog.error("GameController", "invalid value");
            return false;
        }
    }

    public void pushResetHistory() {
        this.pushCommand(new ResetCommand());
    }

    /**
     * Keys must match restoreFromBundle. Depth and pausedAt are not stored, so time in an open
     * segment is missing from the saved duration. An exception, such as one from a null grid,
     * leaves only the keys written before it.
     */
    public void saveToBundle(Bundle bundle) {
        try {
            bundle.putLong("id", this.id);
            bundle.putInt("typeId", this.typeId);
            bundle.putString("remark", this.remark);
            bundle.putLong("createTime", this.createTime);
            bundle.putInt("state", this.state);
            bundle.putLong("duration", this.duration);
            bundle.putLong("lastPlayed", this.lastPlayed);
            bundle.putLong("error", this.errorCount);
            bundle.putString("gridSet", this.grid.serialize());
            bundle.putInt("sudokuSize", this.grid.getSize());
            bundle.putString("stack", this.history.serialize());
            bundle.putString("noteString", this.encodeState());
            bundle.putString("tableName", this.getTableName());
            bundle.putBoolean("isDailyChallenge", this.dailyChallenge);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDailyChallenge(boolean flag) {
        this.dailyChallenge = flag;
    }

    /**
     * A non-editable cell is ignored silently, unlike the null cases, which are logged.
     */
    public void setCellNote(Cell cell, ClearValue note) {
        if (cell == null) {
            DebugLog.error("GameController", "invalid grid");
        } else if (note == null) {
            DebugLog.error("GameController", "invalid remark");
        } else if (cell.isEditable()) {
            this.pushCommand(new SetNoteCommand(cell, note));
        }
    }

    /**
     * Failures in execute are printed and swallowed, so setCellValue still returns true.
     */
    private void pushCommand(Command command) {
        try {
            this.history.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void recordStep(int elapsedTime) {
        if (this.history != null) {
            this.history.recordStep(elapsedTime);
        }

    }

    /**
     * The depth rises on every call, even when returning early. Closing adds the segment length to
     * duration, clears pausedAt and stamps lastPlayed; for example, state 0 with a segment opened
     * at 100000 and now 104000 adds 4000. A forced call with no open segment still stamps
     * lastPlayed.
     */
    public void resumeTimer(boolean forceResume) {
        this.pauseDepth.incrementAndGet();
        if (!forceResume && (this.state != 0 || this.pausedAt == -1L)) {
            return;
        }

        if (this.pausedAt != -1L) {
            this.duration += SystemClock.uptimeMillis() - this.pausedAt;
        }

        this.pausedAt = -1L;
        this.setLastPlayed(System.currentTimeMillis());
    }

    /**
     * Solves the whole grid on every call and stores the solution on the grid, then searches the
     * triples for the cell; returns 0 when the cell is not among them.
     */
    public int getCellSolution(Cell cell) {
        this.solver = new Solver(this.grid.getSize());
        this.solver.load( this.grid);
        ArrayList<int[]> candidates = this.solver.solve();
        this.grid.setSolution(candidates);
        int targetX = cell.getRow();
        int targetY = cell.getColumn();
        Iterator it = candidates.iterator();

        while(it.hasNext()) {
            int[] candidate = (int[])it.next();
            if (candidate[0] == targetX && candidate[1] == targetY) {
                return candidate[2];
            }
        }

        return 0;
    }

    public boolean isValid() {
        return this.grid.isValid();
    }

    /**
     * The grid is rebuilt from its string and size before history, which deserializes against it.
     * The depth and pausedAt stay as they were. An exception stops the restore, leaving the
     * earlier fields updated.
     */
    public void restoreFromBundle(Bundle bundle) {
        try {
            this.id = bundle.getLong("id");
            this.typeId = bundle.getInt("typeId");
            this.remark = bundle.getString("remark");
            this.createTime = bundle.getLong("createTime");
            this.state = bundle.getInt("state");
            this.duration = bundle.getLong("duration");
            this.lastPlayed = bundle.getLong("lastPlayed");
            this.errorCount = bundle.getLong("error");
            this.grid = Grid.deserialize(bundle.getString("gridSet"), bundle.getInt("sudokuSize"));
            this.history = CommandStackCodec.deserialize(bundle.getString("stack"), this.grid);
            this.decodeState(bundle.getString("noteString"));
            this.tableName = bundle.getString("tableName");
            this.dailyChallenge = bundle.getBoolean("isDailyChallenge");
            this.isValid();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null is ignored, and missing trailing tokens leave their counters unchanged. StringTokenizer
     * merges consecutive separators, so an empty field shifts the later values. A non-numeric or
     * out-of-int-range token throws NumberFormatException, which restoreFromBundle catches.
     */
    public void decodeState(String savedString) {
        if (savedString != null) {
            StringTokenizer st = new StringTokenizer(savedString, Constants.fieldSeparator);
            if (st.hasMoreTokens()) {
                this.moveCount = Integer.parseInt(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.hintCount = Integer.parseInt(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.fillCount = Integer.parseInt(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.checkCount = Integer.parseInt(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.eraseCount = Integer.parseInt(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.noteCount = Integer.parseInt(st.nextToken());
            }

        }
    }

    /**
     * onGridUpdated follows solve or completion, onNotesChanged carries a cell's non-empty hints,
     * and onErrorCountChanged follows addMistake.
     */
    public interface GameListener {
        void onGridUpdated();
        void onNotesChanged(List<Hint> remaining);

        void onErrorCountChanged(long errors);
    }
}
