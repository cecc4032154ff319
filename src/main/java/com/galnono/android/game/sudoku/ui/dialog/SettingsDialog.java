/*
 * Builds the game's settings rows and hands them to the library settings dialog, which this class
 * wraps. buildItems runs once in the constructor: it reads current preferences to set each switch
 * and decides which optional rows appear. Row listeners write preferences at once and call back
 * into the activity. The changed flag is cleared by show and set by the switch listeners, so after
 * dismissal isChanged tells whether any switch preference was touched during that showing.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.dialog.ui.ButtonSettingItem;
import app.dialog.ui.SettingItem;
import app.dialog.ui.SwitchSettingItem;
import app.theme.ThemeInflater;
import com.galnono.android.game.sudoku.util.DensityUtil;
import app.util.ResUtils;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.Constants;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.sound.SoundManager;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;
import com.galnono.android.game.sudoku.util.CrashHandler;
import com.galnono.android.game.sudoku.util.DebugLog;
import com.galnono.android.game.sudoku.util.MarketUtils;
import com.galnono.android.game.sudoku.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialog {
    /**
     * This field is created at the end of buildItems, and show, setDismissListener and the rate
     * row's click handler all use it.
     */
    private app.dialog.ui.SettingsDialog dialog;
    private GameActivity activity;
    /**
     * Only the four switch rows set this flag; the button rows never do.
     */
    private boolean changed;
    /**
     * The support row has no click action; only its long press does anything.
     */
    private SettingItem supportItem = new SettingItem(null) {
        @Override
        public View createView(Context context, ViewGroup viewGroup) {
            View viewInflate = ThemeInflater.from(context).inflate(LayoutRes.sudoku_setting_support_item, null);
            viewInflate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press turns on crash logging, and when Constants.enabled is set it
                    // also sets the daily count to 200. Returning false leaves the event
                    // unconsumed, so the view's default long-press handling still applies.
                    CrashHandler.setCrashLogEnabled(true);
                    DebugLog.error("SettingsDialogWrapper", "enable crash handler");
                    if (Constants.enabled) {
                        DailyRewards.getInstance().setDailyCount(200);
                    }
                    return false;
                }
            });
            return viewInflate;
        }
    };

    public SettingsDialog(GameActivity gameActivity) {
        new SettingItem(null) {
            @Override
            public View createView(Context context, ViewGroup viewGroup) {
                return ThemeInflater.from(context).inflate(LayoutRes.sudoku_setting_support_item, null);
            }
        };
        this.activity = gameActivity;
        // All rows and the wrapped dialog exist once construction returns, so setDismissListener
        // can be called before show.
        buildItems();
    }

    private void buildItems() {
        int normalContentColor = ResUtils.getColor(ColorRes.sudoku_text_dialog_content_label);
        int normalButtonContentColor = ResUtils.getColor(ColorRes.sudoku_text_dialog_button);
        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();
        // Both colors stay -1 unless the black theme is active. In that case they take the dialog
        // button color and the unselected-switch color.
        int selectedButtonContentColor = -1;
        int unselectedContentColor = -1;
        if (isBlackTheme) {
            int blackButtonContentColor = ResUtils.getColor(ColorRes.sudoku_text_dialog_button);
            selectedButtonContentColor = ResUtils.getColor(ColorRes.sudoku_text_switch_unselect);
            unselectedContentColor = blackButtonContentColor;
        }
        // Rows appear in insertion order: sound, error limit, number first, prefill, statistics,
        // guide, support, rate, then more games. The error limit, prefill and more-games rows are
        // conditional.
        List<SettingItem> items = new ArrayList<>();
        SwitchSettingItem soundItem = new SwitchSettingItem(ResUtils.getString(StringRes.sudoku_settings_sound));
        soundItem.setTitleColor(normalContentColor);
        soundItem.setChecked(GamePrefs.getInstance().isSoundEnabled());
        soundItem.setSwitchInfo(ResUtils.getString(StringRes.sudoku_on), ResUtils.getString(StringRes.sudoku_off), normalButtonContentColor, unselectedContentColor, selectedButtonContentColor);
        soundItem.setThumbResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_switch_bg));
        soundItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        soundItem.setCheckedListener((button, isChecked) -> {
            // The old value is read before the new one is written, so the click sound plays only
            // on an off-to-on change, after the new value is stored.
            boolean isSoundEnabled = GamePrefs.getInstance().isSoundEnabled();
            GamePrefs.getInstance().setSoundEnabled(isChecked);
            if (!isSoundEnabled && isChecked) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.CLICK);
            }
            changed = true;
        });
        items.add(soundItem);
        SwitchSettingItem errorLimitItem = new SwitchSettingItem(ResUtils.getString(StringRes.sudoku_error_limit));
        errorLimitItem.setTitleColor(normalContentColor);
        errorLimitItem.setChecked(GamePrefs.getInstance().isErrorLimitEnabled());
        errorLimitItem.setSwitchInfo(ResUtils.getString(StringRes.sudoku_on), ResUtils.getString(StringRes.sudoku_off), normalButtonContentColor, unselectedContentColor, selectedButtonContentColor);
        errorLimitItem.setThumbResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_switch_bg));
        errorLimitItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        errorLimitItem.setCheckedListener((button, isChecked) -> {
            GamePrefs.getInstance().setErrorLimitEnabled(isChecked);
            // updateErrorCount(true) is called on every toggle, whether it turns the limit on or
            // off.
            this.activity.updateErrorCount(true);
            this.changed = true;
        });
        // The row is built either way but added only when this preference allows it; the prefill
        // row below works the same way.
        if (GamePrefs.getInstance().isSettingShowErrors()) {
            items.add(errorLimitItem);
        }
        SwitchSettingItem numberFirstItem = new SwitchSettingItem(ResUtils.getString(StringRes.sudoku_number_first));
        numberFirstItem.setTitleColor(normalContentColor);
        numberFirstItem.setChecked(GamePrefs.getInstance().isDirectInputEnabled());
        numberFirstItem.setSwitchInfo(ResUtils.getString(StringRes.sudoku_on), ResUtils.getString(StringRes.sudoku_off), normalButtonContentColor, unselectedContentColor, selectedButtonContentColor);
        numberFirstItem.setThumbResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_switch_bg));
        numberFirstItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        numberFirstItem.setCheckedListener((buttonView, isChecked) -> {
            // Callbacks that report the value already stored are ignored, so they produce no
            // toast, no panel refresh and no change to the changed flag.
            if (GamePrefs.getInstance().isDirectInputEnabled() == isChecked) {
                return;
            }
            if (!GamePrefs.getInstance().isDirectInputEnabled() && isChecked) {
                // The long toast appears only when switching from off to on.
                Toast.makeText(this.activity, StringRes.sudoku_number_first_message, Toast.LENGTH_LONG).show();
            }
            GamePrefs.getInstance().setDirectInputEnabled(isChecked);
            // The panel is refreshed first, and then its enabled state is set to the new value.
            this.activity.refreshControlPanel();
            this.activity.setControlPanelEnabled(isChecked);
            this.changed = true;
        });
        items.add(numberFirstItem);
        SwitchSettingItem prefillItem = new SwitchSettingItem(ResUtils.getString(StringRes.sudoku_prefill_remark));
        prefillItem.setTitleColor(normalContentColor);
        prefillItem.setChecked(GamePrefs.getInstance().isPrefillRemarksEnabled());
        prefillItem.setSwitchInfo(ResUtils.getString(StringRes.sudoku_on), ResUtils.getString(StringRes.sudoku_off), normalButtonContentColor, unselectedContentColor, selectedButtonContentColor);
        prefillItem.setThumbResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_switch_bg));
        prefillItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        prefillItem.setCheckedListener((button, isChecked) -> {
            GamePrefs.getInstance().setPrefillRemarks(isChecked);
            this.changed = true;
        });
        if (GamePrefs.getInstance().isSettingPrefillEnabled()) {
            items.add(prefillItem);
        }
        ButtonSettingItem statisticsItem = new ButtonSettingItem(ResUtils.getString(StringRes.sudoku_statistics));
        statisticsItem.setTitleColor(normalContentColor);
        statisticsItem.setButtonText(ResUtils.getString(StringRes.sudoku_action_view));
        statisticsItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        statisticsItem.setButtonBackground(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_btn_click_yellow_selector));
        statisticsItem.setClickListener(view -> {
            // A new stats panel is built on each click, in daily-challenge mode when that
            // preference is on, and then sized by updateHeight.
            DifficultyStatsPanel difficultyStatsPanel = new DifficultyStatsPanel(this.activity, GamePrefs.getInstance().isDailyChallengeMode());
            difficultyStatsPanel.updateHeight();
        });
        statisticsItem.setButtonTextColor(normalButtonContentColor);
        items.add(statisticsItem);
        ButtonSettingItem guideItem = new ButtonSettingItem(ResUtils.getString(StringRes.sudoku_app_guide));
        guideItem.setTitleColor(normalContentColor);
        guideItem.setButtonText(ResUtils.getString(StringRes.sudoku_action_view));
        guideItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        guideItem.setButtonBackground(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_btn_click_red_selector));
        guideItem.setButtonTextColor(normalButtonContentColor);
        guideItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The height is four fifths of the screen width, multiplied before dividing; for
                // example, a 1080 px wide screen gives 864.
                new GuideDialog(SettingsDialog.this.activity).showWithHeight(ScreenUtil.getScreenWidth(SettingsDialog.this.activity) * 4 / 5);
            }
        });
        items.add(guideItem);
        items.add(this.supportItem);
        ButtonSettingItem rateItem = new ButtonSettingItem(ResUtils.getString(StringRes.sudoku_app_rate));
        rateItem.setCompact(true);
        rateItem.setButtonText(ResUtils.getString(StringRes.sudoku_app_rate));
        rateItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
        rateItem.setButtonBackground(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_btn_click_blue_selector));
        rateItem.setClickListener(view -> {
            MarketUtils.openMarket(this.activity, this.activity.getPackageName());
            // The dialog field is assigned at the end of buildItems, before any click can run, so
            // it is already set when this handler runs.
            this.dialog.dismiss();
            // The count is read before the increment, and the reset happens only while the new
            // count is below 3. Counts 0 and 1 become 1 and 2 and reset the ad probability, while
            // a count of 2 becomes 3 and does not.
            int rateClickTimes = GamePrefs.getInstance().getRateClickTimes();
            GamePrefs.getInstance().setRateClickTimes(rateClickTimes + 1);
            if (SudokuAd.getInstance() != null && rateClickTimes + 1 < 3) {
                SudokuAd.getInstance().resetAdProbability();
            }
        });
        rateItem.setButtonTextColor(normalButtonContentColor);
        items.add(rateItem);
        // The more-games row is built only once a day has passed. When isGameNumShowHint is set,
        // the row also shows a badge dot until it is first clicked.
        if (isRecommendDue()) {
            final ButtonSettingItem moreGamesItem = new ButtonSettingItem(ResUtils.getString(StringRes.sudoku_more_games));
            moreGamesItem.setCompact(true);
            moreGamesItem.setBadgeIcon(ResUtils.getBitmap(DrawableRes.sudoku_dot), DensityUtil.dipToPx(8), DensityUtil.dipToPx(6), DensityUtil.dipToPx(20));
            if (GamePrefs.getInstance().isGameNumShowHint()) {
                moreGamesItem.setShowDot(true);
            }
            moreGamesItem.setButtonTextColor(normalButtonContentColor);
            moreGamesItem.setButtonText(ResUtils.getString(StringRes.sudoku_more_games));
            moreGamesItem.setItemAlpha(isBlackTheme ? 0.5f : 1.0f);
            moreGamesItem.setButtonBackground(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_btn_click_blue_selector));
            moreGamesItem.setClickListener(view -> {
                // The dot and its preference are cleared before navigating, so the badge stays off
                // on later builds.
                moreGamesItem.setShowDot(false);
                GamePrefs.getInstance().setGameNumShowHint(false);
                // If the Play Store package is installed, the app opens Play. Otherwise a view
                // intent is started only when some activity can resolve it, so a device with no
                // handler does nothing instead of throwing.
                if (MarketUtils.isInstalled(AppState.appContext, Constants.playStorePackage)) {
                    AppUtils.openGooglePlay(this.activity);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("http://www.sample-site.example"));
                    if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                        this.activity.startActivity(intent);
                    }
                }
                // The analytics event is logged on every click, whichever path ran.
                SudokuAnalytics.getInstance().logEvent("Click_Recommend", null);
            });
            moreGamesItem.setSpacing(DensityUtil.dipToPx(10));
            items.add(moreGamesItem);
        }
        dialog = new app.dialog.ui.SettingsDialog(this.activity, items);
        // Queries the ad layer with the same slot array and id 1007 that show later passes to
        // showComposeAd.
        SudokuAd.getInstance().isAllAdLoaded(new int[]{2, 3}, 1007);
    }

    // True once more than a day has passed since the stored first-use time
    public static boolean isRecommendDue() {
        // The elapsed time is compared against 86,400,000 ms, which is 24 hours. Exactly one day
        // elapsed still returns false, and one millisecond more returns true.
        return System.currentTimeMillis() - GamePrefs.getInstance().getNewUserTimestamp() > 86400000;
    }

    public void show() {
        // The flag is cleared before showing, so isChanged reflects only this showing.
        this.changed = false;
        this.dialog.show();
        FrameLayout adLayout = this.dialog.getAdLayout();
        // The wrapped dialog's ad frame is shown only when showComposeAd reports that it placed an
        // ad; otherwise the frame is hidden.
        adLayout.setVisibility(SudokuAd.getInstance().showComposeAd(adLayout, new int[]{2, 3}, 1007) ? View.VISIBLE : View.GONE);
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void setDismissListener(final DialogInterface.OnDismissListener onDismiss) {
        // The wrapper skips a null listener, so passing null installs a dismiss callback that does
        // nothing.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismiss != null) {
                    onDismiss.onDismiss(dialogInterface);
                }
            }
        });
    }
}
