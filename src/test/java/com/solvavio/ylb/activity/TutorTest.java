/*
 * Walks one tutor booking from start to finish. FamilyEducationActivity is opened on its 初中 level
 * tab, and its list of 15 tutors opens the third tutor's details. From there the flow goes through
 * booking, an order of two lessons, and a payment that is refused until a method is checked. The
 * paid page's back-home button must then start MainActivity. Each screen is launched from the
 * intent that the previous click started.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tutors — level and course tabs, a tutor's details, an order of two lessons, paid page, back home. */
public class TutorTest extends AppTest {

	@Test
	public void chooseTutorOrderLessonsAndGoHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FamilyEducationActivity tutors = launch(new Intent(app, FamilyEducationActivity.class));
		AdapterView<?> courses = (AdapterView<?>) tutors.findViewById(R.id.family_edu_horiz_listView);
		tutors.findViewById(R.id.rb_f_edu_chuzhong).performClick();
		// The horizontal course list's first item follows the level tab just clicked.
		assertEquals("初中", courses.getAdapter().getItem(0));
		ListView list = (ListView) tutors.findViewById(R.id.lv_f_e);
		assertEquals(15, list.getAdapter().getCount());
		// Builds the third row through the adapter and clicks the row view itself, so the row's
		// own click handler must start the details screen.
		list.getAdapter().getView(2, null, list).performClick();

		TeacherDetailsActivity details = launch(nextStarted());
		// Row index 2 shows 2.0 in both the name and the hourly price.
		assertEquals("小学老师2.0号", ((TextView) details.findViewById(R.id.tv_teacher_info_name)).getText().toString());
		assertEquals("￥2.0元/小时", ((TextView) details.findViewById(R.id.tv_teacher_info_cost1)).getText().toString());
		aMomentLater();
		details.findViewById(R.id.tv_teacher_info_bespeak).performClick();

		TeacherOrderActivity order = launch(nextStarted());
		order.findViewById(R.id.iv_teacher_order_add).performClick();
		// Adding one lesson makes two, and two lessons at 2.0 each gives the 4.0 total on the cost
		// button.
		assertEquals("4.0", ((TextView) order.findViewById(R.id.tv_teacher_order_costbtn)).getText().toString());
		aMomentLater();
		order.findViewById(R.id.tv_teacher_order_paybtn).performClick();
		// With no payment method checked, pay answers only with this prompt.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.cb_teacher_order_alipay).performClick();
		aMomentLater();
		order.findViewById(R.id.tv_teacher_order_paybtn).performClick();
		assertEquals("您已选择**支付宝**支付", ShadowToast.getTextOfLatestToast());

		// The success screen is the one started by the second pay press, after alipay was checked.
		TeacherPaySuccessActivity paid = launch(nextStarted());
		assertEquals("支付成功", ((TextView) paid.findViewById(R.id.tv_title_middle)).getText().toString());
		paid.findViewById(R.id.tv_teacher_pay_back_home).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
