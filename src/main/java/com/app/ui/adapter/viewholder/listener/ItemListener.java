/*
 * Callback for a click on a RecyclerView row, given the clicked view and its position.
 */
package com.app.ui.adapter.viewholder.listener;

import android.view.View;

/**
 * RecyclerView 条目点击（见 BaseRecyclerAdapter.setOnItemListener）
 */
public interface ItemListener {
    void onItemClick(View v, int position);
}
