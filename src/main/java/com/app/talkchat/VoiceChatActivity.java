/*
 * Runs one voice call screen. It reads a serialized call config from the launching intent and
 * shows the peer's avatar, nickname and follow state. On the caller side it also plays a ring tone
 * and starts a timeout countdown, then creates the RTC engine and joins the channel. When the
 * remote user joins, the engine callback switches the UI to in-call mode and starts a one-second
 * runnable that advances the call clock, warns about remaining talk time, re-queries it and hangs
 * up when it runs out. Cancel, end, renew and follow requests go through ApiManager with this
 * activity as listener, and onSuccess routes each reply by URL path; minimizing starts a
 * floating-window service and an ongoing notification, which onRestart and onDestroy remove.
 */
package com.app.talkchat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.VideoCanTalkTimeRequest;
import com.app.model.request.VideoChatCancelRequest;
import com.app.model.request.VideoChatEndRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.VideoCanTalkTimeResponse;
import com.app.model.response.VideoChatEndResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.ui.activity.CallEndActivity;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.app.widget.dialog.PermissionHintDialog;
import com.base.listener.ResponseListener;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 语音通话界面
 *
 */
public class VoiceChatActivity extends MediaPlayerActivity implements View.OnClickListener,ResponseListener,ApiCallback{

	private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;// 录音权限
	private static final int PERMISSION_REQ_ID_CAMERA = 23;// 相机权限
	
	/**
	 * Read once in onCreate from the "videoConfig" extra; when it is null no engine is created and
	 * no channel is joined, and most call paths skip their server request.
	 */
	private VideoConfig videoConfig;// 视频配置信息
	/*底部按钮*/
	private ImageView iv_video_userhead;
	private TextView tv_video_nick_name;
	private TextView tv_video_time,tv_voice_follow;
	private ImageView iv_voice_minimize;
	
	private LinearLayout ll_voice_audio;
	private ImageView iv_video_audio;
	private TextView tv_video_audio_des;
	
	private LinearLayout ll_voice_refuse;
	
	private LinearLayout ll_voice_hf;
	private ImageView iv_voice_hf;
	private TextView tv_voice_hf_des,tv_voice_hint;

	/**
	 * Taken from videoConfig in initView; follow requests, the cancel request and the notification
	 * title all skip their work when it is null.
	 */
	private UserBase talkUser;

	/**
	 * Flipped by the mute button and pushed to the engine by onLocalAudioMuteClicked; it starts
	 * false, so the call goes live unmuted.
	 */
	private boolean isCloseAudio = false;// 是否关麦
	/**
	 * Starts false, so the join callback switches audio to the earpiece even though joinChannel
	 * set the speakerphone as the default route.
	 */
	private boolean isOpenSpeaker = false;// 是否开启扬声器
	private RtcEngine mRtcEngine;// RTC引擎
	/**
	 * Becomes true only when the remote user joins; the hang-up button uses it to choose between
	 * an end request and a cancel request, and the Home key uses it to pick the minimized status
	 * text.
	 */
	private boolean isJoinedChat = false;// 是否进入房间

	/**
	 * Created in initView and reused for the per-second clock; onDestroy removes all its
	 * callbacks, which is what stops runTime from rescheduling.
	 */
	private Handler handler;
	/**
	 * Only created on the caller side, so cancelTimerAndRing null-checks it before cancelling.
	 */
	private CountDownTimer countDownTimer;// 呼叫倒计时
	
	private static final String LOG_TAG = "Test";
	
	/** 声网引擎事件回调 */
	private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
		
		// The engine reports events on its own thread, so every UI change here is posted with
		// runOnUiThread.
		@Override // 远端用户加入频道后，会调用这个回调
		public void onUserJoined(final int uid, int elapsed) {
			// 在UI线程处理回调数据
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.log(LOG_TAG, "语音接通，被叫方进入房间");
					
					// isJoinedChat is set first so that a hang-up from here on sends an end
					// request instead of a cancel request; the two calls below then apply the
					// current mute and speaker flags to the live engine.
					isJoinedChat = true;
					onLocalAudioMuteClicked();// 按当前状态设置麦克风
					onSwitchSpeakerphoneClicked();// 默认是听筒
					
					ll_voice_audio.setVisibility(View.VISIBLE);// 静音按钮显示
					ll_voice_hf.setVisibility(View.VISIBLE);// 免提显示
					tv_voice_follow.setVisibility(View.VISIBLE);//关注
					// Placeholder until the first tick one second later overwrites it with the
					// running clock.
					tv_video_time.setText("00:00");// 设置计时开始时间
					iv_voice_minimize.setVisibility(View.VISIBLE);// 最小化按钮显示
					tv_voice_hint.setVisibility(View.GONE);// 隐藏文本提示信息
					// 已接通，取消呼叫倒计时和铃声
					cancelTimerAndRing();
					
					// The clock starts one second after the join; runTime then reschedules itself
					// every second until it returns early or the handler is cleared.
					if (handler == null) {
						handler = new Handler();
					}
					// 按秒来从0累计，每隔1秒，回调 runTime 这个runnable
					handler.postDelayed(runTime, 1000);
				}
			});
		}
		
		// A remote user leaving ends the call with end type 0 through onRemoteUserLeft.
		@Override
		public void onUserOffline(final int uid, final int reason) {// 远端用户离开了频道
			// 在UI线程处理回调数据
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onRemoteUserLeft(reason);
				}
			});
		}
		
		@Override
		public void onUserMuteAudio(final int uid, final boolean muted) {// 远端静音
			// 在UI线程处理回调数据
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onRemoteUserVoiceMuted(uid, muted);
				}
			});
		}
	};

	/** 通话状态广播 */
	private final BroadcastReceiver videoChatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refuse and cancel close the screen at once without a server request; a forced end
			// sends an end request with type 3 and closes only after a successful reply.
			if (null != intent) {
				if (("com.look.VIDEO_REFUSE").equals(intent.getAction())) {// 对方已拒绝
					
					CommonUtils.showToast("对方已拒绝");
					
					onEncCallClicked();
					
				} else if (("com.look.VIDEO_CANCEL").equals(intent.getAction())) {// 对方已取消
					
					CommonUtils.showToast("对方已取消");
					
					onEncCallClicked();
					
				} else if (("com.look.FORCE_END").equals(intent.getAction())) {// 强制结束
					
					if (null != videoConfig) {
						LogUtil.log(LOG_TAG, "执行个推指令_强制结束(挂断)");
						
						videoChatEndApply(videoConfig.getChannelId(), callTime, 3);
					}
					
				} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {// 按Home键
					
					LogUtil.log(LOG_TAG, "按home键");
					
		    		// Before the remote user joins, a waiting label is shown instead of the clock,
		    		// because callTimeStr stays null until the first tick.
		    		String status = isJoinedChat ? callTimeStr : "等待接听";
		    		
		    		boolean setResult = setActivityMinimize(status);
		    		if (!setResult) {
		    			CommonUtils.showToast("浮窗权限未获取，语音通话最小化不能正常使用");
					}
		    		
		    		// Posted even when setActivityMinimize already posted it; the fixed
		    		// notification id makes the second post replace the first.
		    		showChatNotification();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display on for the whole call.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_voice_chat_layout);
		
		// Session state stays 1 while this screen lives and is reset to 0 in onDestroy.
		BCApplication.getInstance().setSessionState(1);// 设置会话状态为开始
		
		videoConfig = (VideoConfig) getIntent().getSerializableExtra("videoConfig");
		
		isJoinedChat = false;
		
		initView();// 初始化化view
		
		// Unregistered in onDestroy, where any exception from unregistering is swallowed.
		registVideoChatReceiver();// 通话过程中的一些广播
	}

	/** 注册通话相关广播 */
	private void registVideoChatReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.look.VIDEO_REFUSE");
		intentFilter.addAction("com.look.VIDEO_CANCEL");
		intentFilter.addAction("com.look.FORCE_END");
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerAppReceiver(this, videoChatReceiver, intentFilter);
	}

	/**
	 * Binds the views, fills in the peer's details, sets up caller-only state, and finally joins
	 * the channel, so the engine exists before any join callback can arrive.
	 */
	private void initView() {
		
		handler = new Handler();
		
		iv_video_userhead = (ImageView) findViewById(R.id.iv_video_userhead);// 头像
		tv_video_nick_name = (TextView) findViewById(R.id.tv_video_nick_name);// 昵称
		tv_video_time = (TextView) findViewById(R.id.tv_video_time);// 计时
		tv_voice_follow = (TextView) findViewById(R.id.tv_voice_follow);// 关注按钮
		iv_voice_minimize = (ImageView) findViewById(R.id.iv_voice_minimize);// 最小化
		
		ll_voice_audio = (LinearLayout) findViewById(R.id.ll_voice_audio);// 静音按钮
		iv_video_audio = (ImageView) findViewById(R.id.iv_video_audio);// 静音按钮上面的图标
		tv_video_audio_des = (TextView) findViewById(R.id.tv_video_audio_des);// 静音描述
		
		ll_voice_refuse = (LinearLayout) findViewById(R.id.ll_voice_refuse);// 拒绝/挂断
		
		ll_voice_hf = (LinearLayout) findViewById(R.id.ll_voice_hf);// 免提
		iv_voice_hf = (ImageView) findViewById(R.id.iv_voice_hf);// 免提
		tv_voice_hf_des = (TextView) findViewById(R.id.tv_voice_hf_des);// 免提描述
		tv_voice_hint = (TextView) findViewById(R.id.tv_voice_hint);// 提示信息
		
		tv_voice_follow.setOnClickListener(this);// 关注
		iv_voice_minimize.setOnClickListener(this);// 最小化
		ll_voice_audio.setOnClickListener(this);// 静音
		ll_voice_refuse.setOnClickListener(this);// 拒绝/挂断
		ll_voice_hf.setOnClickListener(this);// 免提
		
		if (null != videoConfig) {
			talkUser = videoConfig.getTalkUser();
			
			if (null != talkUser) {
				Image image = talkUser.getImage();// 头像
				if (null != image) {
					String imageUrl = image.getThumbnailUrl();
					if (!StringUtils.isEmpty(imageUrl)) {
						GlideImageLoader.getInstance().loadImageWithCorners(mContext, iv_video_userhead, imageUrl, 20);
					}
				}
				tv_video_nick_name.setText(talkUser.getNickName());// 昵称
				
				// An isFollow value of 1 means already followed; setAttentionRequest relies on the
				// same value to choose between unfollow and follow.
				if (talkUser.getIsFollow() == 1) {// 是否已关注
					// 已关注
					tv_voice_follow.setText("取消关注");
				} else {
					tv_voice_follow.setText("关注");
				}
				
				// Call type 1 hides the in-call controls until onUserJoined shows them again. The
				// sound listener is set before play so that completion replays the ring and an
				// error releases the player.
				if (videoConfig.getCallType() == 1) {
					tv_video_time.setText("正在为你努力接通中...");
					tv_voice_follow.setVisibility(View.GONE);// 关注
					ll_voice_audio.setVisibility(View.GONE);// 静音按钮不显示
					ll_voice_hf.setVisibility(View.GONE);// 免提不显示
					iv_voice_minimize.setVisibility(View.GONE);
					tv_voice_hint.setVisibility(View.VISIBLE);
					// 主叫方播放呼叫铃声
					setPlaySoundListener(this, false);
					// Timeout is in seconds; for example, 30 gives a 30000 ms countdown.
					waitCountDown(videoConfig.getTimeout());
					play("file:///android_asset/live_call_sound.mp3");
				} 
			}
			// 创建Agora引擎，加入频道
			initAgoraEngineAndJoinChannel(videoConfig.getChannelId());
		}
	}

	/**
	 * onTick does nothing; only onFinish matters, and it cancels with type 2, which closes the
	 * screen before the request is sent.
	 */
	private void waitCountDown(int timeout) {
		countDownTimer = new CountDownTimer(timeout*1000, 1000) {// 按超时时间倒计时，间隔1s

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (null != videoConfig) {
					videoChatCancelApply(videoConfig.getChannelId(), 2);
				}
				CommonUtils.showToast("等待超时已挂断");
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onClick(View v) {
		// Once joined, the button sends an end request with type 1 and the current callTime;
		// before that it sends a cancel request with type 1. In both cases the screen closes only
		// on a successful server reply.
		if (v.getId() == R.id.ll_voice_refuse) {// 取消、挂断
			if (isJoinedChat) {
				if (null != videoConfig) {
					videoChatEndApply(videoConfig.getChannelId(), callTime, 1);
				}
			} else {
				if (null != videoConfig) {
					videoChatCancelApply(videoConfig.getChannelId(), 1);
				}
			}
		} else if (v.getId() == R.id.ll_voice_audio) {// 静音
			if(isCloseAudio){
				isCloseAudio = false;
			}else{
				isCloseAudio = true;
			}
			onLocalAudioMuteClicked();
		} else if (v.getId() == R.id.ll_voice_hf) {// 免提
			if (isOpenSpeaker) {
				isOpenSpeaker = false;
			}else{
				isOpenSpeaker = true;
			}
			onSwitchSpeakerphoneClicked();
		} else if (v.getId() == R.id.tv_voice_follow) {// 关注
			setAttentionRequest();
		} else if (v.getId() == R.id.iv_voice_minimize) {// 最小化
			// The minimize button is only shown after the join, so the clock string has normally
			// been set by then.
			setActivityMinimize(callTimeStr);
		}
	}

	/**
	 * 关注
	 */
	public void setAttentionRequest() {
		
		// isFollow 1 sends the unfollow request and any other value sends follow; the label and
		// the flag change only in onSuccess, after the server reports success.
		if (null != talkUser) {
			if (talkUser.getIsFollow() == 1) {
				ApiManager.getInstance().canFollow(new CanFollowRequest(talkUser.getId()), CanFollowResponse.class, this);
			} else {
				ApiManager.getInstance().follow(new FollowRequest(talkUser.getId()), FollowResponse.class, this);
			}
		}
	}
	
	/**
	 * Remembered so onResponeStart and onSuccess can tell a timeout cancel (2), whose screen is
	 * already closing, from a user cancel.
	 */
	private int cancelTypePublic = -1;// 取消类型
	/**
	 * 视频通话取消申请
	 * @param channelId 频道id
	 * @param cancelType 取消类型
	 */
	private void videoChatCancelApply(String channelId, int cancelType) {
		
		// Stored before the request so the response callbacks see this call's type.
		cancelTypePublic=cancelType;
		
		// A timeout cancel closes the screen first and still sends the request if talkUser is set.
		if (cancelType == 2) {// 取消类型-1：主叫发起方 取消,2:被叫超时挂断
			onEncCallClicked();
		}
		if (null != talkUser) {
			VideoChatCancelRequest videoChatCancelRequest = new VideoChatCancelRequest(
					channelId,
					cancelType, 
					talkUser.getId());
			
			ApiManager.getInstance().cancelVideoChat(videoChatCancelRequest, ReturnMsgResponse.class, VoiceChatActivity.this);
		}
	}
	
	/**
	 * Only type 1, a user hang-up, shows a loading dialog in onResponeStart.
	 */
	private int endTypePublic = -1;// 挂断类型
	/**
	 * 视频通话挂断申请
	 * @param channelId 频道id
	 * @param callTime 当前时间
	 * @param endType 挂断类型，0:对方离线，1:主动挂断，2:钻石耗尽，3:强制结束
	 */
	private void videoChatEndApply(String channelId, int callTime, int endType) {
		// Unlike cancel, this needs no talkUser; the reply is handled in the "/vchat/endVideoChat"
		// branch of onSuccess.
		endTypePublic = endType;
		
		VideoChatEndRequest videoChatEndRequest = new VideoChatEndRequest(channelId, callTime, endType);
		
		ApiManager.getInstance().endVideoChat(videoChatEndRequest, VideoChatEndResponse.class, VoiceChatActivity.this);
	}
	
	/**
	 * 重新计算本次视频通话时长接口
	 * @param channelId 频道id
	 * @param callTime 当前时间
	 */
	private void videoCanTalkTimeApply(String channelId, int callTime) {
		
		// The reply may replace canTalkTime and reset callTime in onSuccess.
		VideoCanTalkTimeRequest videoCanTalkTimeRequest = new VideoCanTalkTimeRequest(channelId, callTime);
		ApiManager.getInstance().getCanTalkTime(videoCanTalkTimeRequest, VideoCanTalkTimeResponse.class, VoiceChatActivity.this);
		
	}
	
	/** 通话评价 */
    private void jumpChatEvaluate(VideoChatEndResponse videoChatEndResponse) {
    	// Called right after onEncCallClicked has finished this activity; the summary screen
    	// receives the talk time, diamond cost, tags, gifts, peer and channel id.
    	Intent intent = new Intent(mContext, CallEndActivity.class);
        intent.putExtra("mtalkTime", videoChatEndResponse.getTalkTime());
        intent.putExtra("mdiamondCost", videoChatEndResponse.getDiamondCost());
        intent.putStringArrayListExtra("mvoiceTags", (ArrayList<String>) videoChatEndResponse.getVoiceTags());
        intent.putExtra("mgifts", (Serializable) videoChatEndResponse.getGifts());
        intent.putExtra("userBase", talkUser);
        intent.putExtra("channelId", videoConfig.getChannelId());
        startActivity(intent);
    }

	@Override
	public void onSuccess(String url, Object data) {
		// Each reply is routed by its URL path; the loading dialog is dismissed first whichever
		// branch runs.
		dismissLoadingDialog();
		
		if ("/vchat/cancelVideoChat".equals(url)) {
			
			// Replies to timeout cancels are ignored because that screen has already been closed.
			if (cancelTypePublic!=2) {
				
				if(data instanceof ReturnMsgResponse) {
					ReturnMsgResponse returnMsgResponse=(ReturnMsgResponse) data;
					if (null!=returnMsgResponse) {
						
						if (returnMsgResponse.getIsSucceed() == 1) {// 是否成功，1：是，0：否
							
							onEncCallClicked();
							
						}
						CommonUtils.showToast(returnMsgResponse.getMsg());
					}
				}else {
					CommonUtils.showToast("取消失败");
					
				}
			}
		}
		else if ("/vchat/endVideoChat".equals(url)) {
			
			if(data instanceof VideoChatEndResponse) {
				VideoChatEndResponse videoChatEndResponse=(VideoChatEndResponse) data;
				if (null!=videoChatEndResponse) {
					// On success, close the call, open the summary screen and broadcast a diamond
					// count of -1 so listeners refresh their balance.
					if (videoChatEndResponse.getIsSucceed() == 1) {// 是否成功，1：是，0：否
						onEncCallClicked();
						
						jumpChatEvaluate(videoChatEndResponse);
						
						Intent intent = new Intent();
				        intent.setAction("com.bc.UPDATE_DIAMOND");// 数量变化
				        intent.putExtra("diamondCount", -1);
				        sendBroadcast(intent);
					}
					CommonUtils.showToast(videoChatEndResponse.getMsg());
				}else {
					CommonUtils.showToast("挂断失败");
				}
			}else {
				CommonUtils.showToast("挂断失败");
			}
			
		}
		else if ("/vchat/getCanTalkTime".equals(url)) {
			
			if(data instanceof VideoCanTalkTimeResponse) {
				VideoCanTalkTimeResponse videoCanTalkTimeResponse=(VideoCanTalkTimeResponse) data;
				if (null!=videoCanTalkTimeResponse) {
					CommonUtils.showToast(videoCanTalkTimeResponse.getMsg());
					// With a positive new total, the clock restarts from zero against it; for
					// example, a total of 600 makes the next tick see 600 seconds left.
					if (videoCanTalkTimeResponse.getIsSucceed()==1) {
						int canTalkTime = videoCanTalkTimeResponse.getCanTalkTime();
						if (canTalkTime > 0) {
							videoConfig.setCanTalkTime(canTalkTime);// 重新设置本次通话总时长，相应的计算剩余时长也就准确了
							callTime = 0;// 重新开始计时
						}
					}
				}
			}
		}
		else if ("/space/canFollow".equals(url)) {// 取消关注
			
			// Unfollow succeeded: clear the flag and show the follow label again.
			if(null!=data&&data instanceof CanFollowResponse) {
				CanFollowResponse canFollowResponse=(CanFollowResponse) data;
				
				if (canFollowResponse.getIsSucceed() == 1) {
					if (null != talkUser) {
						talkUser.setIsFollow(0);
						tv_voice_follow.setText("关注");
					}
				}
				
				CommonUtils.showToast(canFollowResponse.getMsg());
			}
			
		} else if("/space/follow".equals(url)) {// 给他人加关注
			
			if(data instanceof FollowResponse) {
				FollowResponse followResponse=(FollowResponse) data;
				
				// Follow succeeded: the label flips to unfollow and the flag becomes 1.
				if(followResponse.getIsSucceed() == 1) {
					if (null != talkUser) {
						tv_voice_follow.setText("取消关注");
						talkUser.setIsFollow(1);
					}
				}
				
				CommonUtils.showToast(followResponse.getMsg());
			}
			
		}
		
	}

	@Override
	public void onResponeStart(String url) {
		// Loading dialogs appear only for actions the user started: not for timeout cancels and
		// not for end types 0, 2 or 3.
		if ("/vchat/cancelVideoChat".equals(url)) {
			if (cancelTypePublic!=2) {
				showLoadingDialog("取消中...");
			}
		}else if ("/vchat/endVideoChat".equals(url)) {
			if (endTypePublic==1) {
				showLoadingDialog("挂断中...");
			}
		}
		else if("/space/follow".equals(url)) {
			showLoadingDialog("关注中...");
		}else if("/space/canFollow".equals(url)) {
			showLoadingDialog("取消关注中...");
		}
	}

	@Override
	public void onLoading(String url, long count, long current) {
		
	}

	@Override
	public void onFailure(String url, Throwable t, int errorNo, String strMsg) {
		// A server message is shown when present; otherwise cancel and end fail silently, while
		// follow and unfollow show a fallback text.
		dismissLoadingDialog();
		if (!StringUtils.isEmpty(strMsg)) {
			CommonUtils.showToast(strMsg);
		} else {
			if ("/vchat/cancelVideoChat".equals(url)) {// 取消不提示
			} else if ("/vchat/endVideoChat".equals(url)) {// 挂断不提示
			}else if("/space/follow".equals(url)) {
				CommonUtils.showToast("关注失败！");
			}else if("/space/canFollow".equals(url)) {
				CommonUtils.showToast("取消关注失败！");
			}
		}
	}

	/*########################################### 语聊调用代码   -----Start------*/
	/**
	 * Step 1: Create an Agora instance, join the channel
	 * @param channelName
	 */
	private void initAgoraEngineAndJoinChannel(String channelName) {
		
        // Creation must come first; joinChannel returns without doing anything when the engine is
        // null.
        initializeAgoraEngine();// Step 1: Create an Agora instance
        
        joinChannel(channelName);// Step 3: Add to a channel, enter the room to create a Live Channel

    }

	/**  Toast提示 */
	public final void showLongToast(final String msg) {
		// Posted to the UI thread so it can be called from engine callback threads.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Step 2: First create an Agora instance */
	private void initializeAgoraEngine() {
		try {
			mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));

			// Engine creation failure is rethrown, crashing the screen, so later code never runs
			// with a null engine from this path.
			throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
		}
	}
	
	/**  Step 3: Add to a channel, enter the room to create a Live Channel*/
	private void joinChannel(String channelName) {

		// An empty channel id means no join, so onUserJoined never fires and the call can only be
		// cancelled.
		if (mRtcEngine == null || StringUtils.isEmpty(channelName)) {
			return;
		}
		Log.i(LOG_TAG, " 4，加入频道，进入房间");

		mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);// 默认走扬声器
		// 255 is passed as the speakerphone volume, the maximum per the comment.
		mRtcEngine.setSpeakerphoneVolume(255);// 最大音量

		// 频道名只做数字校验，解析结果不使用
		try {
			// Only a non-numeric channel id is detected here, and that is just logged; the join
			// below still runs with the string id.
			Integer.valueOf(channelName);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// if you do not specify the uid, Agora will assign one.
		mRtcEngine.joinChannel(null, channelName, "", 0);
	}
	
	private void leaveChannel() {
		Log.i(LOG_TAG, "6，leaveChannel,挂断、离开");
		if (mRtcEngine != null) {
			try {
				// Exceptions from leaving are logged and swallowed so the rest of onDestroy still
				// runs.
				mRtcEngine.leaveChannel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**  挂断、离开 */
	public void onEncCallClicked() {
		// Stops the ring and countdown, then finishes; leaving the channel and destroying the
		// engine happen in onDestroy.
		cancelTimerAndRing();
	    finish();

	    Log.i(LOG_TAG, "Step 6，onEncCallClicked,挂断、离开");
	}

	private void cancelTimerAndRing() {
	    // Null on the callee side, where no countdown was started.
	    if (countDownTimer != null) {
	    	countDownTimer.cancel();
	    }
	    release();
	}
	
	/** 处理远端用户离线 */
	private void onRemoteUserLeft(int reason) {
		Log.i(LOG_TAG, "Step 7，处理远端用户离线");
		
		if (null != videoConfig) {
			// callTime is sent so the server can account for the talk time already elapsed.
			videoChatEndApply(videoConfig.getChannelId(), callTime, 0);// 0:对方离线
		}
	}
	
	/** 远端静音（暂不处理） */
	private void onRemoteUserVoiceMuted(int uid, boolean muted) {
	}

	/** 声音关闭或打开  */
	public void onLocalAudioMuteClicked() {
		
		Log.i(LOG_TAG, "Step 9，声音关闭或打开");
		
		// Only the icon reflects the state; the label text is the same in both branches. The
		// engine call requires mRtcEngine to be non-null.
		if (isCloseAudio) {
			iv_video_audio.setBackgroundResource(R.drawable.video_mute_close);
			tv_video_audio_des.setText("静音");// 表示当前的状态
		} else {
			iv_video_audio.setBackgroundResource(R.drawable.video_mute_open);
			tv_video_audio_des.setText("静音");// 表示当前的状态
		}
		mRtcEngine.muteLocalAudioStream(isCloseAudio);
	}

	/** 切换喇叭发声的方式：扬声器和耳机或听筒  */
	public void onSwitchSpeakerphoneClicked() {
		
		// Same pattern as mute: the icon changes, the label stays, and the engine route follows
		// isOpenSpeaker.
		if (isOpenSpeaker) {
			iv_voice_hf.setBackgroundResource(R.drawable.voice_btn_speaker);
			tv_voice_hf_des.setText("免提");
		} else {
			iv_voice_hf.setBackgroundResource(R.drawable.voice_btn_nospeaker);
			tv_voice_hf_des.setText("免提");
		}
		mRtcEngine.setEnableSpeakerphone(isOpenSpeaker);
	}
	
	/**
	 * The body is empty, so the back key does nothing; the screen is left by hanging up or
	 * minimizing.
	 */
	@Override
	public void onBackPressed() {// 屏蔽返回键
	}
	
	/**  当前通话时间 */
	private String callTimeStr;
	/**
	 * minute, second and hour only build the display string; callTime separately counts the
	 * elapsed seconds used for billing checks.
	 */
	int minute = 0;// 分
	int second = 0;// 秒
	int hour = 0;// 时
	private int callTime = 0;// 计时，单位s
	/**  Step 8，语音，计时 */
	private Runnable runTime = new Runnable() {
		
		@Override
		public void run() {

			// Display seconds advance before the checks, while callTime advances after them: on
			// the first tick the clock shows 00:01 and callTime is still 0.
			second++;
			
			if (second >= 60) {
				minute++;
				second = 0;
			}
			if (minute >= 60) {
				hour++;
				minute = 0;
			}
			// After 24 hours the call is closed locally.
			if (hour >= 24) {
				Toast.makeText(getApplicationContext(), "算你厉害!", Toast.LENGTH_SHORT).show();
				onEncCallClicked();// 离开房间
			}
			
			 // The hour part is omitted when it is zero: hour 0, minute 5, second 7 gives "05:07",
			 // and hour 1 gives "01:05:07".
			 callTimeStr = (hour > 0 ? (hour>=10 ? hour : "0" + hour) + ":" : "") + (((minute>=10) ? minute : "0" + minute)) + ":"
					+ (((second>=10) ? second : "0" + second));
			tv_video_time.setText(callTimeStr);
			
			if (null != videoConfig) {
				
				int canTalkTime = videoConfig.getCanTalkTime(); // 本次通话总时长
				
				// Only totals above 180 s get the warning and re-query. With a total of 600, the
				// warning appears at callTime 480 (120 left) and the query at 570 (30 left).
				if(canTalkTime > RENEW_TIME_LIMIT) {
					int leftTalkTime = canTalkTime-callTime;// 剩余时间
					
					if (leftTalkTime == RENEW_TIME_WARN) {// 120
						
						User user = BCApplication.getInstance().getCurrentUser();
						
						// The recharge prompt is shown only for the current user with gender 0.
						if (null!=user&&user.getGender() == 0) {
							CommonUtils.showToast("通话钻石即将消耗完毕，请及时充值");
							showPayDiamondDialog();
						}
					}
					
					if (leftTalkTime == RENEW_TIME_QUERY_BOY) {// 30
						if (null != videoConfig) {
							// 剩余30秒时，查询是否续费，获取最新的通话时长
							LogUtil.log(LOG_TAG, "剩余通话时长只有30s时，查询是否续费，获取最新的通话时长");
							videoCanTalkTimeApply(videoConfig.getChannelId(), callTime);// 重新计算本次视频通话时长接口
						}
					}
				}
				
				// At or past the total, an end request with type 2 is sent and the early return
				// stops the clock from rescheduling.
				if (callTime >= canTalkTime) {

					CommonUtils.showToast("通话钻石已消耗完毕，请及时充值");
					
					videoChatEndApply(videoConfig.getChannelId(), callTime, 2);// 挂断——钻石消耗完毕 
					return;// 不再进行接下来的操作
				}
			}
			
			// 通知浮窗更新时间
			Intent intent = new Intent("chatFloatTime");
			// The floating window service listens for this to show the same clock.
			intent.putExtra("callTime", callTimeStr);
			sendBroadcast(intent);// 更新时间
            
			// callTime increments here, after the billing checks, so the checks in each tick use
			// the count from before that tick.
			callTime++;// s--每秒自加一次 
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * 续费提醒阈值
	 */
	private final int RENEW_TIME_LIMIT = 180;// 可通话总时长大于3分钟，才进行续费提醒
	/**
	 * Both thresholds are compared for exact equality with the remaining seconds, so each fires
	 * once per total unless callTime is reset.
	 */
	private final int RENEW_TIME_WARN = 120;// 剩余2分钟时，显示：通话钻石即将消耗完毕，请及时充值
	private final int RENEW_TIME_QUERY_BOY = 30;// 剩余30秒时，向服务端查询续费信息，获取最新的通话时长
	@SuppressWarnings("unused")
	private final int RENEW_TIME_QUERY_GIRL = 35;// 剩余35秒（未使用）
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Stopping and releasing the player on any playback error silences the ring for the rest
		// of the call.
		stop();
		release();
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restarting on completion keeps the ring going until cancelTimerAndRing releases the
		// player.
		reStart();
	}
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	@Override
	public void rebackDefaultStatus() {
	}
	
	/*########################################### 语聊调用代码   -----End------*/

	@Override
	protected void onDestroy() {
		// Leaves the channel before destroying the engine, then clears the handler, which stops
		// runTime. It also unregisters the receiver, stops the float service and removes the
		// notification.
		super.onDestroy();
		Log.i(LOG_TAG, "onDestroy");
		
		BCApplication.getInstance().setSessionState(0);// 设置会话状态为关闭
		
		leaveChannel();// 挂断、离开
		RtcEngine.destroy();
		mRtcEngine = null;
		// 释放资源
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		callTime = 0;
		isJoinedChat = false;
		release();
		
		try {
			unregisterReceiver(videoChatReceiver);
		} catch (Exception e) {
		}
		stopChatFloatService();
		cleanNotification();// 清除通知
	}
	
	/*###################################### 	最小化               ####################################*/
	
	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		return super.moveTaskToBack(nonRoot);
	}
	
	/**
	 * Returns whether overlay permission is held. With permission it moves the task back, starts
	 * the float service 100 ms later with the given call time, and posts the notification. Without
	 * it, a dialog offers the system overlay settings for this package.
	 */
	public boolean setActivityMinimize( final String callTimeStr) {
		boolean hasFloatPermission = true;
		boolean permission = ChatFloatTool.checkFloatPermission(getApplicationContext());// 是否有悬浮窗权限
		if (permission) {
			LogUtil.log(LOG_TAG, "有悬浮窗权限");
			hasFloatPermission = true;
			moveTaskToBack(true);
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(VoiceChatActivity.this, ChatFloatViewService.class);
					intent.putExtra("callTime", callTimeStr);// 通话时间
					startService(intent);// 启动浮窗服务
				}
			}, 100);
			/*********************** 通知消息到状态栏，记录正在通话 ************************/
			showChatNotification();
		} else {// 使用提醒框，去开启权限
			LogUtil.log(LOG_TAG, "没有悬浮窗权限");
			
			hasFloatPermission = false;
			PermissionHintDialog permissionHintDialog = PermissionHintDialog.newInstance("浮窗权限未获取",
					"你的手机没有授权本软件获取浮窗权限，" + "语音通话最小化不能正常使用", "取消", "开启");
			permissionHintDialog.setListener(new PermissionHintDialog.OnHintClickListener() {
				
				@Override
				public void onOpenClick() {
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + BCApplication.getInstance().getPackageName()));
						startActivity(intent);
				}
				
				@Override
				public void onCancelClick() {
					
				}
			});
			permissionHintDialog.show(getSupportFragmentManager(), "chatFloatDialog");
		}
		return hasFloatPermission;
	}
	
	@Override
	protected void onRestart() {
		// Coming back from the minimized state removes the floating window and the notification.
		super.onRestart();
		LogUtil.log(LOG_TAG, "最小化重新回来，会调用该方法");
		stopChatFloatService();// 停止浮窗服务
		cleanNotification();// 清除通知
	}
	
	/**
	 * 结束最小化浮窗服务
	 */
	private void stopChatFloatService() {
		// Stopping is also done when the service was never started, as in onDestroy.
		Intent intent = new Intent(this, ChatFloatViewService.class);
		stopService(intent);
	}
	
	/*###########################   创建通话通知  *****************************/
	private final int NOTIF_ID = 1111;
	/**
	 * Tapping the notification reopens this activity through a PendingIntent; FLAG_CANCEL_CURRENT
	 * replaces any earlier one. cleanNotification removes it by the same NOTIF_ID.
	 */
	private void showChatNotification() {
		NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);

		builder.setContentInfo("语音中...");
		builder.setContentText("语音通话中,轻击继续");
		if (null != talkUser) {
			builder.setContentTitle(talkUser.getNickName());
		}
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker("语音中...");// 第一次提示消息的时候显示在通知栏上
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());

		Intent it = new Intent(this, VoiceChatActivity.class);
		it.putExtra("notificationId", NOTIF_ID);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		notification.ledARGB = Color.GREEN;    //设置闪光的颜色，但不是所有颜色都有效果
		notification.ledOnMS = 1000;//闪光时间，毫秒
		notification.ledOffMS = 1000;//闪光时间间隔
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notifyManager.notify(NOTIF_ID, notification);
	}

	/** 清除通知 */
	private void cleanNotification() {
		// Called from onRestart and onDestroy so the notification does not outlive the visible
		// call.
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(NOTIF_ID);
	}
	
}
