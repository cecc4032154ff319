/*
 * Fills every date cell of a week row with a DayOrderItemHolder; cells before index are unlocked
 * and the cell at index is today. For example, index 2 unlocks cells 0 and 1.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.ui.DateItemLayout;
import com.galnono.android.game.sudoku.ui.WeekLayout;

import java.util.ArrayList;
import java.util.List;

public class DayOrderWeekHolder extends WeekHolder{
    private List<DayOrderItemHolder> days = new ArrayList<>();
    public DayOrderWeekHolder(WeekLayout layout, int index) {
        super(layout);
        List<DateItemLayout> items = weekLayout.getDateItems();
        for (int i = 0; i < items.size(); i++) {
            days.add(new DayOrderItemHolder(items.get(i), i, i < index, i == index));
        }
    }
}
