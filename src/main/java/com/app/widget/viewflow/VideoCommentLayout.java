/*
 * Builds a vertical list of comment rows, one per non-null comment, each showing a commenter name
 * and the comment text side by side on a single line. setComments clears the container and creates
 * a new CommentItem for each entry. Each item builds its two text views in code and fills them in
 * bind.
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
import com.app.model.VideoComment;

import java.util.List;

/**
 * 视频评论布局容器
 * 
 */
public class VideoCommentLayout extends LinearLayout {

    public VideoCommentLayout(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
    }

    public VideoCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The container is always emptied first, so a null or empty list leaves no rows; a list of
     * three comments with one null entry produces two rows.
     */
    public void setComments(List<VideoComment> comments) {
        removeAllViews();

        if (comments == null || comments.isEmpty()) {
            return;
        }

        for (int i = 0; i < comments.size(); i++) {
            VideoComment videoComment = comments.get(i);
            if (videoComment == null) {
                continue;
            }

            CommentItem commentItem = new CommentItem(getContext());
            commentItem.bind(videoComment);
            addView(commentItem);
        }
    }

    public static class CommentItem extends RelativeLayout {

        private TextView commentText;
        private TextView nameText;

        public CommentItem(Context context) {
            super(context);

            initViews();
        }

        private void initViews() {
            createNameView();
            createCommentView();
        }

        private void createNameView() {
            nameText = new TextView(getContext());
            nameText.setSingleLine(true);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            // The comment view positions itself with RIGHT_OF this same id, so the two values must
            // stay equal.
            nameText.setId(98765);
            nameText.setTextColor(getResources().getColor(R.color.color_5cacee));
            // Sized in dip, so the name ignores the user's font scale, while the comment text is
            // sized in sp and follows it.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            nameText.setLayoutParams(lp);
            addView(nameText);
        }

        private void createCommentView() {
            commentText = new TextView(getContext());
            // Single line with an end ellipsis: a long comment is cut off with an ellipsis instead
            // of wrapping onto more lines.
            commentText.setSingleLine(true);
            commentText.setId(1233);
            commentText.setEllipsize(TextUtils.TruncateAt.END);
            commentText.setTextColor(getResources().getColor(R.color.color_3b3b3b));
            commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, 98765);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            commentText.setLayoutParams(lp);
            addView(commentText);
        }

        public void bind(VideoComment videoComment) {
            if (videoComment == null) {
                return;
            }

            // Any exception thrown while reading the comment is printed and swallowed, leaving the
            // row's text as it was before.
            try {
                String name = videoComment.getName();
                String comment = videoComment.getComment();
                // String concatenation turns a null name into the literal text null followed by
                // the separator; a null comment leaves the comment view empty.
                nameText.setText(name + "\uff1a");
                commentText.setText(comment);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
