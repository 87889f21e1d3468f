/*
 * Shows a panel with a fixed title: the layout is inflated once and reused whenever the view is
 * recreated, and the title text is set each time the fragment becomes visible. The fragment stays
 * registered on the app's event bus from onCreate until onDestroy, so TitleItemsHolder events
 * reach onEventMainThread, and each one resets lastUpdateTime.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.bean.TitleItemsHolder;
import com.app.ui.activity.HomeActivity;
import com.app.util.EventBusHelper;
import com.base.ui.fragment.MyFragment;

public class NearbyBoxFragment extends MyFragment {

    private View rootView;
    private HomeActivity mContext;
    private TextView actionBarFragment;
    private long lastUpdateTime;
    private final int TIME = 3 * 1000;
    private boolean isOnline = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = (HomeActivity) getActivity();
        EventBusHelper.getInstance().register(this);
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected void onVisible(boolean isVisible) {
        if (isVisible) {

            initView();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate only on the first call; later calls hand back the same view object, so the
            // text set in initView stays on it.
            if (null == rootView) {
                rootView = inflater.inflate(R.layout.nearby_box_layout, container, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rootView = inflater.inflate(R.layout.nearby_box_layout, container, false);
        }

        // A reused view may still be attached to the container from an earlier onCreateView, and
        // an Android view can have only one parent, so it is detached before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public boolean isSaveState() {
        return false;
    }

    /**
     * Needs rootView from onCreateView; calling this before the view exists throws a
     * NullPointerException.
     */
    public void initView() {
        actionBarFragment = (TextView) rootView.findViewById(R.id.tv_nearby_title);
        actionBarFragment.setText(R.string.str_phone_title);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onEventMainThread(TitleItemsHolder event) {
        event.getItems();

        lastUpdateTime = System.currentTimeMillis();
        if (getActivity().getClass().getSimpleName().equals(event.getTitle())) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer holds this destroyed
        // fragment.
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    protected boolean isTrace() {
        return false;
    }
}
