package cn.talrolor.bt.pet.jobs.pets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** The way to the pets: a new user logged in, past the profile step, through the side menu to Me. */
final class PetScreens {
	private PetScreens() {
	}

	/**
	 * A new user logged in on the Me screen's pets tab. The app's settings outlive a test, so the
	 * session the last test left is removed first, as logging out would.
	 */
	static UserActivity petsTab(Host host, String login) {
		AppsSettingManager asm = AppsSettingManager.getInstance(RuntimeEnvironment.getApplication());
		// Both the user and the session are removed before the log-in, so the new user's log-in
		// does not start from the last test's session.
		asm.removeUserInfo();
		asm.removeSessionId();
		Accounts.newUserLoggedIn(host, login);
		// The skip button passes over the profile step to the sliding main screen.
		SlidingActivity main = (SlidingActivity) host.click(R.id.skip_btn);
		host.click(main.getLeftSlidingBtnView());
		host.click(menuItem(host.current(), host.current().getString(R.string.str_sliding_menu_mine)));
		host.click(R.id.tab_center);
		return host.current(UserActivity.class);
	}

	private static View menuItem(Activity screen, String label) {
		ViewGroup items = (ViewGroup) screen.findViewById(R.id.sliding_menu_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			// contentEquals compares the characters of any CharSequence, so a styled label still
			// matches.
			if (label.contentEquals(((TextView) items.getChildAt(i)).getText())) {
				return items.getChildAt(i);
			}
		}
		throw new AssertionError("no menu row " + label);
	}

	/** Picks the row of the list as a tap would, and follows the app. */
	static Activity pick(Host host, ListView list, int position) {
		// The clicked view is a fresh row from the adapter, and the position doubles as the item
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return host.follow();
	}

	/** Adds a pet with a photo on the add screen, reached by the pets tab's right button; returns the Me screen. */
	static UserActivity addPet(Host host, String name) throws Exception {
		host.click(host.current(UserActivity.class).getRightBtnView());
		((EditText) host.current().findViewById(R.id.pet_name_edit)).setText(name);
		host.click(R.id.pet_pic_img);
		takePhoto(host, Color.GRAY);
		host.click(R.id.submit_button);
		return host.current(UserActivity.class);
	}

	/** The pets list of the Me screen. */
	static CustomListViewLayout petList(Activity screen) {
		return (CustomListViewLayout) screen.findViewById(R.id.my_pet_list);
	}

	/** The row view the list shows for the position, as the last layout placed it. */
	static View row(Host host, Activity screen, int position) {
		host.follow();
		ListView list = (ListView) findList(petList(screen));
		// Children count from the first visible row, headers included: position 0 with one header
		// and nothing scrolled is child 1. A row off screen gives null.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/**
	 * Depth first: the first ListView found wins, and null comes back if there is none.
	 */
	private static View findList(View view) {
		if (view instanceof ListView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sends a touch to the view as a finger would, and follows the app. */
	static Activity touch(Host host, View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// y stays at 10 and only x varies, so a DOWN then MOVE to a larger x reads as a horizontal
		// swipe.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool after dispatch and must not be used after this line.
		event.recycle();
		return host.follow();
	}

	/**
	 * Takes a photo as the phone's camera app would for the picture dialog's camera row: writes a
	 * JPEG where the app asked and returns RESULT_OK to it.
	 */
	static Activity takePhoto(Host host, int color) throws Exception {
		Activity screen = host.current();
		host.click(R.id.photo_camera_layout);
		// Peek before get: when the camera row started an activity for result, its EXTRA_OUTPUT
		// says where to write. Otherwise the app's own photo file is used.
		Intent camera = shadowOf(screen).peekNextStartedActivityForResult() != null
				? shadowOf(screen).getNextStartedActivityForResult().intent : null;
		File file = camera != null ? new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: photoFile(screen);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data. The app reads the photo from the file it chose.
		shadowOf(screen).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		return host.follow();
	}

	private static File photoFile(Activity screen) throws Exception {
		// Read through reflection, so the screen must be a CustomCommonActivity, or field.get
		// throws.
		Field field = CustomCommonActivity.class.getDeclaredField("mCurrentPhotoFile");
		field.setAccessible(true);
		return (File) field.get(screen);
	}

	/** A photo of the pet on the server, as the edit screen's upload stores it, at a picture the server serves. */
	static Map<String, String> picture(Map<String, String> pet, String url) {
		Map<String, String> image = new HashMap<String, String>();
		// The pet must already have its pet_id from the store, or the image belongs to no pet.
		image.put("pet_id", pet.get("pet_id"));
		image.put("pic", url);
		return StandIns.store().insert("pet_images", "pic_id", image);
	}
}
