/*
 * Opens the call-chat screen for a user after first trying to download that user's first video
 * into the shared download cache. If the list is missing, its first entry is null or the URL is
 * empty, the screen opens at once. Otherwise it opens once the download finishes, whether it
 * succeeds or fails. One static request is shared across calls.
 */
package com.app.helper;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.model.UserBase;
import com.app.model.UserVideo;
import com.app.ui.activity.CallChatActivity;
import com.app.util.CommonUtils;
import com.base.BaseApplication;
import com.base.util.LogUtil;
import com.base.util.file.FileDownloadRequest;
import com.base.util.text.StringUtils;

import java.util.List;

public class VideoPreloader {
	private static FileDownloadRequest downloadRequest;
	
	public static void preloadVideo(final UserBase userBase, final Context context) {
		List<UserVideo> videoViews = userBase.getVideoViews();
		if (videoViews == null || videoViews.size() == 0) {
			LogUtil.debug("Test", "视频对象==null-3333");
			launchCallChat(userBase, context);
			return;
		}
		UserVideo userVideo = videoViews.get(0);
		if (userVideo == null) {
			LogUtil.debug("Test", "视频对象==null--2222");
			launchCallChat(userBase, context);
			return;
		}
		String videoUrl = userVideo.getVideoUrl();
		if (StringUtils.isEmpty(videoUrl)) {
			LogUtil.debug("Test", "视频url==null--1111");
			launchCallChat(userBase, context);
			return;
		}
		
		// Only one preload at a time: drop the previous one
		if (downloadRequest != null) {
			downloadRequest.cancel();
			downloadRequest = null;
			LogUtil.debug("Test", "清空上次下载内容");
		}
		LogUtil.debug("Test", "预下载视频文件");
		// The success and error listeners both call launchCallChat, so a failed download still
		// opens the screen, just without a cached file.
		downloadRequest = new FileDownloadRequest(BaseApplication.getInstance().getDownloadCache(),
				videoUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.debug("Test", "下载成功");
						launchCallChat(userBase, context);
						// Clearing the field after completion lets the next call skip the cancel
						// step.
						downloadRequest = null;
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.debug("Test", "下载失败");
						launchCallChat(userBase, context);
						downloadRequest = null;
					}
				});
	}
	
	/**
	 * Returns early when the call-chat screen is already on top, so repeated calls do not stack
	 * copies of it. The new-task flag lets a non-activity context start the screen.
	 */
	private static void launchCallChat(UserBase userBase, Context context) {
		if (CommonUtils.isTopActivity(CallChatActivity.class)) {
			return;
		}
		if (userBase == null || context == null) {
			return;
		}
		Intent intent = new Intent(context, CallChatActivity.class);
		intent.putExtra("userBase", userBase);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
