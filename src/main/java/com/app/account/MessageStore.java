package com.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.app.BCApplication;
import com.app.model.HaveAnswer;
import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.PushMsg;
import com.app.model.QaQuestion;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBHeadMenu;
import com.app.model.db.DBTask;
import com.base.util.db.DatabaseHelper;
import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message database: message boxes, the messages of each conversation, the head-menu rows and
 * the daily login task. Reads and writes that take a callback run on one background thread, in
 * the order they were asked for, and the callback is called on the main thread. The login task
 * is read and written at once, on the caller's thread.
 */
public class MessageStore {

	public interface SaveCallback {
		void onSaveOk();
	}

	public interface ResultCallback<T> {
		void callBack(T t);
	}

	public interface FilterCallback {
		void onFilterOk(int count);
	}

	/**
	 * The last message id the server returned for a conversation, from which the next fetch of
	 * new messages starts.
	 */
	@Table(name = "db_last_msg_id")
	private static class LastMsgId {
		@Id(column = "uid")
		private String uid;
		private String msgId;
	}

	private static final String DB_NAME = "message.db";
	private static final String PREFS_NAME = "message_store";
	private static final String KEY_LOGIN_TIME = "login_time";
	/** Message type of the "video call cancelled" line in a chat. */
	private static final int MSG_TYPE_CANCEL_VIDEO = -2;

	private static MessageStore instance;

	private final DatabaseHelper database;
	private final SharedPreferences preferences;
	/**
	 * The executor is static, so it outlives any one store. A store reopened after close() queues
	 * its work behind the close of the old database, and all stores share one order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();

	private MessageStore(Context context) {
		database = DatabaseHelper.create(context, DB_NAME);
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static MessageStore getInstance() {
		return getInstance(BCApplication.getApplication());
	}

	/**
	 * The context is only used when the store is first opened (or first opened after close()).
	 */
	public static synchronized MessageStore getInstance(Context context) {
		if (instance == null) {
			instance = new MessageStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Closes the store on logout; the next getInstance opens it again.
	 */
	public static synchronized void close() {
		// The close is queued behind all work already asked for, so pending saves still reach the
		// old database. The instance is dropped at once, so the next getInstance opens a new
		// helper right away.
		if (instance != null) {
			final DatabaseHelper closing = instance.database;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					closing.close();
				}
			});
			instance = null;
		}
	}

	// ---------------------------------------------------------------- message boxes

	public void saveMsgBox(final MsgBox msgBox) {
		run(new Runnable() {
			@Override
			public void run() {
				database.save(toRow(msgBox));
			}
		}, null);
	}

	public void saveMessageBoxes(final List<MsgBox> list, SaveCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				List<MsgBox> rows = new ArrayList<MsgBox>();
				for (MsgBox msgBox : list) {
					rows.add(toRow(msgBox));
				}
				database.saveAll(rows, MsgBox.class);
			}
		}, callback);
	}

	public void deleteMsgBoxById(final String id, SaveCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				database.delete(MsgBox.class, "id=?", new Object[]{id});
			}
		}, callback);
	}

	/**
	 * Removes the boxes left by another account, when a user is logged in.
	 */
	public void deleteExpiredMsgBoxes() {
		run(new Runnable() {
			@Override
			public void run() {
				String owner = currentUid();
				if (owner != null) {
					// The IS NULL test is needed because "ownedUid<>?" is never true for a NULL
					// owner. Boxes saved while nobody was logged in would otherwise stay.
					database.delete(MsgBox.class, "ownedUid IS NULL OR ownedUid<>?", new Object[]{owner});
				}
			}
		}, null);
	}

	/**
	 * True once any message box has been stored.
	 */
	public void fetchMsgBoxInitialized(ResultCallback<Boolean> callback) {
		query(new Query<Boolean>() {
			@Override
			public Boolean run() {
				return database.count(MsgBox.class, null, null) > 0;
			}
		}, callback);
	}

	/**
	 * Number of boxes holding unread messages.
	 */
	public void countUnreadMsgBoxCount(ResultCallback<Integer> callback) {
		query(new Query<Integer>() {
			@Override
			public Integer run() {
				return database.count(MsgBox.class, "unReadCount>0", null);
			}
		}, callback);
	}

	/**
	 * Number of all boxes: the total that the 3-argument loadUserMessages pages through.
	 */
	public void countUnreadMsgBoxes(ResultCallback<Integer> callback) {
		query(new Query<Integer>() {
			@Override
			public Integer run() {
				return database.count(MsgBox.class, null, null);
			}
		}, callback);
	}

	/**
	 * Number of boxes that pass the disturb filter: the total that loadFilteredMsgBoxes pages
	 * through.
	 */
	public void countUnreadNonSystem(ResultCallback<Integer> callback) {
		query(new Query<Integer>() {
			@Override
			public Integer run() {
				return database.count(MsgBox.class, FILTERED, null);
			}
		}, callback);
	}

	/**
	 * Boxes whose sender is not flagged by the disturb filter (no head image, another province,
	 * an age outside the conditions, no identity check), newest first; page counts from 1.
	 */
	public void loadFilteredMsgBoxes(int page, int size, ResultCallback<List<MsgBox>> callback) {
		loadMsgBoxes(FILTERED, page, size, callback);
	}

	/**
	 * All message boxes, newest first; page counts from 1. (The 4-argument loadUserMessages loads
	 * the messages of one conversation.)
	 */
	public void loadUserMessages(int page, int size, ResultCallback<List<MsgBox>> callback) {
		loadMsgBoxes(null, page, size, callback);
	}

	/**
	 * Each flag 0 means the sender was not flagged for that reason. A box passes only when all
	 * four are 0.
	 */
	private static final String FILTERED = "noHeadImg=0 AND diffProvinces=0 AND noConformAge=0 AND noVerifyIdentity=0";

	private void loadMsgBoxes(final String where, final int page, final int size, ResultCallback<List<MsgBox>> callback) {
		query(new Query<List<MsgBox>>() {
			@Override
			public List<MsgBox> run() {
				// For example, page 3 with size 20 skips 40 boxes and returns the next 20.
				List<MsgBox> boxes = database.query(MsgBox.class, where, null, "time DESC", limit(page, size));
				for (MsgBox msgBox : boxes) {
					// A box without user JSON gets a null UserBase, since Gson returns null for
					// null text.
					msgBox.setUserBase(gson.fromJson(msgBox.getUserJson(), UserBase.class));
				}
				return boxes;
			}
		}, callback);
	}

	/**
	 * The conversation with this user has been read.
	 */
	public void setMsgRead(String uid) {
		setMsgReadWithTime(uid, null);
	}

	/**
	 * The conversation has been read; a non-null time (of its last message) becomes the box time.
	 */
	public void setMsgReadWithTime(final String uid, final String time) {
		updateMsgBox(uid, new BoxChange() {
			@Override
			public void apply(MsgBox msgBox) {
				msgBox.setUnReadCount(0);
				// A null time keeps the box time already stored.
				if (time != null) {
					msgBox.setTime(time);
				}
			}
		});
	}

	/**
	 * The message guide of this conversation has been shown.
	 */
	public void setShowMsgGuide(String uid) {
		updateMsgBox(uid, new BoxChange() {
			@Override
			public void apply(MsgBox msgBox) {
				msgBox.setIsShowMsgGuide(1);
			}
		});
	}

	/**
	 * Marks every box read ("ignore all unread") and reports how many boxes were unread. The
	 * filter type is the one sent with the same request to the server.
	 */
	public void filterUnreadCount(int filterType, final FilterCallback callback) {
		// The count is kept in an array because the work and the callback are separate runnables.
		// The value written on the store thread is read on the main thread after the post.
		final int[] count = new int[1];
		run(new Runnable() {
			@Override
			public void run() {
				// Boxes are read, changed and saved back, so the count is the number of boxes that
				// actually were unread.
				List<MsgBox> unread = database.query(MsgBox.class, "unReadCount>0", null, null, null);
				for (MsgBox msgBox : unread) {
					msgBox.setUnReadCount(0);
				}
				database.saveAll(unread, MsgBox.class);
				count[0] = unread.size();
			}
		}, new SaveCallback() {
			@Override
			public void onSaveOk() {
				callback.onFilterOk(count[0]);
			}
		});
	}

	private interface BoxChange {
		void apply(MsgBox msgBox);
	}

	private void updateMsgBox(final String uid, final BoxChange change) {
		run(new Runnable() {
			@Override
			public void run() {
				// A missing box is left missing: nothing is created for an unknown uid.
				MsgBox msgBox = database.queryById(MsgBox.class, uid);
				if (msgBox != null) {
					change.apply(msgBox);
					database.save(msgBox);
				}
			}
		}, null);
	}

	private MsgBox toRow(MsgBox msgBox) {
		// A null UserBase keeps whatever user JSON the box already holds.
		if (msgBox.getUserBase() != null) {
			msgBox.setUserJson(gson.toJson(msgBox.getUserBase()));
		}
		String owner = currentUid();
		// With nobody logged in, the box keeps its own owner. A null owner makes
		// deleteExpiredMsgBoxes remove it at the next login.
		if (owner != null) {
			msgBox.setOwnedUid(owner);
		}
		return msgBox;
	}

	private static String currentUid() {
		BCApplication application = BCApplication.getApplication();
		User user = application != null ? application.getCurrentUser() : null;
		return user != null ? user.getId() : null;
	}

	// ---------------------------------------------------------------- messages

	public void saveMessage(final Message message) {
		run(new Runnable() {
			@Override
			public void run() {
				database.save(toRow(message));
			}
		}, null);
	}

	/**
	 * Saves messages fetched from the server for the conversation with userBase, and the last
	 * message id the server returned (kept unless empty).
	 */
	public void saveMessages(final UserBase userBase, final String lastMsgId, final List<Message> list,
			SaveCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				List<Message> rows = new ArrayList<Message>();
				for (Message message : list) {
					// Messages the server sent without a uid are filed under this conversation.
					if (message.getUid() == null) {
						message.setUid(userBase.getId());
					}
					rows.add(toRow(message));
				}
				database.saveAll(rows, Message.class);
				// A null or empty id leaves the stored one, so the next fetch still starts from
				// the last known id.
				if (lastMsgId != null && lastMsgId.length() > 0) {
					LastMsgId row = new LastMsgId();
					row.uid = userBase.getId();
					row.msgId = lastMsgId;
					database.save(row);
				}
			}
		}, callback);
	}

	/**
	 * One page of the conversation with uid, oldest first; page 1 holds the newest size messages.
	 */
	public void loadUserMessages(final String uid, final int page, final int size,
			ResultCallback<List<Message>> callback) {
		query(new Query<List<Message>>() {
			@Override
			public List<Message> run() {
				// The newest messages are taken first and then reversed for display. rowid orders
				// messages whose createDate is equal, such as several in one minute.
				List<Message> messages = database.query(Message.class, "uid=?", new String[]{uid},
						"createDate DESC, rowid DESC", limit(page, size));
				Collections.reverse(messages);
				for (Message message : messages) {
					fromRow(message);
				}
				return messages;
			}
		}, callback);
	}

	public void countMessagesByUid(final String uid, ResultCallback<Integer> callback) {
		query(new Query<Integer>() {
			@Override
			public Integer run() {
				return database.count(Message.class, "uid=?", new String[]{uid});
			}
		}, callback);
	}

	/**
	 * The last message id saved by saveMessages for this conversation, or null.
	 */
	public void getLastMsgId(final String uid, ResultCallback<String> callback) {
		query(new Query<String>() {
			@Override
			public String run() {
				LastMsgId row = database.queryById(LastMsgId.class, uid);
				return row != null ? row.msgId : null;
			}
		}, callback);
	}

	public void deleteMessagesByUid(final String uid, SaveCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				database.delete(Message.class, "uid=?", new Object[]{uid});
			}
		}, callback);
	}

	public void deleteMessagesByMsgId(final String msgId, SaveCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				database.delete(Message.class, msgId);
			}
		}, callback);
	}

	public void updateSendType(String msgId, final int sendType) {
		updateMessage(msgId, new MessageChange() {
			@Override
			public void apply(Message message) {
				message.setSendType(sendType);
			}
		});
	}

	public void updateAudioUnread(String msgId, final boolean unread) {
		updateMessage(msgId, new MessageChange() {
			@Override
			public void apply(Message message) {
				message.setAudioUnread(unread);
			}
		});
	}

	/**
	 * Drops the recommended replies of the message once one of them was sent.
	 */
	public void clearListReply(String msgId) {
		updateMessage(msgId, new MessageChange() {
			@Override
			public void apply(Message message) {
				message.setListReply(null);
				message.setListReplyJson(null);
			}
		});
	}

	/**
	 * The "video call cancelled" line of the chat with userId, saved and returned for display.
	 */
	public Message buildCancelVideoMessage(String userId) {
		Message message = new Message();
		// The id is the user id followed by the current milliseconds.
		message.setId(userId + System.currentTimeMillis());
		message.setUid(userId);
		// Minute precision in the same form as createDate. Locale.CHINA keeps the digits
		// independent of the device locale.
		message.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		message.setContent("视频邀请已取消");
		message.setMsgType(MSG_TYPE_CANCEL_VIDEO);
		message.setSendType(Message.SEND_SUCCESS);
		// The save is queued, so the returned message may be shown before its row exists.
		saveMessage(message);
		return message;
	}

	private interface MessageChange {
		void apply(Message message);
	}

	private void updateMessage(final String msgId, final MessageChange change) {
		run(new Runnable() {
			@Override
			public void run() {
				Message message = database.queryById(Message.class, msgId);
				if (message != null) {
					change.apply(message);
					database.save(message);
				}
			}
		}, null);
	}

	/**
	 * Fields the database cannot hold are kept as JSON beside them.
	 */
	private Message toRow(Message message) {
		// A null field keeps its previous JSON. This is why clearListReply clears both the list
		// and its JSON.
		if (message.getQaQuestion() != null) {
			message.setQaQuestionJson(gson.toJson(message.getQaQuestion()));
		}
		if (message.getHaveAnswer() != null) {
			message.setHaveAnswerJson(gson.toJson(message.getHaveAnswer()));
		}
		if (message.getListReply() != null) {
			message.setListReplyJson(gson.toJson(message.getListReply()));
		}
		return message;
	}

	private void fromRow(Message message) {
		// Every field is replaced, and a null JSON yields null.
		message.setQaQuestion(gson.fromJson(message.getQaQuestionJson(), QaQuestion.class));
		message.setHaveAnswer(gson.fromJson(message.getHaveAnswerJson(), HaveAnswer.class));
		message.setListReply(gson.<ArrayList<String>>fromJson(message.getListReplyJson(),
				new TypeToken<ArrayList<String>>() {
				}.getType()));
	}

	// ---------------------------------------------------------------- head menus

	/**
	 * Stores a push as the head-menu row of its type (the sender as JSON in extra), together with
	 * the message boxes it carries.
	 */
	public void savePushMsg(final PushMsg pushMsg, SaveCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				if (pushMsg.getListMsgBox() != null) {
					List<MsgBox> rows = new ArrayList<MsgBox>();
					for (MsgBox msgBox : pushMsg.getListMsgBox()) {
						rows.add(toRow(msgBox));
					}
					database.saveAll(rows, MsgBox.class);
				}
				String extra = pushMsg.getUserBase() != null ? gson.toJson(pushMsg.getUserBase()) : null;
				// The row's time is now, which is the order getHeadMenus sorts by.
				database.save(new DBHeadMenu(pushMsg.getType(), System.currentTimeMillis(), pushMsg.getText(), extra));
			}
		}, callback);
	}

	/**
	 * All head-menu rows, newest first.
	 */
	public void getHeadMenus(ResultCallback<List<DBHeadMenu>> callback) {
		query(new Query<List<DBHeadMenu>>() {
			@Override
			public List<DBHeadMenu> run() {
				return database.queryAll(DBHeadMenu.class, "time DESC");
			}
		}, callback);
	}

	public void deleteHeadMenu(final int type, final ResultCallback<Void> callback) {
		run(new Runnable() {
			@Override
			public void run() {
				// The type is the row id, so this removes the row of that type.
				database.delete(DBHeadMenu.class, String.valueOf(type));
			}
		}, new SaveCallback() {
			@Override
			public void onSaveOk() {
				callback.callBack(null);
			}
		});
	}

	// ---------------------------------------------------------------- daily login task

	/**
	 * Today's login task, or null before the first login of the day saved one.
	 */
	public DBTask getLoginTask() {
		List<DBTask> tasks = database.queryAll(DBTask.class, null);
		// Rows come in no set order. Only the first is used, so a caller should keep at most one.
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public void saveLoginTask(DBTask task) {
		database.save(task);
	}

	public void saveTask(DBTask task, String id) {
		database.save(task, id, DBTask.class);
	}

	public void clearTasks() {
		database.delete(DBTask.class, null, null);
	}

	public void setLoginTime(String time) {
		// commit() writes at once on the caller's thread, before any later getLoginTime reads it.
		preferences.edit().putString(KEY_LOGIN_TIME, time).commit();
	}

	/**
	 * The time of the day's first login, as set by setLoginTime (null before any).
	 */
	public void getLoginTime(ResultCallback<String> callback) {
		query(new Query<String>() {
			@Override
			public String run() {
				return preferences.getString(KEY_LOGIN_TIME, null);
			}
		}, callback);
	}

	// ---------------------------------------------------------------- threads

	private interface Query<T> {
		T run();
	}

	private static String limit(int page, int size) {
		// The SQL "offset,count" limit. Page 1 with size 20 gives "0,20" and page 2 gives "20,20".
		return ((page - 1) * size) + "," + size;
	}

	/**
	 * Runs the work on the store's thread, then the callback (if any) on the main thread.
	 */
	private void run(final Runnable work, final SaveCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				work.run();
				if (callback != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onSaveOk();
						}
					});
				}
			}
		});
	}

	private <T> void query(final Query<T> query, final ResultCallback<T> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Unlike run(), the callback here must not be null.
				final T result = query.run();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.callBack(result);
					}
				});
			}
		});
	}
}
