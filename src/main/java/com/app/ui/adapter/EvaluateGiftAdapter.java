/*
 * Shows a set of gift choices, each an IdNamePair whose name is passed to GlideImageLoader as the
 * image to load. A checked pair gets the theme background, and an unchecked pair gets the plain
 * gift background. setData swaps in a new list, and the caller refreshes the widget.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.R;
import com.app.model.IdNamePair;
import com.app.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EvaluateGiftAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this initial list with its argument, which may be null. getCount
     * and getItem both allow for that.
     */
    private List<IdNamePair> datas = new ArrayList<>();
    private Context context;

    public EvaluateGiftAdapter(Context context, List<IdNamePair> datas) {
        this.datas = datas;
        this.context = context;
    }

    public void setData(List<IdNamePair> datas) {

        // Only the reference is stored, so later changes to the caller's list show up after the
        // next refresh.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is ignored. The lint suppression
        // above silences the warning about this.
        View view = View.inflate(context, R.layout.evaluate_gift_item, null);
        RelativeLayout rv_evaluate_gift_item =  (RelativeLayout) view.findViewById(R.id.rv_evaluate_gift_item);
        ImageView iv_evaluate_gift_image =  (ImageView) view.findViewById(R.id.iv_evaluate_gift_image);
        // A null datas gives a count of 0, so this line runs only when the list is non-null. Null
        // entries leave the inflated defaults in place.
        IdNamePair pair = datas.get(position);
        if (pair != null) {
            GlideImageLoader.getInstance().loadImage(context, iv_evaluate_gift_image, pair.getName());
            if(pair.isCheck()){
                rv_evaluate_gift_item.setBackgroundResource(R.drawable.shape_round_theme_bg);
            }else{
                rv_evaluate_gift_item.setBackgroundResource(R.drawable.gift_back_color);
            }
        }

        return view;

    }
}
