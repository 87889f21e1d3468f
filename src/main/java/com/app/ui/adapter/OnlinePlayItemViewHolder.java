/*
 * Holds the single ImageView of one online play image cell, looked up once when the holder is
 * created.
 */
package com.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.app.ui.adapter.viewholder.BaseViewHolder;

public class OnlinePlayItemViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public OnlinePlayItemViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_online_play_image_item_view);
    }
}
