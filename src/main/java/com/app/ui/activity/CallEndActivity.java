/*
 * Shows the post-call rating screen. It reads the talk time, diamond cost, tags, gifts, peer and
 * channel from the launching Intent, shows at most six tags and four gifts, and lets the user rate
 * with stars. Tags can be picked in any number, while at most one gift stays selected at a time.
 * Submitting sends channel, score, tags and gift id through commentVoiceChat, then closes the
 * screen on success or opens the diamond-payment dialog when the server answers -1.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Gift;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.model.request.EvaluateRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.EvaluateGiftAdapter;
import com.app.ui.adapter.EvaluateTagAdapter;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.app.util.StarBar;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：语音评价界面
 * 
 */
public class CallEndActivity extends BCBaseActivity implements OnClickListener, ApiCallback
{

	private TextView mTvCallEndYes;
	private TextView mTvCallEndNum;
	private TextView mTvCallEndMoney;
	private StarBar mStCallEnd;
	private ImageView mImgCallEndHead;
	/**
	 * Stays 5 unless the star listener changes it; the bar is also preset to five stars.
	 */
	private int score = 5; // 默认是5星
	private TextView mTvCallEndSatisfaction;
	private GridView tag_gridview;
	private EvaluateTagAdapter tagAdapter;
	/**
	 * Rebuilt from the check flags by setTagsList after each tag tap; it is sent as-is in the
	 * request.
	 */
	private List<String> tagsSelect = new ArrayList<String>();// 选择的标签
	private List<IdNamePair> tag_datas = new ArrayList<IdNamePair>();
	private List<IdNamePair> gift_datas = new ArrayList<IdNamePair>();
	private GridView gift_gridview;
	private EvaluateGiftAdapter giftAdapter;
	private ArrayList<Gift> mGifts;
	private String channelId;
	/**
	 * Null until a gift is tapped, and "" after the selected gift is tapped again.
	 */
	private String giftId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_end_layout);
		initView();
		initData();
	}

	private void initView()
	{
		mTvCallEndYes = (TextView) findViewById(R.id.tv_call_end_yes);
		mTvCallEndNum = (TextView) findViewById(R.id.tv_call_end_num);
		mTvCallEndMoney = (TextView) findViewById(R.id.tv_call_end_money);
		mTvCallEndSatisfaction = (TextView) findViewById(R.id.tv_call_end_satisfaction);
		mStCallEnd = (StarBar) findViewById(R.id.st_call_end);
		mImgCallEndHead = (ImageView) findViewById(R.id.img_call_end_head);
		mTvCallEndYes.setOnClickListener(this);

		tag_gridview = (GridView) findViewById(R.id.gridview_calle_end_tags);
		tagAdapter = new EvaluateTagAdapter(CallEndActivity.this, tag_datas);
		tag_gridview.setAdapter(tagAdapter);
		tag_gridview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (tag_datas == null || tag_datas.isEmpty())
				{
					return;
				}
				IdNamePair idNamePair = tag_datas.get(position);
				if (idNamePair != null)
				{
					if (idNamePair.isCheck())
					{
						idNamePair.setCheck(false);
					}
					else
					{
						idNamePair.setCheck(true);
					}
					// Removing and reinserting at the same position leaves the order unchanged.
					// The check flag has already been flipped on the shared item.
					tag_datas.add(position, tag_datas.remove(position));

					tagAdapter.setData(tag_datas);
					setTagsList();
					tagAdapter.notifyDataSetChanged();
				}

			}
		});

		gift_gridview = (GridView) findViewById(R.id.gridview_calle_end_gifts);
		giftAdapter = new EvaluateGiftAdapter(CallEndActivity.this, gift_datas);
		gift_gridview.setAdapter(giftAdapter);
		gift_gridview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (gift_datas == null || gift_datas.isEmpty())
				{
					return;
				}
				IdNamePair idNamePair = gift_datas.get(position);
				if (idNamePair != null)
				{
					if (idNamePair.isCheck())
					{
						idNamePair.setCheck(false);
						giftId = "";
					}
					else
					{
						giftId = idNamePair.getId();
						idNamePair.setCheck(true);
					}
					gift_datas.add(position, gift_datas.remove(position));
					// Single choice: every other gift is unchecked. Matching is by name, which
					// holds the gift image URL.
					for (IdNamePair tempIdNamePair : gift_datas)
					{
						if (!tempIdNamePair.getName().equals(idNamePair.getName()))
						{
							tempIdNamePair.setCheck(false);
						}
					}
					giftAdapter.setData(gift_datas);
					giftAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/** 标签集合 */
	private void setTagsList()
	{
		// Clears the list and re-adds the names of checked tags in grid order, so unchecked tags
		// drop out.
		if (tagsSelect != null)
			tagsSelect.clear();
		if (tag_datas != null && tag_datas.size() > 0)
		{
			int count = tag_datas.size();
			for (int i = 0; i < count; i++)
			{
				if (tag_datas.get(i).isCheck())
					tagsSelect.add(tag_datas.get(i).getName());
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.tv_call_end_yes)
		{
			LogUtil.debug("Test", "评价提交页面=====" + channelId + "房间id" + score + "几星评分" + tagsSelect + "标签集合礼物id" + giftId);
			// At least one tag is required when tags are shown. When no tags were passed, the
			// grid is hidden and no tag is required.
			if (!tag_datas.isEmpty() && (tagsSelect == null || tagsSelect.size() == 0))
			{
				CommonUtils.showToast("请至少选择一个标签");
				return;
			}
			// The gift id is sent as it stands: null if no gift was ever picked, "" if it was
			// deselected.
			EvaluateRequest rq = new EvaluateRequest(channelId, score, tagsSelect, giftId);
			ApiManager.getInstance().commentVoiceChat(rq, ReturnMsgResponse.class, CallEndActivity.this);
		}
	}

	private void initData()
	{
		String mtalkTime = getIntent().getStringExtra("mtalkTime");
		int mdiamondCost = getIntent().getIntExtra("mdiamondCost", 0);
		ArrayList<String> mvoiceTags = getIntent().getStringArrayListExtra("mvoiceTags");
		mGifts = (ArrayList<Gift>) getIntent().getSerializableExtra("mgifts");
		// The userBase extra must be present, because getImage is called on it without a null
		// check.
		UserBase userBase = (UserBase) getIntent().getSerializableExtra("userBase");
		channelId = getIntent().getStringExtra("channelId");
		mTvCallEndNum.setText(mtalkTime);
		mTvCallEndMoney.setText("" + mdiamondCost);

		LogUtil.info("评价提交页面=====通话时间" + mtalkTime + "消费钻石" + mdiamondCost);

		Image image = userBase.getImage();
		if (image != null)
		{
			GlideImageLoader.getInstance().loadImage(mContext, mImgCallEndHead, image.getThumbnailUrl());
		}

		if (mvoiceTags != null && mvoiceTags.size() != 0)
		{
			tag_datas.clear();
			for (String tag : mvoiceTags)
			{
				IdNamePair idNamePair = new IdNamePair();
				idNamePair.setCheck(false);
				idNamePair.setName(tag);
				tag_datas.add(idNamePair);
				// Extra tags past the sixth are ignored; the gift loop below stops at four the
				// same way.
				if (tag_datas.size() == 6)
				{
					break;
				}
			}
			tagAdapter.setData(tag_datas);
			tagAdapter.notifyDataSetChanged();
			tag_gridview.setVisibility(View.VISIBLE);
		}
		else
		{
			tag_gridview.setVisibility(View.GONE);
		}

		if (mGifts != null && mGifts.size() != 0)
		{
			gift_datas.clear();
			for (Gift g : mGifts)
			{
				IdNamePair idNamePair = new IdNamePair();
				idNamePair.setCheck(false);
				idNamePair.setName(g.getImageUrl());
				idNamePair.setId(g.getId());
				gift_datas.add(idNamePair);
				if (gift_datas.size() == 4)
				{
					break;
				}
			}
			giftAdapter.setData(gift_datas);
			giftAdapter.notifyDataSetChanged();
			gift_gridview.setVisibility(View.VISIBLE);
		}
		else
		{
			gift_gridview.setVisibility(View.GONE);
		}

		mStCallEnd.setStarMark(5.0f); // 默认五星
		mStCallEnd.setOnStarChangeListener(new StarBar.StarChangeListener()
		{

			@Override
			public void onStarChange(float mark)
			{
				// Reads the bar, not the mark argument, and truncates: 3.5 stars becomes 3 and
				// "还可以". A value outside 1–5 leaves the label unchanged but still becomes the
				// score.
				score = (int) mStCallEnd.getStarMark();
				if (score == 1)
				{
					mTvCallEndSatisfaction.setText("不满意");
				}
				else if (score == 2)
				{
					mTvCallEndSatisfaction.setText("一般");
				}
				else if (score == 3)
				{
					mTvCallEndSatisfaction.setText("还可以");
				}
				else if (score == 4)
				{
					mTvCallEndSatisfaction.setText("比较满意");
				}
				else if (score == 5)
				{
					mTvCallEndSatisfaction.setText("非常满意");
				}
				LogUtil.info("评价提交页面几星=====" + score + "整数");
			}
		});
	}

	@Override
	public void onResponeStart(String reqUrl)
	{
		// The loading dialog is shown only for the rating request, and both onSuccess and
		// onFailure dismiss it.
		if ("/vchat/commentVoiceChat".equals(reqUrl))
		{
			showLoadingDialog("加载中...");
		}

	}

	@Override
	public void onLoading(String reqUrl, long count, long current)
	{

	}

	@Override
	public void onSuccess(String reqUrl, Object responseObj)
	{
		dismissLoadingDialog();
		if ("/vchat/commentVoiceChat".equals(reqUrl) && responseObj instanceof ReturnMsgResponse)
		{
			ReturnMsgResponse response = (ReturnMsgResponse) responseObj;
			// Only 1 and -1 are handled. Any other code keeps the screen open without a message.
			if (response.getIsSucceed() == 1)
			{
				CommonUtils.showToast(response.getMsg());
				CallEndActivity.this.finish();
			}
			else if (response.getIsSucceed() == -1)
			{
				showPayDiamondDialog();
			}
		}
	}

	@Override
	public void onFailure(String reqUrl, Throwable error, int statusCode, String msg)
	{
		dismissLoadingDialog();
		// The server or transport message is shown, and the screen stays open so the user can
		// submit again.
		CommonUtils.showToast(msg);
	}

}
