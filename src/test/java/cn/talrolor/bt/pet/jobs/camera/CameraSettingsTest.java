/*
 * Two tests open a camera's settings from the player's "more" popup. The first renames the camera
 * and sets a new password. It checks that an empty password is refused first, and that the new one
 * reaches the camera, the server's device row and the saved user info. The second picks a network
 * from the camera's Wi-Fi scan and types its key. It then checks that the camera holds that
 * network, its key and the enable flag.
 */
package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraWifiSettingActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoInfoSettingsActivity;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** Rename my camera and change its password; the camera's Wi-Fi. Both from the player's "more". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSettingsTest {

	@Test
	public void renameAndNewPasswordReachTheServerAndTheCamera() {
		Host host = new Host();
		String userId = Cams.owner(host, "cam45a");
		Map<String, String> device = StandIns.store().find("devices", "user_id", userId);
		CameraPlayActivity play = Cams.play(host);
		CameraDeviceState camera = CameraDeviceState.get();
		// This is read before the change, so the wait below can see the camera restart that
		// follows the new password.
		int reboots = camera.rebootCount;
		Cams.tap(host, play.findViewById(R.id.camera_play_more));
		VideoInfoSettingsActivity settings = (VideoInfoSettingsActivity) Cams.tap(host, Cams.inPopup(R.id.resetPW));
		((EditText) settings.findViewById(R.id.camera_name_info)).setText("Kitchen");
		EditText pwd = (EditText) settings.findViewById(R.id.camera_pwd_info_front);
		// an empty password is refused on the screen
		pwd.setText("");
		host.click(R.id.confirm_btn);
		// The empty password is answered with a toast, and the next confirm carries "654321".
		assertEquals(settings.getString(R.string.str_video_pwd_empty), Cams.toast());
		pwd.setText("654321");
		host.click(R.id.confirm_btn);
		Cams.waitFor(host, () -> reboots < camera.rebootCount, 5000);
		assertEquals("654321", camera.pwd);
		assertEquals("Kitchen", device.get("video_name"));
		assertEquals("654321", device.get("video_user_pwd"));
		// The new name is also kept in the app's saved user info under "videoName".
		assertEquals("Kitchen", settings.getAsm().getUserInfo().getUserInfo("videoName"));
	}

	@Test
	public void theCameraJoinsASecuredNetwork() {
		Host host = new Host();
		Cams.owner(host, "cam46a");
		CameraPlayActivity play = Cams.play(host);
		Cams.tap(host, play.findViewById(R.id.camera_play_more));
		CameraWifiSettingActivity wifi = (CameraWifiSettingActivity) Cams.tap(host, Cams.inPopup(R.id.wifiSetting));
		ListView networks = (ListView) wifi.findViewById(R.id.camera_wifi_list);
		// The scan fills the list later, so the test waits up to 5 s until all three networks
		// show.
		Cams.waitFor(host, () -> networks.getAdapter().getCount() == 3, 5000);
		int home = 0;
		// This finds the position of "HomeNet", which need not be the first row.
		while (!"HomeNet".equals(((cn.talrolor.bt.pet.bean.pnpCamera.WifiScanBean) networks.getAdapter().getItem(home)).getSsid())) {
			home++;
		}
		networks.performItemClick(null, home, home);
		Cams.pump(host, 200);
		// The item click asks for the key in the latest dialog, whose content view is the key
		// field.
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		EditText key = (EditText) org.robolectric.Shadows.shadowOf(ask).getView();
		key.setText("home-key-1");
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Cams.waitFor(host, () -> "HomeNet".equals(CameraDeviceState.get().wifiSsid), 5000);
		assertEquals("home-key-1", CameraDeviceState.get().wifiWpaPsk);
		assertEquals(1, CameraDeviceState.get().wifiEnable);
	}
}
