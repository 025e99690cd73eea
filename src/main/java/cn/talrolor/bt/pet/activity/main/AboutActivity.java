/*
 * Shows a single text page: a version line, a blank line, then the about text. The version line is
 * formed from the app name and the installed package's version name. The header carries the about
 * title and a visible left button, for which this screen supplies no listener of its own.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

/**
 * About the app: its name, the installed version and a few words on what it does.
 */
public class AboutActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	@Override
	public String getLogTag() {
		return "AboutActivity";
	}

	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.text_page_layout);
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		TextView text = (TextView) findViewById(R.id.page_text);
		// str_about_version is filled with two values, the app name and then the version.
		// getVersionName can return null, so its result passes through CommonUtil.toString before
		// formatting.
		text.setText(getString(R.string.str_about_version, getString(R.string.app_name),
				CommonUtil.toString(getVersionName()))
				+ "\n\n" + getString(R.string.str_about_text));
	}

	/**
	 * The version name of the installed package, or null when the package manager does not know it.
	 */
	private String getVersionName() {
		try {
			// Flags 0 request no extra package details, since only versionName is read.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only logged, and null is returned, so the page still opens and shows
			// the about text.
			LOG.error("getVersionName", e.getMessage());
			return null;
		}
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_about_title);
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}
}
