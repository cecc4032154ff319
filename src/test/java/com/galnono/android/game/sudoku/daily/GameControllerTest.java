/*
 * Runs a GameController on a 9x9 grid where only the bottom-right cell is empty, and records
 * listener callbacks as strings in events. The tests check that only a full and valid grid wins,
 * and how undo, redo, recordStep and setStepLimit move through the history. They also check that
 * elapsed time grows only while the clock is running.
 */
package com.galnono.android.game.sudoku.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.daily.command.CommandStackCodec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameControllerTest {
    private final GameController game = new GameController();
    /**
     * JUnit builds a new instance for every test, so this log always starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.appContext = RuntimeEnvironment.getApplication();
        // The 81st digit is replaced by 0, which empties cell (8,8). Its solved value is the
        // dropped digit, 2.
        game.setGrid(Grid.deserialize(GridTest.EXPERT_SOLVED.substring(0, 80) + "0", 9));
        game.setListener(new GameController.GameListener() {
            public void onGridUpdated() {
                events.add("won");
            }

            public void onNotesChanged(List<Hint> remaining) {
                events.add("hints " + remaining.size());
            }

            public void onErrorCountChanged(long errors) {
            }
        });
    }

    @Test
    public void wonOnlyWhenFullAndValid() {
        Cell last = game.getGrid().getCell(8, 8);
        // A 1 fills the last cell but repeats a digit already in row 8, so the state stays 1 and
        // no callback fires. A 2 makes the grid valid, the state becomes 2 and onGridUpdated fires
        // exactly once.
        game.setCellValue(last, 1);
        assertEquals(1, game.getState());
        assertTrue(events.isEmpty());
        game.setCellValue(last, 2);
        assertEquals(2, game.getState());
        assertEquals("[won]", events.toString());
    }

    @Test
    public void undoAndSnapshots() {
        Cell cell = game.getGrid().getCell(8, 8);
        // The note and the value 3 are each recorded. The undo calls leave both applied, with
        // three cells in error, and it is redo() that reverts the latest move.
        game.setCellNote(cell, new ClearValue().toggleNote(2));
        game.undo();
        game.setCellValue(cell, 3);
        game.undo();
        assertEquals(2, game.getHistorySize());

        // The undo button's redo() takes back the last move, and the conflicts it made go with it.
        assertEquals(3, game.getGrid().getErrors().size());
        game.redo();
        assertEquals(0, cell.getValue());
        assertTrue(game.getGrid().getErrors().isEmpty());
        // recordStep(0) leaves a single history entry. setStepLimit(0) then shows that snapshot:
        // value 3 with note 2.
        game.recordStep(0);
        assertEquals(1, game.getHistorySize());
        game.setStepLimit(0);
        assertEquals(3, cell.getValue());
        assertEquals("[2]", cell.getNotes().getNumbers().toString());

        Grid thumbnail = Grid.of(9, 9);
        // Replaying the recorded commands from step 0 onto a blank grid must reproduce the live
        // grid's serialized form exactly.
        CommandStackCodec.of(game.getHistory().getCommands(), thumbnail).apply(0);
        assertEquals(game.getGrid().serialize(), thumbnail.serialize());
    }

    @Test
    public void clockCountsOnlyPlayingTime() {
        // SystemClock.sleep advances Robolectric's clock without real waiting. That makes every
        // interval between save, resume and pause exact, so the elapsed time can be compared to
        // the millisecond.
        game.save();
        SystemClock.sleep(1000);
        // resumed again on the game screen while the clock already runs
        game.resume();
        SystemClock.sleep(1000);
        game.pause();
        game.pause();
        SystemClock.sleep(5000);
        game.resume();
        SystemClock.sleep(5000);
        game.resume();
        SystemClock.sleep(1000);
        assertEquals(3000, game.getElapsedTime());

        // restart() resets the time to zero, and the second slept afterwards is not counted.
        game.restart();
        SystemClock.sleep(1000);
        assertEquals(0, game.getElapsedTime());
    }
}
