/*
 * Shows a title row followed by one row for each key/value pair in a list of maps, with the key as
 * the label and the value as the content. Each bindInfo call rebuilds every row, unless the list
 * is null or empty. In that case it returns early and leaves the earlier rows and visibility as
 * they were. Each PrivateInfoItem inflates its own row and keeps references to that row's text
 * views.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PrivateInfoLayout extends LinearLayout {

	public OnSeeClickListener seeClickListener;
	
	public PrivateInfoLayout(Context context) {
		super(context);
	}

	public PrivateInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void addTitle(final Context context){
		View v = View.inflate(context, R.layout.private_info_title, null);
		addView(v);
	}
	
	public void bindInfo(final Context context,final List<Map<String,String>> privateInfos){
		// This return comes before removeAllViews, so on empty input the rows from the previous
		// bind stay on screen.
		if(privateInfos==null || privateInfos.size()==0){
			return;
		}
		setVisibility(View.VISIBLE);
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		
		addTitle(context);
	
		// Rows follow the list order, and within each map they follow that map's entry iteration
		// order. For example, two maps with two entries each give the title plus four rows.
		for(Map<String,String> map : privateInfos){
			Set<Entry<String, String>> entries = map.entrySet();
			Iterator<Entry<String, String>> iterator = entries.iterator();
			while(iterator.hasNext()){
				Entry<String, String> entry = iterator.next();
				String title = entry.getKey();
				String content = entry.getValue();
				PrivateInfoItem item = new PrivateInfoItem(getContext());
				addView(item.getView());
				item.bind(title, content);
			}
		}
	}
	
	public static class PrivateInfoItem{
		private View root;
		private TextView titleView;
		private TextView seeView;
		private TextView contentView;
		public View getView(){
			return root;
		}
		
		public PrivateInfoItem(Context context) {
			root = View.inflate(context, R.layout.private_info_item, null);
			titleView = (TextView) root.findViewById(R.id.tv_private_info_item_title);
			seeView = (TextView) root.findViewById(R.id.tv_private_info_item_see);
			contentView = (TextView) root.findViewById(R.id.tv_private_info_item_content);
		}
		
		/**
		 * A full-width colon is appended to the title; a null title shows as "null：" because Java
		 * string concatenation turns null into that text.
		 */
		public void bind(String title,String content){
			titleView.setText(title+"：");
			contentView.setText(content);
		}
	}
	
	public void setOnSeeClickListener(OnSeeClickListener listener){
		seeClickListener = listener;
	}
	
	public interface OnSeeClickListener{
		void onSeeClick(String name, String value);
	}
	
}
