/*
 * Same request helper as BaseActivity, built on FragmentActivity and using 5-second connect and
 * read timeouts. RequestPost and RequestGet each create a client, run the call on a fresh thread,
 * and return the GB2312-decoded body, or an empty string on a non-200 status or I/O error. The
 * result goes back through a main-thread Handler to the subclass's result. The screen is locked to
 * portrait on each resume, and onStop shuts down the latest client's connection manager.
 */
package com.solvavio.ylb.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Overwritten by each request, so only the most recent client is reachable from onStop.
	 */
	private HttpClient client;
	private HttpPost post;
	private HttpGet get;
	/**
	 * Shared by all clients built here. Timeouts written into it by a worker thread also affect
	 * later clients, since they are all built from this object.
	 */
	private final HttpParams param = new BasicHttpParams();

	@Override
	protected void onResume() {
		super.onResume();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Bound to the main looper at construction, so result is called on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			result(b.getString("result"));
		}
	};

	
	/**
	 * Form fields are encoded as UTF-8; the response is only read for status 200.
	 */
	public void RequestPost(final String tag, final String url,
			final List<NameValuePair> params) {
		Log.i(tag + "-url", url);
		final HttpPost post = this.post = new HttpPost(url);
		final HttpClient client = this.client = new DefaultHttpClient(param);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Empty by default, so an exception leaves "" for the finally block to send.
				String result = "";
				Log.i(tag + "-url_POST", "-------");
				try {
					HttpConnectionParams.setConnectionTimeout(param, 5000);
					HttpConnectionParams.setSoTimeout(param, 5000);
					post.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					HttpResponse res = client.execute(post);
					int resCode = res.getStatusLine().getStatusCode();
					if (resCode == HttpStatus.SC_OK) {
						HttpEntity resEntity = res.getEntity();
						result = EntityUtils.toString(resEntity, "GB2312");
					} else {
						result = "";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike, so each call produces one result
					// callback.
					Log.i(tag + "-result", result);
					Message m = new Message();
					Bundle b = new Bundle();
					b.putString("result", result);
					m.setData(b);
					mHandler.sendMessage(m);
				}
			}
		}).start();
	}
	

	/**
	 * GET variant: same threading and result path as RequestPost, with no request body.
	 */
	public void RequestGet(final String tag, String url) {
		Log.i(tag + "-url", url);
		final HttpClient client = this.client = new DefaultHttpClient(param);
		final HttpGet get = this.get = new HttpGet(url);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				Log.i(tag + "-url_GET", "-------");
				try {
					HttpConnectionParams.setConnectionTimeout(param, 5000);
					HttpConnectionParams.setSoTimeout(param, 5000);
					HttpResponse res = client.execute(get);
					if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity resEntity = res.getEntity();
						result = EntityUtils.toString(resEntity, "GB2312");
					} else {
						result = "";
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Log.i(tag + "-result", result);
					Message m = new Message();
					Bundle b = new Bundle();
					b.putString("result", result);
					m.setData(b);
					mHandler.sendMessage(m);
				}
			}
		}).start();
	}

	
	/**
	 * Gets the response text, or an empty string for a failed request.
	 */
	protected abstract void result(String result);

	/**
	 * Shuts down only the client of the last request, if any was made.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (client != null)
			client.getConnectionManager().shutdown();
	}
}
