/*
 * Dialog offering a rewarded video for extra daily hints. If an ad is loaded when the play button
 * is tapped, it is shown and the caller's TimerCallback is attached to slot 1002. If not, a
 * HintVideoCallbackDialog is registered as a delayed callback so the attempt happens once loading
 * settles. The dialog dismisses right after either path. The dialog cannot be cancelled, and its
 * cancel link only appears one second after show.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.online.TimerCallback;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class DailyHintDialog extends BaseDialog {
    /**
     * Package-visible so that HintVideoCallbackDialog can attach it when the ad is shown later.
     */
    TimerCallback callback;
    private TextView cancelButton;
    private Handler handler;

    public DailyHintDialog(Context context, TimerCallback callback) {
        super(context);
        this.callback = callback;
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_daily_hint, null));
        View button = findViewById(IdRes.play_ad);
        button.setOnClickListener(v -> {
            boolean showed = false;
            if (SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002)) {

                showed = SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
                // The callback is attached whether or not showComposeAd returned true. The
                // analytics info records the outcome as "1" or "0".
                SudokuAd.getInstance().addCallback(1002, DailyHintDialog.this.callback);
                Bundle bundle = new Bundle();
                bundle.putString("info", showed ? "1" : "0");
                SudokuAnalytics.getInstance().logEvent("Click_Daily_Hint_Video", bundle);
                if (!showed) {
                    SudokuAnalytics.getInstance().logAdUnshownByState("reward", "dailyHint", true);
                }
            } else {
                // With no ad loaded, the decision is deferred to HintVideoCallbackDialog.onResult.
                SudokuAd.getInstance().addDelayedCallback(1002, new HintVideoCallbackDialog(this, context));

            }
            // Runs on both paths, so the dialog closes before any deferred ad appears.
            dismiss();
        });

        ((TextView) findViewById(IdRes.hint_count)).setText("+" + GamePrefs.getInstance().getDailyHintNumber());

        // The play button is drawn at half opacity on the black theme.
        button.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1.0f);

        cancelButton = findViewById(IdRes.tv_cancel);
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Anti-alias is set after setFlags, because setFlags replaces the whole flag set with
        // underline alone.
        cancelButton.getPaint().setAntiAlias(true);
        cancelButton.setOnClickListener(v -> dismiss());
        handler = new Handler();
        // Back presses and outside taps do nothing, so cancel or play are the only ways out.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The link is hidden at once and revealed after 1000 ms. The delayed post runs after the
        // INVISIBLE call even though it is queued first.
        handler.postDelayed(() -> cancelButton.setVisibility(View.VISIBLE), 1000);
        cancelButton.setVisibility(View.INVISIBLE);
    }
}
