/*
 * Shows another member's profile page and the actions a viewer can take on it: greeting,
 * following, black-listing, reporting, chatting, and stepping to the next member. onCreate reads
 * the passed-in UserBase, builds the views in initView, then asks ApiManager for the full profile
 * and for a page of next users. Every request passes this activity as its ApiCallback, so
 * onResponeStart, onSuccess and onFailure receive all results and tell them apart by the API path
 * string. A successful "/space/userInfo" result, and each doNext step, stores a User in
 * userBaseSpace and calls setUserBaseInfo, which refills every view from it. The follow,
 * black-list, report, contact and preview actions read userBaseSpace, which stays null until the
 * first profile arrives. A broadcast receiver for the gift-dialog action is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.data.DataPool;
import com.app.bean.FollowChangeEvent;
import com.app.bean.FollowUserEvent;
import com.app.model.Area;
import com.app.model.Dynamic;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.UserVideo;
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
import com.app.util.UserPopupMenu;
import com.app.widget.ReleaseThemeImageGridView;
import com.app.widget.SpaceDynamicLayout;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.PrivateInfoDialog;
import com.app.widget.dialog.ReportPromptDialog;
import com.app.widget.dialog.ShowContactDialog;
import com.app.widget.viewflow.PrivateInfoLayout;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.bumptech.glide.Glide;
import com.wbtech.ums.UmsAgent;
import image.transform.glide.round.RoundBitmapTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every view wired in initView and as the single ApiCallback for
 * every request it sends, so each callback must branch on apiName.
 */
public class SpaceNewActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {

    /**
     * Holds this activity, for Glide loads, UmsAgent events and resource lookups.
     */
    private BCBaseActivity mContext;

    /**
     * Profile passed in the intent under "userBase". Only its id and its say-hello flag are read.
     * When it is null, no profile or next-user request is sent and the content stays hidden.
     */
    private UserBase userBase;

    /**
     * Turns the coded marital status, work, diploma, income and constellation values into display
     * labels through getLabel.
     */
    private DataPool pool;

    private BCApplication application;

    /**
     * userBaseSpace is the profile on screen, replaced by the userInfo response and by doNext.
     * currentUser is the logged-in user, read once in onCreate, and gates private photo and video
     * viewing.
     */
    private User userBaseSpace, currentUser;

    /**
     * Subtracted from the grid position when opening the photo preview. setUserBaseInfo sets it to
     * 0 and no other line assigns it, so the position passes through unchanged.
     */
    private int userVideoSize = 0;

    /**
     * Set by sayHello just before the request. A success with isSucceed 1 uses it to bump the
     * app's unread count, and then clears it.
     */
    private boolean isOnClickBtnSayHello = false;

    /**
     * Distance text from the intent. It is shown only once, when whereType is 1, and then reset to
     * "" so later profiles reached through doNext show their own distance instead.
     */
    private String distance = "";

    /**
     * Source code from the intent, default 0. It is sent with the profile request. A value of 1
     * enables the intent distance, and 4 makes the send-message button close this screen instead
     * of opening a chat.
     */
    private int whereType;

    private SpaceVideoAdapter spaceVideoAdapter;

    private SpacePrivatePhotoAdapter privatePhotoAdapter;

    /**
     * 查看会员隐藏内容： 图片，视频
     */
    private List<Image> privatePhotos;

    /**
     * Reply label; showAskContact makes it visible in place of the bottom bar, while
     * showSayHelloBtn hides it.
     */
    private TextView replyAskContact;

    /**
     * 显示看Ta隐私联系方式
     */
    private LinearLayout sapce_contact_layout, sapce_base_info_layout, sapce_details_info_layout;
    private TextView tv_contact_qq, tv_contact_wx, tv_contact_phone;

    /**
     * 下一位
     */
    private TextView tv_next;
    private TextView tv_hi_text;

    /**
     * Page index for "/space/nextUsers", starting at 1 and incremented after each response. The
     * page-1 response only fills the queue, while later pages also show their first user at once.
     */
    private int pageNextNum = 1;
    /**
     * Queue of upcoming profiles. doNext takes entries from the front, and onDestroy clears it.
     */
    private ArrayList<User> nextUserArray;


    private PrivateInfoLayout privateInfoLayout;
    private SpaceDynamicLayout spaceDynamicLayout;

    private ReleaseThemeImageGridView fg_space_private_photo, grid_space_video;
    private LinearLayout ll_sayhello_bottom;
    private TextView tv_monologue;
    private LinearLayout ll_space;
    private LinearLayout ll_private_photo;
    private LinearLayout ll_video;
    // 新UI
    private TextView tv_nick, tv_sex, tv_age, tv_address, tv_height, tv_income, tv_maritalStatus, tv_diploma, tv_work, tv_birthday, tv_weight, tv_const, tv_distance;

    private TextView tv_info_one, tv_info_two;
    private ScrollView scroll_view;

    private TextView tv_name_look_video;
    private LinearLayout ll_send_msg_btn;
    private LinearLayout ll_sayhello_btn;
    private LinearLayout ll_voice_btn;
    private LinearLayout ll_look_ta_btn;
    private LinearLayout ll_name_look_video;
    private Button btn_space_video_chat;
    private Button btn_space_sayhello;
    private Button btn_space_send_msg;

    /**
     * Verification and credit badges; setUserBaseInfo toggles them from the profile's status
     * flags.
     */
    private ImageView iv_space_wx_auth, iv_space_video_auth, iv_other_space, iv_space_idcard, iv_space_star, iv_space_mobile,
            iv_space_online, iv_space_highcredit, iv_space_midcredit, iv_space_bg, iv_space_head, iv_back_space;
    private TextView tv_fans_count;
    private TextView tv_follow_num;
    private TextView tv_space_name, tv_space_age, tv_space_height, tv_space_address;

    private TextView tv_space_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuanfen_new_space_layout);
        // These window flags let the layout extend to the screen edges and behind the system bars,
        // so the header image can reach the top.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mContext = this;
        pool = DataPool.getInstance(mContext);
        application = BCApplication.getApplication();
        currentUser = application.getCurrentUser();

        // All three extras may be missing: userBase becomes null, whereType 0 and distance null.
        userBase = (UserBase) getIntent().getSerializableExtra("userBase");
        whereType = getIntent().getIntExtra("whereType", 0);
        distance = getIntent().getStringExtra("distance");

        // The views must exist before any response arrives, because setUserBaseInfo writes to them
        // directly.
        initView();
        getSpaceUserInfo();

        // Requests the first page of next users for the opened profile. That response only fills
        // nextUserArray, because pageNextNum is still 1.
        if (userBase != null) {
            getNextUserArrayListData(userBase.getId());
        }

        // Listens for the gift-dialog action while this screen lives; giftReceiver filters the
        // action again and reads the "userBase" extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.base.GFIT_DIALOG");
        registerAppReceiver(this, giftReceiver, intentFilter);
    }

    /**
     * Sends the profile request for userBase's id, with 0 and whereType. The result is handled by
     * the "/space/userInfo" branch of onSuccess.
     */
    private void getSpaceUserInfo() {
        if (userBase != null) {
            ApiManager.getInstance().getUserInfo(new UserInfoRequest(userBase.getId(), 0,
                    whereType), UserInfoResponse.class, this);
        }
    }

    /**
     * Requests page pageNextNum of users that follow uid. The page counter advances only when a
     * response comes back in onSuccess.
     */
    private void getNextUserArrayListData(String uid) {
        ApiManager.getInstance().getNextUsers(new NextUsersRequest(pageNextNum, 5, uid), NextUsersResponse.class, this);
    }

    /**
     * Looks up and wires every view, and keeps the main, base-info, details, photo and video
     * sections hidden until setUserBaseInfo has data to show.
     */
    private void initView() {
        ll_space = (LinearLayout) findViewById(R.id.ll_space);
        ll_space.setVisibility(View.GONE);

        sapce_base_info_layout = (LinearLayout) findViewById(R.id.sapce_base_info_layout);
        sapce_contact_layout = (LinearLayout) findViewById(R.id.sapce_contact_layout);
        sapce_details_info_layout = (LinearLayout) findViewById(R.id.sapce_details_info_layout);

        sapce_base_info_layout.setVisibility(View.GONE);
        sapce_details_info_layout.setVisibility(View.GONE);

        // A contact setting of 1 hides the contact rows. Any other value shows them, and
        // setContactMode fills them later.
        if (BCApplication.getApplication().getContactSetting() == 1) {
            sapce_contact_layout.setVisibility(View.GONE);
        } else {
            sapce_contact_layout.setVisibility(View.VISIBLE);
        }

        iv_back_space = (ImageView) findViewById(R.id.iv_back_space);
        iv_other_space = (ImageView) findViewById(R.id.iv_other_space);
        iv_back_space.setOnClickListener(this);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view_space);

        iv_space_star = (ImageView) findViewById(R.id.iv_space_icon_star);
        iv_space_idcard = (ImageView) findViewById(R.id.iv_space_icon_idcard);
        iv_space_mobile = (ImageView) findViewById(R.id.iv_space_icon_mobile);
        iv_space_highcredit = (ImageView) findViewById(R.id.iv_space_icon_highcredit);
        iv_space_midcredit = (ImageView) findViewById(R.id.iv_space_icon_midcredit);
        iv_space_bg = (ImageView) findViewById(R.id.iv_space_bg);
        iv_space_head = (ImageView) findViewById(R.id.iv_space_head);
        tv_space_name = (TextView) findViewById(R.id.tv_space_name);
        tv_space_age = (TextView) findViewById(R.id.tv_space_age);
        tv_space_height = (TextView) findViewById(R.id.tv_space_height);
        tv_space_address = (TextView) findViewById(R.id.tv_space_address);

        iv_space_online = (ImageView) findViewById(R.id.iv_space_online);
        tv_name_look_video = (TextView) findViewById(R.id.tv_name_look_video);
        ll_name_look_video = (LinearLayout) findViewById(R.id.ll_name_look_video);
        ll_name_look_video.setOnClickListener(this);


        tv_space_vip = (TextView) findViewById(R.id.tv_space_vip);
        tv_fans_count = (TextView) findViewById(R.id.tv_space_fans_count);
        tv_follow_num = (TextView) findViewById(R.id.tv_space_follow_count);

        fg_space_private_photo = (ReleaseThemeImageGridView) findViewById(R.id.fg_space_private_photo);
        ll_private_photo = (LinearLayout) findViewById(R.id.ll_private_photo);
        ll_private_photo.setVisibility(View.GONE);
        grid_space_video = (ReleaseThemeImageGridView) findViewById(R.id.grid_space_video);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_video.setVisibility(View.GONE);

        iv_space_online.setOnClickListener(this);
        tv_monologue = (TextView) findViewById(R.id.tv_monologue);

        ll_sayhello_bottom = (LinearLayout) findViewById(R.id.ll_sayhello_bottom);
        tv_next = (TextView) findViewById(R.id.tv_next);

        tv_hi_text = (TextView) findViewById(R.id.tv_hi_text);


        replyAskContact = (TextView) findViewById(R.id.reply_ask_contact_tv);
        replyAskContact.setOnClickListener(this);

        iv_other_space.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // The adapters are created only if still null; setUserBaseInfo has the same guard, so one
        // instance serves every profile shown.
        if (spaceVideoAdapter == null) {
            spaceVideoAdapter = new SpaceVideoAdapter(this);
        }
        grid_space_video.setAdapter(spaceVideoAdapter);
        grid_space_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a logged-in user, tapping a video does nothing; otherwise
                // clickLookVideoPrivate applies its own permission check.
                if (currentUser != null) {
                    clickLookVideoPrivate();
                }
            }
        });
        if (privatePhotoAdapter == null) {
            privatePhotoAdapter = new SpacePrivatePhotoAdapter(this);
        }
        privatePhotoAdapter.setMyInfo(currentUser);
        fg_space_private_photo.setAdapter(privatePhotoAdapter);
        fg_space_private_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Image comes from the row's ViewHolder tag. Any failure in the cast or
                // lookup is swallowed and leaves image null, so the tap is ignored.
                Image image = null;
                try {
                    SpacePrivatePhotoAdapter.ViewHolder holder = (SpacePrivatePhotoAdapter.ViewHolder) view.getTag();
                    image = holder.image;
                } catch (Exception e) {
                }
                if (image != null) {
                    UmsAgent.onEvent(mContext, "clickImage");
                    if (currentUser != null) {
                        // Only a current user with isMonthly 1 opens the preview; every other tap
                        // only reports "clickImage". privatePhotos is the list the adapter shows,
                        // so position indexes it directly.
                        if (currentUser.getIsMonthly() == 1)
                            showBigImagePreview(position - userVideoSize, privatePhotos);
                    }

                }
            }
        });

        tv_info_one = (TextView) findViewById(R.id.tv_info_one);
        tv_info_two = (TextView) findViewById(R.id.tv_info_two);

        privateInfoLayout = (PrivateInfoLayout) findViewById(R.id.private_info_layout);
        spaceDynamicLayout = (SpaceDynamicLayout) findViewById(R.id.dynamic_layout);

        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_maritalStatus = (TextView) findViewById(R.id.tv_maritalStatus);

        tv_contact_qq = (TextView) findViewById(R.id.tv_contact_qq);
        tv_contact_wx = (TextView) findViewById(R.id.tv_contact_wx);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_contact_qq.setOnClickListener(this);
        tv_contact_wx.setOnClickListener(this);
        tv_contact_phone.setOnClickListener(this);

        tv_diploma = (TextView) findViewById(R.id.tv_diploma);
        tv_work = (TextView) findViewById(R.id.tv_work);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_const = (TextView) findViewById(R.id.tv_const);
        tv_distance = (TextView) findViewById(R.id.tv_distance);

        iv_space_video_auth = (ImageView) findViewById(R.id.iv_space_video_auth);
        iv_space_wx_auth = (ImageView) findViewById(R.id.iv_space_wx_auth);

        ll_send_msg_btn = (LinearLayout) findViewById(R.id.ll_send_msg_btn);
        ll_sayhello_btn = (LinearLayout) findViewById(R.id.ll_sayhello_btn);
        ll_look_ta_btn = (LinearLayout) findViewById(R.id.ll_look_ta_btn);
        ll_voice_btn = (LinearLayout) findViewById(R.id.ll_voice_btn);

        ll_send_msg_btn.setOnClickListener(this);
        ll_sayhello_btn.setOnClickListener(this);
        ll_look_ta_btn.setOnClickListener(this);
        ll_voice_btn.setOnClickListener(this);

        btn_space_video_chat = (Button) findViewById(R.id.btn_space_video_chat);
        btn_space_sayhello = (Button) findViewById(R.id.btn_space_sayhello);
        btn_space_send_msg = (Button) findViewById(R.id.btn_space_sendmsg);


        btn_space_video_chat.setOnClickListener(this);
        btn_space_sayhello.setOnClickListener(this);
        btn_space_send_msg.setOnClickListener(this);

    }

    /**
     * 点击看Ta
     */
    private void clickLookVideoPrivate() {
        // Opens the private video screen when the app allows video comments or the viewer has
        // isMonthly 1. It passes userBaseSpace, which is still null if the profile has not loaded.
        if (BCApplication.getApplication().isVideoCommentAllowed() || currentUser.getIsMonthly() == 1) {
            Intent intent = new Intent(this, VideoPrivateActivity.class);
            intent.putExtra("userBase", userBaseSpace);
            startActivity(intent);
        }
    }

    /**
     * 显示大图
     */
    private void showBigImagePreview(int position, List<Image> listImage) {
        // Builds the preview intent with zoom animations and a square size, since width and height
        // both use the same dimension. The image list, member id and say-hello flag are attached
        // only when both userBaseSpace and listImage are non-null.
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("extra_open_anim_in",
                R.anim.zoom_enter);
        intent.putExtra("extra_close_anim_out",
                R.anim.zoom_exit);
        intent.putExtra("imagePosition", position);
        intent.putExtra("imageWidth", (int) mContext.getResources().getDimension(
                R.dimen.member_space_list_image_item_width));
        intent.putExtra("imageHeight", (int) mContext.getResources().getDimension(
                R.dimen.member_space_list_image_item_width));
        intent.putExtra("userTweetDetailsActivity", true);
        if (userBaseSpace != null) {
            if (listImage != null) {
                intent.putExtra("listImage", (ArrayList<Image>) listImage);
                intent.putExtra("memberId", userBaseSpace.getId());
                intent.putExtra("isSayHello", userBaseSpace.isSayHello());
            }
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        if (LogUtil.enabled)
            LogUtil.print("onSuccess apiName " + apiName + ", object " + object);
        if (!isFinishing()) {
            if ("/space/report".equals(apiName)) {
                if (object instanceof ReportResponse) {
                    ReportPromptDialog reportPromptDialog = new ReportPromptDialog();
                    reportPromptDialog.show(this.getSupportFragmentManager(), "dialog");
                }
            } else if ("/space/dragBlackList".equals(apiName)) {
                if (object instanceof DragBlackListResponse) {
                    DragBlackListResponse response = (DragBlackListResponse) object;
                    // isSucceed 1 marks the shown profile as black-listed. Any other value clears
                    // the flag, so getDragBlackList shows the right dialog next time.
                    CommonUtils.showToast(response.getIsSucceed() == 1 ? "拉黑成功" : "拉黑失败");
                    if (response.getIsSucceed() == 1) {
                        userBaseSpace.setIsBlackList(1);
                    } else {

                        userBaseSpace.setIsBlackList(0);
                    }
                }
            } else if ("/space/cancelBlackList".equals(apiName)) {
                // The mirror of the branch above: success clears the black-list flag, and failure
                // sets it back to 1.
                CancelBlackListResponse response = (CancelBlackListResponse) object;
                CommonUtils.showToast(response.getIsSucceed() == 1 ? "取消拉黑成功" : "取消拉黑失败");
                if (response.getIsSucceed() == 1) {
                    userBaseSpace.setIsBlackList(0);
                } else {
                    userBaseSpace.setIsBlackList(1);
                }
            } else if ("/space/userInfo".equals(apiName)) {
                if (object instanceof UserInfoResponse) {
                    UserInfoResponse response = (UserInfoResponse) object;
                    if (response != null) {
                        User user = response.getUser();
                        if (user != null) {
                            // Keeps the say-hello state of the passed-in userBase instead of the
                            // server copy's, then renders the profile.
                            userBaseSpace = user;
                            userBaseSpace.setSayHello(userBase.isSayHello());
                            setUserBaseInfo(userBaseSpace);
                        }
                    }
                }
            } else if ("/msg/sayHello".equals(apiName)) {
                if (object instanceof SayHelloResponse) {
                    SayHelloResponse response = (SayHelloResponse) object;
                    if (response == null) {
                        LogUtil.log("Test", "打招呼失败");
                        CommonUtils.showToast("打招呼失败");
                    } else if (response.getIsSucceed() == 0) {
                        String msg = response.getMsg();
                        tv_hi_text.setText("已打招呼");
                        ll_sayhello_btn.setClickable(false);
                        CommonUtils.showToast(msg);
                    } else {
                        if (response.getIsSucceed() == 1) {
                            // The unread count is bumped only when this greeting came from the
                            // button, as tracked by isOnClickBtnSayHello.
                            if (isOnClickBtnSayHello) {
                                application.setUnreadMessageCount(application.getUnreadMessageCount() + 1);
                            }
                            CommonUtils.showToast(getString(R.string.str_sayed_hello_message));
                            if (userBaseSpace != null) {
                                userBaseSpace.setSayHello(true);
                                // The flag was just set to true, so this picks the "greeted" label
                                // and locks the button.
                                if (userBaseSpace.isSayHello()) {
                                    tv_hi_text.setText("已打招呼");
                                    ll_sayhello_btn.setClickable(false);
                                } else {
                                    tv_hi_text.setText("打招呼");
                                    ll_sayhello_btn.setClickable(true);
                                }
                            }
                            // A non-empty contact message from the server opens ShowContactDialog,
                            // with the shown user's thumbnail or null.
                            String contactMsg = response.getContactMsg();
                            if (!StringUtils.isEmpty(contactMsg)) {
                                String photo;
                                Image image = userBaseSpace != null ? userBaseSpace.getImage() : null;
                                photo = image != null ? image.getThumbnailUrl() : null;
                                ShowContactDialog contactDialog = ShowContactDialog.newInstance(photo, contactMsg);
                                contactDialog.show(this.getSupportFragmentManager(), "dialog");
                                UmsAgent.onEvent(mContext, "showContactDialog");
                            }
                        }
                        // Cleared for every non-null response whose isSucceed is not 0.
                        isOnClickBtnSayHello = false;
                    }
                } else {
                    CommonUtils.showToast("打招呼失败");
                }
            } else if ("/space/canFollow".equals(apiName)) {
                if (object != null) {
                    if (object instanceof CanFollowResponse) {
                        final CanFollowResponse response = (CanFollowResponse) object;
                        // "/space/canFollow" is the unfollow call. On success the follow flag
                        // drops to 0, setFollowNum("0") lowers the counter, and the change is
                        // posted on the event bus for other screens.
                        if (response.getIsSucceed() == 1) {
                            if (userBaseSpace != null) {
                                userBaseSpace.setIsFollow(0);
                                setFollowNum("0");
                            }
                            EventBusHelper.getInstance().post(new FollowChangeEvent(0));
                            EventBusHelper.getInstance().post(new FollowUserEvent(userBaseSpace.getId(), false));
                        }
                        CommonUtils.showToast(response.getMsg());
                    }
                }
            } else if ("/space/follow".equals(apiName)) {
                // On a successful follow, the counter goes up through setFollowNum("1"), the flag
                // becomes 1, and both follow events are posted.
                if (object instanceof FollowResponse) {
                    final FollowResponse response = (FollowResponse) object;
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
                // Replaces the queue with the returned list. Example: the page-1 response from
                // onCreate only caches the list and pageNextNum becomes 2. Tapping next on an
                // empty queue requests page 2, and its response goes straight to doNext and sets
                // the counter to 3.
                if (object instanceof NextUsersResponse) {
                    NextUsersResponse response = (NextUsersResponse) object;
                    if (response != null) {
                        nextUserArray = response.getListUser();
                        if (pageNextNum != 1) {
                            doNext();
                        }
                        pageNextNum++;
                    }
                }
            }
        }
    }


    /**
     * Redraws the whole page for one user and is shared by the profile response and doNext. Every
     * section is reset or overwritten, so nothing from the previous profile survives. It ends by
     * scrolling back to the top. A null user leaves the page unchanged.
     */
    private void setUserBaseInfo(User user) {
        if (user != null) {
            userVideoSize = 0;

            tv_space_name.setText(user.getNickName()); //昵称
            tv_space_age.setText(user.getAge() + " 岁");//年龄

            tv_space_height.setText(user.getHeight() + "cm");

            // The intent distance is used only for whereType 1 and is then cleared, so a later
            // call falls back to the user's own distance, or hides the field when that is empty.
            if (whereType == 1 && !StringUtils.isEmpty(distance)) {
                tv_distance.setText(distance);
                tv_distance.setVisibility(View.VISIBLE);
                distance = "";
            } else {
                if (StringUtils.isEmpty(user.getDistance())) {
                    tv_distance.setVisibility(View.GONE);
                } else {
                    tv_distance.setText(user.getDistance());
                    tv_distance.setVisibility(View.VISIBLE);
                }

            }

            if (user.getVipStatus() == 1) {
                tv_space_vip.setVisibility(View.VISIBLE);
            } else {
                tv_space_vip.setVisibility(View.GONE);
            }

            if (user.getStarStatus() == 1) {//明星认证云标签
                iv_space_star.setVisibility(View.VISIBLE);
            } else {
                iv_space_star.setVisibility(View.GONE);
            }
            // A verified ID card shows the ID badge plus the high-credit badge. Otherwise both are
            // hidden and the mid-credit badge is shown.
            if (user.getIdCardStatus() == 1) {//身份证
                iv_space_idcard.setVisibility(View.VISIBLE);

                iv_space_highcredit.setVisibility(View.VISIBLE);
                iv_space_midcredit.setVisibility(View.GONE);
            } else {
                iv_space_idcard.setVisibility(View.GONE);

                iv_space_highcredit.setVisibility(View.GONE);
                iv_space_midcredit.setVisibility(View.VISIBLE);

            }
            if (user.getMobileStatus() == 1) {//手机
                iv_space_mobile.setVisibility(View.VISIBLE);
            } else {
                iv_space_mobile.setVisibility(View.GONE);
            }

            //粉丝数==被关注
            tv_fans_count.setText("" + user.getFollowMeNum());
            tv_fans_count.setVisibility(View.GONE);
            tv_follow_num.setText("" + user.getFollowMeNum());
            tv_name_look_video.setText("查看" + user.getNickName() + "的私房视频");

            // Joins province and city with "-", or uses whichever one is present. Example:
            // province "A" and city "B" give "A-B", and only city "B" gives "B". An empty result
            // hides the address row.
            String addressStr;
            StringBuilder sbAddress = new StringBuilder();
            Area area3 = user.getArea();
            if (area3 != null) {
                String provinceName = area3.getProvinceName();
                String cityName = area3.getCityName();
                if (!StringUtils.isEmpty(provinceName)) {
                    sbAddress.append(provinceName);
                }
                if (!StringUtils.isEmpty(cityName)) {
                    if (!StringUtils.isEmpty(provinceName)) {
                        sbAddress.append("-" + cityName);
                    } else {
                        sbAddress.append(cityName);
                    }
                }
            }
            addressStr = sbAddress.toString();
            if (!StringUtils.isEmpty(addressStr)) {
                tv_space_address.setText(addressStr);
                tv_space_address.setVisibility(View.VISIBLE);
            } else {
                tv_space_address.setText("");
                tv_space_address.setVisibility(View.GONE);
            }


            // Loads the avatar rounded, with the default head as placeholder and error image.
            // Without an image, Glide.clear drops any pending load from an earlier profile before
            // the default is set.
            Image image = user.getImage();
            if (image != null) {//头像
                String imgurl = image.getImageUrl();
                Glide.with(mContext).load(imgurl).dontAnimate().placeholder(R.drawable.default_head_round).error(R.drawable.default_head_round).bitmapTransform(new RoundBitmapTransform(mContext)).into(
                        iv_space_head);
            } else {
                Glide.clear(iv_space_head);
                iv_space_head.setImageResource(R.drawable.default_head_round);
            }

            // Builds the photo strip. It uses the public image list, or, when that list is empty
            // and the avatar counts as custom, a one-item list copied from the avatar. The private
            // photos are then appended after it.
            List<Image> listImage = user.getListImage();
            Image userImage = user.getImage();
            if (listImage == null || listImage.size() == 0) {
                listImage = new ArrayList<Image>();
                if (userImage != null && CommonUtils.hasCustomAvatar(userImage.getThumbnailUrl())) {
                    Image image2 = new Image();
                    image2.setImageUrl(userImage.getImageUrl());//头像
                    image2.setThumbnailUrl(userImage.getThumbnailUrl());//缩列图
                    listImage.add(image2);
                }
            }

            if (privatePhotos == null) {
                privatePhotos = new ArrayList<Image>();
            }

            // privatePhotos is reused across profiles, so it is emptied before the new images are
            // added.
            if (privatePhotos == null || privatePhotos.size() == 0) {
            } else {
                privatePhotos.clear();
            }
            privatePhotos.addAll(listImage);
            listImage.clear();

            List<Image> privatephotos = user.getPrivatePhotos();
            if (privatephotos != null) {
                if (privatephotos.size() != 0) {
                    privatePhotos.addAll(privatephotos);
                    privatephotos.clear();
                }
            }
            if (privatePhotoAdapter == null) {
                privatePhotoAdapter = new SpacePrivatePhotoAdapter(this);
            }
            privatePhotoAdapter.clearData();
            if (privatePhotos == null || privatePhotos.size() == 0) {
                ll_private_photo.setVisibility(View.GONE);
            } else {
                // Sizes the grid as a single row: the width is 91dp per photo and there is one
                // column per photo. Example: 3 photos give 273dp across 3 columns.
                ViewGroup.LayoutParams params = fg_space_private_photo.getLayoutParams();
                params.width = CommonUtils.dpToPx(mContext, 91.0F) * privatePhotos.size();
                fg_space_private_photo.setLayoutParams(params);
                fg_space_private_photo.setNumColumns(privatePhotos.size());
                privatePhotoAdapter.setMyInfo(currentUser);
                privatePhotoAdapter.setData(privatePhotos);
                privatePhotoAdapter.notifyDataSetChanged();
                ll_private_photo.setVisibility(View.VISIBLE);
            }
            if (spaceVideoAdapter == null) {
                spaceVideoAdapter = new SpaceVideoAdapter(this);
            }
            spaceVideoAdapter.clearData();
            List<UserVideo> videoViews = user.getVideoViews();

            // Shows the video section only when the user has videos. The adapter is cleared first,
            // so a profile with no videos leaves it empty.
            if (videoViews == null || videoViews.size() == 0) {
                ll_video.setVisibility(View.GONE);
            } else {
                spaceVideoAdapter.setData(videoViews);
                spaceVideoAdapter.notifyDataSetChanged();
                ll_video.setVisibility(View.VISIBLE);
            }
            ll_space.setVisibility(View.VISIBLE);
            // Both greet controls follow the profile's say-hello flag: locked with the "greeted"
            // label, or clickable with the plain label.
            if (user.isSayHello()) {
                tv_hi_text.setText("已打招呼");
                ll_sayhello_btn.setClickable(false);

                btn_space_sayhello.setClickable(false);
            } else {
                tv_hi_text.setText("打招呼");
                ll_sayhello_btn.setClickable(true);
                btn_space_sayhello.setClickable(true);
            }

            String height = user.getHeight();
            String weight = user.getWeight();
            // tv_info_one gets height, weight and marital status, each added only when non-empty
            // and joined by " • ". Example: "170cm • 100斤 • <label>".
            String maritalStatus = pool.getLabel(pool.getMaritalStatusList(), user.getMaritalStatus());//婚姻

            StringBuilder sbInfoTwo = new StringBuilder();
            if (!StringUtils.isEmpty(height)) {
                sbInfoTwo.append(height + "cm");
            }
            if (!StringUtils.isEmpty(weight)) {
                sbInfoTwo.append(" • " + weight + "斤");
            }
            if (!StringUtils.isEmpty(maritalStatus)) {
                sbInfoTwo.append(" • " + maritalStatus);
            }
            tv_info_one.setText(sbInfoTwo);
            // tv_info_two gets province, "-city", work and diploma. Example: province "A", city
            // "B" and work label "W" give "A-B • W".
            StringBuilder sbInfoThree = new StringBuilder();
            Area area2 = user.getArea();
            if (area2 != null) {
                String provinceName = area2.getProvinceName();//省
                String cityName = area2.getCityName();//市
                if (!StringUtils.isEmpty(provinceName)) {
                    sbInfoThree.append(provinceName);
                }
                if (!StringUtils.isEmpty(cityName)) {
                    sbInfoThree.append("-" + cityName);
                }
            }
            String work = pool.getLabel(pool.getWorkList(), user.getWork());//职业
            if (!StringUtils.isEmpty(work)) {
                sbInfoThree.append(" • " + work);
            }
            String diploma = pool.getLabel(pool.getDiplomaList(), user.getDiploma());//学历
            if (!StringUtils.isEmpty(diploma)) {
                sbInfoThree.append(" • " + diploma);
            }
            tv_info_two.setText(sbInfoThree);
            String monologue = user.getMonologue();//心动宣言
            if (!StringUtils.isEmpty(monologue)) {
                tv_monologue.setText(monologue);
            } else {
                tv_monologue.setText("未设置");
            }
            /**
             * 新UI
             */
            tv_nick.setText(user.getNickName());  //昵称
            // Gender 0 shows the male label; every other value shows the female label.
            int gender = user.getGender();  //性别
            if (gender == 0) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
            tv_age.setText(user.getAge() + "岁");//年龄
            if (!StringUtils.isEmpty(addressStr)) {
                tv_address.setText(addressStr);
            } else {
                tv_address.setText("未设置");
            }


            tv_height.setText(user.getHeight() + "cm");//身高

            String income = pool.getLabel(pool.getIncomeList(), user.getIncome());//月薪
            tv_income.setText(StringUtils.isEmpty(income) ? "未设置" : income);

            String maritalStatusTv = pool.getLabel(pool.getMaritalStatusList(), user.getMaritalStatus());//婚姻状况
            tv_maritalStatus.setText(StringUtils.isEmpty(maritalStatusTv) ? "未设置" : maritalStatusTv);

            String diplomaTv = pool.getLabel(pool.getDiplomaList(), user.getDiploma());//学历
            tv_diploma.setText(StringUtils.isEmpty(diplomaTv) ? "未设置" : diplomaTv);

            String workTv = pool.getLabel(pool.getWorkList(), user.getWork());//职业
            tv_work.setText(StringUtils.isEmpty(workTv) ? "未设置" : workTv);

            String birthday = user.getBirthday();//生日
            if (!StringUtils.isEmpty(birthday)) {
                tv_birthday.setText(birthday);
            } else {
                tv_birthday.setText("未设置");
            }

            tv_weight.setText(user.getWeight() + "斤");//体重


            // The casts to raw List and Object fit getLabel's signature. The label is shown with
            // the "座" suffix, or "未设置" when it is empty.
            String constellation = pool.getLabel((List) pool.getConstellationList(), (Object) user.getConstellation());//星座
            if (!StringUtils.isEmpty(constellation)) {
                tv_const.setText(constellation + "座");
            } else {
                tv_const.setText("未设置");
            }

            // Hides the bottom greet bar, the next button and the reply label, then fills the
            // contact rows for this profile.
            showSayHelloBtn();
            setContactMode();


            // Extra attributes are bound into privateInfoLayout when present, otherwise the layout
            // is hidden. The see-click listener has an empty body.
            if (privateInfoLayout != null) {
                List<Map<String, String>> attrs = user.getAttrs();
                if (attrs == null || attrs.size() == 0) {
                    privateInfoLayout.setVisibility(View.GONE);
                } else {
                    privateInfoLayout.bindInfo(this, attrs);
                    privateInfoLayout.setOnSeeClickListener(new PrivateInfoLayout.OnSeeClickListener() {
                        @Override
                        public void onSeeClick(String title, String content) {
                        }
                    });
                }
            }
            // Shows the latest dynamic and its count. Tapping it opens that user's dynamic list,
            // using the id of the user passed to this call.
            Dynamic dynamicView = user.getDynamicView();
            if (dynamicView != null) {
                spaceDynamicLayout.setData(dynamicView, user.getDynamicCount());
                spaceDynamicLayout.setVisibility(View.VISIBLE);
                spaceDynamicLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SpaceNewActivity.this, DynamicUserListActivity.class);
                        intent.putExtra("uid", user.getId());
                        startActivity(intent);
                    }
                });
            } else {
                spaceDynamicLayout.setVisibility(View.GONE);
            }
            // Posted to the view queue so the scroll happens after the new content has been laid
            // out.
            scroll_view.post(new Runnable() {
                @Override
                public void run() {
                    scroll_view.smoothScrollTo(0, 0);
                }
            });

        }
    }

    /**
     * Opens the dialog only when both title and value are non-empty.
     */
    private void showPrivateInfoDialog(String title, String value) {
        if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(value)) {
            PrivateInfoDialog privateInfoDialog = PrivateInfoDialog.newInstance(title, value);
            privateInfoDialog.show(this.getSupportFragmentManager(), "privateInfoDialog");
        }
    }


    @Override
    public void onResponeStart(final String apiName) {
        if ("/photo/uploadImg".equals(apiName)) {
            showLoadingDialog("上传头像中...");
        } else if ("/space/follow".equals(apiName)) {
            showLoadingDialog("关注中...");
        } else if ("/space/canFollow".equals(apiName)) {
            showLoadingDialog("正在取消关注中...");
        } else if ("/msg/sayHello".equals(apiName)) {
            showLoadingDialog("打招呼中...");
        } else if ("/space/userInfo".equals(apiName)) {
            showLoadingDialog("获取数据中...");
        }

        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    ApiManager.getInstance().cancelTask(SpaceNewActivity.this, apiName);
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        } else {
            if ("/msg/sayHello".equals(apiName)) {
                CommonUtils.showToast("打招呼失败！");
                isOnClickBtnSayHello = false;
            } else if ("/space/follow".equals(apiName)) {
                CommonUtils.showToast("关注失败！");
            } else if ("/space/canFollow".equals(apiName)) {
                CommonUtils.showToast("取消关注失败！");
            } else if ("/space/userInfo".equals(apiName)) {
                CommonUtils.showToast("获取会员信息失败！");
            }
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_other_space) {
            UserPopupMenu.showUserPopup(this, v, userBaseSpace);
        } else if (id == R.id.iv_back_space) {
            finish();
        } else if (id == R.id.ll_name_look_video) {
            // 无操作
        } else if (id == R.id.tv_next) {
            // 下一位会员逻辑
            LogUtil.log("Test", "下一位");
            // Uses the cached queue when it has entries. Otherwise it requests the next page
            // relative to the shown profile, and the response advances the page as soon as
            // pageNextNum is above 1.
            if (nextUserArray != null && nextUserArray.size() > 0) {
                doNext();
            } else {
                if (userBaseSpace != null) {
                    getNextUserArrayListData(userBaseSpace.getId());
                }
            }
        } else if (id == R.id.ll_send_msg_btn) {
            if (userBaseSpace != null) {
                // With whereType 4, this screen closes instead of opening a new chat; either way,
                // nothing happens before the profile has loaded.
                if (4 == whereType) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("userBase", userBaseSpace);
                    intent.setClass(SpaceNewActivity.this, MessageContentActivity.class);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.ll_sayhello_btn) {
            sayHello();
        } else if (id == R.id.ll_look_ta_btn) {
            Intent lookTa = new Intent(SpaceNewActivity.this, CallChatCameraActivity.class);
            lookTa.putExtra("userBase", userBaseSpace);
            startActivity(lookTa);
        } else if (id == R.id.ll_voice_btn) {
            if (userBaseSpace != null) {
                videoChatLaunchApply(userBaseSpace, 2, 2);
            }
        }
    }

    /**
     * Swaps the bottom greet bar and the next button for the reply label, and sets an empty click
     * listener on that label.
     */
    private void showAskContact() {
        ll_sayhello_bottom.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        replyAskContact.setVisibility(View.VISIBLE);
        replyAskContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Hides all three bottom controls; setUserBaseInfo calls it on every render.
     */
    private void showSayHelloBtn() {
        ll_sayhello_bottom.setVisibility(View.GONE);
        tv_next.setVisibility(View.GONE);
        replyAskContact.setVisibility(View.GONE);
    }

    /**
     * 关注与取消关注
     */
    public void setAttentionRequest() {
        if (userBaseSpace != null) {
            if (userBaseSpace.getIsFollow() == 1) {
                UmsAgent.onEvent(mContext, "unAttentionOppositeSideClick");
                ApiManager.getInstance().canFollow(new CanFollowRequest(userBaseSpace.getId()), CanFollowResponse.class, this);
            } else {
                UmsAgent.onEvent(mContext, "attentionOppositeSideClick");
                ApiManager.getInstance().follow(new FollowRequest(userBaseSpace.getId()),
                        FollowResponse.class, this);

            }
        }
    }

    /**
     * 打招呼
     */
    private void sayHello() {
        String userId = userBaseSpace != null ? userBaseSpace.getId() : userBase.getId();
        isOnClickBtnSayHello = true;
        ApiManager.getInstance().sayHello(
                new SayHelloRequest(userId, 3, BCApplication.getApplication().getUnreadMessageCount() + 1), SayHelloResponse.class, this);
    }

    /**
     * 拉黑与取消拉黑
     */
    public void getDragBlackList() {
        if (userBaseSpace != null && userBaseSpace.getIsBlackList() == 1) {
            UmsAgent.onEvent(mContext, "unDragBlackBtnClick");
            CommonDiaLog blackCancelDialog = CommonDiaLog.newInstance(2,
                    new String[]{getString(R.string.str_pull_black_cancel_dialog_title),
                            getString(R.string.str_pull_black_cancel_dialog_message),
                            getString(R.string.str_pull_black_cancel_dilaog_suer)},
                    new CommonDiaLog.CommonDialogListener() {
                        @Override
                        public void onClickOk() {
                            // 取消拉黑
                            if (userBaseSpace != null) {
                                ApiManager.getInstance().cancelBlackList(
                                        new CancelBlackListRequest(userBaseSpace.getId()), CancelBlackListResponse.class, SpaceNewActivity.this);
                            }
                        }

                        @Override
                        public void onClickCancal() {

                        }
                    });
            blackCancelDialog.show(this.getSupportFragmentManager(), "dialog");

        } else {
            UmsAgent.onEvent(mContext, "dragBlackBtnClick");
            CommonDiaLog blackDialog = CommonDiaLog.newInstance(2,
                    new String[]{getString(R.string.str_pull_black_dialog_title),
                            getString(R.string.str_pull_black_dialog_message),
                            getString(R.string.str_pull_black_dilaog_suer)},
                    new CommonDiaLog.CommonDialogListener() {
                        @Override
                        public void onClickOk() {
                            if (userBaseSpace != null) {
                                ApiManager.getInstance().dragBlackList(
                                        new DragBlackListRequest(userBaseSpace.getId()), DragBlackListResponse.class, SpaceNewActivity.this);
                            }
                        }

                        @Override
                        public void onClickCancal() {

                        }
                    });
            blackDialog.show(this.getSupportFragmentManager(), "dialog");

        }
    }


    /**
     * 举报用户
     */
    public void getReport(int bodyType, String strAcusation) {
        if (userBaseSpace != null) {
            ApiManager.getInstance().report(new ReportRequest(userBaseSpace.getId(), bodyType, strAcusation), ReportResponse.class, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nextUserArray != null) {
            nextUserArray.clear();
            nextUserArray = null;
        }

        if (giftReceiver != null) {
            try {
                unregisterReceiver(giftReceiver);
                giftReceiver = null;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Passes the "userBase" extra of a gift-dialog broadcast to askGiftDialog, but only after the
     * action, presence, null and type checks all pass.
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.base.GFIT_DIALOG".equals(intent.getAction())) {
                if (intent != null) {
                    if (intent.hasExtra("userBase")) {
                        if (intent.getSerializableExtra("userBase") != null) {
                            if (intent.getSerializableExtra("userBase") instanceof UserBase) {
                                User mUser = (User) intent.getSerializableExtra("userBase");
                                if (mUser != null) {
                                    askGiftDialog(mUser);
                                }
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Pops the first queued user and renders it, skipping null entries by recursing. Example: the
     * queue [null, A] first drops null, then shows A and leaves the queue empty. An empty queue
     * changes nothing.
     */
    private void doNext() {
        if (nextUserArray != null && nextUserArray.size() > 0) {
            User user2 = nextUserArray.get(0);
            nextUserArray.remove(0);
            if (user2 != null) {
                userBaseSpace = user2;
                setUserBaseInfo(userBaseSpace);
            } else {
                if (nextUserArray.size() > 0) {
                    doNext();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePayPageData();

    }

    private void updatePayPageData() {
    }


    /**
     * Contact visibility depends on the shown profile's isMonthly. With 1, the QQ, phone and
     * WeChat rows show the values, or "未填写" when empty, and are not clickable. Otherwise each row
     * reads "仅VIP用户可见" and is clickable. With no profile, all three rows are only made
     * non-clickable.
     */
    private void setContactMode() {//自己查看别人的
        if (userBaseSpace != null) {
            String qqNo = userBaseSpace.getQqNo();//qq号
            String wechatId = userBaseSpace.getWechatId();//微信
            String mobile = userBaseSpace.getMobile();//手机

            if (userBaseSpace.getIsMonthly() == 1) {//可以看的VIP
                tv_contact_qq.setClickable(false);
                if (!StringUtils.isEmpty(qqNo)) {
                    tv_contact_qq.setText(qqNo);
                } else {
                    tv_contact_qq.setText("未填写");
                }

                tv_contact_phone.setClickable(false);
                if (!StringUtils.isEmpty(mobile)) {
                    tv_contact_phone.setText(mobile);
                } else {
                    tv_contact_phone.setText("未填写");
                }

                tv_contact_wx.setClickable(false);
                if (!StringUtils.isEmpty(wechatId)) {
                    tv_contact_wx.setText(wechatId);
                } else {
                    tv_contact_wx.setText("未填写");
                }
            } else {
                tv_contact_qq.setText("仅VIP用户可见");
                tv_contact_qq.setClickable(true);

                tv_contact_phone.setText("仅VIP用户可见");
                tv_contact_phone.setClickable(true);

                tv_contact_wx.setText("仅VIP用户可见");
                tv_contact_wx.setClickable(true);

            }

        } else {

            tv_contact_qq.setClickable(false);


            tv_contact_wx.setClickable(false);


            tv_contact_phone.setClickable(false);
        }
    }

    /**
     * Reads the counter text and moves it by one: "0" decrements, and any other value increments.
     * Example: "12" becomes "11" on unfollow. Non-numeric text throws, the exception is swallowed,
     * and the counter stays as it was.
     */
    private void setFollowNum(String isFollow) {
        try {
            String followNum = tv_follow_num.getText().toString().trim();
            int num = Integer.parseInt(followNum);
            if ("0".equals(isFollow)) {
                tv_follow_num.setText("" + (--num));
            } else {
                tv_follow_num.setText("" + (++num));
            }
        } catch (Exception e) {
        }
    }

}
