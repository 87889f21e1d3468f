/*
 * Screen where the current user records a voice clip, plays it back and uploads it. The "from"
 * intent extra picks one of four layouts, which endpoint receives the upload, and what happens
 * after a successful upload. A single int tag drives the one round button: a touch records, plays
 * or stops depending on tag, and setRecordVoiceBtn keeps tag and the icon in step. Finished
 * recordings arrive as VoiceMessage events on the main thread and trigger upLoadVoiceFile. The
 * server answer, through onSuccess or onFailure, updates the voice reference kept in the
 * application's shared ReplyCfg, which initViewData and play read back.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.NameHolder;
import com.app.bean.SwitchFlagHolder;
import com.app.bean.StatusFlagHolder;
import com.app.bean.TextHolder;
import com.app.bean.VoiceMessage;
import com.app.model.Image;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.request.SetReplyRequest;
import com.app.model.request.UploadVoiceRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SetReplyResponse;
import com.app.model.response.UploadVoiceResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.voice.VoiceRecorder;
import com.app.util.voice.VoiceStorage;
import com.app.util.request.AppPreferences;
import com.app.widget.RecordVoiceDialog;
import com.base.listener.ResponseListener;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class TranscribeVoiceActivity extends MediaPlayerActivity implements View.OnClickListener, ResponseListener, ApiCallback {

	// 录音
	private static final int RECORD = 1;
	// 播放
	private static final int PLAY = 2;
	// 停止
	private static final int STOP = 3;
	/**
	 * Mode of the round button, one of RECORD, PLAY or STOP; change it only through
	 * setRecordVoiceBtn so the icon always matches the mode.
	 */
	private int tag = RECORD;

	private ImageButton recordVoiceBtn;// 录音播放
	private Button recordAgainBtn;// 重新录制上传

	/**
	 * Created lazily in record() and dismissed on finger release or when a finished VoiceMessage
	 * arrives, so it is null until the first recording starts.
	 */
	private RecordVoiceDialog dialog;
	/**
	 * Compared with TextHolder text to tell a preview-finished event apart from the end of normal
	 * playback.
	 */
	private String localFileId = "testVoiceId";
	/**
	 * When false, the player callbacks below reset the button; when true, they only show a toast.
	 */
	private boolean playLocal = false;

	/**
	 * One toast is reused, so rapid messages replace its text instead of queueing separate toasts.
	 */
	private Toast toastRemaining;
	private String[] messageList;
	
	private String mViewFrom;
 
	private ImageView mUserIcon; 
	private User mUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewFrom = getIntent().getStringExtra("from"); 
		// These sources use the avatar layout and show the user's thumbnail only when the image is
		// marked main (value 10) or its URL points at headcheck.jpg.
		if("avoidAskForPhotos".equals(mViewFrom)
				|| "avoidSayHello".equals(mViewFrom) 
				|| "avoidNoHead".equals(mViewFrom)  
				|| "avoidHongNiang".equals(mViewFrom)
				|| "avoidSayHelloThree".equals(mViewFrom)){ 

			setContentView(R.layout.head_user); // 头像设置
			mUser = BCApplication.getApplication().getCurrentUser(); 
			if (mUser != null) {  
				mUserIcon =(ImageView) findViewById(R.id.head_img);
				Image image = mUser.getImage();
				if(image != null){
					String imagePath = image.getThumbnailUrl();
					if(image.getIsMain() == 10 || (!StringUtils.isEmpty(imagePath) && imagePath.contains("headcheck.jpg"))){
						setHeadImage(imagePath);
					}
				}
			}
		}else if("otherSpaceImage".equals(mViewFrom) 
				|| "yuanfenvoice".equals(mViewFrom) || "registFirst".equals(mViewFrom)){
			setContentView(R.layout.activity_voice_view);
			messageList = getResources().getStringArray(R.array.transtion_voice_me);
			Random random = new Random();    
			// nextInt(n) returns 0 to n-1, so with five prompts the index is 0 to 4 and one prompt
			// is picked at random.
			int currentMessage = random.nextInt(messageList.length);   
			if (currentMessage >= messageList.length) { 
				currentMessage = 0;  
			}
			String message = messageList[currentMessage];
			TextView messageText = (TextView) findViewById(R.id.message);
			messageText.setText(message);  
		}else if("mySpaceVoice".equals(mViewFrom)){
			setContentView(R.layout.activity_transcribevoice_my_space);
			TextView hinitView = (TextView) findViewById(R.id.hinit_view);
			User user = BCApplication.getApplication().getCurrentUser();
			// Gender 0 gets the first hint text; any other gender, or no logged-in user, gets the
			// second.
			if(user != null && user.getGender() == 0){ 
				hinitView.setText("说几句介绍自己的话，用声音打动她的心！");
			}else{
				hinitView.setText("说几句介绍自己的话，用声音打动他的心！");
			}
			messageList = getResources().getStringArray(R.array.transtion_voice_me);
			Random random = new Random();  
			int currentMessage = random.nextInt(messageList.length);  
			if (currentMessage >= messageList.length) {  
				currentMessage = 0;  
			}
			String message = messageList[currentMessage];
			TextView messageText = (TextView) findViewById(R.id.message);
			messageText.setText(message);
		}else { 
			// Any other or missing "from" value uses the plain recording layout.
			setContentView(R.layout.activity_transcribevoice);
		}  
		// initView must run before initViewData, because initViewData calls setRecordVoiceBtn and
		// uses recordAgainBtn; every layout above must therefore contain both button ids.
		initView();
		intiActonBar();
		initViewData();
		setPlaySoundListener(this);
	}

	/**
	 * Shows PLAY plus the re-record button when the config already holds a voice reference,
	 * otherwise RECORD with that button hidden; if the application, config or ReplyCfg is missing,
	 * nothing changes and tag stays RECORD.
	 */
	private void initViewData() {
		BCApplication application = BCApplication.getApplication();
		if (application != null) {
			GetConfigInfoResponse configInfoResponse = application
					.getConfigInfo();
			if (configInfoResponse != null) {
				ReplyCfg replyCfg = configInfoResponse.getReplyCfg();
				if (replyCfg != null) {
					if (StringUtils.isEmpty(replyCfg.getVoiceUrl())) {
						setRecordVoiceBtn(RECORD);
						recordAgainBtn.setVisibility(View.INVISIBLE);
					} else {
						setRecordVoiceBtn(PLAY);
						recordAgainBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Registration happens in onResume and removal in onStop; any exception from the event
			// bus is ignored so the screen keeps working.
			EventBusHelper.getInstance().register(this);
		} catch (Exception e) {
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			EventBusHelper.getInstance().unregister(this);
		} catch (Exception e) {
		}
	}

	private void intiActonBar() {
		ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.transcribevoice_action_bar_fragment);
		// mySpaceVoice gets its own fixed title; every other source uses the shared string
		// resource.
		if(!"mySpaceVoice".equals(mViewFrom)){
			fragment.setTitle(getResources().getString(R.string.transcribevoice_actionbar_title));
		}else{
			fragment.setTitle("录制语音介绍");
		}
		fragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionClickListener() {
					@Override
					public void onClick(View v) {
						 UmsAgent.onEvent(mContext, "btnBack");
						finish();
					}
				});
	}

	private void initView() {
		recordVoiceBtn = (ImageButton) this
				.findViewById(R.id.transcribe_record_button);
		recordAgainBtn = (Button) this.findViewById(R.id.record_again_button);
		// The record button listens to raw touches so that pressing starts recording and releasing
		// closes the dialog.
		recordVoiceBtn.setOnTouchListener(new MyOnTouchListener());
		recordAgainBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.transcribe_record_button == v.getId()) {
			UmsAgent.onEvent(mContext, "recordBtnClick");
			 new RecordVoiceDialog(this).show();
		} else if (R.id.record_again_button == v.getId()) {
			UmsAgent.onEvent(mContext, "stopRecordBtnClick");
			mYStop();
			setRecordVoiceBtn(RECORD);
			recordAgainBtn.setVisibility(View.GONE);
		}
	}
 
	private void noticeAudioMsg(String name) {
		if (toastRemaining == null) {
			toastRemaining = Toast.makeText(mContext, name, Toast.LENGTH_SHORT);
			toastRemaining.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toastRemaining.setText(name);
		}
		toastRemaining.show();
	}

	/**
	 * The recording is named after the user id plus "temp"; with no logged-in user nothing is
	 * recorded.
	 */
	public void record() { 
		if(dialog == null){
			dialog = new RecordVoiceDialog(this);
		}
		User user = BCApplication.getApplication().getCurrentUser();
		if (user != null) { 
			dialog.startRecording(user.getId() + "temp");
		} 
	}

	/**
	 * Stops the player and shows the play icon; callers that want another mode, such as re-record,
	 * must set it afterwards.
	 */
	public void mYStop() {
		stop();
		setRecordVoiceBtn(PLAY);
	}

	/**
	 * Prefers the locally stored voice file for the user; a non-empty path whose file is missing
	 * falls back to the config's voice URL, while an empty path is passed to play unchanged.
	 */
	public void play() {
		BCApplication application = BCApplication.getApplication();
		User user = application.getCurrentUser();
		if (user != null) {
			String path = VoiceStorage.getInstance().getFilePath(user.getId());
			/**服务器自带语音**/
			if(!StringUtils.isEmpty(path) && !new File(path).exists()){
				if (application != null) {
					GetConfigInfoResponse configInfoResponse = application.getConfigInfo();
					if (configInfoResponse != null) {
						ReplyCfg replyCfg = configInfoResponse.getReplyCfg();
						if (replyCfg != null) {
							path = replyCfg.getVoiceUrl();
						}
					}
				} 
			}
			if(LogUtil.enabled)LogUtil.d("play path = " + path);
			// Stops any current playback first, then sets STOP so the next touch stops this
			// playback.
			if (isPlaying()) {
				mYStop();
			}
			play(path);
			setRecordVoiceBtn(STOP);
		}
	}

	/**
	 * Last recording event; onSuccess later reads its file path, so a response is always matched
	 * to the most recent recording.
	 */
	private VoiceMessage recordEvent;

	public void onEventMainThread(NameHolder nameHolder) {
		noticeAudioMsg(nameHolder.name);
	}

	/**
	 * Every VoiceMessage starts an upload, whether or not it is done; only a done event dismisses
	 * the dialog, which record() must already have created.
	 */
	public void onEventMainThread(VoiceMessage object) {
		recordEvent = object;
		if (recordEvent.done) {
			dialog.dismiss();
		}
		upLoadVoiceFile();
	}


	private void upLoadVoiceFile() {
		InputStream stream = null;
		File file = null;
		long length = 0;
		// Upload type defaults to 1 and a configured 0 is mapped to 1; for example, a configured 2
		// is sent as 2.
		int type = 1;
		BCApplication application = BCApplication.getApplication();
		GetConfigInfoResponse configInfoResponse = application.getConfigInfo();
		ReplyCfg replyCfg = configInfoResponse.getReplyCfg();
		if (replyCfg != null) {
			type = replyCfg.getType();
			if (type == 0) {
				type = 1;
			}
		}

		try {
			file = new File(recordEvent.filePath);
			stream = new FileInputStream(file);
			// available() gives the byte count sent as the length; on IOException the file length
			// is used instead, and if the file is missing the stream stays null and the length
			// stays 0.
			length = stream.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			length = file.length();
		}
		if(LogUtil.enabled)LogUtil.i(length+"==========================================================");
		// mySpaceVoice goes to uploadVoice and every other source goes to setReply with the type;
		// both send "amr", and each reply reaches onSuccess under its own API path.
		if("mySpaceVoice".equals(mViewFrom)){
			ApiManager.getInstance().uploadVoice(new UploadVoiceRequest(recordEvent.userId, stream, "amr", length), UploadVoiceResponse.class, this);
		}else{
			ApiManager.getInstance().setReply(new SetReplyRequest(type, recordEvent.userId, stream, "amr", length), SetReplyResponse.class, this);
		}
	}

	public void onEventMainThread(TextHolder object) {
		// The preview id only gets a toast; any other finished playback also puts the button back
		// to PLAY.
		if (localFileId.equals(object.text)) {
			CommonUtils.showToast("试听完毕");
		} else {
			CommonUtils.showToast("播放完成！！");
			setRecordVoiceBtn(PLAY);
		}
	}

	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// A press acts on tag; a release only closes the recording dialog. Returning false
			// leaves the event unconsumed.
			switch (event.getAction()) { 
			case MotionEvent.ACTION_DOWN:
				switch (tag) {
				case RECORD:
					if (isPlaying()) {
						stop();
					}
					record(); 
					break;
				case PLAY:
					playLocal = false;
					play();
					break;
				case STOP:
					mYStop();
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss(); 
				}
				break;
			}
			return false;
		}

	}

	private void setRecordVoiceBtn(int result) {
		tag = result;
		switch (tag) {
		case RECORD:
			recordVoiceBtn
					.setBackgroundResource(R.drawable.setting_reply_audio_icon_selector);
			break;
		case PLAY:
			recordVoiceBtn
					.setBackgroundResource(R.drawable.play_audio_icon_selector);
			break;
		case STOP:
			recordVoiceBtn
					.setBackgroundResource(R.drawable.stop_audio_icon_selector);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Playback is stopped and released before the activity is torn down.
		mYStop();
		release();
		super.onDestroy();
	}

	@Override
	public void onResponeStart(String serverApi) {
		// Shows the loading dialog at the start of each upload; the result paths below dismiss it
		// again.
		showLoadingDialog("正在上传...");
	}

	@Override
	public void onLoading(String serverApi, long count, long current) {

	}

	@Override
	public void onSuccess(String serverApi, Object responseObject) {
		if ("/setting/setReply".equals(serverApi)) {
			if (responseObject instanceof SetReplyResponse) {
				dismissLoadingDialog();
				SetReplyResponse setReplyResponse = (SetReplyResponse) responseObject;
				if ((setReplyResponse.getIsSucceed()) == 1) {
					User user = BCApplication.getApplication().getCurrentUser();
					if (user != null) {
						String userId = user.getId();
						// Links the recorded file to the user and stores the user id as the voice
						// reference, so initViewData and play treat a voice as present.
						VoiceRecorder.hasVoiceFile(recordEvent.filePath, userId);
						setReplyConfig(userId);
					}
					CommonUtils.showToast("上传成功");
					// Only registFirst and avoidHongNiang close the screen. Both post
					// SwitchFlagHolder first so the caller is told before finish().
					if("yuanFenActivityAD".equals(mViewFrom)){
						UmsAgent.onEvent(this, "adVoiceSuccess");
					}else if("avoidNoHead".equals(mViewFrom)){
						UmsAgent.onEvent(mContext, "noHeadSuccess");
					}else if("avoidAskForPhotos".equals(mViewFrom)){
						UmsAgent.onEvent(mContext, "askPhotoSuccess"); 
					}else if("avoidSayHelloThree".equals(mViewFrom)){
						UmsAgent.onEvent(mContext, "sayHelloThreeSuccess"); 
					}else if("otherSpaceImage".equals(mViewFrom)){
						UmsAgent.onEvent(mContext, "previewPictureSuccess"); 
					}else if("yuanfenvoice".equals(mViewFrom)){
						UmsAgent.onEvent(mContext, "yuanfenVoiceSuccess"); 
					}else if("registFirst".equals(mViewFrom)){
						UmsAgent.onEvent(mContext, "registFirstSuccess");
						EventBusHelper.getInstance().post(new SwitchFlagHolder(true));
						finish();
					}
					// avoidHongNiang also closes the screen; every other source stays open, shows
					// the play state and posts StatusFlagHolder. registFirst reaches this else
					// branch too, after its finish() call.
					if("avoidHongNiang".equals(mViewFrom)){
						UmsAgent.onEvent(this, "hnSuccess");
						EventBusHelper.getInstance().post(new SwitchFlagHolder(true));
						finish();
					}else{
						recordAgainBtn.setVisibility(View.VISIBLE);
						setRecordVoiceBtn(PLAY);
						EventBusHelper.getInstance().post(new StatusFlagHolder(true));
					}
				} else {
					CommonUtils.showToast("上传失败");
					// On rejection the voice reference is cleared to null, so the config no longer
					// holds a voice reference.
					setReplyConfig(null);
				}
			}
		}else if("/setting/uploadVoice".equals(serverApi)){
			
			if (responseObject instanceof UploadVoiceResponse) {
				// On success the button is refreshed through initViewData instead of being set to
				// PLAY directly.
				if(((UploadVoiceResponse) responseObject).getIsSucceed() == 1){
					User user = BCApplication.getApplication().getCurrentUser();
					if (user != null) {
						String userId = user.getId();
						VoiceRecorder.hasVoiceFile(recordEvent.filePath, userId);
						setReplyConfig(userId);
					}
					CommonUtils.showToast("上传成功");
					dismissLoadingDialog();
					initViewData();
				}else{
					CommonUtils.showToast("上传失败");
					setReplyConfig(null);
					dismissLoadingDialog();
				}
			
			}

		}

	}

	@Override
	public void onFailure(String serverApi, Throwable error, int errorCode, String errorMessage) {
		CommonUtils.showToast("上传失败");
		setReplyConfig(null);
		dismissLoadingDialog();
	}

	/**
	 * Stores the given value, here a user id or null, as the ReplyCfg voice URL; it is silently
	 * skipped if the application, config or ReplyCfg is missing.
	 */
	private void setReplyConfig(String userId) {
		BCApplication application = BCApplication.getApplication();
		if (application != null) {
			GetConfigInfoResponse configInfoResponse = application.getConfigInfo();
			if (configInfoResponse != null) {
				ReplyCfg replyCfg = configInfoResponse.getReplyCfg();
				if (replyCfg != null) {
					replyCfg.setVoiceUrl(userId);
				}
			}
		}
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!playLocal) {
			setRecordVoiceBtn(STOP);
		}
		stop();
		release();
		return false; 
	}

	@Override
	public void rebackDefaultStatus() {
		if (!playLocal) {
			setRecordVoiceBtn(STOP);
			stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!playLocal) {
			setRecordVoiceBtn(PLAY);
			mYStop();
		} else {
			CommonUtils.showToast("试听完成");
		}
	}

	/**
	 * A headcheck.jpg URL is swapped for the image URL saved in preferences. The view is tagged
	 * with the final path and the image is loaded at the view's layout size, with the same default
	 * bitmap passed for both bitmap arguments.
	 */
	private void setHeadImage(String imagePath) {
		if (!StringUtils.isEmpty(imagePath)) { 
			if(LogUtil.enabled)LogUtil.d("init" + " " + "=====url===" + imagePath);
			if (!StringUtils.isEmpty(imagePath) && imagePath.contains("headcheck.jpg")) {
				imagePath = AppPreferences.getInstance().getImageUrl();
			}
			int width = mUserIcon.getLayoutParams().width;
			int height = mUserIcon.getLayoutParams().height;
			LogUtil.d("width ======"+width +" ,,, height === "+height);
			mUserIcon.setTag(imagePath);
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_default);
			BCApplication.getApplication().getImageLoader().displayImage(imagePath, DisplayOptions.build(mUserIcon, defaultBitmap, defaultBitmap), width, height, true);
		}
	}
}
