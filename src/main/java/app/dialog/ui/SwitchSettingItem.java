/*
 * Builds a setting row with a name label and a switch widget. The setters store values that
 * createView applies to the widget. setSwitchInfo also updates an existing widget, but only when
 * its text color is nonzero. setChecked and setThumbResource change nothing after the row is
 * built. The track colors, thumb resource and alpha use defaults that leave the widget's own look
 * unchanged.
 */
package app.dialog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnono.android.game.library.ui.view.SwitchWidget;

import ad.config.IdRes;
import ad.config.LayoutRes;
import app.theme.ThemeInflater;

public class SwitchSettingItem extends SettingItem {
    String switchTitle;
    String switchSubtitle;

    int switchTextColor = 0;
    SwitchWidget switchWidget = null;
    CompoundButton.OnCheckedChangeListener checkedListener;
    private boolean checked;
    float itemAlpha = 1.0f;
    /**
     * -1 means not set. The colors are passed on only when at least one of them is set.
     */
    int trackOnColor = -1;
    int trackOffColor = -1;
    int thumbResource = -1;

    public SwitchSettingItem(String title) {
        super(title);
    }

    public SwitchSettingItem setSwitchInfo(String title, String subtitle, int textColor, int on, int off) {
        switchTitle = title;
        switchSubtitle = subtitle;
        switchTextColor = textColor;
        trackOnColor = on;
        trackOffColor = off;
        // An existing widget is updated only when textColor is nonzero. A call with 0 stores the
        // new values but leaves the shown widget as it was.
        if (switchWidget != null && switchTextColor != 0) {
            switchWidget.setTextColor(switchTextColor);
            if (trackOnColor != -1 || trackOffColor != -1)
                switchWidget.setColors(trackOnColor, trackOffColor);
        }

        return this;
    }

    public SwitchSettingItem setThumbResource(int resId) {
        thumbResource = resId;
        return this;
    }

    /**
     * Only stores the state. A switch that is already shown does not change.
     */
    public SwitchSettingItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener l) {
        this.checkedListener = l;
    }

    public void setItemAlpha(float alpha) {
        this.itemAlpha = alpha;
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        View view = ThemeInflater.from(context).inflate(LayoutRes.lib_setting_item_switch, container, false);

        TextView nameView = view.findViewById(IdRes.tv_name);
        nameView.setText(title);
        if (textColor != 0)
            nameView.setTextColor(textColor);

        switchWidget = view.findViewById(IdRes.v_switch_widget);
        // Applied even when it is 0, unlike the name color, which is skipped at 0.
        switchWidget.setTextColor(switchTextColor);
        if (trackOnColor != -1 || trackOffColor != -1)
            switchWidget.setColors(trackOnColor, trackOffColor);
        switchWidget.setLabels(switchTitle, switchSubtitle);
        switchWidget.setContentDescription(title);
        // The listener is attached after setChecked, so restoring the stored state does not trigger
        // it.
        switchWidget.setChecked(checked);
        switchWidget.setOnCheckedChangeListener(checkedListener);
        // The item's alpha is applied to the switch widget only, not to the name label.
        switchWidget.setAlpha(itemAlpha);

        // -1 keeps the widget's default thumb.
        if (-1 != thumbResource)
            switchWidget.setSwitchThumbResource(thumbResource);

        return view;
    }
}
