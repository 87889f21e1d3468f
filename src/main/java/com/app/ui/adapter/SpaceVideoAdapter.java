/*
 * Feeds a list or grid with one cell per UserVideo, showing the video's cover picture with a play
 * overlay. It reuses the photo cell layout, recycles cells through a tagged ViewHolder, and paints
 * the shared placeholder before GlideImageLoader loads the cover with centre crop. setData appends
 * to the internal list, clearData empties it, and getItem returns the UserVideo at a position.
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
import com.app.model.UserVideo;
import com.app.ui.activity.SpaceNewActivity;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpaceVideoAdapter extends BaseAdapter {
    private List<UserVideo> userVideos;
    private SpaceNewActivity activity;
    private final Bitmap defaultBitmap;

    private int userImgWh;


    public SpaceVideoAdapter(SpaceNewActivity activity) {
        this.activity = activity;

        userImgWh = (int) BCApplication.getInstance().getResources()
                .getDimension(R.dimen.w_70);
        this.userVideos = new ArrayList<UserVideo>();
        // The bitmap is decoded once and shared by all cells as their placeholder.
        defaultBitmap = BitmapFactory.decodeResource(
                this.activity.getResources(), R.drawable.default_head);
    }

    /**
     * Appends instead of replacing; callers clear first for a fresh load and must notify the view
     * themselves.
     */
    public void setData(List<UserVideo> userVideos) {
        this.userVideos.addAll(userVideos);
    }

    public void clearData() {
        this.userVideos.clear();
    }

    @Override
    public int getCount() {
        return userVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return userVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // This inflates the same layout as the photo adapter, but the holder looks up only the
            // picture and play overlay. The lock overlay therefore keeps whatever visibility the
            // layout defines.
            convertView = View.inflate(activity, R.layout.space_photo_item,
                    null);
            viewHolder.userPhoto = (ImageView) convertView
                    .findViewById(R.id.iv_space_photo_item);

            viewHolder.playTag = (LinearLayout) convertView.findViewById(R.id.ll_play_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserVideo element = userVideos.get(position);
        if (element != null) {
            // Resetting to the placeholder first stops a recycled cell from showing the previous
            // video's cover while the new one loads.
            viewHolder.userPhoto.setImageBitmap(defaultBitmap);
            setUserHeadPhoto(viewHolder.userPhoto, element);
            // Every non-null video shows the play overlay, marking the cell as a video.
            viewHolder.playTag.setVisibility(View.VISIBLE);
            // The bound video is stored on the public holder field so code that reads the tag can
            // find it.
            viewHolder.video = element;
        }

        return convertView;

    }

    private void setUserHeadPhoto(ImageView userPhoto, UserVideo element) {
        if (element != null) {
            final String imgUrl = element.getVideoImgUrl();
            // Only covers whose URL starts with "http" are requested; others keep the placeholder.
            if (!StringUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                GlideImageLoader.getInstance().loadCenterCropImage(activity, userPhoto, imgUrl);
            }
        }
    }

    public static class ViewHolder {
        ImageView userPhoto;
        LinearLayout playTag;
        public UserVideo video;
    }

}
