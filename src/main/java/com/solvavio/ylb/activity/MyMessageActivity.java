/*
 * Shows a user profile: a grid of pictures and one action button. The button's role depends on
 * mark. For "True" it is relabeled as send-message and its click does nothing; for "Fales", the
 * value mark holds in this class, it opens AddFiendActivity with the "uid" extra. data() in
 * onCreate fills messagedata with four picture entries. onStart then builds the grid adapter, with
 * a cell width of one fifth of the width ToolUtil.bbsgetpictureWidth computes from the screen
 * width.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.Message_gdAdapter;
import com.solvavio.ylb.bean.Message_gd;
import com.solvavio.ylb.util.ToolUtil;
import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.widget.CircularImage;

import java.util.ArrayList;

public class MyMessageActivity extends Activity implements View.OnClickListener
{
	/**
	 * 职业
	 */
	private TextView job;
	/**
	 * 擅长领域
	 */
	private TextView good;
	/**
	 * 个人介绍
	 */
	private TextView description;

	/**
	 * 名称
	 */
	private TextView name;
	/**
	 * 用户头像
	 */
	private CircularImage hander;
	/*
	 * 发送消息或者要加好友按钮。
	 */
	private Button go;
	/*
	 * 个人相关图片
	 */
	private GridView message_gd;
	/**
	 * Filled by data() in onCreate and turned into the grid's adapter in onStart.
	 */
	private ArrayList<Message_gd> messagedata = new ArrayList<Message_gd>();
	/*
	 * 发送消息或者要加好友标志，"True"为发送消息，"Fales"为要加好友。
	 */
	private String mark = "Fales";
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_mymessage);
		initView();
		// Must run before onStart, which builds the adapter from the list this fills.
		data();
		String uid = this.getIntent().getStringExtra("uid");
		// The "uid" extra is checked for presence here; the add-friend button hands it on.
		if (uid != null)
		{
			System.out.println("--获取成功");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		// The list is set when it is declared and never reassigned, so this branch always runs,
		// and the adapter is rebuilt each time the activity starts.
		if (messagedata != null)
		{
			message_gd.getLayoutParams();
			int width = ToolUtil.bbsgetpictureWidth(ToolUtil
					.getScreenWidth(MyMessageActivity.this));
			System.out.println("--jj" + width);
			// Splits the width into five equal cells; for example, a computed width of 1000 gives
			// 200-pixel images.
			int imgWidth = width / 5;
			Message_gdAdapter adapter = new Message_gdAdapter(MyMessageActivity.this,
					messagedata, imgWidth);
			message_gd.setAdapter(adapter);
		}
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initView()
	{
		job = (TextView) findViewById(R.id.message_jobceton);
		good = (TextView) findViewById(R.id.message_goodceton);
		description = (TextView) findViewById(R.id.message_descriptionceton);

		name = (TextView) findViewById(R.id.message_name);

		hander = (CircularImage) findViewById(R.id.message_hander);
		go = (Button) findViewById(R.id.message_go);
		message_gd = (GridView) findViewById(R.id.message_gd);
		back = (ImageButton) findViewById(R.id.mymessage_back);
		// mark still holds "Fales" here, so the button keeps the text from the layout.
		if (mark.equals("True"))
		{

			go.setText(R.string.bbs_message_sendmessage);

		}
		back.setOnClickListener(this);
		go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.mymessage_back:
			this.finish();
			break;
		case R.id.message_go:
			if (mark.equals("True"))
			{

			}
			else if (mark.equals("Fales"))
			{
				// 要加好友

				Intent intent = new Intent();
				// AddFiendActivity gets the uid of the profile shown.
				intent.putExtra("uid", getIntent().getStringExtra("uid"));
				intent.setClass(this, AddFiendActivity.class);
				startActivity(intent);

			}

			break;

		}

	}

	private void data()
	{
		// Adds four entries, all pointing at the same picture address passed through Const.at.
		for (int i = 0; i < 4; i++)
		{
			Message_gd picture = new Message_gd();
			picture
					.setGdurl(Const.at("http://img.alimama.cn/adbrand/adboard/picture/2012-09-07/145098370001120907140430.jpg"));
			messagedata.add(picture);
		}
	}
}
