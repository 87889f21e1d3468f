/*
 * Shows a full-screen match-success card with the current user's avatar, the other user's avatar
 * and a background built from the other user's image. The other user arrives as a serialized
 * "userBase" extra, and the "successType" extra chooses between the super-like style and the
 * mutual-like style. The chat button opens the message page and closes this screen. A registered
 * broadcast receiver also closes it when the close action arrives. The ApiCallback methods have
 * empty bodies.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.ui.BCBaseActivity;
import com.app.util.GlideImageLoader;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

/**
 * 互相喜欢-主界面
 */
public class MatchSuccessActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {
	private RelativeLayout rv_head_one_bg;
	private RelativeLayout rv_head_two_bg;
	private ImageView iv_head_one;
	private ImageView iv_head_two;
	private TextView tv_match_success_des;
	private TextView tv_match_success_chat;
	private TextView tv_match_success_close;

	private  ImageView iv_bigbg;
	private  ImageView iv_super_love_icon;

	private User currentUser;
	private UserBase otherUser;

	private int successType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.each_other_love_layout);
		registCloseActivityReceiver();
		iv_bigbg = (ImageView) findViewById(R.id.iv_match_success_bigbg);
		iv_super_love_icon = (ImageView) findViewById(R.id.iv_match_success_super_love_icon);
		rv_head_one_bg = (RelativeLayout) findViewById(R.id.rv_match_success_head_one_bg);
		iv_head_one = (ImageView) findViewById(R.id.iv_match_success_head_one);
		rv_head_two_bg = (RelativeLayout) findViewById(R.id.rv_match_success_head_two_bg);
		iv_head_two = (ImageView) findViewById(R.id.iv_match_success_head_two);
		tv_match_success_des = (TextView) findViewById(R.id.tv_match_success_des);
		tv_match_success_chat = (TextView) findViewById(R.id.tv_match_success_chat);
		tv_match_success_close = (TextView) findViewById(R.id.tv_match_success_close);
		tv_match_success_chat.setOnClickListener(this);
		tv_match_success_close.setOnClickListener(this);

		// Both users are required; if either one is missing, the activity finishes without filling
		// any views.
		currentUser = BCApplication.getApplication().getCurrentUser();
		otherUser = (UserBase)getIntent().getSerializableExtra("userBase");
		// Defaults to -1 when the extra is absent; only the value 2 selects the super-like style,
		// and every other value shows the mutual-like text.
		successType = getIntent().getIntExtra("successType",-1);
		if(currentUser != null && otherUser != null){
			if (successType == 2){//超级喜欢成功
				rv_head_one_bg.setBackgroundResource(R.drawable.round_white_bg);
				rv_head_two_bg.setBackgroundResource(R.drawable.round_purple_bg);
				iv_super_love_icon.setVisibility(View.VISIBLE);
				tv_match_success_des.setText("你接受了"+otherUser.getNickName()+"的“超级喜欢”，你们配对成功啦！");
			}else{//相互喜欢
				rv_head_one_bg.setBackgroundResource(R.drawable.head_back_orange);
				rv_head_two_bg.setBackgroundResource(R.drawable.head_back_orange);
				iv_super_love_icon.setVisibility(View.INVISIBLE);
				tv_match_success_des.setText("你们互相喜欢了对方");
			}

			if(currentUser != null){
				Image image = currentUser.getImage();
				if(image != null){
					// The current user's avatar uses the full image URL only.
					String url = image.getImageUrl();
					GlideImageLoader.getInstance().loadImage(this, iv_head_one, url);
				}
			}
			if(otherUser != null){
				Image image = otherUser.getImage();
				if(image != null){
					String url = image.getImageUrl();
					// For the other user, an empty full URL falls back to the thumbnail, and the
					// chosen URL fills both the small avatar and the center-cropped background.
					if(StringUtils.isEmpty(url)){
						url = image.getThumbnailUrl();
					}
					GlideImageLoader.getInstance().loadImage(this, iv_head_two, url);
					GlideImageLoader.getInstance().loadCenterCropImage(this, iv_bigbg, url);
				}
			}
		}else{
			finish();
		}
	}


	@Override
	public void onSuccess(String apiName, Object object) {

	}

	@Override
	public void onResponeStart(String s) {

	}

	@Override
	public void onFailure(String s, Throwable throwable, int i, String s1) {

	}

	@Override
	public void onLoading(String s, long l, long l1) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_match_success_chat) {
			if(otherUser !=null){
				jumpMessagePage(otherUser);
			}
			// Finishing after opening the message page means that going back from the chat does
			// not return to this screen.
			finish();
		} else if (id == R.id.tv_match_success_close) {
			finish();
		}
	}

	/**
	 * The empty override ignores the back key, so the screen closes only through its buttons or
	 * the close broadcast.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume(){
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered, so that exception is
		// swallowed.
		try{
			unregisterReceiver(closeActivityReceiver);
		}catch (Exception e){}
	}

	private void registCloseActivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alw.CLOSE_ACTIVITY");
		filter.addAction("com.match.WX_LOGIN");
		// Registration goes through the base class helper and is paired with the unregister call
		// in onDestroy.
		registerAppReceiver(this, closeActivityReceiver, filter);
	}

	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close action finishes the activity.
			if(intent != null && "com.alw.CLOSE_ACTIVITY".equals(intent.getAction())){
				finish();
			}
		}
	};

}
