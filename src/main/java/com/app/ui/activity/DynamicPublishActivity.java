/*
 * Lets the user write text, optionally attach one picture, and publish both as a new dynamic. The
 * picture path comes from the dialog callback in addImage and is kept in addImagePath until the
 * publish button is pressed. onClick then opens that file as a stream, builds a
 * DynamicPublishRequest and hands it to ApiManager with this activity as the callback. onSuccess
 * closes the screen when the server reports 1, while onResponeStart and onFailure handle the
 * loading dialog and error toast for "/dynamic/publishDynamic".
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.request.DynamicPublishRequest;
import com.app.model.response.DynamicPublishResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.InsertPictureDialog;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.FileInputStream;

public class DynamicPublishActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {

	private LinearLayout ll_dynamic_publish_image;
	
	private ImageView iv_dynamic_publish_image;
	private Button btn_dynamic_publish;
	
	private EditText et_dynamic_publish_des;
	
	/**
	 * Null until a picture is chosen; each later pick replaces it.
	 */
	private String addImagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dynamic_publish_activity_layout);
		
		initActionBarView();
		
		initView();
				
	}	
	

	private void initActionBarView() {

		ActionBarFragment abFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);

		abFragment.setRightVisibility(View.GONE);
		abFragment.setTitle("\u53d1\u5e03\u52a8\u6001");
		abFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.onClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onEvent(mContext, "btnBack");

				finish();
			}
		});
	}

	private void initView() {		
		
		ll_dynamic_publish_image = (LinearLayout) findViewById(R.id.ll_dynamic_publish_addphoto);
		
		et_dynamic_publish_des = (EditText) findViewById(R.id.et_dynamic_publish_des);
		
		iv_dynamic_publish_image = (ImageView) findViewById(R.id.iv_dynamic_publish_image);
		btn_dynamic_publish = (Button) findViewById(R.id.btn_dynamic_publish);
		
		ll_dynamic_publish_image.setOnClickListener(this);
		btn_dynamic_publish.setOnClickListener(this);
		// The preview stays hidden until addImage receives a picture.
		iv_dynamic_publish_image.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.ll_dynamic_publish_addphoto) {//添加图片
			addImage();
		}else if (id == R.id.btn_dynamic_publish) {//发布
			String content = et_dynamic_publish_des.getText().toString().trim();
			
			// Text is required even when a picture is attached, and whitespace-only text is
			// rejected after trimming.
			if(StringUtils.isEmpty(content)){
				CommonUtils.showToast("\u8bf7\u968f\u4fbf\u8bf4\u70b9\u4ec0\u4e48");
			}else{
				// Sent as the type when no picture was chosen, together with a null stream.
				String type = "jpg";
				
				FileInputStream pic = null;
				
				if(!StringUtils.isEmpty(addImagePath)){
					type = FileNameUtils.getExtension(addImagePath);
					try {
						pic = new FileInputStream(new File(addImagePath));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				DynamicPublishRequest req = new DynamicPublishRequest(content, pic, type);
				ApiManager.getInstance().publishDynamic(req, DynamicPublishResponse.class, this);
			}
			
		}
	}

	private void addImage() {
		showInsertCropHeadImageDialog(new InsertPictureDialog.ImageAddCallback() {
			
			@Override
			public void onAddImageFinish(String path, Bitmap bitmap) {
				// A cancelled or failed pick leaves the earlier picture and path in place.
				if (bitmap == null || StringUtils.isEmpty(path))
					return;
				
				iv_dynamic_publish_image.setImageBitmap(bitmap);
				iv_dynamic_publish_image.setVisibility(View.VISIBLE);
				
				addImagePath = path;
			}
		});
	}

	@Override
	public void onSuccess(String api, Object obj) {
		
		dismissLoadingDialog();
		if (isFinishing())
			return;
		
		if("/dynamic/publishDynamic".equals(api)){
			if(obj != null && obj instanceof DynamicPublishResponse){
				DynamicPublishResponse response = (DynamicPublishResponse) obj;
				if(response != null){
					int state = response.getIsSucceed();
					CommonUtils.showToast(response.getMsg());
					// Only 1 closes the screen; for any other result the server message is shown
					// and the user stays to retry.
					if(state == 1){
						this.finish();
					}
				}
			}
		} 
		
		ApiManager.getInstance().cancelTask(this, api);
		
	}
	

	@Override
	public void onResponeStart(final String apiName) {
		if ("/dynamic/publishDynamic".equals(apiName)) {
			showLoadingDialog("\u53d1\u5e03\u4e2d...");
		}
		
		// Pressing back while the dialog shows cancels the running task for this apiName.
		if(getLoadingDialog() != null){
			getLoadingDialog().setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(DynamicPublishActivity.this, apiName);
					
				}
			});
		}
	}

	@Override
	public void onLoading(String arg0, long arg1, long arg2) {
		
		
	}

	@Override
	public void onFailure(final String api, Throwable arg1, int arg2, String obj) {
			
		if ("/dynamic/publishDynamic".equals(api)) {
			CommonUtils.showToast("\u53d1\u5e03\u52a8\u6001\u5931\u8d25\uff01");
		}
		
		dismissLoadingDialog();		
		
		// Failure also removes the task from ApiManager, as onSuccess does after handling a
		// response.
		ApiManager.getInstance().cancelTask(this, api);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
