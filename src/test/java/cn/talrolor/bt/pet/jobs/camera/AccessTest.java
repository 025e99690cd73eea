/*
 * Exercises camera sharing: asking for a camera bound to another account, the owner approving,
 * rejecting and revoking requests on the apply list, and removing devices from the device list.
 * Logins, menus, dialogs, toasts and polling come from Cams, and seeded rows are built with
 * FeedTest.row. Each test seeds a bound device and an applies row, acts through the UI, then reads
 * applies and device rows back from StandIns.store(). waitFor polls for results that arrive after
 * the click has returned.
 */
package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.AddCameraActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoListActivity;
import cn.talrolor.bt.pet.activity.user.ApplyActivity;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** Ask for someone else's camera, and as its owner approve, reject and revoke; my devices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccessTest {

	@Test
	public void aTypedUidInUseIsAskedForAndTheOwnerDecides() {
		Host host = new Host();
		String ownerId = Accounts.create("cam44owner");
		Map<String, String> device = Cams.bind(ownerId);
		String other = Accounts.create("cam44other");
		// A second, pending request from another account gives the owner two rows, so approving
		// and rejecting can be told apart.
		StandIns.store().insert("applies", "apply_id", FeedTest.row("device_id", device.get("device_id"), "apply_user_id", other,
				"apply_flag", "0", "status", "0"));
		String asker = Accounts.create("cam44asker");

		Cams.logIn(host, "cam44asker");
		Cams.devices(host);
		AddCameraActivity add = (AddCameraActivity) host.click(R.id.add_video_area);
		host.click(R.id.bind_camera_by_id);
		EditText uid = (EditText) Cams.dialog().findViewById(R.id.tip_editview_id);
		// a UID of only spaces and dashes is refused before anything is asked
		uid.setText("- -");
		Cams.clickInDialog(host, R.id.video_delete_ok_id);
		assertEquals(add.getString(R.string.str_toast_UID_error), Cams.toast());
		uid.setText(Cams.UID);
		// The bind dialog is kept so the wait below can tell when a different dialog, one with its
		// own confirm button, has replaced it.
		android.app.Dialog bind = Cams.dialog();
		Cams.clickInDialog(host, R.id.video_delete_ok_id);
		// the connection test passes, and the server says whose camera it is
		Cams.waitFor(host, () -> Cams.dialog() != bind && Cams.dialog().findViewById(R.id.video_delete_ok_id) != null, 8000);
		Cams.clickInDialog(host, R.id.video_delete_ok_id);
		Map<String, String> asked = StandIns.store().find("applies", "apply_user_id", asker);
		// Confirming that second dialog files the request, expected with apply_flag "1" and status
		// "0".
		assertEquals("1", asked.get("apply_flag"));
		assertEquals("0", asked.get("status"));

		Host owner = new Host();
		Cams.logIn(owner, "cam44owner");
		ApplyActivity apply = (ApplyActivity) Cams.menu(owner, R.string.str_my_apply_label);
		// The rows come in no fixed order, so askerRow finds the asker's index each time, and the
		// other request sits at 1 minus that index.
		assertEquals(2, Cams.rows(apply, R.id.my_apply_list_view));
		int mine = askerRow(apply, asker);
		owner.click(Cams.row(apply, R.id.my_apply_list_view, mine).findViewById(R.id.share_ok));
		// share_ok sets the asker's status to "1", share_cancel sets the other request to "2", and
		// close_apply on the approved request sets it to "2" as well.
		assertEquals("1", asked.get("status"));
		owner.click(Cams.row(apply, R.id.my_apply_list_view, 1 - askerRow(apply, asker)).findViewById(R.id.share_cancel));
		assertEquals("2", StandIns.store().find("applies", "apply_user_id", other).get("status"));
		owner.click(Cams.row(apply, R.id.my_apply_list_view, askerRow(apply, asker)).findViewById(R.id.close_apply));
		assertEquals("2", asked.get("status"));
	}

	/**
	 * Returns 0 when the apply list's first row belongs to asker, else 1; this holds only while
	 * the list has exactly two rows.
	 */
	private static int askerRow(ApplyActivity apply, String asker) {
		return asker.equals(((cn.com.telteza.think.engine.widget.list.CustomListViewLayout) apply.findViewById(R.id.my_apply_list_view))
				.getDataMaps().get(0).get("apply_user_id")) ? 0 : 1;
	}

	@Test
	public void myDevicesDropASharedCameraAndUnbindMyOwnWithAFactoryReset() {
		Host host = new Host();
		String ownerId = Accounts.create("cam47owner");
		Map<String, String> device = Cams.bind(ownerId);
		String friend = Accounts.create("cam47friend");
		StandIns.store().insert("applies", "apply_id", FeedTest.row("device_id", device.get("device_id"), "apply_user_id", friend,
				"apply_flag", "1", "status", "1"));

		Cams.logIn(host, "cam47friend");
		VideoListActivity list = Cams.devices(host);
		assertEquals(1, Cams.rows(list, R.id.video_bind_list_view));
		host.click(R.id.right_btn_add);
		host.click(Cams.row(list, R.id.video_bind_list_view, 0).findViewById(R.id.video_delete));
		Cams.clickInDialog(host, R.id.video_delete_ok_id);
		// Dropping a shared camera removes the friend's applies row and leaves the list showing
		// its dataNone view.
		assertNull(StandIns.store().find("applies", "apply_user_id", friend));
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.video_bind_list_view).findViewById(R.id.dataNone).getVisibility());

		Host owner = new Host();
		Cams.logIn(owner, "cam47owner");
		list = Cams.devices(owner);
		// The reset count is read before deleting, so the final assert checks for exactly one new
		// factory reset. Unbinding completes after the click returns, so waitFor polls until
		// del_flag becomes "1".
		int resets = CameraDeviceState.get().factoryResetCount;
		owner.click(R.id.right_btn_add);
		owner.click(Cams.row(list, R.id.video_bind_list_view, 0).findViewById(R.id.video_delete));
		Cams.clickInDialog(owner, R.id.video_delete_ok_id);
		Cams.waitFor(owner, () -> "1".equals(device.get("del_flag")), 8000);
		assertEquals(resets + 1, CameraDeviceState.get().factoryResetCount);
	}
}
