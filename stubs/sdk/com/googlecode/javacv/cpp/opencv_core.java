// Stand-in for javacv's opencv_core: its IplImage type, here a holder of a decoded image, and its release,
// which has nothing to free as the pixels live on the Java heap.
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

	public static void cvReleaseImage(IplImage image) {
	}
}
