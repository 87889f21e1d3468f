/*
 * Feeds a list of VideoPrivate posts. Each row shows the poster's avatar, nickname, location with
 * age, time, title, description, unlock and comment counts, an embedded comment list and the video
 * cover. The second cover image, the unlock icon and the comment icon are each tagged with the
 * row's VideoPrivate, and their clicks all go to the activity's onClick, which gets the view and
 * so its tag to tell which post and control was tapped. Avatars load through the application image
 * loader at a square header_height size. Covers load with zero sizes. setData appends to the list
 * and clearData empties it.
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
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.model.UserVideo;
import com.app.model.VideoComment;
import com.app.model.VideoPrivate;
import com.app.ui.activity.VideoPrivateActivity;
import com.app.widget.viewflow.VideoCommentLayout;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;
import com.base.widget.CannotRecycledImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoPrivateAdapter extends BaseAdapter {

    private VideoPrivateActivity activity;

    private int userImgWh;

    private final Bitmap defaultBitmap;
    private List<VideoPrivate> videoPrivateList;

    public VideoPrivateAdapter(VideoPrivateActivity activity) {
        this.activity = activity;
        // The avatar's square side in pixels comes from the header_height dimension, truncated to
        // int.
        userImgWh = (int) BCApplication.getInstance().getResources()
                .getDimension(R.dimen.header_height);
        videoPrivateList = new ArrayList<VideoPrivate>();
        // This single decoded bitmap is the placeholder for both the avatar and the cover.
        defaultBitmap = BitmapFactory.decodeResource(
                this.activity.getResources(), R.drawable.default_head);
    }

    /**
     * Appends to the list, so paged results accumulate until clearData.
     */
    public void setData(List<VideoPrivate> videoPrivateList) {
        this.videoPrivateList.addAll(videoPrivateList);
    }

    public void clearData() {
        this.videoPrivateList.clear();
    }

    @Override
    public int getCount() {
        return videoPrivateList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoPrivateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only valid for the current list contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is none to recycle, and every view lookup is
        // cached in the holder to avoid repeated findViewById during scrolling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.video_private_item,
                    null);
            viewHolder.iv_userImage = (CannotRecycledImageView) convertView
                    .findViewById(R.id.iv_video_private_head_item);

            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_video_private_name_item);

            viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_video_private_age_item);

            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_video_private_time_item);

            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_video_private_title_item);

            viewHolder.iv_videoImage = (ImageView) convertView
                    .findViewById(R.id.iv_video_private_image_item);

            viewHolder.iv_videoImage_two = (ImageView) convertView.findViewById(R.id.iv_video_private_image_two_item);

            viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_video_private_play_item);

            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_video_private_des_item);

            viewHolder.ll_comment = (VideoCommentLayout) convertView.findViewById(R.id.ll_video_private_comment_item);

            viewHolder.iv_unlock = (ImageView) convertView.findViewById(R.id.iv_video_private_unlock_item);

            viewHolder.tv_unlock_num = (TextView) convertView.findViewById(R.id.iv_video_private_unlock_num_item);

            viewHolder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_video_private_comment_item);

            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_video_private_comment_num_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoPrivate element = videoPrivateList.get(position);
        if (element != null) {
            // Binding assumes each element carries a UserBase with an Area, since nickname and
            // location are read from them without null checks.
            ArrayList<VideoComment> comments = element.getVideoComments();
            UserBase user = element.getUserBase();

            // Comments are set on every bind, so a recycled row always shows this element's
            // comment list rather than the previous one's.
            viewHolder.ll_comment.setComments(comments);


            viewHolder.tv_name.setText(user.getNickName());

            Area area = user.getArea();
            // An empty city falls back to the province. For example, city "", province "P" and age
            // 25 give "P.25"; city "C" gives "C.25".
            String city = area.getCityName();
            if (StringUtils.isEmpty(city)) {
                city = area.getProvinceName();
            }

            // Appending "" makes the whole expression a String, so setText takes text and not a
            // resource id.
            viewHolder.tv_age.setText(city + "." + user.getAge() + "" );

            viewHolder.tv_time.setText(element.getTime());

            viewHolder.tv_title.setText(element.getVideoTitle());

            viewHolder.tv_des.setText(element.getVideoDes());

            viewHolder.tv_comment_num.setText(element.getCommentNum());

            viewHolder.tv_unlock_num.setText(element.getUnlockNum());
            setUserHeadPhoto(viewHolder.iv_userImage, user);
            setVideoImage(viewHolder.iv_videoImage, element.getUserVideo());
            // Tags and listeners are reset on every bind, so a recycled row's controls always
            // point at the current element when the activity reads the tag in onClick.
            viewHolder.iv_videoImage_two.setTag(element);
            viewHolder.iv_videoImage_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onClick(view);
                }
            });
            // The unlock icon carries the same element, and the activity can tell it from the
            // other two controls by the view passed in.
            viewHolder.iv_unlock.setTag(element);
            viewHolder.iv_unlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onClick(view);
                }
            });


            viewHolder.iv_comment.setTag(element);

            viewHolder.iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override


                public void onClick(View view) {

                    activity.onClick(view);
                }
            });


            // The bound element is kept on the public holder field for code that reaches the row
            // through its tag.
            viewHolder.videoPrivate = element;

        }
        return convertView;
    }

    /**
     * Loads the poster's avatar. The user's Image is read without a null check, so every UserBase
     * shown needs one.
     */
    private void setUserHeadPhoto(ImageView userPhoto,
                                  UserBase user) {
        if (user != null) {
            Image image = user.getImage();
            String imgUrl = image.getThumbnailUrl();
            if (!StringUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                // The placeholder and URL tag are set before the asynchronous load starts, so a
                // reused avatar view never shows the previous poster while loading.
                userPhoto.setImageBitmap(defaultBitmap);
                userPhoto.setTag(imgUrl);
                BCApplication
                        .getInstance()
                        .getImageLoader()
                        .load(imgUrl, DisplayOptions.of(userPhoto), userImgWh,
                                userImgWh, true);
            }
        }
    }

    /**
     * Loads the cover with width and height both 0 and a false final flag, unlike the avatar call,
     * which passes the header size and true.
     */
    private void setVideoImage(ImageView userPhoto,
                               UserVideo userVideo) {
        if (userVideo != null) {
            String imgUrl = userVideo.getVideoImgUrl();
            if (!StringUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                userPhoto.setImageBitmap(defaultBitmap);
                userPhoto.setTag(imgUrl);
                BCApplication
                        .getInstance()
                        .getImageLoader()
                        .load(imgUrl, DisplayOptions.of(userPhoto), 0,
                                0, false);
            }

        }
    }

    /**
     * This holder caches every view of a row. Its public videoPrivate field exposes the bound post
     * to code holding the tag.
     */
    public static class ViewHolder {


        CannotRecycledImageView iv_userImage;

        TextView tv_name;

        TextView tv_age;

        TextView tv_time;

        TextView tv_title;

        ImageView iv_videoImage;
        ImageView iv_videoImage_two;
        ImageView iv_play;

        TextView tv_des;

        VideoCommentLayout ll_comment;

        ImageView iv_unlock;

        TextView tv_unlock_num;

        ImageView iv_comment;

        TextView tv_comment_num;

        public VideoPrivate videoPrivate;
    }

}
