/*
 * Shows one member's profile page: a photo pager, badges, monologue, attributes, tags, received
 * gifts and action buttons. onCreate reads a UserBase from the intent and requests the full
 * profile. Every ApiManager reply comes back through the ApiCallback methods, and onSuccess
 * dispatches on the API path string. A successful profile reply is rendered by setUserBaseInfo
 * into userBaseSpace, the object that the follow, blacklist, report, greeting and chat actions all
 * read afterwards. listImage is shared with the inner pager adapter, and a stored next-user list
 * can replace the shown profile through doNext.
 */
package com.app.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.bean.CountLabelHolder;
import com.app.bean.FollowChangeEvent;
import com.app.bean.FollowUserEvent;
import com.app.bean.NumberHolder;
import com.app.model.Gift;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.ReportRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.CancelBlackListResponse;
import com.app.model.response.DragBlackListResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.NextUsersResponse;
import com.app.model.response.ReportResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.UserInfoResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.SpacePrivatePhotoAdapter;
import com.app.ui.adapter.SpaceVideoAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.util.UserPopupMenu;
import com.app.widget.GalleryViewPager;
import com.app.widget.ReleaseThemeImageGridView;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.PrivateInfoDialog;
import com.app.widget.dialog.ReportPromptDialog;
import com.app.widget.AutoChangeLinesViewGroup;
import com.app.widget.viewflow.PrivateInfoLayout;
import com.base.BaseApplication;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotations make the library generate
 * UserSpaceInfoActivityPermissionsDispatcher, which onClick and onRequestPermissionsResult call
 * for the RECORD_AUDIO flow.
 */
@RuntimePermissions
public class UserSpaceInfoActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {

    private BCBaseActivity mContext;
    private BCApplication application;
    private LayoutInflater inflater;
    private User currentUser;
    /**
     * The full profile returned by the user-info request. It stays null until that reply arrives,
     * so each action method checks it before use, and doNext replaces it when moving to the next
     * member.
     */
    private User userBaseSpace;//个人主页信息
    /**
     * The summary passed in the intent under "userBase". Its id drives the first profile request,
     * and its say-hello flag is copied onto the loaded profile.
     */
    private UserBase userBase;
    /**
     * The batch of members from the next-users reply; doNext consumes it from index 0, removing
     * each entry as it is shown.
     */
    private ArrayList<User> nextUserArray;//下一个对象列表

    private LinearLayout ll_space;
    private GalleryViewPager viewpager_space_info;
    private ImageView backView;
    private LinearLayout otherView;
    private TextView userPhotoCountView;//图片个数
    private ViewPageImageAdapter viewPageImageAdapter;

    private ImageView userHeadView;//头部视图
    private TextView userNameView;
    private ImageView vipImageView;//会员
    private ImageView userSexView;
    private TextView userAgeView;
    private TextView userCreditView;//信用
    private ImageView userPhoneIconView;
    private ImageView userVideoIconView;//视频
    private ImageView userIdentityIconView;

    private TextView userMonologueView;//独白
    private ImageView iv_space_highcredit;//高信用

    private PrivateInfoLayout privateInfoLayout;//个人信息

    private ScrollView scroll_view;
    private LinearLayout ll_normal_bottom;
    private Button btnSendMsgView;//发消息

    private LinearLayout ll_match_bottom;
    private Button btnSayHelloView;//打招呼
    private Button btnVoiceChatView;//语音聊天
    private Button btnCloseView;
    private Button btnSuperLikeView;
    private Button btnLikeView;

    private LinearLayout ll_tags_user_space_view;
    private LinearLayout ll_gifts_user_space_view;
    private AutoChangeLinesViewGroup tags_user_space_view;//标签
    private AutoChangeLinesViewGroup gifts_user_space_view;//礼物

    private LinearLayout ll_video, ll_private_photo;
    private ReleaseThemeImageGridView fg_space_private_photo;
    private ReleaseThemeImageGridView grid_space_video;
    private List<Image> privatePhotos;//用户私密照片
    private SpacePrivatePhotoAdapter privatePhotoAdapter;//用户私密照片适配器
    private SpaceVideoAdapter spaceVideoAdapter;

    /**
     * The page the photo pager is moved to after binding; it starts at 0.
     */
    private int currentImagePosition = 0;
    /**
     * The pager page last selected, used to build the "n/total" counter text.
     */
    private int curIndex = 0;
    /**
     * The list the pager adapter reads directly. setUserBaseInfo clears and refills it and then
     * calls notifyDataSetChanged.
     */
    private List<Image> listImage = new ArrayList<Image>();
    /**
     * Set only when the greeting comes from the button, so that a successful reply also bumps the
     * app's unread message count.
     */
    private boolean isOnClickBtnSayHello = false;// 是否点击了打招呼
    /**
     * An integer from the intent (default 0). It sets the profile request's last argument; 2 shows
     * the match bottom bar, and 4 makes the send-message button just close the page.
     */
    private int whereType;
    /**
     * Page number sent with next-users requests; it starts at 1 and rises by one after each
     * next-users reply.
     */
    private int pageNextNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class's
        // creation runs.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_space_info_layout);
        mContext = this;
        application = BCApplication.getApplication();
        currentUser = application.getCurrentUser();
        // If the extra is absent, userBase is null: no profile request is sent and the content
        // layout stays hidden.
        userBase = (UserBase) getIntent().getSerializableExtra("userBase");
        whereType = getIntent().getIntExtra("whereType", 0);

        initView();
        // This is asynchronous; the views built by initView are filled only when onSuccess
        // receives the "/space/userInfo" reply.
        getSpaceUserInfo();
        if (null != userBase) {
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.base.GFIT_DIALOG");
        // The receiver reacts only to this action and is unregistered in onDestroy.
        registerAppReceiver(this, giftReceiver, intentFilter);

    }


    //获取个人信息   userBase
    private void getSpaceUserInfo() {
        // The 0 and whereType values are passed unchanged into the request.
        if (null != userBase) {
            ApiManager.getInstance().getUserInfo(new UserInfoRequest(userBase.getId(), 0, whereType), UserInfoResponse.class, this);
        }
    }

    //同步一次下一个数据列表
    private void getNextUserArrayListData(String nextUserId) {
        // 下一个数据列表
        ApiManager.getInstance().getNextUsers(new NextUsersRequest(this.pageNextNum, 5, nextUserId), NextUsersResponse.class, this);
    }

    private void initView() {
        // 整体
        scroll_view = (ScrollView) findViewById(R.id.scroll_view_user_space);
        ll_space = ((LinearLayout) findViewById(R.id.ll_user_space));
        // The content stays hidden until setUserBaseInfo has bound a profile, so the user never
        // sees empty placeholders.
        ll_space.setVisibility(View.GONE);
        backView = ((ImageView) findViewById(R.id.iv_user_space_back));
        otherView = ((LinearLayout) findViewById(R.id.iv_user_space_other));
        backView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        userPhotoCountView = (TextView) findViewById(R.id.tv_user_space_photo_count);

        //轮播图
        viewpager_space_info = ((GalleryViewPager) findViewById(R.id.viewpager_user_space_info));
        // The adapter is attached while listImage is still empty, giving zero pages until the
        // profile arrives and notifyDataSetChanged is called.
        viewPageImageAdapter = new ViewPageImageAdapter();
        viewpager_space_info.setAdapter(viewPageImageAdapter);
        viewpager_space_info.setCurrentItem(this.currentImagePosition);

        userHeadView = (ImageView) findViewById(R.id.iv_user_space_head);
        userNameView = ((TextView) findViewById(R.id.tv_user_space_name));
        vipImageView = ((ImageView) findViewById(R.id.iv_user_space_vip_icon));
        userSexView = ((ImageView) findViewById(R.id.iv_user_space_sex));
        userAgeView = ((TextView) findViewById(R.id.tv_user_space_age));

        userCreditView = ((TextView) findViewById(R.id.tv_user_space_credit));
        userPhoneIconView = ((ImageView) findViewById(R.id.iv_user_space_phone_icon));
        userVideoIconView = ((ImageView) findViewById(R.id.iv_user_space_video_icon));
        userIdentityIconView = ((ImageView) findViewById(R.id.iv_user_space_identity_icon));

        userMonologueView = (TextView) findViewById(R.id.tv_user_space_monologue);

        privateInfoLayout = (PrivateInfoLayout) findViewById(R.id.user_space_private_info_layout);

        ll_normal_bottom = (LinearLayout) findViewById(R.id.ll_normal_bottom);
        ll_match_bottom = (LinearLayout) findViewById(R.id.ll_match_bottom);

        btnSendMsgView = (Button) findViewById(R.id.btn_user_space_send_msg);
        btnSayHelloView = (Button) findViewById(R.id.btn_user_space_hi);
        btnVoiceChatView = (Button) findViewById(R.id.btn_user_space_voice);
        btnCloseView = (Button) findViewById(R.id.btn_user_space_close);

        btnSuperLikeView = (Button) findViewById(R.id.btn_user_space_super_like);
        btnLikeView = (Button) findViewById(R.id.btn_user_space_like);

        btnSendMsgView.setOnClickListener(this);
        btnSayHelloView.setOnClickListener(this);
        btnVoiceChatView.setOnClickListener(this);
        btnCloseView.setOnClickListener(this);

        btnSuperLikeView.setOnClickListener(this);
        btnLikeView.setOnClickListener(this);

        ll_tags_user_space_view = (LinearLayout) findViewById(R.id.ll_tags_user_space_view);
        tags_user_space_view = (AutoChangeLinesViewGroup) findViewById(R.id.tags_user_space_view);

        ll_gifts_user_space_view = (LinearLayout) findViewById(R.id.ll_gifts_user_space_view);
        gifts_user_space_view = (AutoChangeLinesViewGroup) findViewById(R.id.gifts_user_space_view);

        // Kept for setUserBaseInfo, which reuses it to inflate tag and gift items.
        inflater = getLayoutInflater();
    }

    /**
     * 显示大图预览
     *
     * @param imagePosition
     */
    private void showBigImagePreview(int imagePosition, List<Image> listImage) {
        // Builds the preview intent with zoom animations and the tapped index. The image list and
        // member data are added only when a profile is loaded and a list was passed.
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("extra_open_anim_in", R.anim.zoom_enter);
        intent.putExtra("extra_close_anim_out", R.anim.zoom_exit);
        intent.putExtra("imagePosition", imagePosition);
        // Width and height both come from the same dimension resource, so the preview receives a
        // square size.
        intent.putExtra("imageWidth",
                (int) mContext
                        .getResources()
                        .getDimension(
                                R.dimen.member_space_list_image_item_width));
        intent.putExtra("imageHeight",
                (int) mContext
                        .getResources()
                        .getDimension(
                                R.dimen.member_space_list_image_item_width));
        intent.putExtra("userTweetDetailsActivity", true);
        if (userBaseSpace != null && listImage != null) {
            // The cast needs the caller to pass an ArrayList, because the extra is stored as a
            // Serializable list.
            intent.putExtra("listImage", (ArrayList<Image>) listImage);
            intent.putExtra("memberId", userBaseSpace.getId());
            intent.putExtra("isSayHello", userBaseSpace.isSayHello());
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String apiName, Object obj) {
        // The dialog is dismissed before the finishing check, so it is closed even when the reply
        // lands while the activity is going away.
        dismissLoadingDialog();
        if (isFinishing()) {
            return;
        }

        // The reply is matched by API path; each branch checks the response type before casting.
        if ("/space/report".equals(apiName)) {
            if (obj instanceof ReportResponse) {
                ReportPromptDialog dialog = new ReportPromptDialog();
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        } else if ("/space/dragBlackList".equals(apiName)) {
            if (obj instanceof DragBlackListResponse) {
                DragBlackListResponse response = (DragBlackListResponse) obj;
                CommonUtils.showToast(response.getIsSucceed() == 1 ? "拉黑成功" : "拉黑失败");
                // isSucceed of 1 records the member as blacklisted; any other value stores 0,
                // keeping the local flag in step with the toast just shown.
                if (response.getIsSucceed() == 1) {
                    userBaseSpace.setIsBlackList(1);
                } else {
                    userBaseSpace.setIsBlackList(0);
                }
            }
        } else if ("/space/cancelBlackList".equals(apiName)) {//设置取消拉黑状态
            // The reverse of the blacklist branch: success clears the flag to 0 and anything else
            // sets it back to 1.
            CancelBlackListResponse response = (CancelBlackListResponse) obj;
            CommonUtils.showToast(response.getIsSucceed() == 1 ? "取消拉黑成功" : "取消拉黑失败");

            if (response.getIsSucceed() == 1) {
                userBaseSpace.setIsBlackList(0);
            } else {
                userBaseSpace.setIsBlackList(1);
            }
        } else if ("/space/userInfo".equals(apiName)) {//获取个人信息
            if (obj instanceof UserInfoResponse) {
                UserInfoResponse response = (UserInfoResponse) obj;
                if (null != response) {
                    User user = response.getUser();
                    if (null != user) {
                        userBaseSpace = user;
                        // The loaded profile's greeting flag is overwritten with the one from the
                        // intent's summary, so the button state matches the list the user came
                        // from.
                        userBaseSpace.setSayHello(userBase.isSayHello());
                        setUserBaseInfo(userBaseSpace);
                    }
                }
            }
        } else if ("/msg/sayHello".equals(apiName)) {//打招呼
            if (obj instanceof SayHelloResponse) {
                SayHelloResponse response = (SayHelloResponse) obj;
                if (response == null) {
                    LogUtil.log("Test", "打招呼失败");
                    CommonUtils.showToast("打招呼失败");
                } else {
                    // isSucceed 0 still marks the member as greeted after showing the server's
                    // message, so the greet button is swapped for send-message either way.
                    if (response.getIsSucceed() == 0) {
                        CommonUtils.showToast(response.getMsg());
                        setSayHelloedState();
                    } else {
                        if (response.getIsSucceed() == 1) {
                            // The unread count goes up by one only for a button-initiated
                            // greeting. For example, a count of 4 becomes 5.
                            if (isOnClickBtnSayHello) {
                                BCApplication application = BCApplication.getApplication();
                                application.setUnreadMessageCount(application.getUnreadMessageCount() + 1);
                            }
                            CommonUtils.showToast(getString(R.string.str_sayed_hello_message));
                            setSayHelloedState();
                        }
                        // The button flag is cleared here for any non-zero result.
                        isOnClickBtnSayHello = false;
                    }
                }
            } else {
                CommonUtils.showToast("打招呼失败");
            }
        } else if ("/space/canFollow".equals(apiName)) {//取消关注
            if (obj != null && obj instanceof CanFollowResponse) {
                CanFollowResponse response = (CanFollowResponse) obj;
                // On success the local follow flag becomes 0, and two bus events announce the
                // change; the server message is shown whatever the result.
                if (response.getIsSucceed() == 1) {
                    if (userBaseSpace != null) {
                        userBaseSpace.setIsFollow(0);
                        setFollowNum("0");
                    }
                    // FollowChangeEvent carries the new state (0), and FollowUserEvent names the
                    // member and false, for subscribers elsewhere.
                    EventBusHelper.getInstance().post(new FollowChangeEvent(0));
                    EventBusHelper.getInstance().post(new FollowUserEvent(userBaseSpace.getId(), false));
                }
                CommonUtils.showToast(response.getMsg());
            }
        } else if ("/space/follow".equals(apiName)) {//设置关注
            if (obj instanceof FollowResponse) {
                FollowResponse response = (FollowResponse) obj;
                // The mirror of the unfollow branch: the flag becomes 1, and events with true and
                // 1 are posted.
                if (response.getIsSucceed() == 1) {
                    if (userBaseSpace != null) {
                        setFollowNum("1");
                        userBaseSpace.setIsFollow(1);
                    }
                    EventBusHelper.getInstance().post(new FollowUserEvent(userBaseSpace.getId(), true));
                    EventBusHelper.getInstance().post(new FollowChangeEvent(1));
                }
                CommonUtils.showToast(response.getMsg());
            }
        } else if ("/space/nextUsers".equals(apiName)) {
            if (obj instanceof NextUsersResponse) {
                NextUsersResponse response = (NextUsersResponse) obj;
                if (response != null) {
                    nextUserArray = response.getListUser();
                    // The first reply (page 1) only stores the batch. Replies for later pages
                    // immediately advance to the next member; for example, a reply for page 2
                    // calls doNext and then moves the page number to 3.
                    if (pageNextNum != 1) {
                        doNext();
                    }
                    pageNextNum++;
                }
            }

        }
    }

    private void updatePayPageData() {

    }

    //打过招呼后更新状态
    private void setSayHelloedState() {
        // Forces the greeted state and swaps the buttons, then posts a CountLabelHolder with the
        // member id and the intent's "position" extra, or -1 if that extra is absent.
        if (null != userBaseSpace) {
            userBaseSpace.setSayHello(true);
            if (userBaseSpace.isSayHello()) {
                btnSendMsgView.setVisibility(View.VISIBLE);
                btnSayHelloView.setVisibility(View.GONE);
                EventBusHelper.getInstance().post(new CountLabelHolder(true, userBaseSpace.getId(), getIntent().getIntExtra("position", -1)));
            } else {
                btnSendMsgView.setVisibility(View.GONE);
                btnSayHelloView.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置个人信息
    private void setUserBaseInfo(User user) {
        // Binds every profile section from one User. It is called for the loaded profile and again
        // by doNext, so each section resets its previous content first.
        if (null != user) {
            if (null == viewPageImageAdapter) {
                viewPageImageAdapter = new ViewPageImageAdapter();
                viewpager_space_info.setAdapter(viewPageImageAdapter);
            }

            // 图片列表
            this.listImage.clear();

            // Public photos come first, then private photos, so pager indices run through the
            // public ones before the private ones.
            List<Image> list = user.getListImage();
            if (null != list && list.size() != 0) {
                this.listImage.addAll(list);
            }

            List<Image> privatePhotosList = user.getPrivatePhotos();
            if (null != privatePhotosList && privatePhotosList.size() != 0) {
                this.listImage.addAll(privatePhotosList);
            }

            // When the member has no photos at all, the main image alone becomes the single page.
            if (null == this.listImage || this.listImage.size() == 0) {
                this.listImage.add(user.getImage());
            }

            if (null == this.listImage || this.listImage.size() == 0) {
                viewpager_space_info.setVisibility(View.GONE);
            } else {
                // notifyDataSetChanged, together with the adapter's POSITION_NONE, rebuilds every
                // page from the refreshed list.
                viewPageImageAdapter.notifyDataSetChanged();
                viewpager_space_info.setCurrentItem(this.currentImagePosition);
                setImagesSizeView(this.listImage.size());
                viewpager_space_info.setVisibility(View.VISIBLE);
            }

            // The header avatar uses the thumbnail URL, while the pager pages use the full image
            // URL.
            Image image = user.getImage();
            if (null != image) {
                String imageUrl = image.getThumbnailUrl();
                // 加载用户头像
                GlideImageLoader.getInstance().loadImage(this, userHeadView, imageUrl);
            }

            // 用户昵称
            String nickName = user.getNickName();
            if (!StringUtils.isEmpty(nickName)) {
                userNameView.setText(nickName);
            }

            // 会员
            if (user.getVipStatus() == 1) {
                vipImageView.setVisibility(View.VISIBLE);
                userNameView.setTextColor(getResources().getColor(R.color.color_eb415d));
            } else {
                vipImageView.setVisibility(View.GONE);
                userNameView.setTextColor(getResources().getColor(R.color.color_3d3d3d));
            }

            // Both ID card and mobile verified gives the high-credit label; exactly one gives the
            // medium label; neither hides the view.
            if (user.getIdCardStatus() == 1 && user.getMobileStatus() == 1) {//身份证认证与手机号认证均已验证  =高信用
                userCreditView.setText("高信用");
                userCreditView.setVisibility(View.VISIBLE);
            } else if (user.getIdCardStatus() == 1 || user.getMobileStatus() == 1) {
                userCreditView.setText("中信用");
                userCreditView.setVisibility(View.VISIBLE);
            } else {
                userCreditView.setVisibility(View.GONE);
            }

            // 手机号认证
            if (user.getMobileStatus() == 1) {
                userPhoneIconView.setVisibility(View.VISIBLE);
            } else {
                userPhoneIconView.setVisibility(View.GONE);
            }

            // 是否上传过视频
            if (user.getIsVideo() == 1) {
                userVideoIconView.setVisibility(View.VISIBLE);
            } else {
                userVideoIconView.setVisibility(View.GONE);
            }

            // 实名认证
            if (user.getIdCardStatus() == 1) {
                userIdentityIconView.setVisibility(View.VISIBLE);
            } else {
                userIdentityIconView.setVisibility(View.GONE);
            }

            // 性别
            if (user.getGender() == 0) {
                // A gender value of 0 selects the boy icon, and any other value selects the girl
                // icon.
                userSexView.setBackgroundResource(R.drawable.yh_boy_icon);
            } else {
                userSexView.setBackgroundResource(R.drawable.yh_girl_icon);
            }

            // 年龄
            userAgeView.setText(user.getAge() + "");

            // 独白
            String monologue = user.getMonologue();
            if (!StringUtils.isEmpty(monologue)) {
                userMonologueView.setText(monologue);
            } else {
                // An empty monologue shows the "not set" placeholder instead of leaving the
                // previous member's text.
                userMonologueView.setText("未设置");
            }

            if (null != privateInfoLayout) {
                final List<Map<String, String>> attrs = user.getAttrs();
                // With no attributes the section is hidden; otherwise the layout binds them, and
                // its see-click listener does nothing.
                if (null == attrs || attrs.size() == 0) {
                    privateInfoLayout.setVisibility(View.GONE);
                } else {
                    privateInfoLayout.bindInfo(this, attrs);
                    privateInfoLayout.setOnSeeClickListener(new PrivateInfoLayout.OnSeeClickListener() {
                        @Override
                        public void onSeeClick(String name, String value) {
                        }
                    });
                }
            }

            // is say hello
            if (user.isSayHello()) {
                // The greeting state picks exactly one of the two buttons: send-message once
                // greeted, say-hello otherwise.
                btnSendMsgView.setVisibility(View.VISIBLE);
                btnSayHelloView.setVisibility(View.GONE);
            } else {
                btnSendMsgView.setVisibility(View.GONE);
                btnSayHelloView.setVisibility(View.VISIBLE);
            }

            // The inflater is fetched again if it is still null, so tag and gift inflation always
            // has one.
            if (inflater == null) {
                inflater = getLayoutInflater();
            }

            //设置个人标签
            setInfoTags(inflater, user.getListLable());
            //设置收到的礼物
            setInfoGifts(inflater, user.getListGift());
            // Posted so the scroll runs after the views just changed have been laid out, returning
            // to the top for each newly bound profile.
            scroll_view.post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.smoothScrollTo(0, 0);
                }
            });
            LogUtil.log("Test", "whereType:" + whereType);
            // Only whereType 2 gets the match bar with the pass, super-like and like buttons;
            // every other value gets the normal bar.
            if (whereType == 2) {
                ll_normal_bottom.setVisibility(View.GONE);
                ll_match_bottom.setVisibility(View.VISIBLE);
            } else {
                ll_normal_bottom.setVisibility(View.VISIBLE);
                ll_match_bottom.setVisibility(View.GONE);
            }
            // The content is revealed only at the end, once every section is filled.
            ll_space.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With more than one image this shows "1/N" and installs a listener that rewrites the counter
     * on each page change; for example, with 3 images, selecting index 2 shows "3/3". One image or
     * fewer hides the counter.
     */
    public void setImagesSizeView(final int sizes) {
        if (sizes > 1) {
            userPhotoCountView.setVisibility(View.VISIBLE);
            userPhotoCountView.setText("1/" + sizes);
            // The listener captures sizes, so each bind replaces it with one that holds the new
            // total.
            viewpager_space_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    curIndex = position;
                    userPhotoCountView.setText(curIndex + 1 + "/" + sizes);
                }
            });
        } else {
            userPhotoCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears old chips first so rebinding never duplicates them. It then inflates one tag item per
     * label, in list order, and hides the whole block when the list is null or empty.
     */
    private void setInfoTags(LayoutInflater inflater, ArrayList<String> listLable) {
        tags_user_space_view.removeAllViews();
        if (null == listLable || listLable.size() == 0) {
            ll_tags_user_space_view.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < listLable.size(); i++) {
                // The item is inflated without a parent, so the flowing view group assigns its
                // layout when the item is added.
                View user_space_info_tag_item_view = inflater.inflate(R.layout.user_space_tag_item, null);
                TextView user_space_user_tag_name = (TextView) user_space_info_tag_item_view.findViewById(R.id.tv_user_space_tag);
                user_space_user_tag_name.setText(listLable.get(i));
                tags_user_space_view.addView(user_space_info_tag_item_view);
            }

            ll_tags_user_space_view.setVisibility(View.VISIBLE);
        }
    }

    //设置收到的礼物
    private void setInfoGifts(LayoutInflater inflater, List<Gift> giftList) {
        // Same reset-then-fill pattern as the tags: one image item per gift, with the block hidden
        // for a null or empty list.
        gifts_user_space_view.removeAllViews();
        if (null == giftList || giftList.size() == 0) {
            ll_gifts_user_space_view.setVisibility(View.GONE);
        } else {
            ImageView user_space_gift_image_view;
            for (int i = 0; i < giftList.size(); i++) {
                View user_space_gift_item_view = inflater.inflate(R.layout.user_space_gift_item, null);
                user_space_gift_image_view = (ImageView) user_space_gift_item_view.findViewById(R.id.iv_user_space_gift);
                Gift gift = giftList.get(i);
                // A null gift is skipped after its item was inflated, so that item is never added;
                // the block is still shown when the list was non-empty.
                if (null == gift) {
                    continue;
                }
                GlideImageLoader.getInstance().loadCenterCroppedImage(this, user_space_gift_image_view, gift.getImageUrl());
                gifts_user_space_view.addView(user_space_gift_item_view);
            }
            ll_gifts_user_space_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows nothing unless both the name and the value are non-empty.
     */
    private void showPrivateInfoDialog(String name, String value) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(value)) {
            return;
        }
        PrivateInfoDialog.newInstance(name, value).show(getSupportFragmentManager(), "privateInfoDialog");
    }

    @Override
    public void onResponeStart(final String apiName) {
        String title;
        // Only these five paths get a loading dialog with a matching title; other paths show none
        // here.
        if ("/photo/uploadImg".equals(apiName)) {
            title = "上传头像中...";
            showLoadingDialog(title);
        } else if ("/space/follow".equals(apiName)) {
            title = "关注中...";
            showLoadingDialog(title);
        } else if ("/space/canFollow".equals(apiName)) {
            title = "正在取消关注中...";
            showLoadingDialog(title);
        } else if ("/msg/sayHello".equals(apiName)) {
            title = "打招呼中...";
            showLoadingDialog(title);
        } else if ("/space/userInfo".equals(apiName)) {
            title = "获取数据中...";
            showLoadingDialog(title);
        }

        // Whatever loading dialog currently exists gets a back-press handler that cancels the
        // in-flight task for this apiName.
        LoadingDialog loadingDialog = getLoadingDialog();
        if (null != loadingDialog) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialog) {
                    ApiManager.getInstance().cancelTask(UserSpaceInfoActivity.this, apiName);
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long progress) {

    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        // A non-empty server message always wins. The per-API fallback toasts, and the reset of
        // the greeting flag, happen only when the message is empty.
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        } else if ("/msg/sayHello".equals(apiName)) {
            CommonUtils.showToast("打招呼失败！");
            isOnClickBtnSayHello = false;
        } else if ("/space/follow".equals(apiName)) {
            CommonUtils.showToast("关注失败！");
        } else if ("/space/canFollow".equals(apiName)) {
            CommonUtils.showToast("取消关注失败！");
        } else if ("/space/userInfo".equals(apiName)) {
            CommonUtils.showToast("获取会员信息失败！");
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Actions that need the profile return silently while userBaseSpace
        // is still null.
        int id = v.getId();
        if (id == R.id.iv_user_space_other) {
            UserPopupMenu.showUserPopup(this, v, userBaseSpace);
        } else if (id == R.id.iv_user_space_back) {// 返回
            finish();
        } else if (id == R.id.btn_user_space_send_msg) {// 发消息
            if (null != userBaseSpace) {
                // With whereType 4 the send-message button just closes this page instead of
                // opening a message page.
                if (4 == whereType) {
                    finish();
                } else {
                    jumpMessagePage(userBaseSpace);
                }
            }
        } else if (id == R.id.btn_user_space_hi) {// 打招呼
            sayHello();
        } else if (id == R.id.btn_user_space_voice) {// 语音聊天
            // The app context is used for the permission check. Without RECORD_AUDIO the generated
            // dispatcher requests it rather than starting the call.
            if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                if (null != userBaseSpace) {
                    videoChatLaunchApply(userBaseSpace, 2, 2);
                }
            } else {
                UserSpaceInfoActivityPermissionsDispatcher.needsWithPermissionCheck(this);
            }
        } else if (id == R.id.btn_user_space_close) {
            // The pass, super-like and like buttons each post a NumberHolder code (2, 3 or 4) on
            // the event bus and then close the page, leaving the action to subscribers.
            EventBusHelper.getInstance().post(new NumberHolder(2));
            finish();
        } else if (id == R.id.btn_user_space_super_like) {
            EventBusHelper.getInstance().post(new NumberHolder(3));
            finish();
        } else if (id == R.id.btn_user_space_like) {
            EventBusHelper.getInstance().post(new NumberHolder(4));
            finish();
        }

    }

    /**
     * Toggles following from the current flag: 1 sends an unfollow request, anything else sends a
     * follow request, each after logging an analytics event. The reply is handled in onSuccess.
     */
    public void setAttentionRequest() {
        if (null != userBaseSpace) {
            if (userBaseSpace.getIsFollow() == 1) {// 取消关注
                UmsAgent.onEvent(mContext, "unAttentionOppositeSideClick");
                ApiManager.getInstance().canFollow(new CanFollowRequest(userBaseSpace.getId()), CanFollowResponse.class, this);
            } else {// 关注
                UmsAgent.onEvent(mContext, "attentionOppositeSideClick");
                ApiManager.getInstance().follow(new FollowRequest(userBaseSpace.getId()), FollowResponse.class, this);
            }
        }
    }

    private void sayHello() {
        String memberId;
        // Before the profile has loaded, the id comes from the intent's summary, so the greeting
        // can be sent immediately.
        if (null != userBaseSpace) {
            memberId = userBaseSpace.getId();
        } else {
            memberId = userBase.getId();
        }
        // Set before sending, so onSuccess counts the greeting as button-initiated.
        isOnClickBtnSayHello = true;
        // 打招呼
        ApiManager.getInstance().sayHello(new SayHelloRequest(memberId, 3, BCApplication.getApplication().getUnreadMessageCount() + 1), SayHelloResponse.class, this);
    }

    public void getDragBlackList() {
        // A blacklist flag of 1 opens a confirm dialog for removal; otherwise, including when no
        // profile is loaded, a confirm dialog for adding opens.
        if (null != userBaseSpace && userBaseSpace.getIsBlackList() == 1) {// 取消拉黑
            UmsAgent.onEvent(mContext, "unDragBlackBtnClick");
            CommonDiaLog.newInstance(2, new String[]{getString(R.string.str_pull_black_cancel_dialog_title),
                    getString(R.string.str_pull_black_cancel_dialog_message), getString(R.string.str_pull_black_cancel_dilaog_suer)}, new CommonDiaLog.CommonDialogListener() {
                @Override
                public void onClickOk() {
                    // The profile is checked again at confirm time, and no request is sent if it
                    // is null.
                    if (null != userBaseSpace)
                        ApiManager.getInstance().cancelBlackList(new CancelBlackListRequest
                                (userBaseSpace.getId()), CancelBlackListResponse.class, UserSpaceInfoActivity.this);
                }

                @Override
                public void onClickCancal() {

                }
            }).show(getSupportFragmentManager(), "dialog");
        } else {// 拉黑
            UmsAgent.onEvent(mContext, "dragBlackBtnClick");
            CommonDiaLog.newInstance(2, new String[]{getString(R.string.str_pull_black_dialog_title),
                    getString(R.string.str_pull_black_dialog_message), getString(R.string.str_pull_black_dilaog_suer)}, new CommonDiaLog.CommonDialogListener() {
                @Override
                public void onClickOk() {
                    if (null != userBaseSpace)
                        ApiManager.getInstance().dragBlackList(new DragBlackListRequest
                                (userBaseSpace.getId()), DragBlackListResponse.class, UserSpaceInfoActivity.this);
                }

                @Override
                public void onClickCancal() {

                }
            }).show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Sends the report type and reason for the loaded member; a successful reply opens
     * ReportPromptDialog in onSuccess.
     */
    public void getReport(int reportType, String reason) {
        if (null != userBaseSpace) {
            ApiManager.getInstance()
                    .report(new ReportRequest(userBaseSpace.getId(), reportType, reason),
                            ReportResponse.class, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next-user batch is cleared and dropped so no pending doNext can use it after
        // destruction.
        if (nextUserArray != null) {
            nextUserArray.clear();
            nextUserArray = null;
        }
        if (giftReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // swallowed; the field is nulled only after a successful unregister.
            try {
                unregisterReceiver(giftReceiver);
                giftReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    private void setFollowNum(String follow) {
    }

    /**
     * Shows and removes the first entry of the batch. A null entry is skipped by recursing while
     * entries remain; for example, [null, A] removes null, then shows A and leaves an empty list.
     * An empty or null list does nothing.
     */
    private void doNext() {
        if (nextUserArray != null && nextUserArray.size() > 0) {
            User next = nextUserArray.get(0);
            nextUserArray.remove(0);
            if (null != next) {
                userBaseSpace = next;
                setUserBaseInfo(userBaseSpace);
            } else {
                if (nextUserArray.size() > 0) {
                    doNext();// 递归调用 下一个
                }
            }
        }
    }


    /**
     * Receives the broadcast action registered in onCreate. When the "userBase" extra is a
     * UserBase, it reads that extra as a User and calls askGiftDialog with it.
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.base.GFIT_DIALOG".equals(intent.getAction())) {
                if (null != intent && intent.hasExtra("userBase") && null != intent.getSerializableExtra("userBase")
                        && intent.getSerializableExtra("userBase") instanceof UserBase) {
                    User current = (User) intent.getSerializableExtra("userBase");
                    if (null != current) {
                        askGiftDialog(current);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void needs() {
    }

    @Override
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void showRationale(final PermissionRequest request) {
        // The rationale step proceeds straight to the system prompt without showing any
        // explanation.
        request.proceed();
    }

    /**
     * Called when the user refuses the microphone permission; it shows a toast saying the feature
     * cannot be used.
     */
    @Override
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void denied() {
        CommonUtils.showToast("您已经禁止使用麦克风权限，功能无法使用");
    }

    /**
     * Nothing happens when the user has chosen never to be asked again.
     */
    @Override
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void neverAskAgain() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the generated dispatcher route it to needs, denied or
        // neverAskAgain.
        UserSpaceInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 图片和视频轮播适配器
     */
    public class ViewPageImageAdapter extends PagerAdapter {

        /**
         * Removes the page view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            // The count follows listImage live, which is why the list is filled before
            // notifyDataSetChanged.
            return null != listImage ? listImage.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as gone on
            // notifyDataSetChanged, so all pages are recreated from the new list.
            return POSITION_NONE;
        }

        public Image getItem(int position) {
            // Returns null for an index past the end, and instantiateItem then leaves the image
            // empty.
            return null != listImage && position < listImage.size() ? listImage.get(position)
                    : null;
        }

        @Override
        public Object instantiateItem(final ViewGroup group, final int position) {
            // Inflates one page and loads the full image URL cropped into it; an empty URL leaves
            // the image unset.
            View contentView = View.inflate(mContext, R.layout.user_space_images_item_layout, null);
            ImageView iv_user_space_images_item_image = (ImageView) contentView.findViewById(R.id.iv_user_space_images_item_image);
            ImageView iv_user_space_info_images_item_play = (ImageView) contentView.findViewById(R.id.iv_user_space_info_images_item_play);

            Image bean = getItem(position);
            if (null != bean) {
                String imgUrl = bean.getImageUrl();
                if (!StringUtils.isEmpty(imgUrl)) {
                    GlideImageLoader.getInstance().loadCropImage(UserSpaceInfoActivity.this, iv_user_space_images_item_image, imgUrl);
                }
            }

            ((ViewPager) group).addView(contentView);
            // The page view itself serves as the key object, which isViewFromObject compares with
            // equals.
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

}
