/*
 * Shows a stack of user video cards from the match API, which the user swipes or taps buttons on
 * to dislike, like, super-like, recall or start an exposure boost. Each time the fragment becomes
 * visible, initView rebuilds the adapter, the overlay card layout manager and the swipe callback,
 * then loads page 1. Swipes, button taps and event-bus events all end in ApiManager calls, and the
 * replies come back through the ApiCallback methods, which branch on the URL path. Only the card
 * at the last list position loads and plays its video. Two handlers share the timing work:
 * mHandlerLove drives the boost multiplier, the heart loop and hiding the like notice, while
 * mHandler runs the notice countdown and the click debounce.
 */
package com.app.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.data.DataPool;
import com.app.bean.NumberHolder;
import com.app.bean.PushHolder;
import com.app.mcxtzhang.CardSwipeCallback;
import com.app.mcxtzhang.adapter.recyclerview.CommonAdapter;
import com.app.mcxtzhang.adapter.recyclerview.OnItemClickListener;
import com.app.mcxtzhang.adapter.recyclerview.CommonViewHolder;
import com.app.mcxtzhang.layoutmanager.swipecard.CardCeaseListener;
import com.app.mcxtzhang.layoutmanager.swipecard.SwipeCardConfig;
import com.app.mcxtzhang.layoutmanager.swipecard.SwipeCardListener;
import com.app.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.app.model.Push;
import com.app.model.User;
import com.app.model.UserVideo;
import com.app.model.request.MatchLikeRequest;
import com.app.model.request.MatchSlideRequest;
import com.app.model.request.PagingRequest;
import com.app.model.response.MatchSlideResponse;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.VideoTabUserResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.util.LoveLayout;
import com.app.util.CommonUtils;
import com.app.util.gesture.GestureTouchUtils;
import com.app.util.request.AppPreferences;
import com.app.widget.dialog.VideoSlideHintDialog;
import com.base.BaseApplication;
import com.base.ui.fragment.MyFragment;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import com.wbtech.ums.UmsAgent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 功能描述： 配对功能tab页面-视频   Fragment
 */
@RuntimePermissions
public class VideoCardFragment extends MyFragment implements ApiCallback {

    /**
     * Root view, inflated once and kept across onCreateView calls, so each later call reuses it
     * instead of inflating again.
     */
    private View view;
    /**
     * Slide type sent in MatchSlideRequest for a left swipe; SLIDE_LOVE is sent for a right swipe.
     */
    private final int SLIDE_UNLOVE = 0;//不喜欢（滑走）
    private final int SLIDE_LOVE = 1;//喜欢
    /**
     * Host activity, cast in onCreate; it supplies the loading dialog, navigation and the service
     * checks that gate paid actions.
     */
    private BCBaseActivity mActivity;
    /**
     * Built again on each initView and backed by mDatas; its getViewHolder result is the holder
     * the pause, play and super-like animation code acts on.
     */
    private CommonAdapter<User> mAdapter;
    /**
     * Swipe handler shared with the ItemTouchHelper; setStatus passes it the server status so it
     * can allow or block swiping.
     */
    private CardSwipeCallback callback;
    /**
     * Kept in a field so the next initView can detach the old helper before it attaches a new one.
     */
    private ItemTouchHelper mItemTouchHelper;
    private RecyclerView mRv;
    private RelativeLayout rv_video_card_match_msgbox;//匹配消息框
    private ImageView iv_super_like_success_icon;
    private LinearLayout ll_video_card_recycler_love;//喜欢的人数
    private TextView mTvVideoCardRecyclerNum;//信函上的发送信息
    private TextView mTvVideoCardRecyclerLove;
    /**
     * Reassigned on every card bind, so it points at the view of the card bound most recently; the
     * boost tick in mHandlerLove writes into it.
     */
    public TextView mTvCardDecimalFormat;     //超级曝光倍数字体
    /**
     * Also reassigned on each bind; LOVE_WHAT plays its heart animation on whichever card was
     * bound last.
     */
    private LoveLayout mLlLove;
    /**
     * Saved in onCreateView so onVisible can pass it to initView later.
     */
    private LayoutInflater inflater = null;

    /**
     * 1-based page of the user list. ceasePosition raises it before each fetch, an empty later
     * page or a new initView puts it back to 1, and onFailure lowers it again so the same page is
     * asked for next time.
     */
    private int pageNum = 1;
    private final int PAGE_SIZE = 20;

    private DataPool pool;

    /**
     * Set by videoPlayPause so a video that finishes preparing while paused or off screen does not
     * start; cleared by a swipe and by videoPlayStart.
     */
    private boolean isSwitchPage = false;
    /**
     * Set on each left swipe and cleared only in onDestroyView; a successful recall leaves it
     * true, so slideDelUser being null is what stops a second recall.
     */
    private boolean isCanRecall = false;//是否可以撤回：左滑后支持撤回
    /**
     * Only left swipes store a user here; toRecall puts it back into the adapter and then sets it
     * to null.
     */
    private User slideDelUser;//用户保留最后一次滑动的用户，用于撤回复原
    /**
     * Status from the last user-list reply, starting at 1. slideIntercept reads it for button
     * swipes: 1 moves the card, while 2, 3 and -1 open a service check, a payment dialog or a
     * toast.
     */
    private int isSuccess = 1;//用户权限
    /**
     * Server message from the last user-list reply, shown when the status is -1.
     */
    private String slideMsg;//滑动限制的时候给用户回复的消息
    /**
     * Holds positions as strings, so removal uses "" + position; List.remove(Object) returns false
     * when the string is absent.
     */
    private List<String> removedIndexList;//用来存储滑动过的位置
    //超级曝光的参数
    private Button btn_video_card_super_light;//超级曝光的按钮
    /**
     * Seconds of the 30-minute (1800 s) boost already shown. Each DecimalFormat_WHAT tick adds
     * one; onCreateView may start it part way through, and a successful consume resets it to 0.
     */
    private int currentProgress = 0;          //当前具体数值
    /**
     * Message codes handled by mHandlerLove; each code runs its own loop or one-shot action.
     */
    private static final int LOVE_WHAT = 0;   //跳动的红心
    private static final int DecimalFormat_WHAT = 2;   //跳动的倍数
    private static final int WHO_LIKE_WHAT = 3;   //谁喜欢我消失
    /**
     * Set by any swipe and by the next and like buttons. Once it is true, binding a card no longer
     * starts the boost display, and a successful consume no longer starts the loops.
     */
    private boolean isSlild = false;          //是否已经滑动过卡片
    /**
     * Read from the application in onCreateView and used as the seconds left in a running boost.
     * Example: 600 makes currentProgress 1800 - 600 = 1200, which leaves 600 one-second ticks.
     */
    private int getstrong = 0;            //以秒为单位

    //超级曝光倍数、爱心动画与“谁喜欢我”提示的消息处理
    private Handler mHandlerLove = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == DecimalFormat_WHAT) {
                // Each tick shows a new random multiplier and posts itself again one second later.
                // The display therefore lasts 1800 minus the starting progress, in seconds.
                if (currentProgress < 30 * 60) {
                    LogUtil.logInfo("超级曝光======mHandlerLove时间" + currentProgress);
                    mTvCardDecimalFormat.setVisibility(View.VISIBLE);
                    // "###.0" always prints one decimal place, so a random 7.34 shows as "7.3x".
                    // getRandom(6, 9) returns a value from 6 up to, but not including, 9.
                    DecimalFormat df = new DecimalFormat("###.0");
                    double v = -3 * Math.random() + 6;//[3,6]
                    String df1 = df.format(getRandom(6, 9));
                    mTvCardDecimalFormat.setText(df1 + "x");
                    currentProgress++;
                    sendEmptyMessageDelayed(DecimalFormat_WHAT, 1000);
                } else {
                    // At 1800 the boost ends: the toast shows, the last bound boost button is
                    // enabled again, the label hides, and both loops stop. The heart loop would
                    // otherwise post itself forever.
                    CommonUtils.showToast("曝光完成");
                    btn_video_card_super_light.setEnabled(true);
                    mTvCardDecimalFormat.setVisibility(View.GONE);
                    mHandlerLove.removeMessages(DecimalFormat_WHAT);
                    mHandlerLove.removeMessages(LOVE_WHAT);
                }
            } else if (what == LOVE_WHAT) {
                // Plays one heart and posts the next one 600 ms later; only the boost-end branch
                // removes these messages.
                mLlLove.playLoveAnimation();//展示一次爱心
                mHandlerLove.sendEmptyMessageDelayed(LOVE_WHAT, 600);
            } else if (what == WHO_LIKE_WHAT) {
                // Posted when noticeCountDown ends. clearAnimation stops the endless blink before
                // the like notice is hidden and the message box comes back.
                if (ll_video_card_recycler_love != null && rv_video_card_match_msgbox != null) {
                    ll_video_card_recycler_love.clearAnimation();
                    ll_video_card_recycler_love.setVisibility(View.GONE);
                    rv_video_card_match_msgbox.setVisibility(View.VISIBLE);
                }
            }

        }
    };


    /**
     * Shared with the adapter and CardSwipeCallback. After a page loads it holds the server list
     * in reverse, and the element at the last index is the top card.
     */
    private List<User> mDatas = new ArrayList<>();//最后要合并的数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BCBaseActivity.
        mActivity = (BCBaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView and unregistered in onDestroyView, so the two calls
        // stay paired over the view's lifetime.
        EventBusHelper.getInstance().register(this);
        this.inflater = inflater;
        getstrong = BCApplication.getApplication().getIdentityState();
        // A non-zero state means a boost is already running, so the shown progress starts part way
        // through its 1800 seconds.
        if (getstrong != 0) {
            currentProgress = 30 * 60 - getstrong;
            //减去曝光的周期
        }
        LogUtil.logInfo("超级曝光======减去的时间" + currentProgress);
        // The cached view is reused. Its old parent must drop it first, because Android throws if
        // a view that already has a parent is added to a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.video_card_recycler_view_layout, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }


    @Override
    public boolean isSaveState() {
        return false;
    }

    @Override
    protected void onVisible(boolean visible) {
        LogUtil.logDebug("Test", "videoCardFragment_onVisible:" + visible);
        if (visible) {
            initView(inflater, view);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logDebug("Test", "videoCardFragment_onHiddenChanged:" + hidden);
    }

    //初始化控件、适配器与滑动卡片
    private void initView(LayoutInflater inflater, final View view) {

        // Pool used by setUserBaseInfo to turn constellation and work codes into display names.
        pool = DataPool.getInstance(getActivity());
        //初始化控件
        mRv = (RecyclerView) view.findViewById(R.id.recycler_view_rv);
        iv_super_like_success_icon = (ImageView) view.findViewById(R.id.iv_super_like_success_icon);
        iv_super_like_success_icon.setVisibility(View.GONE);
        // Started empty again on every initView.
        removedIndexList = new ArrayList<>();

        rv_video_card_match_msgbox = (RelativeLayout) view.findViewById(R.id.rv_video_card_match_msgbox);

        ll_video_card_recycler_love = (LinearLayout) view.findViewById(R.id.ll_video_card_recycler_love);
        mTvVideoCardRecyclerNum = (TextView) view.findViewById(R.id.tv_video_card_recycler_num);
        mTvVideoCardRecyclerLove = (TextView) view.findViewById(R.id.tv_video_card_recycler_love);
        // The view starts with the match message box shown and the like notice hidden; a push of
        // type 9 swaps the two for a few seconds.
        rv_video_card_match_msgbox.setVisibility(View.VISIBLE);

        ll_video_card_recycler_love.setVisibility(View.GONE);
        rv_video_card_match_msgbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.jumpMatchMsgBox();
            }
        });
        //初始化layoutManager
        OverLayCardLayoutManager manager = new OverLayCardLayoutManager();

        // The adapter binds each card in convert from mDatas. Only the card whose 1-based position
        // equals the list size gets a video path and player listeners.
        mAdapter = new CommonAdapter<User>(mActivity, mDatas, R.layout.video_card_item) {

            @Override
            public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(CommonViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }

            @Override
            public void convert(CommonViewHolder holder, final User user) {
                if (user != null) {
                    // The holder position is 0-based, so one is added. Example: with 20 cards,
                    // position 19 gives 20, which equals mDatas.size(), so that card is the top
                    // one.
                    final int positionCurrent = getPosition(holder) + 1;
                    View headView = holder.getView(R.id.rv_video_card_head);
                    headView.setTag(user);
                    headView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtil.logDebug("Test", "onClick--jumpUserSpace--:" + positionCurrent);
                            mActivity.jumpUserSpace(user, 2);
                        }
                    });
                    final RelativeLayout loadingView = (RelativeLayout) holder.getView(R.id.loadingView);
                    final ImageView iv_video_card_load_line = (ImageView) holder.getView(R.id.iv_video_card_load_line);
                    ImageView iv_video_card_img = (ImageView) holder.getView(R.id.iv_video_card_img);
                    TextView tv_video_card_name = (TextView) holder.getView(R.id.tv_video_card_name);
                    ImageView iv_video_card_vip_icon = (ImageView) holder.getView(R.id.iv_video_card_vip_icon);
                    ImageView iv_video_card_sex = (ImageView) holder.getView(R.id.iv_video_card_sex);
                    TextView tv_video_card_age = (TextView) holder.getView(R.id.tv_video_card_age);
                    TextView tv_video_card_const = (TextView) holder.getView(R.id.tv_video_card_const);
                    TextView tv_video_card_work = (TextView) holder.getView(R.id.tv_video_card_work);
                    TextView tv_video_card_credit = (TextView) holder.getView(R.id.tv_video_card_credit);
                    ImageView iv_video_card_phone_icon = (ImageView) holder.getView(R.id.iv_video_card_phone_icon);
                    ImageView iv_video_card_video_icon = (ImageView) holder.getView(R.id.iv_video_card_video_icon);
                    ImageView iv_video_card_identity_icon = (ImageView) holder.getView(R.id.iv_video_card_identity_icon);
                    // These shared fields move to each newly bound card, and the boost and heart
                    // handlers always draw on the latest one.
                    mTvCardDecimalFormat = (TextView) holder.getView(R.id.tv_card_decimalformat);
                    mLlLove = (LoveLayout) holder.getView(R.id.ll_love);
                    setUserBaseInfo(user, iv_video_card_img, tv_video_card_name, iv_video_card_vip_icon, iv_video_card_sex, tv_video_card_age, tv_video_card_const, tv_video_card_work, tv_video_card_credit, iv_video_card_phone_icon, iv_video_card_video_icon, iv_video_card_identity_icon);
                    LinearLayout ll_video_card_bottom = (LinearLayout) holder.getView(R.id.ll_video_card_bottom);
                    ImageView btn_video_card_recall = (ImageView) holder.getView(R.id.btn_video_card_recall);
                    ImageView btn_video_card_next = (ImageView) holder.getView(R.id.btn_video_card_next);
                    Button btn_video_card_super_love = (Button) holder.getView(R.id.btn_video_card_super_love);
                    Button btn_video_card_love = (Button) holder.getView(R.id.btn_video_card_love);
                    // The boost button field also follows the latest bind; the boost-end branch
                    // and a successful consume enable or disable this button.
                    btn_video_card_super_light = (Button) holder.getView(R.id.btn_video_card_super_light);
                    //超级曝光的时候可以刷新
                    if (getstrong != 0 && !isSlild) {
                        if (!mHandlerLove.hasMessages(DecimalFormat_WHAT)) {
                            mHandlerLove.sendEmptyMessageDelayed(DecimalFormat_WHAT, 0);
                            mHandlerLove.sendEmptyMessageDelayed(LOVE_WHAT, 0);
                        }
                        btn_video_card_super_light.setEnabled(false);
                    }
                    // Each button carries its user both in its tag and in the listener, and passes
                    // a button code (1 recall, 2 next, 3 super like, 4 like, 5 boost) to
                    // onClickCardItemBtn.
                    btn_video_card_recall.setTag(R.id.tag_obj, user);
                    btn_video_card_recall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickCardItemBtn(1, user);
                        }
                    });

                    btn_video_card_next.setTag(R.id.tag_obj, user);
                    btn_video_card_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickCardItemBtn(2, user);
                        }
                    });

                    btn_video_card_super_love.setTag(R.id.tag_obj, user);
                    btn_video_card_super_love.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickCardItemBtn(3, user);
                        }
                    });

                    btn_video_card_love.setTag(R.id.tag_obj, user);
                    btn_video_card_love.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickCardItemBtn(4, user);
                        }
                    });
                    btn_video_card_super_light.setTag(R.id.tag_obj, user);
                    btn_video_card_super_light.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickCardItemBtn(5, user);
                        }
                    });
                    ImageView iv_video_card_play = (ImageView) holder.getView(R.id.iv_video_card_play);
                    // The play icon is hidden on bind; videoPlayPause shows it on the holder it
                    // pauses.
                    iv_video_card_play.setVisibility(View.GONE);

                    final PLVideoTextureView pl_videoplayer = (PLVideoTextureView) holder.getView(R.id.pl_tv_player);
                    // Cards without a video keep the player as laid out and show only the cover
                    // image loaded by setUserBaseInfo.
                    UserVideo userVideo = user.getVideoView();
                    if (userVideo != null) {
                        final String videoUrl = userVideo.getVideoUrl();
                        pl_videoplayer.setVisibility(View.VISIBLE);
                        // The video loops and the player options are set on every card with a
                        // video, but only the top card gets a path below.
                        pl_videoplayer.setLooping(true);
                        pl_videoplayer.setDisplayAspectRatio(2);
                        AVOptions options = new AVOptions();

                        options.setInteger("prefer-format", 2);
                        options.setInteger("video-data-callback", 0);
                        options.setInteger("video-data-callback", 0);
                        options.setString("cache-ext", "mp4");//缓存文件扩展名
                        pl_videoplayer.setAVOptions(options);
                        //只有最上面的卡片加载并播放视频
                        if (positionCurrent == mDatas.size()) {
                            // The cast throws ClassCastException if the background is not an
                            // AnimationDrawable; the catch keeps a failed loading animation from
                            // stopping the video setup.
                            try {
                                iv_video_card_load_line.setVisibility(View.VISIBLE);
                                iv_video_card_load_line.setBackgroundResource(R.drawable.video_loading_anim);
                                AnimationDrawable animationDrawable = (AnimationDrawable) iv_video_card_load_line.getBackground();
                                animationDrawable.start();
                            } catch (Exception ex) {

                            }
                            // The loading view covers the player until the info callback below
                            // reports the first frame.
                            pl_videoplayer.setCoverView(loadingView);
                            pl_videoplayer.setVideoPath(videoUrl);
                            pl_videoplayer.setOnPreparedListener(new PLOnPreparedListener() {
                                @Override
                                public void onPrepared(int i) {
                                    LogUtil.logDebug("Test", "播放view，准备结束:" + positionCurrent);

                                    try {
                                        iv_video_card_load_line.setVisibility(View.GONE);
                                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_video_card_load_line.getBackground();
                                        animationDrawable.stop();
                                    } catch (Exception ex) {

                                    }

                                    // Preparing runs ahead of the call to start. If the user
                                    // paused or left the page meanwhile, isSwitchPage is true and
                                    // the video stays stopped until videoPlayStart.
                                    if (!isSwitchPage) {
                                        LogUtil.logDebug("Test", "开始播放:" + positionCurrent);
                                        pl_videoplayer.start();
                                    } else {
                                        LogUtil.logDebug("Test", "切换了页面，暂不播放");
                                    }
                                }
                            });
                            //出错后重新设置播放地址
                            pl_videoplayer.setOnErrorListener(new PLOnErrorListener() {
                                @Override
                                public boolean onError(int errorCode) {
                                    LogUtil.logDebug("Test", "PLOnErrorListener:" + errorCode);
                                    // An error sets the same URL again, so the player prepares
                                    // anew and the prepared listener decides again whether to
                                    // start.
                                    pl_videoplayer.setVideoPath(videoUrl);
                                    return false;
                                }
                            });
                            pl_videoplayer.setOnInfoListener(new PLOnInfoListener() {
                                @Override
                                public void onInfo(int what, int extra) {
                                    if (what == 3) {//是首屏
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };

        mRv.setLayoutManager(manager);
        //关闭条目变化动画
        DefaultItemAnimator animator = (DefaultItemAnimator) mRv.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mRv.getItemAnimator().setChangeDuration(0);
        mRv.setAdapter(mAdapter);
        // A tap on a card reads the playing state from the tapped card's player, then pauses or
        // starts the holder returned by getViewHolder.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                LogUtil.logDebug("Test", "videoCardFragment--OnItemClickListener");
                boolean isVideoPlay = ((PLVideoTextureView) view.findViewById(R.id.pl_tv_player)).isPlaying();
                if (isVideoPlay) {
                    //暂停
                    videoPlayPause();
                } else {
                    //播放
                    videoPlayStart();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        // The swipe config is set up before the callback that swipes with it is created.
        SwipeCardConfig.init(getActivity());
        callback = new CardSwipeCallback(mRv, mAdapter, mDatas);
        callback.setCardListener(new SwipeCardListener() {
            @Override
            public void onCardLeft(Object item, int position) {//向左滑动
                LogUtil.logDebug("Test", "滑走了Left：" + position);
                User user = (User) item;
                if (user != null) {
                    try {
                        removedIndexList.remove("" + position);
                    } catch (Exception ex) {

                    }
                    isCanRecall = true;/*左滑后就可以被撤回*/
                    slideDelUser = user;//保存最后一次滑动的用户，用于撤回
                    videoMatchSlide(SLIDE_UNLOVE, user);
                }
            }

            @Override
            public void onCardRight(Object item, int position) {//向右滑动
                LogUtil.logDebug("Test", "滑走了Right：" + position);
                User user = (User) item;
                if (user != null) {
                    try {
                        removedIndexList.remove("" + position);
                    } catch (Exception ex) {

                    }
                    videoMatchSlide(SLIDE_LOVE, user);
                }
            }


            @Override
            public void onCardSlide(int position) {
                LogUtil.logDebug("Test", "onCardSlide:" + position);
                slideIntercept(position, 0);
            }
        });
        callback.setCardMode(1);
        callback.setCeaseListener(new CardCeaseListener() {
            //当卡片只剩一个的时候，去拉取新的
            @Override
            public void ceasePosition() {
                LogUtil.logDebug("Test", "还剩一个，加载下一页");
                ++pageNum;
                getVideoTabUserData();
            }
        });
        // initView runs on every visible event, so the previous helper is detached first and only
        // one helper handles touches on mRv.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRv);

        // Clears the old cards and reloads from page 1; the reply path clears mDatas again for
        // page 1.
        if (mAdapter != null) {
            mDatas.clear();
        }
        pageNum = 1;
        getVideoTabUserData();

        WindowManager wm = getActivity().getWindowManager();
        // The screen size is cached in preferences. The display size is used only when nothing is
        // cached and is saved only when it is positive; toLeft and toRight use these sizes for
        // their gesture points.
        mScreenWidth = AppPreferences.getInstance().getScreenWidth();
        if (mScreenWidth <= 0) {
            mScreenWidth = wm.getDefaultDisplay().getWidth();// 屏幕宽（像素，如：480px）
            if (mScreenWidth > 0) {
                AppPreferences.getInstance().setScreenWidth(mScreenWidth);
            }
        }
        mScreenHeight = AppPreferences.getInstance().getScreenHeight();
        if (mScreenHeight <= 0) {
            mScreenHeight = wm.getDefaultDisplay().getHeight();// 屏幕高（像素）
            if (mScreenHeight > 0) {
                AppPreferences.getInstance().setScreenHeight(mScreenHeight);
            }
        }
    }

    //分页获取匹配视频用户列表
    private void getVideoTabUserData() {
        // The reply arrives in onSuccess or onFailure under "/match/getMatchVideoUserList".
        LogUtil.logDebug("Test", "pageNum: " + pageNum);
        PagingRequest pagingRequest = new PagingRequest(pageNum, PAGE_SIZE);
        ApiManager.getInstance().getMatchVideoUserList(pagingRequest, VideoTabUserResponse.class, this);
    }

    //滑动，type,喜欢1，不喜欢0
    private void videoMatchSlide(int type, User mUser) {
        // A null user sends nothing. A real swipe clears isSwitchPage so the next top card plays
        // once prepared, and sets isSlild so a later bind does not restart the boost display.
        if (mUser != null) {
            isSwitchPage = false;
            isSlild = true;
            MatchSlideRequest request = new MatchSlideRequest(type, mUser.getId());
            ApiManager.getInstance().matchSlide(request, MatchSlideResponse.class, this);
        }
    }

    //超级喜欢
    private void videoMatchSuperLike(User mUser) {
        if (mUser != null) {
            // The reply arrives under "/match/matchSuperLike"; status 1 runs translateAnimationUp.
            MatchLikeRequest request = new MatchLikeRequest(mUser.getId());
            ApiManager.getInstance().matchSuperLike(request, ReturnMsgResponse.class, this);
        }
    }

    //使用超级曝光
    private void videoSuperLightUse(User mUser) {
        // Consumes one exposure. On success the reply under "/exposure/consumeExposure" restarts
        // the 1800-second boost display.
        ApiManager.getInstance().consumeExposure(ReturnMsgResponse.class, this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the created view, which is the same view onCreateView returned, so onVisible and
        // the play helpers can use it.
        this.view = view;
    }

    @Override
    public void onResponeStart(String url) {
        // A loading dialog shows only for page 1 of the list, for the exposure call and for super
        // like. Slides and later pages load without one, so paging does not block the swiping.
        if ("/match/getMatchVideoUserList".equals(url) && pageNum == 1) {
            if (mActivity != null) {
                mActivity.showLoadingDialog("");
            }
        } else if ("/match/matchSlide".equals(url)) {
            //滑动时不显示加载框
        } else if ("/exposure/consumeExposure".equals(url)) {
            if (mActivity != null) {
                mActivity.showLoadingDialog("");
            }
        } else if ("/match/matchSuperLike".equals(url)) {
            if (mActivity != null) {
                mActivity.showLoadingDialog("");
            }
        }
    }

    @Override
    public void onLoading(String url, long total, long current) {

    }

    @Override
    public void onSuccess(String url, Object obj) {
        // The dialog is dismissed on every success, including URLs that never showed it.
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
        if ("/match/getMatchVideoUserList".equals(url)) {
            VideoTabUserResponse response = (VideoTabUserResponse) obj;
            // A null reply always shows the network toast. The list is hidden only when there are
            // no cards to keep on screen.
            if (response == null) {
                if (isHaveData()) {
                    CommonUtils.showToast(getString(R.string.str_network_b));
                } else {
                    mRv.setVisibility(View.GONE);
                    CommonUtils.showToast(getString(R.string.str_network_b));
                }
            } else {
                // The status and message are stored before the list is checked, so swipe gating
                // changes even when the page brings no users.
                isSuccess = response.getIsSucceed();
                slideMsg = response.getMsg();
                if (callback != null) {
                    callback.setStatus(isSuccess);
                }

                List<User> userList = response.getUserViewList();
                if (userList != null) {
                    if (mAdapter != null) {
                        // Page 1 replaces the stack, so old cards are cleared before setDatas.
                        if (pageNum == 1) {
                            mDatas.clear();
                        }
                    }
                    // An empty later page wraps back to page 1 and fetches again, so the stack
                    // restarts from the beginning when the list runs out.
                    if (userList == null || userList.size() <= 0) {
                        if (pageNum > 1) {
                            pageNum = 1;
                            getVideoTabUserData();
                        }
                    } else {
                        // The hint dialog is shown when the preference returns true, and the flag
                        // is set to false right away, so it appears at most once until that
                        // preference changes.
                        if (AppPreferences.getInstance().isVideoSlideHintShown()) {
                            VideoSlideHintDialog.newInstance().show(mActivity.getSupportFragmentManager(), "videoSlideHintDialog");
                            AppPreferences.getInstance().setVideoSlideHint(false);
                        }
                        // Reversal puts the server's first user at the last position. Example: [A,
                        // B, C] becomes [C, B, A], so A is the card convert treats as the top one
                        // and plays.
                        Collections.reverse(userList);//倒序排列
                        if (pageNum == 1) {
                            mAdapter.setDatas(userList);
                        } else {
                            // Later pages go through addDatas into the existing stack instead of
                            // replacing it.
                            mAdapter.addDatas(userList);
                        }
                        mRv.setVisibility(View.VISIBLE);
                        //关闭条目变化动画
                        DefaultItemAnimator animator = (DefaultItemAnimator) mRv.getItemAnimator();
                        animator.setSupportsChangeAnimations(false);
                        ((SimpleItemAnimator)mRv.getItemAnimator()).setSupportsChangeAnimations(false);
                        mRv.getItemAnimator().setChangeDuration(0);

                    }
                }

            }

        } else if ("/match/matchSlide".equals(url)) {
            if (obj instanceof MatchSlideResponse) {
                MatchSlideResponse response = (MatchSlideResponse) obj;
                if (response != null) {
                    LogUtil.logDebug("Test", response.getMsg());
                    int isSuccess = response.getIsSucceed();
                    User mUser = response.getUser();
                    // Only status 2 opens the match-success page with the returned user; any other
                    // value does nothing.
                    if (isSuccess == 2) {
                        //转到配对成功页
                        mActivity.jumpMatchSuccess(mUser, 1);
                    }
                }

            }
        } else if ("/match/matchSuperLike".equals(url)) {
            if (obj instanceof ReturnMsgResponse) {
                ReturnMsgResponse response = (ReturnMsgResponse) obj;
                if (response != null) {
                    // Status 1 plays the super-like rise on the top card; any other status shows
                    // the server's message.
                    if (response.getIsSucceed() == 1) {
                        translateAnimationUp();
                    } else {
                        CommonUtils.showToast(response.getMsg());
                    }
                }

            }
        } else if ("/exposure/consumeExposure".equals(url)) {
            if (obj instanceof ReturnMsgResponse) {
                ReturnMsgResponse response = (ReturnMsgResponse) obj;
                if (response != null) {
                    // The server message is always shown. On success the progress resets to 0 for
                    // a full 1800 s, and the loops start only if no card has been swiped since the
                    // last load.
                    CommonUtils.showToast(response.getMsg());
                    if (response.getIsSucceed() == 1) {
                        currentProgress = 0;//重置超级曝光
                        if (!isSlild) {
                            mHandlerLove.sendEmptyMessageDelayed(DecimalFormat_WHAT, 0);
                            mHandlerLove.sendEmptyMessageDelayed(LOVE_WHAT, 0);
                            btn_video_card_super_light.setEnabled(false);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onFailure(String url, Throwable arg0, int arg1, String msg) {
        // A failed list request lowers the page again so the next ceasePosition asks for the same
        // page. Example: page 3 fails, pageNum goes back to 2, and the next ceasePosition raises
        // it to 3 again.
        CommonUtils.showToast(msg);
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
        if ("/match/getMatchVideoUserList".equals(url)) {
            if (pageNum > 1) {
                --pageNum;
            }
        }
    }

    //设置用户基本信息
    private void setUserBaseInfo(User user, ImageView iv_video_card_img, TextView tv_video_card_name, ImageView iv_video_card_vip_icon, ImageView iv_video_card_sex, TextView tv_video_card_age, TextView tv_video_card_const, TextView tv_video_card_work, TextView tv_video_card_credit, ImageView iv_video_card_phone_icon, ImageView iv_video_card_video_icon, ImageView iv_video_card_identity_icon) {
        // Used by both convert and toRecall. A null user changes no views, and fields that are
        // empty or not found hide their views.
        if (user != null) {
            UserVideo userVideo = user.getVideoView();//获取视频引用
            if (userVideo != null) {
                String videoImgUrl = userVideo.getVideoImgUrl();//视频封面
                GlideImageLoader.getInstance().loadCropImage(getActivity(), iv_video_card_img, videoImgUrl);
            }
            String nickname = user.getNickName();
            if (!StringUtils.isEmpty(nickname)) {
                tv_video_card_name.setText(nickname);
            }
            int vipStatus = user.getVipStatus();
            // A VIP status of 1 shows the VIP icon and colours the name with the VIP colour; any
            // other value hides the icon and uses the normal colour.
            if (vipStatus == 1) {
                iv_video_card_vip_icon.setVisibility(View.VISIBLE);
                tv_video_card_name.setTextColor(mActivity.getResources().getColor(R.color.color_eb415d));
            } else {
                iv_video_card_vip_icon.setVisibility(View.GONE);
                tv_video_card_name.setTextColor(mActivity.getResources().getColor(R.color.color_3d3d3d));
            }
            // Gender 0 gets the boy icon and every other value gets the girl icon.
            if (user.getGender() == 0) {
                iv_video_card_sex.setBackgroundResource(R.drawable.yh_boy_icon);
            } else {
                iv_video_card_sex.setBackgroundResource(R.drawable.yh_girl_icon);
            }
            tv_video_card_age.setText("" + user.getAge());

            // The constellation code is looked up in the pool's list; when no name is found, the
            // text is hidden.
            String list_const = pool.findName((List) pool.getConstellationList(), (Object) user.getConstellation());
            if (!StringUtils.isEmpty(list_const)) {
                tv_video_card_const.setText(list_const + "座");
                tv_video_card_const.setVisibility(View.VISIBLE);
            } else {
                tv_video_card_const.setVisibility(View.GONE);
            }
            String list_work = pool.findName(pool.getWorkList(), user.getWork());
            if (!StringUtils.isEmpty(list_work)) {
                tv_video_card_work.setVisibility(View.VISIBLE);
                tv_video_card_work.setText(list_work);
            } else {
                tv_video_card_work.setVisibility(View.GONE);
            }
            //信用级别status_mobile: 0=未认证，1=已认证。status_idcard: 0=未认证，1=已认证
            if (user.getIdCardStatus() == 1 && user.getMobileStatus() == 1) {
                tv_video_card_credit.setText("高信用");
                tv_video_card_credit.setVisibility(View.VISIBLE);
            } else if (user.getIdCardStatus() == 1 || user.getMobileStatus() == 1) {
                tv_video_card_credit.setText("中信用");
                tv_video_card_credit.setVisibility(View.VISIBLE);
            } else {
                tv_video_card_credit.setVisibility(View.GONE);
            }
            if (user.getMobileStatus() == 1) {
                iv_video_card_phone_icon.setVisibility(View.VISIBLE);
            } else {
                iv_video_card_phone_icon.setVisibility(View.GONE);
            }
            if (user.getIsVideo() == 1) {
                iv_video_card_video_icon.setVisibility(View.VISIBLE);
            } else {
                iv_video_card_video_icon.setVisibility(View.GONE);
            }
            if (user.getIdCardStatus() == 1) {
                iv_video_card_identity_icon.setVisibility(View.VISIBLE);
            } else {
                iv_video_card_identity_icon.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Used by toRight and toLeft to fake a horizontal drag across the middle of the screen. Right
     * runs from a third of the width to the right edge, and left runs from two thirds of the width
     * to the left edge.
     */
    private int mScreenWidth = 0;//屏幕宽
    private int mScreenHeight = 0;//屏幕高
    /**
     * Seconds the like notice stays up after a type-9 push before the message box comes back.
     */
    private int DEFAULT_COUNT_DOWN = 6;//“谁喜欢我”提示的倒计时，单位秒
    private int mCountDown = DEFAULT_COUNT_DOWN;

    //向右滑动
    private void toRight() {
        //添加模拟滑动功能
        GestureTouchUtils.simulateActivityTouch(getActivity(), mScreenWidth / 3, mScreenHeight / 2, mScreenWidth, mScreenHeight / 2, 30, GestureTouchUtils.smallStep);

    }

    //向左滑动
    private void toLeft() {
        //添加模拟滑动功能
        GestureTouchUtils.simulateActivityTouch(getActivity(), mScreenWidth / 3 * 2, mScreenHeight / 2, 0, mScreenHeight / 2, 30, GestureTouchUtils.smallStep);
    }

    //撤回
    private void toRecall() {
        // Recall needs a stored left-swiped user. It builds a fresh card from the item layout
        // filled with that user's base info, without a video, to animate on top of the window.
        if (slideDelUser != null) {
            final View viewRecall = View.inflate(getActivity(), R.layout.video_card_item, null);
            TextView tv_video_card_name = (TextView) viewRecall.findViewById(R.id.tv_video_card_name);
            ImageView iv_video_card_vip_icon = (ImageView) viewRecall.findViewById(R.id.iv_video_card_vip_icon);
            ImageView iv_video_card_sex = (ImageView) viewRecall.findViewById(R.id.iv_video_card_sex);
            TextView tv_video_card_age = (TextView) viewRecall.findViewById(R.id.tv_video_card_age);
            TextView tv_video_card_const = (TextView) viewRecall.findViewById(R.id.tv_video_card_const);
            TextView tv_video_card_work = (TextView) viewRecall.findViewById(R.id.tv_video_card_work);
            TextView tv_video_card_credit = (TextView) viewRecall.findViewById(R.id.tv_video_card_credit);
            ImageView iv_video_card_phone_icon = (ImageView) viewRecall.findViewById(R.id.iv_video_card_phone_icon);
            ImageView iv_video_card_video_icon = (ImageView) viewRecall.findViewById(R.id.iv_video_card_video_icon);
            ImageView iv_video_card_identity_icon = (ImageView) viewRecall.findViewById(R.id.iv_video_card_identity_icon);
            ImageView iv_video_card_img = (ImageView) viewRecall.findViewById(R.id.iv_video_card_img);

            setUserBaseInfo(slideDelUser, iv_video_card_img, tv_video_card_name, iv_video_card_vip_icon, iv_video_card_sex, tv_video_card_age, tv_video_card_const, tv_video_card_work, tv_video_card_credit, iv_video_card_phone_icon, iv_video_card_video_icon, iv_video_card_identity_icon);
            // 整个Activity的根布局
            final FrameLayout content = new FrameLayout(getActivity());

            // The decor's first child is moved into a new FrameLayout so the recall card can sit
            // above all content. It is removed first because a view can have only one parent.
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            View originView = decorView.getChildAt(0);// 原始内容View
            decorView.removeView(originView);
            content.addView(originView);

            decorView.addView(content);

            // The recall card is centred with 65 dp top and bottom margins and 1 dp at the sides.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.topMargin = CommonUtils.dpToPx(65);
            lp.bottomMargin = CommonUtils.dpToPx(65);
            lp.leftMargin = CommonUtils.dpToPx(1);
            lp.rightMargin = CommonUtils.dpToPx(1);
            viewRecall.setLayoutParams(lp);
            content.addView(viewRecall);

            // When the rotation ends, the user is added back and slideDelUser is cleared, so one
            // left swipe allows one recall. The overlay card is removed 600 ms later.
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recall_rotate_anim);
            viewRecall.startAnimation(operatingAnim);
            operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    /* 恢复上次滑动的卡片*/
                    if (mAdapter != null) {
                        mAdapter.addData(slideDelUser);
                    }
                    slideDelUser = null;
                    /* 延迟600毫秒移除撤回动画的视图*/
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewRecall.setVisibility(View.GONE);
                            content.removeView(viewRecall);
                        }
                    }, 600);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            viewRecall.setVisibility(View.VISIBLE);
        }
    }


    //按用户权限处理滑动；type：0=手势滑动，1=向左，2=向右
    private void slideIntercept(int isSuccess, int type) {
        // checkClick always runs first because of short-circuit order. Button calls already passed
        // it in onClickCardItemBtn, so here it returns false and type != 0 lets them through.
        if (checkClick() || type != 0) {
            // Status 1 simulates the swipe. Status 2 runs a service check whose VIP reply sets the
            // callback status to 1. Status 3 opens the payment dialog, and -1 shows slideMsg. Any
            // other status still simulates the swipe for button types.
            if (isSuccess == 1) {
                if (type == 1) {
                    toLeft();
                } else if (type == 2) {
                    toRight();
                }
            } else if (isSuccess == 2) {
                mActivity.judgeServiceByType(4, 12, 4, false, new Response.Listener<ServiceConfigResponse>() {
                    @Override
                    public void onResponse(ServiceConfigResponse obj) {
                        int isVip = obj.getIsVip();
                        if (isVip == 1) {
                            callback.setStatus(1);
                        }
                    }
                });

            } else if (isSuccess == 3) {
                mActivity.showPayDiamondDialog();
            } else if (isSuccess == -1) {
                CommonUtils.showToast(slideMsg);
            } else if (type == 1) {
                toLeft();
            } else if (type == 2) {
                toRight();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing mHandler removes any pending countdown and debounce resets. checkClick and
        // noticeCountDown create a new one when they need it.
        super.onDestroyView();
        try {
            EventBusHelper.getInstance().unregister(this);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception ex) {

        }
        // Recall is turned off when the view is destroyed; the stored user is kept.
        isCanRecall = false;
    }

    //判断数据是否加载成功
    private boolean isHaveData() {
        // True only when mDatas holds at least one card.
        if (mDatas == null || mDatas.size() == 0)
            return false;
        else
            return true;
    }


    //通过事件推送 接受服务端 有没有喜欢的消息
    public void onEventMainThread(PushHolder pushHolder) {
        // Only push type 9 is handled. If the notice views exist, it shows the push text and count
        // and starts the 6-second notice.
        if (pushHolder != null) {
            Push push = pushHolder.getPush();
            if (push != null) {
                LogUtil.logDebug("PushSDK", "配对推送======" + "进来eventbus了接收值了=====" + pushHolder.getPush().getAppPushType() + "=======");
                String pushContent = push.getPushContent();
                int appPushType = push.getAppPushType();
                if (appPushType == 9) {
                    int count = push.getCount();//拿到几条数据
                    LogUtil.logDebug("PushSDK", "9喜欢推送" + pushContent + "几条" + count);
                    if (mTvVideoCardRecyclerNum != null && mTvVideoCardRecyclerLove != null) {
                        mTvVideoCardRecyclerNum.setText(pushContent);
                        mTvVideoCardRecyclerLove.setText(count + "");
                        noticeCountDown();//开始倒计时，结束后恢复消息框
                    }
                }
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug("Test", "videoCardFragment--onPause");
        // Leaving the screen pauses the top video and sets isSwitchPage, so a video that is still
        // preparing will not start by itself.
        videoPlayPause();
    }

    private void videoPlayPause() {
        // Acts on the holder returned by getViewHolder. It does nothing when the adapter, the root
        // view or that holder is missing.
        if (mAdapter != null) {
            CommonViewHolder viewHolder = mAdapter.getViewHolder();
            if (view != null) {
                if (viewHolder != null) {
                    final PLVideoTextureView pl_videoplayer = (PLVideoTextureView) viewHolder.getView(R.id.pl_tv_player);
                    ImageView iv_video_card_play = (ImageView) viewHolder.getView(R.id.iv_video_card_play);
                    pl_videoplayer.pause();
                    iv_video_card_play.setVisibility(View.VISIBLE);
                    isSwitchPage = true;//准备完成时不自动播放
                }
            }
        }
    }

    /**
     * The reverse of videoPlayPause: it starts the player, hides the play icon and allows later
     * videos to start by themselves once prepared.
     */
    private void videoPlayStart() {
        if (mAdapter != null) {
            CommonViewHolder viewHolder = mAdapter.getViewHolder();
            if (view != null) {
                if (viewHolder != null) {
                    final PLVideoTextureView pl_videoplayer = (PLVideoTextureView) viewHolder.getView(R.id.pl_tv_player);
                    ImageView iv_video_card_play = (ImageView) viewHolder.getView(R.id.iv_video_card_play);
                    pl_videoplayer.start();
                    iv_video_card_play.setVisibility(View.GONE);
                    isSwitchPage = false;
                }
            }
        }
    }

    /**
     * fragment 不可见时暂停视频播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.logDebug("Test", "videoCardFragment_setUserVisibleHint:" + isVisibleToUser);
        // Only hiding is handled here; showing again goes through onVisible, which rebuilds the
        // view.
        if (!isVisibleToUser) {
            videoPlayPause();
        }
    }

    //卡片按钮：1=撤回，2=下一个，3=超级喜欢，4=喜欢，5=超级曝光
    private void onClickCardItemBtn(int id, User user) {
        // All five button codes pass the 500 ms debounce first. Codes outside 1 to 5 do nothing.
        if (checkClick()) {
            if (id == 1) {
                // Recall works only after a left swipe has turned on isCanRecall.
                if (!isCanRecall) {
                    CommonUtils.showToast("无法撤回，请先向左滑动一张卡片");
                }else{
                    // With no stored user, the toast shows but the service check still runs; its
                    // reply recalls only when the user is VIP and a stored user is still present.
                    if (slideDelUser == null){
                        CommonUtils.showToast("您只能够撤回一张卡片");
                    }
                    mActivity.judgeServiceByType(4, 6, 3, false, new Response.Listener<ServiceConfigResponse>() {
                        @Override
                        public void onResponse(ServiceConfigResponse obj) {
                            int isVip = obj.getIsVip();
                            if (isVip == 1&&slideDelUser!=null){
                                toRecall();
                            }
                        }
                    });
                }

            } else if (id == 2) {
                // Next marks a swipe and asks slideIntercept for a left swipe using the stored
                // list status.
                isSlild = true;
                slideIntercept(isSuccess, 1);
            } else if (id == 3){
                // The user is handed to the activity before the service check; the super like is
                // sent only when the reply says VIP and more than zero super likes are left.
                mActivity.setPaySuperLikeUser(user);
                mActivity.judgeServiceByType(-4, 1, 1, false, new Response.Listener<ServiceConfigResponse>() {
                    @Override
                    public void onResponse(ServiceConfigResponse obj) {
                        int isVip = obj.getIsVip();
                        int superLikeCount = obj.getSuperLikeCount();
                        if (isVip == 1&&superLikeCount>0){
                            videoMatchSuperLike(user);
                        }
                    }
                });
            } else if (id == 4) {
                // Like marks a swipe and asks slideIntercept for a right swipe.
                isSlild = true;
                slideIntercept(isSuccess, 2);
            } else if (id == 5) {
                //调接口实现 使用超级曝光
                mActivity.judgeServiceByType(11, 3, 0, false, new Response.Listener<ServiceConfigResponse>() {
                    @Override
                    public void onResponse(ServiceConfigResponse obj) {
                        // The boost is consumed only when the service reply reports more than zero
                        // boosts.
                        int superLightCount = obj.getSuperLightCount();
                        LogUtil.logInfo("超级曝光购买次数====" + superLightCount);
                        if (superLightCount > 0) {
                            videoSuperLightUse(user);
                        }
                    }
                });

            }
        }
    }

    //超级喜欢成功后卡片上滑的动画
    public void translateAnimationUp() {
        // The top holder's card rises by half its own height over 1.5 s and comes back (one
        // reverse repeat, 3 s in all). The success icon shows for the whole run.
        View itemView = mAdapter.getViewHolder().itemView;
        if (itemView != null && iv_super_like_success_icon != null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
            translateAnimation.setDuration(1500);//动画时长
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);

            itemView.startAnimation(translateAnimation);

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //展示超级喜欢的动画效果
                    iv_super_like_success_icon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_super_like_success_icon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
        }
    }


    /**
     * The event bus calls this on the main thread, like the push handler above.
     */
    public void onEventMainThread(NumberHolder numberHolder) {
        if (numberHolder != null) {
            //按事件携带的编号执行对应的卡片按钮操作
            int number = numberHolder.getNumber();
            // The event number is handled like a card button (1 to 5) of the top card, the one
            // whose profile was opened.
            onClickCardItemBtn(number, isHaveData() ? mDatas.get(mDatas.size() - 1) : null);
        }

    }

    private void noticeCountDown() {
        // Each call resets the countdown to 6, shows the notice and makes it blink from full alpha
        // to 0.4 and back every 400 ms until WHO_LIKE_WHAT clears it.
        mCountDown = DEFAULT_COUNT_DOWN;//重置倒计时
        if (ll_video_card_recycler_love != null && rv_video_card_match_msgbox != null) {
            ll_video_card_recycler_love.setVisibility(View.VISIBLE);
            rv_video_card_match_msgbox.setVisibility(View.GONE);
            // 绑定动画，设置透明变幻的动画
            Animation an = new AlphaAnimation(1.0f, 0.4f);
            an.setDuration(400);//动画时长
            an.setInterpolator(new LinearInterpolator());
            an.setRepeatCount(Animation.INFINITE);//无限
            an.setRepeatMode(Animation.REVERSE);

            ll_video_card_recycler_love.setAnimation(an);

            if (mHandler == null) {
                mHandler = new Handler();
            }
            /*以下是倒计时实现*/
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mCountDown--;
                    if (mCountDown > 0) {
                        mHandler.postDelayed(this, 1000);
                    } else {
                        //倒计时结束，恢复消息框
                        mHandlerLove.sendEmptyMessageDelayed(WHO_LIKE_WHAT, 0);
                        mHandler.removeCallbacks(this);
                    }
                }
            }, 1000);

        }
    }

    /**
     * Created lazily by noticeCountDown or checkClick. It carries the countdown ticks and debounce
     * resets, and onDestroyView clears it.
     */
    private Handler mHandler = null;

    /**
     * 防快速点击（500毫秒内只可以点一次）
     */
    protected boolean checkClick() {

        // Returns true only when no click is pending. Every call posts its own reset, so the
        // earliest one frees the gate. Example: a click at 0 ms passes, one at 300 ms fails, the
        // first reset fires at 500 ms, and a click at 600 ms passes.
        boolean isClicked = this.isClicked;
        this.isClicked = true;

        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoCardFragment.this.isClicked = false;
            }
        }, 500);
        return !isClicked;
    }

    private boolean isClicked = false;


    //获取指定范围内的随机数
    public static double getRandom(double min, double max) {
        // Uniform in [min, max), because Math.random returns values in [0, 1). Example: min 6, max
        // 9 and a random 0.5 give 6 + 0.5 * 3 = 7.5.
        return min + (Math.random() * (max - min));
    }


    @NeedsPermission({android.Manifest.permission.RECORD_AUDIO})
    public void needs() {

        // Runs after the audio permission is granted, but its work depends only on the phone-state
        // permission: if that is held, platform info is set up and the activation event is
        // tracked.
        if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), android.Manifest.permission.READ_PHONE_STATE)) {
            BCApplication application = BCApplication.getApplication();
            application.initPlatformInfo();
            //埋点：激活
            UmsAgent.trackActivation(getActivity(), "jihuo");
        }

    }

    @OnShowRationale({android.Manifest.permission.RECORD_AUDIO})
    public void showRationale(PermissionRequest request) {
        // Continues the request at once without showing any rationale UI.
        request.proceed();
    }

    @OnPermissionDenied({android.Manifest.permission.RECORD_AUDIO})
    public void denied() {

        // Shows a toast when the audio permission is denied; the never-ask-again case does
        // nothing.
        CommonUtils.showToast("已禁止语音权限");

    }

    @OnNeverAskAgain({android.Manifest.permission.RECORD_AUDIO})
    public void neverAskAgain() {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to the permissions dispatcher, which calls needs, denied or
        // neverAskAgain above.
        VideoCardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
