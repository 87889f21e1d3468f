package com.base.util.listener;

/**
 * 接口调用回调。RequestSender 和 HttpClient 在主线程上调用它。
 */
public interface ApiCallback {

	/**
	 * 请求开始
	 */
	void onResponeStart(String apiName);

	/**
	 * 下载进度（只有下载会报告）
	 * @param count 总字节数
	 * @param current 已传输的字节数
	 */
	void onLoading(String apiName, long count, long current);

	/**
	 * 请求成功
	 * @param obj 解析后的响应对象；响应类为 null 时是响应 JSON 字符串，下载时是下载好的 File
	 */
	void onSuccess(String apiName, Object obj);

	/**
	 * 请求失败
	 * @param errorNo 服务端错误号；网络失败时是 HTTP 状态码，没有响应时是 0
	 * @param strMsg 错误信息
	 */
	void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg);
}
