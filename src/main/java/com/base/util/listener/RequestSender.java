package com.base.util.listener;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.base.BaseApplication;
import com.base.BaseConfig;
import com.base.util.text.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求发送器: every API call of ApiManager goes out through here, on the application's Volley
 * queue.
 *
 * <h3>Wire format</h3>
 * <b>Request.</b> {@code POST <baseUrl><apiName><urlSuffix>?<common params>}, i.e.
 * {@code BaseApplication.getBaseUrl() + apiName + getUrlSuffix()} passed through
 * {@code appendCommonParams(true, ...)}; for example
 * {@code POST http://adtest.example/user/login.do?version=1&fid=1001&os=android&systemVersion=15&platform=...&netType=2&product=3&phonetype=3&pid=...&w=...&h=...&release=1.0&pkgName=...}.
 * <ul>
 * <li>Header {@code Content-Type: application/json; charset=utf-8}; the body is the request object
 * serialised by Gson (field names as declared in com.app.model.request.*, null fields left out),
 * or {@code {}} when the call has no request object.</li>
 * <li>Header {@code sessionId}: the session id saved at login (BaseConfig.getSessionId(), the same
 * header the web pages get); header {@code token}: the saved token. Each is left out while
 * empty.</li>
 * <li>Uploads (HttpClient.upload) go to the same URL with the same headers as
 * {@code multipart/form-data}: one part per text parameter, one part with a filename per file.</li>
 * </ul>
 * <b>Reply.</b> HTTP 200 with a UTF-8 JSON envelope:
 * <pre>
 * {"code":0,"msg":"","data":{...payload...}}
 * </pre>
 * <ul>
 * <li>{@code code} 0 is success. {@code data} is the payload: its fields are those of the response
 * class the caller passed (com.app.model.response.*, parsed by Gson, including their own business
 * flags such as isSucceed/msg/errType). When the caller passes no response class, the JSON text
 * of {@code data} is delivered as a String. Endpoints with nothing to return send {@code {}}.</li>
 * <li>Any other {@code code} is a server error: {@code onFailure(apiName, throwable, code, msg)}
 * with the server's number and message; {@code data} is ignored. Numbers the app reacts to
 * include -99 (logged in elsewhere: log in again) and 501 (authentication failed).</li>
 * <li>A non-2xx status, no connection, a timeout or a body that is not this envelope also reaches
 * onFailure, with errorNo = the HTTP status of a non-2xx reply, otherwise 0.</li>
 * </ul>
 * Callbacks run on the main thread: onResponeStart when the request is queued, then onSuccess or
 * onFailure. A cancelled request calls nothing more. Requests are not cached and not retried.
 */
public class RequestSender {

	static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
	static final int TIMEOUT_MS = 20000;

	private static final Gson gson = new Gson();

	public static RequestTask send(String apiName, Object request, Class<?> responseClass,
			ApiCallback callback, String taskKey) {
		return sendWithPriority(apiName, request, responseClass, callback, taskKey,
				Request.Priority.NORMAL);
	}

	/**
	 * @param taskKey tag of the request, for cancelByKey / cancelByCaller; null for none
	 */
	public static RequestTask sendWithPriority(String apiName, Object request,
			Class<?> responseClass, ApiCallback callback, String taskKey,
			Request.Priority priority) {
		String json = request != null ? gson.toJson(request) : "{}";
		byte[] body;
		try {
			body = json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		ApiRequest apiRequest = new ApiRequest(apiName, buildUrl(apiName), body,
				JSON_CONTENT_TYPE, responseClass, callback, priority, TIMEOUT_MS);
		if (taskKey != null) {
			apiRequest.setTag(taskKey);
		}
		return enqueue(apiRequest);
	}

	/**
	 * Cancels the requests sent with this task key.
	 */
	public static void cancelByKey(String taskKey) {
		if (taskKey != null) {
			getQueue().cancelAll(taskKey);
		}
	}

	/**
	 * Cancels the requests whose task key belongs to this caller ("callerName-apiName").
	 */
	public static void cancelByCaller(String callerName) {
		final String prefix = callerName + "-";
		getQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				Object tag = request.getTag();
				return tag instanceof String && ((String) tag).startsWith(prefix);
			}
		});
	}

	static String buildUrl(String apiName) {
		BaseApplication app = BaseApplication.getInstance();
		return app.appendCommonParams(true, app.getBaseUrl() + apiName + app.getUrlSuffix());
	}

	static RequestTask enqueue(final ApiRequest apiRequest) {
		final RequestTask task = new RequestTask(apiRequest);
		final ApiCallback callback = apiRequest.callback;
		if (callback != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (!task.isCancelled()) {
						callback.onResponeStart(apiRequest.apiName);
					}
				}
			});
		}
		getQueue().add(apiRequest);
		return task;
	}

	static RequestQueue getQueue() {
		return BaseApplication.getInstance().getRequestQueue();
	}

	static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * A reply whose code is not 0.
	 */
	static class ServerReplyError extends VolleyError {
		final int code;

		ServerReplyError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/**
	 * One POST to the API: the body as given, the session headers, the reply envelope parsed on
	 * Volley's network thread and delivered on the main thread.
	 */
	static class ApiRequest extends Request<Object> {
		final String apiName;
		final ApiCallback callback;
		private final byte[] body;
		private final String contentType;
		private final Class<?> responseClass;
		private final Priority priority;

		ApiRequest(String apiName, String url, byte[] body, String contentType,
				Class<?> responseClass, ApiCallback callback, Priority priority, int timeoutMs) {
			super(Method.POST, url, null);
			this.apiName = apiName;
			this.body = body;
			this.contentType = contentType;
			this.responseClass = responseClass;
			this.callback = callback;
			this.priority = priority != null ? priority : Priority.NORMAL;
			setShouldCache(false);
			setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
		}

		@Override
		public Map<String, String> getHeaders() {
			Map<String, String> headers = new HashMap<String, String>();
			BaseConfig config = BaseConfig.getInstance();
			String sessionId = config.getSessionId();
			if (!StringUtils.isEmpty(sessionId)) {
				headers.put("sessionId", sessionId);
			}
			String token = config.getToken();
			if (!StringUtils.isEmpty(token)) {
				headers.put("token", token);
			}
			return headers;
		}

		@Override
		public String getBodyContentType() {
			return contentType;
		}

		@Override
		public byte[] getBody() {
			return body;
		}

		@Override
		public Priority getPriority() {
			return priority;
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			try {
				String json = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
				int code = reply.get("code").getAsInt();
				if (code != 0) {
					JsonElement msg = reply.get("msg");
					return Response.error(new ServerReplyError(code,
							msg == null || msg.isJsonNull() ? null : msg.getAsString()));
				}
				JsonElement data = reply.get("data");
				Object result;
				if (data == null || data.isJsonNull()) {
					result = null;
				} else if (responseClass == null) {
					result = data.toString();
				} else {
					result = gson.fromJson(data, responseClass);
				}
				return Response.success(result, null);
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(Object result) {
			if (callback != null) {
				callback.onSuccess(apiName, result);
			}
		}

		@Override
		public void deliverError(VolleyError error) {
			if (callback == null) {
				return;
			}
			if (error instanceof ServerReplyError) {
				callback.onFailure(apiName, error, ((ServerReplyError) error).code,
						error.getMessage());
			} else {
				int status = error.networkResponse != null ? error.networkResponse.statusCode : 0;
				callback.onFailure(apiName, error, status,
						error.getMessage() != null ? error.getMessage() : error.toString());
			}
		}
	}
}
