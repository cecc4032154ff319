/*
 * A row layout that hands out its seven date cells as DateItemLayout views.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnono.android.game.sudoku.IdRes;

import java.util.ArrayList;
import java.util.List;

public class WeekLayout extends LinearLayout {



    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WeekLayout(Context context) {
        super(context);
    }

    public WeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new list on each call, ordered item1 to item7. An id missing from the layout gives
     * a null entry, and a child of another type fails the cast with ClassCastException.
     */
    public List<DateItemLayout> getDateItems() {
        List<DateItemLayout> list = new ArrayList<>();
        list.add((DateItemLayout) findViewById(IdRes.item1));
        list.add((DateItemLayout) findViewById(IdRes.item2));
        list.add((DateItemLayout) findViewById(IdRes.item3));
        list.add((DateItemLayout) findViewById(IdRes.item4));
        list.add((DateItemLayout) findViewById(IdRes.item5));
        list.add((DateItemLayout) findViewById(IdRes.item6));
        list.add((DateItemLayout) findViewById(IdRes.item7));
        return list;
    }
}
