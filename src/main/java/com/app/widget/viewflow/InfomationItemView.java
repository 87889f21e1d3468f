/*
 * Builds a form row in code: a dark label that wraps its text, followed by a grey, right-aligned,
 * single-line value. Both constructors run the same setup. The value view takes all the width the
 * label leaves, so a long label squeezes the value rather than the other way round. getValue
 * returns whatever text the value view currently holds, including text set through
 * setLabelAndValue.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the profile form: a label on the left and its value on the right. The screen sets
 * both and reads the value back when it checks the form.
 */
public class InfomationItemView extends LinearLayout {

	private static final int PADDING_DP = 14;

	private TextView labelView;
	private TextView valueView;

	public InfomationItemView(Context context) {
		super(context);
		initView(context);
	}

	public InfomationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 14 dp converted to pixels for the current screen density, e.g. 28 px at density 2.0; the
		// cast drops any fraction.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		// Makes the whole row clickable, so it takes touches as one item.
		setClickable(true);

		labelView = new TextView(context);
		labelView.setTextColor(Color.parseColor("#333333"));
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		valueView = new TextView(context);
		valueView.setTextColor(Color.parseColor("#999999"));
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		valueView.setGravity(Gravity.RIGHT);
		// A long value stays on one line instead of wrapping and making the row taller.
		valueView.setSingleLine(true);
		// Width 0 with weight 1 gives the value view whatever space remains after the label.
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setLabelAndValue(String label, String value) {
		labelView.setText(label);
		valueView.setText(value);
	}

	public String getValue() {
		return valueView.getText().toString();
	}
}
