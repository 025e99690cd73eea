/*
 * Holds the path of a selected image together with its Bitmap, with no validation or copying, so
 * either may be null until set.
 */
package cn.com.telteza.think.engine.util.data;

import android.graphics.Bitmap;

/**
 * 图片bean类
 * 
 */
public class ImageBean {
	/**选中的图片的图片地址**/
	private String imagePath;
	/**选中的图片的bitmap类**/
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
