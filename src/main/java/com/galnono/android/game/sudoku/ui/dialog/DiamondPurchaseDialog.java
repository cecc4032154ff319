/*
 * Dialog that shows the diamond count and two ways to earn more: the daily challenge item (+12)
 * and a reward video item (+2). The video item is enabled only when an ad for entrance 1002 is
 * loaded and more than three minutes have passed since the stored last-ad time. The constructor
 * registers the dialog as an ad listener, so onAdLoaded can re-check that state; dismiss removes
 * the registration. A click with no loaded ad queues a DailyVideoRewardCallback, which later shows
 * the ad or a toast.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.ResUtils;
import app.theme.ThemeInflater;

import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.online.TimerCallback;
import com.galnono.android.game.sudoku.daily.DailyRewards;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.ui.ButtomItemLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class DiamondPurchaseDialog extends BaseDialog implements AdProxyListener {
    /**
     * Handed to SudokuAd whenever the video is shown; package access lets DailyVideoRewardCallback
     * register it too.
     */
    TimerCallback rewardListener;
    /**
     * Optional override for the daily challenge item; when null, a click dismisses and opens the
     * activity's continue dialog.
     */
    private View.OnClickListener clickListener;
    ButtomItemLayout videoItem;
    GameActivity activity;

    public DiamondPurchaseDialog(GameActivity activity, TimerCallback timerCallback) {
        super(activity);
        this.rewardListener = timerCallback;
        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_diamon_desc, null));

        this.activity = activity;
        ((TextView) findViewById(IdRes.tv_diamond_count)).setText("" + DailyRewards.getInstance().getDailyCount());

        boolean isBlack = TileTheme.getInstance().isBlackTheme();
        ButtomItemLayout dailyChallenge = findViewById(IdRes.item1);
        dailyChallenge.setItem(null, "+12", DrawableRes.sudoku_icon_diamond);
        dailyChallenge.setCenterImage(DrawableRes.sudoku_icon_challenge);
        Drawable yellow = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_yellow_selector);
        // 128 of 255 halves the background opacity in the black theme, matching the 0.5f alpha
        // used elsewhere.
        yellow.setAlpha(isBlack ? 128 : 255);
        dailyChallenge.setBackground(yellow);
        dailyChallenge.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            } else {
                dismiss();
                this.activity.showContinueDialog(true);
            }
        });

        videoItem = findViewById(IdRes.item2);
        videoItem.setItem(null, "+2", DrawableRes.sudoku_icon_diamond);
        videoItem.setCenterImage(DrawableRes.sudoku_toolbar_play);
        Drawable blue = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_btn_click_blue_selector);
        blue.setAlpha(isBlack ? 128 : 255);
        videoItem.setBackground(blue);
        // Sets the video item's starting enabled or waiting state from the current ad and
        // cooldown.
        refreshVideoItem();
        videoItem.setOnClickListener(v -> {
            // The ad is checked again at click time. A loaded ad is shown immediately with the
            // reward listener attached, and the click time is stored for the cooldown.
            if (SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002)) {
                SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
                SudokuAd.getInstance().addCallback(1002, this.rewardListener);
                dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("info", "1");
                SudokuAnalytics.getInstance().logEvent("Click_Daily_Hint_Video", bundle);
                GamePrefs.getInstance().putLongValue(GamePrefs.diamondLastAdTimeKey, System.currentTimeMillis());
            } else {
                // Without a loaded ad, the decision is deferred to DailyVideoRewardCallback under
                // entrance 1002.
                SudokuAd.getInstance().addDelayedCallback(1002, new DailyVideoRewardCallback(this));
            }
        });
        // Paired with removeAdProxyListener in dismiss.
        SudokuAd.getInstance().addAdProxyListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SudokuAd.getInstance().removeAdProxyListener(this);
    }

    @Override
    public void onAdLoaded(int adType, int entranceType) {
        // Only ads for entrance 1002 affect this dialog.
        if (entranceType == 1002) {
            refreshVideoItem();
        }
    }

    /**
     * Example: the last ad was shown at T and now is T+120000. 120000 is not above 180000
     * (3*60*1000), so the item shows the waiting text at half opacity and is disabled. With no
     * stored time the default 0 makes the gap large, so a loaded ad enables the item.
     */
    private void refreshVideoItem() {
        if (SudokuAd.getInstance().isOneAdLoaded(new int[]{0, 1}, 1002)) {
            // The video reward is available again three minutes after the last one
            long timeOffset = System.currentTimeMillis() - GamePrefs.getInstance().getLongValue(GamePrefs.diamondLastAdTimeKey, 0);
            if (timeOffset > 3 * 60 * 1000) {
                videoItem.setImageRightText(null);
                videoItem.setAlpha(1.0f);
                videoItem.setEnabled(true);
            } else {
                videoItem.setImageRightText(" "+ResUtils.getString(StringRes.sudoku_waiting)+"...");
                videoItem.setAlpha(0.5f);
                videoItem.setEnabled(false);
            }
        } else {
            videoItem.setImageRightText(" "+ResUtils.getString(StringRes.sudoku_waiting)+"...");
            videoItem.setAlpha(0.5f);
            videoItem.setEnabled(false);
        }
    }

    /**
     * Replaces the daily challenge item's default action for clicks made after this call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The remaining ad events are not used by this dialog.
     */
    @Override
    public void onAdOpened(int adType, int entranceType) {
    }

    @Override
    public void onRewarded(int adType, int entranceType) {
    }

    @Override
    public void onAdClosed(int adType, int entranceType) {
    }

    @Override
    public void onAdLeftApplication(int adType, int entranceType) {
    }
}
