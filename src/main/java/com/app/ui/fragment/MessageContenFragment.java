/*
 * Runs a one-to-one chat screen for the user passed in the host activity's intent. It pages
 * messages out of MessageStore into a MessageChatAdapter and polls the server for messages newer
 * than lastMsgId. Outgoing text, voice, image and gift messages are appended to the list and saved
 * before any server reply arrives. Every API result comes back through onSuccess or onFailure,
 * keyed by API path. The "/msg/getMsgList" branch of onSuccess also takes lists read from the
 * store, told apart by the object's type. Polling runs on a Handler that each result re-arms with
 * intervalTime, and closeUpdateTimer stops it when a message is sent, when a cancelled-video
 * message arrives, or when the fragment is destroyed. onCreate must run before onCreateView,
 * because initView reads the mUserBase that onCreate loads.
 */
package com.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.bean.ToggleFlagHolder;
import com.app.bean.FollowChangeEvent;
import com.app.bean.FollowUserEvent;
import com.app.bean.MsgSendFailEvent;
import com.app.callback.GiftSendListener;
import com.app.account.MessageStore;
import com.app.model.Gift;
import com.app.model.Image;
import com.app.model.Message;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.UserVideo;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.DeleteMsgRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.request.SendVoiceMsgRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.DeleteMsgResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetGiftsResponse;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.SendGiftResponse;
import com.app.model.response.SendMsgResponse;
import com.app.model.response.SendVoiceMsgResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.UserInfoResponse;
import com.app.api.ApiManager;
import com.app.ui.BCBaseActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.VideoActivity;
import com.app.ui.adapter.MessageChatAdapter;
import com.app.util.CommonUtils;
import com.app.util.DistanceViewHelper;
import com.app.util.EventBusHelper;
import com.app.util.MessageCache;
import com.app.widget.GiftRollView;
import com.app.widget.dialog.GiftListDialog;
import com.app.widget.dialog.MsgDelDialog;
import com.base.BaseApplication;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.device.DeviceInfoUtil;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.PullRefreshListView;

import com.wbtech.ums.UmsAgent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MessageContenFragment extends Fragment implements View.OnClickListener, ApiCallback,
		PullRefreshListView.RefreshListener {
	/**
	 * 当前聊天用户ID
	 */
	public static String come_uid = "";

	private MessageContentActivity mActivity;// 聊天的上下文
	/**
	 * 滚动View消息栏
	 */
	private LinearLayout menuTopLinear;

	private GiftRollView giftRollView;
	/**
	 * 根视图
	 */
	private View rootView;
	/**
	 * 消息适配器
	 */
	private MessageChatAdapter mAdapter;

	private PullRefreshListView mListView;
	/**
	 * 最后一条消息ID
	 */
	private String lastMsgId = "0";

	/**
	 * Holds the last non-null message of the latest server batch; saveLastMsg writes it to
	 * MessageCache.
	 */
	private Message lastMsg;

	/**
	 * ll_look_weixin gets this fragment as its click listener, but onClick has no branch for its
	 * id.
	 */
	private LinearLayout ll_follow, ll_look_phone, ll_look_weixin, ll_look_ta, ll_top_option;

	private TextView tv_msg_follow;

	private ImageView iv_gift; // 发送礼物按钮view

	/**
	 * 用户信息
	 */
	private UserBase mUserBase;
	/**
	 * 聊天用户ID
	 */
	private String mUid;
	/**
	 * 是否正在自动更新消息列表
	 */
	private boolean isAutoUpdateNewMessage = false;

	/**
	 * 是否销毁聊天界面
	 */
	private boolean isOnDestroy = false;
	/**
	 * 是否第一次加载消息
	 */
	private boolean isFirstLoad = true;

	/**
	 * 自动更新Handler对象
	 */
	private Handler mUpdateMessageHandler = null;
	/**
	 * 更新消息的时间延时，单位ms
	 */
	private final long UPDATE_MESSAGE_INTERVAL_TIME = 100;
	/**
	 * 更新消息的默认时间间隔 单位ms
	 */
	private final long UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME = 30000;
	/**
	 * Delay used by the next startUpdateTimer call. It is 100 ms right after a first load or a
	 * send result, and 30000 ms when nothing new arrived or a request failed.
	 */
	private long intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
	/** 当前聊天的消息在本地数据库中总数 */
	private int dbAllMsgCount = 0;
	/** 已加载数据库消息数量 */
	private int loadDbMsgCount = 0;

	/**
	 * Store page index. onRefresh increments it and a fresh server batch resets it to 1. With
	 * pageNum 30 and 75 stored messages, the pages hold 30, 30 and 15 rows, and pull-to-refresh
	 * turns off once 75 are loaded.
	 */
	private int lastIndex = 1; // 获取数据库消息请求页码
	private int pageNum = 30; // 每次获取数据库消息数量
	/**
	 * Set just before the store is re-read after a server batch, so the List branch of onSuccess
	 * replaces the adapter's rows instead of adding to them.
	 */
	private boolean isClear = false;
	/**
	 * Countdown of successful sends; -1 means no countdown. It is seeded from the activity or a
	 * gift response only when positive, and at 0 it triggers the reply button and resets to -1.
	 */
	private int mWriteCardCount = -1;
	/**
	 * Snapshot of the adapter data, taken only in "sendUnlockMsg" mode, and read when a text is
	 * sent.
	 */
	private List<Message> mTempUnlocMsglist = null;
	private boolean isRecommendReply = false; // 当前是否为推荐回复的消息
	/**
	 * Consumed when a send succeeds: the store's recommended reply with this id is cleared and
	 * both fields are reset.
	 */
	private String recommendReplyMsgId = null; // 推荐回复的消息ID

	/** 删除的某条消息 **/
	private Message delMsg;

	private LinearLayout messageDistanceLayout;

	/**
	 * The most recent optimistic outgoing message built by one of the send methods or a
	 * cancelled-video broadcast.
	 */
	private Message tempMessage = null;

	public PullRefreshListView getmListView() {
		return mListView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails with ClassCastException unless the host is a MessageContentActivity,
		// whose from, dialogs and edit box the fragment uses throughout.
		mActivity = (MessageContentActivity) getActivity();
		// Only a positive count starts the send countdown; zero or negative leaves mWriteCardCount
		// at -1.
		int writeCardCount = mActivity.getWriteCardCount();
		if (writeCardCount > 0) {
			mWriteCardCount = writeCardCount;
		}

		// mUid and come_uid are set only when the "userBase" extra is present.
		mUserBase = (UserBase) mActivity.getIntent().getSerializableExtra("userBase");
		if (mUserBase != null) {
			mUid = mUserBase.getId();
			come_uid = mUid;
		}

		MessageStore db = MessageStore.getInstance();
		// The chat is marked read before anything is loaded.
		db.setMsgRead(mUid);

		// 异步获取聊天消息总数
		if (!"sendUnlockMsg".equals(mActivity.from)) {
			db.countMessagesByUid(mUid, new MessageStore.ResultCallback<Integer>() {
				@Override
				public void callBack(Integer count) {
					dbAllMsgCount = count.intValue();
				}
			});
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.base.PUSH_PRIVATE_MSG");
		// Both receivers are unregistered and nulled in onDestroy; registering them here keeps
		// them live for the fragment's whole life, not only while its view exists.
		BCBaseActivity.registerAppReceiver(mActivity, mPushMsgReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.base.CANCEL_VIDEO_MSG");
		BCBaseActivity.registerAppReceiver(mActivity, sendCancelVideoMsgReceiver, filter2);

		isOnDestroy = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is reused when the view is recreated. It is detached from its old
		// parent first, because a View can have only one parent and adding it again would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_content_list_layout, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Normal mode shows stored messages first. If the first page is non-empty, the store's
		// last message id becomes the server cursor and the page goes through onSuccess as a List;
		// with isFirstLoad true, the server is then polled after 100 ms. If the page is empty, the
		// server is polled at once.
		if (!"sendUnlockMsg".equals(mActivity.from)) {
			// 从数据库加载聊天消息
			final MessageStore db = MessageStore.getInstance();
			db.loadUserMessages(mUid, lastIndex, pageNum, new MessageStore.ResultCallback<List<Message>>() {
				@Override
				public void callBack(final List<Message> list) {
					if (list != null && list.size() > 0) {
						db.getLastMsgId(mUid, new MessageStore.ResultCallback<String>() {

							@Override
							public void callBack(String msgid) {
								if (!StringUtils.isEmpty(msgid)) {
									lastMsgId = msgid;
								}
								// Counts the first page toward the pull-to-refresh limit.
								loadDbMsgCount += list.size();
								isFirstLoad = true;
								onSuccess("/msg/getMsgList", list);
							}

						});
					} else {
						isFirstLoad = false;
						getNewMessage();
					}
				}
			});
		} else {
			// Unlock mode starts from an empty local history, then polls with isIncludeLock 1
			// after the delete completes.
			MessageStore.getInstance().deleteMessagesByUid(mUid, new MessageStore.SaveCallback() {
				@Override
				public void onSaveOk() {
					isFirstLoad = false;
					getNewMessage();
				}
			});
		}
	}

	/**
	 * Looks up and wires the views. It calls mUserBase.getIsFollow directly, so mUserBase must
	 * already be set by onCreate.
	 */
	private void initView() {
		menuTopLinear = (LinearLayout) rootView.findViewById(R.id.top_dynamic_menu_view);
		ll_follow = (LinearLayout) rootView.findViewById(R.id.ll_follow);
		tv_msg_follow = (TextView) rootView.findViewById(R.id.tv_msg_follow);
		ll_look_phone = (LinearLayout) rootView.findViewById(R.id.ll_look_phone);
		ll_look_weixin = (LinearLayout) rootView.findViewById(R.id.ll_look_weixin);
		ll_look_ta = (LinearLayout) rootView.findViewById(R.id.ll_look_ta);
		ll_top_option = (LinearLayout) rootView.findViewById(R.id.ll_top_option);

		ll_follow.setOnClickListener(this);
		ll_look_phone.setOnClickListener(this);
		ll_look_weixin.setOnClickListener(this);
		ll_look_ta.setOnClickListener(this);

		messageDistanceLayout = (LinearLayout) rootView.findViewById(R.id.distanceLayout);
		messageDistanceLayout.setVisibility(View.GONE);

		mListView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
		mListView.setPullRefreshHintText("查看更多消息");
		// 禁用下拉刷新
		mListView.setPullRefreshEnable(false);
		// 禁用上拉加载
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		if (mAdapter == null) {
			mAdapter = new MessageChatAdapter(mActivity, mUserBase);
		}
		// Posts ToggleFlagHolder(true) on every touch. It returns false so the list still receives
		// the event and scrolls normally.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EventBusHelper.getInstance().post(new ToggleFlagHolder(true));
				return false;
			}
		});
		mListView.setAdapter(mAdapter);

		iv_gift = (ImageView) rootView.findViewById(R.id.iv_message_content_gift);
		iv_gift.setOnClickListener(this);
		iv_gift.setVisibility(View.GONE);

		// The follow label mirrors getIsFollow: 1 shows the unfollow text, any other value shows
		// the follow text.
		String follow = mUserBase.getIsFollow() == 1 ? "取消关注" : "关注TA";
		tv_msg_follow.setText(follow);

		// Applies the activity's initial gift settings; each later message-list response applies
		// them again with the server's flag.
		showGiftBtnAndRollView(mActivity.getShowGiftBtn(), mActivity.getGiftShuffList());

		if ("1".equals(mUserBase.getId())) {
			ll_top_option.setVisibility(View.GONE);
		} else {
			ll_top_option.setVisibility(View.GONE);
		}
	}

	/** 显示顶部滚动View **/
	private void setShowGiftRollView(List<String> list) {
		// Called again on every poll that shows the roll view. Re-adding a giftRollView that is
		// already attached throws IllegalStateException; the catch absorbs it, so setItems still
		// updates the items.
		menuTopLinear.setVisibility(View.VISIBLE);
		try {
			if (giftRollView != null) {
				menuTopLinear.addView(giftRollView);
			} else {
				giftRollView = new GiftRollView(mActivity);
				menuTopLinear.addView(giftRollView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		giftRollView.setItems(list);
	}

	/**
	 * Chooses by the current follow flag: 1 sends the canFollow (unfollow) request, anything else
	 * sends follow. The "/space/canFollow" and "/space/follow" branches of onSuccess flip the flag
	 * and label. Nothing happens when mUserBase is null.
	 */
	public void setAttentionRequest() {
		if (mUserBase != null) {
			if (mUserBase.getIsFollow() == 1) {
				UmsAgent.onEvent(mActivity, "clickMsgCanFollow");
				ApiManager.getInstance().canFollow(new CanFollowRequest(mUserBase.getId()), CanFollowResponse.class,
						this);
			} else {
				UmsAgent.onEvent(mActivity, "clickMsgFollow");
				ApiManager.getInstance().follow(new FollowRequest(mUserBase.getId()), FollowResponse.class, this);
			}
		}
	}

	private void jumpUserSpace() {
		mActivity.jumpUserSpace(mUserBase, 4);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The gift icon and the phone entry both open the gift list; the phone entry also logs its
		// own event.
		if (id == R.id.iv_message_content_gift) {
			getGiftList();
		} else if (id == R.id.ll_follow) {
			// 关注
			setAttentionRequest();
		} else if (id == R.id.ll_look_phone) { // 查看电话，，，礼物列表
			UmsAgent.onEvent(mActivity, "clickMsgPhone");
			getGiftList();
		} else if (id == R.id.ll_look_ta) { // 查看视频，，用户空间
			UmsAgent.onEvent(mActivity, "clickMsgLook");
			jumpUserSpace();
		}
	}

	private void playVedio(String videoUrl) {
		if (!TextUtils.isEmpty(videoUrl)) {
			Intent intent = new Intent(mActivity, VideoActivity.class);
			intent.putExtra("videoUrl", videoUrl);
			startActivity(intent);
		}
	}

	private void getGiftList() {
		// 防止2秒内重复点击
		if (!CommonUtils.isFastClick(2000L)) {
			UmsAgent.onEvent(mActivity, "clickGiftBtn");
			ApiManager.getInstance().getGifts(GetGiftsResponse.class, MessageContenFragment.this);
		}

	}

	/**
	 * 界面刷新回调
	 * 
	 * @param showGiftBtn
	 *            0 不显示 1 显示
	 * @param info
	 *            滚动条信息
	 */
	private void showGiftBtnAndRollView(int showGiftBtn, List<String> info) {
		// Hides both the gift icon and the roll view for uid "1" or when showGiftBtn is 0.
		// Otherwise the icon shows, and the roll view appears only with a non-empty info list. For
		// example, flag 1 with an empty list shows the icon but hides the roll view.
		if ("1".equals(mUid) || showGiftBtn == 0) {
			iv_gift.setVisibility(View.GONE);
			menuTopLinear.setVisibility(View.GONE);
			return;
		}
		iv_gift.setVisibility(View.VISIBLE);
		if (info == null || info.size() == 0) {
			menuTopLinear.setVisibility(View.GONE);
			return;
		}
		setShowGiftRollView(info);
	}

	@Override
	public void onDestroy() {
		// Set first so that any API callback arriving after destruction finds startUpdateTimer a
		// no-op and does not schedule another poll.
		isOnDestroy = true;
		closeUpdateTimer();

		MessageStore db = MessageStore.getInstance();
		if (!StringUtils.isEmpty(mUid)) {
			// The read marker is the create date of the adapter's last row, or null when the list
			// is empty. It must be taken before clearData empties the adapter.
			String messageId = null;
			if (mAdapter != null) {
				int count = mAdapter.getCount();
				if (count > 0) {
					Message item = mAdapter.getItem(count - 1);
					if (item != null) {
						messageId = item.getCreateDate();
					}
				}
			}
			db.setMsgReadWithTime(mUid, messageId);
		}

		if (mAdapter != null) {
			mAdapter.clearData();
		}
		super.onDestroy();
		// Stops ApiManager from delivering further results to this fragment.
		ApiManager.getInstance().cancelCallback(this);
		if (mPushMsgReceiver != null) {
			mActivity.unregisterReceiver(mPushMsgReceiver);
			mPushMsgReceiver = null;
		}
		if (sendCancelVideoMsgReceiver != null) {
			mActivity.unregisterReceiver(sendCancelVideoMsgReceiver);
			sendCancelVideoMsgReceiver = null;
		}

		// Removes the pending typing-indicator reset so it cannot call the activity after
		// destruction.
		if (inputHandler != null) {
			if (inputRunnable != null) {
				inputHandler.removeCallbacks(inputRunnable);
				inputRunnable = null;
			}
			inputHandler = null;
		}
	}

	public void sendCancelVideoMsg(Message tempMessage) {
		// Only a message whose uid matches the open chat is shown. It is appended and scrolled to
		// but not saved to the store. Polling is stopped and stays stopped until a later API
		// result calls startUpdateTimer.
		if (tempMessage != null && !StringUtils.isEmpty(mUid) && mUid.equals(tempMessage.getUid())) {
			if (mAdapter != null && mListView != null) {
				this.tempMessage = tempMessage;
				mAdapter.sendMsg(tempMessage);

				setListViewTopBottom(mListView.getCount() - 1);
			}
			closeUpdateTimer();
		}
	}

	/**
	 * 发送推荐回复消息
	 * 
	 * @param recommendReplyMsgId
	 *            推荐回复的消息ID
	 * @param messgae
	 *            该内容
	 */
	public void sendRecommendReplyMsg(String recommendReplyMsgId, String messgae) {
		// Remembered so that a successful "/msg/sendMsg" result can clear this recommended reply;
		// replyType 1 marks the send as a recommended reply.
		this.recommendReplyMsgId = recommendReplyMsgId;
		sendMessage(messgae, true, 1);

	}

	/**
	 * 发送消息文本
	 * 
	 * @param sayHello
	 *            消息文本
	 */
	public void sendMessage(String sayHello) {
		sendMessage(sayHello, true, 0);
	}

	/**
	 * 发送消息文本
	 * 
	 * @param sayHello
	 *            消息文本
	 */
	public void sendMessage(String sayHello, boolean isNetwork) {
		sendMessage(sayHello, isNetwork, 0);
	}

	/**
	 * 发送消息文本
	 * 
	 * @param sayHello
	 *            消息文本
	 * @param from
	 *            0:输入 1：表示推荐回复
	 */
	public void sendMessage(String sayHello, boolean isNetwork, int from) {
		if (StringUtils.isEmpty(sayHello)) {
			return;
		}

		if (mAdapter != null && mListView != null) {
			tempMessage = new Message();
			tempMessage.setId(mUid + System.currentTimeMillis());
			tempMessage.setCreateDate(DateUtil.format("yyyy-MM-dd HH:mm:ss"));
			tempMessage.setContent(sayHello);
			tempMessage.setMsgType(3);
			tempMessage.setUid(mUid);
			if (isNetwork) {
				tempMessage.setSendType(Message.SEND_LAODING);
			} else {
				tempMessage.setSendType(Message.SEND_SUCCESS);
			}

			tempMessage.setLocationText(true);

			// 消息
			mAdapter.sendMsg(tempMessage);

			// 保存到数据库
			MessageStore.getInstance().saveMessage(tempMessage);

			setListViewTopBottom(mListView.getCount() - 1);

			if (this.mActivity instanceof MessageContentActivity) {
				mActivity.clearEditText();
			}
		}

		// Polling pauses while the send is pending; the "/msg/sendMsg" result restarts it with a
		// 100 ms delay. With isNetwork false, no request is made and polling stays stopped.
		closeUpdateTimer();

		// 只有联网打招呼才会请求接口
		if (isNetwork) {
			// 对方性别为0且没有自定义头像时上报统计事件
			Image image = mUserBase.getImage();
			// A statistics event is reported when the peer's gender is 0 and they have no image or
			// no custom avatar thumbnail.
			if (mUserBase.getGender() == 0
					&& (image == null || !CommonUtils.hasCustomAvatar(image.getThumbnailUrl()))) {
				UmsAgent.onEvent(mActivity, "noHeadImgChat");
			}
			sendMsgToServer(sayHello, from);
		}

	}

	/**
	 * 发送礼物消息
	 * 
	 * @param gift
	 *            礼物
	 * @param response
	 *            送礼返回结果
	 */
	public void sendGiftMessage(Gift gift, SendGiftResponse response) {
		// The gift was already sent by the dialog, so the message is marked sent at once (type
		// 35), carrying the gift image, text from info1 and distance from info2. No server call is
		// made. If info1 is empty, nothing is added and the timer keeps running.
		String url = gift.getImageUrl();
		String text = response.getInfo1();
		String distance = response.getInfo2();
		if (StringUtils.isEmpty(text)) {
			return;
		}

		if (mAdapter != null && mListView != null) {
			tempMessage = new Message();
			tempMessage.setId(mUid + System.currentTimeMillis());
			tempMessage.setCreateDate(DateUtil.format("yyyy-MM-dd HH:mm:ss"));

			tempMessage.setMsgType(35);
			tempMessage.setUid(mUid);

			tempMessage.setSendType(Message.SEND_SUCCESS);

			tempMessage.setLocationText(true);
			tempMessage.setContent(text);
			tempMessage.setImageUrl(url);
			tempMessage.setDistance(distance);

			// 消息
			mAdapter.sendMsg(tempMessage);
			// 保存到数据库
			MessageStore.getInstance().saveMessage(tempMessage);
			setListViewTopBottom(mListView.getCount() - 1);
		}

		closeUpdateTimer();
	}

	/**
	 * 语音发送
	 * 
	 * @param file
	 *            语音地址
	 * @param audioTime
	 *            语音长度
	 */
	public void sendVoiceMessage(File file, long audioTime) {
		// A missing or absent file returns before anything happens. Otherwise a loading voice
		// message (type 4) is shown with the local file path as its audio URL, saved, and uploaded
		// through sendMsgToServer.
		if (file == null || !file.exists()) {
			return;
		}
		if (mAdapter != null && mListView != null) {
			tempMessage = new Message();
			tempMessage.setId(mUid + System.currentTimeMillis());
			tempMessage.setCreateDate(DateUtil.format("yyyy-MM-dd HH:mm:ss"));
			tempMessage.setMsgType(4);
			tempMessage.setUid(mUid);
			tempMessage.setSendType(Message.SEND_LAODING);

			tempMessage.setLocationText(true);
			tempMessage.setAudioTime(audioTime);
			tempMessage.setAudioUnread(false);

			tempMessage.setAudioUrl(file.getPath());

			// 消息
			mAdapter.sendMsg(tempMessage);

			// 保存到数据库
			MessageStore.getInstance().saveMessage(tempMessage);
			setListViewTopBottom(mListView.getCount() - 1);

			if (this.mActivity instanceof MessageContentActivity) {
				mActivity.clearEditText();
			}
		}

		closeUpdateTimer();
		// 对方性别为0且没有自定义头像时上报统计事件
		Image image = mUserBase.getImage();
		if (mUserBase.getGender() == 0
				&& (image == null || !CommonUtils.hasCustomAvatar(image.getThumbnailUrl()))) {
			UmsAgent.onEvent(mActivity, "noHeadImgChat");
		}
		sendMsgToServer(file, audioTime);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param url
	 *            图片URL地址
	 */
	public void sendImageMessage(String url) {
		sendImageMessage(url, false, false);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param url
	 *            图片URL地址
	 * @param isLocationText
	 *            是否为本地发送的消息
	 */
	public void sendImageMessage(String url, boolean isLocationText, boolean needUpdateTimer) {
		// Without a network, the toast and early return happen only when the SDK level is above
		// 10; older devices go on and add the message anyway.
		if (!new DeviceInfoUtil(BaseApplication.getInstance()).isNetworkConnected()) {
			if (Build.VERSION.SDK_INT > 10) {
				CommonUtils.showToast("网络连接失败，请检查网络是否可用");
				return;
			}
		}

		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (mAdapter != null && mListView != null) {
			// Image messages (type 36) are shown as sent immediately with a placeholder content.
			// No upload or timer change happens here.
			tempMessage = new Message();
			tempMessage.setId(mUid + System.currentTimeMillis());
			tempMessage.setCreateDate(DateUtil.format("yyyy-MM-dd HH:mm:ss"));

			tempMessage.setMsgType(36);
			tempMessage.setUid(mUid);
			tempMessage.setContent("[图片]");
			tempMessage.setSendType(Message.SEND_SUCCESS);

			tempMessage.setLocationText(isLocationText);
			tempMessage.setImageUrl(url);

			// 消息
			mAdapter.sendMsg(tempMessage);
			// 保存到数据库
			MessageStore.getInstance().saveMessage(tempMessage);
			setListViewTopBottom(mListView.getCount() - 1);
		}
	}

	/**
	 * 用户发送一般文字消息(消息列表)
	 * 
	 * @param msg
	 */
	public void sendMsgToServer(final String msg) {
		sendMsgToServer(msg, null, 0, 0);
	}

	/***
	 * 发送文字消息(消息列表)
	 * 
	 * @param msg
	 * @param replyType
	 *            0:输入 1：表示推荐回复
	 */
	public void sendMsgToServer(final String msg, int replyType) {
		sendMsgToServer(msg, null, 0, replyType);
	}

	/**
	 * 发送语音(消息列表)
	 * 
	 * @param file
	 * @param audioTime
	 */
	public void sendMsgToServer(File file, long audioTime) {
		sendMsgToServer(null, file, audioTime, 0);
	}

	/**
	 * 用户发送文字或语音消息(消息列表)
	 *
	 */
	public void sendMsgToServer(final String msg, File file, long audioTime, int replyType) {

		// Any non-empty text takes the text path, even when a file is also passed. Every branch
		// below issues the same SendMsgRequest with the same arguments.
		if (!StringUtils.isEmpty(msg)) {

			// Only replyType 1 sets the flag; it is cleared on the next successful send, not here.
			if (replyType == 1) {
				isRecommendReply = true;
			}
			// 用消息解锁： 默认消息 或者 修改消息
			if (mActivity != null && "sendUnlockMsg".equals(mActivity.from) && mUserBase.getIsLock() == 1) {
				if (mTempUnlocMsglist != null && mTempUnlocMsglist.size() > 0) {
					int size = mTempUnlocMsglist.size();
					for (int i = 0; i < size; i++) {
						if (mTempUnlocMsglist.get(i).getMsgType() == 11 || i > 10) {
							break;
						}
					}
					ApiManager.getInstance().sendMsg(new SendMsgRequest(mUid, msg, "0", replyType), SendMsgResponse.class,
							MessageContenFragment.this);

				} else {
					ApiManager.getInstance().sendMsg(new SendMsgRequest(mUid, msg, "0", replyType), SendMsgResponse.class,
							MessageContenFragment.this);
					return;
				}
			} else {
				ApiManager.getInstance().sendMsg(new SendMsgRequest(mUid, msg, "0", replyType), SendMsgResponse.class,
						MessageContenFragment.this);
			}

		} else {
			if (file != null && file.exists()) {
				InputStream is;
				try {
					is = new FileInputStream(file);
					// The stream's available() replaces file.length() when it succeeds, and the
					// file length is kept if it throws. The open stream is handed to the request,
					// with "amr" as the format.
					long available = file.length();
					try {
						available = is.available();
					} catch (IOException e) {

					}
					ApiManager.getInstance().sendVoiceMsg(
							new SendVoiceMsgRequest(audioTime, mUid, available, is, "amr"), SendVoiceMsgResponse.class,
							this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// A missing voice file is reported only when logging is enabled; otherwise it
				// fails silently.
				if (LogUtil.enabled) {
					CommonUtils.showToast("语音文件丢失");
				}
			}
		}
	}

	/**
	 * 请求获取最新消息
	 */
	private void getNewMessage() {
		String uid = mUid;
		// Unlock mode asks the server to include locked messages (1); the normal mode sends 0.
		int isIncludeLock = "sendUnlockMsg".equals(mActivity.from) ? 1 : 0;
		ApiManager.getInstance()
				.getMsgList(new GetMsgListRequest(isIncludeLock, uid, lastMsgId), GetMsgListResponse.class, this);
	}

	@Override
	public void onResponeStart(final String apiName) {
		// Message-list requests run silently, since they repeat on the poll timer. Follow,
		// unfollow, user-info and delete requests show a loading dialog with their own text.
		if (!"/msg/getMsgList".equals(apiName)) {
			if ("/space/follow".equals(apiName)) {
				mActivity.showLoadingDialog("关注中...");
			} else if ("/space/canFollow".equals(apiName)) {
				mActivity.showLoadingDialog("正在取消关注中...");
			} else if ("/space/userInfo".equals(apiName)) {
				mActivity.showLoadingDialog("获取数据...");
			} else if ("/msg/deleteMsg".equals(apiName)) {
				mActivity.showLoadingDialog("删除中...");
			}
		}

		LoadingDialog loadingDialog = mActivity.getLoadingDialog();
		if (loadingDialog != null) {
			// The back-cancel listener goes on whatever loading dialog the activity holds. It
			// cancels the task only when the starting API was the message list.
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/msg/getMsgList".equals(apiName)) {
						ApiManager.getInstance().cancelTask(MessageContenFragment.this, apiName);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {

	}

	/**
	 * Turns the typing indicator off; setInputing posts it 5000 ms after turning the indicator on.
	 */
	private Runnable inputRunnable = new Runnable() {

		@Override
		public void run() {
			mActivity.setBarTitle(false);
		}
	};
	private Handler inputHandler = null;
	private BroadcastReceiver mPushMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Pushed messages for other chats are ignored. A matching one is appended and scrolled
			// to, but this receiver does not save it to the store.
			if ("com.base.PUSH_PRIVATE_MSG".equals(action)) {
				Message privateMsg = (Message) intent.getSerializableExtra("privateMsg");
				if (LogUtil.enabled) {
					LogUtil.debug("mPushMsgReceiver privateMsg " + privateMsg);
				}
				if (privateMsg != null) {
					if (mAdapter != null && privateMsg.getUid().equals(mUid)) {
						mAdapter.sendMsg(privateMsg);
						int count = mAdapter.getCount();
						setListViewTopBottom(count - 1);
					}
				}
			}
		}
	};
	private BroadcastReceiver sendCancelVideoMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Hands the broadcast's "tempMessage" extra to sendCancelVideoMsg, which rejects null
			// or a message for another chat.
			if ("com.base.CANCEL_VIDEO_MSG".equals(action)) {
				Message tempMessage = (Message) intent
						.getSerializableExtra("tempMessage");
				sendCancelVideoMsg(tempMessage);
			}
		}
	};

	@Override
	public void onSuccess(String apiName, final Object object) {
		if (LogUtil.enabled) {
			LogUtil.info("apiName=" + apiName + ", object " + object);
		}

		// Results that arrive after the activity started finishing are dropped without dismissing
		// the dialog or re-arming the timer.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		// This branch takes both server responses and the lists that the store loads call back
		// into it.
		if ("/msg/getMsgList".equals(apiName)) {

			if (object instanceof GetMsgListResponse) {
				GetMsgListResponse msgRet = (GetMsgListResponse) object;

				// 刷新界面顶部View,是否显示礼物按钮的ImageView和顶部滚动的View
				showGiftBtnAndRollView(msgRet.getShowGiftBtn(), mActivity.getGiftShuffList());
				// 输入中
				int isInput = msgRet.getInputting();
				// The server's inputting flag 1 turns the typing indicator on for 5 seconds.
				if (isInput == 1)
					setInputing();
				String msgId = msgRet.getLastMsgId();
				if (!StringUtils.isEmpty(msgId)) {
					lastMsgId = msgId;
				}

				final ArrayList<Message> list = msgRet.getListMsg();

				// Leaves lastMsg at the last non-null message of the batch.
				for (int i = 0; i < list.size(); i++) {
					Message tempmsg = list.get(i);
					if (tempmsg != null) {
						setLastMsg(tempmsg);
					}
				}

				if (list != null && list.size() != 0) {
					LogUtil.log("Test", "list.size:" + list.size());
				}
				final MessageStore db = MessageStore.getInstance(mActivity);
				// Saves the batch, passing the new cursor, or an empty string in unlock mode. If
				// the server returned messages, page 1 is then re-read from the store and fed back
				// through the List branch with isClear set, so the adapter is rebuilt. An empty
				// batch only re-arms the 30-second poll.
				db.saveMessages(mUserBase, "sendUnlockMsg".equals(mActivity.from) ? "" : msgId, list,
						new MessageStore.SaveCallback() {

							@Override
							public void onSaveOk() {

								if (list != null && list.size() > 0) {
									lastIndex = 1;
									// 更新聊天消息
									db.loadUserMessages(mUid, lastIndex, pageNum,
											new MessageStore.ResultCallback<List<Message>>() {
										@Override
										public void callBack(List<Message> list) {
											if (list != null && list.size() > 0) {
												// Adds the reloaded page to the running count; the
												// count is not reset when the adapter is rebuilt.
												loadDbMsgCount += list.size();
												isClear = true;
												onSuccess("/msg/getMsgList", list);
											} else {
												// 没有新消息，恢复默认更新间隔
												intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
												LogUtil.debug("getUserMsgList intervalTime 1");
												startUpdateTimer();
											}
										}
									});
								} else {
									// 没有新消息，恢复默认更新间隔
									intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
									LogUtil.debug("getUserMsgList intervalTime 2");
									startUpdateTimer();
								}
							}

						});
				// Runs before the save callback, so it uses the counts from before this batch's
				// reload.
				if (mListView != null) {
					if (loadDbMsgCount < dbAllMsgCount) {
						mListView.setPullRefreshEnable(true);
					} else {
						mListView.setPullRefreshEnable(false);
					}
				}

			} else if (object instanceof List<?>) {
				if (LogUtil.enabled) {
					LogUtil.debug("object instanceof List<?>");
				}
				@SuppressWarnings("unchecked")
				List<Message> list = (List<Message>) object;

				if (mAdapter != null) {
					// Clears only for the post-save reload; first-load and other store lists are
					// set without clearing first.
					if (isClear) {
						mAdapter.clearData();
						isClear = false;
					}
					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();
					DistanceViewHelper.bindDistance(messageDistanceLayout, mUserBase);
					if (mActivity != null && "sendUnlockMsg".equals(mActivity.from)) {
						mTempUnlocMsglist = mAdapter.getData();
					}
					// Scrolls after the list has laid out the new rows, so getCount includes them.
					mListView.post(new Runnable() {
						@Override
						public void run() {
							int count = mAdapter.getCount();
							setListViewTopBottom(count - 1);
						}
					});
				}

				if (mListView != null) {
					if (loadDbMsgCount < dbAllMsgCount) {
						mListView.setPullRefreshEnable(true);
					} else {
						mListView.setPullRefreshEnable(false);
					}
				}

				// The first store load is followed by a server check after 100 ms, and every later
				// list by a 30-second wait. For example, opening a chat with 20 stored rows polls
				// after 100 ms, and the reload that follows a server batch waits 30000 ms.
				if (isFirstLoad) {
					intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
					isFirstLoad = false;
				} else {
					intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
				}

				startUpdateTimer();

			} else {
				// 没有新消息，恢复默认更新间隔
				intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
				startUpdateTimer();
			}

		}
		// 发送文本消息结果
		else if ("/msg/sendMsg".equals(apiName)) {
			if (object instanceof SendMsgResponse) {
				SendMsgResponse sendMsgRet = (SendMsgResponse) object;
				int isSucceed = sendMsgRet.getIsSucceed();
				sendMsgRet.getMsg();
				// isSucceed 0 is a failure. A non-empty URL marks the message as failed for
				// payment and asks the activity about service type 4; otherwise it is a plain
				// failure. errType 0 also shows the reply button.
				if (isSucceed == 0) {// 发送失败
					int errType = sendMsgRet.getErrType();
					if (!StringUtils.isEmpty(sendMsgRet.getUrl())) {
						mActivity.judgeServiceByType(4, 10, 0, false,
								new Response.Listener<ServiceConfigResponse>() {
									@Override
									public void onResponse(ServiceConfigResponse sendMsgRet) {
										if (sendMsgRet.getIsVip() == 1) {
										}

									}
								});
						mAdapter.setSendMsgType(Message.SEND_FAILURE_NOPAY);
					} else {
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					}

					if (errType == 0) {
						showReplyBtnByThis();
					}

					mActivity.hideSystemSoftInputKeyboard();
				} else {
					if (mAdapter != null) {
						mAdapter.setSendMsgType(Message.SEND_SUCCESS);
					}

					// Counts successful sends down. For example, a count of 2 goes to 1 and then
					// to 0 on the second success; at 0 it resets to -1, shows the bottle hint when
					// the activity's count is 1, and shows the reply button either way.
					if (mWriteCardCount > -1) {
						mWriteCardCount--;
					}

					if (mWriteCardCount == 0) {
						mWriteCardCount = -1;
						if (mActivity.getWriteCardCount() == 1) {
							mActivity.showBottleSendHint(mActivity
									.getString(R.string.str_bottle_send_hint));
							showReplyBtnByThis();
						} else {
							showReplyBtnByThis();
						}
					}

					if (isRecommendReply) {
						MessageStore.getInstance().clearListReply(recommendReplyMsgId);
						mActivity.showEditText();
						isRecommendReply = false;
						recommendReplyMsgId = null;
					}

					// Posted with 1 after every successful text send.
					MsgSendFailEvent failEvent = new MsgSendFailEvent(1);
					EventBusHelper.getInstance().post(failEvent);

				}
			} else {
				mAdapter.setSendMsgType(Message.SEND_FAILURE);
			}

			// After any send result, success or not, the next poll runs in 100 ms to pick up
			// replies quickly.
			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
		}
		// 发送语音消息结果
		else if ("/msg/sendVoiceMsg".equals(apiName)) {
			if (object instanceof SendVoiceMsgResponse) {
				SendVoiceMsgResponse sendVoiceMsgRet = (SendVoiceMsgResponse) object;
				int isSucceed = sendVoiceMsgRet.getIsSucceed();
				String errMsg = sendVoiceMsgRet.getMsg();
				if (isSucceed == 0) {// 发送失败
					int errType = sendVoiceMsgRet.getErrType();
					// Voice failures are routed by errType. 9 broadcasts error code -6 and 15
					// broadcasts -21, both with the server message. 11 opens
					// PerfectInformationToLetter with the current user, and 50 goes to
					// realNameIdentification. Any other type shows the message when it is
					// non-empty.
					if (errType == 9) {
						realNnamePhone(errMsg);
					} else if (errType == 15) {
						Intent intent = new Intent("com.base.SHOW_SAYHELLO_ERROR");
						intent.putExtra("errorCode", -21);
						intent.putExtra("errorMsg", errMsg);
						BCApplication.getApplication().sendBroadcast(intent);
					} else if (errType == 11) {
						// 跳转到完善资料界面
						Intent intent1 = new Intent(BCApplication.getApplication(),
								PerfectInformationToLetter.class);
						intent1.putExtra("userBase", BCApplication.getApplication()
								.getCurrentUser());
						mActivity.startActivity(intent1);
					} else if (errType == 50) {
						realNameIdentification(errMsg);
					} else {
						if (!StringUtils.isEmpty(errMsg)) {
							CommonUtils.showToast(errMsg);
						}
					}
					if (!StringUtils.isEmpty(sendVoiceMsgRet.getUrl())) {
						mActivity.judgeServiceByType(4, 10, 0, false,
								new Response.Listener<ServiceConfigResponse>() {
									@Override
									public void onResponse(ServiceConfigResponse sendVoiceMsgRet) {
										if (sendVoiceMsgRet.getIsVip() == 1) {
										}

									}
								});
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					} else {
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					}
					// Unlike a text failure, every voice failure shows the reply button.
					showReplyBtnByThis();
				} else {
					if (mAdapter != null) {
						mAdapter.setSendMsgType(Message.SEND_SUCCESS);
					}

					if (mWriteCardCount > -1) {
						mWriteCardCount--;
					}

					if (mWriteCardCount == 0) {
						mWriteCardCount = -1;
						if (mActivity.getWriteCardCount() == 1) {
							mActivity.showBottleSendHint(mActivity
									.getString(R.string.str_bottle_send_hint));
							showReplyBtnByThis();
						} else {
							showReplyBtnByThis();
						}
					}

					MsgSendFailEvent failEvent = new MsgSendFailEvent(1);
					EventBusHelper.getInstance().post(failEvent);

				}
			} else {
				mAdapter.setSendMsgType(Message.SEND_FAILURE);
			}

			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
		} else if ("/gift/getGifts".equals(apiName)) {
			if (object instanceof GetGiftsResponse) {
				GetGiftsResponse response = (GetGiftsResponse) object;
				if (response != null) {// 礼物交互
					List<Gift> list = response.getList();
					if (list != null && list.size() != 0) {
						// The dialog opens only for a non-empty gift list. When a gift is sent, it
						// is appended as a message, a positive write-card count from the response
						// restarts the countdown, and the top roll view is hidden.
						GiftListDialog dialog = new GiftListDialog(mActivity, mUid, response,
								new GiftSendListener() {
									@Override
									public void onSendGiftSuccess(Gift gift, SendGiftResponse response) {
										sendGiftMessage(gift, response);
										if (response != null) {
											int writeCardCount = response.getWriteCardCount();

											if (writeCardCount > 0) {
												mWriteCardCount = writeCardCount;
											}
										}
										// 送礼成功后隐藏顶部滚动消息
										menuTopLinear.setVisibility(View.GONE);
										mActivity.showEditText();
									}
								});
						dialog.show(getActivity().getSupportFragmentManager(), "giftListDialog");

					}
				}

			}

		}
		// 取消关注
		else if ("/space/canFollow".equals(apiName)) {
			if (object != null && object instanceof CanFollowResponse) {
				CanFollowResponse response = (CanFollowResponse) object;
				// On success the follow flag drops to 0, the label changes, and both events are
				// posted. The server message is shown as a toast whether or not it succeeded.
				if (response.getIsSucceed() == 1) {
					if (mUserBase != null) {
						mUserBase.setIsFollow(0);
						tv_msg_follow.setText("关注TA");

					}

					// 关注的状态改变了
					EventBusHelper.getInstance().post(new FollowChangeEvent(0));

					EventBusHelper.getInstance().post(new FollowUserEvent(mUserBase.getId(), false));
				}
				CommonUtils.showToast(response.getMsg());

			}
		}
		// 关注
		else if ("/space/follow".equals(apiName)) {
			if (object instanceof FollowResponse) {
				FollowResponse response = (FollowResponse) object;
				// Mirrors the unfollow branch: the flag becomes 1 and the follow events are posted
				// with true and 1.
				if (response.getIsSucceed() == 1) {
					if (mUserBase != null) {
						mUserBase.setIsFollow(1);
						tv_msg_follow.setText("取消关注");
					}

					EventBusHelper.getInstance().post(new FollowUserEvent(mUserBase.getId(), true));
					EventBusHelper.getInstance().post(new FollowChangeEvent(1));

				}

				CommonUtils.showToast(response.getMsg());
			}
		}
		// 查看视频
		else if ("/space/userInfo".equals(apiName)) {
			if (object instanceof UserInfoResponse) {
				UserInfoResponse response = (UserInfoResponse) object;
				if (response != null) {
					User user = response.getUser();
					if (user != null) {

						List<UserVideo> list = user.getVideoViews();
						// The user's video list is stored on mUserBase. The first video plays when
						// its URL is non-empty; a user with no videos is sent to their space
						// instead.
						if (list != null && list.size() != 0) {
							mUserBase.setVideoViews(list);
							UserVideo video = list.get(0);
							if (video != null) {
								String url = video.getVideoUrl();
								if (!StringUtils.isEmpty(url)) {
									playVedio(url);
								}
							}

						} else {
							// 进入个人空间
							jumpUserSpace();
						}

					}
				}
			}
		}
		// 删除消息
		else if ("/msg/deleteMsg".equals(apiName)) {
			if (object instanceof DeleteMsgResponse) {
				DeleteMsgResponse response = (DeleteMsgResponse) object;
				if (response != null) {
					int isSucceed = response.getIsSucceed();
					response.getMsg();
					// The local row is removed only after the server confirms deletion and delMsg
					// is still set.
					if (isSucceed == 1) {

						if (delMsg != null) {
							delMsgByIdLocal(delMsg.getId());
							delMsg = null;
						}

					} else {
						CommonUtils.showToast("删除失败");
					}
				} else {
					CommonUtils.showToast("删除失败");
				}
			}

		}

		// Every handled result closes the loading dialog. The task is cancelled for each API
		// except the message list.
		mActivity.dismissLoadingDialog();
		if (!"/msg/getMsgList".equals(apiName)) {
			ApiManager.getInstance().cancelTask(this, apiName);
		}

	}

	private void setListViewTopBottom(int position) {
		if (mListView != null) {
			// A negative top offset of 60 dp places the chosen row's top above the list's top
			// edge. Passing the last index scrolls to the end of the chat.
			mListView.setSelectionFromTop(position, -CommonUtils.dpToPx(60.0F));
		}
	}

	/** 广播打招呼错误（实名手机） **/
	private void realNnamePhone(final String msg) {
		Intent intent = new Intent("com.base.SHOW_SAYHELLO_ERROR");
		intent.putExtra("errorCode", -6);
		intent.putExtra("errorMsg", msg);
		BCApplication.getApplication().sendBroadcast(intent);
	}

	private void realNameIdentification(String msg) {
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
		boolean isStringMsgEmpty = StringUtils.isEmpty(strMsg);
		// The server message is always shown first; a "/msg/getMsgList" failure adds its own toast
		// only when it was not a timer poll and strMsg is empty.
		CommonUtils.showToast(strMsg);

		if ("/msg/sendMsg".equals(apiName)) {
			if (mAdapter != null) {
				mAdapter.setSendMsgType(Message.SEND_FAILURE);
			}
		} else if ("/msg/getMsgList".equals(apiName)) {
			if (!isAutoUpdateNewMessage) {
				if (isStringMsgEmpty) {
					CommonUtils
							.showToast("获取消息列表失败！" + (LogUtil.enabled ? ("：" + strMsg) : ""));
				}
			}
		} else if ("/space/follow".equals(apiName)) {
			CommonUtils.showToast("关注失败！");
		} else if ("/space/canFollow".equals(apiName)) {
			CommonUtils.showToast("取消关注失败！");
		} else if ("/space/userInfo".equals(apiName)) {
			CommonUtils.showToast("获取信息失败！");
		} else if ("/msg/deleteMsg".equals(apiName)) {
			CommonUtils.showToast("删除失败！");
		}

		// Only a failed message-list request re-arms polling, at 30 s. Other failures set the
		// interval but leave the timer as it was, so a failed send, which had stopped the timer,
		// does not restart polling here.
		intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
		if ("/msg/getMsgList".equals(apiName)) {
			startUpdateTimer();
		}
		mActivity.dismissLoadingDialog();
		ApiManager.getInstance().cancelTask(this, apiName);
	}

	@Override
	public void onRefresh() {

		// Loads the next older page, since lastIndex is pre-incremented. Pull-to-refresh is
		// disabled once the loaded count reaches the stored total, and stopRefresh runs even when
		// the page is empty.
		MessageStore.getInstance(mActivity).loadUserMessages(mUid, ++lastIndex, pageNum,
				new MessageStore.ResultCallback<List<Message>>() {
					@Override
					public void callBack(List<Message> list) {

						if (list != null && list.size() > 0) {
							loadDbMsgCount += list.size();
							if (mListView != null && loadDbMsgCount >= dbAllMsgCount) {
								mListView.setPullRefreshEnable(false);
							}
							mAdapter.loadMore(list);
							mAdapter.notifyDataSetChanged();
						}

						mListView.stopRefresh();
					}
				});
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 开始更新定时器
	 */
	private void startUpdateTimer() {
		if (LogUtil.enabled) {
			// The debug log shows the caller's file, method and line number, read from stack frame
			// 1.
			StackTraceElement[] elements = (new Throwable()).getStackTrace();
			LogUtil.debug(String.format("[%s] %s", elements[1].getFileName() + "->"
					+ elements[1].getMethodName() + "->" + elements[1].getLineNumber() + ":",
					"startUpdateTimer 是否关闭与当前用户的聊天界面：" + isOnDestroy));
		}

		// Does nothing once onDestroy has run. The Handler is created lazily on the calling
		// thread's Looper, and each call posts one more delayed poll.
		if (!isOnDestroy) {
			if (mUpdateMessageHandler == null) {
				mUpdateMessageHandler = new Handler();
			}
			isAutoUpdateNewMessage = true;
			if (LogUtil.enabled) {
				LogUtil.verbose("开启自动更新功能 = " + intervalTime);
			}
			mUpdateMessageHandler.postDelayed(mUpdateMessageRun, intervalTime);
		}
	}

	private Runnable mUpdateMessageRun = new Runnable() {
		@Override
		public void run() {
			getNewMessage();
		}
	};

	/**
	 * 关闭更新定时器
	 */
	private void closeUpdateTimer() {
		if (mUpdateMessageHandler != null) {
			isAutoUpdateNewMessage = false;
			if (LogUtil.enabled) {
				LogUtil.verbose("关闭自动获取新消息");
			}
			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler = null;
		}
	}

	public void setLastMsg(Message lastMsg) {
		this.lastMsg = lastMsg;
	}

	public Message getLastMsg() {
		return lastMsg;
	}

	/**
	 * Caches the last message for this uid only when a server batch has supplied one.
	 */
	public void saveLastMsg() {
		if (lastMsg != null) {
			MessageCache.putMessage(mUid, lastMsg);
		}
	}

	/** 显示需要回复按钮 **/
	private void showReplyBtnByThis() {
		// The reply button is shown only when the app has config info with a payment URL config;
		// otherwise nothing happens.
		GetConfigInfoResponse response = BCApplication.getApplication().getConfigInfo();
		if (response != null) {
			PayUrlCfg payUrlCfg = response.getPayUrlCfg();
			if (payUrlCfg != null) {
				mActivity.showReplyBtn("", payUrlCfg.getSimpleInfoUrl());
			}
		}
	}

	/** 长按删除消息 **/
	public void delMsgById(final Message msg, final boolean isDelServerID) {
		if (msg != null) {
			// Kept before the dialog opens so the "/msg/deleteMsg" result can find which row to
			// remove.
			this.delMsg = msg;

			MsgDelDialog dialog = MsgDelDialog.newInstance();
			dialog.setListener(new MsgDelDialog.DelConfirmListener() {
				@Override
				public void onClickDel() {
					if (mAdapter != null && mActivity != null && mListView != null) {
						LogUtil.log("Test", "长按删除：" + msg.getId());
						// isDelServerID chooses between a server delete, whose result removes the
						// row locally, and an immediate local delete.
						if (isDelServerID) {
							delMsgByIdServer(msg.getId());
						} else {
							delMsgByIdLocal(msg.getId());
						}
					}
				}
			});
			dialog.show(getActivity().getSupportFragmentManager(), "msgDelDialog");
		}
	}

	/** 从本地删除消息 **/
	private void delMsgByIdLocal(final String msgId) {
		// The adapter row is removed and the dialog dismissed only after the store confirms the
		// delete.
		mActivity.showLoadingDialog("正在删除...");
		MessageStore.getInstance().deleteMessagesByMsgId(msgId, new MessageStore.SaveCallback() {
			@Override
			public void onSaveOk() {
				mAdapter.removeMsgById(msgId);
				mListView.post(new Runnable() {
					@Override
					public void run() {
						int count = mAdapter.getCount();
						setListViewTopBottom(count - 1);
					}
				});
				mActivity.dismissLoadingDialog();
			}
		});
	}

	/** 从服务器删除消息 **/
	private void delMsgByIdServer(final String msgId) {
		ApiManager.getInstance().deleteMsg(new DeleteMsgRequest("2", "", msgId), DeleteMsgResponse.class, this);
	}

	/**
	 * Turns the typing title on and schedules it to turn off after 5000 ms; each call posts
	 * another reset without removing earlier ones.
	 */
	private void setInputing() {
		if (inputHandler == null) {
			inputHandler = new Handler();
		}
		mActivity.setBarTitle(true);
		inputHandler.postDelayed(inputRunnable, 5000);
	}

}
