/*
 * Single callback that runs when a shortcut icon is clicked.
 */
package cn.com.telteza.think.engine.widget.face;

public interface ShortcutComposerListener {

	/**
	 * 图标点击
	 */
	public void click();
}
