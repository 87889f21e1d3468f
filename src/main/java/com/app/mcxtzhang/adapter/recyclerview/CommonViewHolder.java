/*
 * A RecyclerView holder that create inflates from a layout id. It caches child views by id, so a
 * lookup runs findViewById only the first time for each found id. Setters return the holder so
 * calls can be chained.
 */
package com.app.mcxtzhang.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    // Cache of child views looked up by id
    private SparseArray<View> views;
    /**
     * Set only by create. It stays 0 for holders built with the constructor directly.
     */
    private int layoutId;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * Factory method
     */
    public static CommonViewHolder create(Context context, ViewGroup parent,
                                          int layoutId) {
        // Passing false for attachToRoot lets the RecyclerView attach the view itself, while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(itemView);
        holder.layoutId = layoutId;
        return holder;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller. An id that is not found caches null and is looked up again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(int viewId, float value) {
        // View.setAlpha exists from API 11. Older releases get a zero-length animation, and
        // fillAfter keeps the given opacity applied.
        if (Build.VERSION.SDK_INT >= 11) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }


}
