/*
 * Lays out a list of SettingItem rows inside a themed dialog. Each row's view is created once, in
 * the constructor. A later change to the items list does not change the rows already shown.
 */
package app.dialog.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import ad.config.AdConfig;
import ad.config.IdRes;
import ad.config.LayoutRes;

public class SettingsDialog extends BaseDialog {
    LinearLayout container;
    List<SettingItem> items;

    public SettingsDialog(Context context, List<SettingItem> items) {
        super(context);
        this.items = items;
        // items must already be filled here, because populate builds every row immediately.
        populate();
    }

    private void populate() {
        setContentView(LayoutRes.lib_dialog_settings);

        View rootView = findViewById(IdRes.v_root);
        rootView.setBackgroundResource(AdConfig.config.rootBackground);

        container = findViewById(IdRes.v_container);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            LinearLayout.LayoutParams params = items.get(i).getLayoutParams();
            if (null == params)
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets no top margin and each later row gets its own spacing. With three
            // rows at the default 8dp, the margins are 0, 8dp and 8dp.
            params.topMargin = i == 0 ? 0 : items.get(i).itemSpacing;
            container.addView(items.get(i).createView(getContext(), container), params);
            sb.append(items.get(i).title);
            sb.append(" ");
        }
        // The root's content description is all the titles joined with spaces, for example "Sound
        // Music ". It keeps a trailing space.
        findViewById(IdRes.v_root).setContentDescription(sb.toString());
    }

    public FrameLayout getAdLayout() {
        return findViewById(IdRes.ad_layout);
    }
}
