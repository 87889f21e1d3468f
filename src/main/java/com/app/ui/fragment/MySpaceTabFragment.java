/*
 * Shows the signed-in user's own space tab: a header image with a review marker, the nickname,
 * signature, like count, an advert, and entries that open other screens. On each visibility change
 * it takes the cached current user, binds the views and asks the server for the profile. The
 * response handled in onSuccess replaces the user, fills the texts and the advert, and runs the
 * header and body binders again. Event-bus events and a diamond-update broadcast adjust the same
 * user field or trigger another fetch, while isShowLoad decides whether a fetch shows a loading
 * dialog. Runtime permission results go to MySpaceTabFragmentPermissionsDispatcher, which calls
 * back into the annotated methods at the end.
 */
package com.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.bean.BooleanFlagHolder;
import com.app.bean.FollowChangeEvent;
import com.app.bean.OptionHolder;
import com.app.bean.PlaceholderOne;
import com.app.bean.RefreshEvent;
import com.app.bean.RefreshEvent2;
import com.app.model.Advert;
import com.app.model.Image;
import com.app.model.OtherCfg;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.MyInfoResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MyInformActivity;
import com.app.ui.activity.MyPhotoActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.TelFeeActivity;
import com.app.ui.activity.UpHeadActivity;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.util.CommonUtils;
import com.app.util.request.AppPreferences;
import com.app.widget.ScrollViewExtend;
import com.app.widget.dialog.UpHeadCommitDialog;
import com.app.widget.dialog.UploadPhotoHintDialog;
import com.base.ui.fragment.MyFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The tab for the user's own space; the profile is fetched again each time visibility changes, and
 * the views are bound once per view.
 */
@RuntimePermissions
public class MySpaceTabFragment extends MyFragment implements View.OnClickListener, ScrollViewExtend.OnScrollChangedListener, ApiCallback {
    /**
     * Host activity, cast in onAttach and used for dialogs, navigation and image loading, so the
     * host must be a BCBaseActivity.
     */
    private BCBaseActivity mContext;
    /**
     * Set from the application's cached user, then replaced by each successful profile response;
     * header and body binding skip while it is null.
     */
    private User user;

    private ScrollViewExtend scrollView;

    private LinearLayout mHeaderLayout1;
    private LinearLayout mBodyLayout;

    private ImageView mImgAudit;

    private TextView mNickNameView;

    private View mAdvertView;

    private TextView mTvMeLoveNum;
    private TextView mTvMeSignature;
    private View rootView;
    /**
     * Read in onResponeStart: a profile request shows the loading dialog only while this is true.
     * onSuccess and onFailure set it back to true after each response.
     */
    private boolean isShowLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BCBaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole lifetime, not only while its view exists.
        EventBusHelper.getInstance().register(this);

        IntentFilter intentFilter = new IntentFilter();
        // The receiver acts on this action alone; see mReceiver.
        intentFilter.addAction("com.bc.UPDATE_DIAMOND");
        BCBaseActivity.registerAppReceiver(getActivity(), mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated fresh on every call, so views found before are stale after the view is
        // recreated; initView rebinds them when the tab is shown again.
        rootView = View.inflate(mContext, R.layout.my_space_v2_new_layout, null);
        ViewGroup parent=(ViewGroup) rootView.getParent();
        if(parent!=null)
            parent.removeView(rootView);
        return rootView;
    }


    /**
     * A true flag closes the host's head menu; null or false events do nothing.
     */
    public void onEventMainThread(BooleanFlagHolder event) {
        if (event != null) {
            if (event.getEnabled()) {
                mContext.closeHeadMenuHome();
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy) {
    }

    @Override
    protected void onVisible(boolean isVisible) {
        // Visible: reload the cached user and allow the loading dialog. Hidden: suppress the
        // dialog, though the profile is still requested below.
        if (isVisible) {
            this.user = BCApplication.getInstance().getCurrentUser();
            isShowLoad = true;
        } else {
            isShowLoad = false;
        }
        // Views are bound before the request so the response has fields to fill.
        initView();
        ApiManager.getInstance().getMyInfo(MyInfoResponse.class, this);
        // The upload-photo hint is shown each time the tab becomes visible until the stored upload
        // type is "1".
        if (isVisible && !"1".equals(AppPreferences.getInstance().getUploadPhotoType()))
            UploadPhotoHintDialog.newInstance().show(mContext.getSupportFragmentManager(), "uploadPhotoHintDialog");
    }

    /**
     * Runs once per view: after mBodyLayout is set from the current view, later calls return at once.
     */
    private void initView() {
        if (rootView == null)
            return;
        // A newly inflated view holds a different body layout instance, so this lookup no longer
        // matches and the views are bound again.
        if (mBodyLayout != null && rootView.findViewById(R.id.my_space_body_layout) == mBodyLayout)
            return;

        ImageView imgHead = (ImageView) rootView.findViewById(R.id.img_me_info);
        ImageView cover = (ImageView) rootView.findViewById(R.id.icons_photo);
        ImageView photos = (ImageView) rootView.findViewById(R.id.lin_up_pic);
        mNickNameView = (TextView) rootView.findViewById(R.id.nick_name);
        mTvMeSignature = (TextView) rootView.findViewById(R.id.tv_me_signature);
        cover.setOnClickListener(this);//点击相机修改封面
        photos.setOnClickListener(this);//点击上传上片


        if (user != null) {
        }
        imgHead.setOnClickListener(this); //点击头像跳转到资料页

        scrollView = (ScrollViewExtend) rootView.findViewById(R.id.scrollView);
        mHeaderLayout1 = (LinearLayout) rootView.findViewById(R.id.my_space_header_layout_1);
        // Both init methods return early while user is null. mBodyLayout is still set below, so
        // later initView calls skip, and the header and body bind instead when onSuccess or an
        // OptionHolder event calls them directly.
        initHeaderLayout1();
        mBodyLayout = (LinearLayout) rootView.findViewById(R.id.my_space_body_layout);
        initBodyLayoutView();
    }

    /**
     * 头部图片
     */
    private void initHeaderLayout1() {

        // The guards let this be called repeatedly; each call sets the same listeners again and
        // reloads the header image.
        if (mHeaderLayout1 == null || user == null) {
            return;
        }
        setHeaderImage();

        mHeaderLayout1.findViewById(R.id.body_item_member).setOnClickListener(this);//会员
        mHeaderLayout1.findViewById(R.id.body_item_my_diamonds).setOnClickListener(this);//消费

        View view = mHeaderLayout1.findViewById(R.id.body_item_tel_fee);//点击话费
        view.setOnClickListener(this);

        // The tel-fee entry's visibility is only touched when both the cached config and its
        // OtherCfg exist; otherwise it stays as the layout set it.
        GetConfigInfoResponse response = BCApplication.getInstance().getConfigInfo();
        if (response != null) {
            OtherCfg otherCfg = response.getOtherCfg();
            if (otherCfg != null) {
                if (otherCfg.getIsShowGiveHF() == 1) {//给话费显示
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * 设置图片
     */
    private void setHeaderImage() {
        ImageView headerImage = (ImageView) rootView.findViewById(R.id.header_view);
        mImgAudit = (ImageView) rootView.findViewById(R.id.img_audit);
        headerImage.setOnClickListener(this);
        // Prefers the thumbnail and falls back to the full image URL. With no image, or both URLs
        // empty, no load starts and the view keeps its previous picture.
        String imgUrl = null;
        Image image = user.getImage();
        if (image != null) {
            imgUrl = image.getThumbnailUrl();
        }
        if (StringUtils.isEmpty(imgUrl) && image != null) {
            imgUrl = image.getImageUrl();
        }


        if (!StringUtils.isEmpty(imgUrl)) {
            GlideImageLoader.getInstance().loadImage(mContext, headerImage, imgUrl);
        }
        // The audit marker shows only when the image's isMain value is 10; a missing image hides
        // it.
        if (image != null && image.getIsMain() == 10) {
            mImgAudit.setVisibility(View.VISIBLE);
        } else {
            mImgAudit.setVisibility(View.GONE);
        }
    }


    /**
     * 中间layout
     */
    private void initBodyLayoutView() {
        // mAdvertView and mTvMeLoveNum stay null until this runs with a user, and the advert and
        // like-count code in onSuccess that runs before its own call here skips them until then.
        if (mBodyLayout == null || user == null) {
            return;
        }
        mAdvertView = mBodyLayout.findViewById(R.id.my_info_advertise_iv);
        mTvMeLoveNum = (TextView) mBodyLayout.findViewById(R.id.tv_me_love_num);
        mBodyLayout.findViewById(R.id.lin_me_my_bianji).setOnClickListener(this);
        mBodyLayout.findViewById(R.id.lin_me_my_who_love).setOnClickListener(this);
        mBodyLayout.findViewById(R.id.lin_me_my_renzheng).setOnClickListener(this);
        mBodyLayout.findViewById(R.id.body_item_6).setOnClickListener(this);//设置
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    // Header image and cover both open the head editor, passing the currently held user as the
    // muser extra.
    if (id == R.id.header_view || id == R.id.icons_photo) {   //点击头像进入修改头像页或者点击封面进修改封面
            Intent intent = new Intent(getActivity(), UpHeadActivity.class);
            intent.putExtra("muser",user);
            getActivity().startActivity(intent);

        } else if (id == R.id.body_item_tel_fee) {//点击送话费
            Intent intent = new Intent(getActivity(), TelFeeActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.body_item_my_diamonds) {//我的钻石
            mContext.showPayDiamondDialog();
        } else if (id == R.id.body_item_member) {//点击vip
            UmsAgent.onEvent(mContext, "clickMyDiamond");
            // The callback opens the purchase screen with 1 for a VIP response and 0 for any other
            // isVip value.
            mContext.judgeServiceByType(4, 5, -1, true, new Response.Listener<ServiceConfigResponse>() {
                @Override
                public void onResponse(ServiceConfigResponse response) {
                    if (response.getIsVip() == 1) {
                        mContext.jumpBuyService(1);
                    } else {
                        mContext.jumpBuyService(0);
                    }
                }
            });
        } else if (id == R.id.body_item_6) {//点击设置
            UmsAgent.onEvent(mContext, "settingBtnClick");
            startActivity(new Intent(mContext, SettingActivity.class));
        } else if (id == R.id.lin_me_my_renzheng) {  //点击我的认证
            mContext.jumpAuthentication();
        } else if (id == R.id.lin_me_my_who_love) {   //点击谁喜欢我
            mContext.jumpWhoLoveMe();
        } else if (id == R.id.lin_me_my_bianji || id == R.id.tv_me_signature) {   //点击完善资料
            UmsAgent.onEvent(getActivity(), "perfectInfoClick");
            Intent intent = new Intent(getActivity().getApplicationContext(), PerfectInformationToLetter.class);
            intent.putExtra("userBase", BCApplication.getInstance().getCurrentUser());
            startActivity(intent);
        } else if (id == R.id.img_me_info) {  //点击头像跳转个人资料页面
            startActivity(new Intent(getActivity(), MyInformActivity.class));

        }  else if (id == R.id.lin_up_pic) {//点击上传照片进入上传页面
            startActivity(new Intent(getActivity(), MyPhotoActivity.class));

        }
    }

    /**
     * 联网
     */
    @Override
    public void onResponeStart(String url) {
        //处理开始联网
        if ("/space/myInfo".equals(url)) {
            // Only the profile request shows a dialog, and only while isShowLoad allows it; other
            // URLs pass silently.
            if (isShowLoad)
                mContext.showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onLoading(String url, long count, long current) {
        //处理下载进度
    }

    /**
     * 成功有值了
     */
    @Override
    public void onSuccess(String url, Object o) {
        // Dismissed before the URL check, so any successful request closes the dialog.
        mContext.dismissLoadingDialog();
        if ("/space/myInfo".equals(url)) {
            // Re-enables the dialog for the next fetch after a silent one triggered by the diamond
            // broadcast or by hiding the tab.
            isShowLoad = true;
            if (o instanceof MyInfoResponse) {
                MyInfoResponse res = (MyInfoResponse) o;
                if (res != null) {
                    // The server user replaces the held one. The nickname and signature code below
                    // reads from it directly, so it must be non-null here.
                    this.user = res.getUser();

                    if (mNickNameView != null) {  //改名字
                        // A non-empty nameState is shown with a suffix in place of the nickname;
                        // an empty nameState shows getNickName() unchanged.
                        String name = StringUtils.isEmpty(user.getNameState()) ? user.getNickName() : user.getNameState() + "(审核中)";
                        mNickNameView.setText(name);
                    }

                    //设置个性签名tv_me_signature
                    LogUtil.debug("我的个性签名=====" + user.getMonologue());
                    if (mTvMeSignature != null) {
                        mTvMeSignature.setOnClickListener(this);
                        if (!StringUtils.isEmpty(user.getMonologue())) {
                            mTvMeSignature.setVisibility(View.VISIBLE);
                            mTvMeSignature.setText(user.getMonologue());
                        } else {
                            mTvMeSignature.setVisibility(View.GONE);
                        }
                    }
                    setWhoLikeMeCount(res.getLikeMeNum());
                    final Advert advert = res.getAdvert();
                    // An auto-open advert is handed over as a one-item list with no target view,
                    // which requires the host to be a HomeActivity. Otherwise the advert is drawn
                    // into mAdvertView, made clickable and shown.
                    if (advert != null)
                        if (advert.getAutoOpen() == 1) {//如果自动弹出，隐藏广告图片
                            ArrayList<Advert> mAds = new ArrayList<Advert>();
                            mAds.add(advert);
                            Advert.Tool.bindAdView(mAds, null, (int) mContext.getResources().getDimension(R.dimen.my_info_advertise_img_height), (HomeActivity) getActivity());
                        } else {
                            if (mAdvertView != null) {
                                Advert.Tool.bindAdView(advert, mAdvertView, (int) mContext.getResources().getDimension(R.dimen.my_info_advertise_img_height));
                                mAdvertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UmsAgent.onEvent(getActivity(), "advertisementIconClick");
                                        Advert.Tool.execAdvert(advert, v, (HomeActivity) getActivity());
                                    }
                                });
                                if (mAdvertView.getVisibility() != View.VISIBLE) {
                                    mAdvertView.setVisibility(View.VISIBLE);
                                }

                            }
                        }


                    // Rebinds header and body with the fresh user; this is also where they first
                    // bind if user was null when initView ran.
                    initHeaderLayout1();
                    initBodyLayoutView();
                }
            }
        }
    }

    /**
     * 失败
     */
    @Override
    public void onFailure(String url, Throwable throwable, int errorNo, String strMsg) {
        // Failure also re-enables the dialog and shows the server message as a toast.
        isShowLoad = true;
        mContext.dismissLoadingDialog();
        CommonUtils.showToast(strMsg);

    }

    /**
     * 更新谁喜欢
     */
    private void setWhoLikeMeCount(int likeMeNum) {
        if (mTvMeLoveNum != null) {
            // Zero or negative counts hide the badge; a count of 3 shows as the text 3.
            if (likeMeNum<=0) {
                mTvMeLoveNum.setVisibility(View.GONE);
            } else {
                mTvMeLoveNum.setVisibility(View.VISIBLE);
                mTvMeLoveNum.setText("" + likeMeNum);
            }
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            if (event.isRefresh()) {
                // Only the held user changes; the views are updated on the next fetch or
                // OptionHolder event.
                this.user = BCApplication.getInstance().getCurrentUser();
            }
        }

    }

    //重新加载
    public void onEventMainThread(OptionHolder holder) {
        if (holder != null) {
            // The boxed flag requests a fresh profile, and the extra flag also shows the
            // head-commit dialog with the holder's text. Header and body are then rebound at once
            // from the cached user, before the response arrives.
            if (holder.getBoxedFlag()) {//重新加载
                ApiManager.getInstance().getMyInfo(MyInfoResponse.class, this);
                if (holder.getExtraFlag()) {
                    LogUtil.debug("修改头像页面==进来了===");
                    UpHeadCommitDialog commitDialog = UpHeadCommitDialog.newInstance(holder.getText());
                    commitDialog.setListener(new UpHeadCommitDialog.OnHeadCommitListener() {
                        @Override
                        public void onYesOnclick() {

                        }
                    });
                    commitDialog.showIfAble(getChildFragmentManager(), mContext, "upHeadCommitDialog");
                }
                LogUtil.debug("修改头像页面==进来了===2");
                this.user = BCApplication.getInstance().getCurrentUser();
                initHeaderLayout1();
                initBodyLayoutView();
            }
        }
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null) {
            if (user != null) {
                long followNum;
                // Only the held user's count changes: with 5 follows, a change type of 1 gives 6
                // and any other type gives 4.
                if (event.getChangeType() == 1) {//+1
                    followNum = user.getFollowNum() + 1L;
                } else {
                    followNum = user.getFollowNum() - 1L;
                }
                user.setFollowNum(followNum);
            }
        }
    }

    public void onEventMainThread(PlaceholderOne placeholderOne){
    }

    public void onEventMainThread(RefreshEvent2 event) {
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.bc.UPDATE_DIAMOND".equals(action)) {
                if (user != null) {
                    // A missing extra reads as 0 and is stored as the count. A value of -1 instead
                    // triggers a profile fetch with isShowLoad false, so no dialog appears.
                    // Nothing happens while user is null.
                    int diamondCount = intent.getIntExtra("diamondCount", 0);
                    if (diamondCount == -1) {
                        //进行通话花费钻石数额的请求
                        LogUtil.log("Test", "通话结束，更新钻石");
                        isShowLoad = false;
                        ApiManager.getInstance().getMyInfo(MyInfoResponse.class, MySpaceTabFragment.this);
                    } else {
                        user.setDiamondCount(diamondCount);
                    }
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        // Exceptions from unregistering are swallowed so teardown continues, and the field is
        // cleared afterwards.
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {

            }
            mReceiver = null;
        }
    }

    /**
     * The dispatcher calls this once all three permissions are granted; its body is empty.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void needs() {
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationale(PermissionRequest request) {
        // Goes straight on to the system request without showing an explanation first.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied() {
        CommonUtils.showToast("您已经禁止相关权限，相关无法使用");
    }


    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAskAgain() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the dispatcher can map request code 5 to needs, denied or
        // neverAskAgain.
        MySpaceTabFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
