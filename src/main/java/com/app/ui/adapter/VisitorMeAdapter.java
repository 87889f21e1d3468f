/*
 * Feeds a list of SeeMe visitor records. Each row shows the visitor's avatar, nickname, age,
 * province, height, an income label resolved through DataPool, up to two profile labels and the
 * formatted visit time. While binding, getView also copies each record's say-hello state onto its
 * UserBase. setData appends to the list. setChangeData swaps in the caller's list object. getList
 * returns the live list, so callers and adapter share one list.
 */
package com.app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.data.DataPool;
import com.app.model.Image;
import com.app.model.SeeMe;
import com.app.model.UserBase;
import com.base.ui.BaseActivity;
import com.base.util.date.DateUtil;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

public class VisitorMeAdapter extends BaseAdapter {

    /**
     * Placeholder avatar decoded once from user_icon_default and shown in every row until its
     * image loads.
     */
    final Bitmap defaultBitmap;
    BaseActivity activity;

    /**
     * Fetched again from DataPool.getInstance() on each bind; only getView uses it, to turn income
     * codes into labels.
     */
    private DataPool dataPool;

    private ArrayList<SeeMe> seeMeArr;

    public VisitorMeAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        this.seeMeArr = new ArrayList<SeeMe>();

        defaultBitmap = BitmapFactory.decodeResource(
                this.activity.getResources(),
                R.drawable.user_icon_default);
    }

    public void setData(ArrayList<SeeMe> seeMeArr) {
        // Inserting at index size() appends the new records after the existing ones.
        this.seeMeArr.addAll(this.seeMeArr.size(), seeMeArr);
    }

    public void setChangeData(ArrayList<SeeMe> seeMeArr) {
        // Holds the caller's list itself rather than a copy, so later setData calls append into
        // that caller-owned list and outside changes to it show up here.
        this.seeMeArr = seeMeArr;
    }

    public ArrayList<SeeMe> getList() {
        return this.seeMeArr;
    }

    @Override
    public int getCount() {
        return seeMeArr.size();
    }

    @Override
    public Object getItem(int position) {
        return seeMeArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which changes once setChangeData swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(activity,
                    R.layout.visitor_item, null);

            viewHolder.userHeadPhoto = (ImageView) convertView
                    .findViewById(R.id.search_list_item_user_headphoto);

            viewHolder.userNickName = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_nickname);

            viewHolder.userAge = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_age);

            viewHolder.userArea = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_area);

            viewHolder.userPhotos = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_photos);

            viewHolder.userHeight = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_height);

            viewHolder.userIncome = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_income);

            viewHolder.userHobby = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_hobby);

            viewHolder.userCharacter = (TextView) convertView
                    .findViewById(R.id.search_list_item_user_chracter);
            viewHolder.time= (TextView) convertView.findViewById(R.id.time_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SeeMe seeMe = seeMeArr.get(position);
        // Null records, or records without a user, are returned unbound.
        if (seeMe != null && seeMe.getUserBase() != null) {
            UserBase user = seeMe.getUserBase();
            // A value of 1 sets the flag to true and any other value sets it to false, so the
            // UserBase reached through getList carries the current hello state.
            if(seeMe.getIsSayHello()==1){
                //打招呼
                user.setSayHello(true);
            }else{
                user.setSayHello(false);
            }
            dataPool = DataPool.getInstance();
            viewHolder.userHeadPhoto.setImageBitmap(defaultBitmap);
            setUserHeadPhoto(viewHolder.userHeadPhoto, user);
            String nick = user.getNickName();
            // A null or empty nickname is shown as blank text.
            nick = StringUtils.isEmpty(nick) ? "" : nick;
            viewHolder.userNickName.setText(nick);

            // The age is turned into a String so setText does not treat the int as a resource id.
            String age = user.getAge() + "";
            viewHolder.userAge.setText(age);

            // Only the province is shown, and the visitor's Area is read without a null check, so
            // every user needs one.
            String city = (user.getArea()).getProvinceName();
            city = StringUtils.isEmpty(city) ? "" : city;
            viewHolder.userArea.setText(city);

            String height = user.getHeight();
            // A null or empty height shows blank text, which also clears any value left by a
            // recycled row.
            if (StringUtils.isEmpty(height) || "".equals(height)) {
                viewHolder.userHeight.setText("");
            } else {
                viewHolder.userHeight.setText(height
                        + "");
            }

            String income = user.getIncome();
            // The income field holds a key, and DataPool.getLabel maps it through the item list to
            // display text. An empty result becomes blank.
            List items = dataPool.getItems();

            income = dataPool.getLabel(items, income);
            income = StringUtils.isEmpty(income) ? "" : income;

            viewHolder.userIncome.setText(income);

            bindLable(viewHolder, position);
            String time=seeMe.getTime();
            String oldState="";
            if(DateUtil.isToday(time)){
                oldState="";
            }else if(DateUtil.isYesterday(time)){
                oldState="";
            }
            viewHolder.time.setText(DateUtil.formatTime(time,oldState));
        }
        return convertView;
    }

    /**
     * The first label goes into userHobby and the second into userCharacter. A missing or empty
     * label is hidden with INVISIBLE, which keeps its space in the row, unlike GONE. For example,
     * ["a", ""] shows "a" and hides the second. A null or empty list hides both. Every path sets
     * visibility explicitly, so recycled rows never keep stale labels.
     */
    private void bindLable(ViewHolder viewHolder, int position) {
        ArrayList<String> tempArray = seeMeArr
                .get(position).getListLabel();
        if (tempArray != null && tempArray.size() > 0) {
            String tag1 = tempArray.get(0);
            if (StringUtils.isEmpty(tag1)) {
                viewHolder.userHobby.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.userHobby.setText(tag1);
                viewHolder.userHobby.setVisibility(View.VISIBLE);
            }

            if (tempArray.size() > 1) {
                String tag2 = tempArray.get(1);
                if (StringUtils.isEmpty(tag2)) {
                    viewHolder.userCharacter.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.userCharacter.setText(tag2);
                    viewHolder.userCharacter.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.userCharacter.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.userHobby.setVisibility(View.INVISIBLE);
            viewHolder.userCharacter.setVisibility(View.INVISIBLE);
        }
    }

    private void setUserHeadPhoto(ImageView userPhoto, UserBase user) {
        if (user != null && user.getImage() != null) {
            Image image = user.getImage();
            // The size comes from the view's layout params. If the layout uses match_parent or
            // wrap_content, these are the negative constants -1 or -2 rather than pixels.
            int w = userPhoto.getLayoutParams().width;
            int h = userPhoto.getLayoutParams().height;
            String imgUrl = image.getThumbnailUrl();
            // Unlike the other adapters, this one skips the http prefix check: any non-empty URL
            // goes to the application's alternate image loader.
            if (!StringUtils.isEmpty(imgUrl)) {
                userPhoto.setImageBitmap(defaultBitmap);
                userPhoto.setTag(imgUrl);
                BCApplication
                        .getInstance()
                        .getAltImageLoader()
                        .load(imgUrl, DisplayOptions.of(userPhoto), w, h,
                                false);
            }
        }
    }

    class ViewHolder {
        ImageView userHeadPhoto;
        TextView userNickName;
        TextView userPhotos;
        TextView userAge;
        TextView userHeight;
        TextView userHobby;
        TextView userIncome;
        TextView userCharacter;
        TextView userArea;
        TextView time;
    }
}
