package cn.talrolor.bt.pet;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.login.UserExtendInfoActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.welcome.NavigationActivity;
import cn.talrolor.bt.pet.server.StandIns;

/**
 * Test data and the way a user gets in: accounts made on the stand-in server, and the log-in through
 * the launcher flow and LoginActivity's own views.
 */
public final class Accounts {
	/**
	 * Every account that create makes has this password.
	 */
	public static final String PASSWORD = "secret1";

	private Accounts() {
	}

	/** Makes an account on the stand-in server; returns its user_id. */
	public static String create(String login) {
		// addUser returns the new user row; only its user_id is kept.
		return StandIns.app().addUser(login, PASSWORD).get("user_id");
	}

	/** Launches the app, pages through the first-run guide and stops on the login screen. */
	public static LoginActivity toLogin(Host host) {
		// The tests of a class share one JVM, so the engine's settings singleton and the chat
		// stand-in may still hold the account an earlier test logged in with: start without it, as a
		// fresh install would.
		AppsSettingManager settings = AppsSettingManager.getInstance(RuntimeEnvironment.getApplication());
		settings.removeUserInfo();
		settings.removeSessionId();
		EMChatManager.getInstance().logout();
		host.launch();
		// Pressing next until another screen is on top covers a guide of any length; when no guide
		// is shown, the loop does nothing.
		while (host.current() instanceof NavigationActivity) {
			host.click(R.id.navigation_next);
		}
		// Throws AssertionError if the launch settled on any other screen.
		return host.current(LoginActivity.class);
	}

	/** Types the name and password into the login screen and presses log in; returns the next screen. */
	public static Activity logIn(Host host, String login, String password) {
		LoginActivity screen = toLogin(host);
		((EditText) screen.findViewById(R.id.user_name_edit)).setText(login);
		((EditText) screen.findViewById(R.id.user_password_edit)).setText(password);
		// Whatever screen the app settles on: the main page, the profile screen, or LoginActivity
		// again when the log-in is refused.
		return host.click(R.id.login);
	}

	/** A new account, logged in; returns the screen the app shows after the log-in. */
	public static Activity newUserLoggedIn(Host host, String login) {
		create(login);
		return logIn(host, login, PASSWORD);
	}

	/**
	 * Logs in as logIn does and, when the app asks to complete the profile first (an account
	 * without a portrait), skips that screen; returns the main page.
	 */
	public static MainPageActivity logInToMain(Host host, String login, String password) {
		// An account without a portrait is sent to UserExtendInfoActivity first.
		if (logIn(host, login, password) instanceof UserExtendInfoActivity) {
			host.click(R.id.skip_btn);
		}
		return host.current(MainPageActivity.class);
	}

	/** A new account, logged in and on the main page. */
	public static MainPageActivity newUserOnMain(Host host, String login) {
		create(login);
		return logInToMain(host, login, PASSWORD);
	}

	/** Opens a screen from the side menu of the current screen: the row with the label of that string. */
	public static Activity fromMenu(Host host, int label) {
		// label is a string resource id; rows are matched against its text in the current locale.
		String text = host.current().getString(label);
		// Every row must be a TextView, or the cast below throws.
		ViewGroup items = (ViewGroup) host.current().findViewById(R.id.sliding_menu_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				return host.click(items.getChildAt(i));
			}
		}
		// No row carries that text.
		throw new AssertionError("no menu row " + text);
	}
}
