/*
 * Stand-in for the Baidu speech SDK's BaiduASRDigitalDialog (microphone plus a cloud recogniser),
 * which no registry here serves: a plain dialog where the person types what they would say. OK
 * closes it and hands the text to the listener as the results bundle; cancelling hands nothing.
 */
package com.baidu.voicerecognition.android.ui;

import android.content.Context;
import android.os.Bundle;

import com.solvavio.speechstub.TypedSpeechDialog;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends TypedSpeechDialog {

	private DialogRecognitionListener listener;

	public BaiduASRDigitalDialog(Context context) {
		super(context);
	}

	@Override
	protected void onTyped(String text) {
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

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}
}
