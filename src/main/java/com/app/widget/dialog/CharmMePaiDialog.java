/*
 * Shows the user's charm rank and today's added score from two ints that newInstance stores in the
 * fragment arguments, so they survive re-creation, and onCreateView reads them back. Both buttons
 * go through one onClick, which dismisses first and only then tells the listener, if any, which
 * button was tapped. The extra show overload checks the context before it shows the dialog.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

/**
 * 魅力榜"我的排名"：显示名次和今日加分；"提升魅力"交给监听者，"关闭"只关闭。
 */
public class CharmMePaiDialog extends CardDialogFragment implements View.OnClickListener {

    /**
     * Set after construction and not stored in the arguments, so a fragment re-created by the
     * system has no listener and its buttons only dismiss.
     */
    private OnActionListener listener;

    public static CharmMePaiDialog newInstance(int mySort, int todayAddScore) {
        CharmMePaiDialog fragment = new CharmMePaiDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("mySort", mySort);
        bundle.putInt("todayAddScore", todayAddScore);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_charm_me_pai_dialog, container, false);
        // Bundle.getInt returns 0 when the key is missing, which the next line shows as not
        // ranked.
        int mySort = getArguments().getInt("mySort");
        // 名次从1开始，0表示还没有上榜
        ((TextView) view.findViewById(R.id.tv_charm_me_pai_sort))
                .setText(mySort > 0 ? "我的排名：第" + mySort + "名" : "我的排名：未上榜");
        ((TextView) view.findViewById(R.id.tv_charm_me_pai_score))
                .setText("今日加分：" + getArguments().getInt("todayAddScore"));
        view.findViewById(R.id.tv_charm_me_pai_yes).setOnClickListener(this);
        view.findViewById(R.id.tv_charm_me_pai_no).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Any id other than the yes button counts as no; only the two buttons are registered, so
        // in practice that is the close button.
        if (v.getId() == R.id.tv_charm_me_pai_yes) {
            listener.onYesOnclick();
        } else {
            listener.onNoOnclick();
        }
    }

    /**
     * Shows nothing when the context is an activity that is already finishing.
     */
    public void show(FragmentManager manager, Context context, String tag) {
        // A context that is not an Activity skips this check and goes straight to show.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show(manager, tag);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onYesOnclick();
        void onNoOnclick();
    }
}
