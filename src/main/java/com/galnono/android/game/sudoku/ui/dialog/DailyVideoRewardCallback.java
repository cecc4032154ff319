/*
 * Finishes a reward-video click from DiamondPurchaseDialog that was queued because no ad was
 * loaded yet. When isRetry is false, it shows the ad for entrance 1002 and hooks up the dialog's
 * reward listener. Otherwise it toasts a message saying the video is unavailable. Both paths log
 * Click_Daily_Hint_Video, with info "1" or "0".
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.os.Bundle;
import android.widget.Toast;

import app.util.ResUtils;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.DelayedCallback;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;
import com.galnono.android.game.sudoku.util.NetworkUtil;

class DailyVideoRewardCallback extends DelayedCallback {
    final DiamondPurchaseDialog owner;

    DailyVideoRewardCallback(DiamondPurchaseDialog diamondPurchaseDialog) {
        owner = diamondPurchaseDialog;
    }

    @Override
    public void onResult(boolean isRetry) {
        Bundle bundle = new Bundle();

        if (!isRetry) {
            SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
            // The owner's rewardListener is registered for entrance 1002, the same listener the
            // dialog uses when the ad is already loaded at click time.
            SudokuAd.getInstance().addCallback(1002, owner.rewardListener);
            bundle.putString("info", "1");
            SudokuAnalytics.getInstance().logEvent("Click_Daily_Hint_Video", bundle);
            // Stores the ad time that DiamondPurchaseDialog.refreshVideoItem checks for its
            // three-minute wait.
            GamePrefs.getInstance().putLongValue(GamePrefs.diamondLastAdTimeKey, System.currentTimeMillis());
        } else {
            bundle.putString("info", "0");
            SudokuAnalytics.getInstance().logEvent("Click_Daily_Hint_Video", bundle);

            SudokuAnalytics.getInstance().logAdUnshownByState("reward", "dailyVideo", false);
            String msg = ResUtils.getString(StringRes.sudoku_try_later);
            // With no network the message names the video as unavailable offline; otherwise it is
            // the generic try-later text.
            if (!NetworkUtil.isNetworkAvailable(owner.activity))
                msg = ResUtils.getString(StringRes.sudoku_no_network_ad, new Object[]{ResUtils.getString(StringRes.sudoku_video)});
            Toast.makeText(AppState.appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
