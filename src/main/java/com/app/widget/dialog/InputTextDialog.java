/*
 * Asks for one line of text, with a title and an optional prefilled value, and hands the trimmed
 * result to an OnTextCallback. newInstance packs the title, text and limit into the arguments, and
 * onCreateView reads them back and wires the OK and cancel buttons. onClick runs OK through a 500
 * ms tap lock before validating the text and calling back. The ApiCallback methods have empty
 * bodies.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.util.CommonUtils;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

public class InputTextDialog extends FixedDialogFragment implements View.OnClickListener, ApiCallback{
	
	private String textInfo;
	private String title;
	private TextView titleView;
	private EditText inputView;
	private TextView cancelView;
	private TextView okView;
	private OnTextCallback textCallback;
	private int textLimit;
	
	private boolean isHintDialog = false;
	/**
	 * Runs the delayed unlock for checkDebounce on the looper of the thread that created the
	 * dialog.
	 */
	public Handler handler = new Handler();
	/**
	 * Set on each OK tap and cleared 500 ms later by the runnable that checkDebounce posts.
	 */
	private boolean clickLocked = false;
	
	public static InputTextDialog newInstance(String title, String textInfo, int textLimit) {
		InputTextDialog fragment = new InputTextDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("textInfo", textInfo);
		bundle.putInt("textLimit", textLimit);
		LogUtil.debug("个性签名限制字数进来了====="+textLimit);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void setTextCallback(OnTextCallback callback) {
		this.textCallback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		textInfo = getArguments().getString("textInfo");
		title = getArguments().getString("title");
		// newInstance never puts isHintDialog, so getBoolean yields false unless a caller adds it
		// to the arguments; when it is true the input is hidden and OK returns an empty string.
		isHintDialog = getArguments().getBoolean("isHintDialog");
		
		textLimit = getArguments().getInt("textLimit");
		LogUtil.debug("个性签名限制字数进来了====="+textLimit);
		View view = inflater.inflate(R.layout.input_text_dialog_layout, container, false);
		titleView = (TextView)view.findViewById(R.id.tv_input_text_title);
		inputView = (EditText)view.findViewById(R.id.et_input_text_info);
		cancelView = (TextView)view.findViewById(R.id.tv_input_text_cancel);
		okView = (TextView)view.findViewById(R.id.tv_input_text_ok);
		
		titleView.setText(title);
		if(!StringUtils.isEmpty(textInfo)){
			inputView.setText(textInfo);
		}
		
		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);
		if(isHintDialog){
			inputView.setVisibility(View.GONE);
		}else {
			inputView.setVisibility(View.VISIBLE);
		}
		
		// textLimit only decides whether the watcher is attached; the toast fires when the length
		// is exactly 20, e.g. on typing the 20th character, and not again at 21.
		if(textLimit != 0){
			inputView.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if(s != null && s.length()>0){
						int length = s.length();
						if(length == 20){
							CommonUtils.showToast("最多输入20个字符");
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		
		return view;
	}

	public interface OnTextCallback {
		public void onCallBackText(String text);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_input_text_ok){
			// A second tap within 500 ms of the previous one is ignored.
			if (checkDebounce()) {
                if (isHintDialog) {
                    if (textCallback != null) {
                        textCallback.onCallBackText("");
                        // Dismissal happens only when a callback is set, so without a callback OK
                        // leaves the dialog open.
                        dismiss();
                    }
                } else {
                    // The text is trimmed, so input of only spaces counts as empty.
                    String textInfo = inputView.getText().toString().trim();
                    if (StringUtils.isEmpty(textInfo)) {
                        CommonUtils.showToast("请输入信息");
                    } else {
                        if (textCallback != null) {
                            textCallback.onCallBackText(textInfo);
                            dismiss();
                        }
                    }
                }
            }
		} else if(id == R.id.tv_input_text_cancel){
			dismiss();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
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
	 * Returns true only when no lock is active, then locks and schedules an unlock 500 ms later;
	 * e.g. taps at 0 ms and 300 ms return true and then false, and the first scheduled unlock
	 * clears the lock at 500 ms.
	 */
	protected boolean checkDebounce() {
		boolean lastStatus = clickLocked;
		clickLocked = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clickLocked = false;
			}
		}, 500);
		return !lastStatus;
	}

    @Override
    public void onResponeStart(String url) {

    }

    @Override
    public void onLoading(String url, long count, long current) {

    }

    @Override
    public void onSuccess(String url, Object obj) {

    }

    @Override
    public void onFailure(String url, Throwable t, int errorNo, String strMsg) {

    }

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			try {
				ft.commitAllowingStateLoss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		int isShow = -1;
		try {
			isShow = super.show(transaction, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return isShow;
	}
}
