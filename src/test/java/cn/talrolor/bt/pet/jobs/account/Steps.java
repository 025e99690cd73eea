package cn.talrolor.bt.pet.jobs.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.server.StandIns;

/** Small steps the account tests share: typing, picking a picture, reading the screen and the server. */
final class Steps {
	private Steps() {
	}

	/**
	 * Sets the text directly, with no key events; the id must be an EditText.
	 */
	static void type(Host host, int id, String text) {
		((EditText) host.current().findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static CharSequence error(Host host, int id) {
		// Null when the field shows no error.
		return ((TextView) host.current().findViewById(id)).getError();
	}

	static String toast() {
		// The latest toast of the whole test, or null if none was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The user row the stand-in server holds for a login name. */
	static Map<String, String> user(String login) {
		return StandIns.store().find("users", "user_login", login);
	}

	/** Answers the gallery the current screen opened with a small picture file, as a gallery app would. */
	static Activity pickPicture(Host host) {
		Activity screen = host.current();
		// nanoTime gives every pick a file of its own.
		File file = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		Intent request = new Intent("android.intent.action.GET_CONTENT").addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		// Hands the picture to the screen's onActivityResult as the gallery's reply; follow then
		// lets the app act on it.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return host.follow();
	}

	/** A row for the stand-in server's tables: key, value, key, value... */
	static Map<String, String> row(String... kv) {
		Map<String, String> row = new HashMap<String, String>();
		// kv must have an even length; a lone last key throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}

	/** Opens a link as the phone's browser would, posting the form fields when given; returns the page. */
	static String browse(String link, String form) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(link).openConnection();
		if (form != null) {
			// With output enabled, HttpURLConnection sends a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// An error status makes getInputStream throw IOException.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Clicks a view of the dialog the app showed last. */
	static Activity clickInDialog(Host host, int id) {
		// Null if the app has shown no dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return host.click(dialog.findViewById(id));
	}
}
