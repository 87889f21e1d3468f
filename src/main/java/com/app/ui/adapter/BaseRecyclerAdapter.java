/*
 * Gives RecyclerView adapters a shared click hook. Binding a row sets a listener on its item view
 * that reports the clicked row to the ItemListener, if one is set.
 */
package com.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.ui.adapter.viewholder.listener.ItemListener;

/**
 * RecyclerView 适配器的基类：子类在 onBindViewHolder 里先调 super，条目点击就交给 setOnItemListener 设的监听。
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemListener itemListener;

    public void setOnItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Reads the position when the click happens instead of keeping the bound one,
                    // so a row that moved since binding reports where it is now; this can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    itemListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
