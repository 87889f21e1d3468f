package com.base.util.listener;

import com.android.volley.Request;

/**
 * 一次网络请求的句柄：RequestSender.send / HttpClient.upload 的 Volley 请求，或 HttpClient.execute 的下载。
 * After cancel() no callback of the request is called any more.
 */
public class RequestTask {

	/** The Volley request, or null for a download. */
	private final Request<?> request;
	private volatile boolean cancelled = false;

	RequestTask(Request<?> request) {
		this.request = request;
	}

	public void cancel() {
		cancelled = true;
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * Same as cancel(); a running download stops at its next read either way.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancel();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
