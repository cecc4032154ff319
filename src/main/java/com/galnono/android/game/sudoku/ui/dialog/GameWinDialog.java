/*
 * Result dialog shown after a solved puzzle: elapsed and best time, difficulty, diamonds earned,
 * and follow-up actions. The constructor wires the views and picks continue/exit buttons for a
 * daily challenge or a new-game button otherwise, based on the GameController. show() fills in the
 * times and grants the base reward, so each call to show grants it. A reward-video button grants
 * the reward again through showRewardedAd. If no ad is ready at click, a WinVideoRewardCallback
 * later calls back into showRewardedAd or logVideoEvent.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ResUtils;
import common.lib.game.android.app.base.util.ShareUtils;
import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.ElapsedTimeFormatter;

public class GameWinDialog extends BaseDialog {
    private long elapsedTime;
    private TextView timeText;
    private View gradeInfoLayout;
    private View buttonLayout;
    private TextView gradeTypeText;
    private TextView difficultyText;
    private ImageView gradeIcon;
    private TextView minimumTimeText;
    private GameController result;
    private TextView diamondCountText;
    private ImageView statisticsButton;
    private View adMarginView;
    private ImageView playAdButton;
    private ImageView replayButton;
    private ImageView shareButton;

    /**
     * Package access lets WinVideoRewardCallback use the activity for its network check.
     */
    GameActivity activity;

    public GameWinDialog(GameActivity context, GameController result, long elapsedTime) {
        super(context);

        this.elapsedTime = elapsedTime;
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_game_win, null));

        this.activity = context;
        this.result = result;

        difficultyText = findViewById(IdRes.text_difficulty_value);
        difficultyText.setText(result.getDifficultyName());
        timeText = findViewById(IdRes.time_value);
        gradeIcon = findViewById(IdRes.iv_grade);
        gradeIcon.setOnClickListener(v -> showNoticeDialog());
        gradeTypeText = findViewById(IdRes.tv_grade_type);
        gradeInfoLayout = findViewById(IdRes.layout_grade_info);
        View newGameLayout = findViewById(IdRes.layout_new_game);
        buttonLayout = findViewById(IdRes.button_layout);
        // A daily challenge gets continue and exit buttons in place of the new-game layout.
        if (this.result.isDailyChallenge()) {
            newGameLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

            TextView continueButton = findViewById(IdRes.tv_confirm);
            continueButton.setText(StringRes.sudoku_app_continue);
            continueButton.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1.0f);
            continueButton.setOnClickListener(v -> {
                dismiss();
                // Continue opens a non-cancelable DailyChallengeDialog for the finished
                // challenge's creation time.
                DailyChallengeDialog dialog = new DailyChallengeDialog(this.activity, this.result.getCreateTime());
                dialog.setCancelable(false);
                dialog.show();
            });
            TextView exitButton = findViewById(IdRes.tv_cancel);
            exitButton.setText(StringRes.sudoku_exit);
            exitButton.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1.0f);
            exitButton.setOnClickListener(v -> {
                // Exit asks for confirmation first; confirming restarts the activity's state and
                // closes both the message and this dialog.
                MessageDialog msgDialog = new MessageDialog(this.activity,
                        ResUtils.getString(StringRes.sudoku_daily_challenge_exit), null);
                msgDialog.setConfirmButton(StringRes.sudoku_exit, d -> {
                    this.activity.restartAll();
                    msgDialog.dismiss();
                    dismiss();
                });
                msgDialog.setCancelButton(StringRes.sudoku_button_cancel, d -> msgDialog.dismiss());
                msgDialog.show();
            });
        } else {
            newGameLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            newGameLayout.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1.0f);
            newGameLayout.setOnClickListener(v -> {
                dismiss();
                // With the grade icon enabled, the current game is saved and a new one of the same
                // type is started; otherwise the NewGameDialog notice is shown.
                if (GamePrefs.getInstance().isShowGradeIcon()) {
                    this.activity.persistGame();
                    this.activity.startGame(this.result.getTypeId());
                } else {
                    showNoticeDialog();
                }
            });
        }

        minimumTimeText = findViewById(IdRes.minium_time_value);

        statisticsButton = findViewById(IdRes.iv_statistics);
        statisticsButton.setOnClickListener(v -> {
            // Opens the statistics panel for daily challenges or regular games, matching this
            // result.
            DifficultyStatsPanel panel = new DifficultyStatsPanel(this.activity, this.result.isDailyChallenge());
            panel.updateHeight();
        });

        replayButton = findViewById(IdRes.iv_replay);
        replayButton.setOnClickListener(v -> {
            this.activity.startNewGame(true);
            dismiss();
        });

        shareButton = findViewById(IdRes.iv_share);
        shareButton.setOnClickListener(v -> {
            // The share text is the formatted message built from the app name and a download link.
            String shareContent = ResUtils.getString(StringRes.sudoku_share_message,
                    new Object[]{ResUtils.getString(StringRes.sudoku_app_name),
                    "http://download.example"});
            ShareUtils.shareText(this.activity, ResUtils.getString(StringRes.sudoku_app_name), shareContent);
            SudokuAnalytics.getInstance().logEvent("Click_Result_Page_Share", null);
        });

        diamondCountText = findViewById(IdRes.tv_diamond_count);
        // Base reward shown is +2 for a daily challenge and +1 otherwise; a watched video doubles
        // it to +4 or +2.
        diamondCountText.setText(this.result.isDailyChallenge() ? "+2" : "+1");

        // Ad availability is read once here: with an ad loaded the play button shows and the
        // margin view hides, otherwise the reverse.
        boolean isAdLoaded = SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002);
        adMarginView = findViewById(IdRes.marginView);
        adMarginView.setVisibility(isAdLoaded ? View.GONE : View.VISIBLE);
        playAdButton = findViewById(IdRes.play_ad);
        playAdButton.setVisibility(isAdLoaded ? View.VISIBLE : View.GONE);

        this.playAdButton.setOnClickListener(v -> {
            if (SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002)) {
                // A loaded ad that still fails to show is logged as unshown, with true as the last
                // argument.
                if (!showRewardedAd())
                    SudokuAnalytics.getInstance().logAdUnshownByState("reward", "winDialog", true);
            } else {
                SudokuAd.getInstance().addDelayedCallback(1002, new WinVideoRewardCallback(this));
            }
        });

        // Whether back or outside taps close the dialog follows Constants.enabled.
        setCancelable(Constants.enabled);
    }

    @Override
    public void show() {
        // Formats the elapsed time and the stored best time for this game's type and mode just
        // before the dialog appears.
        ElapsedTimeFormatter timeFormatter = new ElapsedTimeFormatter();
        timeText.setText(timeFormatter.format(this.elapsedTime));
        minimumTimeText.setText(timeFormatter.format(GamePrefs.getInstance().getMinDuration(this.result.isDailyChallenge(), this.result.getTypeId())));
        // The base reward is granted here rather than in the constructor, once per show call.
        DailyRewards.getInstance().grantReward(this.result);
        // Grade info appears only when grade icons are enabled and the game is not a daily
        // challenge.
        if (GamePrefs.getInstance().isShowGradeIcon() && !this.result.isDailyChallenge()) {
            gradeInfoLayout.setVisibility(View.VISIBLE);
            gradeIcon.setVisibility(View.VISIBLE);
            gradeTypeText.setText(result.getDifficultyName());
        }
        super.show();
    }

    private void showNoticeDialog() {
        NewGameDialog dialog = new NewGameDialog(this.activity, true);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Tries to show the entrance-1002 video and registers a reward callback whether or not it
     * showed. The callback grants the result's reward a second time, updates the diamond text, and
     * swaps the play button for the margin view. The click is logged with the shown flag, which is
     * also returned.
     */
    final boolean showRewardedAd() {
        boolean isShown = SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
        SudokuAd.getInstance().addCallback(1002, () -> {
            DailyRewards.getInstance().grantReward(result);
            diamondCountText.setText(result.isDailyChallenge() ? "+4" : "+2");
            playAdButton.setVisibility(View.GONE);
            adMarginView.setVisibility(View.VISIBLE);

        });
        logVideoEvent(isShown);
        return isShown;
    }

    /**
     * Logs Click_Result_Video with info "1" when the ad was shown and "0" when it was not.
     */
    void logVideoEvent(boolean isShown) {
        Bundle bundle = new Bundle();
        bundle.putString("info", isShown ? "1" : "0");
        SudokuAnalytics.getInstance().logEvent("Click_Result_Video", bundle);
    }
}
