/*
 * Records frames handed in as Bitmaps into an MP4 at 2 frames per second on its own thread.
 * addBitmap feeds a bounded queue. run takes each bitmap, writes it as a JPEG to a numbered file
 * in a temp folder, reloads that file with OpenCV and records the image. The call order is
 * construct, startRecoder, addBitmap repeatedly, then stopRecoder. After that, run stops the
 * recorder and deletes the temp folder.
 */
package cn.talrolor.bt.pet.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.talrolor.bt.pet.application.CommonApplication;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class VideoRecordTool extends Thread {
	/**
	 * Holds at most 3 pending frames; addBitmap uses offer, so a frame that arrives while 3 are
	 * waiting is dropped rather than blocking the caller.
	 */
	private final BlockingQueue<Bitmap> queue = new LinkedBlockingQueue<Bitmap>(3);
	private static String filepath = "pet2014";
	private static Context context;
	/** 存储bitmap */
	private final File dir;
	private boolean flag;
	private int index;
	/**
	 * Path of the most recent temp JPEG, set by getBitmapFile and read back by run and
	 * getImageFromAssetsFile; static, so all instances share it.
	 */
	private static String name = "";
	private boolean mViewFlag;

	private static String filename = null;

	@SuppressLint("SimpleDateFormat")
	public VideoRecordTool(Activity activity, boolean viewFlag, String deviceName) {
		mViewFlag = viewFlag;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");// 设置日期格式
		if (mViewFlag)
			dir = new File(CommonApplication.sViewVideoRecoderFile, "temp");
		else
			dir = new File(CommonApplication.sVideoRecoderFile, "temp");
		dir.mkdirs();
		flag = true;
		// Kept statically for getImageFromAssetsFile2, which needs it to reach the assets and so
		// can be used only after a constructor has run.
		context = activity;

		// Output name such as "cam_2014-05-01_10-20-30.mp4"; the time part contains no spaces or
		// colons.
		filename = deviceName + "_" + sdf.format(new Date()) + ".mp4";

	}

	@Override
	public void run() {
		super.run();

		try {
			new FileUtils().creatSDDir(filepath);
		} catch (FileUtils.NoSdcardException e1) {
			e1.printStackTrace();
		}

		opencv_core.IplImage image;
		// the asset image sets the video size
		Bitmap mBitmap = getImageFromAssetsFile2("1.jpg");
		FFmpegFrameRecorder recorder = null;
		try {
			if (mViewFlag)
				recorder = new FFmpegFrameRecorder(CommonApplication.sViewVideoRecoderFile + "/" + filename,
						mBitmap.getWidth(), mBitmap.getHeight());
			else
				recorder = new FFmpegFrameRecorder(CommonApplication.sVideoRecoderFile + "/" + filename,
						mBitmap.getWidth(), mBitmap.getHeight());

			recorder.setFormat("mp4");
			recorder.setFrameRate(2.0);
			recorder.start();
		} catch (FrameRecorder.Exception e1) {
			e1.printStackTrace();
			flag = false;
		}

		while (flag) {
			// 获取Bitmap文件
			File bitmapFile = getBitmapFile();
			OutputStream os;
			try {
				os = new FileOutputStream(bitmapFile);
				// Blocks until a frame arrives; stopRecoder's interrupt ends the wait with
				// InterruptedException, which is caught so the loop re-checks flag.
				Bitmap bitmap = queue.take();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				bitmap.recycle();

				// name now holds the path of the JPEG just written, so OpenCV reads back this same
				// frame.
				image = opencv_highgui.cvLoadImage(name);
				try {
					recorder.record(image);
				} finally {
					if (image != null)
						opencv_core.cvReleaseImage(image);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FrameRecorder.Exception e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			recorder.stop();
			FileUtils file = new FileUtils();
			file.deleteFile(dir);
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		} catch (FileUtils.NoSdcardException e) {
			e.printStackTrace();
		}
	}

	public void addBitmap(Bitmap bitmap) {
		queue.offer(bitmap);
	}

	/**
	 * 启动录像线程
	 */
	public void startRecoder() {
		start();
	}

	/**
	 * 停止线程
	 */
	public void stopRecoder() {
		// flag is cleared before the interrupt so that, once take() is woken, the loop condition
		// is already false.
		flag = false;
		interrupt();
	}

	private File getBitmapFile() {
		// Numbers frames from 0, e.g. the first call gives temp/0.jpg and the next temp/1.jpg; an
		// existing file with that name is overwritten by run.
		String filePath = dir.getAbsolutePath() + "/" + String.valueOf(index++) + ".jpg";
		name = filePath;
		File file = new File(filePath);
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();

		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}

		return file;
	}

	private static Bitmap getImageFromAssetsFile() {

		// Decodes the last temp frame named by name, not an asset.
		Bitmap image = BitmapFactory.decodeFile(name);
		return image;

	}

	public static Bitmap getImageFromAssetsFile2(String fileNmae) {

		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileNmae);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}
}
