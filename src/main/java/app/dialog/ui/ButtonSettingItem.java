/*
 * Builds a setting row made of a name label and a button that can carry a badge. Each setter
 * stores its value, and once createView has made the views it also pushes the value to them, so
 * setters work before or after the row is built. setItemAlpha is the exception: it only stores,
 * and the value takes effect at the next createView. In compact mode the name is hidden and the
 * button is stretched to full width.
 */
package app.dialog.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.library.ui.fooclasses.BadgeTextView;

import ad.config.IdRes;
import ad.config.LayoutRes;
import app.util.ResUtils;
import app.theme.ThemeInflater;

public class ButtonSettingItem extends SettingItem {
    String buttonText;
    int buttonTextColor = 0;
    TextView nameView;
    BadgeTextView badgeButton;
    View buttonView;
    float itemAlpha = 1.0f;
    boolean compact = false;
    /**
     * -1 means no custom background, and the layout's own background is kept.
     */
    int buttonBackground = -1;

    private View.OnClickListener clickListener;
    private View.OnClickListener nameClickListener;
    private Bitmap badgeBitmap;
    private int badgeSize;
    private int badgeTop;
    private int badgeMargin;
    private boolean showDot;

    public ButtonSettingItem(String title) {
        super(title);
    }

    public ButtonSettingItem setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    /**
     * If the row has not been built yet, the value is only stored. createView applies it later.
     */
    public void setShowDot(boolean show) {
        this.showDot = show;
        if (badgeButton != null)
            badgeButton.setShowDot(show);
    }

    public void setButtonBackground(int drawable) {
        buttonBackground = drawable;
        if (buttonView != null)
            buttonView.setBackground(ResUtils.getDrawable(drawable));
    }

    public ButtonSettingItem setButtonTextColor(int color) {
        this.buttonTextColor = color;
        if (badgeButton != null)
            badgeButton.setTextColor(color);
        return this;
    }

    public ButtonSettingItem setButtonText(String text) {
        this.buttonText = text;
        if (badgeButton != null)
            badgeButton.setText(buttonText);
        return this;
    }

    public ButtonSettingItem setClickListener(View.OnClickListener l) {
        this.clickListener = l;
        if (buttonView != null)
            buttonView.setOnClickListener(l);
        return this;
    }

    /**
     * Only the field changes. A row that is already built keeps its old alpha.
     */
    public ButtonSettingItem setItemAlpha(float alpha) {
        this.itemAlpha = alpha;

        return this;
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        View view = ThemeInflater.from(context).inflate(LayoutRes.lib_setting_item_button, container, false);

        buttonView = view.findViewById(IdRes.v_button);
        if (-1 != buttonBackground)
            buttonView.setBackground(ResUtils.getDrawable(buttonBackground));
        // In compact mode nameView stays null and no name click listener is attached.
        if (compact) {
            view.findViewById(IdRes.tv_name).setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = buttonView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            nameView = view.findViewById(IdRes.tv_name);
            nameView.setText(title);
            // A textColor of 0 keeps the color from the layout.
            if (textColor != 0)
                nameView.setTextColor(textColor);
            if (nameClickListener != null)
                view.findViewById(IdRes.tv_name).setOnClickListener(nameClickListener);
        }

        badgeButton = view.findViewById(IdRes.tv_button);
        // A null or empty buttonText keeps the layout's text. The content description below still
        // uses buttonText as it is, even when it is null.
        if (!TextUtils.isEmpty(buttonText))
            badgeButton.setText(buttonText);
        if (buttonTextColor != 0)
            badgeButton.setTextColor(buttonTextColor);
        // This runs even when setBadgeIcon was never called, passing a null bitmap and zero sizes.
        badgeButton.setBadge(badgeBitmap, badgeSize, badgeTop, badgeMargin);
        badgeButton.setShowDot(showDot);
        // A null clickListener leaves the button with no click handler.
        buttonView.setOnClickListener(clickListener);

        buttonView.setContentDescription(buttonText);
        buttonView.setAlpha(itemAlpha);
        return view;
    }

    public void setBadgeIcon(Bitmap icon, int size, int top, int margin) {
        this.badgeBitmap = icon;
        this.badgeSize = size;
        this.badgeTop = top;
        this.badgeMargin = margin;
        if (badgeButton != null)
            badgeButton.setBadge(icon, size, top, margin);
    }
}
