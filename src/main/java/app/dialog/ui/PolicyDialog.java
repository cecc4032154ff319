/*
 * A policy prompt with a title, a message and confirm and cancel buttons. Its layout, backgrounds
 * and text colors are set up in the constructor. The back key is disabled, so the dialog can only
 * be left through the buttons or through code. The button handlers forward to listener fields that
 * the setters fill. Unlike MessageDialog, cancel gets no configured background and the setters do
 * not adjust margins.
 */
package app.dialog.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ad.config.AdConfig;
import ad.config.IdRes;
import ad.config.LayoutRes;
import app.util.ResUtils;

public class PolicyDialog extends BaseDialog {
    private TextView confirmButton;
    protected TextView cancelButton;
    private View bottomButtonLayout;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public PolicyDialog(Context context) {
        super(context);
        setContentView(LayoutRes.lib_dialog_policy);

        View rootView = findViewById(IdRes.v_root);
        rootView.setBackgroundResource(AdConfig.config.rootBackground);

        bottomButtonLayout = findViewById(IdRes.bottom_btn_layout);
        confirmButton = findViewById(IdRes.tv_confirm);
        confirmButton.setBackgroundResource(AdConfig.config.confirmBackground);
        confirmButton.setTextColor(ResUtils.getColor(AdConfig.config.buttonTextColor));
        cancelButton = findViewById(IdRes.tv_cancel);
        // Only the text color is set on cancel. Its background stays as the layout defines it.
        cancelButton.setTextColor(ResUtils.getColor(AdConfig.config.buttonTextColor));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with no listener set does nothing, and nothing here dismisses the
                // dialog.
                if (confirmListener != null)
                    confirmListener.onClick(view);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null)
                    cancelListener.onClick(view);
            }
        });
        // BaseDialog.onBackPressed then returns early, so the back key cannot close this dialog.
        setBackDisabled(true);
    }

    /**
     * The title and message views are looked up again on each call and recolored along with both
     * buttons.
     */
    public void setTextColor(int color) {
        cancelButton.setTextColor(color);
        confirmButton.setTextColor(color);
        ((TextView) findViewById(IdRes.tv_title)).setTextColor(color);
        ((TextView) findViewById(IdRes.tv_message)).setTextColor(color);
    }

    /**
     * Shows the bottom row as well as the button, so setting either button makes the row visible.
     */
    public void setCancelButton(String text, View.OnClickListener l) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        this.cancelListener = l;
    }

    public void setConfirmButton(String text, View.OnClickListener l) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        this.confirmListener = l;
    }

    public void setConfirmBackground(int resId) {
        confirmButton.setBackgroundResource(resId);
    }
}
