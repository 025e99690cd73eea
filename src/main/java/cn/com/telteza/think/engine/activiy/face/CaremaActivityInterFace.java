package cn.com.telteza.think.engine.activiy.face;

import android.graphics.drawable.BitmapDrawable;

/**
 * A screen that takes the picture the camera returned.
 */
public interface CaremaActivityInterFace {

	/**
	 * 照相结束
	 * 
	 * @param drawable 图片
	 * @param filePath 图片路径
	 */
	public void onCaremaClose(BitmapDrawable drawable, String filePath);
}
