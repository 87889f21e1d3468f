/*
 * RecyclerView adapter for a charm ranking list shown by CharmActivity. setData keeps only the
 * entries from index 3 onward and refreshes the list. Each row shows the server-supplied rank, an
 * avatar loaded through Glide, the name, age, province, a high-credit badge and the charm score.
 * Tapping an avatar passes that row's CharmView to the listener registered with
 * setOnItemClickLintent.
 */
package com.app.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.model.response.GetCharmResponse;
import com.app.ui.activity.CharmActivity;
import com.app.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力榜adapter
 */
public class CharmAdapter extends RecyclerView.Adapter<CharmAdapter.MyViewhorder> {

    private CharmActivity context;
    private OnItemClickLintent lintent;
    /**
     * Owned by the adapter and refilled by setData; the caller's list is only read, never kept.
     */
    private List<GetCharmResponse.CharmView> mList = new ArrayList<>();

    public CharmAdapter(CharmActivity mContext) {
        this.context = mContext;
    }

    // The first three entries are skipped
    public void setData(List<GetCharmResponse.CharmView> charmViews) {
        mList.clear();
        // The index filter keeps i >= 3. For example, 10 entries give rows for indices 3 to 9,
        // which is 7 rows, while a list of three or fewer leaves the adapter empty.
        for (int i = 0; i < charmViews.size(); i++) {
            if (i > 2) {
                mList.add(charmViews.get(i));
            }
        }
        notifyDataSetChanged();


    }


    @Override
    public MyViewhorder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root takes no layout params from the
        // RecyclerView. The child views are looked up once here and cached in the holder for later
        // binds.
        View inflate = View.inflate(context, R.layout.charm_rv_item_layout, null);
        MyViewhorder myViewhorder = new MyViewhorder(inflate);
        myViewhorder.img_charm_rv_head = (ImageView) inflate.findViewById(R.id.img_charm_rv_head);
        myViewhorder.tv_charm_rv_f_ranking = (TextView) inflate.findViewById(R.id.tv_charm_rv_f_ranking);
        myViewhorder.img_charm_rv_name = (TextView) inflate.findViewById(R.id.img_charm_rv_name);
        myViewhorder.img_charm_rv_credit = (TextView) inflate.findViewById(R.id.img_charm_rv_credit);
        myViewhorder.img_charm_rv_age = (TextView) inflate.findViewById(R.id.img_charm_rv_age);
        myViewhorder.img_charm_rv_address = (TextView) inflate.findViewById(R.id.img_charm_rv_address);
        myViewhorder.img_charm_rv_value = (TextView) inflate.findViewById(R.id.img_charm_rv_value);
        return myViewhorder;

    }

    @Override
    public void onBindViewHolder(MyViewhorder holder, int position) {
        final GetCharmResponse.CharmView charmView = mList.get(position);
        if (charmView != null) {
            // The rank comes from getSort rather than the adapter position, and it is turned into
            // a String so setText takes a CharSequence instead of treating the int as a resource
            // id. The age on the following lines is converted the same way.
            holder.tv_charm_rv_f_ranking.setText(charmView.getSort() + "");
            GlideImageLoader.getInstance().loadImage(context, holder.img_charm_rv_head, charmView.getIconUrl());
            holder.img_charm_rv_name.setText(charmView.getNickName());
            holder.img_charm_rv_age.setText(charmView.getAge() + "");
            holder.img_charm_rv_address.setText(charmView.getProvinceName());
            // Only a flag of exactly 1 shows the badge; every other value hides it. Both branches
            // set visibility so a recycled holder does not keep the previous row's badge.
            if (charmView.getIsHighCredit() == 1) {
                holder.img_charm_rv_credit.setVisibility(View.VISIBLE);
            } else {
                holder.img_charm_rv_credit.setVisibility(View.GONE);
            }
            // The score is wrapped in an HTML font tag so only the "+score" part is coloured. For
            // example, a score of 12 renders "+12" in the red tone after the label.
            holder.img_charm_rv_value.setText(Html.fromHtml("魅力值<font color=#E13719>+" + charmView.getCharmScore() + "</font>"));
            holder.img_charm_rv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setOnItemClickLintent must
                    // be called before any avatar can be tapped.
                    lintent.onIdClick(charmView);
                }
            });


        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewhorder extends RecyclerView.ViewHolder {
        ImageView img_charm_rv_head;
        TextView tv_charm_rv_f_ranking, img_charm_rv_name, img_charm_rv_credit, img_charm_rv_age, img_charm_rv_address, img_charm_rv_value;

        public MyViewhorder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickLintent {
        void onIdClick(GetCharmResponse.CharmView charmView);
    }

    public void setOnItemClickLintent(OnItemClickLintent charmItemclickintent) {
        this.lintent = charmItemclickintent;
    }
}
