/*
 * Shows a themed message dialog with one confirm button whose action is supplied later through
 * setConfirmListener. The button does not close the dialog by itself, so the listener decides what
 * a confirm does. setConfirmEnabled lets the caller grey the button out and make it unclickable.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.theme.ThemeInflater;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class NoNetworkDialog extends BaseDialog {
    private View.OnClickListener confirmListener;
    private TextView confirmButton;

    public NoNetworkDialog(Context context, String str) {
        super(context);
        setContentView(ThemeInflater.from(context).inflate(LayoutRes.lib_dialog_no_network, null));
        Drawable tileDrawable = TileTheme.getInstance().getTileDrawable(DrawableRes.sudoku_dialog_bg);
        if (TileTheme.getInstance().isWhiteTheme()) {
            // Under the white theme, the background is drawn at 229 of 255 alpha, about 90%
            // opacity.
            tileDrawable.setAlpha(229);
        }
        findViewById(IdRes.v_root).setBackground(tileDrawable);
        TextView textView = findViewById(IdRes.tv_message);
        textView.setTextColor(TileTheme.getInstance().getTileColor(ColorRes.sudoku_text_title));
        textView.setText(str);
        this.confirmButton = findViewById(IdRes.tv_confirm);
        this.confirmButton.setText(StringRes.sudoku_app_continue);
        this.confirmButton.setTextColor(TileTheme.getInstance().getTileColor(ColorRes.sudoku_text_title));
        // Under the black theme this sets half opacity, but a later setConfirmEnabled call
        // replaces this alpha with 1.0 or 0.5.
        this.confirmButton.setAlpha(TileTheme.getInstance().isBlackTheme() ? 0.5f : 1.0f);
        this.confirmButton.setBackgroundResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_btn_click_blue_selector));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after construction still
                // applies. Clicks made before any listener is set do nothing.
                if (NoNetworkDialog.this.confirmListener != null) {
                    NoNetworkDialog.this.confirmListener.onClick(view);
                }
            }
        });
    }

    public void setConfirmEnabled(boolean z) {
        // Disabling the button also halves its alpha so it looks inactive.
        this.confirmButton.setEnabled(z);
        this.confirmButton.setAlpha(z ? 1.0f : 0.5f);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }
}
