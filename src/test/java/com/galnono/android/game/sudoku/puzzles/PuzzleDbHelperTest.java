/*
 * Tests PuzzleDbHelper on Robolectric's SQLite: saving and reloading the current game, new games
 * of each of the six types, the status of each daily-challenge day, and puzzles delivered through
 * updatePuzzles. A game carries its grid, command history, encoded state and elapsed time through
 * the database. A saved game's id must not come back as the id of the next new game of its type.
 * Each test opens its own helper, which tearDown closes.
 */
package com.galnono.android.game.sudoku.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.daily.ClearValue;
import com.galnono.android.game.sudoku.daily.DailyLevels;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.daily.Grid;
import com.galnono.android.game.sudoku.daily.Solver;
import com.galnono.android.game.sudoku.util.AppUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuzzleDbHelperTest {
    /**
     * One day in milliseconds; daily rows are keyed by a day's start as getTodayMillis returns it,
     * as back.id shows.
     */
    private static final long DAY = 86400000L;
    private PuzzleDbHelper db;

    @Before
    public void setUp() {
        AppState.appContext = RuntimeEnvironment.getApplication();
        GamePrefs prefs = GamePrefs.getInstance();
        // Sets normal mode, type 0 and playing id 0 for all six types, so the loads below begin
        // from that selection.
        prefs.setDailyChallengeMode(false);
        prefs.setPlayingType(0);
        for (int type = 0; type < 6; type++) {
            prefs.setPlayingId(type, 0);
        }
        db = new PuzzleDbHelper(AppState.appContext);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void currentGameIsSavedAndReloaded() {
        GameController game = db.loadCurrentGame();
        assertEquals(0, game.getTypeId());
        game.save();
        // save() starts the clock, and 7 s pass on Robolectric's clock before the moves. The moves
        // take no clock time and pause() stops it, so the reload must report exactly 7000 ms.
        SystemClock.sleep(7000);
        game.setCellValue(game.findEmptyCell(), 1);
        // After the value fills one cell, findEmptyCell returns a different cell for the note.
        game.setCellNote(game.findEmptyCell(), new ClearValue().toggleNote(4));
        game.countHint();
        game.undo();
        game.pause();
        db.saveGame(game);

        // Closing and reopening the helper makes the reload come from the database.
        db.close();
        db = new PuzzleDbHelper(AppState.appContext);
        GameController back = db.loadCurrentGame();
        assertEquals(game.getId(), back.getId());
        assertEquals(game.getGrid().serialize(), back.getGrid().serialize());
        assertEquals(game.getHistory().serialize(), back.getHistory().serialize());
        assertEquals(game.encodeState(), back.encodeState());
        assertEquals(7000, back.getElapsedTime());
        assertEquals(0, back.getState());
        // redo() takes back the last move, the note, so the cell findEmptyCell still returns has
        // no notes after the reload.
        back.redo();
        assertTrue(back.getGrid().getCell(game.findEmptyCell().getRow(), game.findEmptyCell().getColumn()).getNotes().isEmpty());
    }

    @Test
    public void newGameOfEachTypeIsASolvablePuzzle() {
        for (int type = 0; type < 6; type++) {
            // loadGame(type, true) returns a new game in state 1. Type 5 is 6x6 and the other
            // types are 9x9.
            GameController game = db.loadGame(type, true);
            int size = type == 5 ? 6 : 9;
            assertEquals(type, game.getTypeId());
            assertEquals(size, game.getGrid().getSize());
            assertEquals(1, game.getState());
            Solver solver = new Solver(size);
            solver.load(game.getGrid());
            // solve() returns one entry per cell, so size * size entries means the givens lead to
            // a full solution.
            assertEquals(size * size, solver.solve().size());

            game.save();
            // Once the game is saved, asking again for a new game of the same type must give
            // another id.
            assertNotEquals(game.getId(), db.loadGame(type, true).getId());
        }
    }

    @Test
    public void dailyStatusAndGamesOfADay() {
        long today = AppUtils.getTodayMillis();
        DailyLevels levels = db.getDailyStatus(today - DAY);
        // A day never stored comes back with unlockState 0 and nothing completed.
        assertEquals(0, levels.unlockState);
        assertEquals(0, levels.getCompletedCount());
        levels.unlockState = 1;
        levels.viewed = 1;
        // Raising two difficulty states marks two levels as completed, and they are written back
        // with viewed and unlockState.
        levels.easyState++;
        levels.quickState++;
        db.updateDailyStatus(levels);

        // The range covers three days back up to, but not including, four days ahead: seven days,
        // with yesterday at index 2 and today at index 3.
        List<DailyLevels> week = db.getDailyStatusRange(today - 3 * DAY, today + 4 * DAY);
        assertEquals(7, week.size());
        DailyLevels back = week.get(2);
        assertEquals(today - DAY, back.id);
        assertEquals(1, back.unlockState);
        assertEquals(1, back.type);
        assertEquals(2, back.getCompletedCount());
        assertTrue(back.isInProgress());
        // Today reads unlockState 1 although it was never written.
        assertEquals(1, week.get(3).unlockState);

        // The type 2 game of a day takes the day key as its create time. Asking again returns the
        // same game, and today gets a different puzzle.
        GameController game = db.loadGameById(2, true, back.id);
        assertTrue(game.isDailyChallenge());
        assertEquals(back.id, game.getCreateTime());
        assertEquals(game.getId(), db.loadGameById(2, true, back.id).getId());
        assertNotEquals(game.getGrid().serialize(), db.loadGameById(2, true, today).getGrid().serialize());
    }

    @Test
    public void deliveredPuzzleIsPlayed() {
        String puzzle = "100000000000000000000000000000000000";
        db.updatePuzzles(5, new String[] { puzzle }, false);
        boolean found = false;
        // Each new type 5 game is saved before the next load; the delivered puzzle must turn up in
        // one of the 31 draws.
        for (int i = 0; i < 31; i++) {
            GameController game = db.loadGame(5, true);
            game.save();
            // Both sides go through deserialize and serialize, so the comparison uses the grid's
            // own string form.
            found |= game.getGrid().serialize().equals(Grid.deserialize(puzzle, 6).serialize());
        }
        assertTrue(found);
    }
}
