/*
 * Base for the steps of a profile-completion screen. Each subclass supplies a content view and
 * collects its edits into one lazily created upload request, which the shared save widget's item
 * for that step sends. On view creation the fragment reads the user, the save widget and the init
 * flag from its CompleteInfoActivity host, so any other host fails the casts. Network callbacks
 * arrive through ApiCallback. When they come in off the main thread they are re-sent through the
 * handler, so the start, success and failure hooks run on the handler's thread.
 */
package com.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.User;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.UploadMyInfoResponse;
import com.app.api.ApiManager;
import com.app.ui.activity.CompleteInfoActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.viewflow.ItemSaveWidget;
import com.base.ui.BaseActivity;
import com.base.ui.fragment.MyFragment;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

public abstract class InfoFragment extends MyFragment implements ApiCallback {

    protected LinearLayout container;

    /**
     * Null until create() runs. Its presence alone is what hasChanged() and upload() treat as a
     * pending edit.
     */
    protected UploadMyInfoRequest uploadInfo;

    protected User user;

    protected ItemSaveWidget saveWidget;

    protected View rootView;

    /**
     * Written by upload() for subclasses to read when the success hook runs; this class only
     * writes it.
     */
    protected boolean finishActivity = false;

    /**
     * Copied from the host activity each time onCreateView runs.
     */
    protected boolean init;

    /**
     * Subclasses call this before setting fields, so the first edit creates the request and later
     * edits fill the same instance.
     */
    protected UploadMyInfoRequest create() {
        if (uploadInfo == null) {
            uploadInfo = new UploadMyInfoRequest();
        }
        return uploadInfo;
    }

    /**
     * Hands the subclass's edited user to the host, posts an empty String array on the event bus
     * as a change signal, then lets the subclass update its own state.
     */
    protected void change() {
        ((CompleteInfoActivity) getActivity()).user = this.user;
        EventBusHelper.getInstance().post(new String[0]);
        checkState();
    }

    protected void checkState() {

    }

    /**
     * Message codes for the handler; each matches one ApiCallback stage.
     */
    public static final int onResponeStart = 0;

    public static final int onSuccess = 1;

    public static final int onFailure = -2;

    /**
     * Built without an explicit looper, so it handles messages on the looper of the thread that
     * constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case onResponeStart:
                    responeStart();
                    break;
                case onSuccess:
                    success(msg.obj);
                    break;
                case onFailure:
                    failure((String) msg.obj);
                    break;
            }
        }
    };
    private TextView tv_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept across view recreation; the content area is refilled
        // below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.info_base_layout, container, false);
        }
        // A reused root may still sit in its old container. Detaching it avoids the error Android
        // raises when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        CompleteInfoActivity activity = (CompleteInfoActivity) getActivity();
        this.user = activity.user;
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        tv_desc.setText(getDesc());
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.container);
        View content = createContentView();
        saveWidget = activity.itemSaveWidget;
        init = activity.init;
        // Each step registers on the widget item at its own index, so a step whose
        // getCurrentIndex() returns 2 uploads when item 2 is clicked.
        saveWidget.setItemClickListener(getCurrentIndex(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload(false);
            }
        });
        // A null content view leaves whatever the container already holds.
        if (content != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(content);
        }
        initView();
        return rootView;
    }

    protected abstract View createContentView();

    protected String getDesc() {
        return "";
    }

    protected void initView() {

    }

    @Override
    protected void onVisible(boolean isVisible) {

    }

    /**
     * True once create() has been called, even if no field was set afterwards.
     */
    public boolean hasChanged() {
        return uploadInfo != null;
    }

    protected void failure(String message) {
        if (getActivity() != null) {
            if (!StringUtils.isEmpty(message)) {
                CommonUtils.showToast(message);
            } else {
                ((BaseActivity) getActivity()).showLoadingDialog("修改资料失败");
            }
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Posts to the handler when called off the main thread, otherwise calls the hook directly;
     * onSuccess and onResponeStart follow the same pattern.
     */
    private void onFailure(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Message msg = handler.obtainMessage(onFailure, message);
            handler.sendMessage(msg);
        } else {
            failure(message);
        }
    }

    private void onSuccess(Object response) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Message msg = handler.obtainMessage(onSuccess, response);
            handler.sendMessage(msg);
        } else {
            success(response);
        }
    }

    protected void success(Object response) {

    }

    /**
     * saveWidget is assigned in onCreateView, so this must not run before the view exists.
     */
    public void setState(boolean isInit, int index) {
        saveWidget.showItem(isInit, index);
    }

    private void onResponeStart() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.sendEmptyMessage(onResponeStart);
        } else {
            responeStart();
        }
    }

    /**
     * Passes false and this step's index to the save widget, then shows a loading dialog. The
     * getActivity check skips both once the fragment is detached.
     */
    private void responeStart() {
        if (getActivity() != null) {
            setState(false, getCurrentIndex());
            ((BaseActivity) getActivity()).showLoadingDialog("正在修改资料");
        }
    }

    /**
     * Subclasses override this to name their item on the save widget; the default is 0.
     */
    public int getCurrentIndex() {
        return 0;
    }


    @Override
    public void onResponeStart(String url) {
        onResponeStart();
    }


    @Override
    public void onLoading(String url, long count, long current) {

    }

    @Override
    public void onSuccess(String url, Object o) {
        onSuccess(o);
    }

    @Override
    public void onFailure(String url, Throwable e, int errorNo, String strMsg) {
        onFailure(strMsg);
    }

    /**
     * The finish flag and the analytics event are recorded before the edit check, so the event is
     * logged even when nothing is sent; without a request only a message is shown.
     */
    public void upload(boolean isFinish) {
        if (getActivity() != null) {
            finishActivity = isFinish;
            UmsAgent.onEvent(getActivity(), "sureSaveClick");
            if (uploadInfo != null) {
                ApiManager.getInstance().uploadMyInfo(uploadInfo, UploadMyInfoResponse.class, this);
            } else {
                PermissionUtil.showMessage("没有编辑任何资料");
            }
        }
    }
}
