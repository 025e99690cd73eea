// Stand-in for javacv's opencv_highgui: cvLoadImage decodes an image file with javax.imageio.
package com.googlecode.javacv.cpp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class opencv_highgui {

	/** The image in the file, or null when it cannot be read. */
	public static opencv_core.IplImage cvLoadImage(String filename) {
		try {
			BufferedImage image = ImageIO.read(new File(filename));
			return image == null ? null : new opencv_core.IplImage(image);
		} catch (IOException e) {
			return null;
		}
	}
}
