/*
 * Shows one page of a shared gift list in a grid. curIndex is the page number and pageSize the
 * number of cells per page, and each cell position maps to index curIndex * pageSize + position in
 * the full list. Each cell shows the gift's name, cost and image. The cell whose position matches
 * the value passed to setItemPositionUpdate gets the selected frame.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Gift;
import com.app.util.GlideImageLoader;

import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter
{
	private  Context context;
	private LayoutInflater inflater;
	private List<Gift> mDatas;
	private int curIndex;
	private int pageSize;
	/**
	 * -1 matches no cell, because positions start at 0.
	 */
	private int positionUpdate = -1;

	public GiftGridViewAdapter(Context context, List<Gift> mDatas,int curIndex, int pageSize)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mDatas = mDatas;
		this.curIndex = curIndex;
		this.pageSize = pageSize;
	}
	
	@Override
	public int getCount()
	{
		// For 10 gifts and a pageSize of 8: page 0 checks 10 > 8 and shows 8 cells, and page 1
		// checks 10 > 16, fails, and shows 10 - 8 = 2. With 16 gifts, page 1 also falls to the
		// else branch and shows 16 - 8 = 8 cells.
		return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : (mDatas
				.size() - curIndex * pageSize);
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(curIndex * pageSize + position);
	}

	@Override
	public long getItemId(int position)
	{
		// The absolute index serves as the id, so ids stay unique across pages.
		return curIndex * pageSize + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.gift_item_gridview, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_gift_name);
			viewHolder.tv_diamonds = (TextView) convertView.findViewById(R.id.tv_gift_diamonds);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.ll_item_frame = (LinearLayout) convertView
					.findViewById(R.id.ll_item_frame);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With a pageSize of 8, position 2 on page 1 reads the gift at index 10.
		int newPosition = curIndex * pageSize + position;
		Gift gift = mDatas.get(newPosition);
		viewHolder.tv_name.setText(gift.getGiftName());
		viewHolder.tv_diamonds.setText(gift.getCost() + "");
		setImageByUrl(viewHolder.iv,gift.getImageUrl());
		//更新选中效果
		if(positionUpdate ==  position){
			// Both branches set a frame, because a recycled cell would otherwise keep its old
			// selection look.
			viewHolder.ll_item_frame.setBackground(context.getResources().getDrawable(R.drawable.gift_shappe));
		}else{
			viewHolder.ll_item_frame.setBackground(context.getResources().getDrawable(R.drawable.gift_frame));
		}
		return convertView;
	}

	class ViewHolder
	{
		public TextView tv_name;
		public TextView tv_diamonds;
		public ImageView iv;
		public LinearLayout ll_item_frame;
	}

	/**
	 * Only stores the value. The caller must refresh the grid before the highlight moves.
	 */
	public void setItemPositionUpdate(int position){
		this.positionUpdate = position;
	}
	public  void setImageByUrl(ImageView imageView,String url){
		// url must be non-null. Only "http" and "https" URLs are loaded, center-cropped into the
		// cell.
		if(url.startsWith("http")){
			GlideImageLoader.getInstance().loadCenterCroppedImage(context,imageView,url);
		}
	}
}
