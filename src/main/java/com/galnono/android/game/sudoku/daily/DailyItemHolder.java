/*
 * Binds one day of daily-challenge data to a date cell. The constructor wires clicks to the
 * listener, marks the day viewed when it is the selected day or today, draws the cell with
 * refresh, and then fires a click for the selected day. refresh shows the UTC weekday and MM/dd
 * date and counts finished difficulties out of six. It styles future days as disabled, and styles
 * past and current days with the today color, a selection frame, an unviewed badge and a
 * completion icon. setSelected redraws the whole cell.
 */
package com.galnono.android.game.sudoku.daily;

import android.graphics.Color;
import android.view.View;

import com.galnono.android.game.sudoku.ColorRes;
import com.galnono.android.game.sudoku.DrawableRes;
import com.galnono.android.game.sudoku.WeekIds;
import com.galnono.android.game.sudoku.ui.DateItemLayout;
import com.galnono.android.game.sudoku.ui.theme.TileTheme;
import com.galnono.android.game.sudoku.util.AppUtils;

import app.util.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DailyItemHolder extends DateItemHolder{
    /**
     * Day record read by refresh; its viewed flag is changed by the constructor.
     */
    private DailyLevels data;
    private boolean selected;
    private ItemClickListener listener;
    public DailyItemHolder(DateItemLayout view, DailyLevels data, long selectTime, ItemClickListener listener) {
        super(view);
        this.data = data;
        layout = view;
        this.listener = listener;
        view.setOnClickListener(v->{
            if (listener != null)
                listener.onItemClick(DailyItemHolder.this);
        });

        // Selection needs exact millisecond equality between selectTime and the day's date.
        this.selected = selectTime == data.date;
        // Marking happens before refresh, so the badge and dot are already hidden on the first
        // draw.
        if (this.selected || AppUtils.getTodayMillis() == data.date) {
            data.viewed = 1;
            // Without a helper, the viewed flag changes in memory only.
            if (data.dbHelper != null)
                data.dbHelper.updateDailyStatus(data);
        }
        refresh();

        // The click comes after refresh, so the listener sees a fully drawn cell.
        if (selected)
            view.callOnClick();
    }

    public void refresh() {
        // The calendar and the formatter both use UTC, so the weekday and the date text agree.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(data.date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        String[] week = ResUtils.getStringArray(WeekIds.sudoku_week);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so day-1 indexes 0 to 6; the array needs seven
        // entries with Sunday first.
        layout.weekView.setText(week[day-1]);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        layout.dateView.setText(sdf.format(c.getTime()));

        long todayMillis = AppUtils.getTodayMillis();

        // Each of the six difficulty states above zero counts as done; for example, easy and quick
        // done shows "2/6".
        int complete = 0;
        if(data.easyState>0)
            complete++;
        if(data.mediumState>0)
            complete++;
        if(data.hardState>0)
            complete++;
        if(data.expertState>0)
            complete++;
        if(data.veryEasyState>0)
            complete++;
        if(data.quickState>0)
            complete++;

        // Only the black theme forces the count color; other themes keep the view's current color.
        if (TileTheme.getInstance().isBlackTheme())
            layout.countView.setTextColor(Color.BLACK);
        layout.countView.setText(complete + "/6");

        // Dates after today cannot be clicked, are half transparent, lose the badge and replace
        // the count text.
        if (data.date > todayMillis) {
            layout.setClickable(false);
            layout.setAlpha(0.5f);
            layout.badgeView.setVisibility(View.GONE);
            layout.countView.setText("+12");
            layout.headerView.setBackgroundColor(TileTheme.getInstance().getTileColor(ColorRes.sudoku_daily_unlock));
        }
        else  {
            layout.setClickable(true);
            layout.setAlpha(1f);
            // Earlier days share the unlock header color with future days; only today differs.
            if (data.date == todayMillis)
                layout.headerView.setBackgroundColor(TileTheme.getInstance().getTileColor(ColorRes.sudoku_daily_today));
            else
                layout.headerView.setBackgroundColor(TileTheme.getInstance().getTileColor(ColorRes.sudoku_daily_unlock));

            if (selected) {
                layout.selectView.setBackgroundResource(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_daily_select));
            } else {
                layout.selectView.setBackground(null);
            }

            // The badge and dot stay visible until viewed is set to a nonzero value.
            layout.badgeView.setVisibility(data.viewed == 0 ? View.VISIBLE : View.GONE);
            layout.dotView.setVisibility(data.viewed == 0 ? View.VISIBLE : View.GONE);

            int iconId = TileTheme.getInstance().getTileResId(DrawableRes.sudoku_icon_diamond);
            // On the wooden theme the filter is cleared first, so a filter from an earlier refresh
            // does not stay on the diamond.
            boolean whiteMask = TileTheme.getInstance().isWoodenTheme();
            if (whiteMask)
                layout.iconView.setColorFilter(null);
            // The icon is a diamond with no completions, done02 for 1 to 5, and done01 for all 6.
            if (complete>0){
                iconId = TileTheme.getInstance().getTileResId(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_icon_done02));
                if(complete==6){
                    iconId = TileTheme.getInstance().getTileResId(TileTheme.getInstance().getTileResId(DrawableRes.sudoku_icon_done01));
                }

                if (whiteMask) {
                    layout.iconView.setColorFilter(TileTheme.getInstance().getTileColor(ColorRes.sudoku_hint_number_bg));
                }
            }
            layout.iconView.setImageResource(iconId);

        }

    }

    /**
     * Redraws only; it neither marks the day viewed nor fires a click.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        refresh();
    }

    public DailyLevels getData() {
        return data;
    }
}
