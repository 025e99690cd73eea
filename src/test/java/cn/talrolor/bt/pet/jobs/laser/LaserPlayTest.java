package cn.talrolor.bt.pet.jobs.laser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.activity.laser.LaserPlayActivity;
import cn.talrolor.bt.pet.activity.laser.LaserPlayModeSetActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.server.LaserDevice;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** Play the laser toy picked in the list, with the camera view beside it; program its play modes and play them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaserPlayTest {

	@Test
	public void pickedLaserFollowsTheControlsAndTheCameraRecords() {
		Host host = new Host();
		String uid = cn.talrolor.bt.pet.Accounts.create("laser54");
		Staff.insert("devices", "device_id", "user_id", uid, "video_url", CameraDeviceState.get().did, "video_name", "Cam",
				"video_user_id", "admin", "video_user_pwd", "888888", "del_flag", "0");
		Staff.insert("lasers", "device_id", "user_id", uid, "laser_id", "0A0A00", "laser_name", "Old", "model", "", "del_flag", "0");
		Staff.insert("lasers", "device_id", "user_id", uid, "laser_id", "0A0A01", "laser_name", "First", "model", "", "del_flag", "0");
		Staff.insert("lasers", "device_id", "user_id", uid, "laser_id", "0B0B02", "laser_name", "Second", "model", "", "del_flag", "0");
		Staff.logIn(host, "laser54", uid);
		Staff.menu(host, R.string.str_laser_set_list_title);
		CustomListViewLayout list = (CustomListViewLayout) host.current().findViewById(R.id.laser_bind_list_view);
		List<Map<String, String>> rows = list.getDataMaps();
		assertEquals(3, rows.size());
		// the first laser is removed from the list, then the second one is picked
		ListView listView = (ListView) list.findViewById(R.id.mnd_listview);
		host.click(row(listView, "0A0A00").findViewById(R.id.video_delete));
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("1", StandIns.store().find("lasers", "laser_id", "0A0A00").get("del_flag"));
		assertEquals(2, list.getDataMaps().size());
		View picked = row(listView, "0B0B02");
		listView.performItemClick(picked, listView.getPositionForView(picked), 0);
		LaserPlayActivity play = (LaserPlayActivity) host.follow();

		// the second laser is centred on entry, the first one gets nothing
		assertTrue(Staff.await(() -> state("0B0B02") != null));
		assertEquals(null, state("0A0A01"));
		tap(play, R.id.play_up);
		tap(play, R.id.play_left);
		tap(play, R.id.control_on_off);
		assertTrue(Staff.await(() -> state("0B0B02").on && state("0B0B02").y == 3 && state("0B0B02").x == -3));
		tap(play, R.id.control_play);
		tap(play, R.id.player_auto2);
		tap(play, R.id.control_off);
		assertTrue(Staff.await(() -> state("0B0B02").mode == 2 && !state("0B0B02").on));

		// a continuous move right runs until the button is pressed again
		tap(play, R.id.play_right1);
		assertTrue(play.findViewById(R.id.play_right1).isSelected());
		assertTrue(Staff.await(() -> state("0B0B02").x > 0));
		tap(play, R.id.play_right1);
		sleep(300);
		int x = state("0B0B02").x;
		sleep(400);
		assertEquals(x, state("0B0B02").x);

		// the camera view shows frames; a snapshot and a recording land in the app's folders
		assertTrue(Staff.await(() -> CameraDeviceState.get().streaming && CameraDeviceState.get().framesSent > 3));
		// the control that reads Listen turns the camera's sound on, and shows it is on
		View listen = play.findViewById(R.id.control_voice);
		assertEquals(play.getString(R.string.str_camera_play_listen), ((TextView) ((LinearLayout) listen).getChildAt(0)).getText().toString());
		tap(play, R.id.control_voice);
		assertTrue(CameraDeviceState.get().audioOn);
		assertNotEquals(colour(play.findViewById(R.id.control_sound)), colour(listen));
		// a press saves the frame on the screen
		tap(play, R.id.take_photo);
		assertTrue(count(CommonApplication.sTakePictureFile, ".jpg") > 0);
		// recording: the label follows, and stopping writes the MP4
		tap(play, R.id.take_recorde);
		assertEquals(play.getString(R.string.str_add_video_view_recoding), ((TextView) play.findViewById(R.id.recode_text)).getText().toString());
		sleep(1000);
		tap(play, R.id.take_recorde);
		assertEquals(play.getString(R.string.str_add_video_view_recode), ((TextView) play.findViewById(R.id.recode_text)).getText().toString());
		assertTrue(Staff.await(() -> !new File(CommonApplication.sVideoRecoderFile, "temp").exists()));
		assertEquals(1, count(CommonApplication.sVideoRecoderFile, ".mp4"));
	}

	@Test
	public void savedProgramIsLoadedAgainAndPlayed() {
		Host host = new Host();
		String uid = Accounts.create("laser55");
		Staff.insert("lasers", "device_id", "user_id", uid, "laser_id", "0C0C03", "laser_name", "Dot", "model", ",0-1-2-0", "del_flag", "0");
		Staff.logIn(host, "laser55", uid);
		Staff.menu(host, R.string.str_sliding_menu_laser_play);
		host.click(R.id.control_set);
		LaserPlayModeSetActivity set = (LaserPlayModeSetActivity) host.click(R.id.control_player);

		// the saved step comes back as it was stored: down, 2 s, on
		LinearLayout steps = (LinearLayout) set.findViewById(R.id.laser_mode_set_area);
		assertEquals(1, steps.getChildCount());
		assertEquals(1, ((Spinner) steps.getChildAt(0).findViewById(R.id.player_round_next)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) steps.getChildAt(0).findViewById(R.id.player_timer_next)).getSelectedItemPosition());
		assertTrue(steps.getChildAt(0).findViewById(R.id.player_on_off).isSelected());
		// a second step: left, 1 s, laser off
		host.click(R.id.laser_mode_set_next);
		View step = steps.getChildAt(1);
		((Spinner) step.findViewById(R.id.player_round_next)).setSelection(2);
		host.click(step.findViewById(R.id.player_on_off));
		LaserPlayActivity play = (LaserPlayActivity) host.click(R.id.text_confrim);
		// no camera: its controls are off, and look it
		View listen = play.findViewById(R.id.control_voice);
		int off = colour(listen);
		assertFalse(listen.isEnabled());
		listen.setEnabled(true);
		assertNotEquals(off, colour(listen));

		assertEquals(",0-1-2-0,1-2-1-1", StandIns.store().find("lasers", "laser_id", "0C0C03").get("model"));
		host.click(R.id.control_play);
		// the program's three seconds play on without holding the screen
		long pressed = System.currentTimeMillis();
		host.click(play.findViewById(R.id.player_normal));
		assertTrue(System.currentTimeMillis() - pressed < 2500);
		assertTrue(Staff.await(() -> st().y < 0 && st().x < 0 && !st().on));
		assertTrue(StandIns.laser().frames.contains("FF0C0C030101"));
	}

	/** The list row showing the laser, laid out. */
	private static View row(ListView listView, String laserId) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View row = listView.getChildAt(i);
			View id = row.findViewById(R.id.video_uid);
			if (id instanceof TextView && laserId.equals(((TextView) id).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row for " + laserId);
	}

	/** The colour that a control's background shows in its present state. */
	private static int colour(View control) {
		return ((GradientDrawable) control.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	private static LaserDevice.State st() {
		return StandIns.laser().state("0C0C03");
	}

	private static LaserDevice.State state(String id) {
		return StandIns.laser().state(id);
	}

	/** Clicks a control of the play screen and lets the screen handle what follows. */
	private static void tap(LaserPlayActivity play, int id) {
		View view = play.findViewById(id);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(File dir, String suffix) {
		int n = 0;
		for (File file : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
			n += file.getName().endsWith(suffix) && file.length() > 0 ? 1 : 0;
		}
		return n;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
