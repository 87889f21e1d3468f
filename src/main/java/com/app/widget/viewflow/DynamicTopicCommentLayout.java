/*
 * Renders a list of comments as a vertical stack of rows, each row a RelativeLayout with a name
 * label followed by the comment text, both on one line. setComments throws away all existing rows
 * and builds one CommentItem per non-null entry, so each call fully replaces what is shown. Each
 * CommentItem creates its two TextViews in its constructor and fills them only when bind is
 * called.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.DynamicComment;

import java.util.List;

/**
 * 描述： 动态主题评论容器
 */
public class DynamicTopicCommentLayout extends LinearLayout {
	
	public DynamicTopicCommentLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
	
	public DynamicTopicCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * removeAllViews runs before the null or empty check, so an empty or null list leaves the
	 * container empty. For example, three entries with one null in the middle give two rows.
	 */
	public void setComments(List<DynamicComment> comments){
		removeAllViews();
		if(comments==null || comments.isEmpty()){
			return;
		}
		for(int i = 0;i<comments.size();i++){
			DynamicComment comment = comments.get(i);
			if(comment==null){
				continue;
			}
			CommentItem item = new CommentItem(getContext());
			item.bind(comment);
			addView(item);
		}
	}
	
	public static class CommentItem extends RelativeLayout{
		private TextView contentText;
		private TextView nameText;

		public CommentItem(Context context) {
			super(context);
			initContentView();
		}
		
		private void initContentView(){
			// The name view must be created first, because initViews places the content view using
			// nameText's id.
			initNameView();
			initViews();
		}

		private void initNameView() {
			nameText = new TextView(getContext());
			nameText.setSingleLine(true);
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			// The explicit id is what the content view's RIGHT_OF rule refers to. Views built in
			// code have no id unless one is set.
			nameText.setId(98765);
			nameText.setTextColor(getResources().getColor(R.color.color_d0b4dc));
			// The name size is in DIP, so it ignores the user's font scale. The content below uses
			// SP, so it does scale.
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			nameText.setLayoutParams(params);
			addView(nameText);
		}
		
		private void initViews() {
			contentText = new TextView(getContext());
			contentText.setSingleLine(true);
			contentText.setId(1233);
			contentText.setEllipsize(TextUtils.TruncateAt.END);
			contentText.setTextColor(getResources().getColor(R.color.color_646464));
			contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// 内容显示在昵称右侧
			params.addRule(RelativeLayout.RIGHT_OF,nameText.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			contentText.setLayoutParams(params);
			addView(contentText);
		}
		
		/**
		 * The name shows the nickname followed by a full-width colon. When getIsOpen equals "1", a
		 * fixed phrase replaces the real content. Any exception, such as a missing user base, is
		 * caught and printed, and any text already set stays as it was.
		 */
		public void bind(DynamicComment comment){
			if(comment!=null){
				try{
					String nickName = comment.getUserBase().getNickName();
					String text = comment.getContent();
					nameText.setText(nickName + "："); 
					if("1".equals(comment.getIsOpen())){
						contentText.setText("对Ta说了悄悄话");
					}else{
						contentText.setText(text);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
}
