package cn.talrolor.bt.pet.jobs.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.DeviceManageActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.VideoDeleteActivity;
import cn.talrolor.bt.pet.activity.report.LoginAnalysisListActivity;
import cn.talrolor.bt.pet.activity.report.LoginChartActivity;
import cn.talrolor.bt.pet.jobs.laser.Staff;
import cn.talrolor.bt.pet.server.StandIns;

/** Register and delete device UIDs, mark camera records deleted; the reports. */
@RunWith(RobolectricTestRunner.class)
public class StaffDeskTest {
	private static final String UID = "PETCAM-000777-ZZZZZ";

	@Test
	public void deviceUidIsRegisteredWithItsCapabilities() throws Exception {
		Host host = new Host();
		Staff.home(host, "desk57");
		Staff.menu(host, R.string.str_sliding_menu_device_manage);
		// The scan button opens the scanner, and Staff.scan hands the UID back so the app returns
		// to the manage form.
		host.click(R.id.scan);
		DeviceManageActivity manage = (DeviceManageActivity) Staff.scan(host, UID);
		assertEquals(UID, ((EditText) manage.findViewById(R.id.device_uid)).getText().toString());
		// Tapping the voice control stores device_voice_listen as "0", with the point typed below.
		// The up-down control is never touched and is stored as "1".
		host.click(R.id.device_voice);
		((EditText) manage.findViewById(R.id.device_voice_point)).setText("5");
		host.click(R.id.device_manage_in);

		Map<String, String> uid = StandIns.store().find("uids", "device_uid", UID);
		assertEquals("0", uid.get("device_voice_listen"));
		assertEquals("5", uid.get("device_voice_listen_point"));
		assertEquals("1", uid.get("device_control_up_down"));
		// A successful registration closes the form.
		assertTrue(manage.isFinishing());
	}

	/** An empty UID is refused on the screen; a UID registered twice keeps the form; delete removes it. */
	@Test
	public void emptyAndDuplicateUidsAreRefusedAndDeleteRemoves() {
		Host host = new Host();
		// The UID is already on the server, so registering it again below counts as a duplicate.
		Staff.insert("uids", null, "device_uid", "PETCAM-000555-WWWWW", "device_type", "0");
		Staff.home(host, "desk57b");
		DeviceManageActivity manage = (DeviceManageActivity) Staff.menu(host, R.string.str_sliding_menu_device_manage);
		// The UID field is still empty, so only a toast comes up.
		host.click(R.id.device_manage_in);
		assertEquals(manage.getString(R.string.str_main_manage_in_input), ShadowToast.getTextOfLatestToast());

		((EditText) manage.findViewById(R.id.device_uid)).setText("PETCAM-000555-WWWWW");
		host.click(R.id.device_manage_in);
		assertEquals(DeviceManageActivity.class, host.current().getClass());
		assertEquals("PETCAM-000555-WWWWW", ((EditText) manage.findViewById(R.id.device_uid)).getText().toString());
		// The duplicate press adds no second row.
		assertEquals(1, StandIns.store().count("uids", "device_uid", "PETCAM-000555-WWWWW"));
		host.click(R.id.device_manage_out);
		assertNull(StandIns.store().find("uids", "device_uid", "PETCAM-000555-WWWWW"));
		// opened above the home page from its side menu, so closing returns there
		host.current(MainPageActivity.class);
	}

	@Test
	public void cameraRecordIsMarkedDeleted() {
		Host host = new Host();
		String owner = Accounts.create("desk57o");
		// Two records share the camera URL: one already deleted ("1") and one live ("0"). The
		// search is expected to list both.
		Staff.insert("devices", "device_id", "user_id", owner, "video_url", "PETCAM-000888-YYYYY", "del_flag", "1");
		Map<String, String> live = Staff.insert("devices", "device_id", "user_id", owner, "video_url", "PETCAM-000888-YYYYY", "del_flag", "0");
		Staff.home(host, "desk57c");
		VideoDeleteActivity records = (VideoDeleteActivity) Staff.menu(host, R.string.str_sliding_menu_video_delete);
		host.click(R.id.search_btn_id);
		assertEquals(records.getString(R.string.str_search_empty_check), ShadowToast.getTextOfLatestToast());
		((EditText) records.findViewById(R.id.search_input_text)).setText("petcam-000888-yyyyy");
		host.click(R.id.search_btn_id);
		ListView list = (ListView) records.findViewById(R.id.main_videoListView);
		assertEquals(2, list.getAdapter().getCount());
		// Adapter items are row maps, and the live record is the row whose del_flag is "0".
		int row = "0".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("del_flag")) ? 0 : 1;
		// a finger's tap on the row, where its Manage button stands
		View manage = list.getChildAt(row).findViewById(R.id.manage);
		int[] at = new int[2];
		// Window coordinates fit events sent to the decor view. A button at (200, 300) that is 80
		// by 40 is tapped at (240, 320).
		manage.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + manage.getWidth() / 2, at[1] + manage.getHeight() / 2, 0);
			records.getWindow().getDecorView().dispatchTouchEvent(event);
			// Each obtained event goes back to the pool once it has been dispatched.
			event.recycle();
		}
		host.follow();
		// The live row's flag changes to "1" in the store.
		assertEquals("1", live.get("del_flag"));
		assertEquals(records.getString(R.string.str_delete_device_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChartAndActiveUsersCoverTheChosenDays() {
		Host host = new Host();
		String ios = Accounts.create("desk58i");
		StandIns.store().find("users", "user_id", ios).put("system", "ios");
		// This row has no create_date, so the store fills it. todaysLogins counts it as a login of
		// today.
		Staff.insert("logins", null, "user_id", ios, "system", "ios");
		// 86400000 ms is 24 hours, so this is the calendar day before now.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		Staff.insert("logins", null, "user_id", ios, "system", "ios", "create_date", yesterday + " 10:00:00");
		Staff.home(host, "desk58");
		ExpandableListView menu = (ExpandableListView) Staff.menu(host, R.string.str_sliding_menu_report).findViewById(R.id.expListView);
		menu.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group header and 1 is its first child, the
		// login chart.
		menu.performItemClick(null, 1, 0);
		LoginChartActivity chart = (LoginChartActivity) host.follow();

		// the start day goes back one day through the date picker
		host.click(R.id.startDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so the month text "03" becomes 2.
		picker.updateDate(Integer.parseInt(yesterday.substring(0, 4)), Integer.parseInt(yesterday.substring(5, 7)) - 1,
				Integer.parseInt(yesterday.substring(8)));
		host.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(yesterday + " 00:00:00", ((TextView) chart.findViewById(R.id.startDate)).getText().toString());
		// The chart is redrawn only when timeSet is pressed.
		host.click(R.id.timeSet);
		LineData data = ((LineChart) chart.findViewById(R.id.chart)).getData();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(java.util.Arrays.asList(yesterday, today), data.getXVals());
		// Data set 1 holds the login counts. Yesterday has the one row inserted above.
		assertEquals(1f, data.getDataSets().get(1).getYVals().get(0).getVal(), 0f);
		// Today's point must match every logins row dated today, including the staff user's own
		// log-in.
		assertEquals(todaysLogins(today), data.getDataSets().get(1).getYVals().get(1).getVal(), 0f);

		// the active users of today: this staff user on android, the other on iOS
		menu = (ExpandableListView) host.back().findViewById(R.id.expListView);
		menu.expandGroup(1);
		// The child's packed position becomes its flat position in the list, which the click
		// needs.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		LoginAnalysisListActivity active = (LoginAnalysisListActivity) host.follow();
		host.click(R.id.timeSet);
		int rows = ((CustomListViewLayout) active.findViewById(R.id.goods_list_view)).getDataMaps().size();
		// These are lower bounds, so other users' logins of today already in the store do not
		// break the test.
		assertTrue(rows >= 2);
		assertEquals(String.valueOf(rows), ((TextView) active.findViewById(R.id.total)).getText().toString());
		assertTrue(Integer.parseInt(((TextView) active.findViewById(R.id.ios_name)).getText().toString()) >= 1);
	}

	/**
	 * Returns a float so it can be compared with chart values. Every logins row needs a
	 * create_date, because a null one throws here.
	 */
	private static float todaysLogins(String today) {
		int n = 0;
		for (Map<String, String> login : StandIns.store().table("logins")) {
			n += login.get("create_date").startsWith(today) ? 1 : 0;
		}
		return n;
	}
}
