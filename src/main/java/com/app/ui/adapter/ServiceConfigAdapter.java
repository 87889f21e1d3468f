/*
 * Lists ServiceConfig purchase options in a ListView, with one selected row highlighted and a
 * discount badge that pulses. setItemPositionUpdate stores the selected position, a signing flag
 * and an overall-animation flag, and getView reads all three. Callers refresh the list afterwards
 * because the setter does not notify. With the signing flag at 1, the amount is hidden and
 * descriptions two to four are shown. Otherwise the amount is shown and those descriptions are
 * hidden. The badge text is the second "_"-separated field of the service description.
 */
package com.app.ui.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.ServiceConfig;
import com.app.ui.BCBaseActivity;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务设置的adapter
 */

public class ServiceConfigAdapter extends BaseAdapter {

    private List<ServiceConfig> configs;
    private BCBaseActivity activity;
    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until a selection
     * is set.
     */
    private int positionUpdate = -1;
    /**
     * 1 selects signing layout; it starts at 1.
     */
    private int isSigning = 1;
    /**
     * 1 animates the badge in non-signing layout, but unselected rows then close it again, so only
     * the selected row ends up with a badge.
     */
    private int isOverallShowAnim = 0;

    public static class ViewHolder {
        RelativeLayout rv_item;
        TextView tv_phone_bill;
        TextView tv_des_one;
        TextView tv_des_two;
        TextView tv_des_three;
        TextView tv_des_four;
        TextView tv_amount;
        /**
         * The config last bound to this row, reachable by callers through the view's tag.
         */
        public ServiceConfig vipConfig;
    }


    public ServiceConfigAdapter(BCBaseActivity activity) {
        this.activity = activity;
        this.configs = new ArrayList<ServiceConfig>();

    }

    public void setData(List<ServiceConfig> temp) {
        // Appends without notifying the ListView.
        this.configs.addAll(temp);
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.service_vip_item, null);
            holder.rv_item = convertView.findViewById(R.id.rv_service_item);
            holder.tv_phone_bill = convertView.findViewById(R.id.tv_service_item_phone_bill);
            holder.tv_des_one = convertView.findViewById(R.id.tv_service_item_des_one);
            holder.tv_des_two = convertView.findViewById(R.id.tv_service_item_des_two);
            holder.tv_des_three = convertView.findViewById(R.id.tv_service_item_des_three);
            holder.tv_des_four = convertView.findViewById(R.id.tv_service_item_des_four);
            holder.tv_amount = convertView.findViewById(R.id.tv_service_item_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null config binds nothing, so a recycled row keeps its previous content.
        ServiceConfig temp = configs.get(position);
        if (temp != null) {

            String firstDesc = temp.getFirstDesc();
            String secondDesc = temp.getSecondDesc();
            String thirdDesc = temp.getThirdDesc();
            String fourthDesc = temp.getFourthDesc();

            // Each description is first hidden when empty; the mode checks below may override
            // this.
            if(!StringUtils.isEmpty(firstDesc)){
                holder.tv_des_one.setVisibility(View.VISIBLE);
                holder.tv_des_one.setText(Html.fromHtml((firstDesc)));
            }else{
                holder.tv_des_one.setVisibility(View.GONE);
            }

            if(!StringUtils.isEmpty(secondDesc)){
                holder.tv_des_two.setVisibility(View.VISIBLE);
                holder.tv_des_two.setText(Html.fromHtml((secondDesc)));
            }else{
                holder.tv_des_two.setVisibility(View.GONE);
            }

            if(!StringUtils.isEmpty(thirdDesc)){
                holder.tv_des_three.setVisibility(View.VISIBLE);
                holder.tv_des_three.setText(Html.fromHtml((thirdDesc)));
            }else{
                holder.tv_des_three.setVisibility(View.GONE);
            }

            if(!StringUtils.isEmpty(fourthDesc)){
                holder.tv_des_four.setVisibility(View.VISIBLE);
                holder.tv_des_four.setText(Html.fromHtml((fourthDesc)));
            }else{
                holder.tv_des_four.setVisibility(View.GONE);
            }

            holder.tv_amount.setText(Html.fromHtml("" +String.valueOf(temp.getAmount())));

            holder.vipConfig = temp;

            // Signing layout forces descriptions two and three visible even when empty, overriding
            // the checks above, while four follows its own emptiness.
            if(isSigning == 1){
                holder.tv_amount.setVisibility(View.GONE);
                holder.tv_des_two.setVisibility(View.VISIBLE);
                holder.tv_des_three.setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(fourthDesc)){
                    holder.tv_des_four.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_des_four.setVisibility(View.GONE);
                }

                // This badge is cleared again below for any row that is not the selected one.
                setAnimation(holder.tv_phone_bill,temp);
            }else{
                if(isOverallShowAnim == 1){
                    setAnimation(holder.tv_phone_bill,temp);
                }else{
                    closeAnimation(holder.tv_phone_bill);
                }
                holder.tv_amount.setVisibility(View.VISIBLE);
                holder.tv_des_two.setVisibility(View.GONE);
                holder.tv_des_three.setVisibility(View.GONE);
                holder.tv_des_four.setVisibility(View.GONE);
            }

            // The selected row gets the selected background and title colour; all others fall to
            // the plain branch.
            if(positionUpdate == position){
                holder.rv_item.setBackgroundResource(R.drawable.buy_pay_item_selected_bg);
                holder.tv_des_one.setTextColor(activity.getResources().getColor(R.color.title_bg));
                holder.tv_des_two.setTextColor(activity.getResources().getColor(R.color.title_bg));
                holder.tv_des_three.setTextColor(activity.getResources().getColor(R.color.title_bg));

                if(isSigning == 1){
                    if(!StringUtils.isEmpty(fourthDesc)){
                        holder.tv_des_four.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_des_four.setVisibility(View.GONE);
                    }

                    setAnimation(holder.tv_phone_bill,temp);
                }else{
                    holder.tv_des_four.setVisibility(View.GONE);

                    if(isOverallShowAnim == 1){
                        setAnimation(holder.tv_phone_bill,temp);
                    }else{
                        closeAnimation(holder.tv_phone_bill);
                    }

                }
                holder.tv_amount.setTextColor(activity.getResources().getColor(R.color.title_bg));
            } else {
                // Unselected rows always lose the badge and the fourth description, whatever the
                // mode flags say.
                closeAnimation(holder.tv_phone_bill);
                holder.rv_item.setBackgroundResource(R.drawable.buy_pay_item_select_bg);

                holder.tv_des_one.setTextColor(activity.getResources().getColor(R.color.color_989898));
                holder.tv_des_two.setTextColor(activity.getResources().getColor(R.color.color_3b3b3b));
                holder.tv_des_three.setTextColor(activity.getResources().getColor(R.color.color_989898));

                holder.tv_des_four.setVisibility(View.GONE);
                holder.tv_amount.setTextColor(activity.getResources().getColor(R.color.color_3b3b3b));

            }

        }
        return convertView;
    }


    private void setAnimation(TextView tv_phone_bill,ServiceConfig temp){

        try {
            // For example, a description "vip_20%" gives "20%". A description with no "_" throws
            // on index 1, and a null one throws on split; both land in the catch and hide the
            // badge.
            String discount = temp.getServiceDesc().split("_")[1];
            if(!StringUtils.isEmpty(discount)){
                tv_phone_bill.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity,R.anim.discount_scale);
                // Reverse mode makes each repeat play backwards, so the scale pulses in and out;
                // the repeat count comes from the animation resource.
                animation.setRepeatMode(Animation.REVERSE);
                tv_phone_bill.startAnimation(animation);
                tv_phone_bill.setText(discount);
            }else{
                tv_phone_bill.clearAnimation();
                tv_phone_bill.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tv_phone_bill.clearAnimation();
            tv_phone_bill.setVisibility(View.GONE);
        }
    }

    private void closeAnimation(TextView tv_phone_bill) {
        try {
            tv_phone_bill.clearAnimation();
            tv_phone_bill.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }


    /**
     * Only stores the state; getView applies it on the next refresh.
     */
    public void setItemPositionUpdate(int position, int isSigning, int isOverallShowAnim) {
        this.positionUpdate = position;
        this.isSigning = isSigning;
        this.isOverallShowAnim = isOverallShowAnim;
    }


    private String getCountStr(String originStr) {
        String returnStr = "";
        try {
            Pattern pValues = Pattern.compile("");
            Matcher mnindValues = pValues.matcher(originStr);
            mnindValues.find();
            returnStr = mnindValues.group();
        } catch (Exception e) {
        }
        return returnStr;
    }

}
