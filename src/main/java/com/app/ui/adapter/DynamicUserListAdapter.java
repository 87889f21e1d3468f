/*
 * Binds a user's list of dynamic topics to rows in a list widget, with one ViewHolder per recycled
 * row. setData appends topics and clearData empties the list. getView fills each row with
 * publisher details, title, comment preview, praise and comment counts, and both images. Avatars
 * and large images go through the application's image loader, with a decoded default bitmap shown
 * first. A pending replacement from updateDynamicTopicZan is swapped into the list on the first
 * bind of the row with the same dynamic id, then dropped. Taps on the zan and comment icons go to
 * the activity, with the topic attached as the view's tag.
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
import com.app.ui.activity.DynamicUserListActivity;
import com.app.widget.viewflow.DynamicTopicCommentLayout;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;
import com.base.widget.CannotRecycledImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicUserListAdapter extends BaseAdapter {

	/**
	 * The round default avatar, decoded once and set before each avatar load.
	 */
	private final Bitmap  defaultBitmap;
	/**
	 * The default for the large image, set before each large-image load starts.
	 */
	private final Bitmap  defaultBigBitmap;

	/**
	 * The header_height dimension in pixels, truncated by the int cast, used as the avatar's
	 * requested width and height.
	 */
	private int userImgWh;

	private DynamicUserListActivity activity;
	private List<DynamicTopic> dynamicLists;

	//更新局部
	private DynamicTopic dynamicTopicUpdate;

	public DynamicUserListAdapter(DynamicUserListActivity activity) {
		this.activity = activity;

		userImgWh =(int) BCApplication.getApplication().getResources().getDimension(R.dimen.header_height);

		dynamicLists = new ArrayList<>();

		defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head_round);
		defaultBigBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head);
	}

	/**
	 * Appends only, and nothing is notified here, so the caller refreshes the list widget after
	 * setData or clearData.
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
		// Position is the id, so ids move when the list contents change.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		final DynamicUserListAdapter.ViewHolder viewHolder;
		// Inflation and view lookup happen only for a new row. Recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			viewHolder = new DynamicUserListAdapter.ViewHolder();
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

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DynamicUserListAdapter.ViewHolder) convertView.getTag();
		}

		DynamicTopic dynamicTopic = dynamicLists.get(i);
		//更新局部
		if(dynamicTopicUpdate!=null && dynamicTopic.getDynamicId().equals(dynamicTopicUpdate.getDynamicId())){
			dynamicTopic = dynamicTopicUpdate;
			dynamicLists.set(i, dynamicTopicUpdate);
			// Clearing the field makes the swap happen once. The matched topic is written back
			// into the list, so later binds of this row read the new entry. Dynamic ids must be
			// non-null while an update is pending.
			dynamicTopicUpdate = null;
		}

		List<DynamicComment> commentList = dynamicTopic.getCommentList();
		// Visibility is set on both branches because recycled rows keep their earlier state. A
		// null list and an empty list are handled the same way.
		if (commentList == null || commentList.size() == 0) {
			viewHolder.ll_comment.setVisibility(View.GONE);
		} else {
			viewHolder.ll_comment.setVisibility(View.VISIBLE);
			viewHolder.ll_comment.setComments(commentList);
		}

		UserBase user = dynamicTopic.getPublishUser();
		// Without a publisher, every user-specific view step is skipped.
		if(user!=null){
			//头像
			setUserHeadPhoto(viewHolder.iv_userImage,user);
			viewHolder.tv_name.setText(user.getNickName());
			// Gender 0 shows the boy icon, and any other value shows the girl icon.
			if(user.getGender()==0){
				viewHolder.iv_sex.setBackgroundResource(R.drawable.yh_boy_icon);
			}else{
				viewHolder.iv_sex.setBackgroundResource(R.drawable.yh_girl_icon);
			}
			// The +"" makes the value a String, so setText does not read it as a resource id.
			viewHolder.tv_age.setText(user.getAge()+"");
			Area area = user.getArea();
			// Area must be non-null. The address shows the province when the city is empty,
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
		// The comment count is shown both here and in tv_comment_num below.
		viewHolder.tv_comment_title.setText(dynamicTopic.getCommentCount()+"");

		// An isPraise of 0 picks the un-praised drawable, and any other value picks the praised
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

		// The topic in the tag lets the activity's onClick(View) find which row's topic was
		// tapped.
		viewHolder.iv_zan_icon.setTag(dynamicTopic);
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

		// The public field lets code holding the row reach its topic.
		viewHolder.dynamicTopic = dynamicTopic;
		return convertView;
	}
	//设置图片
	private void setBigImage(ImageView iv_big_image , String imageUrl) {
		// Only values starting with "http", including "https", are loaded. Anything else hides the
		// view.
		if(!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")){
			iv_big_image.setVisibility(View.VISIBLE);
			// The default is shown at once, so a recycled row does not show the previous topic's
			// image while the new one loads.
			iv_big_image.setImageBitmap(defaultBigBitmap);
			iv_big_image.setTag(imageUrl);
			// A width and height of 0 and false are passed here, unlike the avatar call, which
			// passes userImgWh and true.
			BCApplication.getApplication().getImageLoader().loadImage(imageUrl, DisplayOptions.of(iv_big_image), 0, 0, false);
		}else{
			iv_big_image.setVisibility(View.GONE);
		}
	}
	//设置用户头像
	private void setUserHeadPhoto(ImageView imageView, UserBase user) {
		if(user !=null){
			// getImage must be non-null for every publisher that is present.
			String url = user.getImage().getThumbnailUrl();
			if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
				// The round default is set before the load is queued, at the size held in
				// userImgWh.
				imageView.setImageBitmap(defaultBitmap);
				imageView.setTag(url);
				BCApplication.getApplication().getImageLoader().loadImage(url, DisplayOptions.of(imageView), userImgWh, userImgWh, true);
			}
		}
	}

	/**
	 * Stores a topic that replaces the same-id row in the list on its next bind. Call
	 * notifyDataSetChanged afterwards.
	 */
	public void updateDynamicTopicZan(DynamicTopic dynamicTopic) {
		this.dynamicTopicUpdate = dynamicTopic;
	}

	/**
	 * Static, so a holder holds no reference to the adapter.
	 */
	public  static class ViewHolder{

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
