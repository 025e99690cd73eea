/*
 * A new user logs in, opens my devices and adds a camera: the add screen's LAN search must list
 * it, and its row button followed by the dialog's OK binds it and opens the player. The server
 * then holds a device row with the camera's UID and a "15" most portion, plus one points row with
 * code "0011". With no new log-in, the player's feed-time popup then saves a new most portion.
 */
package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.AddCameraActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** Add a camera, by LAN search or by a typed UID. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCameraTest {

	@Test
	public void lanSearchFindsTheCameraAndBindsIt() {
		Host host = new Host();
		String userId = Accounts.create("cam43a");
		Cams.logIn(host, "cam43a");
		Cams.devices(host);
		host.click(R.id.add_video_area);
		final AddCameraActivity add = host.current(AddCameraActivity.class);
		// The search can take a while, so the looper runs for up to 8 s until the list has a row.
		Cams.waitFor(host, () -> Cams.rows(add, R.id.video_list_view) > 0, 8000);
		host.click(Cams.row(add, R.id.video_list_view, 0).findViewById(R.id.video_set_btn));
		Cams.clickInDialog(host, R.id.video_delete_ok_id);
		CameraPlayActivity play = host.current(CameraPlayActivity.class);
		Map<String, String> d = StandIns.store().find("devices", "user_id", userId, "del_flag", "0");
		assertNotNull(d);
		assertEquals(Cams.UID, d.get("video_url"));
		assertEquals("15", d.get("video_feed_most"));
		assertEquals(1, StandIns.store().count("points", "user_id", userId, "point_code", "0011"));

		// right after the bind, without a new log-in, a setting of the new camera is accepted
		Cams.waitFor(host, () -> CameraDeviceState.get().streaming, 8000);
		Cams.tap(host, play.findViewById(R.id.setting));
		Cams.tap(host, play.findViewById(R.id.feedTimeSetting));
		((Spinner) Cams.inPopup(R.id.most)).setSelection(19);
		// Spinner position 19 saves "20", because each position is one below the seconds stored.
		Cams.tap(host, Cams.inPopup(R.id.confirm));
		Cams.pump(host, 500);
		assertEquals("20", d.get("video_feed_most"));
	}
}
