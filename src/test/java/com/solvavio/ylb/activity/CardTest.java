/*
 * Drives CardActivity through a camera capture: the capture button must start an image-capture
 * request, a small bitmap returned as its "data" extra meets the refusal, and the screen must show
 * and toast that text, display the photo and keep the plate typed before.
 */
package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Car insurance — a licence photo meets the refused licence check; the form stays for typing. */
public class CardTest extends AppTest {

	@Test
	public void licencePhotoIsRefusedAndTheFormStaysForTyping() throws Exception {
		CardActivity card = launch(new Intent(RuntimeEnvironment.getApplication(), CardActivity.class));
		EditText plate = (EditText) card.findViewById(R.id.carins_platenumber);
		plate.setText("陕A12345");

		card.findViewById(R.id.btn_capture).performClick();
		// The recorded start carries its request code, so handing the same intent back to
		// receiveResult routes the result into the activity's onActivityResult.
		Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		// The photo travels as the "data" extra.
		shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		String refused = "行驶证识别未获授权（错误码101），请手动填写";
		assertEquals(refused, ((TextView) card.findViewById(R.id.card_text)).getText().toString());
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// The photo is set on the image view even though recognition is refused.
		assertNotNull(((ImageView) card.findViewById(R.id.img_recog)).getDrawable());
		// The result must not overwrite fields the user typed before capturing.
		assertEquals("陕A12345", plate.getText().toString());
	}
}
