/*
 * Stores strings and JSON objects as small UTF-8 files, one per key, under an ACache folder in the
 * app's cache directory. get hands out one shared instance per folder path from a static map. put,
 * getAsString and remove synchronize on that instance, so calls from several threads do not
 * interleave. A null value removes the key, and reads report a missing file, an I/O error or
 * invalid JSON as null.
 */
package com.solvavio.ylb.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 小文件缓存：每个键一个文件，放在应用缓存目录下的 ACache 文件夹
 */
public class ACache {
	/**
	 * Keyed by absolute folder path and guarded by synchronizing on the map itself.
	 */
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/** 同一缓存目录只有一个实例 */
	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		synchronized (INSTANCES) {
			ACache cache = INSTANCES.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				INSTANCES.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	public synchronized void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		// The folder is created on the first write, because get does not create it.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public void put(String key, JSONObject value) {
		// Stores the object's JSON text so that getAsJSONObject can parse it back; a null object
		// removes the key.
		put(key, value == null ? null : value.toString());
	}

	/** 没有缓存时为 null */
	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** 没有缓存或内容不是 JSON 对象时为 null */
	public JSONObject getAsJSONObject(String key) {
		String s = getAsString(key);
		if (s == null) {
			return null;
		}
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}

	private File file(String key) {
		// The file name is the decimal hashCode of the key; for example, key "a" maps to file
		// "97", and negative hash codes give names with a leading minus.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
