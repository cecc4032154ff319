/*
 * Deferred handler for DailyHintDialog, used when no ad was loaded at tap time. A false result
 * tries to show the ad from sources 0 and 1 on slot 1002 and attaches the dialog's callback. A
 * true result shows a try-later or no-network toast. Both paths log the Click_Daily_Hint_Video
 * event.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.util.ResUtils;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.online.SudokuAd;
import com.galnono.android.game.sudoku.online.DelayedCallback;
import com.galnono.android.game.sudoku.online.SudokuAnalytics;
import com.galnono.android.game.sudoku.util.NetworkUtil;

class HintVideoCallbackDialog extends DelayedCallback {
    /**
     * Kept only to reach its callback field. The dialog itself has already been dismissed.
     */
    final DailyHintDialog dialog;
    final Context context;

    HintVideoCallbackDialog(DailyHintDialog dailyHintDialog, Context context) {
        dialog = dailyHintDialog;
        this.context = context;
    }

    @Override
    public void onResult(boolean bool) {
        boolean shown = false;
        Bundle bundle = new Bundle();
        if (!bool) {
            shown = SudokuAd.getInstance().showComposeAd(new int[]{0, 1}, 1002);
            // The callback is attached even when shown is false, matching the immediate path in
            // DailyHintDialog.
            SudokuAd.getInstance().addCallback(1002, dialog.callback);
            bundle.putString("info", shown ? "1" : "0");
            SudokuAnalytics.getInstance().logEvent("Click_Daily_Hint_Video", bundle);

        } else {
            String toastMsg = ResUtils.getString(StringRes.sudoku_try_later);
            if (!NetworkUtil.isNetworkAvailable(context)) {
                toastMsg = ResUtils.getString(StringRes.sudoku_no_network_ad, ResUtils.getString(StringRes.sudoku_video));
            }
            // Uses the application context, because the dialog was dismissed when the play button
            // was tapped.
            Toast.makeText(AppState.appContext, toastMsg, Toast.LENGTH_SHORT).show();
            bundle.putString("info", "0");
            SudokuAnalytics.getInstance().logEvent("Click_Daily_Hint_Video", bundle);
            // Logged with false here, where the immediate path logs true.
            SudokuAnalytics.getInstance().logAdUnshownByState("reward", "dailyHint", false);
        }
    }
}
