/*
 * Checks that ScanCaptureAct decodes a barcode from a single camera preview frame and finishes
 * with it as its result. A back camera is registered and the camera permission granted before the
 * activity starts. The activity's camera field is then read by reflection and given a 320×240
 * preview size. A ZXing-drawn EAN-13 is written into a frame, and the frame is handed to the
 * preview callback.
 */
package com.pelvevo.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The scanner decodes a barcode in a camera preview frame (the host's camera shadow) and returns it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void aBarcodeInThePreviewIsReturnedAsScanResult() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ScanCaptureAct scan = Robolectric.buildActivity(ScanCaptureAct.class).setup().get();
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Parameters size = camera.getParameters();
		size.setPreviewSize(320, 240);
		camera.setParameters(size);

		BitMatrix code = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 320, 240);
		// A YUV 4:2:0 frame is width×height luma bytes followed by half as many chroma bytes:
		// 320×240×3/2 = 115200. Filling with 128 leaves the chroma neutral.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				// Dark modules become luma 0 and light ones 255, giving black bars on white in the
				// luma plane only.
				frame[y * 320 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		// The digits come back in the SCAN_RESULT extra, the same extra GoodsTest feeds to the
		// goods form.
		assertEquals("6901234567892", shadowOf(scan).getResultIntent().getStringExtra("SCAN_RESULT"));
	}
}
