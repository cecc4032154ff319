/*
 * Calendar-style cell that exposes its child views as public fields. They are found by id once
 * after inflation, so callers fill the cell by writing to those views directly rather than through
 * setters.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.android.game.sudoku.IdRes;

public class DateItemLayout extends LinearLayout {
    /**
     * Each field is bound to one fixed id in onFinishInflate. Renaming an id in the layout leaves
     * the matching field null.
     */
    public ImageView iconView;
    public ImageView badgeView;
    public TextView weekView;
    public TextView dateView;
    public TextView countView;
    public View headerView;
    public View selectView;
    public View dotView;
    public DateItemLayout(Context context) {
        super(context);
    }

    public DateItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DateItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * All fields are null until inflation finishes. A cell built in code without these children
     * keeps them null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(IdRes.img_1);
        badgeView = findViewById(IdRes.img_cover);
        weekView = findViewById(IdRes.tv_top);
        countView = findViewById(IdRes.tv_content);
        dateView = findViewById(IdRes.tv_bottom);
        headerView = findViewById(IdRes.content_layout);
        selectView = findViewById(IdRes.cover_layout);
        dotView = findViewById(IdRes.inner_layout);
    }
}
