/*
 * Plays a video whose address comes from the "videoUrl" intent extra. onCreate finds the views,
 * then starts a FileDownloadRequest behind a loading dialog. On success, the response string
 * replaces videoUrl before playVideo runs; on error, playVideo uses the original address.
 * playVideo starts playback and attaches listeners that close the dialog when playback is
 * prepared, or show an error and finish. onPause saves the position and onRestart seeks back and
 * resumes.
 */
package com.app.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.R;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.widget.UniversalMediaController;
import com.app.widget.UniversalVideoView;
import com.base.BaseApplication;
import com.base.util.LogUtil;
import com.base.util.file.FileDownloadRequest;

/**
 * 视频播放页面
 */
public class VideoActivity extends BCBaseActivity {
    private UniversalVideoView video;
    private FileDownloadRequest videoRequest;
    private String videoUrl;
    /**
     * Zero means onRestart does not seek or resume, so a pause before any progress leaves the
     * video stopped.
     */
    private int currentPosition; //视频暂停时的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_layout);
        String videoUrlStr = getIntent().getStringExtra("videoUrl");
        // An empty extra leaves videoUrl null, and playVideo then only shows the error message.
        if (!TextUtils.isEmpty(videoUrlStr)) {
            videoUrl = videoUrlStr;
        }
        initView();
        createVideoRequest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (video != null && currentPosition != 0) {
            video.seekTo(currentPosition);
            video.start();
        }
    }

    private void createVideoRequest() {
        showLoadingDialog("正在加载..");
        videoRequest = new FileDownloadRequest(BaseApplication.getAppInstance().getRequestQueue(), videoUrl,

                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        // The response string becomes the path handed to the player; the request
                        // reference is cleared afterwards on both paths.
                        videoUrl = response;

                        playVideo();

                        videoRequest = null;
                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        // On a download error, videoUrl still holds the intent address, so
                        // playback is attempted with it directly.
                        playVideo();

                        videoRequest = null;

                    }

                });


    }

    private void playVideo() {

        if (TextUtils.isEmpty(videoUrl)) {

            CommonUtils.showMessage("播放错误");

        } else {

            // onDestroy nulls video, so a callback arriving later looks the views up again before
            // using them.
            if (video == null) {
                LogUtil.logWithTag("Test", "videoview_appointment == null");
                initView();
            }
            video.requestFocus();

            video.setVideoPath(videoUrl);

            video.start();

            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override

                public void onPrepared(MediaPlayer mp) {

                    dismissLoadingDialog();

                }

            });


            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override

                public void onCompletion(MediaPlayer mp) {

                }

            });


            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override

                public boolean onError(MediaPlayer mp, int what, int extra) {

                    dismissLoadingDialog();

                    CommonUtils.showMessage("播放错误");

                    VideoActivity.this.finish();

                    // Returning true marks the error as handled, so the media player does not also
                    // call the completion listener.
                    return true;

                }

            });


        }

    }


    private void initView() {
        video = (UniversalVideoView) findViewById(R.id.id_videoview_appointment);
        UniversalMediaController controller = (UniversalMediaController) findViewById(R.id.id_media_controller);
        controller.setVideoBackClick(new UniversalMediaController.VideoBackClickListener() {
            @Override
            public void onBackClick() {
                VideoActivity.this.finish();
            }
        });
        controller.setTopBackShow(true);
        video.setMediaController(controller);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (video != null) {
            // Saved here so onRestart can seek back to the same point.
            currentPosition = video.getCurrentPosition();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (video != null) {
            video = null;
        }
    }
}
