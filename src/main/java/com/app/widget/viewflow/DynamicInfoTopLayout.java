/*
 * Builds the header above a post's detail list: the strip of praising users' avatars, the
 * publisher's avatar, nickname, gender icon and age, the post time, topic title, user-type tag,
 * praise and comment counts, and the post's large image. addToListView creates the header, which
 * inflates its layout and binds the Dynamic in the constructor, then attaches it to the ListView.
 * The avatar strip and praise count view are held in static fields, so the static updateZanCount
 * and updateZanUser act on the most recently created header and need one to exist first.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Area;
import com.app.model.Dynamic;
import com.app.model.UserBase;
import com.app.widget.DynamicHeadHorizontal;
import com.base.util.LogUtil;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;
import com.base.widget.CannotRecycledImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加动态列表详分布局到 ListView 中
 */
public class DynamicInfoTopLayout extends LinearLayout{
    /**
     * Static, so each new header replaces it, and the static update methods reach it without an
     * instance.
     */
    private static DynamicHeadHorizontal headView;

    private CannotRecycledImageView headImage;

    private TextView nicknameView;

    private ImageView bigImageView;

    private ImageView sexIcon;

    private TextView ageView;

    private TextView titleView;

    private TextView tagView;

    private TextView addTimeView;

    private TextView addressView;

    /**
     * Static for the same reason; updateZanCount parses its text back into an integer.
     */
    private static TextView zanCountView;

    private TextView commentCountView;

    /**
     * Never reassigned in this class, so addToListView always goes ahead.
     */
    private static boolean enabled = true;

    /**
     * The header_height dimension, truncated to int pixels, used as both width and height of the
     * avatar request.
     */
    private int headSize;

    /**
     * Shown in the avatar view while the remote avatar loads.
     */
    private Bitmap defaultRoundBitmap = null;

    private Bitmap defaultBitmap = null;

    public DynamicInfoTopLayout(Context context, Dynamic dynamic) {
        super(context);
        init(context, dynamic);
    }

    private void init(Context context,Dynamic dynamic){
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated without a parent and then added, so the findViewById lookups
        // below find its children.
        View rootView = View.inflate(context, R.layout.dynamic_activity_top_layout, null);
        addView(rootView);
        headSize = (int) BCApplication.getApplication().getResources().getDimension(R.dimen.header_height);
        defaultRoundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_round);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_head);

        headView = (DynamicHeadHorizontal) rootView.findViewById(R.id.list_dynamic_top_horizontal_head);
        headImage = (CannotRecycledImageView) findViewById(R.id.iv_dynamic_top_headphoto);
        nicknameView = (TextView) findViewById(R.id.tv_dynamic_top_nickname);
        sexIcon = (ImageView) findViewById(R.id.iv_dynamic_top_sex);
        ageView = (TextView) findViewById(R.id.tv_dynamic_top_age);
        tagView = (TextView) findViewById(R.id.tv_dynamic_top_tag);
        addressView = (TextView) findViewById(R.id.tv_dynamic_top_address);
        addTimeView = (TextView) findViewById(R.id.tv_dynamic_top_addtime);
        bigImageView = (ImageView) findViewById(R.id.iv_dynamic_top_big_image);
        titleView = (TextView) findViewById(R.id.tv_dynamic_top_title);
        zanCountView = (TextView) findViewById(R.id.tv_dynamic_top_zan_count);
        commentCountView = (TextView) findViewById(R.id.tv_dynamic_top_comment_count);

        bindData(context, dynamic);
    }

    private void bindData(final Context context, final Dynamic dynamic){

        //---- 点赞的头像列表 START ----//
        List<UserBase> userList = dynamic.getPraiseUserList();
        // A non-empty praise list replaces the strip's users and redraws them; a null or empty
        // list clears the strip.
        if(userList!=null && userList.size()!=0){
            headView.setEngaUsers(userList);
            headView.refreshHeads();
        }else{
            headView.clearUsers();
        }
        //---- 点赞的头像列表 END ----//

        //---- 发布人信息 START ----//
        UserBase publishUser = dynamic.getPublishUser();
        if(publishUser!=null){
            loadHeadImage(headImage, publishUser);
            nicknameView.setText(publishUser.getNickName());
            // Gender 0 selects the boy icon, and any other value selects the girl icon.
            if(publishUser.getGender()==0){ // 男性
                sexIcon.setBackgroundResource(R.drawable.yh_boy_icon);
            }else{
                sexIcon.setBackgroundResource(R.drawable.yh_girl_icon);
            }
            ageView.setText(publishUser.getAge()+"");
            Area area = publishUser.getArea();
            if(StringUtils.isEmpty(area.getCityName())){
                String shortAddress = area.getProvinceName();
                addressView.setText(shortAddress);
            }

            addressView.setVisibility(View.GONE);
        }
        //---- 发布人信息 END ----//

        addTimeView.setText(dynamic.getPublishTime());

        // The topic title row is shown only when the title is non-empty.
        String topicTitle = dynamic.getTopicTitle();
        if(!StringUtils.isEmpty(topicTitle)){
            titleView.setText(topicTitle);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        tagView.setText(dynamic.getUserType());
        zanCountView.setText(dynamic.getPraiseCount() + "");
        // The comment count is the size of the comment list loaded with the post, or "0" when that
        // list is null or empty. The praise count comes from the post's own count field.
        if(dynamic.getCommentList()!=null && dynamic.getCommentList().size()!=0){
            commentCountView.setText(dynamic.getCommentList().size()+"");
        }else{
            commentCountView.setText("0");
        }

        loadImage(context, bigImageView, dynamic.getImageUrl());
    }

    /**
     * add DynamicInfoTopLayout to ListView
     * @param listView 列表
     * @param dynamic 动态信息
     */
    public static void addToListView(ListView listView,Dynamic dynamic){
        // Any exception while building or attaching the header is caught and printed, and the list
        // is left without this header.
        try {
            if (enabled) {
                DynamicInfoTopLayout header = new DynamicInfoTopLayout(listView.getContext(), dynamic);
                // ListView lays out its children with AbsListView.LayoutParams: full width, height
                // wrapping the content.
                header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                listView.removeHeaderView(header);
                listView.addHeaderView(header);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 加载头像
     * @param headView
     * @param user
     */
    private void loadHeadImage(ImageView headView,UserBase user){
        if(user!=null){
            this.headImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Assumes the user's image is non-null; a null or empty thumbnail URL loads nothing.
            String headImgUrl = user.getImage().getThumbnailUrl();
            // Only URLs starting with "http" are loaded. The round default bitmap is shown first,
            // the URL is stored as the view's tag, and the app image loader then requests a
            // headSize square. Any other URL leaves the view's current image in place.
            if(!StringUtils.isEmpty(headImgUrl) && headImgUrl.startsWith("http")){  // 有头像
                headView.setImageBitmap(defaultRoundBitmap);
                headView.setTag(headImgUrl);
                BCApplication.getApplication().getImageLoader().loadImage(headImgUrl, DisplayOptions.forView(headView), headSize, headSize, true);
            }
        }
    }

    /**
     * 加载大图
     * @param imageView
     * @param url
     */
    private void loadImage(final Context context, ImageView imageView,String url){
        // A missing or non-http URL hides the large image. Otherwise Glide loads it
        // center-cropped, without animation, with the default head drawable as both placeholder
        // and error image.
        if(StringUtils.isEmpty(url) || !url.startsWith("http")){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
                    .bitmapTransform(new CenterCrop(context))
                    .into(imageView);
        }
    }

    /**
     * 刷新点赞数，说说
     * @param isSucceed 1为加，否则为减
     */
    public static void updateZanCount(int isSucceed){
        // Parses the displayed count and adds one when isSucceed is 1; otherwise it subtracts one
        // and clamps at zero, so "0" gives -1, which is shown as 0. Text that is not a number
        // makes parseInt throw NumberFormatException, which is not caught here.
        int currentValue = 0;
        String text = zanCountView.getText().toString().trim();
        if(isSucceed == 1){
            currentValue = Integer.parseInt(text)+1;
            zanCountView.setText("" + currentValue);
        }else{
            currentValue = Integer.parseInt(text)-1;
            int value = currentValue<0?0:currentValue;
            zanCountView.setText(""+value);
        }
        // The avatar strip is then updated with the same flag, so the count and the avatars change
        // together.
        updateZanUser(isSucceed);
    }

    /**
     * 刷新点赞人头像 列表
     * @param isSucceed
     */
    public static void updateZanUser(int isSucceed){
        LogUtil.debug("Test","updateZanUser--isSucceed:"+isSucceed);
        // On 1, the current user goes first, followed by the existing users. The strip is then
        // cleared, given the new list and redrawn.
        if(isSucceed == 1){
            List<UserBase> usersList = headView.getEngaUsers();
            List<UserBase> tempList = new ArrayList<UserBase>();
            tempList.add(BCApplication.getApplication().getCurrentUser());
            if(usersList!=null && usersList.size()!=0){
                tempList.addAll(usersList);
            }
            headView.clearUsers();
            headView.setEngaUsers(tempList);
            headView.refreshHeads();
            tempList.clear();
        }else{
            // Otherwise, the first user whose id equals the current user's id is removed from the
            // strip's own list. The loop breaks right after the removal and never iterates on over
            // the changed list. With no users, it returns without redrawing; else the remaining
            // users are copied into the strip and redrawn.
            List<UserBase> usersList = headView.getEngaUsers();
            List<UserBase> tempList = new ArrayList<UserBase>();
            if(usersList!=null && usersList.size()!=0){
                for(UserBase base : usersList) {
                    if (base.getId().equals(BCApplication.getApplication().getCurrentUser().getId())){
                        usersList.remove(base);
                        break;
                    }
                }
            }else{
                return;
            }
            tempList.addAll(usersList);
            headView.clearUsers();
            headView.setEngaUsers(tempList);
            headView.refreshHeads();
        }
    }

}
