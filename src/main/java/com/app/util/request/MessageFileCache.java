/*
 * Caches one string of message data as the object file "yf" in the message folder under the app
 * cache path. Saving deletes and rewrites that file, loading returns its content only if the
 * stored object is a String, and the file's modification time can be read back formatted as
 * yyyy-MM-dd HH:mm.
 */
package com.app.util.request;

import android.content.Context;

import com.app.BCApplication;
import com.base.util.file.FileNameUtils;
import com.base.util.file.ObjectCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MessageFileCache {

    /**
     * 缓存message的数据
     * message/yf
     */
    public static void saveMessageData(String caseData) {
        String fileDir = FileNameUtils.getCachePath(BCApplication.getApplication()) + "/message/";
        // The old file is deleted before saving so the new data fully replaces it.
        ObjectCache.delete(fileDir, "yf");
        ObjectCache.save(fileDir, "yf", (Object) caseData);
    }

    /**
     * 获取message/yf文件
     * @param context 上下文环境
     * @return 获取到的文件内容, 如果文件不存在或者读取的内容为空, 返回null
     */
    public static String loadMessageData(Context context) {
        String fileDir = FileNameUtils.getCachePath(context) + "/message/";
        final Object obj = ObjectCache.load(fileDir, "yf");
        // A non-String object, or a failed load that gives null, returns null.
        return obj instanceof String ? (String)obj : null;
    }

    /**
     * 获取message的更新时间戳
     * @param context 上下文环境
     * @return 格式"2015-11-10 15:54"/""
     */
    public static String getMessageFileTime(Context context) {

        final String fileDir = FileNameUtils.getCachePath(context) + "/message/";

        String mtime = "";
        final File file = new File(fileDir + "/yf");
        if (file.exists()) {
            final long stime = file.lastModified();
            // lastModified is 0 for a missing file or on an I/O error, so both cases leave the
            // empty string.
            if (stime > 0) {
                final Calendar cal = Calendar.getInstance();
                // Formatting uses the device's default locale and time zone.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                cal.setTimeInMillis(stime);
                mtime = format.format(cal.getTime());
            }
        }
        return mtime;
    }

    /**
     * 清理message缓存数据
     * @param context 上下文环境
     * @return
     */
    public static boolean clearMessageData(Context context) {
        return ObjectCache.delete(FileNameUtils.getCachePath(context) + "/message/", "yf");
    }

}
