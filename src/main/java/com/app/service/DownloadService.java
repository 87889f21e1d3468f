/*
 * Downloads an update package from the URL in the start intent's "url" extra into the disk cache
 * directory, shows progress in an ongoing notification, and opens the package installer on the
 * finished file. onCreate builds the notification once. Each onStartCommand stores the URL in
 * downloadUrl and calls startDownload. The ApiCallback created there updates the shared
 * notification and, on success or on most failures, cancels it and stops the service.
 */
package com.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.app.R;
import com.app.api.ApiManager;
import com.app.util.CommonUtils;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载安装包服务
 */
public class DownloadService extends Service {
    /**
     * 更新时下载文件的地址
     */
    private String downloadUrl;
    /**
     * 通知变量
     */
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * 通知ID
     */
    private int notificationId = 123456;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.log("<----- 创建一个新服务 ----->", "<----- 创建一个新服务 ----->");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(android.R.drawable.stat_sys_download, "",
                System.currentTimeMillis());
        // An ongoing event cannot be swiped away by the user while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.download_noti);
        try {
            // The content intent wraps an empty Intent. Any failure while building it is only
            // printed, and the notification is still shown.
            notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notification.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
    }

    /**
     * 开始文件下载
     */
    private void startDownload() {
        String cacheDir = FileNameUtils.getDiskCacheDir(this).getAbsolutePath();
        final String fileName = FileNameUtils.getFileName(downloadUrl);
        // If no file name can be derived from the URL, nothing is downloaded, no toast appears and
        // the service is not stopped.
        if (!StringUtils.isEmpty(fileName)) {
            final File file = new File(cacheDir, fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Mode 644 gives the owner read-write access and everyone else read access to the
            // target file, which the installer activity opens later. The process is started but
            // never waited for.
            String[] cmds = {"chmod", "644", file.getPath()};
            ProcessBuilder processBuilder = new ProcessBuilder(cmds);
            try {
                processBuilder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Measured once, before this download starts, so it is the size of any file already at
            // that path.
            long diskCacheSize = FileNameUtils.getDirSize(file);
            if (LogUtil.DEBUG) {
                LogUtil.log("getPath ===>" + file.getPath()
                        + "diskCacheSize =============== " + diskCacheSize + "=" + FileNameUtils.formatSize(diskCacheSize));
            }
            // 换算为MB
            final long sdSize = diskCacheSize / 1024 / 1024;
            ApiManager.getInstance().execute(downloadUrl, null, file.getAbsolutePath(), true, 1000, new ApiCallback() {
                @Override
                public void onResponeStart(String url) {
                    notificationManager.notify(notificationId, notification);
                }

                @Override
                public void onLoading(String url, long count, long current) {
                    if (LogUtil.DEBUG) {
                        LogUtil.debug("download =onLoading== 下载进度：" + current + "/" + count);
                    }
                    // Percent uses long integer division, so current 512 of count 2048 gives 25%.
                    // A count of 0 would throw ArithmeticException.
                    notification.contentView.setTextViewText(R.id.notificationPercent,
                            current * 100 / count + "%");
                    notification.contentView.setProgressBar(R.id.notificationProgress,
                            100, (int) (current * 100 / count), false);
                    notificationManager.notify(notificationId, notification);
                }

                @Override
                public void onSuccess(String url, Object obj) {
                    // Only a File result counts as success. Any other object is handled like a
                    // failure, with the same toast choice.
                    if (obj instanceof File) {
                        notification.contentView.setTextViewText(R.id.notificationPercent, "100%");
                        notification.contentView.setTextViewText(R.id.notificationTitle, fileName);
                        Uri path = Uri.fromFile((File) obj);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(path, "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the activity is started from a Service
                        // context rather than from an Activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            startActivity(install);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The notification is removed right after the installer launch is
                        // attempted, even if startActivity threw.
                        notificationManager.cancel(notificationId);
                        stopSelf();
                    } else {
                        notificationManager.cancel(notificationId);
                        CommonUtils.showToast(sdSize > 5 ? "下载失败" : "空间不足");
                        stopSelf();
                    }
                }

                @Override
                public void onFailure(String url, Throwable error, int statusCode, String message) {
                    // A 416 status is skipped entirely, so the notification stays and the service
                    // keeps running.
                    if (statusCode != 416) {
                        notificationManager.cancel(notificationId);
                        CommonUtils.showToast(sdSize > 5 ? "下载失败" : "空间不足");
                        stopSelf();
                    }
                }
            });
        }
    }

    /**
     * 每次启动这个服务之前都要进行一段赋值和开启
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system may pass a null intent. getStringExtra then throws,
        // the catch clears every notification of the app, and no download starts.
        try {
            downloadUrl = intent.getStringExtra("url");
            if (LogUtil.DEBUG) {
                LogUtil.trace("onStartCommand download url " + downloadUrl);
            }
            CommonUtils.showToast("正在下载，升级安装包");
            startDownload();
        } catch (Exception e) {
            LogUtil.log("<----- 强制关闭进程，系统尝试重启服务,Intent为空  ---->", e.toString());
            notificationManager.cancelAll();
            e.printStackTrace();
        }
        // 1 is the value of START_STICKY, so the system may recreate the service with a null
        // intent, the case the catch above handles.
        return 1;
    }

    @Override
    public void onDestroy() {
        LogUtil.log("<------ 下载服务停止 ----->", "<------ 下载服务停止 ----->");
    }
}
