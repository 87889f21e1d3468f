/*
 * Shows a frameless, translucent dialog with a head image and a confirm button. newInstance puts
 * the image address in the arguments under "mHead". onCreateView then binds the views, and
 * loadHead reads the address back and loads it through GlideImageLoader. The confirm button
 * dismisses the dialog and then calls the optional OnHeadCommitListener. A touch outside the
 * root's first child dismisses the dialog without calling the listener. showIfAble sets the
 * activity used for loading the image.
 */
package com.app.widget.dialog;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;
import com.base.util.LogUtil;

public class UpHeadCommitDialog extends FixedDialogFragment{
    private TextView yesButton;
    private ImageView headImage;
    private OnHeadCommitListener listener;
    /**
     * This is assigned in showIfAble and used by loadHead. If the dialog is shown some other way,
     * it is still null when the image loads.
     */
    private BCBaseActivity activity;

    public static UpHeadCommitDialog newInstance(String head) {
        UpHeadCommitDialog fragment = new UpHeadCommitDialog();
        Bundle bundle = new Bundle();
        LogUtil.debug("修改头像页面=====最子女头像" + head);
        bundle.putString("mHead", head);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_head_audit_layout, container, false);
        initViews(v);
        loadHead();
        return v;
    }

    /**
     * Runs from onCreateView after initViews has bound headImage. If the two calls were swapped,
     * the loader would receive a null view.
     */
    private void loadHead() {
        Bundle bundle = getArguments();
        String mHead = bundle.getString("mHead");
        GlideImageLoader.getInstance().loadImage( activity , headImage, mHead);
    }

    private void initViews(View v) {
        yesButton = (TextView)v.findViewById(R.id.tv_head_commit_yes);
        headImage  = (ImageView)v.findViewById(R.id.img_head_dialog);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onYesOnclick();
                }
            }
        });
        // Touch coordinates and the first child's bounds are both relative to the root, so they
        // can be compared directly. Take a child at left 40, top 300, right 680, bottom 900: a
        // touch at (20, 500) is outside and dismisses, while (100, 500) is inside and does not. In
        // Rect.contains the right and bottom edges are exclusive. A root with no children ignores
        // touches. Returning false leaves the event to the view's own handling.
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

    /**
     * Returns early for a null manager or a missing or finishing activity, and skips showing when
     * the fragment is already added. The cast needs cxt to be a BCBaseActivity. If show throws,
     * the fragment is added under the "dialog" tag with a state-loss commit.
     */
    public void showIfAble(FragmentManager fm, Context cxt, String valu){
        this.activity = (BCBaseActivity) cxt;
        if(null == activity || activity.isFinishing() || null == fm){
            return;
        }
        try{
            if(!isAdded()){
                show(fm, "dialog");
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
            if(!isAdded()){
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, "dialog");
                ft.commitAllowingStateLoss();
            }
        }
    }
    /**
     * If the normal show throws IllegalStateException, the fragment is added in a new transaction
     * committed with state loss allowed. An error from that commit is printed and dropped.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            super.show(fm, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
            FragmentTransaction ft = fm.beginTransaction();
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
    public int show(FragmentTransaction tras, String tag) {
        int i = -1;
        try {
            i = super.show(tras, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * The listener is kept only in this field, so a recreated fragment has none until it is set
     * again.
     */
    public void setListener(OnHeadCommitListener listener) {
        this.listener = listener;
    }

    public interface OnHeadCommitListener {
        void onYesOnclick();
    }
}
