/*
 * A ListView adapter that shows each online companion user as one row. Rows are inflated once,
 * their child views cached in a ViewHolder stored as the view's tag, and rebound on each getView
 * call. The adapter shares the list the caller passes in, so setUserInfos and clearUserInfos
 * change that same list. Taps on the avatar and on the voice-chat area go to the fragment's
 * onClick, with the row's user as the view tag. Photo taps build an Image list and open
 * ImagePreviewActivity through showBigImagePreview, and a delayed shake animation runs on the call
 * icon of each bound row.
 */
package com.app.ui.adapter;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.response.OnlinePlayUser;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.adapter.viewholder.listener.ItemListener;
import com.app.ui.fragment.OnlinePlayFragment;
import com.app.util.AnimationPlan;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.app.util.StarBar;
import com.app.widget.HotFixRecyclerView;
import com.app.widget.ReleaseThemeImageGridView;
import com.app.widget.RippleBackground;
import com.app.widget.AutoChangeLinesViewGroup;
import com.app.widget.viewflow.MyGridLayoutManager;
import com.base.util.LogUtil;

import com.wbtech.ums.UmsAgent;
import java.util.ArrayList;
import java.util.List;

/**
 * 陪聊适配器
 */
@SuppressLint("NewApi")
public class OnlinePlayAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so items the caller adds or removes show up here once
     * notifyDataSetChanged runs.
     */
    private List<OnlinePlayUser> userInfos;
    private OnlinePlayFragment fragment;
    private AnimationPlan animHelperVoice;
    private Context context;
    /**
     * Rebuilt from scratch on each bind that has photos, so it only holds the photos of the row
     * bound most recently.
     */
    private ArrayList<Image> privatePhotos;

    /**
     * Replaced on every bind with photos; each row's grid keeps the instance it was given, and
     * this field points to the last one.
     */
    private SpacePrivatePhotoAdapter privatePhotoAdapter;
    private User currentUser;
    private MyGridLayoutManager layoutManager;


    public OnlinePlayAdapter(OnlinePlayFragment fragment, List<OnlinePlayUser> userinfos, Activity activity) {
        this.fragment = fragment;
        this.userInfos = userinfos;
        // The application context inflates rows and loads images; anything that needs an Activity,
        // such as the tag inflater or starting the preview, goes through fragment.getActivity().
        this.context = activity.getApplicationContext();
        animHelperVoice = new AnimationPlan();
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow list order rather than the user.
        return i;
    }

    private int userVideoSize = 0;

    @Override
    public View getView(final int position, View conView, final ViewGroup viewGroup) {
        // A non-null conView is a recycled row, so it already carries a ViewHolder tag from the
        // inflate branch below.
        View view = conView;
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.online_play_item_layout, null);
            holder = new ViewHolder();
            holder.rv_head = (RelativeLayout) view.findViewById(R.id.rv_online_play_item_head);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_online_play_item_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_online_play_item_name);
            holder.tv_age = (TextView) view.findViewById(R.id.tv_online_play_item_age);
            holder.tv_voice_time = (TextView) view.findViewById(R.id.tv_online_play_item_voice_time);
            holder.rl_online_voice_back = (RelativeLayout) view.findViewById(R.id.rl_online_voice_back);
            holder.rb_star = (RatingBar) view.findViewById(R.id.rb_online_play_item_star);
            holder.st_rating = (StarBar) view.findViewById(R.id.st_rating);
            holder.tv_talkrate = (TextView) view.findViewById(R.id.tv_online_play_item_talkrate);
            holder.auto_tags_Layout = (AutoChangeLinesViewGroup) view.findViewById(R.id.auto_tags_online_play_item);
            holder.grid_imageview = (HotFixRecyclerView) view.findViewById(R.id.grid_view_online_play_item);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_online_play_item_content);

            holder.iv_online = (ImageView) view.findViewById(R.id.iv_online_play_item_online);
            holder.tv_online = (TextView) view.findViewById(R.id.tv_online_play_item_online);
            holder.rv_voice_anim = (RelativeLayout) view.findViewById(R.id.rv_online_play_item_anim);

            holder.ll_voice_chat = (RelativeLayout) view.findViewById(R.id.ll_online_play_item_voice_chat);
            holder.img_call_shake = (ImageView) view.findViewById(R.id.img_call_shake);
            holder.tv_voice_text = (TextView) view.findViewById(R.id.tv_online_play_item_voice_text);

            holder.yueliao_img_icon = (ImageView) view.findViewById(R.id.yueliao_img_icon);

            holder.ll_private_photo = (LinearLayout) view.findViewById(R.id.ll_private_photo_online);
            holder.liear = (LinearLayout) view.findViewById(R.id.liear_online);
            holder.fg_space_private_photo = (ReleaseThemeImageGridView) view.findViewById(R.id.fg_space_private_photo_online);

            holder.mRippleBackground = (RippleBackground) view.findViewById(R.id.rb_online_play_item_ripplr);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OnlinePlayUser m = userInfos.get(position);
        // A final copy of the holder, so the delayed Runnable can capture it.
        final ViewHolder holder2 = holder;

        // Posted on every bind, recycled views included; the holder keeps a single infinitely
        // repeating shake per img_call_shake, and a later post leaves a running one in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a shake started by an earlier bind of this recycled holder is still running,
                // no second animator is stacked on the same view.
                if (holder2.shakeAnimator != null && holder2.shakeAnimator.isStarted()) {
                    return;
                }
                View shaker = holder2.img_call_shake;
                ObjectAnimator objectAnimator = shake(shaker);
                // An endless repeat of the one-second cycle from shake, so the icon keeps pulsing
                // until the animator is stopped.
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                holder2.shakeAnimator = objectAnimator;
                objectAnimator.start();
            }
        }, 1000);

        if (null != m) {
            holder.tv_name.setText(m.getNickName());
            GlideImageLoader.getInstance().loadImage(context, holder.iv_head, m.getImageUrl());

            holder.tv_age.setText(m.getAge() + "岁");

            m.getVoiceIntro();

            // Only a non-empty photo list shows the thumbnail and the private photo strip; null or
            // empty hides both in the else branch.
            List<String> urlList = m.getPhotos();
            if (urlList != null && urlList.size() != 0) {
                holder.yueliao_img_icon.setVisibility(View.VISIBLE);
                // The first photo is the thumbnail, with a corner radius of 20, and a tap on it
                // previews just that one image.
                GlideImageLoader.getInstance().loadImageWithCorners(context, holder.yueliao_img_icon, m.getPhotos().get(0), 20);
                holder.yueliao_img_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Image> list = new ArrayList<>();
                        Image image = new Image();
                        image.setImageUrl(m.getPhotos().get(0));
                        image.setThumbnailUrl(m.getPhotos().get(0));
                        list.add(image);
                        showBigImagePreview(0, list);
                    }
                });
                holder.ll_private_photo.setVisibility(View.VISIBLE);
                privatePhotoAdapter = new SpacePrivatePhotoAdapter(context);
                holder.fg_space_private_photo.setAdapter(privatePhotoAdapter);
                holder.fg_space_private_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                        // Stays null if the tapped cell has no SpacePrivatePhotoAdapter.ViewHolder
                        // tag, because the cast failure is swallowed; the tap then does nothing.
                        Image image = null;
                        try {
                            SpacePrivatePhotoAdapter.ViewHolder vh = (SpacePrivatePhotoAdapter.ViewHolder) v.getTag();
                            image = vh.image;
                        } catch (Exception e) {
                        }

                        if (null != image) {
                            UmsAgent.onEvent(context, "clickImage");
                            ArrayList<Image> list = new ArrayList<Image>();
                            // The preview list is rebuilt from userInfos at tap time, and arg2,
                            // the tapped index, picks the first image shown. For example, with
                            // three photos, tapping the second opens the preview at index 1 of 3.
                            for (int i = 0; i < userInfos.get(position).getPhotos().size(); i++) {
                                Image image1 = new Image();
                                image1.setImageUrl(userInfos.get(position).getPhotos().get(i));
                                image1.setThumbnailUrl(userInfos.get(position).getPhotos().get(i));
                                list.add(image1);
                            }
                            showBigImagePreview(arg2, list);
                        }
                    }
                });
                // Each photo column is 200dp wide in pixels. With 3 photos the grid is set to 3 ×
                // 200dp wide with 3 columns, so all photos sit in one horizontal row.
                int heigh = CommonUtils.dpToPx(context, 200.0F);
                List<String> urls = m.getPhotos();
                privatePhotos = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    String list = urls.get(i);
                    Image image = new Image();
                    image.setImageUrl(list);
                    image.setThumbnailUrl(list);
                    privatePhotos.add(image);
                }
                // A fresh User is built on each bind and passed to the photo adapter as its viewer
                // info; no real account is read here.
                User user = new User();
                user.setIsMonthly(999);
                currentUser = user;
                ViewGroup.LayoutParams privateParams = holder.fg_space_private_photo.getLayoutParams();
                privateParams.width = heigh * privatePhotos.size();
                holder.fg_space_private_photo.setLayoutParams(privateParams);
                holder.fg_space_private_photo.setNumColumns(privatePhotos.size());
                privatePhotoAdapter.setData(privatePhotos);
                privatePhotoAdapter.setMyInfo(currentUser);
                privatePhotoAdapter.notifyDataSetChanged();
            } else {
                holder.yueliao_img_icon.setVisibility(View.GONE);
                holder.ll_private_photo.setVisibility(View.GONE);
            }

            // A status of 1 shows the green online dot and the "在线陪伴" label, and 2 shows the
            // offline dot and the "预约陪伴" label. Any other value only hides the dot.
            if (m.getVoiceStatus() == 1) {//该用户为在线状态
                holder.iv_online.setBackgroundResource(R.drawable.online_on_green_bg);
                holder.tv_online.setText("在线");
                holder.tv_online.setTextColor(context.getResources().getColor(R.color.color_5dbe6d));
                holder.iv_online.setVisibility(View.VISIBLE);
                holder.tv_voice_text.setText("线上陪伴");
            } else if (m.getVoiceStatus() == 2) {//该用户为离线状态
                holder.iv_online.setBackgroundResource(R.drawable.online_off_green_bg);
                holder.tv_online.setText("离线");
                holder.tv_online.setTextColor(context.getResources().getColor(R.color.color_b9b9b9));
                holder.iv_online.setVisibility(View.VISIBLE);
                holder.tv_voice_text.setText("预约陪伴");
            } else {
                holder.iv_online.setVisibility(View.GONE);
            }

            // The bar's height is set to the pixel height of the full-star drawable before the
            // score is applied.
            setRatingBarHeight(context, holder.rb_star, R.drawable.voice_star_full);
            holder.rb_star.setRating((float) m.getScore());

            holder.rb_star.setFocusable(true);

            LogUtil.logMessage("约聊页面新的星星值====" + m.getScoreInt());
            // The StarBar takes the whole-number score, while the RatingBar above takes the score
            // cast to float.
            holder.st_rating.setStarMark(m.getScoreInt());

            holder.tv_talkrate.setText(m.getCallRate());

            List<String> tags = m.getTags();
            // The tags are inflated with the fragment's Activity inflater, not the application
            // context.
            setInfoTags(fragment.getActivity().getLayoutInflater(), tags, holder.auto_tags_Layout);

            if (TextUtils.isEmpty(m.getTextIntro())) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(m.getTextIntro());
            }

            // The user is stored as the tag of the clicked view, so the view handed to
            // fragment.onClick carries the row's data.
            holder.rv_head.setTag(m);
            holder.rv_head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fragment.onClick(v);
                }
            });

            holder.ll_voice_chat.setTag(m);
            holder.ll_voice_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onClick(v);
                }
            });

            final List<Image> imageUrls = null;
            if (holder.grid_imageview != null) {
                // The grid is hidden on every bind, including recycled rows that were shown
                // before.
                holder.grid_imageview.setVisibility(View.GONE);
                if (imageUrls != null && imageUrls.size() != 0) {
                    ViewGroup.LayoutParams gridParams = holder.grid_imageview.getLayoutParams();
                    if (gridParams == null) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                    } else {
                        gridParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                    }
                    LogUtil.logTagged("图片集合", "" + imageUrls.size());
                    if (imageUrls.size() == 1) {
                        layoutManager = new MyGridLayoutManager(fragment.getActivity(), 1, 1, false);
                    } else if (imageUrls.size() == 2) {
                        layoutManager = new MyGridLayoutManager(fragment.getActivity(), 2, 1, false);
                    } else if (imageUrls.size() == 3) {
                        layoutManager = new MyGridLayoutManager(fragment.getActivity(), 3, 1, false);
                    }
                    layoutManager.setScrollEnabled(false);
                    holder.grid_imageview.setLayoutManager(layoutManager);
                    OnlinePlayItemImageAdapter gridViewAdapter = new OnlinePlayItemImageAdapter(imageUrls);
                    holder.grid_imageview.stopScroll();
                    holder.grid_imageview.setAdapter(gridViewAdapter);
                    gridViewAdapter.setOnItemListener(new ItemListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            showBigImagePreview(position, imageUrls);
                        }
                    });

                }
            }

            // The ripple is started again on every bind of the row.
            if (holder.mRippleBackground != null) {
                holder.mRippleBackground.startRippleAnimation();
            }
            // Records which user this holder shows, for code that holds the tag.
            holder.user = m;
        }

        return view;
    }


    /**
     * Caches the child views of one row, and the shake animator the row has started, so a recycled
     * row skips findViewById and can see its running animation.
     */
    public static class ViewHolder {
        RelativeLayout rv_head;
        ImageView iv_head;
        TextView tv_name;
        TextView tv_age;
        RelativeLayout rv_voice_anim;
        TextView tv_voice_time;
        RelativeLayout rl_online_voice_back;
        RatingBar rb_star;
        StarBar st_rating;
        TextView tv_talkrate;
        AutoChangeLinesViewGroup auto_tags_Layout;
        HotFixRecyclerView grid_imageview;
        TextView tv_content;

        ImageView iv_online;
        TextView tv_online;

        RelativeLayout ll_voice_chat;
        ImageView img_call_shake;
        ObjectAnimator shakeAnimator;
        TextView tv_voice_text;

        ImageView yueliao_img_icon;
        LinearLayout ll_private_photo;
        LinearLayout liear;
        ReleaseThemeImageGridView fg_space_private_photo;
        RippleBackground mRippleBackground;

        public OnlinePlayUser user;

    }

    /**
     * Adds to the shared list without notifying, so the caller must call notifyDataSetChanged for
     * the ListView to pick up the new rows.
     */
    public void setUserInfos(List<OnlinePlayUser> userinfos2) {
        userInfos.addAll(userinfos2);
    }

    /**
     * A null list is skipped. Otherwise the shared list is emptied and the ListView is told to
     * redraw with no rows.
     */
    public void clearUserInfos() {
        if (userInfos != null) {
            userInfos.clear();
            this.notifyDataSetChanged();
        }
    }

    private int getLines(int imageNums) {
        int line = imageNums / 3;
        if (imageNums % 3 > 0) {
            line = line + 1;
        }
        return line;
    }

    /**
     * 设置兴趣标签
     */
    private void setInfoTags(LayoutInflater inflater, List<String> tags, AutoChangeLinesViewGroup auto_tags_Layout) {
        // Old tag views are removed first, because a recycled row still holds the previous user's
        // tags.
        auto_tags_Layout.removeAllViews();
        if (tags == null || tags.size() == 0) {
            auto_tags_Layout.setVisibility(View.GONE);
        } else {
            auto_tags_Layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.size(); i++) {
                // Each tag is inflated with no parent and then added, one view per string, in list
                // order.
                View tagView = inflater.inflate(R.layout.online_play_tag_item, null);
                TextView tv = (TextView) tagView.findViewById(R.id.tv_text_tag);
                tv.setText(tags.get(i));
                auto_tags_Layout.addView(tagView);
            }
            auto_tags_Layout.setFocusable(false);
            auto_tags_Layout.setClickable(false);
        }

    }

    /**
     * Starts ImagePreviewActivity at the given index. A null list returns before anything is
     * started.
     */
    private void showBigImagePreview(int pos, List<Image> list) {
        Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
        intent.putExtra("userTweetDetailsActivity", true);

        if (list != null) {
            //点击位置在返回的list集合中
            intent.putExtra("imagePosition", pos);
        } else {
            return;
        }

        // The cast requires the list to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        intent.putExtra("listImage", (ArrayList<Image>) list);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * 设置星星的大小
     */
    public void setRatingBarHeight(Context context, RatingBar bar, int resId) {
        // The drawable is decoded to a Bitmap only to read its height in pixels. The bar must
        // already have layout params, because the height is written into them.
        Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int mHeight = myBitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        layoutParams.height = mHeight;
        bar.setLayoutParams(layoutParams);
    }

    /**
     * The default shake uses a factor of 1, so it rotates by ±3 degrees.
     */
    public static ObjectAnimator shake(View view) {
        return shake(view, 1.0f);
    }

    public static ObjectAnimator shake(View view, float factor) {
        // Over the animation, the scale dips to 0.9 for the first 20 percent, holds at 1.1 from 30
        // to 90 percent, then returns to 1. The rotation swings between −3 and +3 degrees times
        // factor from 10 to 90 percent and ends at 0. For example, a factor of 2 swings ±6
        // degrees.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1.0f, 1.0f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1.0f, 1.0f)),
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0.0f, 0.0f),
                        Keyframe.ofFloat(0.1f, -3.0f * factor),
                        Keyframe.ofFloat(0.2f, -3.0f * factor),
                        Keyframe.ofFloat(0.3f, 3.0f * factor),
                        Keyframe.ofFloat(0.4f, -3.0f * factor),
                        Keyframe.ofFloat(0.5f, 3.0f * factor),
                        Keyframe.ofFloat(0.6f, -3.0f * factor),
                        Keyframe.ofFloat(0.7f, 3.0f * factor),
                        Keyframe.ofFloat(0.8f, -3.0f * factor),
                        Keyframe.ofFloat(0.9f, 3.0f * factor),
                        Keyframe.ofFloat(1.0f, 0.0f)));
        // With a 1000ms duration, each keyframe step of 0.1 lasts 100ms.
        oa.setDuration(1000);
        return oa;
    }
}
