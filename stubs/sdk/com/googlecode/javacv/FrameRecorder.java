// Stand-in for javacv's FrameRecorder: the base of the recorders, with their checked Exception.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core;

public abstract class FrameRecorder {

	public static class Exception extends java.lang.Exception {

		private static final long serialVersionUID = 1L;

		public Exception(String message) {
			super(message);
		}

		public Exception(String message, Throwable cause) {
			super(message, cause);
		}
	}

	protected String format;
	protected int imageWidth;
	protected int imageHeight;
	protected double frameRate = 30;

	public void setFormat(String format) {
		this.format = format;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public abstract void start() throws Exception;

	public abstract boolean record(opencv_core.IplImage image) throws Exception;

	public abstract void stop() throws Exception;
}
