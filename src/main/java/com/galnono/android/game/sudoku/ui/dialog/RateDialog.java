/*
 * Asks the player for a store rating. The support button opens the app's market page, counts the
 * click in preferences, resets the ad probability when the ad singleton exists and closes the
 * dialog. Cancel only closes the dialog.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeInflater;
import app.util.ResUtils;

import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.MarketUtils;

public class RateDialog extends BaseDialog {
    /**
     * This field is protected so subclasses can reach or rewire the cancel button.
     */
    protected TextView cancelButton;
    private TextView supportButton;

    public RateDialog(Context context) {
        super(context);
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_rate, null));
        Drawable drawable = ResUtils.getDrawable(DrawableRes.sudoku_icon_5stars);
        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();
        // The black theme dims the star image and the support button to half opacity, and the
        // drawable alpha of 127 out of 255 matches that.
        drawable.setAlpha(isBlackTheme ? 127 : 255);
        ((ImageView)findViewById(IdRes.iv_star)).setAlpha(isBlackTheme ? 0.5f : 1.0f);
        ((TextView)findViewById(IdRes.tv_message)).setText(ResUtils.getString(StringRes.sudoku_support_desc));
        this.supportButton = findViewById(IdRes.bt_support);
        this.supportButton.setAlpha(isBlackTheme ? 0.5f : 1.0f);
        this.cancelButton = findViewById(IdRes.bt_cancel);
        this.supportButton.setOnClickListener(view -> {
            MarketUtils.openMarket(context, context.getPackageName());
            // The counter is read and written back, so each tap adds exactly one. Unlike the
            // settings rate row, the ad probability reset here has no count limit.
            GamePrefs.getInstance().setRateClickTimes(GamePrefs.getInstance().getRateClickTimes() + 1);
            if (SudokuAd.getInstance() != null) {
                SudokuAd.getInstance().resetAdProbability();
            }
            dismiss();
        });
        this.cancelButton.setOnClickListener(view -> dismiss());
    }
}
