/*
 * Sends a Volley POST whose body is a multipart form of files and text fields, and reports upload
 * progress while that body is written out. The constructor fills one MultipartEntityBuilder from
 * the file and text maps and builds an entity from it. getBody builds it again and writes it
 * through CountingOutputStream into an in-memory buffer, so progress callbacks fire as bytes are
 * copied into memory, not as they reach the network. The reply bytes are decoded as UTF-8 text and
 * handed to the listener after the progress dialog is hidden and dismissed.
 */
package spice.scl.asynctask;

import android.app.ProgressDialog;
import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.ContentType;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.util.CharsetUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import spice.scl.R;

public class MultipartRequestOld extends Request {
	final ProgressDialog loadingDialog;
	private final Response.Listener<String> mListener;
	/**
	 * Shared by the constructor and getBody, which each call build on it, so every part added in
	 * buildMultipartEntity appears in both entities.
	 */
	MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();
	private Map<String, String> headerParams;
	private final Map<String, File> mFilePartMap;
	private final Map<String, String> mStringPart;
	private final MultipartProgressListener multipartProgressListener;
	HttpEntity requestEntity;
	private String FILE_PART_NAME = "files";
	/**
	 * Total byte count that CountingOutputStream treats as 100 percent; a value of 0 turns off
	 * progress callbacks.
	 */
	private long fileLength = 0;
	private ProgressDialog progressDialog = null;

	public MultipartRequestOld(Context context, String url,
			Response.ErrorListener errorListener,
			Response.Listener<String> listener,
			Map<String, File> mFilePartMap, long fileLength,
			Map<String, String> mStringPart,
			Map<String, String> headerParams, String filePartName,
			MultipartProgressListener progressListener) {
		super(Method.POST, url, errorListener);
		// The dialog is created and given its message here; this class itself only hides and
		// dismisses it.
		this.progressDialog = new ProgressDialog(context);
		String message = context.getString(R.string.txt_progress);
		progressDialog.setMessage(message);
		this.loadingDialog = progressDialog;
		mListener = listener;
		// A null file map becomes an empty one so the loop in buildMultipartEntity needs no null
		// check, while a null mStringPart is kept and checked there instead.
		if (mFilePartMap == null) {
			this.mFilePartMap = new HashMap<String, File>();
		} else {
			this.mFilePartMap = mFilePartMap;
		}
		this.fileLength = fileLength;
		this.mStringPart = mStringPart;
		this.headerParams = headerParams;
		this.FILE_PART_NAME = filePartName;
		this.multipartProgressListener = progressListener;
		multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			multipartBuilder.setCharset(CharsetUtils.get("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		buildMultipartEntity();
		// Built here so that requestEntity already holds a content type when getBodyContentType
		// reads it.
		requestEntity = multipartBuilder.build();
	}

	private void buildMultipartEntity() {
		for (String key : mFilePartMap.keySet()) {
			// Each file part is named by its map key, typed "media" and given the file's own name;
			// a null File value would throw here.
			multipartBuilder.addPart(key, new FileBody(mFilePartMap.get(key), ContentType.create("media"), mFilePartMap.get(key).getName()));
		}
		if (mStringPart != null) {
			for (Map.Entry<String, String> entry : mStringPart.entrySet()) {

				try {
					// An entry whose key or value makes this call throw NullPointerException is
					// skipped, and the remaining entries are still added.
					multipartBuilder.addTextBody(entry.getKey(), entry.getValue());
				} catch (NullPointerException e) {

				}
			}

		}

	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> toReturn;

		try {
			toReturn = Response.success(new String(response.data, "UTF-8"),
					getCacheEntry());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Only the decoding failed, so the bytes are decoded again with the platform default
			// charset below.
			if (loadingDialog != null) {
				loadingDialog.hide();
				loadingDialog.dismiss();

			}
			toReturn = Response.success(
					new String(response.data), getCacheEntry());
		}

		return toReturn;
	}

	@Override
	protected void deliverResponse(Object o) {
		// The cast holds because parseNetworkResponse only ever produces String results.
		notifyResponse((String) o);
	}

	protected void notifyResponse(String val) {
		if (loadingDialog != null) {
			loadingDialog.hide();
			loadingDialog.dismiss();
		}
		mListener.onResponse(val);
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			// Replaces requestEntity with a freshly built entity on every call.
			requestEntity = multipartBuilder.build();
			OutputStream os = new CountingOutputStream(bos, fileLength,
					multipartProgressListener);
			requestEntity.writeTo(os);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
			if (loadingDialog != null) {
				loadingDialog.hide();
				loadingDialog.dismiss();

			}
		}
		// After an IOException this returns whatever bytes were written before the failure.
		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		return requestEntity.getContentType().getValue();
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final MultipartProgressListener progListener;
		private long transferred;
		private long fileLength;

		public CountingOutputStream(OutputStream out, long fileLength,
				MultipartProgressListener listener) {
			super(out);
			this.fileLength = fileLength;
			this.progListener = listener;
			transferred = 0;
		}

		public void write(byte[] buffer, int offset, int length)
				throws IOException {
			out.write(buffer, offset, length);
			if (fileLength > 0 && progListener != null) {
				transferred += length;
				// The multiplication happens in long before the int cast, so it cannot overflow
				// for large byte counts. With fileLength 2000, for example, a running total of 500
				// gives 25. Boundaries and text fields are counted as well, so transferred can
				// pass fileLength and progress can go above 100.
				int progress = (int) (transferred * 100 / fileLength);
				progListener.transferred(transferred, progress);
			}
		}

		public void write(int oneByte) throws IOException {
			if (fileLength > 0) {
				out.write(oneByte);
				if (progListener != null) {
					transferred++;
					int progress = (int) (transferred * 100 / fileLength);
					progListener.transferred(transferred, progress);
				}
			}
		}
	}

	public interface MultipartProgressListener {
		/**
		 * Receives the running byte total and the percentage computed from it.
		 */
		void transferred(long transfered, int progress);
	}
}
