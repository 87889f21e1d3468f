/*
 * Feeds one chat conversation into a ListView. A single message list backs the adapter,
 * getItemViewType turns each message's msgType into a row kind, and getView inflates a layout per
 * kind once, caches its child views in a ViewHolder tag and hands off to a bind method for that
 * kind. Locally sent messages are tracked by position so that send results from setSendMsgType or
 * failure-icon retries can find them again. Voice playback state (playing position, running
 * animation and its icon views) is shared by the row click handlers, the host activity's play and
 * stop calls, and the player callbacks near the end. Links inside text are routed to in-app
 * screens, and one route ends in an avatar upload reported through the API callbacks.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.bean.ToggleFlagHolder;
import com.app.data.DataPool;
import com.app.model.Area;
import com.app.model.HaveAnswer;
import com.app.model.Image;
import com.app.model.Message;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.VideoActivity;
import com.app.ui.fragment.MessageContenFragment;
import com.app.util.BlurUtils;
import com.app.util.ButlerHelper;
import com.app.util.ChatTimeViewFactory;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.util.request.AppPreferences;
import com.app.util.voice.VoiceStorage;
import com.app.widget.MyListView;
import com.app.widget.ShowTiemTextView;
import com.app.widget.SmileyParser;
import com.base.listener.ResponseListener;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.image.BitmapHelper;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.InsertPictureDialog;
import com.base.widget.LoadingDialog;
import com.base.widget.RecyclingImageView;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MessageChatAdapter extends BaseAdapter implements ResponseListener, ApiCallback {
	
	/**
	 * Codes carried in Message.msgType. getItemViewType passes most of them through unchanged, so
	 * these values double as adapter view types. Codes not listed here and not one of the internal
	 * marker codes -2 to -5 fall back to IMVT_COM_MSG; for example, a msgType of 5 is drawn as an
	 * incoming text row.
	 */
	public static interface IMsgViewType {
		/** 对方基本消息 */
		int IMVT_COM_MSG = 1;
		/** 对方发送的语音消息 */
		int IMVT_COM_VOICE_MSG = 2;
		/** 自己文本消息 */
		int IMVT_TO_MSG = 3;
		/** 自己语音消息 */
		int IMVT_TO_VOICE_MSG = 4;
		/** 对方新鲜事消息 */
		int IMVT_COM_NEW_THING_MSG = 7;
		/** 对方QA互助消息 */
		int IMVT_COM_QA_UNLOCK_MSG = 11;
		/** 自己新鲜事消息 */
		int IMVT_TO_NEW_THING_MSG = 12;
		/** 自己互助问题消息 */
		int IMVT_TO_HELP_QUESTION_MSG = 9;
		/** 对方互助答案消息 */
		int IMVT_TO_HELP_ANSWER_MSG = 10;
		
		/** 推荐好友的消息 */
		int IMVT_COM_RECOMMEND_USER_MSG = 19;

		/**
		 * Incoming image row. It shares the image-text layout and bindImageMsg with codes 21 and
		 * 30.
		 */
		int IMVT_COM_IMAGE_MSG = 18;

		int IMVT_COM_IMAGE_CLEAR_MSG = 21;

		/**
		 * Incoming image that stays masked and half transparent until onStateChange or a paid
		 * account unlocks it in bindRealImageMsg.
		 */
		int IMVT_COM_IMAGE_REAL = 22;
		
		/**礼物消息*/
		int IMVT_COM_GIFT_TEXT = 27;
		/**视频消息*/
		int IMVT_COM_VIDEO_MSG = 30;
		/**视频返回*/
		int IMVT_TO_VIDEO_BACK = 33;
		/**语音返回*/
		int IMVT_TO_VOICE_BACK = 34;
		/**送礼物*/
		int IMVT_TO_GIFT_MSG = 35;
		/**我发送的图片类型*/
		int IMVT_TO_IMAGE_MSG = 36;
		/**对方语音返回*/
		int IMVT_COM_VOICE_BACK = 37;
		/**定位信息*/
		int IMVT_COM_MAP_MSG = 38;

	}
	
	
	/**
	 * Reported by getViewTypeCount. The largest positive code mapped in getItemViewType is 38,
	 * which fits below this count, so recycled rows are grouped by those codes.
	 */
	private static final int ITEMCOUNT = 40;
	/**
	 * Backing list for every row. getData hands out this same instance, so edits made by callers
	 * show up here. Callers must call notifyDataSetChanged after setData, loadMore or clearData,
	 * because those methods do not.
	 */
	private ArrayList<Message> listMessage = new ArrayList<Message>();
	/**
	 * Row position of the voice message last started, or -1 until the first tap. It is compared
	 * with the bound position to decide whether a row shows the playing animation.
	 */
	private int currentPlayVoicePosition = -1;
	/**
	 * Animation of the voice row last started. It is stopped by a second tap on that row, by a tap
	 * on another row, by onStopPlayAnim and by stopAudio.
	 */
	private AnimationDrawable currentAnimDrawable;
	/**
	 * Icon view animating an incoming voice message. It is kept so it can be reset to
	 * defaultDrawable when playback stops.
	 */
	private ImageView currentPlayAnimView;
	/**
	 * Icon view animating an own voice message. It is reset to defaultRightDrawable when playback
	 * stops.
	 */
	private ImageView currentRightPlayAnimView;
	private MessageContentActivity context;
	private Drawable defaultDrawable;
	private Drawable defaultRightDrawable;
	private SmileyParser mSmileyParser;
	private LayoutInflater mInflater;
	/**
	 * Positions of messages appended by sendMsg or re-queued by a failure-icon retry.
	 * setSendMsgType walks these to find the message still waiting for a send result. Entries are
	 * never removed, so the list grows with each send.
	 */
	private ArrayList<Integer> locSendMessageIndexs = new ArrayList<Integer>();
	private UserBase comMember = null;
	private UserBase toMember = null;
	private Bitmap lockBitmap = null;
	private Bitmap playBitmap = null;
	/**
	 * Type of the last tapped voice message: 2 for incoming and 4 for own. stopAudio uses it to
	 * pick which remembered animation view to reset.
	 */
	private int mMsgType = 0;

	private boolean isShowHead = false;
	final DataPool pool = DataPool.getInstance();
	/**
	 * Copied once from the activity in the constructor, so later changes on the activity are not
	 * seen here. bindRealImageMsg treats true as unlocked.
	 */
	private boolean onStateChange = false;

	/**
	 * Countdown views of timed messages, keyed by row position. The map is created lazily in
	 * bindTextTypeDataNew and emptied and dropped by clearData so that running timers are stopped.
	 */
	private SparseArray<ShowTiemTextView> timeViewArray = null;//保存倒计时的TextView


	/**
	 * One answers adapter shared by every recommend row. It is created the first time a row with
	 * replies is bound.
	 */
	private RecomendAnswersAdapter mAdapter;

	/**
	 * Preloads the resources any row may need (default voice icons, lock and play overlays) and
	 * takes the signed-in user as the own side of the chat. Registering as the activity's
	 * play-sound listener is what routes player completion and error callbacks to this adapter.
	 */
	public MessageChatAdapter(MessageContentActivity context, UserBase comMember) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		onStateChange = context.onStateChange;
		defaultDrawable = context.getResources().getDrawable(R.drawable.receive_voice_icon_3);
		defaultRightDrawable = context.getResources().getDrawable(R.drawable.send_voice_icon_3);
		mSmileyParser = SmileyParser.getInstance(context);
		lockBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock);
		playBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.uvv_itv_player_play);

		this.comMember = comMember;
		this.toMember = BCApplication.getInstance().getCurrentUser();
		context.setPlaySoundListener(this);

	}

	public void setData(List<Message> list) {
		// Appends rather than replaces. When anything was added, showDistance may add a distance
		// row at the end. The greeting helper gets the list even when nothing was added. There is
		// no refresh here, so the caller must update the list view.
		if (listMessage == null) {
			listMessage = new ArrayList<Message>();
		}
		if (list != null && list.size() > 0) {
			listMessage.addAll(list);
			showDistance(listMessage);
		}
		ButlerHelper.ButlerGreeting.addGreetingMessage(listMessage);
	}
	/***
	 * 添加提问描述类型消息
	 * @param content
     */
	public void addWriteCardDescMessage(String content){
		// Appends a marker row with the internal code -4. getView draws its content through
		// ChatTimeViewFactory as a label, and the list is refreshed at once.
		if(listMessage != null){
			Message message = new Message();
			message.setMsgType(-4);
			message.setContent(content);
			listMessage.add(message);
			notifyDataSetChanged();
		}
	}
	/**
	 * 移除提问描述类型消息
	 */
	public void removeWriteCardDescMessage(){
		if(listMessage != null){
			Message message = null;
			// Walks from the end so that only the newest -4 marker is removed. The break also
			// stops the loop right after the list shrinks.
			for (int i = listMessage.size() - 1; i >= 0; --i) {
				message = listMessage.get(i);
				if (message != null && message.getMsgType() == -4) {
					listMessage.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private void showDistance(List<Message> list) {
		// Finds the first message with a non-empty distance that is not an outgoing gift (code 35)
		// and appends one -3 marker row carrying that distance to the end of the same list. The
		// break is required because add grows the list being walked; without it, the new marker
		// would match and be added again endlessly. Example: five messages where index 2 has
		// distance D give a sixth row of type -3 showing D.
		for (int i = 0; i < list.size(); i++) {
			Message m = list.get(i);
			if (m != null && !TextUtils.isEmpty(m.getDistance())&&m.getMsgType()!=IMsgViewType.IMVT_TO_GIFT_MSG) {
				Message message = new Message();
				message.setMsgType(-3);
				message.setDistance(m.getDistance());
				list.add(message);
				break;
			}
		}
	}

	public ArrayList<Message> getData() {
		return listMessage;
	}

	/**
	 * Prepends older messages. The current rows are copied aside, the list is cleared, then the
	 * new rows and the old rows are added in that order: current [c, d] plus loadMore([a, b])
	 * gives [a, b, c, d]. The same list instance is kept, so holders of getData still see it. A
	 * null argument leaves everything as is, and no refresh is triggered.
	 */
	public void loadMore(List<Message> list) {
		if (list != null) {
			ArrayList<Message> oldMessages = new ArrayList<Message>();
			oldMessages.addAll(listMessage);
			listMessage.clear();
			listMessage.addAll(list);
			listMessage.addAll(oldMessages);
		}
	}

	public void sendMsg(Message message) {
		// Duplicates, judged by Message.equals through contains, are ignored. The new position is
		// size - 1, recorded so that setSendMsgType can later update this message's status.
		if (!listMessage.contains(message)) {
			listMessage.add(message);
			locSendMessageIndexs.add(listMessage.size() - 1);
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置当前最近发送的一条消息的发送状体
	 * @param sendType
	 */
	public void setSendMsgType(int sendType) {
		// Applies one send result. It scans tracked positions in the order they were added, skips
		// any at or past the current size, updates the first message still in SEND_LAODING, and
		// then stops. Only failures are written to MessageStore, and SEND_FAILURE_NOPAY also drops
		// the message from the list. Example: with tracked [4, 7], where message 4 already
		// succeeded and message 7 is loading, a SEND_FAILURE call marks message 7 failed and
		// stores that.
		if ( locSendMessageIndexs != null && listMessage.size() > 0) {
			for (int i = 0, len = locSendMessageIndexs.size(); i < len; i++) {
				int index = locSendMessageIndexs.get(i);
				if(LogUtil.isDebug)	{
					LogUtil.i("本地添加的数据所在index "+index);
				}
				if (index < listMessage.size()) {
					Message mMessage = listMessage.get(index);
					if (mMessage.getSendType() == Message.SEND_LAODING) {
						mMessage.setSendType(sendType);

						if (sendType == Message.SEND_FAILURE || sendType == Message.SEND_FAILURE_NOPAY) {
							MessageStore.getInstance().updateSendType(mMessage.getId(), sendType);
						}

						if (sendType == Message.SEND_FAILURE_NOPAY) {
							listMessage.remove(mMessage);
						} 
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return listMessage != null ? listMessage.size() : 0;
	}

	@Override
	public Message getItem(int position) {
		// Returns null for positions at or past the end rather than throwing.
		return listMessage != null && position < listMessage.size() ? listMessage.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Translates a message's msgType into a row kind. Positions past the end and null messages
	 * give -1, which getView answers by returning convertView unchanged. Listed positive codes map
	 * to themselves, the internal markers -2 to -5 pass through, and any other code, such as 5 or
	 * 0, is drawn as an incoming text message.
	 */
	@Override
	public int getItemViewType(int position) {
		int msgType = -1;
		if (position < listMessage.size()) {
			Message message = listMessage.get(position);
			if (message != null) {
				msgType = message.getMsgType();
				if (LogUtil.isDebug) LogUtil.d("msgContent", "listMessage messageType = " + msgType + ", content = " + message.getContent());
				switch (msgType) {
				case 1:
					msgType = IMsgViewType.IMVT_COM_MSG;
					break;
				case 2:
					msgType = IMsgViewType.IMVT_COM_VOICE_MSG;
					break;
				case 3:
					msgType = IMsgViewType.IMVT_TO_MSG;
					break;
				case 4:
					msgType = IMsgViewType.IMVT_TO_VOICE_MSG;
					break;
				case 7:
					msgType = IMsgViewType.IMVT_COM_NEW_THING_MSG;
					break;
				case 9:
					msgType = IMsgViewType.IMVT_TO_HELP_QUESTION_MSG;
					break;
				case 10:
					msgType = IMsgViewType.IMVT_TO_HELP_ANSWER_MSG;
					break;
				case 11:
					msgType = IMsgViewType.IMVT_COM_QA_UNLOCK_MSG;
					break;
				case 12:
					msgType = IMsgViewType.IMVT_TO_NEW_THING_MSG;
					break;
				case 18:
					msgType = IMsgViewType.IMVT_COM_IMAGE_MSG;
					break;
				case 19:
					msgType = IMsgViewType.IMVT_COM_RECOMMEND_USER_MSG;
					break;
				case 21:
					msgType = IMsgViewType.IMVT_COM_IMAGE_CLEAR_MSG;
					break;
				case 22:
					msgType = IMsgViewType.IMVT_COM_IMAGE_REAL;
					break;
				case 35:
					msgType=IMsgViewType.IMVT_TO_GIFT_MSG;
					break;
				case 27:
					msgType=IMsgViewType.IMVT_COM_GIFT_TEXT;
					break;
				case 30:
					msgType = IMsgViewType.IMVT_COM_VIDEO_MSG;
					break;
				case 33:
					msgType = IMsgViewType.IMVT_TO_VIDEO_BACK;
					break;
				case 36:
					msgType = IMsgViewType.IMVT_TO_IMAGE_MSG;
					break;
				case 34:
					msgType = IMsgViewType.IMVT_TO_VOICE_BACK;
					break;
				case 37:
					msgType = IMsgViewType.IMVT_COM_VOICE_BACK;
					break;
				case 38:
					msgType = IMsgViewType.IMVT_COM_MAP_MSG;
					break;
				case -3:
					msgType = -3;
					break;
				case -4:
					msgType = -4;
					break;
				case -5:
					msgType = -5;
					break;
				case -2:
					msgType = -2;
					break;
				default:
					msgType = IMsgViewType.IMVT_COM_MSG;
				break;
				}
			} else {
				msgType = -1;
			}
		}
		return msgType;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	/**
	 * Builds or reuses one row. On first use of a view type, the matching layout is inflated and
	 * only the child views that kind needs are stored in a ViewHolder set as the tag. On reuse,
	 * the tag is read back; this works because the list only hands back views of the same type.
	 * The second half picks the bind routine for the type. Each routine reads only the holder
	 * fields its own inflate branch filled, so a new type needs both an inflate branch and a bind
	 * branch.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// -1 means there is no message at this position. The caller gets back whatever view it
		// passed in, which may be null.
		if (type == -1) {
			return convertView;
		}
			ViewHolder holder = null;
	    	final Message tmpMessage = getItem(position);

		if (convertView == null) {
			// Incoming plain text. Unlike the QA branch below, it also looks up the say-hello hint
			// and the countdown view used for timed messages.
			if (type == IMsgViewType.IMVT_COM_MSG) {// 对方文字
				convertView = mInflater.inflate(R.layout.message_chat_item_text_left, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
			    holder.taHeadLock = (ImageView) convertView.findViewById(R.id.setting_item_icon_lock);
			    holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);//接受到的消息尾巴
				holder.comMessageHintView = (TextView) convertView.findViewById(R.id.message_chat_hint);//接受到的消息提示

				holder.tv_count_down = (ShowTiemTextView) convertView.findViewById(R.id.tv_count_down);//消息撤回倒计时
			}  else if (type == IMsgViewType.IMVT_TO_MSG || type == IMsgViewType.IMVT_TO_NEW_THING_MSG) {// 自己发的文字
				convertView = mInflater.inflate(R.layout.message_chat_item_text_right, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure);
				holder.sendSuccessIcon = (TextView) convertView.findViewById(R.id.tv_message_send_success);
				holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
			} else if (type == IMsgViewType.IMVT_COM_VOICE_MSG) {// 对方语音
				convertView = mInflater.inflate(R.layout.message_chat_item_voice_left, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_voice_content);
				holder.voiceTime = (TextView) convertView.findViewById(R.id.message_chat_voice_time);
				holder.unreadMessages = (ImageView) convertView.findViewById(R.id.unread_voice_messages);
				holder.iv_voice_icon = (ImageView) convertView.findViewById(R.id.iv_voice_icon);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);//接受到的消息尾巴
				holder.taHeadLock = (ImageView) convertView.findViewById(R.id.setting_item_icon_lock);
				holder.comMessageHintView = (TextView) convertView.findViewById(R.id.message_chat_voice_hint);
			} else if (type == IMsgViewType.IMVT_TO_VOICE_MSG) {// 自己语音
				convertView = mInflater.inflate(R.layout.message_chat_item_voice_right, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_voice_content);
				holder.iv_voice_icon = (ImageView) convertView.findViewById(R.id.message_chat_voice_icon);

				holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure);
				holder.voiceTime = (TextView) convertView.findViewById(R.id.message_chat_voice_time);
				holder.sendSuccessIcon = (TextView) convertView.findViewById(R.id.tv_message_send_success);
				holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
			} else if (type == IMsgViewType.IMVT_TO_HELP_QUESTION_MSG) {// 自己互助问题
				convertView = mInflater.inflate(R.layout.message_chat_item_help_q_right, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
			}  else if (type == IMsgViewType.IMVT_TO_HELP_ANSWER_MSG) {// 对方互助答案
				convertView = mInflater.inflate(R.layout.message_chat_item_help_a_left, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);
			} else if (type == IMsgViewType.IMVT_COM_QA_UNLOCK_MSG || type == IMsgViewType.IMVT_COM_NEW_THING_MSG) {// 对方QA互助解锁
				convertView = mInflater.inflate(R.layout.message_chat_item_text_left, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.taHeadLock = (ImageView) convertView.findViewById(R.id.setting_item_icon_lock);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);
			}else if(type ==IMsgViewType.IMVT_COM_RECOMMEND_USER_MSG){
				convertView = mInflater.inflate(R.layout.message_user_recommend_item,null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name);
				holder.userAge = (TextView) convertView.findViewById(R.id.user_age);
				holder.userHeight = (TextView) convertView.findViewById(R.id.user_height);
				holder.questionTitle = (TextView)convertView.findViewById(R.id.question_title);
				holder.recyclerView  = (MyListView)convertView.findViewById(R.id.recycler);
			}else if(type == IMsgViewType.IMVT_COM_IMAGE_MSG||type == IMsgViewType.IMVT_COM_IMAGE_CLEAR_MSG){
				convertView = mInflater.inflate(R.layout.message_chat_item_image_text_left,null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.imageMask = (ImageView)convertView.findViewById(R.id.iv_mask);
				holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);

			}else if(type == IMsgViewType.IMVT_COM_IMAGE_REAL){
				convertView = mInflater.inflate(R.layout.message_chat_item_image_text_left,null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.imageMask = (ImageView)convertView.findViewById(R.id.iv_mask);
				holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);
			}else if(type ==IMsgViewType.IMVT_COM_GIFT_TEXT){
				convertView = mInflater.inflate(R.layout.message_chat_item_gift_text_left, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);//用户头像
				holder.sendContent = (TextView)convertView.findViewById(R.id.tv_msg_chat_content_gift);//礼物文字
				holder.giftImage = (ImageView)convertView.findViewById(R.id.iv_msg_chat_img_gift);//礼物图标
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);//尾巴

			}else if(type == IMsgViewType.IMVT_COM_VIDEO_MSG){
				convertView = mInflater.inflate(R.layout.message_chat_item_image_text_left,null);
				holder = new ViewHolder();
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);//提示
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.imageMask = (ImageView)convertView.findViewById(R.id.iv_mask);
				holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);
			}else if(type ==IMsgViewType.IMVT_TO_VIDEO_BACK){
				convertView = mInflater.inflate(R.layout.message_chat_item_video_back_left, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);//用户头像
				holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);

			}else if(type ==IMsgViewType.IMVT_TO_GIFT_MSG){
				convertView = mInflater.inflate(R.layout.message_chat_item_gift_right, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time_gift);
				holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure_gift);
				holder.sendSuccessIcon = (TextView) convertView.findViewById(R.id.tv_message_send_success);
				holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress_gift);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image_gift);
				holder.userName = (TextView) convertView.findViewById(R.id.message_member_name_gift);
				holder.giftImage = (ImageView)convertView.findViewById(R.id.iv_msg_chat_img_gift);//送出礼物图片
				holder.sendContent = (TextView) convertView.findViewById(R.id.tv_msg_chat_content_gift);//送出礼物文字
				holder.giftDes = (TextView) convertView.findViewById(R.id.tv_msg_chat_des_gift);//礼物描述

			}else if(type ==IMsgViewType.IMVT_TO_IMAGE_MSG){
				convertView = mInflater.inflate(R.layout.message_chat_item_image_right, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure);
				holder.sendSuccessIcon = (TextView) convertView.findViewById(R.id.tv_message_send_success);
				holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);//用户头像
				holder.msgImage = (ImageView)convertView.findViewById(R.id.message_image);//发送图片
			}else if(type ==IMsgViewType.IMVT_TO_VOICE_BACK){
				convertView = mInflater.inflate(R.layout.message_chat_item_voice_back_right, null);
				holder = new ViewHolder();
				holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.sendFailureIcon = (ImageView) convertView.findViewById(R.id.btn_message_send_failure);
				holder.sendSuccessIcon = (TextView) convertView.findViewById(R.id.tv_message_send_success);
				holder.sendMsgProgress = (ProgressBar) convertView.findViewById(R.id.send_message_progress);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.sendContent = (TextView)convertView.findViewById(R.id.message_chat_content);

			}else if(type ==IMsgViewType.IMVT_COM_VOICE_BACK){
				convertView = mInflater.inflate(R.layout.message_chat_item_voice_back_left,null);
				holder = new ViewHolder();
				holder.message_chat_content_layout = convertView.findViewById(R.id.message_chat_content_layout);
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.sendContent = (TextView)convertView.findViewById(R.id.message_chat_content);
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);//用户头像
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);

			}else if(type ==IMsgViewType.IMVT_COM_MAP_MSG){
				// Location message. map_icon is stored as imageMask, and tv_desc as
				// redpacket_desc, which bindMapMsg fills with the area text.
				convertView = mInflater.inflate(R.layout.message_chat_item_image_map,null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);//提示
				holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.msgHint = (TextView) convertView.findViewById(R.id.tv_look);
				holder.msgTail = (TextView) convertView.findViewById(R.id.message_chat_tail);
				holder.redpacket_desc = (TextView) convertView.findViewById(R.id.tv_desc);

				holder.imageMask = (ImageView)convertView.findViewById(R.id.map_icon);

			}else if(type == -3){
				// Distance marker. Its text is set only here, at inflation, and the holder stays
				// empty, so reused -3 rows keep the text they were created with.
				convertView = mInflater.inflate(R.layout.message_content_distance_layout, null);
				TextView tv_display_disrance = (TextView) convertView.findViewById(R.id.tv_distance);
				tv_display_disrance.setText(tmpMessage.getDistance());
				holder = new ViewHolder();
			}else if(type == -4){
				// Markers -4 and -5 are built in code rather than inflated, using the message
				// content as the label text. No bind step follows for them.
				convertView = ChatTimeViewFactory.createTimeLabel(context,tmpMessage.getContent());
				holder = new ViewHolder();
			}else if (type == -5) {
				convertView = ChatTimeViewFactory.createTimeLabel(context, tmpMessage.getContent());
				holder = new ViewHolder();
			}
			else if(type == -2){
				// -2 rows show a plain notice with a time header, filled by bindCancelVideoMsg.
				convertView = mInflater.inflate(R.layout.message_chat_item_video_cancel, null);
				holder = new ViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);//发送时间
				holder.sendContent = (TextView) convertView.findViewById(R.id.message_chat_content);//提示
			}
			if (convertView != null) {
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// QA and new-thing rows never show the lock icon. The tail line appears only when the
		// message carries one.
		if(type == IMsgViewType.IMVT_COM_QA_UNLOCK_MSG || type == IMsgViewType.IMVT_COM_NEW_THING_MSG) {
			holder.taHeadLock.setVisibility(View.GONE);
			String tail = tmpMessage.getMsgTail();
			if (!StringUtils.isEmpty(tail)) {
				holder.msgTail.setText(tail);
				holder.msgTail.setVisibility(View.VISIBLE);
			} else {
				holder.msgTail.setVisibility(View.GONE);
			}
			bindTextTypeData(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName, tmpMessage, comMember, type, holder);
		}else if (type == IMsgViewType.IMVT_COM_MSG) {
				holder.taHeadLock.setVisibility(View.GONE);

				// The hint view exists only in the incoming text and voice layouts. INVISIBLE
				// rather than GONE keeps its space, so hinted and unhinted rows take the same
				// room.
				if(holder.comMessageHintView!=null){
					if(tmpMessage.getIsSayHelloMsg()==1){
						holder.comMessageHintView.setVisibility(View.VISIBLE);
					}else{
						holder.comMessageHintView.setVisibility(View.INVISIBLE);
					}

				}

				String tail = tmpMessage.getMsgTail();
				if(!StringUtils.isEmpty(tail)){
					holder.msgTail.setText(tail);
					holder.msgTail.setVisibility(View.VISIBLE);
				}else{
					holder.msgTail.setVisibility(View.GONE);
				}

				// Timed-message variant of text binding. It also handles the countdown and writes
				// the time header itself instead of calling setMsgShowTime.
				bindTextTypeDataNew(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName, tmpMessage, comMember, holder.msgTail, holder.tv_count_down);

		} else if ((type == IMsgViewType.IMVT_TO_MSG || type == IMsgViewType.IMVT_TO_NEW_THING_MSG) && tmpMessage.getSendType() != Message.SEND_FAILURE_NOPAY) {
			bindTextTypeData(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName, tmpMessage, toMember, type, holder);
			int sendType = tmpMessage.getSendType();
			// Exactly one of progress, failure icon and success label is shown per send state.
			// Every state other than loading and failure counts as sent.
			switch (sendType) {
			case Message.SEND_LAODING:
				holder.sendFailureIcon.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.VISIBLE);
				holder.sendSuccessIcon.setVisibility(View.GONE);
				break;
			case Message.SEND_FAILURE:
				holder.sendFailureIcon.setVisibility(View.VISIBLE);
				holder.sendSuccessIcon.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				// The message and its position ride on the icon's tags, so the click handler acts
				// on the row this view was last bound to.
				holder.sendFailureIcon.setTag(tmpMessage);
				holder.sendFailureIcon.setTag(R.id.tag_msg_position, position);
				holder.sendFailureIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Retry flow. The row flips to loading and redraws first, the store is set
						// to SEND_SUCCESS before the resend runs, and the position is tracked
						// again so the next setSendMsgType result lands on this message. The
						// fragment in fragment_container then resends the text. A tap on a message
						// no longer in SEND_FAILURE does nothing.
						UmsAgent.onEvent(context, "chatSendFailureIconClick");
						Object object = v.getTag();
						if (object instanceof Message) {
							Message message = (Message) object;
							if (message.getSendType() == Message.SEND_FAILURE) {
								message.setSendType(Message.SEND_LAODING);
								notifyDataSetChanged();
								MessageStore.getInstance().updateSendType(message.getId(), Message.SEND_SUCCESS);
								locSendMessageIndexs.add((Integer)v.getTag(R.id.tag_msg_position));
								FragmentManager fm = context.getSupportFragmentManager();
								MessageContenFragment fragment = (MessageContenFragment)fm.findFragmentById(R.id.fragment_container);
								fragment.sendMsgToServer(message.getContent());
							}
						}
					}
				});
				break;
			default:
				holder.sendSuccessIcon.setVisibility(View.VISIBLE);
				holder.sendFailureIcon.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				break;
			}
		} else if (type == IMsgViewType.IMVT_COM_VOICE_MSG) {
			// Incoming voice mirrors incoming text for lock, hint and tail, then hands the left
			// animation view to bindVoiceTypeData.
			holder.taHeadLock.setVisibility(View.GONE);
			if(holder.comMessageHintView!=null){
				if(tmpMessage.getIsSayHelloMsg()==1){
					holder.comMessageHintView.setVisibility(View.VISIBLE);
				}else{
					holder.comMessageHintView.setVisibility(View.INVISIBLE);
				}
			}
			String tail = tmpMessage.getMsgTail();
			if(!StringUtils.isEmpty(tail)){
				holder.msgTail.setText(tail);
				holder.msgTail.setVisibility(View.VISIBLE);
			}else{
				holder.msgTail.setVisibility(View.GONE);
			}

			holder.iv_voice_icon.setVisibility(View.VISIBLE);
			bindVoiceTypeData(position, holder.sendTime, holder.sendContent, holder.voiceTime, holder.unreadMessages,
					holder.userImage, holder.userName, holder.iv_voice_icon, null, tmpMessage, comMember, type, holder);
		} else if (type == IMsgViewType.IMVT_TO_VOICE_MSG) {
			// Own voice passes null for the unread dot and the left icon. That null is how
			// bindVoiceTypeData knows to use the right-side animation.
			holder.iv_voice_icon.setVisibility(View.VISIBLE);
			bindVoiceTypeData(position, holder.sendTime, holder.sendContent, holder.voiceTime, null,
					holder.userImage, holder.userName, null, holder.iv_voice_icon, tmpMessage, toMember, type, holder);
			int sendType = tmpMessage.getSendType();
			// The duration label is hidden while sending or after a failure, and shown once the
			// send is done.
			switch (sendType) {
			case Message.SEND_LAODING:
				holder.voiceTime.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.VISIBLE);
				holder.sendFailureIcon.setVisibility(View.GONE);
				break;
			case Message.SEND_FAILURE:
				holder.voiceTime.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				holder.sendFailureIcon.setVisibility(View.VISIBLE);
				holder.sendFailureIcon.setTag(tmpMessage);
				holder.sendFailureIcon.setTag(R.id.tag_msg_position, position);

				holder.sendFailureIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Voice retry resends the recorded file from its stored audio path with
						// the stored duration. With no path, the message is left in loading.
						UmsAgent.onEvent(context, "chatSendFailureIconClick");
						Object object = v.getTag();
						if (object instanceof Message) {
							Message message = (Message) object;
							if (message.getSendType() == Message.SEND_FAILURE) {
								message.setSendType(Message.SEND_LAODING);
								notifyDataSetChanged();
								MessageStore.getInstance().updateSendType(message.getId(), Message.SEND_SUCCESS);
								locSendMessageIndexs.add((Integer)v.getTag(R.id.tag_msg_position));
								FragmentManager fm = context.getSupportFragmentManager();
								MessageContenFragment fragment = (MessageContenFragment)fm.findFragmentById(R.id.fragment_container);
								String audioUrl = message.getAudioUrl();
								if (!StringUtils.isEmpty(audioUrl)) {
									fragment.sendMsgToServer(new File(audioUrl), message.getAudioTime());
								}
							}
						}
					}
				});
				break;

			default:
				holder.voiceTime.setVisibility(View.VISIBLE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				holder.sendFailureIcon.setVisibility(View.GONE);
				break;
			}
		} else if (type == IMsgViewType.IMVT_TO_HELP_QUESTION_MSG) {
			// Own help question: HTML content with smileys, with links rewritten the same way as
			// in bindTextTypeData. Empty content leaves the text view as it was.
			setMsgShowTime(position, tmpMessage, holder);
			TextView sendContent = holder.sendContent;
			String content = tmpMessage.getContent();
			if (!StringUtils.isEmpty(content)) {	
				sendContent.setText(mSmileyParser.parse(Html.fromHtml(content)));
				sendContent.setMovementMethod(LinkMovementMethod.getInstance());
				try {
					CharSequence charSequence = sendContent.getText();
					if (charSequence instanceof Spannable) {
						Spannable spanText = (Spannable) charSequence;
						// Each URLSpan is swapped for a RedirectURLSpan over the same range so
						// that taps go through in-app routing. Links whose URL passes
						// isResetUrlColor also get a NewClickableSpan that only recolors them. The
						// edited spannable is then set on the view again.
						URLSpan[] urlSpans = spanText.getSpans(0, charSequence.length(), URLSpan.class);
						if (urlSpans != null && urlSpans.length > 0) {
							for (int i = 0, len = urlSpans.length; i < len; i++) {
								URLSpan urlSpan = urlSpans[i];
								int start = spanText.getSpanStart(urlSpan);
								int end = spanText.getSpanEnd(urlSpan);
								spanText.removeSpan(urlSpan);
								RedirectURLSpan redirectURLSpan = new RedirectURLSpan(urlSpan.getURL());
								spanText.setSpan(redirectURLSpan, start, end, 0);
								if (isResetUrlColor(redirectURLSpan.getURL())) {
									spanText.setSpan(new NewClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}
						sendContent.setText(spanText);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (type == IMsgViewType.IMVT_TO_HELP_ANSWER_MSG) {
			// Incoming help answer: optional tail, then ordinary text binding with the partner's
			// avatar.
			String tail = tmpMessage.getMsgTail();
			if(!StringUtils.isEmpty(tail)){
				holder.msgTail.setText(tail);
				holder.msgTail.setVisibility(View.VISIBLE);
			}else{
				holder.msgTail.setVisibility(View.GONE);
			}
			bindTextTypeData(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName, tmpMessage, comMember, type, holder);
		}else if(type == IMsgViewType.IMVT_COM_RECOMMEND_USER_MSG){

			// Recommend rows bind the user card first, then the optional reply list.
			bindTextTypeRecommendData(position, holder.sendTime, holder.sendContent, holder.userImage, holder.userName, holder.userAge, holder.userHeight, tmpMessage, comMember, type, holder);

			setReplyListMessage(holder.questionTitle,holder.recyclerView,tmpMessage,comMember,position);

		} else if (type == IMsgViewType.IMVT_COM_IMAGE_MSG) {
			// Codes 18, 21 and 30 share bindImageMsg, which tells them apart by the type argument.
			bindImageMsg(holder, tmpMessage, comMember, position,type);
		} else if(type == IMsgViewType.IMVT_COM_IMAGE_REAL){
			bindRealImageMsg(holder, tmpMessage, comMember, position);
		}else if(type == IMsgViewType.IMVT_COM_GIFT_TEXT){
			bindGiftData(holder, tmpMessage, comMember, position);
		} else if (type == IMsgViewType.IMVT_COM_IMAGE_CLEAR_MSG) {
			bindImageMsg(holder, tmpMessage, comMember, position, type);
		}else if(type == IMsgViewType.IMVT_COM_VIDEO_MSG){
			bindImageMsg(holder, tmpMessage, comMember, position, type);
		}else if(type ==IMsgViewType.IMVT_TO_VIDEO_BACK){
			bindVideoBackMsg(holder,tmpMessage,comMember,position, type);
		}
		else if(type ==IMsgViewType.IMVT_TO_GIFT_MSG){
			bindGiftMsg(holder,tmpMessage,comMember,position, type);
		}else if(type == -2){
			bindCancelVideoMsg(holder,tmpMessage,comMember,position, type);
		}else if(type ==IMsgViewType.IMVT_TO_IMAGE_MSG){
			bindSelfSendImageData(holder,tmpMessage,toMember,position);
		}else if(type ==IMsgViewType.IMVT_TO_VOICE_BACK){
			bindToVoiceBackMsg(holder,tmpMessage,comMember,toMember,position, type);
		}else if (type ==IMsgViewType.IMVT_COM_VOICE_BACK) {
			bindVoiceBackMsg(holder,tmpMessage,comMember,position, type);

		}else if(type ==IMsgViewType.IMVT_COM_MAP_MSG){
			bindMapMsg(holder,tmpMessage,comMember,position);
		}
		
		return convertView;
	}

	/**
	 * Shows a shared location. Until context.isLookMapMsg is 1, the map picture is blurred and a
	 * hint is shown. Tapping the picture or the hint asks the activity to check the service with
	 * fixed arguments. A reply with isVip 1 sets the flag and redraws every row, so all map rows
	 * come out unblurred. The picture is fetched from the message content URL on a worker thread.
	 */
	private void bindMapMsg(ViewHolder holder,final Message tmpMessage,final UserBase member,int position){
		final RecyclingImageView userImageView = holder.userImage;
		final TextView sendContent = holder.sendContent;
		final TextView mspMsgDes = holder.redpacket_desc;
		// The area description starts hidden. setMspMsgDefault shows it only when the flag is set
		// and the picture could not be loaded.
		mspMsgDes.setVisibility(View.GONE);

		final TextView msgHintTextView =holder.msgHint;

		final ImageView imageView = holder.image;
		final ImageView mask = holder.imageMask;

		imageView.setVisibility(View.VISIBLE);
		msgHintTextView.setVisibility(context.isLookMapMsg==1?View.GONE:View.VISIBLE);
		mask.setVisibility(View.GONE);

		//查看TA 在哪 描述
		if(toMember!=null){
			// The area text is built from toMember, the signed-in user, not from the sender: a
			// fixed prefix, then province and city when present. For example, province P and city
			// C give the prefix followed by PC.
			Area area = toMember.getArea();
				if(area!=null){
				StringBuilder areaStringBuilder = new StringBuilder();
					areaStringBuilder.append("我在");
					String provinceName = area.getProvinceName();
					if(!TextUtils.isEmpty(provinceName)){
						areaStringBuilder.append(provinceName);
					}
					String cityName = area.getCityName();
					if(!TextUtils.isEmpty(cityName)){
						areaStringBuilder.append(cityName);
					}
					mspMsgDes.setText(areaStringBuilder.toString());
				}
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Once the flag is 1, tapping the picture does nothing. The hint tap below has
					// no such check, but the hint is hidden in that state.
					if(context.isLookMapMsg!=1){
						//如果支付过不可点击
						context.setPayLocationUser(member);
						context.judgeServiceByType(4, 11, 2, false, new Response.Listener<ServiceConfigResponse>() {

							@Override
							public void onResponse(ServiceConfigResponse response) {
								int isVip = response.getIsVip();
								if (isVip == 1) {
									context.isLookMapMsg = 1;
									notifyDataSetChanged();
								}

							}

						});

					}
			}
		});
		msgHintTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.setPayLocationUser(member);
				context.judgeServiceByType(4, 11, 2, false, new Response.Listener<ServiceConfigResponse>() {

					@Override
					public void onResponse(ServiceConfigResponse response) {
						int isVip = response.getIsVip();
						if (isVip == 1) {
							context.isLookMapMsg = 1;
							notifyDataSetChanged();
						}

					}

				});
			}
		});

		final String content = tmpMessage.getContent();
		if(!TextUtils.isEmpty(content)){
			if(context.isLookMapMsg==1){
				mask.setVisibility(View.GONE);
			}
		}
		if(!StringUtils.isEmpty(content)) {
			// The picture is fetched with URL.openStream on a new thread because Android rejects
			// network access on the main thread. Decoding also happens there, and only
			// setImageBitmap is posted back with runOnUiThread. A blur of radius 10 is applied
			// while the flag is not set. Any exception, such as a malformed URL or a network
			// error, posts showDefault instead.
			new Thread(new Runnable() {
				@Override
				public void run() {
						// 视图只能在主线程修改
						final Runnable showDefault = new Runnable() {
							@Override
							public void run() {
								setMspMsgDefault(imageView,mspMsgDes,mask);
							}
						};
						try {
							InputStream inputStream = new URL(content).openStream();
							if(inputStream!=null){
								// Skips decoding when the activity is finishing, so no UI work is
								// posted to a closing screen.
								if(context!=null&&!context.isFinishing()){
									final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
									context.runOnUiThread(new Runnable() {
										public void run() {
											if(context.isLookMapMsg==1){
												imageView.setImageBitmap(bitmap);
											}else{
												Bitmap processedBitmap = BlurUtils.blurBitmap(context, bitmap, 10);
											    imageView.setImageBitmap(processedBitmap);
											}
									}});
								}
							}else{
								context.runOnUiThread(showDefault);
							}
                        } catch (Exception e) {
                            e.printStackTrace();
                            context.runOnUiThread(showDefault);
                        }
                        }

                }).start();
		}else{
			setMspMsgDefault(imageView,mspMsgDes,mask);
		}
		setMsgShowTime(position, tmpMessage, holder);
		
		// Caption: the nickname, two spaces, then a fixed phrase colored white from the index just
		// after the spaces. For example, a 4-character nickname gives start 6.
		if(member != null){
			String nickName =  member.getNickName();
			StringBuilder sb = new StringBuilder();
			sb.append(nickName)
					.append("  ");
			int start = sb.length();
			sb.append("分享了她的位置");
			SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
			style.setSpan(new ForegroundColorSpan(Color.WHITE), start,sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sendContent.setText(style);
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(member));
			setUserHeader(userImageView, member);
		}
	}

	/**
	 * Fallback when the map picture can't be shown. After unlock, the picture is hidden and the
	 * area text shown instead. Before unlock, a placeholder map image is shown.
	 */
	private void setMspMsgDefault(ImageView imageView,TextView desMspMsg,ImageView imageMask){
		imageMask.setVisibility(View.GONE);
		if(context.isLookMapMsg==1){
			imageView.setVisibility(View.GONE);
			desMspMsg.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.VISIBLE);
			desMspMsg.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.map_image_default);
		}

	}

	/**
	 * Own image message. A long press asks the fragment to delete it, passing false where the text
	 * and incoming image rows pass true. Both the success and failure indicators are hidden here.
	 */
	private void bindSelfSendImageData(ViewHolder holder, final Message tmpMessage, UserBase member, int position) {
		RecyclingImageView userImageView = holder.userImage;


		TextView sendSuccessIcon = holder.sendSuccessIcon;
		ImageView sendFailureIcon = holder.sendFailureIcon;
		ImageView msgImage = holder.msgImage;
		if (tmpMessage != null) {

			msgImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					FragmentManager fm = context.getSupportFragmentManager();
					MessageContenFragment fragment = (MessageContenFragment) fm
							.findFragmentById(R.id.fragment_container);
					fragment.delMsgById(tmpMessage, false);

					return true;
				}
			});

			sendSuccessIcon.setVisibility(View.GONE);
			sendFailureIcon.setVisibility(View.GONE);

			String imageUrl = tmpMessage.getImageUrl();
			if (!StringUtils.isEmpty(imageUrl)) {
				if (imageUrl.startsWith("http")) {
					GlideImageLoader.getInstance().loadImageWithCorners(context, msgImage, imageUrl, 10);
				} else {
					Bitmap bitmap = BitmapHelper.decodeSampledBitmap(imageUrl.startsWith("file://") ? imageUrl.replace("file://", "") : imageUrl, msgImage.getMeasuredWidth(), msgImage.getMeasuredHeight());

					Bitmap corner = BitmapHelper.roundCorners(bitmap, 10.0F);
					msgImage.setImageBitmap(corner);
				}
			}
		}
		setMsgShowTime(position, tmpMessage, holder);
		if (member != null) {
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(member));
			setUserHeader(userImageView, member);
		}
	}


	/**
	 * Own call-back row. While sending or failed, the text is capped at screen width minus 117dp;
	 * once sent, it widens to screen width minus 100dp. On a 1080px screen at density 3 that gives
	 * 729px, then 780px.
	 */
	private void bindToVoiceBackMsg(ViewHolder holder,Message tmpMessage,UserBase userBase,final UserBase toMember, int position, int type){
		if (type == IMsgViewType.IMVT_TO_VOICE_BACK) {
			bindToVoiceBackData(holder,tmpMessage,userBase,toMember,position);
             //根据屏幕宽度限制内容宽度
			 DisplayMetrics  widthAndheight= context.getResources().getDisplayMetrics();
			  int tempWidth = (int) (widthAndheight.widthPixels-BitmapHelper.toPx(context,TypedValue.COMPLEX_UNIT_DIP,117.0f));
			  holder.sendContent.setMaxWidth(tempWidth);
			int sendType = tmpMessage.getSendType();
			switch (sendType) {
				case Message.SEND_LAODING:
					holder.sendSuccessIcon.setVisibility(View.GONE);
					holder.sendFailureIcon.setVisibility(View.GONE);
					holder.sendMsgProgress.setVisibility(View.VISIBLE);
					break;
				case Message.SEND_FAILURE:
					holder.sendFailureIcon.setVisibility(View.VISIBLE);
					holder.sendSuccessIcon.setVisibility(View.GONE);
					holder.sendMsgProgress.setVisibility(View.GONE);
					holder.sendFailureIcon.setTag(tmpMessage);
					holder.sendFailureIcon.setTag(R.id.tag_msg_position, position);
					holder.sendFailureIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retry here resends the row's text content, the same way as the text
							// retry in getView.
							UmsAgent.onEvent(context, "chatSendFailureIconClick");
							Object object = v.getTag();
							if (object instanceof Message) {
								Message message = (Message) object;
								if (message.getSendType() == Message.SEND_FAILURE) {
									message.setSendType(Message.SEND_LAODING);
									notifyDataSetChanged();
									MessageStore.getInstance().updateSendType(message.getId(), Message.SEND_SUCCESS);
									locSendMessageIndexs.add((Integer) v.getTag(R.id.tag_msg_position));
									FragmentManager fm = context.getSupportFragmentManager();
									MessageContenFragment fragment = (MessageContenFragment)fm.findFragmentById(R.id.fragment_container);
									fragment.sendMsgToServer(message.getContent());
								}
							}
						}
					});
					break;
				default:
					//发送成功后放宽内容宽度
				holder.sendSuccessIcon.setVisibility(View.VISIBLE);
				holder.sendFailureIcon.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				DisplayMetrics  widthAndheight1= context.getResources().getDisplayMetrics();
				int tempWidth1 = (int) (widthAndheight1.widthPixels-BitmapHelper.toPx(context,TypedValue.COMPLEX_UNIT_DIP,100.0f));
				holder.sendContent.setMaxWidth(tempWidth1);
					break;
			}
		}
	}

	private void bindToVoiceBackData(ViewHolder holder,Message tmpMessage,UserBase userBase,UserBase toMember, int position){
		// Tapping the bubble asks the activity for a call request to userBase, the chat partner,
		// with arguments 2 and 6. The avatar shows toMember, the signed-in user.
		RecyclingImageView userImageView = holder.userImage;
		TextView sendContent = holder.sendContent;
		if(tmpMessage != null){
			sendContent.setText(tmpMessage.getContent());
		}

		holder.message_chat_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userBase!=null){
					context.videoChatLaunchApply(userBase, 2, 6);
				}
			}
		});

		setMsgShowTime(position, tmpMessage, holder);
		if(toMember != null){
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(toMember));
			setUserHeader(userImageView, toMember);
		}
	}

	private void bindVoiceBackMsg(ViewHolder holder,Message tmpMessage,UserBase userBase, int position, int type){
		// Incoming variant: the same call request with 7 as the last argument, and the sender's
		// avatar.
		TextView sendContent = holder.sendContent;
		RecyclingImageView userImageView = holder.userImage;
		if(tmpMessage != null){
			sendContent.setText(tmpMessage.getContent());
		}
		holder.message_chat_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userBase!=null){
					context.videoChatLaunchApply(userBase, 2, 7);
				}
			}
		});
		setMsgShowTime(position, tmpMessage, holder);

		if(userBase != null){
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(userBase));
			setUserHeader(userImageView, userBase);
		}
	}


	private void bindCancelVideoMsg(ViewHolder holder,Message tmpMessage,UserBase userBase, int position, int type){
		// Only content and the time header are bound; nothing else in this layout is touched.
		TextView sendContent = holder.sendContent;
		if(tmpMessage != null){
			sendContent.setText(tmpMessage.getContent());
		}
		setMsgShowTime(position, tmpMessage, holder);

	}

	private void bindGiftMsg(ViewHolder holder,Message tmpMessage,UserBase userBase, int position, int type){
		// Own gift row. It binds with the field toMember rather than the userBase argument, then
		// applies the same width caps and send-state handling as bindToVoiceBackMsg, with the same
		// retry that resends the content as text.
		if(type ==IMsgViewType.IMVT_TO_GIFT_MSG){
			bindGiftData(holder,tmpMessage,toMember,position);
              //根据屏幕宽度限制内容宽度
			DisplayMetrics  widthAndheight= context.getResources().getDisplayMetrics();
			int tempWidth = (int) (widthAndheight.widthPixels-BitmapHelper.toPx(context,TypedValue.COMPLEX_UNIT_DIP,117.0f));
			holder.sendContent.setMaxWidth(tempWidth);
			int sendType = tmpMessage.getSendType();
			switch (sendType) {
				case Message.SEND_LAODING:
					holder.sendSuccessIcon.setVisibility(View.GONE);
					holder.sendFailureIcon.setVisibility(View.GONE);
					holder.sendMsgProgress.setVisibility(View.VISIBLE);
					break;
				case Message.SEND_FAILURE:
					holder.sendFailureIcon.setVisibility(View.VISIBLE);
					holder.sendSuccessIcon.setVisibility(View.GONE);
					holder.sendMsgProgress.setVisibility(View.GONE);
					holder.sendFailureIcon.setTag(tmpMessage);
					holder.sendFailureIcon.setTag(R.id.tag_msg_position, position);
					holder.sendFailureIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UmsAgent.onEvent(context, "chatSendFailureIconClick");
							Object object = v.getTag();
							if (object instanceof Message) {
								Message message = (Message) object;
								if (message.getSendType() == Message.SEND_FAILURE) {
									message.setSendType(Message.SEND_LAODING);
									notifyDataSetChanged();
									MessageStore.getInstance().updateSendType(message.getId(), Message.SEND_SUCCESS);
									locSendMessageIndexs.add((Integer) v.getTag(R.id.tag_msg_position));
									FragmentManager fm = context.getSupportFragmentManager();
									MessageContenFragment fragment = (MessageContenFragment) fm.findFragmentById(R.id.fragment_container);
									fragment.sendMsgToServer(message.getContent());
								}
							}
						}
					});
					break;
				default:
					//发送成功后放宽内容宽度
					holder.sendSuccessIcon.setVisibility(View.VISIBLE);
					holder.sendFailureIcon.setVisibility(View.GONE);
					holder.sendMsgProgress.setVisibility(View.GONE);
					DisplayMetrics  widthAndheight1= context.getResources().getDisplayMetrics();
					int tempWidth1 = (int) (widthAndheight1.widthPixels-BitmapHelper.toPx(context,TypedValue.COMPLEX_UNIT_DIP,100.0f));
					holder.sendContent.setMaxWidth(tempWidth1);
					break;
			}
		}
	}

	private void bindGiftData(ViewHolder holder,Message tmpMessage,UserBase userBase, int position){
		// Shared by incoming (27) and own (35) gift rows. For 27, the distance field, read as
		// HTML, is the whole caption. Otherwise the content is the caption and the distance field,
		// as HTML, fills giftDes, which only the own layout has.
		RecyclingImageView userImageView = holder.userImage;
		TextView sendContentTV = holder.sendContent;
		ImageView gifImage = holder.giftImage;
		if(tmpMessage != null){


			if(tmpMessage.getMsgType()==27){
				sendContentTV.setText(Html.fromHtml(tmpMessage.getDistance()));
			}else{
				TextView giftDesTV = holder.giftDes;
				sendContentTV.setText(tmpMessage.getContent());
				giftDesTV.setText(Html.fromHtml(tmpMessage.getDistance()));
			}

			String imgUrl = tmpMessage.getImageUrl();
			if(!StringUtils.isEmpty(imgUrl)&&!imgUrl.startsWith("http://")) {
				imgUrl = BCApplication.getInstance().getHostUrl() + imgUrl;

			}
			if(!StringUtils.isEmpty(imgUrl)){
				GlideImageLoader.getInstance().loadCenterCroppedImage(context,gifImage , imgUrl);
			}

		}
		setMsgShowTime(position, tmpMessage, holder);
		if (userBase != null) {
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(userBase));
			setUserHeader(userImageView, userBase);
		}
	}


	private void setReplyListMessage(final TextView questionTitle,final MyListView recyclerView, final Message tmpMessage, final UserBase userBase, final int position) {
		// Shows suggested replies under a recommend row when the message has any. The shared
		// mAdapter receives data only when it is first created; later rows just refresh it.
		// Picking an item clears the message's reply list, so a later bind hides the section, and
		// sends the chosen text with the message id through the fragment. The bounds checks drop
		// taps whose row or item no longer exists.
		final ArrayList<String> list = tmpMessage.getListReply();
		if (list != null&&list.size()>0) {
			recyclerView.setVisibility(View.VISIBLE);
            questionTitle.setVisibility(View.VISIBLE);
			questionTitle.setText(Html.fromHtml(tmpMessage.getIntroduce()));
			if (mAdapter == null) {
				mAdapter = new RecomendAnswersAdapter(context);
				mAdapter.setData(list);
				recyclerView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}


				recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

						//选择回复后去掉推荐列表
						if (listMessage != null&&listMessage.size()>position&&list.size()>position1) {
							listMessage.get(position).setListReply(null);
							FragmentManager fm = context.getSupportFragmentManager();
							MessageContenFragment fragment = (MessageContenFragment) fm
									.findFragmentById(R.id.fragment_container);
							fragment.sendRecommendReplyMsg(tmpMessage.getId(), list.get(position1));
						}

					}
				});
		} else {
            recyclerView.setVisibility(View.GONE);
			questionTitle.setVisibility(View.GONE);
		}
	}

	private void bindTextTypeRecommendData(int position, TextView SendTime, TextView SendContent, RecyclingImageView userImageView,
								  TextView userName, TextView userAge, TextView userHeight, Message tmpMessage, UserBase userBase, int type, ViewHolder holder) {
    // Everything, including the time header, is skipped when userBase is null. Age is written only
    // when it is non-zero. Height is shown only when it is a non-empty numeric string other than
    // zero; Integer.valueOf throws NumberFormatException for non-numeric text.
    if(userBase!= null){
		userImageView.setOnClickListener(new UserIconClick(userBase));
		setUserHeader(userImageView, userBase);
		userName.setText(userBase.getNickName());
		setMsgShowTime(position, tmpMessage, holder);

		String matchInfo = tmpMessage.getMatchInfo();

		if (!TextUtils.isEmpty(matchInfo)) {
			SendContent.setText(Html.fromHtml(matchInfo));
		}
		if (userBase.getAge() != 0) {
			userAge.setText(context.getResources().getString(R.string.str_msg_recommend_age, "" + userBase.getAge()));
		}
		if ( !TextUtils.isEmpty(userBase.getHeight()) && Integer.valueOf(userBase.getHeight()) != 0) {
			userHeight.setVisibility(View.VISIBLE);
			userHeight.setText(context.getResources().getString(R.string.str_msg_recommend_cm, userBase.getHeight()));
		} else {
			userHeight.setVisibility(View.GONE);
		}

    }
	}

	public SparseArray<ShowTiemTextView> getTimeViewArray() {
		return timeViewArray;
	}

	/**
	 * Lets the host hand in or take over the map of running countdowns. clearData stops whatever
	 * map is set here.
	 */
	public void setTimeViewArray(SparseArray<ShowTiemTextView> timeViewArray) {
		this.timeViewArray = timeViewArray;
	}

	private void clearTimeViewArrayCache(){
		// Stops every countdown before dropping the map, so no timer keeps changing views after
		// the data is cleared. A new map is created on the next timed bind.
		if(timeViewArray!=null){

			int size = timeViewArray.size();
			for(int i  = 0;i<size;i++){
				ShowTiemTextView  timeTextView=timeViewArray.valueAt(i);
				if(timeTextView!=null){
					timeTextView.stop();
				}
			}
			timeViewArray.clear();
			timeViewArray=null;

		}
	}


	/**
	 * Incoming text with optional expiry. For bottleType 101, the message's audioTime is read as a
	 * lifetime in seconds. If more seconds than that have passed since createDate, avatar and
	 * content are hidden and the tail shows a recall notice chosen by gender. Otherwise the
	 * content is shown and a hidden countdown runs for the remaining seconds; for example,
	 * lifetime 8 and created 5 seconds ago count down from 3. Other messages bind like ordinary
	 * text.
	 */
	private void bindTextTypeDataNew(final int position,TextView SendTime, TextView SendContent, RecyclingImageView userImageView,
									 TextView userName, final Message tmpMessage, UserBase userBase, TextView msgTail, final ShowTiemTextView tv_count_down){

		final int bottleType = tmpMessage.getBottleType();
		final String mesCreateTime = tmpMessage.getCreateDate();
		final int readTime = (int) tmpMessage.getAudioTime();

		if(bottleType == 101){
			int diffTimeSecond = DateUtil.getDiffSeconds(mesCreateTime);
			LogUtil.d("Test","diffTimeSecond："+diffTimeSecond);
			if(diffTimeSecond > readTime){
				LogUtil.d("Test","大于8秒");
				userImageView.setVisibility(View.GONE);
				userName.setVisibility(View.GONE);
				SendContent.setVisibility(View.GONE);
				// The notice wording depends on the comMember field, not on userBase, and
				// comMember must be non-null here. Gender 0 picks one form and any other value the
				// other.
				if(comMember.getGender()==0){
					msgTail.setText("他撤回了一条消息");
				}
				else{
					msgTail.setText("她撤回了一条消息");
				}
				msgTail.setVisibility(View.VISIBLE);
			}else{
				userImageView.setVisibility(View.VISIBLE);
				userName.setVisibility(View.GONE);

				if (userBase != null) {
					userImageView.setVisibility(View.VISIBLE);
					userImageView.setOnClickListener(new UserIconClick(userBase));
					setUserHeader(userImageView, userBase);
				}

				String content = tmpMessage.getContent();
				if (!StringUtils.isEmpty(content)) {
					SendContent.setText(mSmileyParser.parse(Html.fromHtml(content)));
					SendContent.setMovementMethod(LinkMovementMethod.getInstance());
					try {
						CharSequence charSequence = SendContent.getText();
						if (charSequence instanceof Spannable) {
							Spannable spanText = (Spannable) charSequence;
							URLSpan[] urlSpans = spanText.getSpans(0, charSequence.length(), URLSpan.class);
							if (urlSpans != null && urlSpans.length > 0) {
								for (int i = 0, len = urlSpans.length; i < len; i++) {
									URLSpan urlSpan = urlSpans[i];
									int start = spanText.getSpanStart(urlSpan);
									int end = spanText.getSpanEnd(urlSpan);
									spanText.removeSpan(urlSpan);
									RedirectURLSpan redirectURLSpan = new RedirectURLSpan(urlSpan.getURL());
									spanText.setSpan(redirectURLSpan, start, end, 0);
									if (isResetUrlColor(redirectURLSpan.getURL())) {
										spanText.setSpan(new NewClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
							}

							SendContent.setText(spanText);
							SendContent.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				if(timeViewArray == null){
					timeViewArray = new SparseArray<ShowTiemTextView>();
				}

				// Keyed by row position so clearTimeViewArrayCache can stop it; binding the same
				// position again replaces the earlier entry. When the remaining time reaches 0,
				// the listener switches the row to the recall notice and drops its entry.
				timeViewArray.put(position,tv_count_down);
				tv_count_down.setTime(new Long(readTime-diffTimeSecond));
				tv_count_down.setRemainingTimeListener(new ShowTiemTextView.RemainingTimeListener() {
					@Override
					public void onCallBack(long time) {

						if (LogUtil.isDebug) {
							LogUtil.d("Test","还剩" + time + "秒");
						}
						if (time <= 0) {
							userImageView.setVisibility(View.GONE);
							userName.setVisibility(View.GONE);
							SendContent.setVisibility(View.GONE);
							if (comMember.getGender() == 0) {
								msgTail.setText("他撤回了一条消息");
							} else {
								msgTail.setText("她撤回了一条消息");
							}
							msgTail.setVisibility(View.VISIBLE);
							try {

								if (timeViewArray != null) {
									timeViewArray.remove(position);
								}

							} catch (Exception e) {

							}
						}

					}
				});

				tv_count_down.start();
				// The countdown keeps running while hidden. Its only job is to trigger the switch
				// to the recall notice.
				tv_count_down.setVisibility(View.GONE);

			}
		}
		else{
			userImageView.setVisibility(View.VISIBLE);
			userName.setVisibility(View.GONE);

			if (userBase != null) {
				userImageView.setVisibility(View.VISIBLE);
				userImageView.setOnClickListener(new UserIconClick(userBase));
				setUserHeader(userImageView, userBase);
			}

			String content = tmpMessage.getContent();
			if (!StringUtils.isEmpty(content)) {
				SendContent.setText(mSmileyParser.parse(Html.fromHtml(content)));
				SendContent.setMovementMethod(LinkMovementMethod.getInstance());
				try {
					CharSequence charSequence = SendContent.getText();
					if (charSequence instanceof Spannable) {
						Spannable spanText = (Spannable) charSequence;
						URLSpan[] urlSpans = spanText.getSpans(0, charSequence.length(), URLSpan.class);
						if (urlSpans != null && urlSpans.length > 0) {
							for (int i = 0, len = urlSpans.length; i < len; i++) {
								URLSpan urlSpan = urlSpans[i];
								int start = spanText.getSpanStart(urlSpan);
								int end = spanText.getSpanEnd(urlSpan);
								spanText.removeSpan(urlSpan);
								RedirectURLSpan redirectURLSpan = new RedirectURLSpan(urlSpan.getURL());
								spanText.setSpan(redirectURLSpan, start, end, 0);
								if (isResetUrlColor(redirectURLSpan.getURL())) {
									spanText.setSpan(new NewClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}
						SendContent.setText(spanText);
						SendContent.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		// Time header using the same rule as setMsgShowTime, but formatted as HH:mm for today and
		// yyyy-MM-dd HH:mm otherwise.
		if (position > 0) {
			Message lastMessage = getItem(position - 1);
			String lastMsgTime = lastMessage.getPreviousTime();
			if (StringUtils.isEmpty(lastMsgTime)) {
				lastMsgTime = lastMessage.getCreateDate();
			}
			if (!isShowDate(mesCreateTime, lastMsgTime)) {
				SendTime.setVisibility(View.GONE);
				tmpMessage.setPreviousTime(lastMsgTime);
			} else {
				SendTime.setVisibility(View.VISIBLE);
				SendTime.setText(DateUtil.format(mesCreateTime, DateUtil.isToday(mesCreateTime) ? "HH:mm" : "yyyy-MM-dd HH:mm"));
				tmpMessage.setPreviousTime(mesCreateTime);
			}
		} else {
			SendTime.setVisibility(View.VISIBLE);
			SendTime.setText(DateUtil.format(mesCreateTime, DateUtil.isToday(mesCreateTime) ? "HH:mm" : "yyyy-MM-dd HH:mm"));
			tmpMessage.setPreviousTime(mesCreateTime);
		}
	}

	private void bindTextTypeData(int position, TextView SendTime, TextView SendContent, RecyclingImageView userImageView,
								  TextView userName, final Message tmpMessage, UserBase userBase, int type, ViewHolder holder) {


		// Binds avatar, time header and HTML text with smileys for text-like rows. Rows from the
		// user with id "1" get extra line spacing, except for own text; userBase must be non-null
		// when content is present because its id is read. Empty content shows the placeholder
		// "Hello". A long press asks the fragment to delete the message, passing true.
		userImageView.setVisibility(View.VISIBLE);
		userName.setVisibility(View.GONE);
		if (userBase != null) {
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(userBase));
			setUserHeader(userImageView, userBase);
		}
		setMsgShowTime(position, tmpMessage, holder);

		String content = tmpMessage.getContent();
		if (!StringUtils.isEmpty(content)) {
			SendContent.setText(mSmileyParser.parse(Html.fromHtml(content)));
			SendContent.setMovementMethod(LinkMovementMethod.getInstance());
			if ("1".equals(userBase.getId()) && type != IMsgViewType.IMVT_TO_MSG) {
				SendContent.setLineSpacing(0.5f, 1.5f);
			}
			try {
				CharSequence charSequence = SendContent.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					URLSpan[] urlSpans = spanText.getSpans(0, charSequence.length(), URLSpan.class);
					if (urlSpans != null && urlSpans.length > 0) {
						for (int i = 0, len = urlSpans.length; i < len; i++) {
							URLSpan urlSpan = urlSpans[i];
							int start = spanText.getSpanStart(urlSpan);
							int end = spanText.getSpanEnd(urlSpan);
							spanText.removeSpan(urlSpan);
							RedirectURLSpan redirectURLSpan = new RedirectURLSpan(urlSpan.getURL());
							spanText.setSpan(redirectURLSpan, start, end, 0);
							if (isResetUrlColor(redirectURLSpan.getURL())) {
								spanText.setSpan(new NewClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					SendContent.setText(spanText);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			SendContent.setText("Hello");
		}
		SendContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				FragmentManager fm = context.getSupportFragmentManager();
				MessageContenFragment fragment = (MessageContenFragment)fm.findFragmentById(R.id.fragment_container);
				fragment.delMsgById(tmpMessage, true);
				return true;
			}
		});
		
	}

	/***
	 * 视频返回消息
	 * @param holder
	 * @param tmpMessage
	 * @param userBase
	 * @param position
	 * @param type
	 */
	private void bindVideoBackMsg(ViewHolder holder,Message tmpMessage,UserBase userBase, int position, int type){
		// Tapping the bubble asks the activity to open a camera call with userBase, the chat
		// partner. Only the time header and avatar are bound besides that.
		RecyclingImageView userImageView = holder.userImage;
		holder.message_chat_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userBase!=null){
					context.jumpCameraCallChat(userBase);
				}
			}
		});
		setMsgShowTime(position, tmpMessage, holder);

		if(userBase != null){
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(userBase));
			setUserHeader(userImageView, userBase);
		}
	}
//图片和视频消息
	private void bindImageMsg(ViewHolder holder, final Message tmpMessage,  final UserBase userBase, int position, final int type) {
		// Used for image (18), clear image (21) and video (30) rows. A tap opens VideoActivity
		// when a video URL is present, otherwise the image preview with a one-image list and zoom
		// animations; with neither URL it does nothing. A long press deletes through the fragment.
		// The row itself shows only the thumbnail.
		LogUtil.d("Test","图片加文本消息");
		RecyclingImageView userImageView = holder.userImage;
		final TextView sendContent = holder.sendContent;
		final ImageView imageView =holder.image;
		final ImageView mask =holder.imageMask;
		imageView.setVisibility(View.VISIBLE);
		final String videoUrl = tmpMessage.getVideoUrl();
		final String imageUrl =tmpMessage.getImageUrl();
		final String thumbnailUrl =tmpMessage.getThumbnailUrl();

		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				FragmentManager fm = context.getSupportFragmentManager();
				MessageContenFragment fragment = (MessageContenFragment)fm.findFragmentById(R.id.fragment_container);
				fragment.delMsgById(tmpMessage, true);
				return true;
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//如果是视频
				if(!StringUtils.isEmpty(videoUrl)){
					UmsAgent.onEvent(context, "clickVideoMsgPlay");
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("videoUrl", videoUrl);
					context.startActivity(intent);
				}else if(!StringUtils.isEmpty(imageUrl)){
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					intent.putExtra("extra_open_anim_in", R.anim.zoom_enter);
					intent.putExtra("extra_close_anim_out", R.anim.zoom_exit);
					intent.putExtra("imagePosition", 0);
					intent.putExtra("userTweetDetailsActivity", true);
					// Without a sender, the preview opens with no image list or member extras.
					if(userBase != null){
						ArrayList<Image> listImage = new ArrayList<Image>();
						LogUtil.d("Test","大图Url:"+imageUrl);
						Image image = new Image();
						image.setImageUrl(imageUrl);
						image.setThumbnailUrl(thumbnailUrl);
						listImage.add(image);
						intent.putExtra("listImage",listImage);
						intent.putExtra("memberId", userBase.getId());
						intent.putExtra("isSayHello", userBase.isSayHello());
					}
					context.startActivity(intent);
				}
			}
		});

		if(type==IMsgViewType.IMVT_COM_IMAGE_MSG||type==IMsgViewType.IMVT_COM_IMAGE_CLEAR_MSG||type ==IMsgViewType.IMVT_COM_VIDEO_MSG) {
			 // Video rows show the tail as a caption and overlay playBitmap. Image rows hide the
			 // caption and clear the mask, so a reused video row loses its play icon.
			 if(type ==IMsgViewType.IMVT_COM_VIDEO_MSG){
				String msgTail =tmpMessage.getMsgTail();
				if(!TextUtils.isEmpty(msgTail)) {
					sendContent.setText(msgTail);
					sendContent.setVisibility(View.VISIBLE);
				}else{
					sendContent.setVisibility(View.GONE);
				}

				mask.setVisibility(View.VISIBLE);
				mask.setImageBitmap(playBitmap);
			   }else{
				 //也不显示text
				sendContent.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
				mask.setImageBitmap(null);
			 }

            // Only thumbnailUrl is loaded into the row. With none, the view keeps whatever image
            // it already held.
            if (!StringUtils.isEmpty(thumbnailUrl)) {

				GlideImageLoader.getInstance().loadImageWithCorners(context,imageView,thumbnailUrl,10);
            }
        }
		setMsgShowTime(position, tmpMessage, holder);
		if (userBase != null) {
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(userBase));
			setUserHeader(userImageView, userBase);
		}
	}
	//处理真实图片消息
		private void bindRealImageMsg(ViewHolder holder, final Message tmpMessage,  final UserBase comMember, int position) {
			// Locked image row. It counts as unlocked when onStateChange was true at construction
			// or the user is paid: content is shown, the mask cleared and full opacity restored.
			// Otherwise a fixed teaser replaces the content, lockBitmap covers a half-transparent
			// image, and tapping the bubble opens the configured purchase page when the config and
			// its pay URLs exist. The image itself is loaded in both cases.
			LogUtil.d("Test","真实图片加文本");
			RecyclingImageView userImageView = holder.userImage;
			TextView sendContent =holder.sendContent;
			ImageView imageView = holder.image;
			ImageView mask =holder.imageMask;
			imageView.setVisibility(View.VISIBLE);
			//已解锁时显示内容和图片
			if (onStateChange || CommonUtils.isPaidUser()) {

				sendContent.setText(tmpMessage.getContent());
				//取消蒙层
				mask.setVisibility(View.GONE);
				mask.setImageBitmap(null);
				ViewCompat.setAlpha(imageView, 1f);


			}else{
				sendContent.setText("她给你发来一句悄悄话,点击查看>>");

				mask.setVisibility(View.VISIBLE);
				mask.setImageBitmap(lockBitmap);

				ViewCompat.setAlpha(imageView, 0.5f);


				holder.message_chat_content_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GetConfigInfoResponse response = BCApplication.getInstance().getConfigInfo();
						if(response!=null){
							PayUrlCfg payUrlCfg = response.getPayUrlCfg();
							if(payUrlCfg!=null){
								if(payUrlCfg!=null){
									context.showWebViewActivity(payUrlCfg.getSimpleInfoUrl(),"购买服务");
								}
							}

						}
					}
				});

			}

			String imageUrl =tmpMessage.getImageUrl();
			if(!TextUtils.isEmpty(imageUrl)) {
				GlideImageLoader.getInstance().loadImageWithCorners(context,imageView,imageUrl,10);
			}



			setMsgShowTime(position, tmpMessage, holder);
			if (comMember != null) {
				userImageView.setVisibility(View.VISIBLE);
				userImageView.setOnClickListener(new UserIconClick(comMember));
				setUserHeader(userImageView, comMember);
			}
		}

	private void setText(String partString, String restString, TextView remindTextView) {
		// Joins two strings and styles only the second part, white at 0.85 size. For example, "ab"
		// plus "cde" styles indexes 2 to 5.
		String totalString = partString + restString;
		int parS = partString.length();
    	SpannableStringBuilder	objectL = new SpannableStringBuilder(totalString);
		objectL.setSpan(new ForegroundColorSpan(Color.WHITE), parS, totalString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		objectL.setSpan(new RelativeSizeSpan(0.85f), parS, totalString.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		remindTextView.setText(objectL);
	}

	private boolean isResetUrlColor(String url) {
		// Case-insensitive test for any of three marker substrings; a match makes the binding code
		// add the recoloring NewClickableSpan. Null or empty URLs never match.
		return !StringUtils.isEmpty(url) && (url.toLowerCase().indexOf("hn-tip") > -1
				|| url.toLowerCase().indexOf("sxb-tip") > -1 || url.toLowerCase().indexOf("xzs-tip") > -1);
	}

	/**
	 * Child views of one row. Each inflate branch in getView fills only the fields its layout has
	 * and leaves the rest null, so a bind method may read only the fields of its own type.
	 */
	private class ViewHolder {
		private TextView sendTime; 	                    // 消息发送的时间
		private TextView sendContent;                   // 消息内容
		private ImageView sendFailureIcon;              // 发送失败X
		private TextView sendSuccessIcon;               // 发送成功
		private ProgressBar sendMsgProgress;            // 发送中
		private RecyclingImageView userImage;           // 用户头像
		private ImageView taHeadLock;                   // TA头像锁
		private TextView voiceTime;                     // 语音时间长短
		private TextView userName;                      // 用户名称
		private RelativeLayout newThingItemLayout;      // 新鲜事布局
		private ImageView unreadMessages;               // 未读小红点
		private TextView msgTail;                       // 消息尾巴
		private TextView msgHint;//消息的提示,如点击查看

		private ImageView myHead;
		private ImageView taHead;
		private TextView myQuetionText;
		private TextView taQuetionText;
		private ImageView bottleIcon;
		private TextView qaQuestionName;
		private TextView comMessageHintView;
		private ImageView iv_voice_icon;
		private ImageView image;
		private ImageView imageMask;

		//view holder for recommend user item
		private TextView questionTitle;
		private MyListView recyclerView;
		private TextView userAge;
		private TextView userHeight;
		private LinearLayout recycler;

		private View message_chat_content_layout;

		//礼物
		private ImageView giftImage;
		private TextView giftDes;
		//发送的图片消息
		private ImageView msgImage;
		private TextView redpacket_desc;

		//倒计时消息
		private ShowTiemTextView tv_count_down;

	}
	
	/**
	 * Opens the tapped user's space. toMember is refilled from the application if it was null.
	 * Taps on the signed-in user's own avatar and on the user with id "1" are ignored, and a
	 * member whose isLock is not 0 gets a toast instead. Otherwise a ToggleFlagHolder(true) event
	 * is posted before the jump. The member and its id must be non-null.
	 */
	class UserIconClick implements View.OnClickListener {
		private UserBase member;
		
		public UserIconClick(UserBase member) {
			this.member = member;
		}
		
		@Override
		public void onClick(View v) {

			if(toMember==null){
				toMember = BCApplication.getInstance().getCurrentUser();
			}

			String id = member.getId();
			if(toMember != null && !id.equals(toMember.getId()) && !"1".equals(id)){
				if(member.getIsLock() == 0){
					EventBusHelper.getInstance().post(new ToggleFlagHolder(true));
					context.jumpUserSpace(member, 4);

				}else{
					CommonUtils.showToast("回复即可揭晓对方真实身份");
				}
			}
		}
	}
	
	/**
	 * Tap handler that only records an analytics event.
	 */
	class ImageClick implements View.OnClickListener {
		private Context mContext;
		private int position;
		public ImageClick(Context context, int position) {
			mContext = context;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			UmsAgent.onEvent(mContext, "userImageClick");
		}
	}
	
	private void setAnim(final ImageView img) {
		// Plays the shake_x animation once and hides the view when it ends. The listener is set
		// right after starting but still receives onAnimationEnd, because the animation advances
		// on later frames.
		final Context context = BCApplication.getInstance();
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		img.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				img.setVisibility(View.GONE);
			}
		});
	}
	
	private void setSpan(final int colorId, int start, String content, final TextView txContent) {
		// Colors content from start to its end with the given color resource. Without a context,
		// the text is set plain. start must lie within content.
		if (context != null) {
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), start,
					content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (txContent != null) {
				txContent.setText(style);
			}
		} else if (txContent != null) {
			txContent.setText(content);
		}
	}
	
	private boolean isSameAnswer(HaveAnswer haveAnswer) {
		// True only when both answers exist and their ids compare equal with ==.
		if (haveAnswer != null && haveAnswer.getMyAnswer() != null && haveAnswer.getTaAnswer() != null) {
			if (haveAnswer.getMyAnswer().getId() == haveAnswer.getTaAnswer().getId()) {
				return true;
			}
		}
		
		return false;
	}
	
	private void setMsgShowTime(int position, Message tmpMessage, ViewHolder holder) {
		// Decides whether a row shows a time header. Each message stores in previousTime the time
		// of the last header shown. The header appears only when DateUtil.getDayDiff between this
		// message and the previous row's stored time exceeds 3, and then this message's own time
		// becomes the stored one. Example: A shows time tA; B is too close, so its header is
		// hidden and it stores tA; C is then compared with tA, not with B. Position 0 always shows
		// its header.
		String mesCreateTime = tmpMessage.getCreateDate();
		if (position > 0) {
			Message lastMessage = getItem(position - 1);
			String lastMsgTime = lastMessage.getPreviousTime();
			if (StringUtils.isEmpty(lastMsgTime)) {
				lastMsgTime = lastMessage.getCreateDate();
			}
			if (!isShowDate(mesCreateTime, lastMsgTime)) {
				holder.sendTime.setVisibility(View.GONE);
				tmpMessage.setPreviousTime(lastMsgTime);
			} else {
				holder.sendTime.setVisibility(View.VISIBLE);
				DateUtil.isToday(mesCreateTime);
				holder.sendTime.setText(DateUtil.format(mesCreateTime, "MM月dd日 HH:mm"));
				tmpMessage.setPreviousTime(mesCreateTime);
			}
		} else {
			holder.sendTime.setVisibility(View.VISIBLE);
			DateUtil.isToday(mesCreateTime);
			holder.sendTime.setText(DateUtil.format(mesCreateTime, "MM月dd日 HH:mm"));
			tmpMessage.setPreviousTime(mesCreateTime);
		}
	}
	
	/**
	 * 设置自己和对方头像
	 * @param userIconView
	 * @param userBase
	 */
	private void setUserHeader(ImageView userIconView, UserBase userBase) {
		// Shows the avatar view and loads the thumbnail, falling back to the full image URL. With
		// no image at all, nothing is loaded.
		userIconView.setVisibility(View.VISIBLE);
		if (userBase != null) {
			Image image = userBase.getImage();
			if (image != null) { // 头像
				String thumbnailUrl = image.getThumbnailUrl();
				if (StringUtils.isEmpty(thumbnailUrl)) {
					thumbnailUrl = image.getImageUrl();
				}
				if (!StringUtils.isEmpty(thumbnailUrl)) {

					GlideImageLoader.getInstance().loadImage(context, userIconView, thumbnailUrl);
					
				}
			}
		}
	}
	
	/**
	 * URLSpan whose tap is routed inside the app instead of being handed to the system.
	 */
	private class RedirectURLSpan extends URLSpan {
		private String mUrl;

		public RedirectURLSpan(String url) {
			super(url);
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			if(LogUtil.isDebug)	{
				LogUtil.i("重定向url RedirectURLSpan "+mUrl);
			}
			if (!StringUtils.isEmpty(mUrl)) {
				if (!mUrl.startsWith("http://") 
						&& !mUrl.startsWith("https://") && !mUrl.startsWith("www.")) {
					if (mUrl.toLowerCase().indexOf("photo") > -1 || mUrl.toLowerCase().indexOf("upload-icon") > -1) {
						// Upload type 1 is stored in the field so the picker callback passes it to
						// upload. If showing the picker throws, control falls through and the link
						// is opened unprefixed in the web view.
						returnUploadType = 1;
						try {
							context.showInsertCropHeadImageDialog(new InsertPictureDialog.ImageAddCallback() {
								@Override
								public void onAddImageFinish(String path, Bitmap bitmap) {
									if (LogUtil.isDebug) {
										LogUtil.i("imagePath =========" + path + " bitmap " + bitmap);
									}
									upload(path, returnUploadType);
								}
							});
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (mUrl.toLowerCase().indexOf("profile") > -1 || mUrl.toLowerCase().indexOf("user-info") > -1) {
						UmsAgent.onEvent(context, "perfectInfoClick");
						Intent intent = new Intent(context.getApplicationContext(), PerfectInformationToLetter.class);
						intent.putExtra("userBase", BCApplication.getInstance().getCurrentUser());
						context.startActivity(intent);
						return;
					} else if (mUrl.toLowerCase().indexOf("phone") > -1) {
						UmsAgent.onEvent(context, "phoneClick");
						AppPreferences.getInstance();
						String url = BCApplication.getInstance().getHostUrl() + "/setting/categoryList.do?from=adminmsg";
						context.showWebViewActivity(url, "");
						return;

					} else if (mUrl.toLowerCase().indexOf("validate-mobile") > -1) {
						UmsAgent.onEvent(context, "phoneNumberIdentificationClick");
						context.jumpPhoneVerification();
						return;
					} else if(mUrl.toLowerCase().indexOf("receive-100") > -1) {
						UmsAgent.onEvent(context, "chatGetClick");
						GetConfigInfoResponse response = BCApplication.getInstance().getConfigInfo();
						if(response!=null){
							PayUrlCfg payUrlCfg = response.getPayUrlCfg();
							if(payUrlCfg!=null){
									context.showWebViewActivity(payUrlCfg.getBuyBeanUrl(),"购买豆币");
							}
						}

						return;
					}else if(mUrl.toLowerCase().indexOf("realname") > -1) {

						context.jumpAuthentication();
						return;
					}else if(mUrl.toLowerCase().indexOf("who_like") > -1) {

						context.jumpWhoLoveMe();
						return;
					}else {
						AppPreferences.getInstance();
						mUrl = BCApplication.getInstance().getHostUrl() + mUrl;
					}
				}
				context.showWebViewActivity(mUrl, "");
			}
		}
	}
	
	/**
	 * Exists only to color link text; its onClick is empty.
	 */
	private class NewClickableSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces the link color with one fixed color.
			ds.setColor(Color.parseColor("#fff991"));
		}
	}
	
	/**
	 * Binds a voice row and owns the play and stop logic. A null unreadMessages marks an own
	 * message, which animates rightAnimImageView; incoming rows animate leftAnimImageView. Because
	 * rows are recycled, the unread flag, the dot view and the position are stored as tags on
	 * SendContent for the click handler to read. Tapping the playing row toggles stop and resume.
	 * Tapping another row stops the current one, starts a fresh animation on the new row, records
	 * its position and asks the activity to play.
	 */
	private void bindVoiceTypeData(final int position, TextView SendTime, final TextView SendContent, TextView voiceTime, final ImageView
			 unreadMessages, RecyclingImageView userImageView, TextView userName,
			 final ImageView leftAnimImageView, final ImageView rightAnimImageView,
			 final Message tmpMessage, final UserBase userBase, final int messageType, ViewHolder holder) {

		userImageView.setVisibility(View.VISIBLE);
		userName.setVisibility(View.GONE);

		if (userBase != null) {

			// Logs the userImageClick event on every bind that has a sender, not on a tap.
			UmsAgent.onEvent(context, "userImageClick");
			userImageView.setVisibility(View.VISIBLE);
			userImageView.setOnClickListener(new UserIconClick(userBase));
			setUserHeader(userImageView, userBase);
		}
		setMsgShowTime(position, tmpMessage, holder);
		if (unreadMessages != null) {
			boolean isUnread = tmpMessage.isAudioUnread();
			LogUtil.d("Test","语音消息初始化isUnread:"+isUnread);
			if (isUnread) {                // 语音的未读状态，显示小红点
				unreadMessages.setVisibility(View.VISIBLE);
			} else {                    // 语音的已读或播放状态，隐藏小红点
				unreadMessages.setVisibility(View.GONE);
			}
			SendContent.setTag(R.id.tag_is_unread, isUnread);
			SendContent.setTag(R.id.tag_unread_view, unreadMessages);
		}

		SendContent.setTag(R.id.tag_position, position);

		// Rebinding the playing row puts a fresh animation on this row's icon, and that animation
		// becomes currentAnimDrawable. If the previous animation was running, it is stopped and
		// the remembered icon reset; if it was stopped, it is restarted on the remembered icon.
		// The fresh drawable itself is not started here.
		if(position == currentPlayVoicePosition) {
			// 当前显示position的item播放的是当前是正在播放的语音，需要处理动画
			AnimationDrawable tmpAnimDrawable = null;
			if (unreadMessages == null) {    // 自己播放链接
				tmpAnimDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable
						.message_play_right_voice_anim_list);
				rightAnimImageView.setBackgroundDrawable(tmpAnimDrawable);
			} else {    // 对方播放连接
				tmpAnimDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable
						.message_play_voice_anim_list);
				leftAnimImageView.setBackgroundDrawable(tmpAnimDrawable);
			}
			if(currentAnimDrawable != null && currentAnimDrawable.isRunning()) {
				// 当前语音正在播放状态
				currentAnimDrawable.stop();
				if(messageType == 2) {    // 对方播放
					if (currentPlayAnimView != null) {
						currentPlayAnimView.setBackgroundDrawable(defaultDrawable);
					}
				} else if(messageType == 4) {    // 自己播放
					if (currentRightPlayAnimView != null) {
						currentRightPlayAnimView.setBackgroundDrawable(defaultRightDrawable);
					}
				}
			} else if (currentAnimDrawable != null) {
				// 动画未在运行，重新启动
				if (messageType == 2) {    // 对方语音
					if (currentPlayAnimView != null) {
						startAnim(currentPlayAnimView, currentAnimDrawable);
					}
				} else if(messageType == 4) {    // 自己播放
					if (currentRightPlayAnimView != null) {
						startAnim(currentRightPlayAnimView, currentAnimDrawable);
					}
				}
			}
			currentAnimDrawable = tmpAnimDrawable;
		} else {
			// 当前显示position的item没有播放语音，需要重置下当前负责显示进度的动画View
			if (unreadMessages == null) {    // 自己播放连接
				// Any other row resets the remembered icon on its own side to the idle drawable,
				// in case that view was recycled into this row.
				if (currentRightPlayAnimView != null) {
					currentRightPlayAnimView.setBackgroundDrawable(defaultRightDrawable);
				}
			} else {    // 对方播放连接
				if (currentPlayAnimView != null) {
					currentPlayAnimView.setBackgroundDrawable(defaultDrawable);
				}
			}
		}

		final String audioUrl = tmpMessage.getAudioUrl();

		SendContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

			FragmentManager fm = context.getSupportFragmentManager();
			MessageContenFragment fragment = (MessageContenFragment)fm.findFragmentById(R.id.fragment_container);
			fragment.delMsgById(tmpMessage, true);

			return true;
			}
		});

		SendContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onEvent(context, "chatVoicesItemClick");
				mMsgType = messageType;

				String playUrl = "";

				String showUrl = audioUrl;

				// Own voice messages prefer a local copy found by the file name derived from the
				// URL. Incoming messages, and own ones with no local copy, play the URL itself.
				if (mMsgType == 4) {
					String localFileName = FileNameUtils.getLocalFileName(audioUrl);
					String localPath = VoiceStorage.getInstance().findExistingFile(localFileName);
					if (LogUtil.isDebug) {
						LogUtil.v("testVoice", "自己发出去的语音文件路径：" + audioUrl
								+ ", 文件名称：" + localFileName
								+ ", 本地语音文件路径：" + localPath);
					}
					if (!StringUtils.isEmpty(localPath)) {
						playUrl = localPath;
					} else {
						playUrl = showUrl;
					}
				} else {
					playUrl = showUrl;
				}

				// Same row as the one last played. A running animation means stop: the icon is
				// reset and the activity stops. A stopped one means resume: it is shown and
				// restarted and the audio played again, unless the play URL is empty.
				if (position == currentPlayVoicePosition) {
					// 点击播放和正在播放是同一条消息的语音，需要拦截处理
					if (currentAnimDrawable != null && currentAnimDrawable.isRunning()) {
						// 当前语音正在播放状态
						currentAnimDrawable.stop();
						if (mMsgType == 2) {
							if (currentPlayAnimView != null) {
								currentPlayAnimView.setBackgroundDrawable(defaultDrawable);            // 播放结束icon
							}
						} else if (mMsgType == 4) {
							if (currentRightPlayAnimView != null) {
								currentRightPlayAnimView.setBackgroundDrawable(defaultRightDrawable);
							}

						}
						context.stop();
					} else if(currentAnimDrawable != null) {
						if (mMsgType == 2) {
							if (currentPlayAnimView != null) {
								currentPlayAnimView.setBackgroundDrawable(currentAnimDrawable);
							}
						} else if (mMsgType == 4) {
							if (currentRightPlayAnimView != null) {
								currentRightPlayAnimView.setBackgroundDrawable(currentAnimDrawable);
							}
						}
						if (!StringUtils.isEmpty(playUrl)) {
							if (mMsgType == 2) {
								if (currentPlayAnimView != null) {
									startAnim(currentPlayAnimView, currentAnimDrawable);
								}
							} else if (mMsgType == 4) {
								if (currentRightPlayAnimView != null) {
									startAnim(currentRightPlayAnimView, currentAnimDrawable);
								}
							}
							context.play(playUrl);
						}
					}
				} else {
					// 点击播放和正在播放不是同一条消息的语音，需要拦截处理
					if (currentAnimDrawable != null && currentAnimDrawable.isRunning()) {
						// 当前语音正在播放状态
						if (currentPlayAnimView != null) {
							currentPlayAnimView.setBackgroundDrawable(defaultDrawable);
							currentPlayAnimView = null;
						}
						if (currentRightPlayAnimView != null) {
							currentRightPlayAnimView.setBackgroundDrawable(defaultRightDrawable);
							currentRightPlayAnimView = null;
						}
						currentAnimDrawable.stop();
						context.stop();
					}
					if (StringUtils.isEmpty(playUrl)) {
						LogUtil.w("语音url为空");
					} else {
						AnimationDrawable tmpAnimDrawable = null;
						// The unread-view tag exists only on incoming rows, so its absence selects
						// the right-side animation.
						Object object = v.getTag(R.id.tag_unread_view);
						if (object == null) {
							// 自己播放动画
							tmpAnimDrawable = (AnimationDrawable) context.getResources().getDrawable(
									R.drawable.message_play_right_voice_anim_list);
							currentRightPlayAnimView = rightAnimImageView;
							rightAnimImageView.setBackgroundDrawable(tmpAnimDrawable);
						} else {
							// 对方播放动画
							tmpAnimDrawable = (AnimationDrawable) context.getResources().getDrawable(
									R.drawable.message_play_voice_anim_list);
							leftAnimImageView.setBackgroundDrawable(tmpAnimDrawable);
							currentPlayAnimView = leftAnimImageView;
						}
						currentAnimDrawable = tmpAnimDrawable;
						if (position != currentPlayVoicePosition) {
							if (mMsgType == 2) {
								if (currentPlayAnimView != null) {
									startAnim(currentPlayAnimView, tmpAnimDrawable);
								}
							} else if (mMsgType == 4) {
								if (currentRightPlayAnimView != null) {
									startAnim(currentRightPlayAnimView, tmpAnimDrawable);
								}
							}
						} else {	// 此时显示position和当前播放消息position一样
							if (mMsgType == 2) {
								if (currentPlayAnimView != null) {
									currentPlayAnimView.setBackgroundDrawable(defaultDrawable);
								}
							} else if (mMsgType == 4) {
								if (currentRightPlayAnimView != null) {
									currentRightPlayAnimView.setBackgroundDrawable(defaultRightDrawable);
								}
							}
						}
						// Stored after the animation is set up, so later binds of this position
						// treat it as the playing row.
						currentPlayVoicePosition = (Integer) v.getTag(R.id.tag_position);
						context.play(playUrl);
						// The first play of an unread incoming message hides the dot and marks the
						// message read both in the list and in MessageStore.
						if (object instanceof ImageView) {				// 清除未读小红点
							if ((Boolean) v.getTag(R.id.tag_is_unread)) {
								((ImageView) object).setVisibility(View.INVISIBLE);
								Message item = getItem(currentPlayVoicePosition);
								item.setAudioUnread(false);
								MessageStore.getInstance().updateAudioUnread(item.getId(), false);
							}
						}
					}
				}
			}
		});
		// Duration followed by two single quotes, used as the seconds mark.
		voiceTime.setText(tmpMessage.getAudioTime() + "\''");
	}

	/**
	 * Starting is posted to the view's queue, so it runs on the UI thread after the current bind
	 * has set the drawable as the background.
	 */
	private void startAnim(final ImageView imageView, final AnimationDrawable animDrawable) {
		imageView.post(new Runnable() {
			@Override
			public void run() {
				animDrawable.start();
			}
		});
	}
	
	private boolean isShowDate(String now, String last) {
		// True when DateUtil.getDayDiff(now, last) is more than 3; a value of 3 or less keeps the
		// header hidden.
		if (DateUtil.getDayDiff(now,last) > 3)
			return true;
		else
			return false;
	}
	
	public void onStopPlayAnim() {
		// Stops the running animation only. Playback and the icons are left as they are.
		if (currentAnimDrawable != null && currentAnimDrawable.isRunning()) {
			currentAnimDrawable.stop();
		}
	}

	public void clearData(){
		// Empties the list and stops all countdowns; the caller must refresh the view.
		listMessage.clear();
		clearTimeViewArrayCache();
	}

	/**
	 * Upload type chosen by the last link tap, read when the picked image is uploaded.
	 */
	private int returnUploadType = -1;
	
	/**
	 * Uploads a picked image for the signed-in user, and does nothing without a path or a user.
	 * Results come back through onResponeStart, onSuccess and onFailure, because this adapter is
	 * passed as the callback.
	 */
	private void upload(String selectImgPath, final int uploadType) {
		User user = BCApplication.getInstance().getCurrentUser();
		if (!StringUtils.isEmpty(selectImgPath) && user != null) {
			String fileName = FileNameUtils.getFileName(selectImgPath);
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(new File(selectImgPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			UploadImgRequest request = new UploadImgRequest(uploadType, fileInputStream, fileName);
			ApiManager.getInstance().uploadImg(request, UploadImgResponse.class, this);
		}
	}

	@Override
	public void onResponeStart(final String apiName) {
		// Shows the loading dialog only for the upload call. When a dialog exists, backing out of
		// it cancels the request by API name. Errors here are only logged.
		try {
			if ("/photo/uploadImg".equals(apiName)) {
				context.showLoadingDialog("正在上传头像...");
			}
			final LoadingDialog loadingDialog = context.getLoadingDialog();
			if (loadingDialog != null) {
				loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
					@Override
					public void onBackCancel(DialogInterface dialog) {

						ApiManager.getInstance().cancelTask(MessageChatAdapter.this,apiName);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoading(String apiName, long total, long current) {

	}

	@Override
	public void onSuccess(String apiName, Object t) {
		// Any response object of the expected type counts as a successful upload. Afterwards the
		// task is cancelled by name and the dialog dismissed, for every API name.
		if ("/photo/uploadImg".equals(apiName)) {
			if (t instanceof UploadImgResponse) {
				CommonUtils.showToast("上传头像成功");
			} else {
				CommonUtils.showToast("上传头像失败");
			}
		}

		try {
			ApiManager.getInstance().cancelTask(MessageChatAdapter.this,apiName);
			context.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
		// Shows the server message when there is one, then clears the task and dialog as onSuccess
		// does.
		if (!StringUtils.isEmpty(strMsg)) {
			CommonUtils.showToast(strMsg);
		}

        try {
			ApiManager.getInstance().cancelTask(MessageChatAdapter.this,apiName);
			context.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 语音播放完成后回调
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {//语音播放完成
		// Playback finished: stop the player and reset the animation.
		stopAudio();
	}
	
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the info event was not handled.
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * 语音播放错误回调
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// After stopping, the activity also releases its player. Returning false reports the error
		// as not handled.
		stopAudio();
		if(context != null) {
			context.release();
		}
		return false;
	}
	
	private void stopAudio() {
		// Stops the activity's player at once, then posts the animation reset to the UI thread,
		// because player callbacks may arrive on another thread. mMsgType picks which remembered
		// icon goes back to idle.
		if(context != null) {		// 停止播放
			context.stop();
			// 停止动画
			if (currentAnimDrawable != null) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentAnimDrawable.stop();
						if (mMsgType == 2) {
							if (currentPlayAnimView != null) {
								currentPlayAnimView.setBackgroundDrawable(defaultDrawable);
							}
						} else if (mMsgType == 4) {
							if (currentRightPlayAnimView != null) {
								currentRightPlayAnimView.setBackgroundDrawable(defaultRightDrawable);
							}
						}
					}
				});
				
			}
		}
	}
	
	/**
	 * 语音播放结束，停止播放并重置动画
	 */
	@Override
	public void rebackDefaultStatus() {
		// Same reset as on completion.
		stopAudio();
	}
	
	public void removeMsgById(String msgId){
		// Removes the first message with this id. The break comes right after the removal inside
		// the for-each, so the iterator is never advanced after the change and no
		// ConcurrentModificationException occurs. msgId must be non-null.
		if(listMessage!=null){
			for(Message message:listMessage){
				if(message!=null&&msgId.equals(message.getId())){
					listMessage.remove(message);
					notifyDataSetChanged();
					break;
				}

			}
		}

	}
}
