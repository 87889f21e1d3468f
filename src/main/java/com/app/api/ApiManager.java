/*
 * Funnels the app's server calls through one shared instance: each endpoint method fixes a server
 * path, usually wraps the caller's ApiCallback, and hands the request to RequestSender or, for
 * file uploads, to HttpClient. The wrapper built in createCallback inspects a result by path
 * before passing it on, saving login state, refreshing the current user, counting greetings and
 * broadcasting error intents. Callers are remembered in callbackMap by path, and upload tasks in
 * taskMap under keys made of the caller's simple class name and the path. Both entries are dropped
 * when a wrapped call succeeds or fails, or when it is cancelled. currentCallback holds the most
 * recently wrapped or looked-up callback and is the target whenever callbackMap has no entry for a
 * path.
 */
package com.app.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.BCApplication;
import com.app.account.AccountDb;
import com.app.account.MessageStore;
import com.app.bean.VipRenewEvent;
import com.app.helper.PushService;
import com.app.model.AccountInfo;
import com.app.model.OtherCfg;
import com.app.model.PlatformInfo;
import com.app.model.PushCfg;
import com.app.model.User;
import com.app.model.db.DBTask;
import com.app.model.request.BatchSayHelloRequest;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.CancelVideoRequest;
import com.app.model.request.CheckPositionRequest;
import com.app.model.request.CheckUserRelationshipRequest;
import com.app.model.request.DelNoticeRequest;
import com.app.model.request.DeleteImgRequest;
import com.app.model.request.DeleteMsgRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.DynamicCommentRequest;
import com.app.model.request.DynamicDetailRequest;
import com.app.model.request.DynamicIndexRequest;
import com.app.model.request.DynamicListRequest;
import com.app.model.request.DynamicPraiseRequest;
import com.app.model.request.DynamicPublishRequest;
import com.app.model.request.DynamicUserListRequest;
import com.app.model.request.EvaluateRequest;
import com.app.model.request.FilterUnreadRequest;
import com.app.model.request.FindBindNumRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.GetCharmRequest;
import com.app.model.request.GetFollowListRequest;
import com.app.model.request.GetLoopMsgRequest;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.GetMsgNoticeRequest;
import com.app.model.request.GetMsgQARequest;
import com.app.model.request.GetNearbyUserRequest;
import com.app.model.request.GetRecentlyVisitorRequest;
import com.app.model.request.GetSeeMeListRequest;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.IsPayRequest;
import com.app.model.request.LoginRequest;
import com.app.model.request.MatchLikeRequest;
import com.app.model.request.MatchSlideRequest;
import com.app.model.request.ModifyPwdRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.PagingRequest;
import com.app.model.request.PayAnalisisRequest;
import com.app.model.request.PayOrderRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.request.ReportRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.request.SendGiftRequest;
import com.app.model.request.SendMsgAnswerRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.request.SendVoiceMsgRequest;
import com.app.model.request.ServiceConfigRequest;
import com.app.model.request.SetDisturbStateRequest;
import com.app.model.request.SetReplyRequest;
import com.app.model.request.SmsCodeGetRequest;
import com.app.model.request.TopicListRequest;
import com.app.model.request.UploadClientIdRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.request.UploadVoiceRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.request.UserMobileLoginRequest;
import com.app.model.request.VerifyIdentityRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.app.model.request.VideoCanTalkTimeRequest;
import com.app.model.request.VideoChatAcceptRequest;
import com.app.model.request.VideoChatCancelRequest;
import com.app.model.request.VideoChatEndRequest;
import com.app.model.request.VideoChatLaunchRequest;
import com.app.model.request.VideoChatRefuseRequest;
import com.app.model.request.VideoPrivateRequest;
import com.app.model.request.VoiceInvitationCancelRequest;
import com.app.model.request.WxLoginRequest;
import com.app.model.response.BatchSayHelloResponse;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.CancelBlackListResponse;
import com.app.model.response.CheckPositionResponse;
import com.app.model.response.CheckUserRelationshipResponse;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.DelNoticeResponse;
import com.app.model.response.DeleteImgResponse;
import com.app.model.response.DeleteMsgResponse;
import com.app.model.response.DragBlackListResponse;
import com.app.model.response.DynamicCommentResponse;
import com.app.model.response.DynamicDetailResponse;
import com.app.model.response.DynamicIndexResponse;
import com.app.model.response.DynamicListResponse;
import com.app.model.response.DynamicPraiseResponse;
import com.app.model.response.DynamicPublishResponse;
import com.app.model.response.DynamicUserListResponse;
import com.app.model.response.FilterUnreadResponse;
import com.app.model.response.FindBindNumResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetCharmResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetFollowListResponse;
import com.app.model.response.GetGiftsResponse;
import com.app.model.response.GetLoopMsgResponse;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.GetMsgNoticeResponse;
import com.app.model.response.GetMsgQAResponse;
import com.app.model.response.GetNearbyUserResponse;
import com.app.model.response.GetPwdResponse;
import com.app.model.response.GetReceiveGiftsResponse;
import com.app.model.response.GetRecentlyVisitor;
import com.app.model.response.GetSeeMeListResponse;
import com.app.model.response.GetSendGiftsResponse;
import com.app.model.response.GetVerifyCodeResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.GiftLoopMsgResponse;
import com.app.model.response.InitAppResponse;
import com.app.model.response.IsPayResponse;
import com.app.model.response.MatchSlideResponse;
import com.app.model.response.MeInformResponse;
import com.app.model.response.ModifyPwdResponse;
import com.app.model.response.MyInfoResponse;
import com.app.model.response.NextUsersResponse;
import com.app.model.response.OnlinePlayResponse;
import com.app.model.response.PayAlipayResponse;
import com.app.model.response.PayWXResponse;
import com.app.model.response.ReportResponse;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SayHiPopupDataResponse;
import com.app.model.response.SearchUserResponse;
import com.app.model.response.SendGiftResponse;
import com.app.model.response.SendMsgAnswerResponse;
import com.app.model.response.SendMsgResponse;
import com.app.model.response.SendVoiceMsgResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.SetDisturbStateResponse;
import com.app.model.response.SetReplyResponse;
import com.app.model.response.SignDialogResponse;
import com.app.model.response.SignEveryDayResponse;
import com.app.model.response.TopicListResponse;
import com.app.model.response.UploadImgResponse;
import com.app.model.response.UploadMyInfoResponse;
import com.app.model.response.UploadVoiceResponse;
import com.app.model.response.UserInfoResponse;
import com.app.model.response.UserReturnResponse;
import com.app.model.response.VerifyIdentityResponse;
import com.app.model.response.VerifyPhoneResponse;
import com.app.model.response.VideoCanTalkTimeResponse;
import com.app.model.response.VideoChatAcceptResponse;
import com.app.model.response.VideoChatEndResponse;
import com.app.model.response.VideoChatLaunchResponse;
import com.app.model.response.VideoPrivateResponse;
import com.app.model.response.VideoTabUserResponse;
import com.app.model.response.WhoLoveMeResponse;
import com.app.util.EventBusHelper;
import com.app.util.request.AppPreferences;
import com.app.util.request.MessageFileCache;
import com.base.task.BaseAsyncTask;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.listener.HttpClient;
import com.base.util.listener.RequestParams;
import com.base.util.listener.RequestSender;
import com.base.util.listener.RequestTask;
import com.base.util.text.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.wbtech.ums.UmsAgent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口管理类
 */
public class ApiManager {

	/**
	 * Shared instance, created by the first getInstance call and returned unchanged afterwards.
	 */
	private static ApiManager instance = null;

	/**
	 * Set once in the constructor; used for pass-through execute and cancel calls and for every
	 * multipart upload made here.
	 */
	private HttpClient httpClient = null;
	/**
	 * Shared by all wrappers: overwritten by each createCallback call and by each findCallback
	 * hit, and used as the delivery target when callbackMap has no entry for a path.
	 */
	private ApiCallback currentCallback = null;

	/**
	 * Maps a bare server path to the first callback registered for it; later registrations for the
	 * same path are ignored until the entry is removed after delivery or cancellation.
	 */
	private HashMap<String, ApiCallback> callbackMap = null;
	/**
	 * Upload tasks stored by putTask under buildTaskKey keys, so cancelTasks and cancelTask can
	 * stop them by caller or by caller and path.
	 */
	private HashMap<String, RequestTask> taskMap = null;
	/**
	 * Keys gathered while cancelTasks walks taskMap, removed from the map only after the walk
	 * ends.
	 */
	private ArrayList<String> staleKeys = null; // 失效的taskKey

	public ApiManager() {
		httpClient = HttpClient.getInstance();
	}

	/**
	 * Returns the shared instance, creating it on first use; there is no other factory in this
	 * code.
	 */
	public static ApiManager getInstance() {
		if (instance == null) {
			instance = new ApiManager();
		}
		return instance;
	}

	/**
	 * 中止当前调用
	 */
	public void cancel(String apiName) {
		// Cancellation is delegated to HttpClient by name; callbackMap and taskMap are not touched
		// here.
		httpClient.cancel(apiName);
	}

	/**
	 * 执行异步请求
	 */
	public RequestTask execute(String url, RequestParams params, String contentType, boolean cancelPrevious, int timeOut, final ApiCallback callback) {
		// Plain pass-through to HttpClient: no wrapper, no callbackMap entry and no taskMap entry,
		// so the cancel helpers of this class do not track the returned task.
		return httpClient.execute(url, params, contentType, cancelPrevious, timeOut, callback);
	}

	/**
	 * Converts a PlatformInfo into an org.json object by serialising it with Gson and parsing the
	 * text again; a null argument or a JSONException yields null.
	 */
	public static JSONObject toJson2(PlatformInfo platformInfo) {
		JSONObject jsonObject = null;
		if (platformInfo != null) {
			try {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures PlatformInfo as the declared type for
				// Gson's serialiser.
				String jsonString = gson.toJson(platformInfo, new TypeToken<PlatformInfo>() {
				}.getType());
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * 注册
	 */
	public void register(RegisterRequest mRequest,
			Class<UserReturnResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/register";
		// Wrapped so that a successful register response passes through the login branch of the
		// wrapper, which calls saveLoginState before the caller hears of it.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		// The task key is built from the caller's own callback, not the wrapper, so cancelCallback
		// and cancelTask can match it by the caller's class name.
		RequestSender.sendWithPriority(apiName, mRequest, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 登录
	 */
	public void login(LoginRequest mRequest, Class<UserReturnResponse> responseClass, ApiCallback callback) {
		// Shares the wrapper's login branch with register, bgLogin, wechatLogin and mobileLogin,
		// so the user, token and session are stored before the caller's onSuccess runs.
		String apiName = "/user/login";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, mRequest, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 忘记密码
	 */
	public void getPwd(Class<GetPwdResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/getPwd";

		// Sent with no request body and the raw callback, so the response reaches the caller
		// without any wrapper processing.
		RequestSender.send(apiName, null, responseClass, callback, buildTaskKey(callback, apiName));
	}

	/**
	 * 获取同城默认缘分值用户列表
	 */
	public void getCityPopularUsers(GetYuanfenRequest request, Class<GetYuanfenResponse> responseClass,
			boolean needCache, ApiCallback callback) {
		// Serves the first page from the file cache when allowed, otherwise fetches from the
		// server and lets the wrapper parse and cache the body.
		String apiName = "/search/getCityPopularUser";

		// The cache is consulted only for page 1 and only when needCache is true; other pages, a
		// false flag or a null request always go to the network.
		if ((request != null) && (request.getPageNum() == 1) && needCache) {
			String cacheData = MessageFileCache.loadMessageData(BCApplication.getApplication());
			if (!StringUtils.isEmpty(cacheData)) {
				// No callbackMap entry is registered on this path, so the caller is placed in
				// currentCallback for loadCachedPopularUsers to deliver to.
				currentCallback = callback;
				// Passing true marks the parsed response as local data and keeps it from being
				// written back to the cache it came from.
				loadCachedPopularUsers(apiName, cacheData, responseClass, true);
				// A non-empty cache ends the call here, so no network request is made for page 1.
				return;
			}
		}

		// The response class goes to the wrapper rather than to RequestSender, and the wrapper's
		// getCityPopularUser branch expects a String body that it parses itself through
		// loadCachedPopularUsers.
		ApiCallback mCallback = createCallback(apiName, null, callback, responseClass);

		RequestSender.sendWithPriority(apiName, request, null, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 打招呼
	 */
	public void sayHello(final SayHelloRequest request, Class<SayHelloResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/sayHello";
		// The request is handed to the wrapper as its caller argument, because the say-hello
		// branch reads its say-hello type to decide whether the greeting count is increased.
		ApiCallback mCallback = wrapCallbackWithArg(apiName, request, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取他人信息
	 */
	public void getUserInfo(UserInfoRequest request, Class<UserInfoResponse> responseClass, ApiCallback callback) {
		String apiName = "/space/userInfo";
		// Wrapped, so the callback is registered in callbackMap and removed once the response or
		// failure is delivered.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 关注
	 */
	public void follow(FollowRequest request, Class<FollowResponse> responseClass, ApiCallback callback) {
		String apiName = "/space/follow";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 是否可以关注
	 */
	public void canFollow(CanFollowRequest request, Class<CanFollowResponse> responseClass, ApiCallback callback) {
		String apiName = "/space/canFollow";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取下一屏数据
	 */
	public void getNextUsers(NextUsersRequest request, Class<NextUsersResponse> responseClass, ApiCallback callback) {
		String apiName = "/space/nextUsers";

		// The caller's callback is passed unwrapped, so this call adds nothing to callbackMap and
		// does not change currentCallback.
		RequestSender.sendWithPriority(apiName, request, responseClass, callback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 不再推荐
	 */
	public void dragBlackList(DragBlackListRequest request, Class<DragBlackListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/space/dragBlackList";
		// Wrapped with no special branch in createCallback, so the wrapper only strips the path
		// suffix, delivers the result and clears the bookkeeping.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 举报
	 */
	public void report(ReportRequest request, Class<ReportResponse> responseClass, ApiCallback callback) {
		String apiName = "/space/report";

		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取我的个性化配置参数
	 */
	public void getConfigInfo(Class<GetConfigInfoResponse> responseClass) {
		// Fire-and-forget fetch whose result is applied to application state instead of being
		// returned to a caller; it is also started by saveLoginState after each saved login.
		String apiName = "/setting/getConfigInfo";
		RequestSender.send(apiName, null, responseClass, new ApiCallback() {

			@Override
			public void onLoading( String apiName, long count, long current) {
			}

			@Override
			public void onSuccess( String apiName, Object obj) {
				// The path and type check keeps a response of any other shape from reaching
				// setConfigInfo.
				if (("/setting/getConfigInfo".equals(apiName))
						&& (obj instanceof GetConfigInfoResponse)) {
					BCApplication mApplication = BCApplication.getApplication();
					GetConfigInfoResponse response = (GetConfigInfoResponse) obj;
					mApplication.setConfigInfo(response);

					PushCfg pushCfg = response.getPushCfg();
					if (null != pushCfg) {
						// A server value of 1 means push is open; any other value counts as
						// closed.
						boolean isOpen = pushCfg.getIsOpen() == 1 ? true : false;
						AppPreferences mPreferences = AppPreferences.getInstance();
						// The three polling intervals are stored as received, before the push
						// start decision, so they are saved even when push stays off.
						mPreferences.setLoopTime(pushCfg.getLoopTime());
						mPreferences.setBgLoopTime(pushCfg.getBgLoopTime());
						mPreferences.setVideoLoopTime(pushCfg.getVideoLoopTime());
						// The raw integer flag is stored as well, so other code can read the
						// server's push-provider state later.
						AppPreferences.getInstance().setGetuiOpenState(pushCfg.getIsOpenGT());
						boolean isOpenGT = pushCfg.getIsOpenGT() == 1 ? true : false;
						// Push starts only when both flags equal 1; for example isOpen 1 with
						// isOpenGT 0 stores the settings but starts nothing.
						if (isOpen &&isOpenGT) {
							// PushService.initPush runs on a new thread, so onSuccess returns
							// without waiting for the push setup.
							new Thread(new Runnable() {

								@Override
								public void run() {
									PushService.initPush();   //  启动推送
									if (LogUtil.DEBUG) {
										LogUtil.log("PushSDK", "个推服务的启动");
									}
								}
							}).start();
						}
					}

					OtherCfg otherCfg = response.getOtherCfg();
					// A renew flag of 1 posts a VipRenewEvent to the event bus; a missing OtherCfg
					// or any other flag posts nothing.
					if (null != otherCfg && otherCfg.getVipRenewFlag() == 1) {
						EventBusHelper.getInstance().post(new VipRenewEvent());
					}
				}
			}

			@Override
			public void onResponeStart( String apiName) {
			}

			// Failures are ignored, so the configuration held by the application stays as it was.
			@Override
			public void onFailure( String apiName, Throwable throwable,
									int errorNo, String strMsg) {
			}
		}, null);
	}

	/**
	 * 获取个人信息
	 */
	public void getMyInfo(Class<MyInfoResponse> responseClass, ApiCallback callback) {
		String apiName = "/space/myInfo";
		// The wrapper's myInfo branch replaces the current user only when the returned user has a
		// non-empty id other than "0".
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 修改个人信息
	 */
	public void uploadMyInfo(UploadMyInfoRequest request, Class<UploadMyInfoResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/setting/uploadMyInfo";
		// The wrapper's uploadMyInfo branch applies the same id check as myInfo before replacing
		// the current user.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 看过谁，谁喜欢了我
	 */
	public void getSeeMeList(GetSeeMeListRequest request, Class<GetSeeMeListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/space/getSeeMeList";
		// Wrapped call with IMMEDIATE priority not set, so it is queued at RequestSender's default
		// priority.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 上传图片
	 */
	public void uploadImg(UploadImgRequest request, Class<UploadImgResponse> responseClass, ApiCallback callback) {
		String apiName = "/photo/uploadImg";

		// Uploads bypass RequestSender and go straight to HttpClient with the wrapped callback;
		// the returned task is what cancelTasks and cancelTask later stop.
		RequestTask task = httpClient.upload(apiName, request.getHttpRequestParams(),
				responseClass, wrapCallback(apiName, callback));
		if (request != null) {
			// The request's input stream is closed once upload has been called; an IOException
			// from close is only logged and the task is still recorded.
			try {
				InputStream is = request.getFile();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}// 显式关闭完全上传的文件
		// Stored under the caller's class name and path, so a second upload from the same caller
		// class replaces the earlier entry.
		putTask(callback, apiName, task);
	}

	/**
	 * 删除图片
	 */
	public void deleteImg(DeleteImgRequest request, Class<DeleteImgResponse> responseClass, ApiCallback callback) {
		String apiName = "/photo/deleteImg";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 检查更新
	 */
	public void checkVersion(Class<CheckVersionResponse> responseClass, ApiCallback callback) {
		// The raw callback and a null task key are passed, so this call leaves callbackMap,
		// currentCallback and the task key bookkeeping of this class untouched.
		RequestSender.send("/setting/checkVersion", null, responseClass, callback, null);
	}

	/**
	 * 获取打招呼数据
	 */
	public void getSayHiPopupData(Class<SayHiPopupDataResponse> responseClass, ApiCallback callback) {
		String apiName = "/recommend/sayHiPopupData";
		// Unwrapped; the caller gets the popup data directly with no wrapper processing.
		RequestSender.send(apiName, null, responseClass, callback, buildTaskKey(callback, apiName));
	}

	/**
	 * 批量打招呼
	 */
	public void batchSayHello(final BatchSayHelloRequest request,
			Class<BatchSayHelloResponse> responseClass, final ApiCallback callback) {
		// Uses its own inline callback instead of createCallback, so no callbackMap entry is made
		// and currentCallback is not changed.
		String apiName = "/msg/batchSayHello";

		RequestSender.send(apiName, request, responseClass, new ApiCallback() {

			@Override
			public void onSuccess(String apiName, Object obj) {
				if ((("/msg/batchSayHello".equals(apiName)))
						&& (obj instanceof BatchSayHelloResponse)) {
					BatchSayHelloResponse result = (BatchSayHelloResponse) obj;
					// On success the greeting count grows by the number of target ids; for example
					// a list of 5 uids adds 5.
					if (result.getIsSucceed() == 1) {
						try {
							// Any exception here, such as from a missing id list, is swallowed so
							// the caller still receives onSuccess.
							updateSayHelloCount(request.getListUid().size());
						} catch (Exception e) {
						}
					}
				}

				// The response is forwarded whatever its type, including when the success branch
				// above did not apply.
				if (null != callback) {
					callback.onSuccess(apiName, obj);
				}
			}

			@Override
			public void onResponeStart(String apiName) {

				if (null != callback) {
					callback.onResponeStart(apiName);
				}
			}

			// Progress is not forwarded to the caller for this call.
			@Override
			public void onLoading(String apiName, long count, long current) {

			}

			@Override
			public void onFailure(String apiName, Throwable throwable,
					int errorNo, String strMsg) {

				// The listed say-hello error codes are turned into a broadcast and the caller then
				// receives a null message.
				if ("/msg/batchSayHello".equals(apiName)) {
					strMsg = handleSayHelloError(errorNo, strMsg);
				}
				if (null != callback) {
					callback.onFailure(apiName, throwable, errorNo, strMsg);
				}
			}
		}, buildTaskKey(callback, apiName));
	}

	/**
	 * 搜索用户
	 */
	public void searchUser(SearchUserRequest request, Class<SearchUserResponse> responseClass, ApiCallback callback) {
		String apiName = "/search/searchUser";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 获取附近的人
	 */
	public void getNearbyUser(GetNearbyUserRequest request, Class<GetNearbyUserResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/nearby/getNearbyUser";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 修改密码
	 */
	public void modifyPwd(ModifyPwdRequest request, Class<ModifyPwdResponse> responseClass, ApiCallback callback) {
		String apiName = "/setting/modifyPwd";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 身份认证
	 */
	public void verifyIdentity(VerifyIdentityRequest request, Class<VerifyIdentityResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/setting/verifyIdCard";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode(GetVerifyCodeRequest request, Class<GetVerifyCodeResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/setting/getVerifyCode";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 找回绑定号码
	 */
	public void findBindNum(FindBindNumRequest request, Class<FindBindNumResponse> responseClass, ApiCallback callback) {
		String apiName = "/setting/findBindNum";

		RequestSender.send(apiName, request, responseClass, callback, buildTaskKey(callback, apiName));
	}

	/**
	 * 验证短信码
	 */
	public void verifyPhone(VerifyPhoneRequest request, Class<VerifyPhoneResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/setting/verifyPhone";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 设置开关开启和关闭
	 */
	public void setDisturbState(final SetDisturbStateRequest request, Class<SetDisturbStateResponse> responseClass,
			final ApiCallback callback) {
		String apiName = "/setting/setDisturbState";

		// Inline callback so the original request can be attached to the response before the
		// caller sees it.
		RequestSender.send(apiName, request, responseClass, new ApiCallback() {

			@Override
			public void onSuccess(String apiName, Object obj) {
				if (null != callback) {
					// The request is attached so the caller knows which switch state was sent; a
					// response of any other type is dropped and the caller hears nothing.
					if (obj instanceof SetDisturbStateResponse) {
						((SetDisturbStateResponse) obj)
								.setRequest(request);
						callback.onSuccess( apiName, obj);
					}
				}
			}

			@Override
			public void onResponeStart(String apiName) {
				if (null != callback) {
					callback.onResponeStart(apiName);
				}
			}

			@Override
			public void onLoading(String apiName, long count, long current) {
				// Unlike batchSayHello, progress is forwarded here.
				if (null != callback) {
					callback.onLoading(apiName, count, current);
				}
			}

			@Override
			public void onFailure(String apiName, Throwable throwable,
					int errorNo, String strMsg) {
				if (null != callback) {
					callback.onFailure(apiName, throwable, errorNo, strMsg);
				}
			}
		}, buildTaskKey(callback, apiName));
	}

	/**
	 * 设置回复信
	 */
	public void setReply(SetReplyRequest request, Class<SetReplyResponse> responseClass, final ApiCallback callback) {
		String apiName = "/setting/setReply";

		// Multipart upload through HttpClient, handled like uploadImg but with the request's
		// getParams.
		RequestTask task = httpClient.upload(apiName, request.getParams(),
				responseClass, wrapCallback(apiName, callback));
		if (request != null) {
			try {
				InputStream is = request.getFile();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}// 显式关闭完全上传的文件
		putTask(callback, apiName, task);
	}

	/**
	 * 获取系统通知列表
	 */
	public void getMsgNotice(GetMsgNoticeRequest request, Class<GetMsgNoticeResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/getMsgNotice";
		// Wrapped call at default priority; the wrapper has no special branch for this path.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取智能匹配列表和劝阅回复列表
	 */
	public void getMsgQA(GetMsgQARequest request, Class<GetMsgQAResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/getMsgQA";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		// IMMEDIATE priority, with the callback registered by path until the result is delivered.
		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 发送劝阅回复
	 */
	public void sendMsgAnswer(SendMsgAnswerRequest request, Class<SendMsgAnswerResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/sendMsgAnswer";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取用户关系
	 */
	public void checkUserRelationship(final CheckUserRelationshipRequest request,
			Class<CheckUserRelationshipResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/newUserRelationship";

		// Raw callback with IMMEDIATE priority, so results bypass the wrapper and callbackMap.
		RequestSender.sendWithPriority(apiName, request, responseClass, callback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 获取消息盒子列表
	 */
	public void getMsgBoxList(final GetMsgBoxListRequest request, Class<GetMsgBoxListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/getMsgBoxList";

		// Raw callback, as for getMsgList below, so neither call touches callbackMap or
		// currentCallback.
		RequestSender.sendWithPriority(apiName, request, responseClass, callback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 获取单个消息盒子列表
	 */
	public void getMsgList(final GetMsgListRequest request, Class<GetMsgListResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/getMsgList";

		RequestSender.sendWithPriority(apiName, request, responseClass, callback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(SendMsgRequest request, Class<SendMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/sendMsg";
		// Wrapped so that an errType of -1 in the response is turned into a say-hello error
		// broadcast with code -102 before delivery.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 发送语音消息
	 */
	public void sendVoiceMsg(SendVoiceMsgRequest request, Class<SendVoiceMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/sendVoiceMsg";

		// Voice message uploads follow the same HttpClient upload, stream close and putTask steps
		// as uploadImg.
		RequestTask task = httpClient.upload(apiName, request.getParams(),
				responseClass, wrapCallback(apiName, callback));
		if (request != null) {
			try {
				InputStream is = request.getFile();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}// 显式关闭完全上传的文件
		putTask(callback, apiName, task);
	}

	/**
	 * 删除通知
	 */
	public void delNotice(DelNoticeRequest request, Class<DelNoticeResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/delNotice";
		// Wrapped call at default priority.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取粉丝和关注列表
	 */
	public void getFollowList(GetFollowListRequest request, Class<GetFollowListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/space/getFollowList";
		// IMMEDIATE priority with wrapping.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 取消黑名单
	 */
	public void cancelBlackList(CancelBlackListRequest request, Class<CancelBlackListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/space/cancelBlackList";
		// Raw callback; results go straight to the caller.
		RequestSender.send(apiName, request, responseClass, callback, buildTaskKey(callback, apiName));
	}

	/**
	 * 过滤已读和非会员消息
	 */
	public void filterUnread(FilterUnreadRequest request, Class<FilterUnreadResponse> responseClass,
			ApiCallback callback) {
		// No task key and no wrapper; the response goes straight to the caller.
		RequestSender.send("/msg/filterUnread", request, responseClass, callback, null);
	}

	/**
	 * 上传位置信息
	 */
	public void checkPosition(CheckPositionRequest request, Class<CheckPositionResponse> responseClass,
			ApiCallback callback) {
		// Same shape as filterUnread: raw callback and no task key.
		RequestSender.send("/setting/checkPosition", request, responseClass, callback, null);
	}

	/**
	 * 后台自动登录
	 */
	public void bgLogin(Class<UserReturnResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/bgLogin";
		// Wrapped so the login branch saves state; the null task key leaves it out of key-based
		// bookkeeping.
		ApiCallback mCallback = wrapCallback(apiName, callback);
		RequestSender.sendWithPriority(apiName, null, responseClass, mCallback, null, Request.Priority.IMMEDIATE);
	}

	/**
	 * 查看缘分值接口，用于轮询的接口调用
	 */
	public void getLoopMsg(GetLoopMsgRequest request, Class<GetLoopMsgResponse> responseClass, ApiCallback callback) {
		// Polling call with raw callback and no task key, so repeated polls add no entries to
		// either map.
		RequestSender.send("/msg/getLoopMsg", request, responseClass, callback, null);
	}

	/**
	 * 上传语音名片
	 */
	public void uploadVoice(final UploadVoiceRequest request,
			Class<UploadVoiceResponse> responseClass, ApiCallback callback) {
		String apiName = "/setting/uploadVoice";

		// Voice card uploads follow the uploadImg pattern: upload, close the stream, then record
		// the task.
		RequestTask task = httpClient.upload(apiName, request.getParams(),
				responseClass, wrapCallback(apiName, callback));
		if (request != null) {
			try {
				InputStream is = request.getFile();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}// 显式关闭完全上传的文件
		putTask(callback, apiName, task);
	}

	/**
	 * 是否显示打赏
	 */
	public void isPay(IsPayRequest request, Class<IsPayResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/isPay";

		// Raw callback with a task key.
		RequestSender.send(apiName, request, responseClass, callback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 初始化APP
	 */
	public void initApp(Class<InitAppResponse> responseClass, ApiCallback callback) {
		String apiName = "/sys/initApp";
		// Wrapped call; the wrapper has no special branch for this path.
		ApiCallback mCallback = wrapCallback(apiName, callback);
		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 删除个人语音消息
	 */
	public void deleteMsg(final DeleteMsgRequest request, Class<DeleteMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/deleteMsg";

		// Wrapped with IMMEDIATE priority.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 写心签到接口
	 */
	public void userSignForWriteCard(Class<SignDialogResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/userSignForWriteCard";

		// Wrapped with IMMEDIATE priority; the task key still uses the caller's own callback.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, null, responseClass, mCallback, buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);

	}

	/**
	 * 包装调用的callback,<br/>
	 * 在callback前后各执行了一些操作
	 */
	public ApiCallback wrapCallback(String apiName, ApiCallback callback) {
		// Passes no caller argument and no response class; only getCityPopularUsers supplies a
		// class to createCallback.
		return createCallback(apiName, null, callback, null);
	}

	/**
	 * 包装调用的callback,<br/>
	 * 在callback前后各执行了一些操作
	 */
	private ApiCallback wrapCallbackWithArg(String apiName, Object parameter, ApiCallback callback) {
		// Carries the request into the wrapper so branches such as sayHello can inspect it.
		return createCallback(apiName, parameter, callback, null);
	}

	/**
	 * Registers the caller, makes it the current callback, and returns a wrapper that does
	 * path-specific work on success or failure before delivering to the registered or current
	 * callback.
	 */
	private ApiCallback createCallback(final String apiName, final Object caller,
			final ApiCallback callback, final Class<GetYuanfenResponse> responseClass) {
		// An empty path skips registration, leaving delivery to currentCallback alone.
		if (!StringUtils.isEmpty(apiName)) {
			if (callbackMap == null) {
				callbackMap = new HashMap<String, ApiCallback>();
			}
			// The first caller for a path keeps the entry; a second call for the same path before
			// delivery does not replace it, so both results go to the first caller.
			if (!callbackMap.containsKey(apiName)) {
				callbackMap.put(apiName, callback);
			}
		}
		// Every wrap makes this caller the fallback target, so a path with no map entry delivers
		// to whichever caller wrapped last.
		currentCallback = callback;

		ApiCallback mCallback = new ApiCallback() {

			@Override
			public void onSuccess( String apiName, Object obj) {

				// The suffix is cut before any comparison so that, for example, "/user/login.do"
				// matches the "/user/login" branch and the map key registered for it.
				apiName = stripDoSuffix(apiName);

				// The five login-style paths share this branch, and only when the result is a
				// UserReturnResponse.
				if (("/user/register".equals(apiName)
						|| "/user/login".equals(apiName) || "/user/bgLogin"
								.equals(apiName) || "/user/wechatLogin".equals(apiName) || "/user/mobileLogin"
								.equals(apiName))
						&& (obj instanceof UserReturnResponse)) {

					UserReturnResponse response = (UserReturnResponse) obj;

					User user = response.getUser();
					String token = response.getToken();
					String session = response.getSessionId();
					String ums = response.getRegTime();
					BCApplication application = BCApplication.getApplication();
					// Three server values are copied into the application through its setters as
					// named, before the login state is saved.
					application.setLaunchCount(response.getAuditReleaseFlag());
					application.setSessionState(response
							.getPowerRecommendFlag());
					application.setIdentityState(response
							.getExposureBetweenTime());
					LogUtil.info("超级曝光====服务端返回时间"+response.getExposureBetweenTime());
					// Persists the user and session and starts the config fetch before the caller
					// is told of success.
					saveLoginState(user, token, session, ums);

				} else if ("/search/getCityPopularUser".equals(apiName)
						&& (obj instanceof String)) {

					// The body arrives as a String and is parsed off the calling thread; page 1 is
					// then written to the cache.
					String responseStr = (String) obj;
					loadCachedPopularUsers(apiName, responseStr, responseClass, false);
					// Returns early because loadCachedPopularUsers delivers to the caller itself
					// once parsing ends; falling through would deliver the raw String too.
					return;
				} else if ("/space/myInfo".equals(apiName)) {
					if (obj instanceof MyInfoResponse) {
						User user = ((MyInfoResponse) obj).getUser();
						// An empty id or "0" is treated as no user, so the stored current user is
						// kept.
						if ((user != null)
								&& (!StringUtils.isEmpty(user.getId()))
								&& (!"0".equals(user.getId())))
							BCApplication.getApplication().setCurrentUser(user);
					}
				} else if ("/setting/uploadMyInfo".equals(apiName)) {
					if (obj instanceof UploadMyInfoResponse) {
						User user = ((UploadMyInfoResponse) obj).getUser();
						if ((user != null)
								&& (!StringUtils.isEmpty(user.getId()))
								&& (!"0".equals(user.getId()))) {
							BCApplication.getApplication().setCurrentUser(user);
						}
					}
				} else if ("/msg/sayHello".equals(apiName)) {
					if (obj instanceof SayHelloResponse) {
						SayHelloResponse result = (SayHelloResponse) obj;
						// Only a success flag of 1 changes the counters; the error broadcasts
						// below are checked either way.
						if (result.getIsSucceed() == 1) {

							// A say-hello type of 5 leaves the greeting count unchanged; any other
							// type, or a caller that is not a SayHelloRequest, adds 1.
							if (caller instanceof SayHelloRequest) {
								if (((SayHelloRequest) caller)
										.getSayHelloType() != 5)
									updateSayHelloCount(1);

							} else {
								updateSayHelloCount(1);
							}
							// The match count rises by 1 on every successful greeting, including
							// type 5.
							BCApplication mApplication = BCApplication
									.getApplication();
							mApplication.setMatchCount(mApplication
									.getMatchCount() + 1);
						}
						// Each of the four errTypes is broadcast with its own value as errorCode;
						// any other errType sends nothing.
						if ((result.getErrType() == -30)) {
							Intent intent = new Intent(
									"com.base.SHOW_SAYHELLO_ERROR");
							intent.putExtra("errorCode", -30);
							BCApplication.getApplication().sendBroadcast(intent);
						} else if (result.getErrType() == -99) {
							Intent intent = new Intent(
									"com.base.SHOW_SAYHELLO_ERROR");
							intent.putExtra("errorCode", -99);
							BCApplication.getApplication().sendBroadcast(intent);
						} else if (result.getErrType() == -100) {
							Intent intent = new Intent(
									"com.base.SHOW_SAYHELLO_ERROR");
							intent.putExtra("errorCode", -100);
							BCApplication.getApplication().sendBroadcast(intent);
						} else if (result.getErrType() == -101) {
							Intent intent = new Intent(
									"com.base.SHOW_SAYHELLO_ERROR");
							intent.putExtra("errorCode", -101);
							BCApplication.getApplication().sendBroadcast(intent);
						}
					}
				} else if (("/msg/sendMsg".equals(apiName))
						&& (obj instanceof SendMsgResponse)) {
					SendMsgResponse response = (SendMsgResponse) obj;
					// An errType of -1 is reported with broadcast code -102, shared with the
					// say-hello error receiver.
					if ((response != null) && (response.getErrType() == -1)) {
						Intent intent = new Intent(
								"com.base.SHOW_SAYHELLO_ERROR");
						intent.putExtra("errorCode", -102);
						BCApplication.getApplication().sendBroadcast(intent);
					}
				}
				// findCallback returns the caller registered for this path, or currentCallback
				// when none is registered.
				ApiCallback tempCallback=findCallback(apiName);
				if (LogUtil.DEBUG)
				LogUtil.debug("analysisCallBack apiName "+apiName+", mCallBack "+currentCallback+", tempCallBack "+tempCallback);
				if(tempCallback!=null) currentCallback=tempCallback;
				// After delivery the path's map entry and the upload task keyed by the original
				// caller are removed, so a later call registers afresh.
				if (null != currentCallback) {
					currentCallback.onSuccess(apiName, obj);
					removeCallback(apiName);
					removeTask(callback, apiName);
				}
			}

			@Override
			public void onResponeStart(String apiName) {
				// Start and progress events only deliver; entries are removed only on success or
				// failure.
				apiName = stripDoSuffix(apiName);
				ApiCallback tempCallback=findCallback(apiName);
				if(tempCallback!=null) currentCallback=tempCallback;
				if (null != currentCallback) {
					currentCallback.onResponeStart(apiName);
				}
			}

			@Override
			public void onLoading(String apiName, long count, long current) {
				apiName = stripDoSuffix(apiName);
				ApiCallback tempCallback=findCallback(apiName);
				if(tempCallback!=null) currentCallback=tempCallback;
				if (null != currentCallback) {
					currentCallback.onLoading(apiName, count, current);
				}
			}

			@Override
			public void onFailure(String apiName, Throwable throwable,
					int errorNo, String strMsg) {
				apiName = stripDoSuffix(apiName);

				// -99 broadcasts a login reset, and the caller still receives the original message
				// afterwards.
				if (errorNo == -99) {
					Intent mIntent = new Intent("com.base.RESET_LOGIN");
					mIntent.putExtra("errorCode", errorNo);
					mIntent.putExtra("errorMsg", strMsg);
					BCApplication.getApplication().sendBroadcast(mIntent);
				} else if (errorNo == 501) {
					Intent mIntent = new Intent("com.base.AUTH_FAILED");
					mIntent.putExtra("errorCode", errorNo);
					mIntent.putExtra("errorMsg", strMsg);
					BCApplication.getApplication().sendBroadcast(mIntent);
					strMsg = null;
				} else if (errorNo == -999 && currentCallback instanceof TextView) {
					((TextView) currentCallback).setText("test");
						return;

				} else if ("/msg/sayHello".equals(apiName)) {
					strMsg = handleSayHelloError(errorNo, strMsg);
				}
				ApiCallback tempCallback=findCallback(apiName);
				if(tempCallback!=null) currentCallback=tempCallback;
				if (null != currentCallback) {

					// Failure clears the map entry and task just as success does.
					currentCallback.onFailure(apiName, throwable, errorNo,
							strMsg);
					removeCallback(apiName);
					removeTask(callback, apiName);
				}
			}
		};

		return mCallback;
	}

	/**
	 * 保存用户信息及登录状态
	 */
	public void saveLoginState(User user, String token, String session,
			String ums) {
		// A null user saves nothing and skips the config fetch.
		if (user != null) {
			try {
				// A failed consistency check is logged and login saving continues.
				FileNameUtils.checkDataConsistency();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// switchAccount compares this uid with the stored one before it is written here, which
			// is what lets it detect an account change.
			String uid = user.getId();
			// uid变化后作以下处理
			switchAccount(uid);
			AppPreferences mPreferences = AppPreferences.getInstance();
			mPreferences.setUid(uid);
			mPreferences.setSessionId(session);
			// The login time is stored as text in the given pattern, for example "2000-01-02
			// 03:04:05".
			mPreferences.setLastLoginTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
			// 更新BCApplication中的用户信息
			BCApplication mApplication = BCApplication.getApplication();
			mApplication.setCurrentUser(user);

			// A missing registration time is passed as an empty string so the init call receives
			// no null.
			UmsAgent.init(mApplication, StringUtils.isEmpty(ums) ? ""
					: ums);
			MessageStore.getInstance().deleteExpiredMsgBoxes();
			UmsAgent.setUserId(mApplication, uid);
			UmsAgent.setUserGender(mApplication,
					String.valueOf(user.getGender()));
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setPassword(user.getPassword());
			accountInfo.setAccount(user.getAccount());
			// The account record is saved only when the user carries a non-empty account name; the
			// password is copied as received.
			if (!StringUtils.isEmpty(accountInfo.getAccount())) {
				accountInfo.setMemberId(user.getId());
				accountInfo.setTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				AccountDb.getInstance(mApplication).saveAccount(accountInfo);
			}
			// Each saved login triggers a configuration fetch that updates push settings and may
			// post a renew event.
			getConfigInfo(GetConfigInfoResponse.class);
		}
	}

	/**
	 * Turns five say-hello error codes into a broadcast and returns null for them; any other code
	 * returns the message unchanged, so -13 broadcasts and yields null while -7 yields the
	 * original text.
	 */
	private String handleSayHelloError(int errorNo, String strMsg) {
		switch (errorNo) {
		case -40:
		case -21:
		case -19:
		case -13:
		case -6:
			Intent intent = new Intent("com.base.SHOW_SAYHELLO_ERROR");
			intent.putExtra("errorCode", errorNo);
			intent.putExtra("errorMsg", strMsg);
			BCApplication.getApplication().sendBroadcast(intent);
			strMsg = null;
			break;
		}
		return strMsg;
	}

	/**
	 * Stamps the last greeting time and adds count to the stored show-dialog count; with no login
	 * task stored nothing changes.
	 */
	private void updateSayHelloCount(int count) {
		MessageStore messageStore = MessageStore.getInstance();
		DBTask mLoginTask = messageStore.getLoginTask();
		if (mLoginTask != null) {
			mLoginTask.setLastSayHelloTime(DateUtil
					.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
			mLoginTask
					.setShowSayHelloDialogCount(mLoginTask
							.getShowSayHelloDialogCount()
							+ count);
			messageStore.saveLoginTask(mLoginTask);
		}
	}

	/**
	 * Parses popular-user JSON with Gson on a background task, then delivers the result or a 2020
	 * failure to the registered or current callback.
	 */
	private void loadCachedPopularUsers(String apiName, String json,
			Class<GetYuanfenResponse> responseClass, boolean local) {
		new BaseAsyncTask<Void, Void, GetYuanfenResponse>() {

			@Override
			protected GetYuanfenResponse doInBackground(Void... params) {
				GetYuanfenResponse response = null;
				try {
					Gson gson = new Gson();
					response = gson.fromJson(json, responseClass);
					if (response != null) {
						// parse() runs before the page check so derived fields exist both for
						// cached and fresh data.
						response.parse();
						// Only page 1 is marked as local or written to the cache; later pages are
						// just parsed.
						if (response.getPageNum() == 1) {
							if (local) {
								response.setLocalData(true);
							} else {
								try {
									// A failed cache write is ignored, so a fresh response is
									// still delivered.
									MessageFileCache.saveMessageData(json);
								} catch (Exception e2) {
									if (LogUtil.DEBUG) {
										e2.printStackTrace();
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any parse failure turns into a null result, which the post step reports as
					// error 2020.
					e.printStackTrace();
					response = null;
				}
				return response;
			}

			@Override
			protected void onPostExecute(GetYuanfenResponse result) {
				ApiCallback tempCallback=findCallback(apiName);
				if(tempCallback!=null) currentCallback=tempCallback;
				if (currentCallback != null) {
					if (result != null) {
						currentCallback.onSuccess(apiName, result);
					} else {
						currentCallback.onFailure(apiName, null, 2020, "本地缓存缘分数据获取失败");
					}
					// The map entry is removed after delivery; no upload task exists for this
					// path, so taskMap is left alone.
					removeCallback(apiName);
				}
			}

		}.execute();
	}

	/**
	 * Cuts the path at the first ".do", so "/user/login.do?x=1" becomes "/user/login"; paths
	 * without it are returned unchanged.
	 */
	private String stripDoSuffix(String apiName) {
		return apiName.indexOf(".do") > -1 ? apiName.substring(0,
				apiName.indexOf(".do")) : apiName;
	}

	/**
	 * When the uid differs from the stored one, resets counters, clears caches and notifications
	 * and broadcasts a session update; the logged-in flags are set in either case.
	 */
	private void switchAccount(String uid) {
		AppPreferences mPref = AppPreferences.getInstance();
		String preUid = mPref.getUid();
		// No stored uid also counts as a change, so the first login on a device runs the full
		// reset.
		if (!uid.equals(preUid)) {
			mPref.setUnreadMsgCount("0");
			mPref.setUnreadNoticeCount("0");
			mPref.setUid(uid);
			mPref.setMessageTime("");
			mPref.setVisitorCount("0");
			mPref.setFollowerCount("0");
			BCApplication mApplication = BCApplication.getApplication();
			// Each clean-up group has its own try so a failure in one does not skip the rest.
			try {
				mApplication.clearAccountData();
				// 删除消息缓存文件
				boolean isDeleted = MessageFileCache.clearMessageData(mApplication);
				if (LogUtil.DEBUG) {
					LogUtil.warn("登录 删除缘分缓存是否成功：" + isDeleted);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				mApplication.clearMessageCache();
				mApplication.clearTaskCache();
				mApplication.getCacheManager().getCache().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				NotificationManager manager = (NotificationManager) mApplication
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent after all caches are cleared, so receivers see the new account's empty state.
			mApplication.sendBroadcast(new Intent("com.base.UPDATE_SESSION_ID"));
		}
		// Runs whether or not the account changed; after the first login the first-login flag
		// stays false.
		mPref.setLoggedIn(true);
		if (mPref.isFirstLogin()) {
			mPref.setFirstLogin(false);
		}
	}

	/**
	 * A second task under the same key replaces the first in the map.
	 */
	private void putTask(ApiCallback callback, String apiName, RequestTask task) {
		if (taskMap == null) {
			taskMap = new HashMap<String, RequestTask>();
		}
		taskMap.put(buildTaskKey(callback, apiName), task);
	}

	/**
	 * Joins the callback's simple class name and the path with "-", so a ChatActivity callback on
	 * "/msg/sendMsg" gives "ChatActivity-/msg/sendMsg"; a null callback gives
	 * "unknown-/msg/sendMsg".
	 */
	public String buildTaskKey(ApiCallback callback, String apiName) {
		String callerName = callback != null ? callback.getClass()
				.getSimpleName() : "unknown";
		return callerName + "-" + apiName;
	}

	/**
	 * Cancels every tracked upload and forgets every registered callback.
	 */
	public void cancelAll2() {
		cancelTasks(null, true);
	}

	/**
	 * Cancels the calls and uploads started by this callback's class and drops its callbackMap
	 * entries.
	 */
	public void cancelCallback(ApiCallback callback) {
		cancelTasks(callback, false);
	}

	/**
	 * A null callback is matched under the name "unknown", the same name buildTaskKey uses for
	 * null callers.
	 */
	private void cancelTasks(ApiCallback callback, boolean all) {
		String callerName = callback != null ? callback.getClass()
				.getSimpleName() : "unknown";
		RequestSender.cancelByCaller(callerName);
		if (callbackMap != null) {
			if (all) {
				// In cancel-all mode every path's callback is forgotten at once.
				callbackMap.clear();
			} else if (callback != null) {
				// 遍历时通过迭代器删除，避免并发修改异常
				Iterator<Map.Entry<String, ApiCallback>> iterator = callbackMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ApiCallback> entry = iterator.next();
					if (entry != null) {
						ApiCallback temp = entry.getValue();
						// Every path registered to this exact callback is removed, not just one.
						if (callback.equals(temp)) {
							iterator.remove();
						}
					}
				}
			}
		}
		if (taskMap != null) {
			String taskKey;
			String[] keyInfo;
			for (Map.Entry<String, RequestTask> entry : taskMap.entrySet()) {
				if (entry == null) {
					continue;
				}
				// In cancel-all mode every non-null task is cancelled and its key queued for
				// removal.
				if (all) {
					RequestTask task = entry.getValue();
					if (task != null) {
						task.cancel();
						taskKey = entry.getKey();
						if (staleKeys == null) {
							staleKeys = new ArrayList<String>();
						}
						staleKeys.add(taskKey);
					}
				} else {
					taskKey = entry.getKey();
					// A key must split into exactly two parts with the caller name first;
					// "ChatActivity-/msg/sendMsg" splits into "ChatActivity" and "/msg/sendMsg"
					// and matches a ChatActivity caller.
					keyInfo = taskKey.split("-");
					if ((keyInfo != null) && (keyInfo.length == 2)
							&& callerName.equals(keyInfo[0])) {
						RequestTask task = entry.getValue();
						if (task != null) {
							task.cancel();
							if (staleKeys == null) {
								staleKeys = new ArrayList<String>();
							}
							staleKeys.add(taskKey);
						}
					}
				}
			}
			// Keys are removed after the loop because removing inside the for-each over taskMap
			// would throw a ConcurrentModificationException.
			if ((staleKeys != null) && (staleKeys.size() > 0)) {
				for (String staleKey : staleKeys) {
					taskMap.remove(staleKey);
				}
			}
		}
	}

	/**
	 * Cancels one caller's call to one path both in RequestSender and in taskMap, then forgets the
	 * path's callback.
	 */
	public void cancelTask(ApiCallback callback, String apiName) {
		String taskKey = buildTaskKey(callback, apiName);
		RequestSender.cancelByKey(taskKey);
		if (taskMap != null) {
			// With more than one entry only the matching task is cancelled and removed; with one
			// or no entry the map is simply emptied.
			if (taskMap.size() > 1) {
				RequestTask task = taskMap.get(taskKey);
				if (task != null) {
					task.cancel();
					if (LogUtil.DEBUG) {
						LogUtil.warn("强制终止联网线程" + task + ", isCancel " + task.isCancelled());
					}
					taskMap.remove(taskKey);
				}
			} else {
				taskMap.clear();
			}
		}
		// The path's callback entry is removed whichever caller registered it.
		removeCallback(apiName);
	}

	private void removeCallback(String apiName) {
		if (callbackMap != null) {
			callbackMap.remove(apiName);
		}
	}

	/**
	 * Uses the same key as putTask, so only the entry for this caller and path is dropped.
	 */
	private void removeTask(ApiCallback callback, String apiName) {
		if (taskMap != null) {
			taskMap.remove(buildTaskKey(callback, apiName));
		}
	}

	/**
	 * Has a side effect: a registered callback becomes currentCallback; the return value may be
	 * null when nothing was ever registered.
	 */
	private ApiCallback findCallback(String apiName) {
		if (callbackMap != null) {
			ApiCallback temp = callbackMap.get(apiName);
			if (temp != null) {
				currentCallback = temp;
			}
		}
		return currentCallback;
	}

	/**
	 * 微信支付的回调通知接口
	 */
	public void wxpayNotify(PayAnalisisRequest request) {
		String apiName = "/pay/wxpayNotify";

		// No response class, callback or task key, so the result of this notification is not
		// observed by any caller.
		RequestSender.send(apiName, request, null, null, null);
	}

	/**
	 * 获取最近访问关注我的最新消息
	 */
	public void getRecentlyVisitor(GetRecentlyVisitorRequest request, Class<GetRecentlyVisitor> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/sendChatMsg";
		// Wrapped call with a task key; the wrapper has no branch for this path.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));

	}

	/**
	 * 获取所有礼物列表
	 */
	public void getGifts(Class<GetGiftsResponse> responseClass, ApiCallback callback) {
		String apiName = "/gift/getGifts";
		// Sent with no request body; the wrapper only delivers and clears bookkeeping.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));

	}

	/**
	 * 送礼物
	 */
	public void sendGift(SendGiftRequest request, Class<SendGiftResponse> responseClass, ApiCallback callback) {
		String apiName = "/gift/sendGift";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取所有送出的礼物
	 */
	public void getSendGifts(Class<GetSendGiftsResponse> responseClass, ApiCallback callback) {
		String apiName = "/gift/getSendGifts";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取所有收到的礼物
	 */
	public void getReceiveGifts(Class<GetReceiveGiftsResponse> responseClass, ApiCallback callback) {
		String apiName = "/gift/getReceiveGifts";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 私密视频记录
	 */
	public void getPrivateVideoList(VideoPrivateRequest request, Class<VideoPrivateResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/privateVideoList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 发送取消视频回复信号
	 */
	public void sendCancelVideoReply(CancelVideoRequest request) {
		String apiName = "/msg/sendCancelVideoReplyMsg";

		// Fire-and-forget: nothing receives the result.
		RequestSender.send(apiName, request, null, null, null);
	}

	/**
	 * 获取礼物轮训消息
	 */
	public void getGiftLoopMsg(Class<GiftLoopMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/getGiftLoopMsg";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取视频轮询消息
	 */
	public void getVideoLoopMsg(GetLoopMsgRequest request, Class<GetLoopMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/msg/getVideoLoopMsg";
		// Unlike getLoopMsg, this polling call is wrapped and registered by path.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 发送个推的clientId 以及 设置推送状态
	 */
	public void uploadClientId(UploadClientIdRequest request) {
		String apiName = "/sys/uploadClientId";

		// Fire-and-forget, like wxpayNotify.
		RequestSender.send(apiName, request, null, null, null);
	}

	/**
	 * 获取话题列表
	 */
	public void getTopicList(TopicListRequest request, Class<TopicListResponse> responseClass, ApiCallback callback) {
		String apiName = "/dynamic/getTopicList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取动态首页
	 */
	public void getDynamicIndex(DynamicIndexRequest request, Class<DynamicIndexResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/dynamicIndex";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取话题动态列表
	 */
	public void getDynamicList(DynamicListRequest request, Class<DynamicListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/getDynamicList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取动态详情
	 */
	public void getDynamicDetail(DynamicDetailRequest request, Class<DynamicDetailResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/getDynamicDetail";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 点赞
	 */
	public void praiseDynamic(DynamicPraiseRequest request, Class<DynamicPraiseResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/praiseDynamic";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 评论
	 */
	public void commentDynamic(DynamicCommentRequest request, Class<DynamicCommentResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/commentDynamic";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 发布
	 */
	public void publishDynamic(DynamicPublishRequest request, Class<DynamicPublishResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/publishDynamic";

		// Dynamic publishing uploads like uploadImg, but the stream closed afterwards is the
		// request's dynamic file.
		RequestTask task = httpClient.upload(apiName, request.getParams(),
				responseClass, wrapCallback(apiName, callback));
		if (request != null) {
			try {
				InputStream is = request.getDynamicFile();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}// 显式关闭完全上传的文件
		putTask(callback, apiName, task);
	}

	/**
	 * 获取动态历史列表
	 */
	public void getUserDynamicList(DynamicUserListRequest request, Class<DynamicUserListResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/dynamic/getUserDynamicList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 发起视频/语音聊天邀请
	 */
	public void launchVideoChat(VideoChatLaunchRequest request, Class<VideoChatLaunchResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/vchat/sendVideoChat";
		// The video chat calls from here down to getCanTalkTime are all wrapped and sent with
		// IMMEDIATE priority.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 取消视频/语音聊天邀请
	 */
	public void cancelVideoChat(VideoChatCancelRequest request, Class<ReturnMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/vchat/cancelVideoChat";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 接受视频/语音聊天邀请
	 */
	public void acceptVideoChat(VideoChatAcceptRequest request, Class<VideoChatAcceptResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/vchat/acceptVideoChat";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 拒绝视频/语音聊天邀请
	 */
	public void refuseVideoChat(VideoChatRefuseRequest request, Class<ReturnMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/vchat/refuseVideoChat";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 结束结束视频/语音聊天
	 */
	public void endVideoChat(VideoChatEndRequest request, Class<VideoChatEndResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/vchat/endVideoChat";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 获取发送/接受视频/语音聊天时间限制
	 */
	public void getCanTalkTime(VideoCanTalkTimeRequest request, Class<VideoCanTalkTimeResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/vchat/getCanTalkTime";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 签到
	 */
	public void signIn(Class<SignEveryDayResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/signIn";
		// Wrapped with IMMEDIATE priority; the result passes through unchanged.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.sendWithPriority(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 退出登录
	 */
	public void logout(Class<ReturnMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/logout";
		// Wrapped; no login state is cleared here, only the caller is notified.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 语音聊天频道列表接口
	 */
	public void getVoiceChatUsers(PagingRequest request, Class<OnlinePlayResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/search/getVoiceChatUsers";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 取消语音聊天邀请
	 */
	public void cancelVoiceInvitation(VoiceInvitationCancelRequest request, Class<ReturnMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/msg/sendCancelVoiceReplyMsg";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 手机号码登录
	 */
	public void mobileLogin(UserMobileLoginRequest request, Class<UserReturnResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/user/mobileLogin";
		// Goes through the wrapper's login branch, so a successful mobile login saves state like
		// the password login.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取验证码
	 */
	public void sendMobileLoginSmsCode(SmsCodeGetRequest request, Class<ReturnMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/sms/sendMobileLoginSmsCode";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 微信登录
	 */
	public void wechatLogin(WxLoginRequest request, Class<UserReturnResponse> responseClass, ApiCallback callback) {
		String apiName = "/user/wechatLogin";
		// Also handled by the wrapper's login branch, so the user and session are stored before
		// the caller hears of success.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取匹配视频用户
	 */
	public void getMatchVideoUserList(PagingRequest request, Class<VideoTabUserResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/match/getMatchVideoUserList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取支付配置
	 */
	public void getServiceConfigs(ServiceConfigRequest request, Class<ServiceConfigResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/pay/getServiceConfigs";

		// Raw callback with IMMEDIATE priority, so no wrapper or callbackMap entry is involved.
		RequestSender.sendWithPriority(apiName, request, responseClass, callback,
				buildTaskKey(callback, apiName), Request.Priority.IMMEDIATE);
	}

	/**
	 * 支付宝下单接口
	 */
	public void alipay(PayOrderRequest request, Class<PayAlipayResponse> responseClass, ApiCallback callback) {
		String apiName = "/pay/alipay";
		// Wrapped order call; the response is delivered unchanged.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 微信下单接口
	 */
	public void wxpay(PayOrderRequest request, Class<PayWXResponse> responseClass, ApiCallback callback) {
		String apiName = "/pay/wxpay";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 用户喜欢我的用户列表
	 */
	public void getUserLikeMeList(PagingRequest request, Class<WhoLoveMeResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/userLike/getUserLikeMeList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 匹配列表滑动
	 */
	public void matchSlide(MatchSlideRequest request, Class<MatchSlideResponse> responseClass, ApiCallback callback) {
		String apiName = "/match/matchSlide";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 我喜欢的用户列表立即聊天
	 */
	public void matchImmediately(MatchLikeRequest request, Class<ReturnMsgResponse> responseClass,
			ApiCallback callback) {
		String apiName = "/match/matchImmediately";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 我喜欢的用户列表超级喜欢
	 */
	public void matchSuperLike(MatchLikeRequest request, Class<ReturnMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/match/matchSuperLike";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取notice列表
	 */
	public void getNoticeList(PagingRequest request, Class<MeInformResponse> responseClass, ApiCallback callback) {
		// The path is sent exactly as spelled here.
		String apiName = "/notice/getNotoceList";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 语音聊天结束后评星
	 */
	public void commentVoiceChat(EvaluateRequest request, Class<ReturnMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/vchat/commentVoiceChat";
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 消耗超级曝光券
	 */
	public void consumeExposure(Class<ReturnMsgResponse> responseClass, ApiCallback callback) {
		String apiName = "/exposure/consumeExposure";
		// Sent with no request body; the wrapper only delivers and clears bookkeeping.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, null, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

	/**
	 * 获取魅力值详情
	 */
	public void getCharmList(GetCharmRequest request, Class<GetCharmResponse> responseClass, ApiCallback callback) {
		String apiName = "/charm/getCharmList";
		// Wrapped call at default priority, like most of the list fetches above.
		ApiCallback mCallback = wrapCallback(apiName, callback);

		RequestSender.send(apiName, request, responseClass, mCallback,
				buildTaskKey(callback, apiName));
	}

}
