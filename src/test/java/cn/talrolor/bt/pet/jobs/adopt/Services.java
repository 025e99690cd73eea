package cn.talrolor.bt.pet.jobs.adopt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

/** The way to the services screen, and the taps the adoption, match and hospital jobs share. */
final class Services {
	/**
	 * Counts picks across tests, so each pick gets its own file name and colour and a later
	 * picture differs from an earlier one.
	 */
	private static int pictures;

	private Services() {
	}

	/** A new account logged in; from the first screen, the side menu's services row. */
	static Activity open(Host host, String login) {
		Accounts.create(login);
		return logIn(host, login);
	}

	/** Logs the account in; from the main page, the side menu's services row. */
	static Activity logIn(Host host, String login) {
		Accounts.logInToMain(host, login, Accounts.PASSWORD);
		return Accounts.fromMenu(host, R.string.str_sliding_menu_other_service);
	}

	/** Taps row i of a list (the list's first row is its pull-to-refresh header). */
	static Activity tapRow(Host host, CustomListViewLayout list, int i) {
		ListView view = (ListView) list.findViewById(R.id.mnd_listview);
		// Position 0 is the pull-to-refresh header, so data row i sits at i + 1.
		view.performItemClick(null, i + 1, 0);
		return host.follow();
	}

	/** Picks a new picture from the gallery for the screen that opened it. */
	static Activity pickPicture(Host host) throws Exception {
		Activity screen = host.current();
		host.click(R.id.photo_gallery_layout);
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		// Red is 40 × n mod 256: the 1st pick gives 40, the 6th gives 240, and the 7th wraps to
		// 24.
		bitmap.eraseColor(Color.rgb(40 * ++pictures % 256, 120, 200));
		File file = new File(screen.getCacheDir(), "picked" + pictures + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// This must match the intent the screen started for the gallery, so that the result
		// reaches that screen.
		Intent request = new Intent("android.intent.action.GET_CONTENT").addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return host.follow();
	}

	/** A notice of adoption (table adopts) or match (matches) put straight on the server for the user. */
	static Map<String, String> notice(String table, String idKey, String userId, String name, String... kv) {
		// Every notice starts as status 0 and del_flag 0. A pair in kv with the same key replaces
		// that default.
		Map<String, String> row = new java.util.HashMap<String, String>();
		row.put("user_id", userId);
		row.put("pet_name", name);
		row.put("status", "0");
		row.put("del_flag", "0");
		// kv holds key, value pairs. An odd length throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return StandIns.store().insert(table, idKey, row);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
