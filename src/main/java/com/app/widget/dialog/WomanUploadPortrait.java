/*
 * Asks the user to upload a portrait and, on OK, drives the whole upload. The host activity's crop
 * dialog supplies a file path, and the file is sent through ApiManager. uploadCallback then
 * updates the current user and the stored thumbnail URL, shows a toast and closes this dialog. One
 * shared instance is handed out by getInstance and cleared in onDestroy. showDialog must run
 * first, because it stores the host activity that the picker and the loading dialog depend on.
 */
package com.app.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.request.AppPreferences;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WomanUploadPortrait extends DialogFragment implements View.OnClickListener {

    /**
     * Shared across callers; onDestroy clears it, so the next getInstance builds a fresh fragment.
     */
    private static WomanUploadPortrait instance;
    private Button cancelButton, okButton;
    /**
     * Set only by showDialog. While it is null, OK picks nothing and the upload callbacks skip the
     * loading dialog.
     */
    private BCBaseActivity activity;

    /**
     * Lazy shared instance with no locking, meant for use from the main thread; the same fragment
     * is reused while it is alive, and a new one is created once it has been destroyed.
     */
    public static WomanUploadPortrait getInstance() {
        if (instance == null) {
            instance = new WomanUploadPortrait();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this fragment, so a newer
        // instance is not lost.
        if (instance == this) {
            instance = null;
        }
    }

    private boolean isActivityAlive() {
        // A finishing activity is treated as gone, so no loading dialog is shown or hidden on it.
        return activity != null && !activity.isFinishing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.woman_upload_userportriait_dialog, null);
        bindViews(view);
        return view;

    }

    private void bindViews(View layout) {
        cancelButton = (Button) layout.findViewById(R.id.woman_upload_userportrait_cancle);
        okButton = (Button) layout.findViewById(R.id.woman_upload_userportrait_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.woman_upload_userportrait_cancle == v.getId()) {
            dismiss();
        } else if (R.id.woman_upload_userportrait_ok == v.getId()) {
            // The picker belongs to the activity, not to this dialog, so closing right afterwards
            // still lets its callback run the upload.
            pickPortrait();
            dismiss();
        }
    }

    public void showDialog(FragmentManager fm, Context context) {
        // The context must be a BCBaseActivity, or this cast throws. A null context passes the
        // cast and returns early below.
        this.activity = (BCBaseActivity) context;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (fm != null) {
            try {
                // isAdded keeps a second showDialog call from adding the same fragment again while
                // it is showing.
                if (!isAdded()) {
                    show(fm, "dialog");
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // State already saved: add the fragment with a state-loss commit instead
                if (!isAdded()) {
                    // Uses the same isAdded guard before the state-loss commit; a failure of this
                    // commit propagates to the caller.
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(this, "dialog");
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    private void pickPortrait() {
        if (activity != null) {
            activity.showInsertCropHeadImageDialog(new InsertPictureDialog.ImageAddCallback() {

                @Override
                public void onAddImageFinish(final String path, Bitmap bitmap) {
                    // An empty path or a missing signed-in user ends the flow without sending a
                    // request.
                    if (StringUtils.isEmpty(path)) {
                        return;
                    }
                    User currentUser = BCApplication.getApplication().getCurrentUser();
                    if (currentUser == null) {
                        return;
                    }
                    String fileName = FileNameUtils.getFileName(path);
                    FileInputStream inputStream;
                    try {
                        // A file that cannot be opened is logged and dropped without telling the
                        // user.
                        inputStream = new FileInputStream(new File(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    UploadImgRequest uploadImgRequest =
                            new UploadImgRequest(
                                    1,
                                    inputStream,
                                    fileName);
                    // The response is parsed as UploadImgResponse and delivered to uploadCallback.
                    ApiManager.getInstance().uploadImg(uploadImgRequest, UploadImgResponse.class,
                            uploadCallback);
                }
            });
        }
    }

    /**
     * One callback object serves every upload. It reads the activity field when each event
     * arrives, not when the upload began.
     */
    ApiCallback uploadCallback = new ApiCallback() {

        @Override
        public void onSuccess(String url, Object response) {
            // The user, the preferences and the toast are updated only when the response carries
            // an image.
            if (response != null && response instanceof UploadImgResponse) {
                UploadImgResponse uploadImgResponse = (UploadImgResponse) response;
                if (uploadImgResponse != null && uploadImgResponse.getImage() != null) {
                    Image image = uploadImgResponse.getImage();
                    if (image != null) {
                        User user = BCApplication.getApplication().getCurrentUser();
                        if (user != null) {
                            user.setImage(image);
                        }
                        AppPreferences.getInstance().setImageUrl(image.getThumbnailUrl());
                        CommonUtils.showToast("上传头像成功");
                        if (isActivityAlive()) {
                            activity.dismissLoadingDialog();
                        }
                        dismiss();
                    }
                }
            }
            // Runs for every success response. A response without an image still hides the loading
            // dialog, but this dialog stays open and no toast is shown.
            if (isActivityAlive()) {
                activity.dismissLoadingDialog();
            }
        }

        @Override
        public void onResponeStart(String url) {
            // Shown as the request starts, and hidden in onSuccess or onFailure.
            if (isActivityAlive()) {
                activity.showLoadingDialog("正在上传头像中...");
            }
        }

        @Override
        public void onLoading(String url, long completeBytes, long totalBytes) {
        }

        @Override
        public void onFailure(String url, Throwable error, int code, String message) {
            // A server-supplied message is preferred; otherwise a fixed failure text is shown.
            if (!StringUtils.isEmpty(message)) {
                CommonUtils.showToast(message);
            } else {
                CommonUtils.showToast("加载失败");
            }
            if (isActivityAlive()) {
                activity.dismissLoadingDialog();
            }
            // Unlike a success without an image, a failure always closes the dialog.
            dismiss();
        }
    };
}
