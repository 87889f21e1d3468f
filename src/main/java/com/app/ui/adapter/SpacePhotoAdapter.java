/*
 * Feeds a list or grid with one thumbnail cell per Image. Items live in an internal list: setData
 * appends to it and clearData empties it. getView reuses the ViewHolder of a recycled cell, paints
 * the shared placeholder bitmap first, then passes the thumbnail URL to the application image
 * loader at a square size read from a dimension resource. The current user is read from the
 * application at construction and can be swapped with setMyInfo, but cell binding does not read
 * it.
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
import com.app.BCApplication;
import com.app.model.Image;
import com.app.model.User;
import com.app.ui.activity.SpaceNewActivity;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

public class SpacePhotoAdapter extends BaseAdapter {
    private List<Image> photos;
    private SpaceNewActivity activity;
    /**
     * Decoded once per adapter and shared by every cell, so scrolling never decodes the resource
     * again.
     */
    private final Bitmap defaultBitmap;

    private User myInfo;
    /**
     * Side length in pixels, passed as both width and height to the loader; getDimension returns a
     * float, which the int cast truncates.
     */
    private int userImgWh;


    public SpacePhotoAdapter(SpaceNewActivity activity) {
        this.activity = activity;

        myInfo = BCApplication.getInstance().getCurrentUser();
        userImgWh = (int) BCApplication.getInstance().getResources()
                .getDimension(R.dimen.w_70);
        this.photos = new ArrayList<Image>();
        defaultBitmap = BitmapFactory.decodeResource(
                this.activity.getResources(), R.drawable.default_head);
    }

    /**
     * Appends rather than replaces, so repeated calls add pages; call clearData first to reload.
     * Neither method notifies the view, so the caller must call notifyDataSetChanged.
     */
    public void setData(List<Image> photos) {
        this.photos.addAll(photos);
    }

    public void clearData() {
        this.photos.clear();
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits through it change what the
     * adapter shows.
     */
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
        // The position doubles as the id, so ids change whenever entries are cleared or inserted
        // ahead of an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no cell to recycle, so one is inflated and its view
        // lookups are cached in a ViewHolder stored as the tag. Otherwise the tag is read back,
        // which relies on every cell passed in having been built here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.space_photo_item,
                    null);
            viewHolder.userPhoto = (ImageView) convertView
                    .findViewById(R.id.iv_space_photo_item);

            viewHolder.playTag = (LinearLayout) convertView.findViewById(R.id.ll_play_button);

            viewHolder.lockTag = (LinearLayout) convertView.findViewById(R.id.ll_lock_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Image photo = photos.get(position);
        if (photo != null) {
            // The placeholder goes in before loading so a recycled cell does not briefly show the
            // previous item's picture.
            viewHolder.userPhoto.setImageBitmap(defaultBitmap);
            setUserHeadPhoto(viewHolder.userPhoto, photo);
            // Both overlays are hidden for every non-null photo, because a reused cell could
            // otherwise keep a state set elsewhere.
            viewHolder.playTag.setVisibility(View.GONE);
            viewHolder.lockTag.setVisibility(View.GONE);
            // Keeps the bound Image on the holder so code that reads the view's tag can reach the
            // item.
            viewHolder.image = photo;
        }

        return convertView;

    }

    private void setUserHeadPhoto(ImageView userPhoto, Image image) {
        if (image != null) {
            String imgUrl = image.getThumbnailUrl();
            // Only URLs starting with "http" (which also admits "https") are loaded; any other
            // value leaves the placeholder showing.
            if (!StringUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                userPhoto.setImageBitmap(defaultBitmap);
                userPhoto.setTag(imgUrl);
                BCApplication
                        .getInstance()
                        .getImageLoader()
                        .load(imgUrl, DisplayOptions.of(userPhoto), userImgWh,
                                userImgWh, false);
            }
        }
    }

    public static class ViewHolder {

        public Image image;
        ImageView userPhoto;

        LinearLayout playTag;

        LinearLayout lockTag;
    }

    public User getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(User myInfo) {
        this.myInfo = myInfo;
    }

}
