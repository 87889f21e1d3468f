/*
 * Shows a frameless dialog styled with AgePickerTheme that offers a cancel button and a pay
 * button; each one dismisses the dialog and then reports to the listener. The listener is a static
 * field set by the one-argument constructor, so every instance shares it and the most recently
 * constructed one decides who receives clicks. The no-argument constructor leaves it unchanged.
 * show skips adding an instance that is already added and falls back to a state-loss commit if the
 * normal path throws. onDestroyView clears the child fragment manager field through reflection.
 */
package com.app.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class VideoWaitDialog extends DialogFragment{

    /**
     * Being static, the listener is not tied to one instance. A fragment recreated through the
     * no-argument constructor still reports to whatever listener was set last.
     */
    private static OnVideoWaitActionListener listener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    private View rootView;
    private TextView cancelButton;
    private TextView payButton;


    public VideoWaitDialog(){
     super();
    }

    public VideoWaitDialog(OnVideoWaitActionListener onVideoWaitActionListener){
        listener = onVideoWaitActionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.vdieo_wait_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are bound here rather than in onCreateView. The view argument is the
        // rootView returned there.
        cancelButton = (TextView) view.findViewById(R.id.tv_video_wait_dialog_cancel);
        payButton = (TextView) view.findViewById(R.id.tv_video_wait_dialog_pay);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onClickCancel();
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismiss comes before the callback, as with cancel, so the listener runs with the
                // dialog already closing.
                dismiss();
                if(listener != null){
                    listener.onClickPay();
                }

            }
        });

    }

    @Override
    public void dismiss() {
        // Unlike the other dialogs, this calls the plain dismiss, which can throw
        // IllegalStateException after state is saved. dismissAllowingStateLoss is the variant for
        // that case.
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The isAdded check stops the same instance from being added twice. The fallback commit is
        // not wrapped in its own try, so an exception from it propagates to the caller.
        try {
            if(!isAdded()){
                super.show(manager, tag);
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
            if(!isAdded()){
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null after the
            // view is torn down. If the field is missing or cannot be accessed, the exception is
            // printed and ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    public  interface OnVideoWaitActionListener{
        void onClickPay();
        void onClickCancel();
    }
}
