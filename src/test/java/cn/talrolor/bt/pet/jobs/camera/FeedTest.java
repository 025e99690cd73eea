/*
 * Three tests cover feeding through the player and the alarms screen. The first feeds the least
 * portion at once, changes the three portions in the feed-time popup, and reads two inserted
 * feedings back in the history and rank tabs. The second saves an alarm for the next whole minute
 * and waits for it. It then opens the auto-feed screen, so the camera feeds and the history shows
 * it. The third shows that a past time is refused, then adds, switches and deletes an alarm.
 */
package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.AutoAlarmActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.FeedListActivity;
import cn.talrolor.bt.pet.activity.timer.AlarmSettingActivity;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** Feed the pet now and set the portions; the feeding history; timed feedings, and a due one runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {

	@Test
	public void feedNowSetPortionsAndSeeTheHistory() {
		Host host = new Host();
		String userId = Cams.owner(host, "cam49a");
		Map<String, String> device = StandIns.store().find("devices", "user_id", userId);
		// Two earlier feedings of 5 s and 3 s are inserted for the history and rank tabs below.
		for (String seconds : new String[] {"5", "3"}) {
			StandIns.store().insert("feedings", null, row("device_id", device.get("device_id"), "user_id", userId, "feed_time", seconds));
		}
		CameraPlayActivity play = Cams.play(host);
		CameraDeviceState camera = CameraDeviceState.get();
		// This is read first, so the check below sees exactly one new feed.
		int fed = camera.feedCount;
		Cams.tap(host, play.findViewById(R.id.camera_play_feed));
		Cams.tap(host, Cams.inPopup(R.id.least));
		assertTrue(camera.feeding);
		assertEquals(fed + 1, camera.feedCount);
		// the least portion is the camera's 1 s
		Cams.waitFor(host, () -> !camera.feeding, 3000);

		Cams.tap(host, play.findViewById(R.id.setting));
		Cams.tap(host, play.findViewById(R.id.feedTimeSetting));
		((Spinner) Cams.inPopup(R.id.most)).setSelection(19);
		((Spinner) Cams.inPopup(R.id.middle)).setSelection(11);
		((Spinner) Cams.inPopup(R.id.less)).setSelection(3);
		// Spinner positions 19, 11 and 3 save "20", "12" and "4", because each position is one
		// below the seconds stored.
		Cams.tap(host, Cams.inPopup(R.id.confirm));
		Cams.pump(host, 500);
		assertEquals("20", device.get("video_feed_most"));
		assertEquals("12", device.get("video_feed_middle"));
		assertEquals("4", device.get("video_feed_least"));

		Cams.tap(host, play.findViewById(R.id.camera_play_feed));
		FeedListActivity list = (FeedListActivity) Cams.tap(host, Cams.inPopup(R.id.feedListButton));
		ListView history = (ListView) list.findViewById(R.id.feed_list_history);
		assertEquals(2, history.getAdapter().getCount());
		host.click(R.id.feed_list_tab_rank);
		GridView rank = (GridView) list.findViewById(R.id.feed_list_rank);
		// "8" is 5 + 3, the two feedings inserted at the start.
		assertEquals("8", ((TextView) rank.getAdapter().getView(0, null, rank).findViewById(R.id.dayAvgSum)).getText().toString());
	}

	@Test
	public void aTimedFeedingRunsAtItsTimeFromTheMenuScreenAndShowsInTheHistory() {
		Host host = new Host();
		String userId = Cams.owner(host, "cam50b");
		Map<String, String> device = StandIns.store().find("devices", "user_id", userId);
		alarms(host, device);
		// the sheet refuses the current minute: pick the next one again if it came while the sheet was filled
		long due;
		Map<String, String> alarm;
		// This aims at the next whole minute, e.g. 10:41:37 gives 10:42:00. The loop repeats only
		// when no alarm was saved and that minute had already come while the sheet was filled, so
		// the sheet refused it as the current minute.
		do {
			Calendar next = Calendar.getInstance();
			next.add(Calendar.MINUTE, 1);
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			due = next.getTimeInMillis();
			host.click(pickTime(host, next).findViewById(R.id.set_alarm_btn));
			alarm = StandIns.store().find("alarms", "device_id", device.get("device_id"));
		} while (alarm == null && System.currentTimeMillis() >= due);
		host.back();
		// the screen asks the server a second after it opens and then each minute: open it once the minute has come
		long time = due;
		// The wait is at most 61 s, a minute and a second.
		Cams.waitFor(host, () -> System.currentTimeMillis() >= time, 61000);
		// This is counted before the screen opens, so the wait below sees the feed it starts.
		int fed = CameraDeviceState.get().feedCount;
		Cams.menu(host, R.string.str_sliding_menu_auto_feed);
		host.current(AutoAlarmActivity.class);
		Cams.waitFor(host, () -> CameraDeviceState.get().feedCount > fed, 10000);
		Cams.waitFor(host, () -> !CameraDeviceState.get().feeding, 3000);
		// The alarm row still reads switched on after it ran.
		assertEquals("1", alarm.get("enable_flag"));

		host.back();
		CameraPlayActivity play = Cams.play(host);
		Cams.tap(host, play.findViewById(R.id.camera_play_feed));
		FeedListActivity list = (FeedListActivity) Cams.tap(host, Cams.inPopup(R.id.feedListButton));
		// There is one entry, the timed feeding, since this new user had no feedings inserted.
		assertEquals(1, ((ListView) list.findViewById(R.id.feed_list_history)).getAdapter().getCount());
	}

	@Test
	public void timedFeedingsAreAddedListedSwitchedAndDeleted() {
		Host host = new Host();
		String userId = Cams.owner(host, "cam50a");
		Map<String, String> device = StandIns.store().find("devices", "user_id", userId);
		AlarmSettingActivity alarms = alarms(host, device);
		// Two hours back is in the past, so pickTime also presses set, and the sheet answers with
		// the date error and saves nothing.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.HOUR_OF_DAY, -2);
		Dialog sheet = pickTime(host, past);
		assertEquals(alarms.getString(R.string.str_toast_date_error), Cams.toast());
		assertEquals(0, StandIns.store().count("alarms", "device_id", device.get("device_id")));
		Calendar later = Calendar.getInstance();
		// One day ahead keeps the alarm in the future.
		later.add(Calendar.DAY_OF_MONTH, 1);
		sheet = pickTime(host, later);
		// The most portion, 3000 ms as alarms() passes it, becomes the alarm's feed_time.
		host.click(sheet.findViewById(R.id.feed_most_lay_id));
		host.click(sheet.findViewById(R.id.feed_check_round));
		// The second click clears the daily box, and the third below ticks it again, giving is_day
		// "1".
		host.click(sheet.findViewById(R.id.feed_check_round));
		assertFalse(((CheckBox) sheet.findViewById(R.id.feed_check_round)).isChecked());
		host.click(sheet.findViewById(R.id.feed_check_round));
		host.click(sheet.findViewById(R.id.set_alarm_btn));
		Map<String, String> alarm = StandIns.store().find("alarms", "device_id", device.get("device_id"));
		assertEquals("3000", alarm.get("feed_time"));
		assertEquals("1", alarm.get("is_day"));
		assertEquals(1, Cams.rows(alarms, R.id.alarm_list_layout_id));
		View row = Cams.row(alarms, R.id.alarm_list_layout_id, 0);
		// The 3000 ms portion is shown in whole seconds.
		assertEquals("3秒", ((TextView) row.findViewById(R.id.feed_quantity_id)).getText().toString());
		host.click(row.findViewById(R.id.enabled_id));
		assertEquals("1", alarm.get("enable_flag"));
		// A fresh row view from the adapter supplies the delete button.
		host.click(Cams.row(alarms, R.id.alarm_list_layout_id, 0).findViewById(R.id.delete_alarm_id));
		assertEquals(0, StandIns.store().count("alarms", "device_id", device.get("device_id")));
	}

	/** Opens the alarms of the device with what the feed popup's timer hands on: the device and its portions in milliseconds. */
	private static AlarmSettingActivity alarms(Host host, Map<String, String> device) {
		// The portions of 3000, 2000 and 1000 ms match the 3, 2 and 1 s that Cams.bind stores for
		// the device.
		return (AlarmSettingActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), AlarmSettingActivity.class)
				.putExtra("deviceId", device.get("device_id")).putExtra("video_feed_most", 3000)
				.putExtra("video_feed_middle", 2000).putExtra("video_feed_least", 1000));
	}

	/** Opens the add sheet and picks the date and time in its pickers; returns the sheet. */
	private static Dialog pickTime(Host host, Calendar time) {
		host.click(R.id.add_alarm_id);
		Dialog sheet = null;
		// The date picker is the latest dialog, so the sheet is found as the last shown dialog
		// that has the set button.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.set_alarm_btn) != null) {
				sheet = d;
			}
		}
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		host.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the date opens the time picker, which is now the latest dialog.
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		clock.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		host.click(clock.getButton(DialogInterface.BUTTON_POSITIVE));
		// For a past time the set button is pressed here, so the caller can read the refusal
		// toast.
		if (time.before(Calendar.getInstance())) {
			host.click(sheet.findViewById(R.id.set_alarm_btn));
		}
		return sheet;
	}

	/**
	 * Keys and values alternate, so an odd count fails on the last key.
	 */
	static Map<String, String> row(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
