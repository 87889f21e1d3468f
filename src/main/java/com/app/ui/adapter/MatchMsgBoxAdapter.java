package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.app.ui.activity.MatchMsgBoxActivity;
import com.app.util.GlideImageLoader;
import com.base.util.text.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Message-box list adapter. It starts with its own empty list and only ever appends to it.
 */
@SuppressLint("NewApi")
public class MatchMsgBoxAdapter extends BaseAdapter {
	
	private MatchMsgBoxActivity activity;
	private List<MsgBox> msgBoxList;
	/**
	 * This field is overwritten on every getView call and ends up holding the last bound row's
	 * holder, so listeners must not read it.
	 */
	ViewHolder holder = null;
	
	public MatchMsgBoxAdapter(MatchMsgBoxActivity activity) {
		this.activity = activity;
		msgBoxList = new ArrayList<MsgBox>();
	}

	@Override
	public int getCount() {
		return msgBoxList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgBoxList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.match_msgbox_item_layout, null);
			holder = new ViewHolder();
			holder.rv_match_msgbox_item_layout = (RelativeLayout) convertView.findViewById(R.id.rv_match_msgbox_item_layout);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_match_msgbox_item_head);
			holder.iv_source_icon = (ImageView) convertView.findViewById(R.id.iv_match_msgbox_item_source);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_match_msgbox_item_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_match_msgbox_item_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_match_msgbox_item_content);
			holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_match_msgbox_item_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Throws if position is past the end of the list. Rows with a null message or null user
		// keep whatever they showed before.
		MsgBox msgBox = msgBoxList.get(position);
		if (msgBox != null) {
			UserBase userBase = msgBox.getUserBase();
			if (userBase != null) {
				setImageByUrl(holder.iv_head, userBase.getImage());
				holder.tv_name.setText(userBase.getNickName());
				holder.tv_time.setText(msgBox.getTime());
				// The message text is parsed as HTML, so markup in it is rendered rather than
				// shown as raw text.
				holder.tv_content.setText(Html.fromHtml(msgBox.getMsg()));
				int source = msgBox.getSource();
				// Source 1 to 3 picks a badge icon, and any other value hides the badge.
				if (source == 1) {
					holder.iv_source_icon.setBackgroundResource(R.drawable.msg_item_love_icon);
					holder.iv_source_icon.setVisibility(View.VISIBLE);
				}else if(source == 2){
					holder.iv_source_icon.setBackgroundResource(R.drawable.msg_item_exposure_icon);
					holder.iv_source_icon.setVisibility(View.VISIBLE);
				}else if(source == 3){
					holder.iv_source_icon.setBackgroundResource(R.drawable.msg_item_vip_icon);
					holder.iv_source_icon.setVisibility(View.VISIBLE);
				}else {
					holder.iv_source_icon.setVisibility(View.GONE);	
				}
				if (msgBox.getUnReadCount() > 0) {
					holder.tv_unread.setVisibility(View.VISIBLE);
				}else {
					holder.tv_unread.setVisibility(View.GONE);
				}
				// The user is stored as the tag, which lets the activity's onClick know which row
				// was tapped.
				holder.rv_match_msgbox_item_layout.setTag(userBase);
				// the shared holder field points at the last bound row, so keep this row's holder
				final ViewHolder itemHolder = holder;
				holder.rv_match_msgbox_item_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the unread badge as soon as the row is tapped, before the activity
						// handles the click.
						itemHolder.tv_unread.setVisibility(View.GONE);
						activity.onClick(v);
					}
				});
				holder.msgBox = msgBox;
			}
		}
		return convertView;
	}
	
	/**
	 * Appends and does not call notifyDataSetChanged, so the caller must do that.
	 */
	public void setData(List<MsgBox> msgBoxList) {
		this.msgBoxList.addAll(msgBoxList);
	}

	public void clearData() {
		if (msgBoxList != null) {
			msgBoxList.clear();
			notifyDataSetChanged();
		}
	}
	
	public static class ViewHolder {
		public MsgBox msgBox;
		RelativeLayout rv_match_msgbox_item_layout;
		ImageView iv_head,iv_source_icon;
		TextView tv_name, tv_time,tv_content,tv_unread;
	}

	public void setImageByUrl(ImageView imageView, Image image) {
		if (image != null) {
			String imgUrl = image.getThumbnailUrl();
			// Thumbnails without an http URL are not loaded, and a recycled row's image is cleared.
			if (!StringUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
				GlideImageLoader.getInstance().loadImage(activity, imageView, imgUrl);
			} else {
				Glide.clear(imageView);
			}
		} else {
			Glide.clear(imageView);
		}
	}

}
