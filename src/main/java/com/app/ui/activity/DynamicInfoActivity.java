/*
 * Shows one dynamic post, whose id comes from the launching intent, as a header with a comment
 * list below it, and lets the user praise the post, greet its publisher and send a comment. Each
 * action builds a request and hands it to the ApiManager singleton with this activity as the
 * callback. onResponeStart, onSuccess and onFailure then branch on the API path string to show a
 * loading dialog, update views or show a toast. dynamicDetail is filled only by the detail
 * response and is the shared state that the greeting button depends on. initView must run before
 * the first request so the list and buttons exist when callbacks arrive.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Dynamic;
import com.app.model.DynamicComment;
import com.app.model.request.DynamicCommentRequest;
import com.app.model.request.DynamicDetailRequest;
import com.app.model.request.DynamicPraiseRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.DynamicCommentResponse;
import com.app.model.response.DynamicDetailResponse;
import com.app.model.response.DynamicPraiseResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.DynamicCommentListAdapter;
import com.app.util.CommonUtils;
import com.app.widget.viewflow.DynamicInfoTopLayout;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.PullRefreshListView;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class DynamicInfoActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback, TowHeadRefreshListView.RefreshListener {
	
	private TextView tv_dynamic_sayhello;
	private ImageView iv_dynamic_sayhello_icon;
	private LinearLayout ll_dynamic_sayhello;
	
	private RelativeLayout rv_dynamic_info_fun;
	private LinearLayout ll_dynamic_info_comment;
		
	private EditText et_dynamic_comment;
	private ImageView tv_dynamic_comment_back;
	private TextView tv_dynamic_comment_send;
	
	private ImageView iv_dynamic_zan;
	private ImageView iv_dynamic_comment;
	
	/**
	 * Read from the intent extra "dynamicId" and passed unchanged to the detail, praise and
	 * comment requests; it is null if the extra is absent.
	 */
	private String dynamicId;
	/**
	 * Null until a detail response carries a post; onClick ignores the greeting tap while it is
	 * null.
	 */
	private Dynamic dynamicDetail;
	
	private PullRefreshListView dynamic_comment_list;
	private DynamicCommentListAdapter dynamicCommentListAdapter;
	/**
	 * Backing list given to the adapter once at creation; later detail responses go through the
	 * adapter's clear and set methods instead.
	 */
	private List<DynamicComment> dynamicComments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dynamic_activity_layout);
		
		dynamicId = getIntent().getStringExtra("dynamicId");
		
		initActionBarView();
		initView();
		
		//获取动态详情
		getDynamicDetail(dynamicId);
				
	}	
	
	/**
	 * Only sends the request; the result arrives in onSuccess or onFailure under
	 * "/dynamic/getDynamicDetail". onRefresh reuses it.
	 */
	private void getDynamicDetail(String dynamicId){
		DynamicDetailRequest req = new DynamicDetailRequest(dynamicId);
		ApiManager.getInstance().getDynamicDetail(req, DynamicDetailResponse.class, this);
	}
	
	/**
	 * The response's isSucceed decides the icon in onSuccess: 1 shows praised and 2 shows not
	 * praised.
	 */
	private void doDynamicPraise(String dynamicId){
		DynamicPraiseRequest req = new DynamicPraiseRequest(dynamicId);
		ApiManager.getInstance().praiseDynamic(req, DynamicPraiseResponse.class, this);
	}
	
	/**
	 * onClick only calls this with trimmed, non-empty text.
	 */
	private void doDynamicComment(String dynamicId,String commentText){
		DynamicCommentRequest req = new DynamicCommentRequest(dynamicId, commentText);
		ApiManager.getInstance().commentDynamic(req, DynamicCommentResponse.class, this);
	}

	private void initActionBarView() {

		// The cast and the calls below assume the layout hosts an ActionBarFragment under
		// action_bar_fragment.
		ActionBarFragment abFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);

		abFragment.setRightVisibility(View.GONE);
		abFragment.setTitle("\u52a8\u6001\u8be6\u60c5");
		abFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.onClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onEvent(mContext, "btnBack");

				finish();
			}
		});
	}

	private void initView() {		
		
		rv_dynamic_info_fun = (RelativeLayout) findViewById(R.id.rv_dynamic_info_fun);
		ll_dynamic_info_comment = (LinearLayout) findViewById(R.id.ll_dynamic_info_comment);
		
		et_dynamic_comment = (EditText) findViewById(R.id.et_dynamic_info_comment);
		tv_dynamic_comment_back = (ImageView) findViewById(R.id.tv_dynamic_info_comment_back);
		tv_dynamic_comment_send = (TextView) findViewById(R.id.tv_dynamic_info_comment_send);
		
		tv_dynamic_comment_back.setOnClickListener(this);
		tv_dynamic_comment_send.setOnClickListener(this);
		
		iv_dynamic_zan = (ImageView) findViewById(R.id.iv_dynamic_zan);
		iv_dynamic_comment = (ImageView) findViewById(R.id.iv_dynamic_comment);
		ll_dynamic_sayhello = (LinearLayout) findViewById(R.id.ll_dynamic_sayhello);
		iv_dynamic_sayhello_icon = (ImageView) findViewById(R.id.iv_dynamic_sayhello_icon);
		tv_dynamic_sayhello = (TextView) findViewById(R.id.tv_dynamic_sayhello);
		
		iv_dynamic_zan.setOnClickListener(this);
		iv_dynamic_comment.setOnClickListener(this);
		ll_dynamic_sayhello.setOnClickListener(this);
				
		// Both pull gestures are switched off below, so the list starts as a plain list of
		// comments under the header.
		dynamic_comment_list = ((PullRefreshListView) findViewById(R.id.lv_dynamic_comment_list));
		dynamic_comment_list.setFooterDividersEnabled(false);
		dynamic_comment_list.setHeaderDividersEnabled(false);
		dynamic_comment_list.setPullRefreshEnable(false);
		dynamic_comment_list.setPullLoadEnable(false);
		dynamic_comment_list.setPullLoadFooterView(false);
		dynamic_comment_list.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
		
		dynamicComments = new ArrayList<DynamicComment>();
		// Guarded so an existing adapter is not rebuilt, but the list is always given the current
		// adapter.
		if (dynamicCommentListAdapter == null) {
			dynamicCommentListAdapter = new DynamicCommentListAdapter(dynamicComments,this);
		}
		dynamic_comment_list.setAdapter(dynamicCommentListAdapter);
		
		// Starts with the action row (praise, comment, greeting) visible and the comment input
		// hidden.
		bottomIsShowComment(false);
	}

	@Override
	public void onSuccess(String api, Object obj) {
		
		// The dialog is closed before the isFinishing check, so it is dismissed even when the rest
		// of the handling is skipped.
		dismissLoadingDialog();
		if (isFinishing())
			return;
		
		// Called for every API path, not only the detail request.
		dynamic_comment_list.stopRefresh();
		
		if("/dynamic/getDynamicDetail".equals(api)){
			if(obj instanceof DynamicDetailResponse){
				DynamicDetailResponse reponse = (DynamicDetailResponse) obj;
				
				if(reponse != null){
					
					dynamicDetail = reponse.getDynamicDetail();
					
					if(dynamicDetail != null){
						//设置点赞背景
						if(dynamicDetail.getIsPraise() == 0){
							iv_dynamic_zan.setBackgroundResource(R.drawable.dynamic_zan_d);
						}else{
							iv_dynamic_zan.setBackgroundResource(R.drawable.dynamic_zan_p);
						}
						
						//添加详情顶部至listview
						DynamicInfoTopLayout.addToListView(dynamic_comment_list,dynamicDetail);
						
						//评论
						List<DynamicComment> comments = dynamicDetail.getCommentList();
						// When the post has no comments the adapter keeps what it already holds,
						// which is empty on the first load.
						if(comments != null && comments.size() != 0){
							dynamicCommentListAdapter.clearDynamicComments();
							dynamicCommentListAdapter.setDynamicComments(dynamicDetail.getCommentList());
							dynamicCommentListAdapter.notifyDataSetChanged();
						}
						
					}
					// The list is shown whenever the response object exists, even if it carried no
					// post.
					dynamic_comment_list.setVisibility(View.VISIBLE);
				}else{
					dynamic_comment_list.setVisibility(View.GONE);
				}
			}else {
				dynamic_comment_list.setVisibility(View.GONE);
			}
		}else if("/dynamic/praiseDynamic".equals(api)){
			if(obj instanceof DynamicPraiseResponse){
				DynamicPraiseResponse Response = (DynamicPraiseResponse) obj;
				if(Response != null){
					// 1 means praised, 2 means the praise was removed, and any other code gets the
					// generic failure toast; updateZanCount receives the same code, for example 2
					// when un-praising.
					int success = Response.getIsSucceed();
					if(success == 1){//点赞
						iv_dynamic_zan.setBackgroundResource(R.drawable.dynamic_zan_p);
						//修改顶部赞信息
						DynamicInfoTopLayout.updateZanCount(success);
						CommonUtils.showToast(Response.getMsg());
					}else if(success == 2){//取消赞
						iv_dynamic_zan.setBackgroundResource(R.drawable.dynamic_zan_d);
						//修改顶部赞信息
						DynamicInfoTopLayout.updateZanCount(success);
						CommonUtils.showToast(Response.getMsg());
					}else{
						CommonUtils.showToast("\u8bf7\u6c42\u5931\u8d25\uff0c\u7a0d\u540e\u91cd\u8bd5");
					}
				}else{
					CommonUtils.showToast("\u8bf7\u6c42\u5931\u8d25\uff0c\u7a0d\u540e\u91cd\u8bd5");
				}
			}else{
				CommonUtils.showToast("\u8bf7\u6c42\u5931\u8d25\uff0c\u7a0d\u540e\u91cd\u8bd5");
			}
		}else if("/msg/sayHello".equals(api)){
			if(obj instanceof SayHelloResponse){
				SayHelloResponse SayHello = (SayHelloResponse) obj;
				// On 1 the greeting row stops taking taps so it cannot be sent twice; any other
				// result keeps it tappable for a retry.
				if(SayHello.getIsSucceed() == 1){
					ll_dynamic_sayhello.setClickable(false);
				}else{
					ll_dynamic_sayhello.setClickable(true);
				}
				CommonUtils.showToast(SayHello.getMsg());
			}
		}else if("/dynamic/commentDynamic".equals(api)){
			if(obj instanceof DynamicCommentResponse){
				DynamicCommentResponse SayHello = (DynamicCommentResponse) obj;
				if(SayHello != null){
					if(SayHello.getIsSucceed() == 1){
						// The input is cleared only on success, so a failed comment stays for
						// resending; the comment list is not reloaded here.
						et_dynamic_comment.setText("");
					}
					CommonUtils.showToast(SayHello.getMsg());
				}
			}
		}	
		
		// Reached only when the activity is not finishing, and removes the handled task from
		// ApiManager for this path.
		ApiManager.getInstance().cancelTask(this, api);
		
	}
	
	private void sayHello(String userId){
		ApiManager.getInstance().sayHello(new SayHelloRequest(userId, 16), SayHelloResponse.class, this);
	}

	@Override
	public void onResponeStart(final String apiName) {
		// Each known path gets its own loading text; other paths show no new dialog.
		if("/dynamic/getDynamicDetail".equals(apiName)){
			showLoadingDialog("\u83b7\u53d6\u6570\u636e\u4e2d...");
		}else if("/dynamic/praiseDynamic".equals(apiName)){
			showLoadingDialog("\u52a0\u8f7d\u4e2d...");
		}else if("/msg/sayHello".equals(apiName)){
			showLoadingDialog("\u6253\u62db\u547c\u4e2d...");
		}else if("/dynamic/commentDynamic".equals(apiName)){
			showLoadingDialog("\u53d1\u9001\u4e2d...");
		}	
		
		// Registers the cancel on whatever dialog exists, so pressing back while it shows cancels
		// the task for this apiName.
		if(getLoadingDialog() != null){
			getLoadingDialog().setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(DynamicInfoActivity.this, apiName);
					
				}
			});
		}
	}

	@Override
	public void onLoading(String arg0, long arg1, long arg2) {
		
		
	}

	@Override
	public void onFailure(final String apiName, Throwable arg1, int arg2, String obj) {
		
		// A failed detail load hides the list, because there is no header or comments to show.
		if("/dynamic/getDynamicDetail".equals(apiName)){
			CommonUtils.showToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff01");
			dynamic_comment_list.stopRefresh();
			dynamic_comment_list.setVisibility(View.GONE);
		}else if("/dynamic/praiseDynamic".equals(apiName)){
			CommonUtils.showToast("\u8bf7\u6c42\u5931\u8d25\uff0c\u7a0d\u540e\u91cd\u8bd5");
		}else if("/msg/sayHello".equals(apiName)){
			CommonUtils.showToast("\u6253\u62db\u547c\u5931\u8d25\uff01");
		}else if("/dynamic/commentDynamic".equals(apiName)){
			CommonUtils.showToast("\u53d1\u9001\u5931\u8d25");
		}		
		
		dismissLoadingDialog();		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_dynamic_sayhello){//打招呼
			if(dynamicDetail != null)
				sayHello(dynamicDetail.getPublishUser().getId());
		}else if(id == R.id.iv_dynamic_zan){//赞
			doDynamicPraise(dynamicId);
		}else if(id == R.id.iv_dynamic_comment){
			//评论按钮无操作
		}else if(id == R.id.tv_dynamic_info_comment_back){
			//显示原布局
			bottomIsShowComment(false);
		}else if(id == R.id.tv_dynamic_info_comment_send){
			// Trimmed so that text made only of spaces counts as empty and is not sent.
			String commentStr = et_dynamic_comment.getText().toString().trim();
			
			if(!StringUtils.isEmpty(commentStr)){
				doDynamicComment(dynamicId,commentStr);
			}else{
				CommonUtils.showToast("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9");
			}
		}
	}
	
	/**
	 * 切换操作栏或评论界面
	 * @param isShow true 显示评论界面
	 */
	private void bottomIsShowComment(boolean isShow){
		// The action row and the comment input are mutually exclusive: exactly one of them is
		// visible after each call.
		if(isShow){
			rv_dynamic_info_fun.setVisibility(View.GONE);
			ll_dynamic_info_comment.setVisibility(View.VISIBLE);
		}else{
			rv_dynamic_info_fun.setVisibility(View.VISIBLE);
			ll_dynamic_info_comment.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Reloads through the same detail request as onCreate, so onSuccess redraws the praise
		// icon, header and comments from the new response.
		if(!CommonUtils.isFastClick(1000L))
			getDynamicDetail(dynamicId);
	}

	@Override
	public void onLoadMore() {
		if(!CommonUtils.isFastClick(500L)){
		}
	}
	
}
