package cn.com.telteza.think.engine.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.telteza.think.engine.util.data.ImageBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 共通工具类. Not final: the app's own CommonUtil extends it to reach these methods under its
 * name.
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";
	private static final LogUtil log = new LogUtil(TAG);

	/** JPEG quality of pictures that are uploaded */
	private static final int JPEG_QUALITY = 80;

	protected CommonUtil() {
	}

	/**
	 * @return true when value is null or its text is blank
	 */
	public static boolean isEmpty(Object value) {
		// Works on any object's text: "  " is empty, but an empty list ("[]") is not.
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	/**
	 * @return the text of value, or "" for null
	 */
	public static String toString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Turns backslashes in a path the server sent into slashes.
	 * 
	 * @return the url, or "" for null
	 */
	public static String formatUrl(String url) {
		return toString(url).replace("\\", "/");
	}

	/**
	 * 4 bytes, little-endian (the camera record file header) to an int.
	 */
	public static int byteToInt(byte[] b) {
		// & 0xff stops sign extension. {0x01,0,0,0} gives 1; a top byte of 0x80 or more gives a
		// negative int. Needs at least 4 bytes, and any beyond the fourth are ignored.
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
	}

	/**
	 * Hex text, two digits a byte ("ff0a" gives 0xff, 0x0a), to bytes.
	 */
	public static byte[] hexStringToByte(String hex) {
		// An odd last digit is dropped: "abc" gives the single byte 0xab. A non-hex digit throws
		// NumberFormatException.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			// The cast wraps 0x80..0xff into negative bytes.
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * @return the picture file as a bitmap, or null when it cannot be read
	 */
	public static Bitmap getImageFromSdcard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * @param maxSize the longest side, in pixels, of the bitmap returned
	 * @return the picture file scaled down to maxSize, or null when it cannot be read
	 */
	public static Bitmap getImageFromSdcard(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The power-of-two shrink is applied while decoding; scale then trims the rest.
		options.inSampleSize = sampleSize(options, maxSize);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeFile(path, options), maxSize);
	}

	/**
	 * The picture file scaled down to maxSize pixels on its longest side, as JPEG in Base64 (no
	 * line breaks): the form the server takes pictures in.
	 * 
	 * @return the Base64 text, or "" when the file cannot be read
	 */
	public static String getBitmapStringCodeByPath(String path, int maxSize) {
		Bitmap bitmap = getImageFromSdcard(path, maxSize);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The picture the gallery returned.
	 * 
	 * @param uri the gallery's answer
	 * @param bitmap returned when the picture cannot be read
	 * @return its file path (the uri's path when the media store has none) and its bitmap
	 */
	public static ImageBean getImageFromGallery(Activity activity, Uri uri, Bitmap bitmap) {
		ImageBean imageBean = new ImageBean();
		// Kept as the path when the media store gives none.
		String path = uri.getPath();
		try {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				// An empty cursor or an empty DATA column keeps the uri's path.
				if (cursor.moveToFirst() && isNotEmpty(cursor.getString(0))) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// A failed query is only logged; the uri's path is used.
			log.info("getImageFromGallery", "no media store path for " + uri);
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			// When decoding gives nothing, the caller's bitmap is returned.
			if (picture != null) {
				bitmap = picture;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageBean.setImagePath(path);
		imageBean.setBitmap(bitmap);
		return imageBean;
	}

	/**
	 * @return the IMEI, or "" when the device has none or the permission is missing
	 */
	@SuppressWarnings("deprecation")
	public static String getImeiCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return toString(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return the IMSI, or "" when there is no SIM or the permission is missing
	 */
	public static String getImsiCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return toString(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int maxSize) {
		int sample = 1;
		// Largest power of two that keeps the longest side at maxSize or more. For 4000 px and
		// 1000: 4000/2 = 2000 and 4000/4 = 1000 pass, 4000/8 = 500 stops, so 4, which decodes to
		// 1000 px. An unreadable file (size -1) gives 1.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap scale(Bitmap bitmap, int maxSize) {
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Already small enough; the same bitmap is returned, not a copy.
		if (longest <= maxSize) {
			return bitmap;
		}
		// For 1500 x 1000 and maxSize 1000: ratio 0.667, giving 1000 x 667. Math.max keeps a very
		// thin side at 1 pixel instead of 0.
		float ratio = (float) maxSize / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}
}
