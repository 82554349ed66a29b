/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (microphone plus a cloud recogniser),
 * which no registry here serves: a plain dialog where the person types what they would say. OK
 * closes it and calls onResults once (isLast true; one RecognizerResult with the text, none if
 * it is empty), then onEnd(null). Cancelling calls nothing.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.solvavio.speechstub.TypedSpeechDialog;

import java.util.ArrayList;

public class RecognizerDialog extends TypedSpeechDialog {

	private RecognizerDialogListener listener;

	/** params (the app id) would be checked by the cloud service; the stand-in needs none. */
	public RecognizerDialog(Context context, String params) {
		super(context);
	}

	@Override
	protected void onTyped(String text) {
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		if (text.length() > 0) {
			results.add(new RecognizerResult(text));
		}
		if (listener != null) {
			listener.onResults(results, true);
			listener.onEnd(null);
		}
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
