package cn.talrolor.bt.pet.jobs.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.server.StandIns;

/** Posts on the stand-in server and the ways through the feed screens. */
final class Feed {
	private Feed() {
	}

	/** A post of the user as the status upload stores it (checked when verify is "2"). */
	static Map<String, String> post(String userId, String content, String verify) {
		return StandIns.store().insert("posts", "message_id", map("user_id", userId, "content", content, "pic", "",
				"message_type", "0", "video_path", "", "pet_id", "", "message_area", "ch", "verify", verify, "del_flag", "0",
				"hot", "0"));
	}

	static void vote(String messageId, String userId, String type) {
		StandIns.store().insert("votes", null, map("message_id", messageId, "user_id", userId, "type", type));
	}

	static void comment(String messageId, String userId, String content) {
		StandIns.store().insert("comments", "comment_id", map("message_id", messageId, "user_id", userId, "content", content));
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A small JPEG outside the app's own folders, as a camera or gallery would leave it. */
	static File photo(String name) {
		// The nanoTime prefix keeps each call's file apart, so files from earlier tests are never
		// overwritten.
		File file = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bytes are always a 20 by 20 JPEG, whatever ending the name has.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// The IOException is turned into an AssertionError so callers need no throws clause.
			throw new AssertionError(e);
		}
		return file;
	}

	/** A short MP4, as the camera's recording leaves it. */
	static File video() throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + "j14.mp4");
		// Three black 64 by 48 frames at 5 per second make 3 / 5 = 0.6 s of video.
		org.jcodec.api.awt.AWTSequenceEncoder encoder = org.jcodec.api.awt.AWTSequenceEncoder.createSequenceEncoder(file, 5);
		for (int i = 0; i < 3; i++) {
			encoder.encodeImage(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_3BYTE_BGR));
		}
		encoder.finish();
		return file;
	}

	/** A new account that has its profile done (a portrait), so the log-in leads home; returns the user_id. */
	static String user(String login) {
		String id = Accounts.create(login);
		// The portrait is copied from user "1", since having a portrait is what makes the profile
		// count as done.
		StandIns.store().find("users", "user_id", id).put("portrait",
				StandIns.store().find("users", "user_id", "1").get("portrait"));
		return id;
	}

	/** Logs a new user in; returns the user_id. */
	static String logIn(Host host, String login) {
		String id = user(login);
		logIn(host, login, Accounts.PASSWORD);
		return id;
	}

	/**
	 * Logs in from a device where no one is logged in: the app's settings and the chat service
	 * outlive a test, so the session the last test left is removed first, as logging out would.
	 */
	static Activity logIn(Host host, String login, String password) {
		AppsSettingManager asm = AppsSettingManager.getInstance(RuntimeEnvironment.getApplication());
		// The stored user, session and chat log-in must go before the log-in; otherwise the last
		// test's session would still be active.
		asm.removeUserInfo();
		asm.removeSessionId();
		EMChatManager.getInstance().logout();
		Activity next = Accounts.logIn(host, login, password);
		// The idle lets the next screen settle before the caller looks at it.
		host.idle();
		return next;
	}

	/** Opens the side menu row with this label. */
	static Activity menu(Host host, int label) {
		ViewGroup items = (ViewGroup) host.current().findViewById(R.id.sliding_menu_items);
		String text = host.current().getString(label);
		for (int i = 0; i < items.getChildCount(); i++) {
			// This matches the label's exact text, as loaded from resources.
			if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				return host.click(items.getChildAt(i));
			}
		}
		throw new AssertionError("no menu row " + text);
	}

	/** The row of a list (a child of its ListView) that shows this text. */
	static View row(View list, String text) {
		ListView rows = find(list, ListView.class);
		// A ListView's children are only its laid-out rows, so a row scrolled out of view is not
		// found.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/**
	 * The search is depth first and returns the view itself if it matches, else the first match
	 * below it, or null.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows this text, as a finger on the row (not on one of its buttons) would. */
	static Activity tapRow(Host host, View list, String text) {
		View row = row(list, text);
		ListView rows = find(list, ListView.class);
		// The position is taken from the row view itself, so any header rows are already counted
		// in it.
		int position = rows.getPositionForView(row);
		rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
		return host.follow();
	}

	/** The texts shown in a view and its children, joined. */
	static String texts(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString();
	}

	private static void collect(View view, StringBuilder b) {
		// Only the view's own visibility is checked, so a visible TextView inside a hidden parent
		// is still collected. Each text ends with '|', which callers strip.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			b.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), b);
			}
		}
	}
}
