/*
 * Stores AccountInfo records in a database file named account.db. The file goes under an
 * external-storage directory when internal memory is reported full, and to the default location
 * otherwise. getInstance hands out one shared instance. saveAccount and deleteAccount each run on
 * a new thread and return at once, while loadAccounts queries in the background and hands the list
 * to a callback.
 */
package com.app.account;

import android.content.Context;
import android.os.Environment;

import com.app.model.AccountInfo;
import com.app.util.CommonUtils;
import com.base.task.BaseAsyncTask;
import com.base.util.LogUtil;
import com.base.util.db.DatabaseHelper;
import com.base.util.storage.StoragePaths;

import java.util.List;

public class AccountDb {

	/**
	 * Created lazily by getInstance and then reused for every later call.
	 */
	private static AccountDb instance;
	private final DatabaseHelper database;
	private String dbName = "account.db";
	public interface AccountCallback<T> {
		public void callBack(T t);
	}

	public AccountDb(Context context) {
		// Storage location is chosen once, at construction, and the database stays there for this
		// instance's life.
		if (CommonUtils.isInternalMemoryFull(context, true)) {
			database = DatabaseHelper.createWithDir(
					context,
					Environment.getExternalStorageDirectory().getPath()
							+ StoragePaths.externalDir, dbName, true);
		} else {
			database = DatabaseHelper.create(context, dbName);
		}

		if (LogUtil.enabled) {
			LogUtil.log("isInternalMemoryFull ALWAccountDb db path " + database.getPath());
		}
	}

	/**
	 * synchronized so two first callers cannot each build a database; the first caller's context
	 * is the one kept.
	 */
	public static synchronized AccountDb getInstance(Context context) {
		if (instance == null) {
			instance = new AccountDb(context);
		}
		return instance;
	}

	public void saveAccount(final AccountInfo account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Keyed by the account's member id; the caller gets no signal when the write
				// finishes.
				database.save(account, account.getMemberId(), AccountInfo.class);
			}
		}).start();

	}

	public void loadAccounts(final AccountCallback<List<AccountInfo>> callback) {
		new BaseAsyncTask<Void, Void, List<AccountInfo>>() {

			@Override
			protected List<AccountInfo> doInBackground(Void... params) {
				// Orders rows by the time column, newest first.
				return database.queryAll(AccountInfo.class, "time" + " desc");
			}

			@Override
			protected void onPostExecute(List<AccountInfo> result) {
				callback.callBack(result);
			}

		}.execute();
	}
	public void deleteAccount(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Drops a table named after the id, then deletes the AccountInfo row keyed by that
				// same id.
				database.dropTable(id);
				database.delete(AccountInfo.class, (Object) id);
			}
		}).start();
	}
}
