/*
 * A callback for clicks and long clicks on a list item, which receives the item's data and
 * position.
 */
package com.app.mcxtzhang.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
