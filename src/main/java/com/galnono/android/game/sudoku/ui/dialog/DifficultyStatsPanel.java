/*
 * Builds a statistics dialog with one group per difficulty level, read from SudokuAnalytics for
 * the flag passed in. Each group shows the win count with its win rate, the fastest win and the
 * average win time. The constructor only builds the dialog through setupItems, so updateHeight has
 * to be called afterwards to show it. The reset button asks for confirmation, clears the stored
 * level stats in GamePrefs for the same flag, and then replaces the dialog with a freshly built
 * one.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;

import app.dialog.ui.MessageDialog;
import app.dialog.ui.StatisticsDialog;
import app.util.ResUtils;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DimenRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DifficultyStatsPanel {

    /**
     * Replaced on every setupItems call. The reset listener reads this field when clicked, so it
     * dismisses whichever dialog was built last.
     */
    StatisticsDialog panel;
    Context context;
    List<StatisticsDialog.StatGroup> items;

    /**
     * Passed unchanged to every analytics read and to the stats reset, so one panel only shows and
     * clears one set of stats.
     */
    private boolean statsFlag;


    public DifficultyStatsPanel(Context context, boolean statsFlag) {
        this.context = context;
        this.statsFlag = statsFlag;

        setupItems();
    }

    /**
     * Rebuilds the group list and a new dialog from the current counts. The level order 5, 4, 0,
     * 1, 2, 3 fixes the display order of the names given by difficultyName.
     */
    private void setupItems() {
        items = new ArrayList<>();
        items.add(createStatsItem(statsFlag, 5));
        items.add(createStatsItem(statsFlag, 4));
        items.add(createStatsItem(statsFlag, 0));
        items.add(createStatsItem(statsFlag, 1));
        items.add(createStatsItem(statsFlag, 2));
        items.add(createStatsItem(statsFlag, 3));

        panel = new StatisticsDialog(context, items, ResUtils.getColor(ColorRes.sudoku_text_dialog_button),
                ResUtils.getColor(ColorRes.sudoku_text_dialog_desc));
        panel.onPageSelected(14);
        panel.setSecondOkVisible(false);

        // The reset button clears nothing itself; it opens a confirmation dialog, and only that
        // dialog's confirm button resets.
        panel.setOkButton(ResUtils.getString(StringRes.sudoku_reset), -1, ResUtils.getColor(ColorRes.sudoku_text_dialog_desc), true, v -> {
            MessageDialog messageDialog = new MessageDialog(context, ResUtils.getString(StringRes.sudoku_reset) + "?", 0);
            messageDialog.setConfirmButton(StringRes.sudoku_button_confirm, v1 -> {
                messageDialog.dismiss();
                // After clearing, the old panel is dismissed and setupItems builds a new one from
                // the reset counts, which updateHeight shows.
                GamePrefs.getInstance().clearAllLevelStats(statsFlag);
                panel.dismiss();
                setupItems();
                updateHeight();
            });

            messageDialog.setCancelButton(StringRes.sudoku_button_cancel, v1 -> {
                messageDialog.dismiss();
            });

            messageDialog.setButtonTextColor(ResUtils.getColor(ColorRes.sudoku_text_title));
            messageDialog.getCancelButton().setTextColor(ResUtils.getColor(ColorRes.sudoku_text_dialog_button));
            messageDialog.getConfirmButton().setTextColor(ResUtils.getColor(ColorRes.sudoku_text_dialog_button));
            boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();
            messageDialog.getCancelButton().setAlpha(isBlackTheme ? 0.5f : 1f);
            messageDialog.getConfirmButton().setAlpha(isBlackTheme ? 0.5f : 1f);
            messageDialog.show();
        });
        panel.setOkTextSize(16);

        panel.setColors(ResUtils.getColor(ColorRes.sudoku_text_dialog_content_label),
                ResUtils.getColor(ColorRes.sudoku_text_dialog_value)
        );
    }

    /**
     * Maps the six level codes used by setupItems to display names. Any other code yields null, so
     * a group built for it would have no title.
     */
    private String difficultyName(int level) {
        switch (level) {
            case 5:
                return ResUtils.getString(StringRes.sudoku_difficulty_quick);
            case 4:
                return ResUtils.getString(StringRes.sudoku_difficulty_very_easy);
            case 0:
                return ResUtils.getString(StringRes.sudoku_difficulty_easy);
            case 1:
                return ResUtils.getString(StringRes.sudoku_difficulty_medium);
            case 2:
                return ResUtils.getString(StringRes.sudoku_difficulty_hard);
            case 3:
                return ResUtils.getString(StringRes.sudoku_difficulty_expert);
        }

        return null;
    }

    /**
     * Builds one group of three rows for a level. The win row shows wins and the win rate to two
     * decimals: 3 wins of 4 played gives "3 (75.00%)", and 0 played gives "0 (0.00%)" instead of
     * dividing by zero.
     */
    private StatisticsDialog.StatGroup createStatsItem(boolean statsFlag, int level) {
        int winCount = SudokuAnalytics.getWinCount(statsFlag, level);
        int playedCount = SudokuAnalytics.getPlayedCount(statsFlag, level);
        int totalTime = SudokuAnalytics.getWinTotalDuration(statsFlag, level);
        // The total win time is divided by 1000 before use as a duration, as the minimum time is
        // below.
        totalTime /= 1000;

        DecimalFormat df = new DecimalFormat("0.00");

        StatisticsDialog.StatGroup group = new StatisticsDialog.StatGroup();
        group.title = difficultyName(level);
        group.backgroundRes = DrawableRes.sudoku_label_bg;

        group.items = new ArrayList<>();
        group.items.add(new StatisticsDialog.StatItem(ResUtils.getString(StringRes.sudoku_statistics_won_games),
                SudokuAnalytics.getWinCount(statsFlag, level) + " (" +
                df.format((playedCount > 0) ? (float) winCount * 100f / playedCount : 0) + "%)"));
        group.items.add(new StatisticsDialog.StatItem(ResUtils.getString(StringRes.sudoku_statistics_won_time_min),
                AppUtils.formatDuration(SudokuAnalytics.getMinTime(statsFlag, level) / 1000)));
        // The average uses integer division of the total win time by the win count, so 250 over 3
        // wins passes 83 to formatDuration. With no wins, zero is passed.
        group.items.add(new StatisticsDialog.StatItem(ResUtils.getString(StringRes.sudoku_statistics_won_time_avg),
                AppUtils.formatDuration((winCount > 0) ? (totalTime / winCount) : 0L)));

        return group;
    }

    /**
     * Sums dimension resources: four of dp48, three of dp20 and two of dp16, which gives 284 if
     * they resolve to 48, 20 and 16 pixels. The constructor and the reset path both build panel
     * before this runs.
     */
    public void updateHeight() {
        int height = ResUtils.getDimen(DimenRes.dp48) * 4 + ResUtils.getDimen(DimenRes.dp20) * 3 +
                ResUtils.getDimen(DimenRes.dp16) * 2;
        panel.showWithHeight(height);
    }

}
