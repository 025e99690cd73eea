package cn.talrolor.bt.pet.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders on the SD card (the external storage).
 */
public class FileUtils {

	/**
	 * Thrown when no SD card is mounted.
	 */
	public static class NoSdcardException extends Exception {

		private static final long serialVersionUID = 1L;

		public NoSdcardException() {
			super("no SD card is mounted");
		}
	}

	/**
	 * Read once when the object is built. Later changes to the mount state do not move this root.
	 */
	private final File sdRoot = Environment.getExternalStorageDirectory();

	/**
	 * Makes the folder under the SD card's root when it is missing.
	 */
	public File creatSDDir(String dir) throws NoSdcardException {
		checkSdcard();
		File file = new File(sdRoot, dir);
		// The result is ignored: a folder that already exists comes back as it is.
		file.mkdirs();
		return file;
	}

	/**
	 * Deletes the folder with everything in it. A folder on the SD card needs the card to be
	 * mounted.
	 */
	public void deleteFile(File dir) throws NoSdcardException {
		// Only paths under the card need it mounted. Folders elsewhere are deleted without the
		// check.
		if (dir.getAbsolutePath().startsWith(sdRoot.getAbsolutePath())) {
			checkSdcard();
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Each child is checked again, since it lies under the same root.
				deleteFile(child);
			}
		}
		dir.delete();
	}

	private void checkSdcard() throws NoSdcardException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new NoSdcardException();
		}
	}
}
