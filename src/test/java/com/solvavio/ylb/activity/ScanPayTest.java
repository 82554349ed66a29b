package com.solvavio.ylb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvavio.paystub.PaymentStandIn;
import com.solvavio.ylb.AppTest;
import com.solvavio.ylb.MainActivity;
import com.solvavio.ylb.R;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Scan to pay — the home's scan tab opens the capture screen, a camera frame holding a
 * shop's pay code is decoded and opens the pay screen, whose coupon lowers the price; a balance that
 * covers it pays at once, else paying goes to the payment stand-in, which answers unpaid.
 */
public class ScanPayTest extends AppTest {

	@Test
	public void scannedPayCodeOpensPayScreenWithCouponAndBalancePays() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		logIn(1);
		SharedPreferencesUtils.saveUserPrameter(c, "USERID_PHONE", "13800000000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_order).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 is what the main screen starts the capture with.
		assertEquals(1, scan.requestCode);

		MipcaActivityCapture capture = launch(scan.intent);
		// A private field read by name: renaming camera breaks this.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera"); // the camera the screen opened
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		// The frame is built at the preview size, so its byte length is the one the decoder
		// expects for this camera.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = "{\"type\":2,\"money\":\"30\",\"lifeid\":3,\"ordernum\":\"\"}";
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
		// One decoded frame is enough to finish the capture, with the raw text as its result.
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(code, shadowOf(capture).getResultIntent().getStringExtra("result"));

		ScanCodePayActivity pay = launch(nextStarted());
		final ListView coupons = (ListView) pay.findViewById(R.id.scan_code_pay_list);
		// The coupons load asynchronously; user 1 has exactly one for shop 3.
		waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
		// 30 with the coupon comes to 10.0, so the coupon takes 20 off.
		assertEquals("10.0", ((TextView) pay.findViewById(R.id.scan_code_pay_price)).getText().toString());

		double before = balance(1);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the capture screen, started for a result
		tap(pay.findViewById(R.id.scan_code_pay_sure));
		Intent success = nextStarted();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("10.0", success.getStringExtra("result"));
		// The balance covers the 10, so it drops by exactly that and no payment request is made.
		assertEquals(before - 10, balance(1), 0.001);
	}

	@Test
	public void noCouponAndShortBalanceGoesToPaymentUnpaid() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveUserPrameter(c, "USERID_ID", 2L); // balance 0.5, no coupon for shop 3
		ScanCodePayActivity pay = launch(new Intent(c, ScanCodePayActivity.class)
				.putExtra("msg", "{\"type\":2,\"money\":\"30\",\"lifeid\":3,\"ordernum\":\"\"}"));
		waitFor(() -> "暂无可用现金券".equals(ShadowToast.getTextOfLatestToast()));

		tap(pay.findViewById(R.id.scan_code_pay_sure));
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		// With no coupon the full 30 goes to the payment, quoted.
		assertTrue(PaymentStandIn.getLastRequest().contains("total_fee=\"30\""));
		assertEquals(0.5, balance(2), 0.001);
	}

	/** The shop's coupon never loaded (no network on opening), then a short balance: paying goes online, unpaid. */
	@Test
	public void couponsNotLoadedAndShortBalanceGoesToPayment() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveUserPrameter(c, "USERID_ID", 2L); // balance 0.5
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the screen loads without its coupons; the network is put back
		// right after launch so paying can go online.
		shadowOf(cm).setActiveNetworkInfo(null);
		ScanCodePayActivity pay = launch(new Intent(c, ScanCodePayActivity.class)
				.putExtra("msg", "{\"type\":2,\"money\":\"30\",\"lifeid\":3,\"ordernum\":\"\"}"));
		shadowOf(cm).setActiveNetworkInfo(network);

		tap(pay.findViewById(R.id.scan_code_pay_sure));
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PaymentStandIn.getLastRequest().contains("total_fee=\"30\""));
	}

	/** In a locale that writes amounts with a comma (12,50), amounts the app formats and reads back still go through: a type-1 pay code, the success screen, a top-up. */
	@Test
	public void amountsGoThroughInACommaLocale() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Locale given = Locale.getDefault();
		// Under GERMANY, String.format("%.2f", 20.0) gives "20,00", yet the payment must still
		// receive "20.00".
		Locale.setDefault(Locale.GERMANY);
		try {
			logIn(1);
			ScanCodePayActivity pay = launch(new Intent(c, ScanCodePayActivity.class)
					.putExtra("msg", "{\"type\":1,\"money\":\"12.5\",\"lifeid\":3,\"ordernum\":\"\"}"));
			tap(pay.findViewById(R.id.scan_code_pay_sure));
			waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

			PaySuccessActivity paid = launch(new Intent(c, PaySuccessActivity.class).putExtra("result", "12.5"));
			// "12.5" must come back as "12.5", not "12,5".
			assertEquals("12.5", ((TextView) paid.findViewById(R.id.pay_success_price)).getText().toString());

			MyselfVoucherActivity topUp = launch(new Intent(c, MyselfVoucherActivity.class));
			((EditText) topUp.findViewById(R.id.et_money)).setText("20");
			topUp.findViewById(R.id.pay_treasure_to_pay).performClick();
			topUp.findViewById(R.id.sure_topup).performClick();
			waitFor(() -> PaymentStandIn.getLastRequest().contains("\"20.00\""));
		} finally {
			// Restored so later tests run in their own locale.
			Locale.setDefault(given);
		}
	}

	/** Not logged in: the pay screen sends home in a fresh task, old screens cleared. */
	@Test
	public void notLoggedInGoesHomeInNewTask() throws Exception {
		ScanCodePayActivity pay = launch(new Intent(RuntimeEnvironment.getApplication(), ScanCodePayActivity.class)
				.putExtra("msg", "{\"type\":2,\"money\":\"30\",\"lifeid\":3,\"ordernum\":\"\"}"));
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masked, so other flags may be set as well, but both of these must be.
		assertEquals(flags, home.getFlags() & flags);
		assertTrue(pay.isFinishing());
	}

	/** An NV21 preview frame (white, luminance plane only matters) with the QR code of text in it. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The square code fits the shorter side and is drawn at the top-left.
		int side = Math.min(width, height);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 is a full-size Y plane followed by interleaved VU at quarter size: 640x480 gives
		// 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// White everywhere, so the frame outside the square reads as blank.
		java.util.Arrays.fill(nv21, (byte) 255);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// The Y plane is row-major, so the stride is the frame width, not side.
				nv21[y * width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		return nv21;
	}
}
