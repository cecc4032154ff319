/*
 * Fills one row item whose child views are looked up by id on every call. It keeps no view fields,
 * so it works with any inflated layout that has the expected ids. Callers set the center text, a
 * secondary label, icons and an error line through the setters in any order after inflation.
 */
package com.galnono.android.game.sudoku.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeManager;

import com.galnono.android.game.sudoku.IdRes;

public class ButtomItemLayout extends FrameLayout {
    public ButtomItemLayout(Context context) {
        super(context);
    }

    public ButtomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtomItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ButtomItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null textValue hides the secondary label with GONE. The icon id goes through ThemeManager,
     * so the current theme decides which drawable is actually shown.
     */
    public void setItem(String centerString, String textValue, int iconValue) {
        ((TextView) findViewById(IdRes.tv_center)).setText(centerString);
        TextView textView = findViewById(IdRes.tv_1);
        textView.setText(textValue);
        textView.setVisibility(textValue == null ? GONE : VISIBLE);
        ((ImageView) findViewById(IdRes.img_1)).setImageResource(ThemeManager.getInstance().resolveDrawableId(iconValue));
    }

    public void setTextBackground(Drawable drawable) {
        ((TextView) findViewById(IdRes.tv_center)).setBackground(drawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setErrorMesasge(CharSequence text) {
        ((TextView) findViewById(IdRes.text_error)).setText(text);
    }

    /**
     * Null hides the label with GONE, and the null text is still applied, which a TextView shows
     * as empty text.
     */
    public void setImageRightText(String text) {
        TextView textView = findViewById(IdRes.tv_img_right);
        textView.setVisibility(text == null ? GONE : VISIBLE);
        textView.setText(text);
    }

    /**
     * This always makes the center image visible. Nothing in this class hides it again.
     */
    public void setCenterImage(int res) {
        ImageView imageView = findViewById(IdRes.img_center);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(ThemeManager.getInstance().resolveDrawableId(res));
    }

    /**
     * GONE, not INVISIBLE, so a hidden error line takes no space in the row.
     */
    public void setErrorVisible(boolean visible) {
        ((TextView) findViewById(IdRes.text_error)).setVisibility(visible ? VISIBLE:GONE);
    }
}
