/*
 * Shows a list of notices in a RecyclerView, where each row is a single TextView filled with the
 * notice's content. The list is held by reference, so the count and rows always reflect its
 * current contents. Changes to it appear only once the caller notifies the adapter.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.model.response.MeInformResponse;

import java.util.List;

public class MeInformAdapter extends RecyclerView.Adapter<MeInformAdapter.MyViewhorder> {

    private Context context;
    private List<MeInformResponse.NoticeViews> list;

    public MeInformAdapter(Context context, List<MeInformResponse.NoticeViews> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public MyViewhorder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated with no parent. The text view is then looked up once and
        // stored in the holder, so binding only sets text.
        View inflate = View.inflate(context, R.layout.me_inform_ada_item, null);
        MyViewhorder myViewhorder = new MyViewhorder(inflate);
        myViewhorder.tv_me_inf_ada_content = (TextView) inflate.findViewById(R.id.tv_me_inf_ada_content);
        return myViewhorder;
    }

    @Override
    public void onBindViewHolder(MyViewhorder holder, int position) {
        // Binding reads the content of the notice at this position in the held list.
        holder.tv_me_inf_ada_content.setText(list.get(position).getContent());
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public class MyViewhorder extends RecyclerView.ViewHolder {

        /**
         * Set in onCreateViewHolder, not in the constructor.
         */
        TextView tv_me_inf_ada_content;

        public MyViewhorder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
