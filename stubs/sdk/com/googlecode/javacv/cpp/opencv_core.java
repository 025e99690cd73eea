// Stand-in for javacv's opencv_core: only its IplImage type is used, here a holder of a decoded image.
package com.googlecode.javacv.cpp;

import java.awt.image.BufferedImage;

public class opencv_core {

	public static class IplImage {

		private final BufferedImage image;

		IplImage(BufferedImage image) {
			this.image = image;
		}

		public int width() {
			return image.getWidth();
		}

		public int height() {
			return image.getHeight();
		}

		/** The decoded pixels. */
		public BufferedImage getBufferedImage() {
			return image;
		}
	}
}
