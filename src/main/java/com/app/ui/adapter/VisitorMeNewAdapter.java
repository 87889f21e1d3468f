/*
 * Adapts a growing list of visitor records into list rows, each showing a head image and an extra
 * overlay image. Rows are inflated once and reused through a holder kept in the view's tag. Every
 * bound row first gets the shared default head bitmap. Only rows at positions 0 to 4 then request
 * the real thumbnail, and only rows from position 5 on show the overlay.
 */
package com.app.ui.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Image;
import com.app.model.SeeMe;
import com.app.model.UserBase;
import com.app.ui.BCBaseActivity;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;

import java.util.ArrayList;

/**
 * 来访列表
 */
public class VisitorMeNewAdapter extends BaseAdapter {
    BCBaseActivity activity;
    private ArrayList<SeeMe> seeMeArr;
    /**
     * Decoded once in the constructor and shared by every row as the placeholder head.
     */
    final Bitmap defaultBitmap;

    public VisitorMeNewAdapter(BCBaseActivity activity) {
        this.activity = activity;
        seeMeArr = new ArrayList<SeeMe>();
        Resources resources = activity.getResources();
        defaultBitmap = BitmapFactory.decodeResource(resources, R.drawable.default_head);

    }

    public void setData(ArrayList<SeeMe> seeMeArr) {
        // Appends after the current items and does not call notifyDataSetChanged, so the caller
        // must refresh the list.
        this.seeMeArr.addAll(this.seeMeArr.size(), seeMeArr);
    }

    public void clear() {
        this.seeMeArr.clear();
    }

    public ArrayList<SeeMe> getList() {
        return seeMeArr;
    }

    @Override
    public int getCount() {
        return seeMeArr.size();
    }

    @Override
    public Object getItem(int position) {
        return seeMeArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable once items are cleared or added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.visitor_item_v2, null);
            holder.userHead = (ImageView) convertView.findViewById(R.id.iv_visit_head);
            holder.look = (ImageView) convertView.findViewById(R.id.iv_visit_look);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SeeMe seeMe = seeMeArr.get(position);
        if (seeMe != null && seeMe.getUserBase() != null) {
            UserBase userBase = seeMe.getUserBase();
            // Resets a recycled row to the placeholder so it never keeps the previous user's head.
            holder.userHead.setImageBitmap(defaultBitmap);
            setUserHeadPhoto(holder.userHead, userBase, position);
            // The overlay and the loading rule in setUserHeadPhoto split on the same boundary:
            // position 4 loads its photo with no overlay, and position 5 keeps the placeholder
            // with the overlay shown.
            if (position > 4)
                holder.look.setVisibility(View.VISIBLE);
            else holder.look.setVisibility(View.GONE);
            holder.seeMe = seeMe;
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView userHead;
        ImageView look;
        public SeeMe seeMe;
    }

    private void setUserHeadPhoto(ImageView faceImage, UserBase userBase, int i) {
        if (userBase != null && userBase.getImage() != null) {
            Image faceImg = userBase.getImage();
            // The view's layout-param size is passed to the loader as the target size.
            int imgWidth = faceImage.getLayoutParams().width;
            int imgheight = faceImage.getLayoutParams().height;
            String imgUrl = faceImg.getThumbnailUrl();
            // An empty thumbnail URL leaves the placeholder already set in getView.
            if (!StringUtils.isEmpty(imgUrl)) {
                faceImage.setImageBitmap(defaultBitmap);
                faceImage.setTag(imgUrl);
                // only the first five heads are actually loaded
                if (i < 5)
                    BCApplication.getApplication().getImageLoader().loadImage(imgUrl, DisplayOptions.forView(faceImage), imgWidth, imgheight,
                            false);
            }

        }
    }

}
