/*
 * Plain holder for one shortcut composer entry: an int id, a horizontal and a vertical float, and
 * the ShortcutComposerListener to call on a tap. Each field has a getter and a setter and nothing
 * else, so every value starts at zero or null until it is set.
 */
package cn.com.telteza.think.engine.widget.data;

import cn.com.telteza.think.engine.widget.face.ShortcutComposerListener;

public class ShortcutComposerBean {
	private int composerId;
	private float horizontal;
	private float vertical;
	
	private ShortcutComposerListener listener;

	public int getComposerId() {
		return composerId;
	}

	public float getHorizontal() {
		return horizontal;
	}

	public ShortcutComposerListener getListener() {
		return listener;
	}

	public float getVertical() {
		return vertical;
	}

	public void setComposerId(int composerId) {
		this.composerId = composerId;
	}

	public void setHorizontal(float horizontal) {
		this.horizontal = horizontal;
	}

	public void setListener(ShortcutComposerListener listener) {
		this.listener = listener;
	}

	public void setVertical(float vertical) {
		this.vertical = vertical;
	}
	

}
