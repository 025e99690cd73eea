package cn.talrolor.bt.pet.jobs.points;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.server.StandIns;

/**
 * Test data and steps of the points jobs: users with points (and a camera), the log-in that lands
 * on the home page, the side menu and the rows of the goods list.
 */
final class Shop {
	private Shop() {
	}

	/**
	 * Makes a user who has a portrait (so the log-in goes on to the home page and earns the daily
	 * points) and the given points; returns the server's row of that user.
	 */
	static Map<String, String> user(String login, int points) {
		Accounts.create(login);
		Map<String, String> u = StandIns.store().find("users", "user_login", login);
		// Copies the portrait of the first stored user, since a user without one does not reach
		// the home page on log-in.
		u.put("portrait", StandIns.store().table("users").get(0).get("portrait"));
		// Set after creating the account; the log-in then adds its daily points on top of this.
		u.put("point_total", String.valueOf(points));
		return u;
	}

	/** Binds a camera to the user, with the up-down turning locked ("1") or open ("0"). */
	static Map<String, String> camera(Map<String, String> user, String upDown) {
		Map<String, String> d = new HashMap<String, String>();
		// Fields every devices row carries, left blank here.
		for (String key : new String[] {"video_name", "video_ip", "video_port", "video_hardware_no", "device_type", "pet_id"}) {
			d.put(key, "");
		}
		d.put("user_id", user.get("user_id"));
		// Built from user_id, so each user's camera gets its own video_url.
		d.put("video_url", "VSTC" + user.get("user_id") + "ABCDE");
		d.put("video_user_id", "admin");
		d.put("video_user_pwd", "888888");
		d.put("del_flag", "0");
		d.put("device_control_up_down", upDown);
		// The other features are set to "1"; only up-down depends on the argument.
		for (String key : new String[] {"device_control_left_right", "device_voice_speak", "device_voice_listen"}) {
			d.put(key, "1");
		}
		return StandIns.store().insert("devices", "device_id", d);
	}

	/** A post of another user on the home page (the Chinese area, which the home page lists by default). */
	static Map<String, String> post(String login) {
		Map<String, String> m = new HashMap<String, String>();
		for (String key : new String[] {"pic", "video_path", "pet_id", "latitude", "longitude", "province", "city", "area", "road"}) {
			m.put(key, "");
		}
		m.put("user_id", Accounts.create(login));
		m.put("content", "My dog " + login);
		m.put("message_type", "0");
		// "ch" is the area the home page lists by default, so the post shows there without
		// changing any filter.
		m.put("message_area", "ch");
		m.put("verify", "0");
		m.put("del_flag", "0");
		m.put("hot", "0");
		return StandIns.store().insert("posts", "message_id", m);
	}

	/**
	 * Logs the user in through the launcher flow; returns the home page. The app's settings outlive
	 * a test, so the log-in the last test left is removed first, as logging out would.
	 */
	static Activity logIn(Host host, String login) {
		AppsSettingManager asm = AppsSettingManager.getInstance(RuntimeEnvironment.getApplication());
		// Without this, a user left logged in by an earlier test would be the one the launcher
		// resumes.
		asm.removeUserInfo();
		asm.removeSessionId();
		return Accounts.logIn(host, login, Accounts.PASSWORD);
	}

	/** Picks the side-menu row with the label and follows the app. */
	static Activity menu(Host host, int label) {
		ViewGroup items = (ViewGroup) host.current().findViewById(R.id.sliding_menu_items);
		String text = host.current().getString(label);
		for (int i = 0; i < items.getChildCount(); i++) {
			// getText returns a CharSequence, hence contentEquals rather than equals.
			if (text.contentEquals(((TextView) items.getChildAt(i)).getText())) {
				return host.click(items.getChildAt(i));
			}
		}
		// Fails the test when the label is missing, rather than returning null.
		throw new AssertionError("no menu row " + text);
	}

	/** Taps the row of the goods list that shows the goods name and follows the app. */
	static Activity goods(Host host, String name) {
		CustomListViewLayout list = (CustomListViewLayout) host.current().findViewById(R.id.goods_list_view);
		List<Map<String, String>> rows = list.getDataMaps();
		for (int i = 0; i < rows.size(); i++) {
			if (name.equals(rows.get(i).get("goods_name"))) {
				ListView view = (ListView) list.findViewById(R.id.mnd_listview);
				// ListView positions count header views and the data rows do not, so the header
				// count is added to the row index.
				view.performItemClick(null, i + view.getHeaderViewsCount(), i);
				// Lets the app run the click and returns the screen it lands on.
				return host.follow();
			}
		}
		throw new AssertionError("no goods row " + name);
	}

	/** The texts of the views with the id in each row of a list view, row by row. */
	static String rows(ViewGroup list, int id) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			// "|" goes only between rows; a list with no children gives "".
			b.append(b.length() == 0 ? "" : "|").append(((TextView) v).getText());
		}
		return b.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The server's exchanges of the user. */
	static List<Map<String, String>> exchanges(Map<String, String> user) {
		return StandIns.store().select("exchanges", "user_id", user.get("user_id"));
	}

	/** The body of the order mail that names the user, waiting up to 10 s for it. */
	static String orderMail(String login) throws Exception {
		// The mail is sent off the test thread, so this checks every 100 ms until the 10 s run
		// out, then returns null.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (javax.mail.internet.MimeMessage m : StandIns.mails()) {
				String body = String.valueOf(m.getContent());
				if (body.contains(login)) {
					// The subject, then the body, separated by a newline.
					return m.getSubject() + "\n" + body;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}
}
