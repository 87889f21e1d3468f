/*
 * Shows a swipeable full-screen gallery of a member's images, which arrive as an Intent extra,
 * with a page counter, a say-hello action toward that member, and confirm dialogs to delete an
 * image or set it as the avatar. onCreate copies the extras into fields and into listImage.
 * PicPageAdapter renders listImage, and PicPageChangeListener reads it to refresh the counter and
 * the avatar button through setHead. Delete and say-hello requests report back through the
 * ApiCallback methods. There onSuccess removes a deleted image from listImage, syncs the current
 * user's image list, posts bus events and rebuilds the pager. A tap with little horizontal
 * movement on the pager closes the screen.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.bean.CountLabelHolder;
import com.app.bean.OptionHolder;
import com.app.model.Image;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.request.DeleteImgRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.DeleteImgResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.widget.GalleryViewPager;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.VoiceRecordingDialog;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图片预览界面
 */
public class ImagePreviewActivity extends BCBaseActivity implements ApiCallback {
    /**
     * Tag passed to cancelByTag in onDestroy so pending image requests under this name are
     * dropped.
     */
    private static final String LOAD_IMG_TAG = "ImagePreviewActivity";

    private PicPageAdapter adapter;
    private TextView setUserImg, title;
    private RelativeLayout rv_title_prview;
    /**
     * Starts from the "isSayHello" extra and becomes true after a successful greeting;
     * changeSayHelloButton disables the button while it is true.
     */
    private boolean isSayHello = false;
    private boolean isFromUserTweet = false;
    private TextView sayHelloView;
    /**
     * Index of the page shown first, from the "imagePosition" extra; both dialog OK handlers
     * overwrite it with the pager's current item before acting.
     */
    private int currentImagePosition = 0;
    private int thumbnailImageWidth = 0;
    private int thumbnailImageHeight = 0;
    private int roundAdius = 0;
    private String memberId;
    private GalleryViewPager mPager;
    /**
     * Shared list that the adapter, the page listener and the delete handler all index into, so
     * any removal must be followed by notifying the adapter.
     */
    private List<Image> listImage = new ArrayList<>();
    /**
     * Set after a successful delete so that onDestroy posts one OptionHolder(true) event.
     */
    private boolean isDeleteImage = false;
    /**
     * X of the last ACTION_DOWN on the pager, compared with the ACTION_UP X to tell a tap from a
     * swipe.
     */
    private int lengthCurrent = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the flag is already set when the base activity's onCreate
        // runs.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_space_image_prview_layout);
        // Called directly with the creation bundle, which is null on a fresh start.
        onRestoreInstanceState(savedInstanceState);

        title = (TextView) findViewById(R.id.title_name);
        rv_title_prview = (RelativeLayout) findViewById(R.id.rv_title_prview);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Decides which end of the list is checked for a placeholder entry further down.
        String from = getIntent().getStringExtra("from");
        // Unchecked cast of the serializable extra; a missing extra leaves listImage empty rather
        // than null.
        List<Image> list = (List<Image>) getIntent().getSerializableExtra("listImage");
        if (list != null) {
            listImage.addAll(list);
        }
        currentImagePosition = getIntent().getIntExtra("imagePosition", 0);
        memberId = getIntent().getStringExtra("memberId");
        isSayHello = getIntent().getBooleanExtra("isSayHello", false);
        isFromUserTweet = getIntent().getBooleanExtra("userTweetDetailsActivity", false);
        thumbnailImageWidth = getIntent().getIntExtra("imageWidth", 0);
        thumbnailImageHeight = getIntent().getIntExtra("imageHeight", 0);
        roundAdius = getIntent().getIntExtra("roundAdius", 0);
        // Defaults to true; when false the button is hidden here, and changeSayHelloButton can
        // also hide it when the screen is opened from a tweet detail page.
        boolean showSayHello = getIntent().getBooleanExtra("showSayHello", true);

        sayHelloView = (TextView) findViewById(R.id.say_hello_anim_view);
        sayHelloView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(mContext, "sayHello");
                // The response comes back to onSuccess or onFailure under the API name
                // "/msg/sayHello", and onResponeStart shows the loading dialog for it.
                ApiManager.getInstance().sayHello(new SayHelloRequest(memberId, 4), SayHelloResponse.class, ImagePreviewActivity.this);
            }
        });
        if (!showSayHello) {
            sayHelloView.setVisibility(View.GONE);
        }
        changeSayHelloButton();
        mPager = (GalleryViewPager) findViewById(R.id.pager);

        // 去空值 处理
        if (listImage != null) {
            int size = listImage.size();
            if (size > 0) {
                Image image;
                // A placeholder whose thumbnail URL is "empty" is dropped. For "mySpace" only the
                // first entry is checked, and otherwise only the last. For example, with three
                // images whose last thumbnail is "empty", opened from elsewhere, the list shrinks
                // to two. This runs before the adapter exists, so the pager never sees the
                // placeholder.
                if ("mySpace".equals(from)) {
                    image = listImage.get(0);
                } else {
                    image = listImage.get(size-1);
                }
                if ("empty".equals(image.getThumbnailUrl())) {
                    listImage.remove(image);
                }
            }
        }
        adapter = new PicPageAdapter();
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(currentImagePosition);
        mPager.setOnPageChangeListener(new PicPageChangeListener());

        //设置删除 按钮
        TextView del_button = (TextView) findViewById(R.id.btn_delete_image);
        del_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDiaLog.newInstance(20, new String[]{"删除照片", "确定要删除此照片吗?"}, new CommonDiaLog.CommonDialogListener() {
                    @Override
                    public void onClickOk() {
                        // Re-reads the visible page at confirm time because the user may have
                        // swiped since launch; the size check keeps a stale index from reaching
                        // get.
                        currentImagePosition = mPager.getCurrentItem();
                        Image image = null;
                        if (listImage != null && listImage.size() > currentImagePosition) {
                            image = listImage.get(currentImagePosition);
                            if (image != null) {
                                // onSuccess later removes the page at the pager's current item
                                // when the response arrives, not this image by id.
                                ApiManager.getInstance().deleteImg(new DeleteImgRequest(image.getId()), DeleteImgResponse.class, ImagePreviewActivity.this);
                            }
                        }


                    }

                    @Override
                    public void onClickCancal() {

                    }
                }).showDialog(getSupportFragmentManager());
            }
        });

        //设置用户头像
        setUserImg = (TextView) findViewById(R.id.btn_set_user_image);
        // Counter and avatar button are set here only for the start page; later pages update
        // through onPageSelected. With a single image the title bar is hidden. Position 1 of 3
        // shows "2/3". Any exception is swallowed, leaving the bar as the layout defines it.
        if (listImage != null && listImage.size() > currentImagePosition) {
            try {
                int count = adapter.getCount();
                if (count ==1) {
                    rv_title_prview.setVisibility(View.GONE);
                } else {
                    rv_title_prview.setVisibility(View.VISIBLE);
                    Image image = listImage.get(currentImagePosition);
                    title.setText((currentImagePosition + 1) + "/" + count);
                    setHead(image);
                }

            } catch (Exception e) {
            }

        }

        setUserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The OK handler only shows a toast for states 3, 9 and 10, and takes no action
                // for other states.
                CommonDiaLog.newInstance(19, new String[]{getResources().getString(R.string.str_set_user_img), "确定要设置为头像吗?"}, new CommonDiaLog.CommonDialogListener() {
                    @Override
                    public void onClickOk() {
                        currentImagePosition = mPager.getCurrentItem();
                        Image image = null;
                        if (listImage != null && listImage.size() > currentImagePosition) {
                            image = listImage.get(currentImagePosition);
                            if (image != null) {

                                // Same getIsMain codes that setHead uses: 3 means the avatar is
                                // already set, 9 means setting it is not allowed, and 10 means
                                // under review, as the toast texts say.
                                int state = image.getIsMain();
                                if (state==3){
                                    CommonUtils.showToast("已设置头像");
                                }else if (state==9){
                                    CommonUtils.showToast("不允许设置头像");
                                }else if (state==10){
                                    CommonUtils.showToast("审核中");
                                }
                            }
                        }
                    }

                    @Override
                    public void onClickCancal() {

                    }
                }).showDialog(getSupportFragmentManager());
            }
        });
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the X coordinate is compared. Down at 100 and up at 105 gives offset 5,
                // which is under 8 and closes the screen. Up at 150 gives 50, which keeps it open.
                // A purely vertical drag therefore also closes it. Returning false lets the pager
                // still handle the swipe.
                int nXX = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lengthCurrent = nXX;
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        int offset = Math.abs((nXX - lengthCurrent));
                        if (offset < 8) {
                            finish();
                        } else {
                            lengthCurrent = nXX;
                        }
                    }
                    break;
                }
                return false;
            }
        });

        // The voice-recording prompt appears only when viewing another member's images as a user
        // of gender 1, and only when the reply config has no voice URL and photoVoice equals 1.
        if (BCApplication.getApplication().getCurrentUser() != null) {
            User user = BCApplication.getApplication().getCurrentUser();
            if (!StringUtils.isEmpty(memberId) && !memberId.equals(user.getId())&&user.getGender()==1) {
                ReplyCfg cfg= CommonUtils.getReplyConfig();
                if (cfg!=null&&TextUtils.isEmpty(cfg.getVoiceUrl())&&cfg.getPhotoVoice()== 1) {
                    VoiceRecordingDialog dialog = VoiceRecordingDialog.newInstance("otherSpaceImage");
                    dialog.show(getSupportFragmentManager(), "dialog");
                }
            }
        }

    }

    /**
     * Styles the set-avatar button from the image's getIsMain. States 3, 9 and 10 get a disabled
     * button with dark text and the delete-style background, and any other state gets an enabled
     * button. my_imge_manage_layout ends up GONE whatever isMe returns.
     */
    private void setHead(Image image) {
        if (isMe(memberId)) {
            findViewById(R.id.my_imge_manage_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.my_imge_manage_layout).setVisibility(View.GONE);

        }

        if (image != null) {
            int state = image.getIsMain();
            LogUtil.d("state ======= 图片状态===>>>>>>>>> " + state);

            if (state == 9) {
                setUserImg.setBackgroundResource(R.drawable.image_prview_del_img_bg);
                setUserImg.setEnabled(false);
                setUserImg.setTextColor(Color.parseColor("#343434"));
            } else if (state == 3) {
                setUserImg.setEnabled(false);
                setUserImg.setBackgroundResource(R.drawable.image_prview_del_img_bg);
                setUserImg.setTextColor(Color.parseColor("#343434"));
            } else if (state == 10) {
                setUserImg.setEnabled(false);
                setUserImg.setBackgroundResource(R.drawable.image_prview_del_img_bg);
                findViewById(R.id.my_imge_manage_layout).setVisibility(View.GONE);
                setUserImg.setTextColor(Color.parseColor("#343434"));
            } else {
                setUserImg.setEnabled(true);
                setUserImg.setTextColor(getResources().getColor(R.color.image_prview_btn_text_color));
                setUserImg.setBackgroundResource(R.drawable.image_prview_set_img_bg);
            }


        }
    }

    /**
     * 打招呼按钮状态处理
     */
    private void changeSayHelloButton() {
        // Coming from a tweet detail page hides the button regardless of isSayHello; otherwise the
        // button is enabled only until a greeting succeeds.
        if (isFromUserTweet) {
            sayHelloView.setVisibility(View.GONE);
        } else {
            if (isSayHello) {
                sayHelloView.setEnabled(false);
            } else {
                sayHelloView.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True only when memberId is non-empty and equals the logged-in user's id; with no current
     * user it returns false.
     */
    private boolean isMe(String memberId) {
        if (!StringUtils.isEmpty(memberId)) {
            User user = BCApplication.getApplication().getCurrentUser();
            if (user != null && memberId.equals(user.getId())) {
                return true;
            }
        }
        return false;
    }

    private class PicPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * arg0 is the new zero-based page; the counter is one-based, so page 0 of 4 shows "1/4".
         */
        public void onPageSelected(int arg0) {
            title.setText((arg0 + 1) + "/" + adapter.getCount());
            Image img = adapter.getItem(arg0);
            if (img != null) {
                setHead(img);
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Reads listImage directly rather than a copy, so list changes reach the pager only after
     * notifyDataSetChanged or setAdapter.
     */
    public class PicPageAdapter extends PagerAdapter {


        /**
         * Returns null for positions at or past the end, which callers check before use.
         */
        public Image getItem(int position) {
            if (listImage != null && position < listImage.size()) {
                return listImage.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return listImage != null ? listImage.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own root view, as instantiateItem returns it.
            return arg0.equals(arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;//让ViewPager在数据变化后重新创建所有页面
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {

            // A fresh page is inflated on every call. GlideImageLoader loads the full image URL
            // into it, and a null image still adds a blank page so the pager's count and views
            // stay consistent.
            View inflate = View.inflate(mContext, R.layout.image_item, null);
            ImageView image_view = (ImageView) inflate.findViewById(R.id.image_view);
            Image image = getItem(arg1);
            if (image_view != null && image != null) {
                LogUtil.log("Test", "image.getImageUrl:" + image.getImageUrl());
                GlideImageLoader.getInstance().loadImageRaw(ImagePreviewActivity.this, image_view, image.getImageUrl());
            }

            ((ViewPager) arg0).addView(inflate);
            return inflate;
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted only when a delete succeeded during this screen's life, and reset so it fires
        // once.
        if (isDeleteImage) {
            EventBusHelper.getInstance().post(new OptionHolder(true));
            isDeleteImage = false;
        }

        // Outstanding API calls and tagged image loads are cancelled. The layout is swapped for an
        // empty one and views are nulled, so the delete branch of onSuccess, which checks adapter
        // and mPager, skips its UI work if it arrives afterwards.
        ApiManager.getInstance().cancelAll2();
        BCApplication.getApplication().getRequestManager().cancelByTag(LOAD_IMG_TAG);
        setContentView(R.layout.view_null);
        if (mPager != null) {
            mPager.removeAllViews();
            mPager = null;
        }
        adapter = null;
        title = null;
        memberId = null;
        setUserImg = null;
        sayHelloView = null;
    }

    @Override
    public void onResponeStart(final String apiName) {
        if ("/msg/sayHello".equals(apiName)) {
            showLoadingDialog("打招呼中...");
        } else if ("/photo/deleteImg".equals(apiName)) {
            showLoadingDialog("正在删除当前图片...");
        }

        LoadingDialog loadDialog = getLoadingDialog();
        if (loadDialog != null) {
            loadDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialog) {
                    if ("/photo/deleteImg".equals(apiName) || "/msg/sayHello".equals(apiName)) {
                        ApiManager.getInstance().cancelTask(ImagePreviewActivity.this, apiName);
                    }

                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long rawSize, long downSize) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(String apiName, Object object) {

        if ("/msg/sayHello".equals(apiName)) {
            if (object instanceof SayHelloResponse) {
                SayHelloResponse info = (SayHelloResponse) object;

                // Success needs a non-empty memberId and isSucceed equal to 1. The posted
                // CountLabelHolder carries the "position" extra, which is -1 when absent, so the
                // listening screen can update that entry.
                if (!StringUtils.isEmpty(memberId) && 1 == info.getIsSucceed()) {
                    EventBusHelper.getInstance().post(new CountLabelHolder(true, memberId, getIntent().getIntExtra("position", -1)));
                    isSayHello = true;
                    changeSayHelloButton();
                    onCompleteLoadingDialog(getResources().getString(R.string.str_sayed_hello_message), mContext.getResources().getDrawable(R.drawable.say_hello_completed_icon));
                } else {
                    CommonUtils.showToast(info.getMsg());
                    dismissLoadingDialog();
                }
            }

        } else if ("/photo/deleteImg".equals(apiName)) {
            if (object instanceof DeleteImgResponse) {
                DeleteImgResponse info = (DeleteImgResponse) object;
                CommonUtils.showToast(info.getMsg());
                // The index removed is the pager's current item when the response arrives, so the
                // deleted page is whichever one is visible at that moment.
                if (1 == info.getIsSucceed() && adapter != null && mPager != null && listImage != null) {
                    isDeleteImage = true;
                    int deleteIndex = mPager.getCurrentItem();
                    if (listImage.size() > deleteIndex) {
                        listImage.remove(deleteIndex);
                        BCApplication mBCApp = BCApplication.getApplication();
                        User user = mBCApp.getCurrentUser();
                        if (user != null) {
                            user.setListImage(listImage);
                            mBCApp.setCurrentUser(user);
                        }
                        EventBusHelper.getInstance().post(new OptionHolder(true, false));
                        // The screen closes when no images remain or the deleted page was the last
                        // one. For example, with 3 images, deleting index 2 leaves size 2, which
                        // equals deleteIndex, so the screen finishes. Deleting index 0 keeps it
                        // open.
                        if (listImage.size() == 0 || listImage.size() == deleteIndex) {
                            // The pager learns of the removed page first: a layout pass before the
                            // screen is gone would otherwise find its count changed and throw.
                            adapter.notifyDataSetChanged();
                            finish();
                        } else {
                            // Re-setting the adapter resets the pager before the page is chosen.
                            // Deleting index 0 stays on page 0. Otherwise the pager moves to the
                            // previous page, and the title shows deleteIndex as that page's
                            // one-based number. With 4 images, deleting index 2 leaves 3 and shows
                            // index 1 as "2/3".
                            mPager.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            if (listImage.size() > 1) {
                                if (deleteIndex == 0) {
                                    title.setText("1" + "/" + (listImage.size()));
                                    mPager.setCurrentItem(0);
                                } else {
                                    title.setText((deleteIndex) + "/" + (listImage.size()));
                                    mPager.setCurrentItem(deleteIndex - 1);
                                }
                            } else {
                                title.setText("1" + "/" + (listImage.size()));
                                mPager.setCurrentItem(0);
                            }
                        }

                    }
                }

            }
            // The loading dialog is dismissed here only for delete. For say-hello,
            // onCompleteLoadingDialog or the dismiss beside the failure toast ends it.
            dismissLoadingDialog();
        }
        // Runs after every successful response, whatever its API name, so the task is cleared once
        // handled.
        ApiManager.getInstance().cancelTask(this, apiName);
    }


    @Override
    public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {

        // A toast appears only when the message is non-empty, and the loading dialog is dismissed
        // for any failing API.
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        }
        ApiManager.getInstance().cancelTask(this, apiName);
        dismissLoadingDialog();
    }

}
