/*
 * Dialog offering to start a new game or continue the current one. New game dismisses and opens
 * the grade dialog. Continue shows the ad from sources 0 and 1 on slot 1001 and then dismisses.
 * When the new-dialog ad preference is on, show embeds an ad from sources 2 and 3 on slot 1005
 * into ad_layout, and dismiss calls isAllAdLoaded for the same sources and slot.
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

public class ResumeDialog extends BaseDialog {
    private GameActivity activity;
    public ResumeDialog(final GameActivity context) {
        super(context);
        this.activity = context;
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_resume, null));

        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();

        View tvNewGame = findViewById(IdRes.tv_new_game);
        tvNewGame.setOnClickListener(v -> {
            // Dismisses first, then asks the activity for the grade dialog with false.
            dismiss();
            context.showGradeDialog(false);
        });
        // Both buttons are drawn at half opacity on the black theme.
        tvNewGame.setAlpha(isBlackTheme ? 0.5f : 1.0f);

        View tvContinue = findViewById(IdRes.tv_continue);
        tvContinue.setOnClickListener(v -> {
            // The ad call is skipped if the SudokuAd singleton is null. The dialog still closes
            // either way.
            if (SudokuAd.getInstance() != null) {
                SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1001);
            }
            dismiss();
        });
        tvContinue.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        // Back presses and outside taps do nothing, so one of the two buttons must be used.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // BaseDialog's dismiss only starts the 150 ms collapse, so the ad check below runs before
        // the window is actually gone.
        super.dismiss();
        if (GamePrefs.getInstance().isNewDialogAdEnabled() && SudokuAd.getInstance() != null) {
            SudokuAd.getInstance().isAllAdLoaded(new int[]{2, 3}, 1005);
        }
    }

    @Override
    public void show() {
        super.show();
        if (GamePrefs.getInstance().isNewDialogAdEnabled() && SudokuAd.getInstance() != null) {
            // The embedded ad is tried only when one of the sources is loaded. Its container is
            // shown only if the ad was shown and is otherwise set to GONE. If nothing is loaded,
            // the container keeps its layout visibility.
            if (SudokuAd.getInstance().isOneAdLoaded(new int[]{2, 3}, 1005)) {
                boolean shown = SudokuAd.getInstance().showComposeAd((ViewGroup) findViewById(IdRes.ad_layout),
                        new int[]{2, 3}, 1005);
                findViewById(IdRes.ad_linear_layout).setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
