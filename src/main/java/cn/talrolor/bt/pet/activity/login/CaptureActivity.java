package cn.talrolor.bt.pet.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.main.DeviceManageActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CaremaActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.GalleryActivityInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描: reads a QR code from a picture taken with the camera or chosen from the gallery.
 * The text goes where the caller's deviceManageFlag says: "1" (AddLaserViewActivity) returns it as
 * extra "code" with RESULT_OK; "0" (DeviceManageActivity) opens the device screen again with it as
 * extra "videoUID"; none (LoginActivity) registers a camera buyer with it as the camera UID.
 */
public class CaptureActivity extends CustomCommonActivity implements SimpleHeaderInterface,
		CaremaActivityInterFace, GalleryActivityInterFace {

	/**
	 * Read once in initActivity; "1", "0" or null decides where the decoded text goes.
	 */
	private String mDeviceManageFlag;

	@Override
	public String getLogTag() {
		return "CaptureActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.activity_capture);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		mDeviceManageFlag = data.getIntent().getStringExtra("deviceManageFlag");

		Button cameraBtn = (Button) findViewById(R.id.capture_camera_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCarema("capture_code.jpg");
			}
		});

		Button galleryBtn = (Button) findViewById(R.id.capture_gallery_btn);
		galleryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();
			}
		});
	}

	@Override
	public void onCaremaClose(BitmapDrawable drawable, String filePath) {
		onCodeImage(drawable.getBitmap());
	}

	@Override
	public void onGalleryClose(BitmapDrawable drawable, String filePath) {
		onCodeImage(drawable.getBitmap());
	}

	/**
	 * Reads the code in the picture and hands its text on; a picture without a readable code leaves
	 * the user here to try again.
	 */
	private void onCodeImage(Bitmap bitmap) {
		String code = decodeCode(bitmap);
		LOG.info("onCodeImage", "code = " + code);

		// An empty or null result leaves the screen open, so another picture can be tried.
		if (CommonUtil.isEmpty(code)) {
			showToast(R.string.str_toast_qrcode_error);
			return;
		}

		if ("1".equals(mDeviceManageFlag)) {
			// 激光笔ID: AddLaserViewActivity puts it into its ID field.
			Intent intent = new Intent();
			intent.putExtra("code", code);
			setResult(RESULT_OK, intent);
			exitApp();
		} else if ("0".equals(mDeviceManageFlag)) {
			// 设备UID: the device screen that opened this one is replaced by one showing the UID.
			Intent intent = new Intent(this, DeviceManageActivity.class);
			intent.putExtra("videoUID", code);
			// CLEAR_TOP returns to the DeviceManageActivity already in the stack and closes the
			// screens above it, instead of stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			exitApp();
		} else {
			// 摄像头购买者注册: RegistActivity checks the UID and registers with it.
			Map<String, String> params = new HashMap<String, String>();
			params.put("LoginType", LoginType.BUY_SEEPET);
			params.put("userID", code);
			startActivity(this, RegistActivity.class, params);
			exitApp();
		}
	}

	/**
	 * The text of the first code found in the picture, or null when there is none.
	 */
	private String decodeCode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000 x 800 picture needs 800,000 ints, about 3.2 MB.
		int[] pixels = new int[width * height];
		// Stride equals width, so the rows lie back to back in the array.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// HybridBinarizer decides black and white block by block, which copes with uneven light in
		// photos.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			// With no hints, MultiFormatReader tries every format it supports, so other barcodes
			// also return text.
			return new MultiFormatReader().decode(binaryBitmap).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_capture_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
