package cn.talrolor.bt.pet.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Pictures handed to the app by other apps.
 */
public class ImageUtil {

	/**
	 * The file path of a picture: the path of a file Uri, or the stored file of a media Uri;
	 * null when the content provider does not know it.
	 */
	public static String getPathByUri(Uri uri, Context context) {
		// A Uri without a scheme is taken as a plain file path.
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// query gives null when the provider cannot be reached. A provider without the DATA
		// column, or an empty result, also leaves the path null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
