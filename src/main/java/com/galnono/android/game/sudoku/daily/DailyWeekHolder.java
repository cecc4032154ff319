/*
 * Builds one week row. It loads daily records from startTime up to 604800000 ms (seven days) later
 * and pairs each date cell of the layout with the record at the same index in a DailyItemHolder.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.puzzles.PuzzleDbHelper;
import com.galnono.android.game.sudoku.ui.DateItemLayout;
import com.galnono.android.game.sudoku.ui.WeekLayout;

import java.util.ArrayList;
import java.util.List;

public class DailyWeekHolder extends WeekHolder{
    private List<DailyItemHolder> items = new ArrayList<>();
    public DailyWeekHolder(WeekLayout layout, PuzzleDbHelper dbHelper, long startTime, long selectTime, DateItemHolder.ItemClickListener listener) {
        super(layout);
        // The list needs at least as many records as the layout has date cells, or get throws.
        List<DailyLevels> levels = dbHelper.getDailyStatusRange(startTime, startTime + 604800000L);
        levels.size();
        List<DateItemLayout> dayItems = weekLayout.getDateItems();

        for (int i = 0; i < dayItems.size(); i++) {
            items.add(new DailyItemHolder(dayItems.get(i), levels.get(i), selectTime, listener));
        }
    }
}
