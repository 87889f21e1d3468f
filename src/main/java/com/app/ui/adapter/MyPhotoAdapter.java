/*
 * Supplies a photo grid in which each Image is drawn either as an "add photo" placeholder or as a
 * photo loaded from its URL. setData and setUploadPhoto insert a placeholder Image with state -1,
 * and getView recognises that state and shows the bitmap decoded once in the constructor instead
 * of loading a URL. Only removeImage calls notifyDataSetChanged; after setData, setUploadPhoto or
 * clearData the caller must refresh. getPhotoList returns the backing list itself, so changes made
 * through it affect what is shown.
 */
package com.app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.app.model.Image;
import com.app.ui.activity.MyPhotoActivity;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面照片大图列表展示适配器
 * 
 */

public class MyPhotoAdapter extends BaseAdapter {

	private List<Image> photos;
	private MyPhotoActivity activity;
	private final Bitmap addPhotoBitmap;
	public MyPhotoAdapter(MyPhotoActivity activity) {
		super();
		this.activity = activity;
		photos = new ArrayList<Image>();
		addPhotoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.addphotos);
	}
	public void setData(List<Image> list) {
		// The placeholder goes first and the given images follow it. Calling setData again without
		// clearData adds a second placeholder. The list must be non-null, since addAll is called
		// on it.
		Image image = new Image();
		image.setState(-1);
		photos.add(image);
		photos.addAll(list);
	}
	
	public void removeImage(Image image) {
		// List.remove matches by equals and removes only the first equal entry.
		photos.remove(image);
		notifyDataSetChanged();
	}

	public void setUploadPhoto() {
		Image image = new Image();
		image.setState(-1);
		photos.add(image);
	}

	public void clearData() {
		photos.clear();
	}

	public List<Image> getPhotoList() {
		return photos;
	}
	

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.my_photo_item, null);
			holder.userPhoto = (ImageView) convertView
					.findViewById(R.id.iv_my_photo_item);
			holder.ll_my_photo_item_examine = (LinearLayout) convertView
					.findViewById(R.id.ll_my_photo_item_examine);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		Image image =photos.get(position);
		if(image!=null){
			if (image.getState() == -1) {
				holder.userPhoto.setImageBitmap(addPhotoBitmap);
			} else {
				setUserHeadPhoto(holder.userPhoto, image);
			}
			// Both branches set visibility because rows are recycled: an isMain value of 10 shows
			// the examine overlay, and any other value hides it.
			if(image.getIsMain()==10){
				holder.ll_my_photo_item_examine.setVisibility(View.VISIBLE);
			}else{
				holder.ll_my_photo_item_examine.setVisibility(View.GONE);
			}
	        // Keeps the bound Image on the ViewHolder stored as the row's tag, so code holding the
	        // row view can reach the item.
	        holder.image = image;
		}
		return convertView;
	}
	
	public static class ViewHolder {
	    public Image image;
	    ImageView userPhoto;
	    LinearLayout ll_my_photo_item_examine;
	}
	private void setUserHeadPhoto(ImageView imageView, Image peopleHead) {
		if (peopleHead != null) {
			String thumbnailUrl = peopleHead.getImageUrl();
			// An empty URL skips loading, leaving whatever the recycled ImageView showed before.
			if (!StringUtils.isEmpty(thumbnailUrl)) {
				GlideImageLoader.getInstance().loadCropImage(activity, imageView, thumbnailUrl);
			}
		}
	}

}
