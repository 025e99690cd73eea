package cn.talrolor.bt.pet.jobs.laser;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.server.StandIns;

/**
 * For the laser and staff jobs: an account that has filled in its profile (so the log-in lands on
 * the home page), the side menu, and rows these jobs need on the server before they start.
 */
public final class Staff {
	private Staff() {
	}

	/** A new account with a portrait, logged in through the launcher flow; returns the home page. */
	public static Activity home(Host host, String login) {
		String id = Accounts.create(login);
		return logIn(host, login, id);
	}

	/**
	 * Logs the account (given a portrait, so it has filled in its profile) in through the launcher
	 * flow. The app keeps its user in a singleton that outlives a test, so an earlier test's user is
	 * dropped first, as if that user had logged out.
	 */
	public static Activity logIn(Host host, String login, String userId) {
		// A user row with a portrait counts as a filled-in profile, so this must be set before the
		// log-in or the launcher flow stops at the profile step instead of the home page.
		StandIns.store().find("users", "user_id", userId).put("portrait", "http://127.0.0.1:18080/pet/files/none.png");
		// This has to come before the log-in: run after it, the empty bean would replace the user
		// just logged in.
		AppsSettingManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new UserBean());
		return Accounts.logIn(host, login, Accounts.PASSWORD);
	}

	/** Clicks the side-menu row with the given label on the current screen. */
	public static Activity menu(Host host, int label) {
		ViewGroup items = (ViewGroup) host.current().findViewById(R.id.sliding_menu_items);
		String text = host.current().getString(label);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Every row is cast to TextView, so a row of another kind fails with
			// ClassCastException rather than being skipped.
			if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				return host.click(items.getChildAt(i));
			}
		}
		throw new AssertionError("no menu row " + text);
	}

	/** A row of the given table on the server, as a screen of the app would have stored it. */
	public static Map<String, String> insert(String table, String idKey, String... kv) {
		Map<String, String> row = new HashMap<String, String>();
		// The arguments are key, value pairs, e.g. ("name", "Ball toy", "goods_num", "5") gives
		// two columns. An odd count throws at kv[i + 1], and a repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return StandIns.store().insert(table, idKey, row);
	}

	/**
	 * Waits up to 10 s, running the screens' main thread, for the condition the laser stand-in, the
	 * camera or the server is to reach.
	 */
	public static boolean await(java.util.function.BooleanSupplier condition) {
		// The deadline is on the wall clock, not the main looper's clock, so idling the looper
		// does not use it up.
		long end = System.currentTimeMillis() + 10000;
		// A condition already true returns true without idling the looper at all.
		while (!condition.getAsBoolean()) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			// The deadline is checked after the idle, so the condition gets one last round of
			// main-thread work before the wait gives up with false.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a timeout would.
				return false;
			}
		}
		return true;
	}

	/**
	 * On the QR capture screen: picks a picture from the gallery, one showing the text as a QR code
	 * (a blank picture when text is null); returns the screen the app then shows.
	 */
	public static Activity scan(Host host, String text) throws Exception {
		// Held before the click, because the gallery's result has to go back to this screen and
		// not to whatever screen is current then.
		Activity capture = host.current();
		int size = 120;
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(android.graphics.Color.WHITE);
		if (text != null) {
			// Encoding at the bitmap's own size lets each pixel be copied one to one.
			// BitMatrix.get takes column then row, like setPixel.
			com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
					com.google.zxing.BarcodeFormat.QR_CODE, size, size);
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					picture.setPixel(x, y, code.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
				}
			}
		}
		java.io.File file = java.io.File.createTempFile("code", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			// PNG is lossless, so the code's pixels reach the app unchanged.
			picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		host.click(R.id.capture_gallery_btn);
		// The request intent must match the one the gallery button started (action, category and
		// type), or Robolectric finds no request code to answer.
		org.robolectric.Shadows.shadowOf(capture).receiveResult(new android.content.Intent("android.intent.action.GET_CONTENT")
				.addCategory(android.content.Intent.CATEGORY_OPENABLE).setType("image/*"),
				Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
		return host.follow();
	}
}
