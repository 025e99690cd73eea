package cn.talrolor.bt.pet.jobs.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.login.UserExtendInfoActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoListActivity;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import vstc2.nativecaller.CameraDeviceState;

/** What the camera tests share: a camera bound on the server, the ways in, list rows, dialogs and popups. */
final class Cams {
	static final String UID = CameraDeviceState.get().did;

	private Cams() {
	}

	/** Binds the stand-in camera to the user on the server, as 500001/1 would; returns the device row. */
	static Map<String, String> bind(String userId) {
		Map<String, String> d = new HashMap<String, String>();
		// Key, value pairs. The password is the camera's own, so the app can connect with it.
		String[] kv = {"user_id", userId, "video_url", UID, "video_name", "Seepet", "video_user_id", "admin",
				"video_user_pwd", CameraDeviceState.get().pwd, "video_feed_most", "3", "video_feed_middle", "2",
				"video_feed_least", "1", "del_flag", "0", "pet_id", "", "device_type", ""};
		for (int i = 0; i < kv.length; i += 2) {
			d.put(kv[i], kv[i + 1]);
		}
		return StandIns.store().insert("devices", "device_id", d);
	}

	/** Logs in through the launcher flow and skips the profile a new account is first asked for. */
	static Activity logIn(Host host, String login) {
		// a fresh start: the engine's settings singleton outlives a test, so forget its user
		AppsSettingManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new UserBean());
		Accounts.logIn(host, login, Accounts.PASSWORD);
		// A new account may be asked for its profile more than once, so every such screen is
		// skipped.
		while (host.current() instanceof UserExtendInfoActivity) {
			host.click(R.id.skip_btn);
		}
		return host.current();
	}

	/** A new user who owns the stand-in camera, logged in; returns the user's id. */
	static String owner(Host host, String login) {
		String userId = Accounts.create(login);
		bind(userId);
		logIn(host, login);
		return userId;
	}

	/** Opens my devices as a user goes: the side menu's "mine", then its cameras tab. */
	static VideoListActivity devices(Host host) {
		menu(host, R.string.str_sliding_menu_mine);
		host.click(R.id.tab_right);
		return host.current(VideoListActivity.class);
	}

	/** Opens my own camera from my devices (its camera icon) and waits for the stream. */
	static CameraPlayActivity play(Host host) {
		VideoListActivity list = devices(host);
		waitFor(host, () -> rows(list, R.id.video_bind_list_view) > 0, 5000);
		tap(host, row(list, R.id.video_bind_list_view, 0).findViewById(R.id.video_camera));
		CameraPlayActivity play = host.current(CameraPlayActivity.class);
		// After the stream starts, a further half second lets the first frames reach the screen.
		waitFor(host, () -> CameraDeviceState.get().streaming, 8000);
		pump(host, 500);
		return play;
	}

	/** Opens the side menu's row with the given label. */
	static Activity menu(Host host, int label) {
		host.click(R.id.left_btn_sliding);
		LinearLayout items = (LinearLayout) host.current().findViewById(R.id.sliding_menu_items);
		String text = host.current().getString(label);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Rows are matched by their shown text. A missing label fails the test.
			if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				return host.click(items.getChildAt(i));
			}
		}
		throw new AssertionError("no menu row " + text);
	}

	/** The number of rows the list shows. */
	static int rows(Activity screen, int listId) {
		return ((CustomListViewLayout) screen.findViewById(listId)).getDataMaps().size();
	}

	/** The row view the list's adapter makes for a position (its listeners set as the screen sets them). */
	static View row(Activity screen, int listId, int position) {
		// The list is nested inside the CustomListViewLayout. Header rows are skipped, so position
		// counts data rows only.
		ListView list = (ListView) screen.findViewById(listId).findViewById(R.id.mnd_listview);
		// This makes a new row view, not the one on screen. Clicks on it still run the listeners
		// the adapter set.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a view of the latest dialog and follows the app. */
	static Activity clickInDialog(Host host, int id) {
		return host.click(dialog().findViewById(id));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds (at most timeout ms). */
	static void waitFor(Host host, BooleanSupplier done, long timeout) {
		// Real time, not looper time. The check runs between 100 ms pumps, so a wait can overrun
		// by about that much.
		long end = System.currentTimeMillis() + timeout;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + host.current() + ", last toast " + toast());
			}
			pump(host, 100);
		}
	}

	/**
	 * Clicks a view on a screen that plays video (where Host.idle would run to its bound), runs
	 * the main looper a little, and starts the screen the app asked for, if any.
	 */
	static Activity tap(Host host, View view) {
		// False means no listener took the click. The test fails here rather than waiting on a
		// screen that never reacts.
		if (!view.performClick()) {
			throw new AssertionError("nothing handles a click on " + view);
		}
		return pump(host, 400);
	}

	/** Runs the main looper for about ms milliseconds, then starts the screen the app asked for, if any. */
	static Activity pump(Host host, long ms) {
		// Steps of 50 ms, rounded up: 500 runs 10 steps, and 120 runs 3 (150 ms). The sleep lets
		// the camera's background threads run as the looper's clock advances.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Keeps the interrupt visible to the caller.
				Thread.currentThread().interrupt();
			}
		}
		// The next started activity is taken from the queue, so a later pump does not start it
		// again.
		IntentForResult next = shadowOf(host.current()).getNextStartedActivityForResult();
		return next == null ? host.current() : host.start(next.intent);
	}

	/** Picks a picture from the gallery for the screen on top, which asked for one with its picture dialog. */
	static Activity pickPicture(Host host) throws java.io.IOException {
		Activity screen = host.current();
		host.click(R.id.photo_gallery_layout);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.rgb(200, 120, 40));
		// Every pick writes the same file in the same colour, replacing the last one.
		java.io.File file = new java.io.File(screen.getCacheDir(), "cover.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		android.content.Intent request = new android.content.Intent("android.intent.action.GET_CONTENT")
				.addCategory(android.content.Intent.CATEGORY_OPENABLE).setType("image/*");
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
		return host.follow();
	}

	/** A view in the popup windows on the screen, the latest first. */
	static View inPopup(int id) {
		try {
			// Popup windows are not in the activity's view tree. Their roots are reached through
			// the window manager's global list.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			String[] names = (String[]) global.getMethod("getViewRootNames").invoke(instance);
			// The newest window comes last, so the search runs backward.
			for (int i = names.length - 1; i >= 0; i--) {
				View root = (View) global.getMethod("getRootView", String.class).invoke(instance, names[i]);
				// A window removed meanwhile may have no root.
				View view = root == null ? null : root.findViewById(id);
				if (view != null) {
					return view;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no popup shows " + id);
	}
}
