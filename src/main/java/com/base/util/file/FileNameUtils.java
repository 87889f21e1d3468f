package com.base.util.file;

import android.content.Context;
import android.os.Environment;

import com.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件和目录工具。The app keeps its files in the external app directories when external storage
 * is mounted, otherwise in the internal ones.
 */
public class FileNameUtils {

	/** 调试日志文件 (under the root directory) */
	private static final String LOG_FILE = "log.txt";
	/** 拍照图片目录 (under the cache directory) */
	private static final String IMAGE_DIR = "image";

	/**
	 * 外部存储是否可用
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdcardAvailable() {
		return hasSdCard();
	}

	/**
	 * 缓存目录
	 */
	public static File getDiskCacheDir(Context context) {
		// getExternalCacheDir can return null even when media is mounted, so the internal cache
		// directory is the fallback.
		File dir = hasSdCard() ? context.getExternalCacheDir() : null;
		return dir != null ? dir : context.getCacheDir();
	}

	public static File getCacheDirectory(Context context) {
		return getDiskCacheDir(context);
	}

	public static String getCachePath(Context context) {
		return getDiskCacheDir(context).getAbsolutePath();
	}

	/**
	 * 应用文件根目录
	 */
	public static String getRootDir(Context context) {
		// Same fallback as the cache directory: the internal files directory when the external one
		// is unavailable.
		File dir = hasSdCard() ? context.getExternalFilesDir(null) : null;
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	/**
	 * 创建应用目录: the root, the cache and the cache's image directory.
	 */
	public static void createDirectories(Context context) {
		new File(getRootDir(context)).mkdirs();
		// mkdirs also creates the cache directory above "image". Results are ignored, so a failure
		// only shows on the first write.
		new File(getDiskCacheDir(context), IMAGE_DIR).mkdirs();
	}

	/**
	 * Makes sure the app directories exist again (they may have been cleared while the app was
	 * away) before account data is written.
	 */
	public static void checkDataConsistency() {
		createDirectories(BaseApplication.getInstance());
	}

	/**
	 * Last path segment: "a/b/c.jpg" gives "c.jpg", "http://h/x/app.apk" gives "app.apk".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		// lastIndexOf gives -1 when there is no '/', so the whole path comes back: "c.jpg" gives
		// "c.jpg". A null path gives null.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Name under which a file from this URL is kept locally: its file name.
	 */
	public static String getLocalFileName(String url) {
		return getFileName(url);
	}

	/**
	 * Extension without the dot: "a/b.jpg" gives "jpg"; "" when there is none.
	 */
	public static String getExtension(String path) {
		String name = getFileName(path);
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		// Only the file name is searched, so a dot in a directory does not count: "a.b/c" gives
		// "", and "x.tar.gz" gives "gz".
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/**
	 * Copies the file at srcPath to destPath, so it is found there later; false when srcPath is
	 * missing or the copy fails.
	 */
	public static boolean hasFile(String srcPath, String destPath) {
		if (srcPath == null || destPath == null) {
			return false;
		}
		File src = new File(srcPath);
		File dest = new File(destPath);
		if (!src.isFile()) {
			return false;
		}
		// Opening dest would truncate it, and here dest is src, so the file would be emptied
		// before it is read. The same path is reported as done, untouched.
		if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
			return true;
		}
		try {
			InputStream in = new FileInputStream(src);
			try {
				// Overwrites dest. A failure midway leaves it partly written and returns false.
				OutputStream out = new FileOutputStream(dest);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Size in bytes of a file, or of everything under a directory.
	 */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory or on an I/O error; such a directory
		// adds 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/**
	 * 文件大小, e.g. 1536 gives "1.50KB".
	 */
	public static String formatFileSize(long size) {
		// Always two decimals: 1048576 gives "1.00MB". Sizes under 1024, negatives included, are
		// printed as whole bytes, such as "-5B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	/**
	 * Appends a time-stamped line to the debug log file in the root directory.
	 */
	public static void writeLog(String message) {
		try {
			File file = new File(getRootDir(BaseApplication.getInstance()), LOG_FILE);
			// Opened in append mode on each call, so the log keeps growing across runs.
			FileWriter writer = new FileWriter(file, true);
			try {
				// A new SimpleDateFormat on each call, because one shared instance is not safe
				// across threads without locking.
				writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
						+ message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
