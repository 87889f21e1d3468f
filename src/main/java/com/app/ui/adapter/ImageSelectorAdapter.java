/*
 * Fills a grid with image paths for picking photos, where a special entry equal to
 * ImageSelectorActivity.mTotalDirName becomes a camera tile. With type 1, a tap on an image
 * returns that one path to the activity and finishes it. Any other type shows a select button and
 * lets taps open a preview of the whole list. Selected paths are kept across recycling in
 * mSelectedImage, capped at the activity's maximum, and reported to the listener after each
 * toggle. After a camera capture, the owning activity can read the path of the started photo
 * through getmCurrentPhotoPath.
 */
package com.app.ui.adapter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.BCApplication;
import com.app.ui.activity.ImageSelectorActivity;
import com.app.R;
import com.base.BaseConfig;
import com.base.util.PermissionUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.text.StringUtils;
import com.imageselector.util.ImageLoader;
import com.imageselector.imageloader.ImageSelectorPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageSelectorAdapter extends BaseAdapter {

    private ImageSelectorActivity mActivity;
    /**
     * Stays null until setData runs, and getCount and getItem treat null as empty.
     */
    private List<String> mDatas;
    // 已选择的图片
    private List<String> mSelectedImage = new LinkedList<String>();
    /**
     * Each cell is a third of the screen width, so a 1080-pixel screen gives square cells 360
     * pixels wide.
     */
    private int imageWidht = 0;
    private Drawable unselectedDraw;
    
    public class ViewHolder {
        private ImageView  imageView;
        private ImageButton imageItemSelect;
    }

    private int type;
	/**
	 * Set when the camera is launched, and stays null if no sd card was available.
	 */
	private String mCurrentPhotoPath;
    private LayoutInflater inflater = null;

    public ImageSelectorAdapter(ImageSelectorActivity activity) {
        mActivity = activity;
        imageWidht = BaseConfig.getConfig().getScreenWidth() / 3;
        inflater = LayoutInflater.from(mActivity);
        unselectedDraw=activity.getResources().getDrawable(R.drawable.picture_unselected);
    }

    public void setData(List<String> datas) {
        // Reuses the same ArrayList after the first call, which keeps the later cast to ArrayList
        // in the preview click valid.
        if (mDatas == null) {
            mDatas = new ArrayList<String>();
        } else {
            mDatas.clear();
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mDatas != null) {
            mDatas.clear();
        }
        // Also stops the shared image loader, without notifying the grid.
        ImageLoader.getInstance().stop();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item,null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.id_item_image);
            holder.imageItemSelect = (ImageButton)convertView.findViewById(R.id.id_item_select);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        final String imagePath = getItem(position);
        if (!StringUtils.isEmpty(imagePath)) {
        	final ImageView mImageView = holder.imageView;
            final ImageButton mSelect = holder.imageItemSelect;
            // When the cell width is zero, the resize is posted so it uses the measured width once
            // layout has run, which keeps the cell square.
            if (imageWidht==0) {
				mImageView.post(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
						layoutParams.width = mImageView.getWidth();
						layoutParams.height = mImageView.getWidth();
					}
				});
			}else{
	            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
	            layoutParams.width = imageWidht;
	            layoutParams.height = imageWidht;
			}
            if (ImageSelectorActivity.mTotalDirName.equals(imagePath)) {
				mSelect.setVisibility(View.GONE);
				mImageView.setTag(imagePath);
				// Decodes the camera icon from resources each time the camera tile is bound.
				mImageView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.shoot_camerafre_nor));
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = (String) v.getTag();
						if (ImageSelectorActivity.mTotalDirName.equals(path)) {
							try {
								mCurrentPhotoPath = null;
								Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								if(FileNameUtils.isSdcardAvailable()){
									// The photo file goes in the cache directory's image folder
									// and is named after the current time in milliseconds, for
									// example 1700000000000.jpg.
									File image = new File(FileNameUtils.getCacheDirectory(mActivity).getAbsolutePath()+"/image/", System.currentTimeMillis() +".jpg");
									mCurrentPhotoPath = image.getAbsolutePath();
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){  
										String authority = BCApplication.getApplication().getPackageName()+".provider";
										takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, authority, image)); 
									} else {  
										takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image)); 
									}
								}
								// The intent is only started if some app can handle it; otherwise
								// a toast reports that no camera app is present.
								if (PermissionUtil.canResolveIntent(mActivity, takePicture)) {
									mActivity.startActivityForResult(takePicture, ImageSelectorActivity.CAMERA_RESULT);
								}else{
									PermissionUtil.showToast(R.string.str_dont_have_camera_app);
								}
							} catch (Exception e) {
								e.printStackTrace();
								PermissionUtil.showToast(R.string.str_cant_insert_album);
							}
						}
					}
				});
			}else{
				// A reused cell is reset here, clearing the background, image and selection look,
				// so it does not show state from an earlier path.
				mImageView.setBackgroundDrawable(null);
				if (type == 1) {
					mSelect.setVisibility(View.GONE);
				}else {
					mSelect.setVisibility(View.VISIBLE);
				}
				mSelect.setImageDrawable(unselectedDraw);
				mImageView.setImageDrawable(null);
	            // The image view's drawable is cleared first so the old picture is not shown while
	            // this path loads.
	            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).displayImage(imagePath,mImageView);
	            mImageView.setColorFilter(null);
	            // The position is stored on the view, so the click listener reads the value from
	            // the latest bind and not a captured one.
	            mImageView.setTag(R.id.tag_position_id, position);
	    		mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer)v.getTag(R.id.tag_position_id);
	    				if (type == 1) {
							String imgPath = mDatas.get(position);
							Intent intent = new Intent();
							ArrayList<String> imgList = new ArrayList<String>();
							imgList.add(imgPath);
							intent.putExtra("listImage", imgList);
							if (mActivity != null) {
								mActivity.setResult(mActivity.RESULT_OK,intent);
								mActivity.finish();
							}
						}else{
							// Opens the preview at the tapped position with the full path list.
							// FLAG_ACTIVITY_NEW_TASK is added to the intent.
							Intent intent = new Intent(mActivity, ImageSelectorPreviewActivity.class);
		    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				intent.putExtra("imagePosition", position);
		    				try {
		    					intent.putExtra("listImage",(ArrayList<String>)mDatas);
							} catch (Exception e) {
							}
		    				mActivity.startActivity(intent);
						}
					}
				});
	    		mSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping toggles selection. Adding is refused once the list holds
						// SELECTED_MAX_IMAGE_NUM paths, and a toast then shows that maximum.
						if (mSelectedImage.contains(imagePath)) {
							mSelectedImage.remove(imagePath);
							mSelect.setImageResource(R.drawable.picture_unselected);
							mImageView.setColorFilter(null);
						} else {
							if(mSelectedImage.size()<ImageSelectorActivity.SELECTED_MAX_IMAGE_NUM){
								mSelectedImage.add(imagePath);
								mSelect.setImageResource(R.drawable.pictures_selected);
								// A semi-transparent black filter darkens the selected image.
								mImageView.setColorFilter(Color.parseColor("#77000000"));
							}else{
								PermissionUtil.showToastMessage("最多可以选择"+ImageSelectorActivity.SELECTED_MAX_IMAGE_NUM+"张图片");
							}
						}
						if (mSelectedImageListener != null) {
							// The listener gets the live selection list after every tap, including
							// a refused add.
							mSelectedImageListener.onSelectedImages(mSelectedImage);
						}
					}
				});
	            // Restores the selected look for a path that was chosen before this view was
	            // recycled.
	            if (mSelectedImage.contains(imagePath)){
	            	mSelect.setImageResource(R.drawable.pictures_selected);
	            	mImageView.setColorFilter(Color.parseColor("#77000000"));
	            }
			}
        }
    	return convertView;
    }
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Callback for anything that tracks the current selection, such as a counter or a confirm
	 * button.
	 */
	public interface ISelectedImage {
        public void onSelectedImages(List<String> selectedImages);
    }

    private ISelectedImage mSelectedImageListener;

    public void setSelectedImageListener(ISelectedImage selectedImageListener) {
        this.mSelectedImageListener = selectedImageListener;
    }

	public String getmCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

	public void setmCurrentPhotoPath(String mCurrentPhotoPath) {
		this.mCurrentPhotoPath = mCurrentPhotoPath;
	}
    
}
