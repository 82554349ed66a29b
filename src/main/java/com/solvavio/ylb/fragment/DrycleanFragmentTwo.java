/*
 * Shows a single dry-cleaning picture for the stored estate. onCreateView sends a GET with
 * types=2. result accepts the reply only when its mark is 1, stores the image name of the first
 * values element in the FileName field and calls ivBottomShowPic. That method shows a cached copy
 * from Const.PATH_MY_APP_DRY, or downloads, scales, shows and saves the image. The cache directory
 * and its "IMG" file-name prefix are the same ones that DrycleanFragmentThree writes to and passes
 * to ToolUtil.RecursionDeleteFile in its result.
 */
package com.solvavio.ylb.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.galhttprequest.GalHttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干洗店
 */
public class DrycleanFragmentTwo extends BaseFragment {

	private View view;

	private ImageView iv;
	/**
	 * Read from shared preferences in initView and sent as the homeid query parameter.
	 */
	private long homeId;
	private int width;


	// 文件保存信息
	private String FileName;
	private GalHttpRequest request;
	private File destDir;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_dryclean_two, null);

		initView();

		if (ToolUtil.isNetworkConnected(getActivity())) {
			DialogUtil.showProgressDialog(getActivity(), true, "正在玩命加载中，请稍后");
			// initView must run first because it loads homeId; types=2 distinguishes this request
			// from DrycleanFragmentThree's types=3.
			RequestGet("DrycleanFragmentTwo", Const.DRYCLEAN + "?homeid="
					+ homeId + "&types=" + 2);
		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		width = ToolUtil.getScreenWidth(getActivity());
		iv = (ImageView) view.findViewById(R.id.iv_dryclean_two);

		homeId = SharedPreferencesUtils.getEstateId(getActivity());

		// 文件保存地址
		destDir = new File(Const.PATH_MY_APP_DRY);
		if (!destDir.exists()) {
			// Created before any download so that saveMyBitmap's createNewFile has a parent
			// directory.
			destDir.mkdirs();
		}

	}

	/**
	 * 展示详情信息
	 */
	@Override
	protected void result(String result) {
		// Dismissed before parsing, so the dialog closes even for an empty reply or a
		// JSONException.
		DialogUtil.dismissDialog(getActivity());

		// 解析返回的数据
		if (result != null && !result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// optInt returns 0 when mark is missing, so such a reply, like any mark other than
				// 1, leaves the image view unchanged.
				if (jsonObject.optInt("mark") == 1) {
					// 解析出存储的数据values
					JSONArray array = jsonObject.optJSONArray("values");
					// Only the first element of "values" is used; without one (no price list for
					// this estate) there is no picture to show.
					JSONObject item = array == null ? null : array.optJSONObject(0);
					if (item != null) {
						FileName = item.optString("image");

						ivBottomShowPic(FileName);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 图片试着从SD中加载 1、首先判断在SD卡中是否存在，如果存在，就直接显示在ImageView 2、如果SD卡中没有的话加载Bitmap
	 * 3、设置Bitmap，同时也保存在SD卡中一份
	 */
	private void ivBottomShowPic(String fileName) {
		// 文件是否存在
		if (fileIsExists()) {

			Log.i("---", "File");
			// fileIsExists, this path and the download URL all read the FileName field set in
			// result, so result must assign it before calling ivBottomShowPic.
			Bitmap bitmap = BitmapFactory.decodeFile(Const.PATH_MY_APP_DRY
					+ Const.FILE_SEPARATOR + "IMG" + FileName);
			iv.setImageBitmap(bitmap);

		} else {
			// 加载 bitmap
			Log.i("---", "Bitmap");
			request = GalHttpRequest.requestWithURL(getActivity(),
					Const.HOST_DRYCLEAN_IMG + FileName);
			request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {
				@Override
				public void imageLoaded(Bitmap bitmap) {
					// A null result from ToolUtil.zoomImg at the screen width is treated as a
					// failed load.
					Bitmap bm = ToolUtil.zoomImg(bitmap, width);
					if (bm == null) {
						ToolUtil.showToast(getActivity(), "图片加载失败");
					} else {
						// The bitmap is shown without comparing names, unlike
						// DrycleanFragmentThree, because this view holds only one image.
						iv.setImageBitmap(bm);
						try {
							if (SDExists()) {// SD卡目录下创建
								// 将bitmap保存在本地
								saveMyBitmap(bm, FileName);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

	}

	/**
	 * 将bitmap保存在本地文件
	 */
	public File saveMyBitmap(Bitmap bitmap, String bitName) throws IOException {
		FileOutputStream fOut = null;

		File f = new File(Const.PATH_MY_APP_DRY + Const.FILE_SEPARATOR + "IMG"
				+ bitName);
		// createNewFile returns false if the file already exists; the stream below overwrites it
		// either way, so the result is only logged.
		boolean created = f.createNewFile();

		Log.e("创键成功", created + "");

		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// PNG is lossless, so the quality argument 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return f;
	}

	/**
	 * 文件是否存在
	 */
	public boolean fileIsExists() {
		try {
			File f = new File(Const.PATH_MY_APP_DRY + Const.FILE_SEPARATOR
					+ "IMG" + FileName);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			// Any exception while checking counts as a missing file, which sends ivBottomShowPic
			// to the network path.
			return false;
		}

		return true;
	}

	/**
	 * 判断是否有内存卡
	 */
	public boolean SDExists() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or absent storage returns false and saving is
		// skipped.
		return status.equals(Environment.MEDIA_MOUNTED);
	}

}
