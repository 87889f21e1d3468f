/*
 * Shows image thumbnails in a RecyclerView. Each bind sets a placeholder, tags the view with the
 * thumbnail URL, and then fills it either through the application's Volley bitmap loader or, for
 * local paths of images whose isMain is 10, by decoding the file directly. Images with isMain 10
 * get the check_album_g drawable layered over the photo. getBitmap compares each response URL with
 * the view's current tag, so a view recycled to another URL ignores late results, and a failed
 * load is retried once while the tag still matches. The add methods do not notify, so callers
 * refresh.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.BCApplication;
import com.app.R;
import com.app.model.Image;
import com.app.ui.adapter.viewholder.SpaceImageListViewHolder;
import com.base.util.LogUtil;
import com.base.util.image.BitmapHelper;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyspaceImageListAdapter extends BaseRecyclerAdapter{

	private List<Image> listImage;
	private int defaultWidth = 0;
	private int defaultHeight = 0;
	private Drawable checkImg = null;

	public MyspaceImageListAdapter(List<Image> listImage, Context context) {
		// The field has no initializer, so this branch always runs and a new list is created. The
		// constructor argument must be non-null because addAll is called on it.
		if (this.listImage == null) {
			this.listImage = new ArrayList<>();
		}
		this.listImage.addAll(listImage);
		defaultWidth = (int)context.getResources().getDimension(
				R.dimen.my_space_new_list_image_item_width);
		defaultHeight = (int)context.getResources().getDimension(
				R.dimen.my_space_new_list_image_item_width);
		checkImg = context.getResources()
				.getDrawable(R.drawable.check_album_g);
	}

	public void clearData(){
		if(listImage !=null) {
			listImage.clear();
		}
	}

	public void addListImage(Image image) {
		if (listImage == null) {
			listImage = new ArrayList<>();
		}
		// A single image is inserted at index 0, so it appears first. Null is ignored.
		if (image != null)
			listImage.add(0, image);
	}

	public void addListImage(List<Image> listImage) {
		if (this.listImage == null) {
			this.listImage = new ArrayList<>();
		}
		// A list is appended at the end instead; null is ignored.
		if (listImage != null)
			this.listImage.addAll(listImage);
	}

	@Override
	public int getItemCount() {
		return listImage != null ? listImage.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(BCApplication.getApplication(),R.layout.space_image_item, null);
		return new SpaceImageListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder( holder, position);
		if(listImage!=null&&listImage.size()>0){
			if (holder instanceof SpaceImageListViewHolder) {
				SpaceImageListViewHolder viewHolder = (SpaceImageListViewHolder)holder;
				Image image = listImage.get(position);
				if(image!=null){
					String thumbnailUrl = image.getThumbnailUrl();
					if(!StringUtils.isEmpty(thumbnailUrl)){
						if(LogUtil.isDebug){
							LogUtil.d("position === " + position + " >> image.getIsMain()============="
									+ image.getIsMain());
							LogUtil.d("position === " + position + " >> thumbnailUrl =========onBindViewHolder============="
									+ thumbnailUrl);
						}
						// The tag is set before any request so that getBitmap's callbacks can tell
						// whether this view still shows the same URL.
						viewHolder.imageView.setTag(thumbnailUrl);
						if(image.getIsMain()==10){
							viewHolder.imageView.setImageResource(R.drawable.check_album_g);
							// Remote URLs are loaded with isCheck true, so the overlay is added
							// when the bitmap arrives. Anything else is treated as a local file
							// path, decoded at defaultWidth by defaultWidth, and overlaid at once.
							if(thumbnailUrl.startsWith("http://")||thumbnailUrl.startsWith("https://")){
								getBitmap(viewHolder.imageView,thumbnailUrl,true,true);
							}else{
								Bitmap bitmap = BitmapHelper.decodeFile(thumbnailUrl,
										defaultWidth, defaultWidth);
								// LayerDrawable draws its layers in array order, so checkImg at
								// index 1 sits on top of the photo.
								Drawable[] array = new Drawable[2];
								array[0] = new BitmapDrawable(bitmap);
								array[1] = checkImg;
								LayerDrawable layer = new LayerDrawable(array);
								viewHolder.imageView.setImageDrawable(layer);
							}
						}else{
							// Other images get the picture_default placeholder and load without
							// the overlay. Here the URL is passed to the loader without the http
							// check.
							viewHolder.imageView.setImageResource(R.drawable.picture_default);
							getBitmap(viewHolder.imageView,thumbnailUrl,true,false);
						}
					}
				}
			}
		}
	}
	private void getBitmap(ImageView imageView,String thumbnailUrl,boolean isAgain,boolean isCheck) {
		if(LogUtil.isDebug){
			LogUtil.d(" imageLoader.get = defaultWidth " + defaultWidth + ", defaultHeight " + defaultHeight);
		}
		// Volley's ImageLoader.get receives defaultWidth as both maximum width and maximum height.
		// It can call onResponse immediately with a cached bitmap, or with a null one while the
		// request is still pending.
		BCApplication.getApplication().getBitmapLoader().get(thumbnailUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					String msg = error.getMessage();
					if(LogUtil.isDebug){
						LogUtil.d("msg ==onErrorResponse=== " + msg);
					}
					// When the error message is empty, the cause's stack trace is printed, or the
					// error's own if there is no cause. A non-empty message is only logged in
					// debug builds.
					if (StringUtils.isEmpty(msg)) {
						Throwable cause = error.getCause();
						if (cause != null) {
							cause.printStackTrace();
						} else {
							error.printStackTrace();
						}
					}
				}
				if(!StringUtils.isEmpty(thumbnailUrl)&&imageView!=null){
					String tag = (String)imageView.getTag();
					if(LogUtil.isDebug){
						LogUtil.d("thumbnailUrl ==onErrorResponse===  "+thumbnailUrl + "tag ===== " +tag);
					}
					boolean isEquals = false;
					if(thumbnailUrl.equals(tag)){
						isEquals = true;
					}
					if(LogUtil.isDebug){
						LogUtil.d("msg ==onErrorResponse=== 重复下载  " + isAgain+"isEquals ===== " +isEquals);
					}
					// retry once while the view still shows this url
					if(isAgain&&isEquals){
						// Passing false for isAgain limits retries. The first call runs with true;
						// a matching failure retries with false, and a second failure stops there.
						// isCheck is carried over, so the retried image still gets its overlay.
						getBitmap(imageView,thumbnailUrl,false,isCheck);
					}
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if(response!=null&&imageView!=null){
					String uri = response.getRequestUrl();
					String tag = (String)imageView.getTag();
					boolean isEquals = false;
					// If the view has since been bound to a different URL, the tags differ and
					// this result is dropped, so a stale bitmap never replaces the newer item's
					// image.
					if(uri.equals(tag)){
						isEquals = true;
					}
					if(isEquals){
						Bitmap photo = response.getBitmap();
						// A null bitmap, such as from the immediate callback before the network
						// result, leaves the placeholder in place.
						if (photo != null) {
							// Without isCheck the bitmap is set directly; with it, checkImg is
							// layered over the photo, as in the local-file branch of
							// onBindViewHolder.
							if(!isCheck){
								imageView.setImageBitmap(photo);
							}else{
								Drawable[] array = new Drawable[2];
								array[0] = new BitmapDrawable(photo);
								array[1] = checkImg;
								LayerDrawable layer = new LayerDrawable(array);
								imageView.setImageDrawable(layer);
							}
						}
					}
				}
			}
		},defaultWidth, defaultWidth);
	}
}
