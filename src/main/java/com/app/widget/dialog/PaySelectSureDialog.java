/*
 * Shows a small translucent dialog with an amount and buttons to choose WeChat or Alipay, reports
 * the choice to a PayChannelListener and closes. The amount comes from the "amount" argument
 * string, and the WeChat button appears only when the app's loaded config enables it. Taps pass
 * through a 500 ms debounce on the Handler; show falls back to a state loss commit when
 * IllegalStateException is thrown, and dismiss tries the state loss variant first.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.PayUrlCfg;
import com.app.model.response.GetConfigInfoResponse;
import com.base.util.listener.ApiCallback;

/**
 * 支付方式
 */
public class PaySelectSureDialog extends DialogFragment implements View.OnClickListener,ApiCallback {
    private PayChannelListener listener;

    public void setPayChannelListener(PayChannelListener listener) {
        this.listener = listener;
    }


    private TextView amountText;

    private TextView wxButton;
    private TextView alipayButton;

    public Handler handler = new Handler();

    private String amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires an arguments Bundle; the string stored under "amount" is shown with the 元
        // suffix.
        amount = getArguments().getString("amount");
        View view = inflater.inflate(R.layout.pay_select_sure_dialog, container, false);

        amountText = (TextView) view.findViewById(R.id.tv_pay_select_sure_amount);

        wxButton = (TextView) view.findViewById(R.id.tv_pay_select_sure_wx);
        alipayButton = (TextView) view.findViewById(R.id.tv_pay_select_sure_alipay);

        wxButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);

        amountText.setText(amount+"元");

        if(isWxPayShown())
        {
            wxButton.setVisibility(View.VISIBLE);
        }
        else
        {
            wxButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 是否显示微信支付
     * @return
     */
    private boolean isWxPayShown()
    {
        // Any missing piece of the config, or a flag other than "1", hides the WeChat button.
        boolean result = false;

        GetConfigInfoResponse response = BCApplication.getApplication().getConfigInfo();

        if(response!=null)
        {
            PayUrlCfg payUrlCfg = response.getPayUrlCfg();

            if(payUrlCfg!=null)
            {
                String showStr = payUrlCfg.getIsShowWxPay();

                if("1".equals(showStr))
                {
                    result=true;
                }
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The WeChat tap closes the dialog before notifying, the Alipay tap after; in both cases
        // the dialog closes even when the debounce drops the tap.
        if (id == R.id.tv_pay_select_sure_wx) {
            dismiss();

            if (debounceClick()) {
                if(listener!=null)
                {
                    listener.onWxSelected();
                }
            }
        } else if (id == R.id.tv_pay_select_sure_alipay) {
            if (debounceClick()) {
                if(listener!=null)
                {
                    listener.onAlipaySelected();
                }
            }

            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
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

    private boolean clickLocked = false;

    /**
     * Returns true only when no lock is held; each call sets the lock and posts its release after
     * 500 ms.
     */
    protected boolean debounceClick() {
        boolean result = clickLocked;
        clickLocked = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);

        return result ? false : true;
    }

    /**
     * This dialog sends no requests in its own code, so the ApiCallback methods do nothing.
     */
    @Override
    public void onResponeStart(String url) {
    }

    @Override
    public void onLoading(String url, long count, long current) {
    }

    @Override
    public void onSuccess(String url, Object obj) {

    }

    @Override
    public void onFailure(String url, Throwable error, int errorNo,
                          String strMsg) {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // On IllegalStateException the dialog is added with a state loss commit; if that commit
        // also fails, the failure is only logged.
        try{
            super.show(manager, tag);
        }catch(IllegalStateException e)
        {
            e.printStackTrace();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);

            try{
                fragmentTransaction.commitAllowingStateLoss();
            }catch(Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 instead of the commit id when the commit throws IllegalStateException.
        try{
            return  super.show(transaction, tag);
        }catch(IllegalStateException e)
        {
            e.printStackTrace();

            return -1;
        }
    }

    /**
     * Receives which button was tapped; without a listener, taps only close the dialog.
     */
    public interface PayChannelListener
    {
        void onWxSelected();
        void onAlipaySelected();
    }
}
