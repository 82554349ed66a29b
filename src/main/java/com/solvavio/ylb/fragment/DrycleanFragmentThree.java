/*
 * Shows a horizontal list of dry-cleaning price entries for the stored estate, along with the
 * chosen entry's description, top image and bottom image. onCreateView builds the views and sends
 * a GET with types=3 through the base class. result parses the reply into two parallel lists,
 * fills the adapter and shows the first entry; onItemClick switches the shown entry.
 * ivBottomShowPic reads the bottom image from a file cache in Const.PATH_MY_APP_DRY, or downloads,
 * scales and writes it there. The FileName field ties these steps together: it holds the image2
 * name of the latest selection and is read by fileIsExists and by the download callback.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干洗店
 * 
 * 横向列表展示价格，单击某一项显示对应的描述、顶部图片和底部大图；
 * 底部大图先从SD卡中查找，没有则从网络加载并保存到SD卡中
 */

@SuppressWarnings("deprecation")
public class DrycleanFragmentThree extends BaseFragment implements
		AdapterView.OnItemClickListener {

	// 声明控件
	private ImageView ivTop, ivBottom;

	private BitmapUtils bitmapUtils;
	private HorizontalListView mHorizontalListView;
	private DrycleanHorizontalAdapter mHorizontalAdapter;
	private TextView tvInfo;
	private long homeId;
	private List<String> priceList;

	/**
	 * Screen width in pixels, read once in initView; it sizes the top image and is the target
	 * passed to ToolUtil.zoomImg for downloaded bottom images.
	 */
	private int width;
	private View view;

	private List<DryInfo> dryInfos;

	/**
	 * Position of the entry currently shown; onItemClick compares the tapped position with it so
	 * that selecting the same entry again does nothing.
	 */
	private int flagHorizontalListView = 0;
	// 保存图片地址
	private File destDir;

	// 文件保存信息
	private String FileName;
	/**
	 * Each cache miss in ivBottomShowPic replaces this with a new request.
	 */
	private GalHttpRequest request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_dryclean_three, null);

		initView();
		setListener();

		// 获得返回的内容，更新UI界面
		if (ToolUtil.isNetworkConnected(getActivity())) {
			DialogUtil.showProgressDialog(getActivity(), true, "正在玩命加载中，请稍后");
			// initView must run first because it loads homeId; types=3 distinguishes this request
			// from DrycleanFragmentTwo's types=2.
			RequestGet("DrycleanFragmentThree", Const.DRYCLEAN + "?homeid="
					+ homeId + "&types=" + 3);
		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}

		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 获取手机屏幕的宽度
		width = ToolUtil.getScreenWidth(getActivity());

		priceList = new ArrayList<String>();
		dryInfos = new ArrayList<DryInfo>();

		mHorizontalListView = (HorizontalListView) view
				.findViewById(R.id.xlst_dryclean_three);
		tvInfo = (TextView) view.findViewById(R.id.tv_dryclean_three);

		bitmapUtils = new BitmapUtils(getActivity());

		ivTop = (ImageView) view.findViewById(R.id.iv_dryclean_three_top);

		// 取控件ivTop当前的布局参数
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivTop.getLayoutParams();

		linearParams.width = width; // 控件的宽设成屏幕宽度

		// The height is 0.6 of the width, so a 1080-pixel-wide screen gives a 648-pixel-high top
		// image.
		linearParams.height = (int) (width * 0.6);

		// 使设置好的布局参数应用到控件ivTop
		ivTop.setLayoutParams(linearParams);

		ivBottom = (ImageView) view.findViewById(R.id.iv_dryclean_three_bottom);
		// The placeholder stays until the first entry's bottom image arrives from the cache or the
		// network.
		ivBottom.setImageResource(R.drawable.d1);

		homeId = SharedPreferencesUtils.getEstateId(getActivity());

		// 文件保存地址
		destDir = new File(Const.PATH_MY_APP_DRY);
		if (!destDir.exists()) {
			// Created up front so that saveMyBitmap's createNewFile has an existing parent
			// directory to write into.
			destDir.mkdirs();
		}

	}

	/**
	 * 设置Item单击事件监听
	 */
	private void setListener() {
		// 横向列表单击事件
		mHorizontalListView.setOnItemClickListener(this);
	}

	/**
	 * 展示干洗详情信息
	 */
	@Override
	protected void result(String result) {
		// 删除已下载保存的图片
		ToolUtil.RecursionDeleteFile(destDir);
		// Dismissed before parsing, so the dialog closes even for an empty reply or a
		// JSONException.
		DialogUtil.dismissDialog(getActivity());

		// 解析返回的数据
		if (result != null && !result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// 解析出存储的数据values
				JSONArray array = jsonObject.optJSONArray("values");

				// A missing or empty values array leaves the list, description and images as they
				// were.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						DryInfo dryInfo = new DryInfo();
						dryInfo.setDescription(item
								.optString("description"));
						dryInfo.setId(item.optInt("id"));
						dryInfo.setImage(item.optString("image"));
						dryInfo.setImage2(item.optString("image2"));
						dryInfo.setPrice(item.optString("price"));
						// priceList and dryInfos are appended in the same order, so a list
						// position indexes both lists. Any filtering must be applied to both.
						priceList.add(item.optString("price")
								+ "元/每件");
						dryInfos.add(dryInfo);
					}

					// 设置横向列表适配器
					mHorizontalAdapter = new DrycleanHorizontalAdapter(
							getActivity(), priceList);
					mHorizontalListView.setAdapter(mHorizontalAdapter);

					// 设置顶部信息
					// The first entry is shown by default, which is why flagHorizontalListView
					// starts at 0.
					DryInfo dryInfo = dryInfos.get(0);
					tvInfo.setText(dryInfo.getDescription());
					mHorizontalAdapter.notifyDataSetChanged();

					// 网络加载图片
					bitmapUtils.display(ivTop, Const.HOST_DRYCLEAN_IMG
							+ dryInfo.getImage());
					// The first entry's bottom image takes the same cache-or-download path as a
					// tapped entry.
					ivBottomShowPic(dryInfo);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 横向Item单击事件,确保只显示当前单击的选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ivBottom.setImageResource(R.drawable.d1);
		// 防止双击事件蹿动
		if (ContinuousClick.isFastDoubleClick()) {
			return;
		}

		// Tapping the entry already shown returns here, so it triggers no second cache read or
		// download.
		if (position == flagHorizontalListView) {
			return;
		}
		// The adapter's position and flagHorizontalListView are set together so they always name
		// the same entry.
		mHorizontalAdapter.setPosition(position);
		flagHorizontalListView = position;

		// 获取存储信息
		DryInfo dryInfo = dryInfos.get(position);
		tvInfo.setText(dryInfo.getDescription());
		mHorizontalAdapter.notifyDataSetChanged();

		// 网络加载图片
		bitmapUtils.display(ivTop,
				Const.HOST_DRYCLEAN_IMG + dryInfo.getImage());
		ivBottomShowPic(dryInfo);

	}

	/**
	 * 图片试着从SD中加载 1、首先判断在SD卡中是否存在，如果存在，就直接显示在ImageView 2、如果SD卡中没有的话加载Bitmap
	 * 3、设置Bitmap，同时也保存在SD卡中一份
	 */
	private void ivBottomShowPic(final DryInfo dryInfo) {
		// 根据image2 name查找文件；下载完成时已选了别的项，则只按它自己的名字保存，不显示
		FileName = dryInfo.getImage2();
		// 文件是否存在
		if (fileIsExists()) {
			Log.i("---", "File");
			// Cache files are named "IMG" plus the image2 value, so image2 "a.png" is read from
			// Const.PATH_MY_APP_DRY, a separator, then "IMGa.png".
			Bitmap bitmap = BitmapFactory.decodeFile(Const.PATH_MY_APP_DRY
					+ Const.FILE_SEPARATOR + "IMG" + FileName);
			ivBottom.setImageBitmap(bitmap);

		} else {
			// 加载 bitmap
			Log.i("---", "Bitmap");
			// On a miss, the image2 name is appended to Const.HOST_DRYCLEAN_IMG, the same host
			// used for the top image.
			request = GalHttpRequest.requestWithURL(getActivity(),
					Const.HOST_DRYCLEAN_IMG + dryInfo.getImage2());
			request.startAsynRequestBitmap(new GalHttpRequest.GalHttpLoadImageCallBack() {
				@Override
				public void imageLoaded(Bitmap bitmap) {
					// A null result from ToolUtil.zoomImg at the screen width is treated as a
					// failed load.
					Bitmap bm = ToolUtil.zoomImg(bitmap, width);
					if (bm == null) {
						ToolUtil.showToast(getActivity(), "图片加载失败");
					} else {
						// When the callback runs, FileName holds the image2 of the most recent
						// selection, so a response for an earlier tap fails this check and is only
						// saved.
						if (dryInfo.getImage2().equals(FileName)) {
							ivBottom.setImageBitmap(bm);
						}
						try {
							// The scaled bitmap, not the downloaded one, is what gets cached, and
							// only while external storage is mounted read-write.
							if (SDExists()) {// SD卡目录下创建
								// 将bitmap保存在本地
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
