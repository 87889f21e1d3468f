package com.base.util.listener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传和下载。Uploads use the API wire format of RequestSender (multipart body); downloads write a
 * URL into a local file. Callbacks run on the main thread.
 */
public class HttpClient {

	private static final int UPLOAD_TIMEOUT_MS = 60000;

	private static HttpClient instance;

	/**
	 * An unbounded cached pool: each download gets a thread at once, and idle threads are reused.
	 */
	private final ExecutorService downloadExecutor = Executors.newCachedThreadPool();

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * Downloads url into the file at target, reporting progress through onLoading(url, total,
	 * transferred) and the finished File through onSuccess(url, file).
	 *
	 * @param params  text parameters added to the query string, or null
	 * @param target  path of the local file
	 * @param resume  continue a partly downloaded file: asks for the bytes after its current
	 *                length (a file that is already complete is answered with HTTP 416, which
	 *                reaches onFailure as errorNo 416)
	 * @param timeOut connect and read timeout in milliseconds
	 */
	public RequestTask execute(final String url, RequestParams params, final String target,
			final boolean resume, final int timeOut, final ApiCallback callback) {
		// isCancelled is checked between chunks and before every callback, which is all that
		// cancelling stops here.
		final RequestTask task = new RequestTask(null);
		String query = params != null ? params.toQueryString() : "";
		final String fullUrl = query.length() == 0 ? url
				: url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		post(task, callback, new Runnable() {
			@Override
			public void run() {
				callback.onResponeStart(url);
			}
		});
		downloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// All callbacks name url, not fullUrl, so callers can match them to the url they
				// passed.
				download(url, fullUrl, new File(target), resume, timeOut, task, callback);
			}
		});
		return task;
	}

	/**
	 * Sends the params as multipart/form-data to the API (same URL, headers and reply format as
	 * RequestSender). The streams in params are read before this returns, so the caller may close
	 * them right away. The request is tagged with apiName for cancel(apiName).
	 */
	public RequestTask upload(final String apiName, RequestParams params, Class<?> responseClass,
			final ApiCallback callback) {
		// Taken from the clock; it only has to be absent from the body.
		String boundary = "----Boundary" + System.currentTimeMillis();
		final byte[] body;
		try {
			// Built on the calling thread, with every stream and file read into memory.
			body = params.toMultipartBody(boundary);
		} catch (final IOException e) {
			RequestTask failed = new RequestTask(null);
			post(failed, callback, new Runnable() {
				@Override
				public void run() {
					// Posted, not called directly, so onFailure runs on the main thread after
					// upload has returned.
					callback.onFailure(apiName, e, 0, e.toString());
				}
			});
			return failed;
		}
		RequestSender.ApiRequest request = new RequestSender.ApiRequest(apiName,
				RequestSender.buildUrl(apiName), body,
				"multipart/form-data; boundary=" + boundary, responseClass, callback, null,
				UPLOAD_TIMEOUT_MS);
		request.setTag(apiName);
		return RequestSender.enqueue(request);
	}

	/**
	 * Cancels the uploads of this API.
	 */
	public void cancel(String apiName) {
		if (apiName != null) {
			RequestSender.getQueue().cancelAll(apiName);
		}
	}

	private void download(final String url, String fullUrl, final File file, boolean resume,
			int timeOut, RequestTask task, final ApiCallback callback) {
		HttpURLConnection conn = null;
		try {
			// Resumes only when asked and the file already has bytes; otherwise the download
			// starts fresh.
			long done = resume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			final int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				final String message = conn.getResponseMessage();
				post(task, callback, new Runnable() {
					@Override
					public void run() {
						callback.onFailure(url, null, status, message);
					}
				});
				return;
			}
			// A 200 reply means the server ignored Range and sends the whole file, so the file is
			// rewritten from the start.
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			long length = conn.getContentLength();
			// Total = bytes already on disk + remaining, e.g. 4000 kept and Content-Length 6000
			// gives 10000. It is -1 when the length is unknown.
			final long total = length < 0 ? -1 : done + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[16 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					if (task.isCancelled()) {
						// On cancel the partial file is kept for a later resume, and no onSuccess
						// is sent.
						return;
					}
					out.write(buffer, 0, len);
					done += len;
					// A fixed copy for the posted step, since done keeps growing. There is one
					// post per chunk.
					final long current = done;
					post(task, callback, new Runnable() {
						@Override
						public void run() {
							callback.onLoading(url, total, current);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			post(task, callback, new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(url, file);
				}
			});
		} catch (final IOException e) {
			post(task, callback, new Runnable() {
				@Override
				public void run() {
					callback.onFailure(url, e, 0, e.toString());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Runs the callback step on the main thread unless the task has been cancelled by then.
	 */
	private static void post(final RequestTask task, ApiCallback callback, final Runnable step) {
		// Without a callback the download still runs; only the reports are skipped.
		if (callback == null) {
			return;
		}
		RequestSender.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, so steps queued before a cancel are dropped.
				if (!task.isCancelled()) {
					step.run();
				}
			}
		});
	}
}
