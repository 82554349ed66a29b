/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (microphone plus a cloud recogniser),
 * which no registry here serves: a plain dialog where the person types what they would say. OK
 * closes it and calls onResults once (isLast true; one RecognizerResult with the text, none if
 * it is empty), then onEnd(null). Cancelling calls nothing.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private final EditText input;
	private RecognizerDialogListener listener;

	/** params (the app id) would be checked by the cloud service; the stand-in needs none. */
	public RecognizerDialog(Context context, String params) {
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
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				if (text.length() > 0) {
					results.add(new RecognizerResult(text));
				}
				if (listener != null) {
					listener.onResults(results, true);
					listener.onEnd(null);
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}

	/** The recognition engine and grammar; typing needs neither. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** The recording rate; nothing is recorded. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}
}
