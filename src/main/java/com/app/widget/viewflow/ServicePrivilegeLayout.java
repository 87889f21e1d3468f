/*
 * Shows a list of seven tappable privilege rows inflated from a layout resource and forwards each
 * tap to a single registered callback. The constructors inflate nothing. showPrivileges clears the
 * container, inflates the rows, caches them in fields and wires their click handlers, so the row
 * fields stay null until it has run. The callback is read when a row is tapped, so it may be set
 * before or after showPrivileges, and taps are ignored while none is set.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.ui.BCBaseActivity;

/**
 * 付费服务的特权说明布局
 * 
 */
public class ServicePrivilegeLayout extends LinearLayout {

    /**
     * Row views cached by initViews from the inflated layout; each showPrivileges call replaces
     * them with fresh views.
     */
    private LinearLayout chatItem;
    private LinearLayout voiceItem;
    private LinearLayout likeCountItem;
    private LinearLayout vipIdentityItem;
    private LinearLayout slipErrorItem;
    private LinearLayout superLikeItem;
    private LinearLayout diamondRewardItem;

    /**
     * Receiver for row taps; while it is null, every row's click handler does nothing.
     */
    private PrivilegeItemClickListener privilegeItemClickListener;

    public ServicePrivilegeLayout(Context context) {
        super(context);
    }

    public ServicePrivilegeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflating with a null parent means the resource's root layout_* attributes are not applied,
     * and addView gives the root this LinearLayout's default layout params. This must run before
     * any row field is used.
     */
    private void initViews(Context context) {
        View mainView = View.inflate(context, R.layout.buy_service_privilege_layout, null);
        this.chatItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_1);
        this.voiceItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_2);
        this.likeCountItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_3);
        this.vipIdentityItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_4);
        this.slipErrorItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_5);
        this.superLikeItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_6);
        this.diamondRewardItem = (LinearLayout) mainView.findViewById(R.id.ll_service_privilege_7);

        addView(mainView);
    }

    /**
     * Each call rebuilds the content: removeAllViews drops the previous rows so repeated calls do
     * not stack copies, then fresh rows are inflated and given new handlers.
     */
    public void showPrivileges(BCBaseActivity baseActivity) {
        setVisibility(View.VISIBLE);
        removeAllViews();
        initViews(baseActivity);

        chatItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is checked on every tap rather than when the handler is wired, so a
                // listener set later still receives clicks.
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickChat();
                }
            }
        });
        voiceItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickVoice();
                }
            }
        });
        likeCountItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickLikeCount();
                }
            }
        });
        vipIdentityItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickVipIdentity();
                }
            }
        });
        slipErrorItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickSlipError();
                }
            }
        });
        superLikeItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickSuperLike();
                }
            }
        });
        diamondRewardItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privilegeItemClickListener != null) {
                    privilegeItemClickListener.onClickDiamondReward();
                }
            }
        });
    }

    public void setOnPrivilegeItemClickListener(PrivilegeItemClickListener privilegeItemClickListener) {
        this.privilegeItemClickListener = privilegeItemClickListener;
    }

    /**
     * One callback per row, matching the rows in the order their handlers are wired in
     * showPrivileges.
     */
    public interface PrivilegeItemClickListener {
        public void onClickChat();

        public void onClickVoice();

        public void onClickLikeCount();

        public void onClickVipIdentity();

        public void onClickSlipError();

        public void onClickSuperLike();

        public void onClickDiamondReward();
    }
}
