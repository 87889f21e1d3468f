/*
 * A plain view holder that only passes the item view to RecyclerView.ViewHolder, giving the
 * adapters' holders one common type.
 */
package com.app.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRecyclerAdapter 各子类 ViewHolder 的基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
