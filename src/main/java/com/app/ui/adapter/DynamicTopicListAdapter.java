/*
 * Binds a list of dynamic topics to rows in a list widget, reusing each row's inflated views
 * through a ViewHolder kept as the row's tag. Callers add pages with setData or empty the list
 * with clearData. getView then reads the topic at the given position and fills in the publisher
 * details, title, comment preview and counts, and the avatar and large image.
 * updateDynamicTopicZan holds one pending replacement, which is swapped into the list when the row
 * with the same dynamic id is next bound. Taps on the zan and comment icons go to the owning
 * activity, with the bound topic set as the tapped view's tag.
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
import com.app.model.Area;
import com.app.model.DynamicComment;
import com.app.model.DynamicTopic;
import com.app.model.UserBase;
import com.app.ui.activity.DynamicTopicListActivity;
import com.app.widget.viewflow.DynamicTopicCommentLayout;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;
import com.base.widget.CannotRecycledImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

public class DynamicTopicListAdapter extends BaseAdapter {

    /**
     * Decoded once in the constructor and set on every avatar before its remote load starts.
     */
    private final Bitmap  defaultBitmap;
    private final Bitmap  defaultBigBitmap;
    /**
     * The header_height dimension in pixels, truncated by the int cast (60.75 becomes 60). Avatar
     * loads use it as both the width and the height.
     */
    private  int userImgWh;
    private DynamicTopicListActivity activity;
    private List<DynamicTopic> dynamicLists;
    //更新局部
    private DynamicTopic dynamicTopicUpdate;

    /**
     * Both bitmaps are decoded here, once per adapter, so binding a row never decodes a resource.
     */
    public DynamicTopicListAdapter(DynamicTopicListActivity activity) {
        this.activity = activity;
        this.userImgWh =(int) BCApplication.getApplication().getResources().getDimension(R.dimen.header_height);
        dynamicLists = new ArrayList<>();
        defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head_round);
        defaultBigBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head);
    }

    /**
     * Appends rather than replaces, so a full refresh needs clearData first. Neither method
     * notifies the list widget, so the caller must trigger the redraw.
     */
    public void setData(List<DynamicTopic> data) {
        dynamicLists.addAll(data);
    }

    public void clearData() {
        dynamicLists.clear();
    }

    @Override
    public int getCount() {
        return dynamicLists.size();
    }

    @Override
    public Object getItem(int i) {
        return dynamicLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id refers to a different topic after clearData or
        // after rows are inserted before it.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row is inflated only when the list has no recycled view to offer. The holder
        // caches the findViewById lookups, so later binds only set values.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.dynamic_topic_list_item, null);
            viewHolder.iv_userImage = (CannotRecycledImageView) convertView.findViewById(R.id.iv_dynamic_topic_item_headphoto);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_nickname);
            viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_dynamic_topic_item_sex);
            viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_age);
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_tag);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_address);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_addtime);
            viewHolder.iv_big_image = (ImageView) convertView.findViewById(R.id.iv_dynamic_topic_item_big_image);

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_des);
            viewHolder.tv_comment_title = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_comment_title);
            viewHolder.ll_comment = (DynamicTopicCommentLayout) convertView.findViewById(R.id.ll_dynamic_topic_item_comment);

            viewHolder.iv_zan_icon = (ImageView) convertView.findViewById(R.id.iv_dynamic_topic_item_zan);
            viewHolder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_zan_count);
            viewHolder.iv_comment_icon = (ImageView) convertView.findViewById(R.id.iv_dynamic_topic_item_comment);
            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_dynamic_topic_item_count);

            // Storing the holder as the row's tag is what lets the recycled branch below get it
            // back.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The override is stored into dynamicLists on this bind, so a later rebind of the same
        // row reads the updated entry.
        DynamicTopic dynamicTopic = dynamicLists.get(i);
        //更新局部
        if(dynamicTopicUpdate!=null && dynamicTopic.getDynamicId().equals(dynamicTopicUpdate.getDynamicId())){
            dynamicTopic = dynamicTopicUpdate;
            dynamicLists.set(i, dynamicTopic);
            // Clearing the field makes the update one-shot. It applies to the first bind of a row
            // with a matching id, and it waits until that row is bound again, for example by
            // scrolling into view. getDynamicId must be non-null for every topic that is bound
            // while an update is pending.
            dynamicTopicUpdate = null;
        }

        List<DynamicComment> commentList = dynamicTopic.getCommentList();
        // A null list and an empty list both hide the layout. Visibility is set in both branches
        // because a recycled row keeps whatever state it had before.
        if (commentList == null || commentList.size() == 0) {
            viewHolder.ll_comment.setVisibility(View.GONE);
        } else {
            viewHolder.ll_comment.setVisibility(View.VISIBLE);
            viewHolder.ll_comment.setComments(commentList);
        }

        UserBase user = dynamicTopic.getPublishUser();
        // With no publisher, the avatar, name, sex, age and address steps are all skipped.
        if(user!=null){
            //头像
            setUserHeadPhoto(viewHolder.iv_userImage,user);
            viewHolder.tv_name.setText(user.getNickName());
            // Gender 0 picks the boy icon, and any other value picks the girl icon.
            if(user.getGender()==0){
                viewHolder.iv_sex.setBackgroundResource(R.drawable.yh_boy_icon);
            }else{
                viewHolder.iv_sex.setBackgroundResource(R.drawable.yh_girl_icon);
            }
            // The +"" turns the int into a String, so setText(CharSequence) runs instead of
            // setText(int), which would treat the age as a resource id.
            viewHolder.tv_age.setText(user.getAge()+"");
            Area area = user.getArea();
            // getArea must be non-null here. The province is shown when the city name is empty,
            // otherwise the city.
            if(StringUtils.isEmpty(area.getCityName())){
                String province = area.getProvinceName();
                viewHolder.tv_address.setText(province);
            }else{
                viewHolder.tv_address.setText(area.getCityName());
            }
        }

        viewHolder.tv_time.setText(dynamicTopic.getPublishTime());

        if(!StringUtils.isEmpty(dynamicTopic.getTopicTitle())){
            viewHolder.tv_title.setText(dynamicTopic.getTopicTitle());
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_title.setVisibility(View.GONE);
        }

        viewHolder.tv_tag.setText(dynamicTopic.getUserType());
        // The same comment count goes both here and into tv_comment_num further down.
        viewHolder.tv_comment_title.setText(dynamicTopic.getCommentCount()+"");

        // An isPraise of 0 shows the un-praised drawable, and any other value shows the praised
        // one.
        if(dynamicTopic.getIsPraise()==0){
            //显示否
            viewHolder.iv_zan_icon.setBackgroundResource(R.drawable.dynamic_zan_d);
        }else{
            //显示是
            viewHolder.iv_zan_icon.setBackgroundResource(R.drawable.dynamic_zan_p);
        }
        viewHolder.tv_zan_num.setText(dynamicTopic.getPraiseCount()+"");
        viewHolder.tv_comment_num.setText(dynamicTopic.getCommentCount()+"");

        //设置图片
        setBigImage(viewHolder.iv_big_image,dynamicTopic.getImageUrl());

        // The topic goes into the icon's tag so the activity's shared onClick(View) can tell which
        // topic was tapped.
        viewHolder.iv_zan_icon.setTag(dynamicTopic);
        // A fresh listener is attached on every bind, replacing the one left on the recycled icon.
        viewHolder.iv_zan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activity.onClick(v);
            }
        });

        viewHolder.iv_comment_icon.setTag(dynamicTopic);
        viewHolder.iv_comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClick(v);
            }
        });

        // The holder also keeps the bound topic in a public field, so code holding the row can
        // reach it.
        viewHolder.dynamicTopic = dynamicTopic;
        return convertView;
    }
   //设置图片
    private void setBigImage(ImageView iv_big_image , String imageUrl) {
        // Only URLs that start with "http" are loaded, which also covers "https". An empty or
        // other value hides the image view.
        if(!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")){
            iv_big_image.setVisibility(View.VISIBLE);
            // The request is tied to the activity through Glide.with. default_head is shown while
            // loading and on failure, dontAnimate skips the fade-in, and CenterCrop fills the
            // view.
            Glide.with(activity).load(imageUrl).dontAnimate().placeholder(R.drawable.default_head) .error(R.drawable.default_head).bitmapTransform(new CenterCrop(activity)).into(iv_big_image);
        }else{
            iv_big_image.setVisibility(View.GONE);
        }
    }
    //设置用户头像
    private void setUserHeadPhoto(ImageView imageView, UserBase user) {
        if(user !=null){
            // getImage must return non-null for every publisher with a user.
            String url = user.getImage().getThumbnailUrl();
            // A non-http or empty URL shows the round default.
            if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                // The default is set before the load starts, so a recycled row never shows the
                // previous user's avatar while the new one loads.
                imageView.setImageBitmap(defaultBitmap);
                imageView.setTag(url);
                BCApplication.getApplication().getImageLoader().loadImage(url, DisplayOptions.of(imageView), userImgWh, userImgWh, true);
            } else {
                imageView.setImageBitmap(defaultBitmap);
            }
        }
    }

    /**
     * Only one pending update is held, so a second call before the next bind replaces the first.
     */
    public void updateDynamicTopicZan(DynamicTopic dynamicTopic) {
        this.dynamicTopicUpdate = dynamicTopic;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder{

        DynamicTopicCommentLayout ll_comment;
        public DynamicTopic dynamicTopic;

        CannotRecycledImageView iv_userImage;
        TextView tv_name;
        ImageView iv_sex;
        TextView tv_age;
        TextView tv_tag;
        TextView tv_address;

        TextView tv_time;
        TextView tv_title;
        ImageView iv_big_image;

        TextView tv_comment_title;

        ImageView iv_zan_icon;
        TextView tv_zan_num;
        ImageView iv_comment_icon;
        TextView tv_comment_num;

    }

}
