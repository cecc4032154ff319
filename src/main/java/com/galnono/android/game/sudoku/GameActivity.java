/*
 * Runs the sudoku play screen. onCreate records a first launch, sets up ads and remote config,
 * then posts launchRunnable after a delay read from prefs. The runnable calls setupGame, which
 * inflates the themed layout, loads the current game from PuzzleDbHelper or the saved Bundle, and
 * binds GameView, ControlPanel and InputPanel to one shared GameController. loadGame and
 * restartGame replace that controller, so they must re-point every panel and build a new
 * TickTimer. onPause saves to the database and onResume restarts the timer through resumeGame. The
 * GameListener's onGridUpdated records stats, plays the win animation, shows the win dialog and
 * advances daily progress.
 */
package com.galnono.android.game.sudoku;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResUtils;
import common.core.framework.android.app.base.utils.StatusBarUtils;
import app.theme.ThemeInflater;

import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.DelayedCallback;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.online.SudokuRemoteConfig;
import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.ClearValue;
import com.galnono.android.game.sudoku.daily.DailyLevels;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.daily.Hint;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.puzzles.PuzzleDbHelper;
import com.galnono.android.game.sudoku.ui.ControlPanel;
import com.galnono.android.game.sudoku.ui.GameView;
import com.galnono.android.game.sudoku.ui.InputPanel;
import com.galnono.android.game.sudoku.ui.dialog.DailyChallengeDialog;
import com.galnono.android.game.sudoku.ui.dialog.GameWinDialog;
import com.galnono.android.game.sudoku.ui.dialog.MessageDialog;
import com.galnono.android.game.sudoku.ui.dialog.NewGameDialog;
import com.galnono.android.game.sudoku.ui.dialog.RateDialog;
import com.galnono.android.game.sudoku.ui.dialog.ResumeDialog;
import com.galnono.android.game.sudoku.ui.dialog.SettingsDialog;
import com.galnono.android.game.sudoku.ui.dialog.ThemeSelector;
import com.galnono.android.game.sudoku.ui.effect.AnimationHelper;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;
import com.galnono.android.game.sudoku.util.DebugLog;
import com.galnono.android.game.sudoku.util.DensityUtil;
import com.galnono.android.game.sudoku.util.ElapsedTimeFormatter;
import com.galnono.android.game.sudoku.util.MarketUtils;
import com.galnono.android.game.sudoku.util.ScreenUtil;
import com.galnono.android.game.sudoku.util.TickTimer;

import java.util.List;

/**
 * The game screen. Views, dialogs, the timer and the ad helpers are fields here, and many of them
 * stay null until the deferred setupGame has run.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    /**
     * Formats elapsed milliseconds into the time label, both on each timer tick and once more when
     * the grid completes.
     */
    private ElapsedTimeFormatter timeFormatter = new ElapsedTimeFormatter();
    private FrameLayout animationContainer;
    private FrameLayout animationBlackCover;
    private GameController gameController;
    private GameView gameView;
    private InputPanel inputPanel;
    private ControlPanel controlPanel;
    private TextView timeText;
    private TextView errorText;
    /**
     * Holds onCreate's Bundle until launchRunnable runs, because setupGame is deferred and needs
     * it to restore the controller and timer.
     */
    private Bundle savedState;
    /**
     * initTimer replaces this on every new or loaded game, so each game gets a fresh TickTimer
     * that callers start themselves.
     */
    private TickTimer gameTimer;
    /**
     * Stays null until setupGame inflates the layout; onResume uses this to tell whether setup has
     * happened yet.
     */
    private View contentView;
    private PuzzleDbHelper dbHelper;
    /**
     * Taken from the SudokuAd singleton in initAds; most uses still check it for null before
     * calling it.
     */
    private SudokuAd adManager;
    /**
     * Fetches remote config in initAds; onPause removes its listeners and drops it when the
     * activity is finishing.
     */
    private SudokuRemoteConfig adHelper;
    /**
     * Holds the ad shown for entrance 1000; stays null until setupGame, so onAdLoaded skips
     * showing until then.
     */
    private ViewGroup adLayout;

    private AnimationHelper animationHelper;
    /**
     * settingDialog, themeDialog and gradeDialog are created lazily and reused; onThemeChanged
     * nulls all three so they are rebuilt with the new theme.
     */
    private SettingsDialog settingDialog;
    private ThemeSelector themeDialog;
    private NewGameDialog gradeDialog;
    /**
     * Chosen from {2, 3} by getComposeAdType for entrance 1000 in initAds and in onCompleted;
     * onAdLoaded only shows an ad whose type matches it.
     */
    private int adType = 2;

    /**
     * Restored from prefs in onCreate and raised one step at a time by checkPlayingMilestones,
     * which stops at 3.
     */
    private int playingMinuteStage = 0; // number of first-minute milestones already logged
    /**
     * True only when onCreate found no new-user timestamp key in prefs.
     */
    private boolean firstLaunch = false;

    private Handler handler = new Handler();

    /**
     * Set by onResume. If onResume ran before the deferred setup existed, it returned early, so
     * launchRunnable checks this flag and calls resumeGame itself.
     */
    private boolean resumed = false;

    /**
     * Deferred startup posted from onCreate and removed in onPause if the activity finishes first;
     * it builds the screen with animation, then catches up on a resume that has already happened.
     */
    private Runnable launchRunnable = () -> {
        DebugLog.error(TAG, "LaunchRunnable");
        setupGame(savedState, true);
        if (resumed)
            resumeGame();
    };

    private TextView titleText;
    private TextView titleSubText;
    private ImageView recommendIcon;

    private ImageView gradeIcon;
    private ImageView newGameIcon;
    private ImageView hintChallengeIcon;
    private ImageView dailyChallengeIcon;
    private ImageView themeIcon;
    private ImageView closeIcon;
    private View closeGap, gradeGap, newGap;
    private TextView challengeCountText;
    private View titleLayout;

    /**
     * Called after setupGame and loadGame so the label shows the difficulty name of the current
     * controller.
     */
    private void updateDifficultyText() {
        ((TextView) findViewById(R.id.text_difficulty)).setText(gameController.getDifficultyName());
    }

    /**
     * Tablet-only spacing pass. It measures the fixed pieces, subtracts them from the screen
     * height and splits the rest into four gaps. Example in px: gapLarge 96 and gapSmall 48 with
     * 280 left over gives gapAverage 70, so the second branch puts 70 above the text row and 48
     * around the control panel.
     */
    private void adjustLayoutHeights() {
        if (!ScreenUtil.isTablet(this))
            return;

        int titleHeight = DensityUtil.dipToPx(64);

        ViewGroup titlebar = findViewById(R.id.title_bar);
        ViewGroup textLayout = findViewById(R.id.text_layout);

        int gapBetweenMargin = DensityUtil.dipToPx(4);
        // Twice the side margin, subtracted from the screen width so each view is measured at the
        // width it gets between its left and right margins.
        int gap = gapBetweenMargin * 2;
        int textHeight = measureViewHeight(textLayout, gap);
        int gridHeight = measureViewHeight(gameView, gap);
        int conHeight = measureViewHeight(controlPanel, gap);
        int inputHeight = DensityUtil.dipToPx(72);
        int adHeight = DensityUtil.dipToPx(80);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Vertical space left after the fixed parts; it is negative when they already overflow the
        // screen.
        int contentHeight = screenHeight - titleHeight - textHeight - gridHeight - conHeight - inputHeight - adHeight;

        int gapLarge = DensityUtil.dipToPx(48);
        int gapSmall = DensityUtil.dipToPx(24);
        int gapTooSmall = gapBetweenMargin;

        // Four gaps share the leftover space; integer division drops the remainder.
        int gapAverage = contentHeight / 4;

        int gapInputBefore = DensityUtil.dipToPx(16);

        // Tiers go from roomy to cramped; each tier below uses the average gap more directly, and
        // the last one falls back to the minimal margin.
        if (gapAverage >= gapLarge) {
            GameActivity.setViewMargins(textLayout, gapTooSmall, gapLarge, gapTooSmall, gapInputBefore);

            GameActivity.setViewMargins(controlPanel, gapTooSmall, gapSmall, gapTooSmall, gapSmall);
        } else if (gapAverage >= gapSmall) {
            GameActivity.setViewMargins(textLayout, gapTooSmall, gapAverage, gapTooSmall, gapInputBefore);
            GameActivity.setViewMargins(controlPanel, gapTooSmall, gapSmall, gapTooSmall, gapSmall);
        } else if (gapAverage > gapTooSmall) {
            GameActivity.setViewMargins(textLayout, gapTooSmall, gapAverage, gapTooSmall,
                    gapAverage <= gapInputBefore ? gapAverage : gapInputBefore);
            GameActivity.setViewMargins(controlPanel, gapTooSmall, gapAverage, gapTooSmall, gapAverage);
        } else {
            GameActivity.setViewMargins(textLayout, gapTooSmall, gapTooSmall, gapTooSmall, gapTooSmall);
            GameActivity.setViewMargins(controlPanel, gapTooSmall, gapTooSmall, gapTooSmall, gapTooSmall);

            ViewGroup.LayoutParams lp = titlebar.getLayoutParams();
            lp.height = DensityUtil.dipToPx(54);
        }

        DebugLog.error(TAG, "#####title:" + titleHeight + ", textLayout:" + textHeight + ", gameHeight:" + gridHeight
                + ", conHeight:" + conHeight + ", inputHeight:" + inputHeight + ", adHeight:" + adHeight
                + ", contentheight" + screenHeight + ", offset:" + contentHeight);

        // When the measured content is taller than the screen, the control panel text is shrunk to
        // size 12 as well.
        if (contentHeight < 0 && controlPanel != null) {
            controlPanel.adjustTextSize(12);
        }
    }

    /**
     * The tick callback ignores its argument and reads the elapsed time from the current
     * gameController, so the label follows the controller even after loadGame swaps it. Each tick
     * also checks the playing-time milestones.
     */
    private void initTimer() {
        gameTimer = new TickTimer(elapsedTime -> {
            timeText.setText(timeFormatter.format(gameController.getElapsedTime()));
            checkPlayingMilestones();
        });
    }

    /**
     * Looks up the toolbar views and attaches click handlers; it must run after setContentView in
     * setupGame, or findViewById returns null.
     */
    private void bindButtons() {
        ImageView imageView = findViewById(R.id.icon_setting);
        // Settings pauses the game while open and resumes it on dismiss; if anything changed, the
        // ad for entrance 1003 is shown when loaded, otherwise a load is requested.
        imageView.setOnClickListener(v -> {
            if (settingDialog == null) {
                settingDialog = new SettingsDialog(this);
            }
            settingDialog.show();

            gameController.pause();

            settingDialog.setDismissListener(dialogInterface -> {
                try {
                    gameController.resume();
                    if (settingDialog != null && settingDialog.isChanged()) {
                        if (SudokuAd.getInstance() != null) {
                            if (SudokuAd.getInstance().isAdLoaded(1, 1003)) {
                                SudokuAd.getInstance().showAd(1, 1003);
                            } else {
                                SudokuAd.getInstance().loadAd(1, 1003);
                            }
                        }
                    }
                    updateSettingDot();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
        // Sets the dot state once at bind time; after that it is only refreshed when the settings
        // dialog is dismissed.
        updateSettingDot();

        gradeIcon = findViewById(R.id.icon_grade);
        gradeIcon.setOnClickListener(v -> {
            showGradeDialog(true);
        });
        gradeGap = findViewById(R.id.grade_gap);

        newGameIcon = findViewById(R.id.icon_new);
        // With the grade icon visible, the new-game button persists the current game and starts
        // one of the same type right away; otherwise it opens the grade dialog so a level can be
        // picked.
        newGameIcon.setOnClickListener(v -> {
            if (GamePrefs.getInstance().isShowGradeIcon()) {
                if (gameController != null) {
                    persistGame();
                    startGame(gameController.getTypeId());
                }
            } else {
                showGradeDialog(true);
            }
        });
        newGap = findViewById(R.id.new_gap);

        hintChallengeIcon = findViewById(R.id.icon_hint_challenge);

        dailyChallengeIcon = findViewById(R.id.icon_daily_challenge);
        dailyChallengeIcon.setImageResource(TileTheme.getInstance().getTileResId(R.drawable.sudoku_icon_challenge));
        // Opens the daily challenge dialog as cancelable and logs the click.
        dailyChallengeIcon.setOnClickListener(v -> {
            showContinueDialog(true);
            SudokuAnalytics.getInstance().logEvent("Click_Daily", null);
        });
        challengeCountText = findViewById(R.id.tv_challenge_count);

        themeIcon = findViewById(R.id.icon_theme);
        // Pauses the game and reuses a single ThemeSelector. The dismiss listener is reattached on
        // each click and captures the selector; it resumes the game and, when an unlock is
        // pending, logs the theme and shows or loads the ad for entrance 1006.
        themeIcon.setOnClickListener(v -> {
            gameController.pause();
            if (themeDialog == null)
                themeDialog = new ThemeSelector(this);
            ThemeSelector selector = themeDialog;
            selector.setOnDismissListener(dialogInterface -> {
                gameController.resume();
                if (selector.isUnlockPending() && SudokuAd.getInstance() != null) {
                    SudokuAnalytics.getInstance().logMenuThemeSelect(GamePrefs.getInstance().getCurrentTheme());
                    try {
                        if (SudokuAd.getInstance().isAdLoaded(1, 1006)) {
                            SudokuAd.getInstance().showAd(1, 1006);
                        } else {
                            SudokuAd.getInstance().loadAd(1, 1006);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            themeDialog.refreshLayout();
        });

        recommendIcon = findViewById(R.id.icon_recommend);

        titleText = findViewById(R.id.text_title);
        titleSubText = findViewById(R.id.text_title_sub);
        titleLayout = findViewById(R.id.text_title_layout);

        closeGap = findViewById(R.id.close_gap);
        closeIcon = findViewById(R.id.icon_close);
        // The close icon is only made visible in daily mode; confirming leaves daily mode through
        // restartAll, and dismissing by any route resumes the controller.
        closeIcon.setOnClickListener(v -> {
            gameController.pause();
            MessageDialog dialog = new MessageDialog(this,
                    ResUtils.getString(StringRes.sudoku_daily_challenge_exit), null);
            dialog.setOnDismissListener(dialog1 -> {
                gameController.resume();
            });
            dialog.setConfirmButton(StringRes.sudoku_exit, v1 -> {
                restartAll();
                dialog.dismiss();
            });
            dialog.setCancelButton(StringRes.sudoku_button_cancel, v1 -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    /**
     * Runs on each resume once the screen exists: it refreshes the daily icon from today's record,
     * restarts the timer and views, and may show the resume dialog.
     */
    private void resumeGame() {
        updateChallengeState(null);
        refreshViews(true);

        // offer to resume after a long time in the background
        if (AppState.lowMemory && GamePrefs.getInstance().getShowResumeDlgTime() > 0) {
            // Background time is measured from the timestamp onPause writes. Example: a threshold
            // of 600000 ms and a background stamp 700000 ms ago gives 700000 > 600000, so
            // ResumeDialog is shown.
            long timeSinceResume = System.currentTimeMillis() - GamePrefs.getInstance().getBackgroundTimestamp();
            if (timeSinceResume > GamePrefs.getInstance().getShowResumeDlgTime()) {
                ResumeDialog dlg = new ResumeDialog(this);
                dlg.setOnDismissListener(dialog -> {
                    if (gameController != null)
                        gameController.resume();
                });
                // The game is paused while the resume dialog is up; its dismiss listener resumes
                // it.
                if (gameController != null)
                    gameController.pause();

                dlg.show();
            }
        }

        // Cleared after the check, so a dialog is only considered again after a finishing onPause
        // sets the flag.
        AppState.lowMemory = false;

        DebugLog.error(TAG, "onActivityResume");
    }

    /**
     * Closes the database helper and drops the control panel's ad listener. restartGame calls this
     * before setupGame creates fresh ones, and onPause calls it when finishing.
     */
    private void releaseResources() {
        if (dbHelper != null) {
            dbHelper.close();
        }

        if (controlPanel != null)
            controlPanel.unregisterAdListener();
    }

    /**
     * Pauses, lets the input panel finish, writes the controller to the database, then stops the
     * timer and suspends panel dialogs. Every step checks for null because onPause can come before
     * setupGame, and exceptions are caught so the lifecycle call still returns.
     */
    private void saveGame() {
        try {
            if (gameController != null)
                gameController.pause();
            if (inputPanel != null)
                inputPanel.onFinish();

            if (dbHelper != null) {
                dbHelper.saveGame(gameController);
            }

            if (gameTimer != null) {
                gameTimer.stop();
            }

            if (controlPanel != null)
                controlPanel.suspendDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interstitial step for a new game at entrance 1001. If the flag allows it and neither type 0
     * nor 1 is loaded, a DelayedCallback is registered and the method returns; otherwise a compose
     * ad is shown immediately. The outcome is logged as Game_Total with info set to the flag
     * digit, an underscore and a shown digit.
     */
    private void showNewGameAd() {
        if (adManager == null) {
            return;
        }

        // Read once; the delayed callback captures this value, so a later change to the pref does
        // not affect the pending callback.
        boolean isNewGameAdUnset = GamePrefs.getInstance().isNewGameAdUnset();
        if (isNewGameAdUnset) {
            if (!adManager.isOneAdLoaded(new int[] { 0, 1 }, 1001)) {
                SudokuAd.getInstance().addDelayedCallback(1001,
                        new DelayedCallback() {

                            @Override
                            public void onResult(boolean loaded) {
                                Bundle bundle = new Bundle();
                                if (!loaded) {
                                    boolean adShowed = SudokuAd.getInstance().showComposeAd(
                                            new int[] { 0, 1 }, 1001);
                                    // In this branch the flag is true, so info is "0_1" when the
                                    // compose ad showed and "0_0" when it did not.
                                    bundle.putString("info", (isNewGameAdUnset ? "0" : "1") + "_"
                                            + (adShowed ? "1" : "0"));

                                    SudokuAnalytics.getInstance().logEvent("Game_Total", bundle);

                                    if (!adShowed)
                                        SudokuAnalytics.getInstance().logAdUnshownByState("compose", "newGame", true);
                                } else {
                                    // When the callback reports loaded, the fixed info "0_0" is
                                    // logged and no ad is shown here.
                                    bundle.putString("info", "0_0");
                                    SudokuAnalytics.getInstance().logEvent("Game_Total", bundle);
                                    SudokuAnalytics.getInstance().logAdUnshownByState("compose", "newGame", false);
                                }
                            }
                        });
                return;
            }
            boolean adShowed = adManager.showComposeAd(new int[] { 0, 1 }, 1001);
            Bundle bundle = new Bundle();
            bundle.putString("info", (isNewGameAdUnset ? "0" : "1") + "_" + (adShowed ? "1" : "0"));
            SudokuAnalytics.getInstance().logEvent("Game_Total", bundle);

            if (!adShowed)
                SudokuAnalytics.getInstance().logAdUnshownByState("compose", "newGame", true);
        } else {
            // With the flag false no ad is attempted; only the adForbidden reason is logged.
            SudokuAnalytics.getInstance().logAdUnshown("compose", "newGame", "adForbidden");
        }
    }

    /**
     * Marks the rate dialog as shown, so shouldShowRateDialog returns false from then on.
     */
    private void showGuideDialog() {
        RateDialog guideDialog = new RateDialog(this);
        guideDialog.show();
        GamePrefs.getInstance().setRateDialogShown(true);
    }

    /**
     * Only touches the dot while a recommendation is due; otherwise its visibility is left as the
     * layout set it. Failures are swallowed.
     */
    private void updateSettingDot() {
        try {
            if (SettingsDialog.isRecommendDue()) {
                ImageView dot = findViewById(R.id.menu_setting_dot);
                dot.setVisibility(GamePrefs.getInstance().isGameNumShowHint() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the window flags and theme before any layout is inflated, records the first launch,
     * loads the milestone stage, starts ads, and defers the screen build to launchRunnable.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setTransparent(getWindow());

        TileTheme.getInstance().refreshTheme();

        if (!ScreenUtil.allowsRotation(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A missing new-user timestamp key marks this as a first launch; markFirstLaunchDone
        // removes the key again.
        if (!GamePrefs.getInstance().hasKey(GamePrefs.newUserTimestampKey)) {
            GamePrefs.getInstance().setNewUserTimestamp(System.currentTimeMillis());
            firstLaunch = true;
        }

        // restore logged minute milestones
        playingMinuteStage = GamePrefs.getInstance().getStatFirstMins();

        // The launch delay comes from prefs. It drops to 0 when an SudokuAd instance already
        // exists or on the very first launch, so setup then runs on the next loop pass.
        int launchDelay = GamePrefs.getInstance().getSplashPlusDuration();

        if (SudokuAd.instance != null || firstLaunch) {
            launchDelay = 0;
        }

        // Ads are set up synchronously before the posted setup, so the ad listener is registered
        // first. onAdLoaded simply skips while adLayout is still null.
        initAds();

        DebugLog.error(TAG, "onCreate delay " + launchDelay);
        
        handler.postDelayed(launchRunnable, launchDelay);
    }

    /**
     * Each pause saves the game and stamps the background time that resumeGame compares against.
     * Only when finishing does it cancel a pending launch, release resources, drop the config and
     * ad listeners, and set lowMemory so the next resumeGame considers the resume dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.onPause();
        }
        saveGame();

        GamePrefs.getInstance().setBackgroundTimestamp(System.currentTimeMillis());

        if (isFinishing()) {
            handler.removeCallbacks(launchRunnable);
            releaseResources();
            if (adHelper != null) {
                adHelper.removeConfigListeners();
                adHelper = null;
            }

            if (adManager != null) {
                adManager.removeAdProxyListener(adListener);
            }

            AppState.lowMemory = true;
        }
    }

    /**
     * resumed is set before the early return, so a resume that arrives before setupGame is carried
     * out later by launchRunnable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        DebugLog.error(TAG, "onResume");
        if (adManager != null) {
            adManager.onResume();
        }
        if (contentView == null) {
            return;
        }

        resumeGame();
    }

    /**
     * Writes the timer state and the controller into the Bundle; setupGame reads them back through
     * restoreState and restoreFromBundle. The timer is stopped here as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            if (gameTimer != null) {
                gameTimer.saveState(outState);
                gameTimer.stop();
            }

            if (gameController != null) {
                gameController.saveToBundle(outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the controller only when its state is 0, starts the timer, and re-notifies the
     * selection. start is passed to ControlPanel.showDialogs: resumeGame passes true and
     * restartGame passes false. Exceptions are swallowed.
     */
    private void refreshViews(boolean start) {
        try {
            if (gameController != null && gameController.getState() == 0) {
                gameController.resume();
            }

            if (gameTimer != null)
                gameTimer.start();

            if (gameView != null)
                gameView.notifySelected();
            if (controlPanel != null)
                controlPanel.showDialogs(adManager != null, start);

            if (inputPanel != null) {
                inputPanel.refreshButtons();
            }

            DebugLog.error(TAG, "content height " + animationContainer.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the package named by Constants.playStorePackage is installed, rating was
     * never clicked or shown, and non-daily wins over types 0 to 5 add up to at least 3. For
     * example, 2 wins of one type and 1 of another gives 3, which is true.
     */
    private boolean shouldShowRateDialog() {
        if (!MarketUtils.isInstalled(this, Constants.playStorePackage)) {
            return false;
        }

        if (GamePrefs.getInstance().getRateClickTimes() > 0 || GamePrefs.getInstance().isRateDialogShown()) {
            return false;
        }

        int totalWon = 0;
        totalWon += GamePrefs.getInstance().getWinCount(false, 4);
        totalWon += GamePrefs.getInstance().getWinCount(false, 0);
        totalWon += GamePrefs.getInstance().getWinCount(false, 1);
        totalWon += GamePrefs.getInstance().getWinCount(false, 2);
        totalWon += GamePrefs.getInstance().getWinCount(false, 3);
        totalWon += GamePrefs.getInstance().getWinCount(false, 5);

        return totalWon >= 3;
    }

    /**
     * Called on every timer tick. Each stage needs more playing time than the last (over 60000,
     * 120000, then 180000 ms). At most one step is taken per call and each step is persisted, so a
     * restart resumes from the stored stage and once stage 3 is reached the method does nothing.
     */
    private void checkPlayingMilestones() {
        if (playingMinuteStage >= 3)
            return;

        if (playingMinuteStage == 2 && SudokuAd.getInstance().getPlayingTime() > 180 * 1000) {
            // playing time > 3 mins
            SudokuAnalytics.getInstance().logEvent("First_Min_3", null);
            playingMinuteStage++;
            GamePrefs.getInstance().setStatFirstMins(playingMinuteStage);
        } else if (playingMinuteStage == 1 && SudokuAd.getInstance().getPlayingTime() > 120 * 1000) {
            // playing time > 2 mins
            SudokuAnalytics.getInstance().logEvent("First_Min_2", null);
            playingMinuteStage++;
            GamePrefs.getInstance().setStatFirstMins(playingMinuteStage);
        } else if (playingMinuteStage == 0 && SudokuAd.getInstance().getPlayingTime() > 1 * 60 * 1000) {
            // playing time > 1 mins
            SudokuAnalytics.getInstance().logEvent("First_Min_1", null);
            playingMinuteStage++;
            GamePrefs.getInstance().setStatFirstMins(playingMinuteStage);
        }
    }

    /**
     * Registers this activity with the ad singleton, picks and loads the type for entrance 1000,
     * attaches adListener, and starts the remote config fetch.
     */
    private void initAds() {
        adManager = SudokuAd.getInstance();
        adManager.setActivity(this);
        adType = adManager.getComposeAdType(new int[] { 2, 3 }, 1000);
        adManager.loadAd(adType, 1000);

        adManager.addAdProxyListener(adListener);

        adHelper = new SudokuRemoteConfig(this);
        adHelper.fetchConfig();
    }

    /**
     * Only onAdLoaded does anything; the other callbacks are empty.
     */
    private AdProxyListener adListener = new AdProxyListener() {

        @Override
        public void onAdOpened(int type, int entranceType) {

        }

        @Override
        public void onAdLoaded(int type, int entranceType) {
            // Ignores loads for other types or entrances, and does nothing before adLayout exists;
            // the container is cleared before the new ad is added so only one ad shows.
            if (type != adType || entranceType != 1000)
                return;
            if (adManager == null)
                return;
            if (adLayout == null)
                return;
            adLayout.removeAllViews();
            adManager.showAd(adLayout, type, entranceType);
        }

        @Override
        public void onAdLeftApplication(int type, int entranceType) {

        }

        @Override
        public void onAdClosed(int type, int entranceType) {

        }

        @Override
        public void onRewarded(int type, int entranceType) {

        }
    };

    public void setControlPanelEnabled(boolean enable) {
        controlPanel.setNumberFirst(enable);
    }

    /**
     * On an increase, once the move count has reached the allowed count, the controller's moves
     * are reset. The label then reads the error word, a colon and the count, with "/limit" added
     * when the limit is on. Example: count 2 and limit 3 gives ":2/3" after the word.
     */
    public void updateErrorCount(boolean increase) {
        if (increase) {
            if (gameController.getMoveCount() >= GamePrefs.getInstance().getErrorAllowTimes()) {
                gameController.resetMoves();
            }
        }

        String str = ResUtils.getString(StringRes.sudoku_error) + ":" + gameController.getMoveCount();
        if (GamePrefs.getInstance().isErrorLimitEnabled()) {
            str += "/" + GamePrefs.getInstance().getErrorAllowTimes();
        }

        errorText.setText(str);
    }

    /**
     * Removes the key whose absence onCreate uses to detect a first launch.
     */
    public void markFirstLaunchDone() {
        GamePrefs.getInstance().removeKey(GamePrefs.newUserTimestampKey);
    }

    public void refreshControlPanel() {
        controlPanel.refreshNumberFirst();
    }

    public void refreshErrorCount() {
        updateErrorCount(false);
    }

    /**
     * Returns early while the views are not yet bound; the gap view follows the icon's visibility.
     */
    public void updateGradeIcon() {
        if (gradeGap == null || gradeIcon == null)
            return;

        if (GamePrefs.getInstance().isShowGradeIcon()) {
            gradeIcon.setVisibility(View.VISIBLE);
            setViewVisible(gradeGap, true);
        } else {
            gradeIcon.setVisibility(View.GONE);
            setViewVisible(gradeGap, false);
        }
    }

    /**
     * Builds the whole screen: it inflates and themes the layout, binds buttons, sets the GameView
     * callbacks, opens the database, loads or restores the controller, binds the panels, and
     * adjusts the layout. Any exception is shown as a toast instead of crashing the app.
     */
    private void setupGame(Bundle bundle, boolean animate) {
        try {
            View view = ThemeInflater.from(this).inflate(R.layout.sudoku_game_play, null);
            contentView = view;
            // Only the four named themes set a background here; any other theme keeps the layout's
            // own background.
            if (TileTheme.getInstance().isBlueTheme()) {
                view.setBackgroundResource(R.drawable.t_blue_sudoku_content_bg);
            } else if (TileTheme.getInstance().isSilverTheme()) {
                view.setBackgroundResource(R.drawable.t_silver_sudoku_content_bg);
            } else if (TileTheme.getInstance().isBrownTheme()) {
                view.setBackgroundResource(R.drawable.t_brown_sudoku_content_bg);
            } else if (TileTheme.getInstance().isGreenTheme()) {
                view.setBackgroundResource(R.drawable.t_green_sudoku_content_bg);
            }
            setContentView(view);
            // Buttons are bound right after setContentView because they depend on views in the new
            // layout.
            bindButtons();

            adLayout = findViewById(R.id.ad_layout);

            gameView = findViewById(R.id.game_view);
            gameView.setOnSelectedListener(new GameView.OnSelectedListener() {
                @Override
                public void onCellSelected(Cell cell) {
                    if (inputPanel != null) {
                        inputPanel.onGridSelected(cell);
                    }
                    // When a cell is selected while the controller is paused and its state is not
                    // 2, pauseTimer(true) is called on the controller.
                    if (cell != null && gameController != null && gameController.getState() != 2
                            && gameController.isPaused()) {
                        gameController.pauseTimer(true);
                    }
                }

                @Override
                public void onDoubleTap(Cell cell) {
                    // Double tap clears both the cell value (set to 0) and its notes.
                    gameController.setCellValue(cell, 0);
                    gameController.setCellNote(cell, new ClearValue());
                }

                // On completion the compose config is refreshed and the entrance-1000 type is
                // chosen again; the ad is only shown if that type is already loaded.
                @Override
                public void onCompleted() {
                    try {
                        if (adManager != null) {
                            adManager.refreshComposeConfig();
                            adType = adManager.getComposeAdType(new int[] { 2, 3 }, 1000);
                            if (adManager.isAdLoaded(adType, 1000)) {
                                adLayout.removeAllViews();
                                adManager.showAd(adLayout, adType, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLongPress(Cell cell) {

                }
            });

            timeText = findViewById(R.id.text_time);
            errorText = findViewById(R.id.text_error);

            // A new helper is created on every setup; releaseResources closes the previous one
            // before restartGame calls back into here.
            dbHelper = new PuzzleDbHelper(getApplicationContext());
            initTimer();

            // Without a Bundle, the game saved in the database is loaded and seeds the timer. With
            // one, the controller and timer come from the Bundle, but the controller falls back to
            // the database when the Bundle holds no grid.
            if (bundle == null) {
                GameController controller = gameController = dbHelper.loadCurrentGame();
                gameTimer.setElapsed(controller.getElapsedTime());
            } else {
                (gameController = new GameController()).restoreFromBundle(bundle);
                if (gameController.getGrid() == null) {
                    gameController = dbHelper.loadCurrentGame();
                }
                gameTimer.restoreState(bundle);
            }

            if (gameController.isDailyChallenge()) {
                setDailyChallengeMode(true);
            }

            // State 2 opens a chooser instead of resuming: the daily dialog for daily games, the
            // grade dialog otherwise. Any other non-zero state is saved and logged as a game
            // start.
            if (gameController.getState() == 2) {
                if (gameController.isDailyChallenge()) {
                    showContinueDialog(false);
                } else {
                    showGradeDialog(false);
                }
            } else if (gameController.getState() != 0) {
                gameController.save();
                SudokuAnalytics.getInstance().logGameStart(gameController);
            }

            gameView.loadGame(gameController, animate);
            gameController.setListener(gameListener);

            // Restores the selection highlight from the last cell the controller recorded.
            Cell selectedCell = gameController.getLastCell();
            if (selectedCell != null) {
                gameView.selectCell(selectedCell.getRow(), selectedCell.getColumn());
            }

            refreshErrorCount();

            // The control panel is given the input panel, then the input panel is bound to the
            // same view and controller, so all three share one GameController.
            controlPanel = findViewById(R.id.control_panel);
            InputPanel panel = inputPanel = findViewById(R.id.input_panel);
            controlPanel.bind(this, gameView, gameController, panel);

            inputPanel = findViewById(R.id.input_panel);
            inputPanel.bind(gameView, gameController);

            FrameLayout layout = animationContainer = findViewById(R.id.animation_container);
            animationHelper = new AnimationHelper(layout);
            animationBlackCover = findViewById(R.id.animation_black_cover);

            // Runs after the views are bound because adjustLayoutHeights measures them.
            updateDifficultyText();
            adjustLayoutHeights();
            updateChallengeState(null);
            controlPanel.registerAdListener();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppState.appContext, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves first so loadCurrentGame in setupGame reads the latest state. The pause depth is
     * carried over because the rebuilt controller comes fresh from the database.
     */
    public void restartGame(boolean reset) {
        saveGame();

        int pause = gameController.getPauseDepth();
        releaseResources();
        setupGame((Bundle) null, reset);
        gameController.setPauseDepth(pause);

        refreshViews(false);
    }

    /**
     * Daily games open the dialog at their create time, other games open it at its default. show
     * sets whether it can be cancelled. The game is paused after showing, and dismissal resumes it
     * and refreshes the daily icon.
     */
    public void showContinueDialog(boolean show) {
        if (gameController == null)
            return;

        DailyChallengeDialog dialog;
        if (gameController.isDailyChallenge())
            dialog = new DailyChallengeDialog(this, gameController.getCreateTime());
        else
            dialog = new DailyChallengeDialog(this);
        dialog.setOnDismissListener(dialog1 -> {
            gameController.resume();
            updateChallengeState(null);
        });
        dialog.setCancelable(show);
        dialog.setCloseVisible(false);
        dialog.show();
        gameController.pause();
    }

    /**
     * Created once and reused until onThemeChanged clears it. On dismiss the game resumes only if
     * no level was chosen, and the chosen flag is reset for the next opening.
     */
    public void showGradeDialog(boolean show) {
        if (gradeDialog == null) {
            gradeDialog = new NewGameDialog(this, true);

            gradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (gradeDialog != null) {
                        if (!gradeDialog.isLevelChosen() && gameController != null)
                            gameController.resume();

                        gradeDialog.resetLevelChosen();
                    }
                }
            });
        }

        gradeDialog.setCancelable(show);

        gradeDialog.show();
        if (gameController != null)
            gameController.pause();
    }

    /**
     * Restarts the current controller rather than loading a new one. Game over is logged only for
     * automatic restarts. A fresh timer is built and started, panels and selection are reset,
     * notes are prefilled if enabled, and the new-game ad step runs last.
     */
    public void startNewGame(boolean manual) {
        if (gameTimer != null)
            gameTimer.stop();

        if (!manual)
            SudokuAnalytics.getInstance().logGameOver(gameController);
        gameController.restart();
        gameController.save();
        SudokuAnalytics.getInstance().logGameStart(gameController);

        refreshErrorCount();
        initTimer();
        gameTimer.start();

        controlPanel.setNumberFirst(false);
        controlPanel.setUndoEnabled(false);
        gameView.setSelectedGrid(null);

        if (GamePrefs.getInstance().isPrefillRemarksEnabled()) {
            gameController.getGrid().prefillNotes();
        }

        showNewGameAd();
    }

    /**
     * restartGame rebuilds the input panel, so its hold mode and direct value are read first and
     * reapplied after. Native ad styles for entrances 1000 and 1005 are rebuilt, and the cached
     * dialogs are dropped so they re-theme when next opened.
     */
    public void onThemeChanged() {
        TileTheme.getInstance().refreshTheme();

        boolean holdModeBefore = inputPanel.isHoldMode();
        int valueBefore = inputPanel.getDirectValue();

        restartGame(false);

        inputPanel.setHoldMode(holdModeBefore);
        inputPanel.setDirectValue(valueBefore);
        setControlPanelEnabled(holdModeBefore);

        if (adManager != null) {
            adManager.setNativeAdStyle(2, 1000, SudokuAd.getInstance().buildStyle01());
            adManager.setNativeAdStyle(2, 1005, SudokuAd.getInstance().buildStyle02());

            if (adManager.isAdLoaded(adType, 1000)) {
                adLayout.removeAllViews();
                adManager.showAd(adLayout, adType, 1000);
            } else
                adManager.loadAd(adType, 1000);

        }

        themeDialog = null;
        gradeDialog = null;
        settingDialog = null;
    }

    public ImageView getDailyChallengeIcon() {
        return dailyChallengeIcon;
    }

    /**
     * Ends the current game before a new one starts: it stops the timer, resumes the controller
     * timer, logs game over, restarts and saves the controller, then clears the panels and
     * selection. Errors are swallowed.
     */
    public void persistGame() {
        try {
            if (gameTimer != null)
                gameTimer.stop();

            gameController.resumeTimer(true);

            // A played-count increment is recorded only when the controller can undo and its state is
            // not 2.
            if (gameController.canUndo() && gameController.getState() != 2) {
                SudokuAnalytics.getInstance().incrementPlayedCount(gameController.isDailyChallenge(),
                        gameController.getTypeId());
            }

            SudokuAnalytics.getInstance().logGameOver(gameController);

            gameController.restart();
            dbHelper.saveGame(gameController);

            controlPanel.setNumberFirst(false);
            controlPanel.setUndoEnabled(false);
            gameView.setSelectedGrid(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from the shared controller; setListener reattaches it after setupGame and loadGame
     * replace the controller.
     */
    private GameController.GameListener gameListener = new GameController.GameListener() {

        @Override
        public void onErrorCountChanged(long elapsedTime) {
            refreshErrorCount();
        }

        @Override
        public void onNotesChanged(List<Hint> hints) {
            gameView.setReplayData(hints);
        }

        // Handles a completed grid. It stops the timer, shows the final time, updates the played,
        // time, win, max and min stats for this type, plays the spiral, leaves hold mode, and then
        // runs the win animation, whose callback shows the dialogs and updates daily progress.
        @Override
        public void onGridUpdated() {
            gameTimer.stop();

            int type = gameController.getTypeId();

            long time = gameController.getElapsedTime();

            timeText.setText(timeFormatter.format(time));

            boolean isDailyChallenge = gameController.isDailyChallenge();
            SudokuAnalytics.incrementPlayedCount(isDailyChallenge, type);
            SudokuAnalytics.addTime(isDailyChallenge, type, time);
            SudokuAnalytics.incrementWinCount(isDailyChallenge, type);
            SudokuAnalytics.updateMaxTime(isDailyChallenge, type, time);
            SudokuAnalytics.setMinTime(isDailyChallenge, type, time);

            gameView.playSpiral();

            if (inputPanel != null) {
                inputPanel.setHoldMode(false);
                gameView.setSelectedGrid(null);
            }

            // show animation
            if (animationHelper != null) {
                // Theme 2 gets a black cover during the animation; the animation callback hides
                // it.
                if (GamePrefs.getInstance().getCurrentTheme() == 2) {
                    animationBlackCover.setVisibility(View.VISIBLE);
                }

                animationHelper.playWinAnimation(() -> {
                    animationBlackCover.setVisibility(View.GONE);

                    GameWinDialog dialog = new GameWinDialog(GameActivity.this, gameController, time);
                    dialog.show();

                    // The rate prompt takes priority; the entrance-1001 compose ad is only tried
                    // when the rate prompt is not due and the new-game-ad flag is false.
                    if (shouldShowRateDialog())
                        showGuideDialog();
                    else {
                        if (adManager != null && !GamePrefs.getInstance().isNewGameAdUnset()) {
                            adManager.showComposeAd(new int[] { 0, 1 }, 1001);
                        }
                    }

                    if (gameController.isDailyChallenge()) {
                        // Adds one to the counter for this type in the daily record of the game's
                        // create time, mapping type ids 0 to 5 onto the six fields, then writes
                        // the record back.
                        DailyLevels dailyLevels = dbHelper.getDailyStatus(gameController.getCreateTime());

                        switch (gameController.getTypeId()) {
                        case 0:
                            dailyLevels.easyState++;
                            break;
                        case 1:
                            dailyLevels.mediumState++;
                            break;
                        case 2:
                            dailyLevels.hardState++;
                            break;
                        case 3:
                            dailyLevels.expertState++;
                            break;
                        case 4:
                            dailyLevels.veryEasyState++;
                            break;
                        case 5:
                            dailyLevels.quickState++;
                            break;
                        }

                        dbHelper.updateDailyStatus(dailyLevels);

                        // The toolbar icon reflects today only, so it is refreshed only when the
                        // updated record's date is today.
                        if (dailyLevels.date == AppUtils.getTodayMillis()) {
                            updateChallengeState(dailyLevels);
                        }
                    }
                });
            }

            // Logged right away, before the animation callback runs.
            SudokuAnalytics.getInstance().logGameWon(gameController);
        }
    };

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public PuzzleDbHelper getDbHelper() {
        return dbHelper;
    }

    public SudokuRemoteConfig getAdHelper() {
        return adHelper;
    }

    /**
     * Measures at exactly the screen width minus gap, with unbounded height, and returns the
     * natural height. Example: a width of 1080 and gap of 16 measures at 1064.
     */
    private int measureViewHeight(View view, int gap) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth - gap, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Does nothing when the view's params carry no margins.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public void updateRecord(int gameTypeId, String[] array, boolean isDailyChallenge) {
        dbHelper.updatePuzzles(gameTypeId, array, isDailyChallenge);
    }

    /**
     * Leaves daily challenge mode and reloads the game.
     */
    public void restartAll() {
        setDailyChallengeMode(false);

        restartGame(true);
    }

    /**
     * Persists the mode and swaps the toolbar between the daily layout (close icon and a dated
     * title) and the normal one (new-game and optional grade icons). The daily branch reads the
     * controller's create time, so gameController must be set first; the normal branch only shows
     * the grade icon and never hides it.
     */
    public void setDailyChallengeMode(boolean daily) {
        GamePrefs.getInstance().setDailyChallengeMode(daily);

        if (daily) {
            newGameIcon.setVisibility(View.GONE);
            setViewVisible(newGap, false);
            gradeIcon.setVisibility(View.GONE);
            setViewVisible(gradeGap, false);
            closeIcon.setVisibility(View.VISIBLE);
            setViewVisible(closeGap, true);

            String dateStr = AppUtils.formatDate(gameController.getCreateTime(), "MM/dd");
            titleText.setText(ResUtils.getString(StringRes.sudoku_daily_challenge));
            titleSubText.setText(dateStr);

            titleLayout.setVisibility(View.VISIBLE);
        } else {
            newGameIcon.setVisibility(View.VISIBLE);
            setViewVisible(newGap, true);
            closeIcon.setVisibility(View.GONE);
            setViewVisible(closeGap, false);

            titleLayout.setVisibility(View.GONE);
            if (GamePrefs.getInstance().isShowGradeIcon()) {
                gradeIcon.setVisibility(View.VISIBLE);
                setViewVisible(gradeGap, true);
            }
        }
    }

    private void setViewVisible(View v, boolean visible) {
        if (v == null)
            return;

        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-daily load, so createTime is unused and passed as 0.
     */
    public void startGame(int gameTypeId) {
        loadGame(gameTypeId, false, 0);
    }

    /**
     * Replaces the shared controller and re-points the listener, GameView and both panels before
     * saving and logging. A fresh timer is built, then the error count and difficulty are
     * refreshed, the new-game ad step runs, and the control panel is reset last.
     */
    public void loadGame(int typeId, boolean dailyChallenge, long createTime) {
        if (dailyChallenge) {
            gameController = dbHelper.loadGameById(typeId, true, createTime);
            setDailyChallengeMode(true);
        } else {
            gameController = dbHelper.loadGame(typeId, true);
            setDailyChallengeMode(false);
        }

        gameController.setListener(gameListener);

        gameView.setGame(gameController);
        gameView.setReadOnly(false);

        inputPanel.setGameController(gameController);
        controlPanel.setGameController(gameController);

        gameController.save();

        if (GamePrefs.getInstance().isPrefillRemarksEnabled()) {
            gameController.getGrid().prefillNotes();
        }

        SudokuAnalytics.getInstance().logGameStart(gameController);

        initTimer();
        refreshErrorCount();
        gameTimer.start();
        updateDifficultyText();

        showNewGameAd();

        controlPanel.reset();
    }

    /**
     * Uses a default scale step of 0.2.
     */
    public void playAnimation(int type, View animatedView, Runnable runnable) {
        this.playAnimationWithScale(type, animatedView, runnable, 0.2f);
    }

    /**
     * Does nothing before setupGame has created the helper.
     */
    public void playAnimationWithScale(int type, View animatedView, Runnable runnable, float scaleStep) {
        if (animationHelper != null) {
            animationHelper.play(type, animatedView, runnable, scaleStep);
        }
    }

    /**
     * With null, today's record is loaded and type 1 chooses the count text over the hint icon; a
     * record passed in skips that visibility choice. A completed record restores the default icon
     * and hides the count. Otherwise the in-progress and not-started icons differ, and the count
     * shows the completed total.
     */
    private void updateChallengeState(DailyLevels dailyLevels) {
        if (dailyLevels == null) {
            dailyLevels = dbHelper.getDailyStatus(AppUtils.getTodayMillis());

            if (dailyLevels.type == 1) {
                challengeCountText.setVisibility(View.VISIBLE);
                hintChallengeIcon.setVisibility(View.GONE);
            } else {
                challengeCountText.setVisibility(View.GONE);
                hintChallengeIcon.setVisibility(View.VISIBLE);
            }
        }

        if (dailyLevels.isCompleted()) {
            dailyChallengeIcon.setImageResource(TileTheme.getInstance().getTileResId(R.drawable.sudoku_icon_challenge));
            challengeCountText.setVisibility(View.GONE);
            return;
        }

        if (dailyLevels.isInProgress()) {
            dailyChallengeIcon
                    .setImageResource(TileTheme.getInstance().getTileResId(R.drawable.sudoku_icon_challenge02));
        } else {
            dailyChallengeIcon
                    .setImageResource(TileTheme.getInstance().getTileResId(R.drawable.sudoku_icon_challenge03));
        }

        challengeCountText.setText("" + dailyLevels.getCompletedCount());
    }
}
