package cn.com.telteza.think.engine.activiy.face;

/**
 * A screen of the bottom tab bar.
 */
public interface TabActivityInterFace {

	/**
	 * @return 当前页面的布局ID
	 */
	public int getPageLayoutId();
}
