package cn.talrolor.bt.pet.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import cn.talrolor.bt.pet.application.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes bitmaps as JPEG files named by the current time to second precision, into one of two
 * directories chosen by a flag.
 */
public final class TakePictureTool {

	/**
	 * Saves the bitmap as a JPEG file.
	 * @param bitmap
	 * @param viewFlag
	 * @return the absolute path of the saved file, or null on failure
	 */
	public static String savePicture(Bitmap bitmap, boolean viewFlag) {
		File file = getBitmapFile(viewFlag);
		if (file == null)
			return null;

		// Declared outside the try so the finally block can close it whether or not the write
		// succeeded.
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 50 of 0 to 100; the compress result is ignored, so a refused compress still
			// returns the path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the empty or partial file so a failed save leaves nothing behind.
			file.delete();
			return null;
		} finally {
			CommonTool.closeStream(out);
		}

	}

	/**
	 * Saves the bitmap as a JPEG file.
	 * @param bitmap
	 * @param viewFlag
	 * @return whether the file was written
	 */
	public static boolean takePicture(Bitmap bitmap, boolean viewFlag) {
		// Same as savePicture but reports only success, for callers that don't need the path.
		File file = getBitmapFile(viewFlag);
		if (file == null)
			return false;

		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			CommonTool.closeStream(out);
		}

	}

	@SuppressLint("SimpleDateFormat")
	private static File getBitmapFile(boolean viewFlag) {
		// The name has one-second resolution, so two saves in the same second share a file and the
		// later overwrites the earlier.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");// 设置日期格式
		String strPath = null;
		// True writes under sViewTakePictureFile, false under sTakePictureFile; neither directory
		// is created here.
		if (viewFlag)
			strPath = CommonApplication.sViewTakePictureFile.getAbsolutePath() + "/" + sdf.format(new Date()) + ".jpg";
		else
			strPath = CommonApplication.sTakePictureFile.getAbsolutePath() + "/" + sdf.format(new Date()) + ".jpg";

		File file = new File(strPath);
		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				// Null tells both callers to give up before opening a stream.
				file = null;
			}

		return file;
	}
}
