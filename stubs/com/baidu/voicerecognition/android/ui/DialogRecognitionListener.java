/*
 * Stand-in for the Baidu speech SDK's DialogRecognitionListener, which no registry here serves:
 * receives what the person entered in the stand-in BaiduASRDigitalDialog, as a Bundle holding an
 * ArrayList<String> under RESULTS_RECOGNITION (one candidate: the text entered).
 */
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	String RESULTS_RECOGNITION = "results_recognition";

	void onResults(Bundle results);
}
