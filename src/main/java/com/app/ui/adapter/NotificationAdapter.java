/*
 * Shows notices as list rows with HTML body text, an optional tappable cause line and a formatted
 * time. Data arrives through setData, which appends, or onRefreshUpData, which replaces the list,
 * and upDataItem removes one notice by id. When a body holds a link, getView cuts the link target
 * out of it and attaches a CauseOnClickListener to the whole row. That listener routes the target
 * either to a web view in the hosting BCBaseActivity or to HomeActivity.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.model.Notice;
import com.app.ui.BCBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Notice> arrayList;

    public NotificationAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Appends to the current list, creating it on first use. A null argument only ensures the list
     * exists. No refresh is sent, so the caller must notify.
     */
    public void setData(ArrayList<Notice> notices) {
        if (arrayList == null) {
            arrayList = new ArrayList<Notice>();
        }
        if (notices != null) {
            arrayList.addAll(notices);
        }
    }

    public void setFragment(Fragment f){
        
    }
    
    /**
     * Replaces the list reference outright, so later changes to the caller's list show here too.
     * Passing null is allowed because getCount and getView check for null.
     */
    public void onRefreshUpData(ArrayList<Notice> notices) {
        arrayList = notices;
    }

    /**
     * Removes the first notice with the given id, and ids of zero or below are ignored. The loop
     * breaks right after the removal, which keeps the iterator from being advanced over a changed
     * list and so avoids a ConcurrentModificationException. The list must be non-null before
     * calling this.
     */
    public void upDataItem(long id) {
        if (id > 0) {
            Iterator<Notice> iter = arrayList.iterator();
            while (iter.hasNext()) {
                Notice notice = iter.next();
                if (notice.getId() == id) {
                    arrayList.remove(notice);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data arrives.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (arrayList != null && arrayList.size() > 0) ? arrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is created only with a fresh inflation. Every row branch sets or clears the click
     * listener, so recycled rows do not keep the previous notice's link.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = null;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflate = View.inflate(mContext, R.layout.notification_item_layout, null);
            viewHolder.itemTextView = (TextView) inflate.findViewById(R.id.text_view);
            viewHolder.causeTextView = (TextView) inflate.findViewById(R.id.text_view_cause);
            viewHolder.time = (TextView)inflate.findViewById(R.id.dynamic_time);
            inflate.setTag(viewHolder);
        } else {
            inflate = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (arrayList != null && arrayList.size() > 0) {
            Notice notice = arrayList.get(position);
            if (notice != null) {
                String middleContent = notice.getContent();
                String time = notice.getTime();
                String formatTime = "";
                if(DateUtil.isToday(time)){
                    formatTime = "";
                }else if(DateUtil.isYesterday(time)){
                    formatTime = "";
                }
                viewHolder.time.setText(DateUtil.formatTime(time, formatTime));
                LogUtil.d("content ==== "+middleContent);
                if (!StringUtils.isEmpty(middleContent)) {
					if (middleContent.contains("<a href=")
							&& middleContent.contains("")) {
						if (middleContent.contains("")) {
							middleContent = middleContent.replace("", "");
						}
						Spanned startFromHtml = Html.fromHtml(middleContent.substring(0,
								middleContent.indexOf("")));
						viewHolder.itemTextView.setText(startFromHtml);
						viewHolder.causeTextView.setVisibility(View.VISIBLE);
						if (middleContent.contains("'")) {
							middleContent = middleContent.replace("'", "");
						}

						if (middleContent.contains("\"")) {
							middleContent = middleContent.replace("\"", "");
						}
						String url = "";
						// The 8 skips the "<a href=" prefix. After quotes are stripped, "Text <a
						// href=p.html>more" gives start 5 + 8 = 13 and end 19 (the first '>'), so
						// url is "p.html".
						int start = middleContent.indexOf("<a href=") + 8;
						int end = middleContent.indexOf(">");
						// indexOf finds the first '>' anywhere in the text, so a '>' before the
						// link makes end smaller than start. This check then leaves url empty and
						// the row unclickable.
						if ((start >= 0) && (start < middleContent.length())
								&& (end > 0)
								&& (end <= middleContent.length())
								&& (start < end)) {
							try {
								url = middleContent.substring(start, end);
							} catch (Exception e) {
								e.printStackTrace();
									// 格式有问题
								Spanned fromHtml = Html
										.fromHtml(middleContent);
								viewHolder.itemTextView.setText(fromHtml);
								viewHolder.causeTextView.setVisibility(View.GONE);
							}
						}
						LogUtil.d("position === "+position+" ,url ======= "+url);
						if (!StringUtils.isEmpty(url)) {
							CauseOnClickListener listener = new CauseOnClickListener(
									url);
							inflate.setOnClickListener(listener);
						} else {
							inflate.setOnClickListener(null);
						}
						String content = "";
						start = middleContent.indexOf(">") + 1;
						end = middleContent.indexOf("");
						if ((start >= 0) && (start < middleContent.length())
								&& (end > 0)
								&& (end <= middleContent.length())
								&& (start < end)) {
							try {
								content = middleContent.substring(start, end);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (!StringUtils.isEmpty(content)) {
							if (content.contains("")) {
								content = content.replace("", "");
							}
							viewHolder.causeTextView.setText(content);
						}
					} else {
						Spanned startFromHtml = Html.fromHtml(middleContent);
						viewHolder.itemTextView.setText(startFromHtml);
						viewHolder.causeTextView.setVisibility(View.GONE);
						inflate.setOnClickListener(null);
					}
                }
            }
        }
        // Returning false leaves the long press unconsumed, so the list's own long-click handling
        // still runs.
        inflate.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
            	return false;
            }
        });
        return inflate;
    }

    class ViewHolder {

        TextView itemTextView;
        TextView causeTextView;
        TextView time;
    }
    
    /**
     * The activity cast needs the adapter's context to be a BCBaseActivity. The checks run in
     * order and only the first matching branch acts.
     */
    class CauseOnClickListener implements View.OnClickListener {

        private String mUrl;

        public CauseOnClickListener(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View view) {
            // The event is logged on every click, even when no branch then handles the URL.
            UmsAgent.onEvent(mContext, "lookCauseClick");
            if (LogUtil.DEBUG)
                LogUtil.i("\u91cd\u5b9a\u5411url RedirectURLSpan " + mUrl);
            if (!StringUtils.isEmpty(mUrl)) {
                if (mUrl.startsWith("http://") || mUrl.startsWith("https://") || mUrl.startsWith("")) {
                    ((BCBaseActivity) mContext).showWebViewActivity(mUrl,
                            "");
                } else if (mUrl.toLowerCase().indexOf("") > -1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, HomeActivity.class);
                    intent.putExtra("from", "mySpace");
                    mContext.startActivity(intent);
                } else if (mUrl.toLowerCase().indexOf("resources/photo-reason.html") > -1) {
                    // This branch prefixes "/" to the stored target before opening it in the web
                    // view.
                    String url = "/" + mUrl;
                    ((BCBaseActivity) mContext).showWebViewActivity(url,
                            "");
                }

                
            }
        }
    }

}
