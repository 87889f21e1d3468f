/*
 * Holds one image row and finds its image view once when it is built, so binding can set the
 * picture without searching the layout again.
 */
package com.app.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.app.R;

/**
 * MyspaceImageListAdapter 的条目（布局 space_image_item）
 */
public class SpaceImageListViewHolder extends BaseViewHolder {
    public ImageView imageView;

    public SpaceImageListViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_space_image_item);
    }
}
