/*
 * ListView adapter for the comments on a dynamic post, each showing the commenter's avatar,
 * trimmed nickname, time and content. The adapter keeps a reference to the list it is constructed
 * with. setDynamicComments appends into that list and clearDynamicComments empties it, so both
 * change the caller's list too. A comment whose getIsOpen is "1" shows a fixed placeholder text
 * instead of its content and the default avatar instead of the photo. Remote avatars go through
 * the application-wide image loader, with defaultImage as both the loading and the error picture.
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

import com.app.BCApplication;
import com.app.R;
import com.app.model.DynamicComment;
import com.app.model.Image;
import com.app.model.UserBase;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;

import java.util.List;

@SuppressLint("NewApi")
public class DynamicCommentListAdapter extends BaseAdapter {
    private Context context;
    private List<DynamicComment> dynamicComments;
    private int imageWidht;
    /**
     * Decoded once in the constructor and reused for every row, both as the fallback and as the
     * image for "1" comments.
     */
    private Bitmap defaultImage;
    private int imageHeight;

    public DynamicCommentListAdapter(List<DynamicComment> dynamicComments,
    Activity activity) {
        this.dynamicComments = dynamicComments;
        // The application context is kept rather than the activity; it is used to inflate rows.
        this.context = activity.getApplicationContext();
        imageWidht = (int) activity.getResources().getDimension(R.dimen.yf_advertise_img_height);
        imageHeight = (int) activity.getResources().getDimension(R.dimen.yf_advertise_img_height);
        defaultImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_head_round);
    }

    @Override
    public int getCount() {
        return dynamicComments.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dynamic_comment_list_item, null);

            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_dynamic_comment_item_headphoto);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_dynamic_comment_item_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_dynamic_comment_item_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_dynamic_comment_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This guard only skips binding on an empty list; position is still expected to be within
        // getCount.
        if (dynamicComments != null && dynamicComments.size() > 0) {
            DynamicComment dynamicComment = dynamicComments.get(position);
            if (dynamicComment != null) {
                UserBase userBase = dynamicComment.getUserBase();
                if (null != userBase) {
                    Image image = userBase.getImage();
                    // The name is always set. Without a thumbnail url the default picture is shown.
                    String thumbnailUrl = image.getThumbnailUrl();
                    if (!StringUtils.isEmpty(thumbnailUrl)) {
                        setImageByUrl(dynamicComment, holder.iv_head, thumbnailUrl);
                    } else {
                        holder.iv_head.setImageBitmap(defaultImage);
                    }
                    // The name is set only inside the null check, so a comment without a UserBase
                    // leaves the recycled row's previous name in place.
                    holder.tv_name.setText(userBase.getNickName().trim());
                }
                // A value of "1" shows the placeholder text in place of the content; any other
                // value, including null, shows the content.
                if ("1".equals(dynamicComment.getIsOpen())) {
                    holder.tv_content.setText("对Ta说了悄悄话");
                } else {
                    holder.tv_content.setText(dynamicComment.getContent());
                }
                holder.tv_time.setText(dynamicComment.getAddTime());
                holder.dynamicComment = dynamicComment;
            }
        }
        return convertView;
    }

    public void setDynamicComments(List<DynamicComment> dynamicComments) {
        // Appends to the shared list without notifying, so the caller must call
        // notifyDataSetChanged for the new comments to appear.
        this.dynamicComments.addAll(dynamicComments);
    }

    // Tags the view with its url and loads the image only for comments that are not private
    public void setImageByUrl(DynamicComment dynamicComment, ImageView imageView, String path) {
        // Only paths starting with "http" are handled; any other path leaves the ImageView
        // unchanged. The URL tag is set on the ImageView, not on the row, so it does not collide
        // with the ViewHolder stored as the row view's tag.
        if (path.startsWith("http")) {
            imageView.setTag(path);
            if (!"1".equals(dynamicComment.getIsOpen())) {
                // The image is requested at imageWidht by imageHeight, with defaultImage shown
                // while loading and on failure.
                BCApplication.getApplication().getImageLoader().displayImage(path, DisplayOptions.create(imageView, defaultImage,defaultImage), imageWidht, imageHeight, true);
            } else {
                imageView.setImageBitmap(defaultImage);
            }
        }
    }

    public static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        public DynamicComment dynamicComment;
    }

    public void clearDynamicComments() {
        // Unlike setDynamicComments, this refreshes the list itself after clearing.
        if (dynamicComments != null) {
            dynamicComments.clear();
            notifyDataSetChanged();
        }
    }

}
