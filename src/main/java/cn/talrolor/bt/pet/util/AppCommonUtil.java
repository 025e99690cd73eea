package cn.talrolor.bt.pet.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.telteza.think.engine.util.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Small helpers of the login, comment and user screens.
 */
@SuppressLint("SimpleDateFormat")
public class AppCommonUtil {

	private static final String DEVICE_PREFERENCE = "device";

	private static final String DEVICE_ID_KEY = "deviceIdentification";

	/**
	 * The id of this device that login and registration send: the Android id, or, where the
	 * device has none, an id made once and kept in the app's preferences.
	 */
	public static String getDeviceIdentification(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The stored fallback is read only when the Android id is empty.
		if (CommonUtil.isNotEmpty(androidId)) {
			return androidId;
		}
		SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFERENCE, Context.MODE_PRIVATE);
		String id = sp.getString(DEVICE_ID_KEY, null);
		// The fallback id is made only once and read back afterwards. Clearing the app's data
		// makes a new one.
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			sp.edit().putString(DEVICE_ID_KEY, id).commit();
		}
		return id;
	}

	/**
	 * Shortens a server time ("yyyy-MM-dd HH:mm:ss" or "yyyy/MM/dd HH:mm:ss") to
	 * "yyyy-MM-dd HH:mm"; any other text is returned as it is.
	 */
	public static String formatDate(String date) {
		if (CommonUtil.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The dash pattern is tried first. A text that fits neither pattern falls through and
		// comes back unchanged.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss" };
		for (String pattern : patterns) {
			try {
				// parse reads from the start of the text, so trailing characters after the seconds
				// do not stop a match.
				Date d = new SimpleDateFormat(pattern).parse(date);
				return out.format(d);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return date;
	}

	/**
	 * The text of the field without leading and trailing blanks.
	 */
	public static String getEditValue(EditText editText) {
		// The stripped text is what the screens check and send.
		return CommonUtil.toString(editText.getText()).trim();
	}

	/**
	 * Closes the soft keyboard that the view's window shows.
	 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token; any view of the same window closes the same
		// keyboard.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
