/*
 * Sends GET and POST requests through one shared loopj client and reports through XUtilsCallBack.
 * loading() runs on the calling thread before sending; success() with the UTF-8 body and the
 * caller's tag, or fail() with a message, arrives on the main looper. post() first copies the text
 * and file fields of an xUtils RequestParams into a loopj one.
 */
package com.solvavio.ylb.util;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 代替 xUtils 的 HttpUtils：用 loopj AsyncHttpClient 发 GET / POST（有文件时为 multipart），
 * 结果在主线程交给 XUtilsCallBack，并带回调用者给的 tag
 */
public class HttpXUtils {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/** GET：参数已拼在 url 里 */
	public static void get(String url, Context context, XUtilsCallBack callBack, int tag) {
		callBack.loading();
		client.get(context, url, handler(callBack, tag));
	}

	/** POST：RequestParams 里的文字字段和文件字段 */
	public static void post(String url, RequestParams params, Context context,
			XUtilsCallBack callBack, int tag) {
		com.loopj.android.http.RequestParams body = new com.loopj.android.http.RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
				body.put(e.getKey(), e.getValue());
			}
			// A missing file aborts before loading() is called, so the caller gets fail() without
			// a loading state and nothing is sent.
			for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
				try {
					body.put(e.getKey(), e.getValue());
				} catch (FileNotFoundException ex) {
					callBack.fail("文件不存在：" + e.getValue());
					return;
				}
			}
		}
		callBack.loading();
		client.post(context, url, body, handler(callBack, tag));
	}

	private static AsyncHttpResponseHandler handler(final XUtilsCallBack callBack, final int tag) {
		// Handing over the main looper makes the results run on the UI thread even when the
		// request is started from another thread.
		return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callBack.success(text(responseBody), tag);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Falls back to the status code when there is no exception message; for example, a
				// 404 gives "HTTP 404".
				String msg = error != null && error.getMessage() != null ? error.getMessage()
						: "HTTP " + statusCode;
				callBack.fail(msg);
			}
		};
	}

	private static String text(byte[] body) {
		// A null body on success reaches the callback as an empty string rather than null.
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
