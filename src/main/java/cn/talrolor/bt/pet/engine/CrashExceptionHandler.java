package cn.talrolor.bt.pet.engine;

import android.content.Context;

import cn.com.telteza.think.engine.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handler for uncaught exceptions: writes the stack trace to a crash file under the app's files
 * directory, then passes the exception on to the handler that was installed before.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String LOG_TAG = "CrashExceptionHandler";

	private static final LogUtil LOG = new LogUtil(LOG_TAG);

	private static final String CRASH_DIR = "crash";

	private static final CrashExceptionHandler INSTANCE = new CrashExceptionHandler();

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashExceptionHandler() {
	}

	public static CrashExceptionHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Every screen calls this when it is created; the handler is installed only once.
	 */
	public void init(Context context) {
		// The application context is kept rather than the screen, so this handler does not hold a
		// closed screen.
		mContext = context.getApplicationContext();
		// Every screen calls init. Without this check a second call would save this handler as its
		// own previous one, and it would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LOG.error("uncaughtException", thread.getName(), ex.toString());
		// The file is written before passing the exception on, since the previous handler may end
		// the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		File dir = new File(mContext.getFilesDir(), CRASH_DIR);
		dir.mkdirs();
		// Locale.US keeps the digits of the file name plain. Two crashes in the same second share
		// one file name.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
		} catch (Exception e) {
			LOG.error("saveCrashInfo", e.toString());
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
