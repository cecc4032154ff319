/*
 * A message dialog with an optional title, optional custom content and up to two bottom buttons.
 * The constructor inflates the frame, applies the configured backgrounds and colors, and starts
 * with both buttons hidden. Each button stays hidden until its setter is called. The buttons'
 * click handlers are fixed and forward to the listener fields, so a setter can replace the
 * listener without registering a new handler. No click handler here dismisses the dialog. That is
 * left to the supplied listener.
 */
package app.dialog.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.config.AdConfig;
import ad.config.DimenRes;
import ad.config.IdRes;
import ad.config.LayoutRes;
import app.util.ResUtils;
import app.theme.ThemeInflater;

public class MessageDialog extends BaseDialog {
    private TextView titleView;
    LinearLayout bottomImageLayout;
    ImageView bottomLeftIcon;
    ImageView bottomCenterIcon;
    ImageView bottomRightIcon;

    private TextView confirmButton;
    protected TextView cancelButton;
    FrameLayout contentContainer;
    private View bottomButtonLayout;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public MessageDialog(Context context, String title, int layoutId) {
        super(context);
        // Must run before the findViewById calls below, which all search this content.
        setContentView(LayoutRes.lib_dialog_custom);

        titleView = findViewById(IdRes.tv_title);
        // A null title hides the title view entirely instead of showing empty text.
        if (title != null)
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);

        contentContainer = findViewById(IdRes.content_container);

        bottomImageLayout = findViewById(IdRes.bottom_image_btn_layout);
        bottomImageLayout.setVisibility(View.GONE);
        bottomLeftIcon = bottomImageLayout.findViewById(IdRes.iv_bottom_left);
        bottomCenterIcon = bottomImageLayout.findViewById(IdRes.iv_bottom_center);
        bottomRightIcon = bottomImageLayout.findViewById(IdRes.iv_bottom_right);

        // With no content layout, the container is hidden and the title gets 36dp above and 12dp
        // below, so the title alone takes the place of the body.
        if (layoutId <= 0) {
            contentContainer.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = ResUtils.getDimen(DimenRes.dp36);
            params.bottomMargin = ResUtils.getDimen(DimenRes.dp12);
            titleView.setLayoutParams(params);
        } else
            ThemeInflater.from(context).inflate(layoutId, contentContainer, true);

        View rootView = findViewById(IdRes.v_root);
        rootView.setBackgroundResource(AdConfig.config.rootBackground);

        bottomButtonLayout = findViewById(IdRes.bottom_btn_layout);
        confirmButton = findViewById(IdRes.tv_confirm);
        confirmButton.setBackgroundResource(AdConfig.config.confirmBackground);
        confirmButton.setTextColor(ResUtils.getColor(AdConfig.config.buttonTextColor));
        cancelButton = findViewById(IdRes.tv_cancel);
        cancelButton.setBackgroundResource(AdConfig.config.cancelBackground);
        cancelButton.setTextColor(ResUtils.getColor(AdConfig.config.buttonTextColor));

        // Both buttons start hidden. setConfirmButton and setCancelButton are the only places here
        // that show them again.
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with no listener set does nothing.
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
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    /**
     * The resource id is resolved to text through ResUtils.getString, then handled as in the
     * String overload.
     */
    public void setConfirmButton(int resId, View.OnClickListener l) {
        setConfirmButton(ResUtils.getString(resId), l);
    }

    public void setCancelButton(int resId, View.OnClickListener l) {
        setCancelButton(ResUtils.getString(resId), l);
    }

    public void setConfirmButton(String text, View.OnClickListener l) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        // The 4dp inner margins are added only when both buttons are visible. Whichever setter
        // runs second adds them, giving an 8dp gap. A dialog with a single button keeps the
        // layout's margins.
        if (cancelButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.leftMargin = ResUtils.getDimen(DimenRes.dp4);
            confirmButton.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            params.rightMargin = ResUtils.getDimen(DimenRes.dp4);
            cancelButton.setLayoutParams(params);
        }
        this.confirmListener = l;
    }

    public void setCancelButton(String text, View.OnClickListener l) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        if (confirmButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.leftMargin = ResUtils.getDimen(DimenRes.dp4);
            confirmButton.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            params.rightMargin = ResUtils.getDimen(DimenRes.dp4);
            cancelButton.setLayoutParams(params);
        }
        this.cancelListener = l;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    /**
     * Colors the title and both buttons together, replacing the configured button text color set
     * in the constructor.
     */
    public void setButtonTextColor(int color) {
        titleView.setTextColor(color);
        confirmButton.setTextColor(color);
        cancelButton.setTextColor(color);
    }
}
