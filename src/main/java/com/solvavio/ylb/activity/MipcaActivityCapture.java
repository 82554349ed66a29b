package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：相机预览帧（NV21）交给 zxing 解码，解出后响一声、振动，
 * 把文字放进 "result" 返回给调用者；是付款二维码（带 type 的 JSON）时再以 "msg" 打开 ScanCodePayActivity。
 * 一次只取一帧（setOneShotPreviewCallback），解不出再取下一帧。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";
	private static final long VIBRATE_DURATION = 200L;

	private SurfaceView surfaceView;
	private Camera camera;
	private boolean hasSurface;
	private boolean previewing;
	/** 已解出结果，不再处理后来的帧 */
	private boolean handled;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so a new frame can be decoded after returning from another
		// page.
		handled = false;
		openCamera();
		SurfaceHolder holder = surfaceView.getHolder();
		// The camera needs a surface before preview can start. If none exists yet, surfaceCreated
		// starts it later.
		if (hasSurface) {
			startPreview(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Already open, so there is no second open.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera", e);
			camera = null;
		}
		if (camera == null) {
			ToolUtil.showToast(this, "无法打开相机，请检查相机权限");
			finish();
			return;
		}
		// This rotates only the on-screen preview. Frames passed to onPreviewFrame keep the
		// sensor's orientation.
		camera.setDisplayOrientation(90);// 竖屏
		// A one-shot callback delivers a single frame. onPreviewFrame re-arms it after each failed
		// decode.
		camera.setOneShotPreviewCallback(this);
	}

	/** 有了 Surface 才能开始预览 */
	private void startPreview(SurfaceHolder holder) {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			Log.e(TAG, "start preview", e);
		}
	}

	private void closeCamera() {
		if (camera == null) {
			return;
		}
		// Clearing the callback first stops any pending frame from reaching onPreviewFrame after
		// release.
		camera.setPreviewCallback(null);
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		}
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// Frames that arrive after a result, or after the camera is closed, are dropped.
		if (handled || camera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			handled = true;
			handleDecode(text);
		} else {
			camera.setOneShotPreviewCallback(this);// 下一帧
		}
	}

	/** 解一帧 NV21 数据（只用亮度平面），解不出返回 null */
	private String decode(byte[] data, int width, int height) {
		// NV21 stores the luminance plane as its first width*height bytes. A shorter buffer cannot
		// hold a full frame.
		if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset after every attempt, whether it succeeds or fails, so state from
			// decodeWithState does not carry into the next frame.
			reader.reset();
		}
	}

	/** 解出结果：响铃振动，结果放进 "result" 返回；付款码再交给 ScanCodePayActivity */
	private void handleDecode(String text) {
		Log.i(TAG, "result: " + text);
		playBeepSoundAndVibrate();
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		resultIntent.putExtras(bundle);
		// The result is set before finish, so the caller receives the text even when the pay page
		// is also opened.
		setResult(RESULT_OK, resultIntent);
		if (isPayCode(text)) {
			Intent intent = new Intent(this, ScanCodePayActivity.class);
			intent.putExtra("msg", text);
			startActivity(intent);
		}
		finish();
	}

	/** 付款二维码是带 type 的 JSON（ScanCodePayActivity 解析 type、money、lifeid、ordernum） */
	private boolean isPayCode(String text) {
		try {
			// Any JSON object with a "type" key counts as a pay code. Non-JSON text is treated as
			// plain text.
			return new JSONObject(text).has("type");
		} catch (JSONException e) {
			return false;
		}
	}

	private void playBeepSoundAndVibrate() {
		try {
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player != null) {
				// The player releases itself once the beep ends. A failure to play is logged and
				// the vibration still happens.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "beep", e);
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
