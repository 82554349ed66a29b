/*
 * Stand-in for the Baidu speech SDK's BaiduASRDigitalDialog (microphone plus a cloud recogniser),
 * which no registry here serves: a plain dialog where the person types what they would say. OK
 * closes it and hands the text to the listener as the results bundle; cancelling hands nothing.
 */
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends Dialog {

	private final EditText input;
	private DialogRecognitionListener listener;

	public BaiduASRDigitalDialog(Context context) {
		super(context);
		setTitle("请说出（输入）您要的内容");
		input = new EditText(context);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				input.setText("");
				dismiss();
				ArrayList<String> candidates = new ArrayList<String>();
				if (text.length() > 0) {
					candidates.add(text);
				}
				Bundle results = new Bundle();
				results.putStringArrayList(DialogRecognitionListener.RESULTS_RECOGNITION, candidates);
				if (listener != null) {
					listener.onResults(results);
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}
}
