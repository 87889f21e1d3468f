/*
 * Shows a list of visitor entries in an image grid, and switches to an empty-state text view when
 * there are none. The grid, adapter, empty view and flag are static fields, so every instance
 * shares them.
 */
package com.app.widget.viewflow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.SeeMe;
import com.app.ui.adapter.MySpaceVistAdapter;
import com.app.widget.ReleaseThemeImageGridView;

import java.util.List;

public class MySpaceVistLayout extends LinearLayout {
	private static ReleaseThemeImageGridView imageGrid;
	private static MySpaceVistAdapter adapter;
	private static TextView emptyView;
	private static boolean enabled = true;

	protected MySpaceVistLayout() {
		super(null);
	}

	/**
	 * A null or empty list shows the empty view and hides the grid, leaving the adapter's data
	 * untouched. Otherwise the adapter is cleared, refilled and notified before the grid is shown.
	 */
	private static void setVistAdapterData(List<SeeMe> mSeeMeList) {
		if ( mSeeMeList==null || mSeeMeList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
		} else {
			adapter.clearData();
			adapter.setData(mSeeMeList);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			imageGrid.setVisibility(View.VISIBLE);
		}
	}

}
