/*
 * Shows a question-and-answer conversation with one other user inside MessageContentActivity and
 * lets the current user reply, either by picking a suggested answer or by typing text. Each
 * getMsgQA response rebuilds a header container of chat bubbles, then uses isReply, btnType,
 * writeCardCount and the pay URL to decide whether to show the text input, a reply button,
 * suggested answers or nothing. The results of sendMsgAnswer and sendMsg both lead to another
 * loadData. After a typed message, the fragment polls about once a second until that text comes
 * back as the current user's own message. A separate 30-second reload runs for recent-visitor
 * entries and stops once three getMsgQA successes have been counted, while voice bubbles share one
 * playing animation and the activity's player.
 */
package com.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.bean.EnabledHolder;
import com.app.model.Image;
import com.app.model.QaMsg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.GetMsgQARequest;
import com.app.model.request.SendMsgAnswerRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.GetMsgQAResponse;
import com.app.model.response.SendMsgAnswerResponse;
import com.app.model.response.SendMsgResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.util.CommonUtils;
import com.app.util.DistanceLayoutHolder;
import com.app.util.EventBusHelper;
import com.app.util.MessageCache;
import com.app.widget.SmileyParser;
import com.app.widget.SmileyView;
import com.base.listener.ResponseListener;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;
import com.base.widget.InsertPictureDialog;
import com.base.widget.LoadingDialog;
import com.base.widget.RecyclingImageView;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Gets API results through onResponeStart, onSuccess and onFailure. Gets playback events
 * (onCompletion, onError, rebackDefaultStatus) because onCreate registers it with the activity as
 * the play-sound listener.
 */
public class MessageQaFragment extends Fragment implements ResponseListener, ApiCallback {

    /**
     * The host activity. onCreate casts getActivity() to this type, so the fragment can only be
     * attached to a MessageContentActivity.
     */
    private MessageContentActivity mContext;
    private View mRootView;
    private View mHeaderView;
    /**
     * Holds the chat bubbles inflated from the latest getMsgQA response; it is cleared and
     * refilled on every response.
     */
    private LinearLayout mContainLayout;
    /**
     * Shows the wait-for-reply hint as HTML when isReply is 1, and is hidden when suggested
     * answers are shown.
     */
    private TextView mWaitReplyTv;
    private TextView mReplyTitleTv;
    private ListView mListView;
    private QaAnswersAdapter mAdapter;
    /**
     * Id of the other user. It is read from the arguments in onCreateView and passed to every
     * request.
     */
    private String mUid;
    /**
     * Id of the logged-in user. It stays null if nobody is logged in, and then no bubbles are
     * added.
     */
    private String mCurrentUserId;
    private String waitReplyHint;//等待回复的提示消息

    /**
     * Placeholder avatar, used while a thumbnail loads and when a user has no thumbnail.
     */
    private Bitmap defaultBitmap = null;
    /**
     * Target avatar size in pixels, read from dimension resources and passed to the image loader.
     */
    private int imageWidht = 0;
    private int imageHeight = 0;
    private SmileyParser mSmileyParser;
    private Drawable defaultDrawable;
    /**
     * The animation and text view of the voice bubble treated as current. Each bindVoiceMsgItem
     * call and each play click overwrite this pair, and stopAudio resets it.
     */
    private AnimationDrawable currentAnimDrawable;
    private TextView currentPlayAnimView;
    /**
     * URL of the last bound or last played voice message.
     */
    private String mAudioUrl;
    /**
     * Text of the other user's latest message in the latest response; sendMsgAnswer sends it as
     * the question alongside the chosen answer.
     */
    private String mQuestion;
    /**
     * Handler of the one-second poll. It is created on first use in startUpdateTimer and set to
     * null in closeUpdateTimer.
     */
    private Handler mUpdateMessageHandler = null;

    /**
     * Second list, holding the suggested answers. It stays hidden until a response has isReply 0
     * and a non-empty answer list.
     */
    private ListView msg_answer_listview;
    /**
     * Header of the answer list. It shows the last message's text when that message is text (type
     * 1), and is empty otherwise.
     */
    private TextView tv_qa_answer_header;
    private QaAnswersNewAdapter answersAdapter;
    private View answerHeaderView;
    /**
     * Pay URL from the latest getMsgQA response. It feeds the activity's reply button when btnType
     * is none of 0, 2 or 3 and writeCardCount is not positive.
     */
    private String mPayUrl;

    /**
     * Text input row. It is shown for btnType 2 or a positive writeCardCount, and hidden after a
     * successful sendMsg.
     */
    private View editLayout;
    private EditText editText;
    private TextView sendView;
    private ImageView faceView;
    private LinearLayout smileyViewLayout;
    /**
     * Row with the go-to-reply button; only showReplyBtn makes it visible.
     */
    private View reply_ask_contact_layout;
    /**
     * Becomes true once a message from the current user matching lastSendContent has come back,
     * which ends the one-second poll.
     */
    private boolean hasReceive = false;
    /**
     * Text of the last typed message sent. While it is non-empty and not yet received, every
     * getMsgQA success schedules another load.
     */
    private String lastSendContent;
    /**
     * Last non-null message of the latest response; saveLastQaMsg stores it.
     */
    private QaMsg lastQaMsg;
    /**
     * Handler and counter for the 30-second recent-visitor reload; the counter goes back to 0 when
     * it reaches 3.
     */
    private Handler mRequestHandler = null;
    private int mRequestCount = 0;
    private DistanceLayoutHolder qaDistance;
    /**
     * Each run reloads and queues itself again 30 seconds later, so reloads repeat until
     * cancleTimerHandler removes it.
     */
    Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            RecentlyVisitorRequest();
        }
    };
    /**
     * Upload type passed to upload. It is -1 until a photo link sets it to 1.
     */
    private int returnUploadType = -1;

    /**
     * onCreateView reads the uid argument back, so every instance needs it; this method is where
     * it is set.
     */
    public static MessageQaFragment newInstance(String uid) {
        final MessageQaFragment f = new MessageQaFragment();
        final Bundle args = new Bundle();
        args.putString("uid", uid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of this cast, a host of any other type fails with ClassCastException as soon as
        // the fragment is created.
        mContext = (MessageContentActivity) getActivity();

        defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_icon_default);
        imageWidht = (int) mContext.getResources().getDimension(R.dimen.message_user_image_width);
        imageHeight = (int) mContext.getResources().getDimension(R.dimen.message_user_image_height);

        // The smiley parser turns face codes in message text into images in bindTextMsgItem.
        mSmileyParser = SmileyParser.create(mContext);

        // Idle icon of a voice bubble, restored whenever its play animation stops.
        defaultDrawable = mContext.getResources().getDrawable(R.drawable.receive_voice_icon_3);
        // Makes this fragment receive the activity's playback callbacks, such as onCompletion and
        // onError.
        mContext.setPlaySoundListener(this);

        qaDistance = new DistanceLayoutHolder(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once per fragment instance and reused whenever the view is
        // recreated.
        if(null == mRootView){
            mRootView = inflater.inflate(R.layout.message_qa_layout, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        User currentUser = BCApplication.getApplication().getCurrentUser();
        if (currentUser != null) {
            mCurrentUserId = currentUser.getId();
        }
        // The uid is read on every view creation, and the conversation with this user is then
        // marked read.
        mUid = getArguments().getString("uid");
        MessageStore.getInstance().setMsgRead(mUid);

        // initView has to run before any load, because onSuccess writes to the views it looks up.
        initView();

        //最近来访用户请求QA接口 进行计时
        if(mContext.getApplication().getResources().getBoolean(R.bool.Recently_Visitor_Dialog) && currentUser.getGender() == 0 && "recentlyVisitor".equals(mContext.from)) {
            RecentlyVisitorRequest();
        } else {
            loadData(mUid);
        }

        return mRootView;
    }
    //判断最近来访请求QA接口是否取消计时
    private void IsCanleRecentlyRequest() {
        User currentUser = BCApplication.getApplication().getCurrentUser();
        if(mContext.getApplication().getResources().getBoolean(R.bool.Recently_Visitor_Dialog) && currentUser.getGender() == 0) {
            mRequestCount ++;
            if(mRequestCount >= 3) {
                mRequestCount = 0;
                cancleTimerHandler();
            }
        }
    }
    //取消最近来访请求QA接口计时
    private void cancleTimerHandler() {
        if(mRequestHandler != null){
            if (mRequestRunnable != null) {
                mRequestHandler.removeCallbacks(mRequestRunnable);
                mRequestRunnable = null;
            }
            mRequestHandler = null;
        }
    }
    //请求QA接口并且进行计时
    private void RecentlyVisitorRequest() {
        loadData(mUid);
        if(mRequestHandler == null){
            mRequestHandler = new Handler();
        }
        mRequestHandler.postDelayed(mRequestRunnable, 1000 * 30);
    }

    /**
     * Builds both lists with their headers, the text input with its send button and keyboard
     * action, and the toggle between the smiley panel and the keyboard.
     */
    private void initView() {

        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.message_qa_list_header_view, null);
        mContainLayout = (LinearLayout) mHeaderView.findViewById(R.id.msg_qa_container_layout);
        mWaitReplyTv = (TextView) mHeaderView.findViewById(R.id.msg_qa_wait_reply_tv);
        mReplyTitleTv = (TextView) mHeaderView.findViewById(R.id.msg_reply_title_tv);

        mListView = (ListView) mRootView.findViewById(R.id.msg_qa_listview);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        mListView.addHeaderView(mHeaderView);
        mAdapter = new QaAnswersAdapter();
        // This adapter receives no data in this class, so the list mainly carries the bubble
        // header.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsAgent.onEvent(mContext, "listItemClick");
                // The adapter reached through parent wraps the header, so position 0 returns the
                // header's data. That data is null and the emptiness check skips it; every other
                // position gives the answer text.
                String item = (String) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(item)) {
                    sendMsgAnswer(item);
                }
            }
        });

        msg_answer_listview = (ListView) mRootView.findViewById(R.id.msg_answer_listview);
        answerHeaderView = LayoutInflater.from(mContext).inflate(R.layout.message_qa_answer_list_header_view, null);
        tv_qa_answer_header = (TextView) answerHeaderView.findViewById(R.id.tv_qa_answer_header);
        msg_answer_listview.addHeaderView(answerHeaderView);
        answersAdapter = new QaAnswersNewAdapter();
        msg_answer_listview.setAdapter(answersAdapter);
        msg_answer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsAgent.onEvent(mContext, "listItemClick");
                // Same header handling as the main list: position 0 yields null and is ignored,
                // other rows send their text as the answer.
                String item = (String) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(item)) {
                    sendMsgAnswer(item);
                }
            }
        });
        // Stays hidden until a getMsgQA response with isReply 0 brings suggested answers.
        msg_answer_listview.setVisibility(View.GONE);

        editLayout = mRootView.findViewById(R.id.edit_layout);
        editText = (EditText) mRootView.findViewById(R.id.edit_text);
        reply_ask_contact_layout = mRootView.findViewById(R.id.reply_ask_contact_layout);

        sendView = (TextView) mRootView.findViewById(R.id.send_btn);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local name shadows the field, so the field is reached through
                // MessageQaFragment.this.
                String editText = MessageQaFragment.this.editText.getText().toString();
                // Empty input only shows a toast; no request is sent.
                if (StringUtils.isEmpty(editText)) {
                    CommonUtils.showToast("请输入消息内容");

                } else {
                    sendMsg(editText);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (LogUtil.isDebug)
                    LogUtil.i("setOnEditorActionListener 点击键盘发送actionId "
                            + actionId + ",  event "
                            + (event != null ? event.getKeyCode() : "null"));
                // Reacts to the search action, or to a key-down of Enter (66) or D-pad center
                // (23); a null event counts too. It hides the keyboard and reuses the send
                // button's click path, so the same empty check applies.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == 66)
                        || (event != null && event.getKeyCode() == 23))) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    sendView.performClick();
                }
                // Returns false so the editor still handles the action itself.
                return false;
            }
        });

        //输入表情
        faceView = (ImageView) mRootView.findViewById(R.id.face_img);
        smileyViewLayout = (LinearLayout) mRootView.findViewById(R.id.smiley_view_layout);
        SmileyView smileyView = (SmileyView) mRootView.findViewById(R.id.smiley_view);
        // Lets the smiley panel insert faces into this input.
        smileyView.setEditText(editText);

        faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "chatFaceIconClick");
                editText.setVisibility(View.VISIBLE);
                //显示表情
                if (!smileyViewLayout.isShown()) {
                    smileyViewLayout.setVisibility(View.VISIBLE);
                    hideSystemSoftInputKeyboard(editText);
                } else {
                    CommonUtils.showKeyboard(editText);
                    smileyViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /***
     * 隐藏软键盘
     *
     * @param editText
     */
    private void hideSystemSoftInputKeyboard(EditText editText) {
        CommonUtils.hideKeyboard(editText);
    }


    /**
     * Posts the chosen answer together with mQuestion; the result arrives in onSuccess under
     * /msg/sendMsgAnswer.
     */
    private void sendMsgAnswer(String question) {
        SendMsgAnswerRequest request = new SendMsgAnswerRequest(mUid, mQuestion, question);
        ApiManager.getInstance().sendMsgAnswer(request, SendMsgAnswerResponse.class, this);
    }

    /**
     * Requests the whole conversation with userId; the result is handled in onSuccess under
     * /msg/getMsgQA, and every caller passes mUid.
     */
    private void loadData(String userId){
        GetMsgQARequest request = new GetMsgQARequest(userId);
        ApiManager.getInstance().getMsgQA(request, GetMsgQAResponse.class, this);

    }

    @Override
    public void onResponeStart(String apiName) {
        // QA loads show no dialog, so polling stays silent. Sending an answer or a message shows a
        // loading dialog.
        if (!"/msg/getMsgQA".equals(apiName)) {
            if ("/msg/sendMsgAnswer".equals(apiName)) {
                mContext.showLoadingDialog("加载中...");
            } else if ("/msg/sendMsg".equals(apiName)) {
                mContext.showLoadingDialog("加载中...");
            }
        }

        // Whatever dialog the activity holds at this point gets a back-press listener. Back
        // cancels a running getMsgQA or sendMsgAnswer task but never sendMsg.
        LoadingDialog loadingDialog = mContext.getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    if ("/msg/getMsgQA".equals(apiName) || "/msg/sendMsgAnswer".equals(apiName)) {
                        ApiManager.getInstance().cancelTask(MessageQaFragment.this, apiName);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object result) {
        // Results that arrive after the activity has finished are dropped, and so is the restart
        // of the poll timer.
        if (null == mContext || mContext.isFinishing())
            return;
        if ("/msg/getMsgQA".equals(apiName)) {
            if (result instanceof GetMsgQAResponse) {
                //判断最近来访请求QA接口是否取消计时
                IsCanleRecentlyRequest();
                GetMsgQAResponse response = (GetMsgQAResponse) result;
                ArrayList<QaMsg> listQaMsg = response.getListQaMsg();
                // An empty list makes get(size - 1) throw. The catch leaves the answer header
                // unchanged, and the loop below then adds nothing.
                int size = listQaMsg.size();
                try {
                    QaMsg lastMsg = listQaMsg.get(size - 1);
                    if (lastMsg.getType() == 1) {//type==1 是文字消息
                        tv_qa_answer_header.setText(lastMsg.getMsg());
                    } else {
                        tv_qa_answer_header.setText("");
                    }
                } catch (Exception e) {
                }

                // Looks the container up again if it is missing, then clears it, so each response
                // replaces the bubbles instead of adding to them.
                if (null == mContainLayout && null != mHeaderView) {
                    mContainLayout = (LinearLayout) mHeaderView.findViewById(R.id.msg_qa_container_layout);
                }
                if (null != mContainLayout) {
                    mContainLayout.removeAllViews();
                }

                for (int i = 0; i < size; i++) {
                    QaMsg qaMsg = listQaMsg.get(i);
                    if (qaMsg != null) {
                        // Overwritten for every non-null message, so lastQaMsg ends up as the last
                        // one.
                        setLastQaMsg(qaMsg);
                        UserBase userBase = qaMsg.getUserBase();
                        // Messages from the other user update mQuestion, so after the loop it
                        // holds their latest text. These messages go on the left as text (type 1)
                        // or voice (type 2); any other type adds no view.
                        if (mCurrentUserId != null && !mCurrentUserId.equals(userBase.getId())) {
                            mQuestion = qaMsg.getMsg();
                        }
                        if (mCurrentUserId != null && !mCurrentUserId.equals(userBase.getId())) {
                            View view = null;
                            if (qaMsg.getType() == 1) {
                                view = mContext.getLayoutInflater().inflate(R.layout.message_chat_item_text_left, null);
                                bindTextMsgItem(view, qaMsg, userBase);
                            } else if (qaMsg.getType() == 2) {
                                view = mContext.getLayoutInflater().inflate(R.layout.message_chat_item_voice_left, null);
                                bindVoiceMsgItem(view, qaMsg, userBase);
                            }
                            if (null != mContainLayout && view != null) {
                                mContainLayout.addView(view);
                            }
                        } else if (mCurrentUserId != null && mCurrentUserId.equals(userBase.getId())) {
                            setHasReceive(qaMsg);
                            View view = null;
                            if (qaMsg.getType() == 1) {
                                view = mContext.getLayoutInflater().inflate(R.layout.message_chat_item_text_right, null);
                                bindTextMsgItem(view, qaMsg, userBase);
                            }
                            if (null != mContainLayout && view != null) {
                                mContainLayout.addView(view);
                            }
                        }
                    }
                }


                mPayUrl = response.getPayUrl();
                int isReply = response.getIsReply();
                ArrayList<String> listAnswer = response.getListAnswer();
                if (isReply == 1) {
                    String waitHit = response.getWaitHit();
                    if (!StringUtils.isEmpty(waitHit)) {
                        // A non-empty hint from this response replaces one kept from
                        // sendMsgAnswer. The hint is written once and then cleared, and the view
                        // keeps showing that text until a new hint arrives.
                        waitReplyHint = waitHit;
                    }

                    if (!StringUtils.isEmpty(waitReplyHint)) {
                        mWaitReplyTv.setText(Html.fromHtml(waitReplyHint));
                        mWaitReplyTv.setVisibility(View.VISIBLE);
                        waitReplyHint = null;
                    }

                    //0不显示输入框，2显示输入框，3显示去回复按钮
                    int btnType = response.getBtnType();
                    // Any value other than 0, 2 or 3, for example 1, first hides both rows and
                    // then falls back. It shows the input if writeCardCount is above 0, otherwise
                    // the activity's pay reply button if mPayUrl is non-empty, otherwise nothing.
                    if (btnType == 2) {
                        showEditText();
                    } else if (btnType == 3) {
                        showReplyBtn();
                    } else if (btnType == 0) {
                        showNone();
                    } else {
                        showNone();
                        if (response.getWriteCardCount() > 0) {
                            showEditText();
                        } else if (!StringUtils.isEmpty(mPayUrl)) {
                            // Suggested answers are cleared before the activity shows its reply
                            // button with an empty tip and mPayUrl.
                            answersAdapter.clearData();
                            if (null != mContext) {
                                String payUnlockTip = "";
                                mContext.showReplyBtn(payUnlockTip, mPayUrl);
                            }
                        } else {

                            if (null != mContext) {
                                mContext.showNone();
                            }

                        /*******************
                         * 回复提示常见问题
                         ************************/
                            mReplyTitleTv.setVisibility(View.GONE);
                            answersAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (isReply == 0 && listAnswer != null && listAnswer.size() > 0) {
                         /*********
                         * 回复提示常见问题
						 *************************/
                    String replyHint = response.getReplyHint();
                    if (!StringUtils.isEmpty(replyHint)) {
                    }
                    // With isReply 0 and answers present, the adapter replaces its items with this
                    // list. The answer list is shown, the wait hint is hidden and the activity is
                    // told to showNone.
                    answersAdapter.setData(listAnswer);
                    msg_answer_listview.setVisibility(View.VISIBLE);
                    answersAdapter.notifyDataSetChanged();
                    mWaitReplyTv.setVisibility(View.GONE);
                    if (null != mContext) {
                        mContext.showNone();
                    }
                }
                // Scrolls by the last bubble's top inside a posted runnable. By then the container
                // has laid out the new children, so getTop returns their real position.
                if (null != mContainLayout) {
                    int childCount = mContainLayout.getChildCount();
                    if (childCount > 0) {
                        final View view = mContainLayout.getChildAt(childCount - 1);
                        mContainLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListView != null && view != null)
                                    mListView.smoothScrollBy(view.getTop(), 0);
                            }
                        });
                    }
                }
            }
            // This runs even when the result is of another type: the dialog is dismissed and the
            // task is removed.
            if (mContext != null)
                mContext.dismissLoadingDialog();
            // After the task is removed, startUpdateTimer(1000) schedules another load one second
            // later, but only while a typed message is still waiting to come back.
            ApiManager.getInstance().cancelTask(this, apiName);

            // 启动更新数据定时器
            startUpdateTimer(1000);

        } else if ("/msg/sendMsgAnswer".equals(apiName)) {
            if (result instanceof SendMsgAnswerResponse) {
                SendMsgAnswerResponse response = (SendMsgAnswerResponse) result;
                String msg = response.getMsg();
                // The hint is kept in waitReplyHint and written into mWaitReplyTv by the next
                // getMsgQA response.
                waitReplyHint = response.getWaitReplyHint();
                answersAdapter.clearData();
                msg_answer_listview.setVisibility(View.GONE);
                mReplyTitleTv.setVisibility(View.GONE);
                // On failure the dialog is closed here. On success the reload leaves the dialog
                // open until the getMsgQA response dismisses it.
                if (response.getIsSucceed() == 0) {
                    if (null != mContext) {
                        mContext.dismissLoadingDialog();
                    }
                } else {
                    loadData(mUid);
                }
                if (null != mContext) {
                    mContext.showNone();
                }
                // A success with an empty msg shows the default sent toast; a non-empty msg shows
                // no toast at all.
                if (response.getIsSucceed() != 0 && StringUtils.isEmpty(msg)) {
                    CommonUtils.showToast("私信发送成功！");
                }

            }
        } else if ("/msg/sendMsg".equals(apiName)) {
            if (result instanceof SendMsgResponse) {
                SendMsgResponse response = (SendMsgResponse) result;
                String msg = response.getMsg();
                // On failure, errType picks the follow-up. Types 9 and 15 broadcast
                // SHOW_SAYHELLO_ERROR with error codes -6 and -21. Type 11 opens
                // PerfectInformationToLetter with the current user, and 50 calls
                // realNameIdentification. Any other type toasts msg if it is non-empty.
                if (response.getIsSucceed() == 0) {

                    int errType = response.getErrType();
                    if (errType == 9) {
                        realNnamePhone(msg);
                    } else if (errType == 15) {
                        Intent intent = new Intent("com.base.SHOW_SAYHELLO_ERROR");
                        intent.putExtra("errorCode", -21);
                        intent.putExtra("errorMsg", msg);
                        BCApplication.getApplication().sendBroadcast(intent);
                    } else if (errType == 11) {
                        Intent intent = new Intent(BCApplication.getApplication(), PerfectInformationToLetter.class);
                        intent.putExtra("userBase", BCApplication.getApplication().getCurrentUser());
                        mContext.startActivity(intent);
                    }else if (errType == 50){
                        realNameIdentification(msg);
                    }else {
                        if (!StringUtils.isEmpty(msg)) {
                            CommonUtils.showToast(msg);
                        }
                    }

                } else {
                    // On success the input is cleared and hidden and hasReceive is reset. Because
                    // lastSendContent now holds the sent text, the reload starts the one-second
                    // poll.
                    editText.setText("");
                    editLayout.setVisibility(View.GONE);
                    hasReceive = false;
                    loadData(mUid);
                }
            }
            // Dismissed for every sendMsg result; the reload that follows a success shows no
            // dialog of its own.
            if (null != mContext) {
                mContext.dismissLoadingDialog();
            }
        }
    }

    private void realNameIdentification(String msg) {
    }

    /**
     * Sends the message to the receiver of the say-hello error broadcast, with error code -6.
     */
    private void realNnamePhone(String msg) {
        Intent intent = new Intent("com.base.SHOW_SAYHELLO_ERROR");
        intent.putExtra("errorCode", -6);
        intent.putExtra("errorMsg", msg);
        BCApplication.getApplication().sendBroadcast(intent);
    }

    /***
     * 发送消息
     * @param editText
     */
    private void sendMsg(String editText) {
        // Stored before the request, so later getMsgQA responses can match this text when it comes
        // back and stop the poll.
        lastSendContent = editText;

        SendMsgRequest request = new SendMsgRequest(mUid, editText, "0");
        ApiManager.getInstance().sendMsg(request, SendMsgResponse.class, this);
    }

    /***
     * 显示输入框
     */
    public void showEditText() {
        // The null checks allow calls before the views exist. This hides the reply title and the
        // reply button row and shows the input row.
        if (null != mReplyTitleTv)
            mReplyTitleTv.setVisibility(View.GONE);
        if (null != editLayout)
            editLayout.setVisibility(View.VISIBLE);
        if (null != reply_ask_contact_layout)
            reply_ask_contact_layout.setVisibility(View.GONE);
    }

    //不显示输入框
    public void showNone() {
        // Hides both the input row and the reply button row.
        if (null != editLayout)
            editLayout.setVisibility(View.GONE);
        if (null != reply_ask_contact_layout)
            reply_ask_contact_layout.setVisibility(View.GONE);
    }

    //显示去回复按钮
    public void showReplyBtn() {
        // Shows the reply button row and hides the input row.
        if (null != editLayout)
            editLayout.setVisibility(View.GONE);
        if (null != reply_ask_contact_layout)
            reply_ask_contact_layout.setVisibility(View.VISIBLE);
    }

    //文字消息处理
    private void bindTextMsgItem(View convertView, QaMsg message, final UserBase currentUser) {
        // Fills a text bubble with its time, HTML content with smileys and rewritten links, the
        // avatar and its click handling, and an optional tail hint.
        TextView messageTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
        messageTime.setText(message.getTime());

        TextView contentTV = (TextView) convertView.findViewById(R.id.message_chat_content);
        String contentText = message.getMsg();
        if (!StringUtils.isEmpty(contentText)) {
            // HTML is parsed first, so the smiley parser works on the displayed text;
            // LinkMovementMethod makes the link spans respond to taps.
            contentTV.setText(mSmileyParser.parse(Html.fromHtml(contentText)));
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            //将链接替换为自定义跳转的链接
            try {
                CharSequence text = contentTV.getText();
                // Each URLSpan is removed and replaced over the same range by a RedirectURLSpan,
                // so taps run this fragment's routing instead of URLSpan's default view intent.
                // Tip links also get a colored span on top.
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    for (URLSpan url : urls) {
                        int offset = sp.getSpanStart(url);
                        int endIndex = sp.getSpanEnd(url);
                        sp.removeSpan(url);
                        URLSpan newUrl = new RedirectURLSpan(url.getURL());
                        sp.setSpan(newUrl, offset, endIndex, 0);
                        if (isResetUrlColor(newUrl.getURL())) {
                            sp.setSpan(new NewClickableSpan(), offset,
                                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    contentTV.setText(sp);
                }
            } catch (Exception e) {
                // A failure while rewriting leaves the text that was already set by the first
                // setText.
                e.printStackTrace();
            }
        }

        RecyclingImageView memberImageView = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
        memberImageView.setVisibility(View.VISIBLE);
        // The placeholder stays when the user has no image or the thumbnail URL is empty.
        memberImageView.setImageBitmap(defaultBitmap);
        memberImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "userImageClick");
                String currentId = mCurrentUserId;
                if (!StringUtils.isEmpty(currentId)) {
                    // A click opens the other user's space with the value 4. Nothing happens for
                    // the user's own avatar, or when the current id is "1".
                    if (!currentId.equals(currentUser.getId()) && !"1".equals(currentId)) {
                        mContext.jumpUserSpace(currentUser, 4);
                    }
                }
            }
        });
        Image image = currentUser.getImage();
        if (null != image) {
            String iconUrl = image.getThumbnailUrl();
            memberImageView.setTag(iconUrl);
            if (!StringUtils.isEmpty(iconUrl)) {
                BCApplication.getApplication().getImageLoader().display(iconUrl,
                        DisplayOptions.create(memberImageView, defaultBitmap, defaultBitmap),
                        imageWidht, imageHeight, true);
            }
        }
        TextView memberNameView = (TextView) convertView.findViewById(R.id.message_member_name);
        memberNameView.setVisibility(View.GONE);

		/* 聊天消息的提示语 */
        View msgTailRightView = convertView.findViewById(R.id.message_chat_tail);
        // The tail hint is set and shown only when qHit is non-empty; otherwise the view keeps its
        // state from the layout.
        if (null != msgTailRightView) {
            String qHit = message.getqHit();
            if (!StringUtils.isEmpty(qHit)) {
                ((TextView) msgTailRightView).setText(qHit);
                msgTailRightView.setVisibility(View.VISIBLE);
            }
        }

    }

    /***
     * 语音消息处理
     * @param convertView
     * @param qaMsg
     * @param currentUser
     */
    private void bindVoiceMsgItem(View convertView, QaMsg qaMsg, final UserBase currentUser) {

        TextView messageTime = (TextView) convertView.findViewById(R.id.message_chat_send_time);
        messageTime.setText(qaMsg.getTime());

        RecyclingImageView memberImageView = (RecyclingImageView) convertView.findViewById(R.id.message_member_image);
        memberImageView.setVisibility(View.VISIBLE);
        memberImageView.setImageBitmap(defaultBitmap);
        memberImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking your own avatar posts an EnabledHolder event and opens HomeActivity
                // with from=mySpace. Another user's avatar opens their space, unless the current
                // id is "1".
                String currentId = mCurrentUserId;
                if (!StringUtils.isEmpty(currentId)) {
                    if (!currentId.equals(currentUser.getId())) {
                        if (!"1".equals(currentId)) {
                            mContext.jumpUserSpace(currentUser, 4);
                        }
                    } else {
                        EventBusHelper.getInstance().post(new EnabledHolder());
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeActivity.class);
                        intent.putExtra("from", "mySpace");
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        Image image = currentUser.getImage();
        if (null != image) {
            String iconUrl = image.getThumbnailUrl();
            memberImageView.setTag(iconUrl);
            if (!StringUtils.isEmpty(iconUrl)) {
                BCApplication.getApplication().getImageLoader().display(iconUrl,
                        DisplayOptions.create(memberImageView, defaultBitmap, defaultBitmap),
                        imageWidht, imageHeight, true);
            }
        }
        TextView memberNameView = (TextView) convertView.findViewById(R.id.message_member_name);
        memberNameView.setVisibility(View.GONE);

        // 语音播放，按钮点击处理
        final AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.message_play_voice_anim_list);
        // Binding makes this bubble current, so after a rebuild stopAudio resets the last bound
        // voice bubble even if nothing has played yet.
        currentAnimDrawable = animDrawable;
        final TextView chatVoiceContentTv = (TextView) convertView.findViewById(R.id.message_chat_voice_content);
        currentPlayAnimView = chatVoiceContentTv;
        chatVoiceContentTv.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
        final String audioUrl = qaMsg.getAudioUrl();
        mAudioUrl = audioUrl;
        chatVoiceContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a bubble whose animation is running stops it and the player. Otherwise
                // any other running bubble is stopped, this one becomes current, and the activity
                // plays its URL.
                if (animDrawable != null && animDrawable.isRunning()) {
                    animDrawable.stop();
                    chatVoiceContentTv.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                    if (mContext != null) {
                        mContext.stop();
                    }
                } else {
                    if (animDrawable != null) {
                        if (currentAnimDrawable != null && currentAnimDrawable.isRunning()) {
                            currentAnimDrawable.stop();
                            currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
                        }
                        currentAnimDrawable = animDrawable;
                        currentPlayAnimView = chatVoiceContentTv;
                        mAudioUrl = audioUrl;
                        chatVoiceContentTv.setCompoundDrawablesWithIntrinsicBounds(animDrawable, null, null, null);
                        animDrawable.start();
                        if (mContext != null) {
                            mContext.play(mAudioUrl);
                        }
                    }
                }
            }
        });

		/* 显示声音的播放时间 */
        TextView chatVoiceTimeView = (TextView) convertView.findViewById(R.id.message_chat_voice_time);
        int auidoTime = qaMsg.getAuidoTime();
        // The duration number is put into a string resource for display.
        chatVoiceTimeView.setText(mContext.getString(R.string.str_qa_main_audio_time, String.valueOf(auidoTime)));

		/* 聊天消息的提示语 */
        View msgTailRightView = convertView.findViewById(R.id.message_chat_tail);
        if (null != msgTailRightView) {
            String qHit = qaMsg.getqHit();
            if (!StringUtils.isEmpty(qHit)) {
                ((TextView) msgTailRightView).setText(qHit);
                msgTailRightView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
        // A server message is preferred; only getMsgQA falls back to a default toast when none is
        // given.
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        } else {
            if ("/msg/getMsgQA".equals(apiName)) {
                CommonUtils.showToast("获取QA失败！");
            }
        }
        // No reload or timer starts here. A failed load therefore ends the one-second poll and
        // does not count toward the recent-visitor limit.
        mContext.dismissLoadingDialog();
        ApiManager.getInstance().cancelTask(this, apiName);
    }

    /**
     * Case-insensitive substring test for three tip markers. For example, a URL ending in
     * /HN-TIP/1 returns true, while null or empty returns false.
     */
    private boolean isResetUrlColor(String url) {
        if (StringUtils.isEmpty(url))
            return false;

        if (url.toLowerCase().indexOf("hn-tip") > -1
                || url.toLowerCase().indexOf("sxb-tip") > -1
                || url.toLowerCase().indexOf("xzs-tip") > -1) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Only recolors the covered text to #dd368c; its click does nothing.
     */
    private class NewClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#dd368c"));
        }

        @Override
        public void onClick(View widget) {
        }

    }

    /**
     * Routes link taps within the fragment. Web URLs open in the activity's web view, and links
     * containing photo open the crop dialog and upload the picked image. Any other link is treated
     * as a path under the app's base URL.
     */
    private class RedirectURLSpan extends URLSpan {
        private String mUrl;

        public RedirectURLSpan(String url) {
            super(url);
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (LogUtil.isDebug)
                LogUtil.i("重定向url RedirectURLSpan "
                        + mUrl);

            if (!StringUtils.isEmpty(mUrl)) {
                String url = mUrl;
                if (url.startsWith("http://") || url.startsWith("https://")
                        || url.startsWith("www.")) {
                    mContext.showWebViewActivity(url, "");
                } else if (url.toLowerCase().indexOf("photo") > -1) {
                    // Set before the dialog opens, so the callback uploads the picked image with
                    // type 1.
                    returnUploadType = 1;
                    try {
                        mContext.showInsertCropHeadImageDialog(new InsertPictureDialog.ImageAddCallback() {

                            @Override
                            public void onAddImageFinish(String imagePath,
                                                         Bitmap bmp) {
                                if (LogUtil.isDebug)
                                    LogUtil.i("imagePath =========" + imagePath
                                            + " bitmap " + bmp);

                                upload(imagePath, returnUploadType);

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the dialog cannot be shown, the raw link opens in the web view
                        // instead.
                        mContext.showWebViewActivity(url, "");
                    }

                } else {
                    // For example, a span URL "/help" opens getBaseUrl() followed by "/help".
                    url = BCApplication.getApplication().getBaseUrl() + mUrl;
                    mContext.showWebViewActivity(url, "");
                }

            }
        }


    }

    /**
     * Adapter of the main list. setData appends to the items already there, so clearData has to
     * come first to replace them.
     */
    class QaAnswersAdapter extends BaseAdapter {

        ArrayList<String> listAnswer = new ArrayList<>();

        public QaAnswersAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return listAnswer.size();
        }

        public void setData(ArrayList<String> list) {
            listAnswer.addAll(list);
        }

        public void clearData() {
            listAnswer.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end instead of throwing.
            return getCount() > 0 && position < getCount() ? listAnswer.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: a row is inflated only when no recycled view is offered, and its
            // text view is kept in the tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.qa_main_list_item, null);

                holder.answer = (TextView) convertView.findViewById(R.id.qa_answers_item_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = listAnswer.get(position);
            holder.answer.setText(item);
            return convertView;
        }


    }

    /**
     * Shared by both adapters; only answer is filled in.
     */
    static class ViewHolder {
        TextView answer, numberView;
    }

    /**
     * Adapter of the suggested-answer list. Unlike QaAnswersAdapter, setData replaces the current
     * items, and the caller calls notifyDataSetChanged.
     */
    class QaAnswersNewAdapter extends BaseAdapter {

        ArrayList<String> listAnswer = new ArrayList<>();

        public QaAnswersNewAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return listAnswer.size();
        }

        public void setData(ArrayList<String> list) {
            listAnswer.clear();
            listAnswer.addAll(list);
        }

        /**
         * Clears and refreshes in one call. It is used after an answer is sent, and when a pay
         * button takes the place of the suggestions.
         */
        public void clearData() {
            listAnswer.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return getCount() > 0 && position < getCount() ? listAnswer.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.qa_main_list_item, null);

                holder.answer = (TextView) convertView.findViewById(R.id.qa_answers_item_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = listAnswer.get(position);
            holder.answer.setText(item);
            return convertView;
        }


    }

    /**
     * Returns without a request when the path is empty or nobody is logged in. Otherwise it sends
     * the file's stream with its name and the given upload type.
     */
    private void upload(String mImagePath, int uploadType) {
        User currentUser = BCApplication.getApplication().getCurrentUser();
        if (StringUtils.isEmpty(mImagePath) || currentUser == null)
            return;

        String fileName = FileNameUtils.getFileName(mImagePath);

        FileInputStream inputStream = null;
        File sourceFile = new File(mImagePath);
        try {
            inputStream = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        UploadImgRequest request = new UploadImgRequest(
                uploadType, inputStream, fileName);
        ApiManager.getInstance().uploadImg(request,
                UploadImgResponse.class, this);
    }

    /**
     * Stops the player when the host is a MediaPlayerActivity, then returns the current bubble's
     * animation and icon to idle.
     */
    public void stopAudio() {
        if (getActivity() instanceof MediaPlayerActivity) {
            MediaPlayerActivity activity = (MediaPlayerActivity) getActivity();
            activity.stop();
        }
        currentAnimDrawable.stop();
        currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
    }

    @Override
    public void onDestroy() {
        // Removes both pending reloads, so no request starts after the fragment is destroyed.
        super.onDestroy();
        closeUpdateTimer();
        cancleTimerHandler();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAudio();
        if (LogUtil.isDebug)
            LogUtil.d("onCompletion(QA)");
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (getActivity() instanceof MediaPlayerActivity) {
            MediaPlayerActivity activity = (MediaPlayerActivity) getActivity();
            activity.release();
        }
        stopAudio();
        return false;
    }

    @Override
    public void rebackDefaultStatus() {
        stopAudio();
    }

    private void setLastQaMsg(QaMsg qaMsg) {
        lastQaMsg = qaMsg;
    }

    /**
     * Sets hasReceive once a message text equals lastSendContent, and it stays true until the next
     * successful sendMsg. For example, after sending hi, a later response with the user's own hi
     * ends the poll.
     */
    private void setHasReceive(QaMsg qaMsg) {
        if (!hasReceive) {
            String msg = qaMsg.getMsg();
            if (!TextUtils.isEmpty(msg) && msg.equals(lastSendContent)) {
                hasReceive = true;
            }

        }

    }

    /**
     * Caches the conversation's last message under mUid; it does nothing before the first load
     * that has a message.
     */
    public void saveLastQaMsg() {
        if (lastQaMsg != null) {
            MessageCache.putMessage(mUid, MessageCache.fromQaMsg(lastQaMsg));
        }
    }

    /**
     * Runs one reload; the onSuccess of that response decides whether to schedule another.
     */
    private Runnable mUpdateMessageRun = new Runnable() {

        @Override
        public void run() {
            loadData(mUid);
        }

    };

    /**
     * Does nothing once the handler has been cleared, so repeated calls are harmless.
     */
    private void closeUpdateTimer() {
        if (null != mUpdateMessageHandler) {
            mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
            mUpdateMessageHandler = null;
        }
    }

    /**
     * For example, after a sendMsg each successful load calls this with 1000. Loads then repeat
     * about once a second until the sent text returns or a load fails.
     */
    private void startUpdateTimer(long time) {
        if (!isStartTimer())
            return;
        if (null == mUpdateMessageHandler) {
            mUpdateMessageHandler = new Handler();
        }
        mUpdateMessageHandler.postDelayed(mUpdateMessageRun, time);
    }

    /**
     * True only while a typed message has been sent and not yet seen in a response.
     */
    private boolean isStartTimer() {
        if (TextUtils.isEmpty(lastSendContent)) {
            return false;
        }
        return !hasReceive;
    }

}
