/*
 * Wraps a Switch with an on label and an off label, which are found by ID in the inflated layout.
 * onFinishInflate must run before setLabels, setChecked, setContentDescription or
 * setSwitchThumbResource, because those use the child views it looks up. Each toggle is forwarded
 * to the listener given to setOnCheckedChangeListener, and both labels are restyled. If both
 * colors are still white, the labels are restyled by alpha; otherwise the two colors are swapped
 * between them.
 */
package com.galnono.android.game.library.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import ad.config.IdRes;

public class SwitchWidget extends FrameLayout {
	Switch switchView;
	TextView onText;
	TextView offText;
	CompoundButton.OnCheckedChangeListener checkedListener;
	/**
	 * White also serves as the default marker. If both colors are white, the labels are styled by
	 * alpha instead of by color.
	 */
	int offColor = Color.WHITE;
	int onColor = Color.WHITE;

	public SwitchWidget(Context context) {
		super(context);
	}

	public void setLabels(String on, String off) {
		onText.setText(on);
		offText.setText(off);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		switchView = findViewById(IdRes.v_switch);
		onText = findViewById(IdRes.tv_on_text);
		offText = findViewById(IdRes.tv_off_text);
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkedListener != null) checkedListener.onCheckedChanged(buttonView, isChecked);
				// Without custom colors the inactive label is dimmed instead
				if (onColor == Color.WHITE && offColor == Color.WHITE) {
					offText.setAlpha(isChecked ? 0.6f : 1f);
					onText.setAlpha(isChecked ? 1f : 0.6f);
				} else {
					offText.setTextColor(isChecked ? onColor : offColor);
					onText.setTextColor(!isChecked ? onColor : offColor);
				}
			}
		});
	}

	public void setChecked(boolean checked) {
		// When the state changes, this call runs the inner listener first, which notifies
		// checkedListener and sets 0.6 alpha. The lines below run afterwards, so the labels end at
		// 0.5 alpha.
		switchView.setChecked(checked);
		if (onColor == Color.WHITE && offColor == Color.WHITE) {
			offText.setAlpha(checked ? 0.5f : 1f);
			onText.setAlpha(checked ? 1f : 0.5f);
		} else {
			offText.setTextColor(checked ? onColor : offColor);
			onText.setTextColor(!checked ? onColor : offColor);
		}
	}

	@Override
	public void setContentDescription(CharSequence contentDescription) {
		switchView.setContentDescription(contentDescription);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	public void setSwitchThumbResource(int resId) {
		switchView.setThumbResource(resId);
	}

	public void setTextColor(int color) {
		// A color of 0 is ignored. Any call made before onFinishInflate has found the labels is
		// also ignored.
		if (color != 0 && onText != null) {
			onText.setTextColor(color);
			offText.setTextColor(color);
		}
	}

	public SwitchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the colors. The labels change on the next toggle or setChecked call.
	 */
	public void setColors(int offColor, int onColor) {
		this.offColor = offColor;
		this.onColor = onColor;
	}

	public SwitchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SwitchWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
