/*
 * The camera follows the activity lifecycle: onResume asks for permission or opens the back
 * camera, onPause releases it, and the surface callbacks start or stop the preview, so preview
 * begins only once both camera and surface exist. Frames arrive through a one-shot preview
 * callback that is armed again after each failed decode, so only one frame is handled at a time.
 * Each frame is tried as delivered, then turned a quarter turn.
 */
package com.pelvevo.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.VibratorUtil;

import java.util.List;

/**
 * Barcode scanner. It shows the back camera's preview and decodes preview frames until one
 * holds a code, then returns RESULT_OK with the text in the extra SCAN_RESULT. Back returns
 * RESULT_CANCELED.
 */
public class ScanCaptureAct extends MyGcActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by the surface callbacks; openCamera and surfaceCreated each check the other's state, so
	 * preview starts on whichever comes second.
	 */
	private boolean surfaceReady;
	/**
	 * Stops a denial from asking again on every resume; after a denial the open is still tried and
	 * fails into the error path.
	 */
	private boolean permissionAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_scan_capture);
		holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked once; the answer brings this screen back to onResume.
		if (Build.VERSION.SDK_INT >= 23 && !permissionAsked
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissionAsked = true;
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			return;
		}
		try {
			openCamera();
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Releases a camera that opened but failed later in setup, so it is not held after
			// finish.
			closeCamera();
			MyBottomToast.show(this, R.string.Public_camera_false);
			finish();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		Child_anim.exit2(this);
	}

	private void openCamera() {
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			throw new RuntimeException("no camera");
		}
		// Falls back to camera 0 when no camera faces back.
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				id = i;
				break;
			}
		}
		Camera.getCameraInfo(id, info);
		camera = Camera.open(id);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		// Example: camera orientation 90 with the display at ROTATION_90 gives (90 - 90 + 360) %
		// 360 = 0; at ROTATION_0 it gives 90.
		int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
				: rotation == Surface.ROTATION_270 ? 270 : 0;
		camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		Camera.Parameters params = camera.getParameters();
		List<String> modes = params.getSupportedFocusModes();
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(params);
		}
		// One-shot, so frames do not queue while a decode runs; onPreviewFrame arms it again.
		camera.setOneShotPreviewCallback(this);
		if (surfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Cleared before release so no pending frame callback is delivered to a released
			// camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// The second pass uses the frame turned a quarter turn, with width and height swapped,
			// to catch codes lying the other way.
			text = decode(rotate(data, size.width, size.height), size.height, size.width);
		}
		if (text != null) {
			new VibratorUtil(this).v();
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
			finish();
			Child_anim.exit2(this);
		} else if (this.camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** Decodes the luminance plane that starts a preview frame; null when it holds no code. */
	private String decode(byte[] data, int width, int height) {
		try {
			// Reads only the first width*height bytes, the Y plane of the default NV21 preview
			// format, with no crop or mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset in finally so reader state from one frame does not carry into the next.
			reader.reset();
		}
	}

	/** The luminance plane turned a quarter clockwise, so bars across the screen read too. */
	private static byte[] rotate(byte[] data, int width, int height) {
		byte[] out = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) moves to row x, column height-1-y of a height-wide image; with
				// width 4 and height 2, pixel (0,0) lands at index 1 and pixel (3,1) at index 6.
				out[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		return out;
	}
}
