/*
 * Franchise application form: initView binds the input fields and sets the click listeners, and
 * data() fills the category list with ten placeholder items. Tapping the category label shows a
 * dropdown popup of those items, and picking one copies it into the label. The CHANGE field
 * records whether the next label tap should open or close the popup. The back button finishes the
 * activity.
 */
package com.solvavio.ylb.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.WritePopAdapter;
import com.solvavio.ylb.bean.WtireClassfiyItem;

import java.util.ArrayList;

/**
 * 我要加盟界面
 */
public class MyJoinActivity extends BaseActivity implements View.OnClickListener
{
	/*
	 * 要加盟的分类
	 */
	private TextView classfiy;

	/*
	 * 姓名
	 */
	private EditText name;
	/*
	 * 联系电话
	 */
	private EditText number;
	/*
	 * 联系地址
	 */
	private EditText address;
	/*
	 * 公司名称
	 */
	private EditText company;
	/*
	 * 加盟备注
	 */
	private EditText remark;
	/*
	 * 立即发送
	 */
	private Button go;
	/*
	 * 返回
	 */
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		initView();
		data();
	}

	@Override
	protected void result(String result)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.join_back:
			System.out.println("---cccc");
			this.finish();
			break;
		case R.id.join_classify:
			// The label tap alternates the popup: when CHANGE is 2 it opens the popup and sets 1,
			// and when CHANGE is 1 it dismisses the popup and sets 2.
			if (CHANGE == 1)
			{
				categoryPopup.dismiss();
				CHANGE = 2;
			}
			else if (CHANGE == 2)
			{
				openCategoryPopup();
				CHANGE = 1;
			}

			break;
		case R.id.join_go:
			System.out.println("---cccc");

			break;
		}
	}

	private void initView()
	{
		classfiy = (TextView) findViewById(R.id.join_classify);
		name = (EditText) findViewById(R.id.join_name);
		number = (EditText) findViewById(R.id.join_number);
		address = (EditText) findViewById(R.id.join_address);
		company = (EditText) findViewById(R.id.join_company);
		remark = (EditText) findViewById(R.id.join_remark);
		go = (Button) findViewById(R.id.join_go);
		back = (ImageButton) findViewById(R.id.join_back);
		go.setOnClickListener(this);
		back.setOnClickListener(this);
		classfiy.setOnClickListener(this);
	}

	/********************************* Pop-windows选择分类 */
	private PopupWindow categoryPopup;
	/**
	 * Filled once by data() in onCreate and shared by every popup opened afterwards.
	 */
	private ArrayList<WtireClassfiyItem> data = new ArrayList<WtireClassfiyItem>();
	// 1 表示已展开，2 表示已关闭
	private int CHANGE = 2;

	private void openCategoryPopup()
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); // 获取一个LayoutInflater对象。
			ViewGroup menuView = (ViewGroup) inflater.inflate(
					R.layout.popwidnow_write_classfiy, null, true);
			// The last argument makes the popup focusable, so it takes touch input first while it
			// is open.
			categoryPopup = new PopupWindow(menuView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置背景，使点击窗外边缘时消失
			categoryPopup.setBackgroundDrawable(new BitmapDrawable());
			// 显示在分类下方
			categoryPopup.showAsDropDown(classfiy, 0, 0);
			// 设置可触
			categoryPopup.setTouchable(true);
			// Applies the touchable flag that was set after the popup was already showing.
			categoryPopup.update();
			ListView lv = (ListView) menuView.findViewById(R.id.pop_write_lv);

			// The list is created with the field and only ever added to, so this test always
			// passes.
			if (data != null)
			{

				// A new adapter is built on every opening, over the same data list.
				WritePopAdapter adapter = new WritePopAdapter(MyJoinActivity.this,
						data);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						TextView text = (TextView) view
								.findViewById(R.id.item_pop_write_text);
						// Reads the tag of the clicked row's text view, not its visible text, and
						// trims it before showing it in the label.
						MyJoinActivity.this.classfiy.setText(text.getTag().toString()
								.trim());
						categoryPopup.dismiss();

					}
				});

			}
		}
		catch (Exception e)
		{
		}
	}

	private void data()
	{
		// Adds ten items, all with the same class name.
		for (int i = 0; i < 10; i++)
		{
			WtireClassfiyItem item = new WtireClassfiyItem();
			item.setClassname("便利店");
			data.add(item);

		}

	}

}
