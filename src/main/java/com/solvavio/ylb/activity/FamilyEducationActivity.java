/*
 * Shows a tutor search screen with local sample data. A radio group picks the level, 0 to 3, and a
 * horizontal list picks a course position. Each change calls getTeacherList, which first rebuilds
 * the course strip for the current level through getCourseList. It then refills the teacher list
 * with 15 generated entries and refreshes both adapters. No request is made, and the result
 * callback does nothing.
 */
package com.solvavio.ylb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvavio.ylb.R;
import com.solvavio.ylb.adapter.FamilyEducationAdapter;
import com.solvavio.ylb.adapter.HorizontalAdapter;
import com.solvavio.ylb.bean.HomeTeacher;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class FamilyEducationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView left, middle;
	private RadioGroup mGroup;
	private HorizontalListView mHorizontalListView;
	private HorizontalAdapter mHorizontalAdapter;
	private ListView mListView;
	private FamilyEducationAdapter mAdapter;
	/**
	 * Course labels for the horizontal strip; the same list instance is handed to
	 * HorizontalAdapter and rebuilt in place.
	 */
	private List<String> courseList = new ArrayList<String>();
	private List<HomeTeacher> teachersList=new ArrayList<HomeTeacher>();
	/**
	 * Level index set from the checked radio button: 0, 1, 2 or 3.
	 */
	private int flagRadioGroup=0;
	/**
	 * Position of the selected course in the horizontal strip; starts at 0, the first entry.
	 */
	private int flagHorizontalListView=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_education);
		initView();
		addListener();
	}

	private void initView() {
		left = (TextView) findViewById(R.id.tv_title_left);
		left.setBackgroundResource(R.drawable.back);
		middle = (TextView) findViewById(R.id.tv_title_middle);
		middle.setText("找家教");
		mGroup=(RadioGroup)findViewById(R.id.rg_f_edu);
		// Checked before addListener registers the change listener, so this initial selection does
		// not trigger a second load.
		mGroup.check(R.id.rb_f_edu_xiaoxue);
		// Each course cell is a quarter of the screen, so about four cells are visible at once; a
		// 1080-pixel screen gives 270 pixels.
		int width=getResources().getDisplayMetrics().widthPixels/4;
		mHorizontalListView=(HorizontalListView)findViewById(R.id.family_edu_horiz_listView);
		mHorizontalAdapter=new HorizontalAdapter(this, width, courseList);
		mHorizontalListView.setAdapter(mHorizontalAdapter);
		mListView=(ListView)findViewById(R.id.lv_f_e);
		mAdapter=new FamilyEducationAdapter(this,teachersList);
		mListView.setAdapter(mAdapter);
		// Both adapters must exist before this call, because getTeacherList notifies them both.
		getTeacherList();
	}

	private void addListener() {
		left.setOnClickListener(this);
		mHorizontalListView.setOnItemClickListener(this);
		mGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void result(String result) {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!ContinuousClick.isFastDoubleClick()){
			// Tapping the course that is already selected does not reload.
			if (position != flagHorizontalListView) {
				mHorizontalAdapter.setPosition(position);
				setFlagHorizontalListView(position);
				getTeacherList();
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Unknown ids leave flagRadioGroup unchanged, so the previous level's courses are rebuilt.
		setFlagRadioGroup(checkedId);
		getTeacherList();
	}

	private void setFlagRadioGroup(int checkedId) {
		switch (checkedId) {
		case R.id.rb_f_edu_xiaoxue:
			flagRadioGroup=0;
			break;
		case R.id.rb_f_edu_chuzhong:
			flagRadioGroup=1;
			break;
		case R.id.rb_f_edu_gaozhong:
			flagRadioGroup=2;
			break;
		case R.id.rb_f_edu_chengren:
			flagRadioGroup=3;
			break;
		}
	}
	private void setFlagHorizontalListView(int position){
		flagHorizontalListView=position;
	}

	/**
	 * Runs on startup and on every level or course change, and shows a refresh toast each time.
	 */
	private void getTeacherList(){
		getCourseList();
		teachersList.clear();

		// The loop variable is a float, so names and grades print with a decimal point: the first
		// entry reads "小学老师0.0号" and has cost 0.0.
		for(float i=0;i<15;i++){
			HomeTeacher homeTeacher=new HomeTeacher();
			homeTeacher.setName("小学老师"+i+"号");
			homeTeacher.setCost(i);
			homeTeacher.setCourse("小学"+i+"年级老师");
			homeTeacher.setLevel(4f);
			homeTeacher.setLocation("未央区"+i+"号·老师上门");
			homeTeacher.setType("一对一辅导");
			teachersList.add(homeTeacher);
		}
		mAdapter.setlist(teachersList);
		mAdapter.notifyDataSetChanged();
		mHorizontalAdapter.notifyDataSetChanged();
		Toast.makeText(this, "刷新", Toast.LENGTH_SHORT).show();
	}
	private void getCourseList(){
		courseList.clear();
		// Each level gives eight entries, with the level label first and the same seven subjects
		// after it. A flag outside 0 to 3 leaves the list empty.
		switch (flagRadioGroup) {
		case 0:
			String[] str1={"小学","语文","数学","英语","物理","化学","地理","生物"};
			for (int i = 0; i < str1.length; i++) {
				courseList.add(str1[i]);
			}
			break;
		case 1:
			String[] str={"初中","语文","数学","英语","物理","化学","地理","生物"};
			for (int i = 0; i < str.length; i++) {
				courseList.add(str[i]);
			}
			break;
		case 2:
			String[] str2={"高中","语文","数学","英语","物理","化学","地理","生物"};
			for (int i = 0; i < str2.length; i++) {
				courseList.add(str2[i]);
			}
			break;
		case 3:
			String[] str3={"成人","语文","数学","英语","物理","化学","地理","生物"};
			for (int i = 0; i < str3.length; i++) {
				courseList.add(str3[i]);
			}
			break;

		}
		mHorizontalAdapter.setlist(courseList);
		mHorizontalAdapter.notifyDataSetChanged();
	}

}
