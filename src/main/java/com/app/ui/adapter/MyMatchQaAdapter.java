/*
 * Shows question-and-answer records as list rows, each with the question text and one inflated
 * child view per possible answer, where the record's own answer is highlighted. setData appends
 * records to a lazily created list and clear empties it; neither calls notifyDataSetChanged, so
 * the caller must refresh the list afterwards. getView reuses rows through a ViewHolder, refills
 * the answer container for each question that has answers, and toggles dividers so that the first
 * row hides its middle line and the last row shows its bottom line.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.QaAnswer;
import com.app.model.QaQuestion;
import com.app.model.QaRecord;
import com.common.text.base.util.TextChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配条件中的问答信息展示适配器
 * 
 *
 */
public class MyMatchQaAdapter extends BaseAdapter {

	private Context mContext;
	private List<QaRecord> mList;
	
	private Drawable drawable;
	
	public MyMatchQaAdapter(Context context) {
		this.mContext = context;
		drawable = context.getResources().getDrawable(R.drawable.matching_qa_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}
	
	/**
	 * 增加展示信息
	 * @param list
	 */
	public void setData(List<QaRecord> list) {
		// A null list is ignored. Records are appended, not replaced, so calling setData twice
		// without clear shows each record twice.
		if (list != null) {
			if (mList == null) {
				mList = new ArrayList<QaRecord>();
			}
			mList.addAll(list);
		}
	}
	
	public void clear() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > 0 ? mList.size() : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.my_space_new_matching_qa_item, null);
			holder.qaView = (TextView) convertView.findViewById(R.id.matching_qa_question_item);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.contain);
			holder.bottomLine = convertView.findViewById(R.id.matching_qa_bottom_line);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Reset on every bind because a recycled row may come from the last position, where it was
		// made visible; only position getCount() - 1 turns it back on below.
		holder.bottomLine.setVisibility(View.GONE);
		
		if (mList != null && mList.size() > 0) {
			// For example, position 0 hides the middle divider, and positions 1 and later show it.
			if (position == 0) {
				convertView.findViewById(R.id.matching_qa_middle_line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.matching_qa_middle_line).setVisibility(View.VISIBLE);
			}
			
			QaRecord record = mList.get(position);
			QaQuestion qaQuestion = record.getQaQuestion();
			if (qaQuestion != null) {
				holder.qaView.setText(qaQuestion.getText());
				QaAnswer answer = record.getAnswer();
				
				ArrayList<QaAnswer> list = qaQuestion.getListQaAnswer();
				if (list != null && list.size() > 0) {
					// Drops the answer views left by a recycled row before one child is inflated
					// per answer; without this, answers from earlier binds would pile up.
					holder.mLayout.removeAllViews();
					
					for (int i = 0; i < list.size(); i++) {
						View v = View.inflate(mContext,
								R.layout.my_space_new_matching_qa_item_a, null);
						TextView tv = (TextView) v.findViewById(R.id.matching_qa_answers_item);
						ImageView selectedIcon = (ImageView) v.findViewById(R.id.matching_qa_answer_selected_ico);
						QaAnswer answer1 = list.get(i);
						if(answer1!=null){
							String text = answer1.getText();
							// Empty answer text leaves the inflated layout's default text in
							// place.
							if (!TextChecker.isEmpty(text))
								tv.setText(text.trim());
							// Answers are matched by id, not by reference. Each child is freshly
							// inflated, so non-matching answers keep the layout's default colour
							// and hidden icon.
							if (answer != null && answer.getId() == answer1.getId()) {
								tv.setTextColor(mContext.getResources().getColor(R.color.color_3d3d3d));
								selectedIcon.setVisibility(View.VISIBLE);
							}
						}
						holder.mLayout.addView(v);
					}
				}
			}
			
			if (position == (getCount() - 1)) {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView qaView;
		LinearLayout mLayout;
		View bottomLine;
	}

}
