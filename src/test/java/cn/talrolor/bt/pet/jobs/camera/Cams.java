package cn.talrolor.bt.pet.jobs.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.login.UserExtendInfoActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoListActivity;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import vstc2.nativecaller.CameraDeviceState;

/** What the camera tests share: a camera bound on the server, rows of the engine's lists, dialogs. */
final class Cams {
	static final String UID = CameraDeviceState.get().did;

	private Cams() {
	}

	/** Binds the stand-in camera to the user on the server, as 500001/1 would; returns the device row. */
	static Map<String, String> bind(String userId) {
		Map<String, String> d = new java.util.HashMap<String, String>();
		String[] kv = {"user_id", userId, "video_url", UID, "video_name", "Seepet", "video_user_id", "admin",
				"video_user_pwd", "888888", "video_feed_most", "3", "video_feed_middle", "2", "video_feed_least", "1",
				"del_flag", "0", "pet_id", "", "device_type", ""};
		for (int i = 0; i < kv.length; i += 2) {
			d.put(kv[i], kv[i + 1]);
		}
		return StandIns.store().insert("devices", "device_id", d);
	}

	/** Logs in through the launcher flow and skips the profile a new account is first asked for. */
	static Activity logIn(Host host, String login) {
		Accounts.logIn(host, login, Accounts.PASSWORD);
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

	/** Opens the side menu's row with the given label. */
	static Activity menu(Host host, int label) {
		host.click(R.id.left_btn_sliding);
		LinearLayout items = (LinearLayout) host.current().findViewById(R.id.sliding_menu_items);
		String text = host.current().getString(label);
		for (int i = 0; i < items.getChildCount(); i++) {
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
		CustomListViewLayout layout = (CustomListViewLayout) screen.findViewById(listId);
		ListView list = (ListView) layout.findViewById(R.id.mnd_listview);
		Adapter adapter = list.getAdapter();
		return adapter.getView(list.getHeaderViewsCount() + position, null, list);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a view of the latest dialog and follows the app. */
	static Activity clickInDialog(Host host, int id) {
		View view = dialog().findViewById(id);
		return host.click(view);
	}

	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Follows the app until the condition holds (at most timeout ms). */
	static void waitFor(Host host, java.util.function.BooleanSupplier done, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + host.current());
			}
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			host.follow();
		}
	}
}
