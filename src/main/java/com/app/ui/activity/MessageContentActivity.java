/*
 * Runs the chat screen for one conversation with another user. onCreate reads the "userBase" and
 * "msgBox" extras and takes one of three paths. The first shows the question-and-answer fragment.
 * The second builds the chat input at once. The third asks the server about the relationship and
 * lets onSuccess pick between those two views and one of several bottom-bar variants. The activity
 * is the ApiCallback for every request it sends, so onResponeStart, onSuccess and onFailure switch
 * on the URL path to show or dismiss the loading dialog and update msgBox. Text, voice, image and
 * quick-reply sends go to MessageContenFragment, and EventBus events carry recorded voice files,
 * send failures and keyboard toggles back into the screen.
 */
package com.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.BCApplication;
import com.app.R;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.bean.EventHeadMenuDelete;
import com.app.bean.ToggleFlagHolder;
import com.app.bean.MessageSentEvent;
import com.app.bean.MsgSendFailEvent;
import com.app.bean.NameHolder;
import com.app.bean.VoiceMessage;
import com.app.model.MsgBox;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.CheckUserRelationshipRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.ReportRequest;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.CancelBlackListResponse;
import com.app.model.response.CheckUserRelationshipResponse;
import com.app.model.response.DragBlackListResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.ReplyCallResponse;
import com.app.model.response.ReportResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.ui.fragment.MessageContenFragment;
import com.app.ui.fragment.MessageQaFragment;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.TypingIndicator;
import com.app.util.request.AppPreferences;
import com.app.widget.RecordVoiceDialog;
import com.app.widget.SmileyView;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.ReportPromptDialog;
import com.app.widget.dialog.WomanUploadPortrait;
import com.base.BaseApplication;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.CustomToast;
import com.base.widget.InsertPictureDialog;
import com.base.widget.pullrefresh.PullRefreshListView;
import com.wbtech.ums.UmsAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates MessageContentActivityPermissionsDispatcher from this annotation
 * and the annotated methods below. onClick uses that class to request permissions, and
 * onRequestPermissionsResult forwards results to it.
 */
@RuntimePermissions
public class MessageContentActivity extends MediaPlayerActivity implements View.OnClickListener,ApiCallback {

	/**
	 * Can be null when the launching intent has no "userBase" extra, which is why most methods
	 * check it before use.
	 */
	private UserBase mUserBase;   //当前对话的用户数据

	/**
	 * Copied from mUserBase in onCreate and stays null without it. The value "1" is special: it
	 * opens the chat directly and deletes head menu 5 in initTitle.
	 */
	private String mUid;

	/**
	 * Follow and blacklist flags on this box are rewritten from server replies in onSuccess and
	 * then persisted through MessageStore.saveMsgBox.
	 */
	private MsgBox msgBox;//当前对话消息

    /**
     * 回复类型
     */
    private static final int REPLY_TYPE_SHOW_NONE = 0;  //不显示任何东西
    private static final int REPLY_TYPE_SHOW_REPLY = 1;//显示输入框
    private static final int REPLY_TYPE_REPLY_ASK_CONTACT = 2;//显示回复按钮
    private static final int REPLY_TYPE_REPLY_INTRODUCE_SELF = 3;//显示 发自己的简介过去
    private static final int REPLY_TYPE_REPLY_BOTTLE_SEND_HINT = 4;//显示 发瓶子提示
    /**
     * Matched against response.getReplyType() in onSuccess. Type 5 is the only value that skips
     * initView, and it has no switch case, so the bottom bar is left as the layout defines it.
     */
    private static final int REPLY_TYPE_ENTER_PAY_URL = 5;//支付链接，不初始化聊天视图
    /**
     * These three views are bound in initTitle; until then the show* methods skip them because
     * replyBtn is null.
     */
    private LinearLayout replyBtnLl; // 回复按钮布局
    private TextView replyBtn;
    private ImageView replyVipIcon;

    /**
     * 消息输入布局
     */
	private LinearLayout editLayout;
	private EditText editText;
	private ImageView voiceIView;
	private Button voiceHintBtn; 
    private ImageView upload_photo_img; 
    private TextView hintTextView;
    private TextView hintTextView1;
    private LinearLayout replyAskContactLayout; 
	//是否显示 语音输入
	private boolean isShowVoice = true;
	private TextView sendView;
	private ImageView faceView;
	private ImageView replyView;
	private LinearLayout smileyViewLayout;

    /**
     * Source tag taken from the "from" extra. Values compared in this class include
     * "recentlyVisitor", "adminMessage", "receiveNewThing", "sendUnlockMsg" and
     * "recentlyContactActivity", and each changes which views appear.
     */
    public String from;

	/**
	 * Used both as the fragment transaction tag and as the key getFragmentByTag uses to decide
	 * which fragment to create.
	 */
	private final String FLAG_MESSAGE_CONTEN_FRAGMENT = "MessageContenFragment";
	private final String FLAG_MESSAGE_QA_FRAGMENT = "MessageQaFragment";
	/**
	 * Set by getFragmentByTag. The back button and back key save the QA draft when
	 * mMessageQaFragment exists, and the chat draft otherwise.
	 */
	private MessageContenFragment messageContenFragment;
	private MessageQaFragment mMessageQaFragment;

	/**
	 * Created lazily on the first touch of the hold-to-talk button and reused for later
	 * recordings.
	 */
	private RecordVoiceDialog voiceDialog;
	
	private boolean isIntroduceSelf = false;

	private ActionBarFragment fragmentActionBarContainer;

    /**
     * Starts at 0, is overwritten by the relationship response, and getUserInfoBtnType forces it
     * to 3 in "sendUnlockMsg" mode.
     */
    private int userInfoBtnType = 0;
    
    /**
     * Stays -1 until the relationship response arrives, so callers can tell "not loaded yet" apart
     * from a real count of 0.
     */
    private int writeCardCount = -1;
    
    private CustomToast toastRemaining;

    /**
     * Becomes true only when the relationship response selects REPLY_TYPE_SHOW_REPLY.
     */
    public boolean onStateChange = false;
    
    /**
     * 是否可以写信(true可以写信卡，false不可以写信卡)
     */
    public boolean canWriteCard = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_content_layout);

		// Both extras are optional; a missing one leaves the field null, and later code guards
		// against that.
		mUserBase = (UserBase)getIntent().getSerializableExtra("userBase");
		msgBox = (MsgBox)getIntent().getSerializableExtra("msgBox");
		// The call button stays hidden until the relationship response sets showVoiceBtn to 1. In
		// paths that never make that request it stays hidden.
		iv_chat_voice_btn = (ImageView) findViewById(R.id.iv_chat_voice_btn);
		iv_chat_voice_btn.setOnClickListener(this);
		iv_chat_voice_btn.setVisibility(View.GONE);
		fragmentActionBarContainer = (ActionBarFragment)getSupportFragmentManager().findFragmentById(R.id.message_chat_list_action_bar_fragment);
		// The back button hides the keyboard and saves the unsent draft before finishing, using
		// the same order of preference as onKeyDown.
		fragmentActionBarContainer.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftClickListener() {
            @Override
			public void onClick(View view) {
				//事件统计
				UmsAgent.onEvent(mContext, "btnBack");
				CommonUtils.hideKeyboard(editText);
				if (mMessageQaFragment != null) {  //问答优先保存
					mMessageQaFragment.saveLastQaMsg();
		    	} else if (messageContenFragment != null) {
		    		messageContenFragment.saveLastMsg();
		    	}
                finish();
            }
        });

		if(getIntent().hasExtra("from")) {
			from = getIntent().getStringExtra("from");
		}

	    if(mUserBase != null) {
	        mUid = mUserBase.getId();
	    }
	    
	    // Board flag from resources. The QA path below needs this flag, a current user of gender 0
	    // and the "recentlyVisitor" source all together.
	    boolean recentlyVisitorDialog = getApplication().getResources().getBoolean(R.bool.Recently_Visitor_Dialog);
	    BCApplication bcApplication = BCApplication.getApplication();
	    
	    // This branch adds only the QA fragment. It makes no relationship request, does not
	    // register the gift receiver and does not register on the event bus.
	    if (recentlyVisitorDialog && bcApplication.getCurrentUser().getGender() == 0 && "recentlyVisitor".equals(from)) {
	    	initTitle();
	    	addFragment(FLAG_MESSAGE_QA_FRAGMENT, R.id.fragment_container);
	    } else {
	    	// These sources skip the relationship request and build the chat view straight away.
	    	// Example: from "sendUnlockMsg" with identity state 1 takes this branch, but with
	    	// identity state 0 it falls through to checkUserRelationship.
	    	if ("1".equals(mUid) || "adminMessage".equals(from) || ("receiveNewThing".equals(from) && BCApplication.getApplication().getIdentityState() == 1)
	        		|| ("sendUnlockMsg".equals(from) && BCApplication.getApplication().getIdentityState() == 1)) {
	            showLoadingDialog("正在加载数据");
	            initView();
	            // initView has just bound editLayout, so the check only guards a layout without
	            // that view. An "adminMessage" source reaches here but is not in this list, so its
	            // input bar is not forced visible.
	            if (editLayout != null && ("recentlyContactActivity".equals(from) || "sendUnlockMsg".equals(from) || "receiveNewThing".equals(from) || "1".equals(mUid))) {
	            	showEditText();
	            }
	        } else {
	        	// The server reply decides between the QA and chat views; see onSuccess for the
	        	// "/msg/newUserRelationship" path.
	        	checkUserRelationship();
	        }
	        //注册广播
	        IntentFilter intentFilter = new IntentFilter();
			// This action string must match the one giftReceiver checks, or received intents are
			// ignored.
			intentFilter.addAction("com.base.GFIT_DIALOG");
			registerAppReceiver(this, giftReceiver, intentFilter);
	    }
	}
	
	/**
	 * 获取用户的localDistance
	 */
	public String getNearyByDistance(){
		// Returns null when there is no conversation user, so callers must handle null.
		if(mUserBase!=null){
			return this.mUserBase.getDistance();
		}else{
			return null;
		}
		
	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
        // The title is set only for a non-empty nickname; otherwise the action bar keeps its
        // default title. Both the QA and chat paths call this method, and initView calls it again,
        // so the view bindings below may run more than once.
        if (mUserBase != null && fragmentActionBarContainer != null) {
            String name = mUserBase.getNickName();
            if (!StringUtils.isEmpty(name)) {
                fragmentActionBarContainer.setTitle(name);

            }
        }

        BCApplication.getApplication().getCurrentUser();
        replyBtn = (TextView) findViewById(R.id.reply_ask_contact_tv);
        replyBtnLl = (LinearLayout) findViewById(R.id.ll_reply_ask_contact);
        replyVipIcon = (ImageView) findViewById(R.id.reply_ask_contact_iv);
        replyBtn.setOnClickListener(this);
        replyBtnLl.setOnClickListener(this);

        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Both branches make the bottom layout visible. Only for uid "1" is head menu 5 deleted
        // from the store first, and the deletion is announced on the event bus from the store's
        // callback.
        if (!"1".equals(mUid)) {
            bottom_layout.setVisibility(View.VISIBLE);

        } else {
        	MessageStore.getInstance().deleteHeadMenu(5, new MessageStore.ResultCallback<Void>() {
            	@Override
				public void callBack(Void arg0) {
					EventBusHelper.getInstance().post(new EventHeadMenuDelete(5));
					
				}
			});
        	
            bottom_layout.setVisibility(View.VISIBLE);
        }


    }

	/**
	 * 初始化视图
	 */
	private void initView() {
        // Event bus registration happens here, so the onEventMainThread handlers receive nothing
        // in the QA-only path, where initView is not called.
        initTitle();
        EventBusHelper.getInstance().register(this);

		// A replace transaction, so this fragment takes the place of any QA fragment already in
		// the container.
		addFragment(FLAG_MESSAGE_CONTEN_FRAGMENT, R.id.fragment_container);

		hintTextView = (TextView)findViewById(R.id.hint_text_view);
		hintTextView1 = (TextView)findViewById(R.id.hint_text_view_1);

		String hint = "";
		if (mUserBase != null) {
			// The pronoun follows the other user's gender. Gender 0 picks "他"; any other value
			// picks "她".
			hint = "你不符合对方征友要求，发出去的消息"+ (mUserBase.getGender() == 0 ? "他" : "她")+"很可能不回复你";
		}
		// The hint is shown only when the extra is explicitly 0. A missing extra defaults to 1 and
		// leaves the hint hidden. hintTextView1 gets the same text, but its visibility is not
		// changed here.
		int isConformMatcher = getIntent().getIntExtra("IsConformMatcher", 1);
		if (isConformMatcher == 0) {
			hintTextView.setText(hint);
			hintTextView.setVisibility(View.VISIBLE);
		}
		hintTextView1.setText(hint);
		upload_photo_img = (ImageView) findViewById(R.id.upload_photo_img);
		upload_photo_img.setOnClickListener(this);
		voiceIView = (ImageView) findViewById(R.id.voice_img);
		voiceIView.setOnClickListener(this);
        replyAskContactLayout = (LinearLayout) findViewById(R.id.reply_ask_contact_layout);
		voiceHintBtn = (Button) findViewById(R.id.voice_hint_btn);
		
		// Returning false lets the button keep its normal touch handling. DOWN only relabels the
		// button and names the recording, for example a user id of 42 gives "42_" followed by the
		// current milliseconds. UP dismisses the dialog only if it is showing.
		voiceHintBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (voiceDialog == null) {
					voiceDialog = new RecordVoiceDialog(MessageContentActivity.this);
				}
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceHintBtn.setText(getResources().getString(R.string.str_voice_hint_2));
                    voiceHintBtn.setBackgroundResource(R.drawable.edit_bg_press);
					User currentUser = BCApplication.getApplication().getCurrentUser();
					if (currentUser != null) {
						// The file name is set only when a current user exists, so no name is
						// prepared without a logged-in user.
						voiceDialog.setFileName(currentUser.getId() + "_" + System.currentTimeMillis());
						
		                ReplyCfg replyCfg = CommonUtils.getReplyConfig();
		                // Analytics fires only when all of these hold: a reply config exists, the
		                // current user's gender is 1, the config's voice URL is empty and
		                // sendMessageVoice is 1. The same test appears in onSuccess and in the
		                // VoiceMessage handler.
		                if (replyCfg != null && currentUser.getGender() == 1 && TextUtils.isEmpty(replyCfg.getVoiceUrl()) && replyCfg.getSendMessageVoice() == 1) {
		                	//事件统计
		                	UmsAgent.onEvent(mContext, "writtenLetterGo");
						}
					}
			        
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (voiceDialog.isShowing()) {
						voiceDialog.dismiss();
                        voiceHintBtn.setBackgroundResource(R.drawable.edit_bg_default);
                        voiceHintBtn.setText(getResources().getString(R.string.str_voice_hint_1));
					}
				}
				return false;
			}
		});
		
		editText = (EditText) findViewById(R.id.edit_text);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the text box returns the bar to text mode. It resets isShowVoice so the
				// next voice tap switches to voice. It sets the list to always scroll so new rows
				// stay visible while the keyboard is up; hideSystemSoftInputKeyboard undoes this.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					voiceIView.setImageResource(R.drawable.voice_bg_selector);
					voiceHintBtn.setVisibility(View.GONE);
					editText.setVisibility(View.VISIBLE);
					smileyViewLayout.setVisibility(View.GONE);
					isShowVoice = true;

                    if (messageContenFragment != null) {
                    	PullRefreshListView mListView = messageContenFragment.getmListView();
                    	if (mListView != null) {
                    		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						}
                    }
					CommonUtils.showKeyboard(editText);
				}
				// Returning false lets the EditText still handle focus and cursor placement for
				// the same touch.
				return false;
			}
		});
		
		faceView = (ImageView) findViewById(R.id.face_img);
		faceView.setOnClickListener(this);
		replyView = (ImageView) findViewById(R.id.reply_img);
		replyView.setOnClickListener(this);
		
		smileyViewLayout = (LinearLayout) findViewById(R.id.smiley_view_layout);
		SmileyView smileyView = (SmileyView) findViewById(R.id.smiley_view);
		smileyView.bindEditText(editText);
		
		sendView = (TextView) findViewById(R.id.send_btn);
		sendView.setOnClickListener(this);
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 拦截搜索键和回车键
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null&&KeyEvent.KEYCODE_ENTER==event.getKeyCode()) || (event!=null&&KeyEvent.KEYCODE_DPAD_CENTER==event.getKeyCode())) {
					return true;
				} else {
					return false;
				}
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
                // In "sendUnlockMsg" mode this watcher changes nothing, and the send button stays
                // visible as set at the end of initView.
                if (!"sendUnlockMsg".equals(from)) {
                    if (arg0 != null && arg0.length() > 0) {
                        sendView.setVisibility(View.VISIBLE);
                        replyView.setVisibility(View.GONE);
                        // The toast appears only when the length is exactly 100, so it shows once
                        // at that boundary and not on every later change.
                        if (arg0.length() == 100) {
                            CommonUtils.showToast("最多输入100个字符");
                        }
                    } else {
                        // An empty box hides both the send and quick-reply buttons; the
                        // quick-reply button is also hidden when text exists.
                        replyView.setVisibility(View.GONE);
                        sendView.setVisibility(View.GONE);
                    }
                }
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		
        // Unlock mode removes the emoji and voice toggles and keeps the send button shown no
        // matter what the text is.
        if ("sendUnlockMsg".equals(from)) {

            faceView.setVisibility(View.GONE);
            voiceIView.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);

            // For a locked user, this message replaces whatever hint was set above and shows it
            // regardless of the IsConformMatcher extra.
            if (mUserBase != null && mUserBase.getIsLock() == 1) {
                String msg = "回复即可揭晓对方真实身份";
                hintTextView.setText(msg);
                hintTextView.setVisibility(View.VISIBLE);
            }
        }
	}
	

	/**
	 * Filled from the relationship response and read through getShowGiftBtn and getGiftShuffList;
	 * until then they hold 0 and null.
	 */
	private int showGiftBtn;
	private List<String> giftShuffList;
	/**
	 * 请求与对方的用户关系
	 */
	private void checkUserRelationship() {
		final CheckUserRelationshipRequest request = new CheckUserRelationshipRequest(mUid);
    	// Passing this as the callback routes the start, success and failure of the request into
    	// onResponeStart, onSuccess and onFailure.
    	ApiManager.getInstance().checkUserRelationship(request, CheckUserRelationshipResponse.class, this);
	}
    /**
     * Copied from the relationship response's isLookMap value; it stays 0 until that response
     * arrives.
     */
    public int isLookMapMsg;

    /**
     * 添加Fragment
     * @param tag
     * @param containerViewId
     */
    private void addFragment(String tag, int containerViewId) {
    	// commitAllowingStateLoss lets the transaction go through even when it runs from a network
    	// callback after the state has been saved. A plain commit would throw
    	// IllegalStateException in that case. The catch keeps any remaining IllegalStateException
    	// from crashing the screen.
    	FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, getFragmentByTag(tag), tag);
        try {
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 根据tag 获取Fragment
     * @param tag
     * @return
     */
    private Fragment getFragmentByTag(String tag) {
        // A new fragment is built on every call and its field is overwritten. An unknown tag
        // returns null.
        Fragment fragment = null;
        if (FLAG_MESSAGE_CONTEN_FRAGMENT.equals(tag)) {
            fragment = new MessageContenFragment();
            messageContenFragment = (MessageContenFragment) fragment;
        } else if (FLAG_MESSAGE_QA_FRAGMENT.equals(tag)) {
        	mMessageQaFragment = MessageQaFragment.newInstance(mUid);
        	fragment = mMessageQaFragment;
        }
        return fragment;
    }
   
	private ImageView iv_chat_voice_btn;
    /**
     * One handler serves every clickable view in the bottom bar and the call button, choosing
     * behaviour by view id.
     */
    @Override
	public void onClick(View v) {
    	int id = v.getId();
        // isShowVoice true means the next tap enters voice mode: it shows the hold-to-talk button
        // and hides the text box, smileys and send buttons. false means the tap returns to text
        // mode. The flag is flipped after either branch.
        if (id == R.id.voice_img) {
            if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                //事件统计
                UmsAgent.onEvent(mContext, "chatVoiceIconClick");
                if (isShowVoice) {
                    voiceIView.setImageResource(R.drawable.soft_icon_bg_selector);
                    voiceHintBtn.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    smileyViewLayout.setVisibility(View.GONE);
                    replyView.setVisibility(View.GONE);
                    sendView.setVisibility(View.GONE);

                    hideSystemSoftInputKeyboard(editText);
                } else {
                    voiceIView.setImageResource(R.drawable.voice_bg_selector);
                    voiceHintBtn.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);

                    if (!StringUtils.isEmpty(editText.getText().toString())) {
                        sendView.setVisibility(View.VISIBLE);
                        replyView.setVisibility(View.GONE);
                    } else {
                        replyView.setVisibility(View.GONE);
                        sendView.setVisibility(View.GONE);
                    }
                    smileyViewLayout.setVisibility(View.GONE);

                    CommonUtils.showKeyboard(editText);
                }
                isShowVoice = !isShowVoice;
            } else {
	            // Requests all three permissions declared on needs(). needs() is empty, so a grant
	            // does not redo the tap; the user taps the icon again.
	            MessageContentActivityPermissionsDispatcher.needsWithPermissionCheck(this);
            }

		} else if (id == R.id.edit_text) {
			//事件统计
			UmsAgent.onEvent(mContext, "chatEditIconClick");
			// Returns to text mode and resets isShowVoice, like touching the text box, but leaves
			// transcript mode alone.
			voiceIView.setImageResource(R.drawable.voice_bg_selector);
			voiceHintBtn.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			smileyViewLayout.setVisibility(View.GONE);
			
			isShowVoice = true;

			CommonUtils.showKeyboard(editText);
		} else if (id == R.id.face_img) {
			//事件统计
			UmsAgent.onEvent(mContext, "chatFaceIconClick");
			voiceIView.setImageResource(R.drawable.voice_bg_selector);
			voiceHintBtn.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			// The face icon toggles between the emoji panel and the keyboard, showing one and
			// hiding the other, and always leaves the text box visible.
			if(!smileyViewLayout.isShown()){
				smileyViewLayout.setVisibility(View.VISIBLE);
				hideSystemSoftInputKeyboard(editText);
			}else{
				CommonUtils.showKeyboard(editText);
				smileyViewLayout.setVisibility(View.GONE);
			}
			isShowVoice = true;

		} else if (id == R.id.reply_img) {
			//事件统计
			UmsAgent.onEvent(mContext, "chatQuickReplyIconClick");
			// The quick-reply strings are read from resources once and cached in quickReplyArray
			// for later taps.
			if (quickReplyArray == null) {
				quickReplyArray = getResources().getStringArray(R.array.quick_reply_array);
			}

            CommonDiaLog.newInstance(7, quickReplyArray, new CommonDiaLog.ItemClickListener() {
				@Override
				public void onItemClickListener(int position, String item) {
					// A chosen quick reply is sent through the chat fragment directly and does not
					// pass through the text box.
					if (messageContenFragment != null) {
						messageContenFragment.sendMessage(item);
                    }
				}
			}).show(getSupportFragmentManager());
			
			hideSystemSoftInputKeyboard(editText);

		} else if (id == R.id.send_btn) {
			//事件统计
			UmsAgent.onEvent(mContext, "chatSendIconClick");
			
			voiceIView.setImageResource(R.drawable.voice_bg_selector);
			voiceHintBtn.setVisibility(View.GONE);
			
			if (editText != null) {
				editText.setVisibility(View.VISIBLE);
			}
            // In unlock mode the send button stays visible after sending; in other modes it hides
            // until the watcher sees new text.
            if (!"sendUnlockMsg".equals(from)) {
                sendView.setVisibility(View.GONE);
            }
			if (editText == null) {
				if (LogUtil.DEBUG) {
				    LogUtil.log("发送输入框mInputEdittext为空了！！！");
				}
			} else {	
				// An empty box only shows a toast. Non-empty text is sent but not cleared here;
				// clearEditText does that.
				if (StringUtils.isEmpty(editText.getText().toString())) {
					CommonUtils.showToast("请输入消息内容");
					
				} else {
					if (messageContenFragment != null) {
						//发文本
						messageContenFragment.sendMessage(editText.getText().toString());
						
						// The recipient is recorded and MessageSentEvent is posted only when
						// msgBox carries a user. A conversation opened without a msgBox sends the
						// text but skips both steps.
						if(msgBox!=null && msgBox.getUserBase()!=null){
							AppPreferences.getInstance().addHandWritingTargetUserId(msgBox.getUserBase().getId());
							EventBus.getDefault().post(new MessageSentEvent());
						}
						
					}
					isShowVoice = true;
				}
			}
			
		} else if (id == R.id.ll_reply_ask_contact || id == R.id.reply_ask_contact_tv) {
		    //回聊动作
		    UmsAgent.onEvent(mContext, "chatReplayAndContactWayClick");
            // The layout and its label share this handler, so a tap on either one starts the same
            // service check.
            judgeServiceByType(4, 9, 0, false, new Response.Listener<ServiceConfigResponse>() {
                @Override
                public void onResponse(ServiceConfigResponse response) {
                    if (response.getIsVip() == 1) {

                    }
                }
            });
		} else if (id == R.id.upload_photo_img) {
		    // Photo sending needs both storage and camera permission. If either is missing, all
		    // three dispatcher permissions are requested instead.
		    if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.CAMERA)) {
                hideSystemSoftInputKeyboard(editText);
                showInsertCropHeadImageDialog(new InsertPictureDialog.ImageAddCallback() {
                    @Override
                    public void onAddImageFinish(String filePath, Bitmap bitmap) {
                        if (!StringUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (LogUtil.DEBUG) {
                                LogUtil.log("Test", "上传图片:" + filePath + ", bitmap " + bitmap + ", exists " + file.exists());
                            }
                            if (messageContenFragment != null && file.exists()) {
                                // 交给聊天界面 处理
                                messageContenFragment.sendImageMessage("file://" + filePath);
                            }

                        }
                    }
                });
            } else {
                MessageContentActivityPermissionsDispatcher.needsWithPermissionCheck(this);
            }
		} else if (id == R.id.iv_chat_voice_btn) {

            // A call request is made only with microphone permission and a known conversation
            // user.
            if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                if (mUserBase != null) {
                    videoChatLaunchApply(mUserBase, 2, 3);
                }
            } else {
                MessageContentActivityPermissionsDispatcher.needsWithPermissionCheck(this);
            }
        }
	}

	public void clearEditText() {
		// Safe to call before initView; without a bound text box it does nothing.
		if (editText != null)
			 editText.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering from the event bus and the receiver sits in empty try blocks, so
		// exceptions from them are ignored while destroying.
		hideSystemSoftInputKeyboard(editText);
		try {
			EventBusHelper.getInstance().unregister(this);
		}catch (Exception e){
		}
		
		// Stops the typing indicator started by the relationship response so it does not keep
		// running after the screen closes.
		if (isTyping != null) {
			isTyping.stopTyping();
			isTyping = null;
		}
		if(giftReceiver != null) {
			try {
				unregisterReceiver(giftReceiver);
				giftReceiver = null;
			}catch (Exception e){
			}
		}
	}
	
	/**
	 * The label follows the other user's gender and the VIP icon is shown. The input bar and emoji
	 * panel are hidden so that only the reply button remains.
	 */
	public void showReplyBtn(String text, String payUrl) {
		if(replyBtn!=null){
			if ((mUserBase != null && mUserBase.getGender() == 0)) {
				replyBtn.setText("无限和他畅聊");
			} else {
				replyBtn.setText("无限和她畅聊");
			}
			replyBtn.setVisibility(View.VISIBLE);
            replyVipIcon.setVisibility(View.VISIBLE);
			replyBtnLl.setVisibility(View.VISIBLE);
		}
		if(editLayout!=null) {
			editLayout.setVisibility(View.GONE);
		}
		if (smileyViewLayout != null) {
			smileyViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Like showReplyBtn but with the self-introduction label and no VIP icon.
	 */
	public void showReplyIntroduceSelfBtn() {
		if(replyBtn!=null){
			replyBtn.setText(R.string.str_reply_introduce_self);
			replyBtn.setVisibility(View.VISIBLE);
            replyVipIcon.setVisibility(View.GONE);
			replyBtnLl.setVisibility(View.VISIBLE);
		}
		if(editLayout!=null) {
			editLayout.setVisibility(View.GONE);
		}
		if (smileyViewLayout != null) {
			smileyViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides every input control and the keyboard and shows only the hint label. An empty hint
	 * keeps the label's existing text; onSuccess passes "" for this reason.
	 */
	public void showBottleSendHint(String hint) {
		if(replyBtn!=null){
			replyBtn.setVisibility(View.GONE);
            replyVipIcon.setVisibility(View.GONE);
			replyBtnLl.setVisibility(View.GONE);
		}
		if(editLayout!=null) {
			editLayout.setVisibility(View.GONE);
		}
		if (smileyViewLayout != null) {
			smileyViewLayout.setVisibility(View.GONE);
		}

		hideSystemSoftInputKeyboard(editText);
		TextView bottleSendHintTv = (TextView) findViewById(R.id.bottle_send_hint_tv);
		if (!StringUtils.isEmpty(hint)) {
			bottleSendHintTv.setText(hint);
		}
		bottleSendHintTv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the input bar and hides the reply button, but leaves the emoji panel's visibility as
	 * it was.
	 */
	public void showEditText() {
		if(replyBtn!=null){
			replyBtn.setVisibility(View.GONE);
            replyVipIcon.setVisibility(View.GONE);
			replyBtnLl.setVisibility(View.GONE);
		}
		if(editLayout!=null) {
			editLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the reply button, input bar and emoji panel. onSuccess uses it for reply type 0 and
	 * after a successful reply call.
	 */
	public void showNone() {
		if(replyBtn!=null) {
			replyBtn.setVisibility(View.GONE);
            replyVipIcon.setVisibility(View.GONE);
			replyBtnLl.setVisibility(View.GONE);
		}
		if(editLayout!=null) {
			editLayout.setVisibility(View.GONE);
		}

		if (smileyViewLayout != null) {
			smileyViewLayout.setVisibility(View.GONE);
		}
	}

	public int getUserInfoBtnType() {
		// Unlock mode overrides the stored value with 3 and writes it back into the field, so any
		// later read returns 3 even in that mode.
		if ("sendUnlockMsg".equals(from)) {
			userInfoBtnType = 3;
		}
		return userInfoBtnType;
	}
	
	public int getWriteCardCount() {
		// Returns -1 until the relationship response has been handled.
		return writeCardCount;
	}

	public int getShowGiftBtn() {
		return showGiftBtn;
	}

	public List<String> getGiftShuffList() {
		return giftShuffList;
	}

	@Override
	public void onResponeStart(String url) {
		if ("/msg/newUserRelationship".equals(url)) {
			showLoadingDialog("正在加载数据");
		} else if ("/msg/replyCall".equals(url)) {
			showLoadingDialog("加载中...");
		} else if ("/space/follow".equals(url)) {
			showLoadingDialog("关注中...");
		} else if ("/space/canFollow".equals(url)) {
			showLoadingDialog("正在取消关注中...");
		} else if ("/space/dragBlackList".equals(url)) {
			showLoadingDialog("正在拉黑中...");
		} else if ("/space/cancelBlackList".equals(url)) {
			showLoadingDialog("正在取消拉黑中...");
		}
	}

	@Override
	public void onLoading(String url, long count, long current) {
	}

	@Override
	public void onSuccess(String url, Object result) {
		if("/msg/newUserRelationship".equals(url)) {
			if(result instanceof CheckUserRelationshipResponse) {
				CheckUserRelationshipResponse response = (CheckUserRelationshipResponse) result;
				if (response != null) {
                    mUserBase.setIsFollow(response.getIsFollow());

					// Gift and map data are copied before the reply type is examined, so the
					// getters are filled even in the QA branch.
					showGiftBtn = response.getShowGiftBtn();
					giftShuffList = response.getGiftShuffList();
                    isLookMapMsg = response.getIsLookMap();
				}
				
				userInfoBtnType = response.getUserInfoBtnType();
				writeCardCount = response.getWriteCardCount();
				
				// The typing indicator is created once and reused. It shows the nickname from
				// getName, which gives "" when there is no user.
				if (response.getIsTyping() == 1) {
					if (isTyping == null) {
						isTyping = new TypingIndicator();
					}
					isTyping.showTyping(fragmentActionBarContainer, getName(mUserBase));
				}
				
				int isShowQa = response.getIsShowQa();

				// isShowQa 1 opens the QA fragment and 0 builds the chat view. Any other value
				// changes neither, and only the voice-button step below runs.
				if (isShowQa == 1) { //问答
					initTitle();
					addFragment(FLAG_MESSAGE_QA_FRAGMENT, R.id.fragment_container);
				} else if (isShowQa == 0) { //聊天
                    int replyType = response.getReplyType();
					isIntroduceSelf = false;
                    // Every reply type except 5 builds the input views before the switch, so the
                    // show* methods below find their views bound.
                    if (replyType != REPLY_TYPE_ENTER_PAY_URL) {
                        initView();
                    }
                    switch (replyType) {
                    case REPLY_TYPE_SHOW_NONE:
                        showNone();
                        break;
                    case REPLY_TYPE_SHOW_REPLY:
                        showEditText();
						onStateChange = true;
                        String tip = response.getContent();
                        // The guide tip needs a non-empty server text and an "isShowMsgGuide"
                        // extra of 0; the default of 1 skips it. The guide is then marked shown
                        // for this uid so it is not repeated.
                        if (!StringUtils.isEmpty(tip) && getIntent().getIntExtra("isShowMsgGuide", 1) == 0) {
							User currentUser = BCApplication.getApplication().getCurrentUser();
							if (currentUser != null) {
								ReplyCfg replyCfg = CommonUtils.getReplyConfig();
								replyAskContactLayout.setVisibility(View.VISIBLE);

								// The tip replaces the mismatch hint unless the user has gender 1
								// and the reply config asks for voice with no voice URL yet. In
								// that case hintTextView1 and hintTextView keep their current
								// state.
								if (currentUser.getGender() != 1 || replyCfg == null || !TextUtils.isEmpty(replyCfg.getVoiceUrl()) || replyCfg.getSendMessageVoice() != 1) {
									hintTextView1.setVisibility(View.GONE);
									hintTextView.setText(tip);
									hintTextView.setVisibility(View.VISIBLE);

								}
							} else {
								hintTextView1.setVisibility(View.GONE);
								hintTextView.setText(tip);
								hintTextView.setVisibility(View.VISIBLE);
							}

                            MessageStore.getInstance().setShowMsgGuide(mUid);
						}
                        break;
                    case REPLY_TYPE_REPLY_ASK_CONTACT:
                        showReplyBtn(response.getBtnText(), response.getPayUrl());
                        break;
                    case REPLY_TYPE_REPLY_INTRODUCE_SELF:
                        isIntroduceSelf = true;
                        showReplyIntroduceSelfBtn();
                        break;
                    case REPLY_TYPE_REPLY_BOTTLE_SEND_HINT:
                        showBottleSendHint("");
                        break;
                    default:
                        break;
                    }
                }

                // Call-button visibility is applied in both the QA and chat branches, after the
                // reply type is handled.
                if(response!=null){//根据返回值显示或隐藏语音按钮
                    if(response.getShowVoiceBtn() == 1){
                        iv_chat_voice_btn.setVisibility(View.VISIBLE);
                    }else{
                        iv_chat_voice_btn.setVisibility(View.GONE);
                    }
                }

            }
		}else if("/msg/replyCall".equals(url)) {
			ReplyCallResponse replyCallResponse = (ReplyCallResponse) result;
			// On success any returned content is posted into the chat and the bottom bar is
			// cleared. msgCode 2 also opens the portrait-upload dialog. On failure only the server
			// message is shown.
			if (replyCallResponse.getIsSucceed() == 1) {
				String content = replyCallResponse.getContent();
				if (!StringUtils.isEmpty(content)) {
					messageContenFragment.sendMessage(content, false);
					showNone();
				}
				
				if (replyCallResponse.getMsgCode() == 2) {
					WomanUploadPortrait.getInstance().showDialog(getSupportFragmentManager(), this);
				}
			} else {
				CommonUtils.showToast(replyCallResponse.getMsg());
			}
			dismissLoadingDialog();
		}
		
		// A report reply shows a confirmation dialog. No loading dialog was opened for reports, so
		// none is dismissed.
		if ("/space/report".equals(url)) {
			if (result instanceof ReportResponse) {
				new ReportPromptDialog().show(getSupportFragmentManager(), "dialog");
			}
		} else if ("/space/dragBlackList".equals(url)) {
			if (result instanceof DragBlackListResponse) {
				DragBlackListResponse dragBlackListResponse = (DragBlackListResponse) result;
				CommonUtils.showToast(dragBlackListResponse.getIsSucceed() == 1 ? "拉黑成功" : "拉黑失败");
				
				if (msgBox != null) {
					// The stored blacklist flag mirrors the result, 1 on success and 0 on failure,
					// and the box is saved either way.
					if (dragBlackListResponse.getIsSucceed() == 1) {
						msgBox.setIsBlackList(1);
					} else {
						msgBox.setIsBlackList(0);
					}

					MessageStore.getInstance().saveMsgBox(msgBox);
				}
			}
			dismissLoadingDialog();
		} else if ("/space/cancelBlackList".equals(url)) {
			if (null != msgBox) {
				CancelBlackListResponse cancelBlackListResponse = (CancelBlackListResponse) result;
				CommonUtils.showToast(cancelBlackListResponse.getIsSucceed() == 1 ? "取消拉黑成功" : "取消拉黑失败");
				
				// The inverse of the blacklist case: success clears the flag, failure sets it back
				// to 1, and the box is saved.
				if (cancelBlackListResponse.getIsSucceed() == 1) {
					msgBox.setIsBlackList(0);
				} else {
					msgBox.setIsBlackList(1);
				}
				MessageStore.getInstance().saveMsgBox(msgBox);
			}
			dismissLoadingDialog();
		} else if ("/space/canFollow".equals(url)) {
			if (result != null && result instanceof CanFollowResponse) {
				CanFollowResponse canFollowResponse=(CanFollowResponse) result;
				// canFollow is the unfollow call made by setAttentionRequest when msgBox already
				// shows a follow. Only success with a msgBox clears the flag and saves it.
				if (canFollowResponse.getIsSucceed() == 1 && null != msgBox) {
					CommonUtils.showToast(canFollowResponse.getMsg());

					if (msgBox != null) {
						msgBox.setIsFollow(0);
						MessageStore.getInstance().saveMsgBox(msgBox);
					}
				}
			}
			dismissLoadingDialog();
		} else if ("/space/follow".equals(url)) {
			if (result instanceof FollowResponse) {
				FollowResponse followResponse=(FollowResponse) result;
				// Only a successful follow sets the flag and saves the box; a failure shows no
				// toast here.
				if (followResponse.getIsSucceed() == 1) {
		    		CommonUtils.showToast("关注成功！");

                    if (msgBox != null) {
                        msgBox.setIsFollow(1);
                        MessageStore.getInstance().saveMsgBox(msgBox);
                    }
				}
			}
			dismissLoadingDialog();
		}
		// Runs for every path, including ones not matched above, so each finished request is
		// removed from ApiManager's tasks for this callback.
		ApiManager.getInstance().cancelTask(this, url);
	}

	@Override
	public void onFailure(String url, Throwable t, int errorNo, String strMsg) {
		// Error -99 broadcasts "com.base.RESET_LOGIN" with the code and message before the usual
		// toast, so a receiver elsewhere can reset the login.
		if (errorNo == -99) {
			Intent logoutIntent = new Intent("com.base.RESET_LOGIN");
			logoutIntent.putExtra("errorCode", errorNo);
			logoutIntent.putExtra("errorMsg", strMsg);
			BCApplication.getApplication().sendBroadcast(logoutIntent);
		}
		
		if (!StringUtils.isEmpty(strMsg)) {
			CommonUtils.showToast(strMsg);
		}
		dismissLoadingDialog();
		ApiManager.getInstance().cancelTask(this, url);
	}

	public void showWebViewCloseBtn() {
        // Replaces the right action-bar button with a "关闭" button that closes the whole activity.
        if (fragmentActionBarContainer != null) {
            fragmentActionBarContainer.setButtonStyle(R.style.title_bar_left2_btn_style);
            fragmentActionBarContainer.setRightButton("关闭", new ActionBarFragment.OnRightClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

	private String[] quickReplyArray;
	private TypingIndicator isTyping;
    public String oppositeUid = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	   // Back first closes an open emoji panel and consumes the key, so a second press is needed
	   // to leave. Otherwise it saves the draft the same way as the action-bar back button before
	   // default handling.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (smileyViewLayout != null && smileyViewLayout.getVisibility() == View.VISIBLE) {
                smileyViewLayout.setVisibility(View.GONE);
                return true;
            }
			
			if (mMessageQaFragment != null) {  //问答优先保存
				mMessageQaFragment.saveLastQaMsg();
	    	} else if (messageContenFragment != null) {
	    		messageContenFragment.saveLastMsg();
	    	}
		}
	    
		return super.onKeyDown(keyCode, event); 
	}
	
	public void onEventMainThread(NameHolder nameHolder) {
		// Shows the name carried by the event as a toast.
		if (nameHolder != null) {
			CommonUtils.showToast(nameHolder.name);

        }
	}

	public void onEventMainThread(final VoiceMessage vm) {
		if (vm != null) {
			// The dialog closes only when the event is marked finished, but the file is passed to
			// the chat fragment for every event that arrives.
			if (vm.finished) {
				voiceDialog.dismiss();
			}
			
			File file = new File(vm.filePath);
			if (messageContenFragment != null) {
				messageContenFragment.sendVoiceMessage(file, vm.duration);
				
				User currentUser = BCApplication.getApplication().getCurrentUser();
				if (currentUser != null) {
					ReplyCfg replyCfg = CommonUtils.getReplyConfig();
					// Same gender and reply-config test as the recording start, so success is
					// counted only for the case whose start was counted.
					if (replyCfg != null && currentUser.getGender() == 1 && TextUtils.isEmpty(replyCfg.getVoiceUrl()) && replyCfg.getSendMessageVoice() == 1) {
						//事件统计
						UmsAgent.onEvent(mContext, "writtenLetterSuccess");
					}
				}
				
			}
        }
	}

	public void onEventMainThread(MsgSendFailEvent event) {
		// Only status 1 hides the hint; other statuses leave it on screen.
		if (event != null && event.getStatus() == 1) {
			hintTextView.setVisibility(View.GONE);
		}
	}
	
	public void onEventMainThread(ToggleFlagHolder holder) {
	    // 收起聊天界面软键盘
	    if (holder != null && holder.getEnabled() && editText != null) {
            hideSystemSoftInputKeyboard(editText);
        }
    }
	
	/**
	 * 隐藏系统Input
	 */
	public void hideSystemSoftInputKeyboard() {
		// Public entry point so callers outside this class can hide the keyboard with the same
		// transcript handling.
		hideSystemSoftInputKeyboard(editText);
	}
	
	/**
	 * 编辑的view
	 * @param edittext
	 */
	private void hideSystemSoftInputKeyboard(EditText edittext) {
		// Turns off transcript scrolling before the keyboard closes so the list does not jump to
		// the bottom. Touching the text box turns ALWAYS_SCROLL back on.
		if (messageContenFragment != null) {
			PullRefreshListView mListView = messageContenFragment.getmListView();
			if (mListView != null) {
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			}
		}
		
		CommonUtils.hideKeyboard(edittext);
	}

	/**
	 * 请求设置关注与否
	 */
	public void setAttentionRequest() {
		// Follow or unfollow is chosen from msgBox's flag: 1 sends canFollow (unfollow), any other
		// value sends follow. Nothing is sent unless both msgBox and mUserBase exist.
		if (msgBox != null && mUserBase!=null) {
			if (msgBox.getIsFollow() == 1) {
				//事件统计
				UmsAgent.onEvent(mContext, "unAttentionOppositeSideClick");			
				CanFollowRequest canFollowRequest = new CanFollowRequest(mUserBase.getId());
				ApiManager.getInstance().canFollow(canFollowRequest, CanFollowResponse.class, this);
			} else {
				//事件统计
				UmsAgent.onEvent(mContext, "attentionOppositeSideClick");				
				final FollowRequest request = new FollowRequest(mUserBase.getId());
		    	ApiManager.getInstance().follow(request, FollowResponse.class, this);
			}
		}
	}

	public void getDragBlackList() {
		
		// The cancel dialog opens only for a box already blacklisted; a missing msgBox or any
		// other flag value opens the blacklist dialog instead. The request is sent only after OK.
		if (mUserBase != null && msgBox != null && msgBox.getIsBlackList() == 1) {
			UmsAgent.onEvent(mContext, "unDragBlackBtnClick");
			CommonDiaLog.newInstance(2, new String[]{
					getString(R.string.str_pull_black_cancel_dialog_title),
                    getString(R.string.str_pull_black_cancel_dialog_message),
                    getString(R.string.str_pull_black_cancel_dilaog_suer)
                    }, new CommonDiaLog.CommonDialogListener() {
                        @Override
                        public void onClickOk() {
                           if (mUserBase != null) {
                        		CancelBlackListRequest cancelRequest = new CancelBlackListRequest(mUserBase.getId());
                            	ApiManager.getInstance().cancelBlackList(cancelRequest, CancelBlackListResponse.class, MessageContentActivity.this);
                           }
                        }

                        @Override
                        public void onClickCancal() {

                        }
                    }).show(getSupportFragmentManager(), "dialog");
		} else {
			UmsAgent.onEvent(mContext, "dragBlackBtnClick");
			CommonDiaLog.newInstance(2, new String[]{
                    getString(R.string.str_pull_black_dialog_title),
                    getString(R.string.str_pull_black_dialog_message),
                    getString(R.string.str_pull_black_dilaog_suer)
                    }, new CommonDiaLog.CommonDialogListener() {
                        @Override
                        public void onClickOk() {
                           if (mUserBase != null) {
                        		DragBlackListRequest dragRequest = new DragBlackListRequest(mUserBase.getId());
                            	ApiManager.getInstance().dragBlackList(dragRequest, DragBlackListResponse.class, MessageContentActivity.this);
                           }
                        }

                        @Override
                        public void onClickCancal() {

                        }
                    }).show(getSupportFragmentManager(), "dialog");
		}
	}

    private String getName(UserBase userBase) {
		// Gives "" rather than null so the typing indicator always gets a string.
		if (userBase != null) {

			return userBase.getNickName();
		}
		return "";
	}

	/**
	 * 举报请求
	 * @param reportType
	 * @param reportDesc
	 */
	public void getReport(int reportType, String reportDesc) {
		// Reports the conversation user; without one nothing is sent and no dialog appears.
		if (mUserBase != null) {
			final ReportRequest request =  new ReportRequest(mUserBase.getId(), reportType, reportDesc);
			ApiManager.getInstance().report(request, ReportResponse.class, this);
		}
	}

	/**
	 * 设置Title，为true时显示对方正在输入
	 * @param isOnline
	 */
	public void setBarTitle(boolean isOnline) {
		// true shows the typing text; false restores the nickname when it is non-empty and
		// otherwise leaves the title unchanged.
		if (mUserBase != null && fragmentActionBarContainer != null) {
			if (isOnline) {
				fragmentActionBarContainer.setTitle(inputingStr);
			} else {
				String name = mUserBase.getNickName();
				if (!StringUtils.isEmpty(name)) {
					fragmentActionBarContainer.setTitle(name);
				}
			}
		}
	}

	/**
	 * Intentionally empty: being granted does not trigger any action, so the user repeats the tap.
	 */
	@Override
	@NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void needs() {
	}
	
	/**
	 * Proceeds at once without explanation, so the system prompt appears again directly.
	 */
	@Override
	@OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void showRationale(PermissionRequest request) {
		//重复询问
		request.proceed();
	}
	
	/**
	 * Shows a generic toast that the related features can't be used.
	 */
	@Override
	@OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void denied() {
		//被拒绝 
		CommonUtils.showToast("您已经禁止相关权限，相关无法使用");
	}
	
	/**
	 * Does nothing when the user has chosen never to be asked again, so later taps ask silently
	 * and fail.
	 */
	@Override
	@OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void neverAskAgain() {
		//被彻底禁止，下次不询问
	}
	
	/**
	 * Forwarding to the generated dispatcher is what routes a result to needs, denied or
	 * neverAskAgain.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MessageContentActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

    /**
     * 接收送礼弹窗广播
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {
        // Registered only outside the recentlyVisitor QA path. It acts only on the gift action and
        // on an intent whose "userBase" extra is a UserBase, which it passes to askGiftDialog.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.base.GFIT_DIALOG".equals(intent.getAction())) {
                if (intent != null && intent.hasExtra("userBase")
                        && intent.getSerializableExtra("userBase") != null
                        && intent.getSerializableExtra("userBase") instanceof UserBase) {
                    User base = (User) intent.getSerializableExtra("userBase");
                    if (base != null) {
                        askGiftDialog(base);
                    }
                }
            }
        }
    };

    /**
     * Title text used by setBarTitle(true) while the other user is typing.
     */
    private String inputingStr = "对方正在输入中...";
}
