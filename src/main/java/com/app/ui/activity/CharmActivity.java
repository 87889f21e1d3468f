/*
 * Shows a ranked list fetched from the server in one of two modes, picked with two tab-like text
 * views. The first three entries are drawn into their own head image and name slots, and the full
 * list goes to a CharmAdapter. onCreate reads the stored gender, wires the views in initView, then
 * initData loads mode 1 through meInform; each tab click updates isGril, restyles the tabs and
 * requests again. Results come back through the ApiCallback methods, where onSuccess caches the
 * user's own rank and today's added score for the dialog opened from mImgCharmMePai. Tapping any
 * list row or top-three head goes through getVipIntercept, which checks VIP status before opening
 * that user's space built by changeUser.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.api.ApiManager;
import com.app.config.AppConfig;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.GetCharmRequest;
import com.app.model.response.GetCharmResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.CharmAdapter;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.app.util.request.AppPreferences;
import com.app.widget.dialog.CharmMePaiDialog;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;

import java.util.List;

public class CharmActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback {

    private TextView mTvCharmFrDay;
    private TextView mTvCharmFrWeek;
    private ImageView mImgCharmLeft;
    private RecyclerView mRvCharm;

    private ImageView mImgHeadTwo;
    private TextView mTvTwoCredit;
    private TextView mTvTwoName;
    private ImageView mImgHeadOne;
    private TextView mTvOneCredit;
    private TextView mTvOneName;
    private ImageView mImgHeadThree;
    private TextView mTvThreeCredit;
    private TextView mTvThreeName;
    private TextView mTvCharmHint;
    private ImageView mImgCharmMePai;
    /**
     * Holds the value read from AppPreferences in onCreate and is compared with isGril; this class
     * never updates it afterwards.
     */
    private int mGender;
    private ImageView mImgCharmHint;
    private RelativeLayout rv_charm_data;
    /**
     * mBoy and mGirl are the request types passed to meInform: the week tab requests 0 (mBoy),
     * while the day tab and the initial load request 1 (mGirl).
     */
    private int mBoy = 0;
    private int mGirl = 1;
    private CharmAdapter charmAdapter;
    /**
     * mySort and todayAddScore are overwritten by each successful list response and stay 0 until
     * the first one arrives, so the dialog opened before that receives zeros.
     */
    private int mySort;
    private int todayAddScore;
    /**
     * The three top-slot entries are reset to null and refilled from indices 0 to 2 on each
     * non-empty response. The head image click listeners read these fields when tapped, so they
     * use the latest response.
     */
    private GetCharmResponse.CharmView charmView1 = new GetCharmResponse.CharmView();
    private GetCharmResponse.CharmView charmView2 = new GetCharmResponse.CharmView();
    private GetCharmResponse.CharmView charmView3 = new GetCharmResponse.CharmView();

    /**
     * Tracks the selected tab: 1 for the day tab and 0 for the week tab. It also picks the
     * placeholder avatar for empty top slots and is compared with mGender to show or hide
     * mImgCharmMePai.
     */
    private int isGril = 1;// 0为周榜

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charm_activity_layout);
        // The gender must be read before initData, because initData compares it with isGril to set
        // the visibility of mImgCharmMePai.
        mGender = AppPreferences.getInstance().getGender();
        initView();
        initData();
    }


    private void initView() {
        rv_charm_data = (RelativeLayout) findViewById(R.id.rv_charm_data);
        mImgCharmLeft = (ImageView) findViewById(R.id.img_charm_left);
        mTvCharmFrDay = (TextView) findViewById(R.id.tv_charm_fr_day);
        mTvCharmFrWeek = (TextView) findViewById(R.id.tv_charm_fr_week);
        mTvCharmHint = (TextView) findViewById(R.id.tv_charm_hint);
        mImgCharmHint = (ImageView) findViewById(R.id.img_charm_hint);
        mImgCharmMePai = (ImageView) findViewById(R.id.img_charm_me_pai);
        mRvCharm = (RecyclerView) findViewById(R.id.rv_charm);

        mImgHeadTwo = (ImageView) findViewById(R.id.img_head_two);
        mTvTwoCredit = (TextView) findViewById(R.id.tv_two_credit);
        mTvTwoName = (TextView) findViewById(R.id.tv_two_name);
        mImgHeadOne = (ImageView) findViewById(R.id.img_head_one);
        mTvOneCredit = (TextView) findViewById(R.id.tv_one_credit);
        mTvOneName = (TextView) findViewById(R.id.tv_one_name);
        mImgHeadThree = (ImageView) findViewById(R.id.img_head_three);
        mTvThreeCredit = (TextView) findViewById(R.id.tv_three_credit);
        mTvThreeName = (TextView) findViewById(R.id.tv_three_name);


        mTvCharmFrDay.setOnClickListener(this);
        mTvCharmFrWeek.setOnClickListener(this);
        mImgCharmLeft.setOnClickListener(this);
        mImgCharmMePai.setOnClickListener(this);
        mImgCharmHint.setOnClickListener(this);
        // The data container stays hidden until a response with at least one entry arrives.
        rv_charm_data.setVisibility(View.GONE);


        charmAdapter = new CharmAdapter(this);
        mRvCharm.setAdapter(charmAdapter);

        // Tapping a row in the list goes through the same VIP check as tapping one of the top
        // three heads.
        charmAdapter.setOnItemClickLintent(new CharmAdapter.OnItemClickLintent() {
            @Override
            public void onIdClick(GetCharmResponse.CharmView charmView) {
                getVipIntercept(charmView);
            }
        });

    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvCharm.setLayoutManager(linearLayoutManager);
        // The first request uses type 1, which matches isGril's starting value of 1, so the day
        // tab state and the loaded data agree.
        meInform(mGirl);

        // Because isGril starts at 1, a stored gender of 1 shows mImgCharmMePai on launch and any
        // other value hides it.
        if (isGril == mGender) {//查看与自己同性的榜单，才显示权益
            mImgCharmMePai.setVisibility(View.VISIBLE);
        } else {
            mImgCharmMePai.setVisibility(View.GONE);//不然则不显示
        }


    }

    /**
     * 只能查看异性权益
     */
    public void getVipIntercept(final GetCharmResponse.CharmView charmView) {
        // The four leading arguments are passed to the inherited service check unchanged; only the
        // VIP flag of the response is read here.
        judgeServiceByType(4, 11, 0, false, new Response.Listener<ServiceConfigResponse>() {

            @Override
            public void onResponse(ServiceConfigResponse response) {
                int isVip = response.getIsVip();
                if (isVip == 1) {
                    // A VIP may open a profile only while isGril differs from mGender; otherwise a
                    // toast is shown. For example, with mGender 1 the day tab (isGril 1) blocks,
                    // while the week tab (isGril 0) allows it.
                    if (isGril != mGender) {//异性查看权益
                        if (charmView != null) {
                            jumpUserSpace(changeUser(charmView), -1);
                        }
                    } else {
                        CommonUtils.showToast("只可查看异性资料");
                    }

                } else {
                    // A non-VIP result opens nothing and hides mImgCharmMePai, which stays hidden
                    // until a tab click checks its visibility again.
                    mImgCharmMePai.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取列表
     */
    private void meInform(int mType) {
        // The type is the only request parameter; this activity is the callback, so the result
        // arrives in onSuccess or onFailure.
        GetCharmRequest getCharmRequest = new GetCharmRequest(mType);
        ApiManager.getInstance().getCharmList(getCharmRequest, GetCharmResponse.class, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_charm_fr_day) {
            // The day and week branches differ only in isGril, the request type and which tab gets
            // the highlighted color and white background. The visibility check must come after the
            // isGril assignment, since it reads the new value.
            isGril = 1;
            if (isGril == mGender) {//查看与自己同性的榜单，才显示权益
                mImgCharmMePai.setVisibility(View.VISIBLE);
            } else {
                mImgCharmMePai.setVisibility(View.GONE);//不然则不显示
            }
            mTvCharmFrDay.setTextColor(getResources().getColor(R.color.color_ffe55a3f));
            mTvCharmFrWeek.setTextColor(getResources().getColor(R.color.white));
            mTvCharmFrDay.setBackgroundResource(R.drawable.charm_back_white);
            mTvCharmFrWeek.setBackgroundResource(R.drawable.charm_back_lucency);
            meInform(mGirl);

        } else if (id == R.id.tv_charm_fr_week) {
            isGril = 0;

            if (isGril == mGender) {//查看与自己同性的榜单，才显示权益
                mImgCharmMePai.setVisibility(View.VISIBLE);
            } else {
                mImgCharmMePai.setVisibility(View.GONE);//不然则不显示
            }
            mTvCharmFrDay.setTextColor(getResources().getColor(R.color.white));
            mTvCharmFrWeek.setTextColor(getResources().getColor(R.color.color_ffe55a3f));
            mTvCharmFrDay.setBackgroundResource(R.drawable.charm_back_lucency_left);
            mTvCharmFrWeek.setBackgroundResource(R.drawable.charm_back_white_right);
            meInform(mBoy);


        } else if (id == R.id.img_charm_left) {
            finish();

        } else if (id == R.id.img_charm_me_pai) {
            LogUtil.debug("魅力榜我的排名======" + mySort + "今日加分=====" + todayAddScore);

            // The dialog gets the rank and score cached from the last successful response. Its
            // confirm button closes it and opens the page at AppConfig.charmRulesUrl, while its
            // other button does nothing here.
            final CharmMePaiDialog charmMePaiDialog = CharmMePaiDialog.newInstance(mySort, todayAddScore);
            charmMePaiDialog.setOnActionListener(new CharmMePaiDialog.OnActionListener() {
                @Override
                public void onYesOnclick() {
                    charmMePaiDialog.dismiss();
                    showWebViewActivity(AppConfig.charmRulesUrl, "如何提升魅力值");
                }

                @Override
                public void onNoOnclick() {

                }
            });
            charmMePaiDialog.show(getSupportFragmentManager(), mContext, "charmMePaiDialog");

        } else if (id == R.id.img_charm_hint) {
            // Shows the hint text and hides it again after 4500 ms; each tap posts another delayed
            // hide, so rapid taps queue several of them.
            mTvCharmHint.setVisibility(View.VISIBLE);
            mTvCharmHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvCharmHint.setVisibility(View.GONE);
                }
            }, 4500);

        }
    }

    @Override
    public void onResponeStart(String url) {
        // The loading dialog shown here is closed in onSuccess or onFailure.
        showLoadingDialog("");
    }

    @Override
    public void onLoading(String url, long total, long current) {

    }

    @Override
    public void onSuccess(String url, Object obj) {
        dismissLoadingDialog();
        // Only responses from this path are handled; any other url still closes the loading dialog
        // but changes nothing else.
        if ("/charm/getCharmList".equals(url)) {
            if (obj instanceof GetCharmResponse) {
                GetCharmResponse charmResponse = (GetCharmResponse) obj;
                if (charmResponse != null) {
                    mySort = charmResponse.getMySort();
                    todayAddScore = charmResponse.getTodayAddScore();
                    final List<GetCharmResponse.CharmView> charmViewList = charmResponse.getCharmViews();
                    // A null or empty list hides the data container and shows a toast, without
                    // touching the top-slot fields or the adapter.
                    if (charmViewList != null && charmViewList.size() >= 1) {
                        // Clearing all three first keeps slots beyond the list length null. For
                        // example, a list of 2 fills charmView1 and charmView2 and leaves
                        // charmView3 null, so the third slot shows the placeholder.
                        charmView1 = null;
                        charmView2 = null;
                        charmView3 = null;
                        if (charmViewList.size() >= 3) {
                            charmView1 = charmViewList.get(0);
                            charmView2 = charmViewList.get(1);
                            charmView3 = charmViewList.get(2);
                        } else if (charmViewList.size() == 2) {
                            charmView1 = charmViewList.get(0);
                            charmView2 = charmViewList.get(1);
                        } else if (charmViewList.size() == 1) {
                            charmView1 = charmViewList.get(0);
                        }

                        // A filled slot loads the icon through GlideImageLoader and shows the
                        // nickname. The credit label is shown only when getIsHighCredit() returns
                        // 1.
                        if (charmView1 != null) {
                            GlideImageLoader.getInstance().loadImage(this, mImgHeadOne, charmView1.getIconUrl());
                            mImgHeadOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getVipIntercept(charmView1);
                                }
                            });
                            mTvOneName.setVisibility(View.VISIBLE);
                            mTvOneName.setText(charmView1.getNickName());
                            mTvOneCredit.setVisibility(View.GONE);
                            if (charmView1.getIsHighCredit() == 1) {
                                mTvOneCredit.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Empty slot: the placeholder avatar depends on isGril, with 1 using
                            // the girl drawable and anything else the man drawable; the name and
                            // credit labels are hidden.
                            if (isGril == 1) {//女的
                                mImgHeadOne.setImageResource(R.drawable.icon_head_girl);
                            } else {
                                mImgHeadOne.setImageResource(R.drawable.icon_head_man);
                            }
                            mTvOneName.setVisibility(View.GONE);
                            mTvOneCredit.setVisibility(View.GONE);
                        }
                        // Same handling as the first slot, applied to the second entry and its
                        // head, name and credit views.
                        if (charmView2 != null) {

                            GlideImageLoader.getInstance().loadImage(this, mImgHeadTwo, charmView2.getIconUrl());
                            mImgHeadTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getVipIntercept(charmView2);
                                }
                            });
                            mTvTwoName.setVisibility(View.VISIBLE);
                            mTvTwoName.setText(charmView2.getNickName());
                            mTvTwoCredit.setVisibility(View.GONE);
                            if (charmView2.getIsHighCredit() == 1) {
                                mTvTwoCredit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isGril == 1) {//女的
                                mImgHeadTwo.setImageResource(R.drawable.icon_head_girl);
                            } else {
                                mImgHeadTwo.setImageResource(R.drawable.icon_head_man);
                            }
                            mTvTwoName.setVisibility(View.GONE);
                            mTvTwoCredit.setVisibility(View.GONE);
                        }

                        // Same handling as the first slot, applied to the third entry and its
                        // head, name and credit views.
                        if (charmView3 != null) {
                            GlideImageLoader.getInstance().loadImage(this, mImgHeadThree, charmView3.getIconUrl());
                            mImgHeadThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getVipIntercept(charmView3);
                                }
                            });
                            mTvThreeName.setVisibility(View.VISIBLE);
                            mTvThreeName.setText(charmView3.getNickName());
                            mTvThreeCredit.setVisibility(View.GONE);
                            if (charmView3.getIsHighCredit() == 1) {
                                mTvThreeCredit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isGril == 1) {//女的
                                mImgHeadThree.setImageResource(R.drawable.icon_head_girl);
                            } else {
                                mImgHeadThree.setImageResource(R.drawable.icon_head_man);
                            }
                            mTvThreeName.setVisibility(View.GONE);
                            mTvThreeCredit.setVisibility(View.GONE);
                        }

                        // The adapter receives the whole list, including the first three entries
                        // that are also drawn in the top slots.
                        charmAdapter.setData(charmViewList);
                        rv_charm_data.setVisibility(View.VISIBLE);
                    } else {
                        rv_charm_data.setVisibility(View.GONE);
                        CommonUtils.showToast("暂无绑定数据");
                    }

                }

            }

        }

    }

    @Override
    public void onFailure(String url, Throwable error, int errorNo, String strMsg) {
        // Logs the message, closes the loading dialog and shows the server's message as a toast;
        // the data already on screen stays as it was.
        Log.i("魅力榜请求失败=====", strMsg);
        dismissLoadingDialog();
        CommonUtils.showToast(strMsg);
    }

    /**
     * Builds a minimal User from an entry: the id is the numeric user id as a string, plus the
     * nickname and an Image whose full and thumbnail URLs are both the icon URL. A null entry
     * yields null, but getVipIntercept only calls this with a non-null entry.
     */
    private User changeUser(GetCharmResponse.CharmView charmView) {
        User mbUser = null;
        if (charmView != null) {
            mbUser = new User();
            mbUser.setId(String.valueOf(charmView.getUserId()));
            mbUser.setNickName(charmView.getNickName());
            Image image = new Image();
            image.setImageUrl(charmView.getIconUrl());
            image.setThumbnailUrl(charmView.getIconUrl());
            mbUser.setImage(image);
        }
        return mbUser;
    }

}
