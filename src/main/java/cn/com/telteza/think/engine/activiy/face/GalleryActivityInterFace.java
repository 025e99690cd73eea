package cn.com.telteza.think.engine.activiy.face;

import android.graphics.drawable.BitmapDrawable;

/**
 * A screen that takes the picture chosen from the gallery.
 */
public interface GalleryActivityInterFace {

	/**
	 * 相册选择结束
	 * 
	 * @param drawable 图片
	 * @param filePath 图片路径
	 */
	public void onGalleryClose(BitmapDrawable drawable, String filePath);
}
