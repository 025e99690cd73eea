/*
 * Drives the app's account screens end to end through Host, which launches activities and follows
 * each screen the app opens. The effects are checked in the rows StandIns' store holds (users,
 * logins, devices, resets) and in the mail it collects. Steps types into fields and reads texts,
 * field errors and toasts. Most tests reach the login screen through Accounts, which first clears
 * any stored account and chat log-in. Screens change only inside Host calls such as click, start,
 * launch and back, so each assertion sees the state after the app has gone quiet.
 */
package cn.talrolor.bt.pet.jobs.account;

import static cn.talrolor.bt.pet.jobs.account.Steps.error;
import static cn.talrolor.bt.pet.jobs.account.Steps.text;
import static cn.talrolor.bt.pet.jobs.account.Steps.toast;
import static cn.talrolor.bt.pet.jobs.account.Steps.type;
import static cn.talrolor.bt.pet.jobs.account.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChatManager;

import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.widget.holder.ViewHolderManager;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.login.LoginType;
import cn.talrolor.bt.pet.activity.login.ReSetPassWordActivity;
import cn.talrolor.bt.pet.activity.login.RegistActivity;
import cn.talrolor.bt.pet.activity.login.UserExtendInfoActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.welcome.NavigationActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.server.AppServer;
import cn.talrolor.bt.pet.server.StandIns;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.jpush.android.api.JPushInterface;

/** The start and the account: launch, register, complete the profile, log in (password, QQ, Weibo), recover the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/** Every holder key a list of the app asks for (CustomListViewLayout.setHolderKey). */
	private static final String[] LIST_KEYS = {"ADOPT_INFO_VIEW_HOLDER_KEY", "ALARM_VIEW_HOLDER_KEY", "FANS_INFO_VIEW_HOLDER_KEY",
			"FEED_PET_INFO_VIEW_HOLDER_KEY", "GOODS_INFO_VIEW_HOLDER_KEY", "HELP_MESSAGE_VIEW_HOLDER_KEY", "HOSPITAL_INFO_VIEW_HOLDER_KEY",
			"LASER_VIEW_BIND_HOLDER_KEY", "MATCH_INFO_VIEW_HOLDER_KEY", "MATCH_INFO_VIEW_HOLDER_KEY_JAPAN", "MESSAGE_VIEW_HOLDER_KEY",
			"PET_INFO_VIEW_HOLDER_KEY", "REPORT_LOGIN_HOLDER_KEY", "USER_APPLY_HOLDER_KEY", "VIDEO_INFO_VIEW_HOLDER_KEY",
			"VIDEO_VIEW_APPLY_HOLDER_KEY", "VIDEO_VIEW_BIND_HOLDER_KEY", "VIDEO_VIEW_HOLDER_KEY"};

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own Host. Its
	 * constructor starts StandIns before any screen is launched.
	 */
	private final Host host = new Host();

	/** The start, the guide on the first run only, and the log-in again with the stored account. */
	@Test
	public void startShowsTheGuideOnceAndLogsInAgainWithTheStoredAccount() {
		host.launch();
		for (String key : LIST_KEYS) {
			// Passing the key as the message makes a failure name the list key that has no holder.
			assertNotNull(key, ViewHolderManager.getInstance(RuntimeEnvironment.getApplication()).getViewHolder(key));
		}
		assertEquals("MessageVideoViewHolder", ViewHolderManager.getInstance(RuntimeEnvironment.getApplication())
				.getViewHolder("VIDEO_INFO_VIEW_HOLDER_KEY").getClass().getSimpleName());
		assertTrue(CommonApplication.sVideoRecoderFile.isDirectory() && CommonApplication.sTakePictureFile.isDirectory());
		assertTrue(JPushInterface.isInited());
		assertNotNull(SDKInitializer.getContext());
		// With no stored account, the first launch stops on the guide.
		host.current(NavigationActivity.class);

		String id = Accounts.create("start1");
		// With a portrait on record, this log-in lands on MainPageActivity. In
		// completeTheProfileAfterTheFirstLogIn an account without one lands on
		// UserExtendInfoActivity.
		StandIns.store().find("users", "user_id", id).put("portrait", "http://127.0.0.1:18080/pet/files/p.png");
		assertTrue(Accounts.logIn(host, "start1", Accounts.PASSWORD) instanceof MainPageActivity);
		// The first log-in awards 5 points.
		assertEquals("5", user("start1").get("point_total"));

		// The second start: no guide, the stored account logs in again and the home page opens.
		host.launch();
		host.current(MainPageActivity.class);
		// Two login rows: the relaunch logged in with the stored account, with nothing typed.
		assertEquals(2, StandIns.store().count("logins", "user_id", id));
		assertEquals("the daily login award once a day", "5", user("start1").get("point_total"));
	}

	/** A plain registration and a camera buyer's, with a taken name, differing passwords and a bad camera UID. */
	@Test
	public void registerPlainAndAsCameraBuyer() {
		Accounts.create("taken2");
		Accounts.toLogin(host);
		host.click(R.id.register);
		type(host, R.id.userName, "taken2");
		type(host, R.id.passwd, "pw2");
		type(host, R.id.rePassWord, "pw2");
		type(host, R.id.emailAddress, "new2@127.0.0.1");
		host.click(R.id.next);
		// The name is already registered, so the error sits on the name field and the screen
		// stays.
		assertNotNull(error(host, R.id.userName));
		type(host, R.id.userName, "new2");
		type(host, R.id.rePassWord, "pw3");
		host.click(R.id.next);
		// The confirmation differs from the password, so the error moves to rePassWord.
		assertNotNull(error(host, R.id.rePassWord));
		type(host, R.id.rePassWord, "pw2");
		// Once both checks pass, the click registers the account and opens the profile screen,
		// whose ID field shows the new name.
		assertEquals("new2", text(host.click(R.id.next), R.id.user_extend_userID));
		host.current(UserExtendInfoActivity.class);
		assertEquals("new2@127.0.0.1", user("new2").get("mail"));
		// The row records the device identification the app computes for this device.
		// findMyUserNameAndResetThePasswordByMail looks accounts up by this field.
		assertEquals(AppCommonUtil.getDeviceIdentification(host.current()), user("new2").get("device"));

		Intent buyer = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class)
				.putExtra("LoginType", LoginType.BUY_SEEPET).putExtra("userID", "VST12345");
		host.start(buyer);
		// The shorter camera UID is rejected with the QR-code error toast.
		assertEquals(host.current().getString(R.string.str_toast_qrcode_error), toast());
		// putExtra replaces userID on the same intent, and host.start opens a new RegistActivity
		// on top of the current screen.
		host.start(buyer.putExtra("userID", "VSTB123456ABCDE"));
		assertEquals("VSTB123456ABCDE", text(host.current(), R.id.userName));
		type(host, R.id.passwd, "pw2");
		type(host, R.id.rePassWord, "pw2");
		type(host, R.id.emailAddress, "buyer2@127.0.0.1");
		host.click(R.id.next);
		host.current(UserExtendInfoActivity.class);
		Map<String, String> camera = StandIns.store().find("devices", "video_url", "VSTB123456ABCDE");
		assertEquals(user("VSTB123456ABCDE").get("user_id"), camera.get("user_id"));
		// A buyer's registration also adds a devices row for the camera, owned by the new account,
		// with admin as its video user id.
		assertEquals("admin", camera.get("video_user_id"));
	}

	/** The profile after the first log-in; without a portrait it is not sent, with one it is stored. */
	@Test
	public void completeTheProfileAfterTheFirstLogIn() {
		Accounts.create("profile3");
		assertTrue(Accounts.logIn(host, "profile3", Accounts.PASSWORD) instanceof UserExtendInfoActivity);
		type(host, R.id.user_extend_nickname_edit, "Momo");
		host.click(R.id.confirm_btn);
		// Confirming without a portrait shows this toast and sends nothing, so the server keeps
		// the nickname the account was created with.
		assertEquals(host.current().getString(R.string.str_user_extend_portrait_empty_toast), toast());
		assertEquals("profile3", user("profile3").get("nickname"));

		host.click(R.id.user_extend_portrait_ibtn);
		host.click(R.id.photo_gallery_layout);
		// The portrait button opens a chooser, and its gallery row asks for a picture. pickPicture
		// answers that request with a PNG file.
		Steps.pickPicture(host);
		type(host, R.id.user_extend_tel_edit, "555-0303");
		host.click(R.id.confirm_btn);
		host.current(MainPageActivity.class);
		assertEquals("Momo", user("profile3").get("nickname"));
		assertEquals("555-0303", user("profile3").get("tel"));
		// The uploaded picture is stored as a URL under AppServer.FILES.
		assertTrue(user("profile3").get("portrait").startsWith(AppServer.FILES));
		// Back on the main page leaves Host with no screen, so it returns null.
		assertNull("the log-in opened one profile screen, now closed", host.back());
	}

	/** Log in with name and password; a wrong password and an unknown name are shown on their fields. */
	@Test
	public void logInWithNameAndPassword() {
		String id = Accounts.create("login4");
		Accounts.logIn(host, "login4", "wrong");
		host.current(LoginActivity.class);
		// A wrong password marks only the password field, and the screen stays on login.
		assertNotNull(error(host, R.id.user_password_edit));
		assertNull(error(host, R.id.user_name_edit));
		Accounts.logIn(host, "nobody4", Accounts.PASSWORD);
		assertNotNull(error(host, R.id.user_name_edit));
		// Neither failed attempt records a login row.
		assertEquals(0, StandIns.store().count("logins", "user_id", id));

		Accounts.logInToMain(host, "login4", Accounts.PASSWORD);
		assertEquals("android", user("login4").get("system"));
		assertEquals("login4", JPushInterface.getAlias());
		// A successful log-in records the system, and both the push alias and the chat user are
		// set to the login name.
		assertEquals("login4", EMChatManager.getInstance().getCurrentUser());
	}

	/** QQ and Weibo log-ins register a new account the first time, then log it in. */
	@Test
	public void logInWithQqAndWeibo() {
		Accounts.toLogin(host);
		host.click(R.id.qqLayout);
		host.current(MainPageActivity.class);
		Map<String, String> qq = StandIns.store().find("users", "user_login", "qq1");
		assertTrue(qq.get("tencent_token").startsWith("QQ-token-"));
		// The QQ log-in registers account qq1 with a token and a portrait stored under FILES, and
		// lands on the main page.
		assertTrue(qq.get("portrait").startsWith(AppServer.FILES));

		// Started directly on top of the main page, so the stored account is not cleared the way
		// toLogin would clear it.
		host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		host.click(R.id.sinaLayout);
		host.current(MainPageActivity.class);
		Map<String, String> weibo = StandIns.store().find("users", "user_login", "sinaweibo2");
		assertTrue(weibo.get("sina_token").startsWith("SinaWeibo-token-"));
		assertEquals(1, StandIns.store().count("logins", "user_id", qq.get("user_id")));
		// Each social account has logged in exactly once so far.
		assertEquals(1, StandIns.store().count("logins", "user_id", weibo.get("user_id")));

		// The next start logs the Weibo account in again (100001/5).
		host.launch();
		host.current(MainPageActivity.class);
		assertEquals(2, StandIns.store().count("logins", "user_id", weibo.get("user_id")));
	}

	/** My user name by this device, then the reset mail and its link; empty and wrong mail addresses send nothing. */
	@Test
	public void findMyUserNameAndResetThePasswordByMail() throws Exception {
		Accounts.toLogin(host);
		host.click(R.id.question);
		// The question button opens a confirm dialog, and confirming it leads to
		// ReSetPassWordActivity.
		host.click(R.id.confirm_app_button);
		ReSetPassWordActivity screen = host.current(ReSetPassWordActivity.class);
		host.click(R.id.find_userName);
		// No account is yet tied to this device, so the lookup shows the registration message. The
		// next click dismisses it.
		assertEquals(screen.getString(R.string.str_user_regist_check), text(screen, R.id.confirm_msg_text));
		host.click(R.id.not_confirm_app);

		Accounts.create("lost6");
		// Setting the row's device to this device's identification lets the lookup find lost6. The
		// button then shows the label followed by the name.
		user("lost6").put("device", AppCommonUtil.getDeviceIdentification(screen));
		host.click(R.id.find_userName);
		assertEquals(screen.getString(R.string.str_userName_text) + "lost6", text(screen, R.id.find_userName_btn));

		type(host, R.id.password_userName, "lost6");
		host.click(R.id.findPassword);
		// An empty address only brings this toast.
		assertEquals(screen.getString(R.string.str_user_input_userEmail), toast());
		type(host, R.id.password_email, "other@127.0.0.1");
		host.click(R.id.findPassword);
		// An address that does not belong to the account brings the check-error toast instead.
		assertEquals(screen.getString(R.string.str_user_input_check_error), toast());
		type(host, R.id.password_email, "lost6@127.0.0.1");
		host.click(R.id.findPassword);
		assertTrue(StandIns.waitForMails(5000, 1));
		// The mail goes out on a thread of its own, which hands its result back to the screen.
		host.idle();
		MimeMessage mail = StandIns.mails()[0];
		assertEquals("lost6@127.0.0.1", mail.getAllRecipients()[0].toString());
		Map<String, String> reset = StandIns.store().find("resets", "user_login", "lost6");
		// The mail body carries the md5_code of the reset row the server created.
		assertTrue(String.valueOf(mail.getContent()).contains(reset.get("md5_code")));
		// The mail's link opens a form for a new password, and the log-in takes the new one.
		String link = String.valueOf(mail.getContent()).replaceAll("(?s).*(http://\\S+).*", "$1");
		// Fetching the link without form data returns a page with a password field. Posting
		// password=newpw6 sets the new password.
		assertTrue(Steps.browse(link, null).contains("name=\"password\""));
		Steps.browse(link, "password=newpw6");
		// OK on the alert leaves the reset screen and returns to the login screen.
		host.click(R.id.common_alert_dialog_ok_btn);
		host.current(LoginActivity.class);
		type(host, R.id.user_name_edit, "lost6");
		type(host, R.id.user_password_edit, "newpw6");
		// The new password is accepted. lost6 has no portrait, so the profile screen follows.
		assertTrue(host.click(R.id.login) instanceof UserExtendInfoActivity);
	}
}
