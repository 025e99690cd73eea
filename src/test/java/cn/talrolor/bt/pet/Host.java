package cn.talrolor.bt.pet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.com.telteza.think.engine.activiy.AbstractEngineActivity;
import cn.talrolor.bt.pet.server.StandIns;

/**
 * The host's part, as Android would do it under Robolectric: starts the stand-in servers, launches the
 * manifest's launcher activity, idles the main looper until the app is quiet, starts each activity
 * the app asks for, hands results back to the screen that asked for them and closes finished
 * screens. AppStart and the tests drive the app through it.
 */
public final class Host {
	/**
	 * Rounds of 50 ms in a row that must be quiet: 4 rounds is about 200 ms with nothing due and
	 * no request pending.
	 */
	private static final int QUIET_ROUNDS = 4;
	/**
	 * The head is the top screen: push and peek work on it, and iteration runs from the top down.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * Filled only for screens the app started from another screen; launch and start(Intent) record
	 * no caller.
	 */
	private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	private int shots;
	private Activity lastShot;
	/** When true, each screen the app reaches is saved as a picture (see screenshot). */
	public boolean recordScreens;

	public Host() {
		// Every Host starts the servers, and each test instance makes its own Host.
		StandIns.start();
	}

	/** Launches the activity the manifest names for MAIN/LAUNCHER and follows the app from there. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher screen is taken from the manifest through the package manager, not from a
		// fixed class.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// No caller and a negative request code: no screen gets a result from this one.
		return start(main, null, -1);
	}

	/** Starts a screen the way the app would, with the given intent, and follows the app. */
	public Activity start(Intent intent) {
		return start(intent, null, -1);
	}

	public Activity current() {
		// Null once every screen has closed.
		return stack.isEmpty() ? null : stack.peek().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> type) {
		Activity activity = current();
		if (!type.isInstance(activity)) {
			throw new AssertionError("the current screen is " + (activity == null ? "none" : activity.getClass().getSimpleName())
					+ ", not " + type.getSimpleName());
		}
		return (T) activity;
	}

	/** Presses the back key on the current screen and follows the app. */
	public Activity back() {
		current().onBackPressed();
		return follow();
	}

	/** Clicks the view and follows the app. */
	public Activity click(View view) {
		if (!view.performClick()) {
			throw new AssertionError("nothing handles a click on " + view);
		}
		return follow();
	}

	public Activity click(int id) {
		return click(current().findViewById(id));
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, Activity caller, int requestCode) {
		try {
			// The intent must name a component; follow never passes one that names none.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				// As on Android, the covered screen is paused and stopped before the new one is
				// created.
				stack.peek().pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			// Pushed before create, so that finishOne also finds and destroys a screen that
			// finishes in onCreate.
			stack.push(controller);
			controller.create();
			// As on Android, a screen that finishes in onCreate is destroyed without being started.
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible().topActivityResumed(true);
			}
			if (caller != null) {
				callers.put(controller.get(), caller);
				requestCodes.put(controller.get(), requestCode);
			}
			System.out.println("screen: " + type.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return follow();
	}

	/**
	 * Idles until the app is quiet, then starts what it asked to start and closes what it
	 * finished, until nothing more happens. Returns the screen on top.
	 */
	public Activity follow() {
		while (true) {
			idle();
			finishTask();
			Activity top = current();
			if (top == null) {
				return null;
			}
			if (recordScreens && top != lastShot) {
				lastShot = top;
				System.out.println("saved: " + screenshot());
			}
			// Taking the intent removes it, so each request is started once; a negative request
			// code means no result is wanted.
			IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				if (next.intent.getComponent() == null) {
					// An intent for another app (the installer, the browser, sharing): the host
					// has nothing to start for it.
					System.out.println("intent for another app: " + next.intent);
					// Loops back to idle and then takes the next request.
					continue;
				}
				start(next.intent, top, next.requestCode);
				continue;
			}
			// One screen is closed per round, and the loop idles before the next, so the result
			// and the uncovered screen run first.
			if (finishOne()) {
				continue;
			}
			return current();
		}
	}

	/** Notes which screen called finishAffinity (registered in robolectric.properties), for finishTask. */
	@Implements(Activity.class)
	public static class TaskShadow extends ShadowActivity {
		/**
		 * Static, so it is shared by every Host; finishTask clears it after each use.
		 */
		static Activity caller;
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected void finishAffinity() {
			caller = real;
			super.finishAffinity();
		}
	}

	/** finishAffinity closes its screen and every screen below it, as Android does; Robolectric closes only the first. */
	private void finishTask() {
		boolean below = false;
		for (ActivityController<? extends Activity> controller : stack) {
			// Iteration starts at the top, so once the caller is reached, it and every screen
			// under it are finished, while the screens above it stay.
			below |= controller.get() == TaskShadow.caller;
			if (below) {
				controller.get().finish();
			}
		}
		// Cleared so that a later round does not close the task again.
		TaskShadow.caller = null;
	}

	/** Closes the finished screens, handing each one's result to the screen that asked for it. */
	private boolean finishOne() {
		for (ActivityController<? extends Activity> controller : stack) {
			Activity activity = controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			// Only the top screen can be resumed, because covered screens were paused and stopped.
			boolean top = controller == stack.peek();
			stack.remove(controller);
			// A screen that finished in onCreate was never started, so it is only destroyed.
			if (top && activity.isResumed()) {
				controller.pause().stop();
			}
			controller.destroy();
			Activity caller = callers.remove(activity);
			Integer code = requestCodes.remove(activity);
			// A result goes only to a caller that is still alive, and only for a request code of 0
			// or more, as with startActivityForResult.
			if (caller != null && code != null && code >= 0 && !caller.isFinishing()) {
				shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
						shadowOf(activity).getResultIntent());
			}
			if (top && !stack.isEmpty()) {
				// Only when the top screen closed: the screen below comes back to the front.
				stack.peek().start().resume().visible();
			}
			System.out.println("closed: " + activity.getClass().getSimpleName());
			// Returns right after one removal, so the stack is never iterated after it has
			// changed.
			return true;
		}
		return false;
	}

	/**
	 * Runs the main looper, with its clock following real time, until it has been idle and no
	 * screen has a request in flight for a few rounds in a row (at most 15 seconds).
	 */
	public void idle() {
		int quiet = 0;
		// After 15 seconds idle returns even if the app never went quiet; it does not fail.
		long end = System.currentTimeMillis() + 15000;
		while (quiet < QUIET_ROUNDS && System.currentTimeMillis() < end) {
			// idleFor moves the looper's clock 50 ms and runs what falls due; the sleep gives
			// background threads the same 50 ms, so both clocks advance together.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Keeps the interrupt for the caller to see.
				Thread.currentThread().interrupt();
			}
			// One busy round resets the count to zero.
			quiet = shadowOf(Looper.getMainLooper()).isIdle() && !requestsInFlight() ? quiet + 1 : 0;
		}
	}

	private boolean requestsInFlight() {
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get() instanceof AbstractEngineActivity
					&& !((AbstractEngineActivity) controller.get()).getDoServiceMap().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** Saves a picture of the current screen under target/screens/ and returns its file. */
	public File screenshot() {
		Activity activity = current();
		View root = activity.getWindow().getDecorView().getRootView();
		// Bitmap.createBitmap rejects a zero size, so a screen that has not been laid out yet
		// gives a 1x1 picture.
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The counter of this Host keeps the files in order, for example "03-LoginActivity.png".
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
