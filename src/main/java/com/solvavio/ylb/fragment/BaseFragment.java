/*
 * Runs one HTTP GET or form POST on a new background thread and hands the response body back
 * through result(), which subclasses implement. Each request method builds a fresh client from the
 * shared param set and executes on its own Thread. Its finally block then posts a Message holding
 * the body under the key "result" to mHandler. handleMessage reads that string back and calls
 * result(), so result() runs on mHandler's looper thread, not on the worker thread. Bodies of 200
 * responses are decoded as GB2312.
 */
package com.solvavio.ylb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
import org.apache.http.util.EntityUtils;

public abstract class BaseFragment extends Fragment {
    private HttpClient client;
    private HttpPost post;
    private HttpGet get;
    /**
     * One parameter set shared by every client this fragment creates; each worker thread writes
     * 5000 ms connect and read timeouts into it just before executing its request.
     */
    private final HttpParams param = new BasicHttpParams();

    /**
     * Called once for each RequestPost or RequestGet with the body string carried in the handler
     * message; subclasses parse it here.
     */
    protected abstract void result(String jsonStr);// 返回值

    /**
     * The form params are sent UTF-8 encoded. A non-200 status or a failed request delivers "".
     */
    public void RequestPost(final String mark, String url,
                            final List<NameValuePair> params) {
        Log.i(mark + "-url", url);
        // The thread keeps its own client and post, so a second call cannot swap them under it.
        final HttpPost post = this.post = new HttpPost(url);
        final HttpClient client = this.client = new DefaultHttpClient(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as "" and is replaced only by a 200 body, so the finally block always has
                // a string to deliver.
                String result = "";
                try {
                    HttpConnectionParams.setConnectionTimeout(param, 5000);
                    HttpConnectionParams.setSoTimeout(param, 5000);
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        // The body is decoded as GB2312, independent of the UTF-8 used for the
                        // outgoing form.
                        result = EntityUtils.toString(entity, "GB2312");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after success and after every exception, caught or
                    // not, so each call ends in exactly one message to mHandler.
                    Log.i(mark + "-result", result);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("result", result);
                    msg.setData(b);
                    // Hands the string from the worker thread to mHandler's thread, which is where
                    // result() gets called.
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * As on the POST path, a non-200 status or a failed request delivers "".
     */
    public void RequestGet(final String mark, String url) {
        Log.i(mark + "-url", url);
        final HttpClient client = this.client = new DefaultHttpClient(param);
        final HttpGet get = this.get = new HttpGet(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    HttpConnectionParams.setConnectionTimeout(param, 5000);
                    HttpConnectionParams.setSoTimeout(param, 5000);
                    HttpResponse response = client.execute(get);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        result = EntityUtils.toString(entity, "GB2312");
                    } else {
                        result = "";
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    Log.i(mark + "-result", result);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("result", result);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; handleMessage unpacks "result" from the message Bundle and forwards
     * it to result().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            result(result);
        }
    };

}
