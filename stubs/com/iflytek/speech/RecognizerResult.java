/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult, which no registry here serves: one
 * piece of recognised text (the stand-in dialog gives the text the person typed).
 */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
