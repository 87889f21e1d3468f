/*
 * Collects text and file parameters in insertion order and renders them two ways: toQueryString
 * for HttpClient downloads and toMultipartBody for uploads. Null keys or values are ignored.
 * Putting a key again replaces its value but keeps its first position. Each file part holds either
 * a stream or a File, never both, and the whole body is built in memory.
 */
package com.base.util.listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：文本参数和文件参数。带文件的参数由 HttpClient.upload 以 multipart/form-data 发送。
 */
public class RequestParams {

	private final LinkedHashMap<String, String> stringParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			stringParams.put(key, value);
		}
	}

	/**
	 * The stream is read when the request is built (HttpClient.upload), not here, so the caller may
	 * close it as soon as upload() has returned.
	 */
	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			fileParams.put(key, new FilePart(stream, null, fileName));
		}
	}

	public void put(String key, File file, String fileName) {
		if (key != null && file != null) {
			fileParams.put(key, new FilePart(null, file, fileName));
		}
	}

	/**
	 * Text parameters as "a=1&b=2" (URL-encoded, UTF-8); empty when there are none.
	 */
	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : stringParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// For example, {"q": "a b"} gives "q=a+b", because URLEncoder encodes spaces as
				// plus signs.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * Builds the multipart/form-data body for the given boundary: every text parameter, then every
	 * file with its file name. Streams are read to the end here.
	 */
	byte[] toMultipartBody(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : stringParams.entrySet()) {
			writeAscii(out, "--" + boundary + "\r\n");
			writeUtf8(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
			writeAscii(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			writeUtf8(out, entry.getValue());
			writeAscii(out, "\r\n");
		}
		for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
			FilePart part = entry.getValue();
			// The given file name comes first, then the File's own name, then the key. For
			// example, a stream added under "avatar" with a null name is sent as filename
			// "avatar".
			String fileName = part.fileName != null ? part.fileName
					: (part.file != null ? part.file.getName() : entry.getKey());
			writeAscii(out, "--" + boundary + "\r\n");
			writeUtf8(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + fileName + "\"\r\n");
			writeAscii(out, "Content-Type: application/octet-stream\r\n\r\n");
			// Both kinds of part use the same copy loop. Only a File opened here is closed here; a
			// caller's stream is left open for the caller.
			InputStream in = part.stream != null ? part.stream : new FileInputStream(part.file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				if (part.stream == null) {
					in.close();
				}
			}
			writeAscii(out, "\r\n");
		}
		// The closing boundary, with a trailing "--", ends the body. Every part above starts with
		// "--" plus the boundary, and its headers end with an empty line.
		writeAscii(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) throws IOException {
		// Fixed header text and the boundary are written as ASCII. Names, values and file names go
		// through writeUtf8 so that non-ASCII text survives.
		out.write(s.getBytes("US-ASCII"));
	}

	private static void writeUtf8(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static class FilePart {
		final InputStream stream;
		final File file;
		final String fileName;

		FilePart(InputStream stream, File file, String fileName) {
			this.stream = stream;
			this.file = file;
			this.fileName = fileName;
		}
	}
}
