/*
 * Shows the signed-in user's photo album as a grid and lets the user add, preview and delete
 * photos. onCreate requests the user's info; its reply stores the user and fills the adapter, or
 * puts in a single upload cell when there are no images. A tap on the upload cell (state -1)
 * checks camera and storage permissions, then uploads the picked file. A tap on any other cell
 * opens ImagePreviewActivity. A long press asks for confirmation and sends a delete request. Every
 * reply comes back to onResponeStart, onSuccess and onFailure, which tell the requests apart by
 * their path string and keep user, the adapter and the application's current user in step.
 */
package com.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.DeleteImgRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.DeleteImgResponse;
import com.app.model.response.MyInfoResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.MyPhotoAdapter;
import com.app.util.CommonUtils;
import com.app.widget.ReleaseThemeImageGridView;
import com.app.widget.dialog.CommonDiaLog;
import com.base.BaseApplication;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.PermissionUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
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

/**
 * 我的相册
 */
@RuntimePermissions
public class MyPhotoActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {

    /**
     * Grid holding the photo cells; each cell's tag is a MyPhotoAdapter.ViewHolder carrying its
     * Image.
     */
    private ReleaseThemeImageGridView fg_my_photo;
    private MyPhotoAdapter myPhotoAdapter;
    //默认宽高
    private int defaultWidth =0;
    /**
     * Both sizes are read from dimension resources in onCreate and passed to the preview screen.
     */
    private int defaultHeight = 0;

    /**
     * Null until the my-info reply arrives; uploading and the preview's image list both depend on
     * it.
     */
    private User user;//用户数据
    /**
     * Set by a long press and read again when the delete reply arrives, so it must still name that
     * photo then; cleared after a successful delete.
     */
    private Image removeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_photo_layout);
        // getDimension returns pixels as a float; the cast truncates, so 120.7 becomes 120.
        defaultWidth = (int) getResources().getDimension(R.dimen.member_space_list_image_item_width);
        defaultHeight = (int) getResources().getDimension(R.dimen.member_space_list_image_item_height);

        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        // 返回键
        actionBarFragment.setButton(R.drawable.btn_back_selector, new ActionBarFragment.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBarFragment.setTitle("我的相册");
        initView();
        // 我的个人信息
        ApiManager.getInstance().getMyInfo(MyInfoResponse.class, this);
    }

    private void initView() {
        fg_my_photo = (ReleaseThemeImageGridView) findViewById(R.id.fg_my_photo);
        // The adapter is created once and reused; replies change its data rather than replacing
        // it.
        if(myPhotoAdapter == null) {
            myPhotoAdapter = new MyPhotoAdapter(this);
        }
        fg_my_photo.setAdapter(myPhotoAdapter);
        fg_my_photo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = null;
                // A view whose tag is not a ViewHolder is caught here and leaves image null, so
                // the tap is ignored.
                try {
                    MyPhotoAdapter.ViewHolder viewHolder = (MyPhotoAdapter.ViewHolder) view.getTag();
                    image = viewHolder.image;
                } catch (Exception e){
                }

                if(image != null) {
                    // State -1 marks the upload placeholder cell rather than a real photo.
                    if(image.getState() == -1) {
                        addPhoto();
                    } else {
                        showBigImagePreview(position);
                    }
                }
            }

        });
        // 长按删除
        fg_my_photo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    MyPhotoAdapter.ViewHolder viewHolder = (MyPhotoAdapter.ViewHolder) view.getTag();
                    removeImage = viewHolder.image;
                } catch (Exception e){
                }

                // Deletion is offered only for real photos: not the placeholder and not an image
                // whose id is "0".
                if(removeImage != null && removeImage.getState() != -1 && !"0".equals(removeImage.getId())) {
                    CommonDiaLog.newInstance(20, new String[]{"删除照片", "确定要删除此照片吗?"}, new CommonDiaLog.CommonDialogListener() {
                        @Override
                        public void onClickOk() {
                            // Reads removeImage when OK is pressed, so a long press on another
                            // photo before then changes which id is deleted.
                            delImageByImageId(removeImage.getId());
                        }

                        @Override
                        public void onClickCancal() {
                        }

                    }).show(getSupportFragmentManager());
                }
                // Returning true consumes the long press, so the grid does not also send it on as
                // an ordinary item click.
                return true;
            }
        });
    }

    /**
     * 点击加号上传照片
     */
    private void addPhoto() {
        // Both storage and camera must already be granted before the picture dialog opens;
        // otherwise the generated dispatcher handles the request.
        if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.CAMERA)) {
            showInsertSinglePictureDialog(new InsertPictureDialog.ImageAddCallback() {
                @Override
                public void onAddImageFinish(String fileFullName, Bitmap bitmap) {
                    UmsAgent.onEvent(mContext, "userImageClick");

                    // 请求接口，上传图像
                    if(!StringUtils.isEmpty(fileFullName) && user != null) {
                        String fileName = FileNameUtils.getFileName(fileFullName);
                        try {
                            FileInputStream input = new FileInputStream(new File(fileFullName));
                            // The file stream goes into the request, and the reply is handled
                            // under the "/photo/uploadImg" tag.
                            ApiManager.getInstance().uploadImg(new UploadImgRequest(2, input, fileName), UploadImgResponse.class, MyPhotoActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                }
            });
        } else {
            MyPhotoActivityPermissionsDispatcher.needsWithPermissionCheck(this);
        }
    }

    /**
     * 点击显示大图
     * @param positon 当前图片的排列下标 position
     */
    private void showBigImagePreview(int positon) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("extra_open_anim_in", R.anim.zoom_enter);
        intent.putExtra("extra_close_anim_out", R.anim.zoom_exit);
        // The grid position is passed minus one; tapping position 3 opens the preview at index 2.
        intent.putExtra("imagePosition", positon-1);
        intent.putExtra("imageWidth", defaultWidth);
        intent.putExtra("imageHeight", defaultHeight);

        intent.putExtra("userTweetDetailsActivity", true);
        // The image list, member id and greeting flag are added only once user and its image list
        // exist; otherwise the preview gets just the sizes and flags above.
        if (user != null && user.getListImage() != null) {
            user.getListImage().size();
            // 将整个集合传入下一个activity
            intent.putExtra("listImage", (ArrayList) user.getListImage());
            intent.putExtra("memberId", user.getId());
            intent.putExtra("isSayHello", user.isSayHello());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResponeStart(String tag) {
        // The dialog text depends on which request started; any other path shows no dialog.
        if("/space/myInfo".equals(tag)){
            showLoadingDialog("正在加载...");
        } else if("/photo/uploadImg".equals(tag)){
            showLoadingDialog("正在上传...");
        } else if("/photo/deleteImg".equals(tag)){
            showLoadingDialog("正在删除...");
        }
    }

    @Override
    public void onLoading(String tag, long progress, long total) {

    }

    @Override
    public void onSuccess(String tag, Object response) {
        // Closed first for every path, so each reply ends the dialog its start opened.
        dismissLoadingDialog();
        if("/space/myInfo".equals(tag)) {
            // 请求我的个人信息接口返回后
            if (response instanceof MyInfoResponse) {
                MyInfoResponse myInfoResponse = (MyInfoResponse) response;
                if (myInfoResponse != null) {
                    user = myInfoResponse.getUser();

                    // A response with no user is treated as having no images.
                    List<Image> images = user != null ? user.getListImage() : null;
                    // With no user or no images, the adapter shows only the upload cell, so the
                    // grid never appears empty.
                    if(images == null || images.size() == 0) {
                        // 空集合，显示一个上传图片页
                        myPhotoAdapter.setUploadPhoto();
                        myPhotoAdapter.notifyDataSetChanged();
                        fg_my_photo.setVisibility(View.VISIBLE);
                    } else {
                        // 非空集合，显示老照片
                        myPhotoAdapter.clearData();
                        if(images != null && images.size() != 0) {
                            myPhotoAdapter.setData(images);
                            myPhotoAdapter.notifyDataSetChanged();
                            fg_my_photo.setVisibility(View.VISIBLE);
                        } else {
                            fg_my_photo.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if("/photo/uploadImg".equals(tag)) {
            // 请求上传接口返回后
            if (response instanceof UploadImgResponse) {
                UploadImgResponse uploadImgResponse = (UploadImgResponse) response;
                if(uploadImgResponse != null && uploadImgResponse.getImage() != null) {
                    Image image = uploadImgResponse.getImage();
                    // 上传成功，刷新页面
                    if (image != null) {
                        // The uploaded image is appended to the user's current list, or to a new
                        // list when the user has none.
                        List<Image> images = user.getListImage();
                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        images.add(image);
                        CommonUtils.showMessage("上传成功");

                        // 更新user和application
                        if (user != null) {
                            // The same list goes to the local user and to the application's
                            // current user, so other screens see the new photo; a failure in the
                            // second update is logged and ignored.
                            user.setListImage(images);
                            try {
                                BCApplication.getApplication().getCurrentUser().setListImage(images);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebuilds the grid from the full list, so the new photo appears next to
                        // the existing ones.
                        myPhotoAdapter.clearData();
                        myPhotoAdapter.setData(images);
                        myPhotoAdapter.notifyDataSetChanged();
                        fg_my_photo.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if("/photo/deleteImg".equals(tag)) {
            // 请求删除接口返回后
            if (response instanceof DeleteImgResponse) {
                DeleteImgResponse deleteImgResponse = (DeleteImgResponse) response;
                // 删除成功，刷新页面
                if (deleteImgResponse != null) {
                    // The server's message is shown whether or not the delete succeeded.
                    CommonUtils.showMessage(deleteImgResponse.getMsg());
                    // Only isSucceed == 1 changes the grid and the user's list; any other value
                    // leaves both unchanged.
                    if(deleteImgResponse.getIsSucceed() == 1) {
                        // 更新界面的相框
                        myPhotoAdapter.removeImage(removeImage);

                        // 更新user
                        List<Image> images = user.getListImage();
                        if (images != null) {
                            // Removes the same Image object from the user's list so it matches the
                            // grid.
                            images.remove(removeImage);
                        }

                        removeImage = null;
                    }
                }
            }
        }

    }

    /**
     * An empty id sends no request and shows no feedback.
     */
    private void delImageByImageId(String imageId) {
        if(!StringUtils.isEmpty(imageId)) {
            ApiManager.getInstance().deleteImg(new DeleteImgRequest(imageId), DeleteImgResponse.class, MyPhotoActivity.this);
        }
    }

    @Override
    public void onFailure(String tag, Throwable arg0, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // Failing to load the user info hides the grid. An upload failure shows a fixed retry
        // message, and a failed delete only closes the dialog.
        if("/space/myInfo".equals(tag)) {
            fg_my_photo.setVisibility(View.GONE);
            CommonUtils.showMessage(strMsg);
        } else if("/photo/uploadImg".equals(tag)) {
            CommonUtils.showMessage("上传失败，稍后重试");
        }
    }

    @Override
    @NeedsPermission({ Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void needs() {

    }

    @Override
    @OnShowRationale({ Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationale(final PermissionRequest request) {
        // No explanation is shown; the system permission request is made again at once.
        request.proceed();
    }

    @Override
    @OnPermissionDenied({ Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void denied() {
        CommonUtils.showMessage("您已经禁止拍照权限，功能无法使用");
    }

    @Override
    @OnNeverAskAgain({ Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void neverAskAgain() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which matches its own request code and calls needs,
        // denied or neverAskAgain.
        MyPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);

    }
}
