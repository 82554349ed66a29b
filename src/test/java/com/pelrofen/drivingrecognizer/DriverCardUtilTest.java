/*
 * A single test walks the recogniser library through init, recognise, release and init again under
 * AppTest's Robolectric setup. Init throws a RuntimeException for a null directory and succeeds
 * with a cache subdirectory, which then exists. Recognising with the given key returns
 * ERROR_APP_KEY_ERROR and leaves the listener uncalled. After release, recognition throws until
 * init is called again, and that second init succeeds.
 */
package com.pelrofen.drivingrecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Licence recogniser library — init, recognise, release.
 * Rule: a refused licence check returns its code and leaves the listener uncalled; a released
 * engine is not used until it is loaded again.
 */
public class DriverCardUtilTest extends AppTest {

	@Test
	public void refusedLicenceLeavesTheListenerUncalled() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		File tmp = new File(app.getCacheDir(), "recog");
		// A null working directory is rejected by an exception rather than an error code.
		assertThrows(RuntimeException.class, () -> DriverCardUtil.initDriverCardRecognizer(app, R.raw.classifier, null));
		assertEquals(DriverCardUtil.SUCCESS, DriverCardUtil.initDriverCardRecognizer(app, R.raw.classifier, tmp));
		assertTrue(tmp.isDirectory());

		// Collects the listener's callbacks in order, so an empty list afterwards shows that no
		// callback fired.
		final List<String> calls = new ArrayList<String>();
		DrRecogStatusListener listener = new DrRecogStatusListener() {
			public void onRecognizeStarted() { calls.add("started"); }
			public void onRecognizeSuccess(DrivingLicenseEntity license) { calls.add("success"); }
			public void onRecognizeError(int errorCode) { calls.add("error " + errorCode); }
		};
		assertEquals(DriverCardUtil.ERROR_APP_KEY_ERROR,
				DriverCardUtil.recognizeCard(app, "YOUR_APP_KEY", new File(tmp, "card.jpg").getPath(), listener));
		assertTrue(calls.isEmpty());

		DriverCardUtil.releaseDriverCardRecognizer();
		// The released engine cannot be used again, checked by an exception rather than a returned
		// code.
		assertThrows(RuntimeException.class,
				() -> DriverCardUtil.recognizeCard(app, "YOUR_APP_KEY", new File(tmp, "card.jpg").getPath(), listener));
		// Shows that a release does not block a later init with the same model and directory.
		assertEquals(DriverCardUtil.SUCCESS, DriverCardUtil.initDriverCardRecognizer(app, R.raw.classifier, tmp));
	}
}
