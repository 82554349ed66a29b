package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.drivingrecognizer.DrRecogStatusListener;
import com.pelrofen.drivingrecognizer.DriverCardUtil;
import com.pelrofen.drivingrecognizer.DrivingLicenseEntity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 车险：填写行驶证信息。可拍照或从相册选一张行驶证照片交给 DriverCardUtil 识别，
 * 识别出的字段填进表单；识别没有授权时显示失败原因，表单留给手动填写。
 */
public class CardActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CardActivity";
	/** 识别授权 key：没有 */
	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * The request code tells onActivityResult whether to read the camera's inline bitmap or the
	 * gallery's content Uri.
	 */
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_GALLERY = 2;

	private TextView cardText;
	private ImageView imgRecog;
	private EditText plateNumber, useName, address, brandModel,
			carIdentifyCode, engineNumber, regTime, lssuingTime, useType;
	private boolean engineReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car);
		initView();
		// A return of 0 means the engine loaded. Any other value leaves engineReady false, so
		// recognize() only shows a toast and the form stays manual.
		File tmp = new File(getCacheDir(), "drivingcard");
		engineReady = DriverCardUtil.initDriverCardRecognizer(getApplication(), R.raw.classifier, tmp) == 0;
		if (!engineReady) {
			cardText.setText("识别引擎加载失败，请手动填写");
		}
	}

	private void initView() {
		findViewById(R.id.camera_left).setOnClickListener(this);
		((TextView) findViewById(R.id.camera_middle)).setText("车险");
		cardText = (TextView) findViewById(R.id.card_text);
		imgRecog = (ImageView) findViewById(R.id.img_recog);
		plateNumber = (EditText) findViewById(R.id.carins_platenumber);
		useName = (EditText) findViewById(R.id.carins_usename);
		address = (EditText) findViewById(R.id.carins_address);
		brandModel = (EditText) findViewById(R.id.carins_brandmodel);
		carIdentifyCode = (EditText) findViewById(R.id.carins_caridentifycode);
		engineNumber = (EditText) findViewById(R.id.carins_enginenumber);
		regTime = (EditText) findViewById(R.id.carins_regtime);
		lssuingTime = (EditText) findViewById(R.id.carins_lssuingtime);
		useType = (EditText) findViewById(R.id.carins_usetype);
		findViewById(R.id.btn_capture).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.camera_left:
			finish();
			break;
		case R.id.btn_capture:// 拍照：相机把小图放在 "data" 里返回
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startForPicture(intent, REQUEST_CAPTURE);
			break;
		case R.id.btn_gallery:// 相册
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startForPicture(intent, REQUEST_GALLERY);
			break;
		default:
			break;
		}
	}

	private void startForPicture(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {// 没有相机/相册应用，或没有相机权限
			ToolUtil.showToast(this, "无法打开相机或相册");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves both the form and the preview as they were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Both sources write to this one cache file, so each new photo replaces the previous one.
		File photo = new File(getCacheDir(), "driving_license.jpg");
		try {
			if (requestCode == REQUEST_CAPTURE) {
				// This is only the small inline bitmap. It can be null when the camera app returns
				// nothing under "data".
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					return;
				}
				OutputStream out = new FileOutputStream(photo);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
				} finally {
					out.close();
				}
			} else if (requestCode == REQUEST_GALLERY) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				copy(uri, photo);
			} else {
				return;
			}
		} catch (IOException e) {
			Log.e(TAG, "save photo", e);
			ToolUtil.showToast(this, "读取图片失败");
			return;
		}
		// The photo is shown before recognition, so it stays visible even when recognition is
		// refused or the engine is missing.
		showPhoto(photo.getPath());
		recognize(photo.getPath());
	}

	private void copy(Uri uri, File to) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** 缩小到边长不超过 1024 再显示 */
	private void showPhoto(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. If the file
		// can't be read they are -1, sample stays 1, the full decode returns null, and the preview
		// is left unchanged.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halve until the longer side fits. For 4000x3000: 4000, then 2000, then 1000, giving a
		// sample of 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			imgRecog.setImageBitmap(bitmap);
		}
	}

	private void recognize(String path) {
		if (!engineReady) {
			ToolUtil.showToast(this, "识别引擎加载失败，请手动填写");
			return;
		}
		// The return value is the licence check. Listener callbacks follow only when it passes;
		// otherwise nothing is reported, so the refusal is shown here.
		int result = DriverCardUtil.recognizeCard(getApplication(), APP_KEY, path, listener);
		if (result != DriverCardUtil.AUTH_SUCCESS) {// 授权没通过：不识别，表单留给手动填写
			String msg = "行驶证识别未获授权（错误码" + result + "），请手动填写";
			cardText.setText(msg);
			ToolUtil.showToast(this, msg);
		}
	}

	private final DrRecogStatusListener listener = new DrRecogStatusListener() {
		@Override
		public void onRecognizeStarted() {
			cardText.setText("正在识别…");
		}

		@Override
		public void onRecognizeSuccess(DrivingLicenseEntity license) {
			cardText.setText("识别完成，请核对");
			// fill skips null fields, so anything the user typed by hand survives a partial
			// recognition.
			fill(plateNumber, license.plateNo);
			fill(useName, license.owner);
			fill(address, license.address);
			fill(brandModel, license.model);
			fill(carIdentifyCode, license.vin);
			fill(engineNumber, license.engineNo);
			fill(regTime, license.registerDate);
			fill(lssuingTime, license.issueDate);
			fill(useType, license.useCharacter);
		}

		@Override
		public void onRecognizeError(int errorCode) {
			cardText.setText("没有识别出行驶证，请重新拍照或手动填写");
		}
	};

	/** 识别出的字段才覆盖 */
	private void fill(EditText field, String value) {
		if (value != null) {
			field.setText(value);
		}
	}

	@Override
	protected void onDestroy() {
		// The engine is released with the page, and onCreate initialises it again on the next
		// visit.
		DriverCardUtil.releaseDriverCardRecognizer();// 释放引擎，下次进入重新加载
		super.onDestroy();
	}
}
