/*
 * Base holder that keeps a date cell view, plus the callback that subclasses fire on cell clicks.
 */
package com.galnono.android.game.sudoku.daily;

import com.galnono.android.game.sudoku.ui.DateItemLayout;

public class DateItemHolder {
    protected DateItemLayout layout;
    public DateItemHolder(DateItemLayout view) {
        this.layout = view;
    }

    public interface ItemClickListener{
        void onItemClick(DateItemHolder itemHolder);
    }
}
