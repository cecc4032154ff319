/*
 * A nine-digit number pad for a sudoku board that turns button gestures into cell values or notes
 * through a GameController and reflects board state in the GameView. bind must run first: it
 * stores the view and controller, wires every digit button to the shared touch listener and
 * subscribes to grid updates, which keep buttons for finished digits hidden. In normal mode a
 * digit goes to the selected cell; in hold mode a digit is picked first (directValue) and then
 * applied to each cell passed to onGridSelected. Note mode diverts either path into note toggling,
 * and mistakes can open an error-limit dialog.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.daily.Grid;
import com.galnono.android.game.sudoku.daily.Hint;
import com.galnono.android.game.sudoku.sound.SoundManager;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.dialog.ErrorLimitDialog;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import app.util.ResUtils;

import java.util.List;

public class InputPanel extends LinearLayout {
    private GameController gameController;
    private GameView gameView;

    /**
     * Digit chosen in hold mode, 1 to 9, or 0 when none is chosen; onGridSelected writes this
     * value.
     */
    private int directValue = 0;

    private int noteMode = 0;//0 don't note; 1 note
    private boolean holdMode = false;

    /**
     * Attaching a listener marks each digit button clickable; the click itself has no effect,
     * since input is handled by touchListener.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    /**
     * Maps a digit button's id to 1 to 9; any other view yields 0.
     */
    private int getButtonValue(View v) {
        if (v.getId() == IdRes.button_1)
            return 1;
        else if (v.getId() == IdRes.button_2)
            return 2;
        else if (v.getId() == IdRes.button_3)
            return 3;
        else if (v.getId() == IdRes.button_4)
            return 4;
        else if (v.getId() == IdRes.button_5)
            return 5;
        else if (v.getId() == IdRes.button_6)
            return 6;
        else if (v.getId() == IdRes.button_7)
            return 7;
        else if (v.getId() == IdRes.button_8)
            return 8;
        else if (v.getId() == IdRes.button_9)
            return 9;
        else
            return 0;
    }

    /**
     * Shared by all nine digit buttons: a press highlights the button, and the cancel callback
     * either picks the hold-mode digit or enters the digit on the selected cell.
     */
    private FVFrameLayout.FVClickListener touchListener = new FVFrameLayout.FVClickListener() {

        // Outside hold mode a slide off the button toggles that digit as a note on the selected
        // cell, even when note mode is off. Returning true consumes the press.
        @Override
        public boolean shouldClick(View view) {
            if (!isHoldMode()) {
                int buVal = getButtonValue(view);

                inputNumber(buVal);
                SudokuAnalytics.getInstance().logEvent("Slide_Input_Note",null);
                return true;
            }

            return false;
        }

        @Override
        public void onRelease(View v) {
            // Outside hold mode the highlight is removed on release; in hold mode it stays to mark
            // the chosen digit.
            if (!isHoldMode()) {
                v.setBackground(TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_button_number_bg));
            }
        }

        @Override
        public void onPress(View v) {
            // The highlight of the previously chosen hold-mode digit is cleared first, so only the
            // pressed button shows the clicked background.
            setButtonSelected(directValue, false);
            View number_bg = getNumberButton(directValue);
            if (number_bg != null) {
                number_bg.setBackground(TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_button_number_bg));
            }
            v.setBackground(TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_button_number_bg_click));
        }

        @Override
        public void onCancel(View v) {
            int buVal = getButtonValue(v);
            // In hold mode the digit becomes directValue; otherwise dispatchInput writes it, or
            // toggles it as a note in note mode, on the selected cell.
            if (isHoldMode()) {
                setDirectValue(buVal);
            } else {
                dispatchInput(null, buVal);
            }
        }
    };

    public int getDirectValue() {
        return directValue;
    }

    /**
     * Switching digits unhighlights the old button before the new one is marked, and cells already
     * holding the new digit are animated. For 0 no button is marked. In every case the board's
     * cell selection is cleared and its select value is set to val.
     */
    public void setDirectValue(int val) {
        if (this.directValue != val) {
            setButtonSelected(this.directValue, false);
        }

        directValue = val;
        if (directValue > 0) {
            setButtonSelected(directValue, true);
            gameView.animateCells(gameView.getGridSet().getCellsWithValue(val));
        }

        gameView.setSelectedGrid(null);
        gameView.setSelectValue(val);
    }

    private void setButtonSelected(int number, boolean selected) {
        // Numbers outside 1 to 9 have no button and are ignored, which covers a directValue of 0.
        View tv = getNumberButton(number);
        if (tv == null)
            return;
        if (selected) {
            tv.setBackground(ResUtils.getDrawable(DrawableRes.sudoku_button_number_bg_click));
        } else
            tv.setBackground(ResUtils.getDrawable(DrawableRes.sudoku_button_number_bg));
    }

    /**
     * Re-evaluates which digit buttons to hide each time the grid reports a change.
     */
    private Grid.GridListener gridListener = new Grid.GridListener() {


        @Override
        public void onUpdate() {
            refreshButtons();
        }
    };

    /**
     * Sets only the controller; refreshButtons, reached through gridListener, reads gameView, so
     * bind must have supplied it.
     */
    public void setGameController(GameController gameController) {
        this.gameController = gameController;

        gameController.getGrid().addListener(gridListener);
        gameController.isValid();

        updateLayoutButtons();
    }

    public void setNoteMode(boolean mode) {
        noteMode = mode ? 1 : 0;
    }

    public boolean isNoteMode() {
        return noteMode == 1;
    }


    /**
     * Returns null for anything outside 1 to 9; setButtonSelected and onPress rely on this for 0.
     */
    private View getNumberButton(int i) {
        switch (i) {
            case 1:
                return findViewById(IdRes.button_1);
            case 2:
                return findViewById(IdRes.button_2);
            case 3:
                return findViewById(IdRes.button_3);
            case 4:
                return findViewById(IdRes.button_4);
            case 5:
                return findViewById(IdRes.button_5);
            case 6:
                return findViewById(IdRes.button_6);
            case 7:
                return findViewById(IdRes.button_7);
            case 8:
                return findViewById(IdRes.button_8);
            case 9:
                return findViewById(IdRes.button_9);
        }
        return null;
    }
    public void resetSelection() {
        // Only hold mode clears the board selection; in normal mode the selected cell stays the
        // input target.
        if (holdMode) {
            gameView.setSelectedGrid(null);
        }
    }

    private boolean isNumberFull(int i) {
        return this.gameView.getGridSet().isValueComplete(i);
    }

    /**
     * Marks digits beyond the grid size, e.g. 7 to 9 on a grid of size 6.
     */
    private boolean isAboveLimit(int i) {
        return i > gameController.getGrid().getSize();
    }

    private void showRewardDialog() {
        // Failures here are printed and swallowed so the input that triggered the check still
        // completes.
        try {

            long moveCount = gameController.getMoveCount();

            // Two thresholds against the allowed error count N: at moveCount N-1 the ad loader is
            // queried, and at N or more, when the limit is enabled, the error-limit dialog opens.
            // With N = 3, a count of 2 queries ads and 3 shows the dialog.
            if (moveCount == GamePrefs.getInstance().getErrorAllowTimes()-1) {
                SudokuAd.getInstance().isAllAdLoaded(new int[] { 0, 1 }, 1004);
            }
            if (GamePrefs.getInstance().isErrorLimitEnabled()) {
                if (moveCount >= GamePrefs.getInstance().getErrorAllowTimes()) {
                    ErrorLimitDialog dialog = new ErrorLimitDialog(getContext(),gameController);
                    dialog.show();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void inputForGrid(Cell grid) {
        // Writes the cell's solution value as an ordinary input, so sounds, error handling and win
        // detection follow applyInput.
        this.applyInput(grid, gameController.getCellSolution(grid));
    }

    private void dispatchInput(Cell selectGrid, int value) {
        // In note mode the cell argument is not used: inputNumber always works on the cell the
        // board has selected.
        if (isNoteMode()) {
            inputNumber(value);
        } else {
            applyInput(selectGrid, value);
        }
    }


    public void applyInput(Cell selectGrid, int value) {
        // Falls back to the board's selected cell; with neither a given nor a selected cell
        // nothing happens.
        if (selectGrid == null) {
            selectGrid = gameView.getSelectedGrid();
        }
        if (selectGrid == null)
            return;
        // The boolean from setCellValue is kept as isSame and later decides between the
        // group-complete and click sounds.
        boolean isSame = gameController.setCellValue(selectGrid, value);
        List<Cell> errors = gameController.getGrid().getErrors();
        // Any board error ends here with the error sound; a mistake is counted only if this cell
        // now holds a wrong non-zero value, so an error list alone adds none.
        if (errors != null && !errors.isEmpty()) {
                gameView.animateCells(errors);
                SoundManager.getInstance().play(SoundManager.SoundEffect.ERROR);
                if (selectGrid.getValue() != 0 && !selectGrid.isCorrect()) {

                    gameController.addMistake();
                    showRewardDialog();
                }
                return;
        } else if (gameController.getGrid().isSolved()) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.WIN);
            return;
        }
        List<Hint> list = selectGrid.getHints();
        // The group-complete sound needs both isSame and a non-empty hint list on the cell; every
        // other accepted input clicks.
        if (isSame && list != null && !list.isEmpty()) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.GROUP_COMPLETE);
        } else {
            SoundManager.getInstance().play(SoundManager.SoundEffect.CLICK);
        }

    }

    /**
     * Toggles num as a note on the selected cell. Only empty cells take notes; a filled cell, or a
     * digit for which getConflicts returns cells, gets the error sound, and those conflicting
     * cells are animated.
     */
    private void inputNumber(int num) {
        Cell selectGrid = gameView.getSelectedGrid();
        if (selectGrid == null) {
            return;
        }
        if (selectGrid.getValue() != 0) {
            SoundManager.getInstance().play(SoundManager.SoundEffect.ERROR);
            return;
        }

        List<Cell> errors = selectGrid.getConflicts(num);
        if (errors == null || errors.isEmpty()) {
            // The toggled note set goes through setCellNote, countErase runs and the value is
            // reset to 0, so the cell ends empty.
            gameController.setCellNote(selectGrid, selectGrid.getNotes().toggleNote(num));
            SoundManager.getInstance().play(SoundManager.SoundEffect.CLICK);
            gameController.countErase();

            gameController.setCellValue(selectGrid, 0);
        } else {
            gameView.animateCells(errors);
            SoundManager.getInstance().play(SoundManager.SoundEffect.ERROR);
        }
    }

    public void refreshButtons() {
        // Hidden digits use INVISIBLE so the remaining buttons keep their positions. The loop runs
        // to the grid size and getNumberButton returns null above 9, so the size must not exceed
        // 9.
        for (int i = 1; i <= gameController.getGrid().getSize(); i++) {
            getNumberButton(i).setVisibility(isNumberFull(i) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateLayoutButtons() {
        // Runs over all nine slots and uses GONE, which removes digits above the grid size from
        // the layout, e.g. slots 7 to 9 collapse on a size-6 grid. Each slot is made visible first
        // so a larger grid later restores it.
        for (int i = 1; i <= 9; i++) {
            getLayoutButton(i).setVisibility(View.VISIBLE);
            if (isAboveLimit(i))
                getLayoutButton(i).setVisibility(View.GONE);
        }
    }

    public InputPanel(Context context) {
        super(context);
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private View getLayoutButton(int i) {
        switch (i) {
            case 1:
                return findViewById(IdRes.layout_button_1);
            case 2:
                return findViewById(IdRes.layout_button_2);
            case 3:
                return findViewById(IdRes.layout_button_3);
            case 4:
                return findViewById(IdRes.layout_button_4);
            case 5:
                return findViewById(IdRes.layout_button_5);
            case 6:
                return findViewById(IdRes.layout_button_6);
            case 7:
                return findViewById(IdRes.layout_button_7);
            case 8:
                return findViewById(IdRes.layout_button_8);
            case 9:
                return findViewById(IdRes.layout_button_9);
        }
        return null;
    }



    /**
     * Must run before input is handled, since the input methods read gameView. Each digit view is
     * cast to FVFrameLayout, so the layout must use that type for them.
     */
    public void bind(GameView gameView, GameController gameController) {
        this.gameController = gameController;

        this.gameView = gameView;
        FVFrameLayout button1 = findViewById(IdRes.button_1);
        button1.setOnFVClickListener(touchListener);
        FVFrameLayout button2 = findViewById(IdRes.button_2);
        button2.setOnFVClickListener(touchListener);
        FVFrameLayout button3 = findViewById(IdRes.button_3);
        button3.setOnFVClickListener(touchListener);
        FVFrameLayout button4 = findViewById(IdRes.button_4);
        button4.setOnFVClickListener(touchListener);
        FVFrameLayout button5 = findViewById(IdRes.button_5);
        button5.setOnFVClickListener(touchListener);
        FVFrameLayout button6 = findViewById(IdRes.button_6);
        button6.setOnFVClickListener(touchListener);
        FVFrameLayout button7 = findViewById(IdRes.button_7);
        button7.setOnFVClickListener(touchListener);
        FVFrameLayout button8 = findViewById(IdRes.button_8);
        button8.setOnFVClickListener(touchListener);
        FVFrameLayout button9 = findViewById(IdRes.button_9);
        button9.setOnFVClickListener(touchListener);

        button1.setOnClickListener(emptyClickListener);
        button2.setOnClickListener(emptyClickListener);
        button3.setOnClickListener(emptyClickListener);
        button4.setOnClickListener(emptyClickListener);
        button5.setOnClickListener(emptyClickListener);
        button6.setOnClickListener(emptyClickListener);
        button7.setOnClickListener(emptyClickListener);
        button8.setOnClickListener(emptyClickListener);
        button9.setOnClickListener(emptyClickListener);

        // Layout slots are fitted to the grid size before refreshButtons hides completed digits.
        updateLayoutButtons();
        refreshButtons();


        gameController.getGrid().addListener(gridListener);
    }


    public void onFinish() {
    }

    public void setHoldMode(boolean value) {
        // Ignored until bind has set gameView; holdMode then stays unchanged.
        if (this.gameView == null)
            return;
        this.holdMode = value;
        if (value) {
            // Entering hold mode adopts the selected cell's value as the chosen digit (0 for an
            // empty cell), and the explanatory toast appears only the first time, tracked in
            // GamePrefs.
            Cell selectedGrid = this.gameView.getSelectedGrid();
            if (selectedGrid != null) setDirectValue(selectedGrid.getValue());

            if (!GamePrefs.getInstance().isFirstToastShown()) {
                Toast.makeText(getContext(), StringRes.sudoku_number_first_message, Toast.LENGTH_LONG).show();
                GamePrefs.getInstance().setFirstToastShown(true);
            }
        } else {
            // Leaving hold mode clears the chosen digit and its button highlight.
            setDirectValue(0);
        }
        // Touch highlighting on the board is off while in hold mode.
        this.gameView.setHighlightTouch(!value);
    }

    public boolean isHoldMode() {
        return this.holdMode;
    }

    public void onGridSelected(Cell grid) {
        if (grid == null)
            return;
        // Acts only in hold mode. Without a chosen digit the selection is dropped and the
        // first-message toast is shown; a digit that is already full only clicks.
        if (this.holdMode) {
            if (this.directValue == 0) {
                this.gameView.setSelectedGrid(null);
                if (grid != null) {
                    Toast.makeText(getContext(), StringRes.sudoku_number_first_message, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
            if (isNumberFull(this.directValue)) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.CLICK);
                return;
            }
            dispatchInput(grid, this.directValue);
            // countCheck follows every dispatched hold-mode input, even one rejected with the
            // error sound.
            this.gameController.countCheck();
            List<Cell> list = this.gameView.getGridSet().getCellsWithValue(this.directValue);
            // Once as many cells hold the digit as the grid size, e.g. nine 5s on a size-9 grid,
            // all of them are animated.
            if (list.size() >= this.gameView.getGridSet().getSize()) {
                this.gameView.animateCells(list);
            }
        }
    }
}
