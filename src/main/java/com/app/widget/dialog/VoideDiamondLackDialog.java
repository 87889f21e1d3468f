/*
 * A frameless, translucent two-button prompt with no data of its own. Its cancel and OK texts both
 * close it and then tell a DiamondLackListener which one was pressed. The listener is a plain
 * field set by setListener and is not kept in the arguments, so it is null after the framework
 * re-creates the fragment, and clicks then only close the dialog. Show and dismiss catch state
 * errors raised after the host saved its state and fall back to state-loss variants.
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

public class VoideDiamondLackDialog extends DialogFragment implements View.OnClickListener {

    private TextView cancelText;
    private TextView okText;
    private DiamondLackListener listener;

    /**
     * Replaces any previous listener; null is allowed and turns callbacks off.
     */
    public void setListener(DiamondLackListener listener) {
        this.listener = listener;
    }

    /**
     * The bundle is empty, and nothing here reads arguments.
     */
    public static VoideDiamondLackDialog newInstance() {
        VoideDiamondLackDialog fragment = new VoideDiamondLackDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voice_diamond_lack_dialog, container,
                false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        cancelText = (TextView) v.findViewById(R.id.tv_voice_diamond_lack_cancel);
        okText = (TextView) v.findViewById(R.id.tv_voice_diamond_lack_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_voice_diamond_lack_cancel) {
            // Dismissal is requested first and the listener is told afterwards, for both buttons.
            dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (id == R.id.tv_voice_diamond_lack_ok) {
            dismiss();
            if (listener != null) {
                listener.onOkClick();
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
            // Tries the state-loss dismiss first; the plain dismiss is a fallback that can throw.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // State already saved: add the fragment with a state-loss commit instead
            FragmentTransaction ft = manager.beginTransaction();
            // If this state-loss commit fails too, the error is logged and the dialog stays
            // hidden.
            ft.add(this, tag);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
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
     * Exactly one method fires per click.
     */
    public interface DiamondLackListener {

        void onOkClick();

        void onCancelClick();
    }

}
