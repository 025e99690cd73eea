/*
 * A plain holder of settings for one dialog: a screen fills it through the setters and passes it
 * on, and the getters hand each value back unchanged. No setter checks its input, and calling one
 * again replaces the earlier value.
 */
package cn.com.telteza.think.engine.activiy.data;

import android.view.View;

import cn.com.telteza.think.engine.widget.face.DialogListener;

/**
 * How AbstractControlerActivity shows one in-window dialog: its layout, mask, animation and
 * listeners. Every flag starts false.
 */
public class EngineDialogParam {
	// 对话框布局ID
	private int layoutId;
	// 是否显示遮罩
	private boolean hasMask;
	// 是否需要动画
	private boolean needAnim;
	// 是否全屏
	private boolean fullScreen;
	// 点击遮罩是否关闭对话框
	private boolean transClick;
	// 是否服务模式
	private boolean serviceMode;
	// 对话框监听
	private DialogListener listener;
	// 确认对话框的内容
	private String contentText;
	// 确认按钮监听
	private View.OnClickListener leftClickListener;
	// 取消按钮监听
	private View.OnClickListener rightClickListener;

	/**
	 * Leaves layoutId at 0, and contentText and all three listeners null, until their setters are
	 * called.
	 */
	public EngineDialogParam() {
	}

	/**
	 * Sets only the layout; the mask, animation, full-screen, mask-tap and service flags stay
	 * false.
	 */
	public EngineDialogParam(int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * Null unless setContentText was called.
	 */
	public String getContentText() {
		return contentText;
	}

	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * Null until setLeftClickListener is called; no default listener is supplied here.
	 */
	public View.OnClickListener getLeftClickListener() {
		return leftClickListener;
	}

	public DialogListener getListener() {
		return listener;
	}

	public View.OnClickListener getRightClickListener() {
		return rightClickListener;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isHasMask() {
		return hasMask;
	}

	public boolean isNeedAnim() {
		return needAnim;
	}

	public boolean isServiceMode() {
		return serviceMode;
	}

	public boolean isTransClick() {
		return transClick;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setHasMask(boolean hasMask) {
		this.hasMask = hasMask;
	}

	/**
	 * Any int is accepted, including 0, which is what the no-argument constructor leaves.
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLeftClickListener(View.OnClickListener leftClickListener) {
		this.leftClickListener = leftClickListener;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public void setNeedAnim(boolean needAnim) {
		this.needAnim = needAnim;
	}

	public void setRightClickListener(View.OnClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
	}

	public void setServiceMode(boolean serviceMode) {
		this.serviceMode = serviceMode;
	}

	public void setTransClick(boolean transClick) {
		this.transClick = transClick;
	}
}
