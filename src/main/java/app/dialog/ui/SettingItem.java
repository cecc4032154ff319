/*
 * The base for rows built by SettingsDialog. A subclass creates the view, and the dialog reads
 * title, itemSpacing and getLayoutParams. A textColor of 0 keeps the layout's color. A null from
 * getLayoutParams makes the dialog use match_parent width and wrap_content height.
 */
package app.dialog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ad.config.DimenRes;
import app.util.ResUtils;

public abstract class SettingItem {
    String title;
    int textColor = 0;
    int itemSpacing = ResUtils.getDimen(DimenRes.dp8);

    public abstract View createView(Context context, ViewGroup container);

    public SettingItem(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.textColor = color;
    }

    public SettingItem setSpacing(int spacing) {
        this.itemSpacing = spacing;
        return this;
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return null;
    }
}
