/*
 * Shows one teacher's profile, taken from the serializable "teacher" extra, together with a list
 * of comments and a booking button. initView calls getTeacher first, because every label it fills
 * reads the fields that getTeacher sets. It then builds the price text with a coloured unit and
 * fills the comment list with five generated entries. Booking reuses the incoming intent,
 * retargets it to TeacherOrderActivity and adds name, course, cost and imgUrl.
 */
package com.solvavio.ylb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.TeacherDetailsAdapter;
import com.solvavio.ylb.bean.HomeTeacher;
import com.solvavio.ylb.bean.TeacherComment;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView left;
	private TextView middle;
	private CircularImage IvHead;
	private TextView TvName;
	private TextView TvCourse;
	private TextView TvCost;
	private RatingBar RbLevel;
	private TextView TvLocation;
	private TextView TvType;
	private ListView lv;
	private TextView TvCost1;
	private TextView TvIntro;
	private TextView TvBespeak;

	/**
	 * Filled once by getListData before the adapter is created over it.
	 */
	private List<TeacherComment> mTeacherList = new ArrayList<TeacherComment>();
	private TeacherDetailsAdapter mAdapter;

	private String name;
	private String course;
	private String costText;
	private float cost;
	private float level;
	private String location;
	private String type;
	private String imgUrl;

	/**
	 * Appended to the price text and searched for again when colouring it, so both uses must stay
	 * the same string.
	 */
	private String unit = "小时";
	private Intent intent;
	private HomeTeacher teacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_details);
		initView();
		addListener();

	}

	private void initView() {
		getTeacher();

		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText(name + "  " + course);

		IvHead = (CircularImage) findViewById(R.id.iv_teacher_info_img);
		IvHead.setImageResource(R.drawable.a_test);
		TvName = (TextView) findViewById(R.id.tv_teacher_info_name);
		TvName.setText(name);
		TvCourse = (TextView) findViewById(R.id.tv_teacher_info_course);
		TvCourse.setText(course);
		TvCost = (TextView) findViewById(R.id.tv_teacher_info_cost);
		// cost is a float, so the label shows Java's float text, for example 80.0 for a cost of
		// 80.
		TvCost.setText(cost + "");
		RbLevel = (RatingBar) findViewById(R.id.rb_teacher_info_level);
		RbLevel.setRating(level);
		TvLocation = (TextView) findViewById(R.id.tv_teacher_info_location);
		TvLocation.setText(location);
		TvType = (TextView) findViewById(R.id.tv_teacher_info_type);
		TvType.setText(type);

		lv = (ListView) findViewById(R.id.lv_teacher_info);

		TvCost1 = (TextView) findViewById(R.id.tv_teacher_info_cost1);
		// With a cost of 80, costText is "￥80.0元/小时", nine characters long, so the unit starts at
		// index 7 and the span runs from 7 to 9.
		costText = "￥" + cost + "元/" + unit;
		// unit appears once, at the end of costText, so indexOf finds it and spanEnd equals the
		// string length.
		int spanStart = costText.indexOf(unit);
		int spanEnd = spanStart + unit.length();
		SpannableStringBuilder text1 = new SpannableStringBuilder(costText);
		// SPAN_EXCLUSIVE_INCLUSIVE also covers text inserted at the span's end, but this builder
		// is not edited after the span is set.
		text1.setSpan(new ForegroundColorSpan(Color.WHITE), spanStart, spanEnd,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		TvCost1.setText(text1);

		TvIntro = (TextView) findViewById(R.id.tv_teacher_info_intro);
		TvBespeak = (TextView) findViewById(R.id.tv_teacher_info_bespeak);

		getListData();
		mAdapter = new TeacherDetailsAdapter(mTeacherList, this);
		lv.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void getListData() {

		// i runs from 1 to 5, so exactly five comments are added; i becomes the last digit of the
		// date and the user-name suffix, and it also prefixes the comment text, and each comment
		// is rated 4.0.
		for (int i = 1; i < 6; i++) {
			TeacherComment comment = new TeacherComment();
			comment.setDate("2015-06-0" + i);
			comment.setUserName("革命" + i + "号");
			comment.setComment(i
					+ "Android 中，Activity是所有程序的根本，所有程序的流程都运行在Activity "
					+ "之中，Activity可以算是开发者遇到的最频繁，也是Android "
					+ "当中最基本的模块之一。在Android的程序当中，Activity "
					+ "一般代表手机屏幕的一屏。如果把手机比作一个浏览器，那么Activity就相当于一个网页。在Activity "
					+ "当中可以添加一些Button、Check box "
					+ "等控件。可以看到Activity 概念和网页的概念相当类似。");
			comment.setNum(4.0F);
			mTeacherList.add(comment);
		}

	}

	private void addListener() {
		left.setOnClickListener(this);
		TvBespeak.setOnClickListener(this);
	}

	private void getTeacher() {
		intent = getIntent();
		teacher = (HomeTeacher) intent.getSerializableExtra("teacher");
		// The extra must be present and the name, course, location and type must be non-null,
		// otherwise trim throws and onCreate stops here.
		name = teacher.getName().trim();
		course = teacher.getCourse().trim();
		cost = teacher.getCost();
		level = teacher.getLevel();
		location = teacher.getLocation().trim();
		type = teacher.getType().trim();
	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onClick(View v) {
		// When ContinuousClick.isFastDoubleClick returns true, the click does nothing.
		if(!ContinuousClick.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_teacher_info_bespeak:
			// This is the intent that started this screen, so its own extras, including the
			// teacher object, travel to TeacherOrderActivity with the four added here; imgUrl is
			// never assigned, so it is sent as null.
			intent.setClass(TeacherDetailsActivity.this,
					TeacherOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("course", course);
			intent.putExtra("cost", cost);
			intent.putExtra("imgUrl", imgUrl);
			startActivity(intent);
			break;
		}
		}
	}
}
