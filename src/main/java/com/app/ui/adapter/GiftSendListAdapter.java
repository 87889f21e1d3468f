/*
 * Binds a list of sent gifts to rows with a picture, a trimmed name and a count, reusing the
 * gift_send_list_item layout and a tag-stored ViewHolder. An http image URL is loaded through the
 * application's image loader, with the shared default bitmap passed in both bitmap positions of
 * the display options. A gift without a URL shows that bitmap directly. The adapter holds the
 * caller's list itself, so appending or clearing here changes that list too.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.MyGift;
import com.app.ui.fragment.GiftSendFragment;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;

import java.util.List;

@SuppressLint("NewApi")
public class GiftSendListAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyGift> myGifts;
	private GiftSendFragment fragment;
	/**
	 * Width and height both come from one dimension resource, which gives a square load size.
	 */
	private int imageWidht,imageHeight;
	/**
	 * One decoded bitmap, reused by every row and by every image request.
	 */
	private Bitmap defaultImage;
	
	public GiftSendListAdapter(GiftSendFragment fragment,List<MyGift> myGifts,Activity activity) {
		this.fragment = fragment;
		this.myGifts = myGifts;
		context = activity.getApplicationContext();
		imageWidht = (int) activity.getResources().getDimension(R.dimen.yf_advertise_img_height);
		imageHeight = (int) activity.getResources().getDimension(R.dimen.yf_advertise_img_height);
		defaultImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.picture_ico);
	}

	@Override
	public int getCount() {
		return myGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return myGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated without a parent, and the holder caches their child views for
			// reuse when convertView comes back.
			convertView = View.inflate(context, R.layout.gift_send_list_item, null);
			holder = new ViewHolder();
			holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift_send_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_gift_send_item);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count_gift_send_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are always filled; a gift without an image URL shows the default image.
		if (myGifts != null && myGifts.size() > 0) {
			MyGift myGift = myGifts.get(position);
			if (myGift != null) {
				String url = myGift.getImageUrl();
				if (!StringUtils.isEmpty(url)) {
					setImageByUrl(holder.iv_gift, url, imageWidht, imageHeight);
				} else {
					// Clearing the tag makes sure a reused row no longer carries an earlier gift's
					// URL.
					holder.iv_gift.setTag(null);
					holder.iv_gift.setImageBitmap(defaultImage);
				}
				// A null gift name is shown as empty text.
				holder.tv_name.setText(myGift.getGiftName() == null ? "" : myGift.getGiftName().trim());
				// For example, a num of 12 renders as "×12".
				holder.tv_count.setText("×"+myGift.getNum());
				// Keeps the bound gift on the holder, where code that has the row view can reach
				// it.
				holder.myGift = myGift;
			}
		}
		return convertView;
	}
	
	public void setMyGifts(List<MyGift> myGifts){
		// Adds to the end of the held list with no notify, so the caller triggers the redraw.
		this.myGifts.addAll(myGifts);
	}
	
	public void clearMyGifts(){
		if(myGifts != null){
			myGifts.clear();
			// The list empties and the view is told at once.
			GiftSendListAdapter.this.notifyDataSetChanged();
		}
	}
	
	public static class ViewHolder {
		ImageView iv_gift;
		TextView tv_name,tv_count;
		public MyGift myGift;
	}
	
	/**
	 * Only strings that start with "http" reach the loader; other non-empty values leave the image
	 * view as it was. The URL is stored as the view's tag before the load is requested.
	 */
	public void setImageByUrl(ImageView imageView,String imgUrl,int width,int height) {
		if (imgUrl.startsWith("http")) {
			imageView.setTag(imgUrl);
			BCApplication.getApplication().getImageLoader().loadImage(imgUrl, DisplayOptions.create(imageView, defaultImage, defaultImage, false),width,height,false);
		}
	}

}
