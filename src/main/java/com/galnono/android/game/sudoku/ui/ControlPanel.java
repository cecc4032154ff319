/*
 * Connects the toolbar under the board to the game. bind() stores the collaborators, caches the
 * child views and attaches each button's click and long-press actions, and it must run before any
 * other method because they all use those fields. Hint presses spend a count stored in GamePrefs,
 * and at zero they fall back to a rewarded ad for entrance 1002. showDialogs and suspendDialogs
 * mark when the screen is active. Ad rewards that arrive outside that window are queued in
 * pendingCallbacks and run by a later showDialogs. Start-up dialogs pause the GameController while
 * shown and resume it when dismissed.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResUtils;
import app.dialog.ui.MessageDialog;
import app.dialog.ui.PolicyDialog;

import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.DelayedCallback;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.online.TimerCallback;
import com.galnono.android.game.sudoku.daily.Cell;
import com.galnono.android.game.sudoku.daily.ClearValue;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.dialog.DailyHintDialog;
import com.galnono.android.game.sudoku.ui.dialog.DailyLoginDialog;
import com.galnono.android.game.sudoku.ui.dialog.HintChoiceDialog;
import com.galnono.android.game.sudoku.ui.dialog.NoNetworkDialog;
import com.galnono.android.game.sudoku.ui.dialog.SnapshotDialog;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;
import com.galnono.android.game.sudoku.util.CenteredImageSpan;
import com.galnono.android.game.sudoku.util.DensityUtil;
import com.galnono.android.game.sudoku.util.NetworkUtil;
import com.galnono.android.game.sudoku.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite widget holding the game's control buttons: undo, erase,
 * remark, number-first and hint.
 */
public class ControlPanel extends LinearLayout {
    /**
     * True from showDialogs until suspendDialogs. While it is false, reward callbacks are queued
     * instead of fired, so reward animations do not play on an inactive screen.
     */
    private boolean uiActive = false;
    /**
     * Cleared by suspendDialogs, and nothing in this class sets it back to true. Once the panel
     * has been suspended, the no-network dialog is not shown again by this instance.
     */
    private boolean networkDialogAllowed = true;
    /**
     * Reward actions waiting for the UI to become active. runPendingCallbacks drains them in the
     * order they were added.
     */
    private List<TimerCallback> pendingCallbacks = new ArrayList<>();

    private GameActivity activity;
    private ImageView remarkImage;
    private ImageView numberFirstImage;
    private View numberFirstLayout;
    private GameController gameController;
    private GameView gameView;
    private InputPanel inputPanel;
    private TextView hintCountText;
    /**
     * Created once by registerAdListener and kept, so unregisterAdListener removes the same
     * instance.
     */
    private AdProxyListener adListener = null;

    private TextView eraseText, undoText, tapText, remarkText, hintText;

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPanel(Context context) {
        super(context);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Grants one free hint per day. When more than 24 hours (86,400,000 ms) have passed since the
     * stored add time, the count rises by one and the time is reset to now. A stored time of 0 is
     * only stamped, with no hint, so a fresh install starts the clock instead of being rewarded.
     * Example: an add time 25 hours ago with a count of 2 gives 3 and a new add time.
     */
    private void initHintButton() {
        int count = GamePrefs.getInstance().getHintCount();

        long addTime = GamePrefs.getInstance().getHintAddTime();

        if (System.currentTimeMillis() - addTime > 24 * 3600 * 1000) {
            if (addTime > 0)
                GamePrefs.getInstance().setHintCount(count + 1);

            GamePrefs.getInstance().setHintAddTime(System.currentTimeMillis());
        }

        hintCountText = findViewById(IdRes.tv_hint_count);
        final View layout = findViewById(IdRes.hint_layout);

        // A short tap spends a hint on one cell. A long press opens the choice dialog, which
        // receives this panel so it can call back into it.
        layout.setOnClickListener(
                (OnClickListener) v -> {
                        onHintClick(false);
                    }
        );
        layout.setOnLongClickListener(
                v -> {
                    try {
                        new HintChoiceDialog(activity, gameController, ControlPanel.this).show();
                        SudokuAnalytics.getInstance().logEvent("Long_Click_Hint", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
        );

        refreshHintCount();
    }


    private void initRemarkButton() {

        final View layout = findViewById(IdRes.remark_layout);
        layout.setOnClickListener(
                v -> toggleRemark()
        );
        // The long press asks for confirmation before pushing a reset step into the controller's
        // history. The message joins two localized strings with a dash and ends with a question
        // mark.
        layout.setOnLongClickListener(
                v -> {
                    String msg = ResUtils.getString(StringRes.sudoku_reset) + "-" + ResUtils.getString(StringRes.sudoku_remark) + "?";

                    final MessageDialog dialog = new MessageDialog(activity, msg,0);
                    dialog.setConfirmButton(StringRes.sudoku_button_confirm,
                            v12 -> {
                                dialog.dismiss();
                                gameController.pushResetHistory();
                            });
                    dialog.setCancelButton(StringRes.sudoku_button_cancel,
                            v1 -> dialog.dismiss());

                    dialog.setButtonTextColor(ResUtils.getColor(ColorRes.sudoku_text_title));
                    dialog.getCancelButton().setTextColor(ResUtils.getColor(ColorRes.sudoku_text_dialog_button));
                    dialog.getConfirmButton().setTextColor(ResUtils.getColor(ColorRes.sudoku_text_dialog_button));
                    // On the black theme, both dialog buttons are drawn at half opacity.
                    boolean isBlack = TileTheme.getInstance().isBlackTheme();
                    dialog.getCancelButton().setAlpha(isBlack?0.5f:1.0f);
                    dialog.getConfirmButton().setAlpha(isBlack?0.5f:1.0f);

                    dialog.show();
                    return true;
                }
        );

    }

    /**
     * The size is checked again after each callback fires, so a callback queued while another runs
     * is also handled in this pass.
     */
    private void runPendingCallbacks()
    {
        while (pendingCallbacks.size() > 0) {
            TimerCallback cb = pendingCallbacks.remove(0);
            cb.onFire();
        }
    }

    /**
     * Cancelling marks the first launch done and closes the activity. Only confirming stores the
     * shown flag that shouldShowPolicy checks.
     */
    public void showUserAgreement() {
        final PolicyDialog alertDialog = new PolicyDialog(activity);
        alertDialog.setCancelButton(ResUtils.getString(StringRes.user_agreement_cancel),
                v -> {
                    alertDialog.dismiss();
                    activity.markFirstLaunchDone();
                    activity.finish();
                });
        alertDialog.setConfirmButton(ResUtils.getString(StringRes.user_agreement_ok),
                v -> {
                    GamePrefs.getInstance().setPolicyDlgShown(true);
                    alertDialog.dismiss();
                });
        // Like the other dialogs here, the controller is paused when the dialog shows and resumed
        // when it is dismissed.
        alertDialog.setOnDismissListener(dialog -> gameController.resume());

        // A tap outside does not close the dialog, so the user has to use one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setTextColor(ResUtils.getColor(ColorRes.sudoku_setting_item_text));
        alertDialog.setConfirmBackground(DrawableRes.sudoku_btn_click_blue_selector);
        alertDialog.show();
        gameController.pause();
    }

    public void toggleRemark() {
        // The new mode comes from the input panel's current state rather than a field here, so it
        // stays correct however the mode was last changed.
        setRemarkEnabled(!inputPanel.isNoteMode());
    }

    public void refreshNumberFirst() {
        boolean enabled = GamePrefs.getInstance().isDirectInputEnabled();
        // Showing or hiding this button changes how many columns share the row, and adjustTextSize
        // reads that when it measures the label width.
        numberFirstLayout.setVisibility(enabled ? VISIBLE:GONE);
    }

    /**
     * The badge has three states. With hints left, it is a round 20dp badge showing the count.
     * With a count of zero or below and a hint ad ready, it is a rectangle 16dp high and as wide
     * as its content, reading AD+1, with the ad-plus icon span set over the first two characters.
     * Otherwise it is INVISIBLE, which still keeps its space.
     */
    public void refreshHintCount() {
        int count = GamePrefs.getInstance().getHintCount();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hintCountText.getLayoutParams();
        if (count > 0) {
            layoutParams.width = layoutParams.height = DensityUtil.dipToPx(20);
            hintCountText.setBackground(ResUtils.getDrawable(DrawableRes.sudoku_hint_bg_48dp));

            hintCountText.setVisibility(VISIBLE);
            hintCountText.setText(count+"");
        }
        else {
            if (isHintAdLoaded()) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = DensityUtil.dipToPx(16);
                hintCountText.setBackground(ResUtils.getDrawable(DrawableRes.sudoku_hint_bg_rect_48dp));
                hintCountText.setVisibility(VISIBLE);
                Drawable drawable = ResUtils.getDrawable(DrawableRes.sudoku_ad_plus);
                drawable.setBounds(0, 0, DensityUtil.dipToPx(10), DensityUtil.dipToPx(10));
                CenteredImageSpan span = new CenteredImageSpan(drawable);
                SpannableString spannableString = new SpannableString("AD+1");
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                hintCountText.setText(spannableString);
            }
            else
                hintCountText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the field is replaced. The undo, erase and hint listeners read this field when they
     * run, so afterwards they act on the new controller.
     */
    public void setGameController(GameController gc)
    {
        this.gameController = gc;
    }

    /**
     * True only on a first launch where the policy has not been confirmed and the fixed language
     * string contains none of the three markers.
     */
    public boolean shouldShowPolicy()
    {
        String language = "china".toLowerCase();
        boolean onPlaytest = language.contains("play") || language.contains("monkey") || language.contains("inner");
        if (!onPlaytest && activity.isFirstLaunch() && !GamePrefs.getInstance().isPolicyDlgShown())
            return true;
        return false;
    }

    /**
     * Exceptions from the ad proxy are printed and not rethrown.
     */
    public void unregisterAdListener() {
        try {
            SudokuAd.getInstance().removeAdProxyListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Stores the activity, views and controller, then wires the buttons. adjustTextSize runs after
     * refreshNumberFirst because its column count depends on whether the number-first button is
     * visible.
     */
    public void bind(final GameActivity activity, GameView gameView, GameController gameController,
                     InputPanel inputPanel) {
        this.gameController = gameController;
        this.activity = activity;
        this.gameView = gameView;
        this.inputPanel = inputPanel;

        eraseText = findViewById(IdRes.tv_erase);
        undoText = findViewById(IdRes.tv_undo);
        tapText = findViewById(IdRes.tv_tap);
        remarkText = findViewById(IdRes.tv_remark);
        hintText = findViewById(IdRes.tv_hint);
        
        findViewById(IdRes.undo_layout).setOnClickListener(
                v -> {
                    this.gameController.redo();
                    this.gameController.countHint();
                    SudokuAnalytics.getInstance().logEvent("Click_Undo", null);
                }
        );
        findViewById(IdRes.undo_layout).setOnLongClickListener((OnLongClickListener) v -> {
            SnapshotDialog snapshotDialog = new SnapshotDialog(activity, this.gameController);
            snapshotDialog.setOnDismissListener(dialog -> this.gameController.resume());
            this.gameController.pause();
            snapshotDialog.show();
            SudokuAnalytics.getInstance().logEvent("Long_Click_Undo", null);
            // Returning true consumes the long press, so lifting the finger does not also run the
            // undo click action.
            return true;
        });
        // Erasing writes 0 as the selected cell's value and a ClearValue as its note, then updates
        // the controller's fill count.
        findViewById(IdRes.erase_layout).setOnClickListener(
                v -> {
                    this.gameController.setCellValue(gameView.getSelectedGrid(), 0);
                    this.gameController.setCellNote(gameView.getSelectedGrid(), new ClearValue());
                    this.gameController.countFill();
                }
        );

        // The long-press solve action is attached only when Constants.enabled is set.
        if (Constants.enabled)
            findViewById(IdRes.erase_layout).setOnLongClickListener((OnLongClickListener) v -> {
                this.gameController.solve();
                return true;
            });

        remarkImage = findViewById(IdRes.remark_image);
        numberFirstImage = findViewById(IdRes.numberfirst_image);

        initHintButton();
        initRemarkButton();
        numberFirstLayout = findViewById(IdRes.num_first_layout);
        numberFirstLayout.setOnClickListener(
                (OnClickListener) v -> setNumberFirst(!inputPanel.isHoldMode())
        );

        refreshNumberFirst();
        adjustTextSize(16);
    }

    /**
     * Shown only while offline, and only after enough time since the new-user timestamp. The
     * threshold is read in hours from the ad helper's config: a negative value turns the dialog
     * off, and 0 allows it at once. Example: a threshold of 2 allows it once 7,200,000 ms have
     * passed.
     */
    public boolean shouldShowNoNetwork()
    {
        if (NetworkUtil.isNetworkAvailable(activity))
            return false;

        long threshold = activity.getAdHelper().getLong("Sudoku_start_network_dlg_time");
        if (threshold >= 0 && System.currentTimeMillis() - GamePrefs.getInstance().getNewUserTimestamp() >= 3600 * 1000 * threshold)
            return true;
        return false;
    }

    /**
     * Spends one hint using countBefore, the count read before the hint was applied, instead of
     * reading preferences again. Negative input is ignored. Example: countBefore 3 stores 2 and
     * logs info "3_0".
     */
    private void useHint(int countBefore)
    {
        if (countBefore < 0)
            return;
        GamePrefs.getInstance().setHintCount(countBefore - 1);
        gameController.countNote();
        Bundle bundle = new Bundle();
        bundle.putString("info", countBefore + "_0");
        SudokuAnalytics.getInstance().logEvent("Click_Hint", bundle);
        refreshHintCount();
    }

    /**
     * Any exception on this path is printed and swallowed, so a failed hint leaves the count
     * unchanged unless useHint has already run.
     */
    public void onHintClick(boolean forceFillAll) {
        try {
            int count = GamePrefs.getInstance().getHintCount();
            Bundle bundle = new Bundle();
            if (count > 0) {
                // forceFillAll fills every cell's notes and costs one hint.
                if (forceFillAll) {
                    gameController.getGrid().prefillNotes();
                    useHint(count);
                    return;
                }
                // The target is the selected cell if it is editable. Otherwise it is whatever
                // findEmptyCell returns, and nothing happens if that is null.
                Cell selectedGrid = gameView.getSelectedGrid();
                if (selectedGrid == null || !selectedGrid.isEditable())
                    selectedGrid = gameController.findEmptyCell();

                if (selectedGrid != null) {
                    // A cell whose value differs from the solution is filled in and costs a hint.
                    // A correct cell is applied again at its own value and costs nothing.
                    boolean wrong = selectedGrid.getValue() != gameController.getCellSolution(selectedGrid);
                    gameView.animateCell(selectedGrid);
                    if (wrong) {
                        inputPanel.inputForGrid(selectedGrid);
                        useHint(count);
                    } else
                        inputPanel.applyInput(selectedGrid, selectedGrid.getValue());
                }
            } else {
                // With no hints left and an ad ready, a type 0 or 1 ad is shown for entrance 1002.
                // The log info is "0_1" when it appears and "0_0" when it does not.
                if (isHintAdLoaded()) {
                    boolean shown = SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
                    bundle.putString("info", "0_" + (shown ? 1 : 0));
                    SudokuAnalytics.getInstance().logEvent("Click_Hint", bundle);
                    if (!shown)
                        SudokuAnalytics.getInstance().logAdUnshownByState("compose", "hint", true);
                } else {
                    // With no ad ready, a delayed callback is queued for entrance 1002. A false
                    // result tries to show the ad as above. A true result shows a toast instead,
                    // with the no-network text when offline, and logs "0_0".
                    SudokuAd.getInstance().addDelayedCallback(1002, new DelayedCallback() {
                        @Override
                        public void onResult(boolean success) {

                            Bundle bundle = new Bundle();
                            if (!success) {
                                boolean shown = SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
                                bundle.putString("info", "0_" + (shown ? 1 : 0));
                                SudokuAnalytics.getInstance().logEvent("Click_Hint", bundle);
                                if (!shown)
                                    SudokuAnalytics.getInstance().logAdUnshownByState("compose", "hint", true);
                            } else {
                                String toast = ResUtils.getString(StringRes.sudoku_try_later);
                                if (!NetworkUtil.isNetworkAvailable(getContext()))
                                    toast = ResUtils.getString(StringRes.sudoku_no_network_ad,
                                            ResUtils.getString(StringRes.sudoku_hint));
                                Toast.makeText(AppState.appContext, toast, Toast.LENGTH_SHORT).show();
                                bundle.putString("info", "0_0");
                                SudokuAnalytics.getInstance().logEvent("Click_Hint", bundle);
                                SudokuAnalytics.getInstance().logAdUnshownByState("compose", "hint", false);
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers at most one listener; later calls find adListener set and do nothing.
     */
    public void registerAdListener() {
        if (adListener == null) {
            adListener = new AdProxyListener() {
                @Override
                public void onAdClosed(int adType, int entranceType) {
                    // Setting adClosed makes the next eligible showDialogs skip the daily hint
                    // dialog once.
                    adOpened = false;
                    adClosed = true;
                }

                @Override
                public void onAdOpened(int adType, int entranceType) {}

                @Override
                public void onAdLoaded(int adType, int entranceType) {
                    // A hint ad becoming ready can switch an empty badge to its AD+1 state.
                    if (entranceType == 1002) {
                        refreshHintCount();
                    }

                    // Removes any delayed callback waiting on this entrance and fires it.
                    TimerCallback cb = SudokuAd.getInstance().removeDelayedCallback(entranceType);
                    if (cb != null) {
                        cb.onFire();
                    }
                }

                @Override
                public void onAdLeftApplication(int adType, int entranceType) {
                }

                @Override
                public void onRewarded(int adType, int entranceType) {
                    Log.i("ad", "ad onRewarded "+adType+", "+entranceType);
                    // A callback registered with SudokuAd for this entrance takes priority. Only
                    // when there is none does entrance 1002 get the default reward of one hint.
                    TimerCallback cb = SudokuAd.getInstance().removeCallback(entranceType);
                    if (cb != null) {
                        Log.i("ad", "onRewarded to handle");

                        if (uiActive) {
                            cb.onFire();
                        }
                        else
                            pendingCallbacks.add(cb);
                        return;
                    }

                    if (entranceType == 1002) {
                        // The count is read when the callback fires, so hints granted before a
                        // queued callback runs are kept.
                        cb = () -> {
                            GamePrefs.getInstance().setHintCount(GamePrefs.getInstance().getHintCount() + 1);
                            activity.playAnimation(DrawableRes.sudoku_reward1, hintCountText, () -> refreshHintCount());
                        };

                        if (uiActive) {
                            cb.onFire();
                        }
                        else
                            pendingCallbacks.add(cb);
                    }
                }
            };
            try {
                SudokuAd.getInstance().addAdProxyListener(adListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reward callbacks are queued until showDialogs runs again.
     */
    public void suspendDialogs() {
        uiActive = false;
        networkDialogAllowed = false;
    }


    /**
     * True when either ad type 0 or type 1 is loaded for entrance 1002. Any exception counts as
     * not loaded.
     */
    public boolean isHintAdLoaded()
    {
        try {
            if (SudokuAd.getInstance() != null && (SudokuAd.getInstance().isAdLoaded(0, 1002)
                    || SudokuAd.getInstance().isAdLoaded(1, 1002)))
                return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * adClosed is set by the listener's onAdClosed and cleared by showDialogs.
     */
    private boolean adClosed, adOpened;

    /**
     * Marks the UI active and refreshes the badge. It then shows at most one blocking dialog in
     * priority order, policy first and then no network, and each returns early. The no-network
     * dialog also needs both the caller's flag and networkDialogAllowed. The daily hint dialog is
     * considered only when the login dialog did not appear, checkAd is set and the daily interval
     * has passed. In every other case, the queued callbacks run at once.
     */
    public void showDialogs(boolean checkAd, boolean showNetworkDlg) {
        uiActive = true;
        refreshHintCount();
        boolean used = false;
        long lastDailyHintTime = GamePrefs.getInstance().getDailyHintTime();

        if (shouldShowPolicy())
        {
            showUserAgreement();
            return;
        }
        else if (shouldShowNoNetwork() && networkDialogAllowed && showNetworkDlg) {
            NoNetworkDialog noNetworkDialog = new NoNetworkDialog(activity, ResUtils.getString(StringRes.sudoku_no_network_feature));
            noNetworkDialog.setOnDismissListener(dialog -> gameController.resume());
            noNetworkDialog.setConfirmListener(v -> noNetworkDialog.dismiss());
            noNetworkDialog.show();
            // The confirm button starts disabled and is re-enabled after the configured delay, so
            // the dialog cannot be closed immediately.
            noNetworkDialog.setConfirmEnabled(false);
            AppUtils.postDelayed(() -> noNetworkDialog.setConfirmEnabled(true), activity.getAdHelper().getLong("Sudoku_network_dlg_skip_button_time"));
            SudokuAnalytics.getInstance().logEvent("No_Network", null);
            gameController.pause();
            return;
        }

        if (DailyLoginDialog.shouldSkipOnStart()) {
            DailyLoginDialog dialog = new DailyLoginDialog(activity);
            if (dialog.tryShow()) {
                used = true;
                gameController.pause();
                dialog.setOnDismissListener(dialog1 -> gameController.resume());
            }
        }

        // Example: with an interval of 86,400,000 ms, a last daily hint 90,000,000 ms ago passes
        // this test.
        if (!used && checkAd && (System.currentTimeMillis() - lastDailyHintTime > GamePrefs.getInstance().getDailyHintInterval())) {
            // The dialog also needs adClosed clear, the feature enabled and a type 0 or 1 ad
            // loaded for entrance 1002. getDailyHintNumber hints are added only after the reward
            // animation ends, and queued callbacks wait until the dialog is dismissed.
            if (!adClosed && GamePrefs.getInstance().isDailyHintEnabled() && SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002)) {
                DailyHintDialog dialog = new DailyHintDialog(activity, () -> activity.playAnimation(DrawableRes.sudoku_reward3, hintCountText,
                        () -> {
                            int count = GamePrefs.getInstance().getHintCount();
                            GamePrefs.getInstance().setHintCount(count + (int) GamePrefs.getInstance().getDailyHintNumber());
                            refreshHintCount();
                        }));
                dialog.setOnDismissListener(dialog1 -> {
                    gameController.resume();
                    runPendingCallbacks();
                });
                dialog.show();
                gameController.pause();

                // The time is stored when the dialog is shown, not when the reward is claimed, so
                // closing it without a reward still starts the interval.
                GamePrefs.getInstance().setDailyHintTime(System.currentTimeMillis());
            }
            else {
                // Clearing the flag here means one closed ad suppresses only one daily hint
                // dialog.
                adClosed = false;
                runPendingCallbacks();
            }
            // Called whenever the interval test passed, whether or not the dialog appeared.
            SudokuAd.getInstance().increaseShowProbability();
        }
        else {
            runPendingCallbacks();
        }
    }

    /**
     * Tops the count up to 3 only while online and while no hint ad is loaded. A count of 3 or
     * more is left as it is. Example: a count of 1 becomes 3.
     */
    public void grantFreeHints() {
        if (!NetworkUtil.isNetworkAvailable(getContext()))
            return;

        if (isHintAdLoaded())
            return;

        int count = GamePrefs.getInstance().getHintCount();
        if (count < 3) {
            GamePrefs.getInstance().setHintCount(3);
            refreshHintCount();
        }
    }

    public void setRemarkEnabled(boolean enabled) {
        inputPanel.setNoteMode(enabled);
        if (enabled)
            remarkImage.setImageDrawable(TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_toolbar_mark_click));
        else
            remarkImage.setImageDrawable(TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_toolbar_mark));
    }

    /**
     * Finds one text size for all five labels. Starting from the given dp size, it shrinks by 1
     * until the number-first string, measured with the tap label's paint, fits one column. A
     * column is the screen width minus 8dp, split into 5, or into 4 when that button is hidden.
     * The search stops at 9dp without measuring. Example: a 1080px screen at density 3 with 4
     * columns gives (1080 - 24) / 4 = 264px per column.
     */
    public void adjustTextSize(int size) {
        try {
            int width = (ScreenUtil.getScreenWidth(activity) - DensityUtil.dipToPx(8)) / (numberFirstLayout.getVisibility() == VISIBLE ? 5:4);
            Paint paint = tapText.getPaint();
            String text = ResUtils.getString(StringRes.sudoku_number_first);
            while (size > 9) {
                paint.setTextSize(DensityUtil.dipToPx(size));
                if (paint.measureText(text) > width)
                    size--;
                else
                    break;
            }
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            undoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            remarkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            tapText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            eraseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon follows isHoldMode as read back after setting it. Only enabling logs
     * Enable_Picknum.
     */
    public void setNumberFirst(boolean enabled) {
        inputPanel.setHoldMode(enabled);

        if (inputPanel.isHoldMode()) {
            numberFirstImage.setImageDrawable(ResUtils.getDrawable(DrawableRes.sudoku_toolbar_numberfirst_click));
            SudokuAnalytics.getInstance().logEvent("Enable_Picknum", null);
        }
        else
            numberFirstImage.setImageDrawable(ResUtils.getDrawable(DrawableRes.sudoku_toolbar_numberfirst));

    }

    /**
     * Shows on the undo label whether a move can be taken back. The button stays live: with an
     * empty history its click does nothing.
     */
    public void setUndoEnabled(boolean enabled) {
        undoText.setEnabled(enabled);
    }

    /**
     * A newly loaded game starts with notes mode off.
     */
    public void reset() {
        setRemarkEnabled(false);
    }


}
