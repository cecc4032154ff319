/*
 * Shows a two-choice hint dialog. Each button forwards its choice to the control panel's hint
 * handler and then closes the dialog, so the panel does the actual hint work.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.view.View;

import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.GameActivity;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.daily.GameController;
import com.galnono.android.game.sudoku.ui.ControlPanel;

public class HintChoiceDialog extends BaseDialog {
    private Context context;

    public HintChoiceDialog(final GameActivity activity, final GameController controller, final ControlPanel controlPanel) {
        super(activity);
        View inflate = ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_hint_choice, null);
        setContentView(inflate);
        this.context = activity;
        inflate.findViewById(IdRes.check_fill).setOnClickListener(
                view -> {
                    // The check_fill button passes false to onHintClick, and the prefill_remark
                    // button below passes true.
                    controlPanel.onHintClick(false);
                    dismiss();
                });
        inflate.findViewById(IdRes.prefill_remark).setOnClickListener(
                view -> {
                    controlPanel.onHintClick(true);
                    dismiss();
                });
    }
}
