/*
 * Shows a grid of users handed over through the application object and sends one batch greeting to
 * all of them when the pulsing button is tapped. onCreate reads the user list from BCApplication,
 * initView wires the button and fills the grid, and a tap runs batchSayHello, which collects ids
 * and distances and posts a BatchSayHelloRequest. The ApiCallback methods drive the loading
 * dialog. On success the shared user list is set to null and the screen finishes, and onDestroy
 * nulls it again. The back key is swallowed, so it does not close this screen.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.UserBase;
import com.app.model.request.BatchSayHelloRequest;
import com.app.model.response.BatchSayHelloResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.OnKeyHelloAdapter;
import com.app.util.CommonUtils;
import com.app.widget.ReleaseThemeImageGridView;
import com.base.util.listener.ApiCallback;

import java.util.ArrayList;

/**
 *一键打招呼
 */
public class PKNewActivity extends BCBaseActivity implements ApiCallback {

    private TextView tv_onkey_hello;

    private ReleaseThemeImageGridView grid_onkey_image;
    private OnKeyHelloAdapter onKeyHelloAdapter;
    private ArrayList<UserBase> onKeyHelloLists;
    /**
     * getUserIds appends each non-null user's distance here as it adds that user's id to the list
     * it returns, and the request sends both lists together.
     */
    public ArrayList<String> listDistance = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_new_layout);
        // The list may be null or empty; then the grid gets no adapter and a tap on the button
        // sends nothing.
        onKeyHelloLists = BCApplication.getApplication().getUserBases();
        initView();
    }

    private void initView() {
        tv_onkey_hello = (TextView) findViewById(R.id.tv_onkey_hello);
        tv_onkey_hello.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchSayHello(onKeyHelloLists);
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.head_scale);
        // Reverse mode plays every other repeat backwards, so the button scales in and out if the
        // resource repeats, instead of snapping back to its start size.
        animation.setRepeatMode(Animation.REVERSE);
        tv_onkey_hello.startAnimation(animation);
        grid_onkey_image = (ReleaseThemeImageGridView) this.findViewById(R.id.grid_onkey_image);
        if (onKeyHelloLists != null && onKeyHelloLists.size() != 0) {
            setImage();
        }
    }

    private void setImage() {
        try {
            // The adapter is built once and reused if setImage runs again.
            if (onKeyHelloAdapter == null) {
                onKeyHelloAdapter = new OnKeyHelloAdapter(PKNewActivity.this);
            }
            grid_onkey_image.setAdapter(onKeyHelloAdapter);
            grid_onkey_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                }
            });
            onKeyHelloAdapter.clearData();
            if (onKeyHelloLists != null && onKeyHelloLists.size() != 0) {
                onKeyHelloAdapter.setData(onKeyHelloLists);
                onKeyHelloAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while binding the grid closes the screen rather than leaving it half
            // filled.
            PKNewActivity.this.finish();
        }
    }

    /**
     * 一键打招呼
     */
    private void requestBatchSayHello(ArrayList<String> listUserId) {
        BatchSayHelloRequest request = new BatchSayHelloRequest(3, listUserId, listDistance);
        ApiManager.getInstance().batchSayHello(request, BatchSayHelloResponse.class, this);
    }

    @Override
    public void onSuccess(String method, Object obj) {
        dismissLoadingDialog();
        // Setting the shared list to null here and in onDestroy means a later getUserBases call
        // returns null instead of users who were already greeted.
        if ("/msg/batchSayHello".equals(method) && ((BatchSayHelloResponse) obj) != null) {
            BCApplication.getApplication().setUserBases((ArrayList<UserBase>) null);
            CommonUtils.showToast("一键打招呼成功");
            finish();
        }

    }

    /**
     * 一键打招呼
     */
    private void batchSayHello(ArrayList<UserBase> list) {
        // A null or empty list sends no request and gives no feedback.
        if (list != null && list.size() != 0) {
            ArrayList<String> listUserId = getUserIds(list);
            requestBatchSayHello(listUserId);
        }
    }

    /**
     * 打招呼获取id
     */
    private ArrayList<String> getUserIds(ArrayList<UserBase> list) {
        // Null users are skipped, so for [A, null, B] the result is [A's id, B's id] and two
        // distances are appended.
        ArrayList<String> listUserId = new ArrayList<>();
        if (list != null) {
            for (UserBase user : list) {
                if (user != null) {
                    listDistance.add(user.getDistance());
                    listUserId.add(user.getId());
                }
            }
        }
        return listUserId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for a down event that no view consumed keeps the base Activity handling
        // from closing the window on a touch outside it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is consumed; no key is passed to the default handling
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            // Other keys return false without reaching super, so they are reported as unhandled.
            return false;
        }
    }

    @Override
    public void onResponeStart(String method) {
        if ("/msg/batchSayHello".equals(method)) {
            showLoadingDialog("打招呼中...");
        }
    }

    @Override
    public void onLoading(String method, long count, long current) {
    }

    @Override
    public void onFailure(String method, Throwable error, int code, String msg) {
        // On failure the shared list is kept, so the user can tap the button again.
        if ("/msg/batchSayHello".equals(method)) {
            dismissLoadingDialog();
            CommonUtils.showToast("一键打招呼失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BCApplication.getApplication().setUserBases((ArrayList<UserBase>) null);
    }

}
