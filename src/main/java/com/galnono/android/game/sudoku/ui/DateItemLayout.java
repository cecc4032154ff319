package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.android.game.sudoku.IdRes;

/**
 * The public fields are null until onFinishInflate runs. The inflated layout must contain every id
 * looked up there, or that field stays null.
 */
public class DateItemLayout extends LinearLayout {
    public ImageView icon;
    public ImageView coverIcon;
    public TextView topText;
    public TextView bottomText;
    public TextView contentText;
    public View contentLayout;
    public View coverLayout;
    public View innerLayout;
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
     * Child lookups happen after super.onFinishInflate(), once the children exist. The fields are
     * assigned only here and never refreshed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(IdRes.img_1);
        coverIcon = (ImageView) findViewById(IdRes.img_cover);
        topText = (TextView)findViewById(IdRes.tv_top);
        contentText = (TextView)findViewById(IdRes.tv_content);
        bottomText = (TextView)findViewById(IdRes.tv_bottom);
        contentLayout = findViewById(IdRes.content_layout);
        coverLayout = findViewById(IdRes.cover_layout);
        innerLayout = findViewById(IdRes.inner_layout);
    }
}
