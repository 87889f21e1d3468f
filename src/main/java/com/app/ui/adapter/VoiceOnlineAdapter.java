/*
 * Adapts a list of users into rows that show each user's head and an online marker. setData
 * appends and clearData empties the list, and neither of them refreshes the view. getView recycles
 * rows through a holder kept in the view's tag. A user with an image has the thumbnail loaded
 * through Glide and a scaling animation started on the head. A user without an image has the
 * animation and any pending Glide load on that view cleared.
 */
package com.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.R;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.BCBaseActivity;
import com.app.util.AnimationPlan;
import com.app.util.GlideImageLoader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VoiceOnlineAdapter extends BaseAdapter {

    private BCBaseActivity activity;

    private List<UserBase> userBaseList;

    private AnimationPlan animHelperIn;

    public VoiceOnlineAdapter(BCBaseActivity activity) {
        this.activity = activity;
        userBaseList = new ArrayList<UserBase>();
        animHelperIn = new AnimationPlan();
    }

    public void setData(List<UserBase> userBaseList) {
        // Appends to the existing items; the caller has to call notifyDataSetChanged afterwards.
        this.userBaseList.addAll(userBaseList);
    }

    public void clearData() {
        this.userBaseList.clear();
    }

    @Override
    public int getCount() {
        return userBaseList.size();
    }

    @Override
    public Object getItem(int position) {
        return userBaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a value taken from the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.voice_on_line_item, null);
            viewHolder.rv_voice_on_line_item_in = (RelativeLayout) convertView.findViewById(R.id.rv_voice_on_line_item_in);
            viewHolder.iv_voice_head = (ImageView) convertView.findViewById(R.id.iv_voice_on_line_item_head);
            viewHolder.iv_voice_grenn = (ImageView) convertView.findViewById(R.id.iv_voice_on_line_item_grenn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserBase userBase = userBaseList.get(position);
        if (userBase != null) {
            Image image = userBase.getImage();
            if (image != null) {
                GlideImageLoader.getInstance().loadImage(activity,viewHolder.iv_voice_head,image.getThumbnailUrl());
                // The animation is loaded fresh for each bind. REVERSE makes each repeat play
                // backwards, which only matters if the animation resource repeats.
                Animation animation= AnimationUtils.loadAnimation(activity,R.anim.head_scale);
                animation.setRepeatMode(Animation.REVERSE);
                viewHolder.iv_voice_head.startAnimation(animation);
            } else {
                // A recycled row may still hold the previous user's animation and Glide request.
                // Clearing both keeps an image-less user from showing the old head.
                viewHolder.iv_voice_head.clearAnimation();
                Glide.clear(viewHolder.iv_voice_head);
            }
            if(userBase.getOnlineState()==1){
                viewHolder.iv_voice_grenn.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_voice_grenn.setVisibility(View.VISIBLE);
            }
            // The bound user is stored on the public holder field, so code that has the row view
            // can reach it through getTag.
            viewHolder.userBase = userBase;
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_voice_head;
        RelativeLayout rv_voice_on_line_item_in;
        public UserBase userBase;
        ImageView iv_voice_grenn;
    }

}
