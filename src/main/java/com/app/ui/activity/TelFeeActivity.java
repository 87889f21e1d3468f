/*
 * Shows a phone-fee offer screen. The back image closes it, and the action button runs the
 * inherited judgeServiceByType check, which leads to either a toast saying the offer has ended or
 * the buy-service screen. On creation it fills a rolling view with the pay list from the cached
 * config, or hides that area when the list is empty.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.widget.BuyServiceRollView;

import java.util.List;

/**
 *
 * 备话费页面
 *
 */
public class TelFeeActivity extends BCBaseActivity implements View.OnClickListener {
    /**
     * Holds the rolling view; it is made visible when the pay list has entries and hidden when the
     * list is empty.
     */
    private LinearLayout ll_vip_roll;
    private BuyServiceRollView rollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsInitViewShowMenu(false);
        setContentView(R.layout.tel_fee_layout);
        Button btn_ok = (Button) findViewById(R.id.btn_tel_fee_handle);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_tel_fee_back);
        iv_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        ll_vip_roll = (LinearLayout) findViewById(R.id.ll_vip_roll);
        setShowRollView();
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_tel_fee_handle == v.getId()) {
            judgeServiceByType(4, 7, -1, true,
                    new Response.Listener<ServiceConfigResponse>() {
                        @Override
                        public void onResponse(ServiceConfigResponse response) {
                            // A response whose getIsVip() is 1 only gets the toast, and the screen
                            // stays open; any other value opens the buy-service flow and closes
                            // this screen.
                            if (response.getIsVip() == 1) {
                                CommonUtils.showToast("本期返话费活动已经结束，请密切关注下期活动信息");
                            } else {
                                jumpBuyService(0);
                                finish();
                            }
                        }
                    });
        } else if (R.id.iv_tel_fee_back == v.getId()) {
            finish();
        }
    }

    /**
     * Does nothing when the config or its other-config part is null, which leaves the container as
     * the layout sets it.
     */
    private void setShowRollView() {
        GetConfigInfoResponse response = BCApplication.getApplication()
                .getConfigInfo();
        if (response != null
                && response.getOtherCfg() != null) {
            List<String> lists = response.getPayShuffList();
            if (lists != null && lists.size() != 0) {
                ll_vip_roll.setVisibility(View.VISIBLE);
                try {
                    // On the only call, from onCreate, rollView is still null, so a new view is
                    // created and added; an exception while adding is printed, and setItems still
                    // runs afterward.
                    if (rollView != null) {
                        ll_vip_roll.addView(rollView);
                    } else {
                        rollView = new BuyServiceRollView(this);
                        ll_vip_roll.addView(rollView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rollView.setItems(lists);
            } else {
                ll_vip_roll.setVisibility(View.GONE);
            }
        }
    }
}
