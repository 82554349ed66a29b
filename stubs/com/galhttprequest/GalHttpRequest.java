/*
 * Small working replacement for GalHttpRequest, which no registry here serves: fetches an
 * address with HttpURLConnection on a background thread, decodes the body as a bitmap and hands
 * it to the callback on the main thread (null when the fetch or the decoding fails).
 */
package com.galhttprequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GalHttpRequest {

	private static final String TAG = "GalHttpRequest";
	private static final int TIMEOUT_MS = 15000;

	public interface GalHttpLoadImageCallBack {
		void imageLoaded(Bitmap bitmap);
	}

	private final String url;

	private GalHttpRequest(String url) {
		this.url = url;
	}

	public static GalHttpRequest requestWithURL(Context context, String url) {
		return new GalHttpRequest(url);
	}

	public void startAsynRequestBitmap(final GalHttpLoadImageCallBack callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoaded(bitmap);
					}
				});
			}
		}, TAG).start();
	}

	private Bitmap loadBitmap() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, url + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
