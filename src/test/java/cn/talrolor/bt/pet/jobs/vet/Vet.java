package cn.talrolor.bt.pet.jobs.vet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.HelpActivity;
import cn.talrolor.bt.pet.server.StandIns;

/**
 * The vet-help jobs' ways in and test data: log in and open vet help from the side menu, questions,
 * pets and cameras on the stand-in server, a photo in the gallery, a video on the phone.
 */
final class Vet {
	/** The seed's doctors: user_id 1 (Dr. Lin, hospital 1) and 2 (Dr. Mori, hospital 2). */
	static final String LIN = "1";
	/**
	 * These ids match the doctor_id values that questions are stored under.
	 */
	static final String MORI = "2";

	private Vet() {
	}

	/** Logs in and opens vet help from the side menu. */
	static HelpActivity openHelp(Host host, String login, String password) {
		// the app's singletons outlive a test: log out whoever an earlier test of the class left
		// logged in, as UserActivity's log-out does
		AppsSettingManager.getInstance(RuntimeEnvironment.getApplication()).removeUserInfo();
		Accounts.logInToMain(host, login, password);
		host.click(R.id.left_btn_sliding);
		LinearLayout items = (LinearLayout) host.current().findViewById(R.id.sliding_menu_items);
		String label = host.current().getString(R.string.str_docter_title);
		for (int i = 0; i < items.getChildCount(); i++) {
			// A label matching no row ends with an AssertionError rather than a null screen.
			if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				host.click(items.getChildAt(i));
				return host.current(HelpActivity.class);
			}
		}
		throw new AssertionError("no menu row " + label);
	}

	/** A question on the server, as 100011/1 stores one. */
	static Map<String, String> question(String userId, String doctorId, String content, String status) {
		Map<String, String> h = new HashMap<String, String>();
		h.put("user_id", userId);
		h.put("doctor_id", doctorId);
		h.put("content", content);
		h.put("message_status", status);
		h.put("message_type", "0");
		return StandIns.store().insert("helps", "message_id", h);
	}

	static Map<String, String> pet(String userId, String name) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("user_id", userId);
		p.put("name", name);
		p.put("sex", "0");
		return StandIns.store().insert("pets", "pet_id", p);
	}

	/** A camera bound to the user, as 500001 stores one. */
	static Map<String, String> camera(String userId, String uid) {
		Map<String, String> d = new HashMap<String, String>();
		d.put("user_id", userId);
		d.put("video_url", uid);
		d.put("video_user_id", "admin");
		d.put("video_user_pwd", "888888");
		d.put("del_flag", "0");
		return StandIns.store().insert("devices", "device_id", d);
	}

	/** The first view under root whose text is the given text. */
	static View withText(View root, String text) {
		// Depth first, parent before children; returns null when nothing under root shows the
		// text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View withText(Activity screen, String text) {
		return withText(screen.getWindow().getDecorView(), text);
	}

	/** The list row (a child of the list) that shows the text. */
	static View row(Activity screen, String text) {
		View v = withText(screen, text);
		// Climbs to the view whose parent is the ListView, which is the row itself.
		while (v != null && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		if (v == null) {
			throw new AssertionError("no row shows " + text);
		}
		return v;
	}

	/** Taps a list row as a user does (the list hands on the click). */
	static Activity tapRow(Host host, String text) {
		View row = row(host.current(), text);
		ListView list = (ListView) row.getParent();
		// The position the ListView knows the row by, headers included, as its item listener
		// expects.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return host.follow();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The gallery hands back a picture it holds, as the app's GET_CONTENT request asked. */
	static Activity pickFromGallery(Host host) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		// A 40 x 30 picture filled with one colour, written as a PNG file the returned Uri can
		// point to.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Must have the same action, category and type as the app's own request, so that the
		// result reaches it.
		Intent request = new Intent("android.intent.action.GET_CONTENT").addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		shadowOf(host.current()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return host.follow();
	}

	/** A short MP4 on the phone, as the camera screens record one. */
	static File video() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// 5 frames per second; three blank 64 x 48 frames give a short clip.
		AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 5);
		BufferedImage frame = new BufferedImage(64, 48, BufferedImage.TYPE_3BYTE_BGR);
		for (int i = 0; i < 3; i++) {
			encoder.encodeImage(frame);
		}
		encoder.finish();
		return file;
	}

	/** Follows the app until the condition holds (work on other threads: uploads, the relay). */
	static void until(Host host, java.util.function.BooleanSupplier done) {
		// 15 s overall; each pass lets the app and its other threads go on before the condition is
		// checked again.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Without this, work posted back to the main thread would never run and the condition
			// would never hold.
			host.follow();
		}
	}
}
