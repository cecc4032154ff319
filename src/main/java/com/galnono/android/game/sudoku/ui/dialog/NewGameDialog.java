/*
 * Offers a level picker and an optional replay entry. Each level choice saves the running game,
 * starts the picked level and closes the dialog. After dismissal, isLevelChosen tells the caller
 * whether a level actually started, and only resetLevelChosen clears that flag. Showing and
 * dismissing also drive an ad slot when the ad preference is on.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class NewGameDialog extends BaseDialog {
    private GameActivity activity;
    private boolean levelChosen = false;

    public NewGameDialog(GameActivity activity, boolean showReplay) {
        super(activity);
        this.activity = activity;
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_new_game, null));
        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();
        View sixBySixView = findViewById(IdRes.tv_6x6);
        sixBySixView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        sixBySixView.setOnClickListener(v -> {
            // The level codes passed on are 5 for the 6x6 board, 4 very easy, 0 easy, 1 medium, 2
            // hard and 3 expert.
            startLevel(5);
            dismiss();
        });
        View veryEasyView = findViewById(IdRes.tv_very_easy);
        veryEasyView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        veryEasyView.setOnClickListener(v -> {
            startLevel(4);
            dismiss();
        });
        View easyView = findViewById(IdRes.tv_easy);
        easyView.setOnClickListener(v -> {
            startLevel(0);
            dismiss();
        });
        easyView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        View mediumView = findViewById(IdRes.tv_medium);
        mediumView.setOnClickListener(v -> {
            startLevel(1);
            dismiss();
        });
        mediumView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        View hardView = findViewById(IdRes.tv_hard);
        hardView.setOnClickListener(v -> {
            startLevel(2);
            dismiss();
        });
        hardView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        View expertView = findViewById(IdRes.tv_expert);
        expertView.setOnClickListener(v -> {
            startLevel(3);
            dismiss();
        });
        expertView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        View replayView = findViewById(IdRes.tv_replay);
        replayView.setVisibility(showReplay ? View.VISIBLE : View.GONE);
        replayView.setOnClickListener(v -> {
            // Replay restarts through startNewGame(false) without saving first and without
            // touching levelChosen.
            this.activity.startNewGame(false);
            dismiss();
        });
        replayView.setAlpha(isBlackTheme ? 0.5f : 1.0f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs after the base dismissal and uses the same slot array and id 1005 that show
        // checks. It is skipped when the ad singleton is absent.
        if (GamePrefs.getInstance().isNewDialogAdEnabled() && SudokuAd.getInstance() != null) {
            SudokuAd.getInstance().isAllAdLoaded(new int[]{2, 3}, 1005);
        }
    }

    @Override
    public void show() {
        super.show();
        if (GamePrefs.getInstance().isNewDialogAdEnabled() && SudokuAd.getInstance() != null && SudokuAd.getInstance().isOneAdLoaded(new int[]{2, 3}, 1005)) {
            // The ad row is made visible only when showComposeAd reports that it placed an ad;
            // otherwise the row is hidden.
            findViewById(IdRes.ad_linear_layout).setVisibility(SudokuAd.getInstance().showComposeAd((ViewGroup) findViewById(IdRes.ad_layout), new int[]{2, 3}, 1005) ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isLevelChosen() {
        return this.levelChosen;
    }

    public void resetLevelChosen() {
        this.levelChosen = false;
    }

    private void startLevel(int i) {
        try {
            // The current game is saved before the new one starts. Any exception is printed and
            // swallowed, which leaves levelChosen false, and the click handler still dismisses the
            // dialog.
            this.activity.persistGame();
            this.activity.startGame(i);
            this.levelChosen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
