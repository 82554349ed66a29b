/*
 * Shows the dry-cleaning service for the user's estate: a horizontal price list, a description, a
 * top image and a bottom image for the selected item. onCreateView sends an inherited RequestGet;
 * result() parses "values" into dryInfos and the parallel priceList, then shows item 0. Tapping
 * another price shows that item instead. Its bottom image is read from a saved PNG under
 * Const.PATH_MY_APP_DRY when one exists; otherwise it is downloaded, scaled to screen width and
 * saved there. Each response empties that folder first.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.DrycleanHorizontalAdapter;
import com.solvavio.ylb.bean.DryInfo;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.DialogUtil;
import com.solvavio.ylb.util.SharedPreferencesUtils;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.widget.HorizontalListView;
import com.galhttprequest.GalHttpRequest;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrycleanFragmentOne extends BaseFragment implements AdapterView.OnItemClickListener {
	private View view;
	private int width;// 手机宽度
	private long homeId;// 小区id
	private File destDir;// 文件
	/**
	 * Holds one "<price>元/每件" label per entry of dryInfos, in the same order, so one list position
	 * indexes both.
	 */
	private List<String> priceList;
	private List<DryInfo> dryInfos;
	private BitmapUtils bitmapUtils;// 异步下载图片
	private HorizontalListView mHorizontalListView;
	private DrycleanHorizontalAdapter mHorizontalAdapter;// 三级菜单Adapter
	private ImageView ivTop, ivBottom;// 图片
	private TextView tvInfo;// 介绍
	/**
	 * Bottom-picture name of the currently selected item; fileIsExists and the download callback
	 * both check against it.
	 */
	private String FileName;// 保存的文件名
	public DisplayImageOptions displayImageOptions;// 图片下载配置类
	private GalHttpRequest request;// 获得图片

	/**
	 * 横向ListView点击位置
	 */
	private int flagHorizontalListView = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_dryclean_one, null);
		initView();
		setListener();
		// Without a connection no request is sent, so result() never runs and the views keep their
		// placeholders.
		if (ToolUtil.isNetworkConnected(getActivity())) {
			DialogUtil.showProgressDialog(getActivity(), true, "正在玩命加载中，请稍后");
			// Query built from the stored estate id and types=1, e.g. estate 12 gives
			// Const.DRYCLEAN + "?homeid=12&types=1".
			this.RequestGet("DrycleanFragmentOne",// 洗衣服务
					Const.DRYCLEAN + "?homeid=" + homeId + "&types=" + 1);
		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	private void initView() {
		width = ToolUtil.getScreenWidth(getActivity());// 屏幕宽度
		priceList = new ArrayList<String>();
		dryInfos = new ArrayList<DryInfo>();
		mHorizontalListView = (HorizontalListView) view.findViewById(R.id.xlst_dryclean_one);
		tvInfo = (TextView) view.findViewById(R.id.tv_dryclean_one);
		
		bitmapUtils = new BitmapUtils(getActivity());
		ivTop = (ImageView) view.findViewById(R.id.iv_dryclean_one_top);
		ivBottom = (ImageView) view.findViewById(R.id.iv_dryclean_one_bottom);
		ivBottom.setImageResource(R.drawable.d1);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivTop.getLayoutParams();
		linearParams.width = width;// 控件的宽设为屏幕宽度
		// The top image is screen-wide and 0.6 of that high, with the cast truncating, e.g. 1080
		// px gives 648 px.
		linearParams.height = (int) (width * 0.6);// 控件的高设为宽度的0.6倍
		ivTop.setLayoutParams(linearParams);

		homeId = SharedPreferencesUtils.getEstateId(getActivity());
		
		// Folder for saved bottom images; mkdirs also creates any missing parent folders.
		destDir = new File(Const.PATH_MY_APP_DRY);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	private void setListener() {
		mHorizontalListView.setOnItemClickListener(this);
	}

	/**
	 * 接受服务器信息
	 */
	@Override
	protected void result(String result) {
		// Runs before the empty check, so even a failed response ("") clears the saved bottom
		// images.
		ToolUtil.RecursionDeleteFile(destDir);// 删除文件夹里面所有历史数据
		DialogUtil.dismissDialog(getActivity());
		if (result != null && !result.equals("")) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray array = json.optJSONArray("values");
				// A missing or empty "values" array leaves every view unchanged.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						DryInfo dryInfo = new DryInfo();
						dryInfo.setDescription(jsonObject.optString("description"));
						dryInfo.setId(jsonObject.optInt("id"));
						dryInfo.setImage(jsonObject.optString("image"));
						dryInfo.setImage2(jsonObject.optString("image2"));
						dryInfo.setPrice(jsonObject.optString("price"));
						priceList.add(jsonObject.optString("price") + "元/每件");
						dryInfos.add(dryInfo);
					}
					mHorizontalAdapter = new DrycleanHorizontalAdapter(getActivity(), priceList);
					mHorizontalListView.setAdapter(mHorizontalAdapter);
					
					// Item 0 is shown first, which matches flagHorizontalListView's starting value
					// of 0.
					DryInfo dryInfo = dryInfos.get(0);// 商品描述
					tvInfo.setText(dryInfo.getDescription());
					
					mHorizontalAdapter.notifyDataSetChanged();
					bitmapUtils.display(ivTop, Const.HOST_DRYCLEAN_IMG + dryInfo.getImage());
					ivBottomShowPic(dryInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ivBottom.setImageResource(R.drawable.d1);// 每次点击相当于重置图片。所以这里默认用占位图
		if (!ContinuousClick.isFastDoubleClick()) {
			// flagHorizontalListView holds the selected position; tapping the item already shown
			// does nothing.
			if (position != flagHorizontalListView) {
				mHorizontalAdapter.setPosition(position);
				flagHorizontalListView = position;
				DryInfo dryInfo = dryInfos.get(position);
				tvInfo.setText(dryInfo.getDescription());
				mHorizontalAdapter.notifyDataSetChanged();
				bitmapUtils.display(ivTop, Const.HOST_DRYCLEAN_IMG + dryInfo.getImage());
				ivBottomShowPic(dryInfo);
			}
		}
	}

	/**
	 * 显示底部图片，本地已缓存则读文件，否则下载并保存
	 * 
	 * @param dryInfo
	 */
	private void ivBottomShowPic(final DryInfo dryInfo) {
		// FileName is the selected item's picture; a download that finishes after another item was
		// selected is saved under its own item's name and not shown.
		FileName = dryInfo.getImage2();
		// A PNG saved by an earlier download is decoded directly; otherwise the picture is fetched
		// over the network.
		if (fileIsExists()) {
			Log.i("---", "File");
			Bitmap bm = BitmapFactory.decodeFile(Const.PATH_MY_APP_DRY + Const.FILE_SEPARATOR + "IMG" + FileName);// 获得图片
			ivBottom.setImageBitmap(bm);
		} else {
			Log.i("---", "Bitmap");
			request = GalHttpRequest.requestWithURL(getActivity(), Const.HOST_DRYCLEAN_IMG + dryInfo.getImage2());
			request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {
				@Override
				public void imageLoaded(Bitmap image) {
					// The image is scaled to screen width; a null result is reported as a load
					// failure and nothing is saved.
					Bitmap bm = ToolUtil.zoomImg(image, width);// 压缩图片
					if (bm == null) {
						ToolUtil.showToast(getActivity(), "图片加载失败");
					} else {
						if (dryInfo.getImage2().equals(FileName)) {
							ivBottom.setImageBitmap(bm);
						}
						try {
							// The image is saved only when external storage is mounted, so later
							// selections of this item can read the file instead of downloading it.
							if (SDExists()) {
								saveMyBitmap(bm, dryInfo.getImage2());
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	public File saveMyBitmap(Bitmap mBitmap, String bitName) throws IOException {
		// imageFile throws IOException for names that resolve outside the folder, before any file
		// is created.
		File f = imageFile(bitName);
		// createNewFile returns false if the file already exists; the stream below then overwrites
		// it.
		boolean created = f.createNewFile();
		Log.e("创键成功", created + "");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Written as PNG, which is lossless, so the quality argument of 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Checks the file for the current FileName; a name that imageFile rejects counts as not saved,
	 * so the picture is downloaded.
	 */
	public boolean fileIsExists() {
		try {
			File f = imageFile(FileName);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public boolean SDExists() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The file is "IMG" plus the name inside Const.PATH_MY_APP_DRY; canonical paths resolve ".."
	 * segments and links, so any name whose result is not under the folder plus a separator is
	 * refused.
	 */
	private File imageFile(String name) throws IOException {
		File f = new File(Const.PATH_MY_APP_DRY + Const.FILE_SEPARATOR + "IMG" + name);
		String basePath = new File(Const.PATH_MY_APP_DRY).getCanonicalPath();
		if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("invalid image file name: " + name);
		}
		return f;
	}

}
