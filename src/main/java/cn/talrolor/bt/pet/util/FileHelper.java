package cn.talrolor.bt.pet.util;

import android.content.Context;

import java.io.File;

/**
 * The app's media folders and files. They live in the app's folder on the external storage, or
 * in its internal folder when there is no external storage.
 */
public class FileHelper {

	/**
	 * The file or folder at the relative path. A path ending in "/" is a folder, which is made
	 * when missing; for a file only its folders are made.
	 */
	public static File getFile(Context context, String relativePath) {
		// This is null when the external storage is not available, hence the internal folder.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File file = new File(root, relativePath);
		if (relativePath.endsWith("/")) {
			file.mkdirs();
		} else {
			// The file always has a parent, at least root, so only its folders are made and not
			// the file itself.
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first, since a folder deletes only when empty. A failed delete is ignored.
		file.delete();
	}
}
