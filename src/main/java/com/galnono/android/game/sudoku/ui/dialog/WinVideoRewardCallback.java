/*
 * Finishes a reward-video click from GameWinDialog that was queued because no ad was loaded. When
 * isRetry is false, it hands off to showRewardedAd. Otherwise it logs the click as not shown,
 * toasts a no-network or try-later message, and records the unshown state with false as the last
 * argument.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.widget.Toast;

import app.util.ResUtils;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.DelayedCallback;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.util.NetworkUtil;

class WinVideoRewardCallback extends DelayedCallback {
    final GameWinDialog owner;

    WinVideoRewardCallback(GameWinDialog gameWinDialog) {
        owner = gameWinDialog;
    }

    @Override
    public void onResult(boolean isRetry) {
        if (!isRetry) {
            // showRewardedAd logs the click itself, so its result is not used here.
            owner.showRewardedAd();
        } else {
            owner.logVideoEvent(false);
            String msg = ResUtils.getString(StringRes.sudoku_try_later);
            // The network check uses the owner's activity as the context; with no connection the
            // message names the video as unavailable offline.
            if (!NetworkUtil.isNetworkAvailable(owner.activity))
                msg = ResUtils.getString(StringRes.sudoku_no_network_ad,
                        new Object[]{ResUtils.getString(StringRes.sudoku_video)});
            Toast.makeText(AppState.appContext, msg, Toast.LENGTH_SHORT).show();
            SudokuAnalytics.getInstance().logAdUnshownByState("reward", "winDialog", false);
        }
    }
}
