/*
 * Checks both stores of AppsSettingManager under the Robolectric application: typed shared
 * preferences and beans serialized under a key, and named SQL statements run on the local
 * database. Each test gets the manager through asm().
 */
package cn.com.telteza.think.engine.util.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.com.telteza.think.engine.EngineTestApplication;
import cn.com.telteza.think.engine.data.SettingBean;
import cn.com.telteza.think.engine.data.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Preferences and the local database through AppsSettingManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApplication.class)
public class SettingsTest {

	/**
	 * Asks getInstance with the application Robolectric runs the current test under.
	 */
	private AppsSettingManager asm() {
		return AppsSettingManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void preferencesKeepValuesAndSerializedBeans() {
		AppsSettingManager asm = asm();
		asm.writeSharedPreference("language", "ja");
		asm.writeSharedPreference("count", 3);
		asm.writeSharedPreference("flag", true);
		assertEquals("ja", asm.readSharedPreference("language", ""));
		// The default's type selects what is read back: "" asks for a String, 0 for an int, false
		// for a boolean.
		assertEquals(3, asm.readSharedPreference("count", 0));
		assertTrue(asm.readSharedPreference("flag", false));

		UserBean user = new UserBean();
		user.setLoginName("ann");
		user.setUserInfo("pet_id", "7");
		asm.writeSharedPreferenceObject("USER_INFO_IN_SHARE", user);
		// The class argument rebuilds the stored bean. The default, null, would come back if the
		// key held nothing.
		UserBean read = asm.readSharedPreference("USER_INFO_IN_SHARE", null, UserBean.class);
		assertEquals("ann", read.getHeaderName());
		assertEquals("7", read.getUserInfo("pet_id"));

		SettingBean setting = asm.getSettingInfo();
		setting.setNightModel(true);
		asm.saveSettingInfo(setting);
		// saveSettingInfo stores the bean under SETTING_BEAN_KEY. Reading that key directly shows
		// the flag was persisted, not only set in memory.
		SettingBean stored = asm.readSharedPreference("SETTING_BEAN_KEY", null, SettingBean.class);
		assertTrue(stored.isNightModel());
	}

	@Test
	public void sqlBindsParamsInOrder() {
		AppsSettingManager asm = asm();
		Map<String, String> params = new HashMap<String, String>();
		// The value holds an apostrophe and the text #key#, which also names another parameter. It
		// must come back unchanged, so #key# inside a value is not replaced by k1.
		params.put("value", "it's #key# here");
		params.put("key", "k1");
		asm.execute("saveSetting", params);
		Map<String, String> key = new HashMap<String, String>();
		key.put("key", "k1");
		assertEquals("it's #key# here", asm.query("querySetting", key).get("setting_value"));

		params.put("value", "v2");
		asm.execute("saveSetting", params);
		// Saving again with the same key replaces the row instead of adding a second one.
		assertEquals(1, asm.querys("querySetting", key).size());
		assertEquals("v2", asm.query("querySetting", key).get("setting_value"));

		asm.execute("deleteSetting", key);
		// No matching row gives null, not an empty map.
		assertNull(asm.query("querySetting", key));
	}
}
