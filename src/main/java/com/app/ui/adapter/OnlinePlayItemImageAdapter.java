/*
 * A RecyclerView adapter that shows a list of Image entries as rounded-corner pictures loaded by
 * Glide, one OnlinePlayItemViewHolder per image. Item views are inflated from the application
 * context, and each cell stays hidden until its load has been requested.
 */
package com.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Image;
import com.app.util.GlideImageLoader;

import java.util.List;

/**
 * 返回图片列表的adapter
 */
public class OnlinePlayItemImageAdapter extends BaseRecyclerAdapter {
    private List<Image> mlist;

    public OnlinePlayItemImageAdapter(List<Image> mlist) {
        this.mlist = mlist;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so the list given to the constructor must not be
        // null.
        return mlist.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // An empty list returns right after the base class's bind step.
        if (mlist == null || mlist.size() <= 0) {
            return;
        }

        OnlinePlayItemViewHolder viewHolder = null;
        if (holder instanceof  OnlinePlayItemViewHolder){
            viewHolder = (OnlinePlayItemViewHolder) holder;
        }
        // The image is hidden first so a recycled cell does not show the previous picture; a null
        // Image entry leaves it hidden.
        viewHolder.imageView.setVisibility(View.INVISIBLE);
        Image movementImage = mlist.get(position);
        if (movementImage == null){
            return;
        }
        String imageUrl = movementImage.getImageUrl();
        // The corner radius of 20 matches the thumbnail used in the online play rows.
        GlideImageLoader.getInstance().loadImageWithCorners(BCApplication.getApplication(), viewHolder.imageView, imageUrl, 20);
        viewHolder.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OnlinePlayItemViewHolder holder = null;
        View view = View.inflate(BCApplication.getApplication(), R.layout.online_play_image_item_layout,null );
        holder = new OnlinePlayItemViewHolder(view);
        setImageViewSize(holder.imageView);
        return holder;
    }

    private void setImageViewSize(ImageView imageView) {

    }
}
