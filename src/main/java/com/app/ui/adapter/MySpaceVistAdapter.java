/*
 * Shows SeeMe entries as avatar images, loading each visitor's thumbnail through the application's
 * image loader at a square size taken from the w_60 dimension. The default head bitmap is decoded
 * once and set before every load, so a recycled row does not keep showing an earlier avatar.
 * setData appends and clearData empties without notifying, so the caller refreshes the list.
 * myInfo is captured from the current user at construction and exposed by a getter and setter;
 * getView does not read it.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.BCApplication;
import com.app.R;
import com.app.model.Image;
import com.app.model.SeeMe;
import com.app.model.User;
import com.app.model.UserBase;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

public class MySpaceVistAdapter extends BaseAdapter {

    private List<SeeMe> photos;
    private Context activity;
    private User myInfo;
    private int userImgWh;
    private final Bitmap defaultBitmap;

    public MySpaceVistAdapter(Context context) {
        super();
        this.activity = context;
        myInfo = BCApplication.getApplication().getCurrentUser();
        // Pixel size passed to the loader as both target width and height.
        userImgWh = (int) BCApplication.getApplication().getResources().getDimension(R.dimen.w_60);
        photos = new ArrayList<>();
        defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head);
    }

    public void setData(List<SeeMe> list) {
        // Entries are appended to the existing ones. A null list makes ArrayList.addAll throw
        // NullPointerException.
        photos.addAll(list);
    }

    public void clearData() {
        photos.clear();
    }

    public List<SeeMe> getPhotoList() {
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
            convertView = View.inflate(activity, R.layout.space_photo_item, null);
            holder.userPhoto = (ImageView) convertView
                    .findViewById(R.id.iv_space_photo_item);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        SeeMe image = photos.get(position);
        if (image != null) {
            // The default is set here for every non-null entry, so rows whose chain has no usable
            // URL still end up with the default head.
            holder.userPhoto.setImageBitmap(defaultBitmap);
            setUserHeadPhoto(holder.userPhoto, image);
            holder.image = image;
        }
        return convertView;
    }

    public static class ViewHolder {
        public SeeMe image;
        ImageView userPhoto;
    }

    private void setUserHeadPhoto(ImageView imageView, SeeMe seeMe) {
        // A null anywhere in the SeeMe, UserBase, Image and thumbnail URL chain, or an empty URL,
        // leaves the default bitmap showing.
        if (seeMe != null) {
            UserBase peopleBase = seeMe.getUserBase();
            if (peopleBase != null) {
                Image peopleHead = peopleBase.getImage();
                if (peopleHead != null) {
                    String thumbnailUrl = peopleHead.getThumbnailUrl();
                    if (!StringUtils.isEmpty(thumbnailUrl)) {
                        // Only URLs starting with "http" are requested, which also covers "https".
                        // Any other value keeps the default bitmap.
                        if (thumbnailUrl.startsWith("http")) {
                            imageView.setTag(thumbnailUrl);
                            imageView.setImageBitmap(defaultBitmap);
                            BCApplication.getApplication().getImageLoader().loadImage(thumbnailUrl, DisplayOptions.wrap
                                    (imageView), userImgWh, userImgWh, false);
                        }
                    }
                }
            }
        }
    }

    public User getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(User myInfo) {
        this.myInfo = myInfo;
    }
}
