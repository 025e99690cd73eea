// Stand-in for javacv's FFmpegFrameRecorder: writes the recorded images as an H.264 MP4 through
// jcodec, each image scaled to the recorder's size. The file is written through a RandomAccessFile,
// as the native recorder's output does not stop when its thread is interrupted (a FileChannel would
// close).
package com.googlecode.javacv;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

import com.googlecode.javacv.cpp.opencv_core;

public class FFmpegFrameRecorder extends FrameRecorder {

	private final String filename;
	private SeekableByteChannel channel;
	private AWTSequenceEncoder encoder;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
		this.filename = filename;
		// H.264 in 4:2:0 wants even sizes
		this.imageWidth = Math.max(2, imageWidth & ~1);
		this.imageHeight = Math.max(2, imageHeight & ~1);
	}

	@Override
	public void start() throws Exception {
		try {
			// The format set on the recorder is never read, so the output is always H.264 in MP4,
			// whatever container javacv's FFmpeg recorder would choose from it.
			channel = new FileOut(new File(filename));
			encoder = new AWTSequenceEncoder(channel, Rational.R((int) Math.round(frameRate * 1000), 1000));
		} catch (IOException e) {
			close();
			throw new Exception("cannot start recording to " + filename, e);
		}
	}

	@Override
	public boolean record(opencv_core.IplImage image) throws Exception {
		if (encoder == null) {
			throw new Exception("the recorder is not started");
		}
		// A null image is refused here, while javacv's recorder takes null as a request to flush
		// the encoder's delayed frames.
		if (image == null) {
			throw new Exception("no image to record");
		}
		BufferedImage frame = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = frame.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image.getBufferedImage(), 0, 0, imageWidth, imageHeight, null);
		g.dispose();
		try {
			encoder.encodeImage(frame);
		} catch (IOException e) {
			throw new Exception("cannot record a frame", e);
		}
		return true;
	}

	@Override
	public void stop() throws Exception {
		if (encoder == null) {
			return;
		}
		try {
			encoder.finish();
		} catch (IOException e) {
			throw new Exception("cannot finish " + filename, e);
		} finally {
			close();
			encoder = null;
		}
	}

	private void close() {
		try {
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			// nothing more to write
		}
		channel = null;
	}

	/** The output file as the encoder's seekable channel. */
	private static final class FileOut implements SeekableByteChannel {
		private final RandomAccessFile file;
		private boolean open = true;

		FileOut(File path) throws IOException {
			file = new RandomAccessFile(path, "rw");
			file.setLength(0);
		}

		@Override
		public int write(ByteBuffer src) throws IOException {
			int n = src.remaining();
			byte[] bytes = new byte[n];
			src.get(bytes);
			file.write(bytes);
			return n;
		}

		@Override
		public int read(ByteBuffer dst) throws IOException {
			byte[] bytes = new byte[dst.remaining()];
			int n = file.read(bytes);
			if (n > 0) {
				dst.put(bytes, 0, n);
			}
			return n;
		}

		@Override
		public long position() throws IOException {
			return file.getFilePointer();
		}

		@Override
		public SeekableByteChannel setPosition(long position) throws IOException {
			file.seek(position);
			return this;
		}

		@Override
		public long size() throws IOException {
			return file.length();
		}

		@Override
		public SeekableByteChannel truncate(long size) throws IOException {
			file.setLength(size);
			return this;
		}

		@Override
		public boolean isOpen() {
			return open;
		}

		@Override
		public void close() throws IOException {
			open = false;
			file.close();
		}
	}
}
