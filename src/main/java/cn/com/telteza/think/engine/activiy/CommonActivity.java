package cn.com.telteza.think.engine.activiy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.telteza.think.engine.activiy.face.HeaderTextActivityInterFace;

/**
 * Base of the app's screens: the camera and gallery hooks, and the header text of a
 * HeaderTextActivityInterFace screen.
 */
public abstract class CommonActivity extends AbstractControlerActivity {

	/**
	 * Sets the header text once, after creation; a later change to getHeaderText is not shown.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After onCreate, so a layout set at any point of it has its "title" view by now.
		if (this instanceof HeaderTextActivityInterFace) {
			View title = findViewById(getAsm().getId("title"));
			// When there is no "title" view, or it is not a TextView, the header is left as it is.
			if (title instanceof TextView) {
				((TextView) title).setText(((HeaderTextActivityInterFace) this).getHeaderText());
			}
		}
	}

	/**
	 * 打开相机
	 * 
	 * @param fileName 照片文件名
	 */
	protected void openCarema(String fileName) {
	}

	/**
	 * 打开相册
	 */
	protected void openGallery() {
	}
}
