/*
 * Shows a non-cancelable dialog once the error limit is reached, offering a second chance through
 * a rewarded ad or by spending two diamonds, or giving up. Both second-chance paths call
 * game.resetMoves, then refreshActivity so a GameActivity host updates its error count, then
 * dismiss. Giving up opens a non-cancelable NewGameDialog when the host is a GameActivity. Button
 * states are set at construction from network availability and the diamond balance. show hides the
 * give-up link for its first second.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.theme.ThemeInflater;
import app.util.ResUtils;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.ui.ButtomItemLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.CenteredImageSpan;
import com.galnono.android.game.sudoku.util.DensityUtil;
import com.galnono.android.game.sudoku.util.NetworkUtil;

public class ErrorLimitDialog extends BaseDialog {

    private GameController game;
    private Context context;
    private Handler handler;
    private TextView cancelView;

    /**
     * Cleared by dismiss, so the same instance logs a failure again each time it is shown anew.
     */
    private boolean errorAdClicked = false;

    public ErrorLimitDialog(Context context, GameController game) {
        super(context);

        this.context = context;

        setContentView(ThemeInflater.from(context).inflate(LayoutRes.sudoku_dialog_error_count_reached, null));

        this.game = game;

        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();

        ButtomItemLayout watchAd = findViewById(IdRes.play_ad);
        Drawable drawable = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_green_selector);
        drawable.setAlpha(isBlackTheme ? 128 : 255);
        watchAd.setBackground(drawable);
        watchAd.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1f);
        watchAd.setItem(ResUtils.getString(StringRes.sudoku_second_chance),"",DrawableRes.sudoku_toolbar_play);
        watchAd.setOnClickListener(view1 -> {
            // When the ad shows, the second chance is granted only inside the callback registered
            // under the same code 1004, not at click time.
            boolean show = SudokuAd.getInstance().showComposeAd(new int[]{0, 1},1004);
            boolean showToast = false;
            if (show) {
                SudokuAd.getInstance().addCallback(1004,() -> {
                    game.resetMoves();
                    refreshActivity();
                    ErrorLimitDialog.this.dismiss();
                });
            } else {
                // When the ad cannot show, the toast uses the no-network message if the network is
                // down at click time, and the try-later message otherwise.
                String msg = ResUtils.getString(StringRes.sudoku_try_later);
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    msg = ResUtils.getString(StringRes.sudoku_no_network_ad, new Object[]{ResUtils.getString(StringRes.sudoku_video)});
                }

                Toast.makeText(AppState.appContext, msg, Toast.LENGTH_SHORT).show();
                showToast = true;
            }

            // A failed attempt is only logged once until the dialog is dismissed
            if (!errorAdClicked || !showToast) {
                // Successful shows are logged with info "1" on every tap. A failure logs "0" plus
                // the ad load state.
                Bundle b = new Bundle();
                b.putString("info", show ? "1" : "0");
                SudokuAnalytics.getInstance().logEvent("Click_Error_Video", b);
                if (!show) {
                    SudokuAnalytics.getInstance().logAdUnshownByState("compose", "errorDialog", SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1},1004));
                }
                if (showToast)
                    errorAdClicked = true;
            }
        });

        // Without network at construction, the ad button is disabled with an inline reason. This
        // state is not re-checked while the dialog stays open.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            watchAd.setAlpha(0.5f);
            watchAd.setEnabled(false);
            watchAd.setErrorVisible(true);
            String msg = ResUtils.getString(StringRes.sudoku_no_network_ad, new Object[]{ResUtils.getString(StringRes.sudoku_video)});
            watchAd.setErrorMesasge("(" + msg + ")");
        }

        ButtomItemLayout consumeDiamond = findViewById(IdRes.consume_diamond);
        drawable = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_yellow_selector);
        drawable.setAlpha(isBlackTheme ? 128 : 255);
        consumeDiamond.setBackground(drawable);
        consumeDiamond.setItem(ResUtils.getString(StringRes.sudoku_second_chance), "-2", DrawableRes.sudoku_icon_diamond);
        consumeDiamond.setOnClickListener(view1 -> {
            // Spends two diamonds when the balance allows, then grants the second chance.
            if (DailyRewards.getInstance().getDailyCount() >= 2) {
                DailyRewards.getInstance().setDailyCount(DailyRewards.getInstance().getDailyCount() - 2);
            }

            game.resetMoves();
            refreshActivity();
            ErrorLimitDialog.this.dismiss();
        });

        // The balance note depends on the count at construction. Below 2, the button is disabled
        // with an insufficient message. From 2 to 9, the note shows the icon and the remaining
        // count. At 10 or more, no note is set.
        int count = DailyRewards.getInstance().getDailyCount();
        if (count < 2) {
            consumeDiamond.setAlpha(0.5f);
            consumeDiamond.setEnabled(false);
            consumeDiamond.setErrorVisible(true);
            consumeDiamond.setErrorMesasge("(" + ResUtils.getString(StringRes.sudoku_diamond_insufficient_msg) + ")");
        } else if (count < 10) {
            consumeDiamond.setErrorVisible(true);

            Drawable diamondDrawable = ResUtils.getDrawable(DrawableRes.sudoku_icon_diamond);
            diamondDrawable.setBounds(0, 0, DensityUtil.dipToPx(10), DensityUtil.dipToPx(10));
            CenteredImageSpan imageSpan = new CenteredImageSpan(diamondDrawable);
            // The "D" placeholder is replaced by the diamond icon
            String em = "（D " + count + ")";
            SpannableString span = new SpannableString(em);

            // Span indexes 1 to 2 cover only the "D" after the opening parenthesis, so a count of
            // 5 renders as the parenthesis, the icon, then " 5)".
            span.setSpan(imageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            consumeDiamond.setErrorMesasge(span);
        }

        cancelView = findViewById(IdRes.tv_cancel);
        cancelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelView.getPaint().setAntiAlias(true);
        cancelView.setOnClickListener(view1 -> {
            if (context instanceof GameActivity) {
                NewGameDialog newGameDialog = new NewGameDialog((GameActivity) context, true);
                newGameDialog.setCancelable(false);
                newGameDialog.show();
            }
            // Giving up also refreshes the host's error count before this dialog closes.
            refreshActivity();
            ErrorLimitDialog.this.dismiss();
        });

        cancelView.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1f);

        handler = new Handler();

        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Reset after the dialog closes, so a reused instance starts without the logged-failure
        // state.
        errorAdClicked = false;
    }

    @Override
    public void show() {
        super.show();
        // The link is hidden right after posting, and the posted task reveals it a second later.
        // Each show posts a fresh task on the handler created in the constructor.
        handler.postDelayed(() -> {
            cancelView.setVisibility(View.VISIBLE);
        }, 1000);
        cancelView.setVisibility(View.INVISIBLE);

        SudokuAnalytics.getInstance().logEvent("Error_Limit", null);
    }

    /**
     * Only a GameActivity host is told to update its error count; any other context is left alone.
     */
    private void refreshActivity() {
        if (context instanceof GameActivity) {
            ((GameActivity) context).updateErrorCount(true);
        }
    }
}
