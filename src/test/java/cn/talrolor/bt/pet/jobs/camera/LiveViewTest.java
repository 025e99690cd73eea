/*
 * An owner publishes the camera as a live view, and a second user watches it. The add form is
 * refused without a cover. Once a gallery picture is picked, the form publishes, storing the
 * title, the flags and the uploaded cover, and then closes. The viewer's live-view tab lists the
 * live, and a tap on its first row opens the viewer screen with the stream. The live's look count
 * then reaches "1".
 */
package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.AddVideoViewActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraVideoViewActivity;
import cn.talrolor.bt.pet.server.StandIns;
import vstc2.nativecaller.CameraDeviceState;

/** Publish my camera as a public live view, and watch someone's live view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {

	@Test
	public void aLiveViewNeedsACoverAndAnotherUserWatchesIt() throws Exception {
		Host host = new Host();
		String ownerId = Cams.owner(host, "cam51owner");
		host.current(MainPageActivity.class);
		host.click(R.id.tab_right);
		AddVideoViewActivity add = (AddVideoViewActivity) host.click(R.id.video_view_apply);
		((EditText) add.findViewById(R.id.video_view_add_title)).setText("Kitchen cam");
		// no cover picture yet: refused on the screen
		host.click(R.id.text_confrim);
		assertEquals(add.getString(R.string.str_input_view_not_empty), Cams.toast());
		// No lives row is stored for the refused form.
		assertNull(StandIns.store().find("lives", "user_id", ownerId));
		// with a cover picked from the gallery, the form publishes it: the ticked boxes send "0"
		host.click(R.id.video_view_bg);
		Cams.pickPicture(host);
		((android.widget.CheckBox) add.findViewById(R.id.video_view_check_voice)).setChecked(true);
		host.click(R.id.text_confrim);
		Map<String, String> live = StandIns.store().find("lives", "user_id", ownerId);
		assertEquals("Kitchen cam", live.get("title"));
		// The voice box was ticked, so it sends "0", while the control box was left as the form
		// opened it and sends "1".
		assertEquals("0", live.get("voice_flag"));
		assertEquals("1", live.get("control_flag"));
		assertTrue(live.get("pic").startsWith("http://127.0.0.1:18080/pet/files/"));
		assertTrue(add.isFinishing());

		// A separate Host serves the second user.
		Host viewer = new Host();
		Accounts.create("cam51viewer");
		Cams.logIn(viewer, "cam51viewer");
		MainPageActivity page = viewer.current(MainPageActivity.class);
		viewer.click(R.id.tab_right);
		ListView lives = (ListView) page.findViewById(R.id.video_view_list_view).findViewById(R.id.mnd_listview);
		Cams.waitFor(viewer, () -> Cams.rows(page, R.id.video_view_list_view) > 0, 5000);
		// This skips the list's header rows to tap the first live.
		lives.performItemClick(null, lives.getHeaderViewsCount(), 0);
		Cams.pump(viewer, 500);
		viewer.current(CameraVideoViewActivity.class);
		Cams.waitFor(viewer, () -> CameraDeviceState.get().streaming, 8000);
		// The same live map shows one watcher.
		assertEquals("1", live.get("look_count"));
	}
}
