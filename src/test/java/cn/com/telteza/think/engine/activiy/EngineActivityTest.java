/*
 * Robolectric tests that run TestEngineActivity and TestMainActivity through the engine's base
 * activity and check its behaviour from outside. Each screen is started with the extra key=v, and
 * dialog views are looked up by resource name through getAsm().getId. Dialogs opened by the base
 * activity are checked through hasDialog, by clicking their buttons, or by sending back-key events
 * straight to the shown Dialog.
 */
package cn.com.telteza.think.engine.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.telteza.think.engine.EngineTestApplication;
import cn.com.telteza.think.engine.TestEngineActivity;
import cn.com.telteza.think.engine.TestMainActivity;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The base activities: life-cycle order, in-window dialogs, the back key and the navigation
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApplication.class)
public class EngineActivityTest {

	/**
	 * A back key-down event; onKeyDown only needs the press, not the release.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private TestEngineActivity start(Class<? extends TestEngineActivity> cls) {
		Intent intent = new Intent().putExtra("key", "v");
		// setup() runs the create, start and resume callbacks before the activity is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Sends a full press and release to the dialog itself, then runs the main looper so any
	 * dismissal posted by the press takes effect before the caller checks.
	 */
	private static void pressBack(android.app.Dialog dialog) {
		dialog.dispatchKeyEvent(BACK);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void onCreateRunsBeforeInitActivityThenResume() {
		TestEngineActivity activity = start(TestEngineActivity.class);
		assertEquals(Arrays.asList("onCreate", "initActivity:v", "onResume"), activity.calls);
		// A count above zero shows the test application's initApplication ran before the screen
		// started.
		assertTrue(EngineTestApplication.initCount > 0);
	}

	@Test
	public void backClosesTheDialogFirstThenTheScreen() {
		TestEngineActivity activity = start(TestEngineActivity.class);
		activity.showAlertDialog("Saved");
		assertTrue(activity.hasDialog());
		TextView msg = (TextView) activity.findViewById(activity.getAsm().getId("common_alert_dialog_msg_text"));
		assertEquals("Saved", msg.getText().toString());

		// The first back press is consumed by the open dialog and closes it without finishing;
		// only the second, with no dialog, finishes the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertFalse(activity.hasDialog());
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnAMainScreenAsksBeforeLeaving() {
		TestEngineActivity activity = start(TestMainActivity.class);
		// On a screen implementing MainActivityInterFace, back opens a leave prompt instead of
		// finishing; not_exit_app dismisses it and exit_app_button finishes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(activity.hasDialog());
		activity.findViewById(activity.getAsm().getId("not_exit_app")).performClick();
		assertFalse(activity.hasDialog());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		activity.findViewById(activity.getAsm().getId("exit_app_button")).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void confirmDialogCancelClosesItAndServiceDialogHoldsBackWhileARequestRuns() {
		TestEngineActivity activity = start(TestEngineActivity.class);
		EngineDialogParam param = new EngineDialogParam();
		param.setContentText("Delete?");
		activity.showConfirmDialog(param);
		TextView msg = (TextView) activity.findViewById(activity.getAsm().getId("confirm_msg_text"));
		assertEquals("Delete?", msg.getText().toString());
		activity.findViewById(activity.getAsm().getId("not_confirm_app")).performClick();
		assertFalse(activity.hasDialog());

		activity.showServiceDialog("Wait");
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Any entry in the service map counts as a request still running, and the value may be
		// null; while one is present, back leaves the wait dialog open, and once the map is empty
		// back closes it.
		activity.getDoServiceMap().put("1000011", null);
		pressBack(dialog);
		assertTrue(dialog.isShowing());
		activity.getDoServiceMap().clear();
		pressBack(dialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void navigationHelpersPutExtrasAndFinishWhenChanging() {
		TestEngineActivity activity = start(TestEngineActivity.class);
		Map<String, String> strings = new HashMap<String, String>();
		strings.put("pet_id", "7");
		// The string map is copied into the intent as string extras.
		activity.startActivity(activity, TestMainActivity.class, strings);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestMainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("pet_id"));

		Map<String, Object> objects = new HashMap<String, Object>();
		objects.put("data", new HashMap<String, String>(strings));
		activity.startActivityForResult(activity, TestMainActivity.class, objects, 5);
		assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// Object values go in as serializable extras; the HashMap read back equals the original
		// because HashMap compares by content.
		activity.setResult(activity, TestEngineActivity.class, objects, Activity.RESULT_OK);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Serializable data = shadowOf(activity).getResultIntent().getSerializableExtra("data");
		assertEquals(strings, data);

		// changeActivity both starts the target and finishes the current screen.
		activity.changeActivity(activity, TestMainActivity.class);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
