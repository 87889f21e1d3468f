/*
 * Builds a vertical list of eight labelled profile rows (nickname, birthday, age, zodiac sign,
 * residence, height, weight, blood type). Each row is an InfoItemHolder whose inflated view is
 * tagged with the holder, so later code goes from child index to holder through getTag.
 * setUserInfo and setBirthday fill the rows' content through setItemText by row index. isAllFilled
 * reports whether any row still shows the "please write" placeholder. Row clicks go to the
 * listener with the holder and its index; the listener field is read at click time, so it may be
 * set after construction.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.data.DataPool;
import com.app.model.Area;
import com.app.model.User;
import com.app.util.CommonUtils;
import com.base.util.text.StringUtils;

import java.util.List;

public class BaseInfoWidget extends LinearLayout {

    /**
     * Read on each click; while it is null, clicks are ignored.
     */
    private ItemClickListener itemClickListener;

    /**
     * Kept from the constructor to resolve the placeholder string, obtain the DataPool and inflate
     * each row holder.
     */
    private Context context;

    public BaseInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    /**
     *
     * @return 是全部填写： true。 部分填写 false
     */
    public boolean isAllFilled(){
        // Compares each of the eight rows' content text with the placeholder and stops at the
        // first match, so one unfilled row is enough to return false.
        boolean isAll = true;
        String pleaseWrite = context.getString(R.string.please_write);
        for (int i=0;i<8;i++){
            InfoItemHolder holder = (InfoItemHolder) getChildAt(i).getTag();
            if (pleaseWrite.equals(holder.getContentView().getText().toString())){
                isAll =false;
                break;
            }
        }

        return isAll;
    }

    public BaseInfoWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // The index in this array fixes what every position means for setItemText, setUserInfo and
        // isAllFilled: for example, 1 is birthday, 2 is age and 3 is zodiac sign.
        String[] desc = {"昵称", "生日", "年龄", "星座", "居住地", "身高", "体重", "血型"};

        for (int i = 0; i < 8; i++) {
            // 指定final的原因，是因为要在匿名 Listener 中使用
            final InfoItemHolder holder = new InfoItemHolder(context);
            final int position = i;
            View view = holder.getView();

            holder.setDesc(desc[i]);

            // Rows 2 (age), 3 (zodiac sign) and 4 (residence) get grey text and a transparent
            // right compound drawable; the other rows keep the layout's own styling.
            if (i == 2 || i == 3 || i == 4) {
                TextView tvContent = holder.getContentView();

                tvContent.setTextColor(Color.parseColor("#BBBBBB"));
                tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, new ColorDrawable(Color.TRANSPARENT), null);
            }


            // Only the last row (index 7) hides its bottom divider line.
            if (i == desc.length - 1) {
                view.findViewById(R.id.base_info_view_bottom_line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.base_info_view_bottom_line).setVisibility(View.VISIBLE);
            }

            // Each row is added at index i, so child position equals row index, which every
            // getChildAt lookup in this class relies on.
            addView(view, i);

            // holder and position are captured fresh on each iteration, so each click reports its
            // own row.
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

    public void setItemText(String text,int position){
        // An out-of-range position makes getChildAt return null. The resulting exception is caught
        // and printed, so the call then changes nothing.
        try {
            InfoItemHolder holder = (InfoItemHolder) getChildAt(position).getTag();
            holder.setContent(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param birthaday 生日
     */
    public void setBirthday(String birthaday) {
        // An empty birthday leaves rows 1 to 3 unchanged. The birthday row is set before the try
        // block, so it still shows if deriving the age or sign throws. If the age derivation
        // throws, the sign is not set either.
        if (!StringUtils.isEmpty(birthaday)){
            setItemText(birthaday, 1);
            try {
                setItemText(CommonUtils.getAgeFromBirthday(birthaday), 2);
                setItemText(CommonUtils.getZodiacSign(birthaday), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setUserInfo(User user) {

        if (user != null) {
            // All eight slots start as the placeholder, and each block below overwrites its slot
            // only when it derives non-empty text. The final loop writes every slot, so a value
            // missing from this user replaces any earlier text with the placeholder.
            String[] baseInfoContents = new String[8];
            String pleaseWrite = context.getString(R.string.please_write);
            for (int i=0;i<baseInfoContents.length;i++){
                baseInfoContents[i] = pleaseWrite;
            }
            DataPool dataPool = DataPool.getInstance(context);

            // A pending name takes priority over the nickname and is shown with a "(审核中)" (under
            // review) suffix.
            if(!StringUtils.isEmpty(user.getNameState())) {
                baseInfoContents[0] = user.getNameState()+ "(审核中)";
            }
            else{
                if(!TextUtils.isEmpty(user.getNickName())) baseInfoContents[0] = user.getNickName();
            }
            String birthday = user.getBirthday();
            // Without a birthday, the age comes from the stored age, where 0 leaves the
            // placeholder and 25 gives "25岁". The sign comes from the constellation lookup, and
            // the birthday row keeps the placeholder.
            if (StringUtils.isEmpty(birthday)) {
                if (user.getAge() != 0) {
                    baseInfoContents[2] = String.valueOf(user.getAge()) + "岁";
                }
                String constellation = dataPool.findNameByKey((List) dataPool.getConstellationList(), (Object) user.getConstellation());
                if (!StringUtils.isEmpty(constellation)) {
                    baseInfoContents[3] = constellation;
                }
            } else {
                // With a birthday, age and sign are derived from it. If a derivation throws, the
                // slots not yet assigned keep the placeholder.
                try {
                    baseInfoContents[1] = birthday;
                    baseInfoContents[2] = CommonUtils.getAgeFromBirthday(birthday);
                    baseInfoContents[3] = CommonUtils.getZodiacSign(birthday);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (user.getArea() != null) {
                String address = "";
                Area area = user.getArea();
                // Province, city and area names are joined with no separator and empty parts are
                // skipped, so a user with only a city name shows just that name.
                if (!StringUtils.isEmpty(area.getProvinceName())) {
                    address = area.getProvinceName();
                }
                if (!StringUtils.isEmpty(area.getCityName())) {
                    address += area.getCityName();
                }
                if (!StringUtils.isEmpty(area.getAreaName())) {
                    address += area.getAreaName();
                }
                if (!StringUtils.isEmpty(address)) {
                    baseInfoContents[4] = address;
                }

            }


            String height = pleaseWrite;
            // A height of "170" becomes "170cm", while "0" keeps the placeholder.
            if (!StringUtils.isEmpty(user.getHeight())) height = user.getHeight() + "cm";
            if (!"0".equals(user.getHeight()) && !StringUtils.isEmpty(height)) baseInfoContents[5] = height;

            String weight = pleaseWrite;
            // The weight gets the "斤" unit suffix, so "100" becomes "100斤", while "0" keeps the
            // placeholder.
            if (!StringUtils.isEmpty(user.getWeight())) weight = user.getWeight() + "斤";
            if (!"0".equals(user.getWeight()) && !StringUtils.isEmpty(height)) baseInfoContents[6] = weight;

            // The blood type number is turned into a string key and looked up in the DataPool
            // blood type list; an empty name keeps the placeholder.
            String bloodKey = "" + user.getBloodType();
            String bloodType = dataPool.findNameByKey(dataPool.getBloodTypeList(), bloodKey);
            if (!StringUtils.isEmpty(bloodType)){
                setItemText(bloodType,7);
                baseInfoContents[7] = bloodType;
            }
            // Writes all eight slots by index, including those still holding the placeholder.
            for (int i=0;i<baseInfoContents.length;i++){
                setItemText(baseInfoContents[i],i);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inflates one row layout, keeps its label and content TextViews, and tags the root view with
     * itself so that the widgets can recover the holder from a child view.
     */
    public static class InfoItemHolder {
        private View rootView;

        private TextView descView;

        private TextView contentView;

        public InfoItemHolder(Context context) {
            rootView = View.inflate(context, R.layout.compelete_info_item, null);
            descView = (TextView) rootView.findViewById(R.id.info_desc);
            contentView = (TextView) rootView.findViewById(R.id.info_content);
            rootView.setTag(this);
        }

        public View getView() {
            return rootView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public void setDesc(CharSequence desc) {
            descView.setText(desc);
        }

        public void setContent(CharSequence content) {
            contentView.setText(content);
        }
    }

    /**
     * Receives the tapped row's holder and its row index. DetaileInfoWidget uses the same
     * interface.
     */
    public static interface ItemClickListener {
        public void onItemClick(InfoItemHolder holder, int position);
    }


}
