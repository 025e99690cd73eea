package cn.talrolor.bt.pet.jobs.laser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.laser.AddLaserViewActivity;
import cn.talrolor.bt.pet.activity.laser.LaserListActivity;
import cn.talrolor.bt.pet.activity.laser.LaserPlayActivity;
import cn.talrolor.bt.pet.activity.laser.LaserWifiSetActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** Add a laser toy by its ID, put it on Wi-Fi and register it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaserAddTest {

	@Test
	public void typedIdIsRegisteredAndPlayed() {
		Host host = new Host();
		Staff.home(host, "laser53");
		LaserListActivity list = (LaserListActivity) Staff.menu(host, R.string.str_laser_set_list_title);
		host.click(list.getRightBtnView());
		AddLaserViewActivity add = host.current(AddLaserViewActivity.class);
		((EditText) add.findViewById(R.id.laser_view_name)).setText("Red dot");
		((EditText) add.findViewById(R.id.laser_view_id)).setText("A1B2C3");
		host.click(R.id.wifi_set);
		LaserWifiSetActivity wifi = host.current(LaserWifiSetActivity.class);
		((EditText) wifi.findViewById(R.id.laser_wifi_ssid)).setText("HomeNet");
		((EditText) wifi.findViewById(R.id.laser_wifi_password)).setText("catnip");
		// The laser answers only while it waits for this ID. Without this, the Wi-Fi step fails as
		// in the next test.
		StandIns.laser().waiting = "A1B2C3";
		host.click(R.id.laser_wifi_confrim);
		// the laser waiting for its settings takes the network, and the screen goes on once it answers
		assertTrue(Staff.await(() -> StandIns.laser().state("A1B2C3") != null));
		assertEquals("HomeNet", StandIns.laser().state("A1B2C3").ssid);
		assertEquals("catnip", StandIns.laser().state("A1B2C3").password);
		// follow moves on to the screen the Wi-Fi step started.
		host.follow();

		host.current(LaserPlayActivity.class);
		Map<String, String> laser = StandIns.store().find("lasers", "laser_id", "A1B2C3");
		assertNotNull(laser);
		assertEquals("Red dot", laser.get("laser_name"));
		assertEquals("LASERA1B2C3XXXX", laser.get("laser_code"));
		assertEquals(StandIns.store().find("users", "user_login", "laser53").get("user_id"), laser.get("user_id"));
		assertTrue(Staff.await(() -> StandIns.laser().frames.contains("FFA1B2C30303")));
	}

	/**
	 * The mistakes the add steps check for: an empty ID stays on the form with a hint, a picture
	 * without a code leaves the ID to scan again, an empty network name or no laser waiting for its
	 * settings stays on the Wi-Fi step, and an ID someone else registered adds nothing.
	 */
	@Test
	public void mistakesKeepTheLaserUnregistered() throws Exception {
		Host host = new Host();
		String other = Accounts.create("laser53b");
		// D4D4D4 already belongs to another user.
		Staff.insert("lasers", "device_id", "user_id", other, "laser_id", "D4D4D4", "laser_name", "Theirs", "model", "", "del_flag", "0");
		Staff.home(host, "laser53c");
		// the play screen, with no laser yet, sends the user to add one
		Staff.menu(host, R.string.str_sliding_menu_laser_play);
		AddLaserViewActivity add = host.current(AddLaserViewActivity.class);
		((EditText) add.findViewById(R.id.laser_view_name)).setText("Mine");
		host.click(R.id.wifi_set);
		// An empty ID gives a hint toast, and the form stays.
		assertEquals(add.getString(R.string.str_laser_input_empty), ShadowToast.getTextOfLatestToast());
		host.current(AddLaserViewActivity.class);

		// the ID is scanned: a picture without a code is refused, a code fills the field
		host.click(R.id.laser_scan_code);
		Staff.scan(host, null);
		assertEquals(add.getString(R.string.str_toast_qrcode_error), ShadowToast.getTextOfLatestToast());
		// A good scan returns to the same add form and fills in the ID.
		assertEquals(add, Staff.scan(host, "D4D4D4"));
		assertEquals("D4D4D4", ((EditText) add.findViewById(R.id.laser_view_id)).getText().toString());
		LaserWifiSetActivity wifi = (LaserWifiSetActivity) host.click(R.id.wifi_set);
		((EditText) wifi.findViewById(R.id.laser_wifi_ssid)).setText("");
		// An empty network name sets an error on the field and goes no further.
		host.click(R.id.laser_wifi_confrim);
		assertNotNull(((EditText) wifi.findViewById(R.id.laser_wifi_ssid)).getError());
		host.current(LaserWifiSetActivity.class);

		((EditText) wifi.findViewById(R.id.laser_wifi_ssid)).setText("HomeNet");
		// With no laser waiting, the step ends with the failure toast and stays.
		host.click(R.id.laser_wifi_confrim);
		assertTrue(Staff.await(() -> wifi.getString(R.string.str_laser_wifi_failed).equals(ShadowToast.getTextOfLatestToast())));
		host.current(LaserWifiSetActivity.class);
		StandIns.laser().waiting = "D4D4D4";
		host.click(R.id.laser_wifi_confrim);
		assertTrue(Staff.await(() -> StandIns.laser().state("D4D4D4") != null));
		host.follow();
		// The other user's row is still the only one and still theirs, and the play screen is not
		// opened.
		assertEquals(1, StandIns.store().count("lasers", "laser_id", "D4D4D4"));
		assertEquals(other, StandIns.store().find("lasers", "laser_id", "D4D4D4").get("user_id"));
		assertFalse(host.current() instanceof LaserPlayActivity);
	}
}
