package cn.talrolor.bt.pet.engine;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small key/value cache kept as files in the app's cache directory; each key is stored in its
 * own file, named after the key's hash.
 */
public class ACache {

	private static final String CACHE_DIR = "ACache";

	private static ACache sInstance;

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	/**
	 * Only the first caller's context is used, and only to find the cache directory. It is not
	 * kept, so a screen's context held here does not outlive the screen.
	 */
	public static synchronized ACache get(Context context) {
		if (sInstance == null) {
			sInstance = new ACache(new File(context.getCacheDir(), CACHE_DIR));
		}
		return sInstance;
	}

	public void put(String key, byte[] value) {
		FileOutputStream out = null;
		try {
			// A new output stream replaces any earlier content stored under the key.
			out = new FileOutputStream(newFile(key));
			out.write(value);
		} catch (IOException e) {
			// A failed write is only logged, and the caller is not told.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * @return the stored bytes, or null when nothing is stored under the key
	 */
	public byte[] getAsBinary(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is read into one array sized from its length.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// A read may return fewer bytes than asked for, so the loop repeats until the array is
			// full or the stream ends.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private File newFile(String key) {
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	private void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
