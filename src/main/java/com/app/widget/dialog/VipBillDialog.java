/*
 * A frameless, translucent dialog with two text views that each only close it; nothing is reported
 * back to the caller. Its show and dismiss overrides catch the IllegalStateException that the
 * fragment framework throws once the host's state has been saved. They then retry with state-loss
 * variants, so a late call is logged instead of crashing.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

public class VipBillDialog extends DialogFragment implements View.OnClickListener {

    private TextView xText;
    private TextView yText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vip_bill_dialog, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        // Both views share this fragment as their click listener, so onClick tells them apart by
        // view id.
        xText = (TextView) v.findViewById(R.id.tv_vip_bill_dialog_x);
        yText = (TextView) v.findViewById(R.id.tv_vip_bill_dialog_y);
        xText.setOnClickListener(this);
        yText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two branches do the same thing, and any other id is ignored.
        if (id == R.id.tv_vip_bill_dialog_x) {
            dismiss();
        } else if (id == R.id.tv_vip_bill_dialog_y) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No dialog frame is drawn, so the inflated layout fills a translucent window and supplies
        // its own look.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void dismiss() {
        try {
            // The state-loss variant comes first, so dismissing after the host has saved its state
            // does not throw. Only if it still fails is the plain dismiss tried, and that call may
            // throw.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // State already saved: add the fragment with a state-loss commit instead
            FragmentTransaction ft = manager.beginTransaction();
            // If this commit fails too, the error is only logged and the dialog is not shown.
            ft.add(this, tag);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e1) {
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
        // Stays -1 when the framework rejects the show, in place of the back-stack id that
        // super.show returns.
        int i = -1;
        try {
            i = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return i;
    }

}
