/*
 * A greeting button for one user row. bind stores the user, list position, source and activity,
 * then styles the button as greeted or not. A click sends a say-hello request through ApiManager
 * with helloCallback as the callback. That callback shows a loading dialog when the response
 * starts, updates the user's greeted flag, restyles the button, and reports the position to an
 * OnCompleteListener. Only the AttributeSet constructor inflates the button and wires the click
 * handler. bind must run before any click, because onClick and the callback both read user and
 * activity.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.util.CommonUtils;
import com.base.ui.BaseActivity;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

public class SayHelloView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private int position;
	private UserBase user;
	private OnCompleteListener completeListener;
	private int source;

	public SayHelloView(Context context) {
		super(context);
		this.context = context;
	}

	public SayHelloView(Context context, AttributeSet attrs) {
		// inflate with this as the parent attaches the layout to this view. The hello text then
		// reports its clicks to this object's onClick.
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		root = inflater.inflate(R.layout.say_hello_button, this);
		helloLayout = (LinearLayout) root
				.findViewById(R.id.search_list_item_user_hello);
		helloText = (TextView) root
				.findViewById(R.id.search_list_item_user_say_hello_text);
		helloText.setOnClickListener(this);
		setGravity(Gravity.CENTER);
	}

	private BaseActivity activity;
	private View root;
	private LayoutInflater inflater;
	TextView helloText;
	LinearLayout helloLayout;

	/**
	 * updateButtonState reads user right away, so a null user fails inside bind.
	 */
	public void bind(int position, UserBase user,final BaseActivity activity, int source) {
		this.position = position;
		this.user = user;
		this.source = source;
		this.activity = activity;
		updateButtonState();
	}

	/**
	 * A greeted user gets a grey, non-clickable button; otherwise the button is clickable and uses
	 * the accent colour.
	 */
	private void updateButtonState() {
		if (user.isSayHello()) {
			helloText.setClickable(false);
			helloText.setTextColor(context.getResources().getColor(
					R.color.color_999999));
			helloText.setBackgroundResource(R.drawable.nearby_say_played_bg);
		} else {
			helloText.setClickable(true);
			helloText.setTextColor(context.getResources().getColor(
					R.color.color_dd368c));
			helloText.setBackgroundResource(R.drawable.nearby_say_default_bg);
		}
	}

	/**
	 * 监听完成
	 */
	public interface OnCompleteListener {
		public void onComplete(int position,UserBase user);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		completeListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only clicks from the hello text are handled. An empty user id sends nothing, so no
		// loading dialog appears.
		if (v.getId() == R.id.search_list_item_user_say_hello_text) {
			UmsAgent.onEvent(activity, "sayHello");
			if (!StringUtils.isEmpty(user.getId())) {
				SayHelloRequest request = new SayHelloRequest(user.getId(),
						source);
				ApiManager.getInstance().sayHello(request,
						SayHelloResponse.class, helloCallback);
			}
		}
	}

	/**
	 * Every callback method checks the operation path, so only say-hello results act here.
	 */
	ApiCallback helloCallback = new ApiCallback() {

		@Override
		public void onSuccess(String operation, Object jsonBody) {
			if ("/msg/sayHello".equals(operation)) {
				if (jsonBody instanceof SayHelloResponse) {
					SayHelloResponse response = (SayHelloResponse) jsonBody;
					// An isSucceed value of 1 marks the user as greeted; any other value marks
					// them as not greeted and shows the server's message.
					if (response.getIsSucceed() == 1) {
						user.setSayHello(true);// 是否打招呼动作切换到已招呼
						activity.dismissLoadingDialog();
						CommonUtils
								.showToast(getResources()
										.getString(
												R.string.str_sayed_hello_message));
					} else {
						user.setSayHello(false);
						CommonUtils.showToast(response.getMsg());
						activity.dismissLoadingDialog();
					}
					updateButtonState();

				}
				// This runs whenever the operation path matches, even if the body is not a
				// SayHelloResponse.
				if (completeListener != null) {
					completeListener.onComplete(position, user);
				}
			}
		}

		@Override
		public void onFailure(String operation, Throwable error, int errorNo,
				String errorMsg) {
			if ("/msg/sayHello".equals(operation)) {
				// Resets the greeted flag and shows the error message; the button's style is left
				// as it was.
				user.setSayHello(false);
				activity.dismissLoadingDialog();
				PermissionUtil.showError(errorMsg);
			}
		}

		@Override
		public void onResponeStart(String operation) {
			if ("/msg/sayHello".equals(operation)) {
				// The dialog opened here is dismissed in both success branches and in onFailure.
				activity.showLoadingDialog("打招呼中...");
			}
		}

		@Override
		public void onLoading(String operation, long count, long current) {
		}

	};

}
