/*
 * Downloads a file from a URL into the app's disk cache directory while a dialog shows progress in
 * 10-point steps. On success it opens the file with an install intent for Android package
 * archives. newInstance stores the URL and type in the arguments, and onActivityCreated reads them
 * once the layout from onCreateView exists. The callbacks passed to ApiManager update the title,
 * the percent text and the bar. For type 1 the cancel button stays hidden until a failure. The
 * show and dismiss overrides fall back to commits that tolerate state loss.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.listener.RequestTask;
import com.base.util.text.StringUtils;

import java.io.File;
import java.io.IOException;

public class DownloadDialog extends DialogFragment {
    /**
     * Percent last shown, changed only by onLoading in steps of 10; the posted runnable reads it
     * when it runs, not when it was posted.
     */
    private int progress = 0;

    /**
     * onActivityCreated expects the "url" and "type" arguments, so instances should be created
     * through this factory.
     */
    public static DownloadDialog newInstance(int type, String url) {
        DownloadDialog frag = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_progress_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String url = getArguments().getString("url");
        final int type = getArguments().getInt("type");
        final TextView titleText = (TextView) getView().findViewById(R.id.title);
        final TextView countText = (TextView) getView().findViewById(R.id.download_count);
        final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        final Button cancelButton = (Button) getView().findViewById(R.id.btn_cancel);

        // The file is named from the URL. If no name can be derived, the method returns before the
        // download starts and before the cancel button gets a listener.
        String diskCachePath = FileNameUtils.getDiskCacheDir(getActivity()).getAbsolutePath();
        String fileName = FileNameUtils.getFileName(url);
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        final File file = new File(diskCachePath, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Mode 644 gives read permission to all users, so other processes, including the one
        // handling the install intent, can read the file. The process is started but never waited
        // on.
        String[] command = {"chmod", "644", file.getPath()};
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The size of the target file is truncated to whole megabytes by integer division, so
        // 5,767,168 bytes gives 5. Both failure paths show "下载失败" (download failed) only above 5
        // MB, and "空间不足" (insufficient space) otherwise.
        final long diskCacheSize = FileNameUtils.getDirSize(file);
        if (LogUtil.enabled)
            LogUtil.info("getPath ===>" + file.getPath()
                    + "diskCacheSize =============== " + diskCacheSize
                    + "=" + FileNameUtils.formatFileSize(diskCacheSize));
        final long diskCacheSizeMB = diskCacheSize / 1024 / 1024;
        // The returned task is kept so that the cancel button can stop this download.
        final RequestTask requestTask = ApiManager.getInstance().execute(url, null, file.getAbsolutePath(), true, 1000, new ApiCallback() {

            @Override
            public void onLoading(String requestURI, long totalSize, long transferredSize) {
                if (LogUtil.enabled)
                    LogUtil.debug("download =onLoading== 下载进度：" + transferredSize + "/" + totalSize);
                // The first call always advances; after that, progress advances only when the real
                // percent minus 10 exceeds it. With progress at 10 and 25% transferred, 15 > 10,
                // so progress becomes 20. At 30%, 20 is not greater, so nothing changes.
                if (progress == 0 || ((int) (100 * transferredSize / totalSize) - 10) > progress) {
                    progress += 10;
                    // getActivity() returns null once the fragment is detached; the resulting
                    // exception is caught here.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                countText.setText(progress + "%");
                                progressBar.incrementProgressBy(10);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String requestURI, Object result) {

                // Only a File result counts as success; any other result gets the same failure
                // display as onFailure.
                if (result instanceof File) {
                    titleText.setText("下载完成");
                    countText.setText(100 + "%");
                    // Adding 100 fills the bar, because ProgressBar clamps its value to the
                    // maximum.
                    progressBar.incrementProgressBy(100);

                    Uri uri = Uri.fromFile((File) result);
                    // The package archive MIME type makes the system offer to install the
                    // downloaded file.
                    Intent installIntent = new Intent(
                            Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getActivity().startActivity(installIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed even if starting the install activity threw.
                    DownloadDialog.this.dismiss();
                } else {
                    titleText.setText(diskCacheSizeMB > 5 ? "下载失败" : "空间不足");
                    if (type == 1 && cancelButton.getVisibility() != View.VISIBLE) {
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }


            }

            @Override
            public void onResponeStart(String requestURI) {
                titleText.setText("正在更新请稍后...");

            }

            @Override
            public void onFailure(String requestURI, Throwable ex,
                                  int statusCode, String content) {
                // HTTP 416 (range not satisfiable) is ignored, so the title and the cancel button
                // stay as they are.
                if (statusCode == 416) {
                    return;
                }
                titleText.setText(diskCacheSizeMB > 5 ? "下载失败" : "空间不足");
                if (type == 1 && cancelButton.getVisibility() != View.VISIBLE) {
                    cancelButton.setVisibility(View.VISIBLE);
                }

            }
        });
        // Type 1 starts without a cancel button, and only the failure paths reveal it; every other
        // type can cancel from the start.
        if (type == 1) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is made cancelable and the task is cancelled before dismissing.
                setCancelable(true);
                requestTask.cancel(true);
                DownloadDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 leaves the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 when the show fails, otherwise the id of the committed transaction.
        int rs = -1;
        try {
            rs = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rs;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Override
    public void dismiss() {
        try {
            // Tries dismissAllowingStateLoss first so that dismissing after state is saved does
            // not throw; plain dismiss is the fallback.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }


    }
}
