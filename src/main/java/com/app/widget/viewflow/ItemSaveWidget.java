/*
 * Holds three rows, each inflated from a save layout, stacked vertically and all hidden at first;
 * showItem makes exactly one of them visible. Each row's root view carries its SaveItem as a tag,
 * which is how setItemClickListener and showItem get from a child index back to the row object.
 * Index arguments must be 0 to 2, matching the three children that init adds.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.base.util.LogUtil;

public class ItemSaveWidget extends LinearLayout {
	private Context context;

	public ItemSaveWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ItemSaveWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#f0f0f0"));
		// Each row is added at an explicit position 0 to 2, so a child index always equals its row
		// index.
		for (int i = 0; i < 3; i++) {
			SaveItem saveItem = new SaveItem(context);
			View v = saveItem.getView();
			v.setVisibility(View.GONE);
			addView(v,i);
		}
	}

	public void setItemClickListener(int index,OnClickListener listener) {
		SaveItem saveItem = (SaveItem) getChildAt(index).getTag();
		saveItem.setOnSaveClickListener(listener);
	}

	/**
	 * Hides all three rows, then shows the one at index and sets its button state. For example,
	 * showItem(false, 1) leaves only row 1 visible, with its button disabled.
	 */
	public void showItem(boolean isenable,int index) {
		if(LogUtil.enabled)LogUtil.debug("test", "index="+index);
		for (int i = 0; i < 3; i++) {
			SaveItem saveItem = (SaveItem) getChildAt(i).getTag();
			saveItem.getView().setVisibility(View.GONE);
		}
		SaveItem saveItem = (SaveItem) getChildAt(index).getTag();
		saveItem.getView().setVisibility(View.VISIBLE);
		saveItem.setSaveEnabled(isenable);
	}

	public class SaveItem {
		View root;
		View saveButton;

		public SaveItem(Context context) {
			root = View.inflate(context,
					R.layout.save_item_layout, null);
			saveButton = root.findViewById(R.id.save);
			// 通过 tag 从子视图取回对应的条目
			root.setTag(this);
		}

		/**
		 * The enabled flag and the background drawable change together, so the button's look
		 * always matches whether it can be clicked.
		 */
		private void setSaveEnabled(boolean enabled) {
			if (enabled) {
				saveButton.setEnabled(true);
				saveButton.setBackgroundResource(R.drawable.login_shape);
			} else {
				saveButton.setEnabled(false);
				saveButton.setBackgroundResource(R.drawable.btn_save_enable_shape);
			}
		}

		private void setOnSaveClickListener(OnClickListener listener) {
			saveButton.setOnClickListener(listener);
		}

		public View getView() {
			return this.root;
		}
	}

}
