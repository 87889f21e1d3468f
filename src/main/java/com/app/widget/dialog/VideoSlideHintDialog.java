/*
 * Displays a frameless, translucent slide hint that closes when the user taps its slide layout.
 * That layout is the only view wired to onClick, and onClick dismisses the dialog when it matches
 * that layout's id. show and dismiss retry with state-loss-tolerant variants if the fragment state
 * has already been saved.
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
import android.widget.LinearLayout;

import com.app.R;

public class VideoSlideHintDialog extends FixedDialogFragment implements View.OnClickListener {

    private LinearLayout slideLayout;

    public static VideoSlideHintDialog newInstance() {
        VideoSlideHintDialog fragment = new VideoSlideHintDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_slide_hint_dialog, container, false);
        slideLayout = (LinearLayout)v.findViewById(R.id.ll_video_slide_layout);
        // Taps on other parts of the layout do nothing, because this is the only view that reports
        // to the click handler.
        slideLayout.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        //dismiss dialog
        int id = v.getId();
        if (id == R.id.ll_video_slide_layout) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * Uses dismissAllowingStateLoss so the hint can close after state save, and falls back to the
     * plain dismiss only if that fails.
     */
    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // On IllegalStateException the fragment is added through a state-loss commit instead. A
        // failure there is printed and the hint stays hidden.
        try {
            super.show(manager, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            try{
                ft.commitAllowingStateLoss();
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public int show(FragmentTransaction tran, String tag) {
        // Stays -1 if the superclass show throws, and otherwise holds the back-stack id it
        // returns.
        int i = -1;
        try {
            i = super.show(tran, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return i;
    }
}
