package com.base.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.model.NotificationData;

import java.util.ArrayList;

/**
 * 通知弹框：标题、正文和一排按钮，内容来自 {@link NotificationData}。点击按钮和取消弹框都交给
 * {@link NotificationDialogListener}，弹框是否关闭由监听器决定。
 */
public class NotificationDialog extends DialogFragment {

	/**
	 * 按钮点击与弹框取消的回调。
	 */
	public interface NotificationDialogListener {
		/**
		 * @param dialog 当前弹框
		 * @param data 弹框的内容
		 * @param button 被点击的按钮
		 * @param buttonPosition 按钮序号，从 0 开始
		 */
		public void OnClick(NotificationDialog dialog, NotificationData data, View button, int buttonPosition);

		public void onCancel(NotificationDialog dialog);
	}

	private static final String ARG_DATA = "notificationData";

	private NotificationData data;
	private String content;
	private ArrayList<String> buttons;
	private NotificationDialogListener listener;

	public static NotificationDialog newInstance(NotificationData data) {
		NotificationDialog dialog = new NotificationDialog();
		Bundle args = new Bundle();
		args.putSerializable(ARG_DATA, data);
		dialog.setArguments(args);
		dialog.data = data;
		dialog.content = data.getContent();
		dialog.buttons = data.getButtons();
		return dialog;
	}

	/**
	 * 设置正文和监听器。
	 */
	public void init(String content, NotificationDialogListener listener) {
		this.content = content;
		this.listener = listener;
	}

	/**
	 * 设置按钮文字和监听器。文字为空的按钮显示默认文字：两个按钮时为“取消”“确定”，一个按钮时为“确定”。
	 */
	public void setButtons(ArrayList<String> buttons, NotificationDialogListener listener) {
		this.buttons = buttons;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (data == null && getArguments() != null) {
			// 重建后从参数恢复
			data = (NotificationData) getArguments().getSerializable(ARG_DATA);
			if (data != null) {
				content = data.getContent();
				buttons = data.getButtons();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth((int) (280 * density));
		root.setPadding(padding, padding, padding, padding / 2);

		String title = data != null ? data.getTitle() : null;
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(getActivity());
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 0, 0, padding / 2);
			root.addView(titleView);
		}

		TextView contentView = new TextView(getActivity());
		contentView.setTextColor(Color.DKGRAY);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, 0, 0, padding);
		if (content != null) {
			// 含标签的正文（如 <br>、<font>）按 HTML 显示
			if (content.contains("<")) {
				contentView.setText(Html.fromHtml(content));
			} else {
				contentView.setText(content);
			}
		}
		root.addView(contentView);

		LinearLayout buttonBar = new LinearLayout(getActivity());
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		int count = buttons != null ? buttons.size() : 0;
		for (int i = 0; i < count; i++) {
			final int position = i;
			String text = buttons.get(i);
			if (TextUtils.isEmpty(text)) {
				text = (count == 2 && i == 0) ? "取消" : "确定";
			}
			Button button = new Button(getActivity());
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnClick(NotificationDialog.this, data, v, position);
					}
				}
			});
			buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return root;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel(this);
		}
	}
}
