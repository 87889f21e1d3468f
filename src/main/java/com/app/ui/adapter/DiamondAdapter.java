/*
 * ListView adapter for purchasable diamond packages, one ServiceConfig per row. Each row shows the
 * diamond count and the price prefixed with "¥". The row at positionUpdate gets the selected
 * background and, when getFifthDesc is non-empty, a scaling, reversing animation on that
 * description. All other rows get the plain background and a hidden description. The caller
 * appends data with setData, empties it with clearData and picks the selected row with
 * setItemPositionUpdate; none of these calls notifyDataSetChanged, so the list redraws only when
 * the caller asks it to.
 */
package com.app.ui.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.ServiceConfig;
import com.app.ui.BCBaseActivity;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiamondAdapter extends BaseAdapter {
    private BCBaseActivity activity;
    private List<ServiceConfig> configs;
    /**
     * Starts at 0, so the first package is shown as selected until setItemPositionUpdate picks
     * another row.
     */
    private int positionUpdate = 0;

    public DiamondAdapter(BCBaseActivity activity) {
        this.activity = activity;
        this.configs = new ArrayList<ServiceConfig>();
    }

    public void setData(List<ServiceConfig> configs) {
        // This appends rather than replaces, so clearData must run first to avoid duplicated
        // packages.
        this.configs.addAll(configs);
    }

    public void clearData() {
        this.configs.clear();
    }

    @Override
    public int getCount() {
        return configs.size();
    }

    @Override
    public Object getItem(int position) {
        return configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled. Every branch below therefore sets visibility and clears or
        // starts the animation explicitly, so a reused view does not carry the previous row's
        // state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.diamond_meal_item, null);
            holder.rv_diamond_item = (LinearLayout) convertView.findViewById(R.id.rv_diamond_item);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_diamond_meal_item_count);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_diamond_meal_item_amount);
            holder.tv_phone_bill = (TextView) convertView.findViewById(R.id.tv_diamond_meal_item_phone_bill);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceConfig config = configs.get(position);
        if (config != null) {
            String diamondCount = config.getDiamondCount() + "";
            String amount = config.getAmount() + "";
            String phoneBillDesc = config.getFifthDesc();

            if (StringUtils.isEmpty(diamondCount)) {
                holder.tv_count.setVisibility(View.GONE);
                holder.tv_count.setText("");
            } else {
                holder.tv_count.setText(diamondCount);
                holder.tv_count.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isEmpty(amount)) {
                holder.tv_amount.setVisibility(View.GONE);
                holder.tv_amount.setText("");
            } else {
                holder.tv_amount.setText(Html.fromHtml("¥" + amount));
                holder.tv_amount.setVisibility(View.VISIBLE);
            }

            // This first pass shows and animates any description. The selection block below then
            // hides it again on every row except the selected one.
            if (!StringUtils.isEmpty(phoneBillDesc)) {
                holder.tv_phone_bill.setVisibility(View.VISIBLE);
                Animation discount_sc = AnimationUtils.loadAnimation(activity, R.anim.discount_scale);
                holder.tv_phone_bill.startAnimation(discount_sc);
                discount_sc.setRepeatMode(Animation.REVERSE);
                holder.tv_phone_bill.setText(phoneBillDesc);
            } else {
                holder.tv_phone_bill.clearAnimation();
                holder.tv_phone_bill.setVisibility(View.GONE);
            }

            holder.vipConfig = config;
            // The net effect is that only the row at positionUpdate shows its animated
            // description. For example, with positionUpdate 1, row 0 gets buy_pay_item_select_bg
            // and a hidden description, while row 1 gets buy_pay_item_selected_bg and its
            // description animated if it has one.
            if (positionUpdate == position) {
                holder.rv_diamond_item.setBackgroundResource(R.drawable.buy_pay_item_selected_bg);
                if (!StringUtils.isEmpty(phoneBillDesc)) {
                    holder.tv_phone_bill.setVisibility(View.VISIBLE);
                    Animation discount_sc = AnimationUtils.loadAnimation(activity, R.anim.discount_scale);
                    discount_sc.setRepeatMode(Animation.REVERSE);
                    holder.tv_phone_bill.startAnimation(discount_sc);
                    holder.tv_phone_bill.setText(phoneBillDesc);
                } else {
                    holder.tv_phone_bill.clearAnimation();
                    holder.tv_phone_bill.setVisibility(View.GONE);
                }
            } else {
                holder.rv_diamond_item.setBackgroundResource(R.drawable.buy_pay_item_select_bg);
                holder.tv_phone_bill.clearAnimation();
                holder.tv_phone_bill.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        /**
         * Public so that code holding this holder, for example through the row view's tag, can
         * read the package shown in that row.
         */
        public ServiceConfig vipConfig;

        LinearLayout rv_diamond_item;
        TextView tv_count;
        TextView tv_amount;
        TextView tv_phone_bill;
    }

    /**
     * Only the stored index changes; the highlight moves once getView runs again for the affected
     * rows.
     */
    public void setItemPositionUpdate(int position) {
        this.positionUpdate = position;
    }

    // Returns the first run of digits in the string, or "" if there is none
    private String getCountStr(String str) {
        String pattern = "";
        try {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(str);
            m.find();
            pattern = m.group();
        }catch (Exception e){

        }
        return pattern;
    }
}
