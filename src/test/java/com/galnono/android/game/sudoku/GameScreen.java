/*
 * The constructor resets GamePrefs, builds and resumes the activity, advances the looper and
 * accepts the PolicyDialog if one is up, so a test begins on a playable board. Each gesture is a
 * click or a pair of MotionEvents followed by a short looper advance, so the work it posts has run
 * before the next assertion. Private state of the activity and the board is read by reflection on
 * field names, so renaming those fields makes the tests fail with an AssertionError. Time moves
 * only through idle, which keeps the clock checks in the tests exact.
 */
package com.galnono.android.game.sudoku;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.GameView;

import app.dialog.ui.PolicyDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The game screen as a user drives it, for the job tests: GameActivity started by Robolectric the
 * way the launcher starts it, past its launch delay and the first-start user agreement, and
 * touched through its views.
 */
public class GameScreen {
    /**
     * Lets tests pause, stop, destroy or recreate the activity; after recreate the activity field
     * below still refers to the old instance.
     */
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;

    public GameScreen() {
        // Must come before the activity is built, or the activity would read a GamePrefs left over
        // from another test.
        forgetPrefs();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idle(100);
        Dialog agreement = dialog();
        // Only a showing PolicyDialog is confirmed; any other latest dialog is left as it is.
        if (agreement instanceof PolicyDialog && agreement.isShowing()) {
            agreement.findViewById(IdRes.tv_confirm).performClick();
            // 500 ms lets the tasks posted by the confirm click run before the constructor
            // returns.
            idle(500);
        }
    }

    /**
     * GamePrefs outlives a test: it is built again on this test's own storage.
     */
    public static void forgetPrefs() {
        try {
            // With the static cleared, the next getInstance builds a fresh instance; a renamed
            // field turns into an AssertionError.
            Field instance = GamePrefs.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void idle(long ms) {
        // Moves Robolectric's main-looper clock forward and runs every task due by then; no real
        // time passes.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    public GameController game() {
        // Read again on every call, so it follows a controller that the activity has replaced.
        return (GameController) field(activity, "gameController");
    }

    public GameView board() {
        return activity.findViewById(R.id.game_view);
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public void click(int id) {
        view(id).performClick();
        // 50 ms runs what the click posts.
        idle(50);
    }

    public void longClick(int id) {
        view(id).performLongClick();
        idle(50);
    }

    /**
     * A finger held on the view past the long-press time, then lifted.
     */
    public void hold(int id) {
        // (5, 5) lies inside the view's top-left corner; 1000 ms outlasts the default long-press
        // timeout, so the long press fires before the finger lifts.
        touch(view(id), MotionEvent.ACTION_DOWN, 5, 5);
        idle(1000);
        touch(view(id), MotionEvent.ACTION_UP, 5, 5);
        idle(50);
    }

    /**
     * A finger down and up on the middle of the cell.
     */
    public void tapCell(int row, int col) {
        GameView board = board();
        float size = (Float) field(board, "cellWidth");
        // Centre of the cell in board pixels: x adds the board's paddingOffset field and its left
        // padding, y only the top padding. With cellWidth 100, offset 10 and both paddings 20, row
        // 2, column 3 gives x 380 and y 270.
        float x = (Integer) field(board, "paddingOffset") + board.getPaddingLeft() + (col + 0.5f) * size;
        float y = board.getPaddingTop() + (row + 0.5f) * size;
        touch(board, MotionEvent.ACTION_DOWN, x, y);
        touch(board, MotionEvent.ACTION_UP, x, y);
        // 300 ms lets the work that the selection posts finish before the next step.
        idle(300);
    }

    /**
     * A tap on a digit button, or with slide set, a press that leaves the button before it lifts.
     */
    public void digit(int n, boolean slide) {
        // The button id is read from the IdRes field named button_1 to button_9, by reflection.
        View button = view(IdRes.class, "button_" + n);
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        // With slide set, the up event lands 495 px below the down event, past the bottom of any
        // button shorter than that.
        touch(button, MotionEvent.ACTION_UP, 5, slide ? 500 : 5);
        idle(50);
    }

    /**
     * Fills every empty cell with its solution at once and waits out the win animation.
     */
    public void solve() {
        GameController game = game();
        // findEmptyCell is asked again after every fill, so the loop ends when it returns null.
        for (Cell cell = game.findEmptyCell(); cell != null; cell = game.findEmptyCell()) {
            // Values go straight into the controller, with no tap and no digit button involved.
            game.setCellValue(cell, game.getCellSolution(cell));
        }
        // 2000 ms outlasts the 1500 ms win animation that AnimationHelper plays.
        idle(2000);
    }

    private View view(Class<?> holder, String name) {
        try {
            // The ids are static int fields, so getInt takes a null target.
            return view(holder.getField(name).getInt(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Both the down time and the event time are the current uptime; a long press depends on
        // the idle between DOWN and UP, not on these stamps.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // dispatchTouchEvent passes through the view's touch listeners and onTouchEvent just as a
        // real touch does.
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    public static Object field(Object target, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass is not found.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
