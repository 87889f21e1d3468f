/*
 * Runs one video call screen on top of the Agora RTC engine. onCreate reads a serialized
 * VideoConfig from the launching intent; when the call type is 1 it shows the other user's
 * pictures, rings and starts a timeout, then joins the channel in every case. Engine callbacks are
 * moved to the UI thread: the first decoded remote frame switches to the in-call layout, stops the
 * ring and starts a once-per-second runnable that shows elapsed time and checks callTime against
 * the config's allowed talk time. Cancel, end and talk-time requests go through ApiManager with
 * this activity as callback; onSuccess picks its branch by request path and reads cancelTypePublic
 * or endTypePublic, set just before each request, to decide whether to close. onDestroy leaves the
 * channel, destroys the engine, removes pending timer posts and unregisters the broadcast
 * receiver.
 */
package com.app.talkchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.VideoCanTalkTimeRequest;
import com.app.model.request.VideoChatCancelRequest;
import com.app.model.request.VideoChatEndRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.VideoCanTalkTimeResponse;
import com.app.model.response.VideoChatEndResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.base.listener.ResponseListener;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Serves as click listener for the call buttons, callback for ApiManager requests, and player
 * listener for the ring sound handled by the MediaPlayerActivity base.
 */
public class VideoChatActivity extends MediaPlayerActivity implements View.OnClickListener, ResponseListener, ApiCallback {
    private static final String LOG_TAG = "Test";
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;

    /**
     * Created in initializeAgoraEngine and set to null in onDestroy after RtcEngine.destroy(),
     * which is why several methods check it before use.
     */
    private RtcEngine mRtcEngine;
    private UserBase talkUser;
    /**
     * Null when the intent carries no "videoConfig" extra; then no ring, timeout or channel join
     * happens. Its can-talk time is the budget runTime bills against and is replaced by a
     * successful getCanTalkTime reply.
     */
    private VideoConfig videoConfig;

    private CountDownTimer countDownTimer;
    /**
     * Created in initView on the main thread, so runTime posts run on the UI thread and may touch
     * views directly.
     */
    private Handler handler;// 通话计时

    /**
     * 控件
     */
    private FrameLayout remote_video_view_container;
    private RelativeLayout rv_video_answer_before;
    private ImageView iv_video_big_head, iv_video_userhead, iv_video_cancel;
    private TextView tv_video_nick_name;

    private RelativeLayout rv_video_answer_after;
    private FrameLayout local_video_view_container;

    private TextView tv_video_time;
    private ImageView iv_video_audio, iv_video_refuse, iv_video_switch_camera;
    private TextView tv_video_audio_des, tv_video_refuse_des, tv_video_switch_camera_des;


    /**
     * Each callback that touches views is re-posted with runOnUiThread, so the handlers below
     * never change views from the engine's calling thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first call attaches a view; setupRemoteVideo returns early once the
                    // remote container has a child.
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {

        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A remote user going offline ends the call with end type 0, which closes the
                    // screen before the request is sent.
                    onRemoteUserLeft(reason);
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVideoMuted(uid, muted);
                }
            });
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. Refuse and cancel close the screen
     * without any API call; force end sends an end request with type 3, which closes first because
     * only type 1 waits for the server.
     */
    private final BroadcastReceiver videoChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent != null) {
                if ("com.look.VIDEO_REFUSE".equals(intent.getAction())) {
                    CommonUtils.showToast("对方已拒绝");
                    onEncCallClicked(null);
                } else if ("com.look.VIDEO_CANCEL".equals(intent.getAction())) {
                    CommonUtils.showToast("对方已取消");
                    onEncCallClicked(null);
                } else if ("com.look.FORCE_END".equals(intent.getAction()) && videoConfig != null) {
                    LogUtil.d(LOG_TAG, "执行个推指令_强制结束(挂断)");
                    // callTime is the number of seconds billed so far, so the server gets the
                    // billed duration at the moment of the push.
                    videoChatEndApply(videoConfig.getChannelId(), callTime, 3);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as the call screen is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_chat_layout);


        videoConfig = (VideoConfig) getIntent().getSerializableExtra("videoConfig");

        initView();

        registVideoChatReceiver();
    }

    private void registVideoChatReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.look.VIDEO_REFUSE");
        intentFilter.addAction("com.look.VIDEO_CANCEL");
        intentFilter.addAction("com.look.FORCE_END");
        registerAppReceiver(this, videoChatReceiver, intentFilter);
    }

    private void initView() {
        // init activity
        handler = new Handler();
        remote_video_view_container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        remote_video_view_container.setBackgroundColor(Color.parseColor("#3d3d3d"));

        rv_video_answer_before = (RelativeLayout) findViewById(R.id.rv_video_answer_before);
        iv_video_big_head = (ImageView) findViewById(R.id.iv_video_big_head);
        iv_video_userhead = (ImageView) findViewById(R.id.iv_video_userhead);
        tv_video_nick_name = (TextView) findViewById(R.id.tv_video_nick_name);
        iv_video_cancel = (ImageView) findViewById(R.id.iv_video_cancel);

        rv_video_answer_after = (RelativeLayout) findViewById(R.id.rv_video_answer_after);
        local_video_view_container = (FrameLayout) findViewById(R.id.local_video_view_container);
        tv_video_time = (TextView) findViewById(R.id.tv_video_time);
        iv_video_audio = (ImageView) findViewById(R.id.iv_video_audio);
        tv_video_audio_des = (TextView) findViewById(R.id.tv_video_audio_des);
        iv_video_refuse = (ImageView) findViewById(R.id.iv_video_refuse);
        tv_video_refuse_des = (TextView) findViewById(R.id.tv_video_refuse_des);
        iv_video_switch_camera = (ImageView) findViewById(R.id.iv_video_switch_camera);
        tv_video_switch_camera_des = (TextView) findViewById(R.id.tv_video_switch_camera_des);

        iv_video_cancel.setOnClickListener(this);
        iv_video_audio.setOnClickListener(this);
        iv_video_refuse.setOnClickListener(this);
        iv_video_switch_camera.setOnClickListener(this);

        if (videoConfig != null) {
            talkUser = videoConfig.getTalkUser();
            // Only call type 1 with a known user shows the pre-answer panel, rings and starts the
            // timeout; any other type goes straight to joining the channel with the pre-answer
            // state left as the layout defines it.
            if (talkUser != null && videoConfig.getCallType() == 1) {
                Image image = talkUser.getImage();
                if (image != null) {
                    String url = image.getImageUrl();
                    String smallUrl = image.getThumbnailUrl();
                    if (!StringUtils.isEmpty(url))
                        GlideImageLoader.getInstance().loadCropImage(mContext, iv_video_big_head, url);
                    if (!StringUtils.isEmpty(smallUrl))
                        GlideImageLoader.getInstance().loadImageWithCorners(mContext, iv_video_userhead, smallUrl, 20);
                }
                tv_video_nick_name.setText(talkUser.getNickName());

                //选择状态
                rv_video_answer_before.setVisibility(View.VISIBLE);
                rv_video_answer_after.setVisibility(View.GONE);

                setPlaySoundListener(this, false);
                //倒计时
                waitCountDown(videoConfig.getTimeout());
                // The ring repeats because onCompletion restarts playback until cancelTimerAndRing
                // releases the player.
                play("file:///android_asset/live_call_sound.mp3");
            }
            // init Agora SDK
            initAgoraEngineAndJoinChannel(videoConfig.getChannelId());
        }
    }

    /**
     * Timeout is in seconds and converted to milliseconds, e.g. 30 gives a 30000 ms timer with 1 s
     * ticks; onTick is empty so only onFinish matters. Finishing sends a cancel of type 2, which
     * closes the screen at once.
     */
    private void waitCountDown(int timeout) {
        countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (videoConfig != null) {
                    videoChatCancelApply(videoConfig.getChannelId(), 2);
                }
                CommonUtils.showToast("等待超时已挂断");
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Cancel type 1 keeps the screen open until onSuccess sees isSucceed equal to 1.
        if (viewId == R.id.iv_video_cancel) {// 取消
            if (videoConfig != null) {
                videoChatCancelApply(videoConfig.getChannelId(), 1);
            }
        } else if (viewId == R.id.iv_video_audio) {// 静音
            onLocalAudioMuteClicked();
        } else if (viewId == R.id.iv_video_refuse) {// 挂断
            if (videoConfig != null) {
                // End type 1 is the only end type that waits for the server reply before closing.
                videoChatEndApply(videoConfig.getChannelId(), callTime, 1);
            }
        } else if (viewId == R.id.iv_video_switch_camera) {// 切换摄像头
            onSwitchCameraClicked();
        }
    }

    /**
     * Starts at -1 until a cancel is sent; onResponeStart and onSuccess read it to skip the dialog
     * and the reply for no-answer cancels, whose screen is already closing.
     */
    private int cancelTypePublic = -1;// 1-取消 2-无应答取消

    /**
     * 视频聊天取消
     *
     * @param cancelType 1-取消 2-无应答取消
     */
    private void videoChatCancelApply(String channelId, int cancelType) {
        this.cancelTypePublic = cancelType;
        if (cancelType == 2) {
            onEncCallClicked(null);
        }
        if (talkUser != null) {
            VideoChatCancelRequest request = new VideoChatCancelRequest(channelId, cancelType, talkUser.getId());
            ApiManager.getInstance().cancelVideoChat(request, ReturnMsgResponse.class, this);
        }
    }

    /**
     * Starts at -1 until an end request is sent; only value 1 makes onResponeStart show a dialog
     * and onSuccess act on the reply.
     */
    private int endTypePublic = -1;// 0-对方离开 1-挂断 2-余额不足挂断 3-系统强制挂断

    /**
     * Every end type except 1 calls finish before the request is sent, so those requests still go
     * out but their success replies are ignored.
     */
    private void videoChatEndApply(String channelId, int totalCallTime, int endType) {
        this.endTypePublic = endType;
        if (endType != 1) {
            onEncCallClicked(null);
        }
        VideoChatEndRequest request = new VideoChatEndRequest(channelId, totalCallTime, endType);
        ApiManager.getInstance().endVideoChat(request, VideoChatEndResponse.class, this);
    }

    /**
     * 接口请求可通时间
     */
    private void videoCanTalkTimeApply(String channelId, int callTime) {
        VideoCanTalkTimeRequest request = new VideoCanTalkTimeRequest(channelId, callTime);
        ApiManager.getInstance().getCanTalkTime(request, VideoCanTalkTimeResponse.class, this);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        dismissLoadingDialog();
        if ("/vchat/cancelVideoChat".equals(url)) {
            if (cancelTypePublic != 2) {
                if (obj instanceof ReturnMsgResponse) {
                    ReturnMsgResponse response = (ReturnMsgResponse) obj;
                    if (response != null) {
                        // A reply with isSucceed 1 closes the screen; the server message is
                        // toasted either way.
                        if (response.getIsSucceed() == 1) {
                            onEncCallClicked(null);
                        }
                        CommonUtils.showToast(response.getMsg());
                    }
                } else {
                    CommonUtils.showToast("取消失败");
                }
            }
        } else if ("/vchat/endVideoChat".equals(url)) {
            if (endTypePublic == 1) {
                if (obj instanceof VideoChatEndResponse) {
                    VideoChatEndResponse response = (VideoChatEndResponse) obj;
                    if (response != null) {
                        if (response.getIsSucceed() == 1) {
                            onEncCallClicked(null);
                        }
                        CommonUtils.showToast(response.getMsg());
                    } else {
                        CommonUtils.showToast("挂断失败");
                    }
                } else {
                    CommonUtils.showToast("挂断失败");
                }
            }
        } else if ("/vchat/getCanTalkTime".equals(url)) {// 获取可通话时长
            if (obj instanceof VideoCanTalkTimeResponse) {
                VideoCanTalkTimeResponse response = (VideoCanTalkTimeResponse) obj;
                if (response != null) {
                    CommonUtils.showToast(response.getMsg());
                    if (response.getIsSucceed() == 1) {
                        // This local hides the field, hence this.callTime below. Example: a reply
                        // of 300 sets the budget to 300 and resets billing to 0, giving a fresh
                        // 300 s; the on-screen clock is kept separately and does not restart.
                        int callTime = response.getCanTalkTime();
                        if (callTime > 0) {
                            this.videoConfig.setCanTalkTime(callTime);
                            this.callTime = 0;
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onResponeStart(String url) {
        if ("/vchat/cancelVideoChat".equals(url)) {
            if (cancelTypePublic != 2) {
                showLoadingDialog("取消中...");
            }
        } else if ("/vchat/endVideoChat".equals(url)) {
            if (endTypePublic == 1) {
                showLoadingDialog("挂断中...");
            }
        }
    }

    @Override
    public void onLoading(String url, long progress, long total) {

    }

    @Override
    public void onFailure(String url, Throwable t, int errorNo, String strMsg) {
        if ("/vchat/cancelVideoChat".equals(url)) {

        } else if ("/vchat/endVideoChat".equals(url)) {

        }
        dismissLoadingDialog();
        CommonUtils.showToast(strMsg);
    }

    //====================================Agora代码开始================================================================================================

    private void initAgoraEngineAndJoinChannel(String channelId) {
        initializeAgoraEngine(); // Tutorial Step 1
        setupVideoProfile(); // Tutorial Step 2
        setupLocalVideo(); // Tutorial Step 3
        joinChannel(channelId); // Tutorial Step 4
    }

    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        return true;
    }

    /**
     * Shows a short toast from any thread by posting it to the UI thread.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeAgoraEngine() {
        try {
            // Failure is rethrown as a RuntimeException, so onCreate stops instead of going on
            // with no engine; setupVideoProfile relies on this and does not check for null.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);// 初始化AgoraEngine
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoProfile() {
        mRtcEngine.enableVideo(); // 默认开启视频模式
        mRtcEngine.setVideoProfile(50, false);
    }

    private void setupLocalVideo() {
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());// 创建本地渲染视图
        // Puts the local preview surface in the media overlay layer so it draws above the remote
        // surface.
        surface.setZOrderMediaOverlay(true); // 本地视图显示在远端视图之上
        local_video_view_container.addView(surface);
        if (mRtcEngine != null)
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, 3, 0));// 为本地视图设置Video模式
    }

    private void joinChannel(String channelId) {// 加入频道

        // With no engine or an empty channel id the join is skipped silently and the screen waits
        // with no remote video.
        if (mRtcEngine != null && !StringUtils.isEmpty(channelId)) {
            Log.i(LOG_TAG, " 4，加入频道，进入房间");
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);// 设置默认通道为扬声器
            mRtcEngine.setSpeakerphoneVolume(255);
            try {
                Integer.valueOf(channelId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A uid of 0 lets the engine assign the local user id.
            mRtcEngine.joinChannel(null, channelId, "", 0); // uid 为 0
        }

    }

    /**
     * Runs on the UI thread for the first decoded remote stream. The child-count guard means a
     * second stream is ignored and runTime is posted only once while a remote view is attached.
     */
    private void setupRemoteVideo(int uid) {
        Log.i(LOG_TAG, "5，将远端视频绑定到本地上");
        if (remote_video_view_container.getChildCount() >= 1) {
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        remote_video_view_container.addView(surface);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, 3, uid));// 为远端设置视图
        // The uid tag lets onRemoteUserVideoMuted ignore mute events from other users.
        surface.setTag(uid);// 通话UserID唯一标识
        rv_video_answer_after.setVisibility(View.VISIBLE);
        rv_video_answer_before.setVisibility(View.GONE);
        cancelTimerAndRing();//停倒计时、铃声

        //计时器
        if (handler == null) {
            handler = new Handler();
        }
        // The first tick comes after one second, so the clock reads 00:01 after one real second.
        handler.postDelayed(runTime, 1000);
    }

    private void leaveChannel() {
        Log.i(LOG_TAG, "6，leaveChannel,挂断、离开");
        if (mRtcEngine != null)
            try {
                mRtcEngine.leaveChannel();// 离开频道
            } catch (Exception e) {
                e.printStackTrace();
            }

    }


    /**********************************************************************************************/
    public void onEncCallClicked(View view) {
        cancelTimerAndRing();
        finish();
        Log.i(LOG_TAG, "Step 6，onEncCallClicked,挂断、离开");
    }

    /*******
     * 停止倒计时和铃声
     ************/
    private void cancelTimerAndRing() {// 取消定时器、铃声
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        release();
    }

    /**
     * Clears both video containers, then ends with type 0, which closes the screen without waiting
     * for the server.
     */
    private void onRemoteUserLeft(int reason) {
        Log.i(LOG_TAG, "Step 7，处理远端用户离线");
        showLongToast("视频已结束");
        if (remote_video_view_container != null)
            remote_video_view_container.removeAllViews();
        if (local_video_view_container != null)
            local_video_view_container.removeAllViews();

        if (videoConfig != null) {
            videoChatEndApply(videoConfig.getChannelId(), callTime, 0);
        }
    }

    /**********************************************************************************************/


    private boolean isFrontCamera = true;

    public void onSwitchCameraClicked() {
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
            if (isFrontCamera) {
                isFrontCamera = false;
                tv_video_switch_camera_des.setText("后置摄像头");
            } else {
                isFrontCamera = true;
                tv_video_switch_camera_des.setText("前置摄像头");
            }
        }
        Log.i(LOG_TAG, "Step 8 前后摄像头切换");
    }

    private void onRemoteUserVideoMuted(int uid, boolean muted) {// 远端用户开关视频
        if (remote_video_view_container != null) {
            // getChildAt(0) is null when no remote view was attached, and the null tag check then
            // skips the change.
            SurfaceView surfaceView = (SurfaceView) remote_video_view_container.getChildAt(0);
            Object tag = surfaceView != null ? surfaceView.getTag() : null;
            if (tag != null && (Integer) tag == uid) {
                surfaceView.setVisibility(muted ? View.GONE : View.VISIBLE);
            }
            Log.i(LOG_TAG, "Step 10，远端用户把视频关掉，就不显示视频");
        }
    }

    public void onLocalVideoMuteClicked(View view) {
        Log.i(LOG_TAG, "Step 10_2，隐藏或显示自己的视频");
    }

    /**
     * Starts true; each click flips it and the engine gets its negation, so true means the local
     * audio stream is sent.
     */
    private boolean isOpenAudio = true;

    // 闭麦
    public void onLocalAudioMuteClicked() {
        Log.i(LOG_TAG, "Step 9，声音关闭或打开");
        if (isOpenAudio) {
            isOpenAudio = false;
            iv_video_audio.setBackgroundResource(R.drawable.video_mute_close);
            tv_video_audio_des.setText("静音");
        } else {
            isOpenAudio = true;
            iv_video_audio.setBackgroundResource(R.drawable.video_mute_open);
            tv_video_audio_des.setText("开启");
        }
        mRtcEngine.muteLocalAudioStream(!isOpenAudio);// 停止/重新发送本地音频流。 true: 停止发送本地音频流。 false: 继续发送本地音频流(默认)
    }
    /**********************************************************************************************/

    /*******************时间***************/
    int hour, minute = 0, second = 0;
    /**
     * Each tick advances the clock, formats it without hours until an hour passes (5 min 7 s gives
     * 05:07, 1 h 5 min 7 s gives 01:05:07), then checks the budget, bills one second and
     * reschedules.
     */
    private Runnable runTime = new Runnable() {

        @Override
        public void run() {
            second++;
            if (second >= 60) {
                second = 0;
                minute++;
            }

            if (minute >= 60) {
                minute = 0;
                hour++;
            }
            if (hour >= 24) {
                // After 24 hours of clock time the screen is closed.
                Toast.makeText(getApplicationContext(), "算你厉害!", Toast.LENGTH_SHORT).show();
                onEncCallClicked(null);
            }
            tv_video_time.setText((hour > 0 ? ((hour >= 10 ? (hour + "") : ("0" + hour)) + ":") : "")
                    + (minute >= 10 ? (minute + "") : ("0" + minute)) + ":"
                    + (second >= 10 ? (second + "") : ("0" + second)));

            /**********加的判断用户是否余额不足***************/
            if (videoConfig != null) {
                int canTalkTime = videoConfig.getCanTalkTime();
                // Warning and renewal only apply to budgets above 180 s. With a budget of 300,
                // remaining time hits 120 at callTime 180, giving the warning, and 30 at callTime
                // 270, giving a refresh; the exact-equality tests fire once each because callTime
                // grows by one per tick.
                if (canTalkTime > RENEW_TIME_LIMIT) {
                    int halfCallTime = canTalkTime - callTime;

                    if (halfCallTime == RENEW_TIME_WARN) {//剩余可通话时间进入不足范围
                        User user = BCApplication.getApplication().getCurrentUser();
                        // Only a current user with gender 0 gets the low-balance warning and the
                        // top-up dialog.
                        if (user != null && user.getGender() == 0) {
                            CommonUtils.showToast("通话钻石即将消耗完毕，请及时充值");
                            showPayDiamondDialog();
                        }
                    }
                    //查询最新的可通话时长
                    if (halfCallTime == RENEW_TIME_QUERY_BOY && videoConfig != null) {
                        LogUtil.d(LOG_TAG, "剩余通话时长只有30s时，查询是否续费，获取最新的通话时长");
                        videoCanTalkTimeApply(videoConfig.getChannelId(), callTime);
                    }
                }
                // Checked before callTime is increased, so a budget of 0 or less ends the call on
                // the first tick; a budget of 300 ends it on the tick where callTime is 300.
                if (callTime >= canTalkTime) {//余额不足时强制结束
                    CommonUtils.showToast("通话钻石已消耗完毕，请及时充值");
                    // End type 2 closes the screen at once, and the return stops the timer from
                    // posting itself again.
                    videoChatEndApply(videoConfig.getChannelId(), callTime, 2);
                    //余额不足
                    return;
                }
            }
            /**********加的判断用户是否余额不足***************/
            callTime++;//通话时间计时
            // Re-posting itself keeps the one-second cadence; removeCallbacksAndMessages in
            // onDestroy stops it.
            handler.postDelayed(this, 1000);
        }
    };
    /*******************时间***************/

    private int callTime = 0;

    /**
     * Budgets at or below this many seconds skip the warning and renewal query.
     */
    private final int RENEW_TIME_LIMIT = 180;//判断可通话时间的时长(单位s)
    /**
     * Remaining seconds at which the low-balance warning shows.
     */
    private final int RENEW_TIME_WARN = 120;//认为可通话时间不足的范围
    /**
     * Remaining seconds at which a fresh talk-time query is sent.
     */
    private final int RENEW_TIME_QUERY_BOY = 30;
    private final int RENEW_TIME_QUERY_GIRL = 35;

    /**
     * Back does nothing, so the screen closes only through the buttons, the timeout, the
     * broadcasts, the remote user leaving or the budget running out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reStart();
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        release();
        return false;
    }

    @Override
    public void rebackDefaultStatus() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "onDestroy");
        leaveChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        callTime = 0;
        release();
        try {
            unregisterReceiver(videoChatReceiver);
        } catch (Exception e) {
            // eat exception
        }
    }

}
