/*
 * Lists recommended answer strings, each row showing the answer and its number counted from 1.
 * setData appends to the list, and clearData empties it and refreshes the view.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;

import java.util.ArrayList;

public class RecomendAnswersAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Appended to by setData and read by position in getView.
	 */
	ArrayList<String> listAnswer=new ArrayList<String>();

	public RecomendAnswersAdapter(Context context) {
		mContext=context;
		}

	public void setData(ArrayList<String> listAnswer){
		// Appends without notifying, so callers refresh the view after adding.
		this.listAnswer.addAll(listAnswer);
	}

	public void clearData(){
		listAnswer.clear();
		// Unlike setData, this refreshes the list immediately.
		notifyDataSetChanged();

	}

	class ViewHolder{
		private TextView answer;
		private TextView numberView;
	}

	@Override
	public int getCount() {
		return listAnswer != null?listAnswer.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null; row data is read directly from listAnswer.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.msg_recommend_item, null);
			holder.answer = convertView.findViewById(R.id.qa_answers_item_tv);
			holder.numberView = convertView.findViewById(R.id.number_view);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(listAnswer != null && listAnswer.size()>0){
			String ad = listAnswer.get(position);
			holder.answer.setText(ad);
			// Numbering starts at 1, so position 0 shows "1".
			holder.numberView.setText(String.valueOf(position + 1));
		}
		return convertView;
	}

}
