/*
 * Shows and edits the signed-in user's profile. On each resume, initData and initView fill the
 * rows from values cached by SharedPreferencesUtils. The GET sent from onCreate to Const.GET_PHON
 * then overwrites the name and avatar. The response handler relies on name, hander and
 * bitmapUtils, which are set in onResume. Tapping a text row opens an editor activity. The avatar
 * row offers the camera (request 100) or the gallery (request 200). Either image goes to a crop
 * activity (request 3), and the cropped bitmap is saved to a file and posted to
 * Const.CHANGE_HEAD_IMG. The path, imageUri and photo fields carry state from each launch to its
 * result.
 */
package com.solvavio.ylb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.XUtilsCallBack;
import com.solvavio.ylb.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XUtilsCallBack so that HttpXUtils.post can report the avatar upload back through
 * success or fail, along with the tag passed to it.
 */
public class MyselfMessageActivity extends BaseActivity implements View.OnClickListener, XUtilsCallBack {

	private LinearLayout job_ll;
	private LinearLayout good_ll;
	private LinearLayout my_phone;
	private LinearLayout pwd_ll;
	private TextView name;
	private TextView sex;
	private TextView job;
	private TextView good;
	private TextView describe;
	private RelativeLayout handre_rl;

	private LinearLayout describe_ll;
	private ImageButton back;
	private TextView phoneNumber;
	/**
	 * photo() replaces this object with a camera-capture intent, so later row clicks call setClass
	 * on that same object and it keeps its extras.
	 */
	private Intent intent = new Intent();

	private CircularImage hander;
	private AlertDialog.Builder builder;// AlertDialog.Builder对象
	/**
	 * Absolute path of the file the camera is told to write to; set in photo() and read back when
	 * request 100 returns.
	 */
	private String path = "";
	private String myPath = "";

	private long uid;

	private Bitmap bitmap = null;
	private LinearLayout sex_ll;
	private AsyncHttpClient client;
	private LinearLayout name_ll;
	private BitmapUtils bitmapUtils;

	private String signature;

	private String nickName;

	private String strong;

	private String workName;

	private Uri imageUri;

	/**
	 * Cropped bitmap from the crop result; it is saved to a file for upload and then shown on
	 * hander once the upload succeeds.
	 */
	private Bitmap photo;

	private File image;

	private String image_s;

	private String sexStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_massage);
		Log.e("dai", SharedPreferencesUtils.getUserSex(this) + "");
		Log.e("dai", SharedPreferencesUtils.getUserPhone(this) + "");
		Log.e("dai", SharedPreferencesUtils.getUserName(this) + "");
		Log.e("d", SharedPreferencesUtils.getUserSignatyre(this));
		client = new AsyncHttpClient();
		uid = SharedPreferencesUtils.getUserId(this);
		// For uid 42 this gives Const.GET_PHON followed by "?uid=42".
		String url = Const.GET_PHON + "?uid=" + uid;

		Log.e("dai ----   ", url);
		getmsg(url);
	}

	private void getmsg(String url) {

		client.get(MyselfMessageActivity.this, url, responseHandler);

	}

	/**
	 * Applies the reply only when "mark" is 1: the name is copied from "values", and a non-empty
	 * "img" is loaded as the avatar. A missing key throws JSONException, which is printed and
	 * dropped. Failed requests are ignored.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String data = new String(responseBody);
				Log.i("myMessage", data);
				JSONObject obj = new JSONObject(data);
				if (obj.getInt("mark") == 1) {
					obj.getJSONObject("values");
					name.setText(obj.getJSONObject("values").getString("name"));
					if (!TextUtils.isEmpty(obj.getJSONObject("values").getString("img"))) {
						BitmapDisplayConfig configs = new BitmapDisplayConfig();
						// If the image fails to load, BitmapUtils shows the txbj drawable instead.
						configs.setLoadFailedDrawable(getResources().getDrawable(R.drawable.txbj));
						// "img" is appended to Const.GET_PHONES to form the image address.
						String url = Const.GET_PHONES + obj.getJSONObject("values").getString("img");
						bitmapUtils.display(hander, url, configs);
					}

					Log.e("dai", obj.getJSONObject("values").getString("name"));
					Log.e("dai", Const.GET_PHONES + obj.getJSONObject("values").getString("img"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}
	};

	/**
	 * Builds a new BitmapUtils on every resume and after each successful upload.
	 */
	private void initData() {
		uid = SharedPreferencesUtils.getUserId(this);
		bitmapUtils = new BitmapUtils(this);
	}

	/**
	 * Looks up all views and reloads the cached preference values each time the activity comes
	 * back to the front, so the rows show whatever is stored when the user returns.
	 */
	protected void onResume() {
		super.onResume();
		initData();
		initView();
	}

	protected void result(String str) {

	}

	private void initView() {
		handre_rl = (RelativeLayout) findViewById(R.id.my_message_hander_on);
		name_ll = (LinearLayout) findViewById(R.id.my_message_name_on);
		sex_ll = (LinearLayout) findViewById(R.id.my_message_sex_on);
		job_ll = (LinearLayout) findViewById(R.id.my_message_job_on);
		good_ll = (LinearLayout) findViewById(R.id.my_message_good_on);
		my_phone = (LinearLayout) findViewById(R.id.my_message_phone);
		describe_ll = (LinearLayout) findViewById(R.id.my_message_describe_on);
		pwd_ll = (LinearLayout) findViewById(R.id.my_message_pwd);
		name = (TextView) findViewById(R.id.my_message_name);
		name.setText(SharedPreferencesUtils.getUserName(this));
		sex = (TextView) findViewById(R.id.my_message_sex);
		// A stored 0 shows 男 and a stored 1 shows 女. Any other value leaves the text from the
		// layout.
		switch (SharedPreferencesUtils.getUserSex(this)) {
		case 0:
			sex.setText("男");
			break;
		case 1:
			sex.setText("女");
			break;
		}
		job = (TextView) findViewById(R.id.my_message_job);
		good = (TextView) findViewById(R.id.my_message_good);
		describe = (TextView) findViewById(R.id.my_message_describe);
		describe.setText(SharedPreferencesUtils.getUserSignatyre(this));
		phoneNumber = (TextView) findViewById(R.id.my_message_phoneNumber);
		phoneNumber.setText(SharedPreferencesUtils.getUserAddress(this));
		back = (ImageButton) findViewById(R.id.my_message_back);
		hander = (CircularImage) findViewById(R.id.my_message_hander);

		back.setOnClickListener(this);
		handre_rl.setOnClickListener(this);
		name_ll.setOnClickListener(this);
		sex_ll.setOnClickListener(this);
		job_ll.setOnClickListener(this);
		good_ll.setOnClickListener(this);
		my_phone.setOnClickListener(this);
		pwd_ll.setOnClickListener(this);
		describe_ll.setOnClickListener(this);

		// The builder is rebuilt on each resume. In the list, index 0 opens the camera and index 1
		// opens the gallery.
		builder = new AlertDialog.Builder(this); // 创建AlertDialog.Builder对象
		// 头像来源数组
		String[] sources = { "相机拍照", "相册获取" };
		builder.setTitle("修改头像"); // 设置标题
		// 为列表设置点击事件
		builder.setItems(sources, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 拍照
					photo();
					break;
				case 1: // 相册选择
					openAlbum();
					break;
				}
			}
		});
		// The returned dialog is not kept; the avatar row calls builder.show() instead.
		builder.create();
	}

	/**
	 * The tag values 1, 2, 3, 4, 6 and 7 choose which field ChangeMesaageActivity edits. The
	 * shared intent field keeps extras from earlier clicks, so each row that opens a text editor
	 * sets its own "str".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_message_back:
			finish();
			break;
		// 修改头像
		case R.id.my_message_hander_on:
			// Opens the camera-or-gallery chooser built in initView.
			builder.show();

			break;
		case R.id.my_message_name_on:
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("str", name.getText().toString());
			intent.putExtra("tag", 1);
			startActivity(intent);
			break;
		case R.id.my_message_sex_on:
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("tag", 2);
			// This row sends sexStr and no "str" of its own, so any "str" left by an earlier click
			// stays on the shared intent.
			intent.putExtra("sexStr", sexStr);
			startActivity(intent);
			break;
		case R.id.my_message_job_on:
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("str", job.getText().toString());
			intent.putExtra("tag", 3);
			startActivity(intent);
			break;
		case R.id.my_message_good_on:
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("str", good.getText().toString());
			intent.putExtra("tag", 4);
			startActivity(intent);
			break;
		case R.id.my_message_describe_on:
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("str", describe.getText().toString());
			intent.putExtra("tag", 6);
			startActivity(intent);
			break;
		case R.id.my_message_pwd:
			// Opens the password screen on the shared intent, so extras from earlier clicks go
			// with it.
			intent.setClass(this, ChangeMesaagepwdActivity.class);
			startActivity(intent);
			break;
		case R.id.my_message_phone:
			intent.setClass(this, ChangeMesaageActivity.class);
			intent.putExtra("str", phoneNumber.getText().toString());
			intent.putExtra("tag", 7);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 相机
	 */
	public void photo() {
		// 判断是否存在文件夹
		File tempPath = new File("/sdcard/YLB/photo/");
		if (!tempPath.exists()) {
			// 创建一个文件夹
			tempPath.mkdirs();
		}

		// The name is the current time as yyMMddHHmmss plus ".jpg", so each capture gets a new
		// file down to the second.
		File file = new File(tempPath, new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpg");

		// 拿到图片路径
		path = file.getAbsolutePath();
		// 转化为URI
		imageUri = Uri.fromFile(file);
		// With EXTRA_OUTPUT set, the camera writes the full image to imageUri. onActivityResult
		// then uses the saved path and URI, not the result intent.
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		// 保存指定路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("orientation", 0);
		startActivityForResult(intent, 100);// 相机返回时请求码为100
	}

	/**
	 * 相册
	 */
	public void openAlbum() {
		File tempPath = new File("/sdcard/YLB/photo/");
		if (!tempPath.exists()) {
			// 创建一个文件夹
			tempPath.mkdirs();
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 200);// 相册返回时请求码为200
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera, gallery or crop does nothing.
		switch (resultCode) {
		case RESULT_OK: // resultCode为回传的标记，RESULT_OK = -1 成功
			// For a camera result, myPath comes from the path saved in photo(), and the crop is
			// started on the imageUri stored there.
			if (requestCode == 100) {
				File file = new File(path);
				myPath = file.getAbsolutePath();
				if (myPath == null || myPath.equals("")) {
					ToolUtil.showToast(this, "修改头像失败！");
				} else {
					Uri.parse(myPath);
					startPhotoZoom(imageUri);
				}
			} else if (requestCode == 200) {
				// For a gallery result, the chosen item's content URI goes straight to the crop.
				Uri originalUri = data.getData(); // 获得图片的uri
				startPhotoZoom(originalUri);
			} else if (requestCode == 3) {
				if (data != null) {
					setPicToView(data);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 150×150. With "return-data" set to true, the bitmap
		// comes back in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪出来的图片
	 */
	public File saveMyBitmap(Bitmap mBitmap) throws IOException {
		// Every upload writes to this one fixed file. createNewFile returns false when the file
		// already exists, and the stream below overwrites it anyway.
		File f = new File("/sdcard/YLB/photo/avatar.jpg");
		boolean created = f.createNewFile();
		Log.e("创键成功", created + "");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// The image is written as PNG even though the file name ends in .jpg. For PNG, the quality
		// value of 100 is ignored.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return f;
	}

	/**
	 * 从 picdata 中得到图片
	 */
	private void setPicToView(Intent picdata) {
		// If the crop result has no extras, photo keeps its previous value.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
		}
		try {
			image = saveMyBitmap(photo);
			changePhoto(image);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改头像
	 */
	private void changePhoto(File image) {
		String url = Const.CHANGE_HEAD_IMG;
		RequestParams params = new RequestParams();
		// The multipart body holds uid, types "1" and the image file under "valuesimg". Tag 100
		// sends the reply to the matching case in success.
		params.addBodyParameter("uid", SharedPreferencesUtils.getUserId(this) + "");
		params.addBodyParameter("types", "1");
		params.addBodyParameter("valuesimg", image);
		HttpXUtils.post(url, params, this, this, 100);
	}

	@Override
	public void fail(String str) {
		ToolUtil.showToast(this, "上传失败");
	}

	@Override
	public void success(String str, int tag) {
		// Only tag 100 is handled. It shows the locally cropped bitmap rather than reloading the
		// avatar from the server.
		switch (tag) {
		case 100:
			Log.i("Quinn", str);
			ToolUtil.showToast(this, "上传成功");
			hander.setImageBitmap(photo);
			initData();
			break;
		}
	}

	@Override
	public void loading() {

	}

}
