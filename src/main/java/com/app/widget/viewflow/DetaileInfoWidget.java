/*
 * Shows twelve labelled profile detail rows built from BaseInfoWidget.InfoItemHolder, with the
 * same listener type, so rows are built, tagged, clicked and filled by index as in BaseInfoWidget.
 * The label of row 2 and the source of its value both depend on BCApplication's isPrivacyAccepted
 * flag, read in initViews and again in setUserInfo. setUserInfo maps the user's keys to display
 * names through DataPool lookups and writes all twelve rows. isAllFilled checks the rows for the
 * placeholder text.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.BCApplication;
import com.app.data.DataPool;
import com.app.model.Area;
import com.app.model.User;

public class DetaileInfoWidget extends LinearLayout {

    /**
     * Read on each click; while it is null, clicks are ignored.
     */
    private BaseInfoWidget.ItemClickListener itemClickListener;

    private Context context;

    public DetaileInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     *
     * @return 是全部填写： true。 部分填写 false
     */
    public boolean isAllFilled(){
        // Compares each of the twelve rows' content with the placeholder and returns false at the
        // first match.
        boolean isAll = true;
        String pleaseWrite = context.getString(R.string.please_write);
        for (int i=0;i<12;i++){
            BaseInfoWidget.InfoItemHolder holder = (BaseInfoWidget.InfoItemHolder) getChildAt(i).getTag();
            if (pleaseWrite.equals(holder.getContentView().getText().toString())){
                isAll =false;
                break;
            }
        }

        return isAll;
    }

    public DetaileInfoWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // The two label arrays differ only at index 2, "角色" (role) versus "职业" (occupation); the
        // privacy flag picks which array is used.
        final String[] desc1 = {"籍贯","学历","角色","收入","魅力部位","婚姻状况","住房情况","接受异地恋","喜欢的异性","接受亲密行为","和父母同住","是否要小孩"};
        final String[] desc2 = {"籍贯","学历","职业","收入","魅力部位","婚姻状况","住房情况","接受异地恋","喜欢的异性","接受亲密行为","和父母同住","是否要小孩"};
        for (int i = 0; i < 12; i++) {
            // 指定final的原因，是因为要在匿名 Listener 中使用
            final BaseInfoWidget.InfoItemHolder holder = new BaseInfoWidget.InfoItemHolder(context);
            final int position = i;
            View view = holder.getView();

            // When the flag is set, the role label is used; otherwise the occupation label. In
            // both branches, only the last row (index 11) hides its bottom divider.
            if(BCApplication.getApplication().isPrivacyAccepted()){
                holder.setDesc(desc1[i]);
                if (i == desc1.length - 1) {
                    view.findViewById(R.id.base_info_view_bottom_line).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.base_info_view_bottom_line).setVisibility(View.VISIBLE);
                }
            }else{
                holder.setDesc(desc2[i]);
                if (i == desc2.length - 1) {
                    view.findViewById(R.id.base_info_view_bottom_line).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.base_info_view_bottom_line).setVisibility(View.VISIBLE);
                }
            }


            // Each row is added at index i, so child position equals row index for setItemText and
            // isAllFilled.
            addView(view, i);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(holder,position);
                    }
                }
            });
        }

    }




    public void setOnItemClickListener(BaseInfoWidget.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setUserInfo(User user) {
        // For a null user nothing is written, and every row keeps its current text.
        String pleaseWrite = context.getString(R.string.please_write);
        String[] detaileInfoContents = new String[12];
        if (user != null) {
            DataPool dataPool = DataPool.getInstance(context);

            Area area = user.getNativePlace();
            // 籍贯
            String address = "";
            // The native place names are joined with no separator. A missing area, or an area
            // whose names are all empty, gives the placeholder.
            if(area!=null){
                if(!TextUtils.isEmpty(area.getProvinceName()))address = area.getProvinceName();
                if(!TextUtils.isEmpty(area.getCityName()))address +=area.getCityName();
                if(!TextUtils.isEmpty(area.getAreaName()))address +=area.getAreaName();
            }

            if(area!=null && TextUtils.isEmpty(address)){
                address = pleaseWrite;
            }else if(area==null){
                address = pleaseWrite;
            }

            detaileInfoContents[0] = address ;

            // 学历
            String diploma = dataPool.findNameByKey(dataPool.getDiplomaList(), user.getDiploma());
            // This row and every row after it follow the same pattern: look up the user's key in
            // the matching DataPool list and fall back to the placeholder when the name is empty.
            // For example, an unknown diploma key shows the placeholder.
            detaileInfoContents[1] =  TextUtils.isEmpty(diploma)?pleaseWrite:diploma;

            // 当前角色
            if(BCApplication.getApplication().isPrivacyAccepted()){
                // With the privacy flag set, row 2 shows the role name from the role list.
                // Otherwise it shows the occupation from the work list, matching the label chosen
                // in initViews.
                String role = dataPool.findNameByKey(dataPool.getRoleList(), user.getRole());
                detaileInfoContents[2] =  TextUtils.isEmpty(role)?pleaseWrite:role;
            }else{
                String work= dataPool.findNameByKey(dataPool.getWorkList(), user.getWork());
                detaileInfoContents[2] =  TextUtils.isEmpty(work)?pleaseWrite:work;
            }

            // 收入
            String income = dataPool.findNameByKey(dataPool.getIncomeList(), user.getIncome());
            detaileInfoContents[3] =  TextUtils.isEmpty(income)?pleaseWrite:income;

            // 魅力部位
            String charm = dataPool.findNameByKey(dataPool.getCharmList(), user.getCharm());
            detaileInfoContents[4] =  TextUtils.isEmpty(charm)?pleaseWrite:charm;

            // 婚恋状况
            String maritalStatus = dataPool.findNameByKey(dataPool.getMaritalStatusList(), user.getMaritalStatus());
            detaileInfoContents[5] =  TextUtils.isEmpty(maritalStatus)?pleaseWrite:maritalStatus;

            // 住房情况
            String houseStatus = dataPool.findNameByKey(dataPool.getHouseStatusList(), user.getHouseStatus());
            detaileInfoContents[6] =  TextUtils.isEmpty(houseStatus)?pleaseWrite:houseStatus;

            // 接受异地恋
            String yiDiLian = dataPool.findNameByKey(dataPool.getYiDiLianList(), user.getYiDiLian());
            detaileInfoContents[7] =  TextUtils.isEmpty(yiDiLian)?pleaseWrite:yiDiLian;

            //喜欢的异性类型
            String loveType = dataPool.findNameByKey(dataPool.getLikeTypeList(), user.getiLikeType());
            detaileInfoContents[8] =  TextUtils.isEmpty(loveType)?pleaseWrite:loveType;

            // 是否接受婚前亲密行为
            String prasex = dataPool.findNameByKey(dataPool.getPremaritalSexList(), user.getPremaritalSex());
            detaileInfoContents[9] =  TextUtils.isEmpty(prasex)?pleaseWrite:prasex;

            // 婚后是否要跟父母同住
            String parentLife= dataPool.findNameByKey(dataPool.getParentsLiveWithList(), user.getParentsLiveWith());
            detaileInfoContents[10] =  TextUtils.isEmpty(parentLife)?pleaseWrite:parentLife;

            // 是否要小孩
            String childStatus= dataPool.findNameByKey(dataPool.getChildStatusList(), user.getChildStatus());
            detaileInfoContents[11] =  TextUtils.isEmpty(childStatus)?pleaseWrite:childStatus;

            // Every slot has been assigned above, so all twelve rows are overwritten.
            for (int i=0;i<detaileInfoContents.length;i++){
                setItemText(detaileInfoContents[i],i);
            }
        }
    }

    /**
     * An out-of-range position makes getChildAt return null. The exception is caught and printed,
     * and the call changes nothing.
     */
    public void setItemText(String text,int position){
        try {
            BaseInfoWidget.InfoItemHolder holder = (BaseInfoWidget.InfoItemHolder) getChildAt(position).getTag();
            holder.setContent(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
