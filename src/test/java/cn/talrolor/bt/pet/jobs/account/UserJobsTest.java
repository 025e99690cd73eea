/*
 * Drives the account screens end to end under Robolectric through one Host: each test seeds
 * accounts and rows in StandIns.store(), clicks views by id, and then checks both what the screens
 * show and what the store holds. Most tests begin from an account already on the main page
 * (Accounts.newUserOnMain) and open a side-menu row with Accounts.fromMenu. updateTheApp changes
 * the shared version row in place and puts it back in a finally block, so tests that run after it
 * still see version "1.0" and are offered no update.
 */
package cn.talrolor.bt.pet.jobs.account;

import static cn.talrolor.bt.pet.jobs.account.Steps.clickInDialog;
import static cn.talrolor.bt.pet.jobs.account.Steps.error;
import static cn.talrolor.bt.pet.jobs.account.Steps.row;
import static cn.talrolor.bt.pet.jobs.account.Steps.text;
import static cn.talrolor.bt.pet.jobs.account.Steps.toast;
import static cn.talrolor.bt.pet.jobs.account.Steps.type;
import static cn.talrolor.bt.pet.jobs.account.Steps.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.main.AboutActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.SystemSettingActivity;
import cn.talrolor.bt.pet.activity.user.ModifyUserActivity;
import cn.talrolor.bt.pet.activity.user.ModifyUserPasswordActivity;
import cn.talrolor.bt.pet.activity.user.NomalQuestionActivity;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.activity.welcome.DownLoadActivity;
import cn.talrolor.bt.pet.activity.welcome.NavigationActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** My profile and password, the dashboard, social bindings, log-out, settings and the update. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own Host.
	 */
	private final Host host = new Host();

	/**
	 * Creates the account, lands on the main page and opens the "mine" menu row; the cast expects
	 * that row to lead to UserActivity.
	 */
	private UserActivity mine(String login) {
		Accounts.newUserOnMain(host, login);
		return (UserActivity) Accounts.fromMenu(host, R.string.str_sliding_menu_mine);
	}

	/** Edit the profile (a nickname someone has is refused) and the password (a wrong old one is refused). */
	@Test
	public void editProfilePortraitAndPassword() {
		// A second account holds the nickname "Taken", so that the first edit below collides with
		// it.
		Accounts.create("other7");
		user("other7").put("nickname", "Taken");
		mine("edit7");
		host.click(R.id.edit_user_info_layout);
		host.current(ModifyUserActivity.class);
		type(host, R.id.user_extend_nickname_edit, "Taken");
		host.click(R.id.text_confrim);
		// The refused nickname leaves an error on the field and the screen stays open, so the test
		// can retype on the same screen.
		assertNotNull(error(host, R.id.user_extend_nickname_edit));
		type(host, R.id.user_extend_nickname_edit, "Koko");
		host.click(R.id.user_extend_portrait_ibtn);
		host.click(R.id.photo_gallery_layout);
		Steps.pickPicture(host);
		host.click(R.id.text_confrim);
		// Confirming opens an alert dialog, and only its OK button completes the save; the profile
		// screen then shows the new nickname.
		host.click(R.id.common_alert_dialog_ok_btn);
		assertEquals("Koko", text(host.current(UserActivity.class), R.id.user_nickname_id));
		// Only the prefix of the stored portrait URL is checked, the portrait folder on the files
		// server; the file name after it is not fixed by the test.
		assertTrue(user("edit7").get("portrait").startsWith("http://127.0.0.1:18080/pet/files/portrait/"));

		host.click(R.id.edit_user_password_layout);
		host.current(ModifyUserPasswordActivity.class);
		type(host, R.id.old_password_edit, "wrong");
		type(host, R.id.new_password_edit, "new7");
		type(host, R.id.re_password_edit, "new7");
		host.click(R.id.text_confrim);
		// The wrong old password leaves an error on that field, while both new-password fields
		// keep "new7", so only the old password has to be retyped.
		assertNotNull(error(host, R.id.old_password_edit));
		type(host, R.id.old_password_edit, Accounts.PASSWORD);
		host.click(R.id.text_confrim);
		// The new password is expected in the user's row exactly as typed.
		assertEquals("new7", user("edit7").get("password"));
	}

	/** The counts, the level from the points and the camera badge. */
	@Test
	public void dashboardShowsCountsLevelAndCameraBadge() {
		// The two follow rows point in opposite directions, giving dash8 one followed user and one
		// fan; the single post with del_flag "0" gives one picture.
		String fan = Accounts.create("fan8");
		String id = Accounts.create("dash8");
		user("dash8").put("point_total", "250");
		StandIns.store().insert("follows", null, row("user_id", fan, "attention_id", id, "attention_type", "0"));
		StandIns.store().insert("follows", null, row("user_id", id, "attention_id", fan, "attention_type", "0"));
		StandIns.store().insert("posts", "message_id", row("user_id", id, "content", "hello", "del_flag", "0"));
		UserActivity screen = mine("dash8");
		// With no device row yet, the camera badge is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.identifycation_image).getVisibility());
		assertEquals("1", text(screen, R.id.attention_num));
		assertEquals("1", text(screen, R.id.fans_num));
		assertEquals("1", text(screen, R.id.pic_num));
		// With point_total 250 the level label is expected to read "3".
		assertEquals("3", text(screen, R.id.user_level_label));

		// A device row for the user is added and the screen started again, so that it loads the
		// new row and shows the badge.
		StandIns.store().insert("devices", "device_id", row("user_id", id, "video_url", "VSTC000000DASH8", "del_flag", "0"));
		host.start(new Intent(screen, UserActivity.class));
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.identifycation_image).getVisibility());
	}

	/** Bind Weibo and QQ, then unbind them. */
	@Test
	public void bindAndUnbindWeiboAndQq() {
		UserActivity screen = mine("bind9");
		// Each pair holds the row that opens the bind dialog and the check mark that shows the
		// binding; tokens holds the matching user column, in the same order.
		int[][] rows = {{R.id.sinaLayout, R.id.sina_check}, {R.id.qqLayout, R.id.qq_check}};
		String[] tokens = {"sina_token", "tencent_token"};
		for (int i = 0; i < rows.length; i++) {
			host.click(rows[i][0]);
			clickInDialog(host, R.id.bind_id);
			assertEquals(View.VISIBLE, screen.findViewById(rows[i][1]).getVisibility());
			// Binding stores a token containing "-token-" in that column.
			assertTrue(user("bind9").get(tokens[i]).contains("-token-"));
			host.click(rows[i][0]);
			// Once bound, the same dialog button reads as remove; clicking it clears the column to
			// "" and hides the check mark.
			assertEquals(screen.getString(R.string.str_remove_account_label), dialogText(R.id.bind_id));
			clickInDialog(host, R.id.bind_id);
			assertEquals(View.GONE, screen.findViewById(rows[i][1]).getVisibility());
			assertEquals("", user("bind9").get(tokens[i]));
		}
	}

	/** Log out: every screen closes, the chat logs out, the stored account is gone. */
	@Test
	public void logOutClosesEveryScreen() {
		mine("out10");
		// The chat is logged in before the exit, so the next assertion shows that the log-out
		// ended it.
		assertTrue(EMChatManager.getInstance().isLoggedIn());
		host.click(R.id.exit_sys_btn);
		host.current(LoginActivity.class);
		assertFalse(EMChatManager.getInstance().isLoggedIn());
		// The stored user id is gone, not just the screens.
		assertNull(AppsSettingManager.getInstance(host.current()).getUserInfo().getUserId());
		// back() giving null means no screen is left behind the login screen.
		assertNull("only the login screen is left", host.back());
	}

	/** Night mode, feedback (an empty one is not sent), About, the guide, the FAQ and the language. */
	@Test
	public void settings() {
		Accounts.newUserOnMain(host, "set11");
		Accounts.fromMenu(host, R.string.str_common_set);
		host.click(R.id.night_module);
		SystemSettingActivity screen = host.current(SystemSettingActivity.class);
		// Night mode is checked both on the box and in the stored settings.
		assertTrue(((CheckBox) screen.findViewById(R.id.isNight)).isChecked());
		assertTrue(screen.getAsm().getSettingInfo().isNightModel());
		// the menu row of the screen showing only closes the menu
		assertSame(screen, Accounts.fromMenu(host, R.string.str_common_set));

		host.click(R.id.feedback);
		// Confirming the feedback with no text only shows the empty-comment toast; the test then
		// opens a second feedback dialog and fills it.
		clickInDialog(host, R.id.confirm_id);
		assertEquals(screen.getString(R.string.str_comment_empty), toast());
		host.click(R.id.feedback);
		Dialog feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.suggestion_id)).setText("More cats");
		host.click(feedback.findViewById(R.id.confirm_id));
		// The feedback row, found by its text, carries the user id of set11.
		assertEquals(user("set11").get("user_id"), StandIns.store().find("feedbacks", "suggestion", "More cats").get("user_id"));

		host.click(R.id.about);
		host.current(AboutActivity.class);
		host.back();
		host.click(R.id.introduce);
		host.current(NavigationActivity.class);
		host.back();
		host.click(R.id.normal_question);
		host.current(NomalQuestionActivity.class);
		host.back();

		// The language dialog is opened, the French radio button checked, and host.follow() moves
		// on to whatever screen that starts.
		host.click(R.id.en_language);
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioG)).check(R.id.radioFr);
		host.follow();
		// The French choice is expected to be stored as "4" under the "language" preference.
		assertEquals("4", screen.getAsm().readSharedPreference("language", ""));
		assertEquals(Locale.FRANCE, host.current().getResources().getConfiguration().locale);
		// The side menu reads French, and its Home row leads to the main page.
		assertEquals("Accueil", host.current().getString(R.string.str_sliding_menu_home));
		Accounts.fromMenu(host, R.string.str_sliding_menu_home);
		host.current(MainPageActivity.class);
	}

	/** The update and the start: a newer version on the server is offered in the settings and at launch; the APK downloads and goes to the installer. */
	@Test
	public void updateTheApp() throws Exception {
		// A phone with its storage mounted, where the download goes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Accounts.newUserOnMain(host, "update12");
		Accounts.fromMenu(host, R.string.str_common_set);
		// The first row of the version table is changed in place; the finally block must reset it,
		// or later tests would be offered the update.
		Map<String, String> version = StandIns.store().table("version").get(0);
		version.put("version_no", "2.0");
		try {
			host.click(R.id.versioncheck);
			assertEquals("2.0", dialogText(R.id.update_ver_number));
			clickInDialog(host, R.id.btn_ok);
			// The install button shows once the download has finished.
			DownLoadActivity download = host.current(DownLoadActivity.class);
			assertEquals(View.VISIBLE, download.findViewById(R.id.install_btn).getVisibility());
			// the app's own folder: no other app may swap the package before it is installed
			File apk = new File(download.getExternalFilesDir(null), "pet.apk");
			// The saved APK must match the server's "app/pet.apk" byte for byte.
			assertArrayEquals(StandIns.app().files.get("app/pet.apk"), Files.readAllBytes(apk.toPath()));
			host.click(R.id.install_btn);
			// Started activities are taken in order until the one with ACTION_VIEW, skipping any
			// others started on the way.
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
				install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// The installer intent carries the package MIME type and points at the downloaded
			// file.
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());

			// At the next start the update is offered first; declining it logs in again.
			host.launch();
			// After a fresh launch the update dialog comes first; cancelling it ends on the main
			// page.
			assertEquals("2.0", dialogText(R.id.update_ver_number));
			clickInDialog(host, R.id.btn_cancle);
			host.current(cn.talrolor.bt.pet.activity.main.MainPageActivity.class);
		} finally {
			version.put("version_no", "1.0");
		}
	}

	/**
	 * Reads the text of a view in the latest dialog; the view must be a TextView.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
