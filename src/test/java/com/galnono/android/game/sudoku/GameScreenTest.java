/*
 * Each test builds its own GameScreen, which resets the GamePrefs singleton, while SudokuAd's
 * static instance is cleaned up after every test. Selection, digits and buttons go through real
 * views, and board state is read from the GameController. Robolectric's clock moves only through
 * the idle calls, which is why the time checks can use tight bounds. Some fixtures are filled
 * straight through the controller to reach an end state quickly.
 */
package com.galnono.android.game.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuRemoteConfig;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.puzzles.PuzzleDbHelper;
import com.galnono.android.game.sudoku.sound.SoundManager;
import com.galnono.android.game.sudoku.ui.dialog.ErrorLimitDialog;
import com.galnono.android.game.sudoku.ui.dialog.GameWinDialog;
import com.galnono.config.RemoteConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * The ad manager an earlier test left in a static field is dropped after each test.
     */
    @After
    public void dropAds() {
        SudokuAd.getInstance().onDestroy();
    }

    private static String text(GameScreen screen, int id) {
        return ((TextView) screen.view(id)).getText().toString();
    }

    private static Cell select(GameScreen screen, Cell cell) {
        // Selection is a real tap on the board, so it also exercises the cell geometry that
        // GameScreen computes.
        screen.tapCell(cell.getRow(), cell.getColumn());
        return cell;
    }

    /**
     * A digit that another cell of the cell's row already holds.
     */
    private static int conflicting(GameController game, Cell cell) {
        // Scans the row from column 0 and returns the first filled value; the row must already
        // hold a digit, as the loop has no upper bound. A digit that is already in the row cannot
        // be this cell's solution, so entering it is always a mistake.
        for (int col = 0; ; col++) {
            int value = game.getGrid().getCell(cell.getRow(), col).getValue();
            if (value != 0) {
                return value;
            }
        }
    }

    /**
     * The empty cells that take a digit, in reading order.
     */
    private static List<Cell> empty(GameController game) {
        List<Cell> cells = new ArrayList<>();
        for (Cell[] row : game.getGrid().getCells()) {
            for (Cell cell : row) {
                // Given cells, which are not editable, and cells that already hold a value are
                // left out.
                if (cell.isEditable() && cell.getValue() == 0) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    @Test
    public void newInstallOpensAnEasyPuzzleWithTheClockCounting() {
        // A new GameScreen clears GamePrefs, so this is the app's first start.
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        // Type 0 is the puzzle labelled Easy.
        assertEquals(0, game.getTypeId());
        assertEquals("Easy", text(screen, R.id.text_difficulty));
        screen.idle(3000);
        assertTrue(game.getElapsedTime() >= 3000);
        // After 3 s the time text must still be in its first ten seconds but past zero, for
        // example 00:03.
        assertTrue(text(screen, R.id.text_time).startsWith("00:0"));
        assertNotEquals("00:00", text(screen, R.id.text_time));

        Cell cell = select(screen, game.findEmptyCell());
        int solution = game.getCellSolution(cell);
        // The solution digit entered on the selected cell becomes the cell's value.
        screen.digit(solution, false);
        assertEquals(solution, cell.getValue());
    }

    @Test
    public void theGameAndItsTimeComeBackAfterARestartAndARotation() {
        GameScreen screen = new GameScreen();
        Cell cell = select(screen, screen.game().findEmptyCell());
        int solution = screen.game().getCellSolution(cell);
        screen.digit(solution, false);
        // Five seconds of play before leaving make sure the saved time is clearly above zero.
        screen.idle(5000);
        screen.activity.finish();
        screen.controller.pause().stop().destroy();
        // The old controller's time, read after destroy, is what the restored game must match.
        long time = screen.game().getElapsedTime();
        // The daily hint offer of a second start is left out: it was made a moment ago.
        GamePrefs.getInstance().setDailyHintTime(System.currentTimeMillis());
        // Only the GamePrefs instance is dropped, not its storage, so the saved game and its time
        // carry over.
        GameScreen again = new GameScreen();
        GameController game = again.game();
        assertEquals(solution, game.getGrid().getCell(cell.getRow(), cell.getColumn()).getValue());
        // The restored time may exceed the saved one only by the constructor's idles: 100 ms, plus
        // 500 ms if the agreement shows.
        assertTrue(game.getElapsedTime() >= time && game.getElapsedTime() < time + 1000);

        // recreate destroys the activity and rebuilds it from its saved state, the way a
        // configuration change does.
        again.controller.recreate();
        again.idle(1000);
        GameActivity rotated = again.controller.get();
        // again.activity still refers to the destroyed instance, so the controller is taken from
        // the new one.
        game = (GameController) GameScreen.field(rotated, "gameController");
        assertEquals(solution, game.getGrid().getCell(cell.getRow(), cell.getColumn()).getValue());
        // Time must have grown by at least the 1000 ms idled after recreate; the 3000 ms bound
        // leaves room for the start-up idles.
        assertTrue(game.getElapsedTime() >= time + 1000 && game.getElapsedTime() < time + 3000);
    }

    @Test
    public void aWrongDigitIsAnErrorWithItsSoundAndCountsUpToTheErrorLimitDialog() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        Cell cell = select(screen, game.findEmptyCell());
        int wrong = conflicting(game, cell);
        // The sounds load on a thread of their own; an earlier test may have played them already.
        while (((int[]) GameScreen.field(SoundManager.getInstance(), "soundIds"))[3] == 0) {
            Thread.yield();
        }
        SoundPool sounds = (SoundPool) GameScreen.field(SoundManager.getInstance(), "soundPool");
        // Cleared so the check below only sees the sounds played for this wrong digit.
        shadowOf(sounds).clearPlayed();

        screen.digit(wrong, false);
        assertFalse(cell.isCorrect());
        assertTrue(game.getGrid().getErrors().contains(cell));
        // Robolectric's SoundPool shadow records every resource that was played.
        assertTrue(shadowOf(sounds).wasResourcePlayed(SoundIds.sudoku_error2));
        // One mistake shows 1/3 and must not raise the limit dialog yet.
        assertEquals("Mistakes:1/3", text(screen, R.id.text_error));
        assertFalse(screen.dialog() instanceof ErrorLimitDialog);

        // The same wrong digit on the same cell counts again every time, reaching 3 of 3 and the
        // limit dialog.
        screen.digit(wrong, false);
        screen.digit(wrong, false);
        assertEquals("Mistakes:3/3", text(screen, R.id.text_error));
        assertTrue(screen.dialog() instanceof ErrorLimitDialog && screen.dialog().isShowing());
    }

    @Test
    public void notesBySlideAndInNotesModeClearingThemEraseUndoAndNumberFirst() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        List<Cell> cells = empty(game);
        Cell first = select(screen, cells.get(0));
        int a = game.getCellSolution(first);
        // The remark button turns notes mode on; the digit becomes a note, and the cell's value
        // stays 0.
        screen.click(IdRes.remark_layout);
        screen.digit(a, false);
        assertEquals(Collections.singletonList(a), first.getNotes().getNumbers());
        assertEquals(0, first.getValue());
        // Notes mode is switched off again, so the second note has to come from the sliding press.
        screen.click(IdRes.remark_layout);
        Cell second = select(screen, cells.get(1));
        int b = game.getCellSolution(second);
        // A press that slides off its button adds a note even outside notes mode.
        screen.digit(b, true);
        assertEquals(Collections.singletonList(b), second.getNotes().getNumbers());
        assertEquals(0, second.getValue());

        // A long press on the notes button asks for confirmation in a MessageDialog; confirming
        // clears the notes of both cells.
        screen.longClick(IdRes.remark_layout);
        ((app.dialog.ui.MessageDialog) screen.dialog()).getConfirmButton().performClick();
        assertTrue(first.getNotes().isEmpty() && second.getNotes().isEmpty());

        // The second cell is still selected, so a plain tap fills it; undo and then erase each
        // bring its value back to 0.
        screen.digit(b, false);
        assertEquals(b, second.getValue());
        screen.click(IdRes.undo_layout);
        assertEquals(0, second.getValue());
        screen.digit(b, false);
        screen.click(IdRes.erase_layout);
        assertEquals(0, second.getValue());

        // In number-first mode the digit is chosen first and goes into the cell tapped afterwards.
        screen.click(IdRes.num_first_layout);
        screen.digit(a, false);
        select(screen, first);
        assertEquals(a, first.getValue());
    }

    @Test
    public void aHintFillsACellWhileHintsLastThenARewardedVideoGivesOneMore() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        // Two hints are given, each filling the selected cell with its solution while the count
        // falls from 2 to 1 and then to 0.
        for (int left = 1; left >= 0; left--) {
            Cell cell = select(screen, game.findEmptyCell());
            int solution = game.getCellSolution(cell);
            screen.click(IdRes.hint_layout);
            assertEquals(solution, cell.getValue());
            assertEquals(left, GamePrefs.getInstance().getHintCount());
        }
        // With no hints left, pressing the hint button fills nothing; after a second of looper
        // time the count is 1 and the badge shows it.
        Cell cell = select(screen, game.findEmptyCell());
        screen.click(IdRes.hint_layout);
        screen.idle(1000);
        assertEquals(0, cell.getValue());
        assertEquals(1, GamePrefs.getInstance().getHintCount());
        assertEquals("1", text(screen, IdRes.tv_hint_count));
    }

    @Test
    public void finishingTheBoardPlaysTheWinThenItsDialogCountsOnceAndReplaysThePuzzle() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        List<Cell> cells = empty(game);
        // Every empty cell but the last is filled directly, so a single tap and digit finish the
        // board through the UI.
        Cell last = cells.remove(cells.size() - 1);
        for (Cell cell : cells) {
            game.setCellValue(cell, game.getCellSolution(cell));
        }
        select(screen, last);
        // The clock is read before the winning digit; at least the animation's 1500 ms must pass
        // inside that one call.
        long tap = SystemClock.uptimeMillis();
        screen.digit(game.getCellSolution(last), false);
        assertEquals(2, game.getState());
        // The host runs the win animation to its end before the dialog comes up.
        assertTrue(SystemClock.uptimeMillis() - tap >= 1500);
        // The effect view that AnimationHelper added has been removed again, so the container is
        // empty.
        assertEquals(0, ((ViewGroup) screen.view(R.id.animation_container)).getChildCount());
        assertTrue(screen.dialog() instanceof GameWinDialog && screen.dialog().isShowing());
        // The win and played counts for type 0 both go up to 1.
        assertEquals(1, GamePrefs.getInstance().getWinCount(false, 0));
        assertEquals(1, GamePrefs.getInstance().getPlayedCount(false, 0));

        // Replay must bring back the same puzzle with all its empty cells, state 0 and a restarted
        // clock, without counting a second game.
        screen.dialog().findViewById(IdRes.iv_replay).performClick();
        screen.idle(1000);
        // The list lost its last entry above, so adding 1 gives the original number of empty
        // cells.
        assertEquals(cells.size() + 1, empty(screen.game()).size());
        assertEquals(0, screen.game().getState());
        assertTrue(screen.game().getElapsedTime() <= 1000);
        assertEquals(1, GamePrefs.getInstance().getWinCount(false, 0));
        assertEquals(1, GamePrefs.getInstance().getPlayedCount(false, 0));
    }

    @Test
    public void theGradeDialogStartsANewGameOfEachType() {
        GameScreen screen = new GameScreen();
        // Indexed by type id: 0 easy, 1 medium, 2 hard, 3 expert, 4 very easy, 5 the 6x6 board.
        int[] levels = {IdRes.tv_easy, IdRes.tv_medium, IdRes.tv_hard, IdRes.tv_expert, IdRes.tv_very_easy, IdRes.tv_6x6};
        int[] digits = {IdRes.layout_button_1, IdRes.layout_button_2, IdRes.layout_button_3, IdRes.layout_button_4,
                IdRes.layout_button_5, IdRes.layout_button_6, IdRes.layout_button_7, IdRes.layout_button_8, IdRes.layout_button_9};
        // Counting down from 5 makes the 6x6 board come first, with a 9x9 game after it.
        for (int type = 5; type >= 0; type--) {
            screen.click(R.id.icon_grade);
            screen.dialog().findViewById(levels[type]).performClick();
            screen.idle(1000);
            GameController game = screen.game();
            assertEquals(type, game.getTypeId());
            assertEquals(game.getDifficultyName(), text(screen, R.id.text_difficulty));
            int shown = 0;
            for (int id : digits) {
                shown += screen.view(id).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            // Type 5 shows six digit buttons and every other type nine, the same as the grid size.
            assertEquals(type == 5 ? 6 : 9, shown);
            assertEquals(shown, game.getGrid().getSize());
            // Each new game's clock restarts, so it holds the 1 s idle and stays under 2 s.
            assertTrue(game.getElapsedTime() >= 1000 && game.getElapsedTime() < 2000);
        }
    }

    @Test
    public void theClockStopsInTheBackgroundAndUnderAPausingDialogAndLosesNoTime() {
        GameScreen screen = new GameScreen();
        GameController game = screen.game();
        long start = game.getElapsedTime();
        // Pause and stop freeze the clock: the 5 s spent in the background below must add less
        // than 100 ms.
        screen.controller.pause().stop();
        long paused = game.getElapsedTime();
        assertTrue(paused >= start);
        screen.idle(5000);
        screen.controller.start().resume();
        long resumed = game.getElapsedTime();
        assertTrue(resumed >= paused && resumed < paused + 100);

        // The daily hint offer that a return to the game brings up pauses it.
        Dialog offer = screen.dialog();
        assertTrue(offer.isShowing());
        screen.idle(5000);
        // Under the dialog the time does not move at all, even across a 5 s idle.
        assertEquals(resumed, game.getElapsedTime());
        offer.dismiss();
        screen.idle(1000);
        // After the dismissal, one second of idle has to add more than 500 ms and at most 1000 ms.
        assertTrue(game.getElapsedTime() > resumed + 500 && game.getElapsedTime() <= resumed + 1000);
    }

    @Test
    public void theSettingsDotTellsOfNewGamesUntilMoreGamesIsOpened() {
        GameScreen screen = new GameScreen();
        // Puts the install time two days back (86400000 ms per day) and turns the new-games hint
        // on before the dot is checked.
        GamePrefs.getInstance().setNewUserTimestamp(System.currentTimeMillis() - 2 * 86400000L);
        GamePrefs.getInstance().setGameNumShowHint(true);
        screen.click(R.id.icon_setting);
        screen.dialog().dismiss();
        screen.idle(100);
        assertEquals(View.VISIBLE, screen.view(R.id.menu_setting_dot).getVisibility());

        screen.click(R.id.icon_setting);
        ArrayList<View> moreGames = new ArrayList<>();
        // With only this flag, findViewsWithText matches content descriptions alone, ignoring
        // case; the last match found is the one clicked.
        screen.dialog().getWindow().getDecorView().findViewsWithText(moreGames, "More games",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        moreGames.get(moreGames.size() - 1).performClick();
        screen.dialog().dismiss();
        screen.idle(100);
        // After More games has been opened, the dot is GONE rather than just invisible.
        assertEquals(View.GONE, screen.view(R.id.menu_setting_dot).getVisibility());
    }

    @Test
    public void dailyGamesPublishedByTheRemoteConfigAreStoredAsDailyPuzzles() {
        GameScreen screen = new GameScreen();
        // The listeners of earlier tests' screens go, as a destroyed screen's do.
        screen.activity.getAdHelper().removeConfigListeners();
        // 36 digits, one for each cell of a 6x6 board, listed under the x6 key of an unencrypted
        // payload.
        String puzzle = "100000000000000000000000000000000000";
        // Placed among the config defaults, which the fetch below then processes.
        RemoteConfigManager.getInstance().setDefaults(Collections.singletonMap("Sudoku_Daily_Games",
                "{\"encrypt\":false,\"x6\":[\"" + puzzle + "\"]}"));
        new SudokuRemoteConfig(screen.activity).fetchConfig();
        // 100 ms of looper time lets the fetch's callbacks store the puzzle.
        screen.idle(100);
        PuzzleDbHelper db = (PuzzleDbHelper) GameScreen.field(screen.activity, "dbHelper");
        // The row for this puzzle must exist and have its daily column set to 1.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT daily FROM games WHERE puzzle = ?", new String[] { puzzle })) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
