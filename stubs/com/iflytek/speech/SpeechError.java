/*
 * Stand-in for the iFlytek speech SDK's SpeechError, which no registry here serves: the stand-in
 * dialog never fails, so onEnd always receives null; the type exists for the callback signature.
 */
package com.iflytek.speech;

public class SpeechError {

	private SpeechError() {
	}
}
