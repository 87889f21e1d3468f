/*
 * A stored header-message record, one row per type string, holding a receive time, text, a JSON
 * extra, a first-shown time and an unread flag. Tool connects these records to the app: save
 * stores a push message through MessageStore and posts a show event. close and checkCloseTime
 * share the application's session start time to tell whether the header was closed less than a
 * minute ago. click deletes the record for every type except 1, then opens HomeActivity for types
 * 1 and 5.
 */
package com.app.model.db;

import android.content.Context;
import android.content.Intent;

import com.app.BCApplication;
import com.app.account.MessageStore;
import com.app.account.MessageStore.ResultCallback;
import com.app.account.MessageStore.SaveCallback;
import com.app.bean.EventHeadMenuClose;
import com.app.bean.EventHeadMenuDelete;
import com.app.bean.EventShowHeadMenu;
import com.app.bean.MsgTabSwitchEvent;
import com.app.model.PushMsg;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.util.LogUtil;
import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;
import com.base.util.text.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

@Table(name = "yy_db_headmenu")
public class DBHeadMenu {

	public static interface Constants {
		/**
		 * EXPIRE_TIME is 3,600,000 ms (one hour) and CLOSE_TIME is 60,000 ms (one minute).
		 */
		public static final int EXPIRE_TIME = 60 * 60 * 1000;
		public static final int CLOSE_TIME = 60 * 1000;
	}

	public static class ExtraUrl {
	}

	/**
	 * The type is the primary key, so saving a second message of the same type uses the same row.
	 */
	@Id(column = "type")
	private String type;
	private long time;
	private String text;
	private String extra;
	private long showTime;
	private boolean isUnread;

	public DBHeadMenu() {
		super();
	}

	/**
	 * A new record starts as never shown (showTime 0) and unread, and the int type is stored in
	 * its string form.
	 */
	public DBHeadMenu(int type, long time, String text, String extra) {
		super();
		this.type = String.valueOf(type);
		this.time = time;
		this.text = text;
		this.extra = extra;
		this.showTime = 0L;
		this.isUnread = true;
	}

	/**
	 * True until setHasShown stamps a time, because only a showTime of 0 or less counts as
	 * unshown.
	 */
	public boolean isUnshow() {
		return (showTime < 1);
	}

	public void setHasShown() {
		showTime = System.currentTimeMillis();
	}

	/**
	 * Type 1 never expires. For other types, a message received at 10:00:00 is still valid at
	 * 11:00:00, when the gap equals 3,600,000, and has expired at 11:00:01.
	 */
	public boolean isExpire() {
		return ((getTypeInt() != 1) && System
				.currentTimeMillis()
				- time > Constants.EXPIRE_TIME);
	}

	public String getType() {
		return type;
	}

	/**
	 * Parses the stored string; a null or non-numeric type throws NumberFormatException.
	 */
	public int getTypeInt() {
		return Integer.valueOf(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getShowTime() {
		return showTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public boolean isUnread() {
		return isUnread;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public static class Tool {

		/**
		 * 保存头部消息
		 * 
		 * @param pushMsg
		 *            推送消息
		 */
		public static void save(PushMsg pushMsg) {
			MessageStore.getInstance().savePushMsg(pushMsg,
					new SaveCallback() {

						@Override
						public void onSaveOk() {
							// Setting the session start to 0 makes checkCloseTime return false, so
							// a header closed just before shows again.
							BCApplication.getApplication().setSessionStartTime(
									0);
							LogUtil.log("EventShowHeadMenu: 0");
							if (CommonUtils.canShowHeadMenu()) {
								EventBusHelper.getInstance().post(
										new EventShowHeadMenu());
							}
						}

					});
		}

		/**
		 * 是否在短时间内关闭
		 */
		public static boolean checkCloseTime() {
			// True only inside the minute after close(): a close at time t followed by a check at
			// t+30s gives 30,000 < 60,000.
			return (System.currentTimeMillis()
					- BCApplication.getApplication().getSessionStartTime() < Constants.CLOSE_TIME);
		}

		public static void show() {
		}

		/**
		 * 关闭头部消息
		 */
		public static void close() {
			// The close time must be stamped before the close event is posted, so handlers that
			// call checkCloseTime see the new value.
			BCApplication.getApplication().setSessionStartTime(
					System.currentTimeMillis());

			EventBusHelper.getInstance().post(new EventHeadMenuClose());
		}

		/**
		 * 头部消息点击
		 * 
		 * @param context
		 *            上下文
		 * @param headMenuMsg
		 *            头部消息
		 */
		public static void click(final Context context,
				final DBHeadMenu headMenuMsg) {
			if (null != headMenuMsg) {
				final int type = headMenuMsg.getTypeInt();
				// Type 1 records are kept. For any other type, the record is deleted first, and
				// the delete event is posted only from the store's callback.
				if (type != 1) {
					MessageStore.getInstance(BCApplication.getApplication())
							.deleteHeadMenu(type,
									new ResultCallback<Void>() {
										@Override
										public void callBack(Void data) {
											EventBusHelper.getInstance().post(
													new EventHeadMenuDelete(
															type));
										}
									});
				}
				Intent intent = null;
				switch (type) {
				case 1:
					// 私信
					intent = new Intent(context, HomeActivity.class);
					intent.putExtra("from", "showMsgTab");
					// NEW_TASK is needed because the context passed in may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					EventBusHelper.getInstance().post(new MsgTabSwitchEvent(true, -1));
					break;

				case 5:
					// 管理员消息
					intent = new Intent(context, HomeActivity.class);
					String extra = headMenuMsg.getExtra();
					// If extra is empty, or does not parse into a UserBase, no activity starts;
					// the deletion above still happens.
					if (!StringUtils.isEmpty(extra)) {
						Gson gson = new Gson();
						UserBase userBase = null;
						try {
							userBase = gson.fromJson(extra, UserBase.class);
						} catch (JsonParseException e) {
							LogUtil.log("DBHeadMenu extra parse: " + e.getMessage());
						}
						if (userBase != null) {
							intent.putExtra("userBase", userBase);
							intent.putExtra("from", "adminMessage");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
					break;

				default:
					break;
				}
			}
		}

	}

}
