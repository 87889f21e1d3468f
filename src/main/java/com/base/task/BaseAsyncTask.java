package com.base.task;

import android.os.AsyncTask;

/**
 * AsyncTask under both names the app uses: a subclass overrides doInBackground / onPostExecute
 * and calls execute(), or overrides runInBackground / onTaskResult and calls executeTask().
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@Override
	protected Result doInBackground(Params... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		onTaskResult(result);
	}

	/**
	 * Returns null by default, so onTaskResult receives null when a subclass overrides neither
	 * method.
	 */
	protected Result runInBackground(Params... params) {
		return null;
	}

	protected void onTaskResult(Result result) {
	}

	/**
	 * Like execute(), this may run only once per task object. A second call throws
	 * IllegalStateException.
	 */
	@SafeVarargs
	public final void executeTask(Params... params) {
		execute(params);
	}
}
