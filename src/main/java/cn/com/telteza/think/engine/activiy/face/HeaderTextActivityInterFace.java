package cn.com.telteza.think.engine.activiy.face;

/**
 * A screen whose header title CommonActivity sets from getHeaderText.
 */
public interface HeaderTextActivityInterFace {

	/**
	 * @return 头部文字
	 */
	public String getHeaderText();
}
