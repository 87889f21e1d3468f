/*
 * Takes a photo URL and contact text through the fragment arguments. onCreateView loads the photo
 * into the head image with GlideImageLoader when the URL is not empty, and shows the text as
 * given. The OK view is passed to dismissOnClick, and since there is no listener nothing is
 * reported back.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;

/**
 * 打招呼成功后显示对方的头像和服务器在回复里给出的联系方式文字；只显示服务器给的内容。
 */
public class ShowContactDialog extends CardDialogFragment {

    public static ShowContactDialog newInstance(String photoUrl, String contactMsg) {
        ShowContactDialog fragment = new ShowContactDialog();
        Bundle bundle = new Bundle();
        bundle.putString("photoUrl", photoUrl);
        bundle.putString("contactMsg", contactMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_show_contact_dialog, container, false);
        ImageView headImage = (ImageView) view.findViewById(R.id.iv_show_contact_head);
        TextView contactText = (TextView) view.findViewById(R.id.tv_show_contact_msg);
        String photoUrl = getArguments().getString("photoUrl");
        // 没有头像时保持布局里的空白
        if (!StringUtils.isEmpty(photoUrl)) {
            GlideImageLoader.getInstance().loadImage(getActivity(), headImage, photoUrl);
        }
        // Set as plain text, with no HTML parsing, and a missing value leaves the view empty.
        contactText.setText(getArguments().getString("contactMsg"));
        dismissOnClick(view.findViewById(R.id.tv_show_contact_ok));
        return view;
    }
}
