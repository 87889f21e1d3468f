/*
 * Shows the user's current avatar, lets them pick a new picture once camera and storage
 * permissions are held, uploads it, and on success updates the user, broadcasts the new image URL
 * and closes. onCreate runs initView before initData because initData loads the current image into
 * mImgUpHead. Tapping the confirm text either starts the generated permission dispatcher or opens
 * the picture dialog. The dialog callback opens a stream and calls uploadImg with this activity as
 * the ApiCallback, so onSuccess drives the rest. onSuccess updates mUser, its image list and
 * preferences, then calls upHeadSucceed and finishes.
 */
package com.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.VolleyError;
import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.OptionHolder;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.util.request.AppPreferences;
import com.base.BaseApplication;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.util.image.BitmapHelper;
import com.base.util.image.DisplayOptions;
import com.base.widget.InsertPictureDialog;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UpHeadActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {
    private TextView mTvUpHeadYes;
    private ImageView mImgUpHead;
    private User mUser;
    /**
     * Set to true only after uploadImg returns without throwing, and never reset; onSuccess
     * replaces mUser's main image only while it is true.
     */
    private boolean isUploadHead;
    /**
     * Loaded in initData. setHeaderImage shows it alone as a placeholder, and getBitmap draws it
     * as the top layer over the round avatar, when getIsMain() returns 10.
     */
    private Drawable checkImgCircle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_cut_head_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftButtonClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(mContext, "btnBack");
                UpHeadActivity.this.onBackPressed();
            }
        });
        actionBar.setTitle("头像");
        initView();
        initData();
    }

    private void initView() {
        mTvUpHeadYes = (TextView) findViewById(R.id.tv_up_head_yes);
        mImgUpHead = (ImageView) findViewById(R.id.img_up_head);

        mTvUpHeadYes.setOnClickListener(this);
        mImgUpHead.setOnClickListener(this);
    }

    private void initData() {
        // The extra must carry a user with a non-null image, since the next lines call
        // mUser.getImage() without a check.
        mUser = (User) getIntent().getSerializableExtra("muser");
        checkImgCircle = mContext.getResources().getDrawable(R.drawable.check_head_big_g);
        LogUtil.log("修改头像页面=======" + mUser);
        GlideImageLoader.getInstance().loadImage(mContext, mImgUpHead, mUser.getImage().getImageUrl());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_up_head_yes) {
            // The dialog opens only if both permissions are already held. Otherwise the dispatcher
            // runs, and a later grant only reaches needs(), whose body is empty, so the user has
            // to tap again to pick a picture.
            if (!PermissionUtil.hasPermission(BaseApplication.getAppInstance(), "android.permission.WRITE_EXTERNAL_STORAGE") || !PermissionUtil.hasPermission(BaseApplication.getAppInstance(),
                    "android.permission.CAMERA")) {
                UpHeadActivityPermissionsDispatcher.needsWithPermissionCheck(this);
            } else {
                showInsertSinglePictureDialog(new InsertPictureDialog.ImageAddCallback() {
                    @Override
                    public void onAddImageFinish(String imagePathTemp, Bitmap bitmap) {
                        UmsAgent.onEvent(mContext, "userImageClick");
                        // An empty path or a missing user ends the callback with no upload and no
                        // message.
                        if (StringUtils.isEmpty(imagePathTemp) || mUser == null) {
                            return;
                        }

                        // 图片名
                        String name = FileNameUtils.getFileName(imagePathTemp);
                        try {
                            // The stream goes to the request. If the file cannot be opened, the
                            // exception is printed and isUploadHead keeps its previous value.
                            FileInputStream is = new FileInputStream(new File(imagePathTemp));
                            ApiManager.getInstance().uploadImg(new UploadImgRequest(1, is, name),
                                    UploadImgResponse.class, UpHeadActivity.this);
                            isUploadHead = true;// 当前正在设置头像
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (id == R.id.img_up_head) {
        }
    }

    /**
     * Posts the current mUser image URL to event-bus subscribers. When isUploadHead was false,
     * onSuccess does not replace the image first, so the old URL is posted.
     */
    private void upHeadSucceed() {
        OptionHolder optionHolder = new OptionHolder(Boolean.TRUE, true);
        optionHolder.setText(mUser.getImage().getImageUrl());
        EventBusHelper.getInstance().post(optionHolder);
    }

    @Override
    public void onResponeStart(String tag) {
        LogUtil.log("修改头像页面==请求重启中===");
    }

    @Override
    public void onLoading(String tag, long count, long current) {
        LogUtil.log("修改头像页面==请求加载中===");
    }

    @Override
    public void onSuccess(String tag, Object object) {
        LogUtil.log("修改头像页面==请求成功===");
        // Only the upload tag with an UploadImgResponse is handled; any other tag or type returns
        // without effect.
        if ("/photo/uploadImg".equals(tag) && object instanceof UploadImgResponse) {
            UploadImgResponse response = (UploadImgResponse) object;
            if (null == response || null == response.getImage()) {
                return;
            }

            final Image list = response.getImage();
            if (null != list) {
                if (isUploadHead) {
                    mUser.setImage(list);
                    // This runs before the preference write below, so if setHeaderImage swaps a
                    // URL containing "headcheck.jpg" for the stored preference URL, it reads the
                    // one saved by the previous upload.
                    setHeaderImage();
                }
                List<Image> listImage = mUser.getListImage();
                if (listImage == null) {
                    listImage = new ArrayList<Image>();
                }
                // The new image goes to index 0 of the list. A user with no list ends up with a
                // one-element list.
                listImage.add(0, list);
                AppPreferences.getInstance().setImageUrl(list.getThumbnailUrl());
                LogUtil.log("上传成功");
                if (mUser != null) {
                    mUser.setListImage(listImage);
                    try {
                        // The app-wide current user gets the same list object. A failure here is
                        // only printed, so the event post and finish() below still run.
                        BCApplication.getInstance().getCurrentUser().setListImage(listImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                upHeadSucceed();
                finish();
            }
        }
    }

    @Override
    public void onFailure(String tag, Throwable error, int errorNo, String strMsg) {
        LogUtil.log("修改头像页面==失败===");
    }

    /**
     * 设置头像
     */
    private void setHeaderImage() {
        // Uses the thumbnail URL and falls back to the full image URL when the thumbnail is null
        // or empty. The chosen URL is stored as the view tag, which getBitmap's callbacks compare
        // against so they can drop results for other URLs.
        Image image = mUser.getImage();
        String thumbnailUrl = null;
        if (image != null) {
            thumbnailUrl = image.getThumbnailUrl();
        }
        if (StringUtils.isEmpty(thumbnailUrl)) {
            thumbnailUrl = image.getImageUrl();
        }
        mImgUpHead.setTag(thumbnailUrl);

        if (image.getIsMain() == 10) {
            mImgUpHead.setImageDrawable(checkImgCircle);
            if (null != thumbnailUrl && thumbnailUrl.contains("headcheck.jpg")) {
                thumbnailUrl = AppPreferences.getInstance().getImageUrl();
            }
            if (!StringUtils.isEmpty(thumbnailUrl) && (thumbnailUrl.startsWith("http://") || thumbnailUrl.startsWith("https://"))) {
                getBitmap(mImgUpHead, thumbnailUrl, mImgUpHead.getWidth(), mImgUpHead.getHeight(), true, true);
            } else {
                final Bitmap defaultBitmap = BitmapHelper.decodeFile(thumbnailUrl, mImgUpHead.getWidth(), mImgUpHead.getHeight());
                if (defaultBitmap != null) {
                    Drawable[] layer = new Drawable[2];
                    Bitmap roundBitmap = BitmapHelper.toRoundBitmap(defaultBitmap);
                    // Only roundBitmap is used after rounding, so the decoded source is recycled.
                    if (!defaultBitmap.isRecycled()) {
                        defaultBitmap.recycle();
                    }
                    layer[0] = new BitmapDrawable(roundBitmap);
                    layer[1] = checkImgCircle;
                    LayerDrawable mDrawable = new LayerDrawable(layer);
                    mImgUpHead.setImageDrawable(mDrawable);
                }
            }

        } else {
            // Images not in the getIsMain() == 10 state load through the app image loader, which
            // uses default_head_round both while loading and on error.
            BCApplication.getInstance().getImageLoader().loadImage(thumbnailUrl, DisplayOptions.forImageView(mImgUpHead, R.drawable.default_head_round, R.drawable.default_head_round),
                    mImgUpHead.getWidth(), mImgUpHead.getHeight(), true);
        }
    }

    /**
     * Loads a bitmap by URL and shows it rounded, with the check ring on top when isCheck is true.
     * Failures retry at most once. A first call with isAgain true that fails calls itself with
     * isAgain false, and a second failure stops there. The retry also requires the view tag to
     * still equal the URL.
     */
    private void getBitmap(final ImageView imageView, final String thumbnailUrl, final int defaultWidth, final int defaultHeight,
                           final boolean isAgain, final boolean isCheck) {
        if (LogUtil.DEBUG) {
            LogUtil.logDetail(" imageLoader.get = defaultWidth " + defaultWidth + ", defaultHeight "
                    + defaultHeight + ", isCheck " + isCheck);
        }

        BCApplication.getInstance().getImageLoader().loadBitmap(thumbnailUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    String msg = error.getMessage();
                    if (LogUtil.DEBUG) {
                        LogUtil.logDetail("msg ==onErrorResponse=== " + msg);
                    }
                    if (StringUtils.isEmpty(msg)) {
                        Throwable t = error.getCause();
                        if (null != t) {
                            t.printStackTrace();
                        } else {
                            error.printStackTrace();
                        }
                    }
                }
                // An empty URL or a missing view means there is nothing to retry or draw.
                if (StringUtils.isEmpty(thumbnailUrl) || null == imageView) {
                    return;
                }
                // 重新下载获取新链接
                final String tag = (String) imageView.getTag();
                if (LogUtil.DEBUG) {
                    LogUtil.logDetail("thumbnailUrl ==onErrorResponse===  " + thumbnailUrl + "tag ===== " + tag);
                }
                boolean isEquals = thumbnailUrl.equals(tag);
                if (LogUtil.DEBUG) {
                    LogUtil.logDetail("msg ==onErrorResponse=== 重复下载  " + isAgain + "isEquals ===== " + isEquals);
                }

                if (isAgain && isEquals) {
                    getBitmap(imageView, thumbnailUrl, defaultWidth, defaultHeight, false, isCheck);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (null == response || null == imageView) {
                    return;
                }
                String responseUrl = response.getRequestUrl();
                String tag = (String) imageView.getTag();
                boolean isEquals = responseUrl.equals(tag);
                // Only a response whose request URL still matches the view tag is drawn, so a late
                // result for an earlier URL cannot overwrite a newer image.
                if (isEquals) {
                    Bitmap bitmap = response.getBitmap();
                    if (LogUtil.DEBUG) {
                        LogUtil.logDetail("thumbnailUrl ==onResponse===  " + responseUrl + "bitmap ===== " + bitmap);
                    }
                    if (bitmap != null) {
                        if (!isCheck) {
                            imageView.setImageBitmap(BitmapHelper.toRoundBitmap(bitmap));
                        } else {
                            Drawable[] layer = new Drawable[2];
                            layer[0] = new BitmapDrawable(BitmapHelper.toRoundBitmap(bitmap));
                            layer[1] = checkImgCircle;
                            LayerDrawable mDrawable = new LayerDrawable(layer);
                            imageView.setImageDrawable(mDrawable);
                        }
                    }
                }
            }
        }, defaultWidth, defaultWidth);
    }

    @Override
    @NeedsPermission({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void needs() {
    }

    @Override
    @OnShowRationale({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void showRationale(PermissionRequest request) {
        // Proceeds at once, so the rationale case goes straight to the system permission dialog
        // without extra UI.
        request.proceed();
    }

    @Override
    @OnPermissionDenied({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void denied() {
        CommonUtils.showMessage("您已经禁止拍照权限，功能无法使用");
    }

    @Override
    @OnNeverAskAgain({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void neverAskAgain() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what lets the dispatcher route the result to needs, denied or
        // neverAskAgain.
        UpHeadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
