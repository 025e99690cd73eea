package cn.com.telteza.think.engine.data;

import java.io.Serializable;

/**
 * The app's settings; stored serialized in the shared preferences by AppsSettingManager.
 */
public class SettingBean implements Serializable {

	/**
	 * Fixed, so stored settings still read back after a rebuild; changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	// 夜间模式
	private boolean nightModel;

	public boolean isNightModel() {
		return nightModel;
	}

	public void setNightModel(boolean nightModel) {
		this.nightModel = nightModel;
	}
}
