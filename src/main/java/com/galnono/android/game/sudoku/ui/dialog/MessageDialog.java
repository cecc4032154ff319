/*
 * Simple dialog with an optional title, an optional message and up to two buttons, whose text and
 * actions are supplied by the setters. The cancel button starts hidden and appears only once
 * setCancelButton is called, and each setter also reveals the button row. Clicks go to the stored
 * listeners, and the dialog never dismisses itself, so listeners have to call dismiss.
 */
package com.galnono.android.game.sudoku.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.theme.ThemeInflater;
import app.util.ResUtils;

import com.galnono.android.game.sudoku.IdRes;
import com.galnono.android.game.sudoku.LayoutRes;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

public class MessageDialog extends BaseDialog {

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private View buttonLayout;
    private TextView messageView;

    private TextView confirmView;
    protected TextView cancelView;

    public MessageDialog(Context context, String title, String message) {
        super(context);

        View view = ThemeInflater.from(getContext()).inflate(LayoutRes.sudoku_dialog_message, null);
        setContentView(view);

        boolean isBlackTheme = TileTheme.getInstance().isBlackTheme();

        TextView titleView = findViewById(IdRes.tv_title);
        titleView.setText(title);
        // A null title hides its view rather than leaving an empty line.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        }
        messageView = findViewById(IdRes.tv_message);
        messageView.setText(message);
        buttonLayout = findViewById(IdRes.bottom_btn_layout);
        confirmView = findViewById(IdRes.tv_confirm);
        cancelView = findViewById(IdRes.tv_cancel);

        confirmView.setAlpha(isBlackTheme ? 0.5f : 1f);
        confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap before a listener is set does nothing, since the listener is null-checked
                // at click time. A listener set later takes effect without rewiring the view.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        cancelView.setAlpha(isBlackTheme ? 0.5f : 1f);
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        cancelView.setVisibility(View.GONE);

        // Same rule for the message; SnapshotDialog passes null here to get a title-only dialog.
        if (message == null) {
            ((TextView)findViewById(IdRes.tv_message)).setVisibility(View.GONE);
        }
    }

    /**
     * The int overloads resolve a string resource and delegate to the String versions.
     */
    public void setCancelButton(int stringId, View.OnClickListener listener) {
        setCancelButton(ResUtils.getString(stringId), listener);
    }

    public void setConfirmButton(int stringId, View.OnClickListener listener) {
        setConfirmButton(ResUtils.getString(stringId), listener);
    }

    /**
     * Calling a setter again replaces both the text and the listener.
     */
    public void setCancelButton(String message, View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText(message);
        this.cancelListener = listener;
    }

    public void setConfirmButton(String message, View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(message);
        this.confirmListener = listener;
    }
}
