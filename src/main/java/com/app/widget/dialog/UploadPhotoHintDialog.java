/*
 * Shows a frameless, translucent hint dialog that closes when the user touches outside its
 * content. Building its view also stores the upload photo type "1" in AppPreferences, so the
 * preference is written whenever the view is created, including after recreation, even if the user
 * never interacts. It extends DialogFragment directly and has show and dismiss overrides that
 * retry with state-loss-tolerant variants.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.util.request.AppPreferences;

public class UploadPhotoHintDialog extends DialogFragment implements View.OnClickListener {

    public static UploadPhotoHintDialog newInstance() {
        UploadPhotoHintDialog fragment = new UploadPhotoHintDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.upload_photo_hint_dialog, container, false);
        // This write happens on every view creation, before any touch is handled.
        AppPreferences.getInstance().setUploadPhotoType("1");
        // Dismisses when a touch lands outside the bounds of the root's first child, with both
        // measured in the root's coordinates; for example, a child spanning x 40 to 680 puts x 20
        // outside. Right and bottom edges are exclusive. The listener returns false, so the event
        // is never consumed here.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if(arg0 instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup) arg0;
                    View view = vg.getChildAt(0);
                    if(null != view){
                        float y = arg1.getY();
                        float x = arg1.getX();
                        Rect rect =new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if(!rect.contains((int)x,(int)y)){// outside
                            dismiss();
                        }
                        rect.setEmpty();
                    }
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);

    }

    /**
     * Tries dismissAllowingStateLoss first so that closing after state save does not throw. The
     * plain dismiss is only a retry.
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

    /**
     * When the normal show throws IllegalStateException, the fragment is added through a
     * state-loss commit. A failure of that commit is printed and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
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
        // Keeps -1 as the result when the superclass show throws, and otherwise returns its
        // back-stack id.
        int i = -1;
        try {
            i = super.show(tran, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return i;
    }
}
