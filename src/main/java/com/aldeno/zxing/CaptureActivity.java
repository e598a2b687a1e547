/*
 * Reads QR codes from the camera preview. The camera opens in onResume and is released in onPause.
 * Preview starts once both the camera and the surface exist, from whichever callback comes second.
 * The first decoded frame closes the camera, sends the text with the login user's id to
 * getCouponByNumbCode with MainActivity.mInstance as receiver, and finishes.
 */
package com.aldeno.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.aldeno.R;
import com.aldeno.activity.MainActivity;
import com.aldeno.application.BaseApplication;
import com.aldeno.net.NetworkManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览逐帧识别二维码，识别后用码领取优惠券(cmd 43)，结果交给 MainActivity 弹框。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set between the surface callbacks, since onResume may run before the surface exists.
	 */
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.rl_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// If the camera cannot be opened, for example when another app holds it, the screen
			// closes.
			finish();
			return;
		}
		// Rotates only the shown preview; frames passed to onPreviewFrame are not rotated.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) startPreview();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		super.onDestroy();
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback first keeps frames from arriving after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Drops frames that were already queued before closeCamera.
		if (camera == null) return;
		// NV21：前 width*height 字节即亮度(Y)平面
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole current preview size, with no inversion.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			return; // 本帧未识别，等下一帧
		} finally {
			// Runs after every attempt, so no state carries over to the next frame.
			reader.reset();
		}
		// Closed before the request so that no second code is decoded while the screen finishes.
		closeCamera();
		NetworkManager.getCouponByNumbCode(BaseApplication.loginUser.getId(), result.getText(), MainActivity.mInstance);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		if (camera != null) startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}
}
