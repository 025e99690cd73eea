package vstc2.nativecaller;

import android.util.Log;

import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.application.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a screen's camera stream, as it comes from the camera, into one file under the laser
 * videos folder. The constructor makes it the screen's recorder, so CameraCenter hands it every
 * frame the screen plays.
 *
 * File format, every number a 4-byte little-endian int (what CommonUtil.byteToInt reads): the file
 * type (1 H.264, 2 JPEG), then each frame: for H.264 its size, its frame number and its time in ms
 * from the start, then the frame; for JPEG its size and its time, then the picture.
 */
public class CustomVideoRecord implements CustomCommonActivity.VideoRecorder {

	/**
	 * Tag for the log line written when a frame can't be stored.
	 */
	private static final String TAG = "CustomVideoRecord";

	private final File file;
	private long startTime;
	private boolean started;

	/**
	 * The name is the device id plus the local start time, e.g. "ab12_20240102030405.rec".
	 */
	public CustomVideoRecord(CustomCommonActivity activity, String did) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		file = new File(CommonApplication.sVideoLaserRecoderFile, did + "_" + time + ".rec");
		activity.setVideoRecord(this);
	}

	@Override
	public synchronized void VideoRecordData(int type, byte[] buf, int offset, int length, int AVPisrameNo) {
		FileOutputStream out = null;
		try {
			// The file is opened in append mode and closed for every frame, so each finished frame
			// is on disk when the call returns. A frame that fails is logged and dropped, and the
			// next call appends again.
			out = new FileOutputStream(file, true);
			// Only the first frame writes the type, so the whole file carries the first frame's
			// type.
			if (!started) {
				started = true;
				startTime = System.currentTimeMillis();
				out.write(intToByte(type));
			}
			// Milliseconds since the first frame. The int cast wraps after 2^31 ms, about 24.8
			// days.
			int time = (int) (System.currentTimeMillis() - startTime);
			out.write(intToByte(length));
			if (type == 1) {
				out.write(intToByte(AVPisrameNo));
			}
			out.write(intToByte(time));
			out.write(buf, offset, length);
		} catch (IOException e) {
			Log.e(TAG, "record " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Low byte first: 0x01020304 is written as 04 03 02 01.
	 */
	private static byte[] intToByte(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}
}
