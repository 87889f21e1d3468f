/*
 * Runs the outgoing video-call waiting screen: it shows the callee's avatar and nickname, previews
 * the local camera, and drives a 25-second countdown that decides how the wait ends. A pay check
 * started in onCreate sets isPay asynchronously through onSuccess, and the countdown reads that
 * flag to pick between a busy exit and the pay dialog. Every exit path goes through
 * finishActivity, where isPay and isSendMsg decide whether a local cancel broadcast and a server
 * cancel reply are sent. The camera fields are shared by the toggle, switch and teardown methods,
 * and each of them releases the old Camera before opening another.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.model.Message;
import com.app.model.UserBase;
import com.app.model.request.CancelVideoRequest;
import com.app.model.request.IsPayRequest;
import com.app.model.response.IsPayResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.util.CommonUtils;
import com.app.widget.dialog.VideoWaitDialog;
import com.app.widget.dialog.VideoWaitDialog.OnVideoWaitActionListener;
import com.app.widget.viewflow.CameraView;
import com.base.listener.ResponseListener;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.util.image.DisplayOptions;

/**
 * 视频通话等待界面，显示本端摄像头预览
 * 
 */
public class CallChatCameraActivity extends MediaPlayerActivity implements ResponseListener, ApiCallback
{

	private UserBase userBase;
	private Bitmap defaultBitmap;
	/** 用户头像宽高 */
	private int userImgWh;
	/** 用户头像 */
	private ImageView userHeadPhoto;
	/** 返回 */
	private ImageView iv_finish;
	/** 用户昵称 */
	private TextView tv_nickName;
	/** 描述 */
	private TextView tv_des;
	/** 显示预览图像 */
	private CameraView cameraView;
	/**
	 * Values passed to openCamera and stored in currentCameraType; any other value makes
	 * openCamera return null.
	 */
	private final static int FRONT = 1;// 前置摄像头标记
	private final static int BACK = 2;// 后置摄像头标记
	/**
	 * Stays -1 until openCamera runs. openCamera sets it to the requested type even when no
	 * matching camera exists, and changeCamera reads it to choose the opposite side.
	 */
	private int currentCameraType = -1;// 当前打开的摄像头标记
	/** Camera对象 */
	private Camera camera = null;
	/** 关闭摄像头 */
	private TextView tv_camera_close;
	/** 切换摄像头 */
	private TextView tv_camera_change;

	/**
	 * Created and started in initView. It is cancelled in finishActivity and in onDestroy so that
	 * onTick and onFinish stop firing after the screen closes.
	 */
	private CountDownTimer countDownTimer;
	/** 是否付费 */
	private boolean isPay = false;
	/** 是否发送消息 */
	private boolean isSendMsg = true;

	/**
	 * The parent is a media-player activity; the sound callbacks below restart playback on
	 * completion and stop or release it on resume, pause, error and destroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature before setContentView, so these lines must stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_chat_camera);

		defaultBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.user_icon_default);
		userImgWh = (int) (BCApplication.getApplication().getResources().getDimension(R.dimen.call_chat_camera_w));
		// Runs before initView starts the countdown so the isPay answer has the most time to
		// arrive. If it has not arrived or the request failed, isPay stays false.
		checkIsPay();

		initView();
		setPlaySoundListener(this);
		// 得到跳转到该Activity的Intent对象
		Intent intent = getIntent();
		// 验证数据是否合法
		if (intent != null && intent.hasExtra("userBase") && intent.getSerializableExtra("userBase") != null && intent.getSerializableExtra("userBase") instanceof UserBase)
		{
			userBase = (UserBase) this.getIntent().getSerializableExtra("userBase");
		}
		// A missing or wrongly typed userBase extra ends the screen at once. isSendMsg is false,
		// so no server cancel reply is sent, and the timer already started in initView is
		// cancelled.
		if (userBase != null)
		{
			bindUserInfo();
			try
			{
				// openCamera returns null when there is no front camera, and Camera.open can
				// throw. Either case lands in the catch, leaving camera null and the preview
				// empty.
				camera = openCamera(CallChatCameraActivity.FRONT);
				camera.setDisplayOrientation(90);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			cameraView = (CameraView) findViewById(R.id.cameraview);
			cameraView.setCamera(camera);

		}
		else
		{
			isSendMsg = false;
			finishActivity();
		}

	}

	/**
	 * 判断是否付费
	 */
	private void checkIsPay()
	{
		if (BCApplication.getApplication().getCurrentUser() != null)
		{
			ApiManager.getInstance().isPay(new IsPayRequest(BCApplication.getApplication().getCurrentUser().getId(), 0), IsPayResponse.class, this);
		}
	}

	private void initView()
	{
		userHeadPhoto = (ImageView) findViewById(R.id.iv_call_camera_image);
		iv_finish = (ImageView) findViewById(R.id.iv_call_camera_finish);
		tv_nickName = (TextView) findViewById(R.id.tv_call_camera_name);
		tv_des = (TextView) findViewById(R.id.tv_call_camera_desc);
		tv_camera_close = (TextView) findViewById(R.id.tv_call_camera_close);
		tv_camera_change = (TextView) findViewById(R.id.tv_call_camera_change);

		tv_camera_close.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A null camera means the preview is closed, so the same button both closes the
				// camera and reopens it, and its label is updated to match.
				if (CallChatCameraActivity.this.camera != null)
				{
					closeCameraView();
					tv_camera_close.setText("开启摄像头");
				}
				else
				{
					openCameraView();
					tv_camera_close.setText("关闭摄像头");

				}
			}
		});

		tv_camera_change.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeCamera();
			}
		});

		iv_finish.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The user's own hang-up sends the server cancel reply.
				isSendMsg = true;
				finishActivity();
			}
		});
		// 随机6-10秒
		final int randomInt = CommonUtils.getRandomInt(6, 10);
		LogUtil.debug("Test", "randomInt： " + randomInt);
		// Ticks once a second over 25 seconds. millisUntilFinished / 1000 counts whole seconds
		// left, so with randomInt 8 the status text changes when 17 seconds remain and the busy
		// exit or pay dialog follows at 15. With no other action, onFinish closes the screen at 25
		// seconds.
		countDownTimer = new CountDownTimer(25000, 1000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
				// 秒
				int time = Integer.parseInt(String.valueOf(millisUntilFinished / 1000));
				LogUtil.debug("Test", "剩余： " + time + " 秒");
				// 如果没有付费就显示对方已接受,正在等待中...
				if (time == 25 - randomInt)
				{
					// Unpaid users see the "accepted, waiting" status. Paid users see no change
					// here.
					if (!isPay)
					{
						tv_des.setText("对方已接受,正在等待中...");
						tv_des.setTextColor(getResources().getColor(R.color.color_5dbe6d));
					}
				}
				else if (time == 23 - randomInt)
				{
					if (isPay)
					{
						// Paid users get a busy exit: no server reply is sent, and the "in a call"
						// toast is shown.
						isSendMsg = false;
						finishActivity();
						CommonUtils.showToast("通话中，请稍后再拨打");
					}
					else
					{
						VideoWaitDialog dialog = new VideoWaitDialog(new OnVideoWaitActionListener()
						{

							@Override
							public void onClickPay()
							{
								// Stops the cancel reply from being sent and opens the buy screen. The
								// activity stays open and the timer keeps running until onFinish.
								isSendMsg = false;
								jumpBuyService(0);
							}

							@Override
							public void onClickCancel()
							{
								// Cancelling from the dialog hangs up and sends the server cancel
								// reply.
								isSendMsg = true;
								finishActivity();
							}
						});
						dialog.show(getSupportFragmentManager(), "videoWaitDialog");
						tv_des.setText("对方已接受,正在等待中...");
						tv_des.setTextColor(getResources().getColor(R.color.color_5dbe6d));
					}
				}
			}

			@Override
			public void onFinish()
			{
				// Timeout: no server reply is sent. Unpaid users are told the other side hung up.
				isSendMsg = false;
				finishActivity();
				if (!isPay)
				{
					CommonUtils.showToast("对方已挂断");
				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * Single exit path. Unpaid users get a local cancel broadcast first. The timer is cancelled so
	 * its callbacks cannot run this method again. The server reply goes out only when userBase is
	 * set and isSendMsg is true.
	 */
	private void finishActivity()
	{
		if (!isPay)
		{// 发送取消视频消息
			sendVideoCancelMsg();
		}
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		if (userBase != null && isSendMsg)
		{
			ApiManager.getInstance().sendCancelVideoReply(new CancelVideoRequest(userBase.getId(), "1"));
		}
		finish();
	}

	/**
	 * 打开相机
	 * 
	 * @param type
	 *            指定打开的相机
	 * @return 打开的相机，未找到时为null
	 */
	@SuppressLint("NewApi")
	private Camera openCamera(int type)
	{
		// If several cameras face the same way, the loop keeps the highest index for each side.
		int frontIndex = -1;
		int backIndex = -1;
		int cameraCount = Camera.getNumberOfCameras();
		CameraInfo info = new CameraInfo();
		for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++)
		{
			Camera.getCameraInfo(cameraIndex, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
			{
				frontIndex = cameraIndex;
			}
			else if (info.facing == CameraInfo.CAMERA_FACING_BACK)
			{
				backIndex = cameraIndex;
			}
		}

		// Set before the open attempt, so the type is recorded even when null is returned.
		currentCameraType = type;

		if (type == CallChatCameraActivity.FRONT && frontIndex != -1)
		{
			return Camera.open(frontIndex);
		}
		else if (type == CallChatCameraActivity.BACK && backIndex != -1)
		{
			return Camera.open(backIndex);
		}
		return null;
	}

	/**
	 * 切换相机
	 */
	private void changeCamera()
	{
		try
		{
			if (camera != null)
			{
				camera.stopPreview();// 停掉原来摄像头的预览
				camera.release();// 释放资源
				camera = null;
				// If openCamera returns null here, the next call throws a NullPointerException.
				// The catch below handles it and leaves the camera closed.
				if (currentCameraType == CallChatCameraActivity.FRONT)
				{
					camera = openCamera(CallChatCameraActivity.BACK);
					camera.setDisplayOrientation(90);
				}
				else if (currentCameraType == CallChatCameraActivity.BACK)
				{
					camera = openCamera(CallChatCameraActivity.FRONT);
					camera.setDisplayOrientation(90);
				}
				// The preview has to be re-attached to the surface holder after each reopen,
				// because the new Camera object knows nothing of the old preview.
				camera.setPreviewDisplay(cameraView.getHolder());
				camera.startPreview();// 开始预览
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/** 关闭摄像头 */
	public void closeCameraView()
	{
		if (camera != null)
		{
			cameraView.setVisibility(View.INVISIBLE);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 打开摄像头 */
	private void openCameraView()
	{
		try
		{
			// This front camera is released again by changeCamera below.
			camera = openCamera(CallChatCameraActivity.FRONT);
			camera.setDisplayOrientation(90);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		cameraView.setCamera(camera);
		cameraView.setVisibility(View.VISIBLE);
		// Marking the type as BACK makes changeCamera reopen the front camera and start its
		// preview on the holder, so the net result is a front preview.
		currentCameraType = CallChatCameraActivity.BACK;
		changeCamera();
	}

	private void bindUserInfo()
	{
		if (userBase.getImage() != null && !TextUtils.isEmpty(userBase.getImage().getThumbnailUrl()))
		{
			String url = userBase.getImage().getThumbnailUrl();
			// Only URLs starting with "http" are loaded. The default bitmap is used as both
			// placeholder and fallback, at a square size of userImgWh.
			if (url.startsWith("http") && !StringUtils.isEmpty(url))
			{
				userHeadPhoto.setTag(url);
				BCApplication.getApplication().getImageLoader().loadImage(url, DisplayOptions.create(userHeadPhoto, defaultBitmap, defaultBitmap), userImgWh, userImgWh, true);
			}
		}
		String nickName = userBase.getNickName();
		if (!TextUtils.isEmpty(nickName))
		{
			tv_nickName.setText(nickName);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming the back key leaves the finish button as the only user exit, so every user
		// exit runs finishActivity and its cancel messages.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Stops any sound that is still playing when the screen comes back to the foreground.
		if (isPlaying())
		{
			stop();
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Frees the media player whenever the screen leaves the foreground.
		this.release();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Restarting on completion makes the sound loop until it is stopped or released.
		reStart();

	}

	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning false after releasing lets the media framework treat the error as unhandled.
		stop();
		release();
		return false;
	}

	@Override
	public void rebackDefaultStatus()
	{

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Teardown mirrors finishActivity and closeCameraView, so a destroy without finishActivity
		// still stops the timer and frees the camera.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		this.release();
	}

	@Override
	public void onResponeStart(String reqUrl)
	{

	}

	@Override
	public void onLoading(String reqUrl, long count, long current)
	{

	}

	@Override
	public void onSuccess(String reqUrl, Object responseObj)
	{
		// Only the pay-check response is handled. isMsgPayment 1 means paid, and any other value
		// means unpaid.
		if ("/user/isPay".equals(reqUrl))
		{
			if (responseObj != null && responseObj instanceof IsPayResponse)
			{
				IsPayResponse isPayResponse = (IsPayResponse) responseObj;
				if (isPayResponse != null)
				{
					if (isPayResponse.getIsMsgPayment() == 1)
					{
						isPay = true;
					}
					else
					{
						isPay = false;
					}
				}
			}
		}
	}

	@Override
	public void onFailure(String reqUrl, Throwable error, int statusCode, String msg)
	{

	}

	/**
	 * 发送取消视频消息
	 */
	private void sendVideoCancelMsg()
	{
		// Broadcasts the cancel message built by MessageStore under the
		// "com.base.CANCEL_VIDEO_MSG" action, with the "tempMessage" extra; nothing is sent when
		// userBase is null.
		if (userBase != null)
		{
			String toUserId = userBase.getId();
			Message message = MessageStore.getInstance().buildCancelVideoMessage(toUserId);
			Intent intent = new Intent("com.base.CANCEL_VIDEO_MSG");
			intent.putExtra("tempMessage", message);
			this.sendBroadcast(intent);
		}
	}
}
