package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.AutoAlarmActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.FeedListActivity;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** J49 feed the pet now and set the portions; the feeding history; J50 a due timed feeding runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {

	@Test
	public void feedNowSetPortionsAndSeeTheHistory() {
		Host host = new Host();
		String userId = Cams.owner(host, "cam49a");
		Map<String, String> device = StandIns.store().find("devices", "user_id", userId);
		for (String seconds : new String[] {"5", "3"}) {
			StandIns.store().insert("feedings", null, row("device_id", device.get("device_id"), "user_id", userId, "feed_time", seconds));
		}
		CameraPlayActivity play = Cams.play(host);
		CameraDeviceState camera = CameraDeviceState.get();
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
		assertEquals("8", ((TextView) rank.getAdapter().getView(0, null, rank).findViewById(R.id.dayAvgSum)).getText().toString());
	}

	@Test
	public void aDueTimedFeedingRunsOnceAndTurnsItselfOff() {
		Host host = new Host();
		String userId = Cams.owner(host, "cam50b");
		Map<String, String> device = StandIns.store().find("devices", "user_id", userId);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 60000));
		Map<String, String> alarm = StandIns.store().insert("alarms", "alarm_id", row("device_id", device.get("device_id"),
				"user_id", userId, "alarm_time", now, "feed_time", "2000", "is_day", "0", "enable_flag", "0", "fed", ""));
		int fed = CameraDeviceState.get().feedCount;
		host.start(new Intent(RuntimeEnvironment.getApplication(), AutoAlarmActivity.class));
		Cams.waitFor(host, () -> CameraDeviceState.get().feedCount > fed, 10000);
		assertTrue(CameraDeviceState.get().feeding);
		Cams.waitFor(host, () -> !CameraDeviceState.get().feeding, 4000);
		assertEquals("1", alarm.get("enable_flag"));
		assertEquals(1, StandIns.store().count("feedings", "device_id", device.get("device_id"), "feed_time", "2"));
		assertFalse(CameraDeviceState.get().feeding);
	}

	static Map<String, String> row(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
