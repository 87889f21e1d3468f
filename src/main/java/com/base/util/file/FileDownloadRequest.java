package com.base.util.file;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The maker's own Volley download request: downloads url into the app's cache directory, to a
 * file named from the url, and delivers the local path of that file. It adds itself to the queue
 * it is given; cancel() drops it.
 */
public class FileDownloadRequest extends Request<String> {

	private final Response.Listener<String> listener;

	public FileDownloadRequest(RequestQueue queue, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		// the file is the cache; the bytes are not kept a second time in Volley's cache
		setShouldCache(false);
		// The request is queued as soon as it is built, so callers must not add it again.
		queue.add(this);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		File file = new File(FileNameUtils.getDiskCacheDir(BaseApplication.getInstance()),
				FileNameUtils.getLocalFileName(getUrl()));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(response.data);
			out.flush();
		} catch (IOException e) {
			// Drops the half-written file so no truncated file is left under this url's name.
			file.delete();
			return Response.error(new VolleyError(e));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// A null cache entry means nothing goes into Volley's cache, in line with
		// setShouldCache(false).
		return Response.success(file.getAbsolutePath(), null);
	}

	@Override
	protected void deliverResponse(String path) {
		listener.onResponse(path);
	}
}
