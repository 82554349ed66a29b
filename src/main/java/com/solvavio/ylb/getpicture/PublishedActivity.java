/*
 * Screen for writing a post with a title, content, a chosen post type and up to five cropped
 * pictures, all sent in one multipart request. Post types arrive in the launching intent's "types"
 * extra, and a popup list of their names sets postsTypeId and kindChosen. Tapping an image slot
 * stores its number in tag and opens a camera-or-gallery chooser. Either path then goes through
 * the system crop activity (request codes 100, 200 and 0x0003), and the cropped bitmap is shown in
 * that slot and saved to a file in files. sendPost checks title, content and type, then posts the
 * fields and files, and a success toasts and closes the screen.
 */
package com.solvavio.ylb.getpicture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.bean.PostType;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.HttpXUtils;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.XUtilsCallBack;
import com.solvavio.ylb.widget.Utility;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishedActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XUtilsCallBack {

	private ImageButton back;
	private TextView mTxtSend, mTxtPostKind;
	private EditText mEdtTitle, mEdtContent;
	private PopupWindow mPopkind;
	private ImageView mImgOne, mImgTwo, mImgThree, mImgFour, mImgFive;
	private Bitmap photo;
	private ArrayList<PostType> types = new ArrayList<PostType>();
	/**
	 * Filled in the same order as types, so a position in the popup list picks the matching entry
	 * in types.
	 */
	private ArrayList<String> typeNames = new ArrayList<String>();
	/**
	 * tag is the image slot (1 to 5) that the current pick and crop belong to. It is read when the
	 * crop result comes back.
	 */
	private int postsTypeId, sectionId, tag;
	private long estateId, uid;
	private boolean kindChosen;// 用来判断分类选了没
	private AlertDialog.Builder builder;
	private File image;
	/**
	 * Files are kept in the order they were cropped, not in slot order, and this order sets their
	 * postsImgs numbers.
	 */
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		initData();
		initView();
	}

	private void initData() {
		kindChosen = false;
		Intent intent = getIntent();
		// The launching intent must carry "types". Without it types is null and the loop below
		// throws NullPointerException.
		types = (ArrayList<PostType>) intent.getSerializableExtra("types");
		for (int i = 0; i < types.size(); i++) {
			typeNames.add(types.get(i).getName());
		}
		// Falls back to -1 when the extra is absent, and that value is sent as it is.
		sectionId = intent.getIntExtra("sectionId", -1);
		estateId = SharedPreferencesUtils.getEstateId(PublishedActivity.this);
		uid = SharedPreferencesUtils.getUserId(PublishedActivity.this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.write_back);
		mEdtTitle = (EditText) findViewById(R.id.write_titlecenton);
		mEdtContent = (EditText) findViewById(R.id.write_centon);
		mTxtSend = (TextView) findViewById(R.id.write_send);
		mTxtPostKind = (TextView) findViewById(R.id.write_classify);
		mImgOne = (ImageView) findViewById(R.id.img_one);
		mImgOne.setOnClickListener(this);
		mImgTwo = (ImageView) findViewById(R.id.img_two);
		mImgTwo.setOnClickListener(this);
		mImgThree = (ImageView) findViewById(R.id.img_three);
		mImgThree.setOnClickListener(this);
		mImgFour = (ImageView) findViewById(R.id.img_four);
		mImgFour.setOnClickListener(this);
		mImgFive = (ImageView) findViewById(R.id.img_five);
		mImgFive.setOnClickListener(this);
		back.setOnClickListener(this);
		mTxtSend.setOnClickListener(this);
		mTxtPostKind.setOnClickListener(this);
		builder = new AlertDialog.Builder(this);
		// Index 0 opens the camera and index 1 the gallery, matching the switch below.
		final String[] items = new String[] { "相机拍照", "相册获取" };
		builder.setTitle("修改头像");

		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int which) {
				switch (which) {
				case 0:
					// 相机拍照
					photo();
					break;
				case 1:
					// 从相册中选取
					openAlbum();
					break;
				}
			}
		});
		// Each builder.show() call in onClick builds and shows a new dialog from these settings.
		builder.create();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_back:
			finish();
			break;
		case R.id.write_send:
			sendPost();
			break;
		case R.id.write_classify:
			popKindWindow();
			break;
		case R.id.img_one:
			// The slot number is stored before the chooser opens, so the later crop result knows
			// which ImageView to fill.
			tag = 1;
			builder.show();
			break;
		case R.id.img_two:
			tag = 2;
			builder.show();
			break;
		case R.id.img_three:
			tag = 3;
			builder.show();
			break;
		case R.id.img_four:
			tag = 4;
			builder.show();
			break;
		case R.id.img_five:
			tag = 5;
			builder.show();
			break;
		default:
			break;
		}

	}

	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 200);
	}

	public void photo() {
		File dir = new File("/sdcard/YLB/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		image = new File(dir, new SimpleDateFormat("yyMMddHHmmss")
				.format(new Date()) + ".jpg");

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to image, and onActivityResult reads it back through
		// that same field before cropping.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		startActivityForResult(intent, 100);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 *            图片地址
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1 by 1 keeps the crop square, and outputX and outputY request 150 by 150
		// pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置输出显示图片的大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data makes the crop deliver the bitmap in the result extras under "data", which
		// is where setPicToView reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 0x0003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera, gallery or crop step leaves the slot
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:// resultcode是setResult里面设置的code值
			if (requestCode == 100) { // requestCode是startActivityForResult函数的第二个参数.来自哪个活动的返回
				// 通过相机拍照后，返回结果，需要对图像进行剪切
				Uri uri = Uri.fromFile(image);
				startPhotoZoom(uri);
			} else if (requestCode == 200) {
				// A gallery pick's URI goes straight to cropping.
				Uri originalUri = data.getData(); // 获得图片的uri
				startPhotoZoom(originalUri);
			} else if (requestCode == 0x0003) {
				/**
				 * 非空判断大家一定要验证，如果不验证的话，
				 * 在剪裁之后如果发现不满意，要重新裁剪，丢弃
				 * 当前功能时，会报NullException
				 */
				if (data != null) {
					setPicToView(data);// 让刚才选择裁剪得到的图片显示在界面上
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 显示剪裁后的图片并保存到待上传列表
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data"); // 这个photo就是剪裁后的图片了
			switch (tag) {
			case 1:
				mImgOne.setImageBitmap(photo); // 直接设置图片
				// A disabled slot no longer takes clicks, so each slot adds at most one picture to
				// files.
				mImgOne.setEnabled(false);
				break;
			case 2:
				mImgTwo.setImageBitmap(photo);
				mImgTwo.setEnabled(false);
				break;
			case 3:
				mImgThree.setImageBitmap(photo);
				mImgThree.setEnabled(false);
				break;
			case 4:
				mImgFour.setImageBitmap(photo);
				mImgFour.setEnabled(false);
				break;
			case 5:
				mImgFive.setImageBitmap(photo);
				mImgFive.setEnabled(false);
				break;
			default:
				break;
			}
			// If saving throws, the bitmap still shows in its slot but no file is queued for
			// upload.
			try {
				File image = saveMyBitmap(photo);
				files.add(image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public File saveMyBitmap(Bitmap bitmap) throws IOException {

		// The name comes from the current time down to the second.
		File f = new File("/sdcard/YLB/photo/"+new SimpleDateFormat("yyMMddHHmmss")
				.format(new Date()) + ".jpg");
		// A gallery pick comes here without photo() having made the folder.
		f.getParentFile().mkdirs();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Written as PNG, where the quality value of 100 is ignored because PNG is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	private void sendPost() {

		// Both fields are checked after trimming, so input made only of whitespace counts as
		// empty.
		if (mEdtTitle.getText().toString().trim() == null
				|| mEdtTitle.getText().toString().trim().equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEdtContent.getText().toString().trim() == null
				|| mEdtContent.getText().toString().trim().equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The post is sent only after a type has been picked from the popup.
		if (kindChosen) {
			String url = Const.SEND_POST;
			RequestParams params = new RequestParams();
			params.addBodyParameter("postsTypeId", postsTypeId + "");
			params.addBodyParameter("postsTitle", mEdtTitle.getText().toString()
					.trim());
			params.addBodyParameter("context", mEdtContent.getText().toString()
					.trim());
			params.addBodyParameter("sectionId", sectionId + "");
			params.addBodyParameter("estateId", estateId + "");
			params.addBodyParameter("uid", uid + "");
			// Numbering starts at 1: with two files, postsImgs1 is files[0] and postsImgs2 is
			// files[1].
			for (int i = 1; i < files.size() + 1; i++) {
				params.addBodyParameter("postsImgs" + i, files.get(i - 1));
			}
			HttpXUtils.post(url, params, this, PublishedActivity.this, 100);
		} else {
			Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	private void popKindWindow() {
		// A second tap on the type label closes the popup that is already open.
		if (mPopkind != null && mPopkind.isShowing()) {
			mPopkind.dismiss();
		} else {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.pop_window_kind, null);
			ListView lst_kind = (ListView) contentView
					.findViewById(R.id.lst_pop_kind);
			ArrayAdapter<String> adptPopKindFood = new ArrayAdapter<String>(
					this, R.layout.item_pop_kind_food,
					R.id.txt_item_pop_kind_food, typeNames);
			lst_kind.setAdapter(adptPopKindFood);
			Utility.setListViewHeightBasedOnChildren(lst_kind);
			lst_kind.setOnItemClickListener(this);
			// The popup is as wide as the type label and drops down below it.
			mPopkind = new PopupWindow(contentView, mTxtPostKind.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopkind.setBackgroundDrawable(getResources().getDrawable(
					R.color.white));
			// Focusable lets the popup take touches, so its list items can be tapped.
			mPopkind.setFocusable(true);
			mPopkind.setOutsideTouchable(true);// 设置点外部关闭popupwindow
			mPopkind.showAsDropDown(mTxtPostKind);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mPopkind != null && mPopkind.isShowing()) {
			mPopkind.dismiss();
		}
		mTxtPostKind.setText(typeNames.get(position));
		// Storing the id and setting kindChosen is what lets sendPost go ahead.
		postsTypeId = types.get(position).getPostsTypeId();
		kindChosen = true;
	}

	@Override
	public void fail(String result) {

	}

	@Override
	public void success(String result, int tag) {
		LogUtils.e(result);
		ToolUtil.showToast(this, "发帖成功");
		finish();
	}

	@Override
	public void loading() {

	}
}
