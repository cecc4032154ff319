/*
 * Shows the daily login reward dialog, or only a toast when the user has switched the dialog off,
 * and grants the day's diamond reward on either path. tryShow first works out the streak day
 * through getLoginDayIndex, which reads and rewrites the stored login timestamp and day count in
 * GamePrefs. It then either shows the week view with a delayed cancel link, or toasts and grants
 * at once. Both buttons dismiss the dialog and grant the reward. The reward uses the dayIndex
 * field set by tryShow, so tryShow has to run before any click.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.util.ResUtils;
import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.daily.DayOrderWeekHolder;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.DiamondToast;
import com.galnono.android.game.sudoku.ui.WeekLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;
import com.galnono.android.game.sudoku.util.DebugLog;

public class DailyLoginDialog extends BaseDialog{

    private GameActivity activity;

    private TextView cancelButton;
    private Handler handler;

    /**
     * 1-based streak day written by tryShow and read by grantDiamondReward; it stays 0 until
     * tryShow runs.
     */
    private int dayIndex = 0;

    public DailyLoginDialog(GameActivity context) {
        super(context);

        this.activity = context;
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_daily_login, null));

        View button = findViewById(IdRes.get_diamond);
        button.setOnClickListener(v -> {
            dismiss();
            grantDiamondReward();
        });
        // The button is drawn at half opacity in the black theme.
        button.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1.0f);

        cancelButton = findViewById(IdRes.tv_cancel);
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.getPaint().setAntiAlias(true);
        cancelButton.setOnClickListener(v -> {
            // Writing false here makes isDailyLoginEnabled fail from now on, so later tryShow
            // calls take the toast path instead of showing this dialog.
            GamePrefs.getInstance().putBooleanValue(GamePrefs.dailyLoginShowKey, false);
            dismiss();
            grantDiamondReward();
        });

        // Used only to reveal the cancel link one second after the dialog is shown.
        handler = new Handler();
    }

    private boolean isDailyLoginEnabled() {
        return GamePrefs.getInstance().getBooleanValue(GamePrefs.dailyLoginShowKey, true);
    }

    /**
     * Credits the reward for the current dayIndex, then animates the diamond icon at 0.8 scale
     * toward the activity's daily challenge icon.
     */
    private void grantDiamondReward() {
        DailyRewards.getInstance().addDailyCount(dayIndex);
        activity.playAnimationWithScale(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_icon_diamond), activity.getDailyChallengeIcon(), null, 0.8f);
    }

    /**
     * Returns the 0-based streak day from the gap between today and the stored login time. Only a
     * gap of exactly 86400000 ms advances the streak. A smaller gap, such as a second call on the
     * same day, returns the stored day unchanged. On first use the stored time is 0, so the gap
     * exceeds one day and the streak resets to 0.
     */
    private int getLoginDayIndex() {
        long now = AppUtils.getTodayMillis();
        long offset = now - GamePrefs.getInstance().getLongValue(GamePrefs.dailyLoginTimestampKey, 0);
        // The logged gap is in whole hours (3600000 ms each).
        DebugLog.debug("DailyLoginDialog", "getLoginDayIndex offset "+(offset/3600000));

        int ret = 0;
        if (offset > 86400000) {
            // More than one day since the last login: the streak starts over
            GamePrefs.getInstance().putIntValue(GamePrefs.dailyLoginDaysKey, 0);
            GamePrefs.getInstance().putLongValue(GamePrefs.dailyLoginTimestampKey, now);
            DebugLog.error("DailyLoginDialog", "login day index ret");
        } else if (offset == 86400000) {
            // Exactly the next day: advance the streak, wrapping after the seventh day
            ret = GamePrefs.getInstance().getIntValue(GamePrefs.dailyLoginDaysKey, 0) + 1;
            // Example: stored day 6 plus one gives 7, which wraps to 0, so a streak cycles through
            // days 0 to 6.
            if (ret > 6) ret = 0;

            GamePrefs.getInstance().putIntValue(GamePrefs.dailyLoginDaysKey, ret);
            GamePrefs.getInstance().putLongValue(GamePrefs.dailyLoginTimestampKey, now);
            DebugLog.debug("DailyLoginDialog", "login day index " + ret);
        } else {
            ret = GamePrefs.getInstance().getIntValue(GamePrefs.dailyLoginDaysKey, 0);
        }
        return ret;
    }

    public boolean tryShow() {
        dayIndex = getLoginDayIndex();
        // Converts to a 1-based day for the reward and toast, e.g. stored day 2 gives dayIndex 3;
        // the week view gets the 0-based value back.
        dayIndex++;

        if (isDailyLoginEnabled()) {
            WeekLayout weekLayout = findViewById(IdRes.week_layout);
            new DayOrderWeekHolder(weekLayout, dayIndex - 1);
            // The reveal is queued before the link is hidden, but it runs 1000 ms later, so the
            // link is invisible when the dialog first appears.
            handler.postDelayed(() -> cancelButton.setVisibility(View.VISIBLE), 1000);
            cancelButton.setVisibility(View.INVISIBLE);
            super.show();
            return true;
        } else {
            DiamondToast toast = new DiamondToast(getContext(),
                    ResUtils.getString(StringRes.sudoku_daily_login), dayIndex);
            toast.show();
            grantDiamondReward();
            // False tells the caller that no dialog was shown; the reward was still granted.
            return false;
        }
    }

    /**
     * Always false.
     */
    public static boolean shouldSkipOnStart() {
        return false;
    }
}
