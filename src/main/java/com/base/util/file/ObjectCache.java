/*
 * Stores one object per file under a directory using Java serialization: save writes it, load
 * reads it back, delete removes the file, and close quietly shuts whichever stream was opened.
 * Failures print their stack trace and come back as false or null instead of being thrown.
 */
package com.base.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把一个可序列化对象存成文件 dir/name，读回或删除它。
 */
public class ObjectCache {

	/**
	 * 保存对象，目录不存在时先创建。
	 * 
	 * @return 是否保存成功
	 */
	public static boolean save(String dir, String name, Object obj) {
		File folder = new File(dir);
		// If the directory is missing and cannot be created, save returns false before any file is
		// opened.
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path, including after the successful return above.
			close(out);
		}
	}

	/**
	 * 读取对象，文件不存在或读取失败时返回 null。
	 */
	public static Object load(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 删除缓存文件。
	 * 
	 * @return 文件已不存在时返回 true
	 */
	public static boolean delete(String dir, String name) {
		File file = new File(dir, name);
		return !file.exists() || file.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
