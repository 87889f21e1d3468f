/*
 * Binds a caller-supplied list of users who liked this user to RecyclerView rows. Each row shows a
 * name, a time, a head image and a pair button. The list is kept by reference, so removeMatchUser
 * changes the caller's list too and then redraws everything. Clicks on the pair button are sent to
 * the listener given through setOnItemClickLintent, which must be set before any click because the
 * click calls it without a null check.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.model.response.WhoLoveMeResponse;
import com.app.util.GlideImageLoader;

import java.util.List;

public class WhoLoveMeAdapter extends RecyclerView.Adapter<WhoLoveMeAdapter.MyViewhorder> {

    private Context context;
    private List<WhoLoveMeResponse.UserLikeMeViewsBean> list;

    //构造方法
    public WhoLoveMeAdapter(Context context, List<WhoLoveMeResponse.UserLikeMeViewsBean> list) {
        this.context = context;
        // The list must not be null: getItemCount and onBindViewHolder use it directly.
        this.list = list;
    }


    @Override
    public MyViewhorder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.who_lov_me_rv_item, null);
        // The child views are looked up once here and kept on the holder, so binding does no
        // findViewById.
        MyViewhorder ViewHorder = new MyViewhorder(view);
        ViewHorder.img_who_love_rv_head_no = (ImageView) view.findViewById(R.id.img_who_love_rv_head_no);
        ViewHorder.tv_who_love_rv_name = (TextView) view.findViewById(R.id.tv_who_love_rv_name);
        ViewHorder.tv_who_love_rv_date = (TextView) view.findViewById(R.id.tv_who_love_rv_date);
        ViewHorder.tv_who_love_rv_pair = (TextView) view.findViewById(R.id.tv_who_love_rv_pair);
        return ViewHorder;
    }

    @Override
    public void onBindViewHolder(MyViewhorder myViewHorder, int i) {
        // Declared final so the anonymous click listener can capture the item for this row.
        final WhoLoveMeResponse.UserLikeMeViewsBean matchUser = list.get(i);

        if (matchUser != null) {
            myViewHorder.tv_who_love_rv_name.setText(matchUser.getNickName());
            myViewHorder.tv_who_love_rv_date.setText(matchUser.getAddTime());
            // A new listener replaces the old one on every bind, so a recycled row always reports
            // its current item.
            myViewHorder.tv_who_love_rv_pair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lintent.onMatchClick(matchUser);
                }
            });
            // The head is loaded from the icon URL through the shared GlideImageLoader instance.
            GlideImageLoader.getInstance().loadImage(context,myViewHorder.img_who_love_rv_head_no,matchUser.getIconUrl());

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewhorder extends RecyclerView.ViewHolder {

        ImageView img_who_love_rv_head_no;
        TextView tv_who_love_rv_name;
        TextView tv_who_love_rv_date;
        TextView tv_who_love_rv_pair;

        public MyViewhorder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 删除一个配对用户
     */
    public void removeMatchUser(WhoLoveMeResponse.UserLikeMeViewsBean mUser) {
        // List.remove(Object) drops the first element equal to mUser; nothing happens if it is
        // absent. notifyDataSetChanged then rebinds all rows.
        list.remove(mUser);
        notifyDataSetChanged();
    }
    //接口回调

    public interface OnItemClickLintent {
        void onMatchClick(WhoLoveMeResponse.UserLikeMeViewsBean matchUser);
    }

    /**
     * Stays null until setOnItemClickLintent is called.
     */
    private WhoLoveMeAdapter.OnItemClickLintent lintent;

    public void setOnItemClickLintent(WhoLoveMeAdapter.OnItemClickLintent lintent) {
        this.lintent = lintent;
    }

}
