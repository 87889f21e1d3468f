/*
 * Shows a horizontal row of recommended users, each with an avatar and a say-hello button, inside
 * a layout that initView inflates once. A caller sets the list with setListUser and then calls
 * bindData, which rebuilds one child per list entry and starts avatar loads through the
 * application's Volley ImageLoader, retrying failed loads. Tapping the avatar or the button sends
 * a say-hello request, and changeStatus disables the button for that row on success. The view
 * registers with EventBusHelper when built, so onDestroy must be called to unregister, and
 * CountLabelHolder events mark rows by position.
 */
package com.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.bean.CountLabelHolder;
import com.app.model.Image;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.request.AppPreferences;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import java.util.ArrayList;

/**
 * 横向得滚动得View
 *
 */
public class RecommendDataLinearLayout extends LinearLayout {

    /**
     * Inflated once and reused; it holds the R.id.layout container that bindData fills.
     */
    private View rootView;

    /**
     * setListUser stores the caller's reference, so clearListUser empties the caller's list and
     * changeStatus marks entries the caller sees.
     */
    private ArrayList<Search> listUser;

    private LinearLayout layout;
    /**
     * Used only for loading dialogs; null when the context is not a BCBaseActivity and
     * setYYActivity was not called, so every use is null-checked.
     */
    private BCBaseActivity mActivity;

    public void setYYActivity(BCBaseActivity activity) {
        this.mActivity = activity;
    }

    public void setListUser(ArrayList<Search> listUser) {
        this.listUser = listUser;
    }

    public void clearListUser() {
        if (listUser != null) {
            listUser.clear();
        }
    }

    public RecommendDataLinearLayout(Context context) {
        super(context);
        if (context instanceof BCBaseActivity)
            mActivity = (BCBaseActivity) context;
        initView();
    }


    public RecommendDataLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof BCBaseActivity)
            mActivity = (BCBaseActivity) context;
        initView();
    }

    @SuppressLint("NewApi")
    public RecommendDataLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof BCBaseActivity)
            mActivity = (BCBaseActivity) context;
        initView();
    }

    private void initView() {
        // The null check means event bus registration and inflation happen only on the first call.
        if (rootView == null) {
            EventBusHelper.getInstance().register(this);
            rootView = View.inflate(getContext(), R.layout.recommmend_layout, null);
        }

        ViewGroup.LayoutParams vllp = rootView.getLayoutParams();
        if (vllp == null) {
            vllp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        vllp.width = AppPreferences.getInstance().getScreenWidth();
        rootView.setLayoutParams(vllp);
        // A view that still has a parent cannot be added to another, so it is detached first.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        addView(rootView);
    }

    /**
     * listUser must be set before this call, since size() is read without a null check. Each call
     * inflates all rows again, so child index i always matches list index i, which changeStatus
     * relies on.
     */
    public void bindData() {
        layout = (LinearLayout) rootView.findViewById(R.id.layout);
        if (layout.getChildCount() >0) {
            layout.removeAllViews();
        }
        int size = listUser.size();
        View view;
        for (int i = 0; i < size; i++) {
            view = View.inflate(getContext(), R.layout.horizontal_list_view_item_layout, null);
            layout.addView(view);
            ImageView recommendImg = (ImageView) view.findViewById(R.id.recommend_img);
            ImageView sayHello = (ImageView) view.findViewById(R.id.sayhello);
            // The default avatar is shown only while a user is logged in; otherwise the image
            // stays empty until the load finishes.
            if(BCApplication.getApplication().getCurrentUser()!=null){
                recommendImg
                        .setImageResource(R.drawable.user_icon_default);
            }

            View rightDivider = view.findViewById(R.id.right_divider);

            // Only the last row shows its right divider, e.g. with three users only index 2.
            if (i == size - 1) {
                rightDivider.setVisibility(View.VISIBLE);
            } else {
                rightDivider.setVisibility(View.GONE);
            }

            recommendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greets through the say-hello view's listener, which bindData attaches below.
                    sayHello.performClick();
                }
            });
            Search suser = listUser.get(i);
            if (suser != null) {
                UserBase user = suser.getUserBase();
                if (user != null) {
                    // The listener captures the row index, so the reply can be mapped back to this
                    // row; rows with no UserBase get no listener, and avatar taps there do
                    // nothing.
                    sayHello.setOnClickListener(new SayHelloOnclick(i, user.getId()));
                    Image image = user.getImage();
                    if (image != null) {
                        String url = image.getImageUrl();
                        if (!StringUtils.isEmpty(url)) {
                            getBitmap(url, new ImgImageListener(recommendImg, url, i));
                        }
                    }

                }
            }
        }
    }

    private void getBitmap(String url, ImageLoader.ImageListener im) {
        // The target size is 64dp per side, e.g. 128 px at density 2.0. The dimension resources
        // are used if the conversion throws or yields 0.
        int w = 0;
        int h = 0;
        try {
            w = dipToPixels(64);
            h = dipToPixels(64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (w == 0 || h == 0) {
            w = (int) getResources().getDimension(R.dimen.yf_item_width);
            h = (int) getResources().getDimension(R.dimen.yf_item_height);
        }
        if (LogUtil.isDebug) {
            LogUtil.debug(" imageLoader.get = maxW " + w + ", maxH " + h);
        }
        // The width and height are passed as maximum sizes, so the loader scales the bitmap down
        // to fit them.
        BCApplication.getApplication().getImageLoader().get(url, im, w, h);
    }

    /**
     * 打招呼
     *
     */
    class SayHelloOnclick implements OnClickListener {
        private String userId;
        private int position;

        public SayHelloOnclick(int position, String userId) {
            this.position = position;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if (!StringUtils.isEmpty(userId)) {
                ApiManager.getInstance().sayHello(new SayHelloRequest(userId, 14), SayHelloResponse.class, new ApiCallback() {
                    @Override
                    public void onResponeStart(String path) {
                        if (mActivity != null) {
                            mActivity.showLoadingDialog("打招呼中...");
                        }
                    }

                    @Override
                    public void onLoading(String path, long count, long current) {
                    }

                    @Override
                    public void onSuccess(String path, Object object) {
                        // Only replies for the say-hello path with the expected response type are
                        // handled.
                        if ("/msg/sayHello".equals(path)
                                && object instanceof SayHelloResponse) {
                            SayHelloResponse response = (SayHelloResponse) object;
                            if (LogUtil.isDebug) {
                                LogUtil.info("打招呼是否成功：" + response.getIsSucceed());
                            }
                            // On failure (0) the dialog is closed here and the message is shown as
                            // a toast. On success the dialog stays open until changeStatus
                            // replaces it with the completion message.
                            if (response.getIsSucceed() == 0) {// 打招呼失败
                                CommonUtils.showToast(response.getMsg());
                                if (mActivity != null) {
                                    mActivity.dismissLoadingDialog();
                                }
                            }
                            changeStatus(position, response.getIsSucceed());
                        }
                    }

                    @Override
                    public void onFailure(String path, Throwable error, int code, String msg) {
                        if (mActivity != null) {
                            mActivity.dismissLoadingDialog();
                        }
                        CommonUtils.showToast(msg);
                    }
                });
            }
        }
    }

    /**
     * 图片加载监听
     *
     */
    class ImgImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private String url;
        private int position;
        /**
         * The counter starts at 1 and a retry happens while it is at most 3. A failing URL
         * therefore gets 3 retries after the first try: counts 1, 2 and 3 retry, and count 4
         * stops.
         */
        private int againCount = 1;

        public ImgImageListener(ImageView imageView, String url, int position) {
            this.imageView = imageView;
            this.url = url;
            this.position = position;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                LogUtil.debug("position ===onErrorResponse== " + position + " ===>> url ==== " + url);

                String msg = error.getMessage();
                if (StringUtils.isEmpty(msg)) {
                    Throwable throwable = error.getCause();
                    if (throwable != null) {
                        throwable.printStackTrace();
                    } else {
                        error.printStackTrace();
                    }
                } else {
                    LogUtil.debug("msg ==onErrorResponse=== " + msg);
                }
            }
            LogUtil.debug("msg ==onErrorResponse=== 重复下载  " + againCount + "次");
            if (againCount <= 3) {
                againCount++;
                getBitmap(url, ImgImageListener.this);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            if (container != null) {
                // The bitmap is applied only if the reply is for the URL this listener was created
                // for.
                boolean isTrue = container.getRequestUrl().equals(url);
                if (imageView != null && isTrue) {
                    Bitmap bitmap = container.getBitmap();
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        if(BCApplication.getApplication().getCurrentUser()!=null){
                            imageView.setImageResource(R.drawable.user_icon_default);
                        }
                    }
                }
            }
        }
    }

    /**
     * position indexes both the layout's children and listUser. Only status 1 changes anything: it
     * marks the user as greeted and removes the click listener, so the button cannot send again.
     */
    private void changeStatus(int position, int status) {
        if (layout != null) {
            if (position < layout.getChildCount()) {
                View view = layout.getChildAt(position);
                if (view != null) {
                    ImageView sayHello = (ImageView) view.findViewById(R.id.sayhello);
                    if (sayHello != null && status == 1) {
                        if (listUser != null && listUser.size()>0) {
                            listUser.get(position).getUserBase().setSayHello(true);
                        }
                        sayHello.setOnClickListener(null);
                    }
                }
            }
        }
        // On success the loading dialog is turned into a completion notice with the greeted
        // message and icon.
        if (status == 1) {// 成功
            if (mActivity != null) {
                mActivity.onCompleteLoadingDialog(this.getResources().getString(R.string.str_sayed_hello_message), getResources().getDrawable(R.drawable.say_hello_completed_icon));
            }

        }

    }

    /**
     * Must be called by the owner to balance the registration done in initView; otherwise the
     * event bus keeps a reference to this view.
     */
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
    }

    private int dipToPixels(int dipValue) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, this.getResources().getDisplayMetrics());
        return value;
    }

    /**
     * 广播
     */
    public void onEventMainThread(CountLabelHolder vo) {
        if (vo instanceof CountLabelHolder) {
            if (!StringUtils.isEmpty(vo.getLabel())) {
                int position = vo.getCount();
                LogUtil.debug("position ====onEventMainThread===== " + position);

                boolean flag = vo.getFlag();
                if (flag) {
                    changeStatus(position, 1);
                } else {
                    changeStatus(position, 0);
                }
            }
        }
    }
}
