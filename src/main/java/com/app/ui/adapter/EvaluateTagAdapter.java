/*
 * Renders selectable text tags from IdNamePair items. Each item's name is the label, and its
 * checked flag picks a highlighted or grey background and text color. setData replaces the list
 * reference, and the caller then refreshes the widget.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.model.IdNamePair;

import java.util.ArrayList;
import java.util.List;

public class EvaluateTagAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with its argument, which may be null. Both getCount and
     * getItem check for that.
     */
    private List<IdNamePair> datas = new ArrayList<>();
    private Context context;

    public EvaluateTagAdapter(Context context,List<IdNamePair> datas) {
        this.datas = datas;
        this.context = context;
    }


    public void setData(List<IdNamePair> datas) {
        // Stores the caller's list without copying it.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas!=null?datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        return datas!=null?datas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position, and convertView is not reused. The lint
        // suppression covers the ViewHolder warning.
        View view = View.inflate(context, R.layout.online_play_tag_item, null);
        TextView tv_text_tag = (TextView) view.findViewById(R.id.tv_text_tag);
        // Reached only when getCount is above 0, so datas is non-null here. A null entry leaves
        // the view unstyled.
        IdNamePair pair =  datas.get(position);
        if(pair!=null){
            tv_text_tag.setText(pair.getName());
            // Checked tags get the tag background with color_EC572D text. Unchecked tags get the
            // grey circle with color_B9B9B9 text.
            if(pair.isCheck()){
                tv_text_tag.setBackgroundResource(R.drawable.tag_back_color);
                tv_text_tag.setTextColor(context.getResources().getColor(R.color.color_EC572D));
            }else{
                tv_text_tag.setBackgroundResource(R.drawable.register_bak_qianhui_circle);
                tv_text_tag.setTextColor(context.getResources().getColor(R.color.color_B9B9B9));
            }
        }
        return view;
    }
}
