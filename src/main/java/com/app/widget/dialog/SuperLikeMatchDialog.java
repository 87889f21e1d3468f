/*
 * Shows a frameless, translucent dialog with a matched user's thumbnail, nickname, gender icon and
 * age, plus an OK button and a close button. The User travels through the fragment arguments:
 * newInstance serializes it, and onCreateView reads it back before filling the views. Either
 * button dismisses the dialog and then reports the choice to the optional OnMatchActionListener.
 * If the fragment state has already been saved, the show and dismiss overrides retry with
 * state-loss-tolerant variants and print the IllegalStateException instead of passing it on.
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
import com.app.model.Image;
import com.app.model.User;
import com.app.util.GlideImageLoader;

public class SuperLikeMatchDialog extends FixedDialogFragment implements View.OnClickListener {

    private User user;

    private ImageView headImage;
    private TextView nameText;
    private TextView addressText;
    private ImageView sexIcon;
    private TextView ageText;

    private TextView okButton;
    private TextView closeButton;

    private OnMatchActionListener listener;

    /**
     * The user is stored under the key "userBase", and onCreateView reads that same key, so the
     * two must change together.
     */
    public static SuperLikeMatchDialog newInstance(User data) {
        SuperLikeMatchDialog fragment = new SuperLikeMatchDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userBase",data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the argument is null, every view keeps its layout default, because all the filling
        // below sits inside the null check.
        user = (User) getArguments().getSerializable("userBase");
        View v = inflater.inflate(R.layout.super_like_match_dialog, container, false);

        headImage = (ImageView)v.findViewById(R.id.iv_super_like_dialog_head);
        nameText = (TextView)v.findViewById(R.id.tv_super_like_dialog_name);
        addressText = (TextView)v.findViewById(R.id.tv_super_like_dialog_address);
        sexIcon = (ImageView)v.findViewById(R.id.iv_super_like_dialog_sex);
        ageText = (TextView)v.findViewById(R.id.tv_super_like_dialog_age);

        okButton = (TextView)v.findViewById(R.id.tv_super_like_dialog_ok);
        closeButton = (TextView)v.findViewById(R.id.tv_super_like_dialog_close);

        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (user != null) {
            Image image = user.getImage();
            // Without an image, the head view keeps what the layout gives it. Only the thumbnail
            // URL is loaded, never the full image.
            if (image != null) {
                GlideImageLoader.getInstance().loadImage(getActivity(),headImage,image.getThumbnailUrl());
            }
            nameText.setText(user.getNickName());
            // Gender 0 selects the boy icon. Every other value, including any unknown code,
            // selects the girl icon.
            if (user.getGender() == 0) {
                sexIcon.setBackgroundResource(R.drawable.yh_boy_icon);
            } else {
                sexIcon.setBackgroundResource(R.drawable.yh_girl_icon);
            }
            // Appending an empty string turns the age into a CharSequence. Passing the int
            // directly would call setText(int), which treats the number as a string resource id.
            ageText.setText(user.getAge() + "");
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the callback runs, so the listener is called with the
        // dialog already closing.
        if (id == R.id.tv_super_like_dialog_ok) {
            dismiss();
            if (listener != null) {
                listener.onOkClick();
            }
        } else if (id == R.id.tv_super_like_dialog_close) {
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

    /**
     * Uses dismissAllowingStateLoss so that closing after onSaveInstanceState does not throw. The
     * plain dismiss runs only as a retry if that call fails.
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
        int i = -1;
        try {
            i = super.show(tran, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * The listener is kept only in this field, not in the arguments, so a fragment recreated by
     * the system has no listener until it is set again.
     */
    public void setListener(OnMatchActionListener listener) {
        this.listener = listener;
    }

    public interface OnMatchActionListener {
        void onOkClick();
        void onCloseClick();
    }


}
