package com.app.mcxtzhang.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One-layout RecyclerView adapter: subclasses fill a row in convert(). The list passed in is kept
 * by reference, and the set/add methods change that same list.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    private OnItemClickListener<T> mOnItemClickListener;
    // Holder of the last item, which is the top card when the list is shown as a card stack
    private CommonViewHolder mViewHolder;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder holder, T t);

    @Override
    public CommonViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final CommonViewHolder holder = CommonViewHolder.create(mContext, parent, mLayoutId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, since the holder may have been rebound to another item.
                // It is NO_POSITION while an update is pending, and then the click is dropped.
                int position = getPosition(holder);
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getPosition(holder);
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                // Not consumed, so the long press falls through when no listener is set.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Kept so the top card's views can be reached from outside the adapter.
        if (position == getItemCount() - 1) {
            mViewHolder = holder;
        }
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas != null ? mDatas.size() : 0;
    }

    protected int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /**
     * The holder last bound for the last item (the top card of a stack); null before any bind.
     */
    public CommonViewHolder getViewHolder() {
        return mViewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the contents of the list.
     */
    public void setDatas(List<T> datas) {
        // Clears and refills instead of swapping the reference, so CardSwipeCallback, which holds
        // the same list, keeps seeing the current items.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Puts more items in front of the list, that is under the cards already in a stack.
     */
    public void addDatas(List<T> datas) {
        // Index 0 is the bottom of a card stack, so loaded cards go under the ones still shown.
        mDatas.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * Adds one item at the end of the list, that is on top of a stack.
     */
    public void addData(T data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }
}
