/*
 * Draws a cell in a numbered-day row instead of a calendar date. The weekday is hidden, the label
 * and count use the one-based day number, and the icon, transparency and frame color show whether
 * the day is past, today or ahead.
 */
package com.galnono.android.game.sudoku.daily;

import android.view.View;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.StringRes;
import com.galnono.android.game.sudoku.ui.DateItemLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;

import app.util.ResUtils;

public class DayOrderItemHolder extends DateItemHolder{

    public DayOrderItemHolder(DateItemLayout view, int day, boolean unlocked, boolean isToday) {
        super(view);
        layout = view;
        layout.weekView.setVisibility(View.GONE);
        // day is zero-based; day 0 shows as "1" with the count "+1".
        layout.dateView.setText(ResUtils.getString(StringRes.sudoku_day_order, new Object[]{"" + (day+1)}));

        layout.countView.setText("+"+(day+1));

        layout.iconView.setImageResource( getThemeDrawable(unlocked? DrawableRes.sudoku_icon_done01 : DrawableRes.sudoku_icon_diamond));

        // Only future days are dimmed; today stays opaque but still shows the diamond because it
        // is not unlocked.
        layout.setAlpha(unlocked || isToday?1f:0.5f);
        layout.badgeView.setVisibility(View.GONE);
        layout.selectView.setBackgroundColor(isToday?getThemeColor(ColorRes.sudoku_daily_today):getThemeColor(ColorRes.sudoku_daily_unlock));
    }

    private int getThemeColor(int id){
        return TileTheme.getInstance().getTileColor(id);
    }

    private int getThemeDrawable(int id){
        return TileTheme.getInstance().getTileResId(id);
    }
}
