/*
 * Stand-in for the iFlytek speech SDK's SpeechConfig, which no registry here serves: the sample
 * rates RecognizerDialog.setSampleRate takes (no audio is recorded by the stand-in).
 */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
