/*
 * Shows the activity_opencard layout and nothing more, with no fields, listeners or requests.
 */
package com.solvavio.ylb.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvavio.ylb.R;

public class DetailedActivity extends Activity{

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_opencard);
		super.onCreate(savedInstanceState);
	}
	
}
