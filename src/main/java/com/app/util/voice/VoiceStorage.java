/*
 * Lazily created singleton that fixes the voice directory under the root from FileNameUtils,
 * creates it on first use, and builds paths inside it. getFilePath appends the ".amr" extension.
 * findExistingFile uses the name as given and returns its path only when the file exists,
 * otherwise null.
 */
package com.app.util.voice;

import com.app.BCApplication;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;

import java.io.File;

public class VoiceStorage {

    private static VoiceStorage instance;

    /**
     * Static and filled once by the constructor, so every getter reads the same path.
     */
    private static StringBuffer dirPath = null;
    private final String dirName = "yyhlvoice";

    @SuppressWarnings("StringBufferMayBeStringBuilder")
    private VoiceStorage() {
        dirPath = new StringBuffer("");
        dirPath.append(FileNameUtils.getRootDir(BCApplication.getApplication()));
        dirPath.append(File.separator);
        dirPath.append(dirName);

        try {
            File dir = new File(dirPath.toString().trim());
            // mkdir creates only the last directory level, so the root directory must already
            // exist.
            if (!dir.exists())
                dir.mkdir();
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    public static VoiceStorage getInstance() {
        if (instance == null) {
            instance = new VoiceStorage();
        }
        return instance;
    }

    public String getDirPath() {
        return dirPath.toString().trim();
    }

    public String getExtension() {
        return ".amr";
    }

    public String getFilePath(String fileName) {
        return new StringBuffer("").append(getDirPath()).append(File.separator).append(fileName).append(getExtension()).toString().trim();
    }

    public String findExistingFile(String fileName) {
        try {
            String path = getDirPath() + File.separator + fileName;
            File f = new File(path);
            if (f.exists())
                return path;
        } catch (Exception e) {

        }
        return null;
    }
}
