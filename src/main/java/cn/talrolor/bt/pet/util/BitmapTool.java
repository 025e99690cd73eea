package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

/**
 * Thumbnails of the pictures the camera screens saved.
 */
public class BitmapTool {

	/**
	 * Decodes the picture file as a width x height thumbnail, cut from its centre; null when the
	 * file is no picture.
	 */
	public static Bitmap getBitmapFromFile(Context context, File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		// The largest power of two that still leaves both sides at least the thumbnail's size.
		int sampleSize = 1;
		// Math.max keeps the loop finite when a side is 0. A file that is no picture reports -1 as
		// its size, so the loop does not run. Example: a 4000 x 3000 picture for a 200 x 150
		// thumbnail stops at 16, which decodes about 250 x 187.
		while (options.outWidth / (sampleSize * 2) >= Math.max(width, 1)
				&& options.outHeight / (sampleSize * 2) >= Math.max(height, 1)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// OPTIONS_RECYCLE_INPUT frees the decoded picture once the thumbnail is cut from it.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
