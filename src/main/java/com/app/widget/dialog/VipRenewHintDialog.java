/*
 * A translucent, frameless prompt with a renew text and a close icon. Either click closes it and
 * then reports which one was pressed to a RenewHintListener, if one is set. The listener lives
 * only in a field, so after the system re-creates the fragment it is null until setListener is
 * called again, and clicks then only close the dialog. The show and dismiss overrides log an
 * IllegalStateException raised after the host saved its state and fall back to state-loss commits.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;

public class VipRenewHintDialog extends FixedDialogFragment implements View.OnClickListener {

    private TextView renewText;
    private ImageView closeIcon;
    private RenewHintListener listener;

    /**
     * The argument bundle is empty, and nothing in this class reads it.
     */
    public static VipRenewHintDialog newInstance() {
        VipRenewHintDialog fragment = new VipRenewHintDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vip_renew_hint_dialog, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        renewText = (TextView) v.findViewById(R.id.tv_vip_renew_dialog_renew);
        closeIcon = (ImageView) v.findViewById(R.id.iv_vip_renew_dialog_close);
        renewText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_vip_renew_dialog_renew) {
            // Dismissal is requested before the callback runs, so the listener always fires after
            // the dialog has begun closing.
            dismiss();
            if (listener != null) {
                listener.onRenewClick();
            }
        } else if (id == R.id.iv_vip_renew_dialog_close) {
            dismiss();
            if (listener != null) {
                listener.onCloseClick();
            }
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
            // Prefers the state-loss dismiss; the plain dismiss is a second try that can itself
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
            // A second failure is only logged, which leaves the dialog unshown.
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
        // Returns -1 instead of a back-stack id when the show is rejected.
        int i = -1;
        try {
            i = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Replaces any earlier listener; passing null makes clicks only close the dialog.
     */
    public void setListener(RenewHintListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of these methods is called per click, after dismiss has been requested.
     */
    public interface RenewHintListener {

        void onRenewClick();

        void onCloseClick();
    }

}
