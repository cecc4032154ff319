/*
 * Confirmation dialog for spending diamonds. It shows the current balance, a confirm view whose
 * price text comes from setConfirmButton, and a cancel link. Clicks go to stored listeners that
 * are null-checked at click time. The dialog never dismisses itself, so callers such as
 * ThemeSelector dismiss it in their listeners.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;

public class UnlockDialog extends BaseDialog {

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    View confirmView;

    protected TextView cancelView;

    /**
     * remain is the balance to display, turned into text by concatenation with an empty string.
     */
    public UnlockDialog(Context context, int remain) {
        super(context);

        setContentView(ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_unlock, null));

        TextView contentTv = findViewById(IdRes.tv_diamond_num);
        contentTv.setText(remain + "");

        confirmView = findViewById(IdRes.v_confirm);
        confirmView.setOnClickListener(view -> {
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        });

        cancelView = findViewById(IdRes.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public void setConfirmButton(String message, View.OnClickListener listener) {
        confirmView.setVisibility(View.VISIBLE);
        // The price goes into a text view nested inside the confirm view, since confirmView is
        // held only as a plain View.
        TextView numView = confirmView.findViewById(IdRes.tv_diamond_num2);
        numView.setText(message);
        this.confirmListener = listener;
    }

    public void setCancelButton(String message, View.OnClickListener listener) {
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText(message);
        this.cancelListener = listener;
    }
}
