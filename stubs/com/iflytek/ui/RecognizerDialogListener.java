/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialogListener, which no registry here serves:
 * onResults receives the recognised pieces (isLast on the final call), then onEnd the error or
 * null when recognition finished normally.
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);
}
