/*
 * Shows a folder of numbered JPEG frames as a video, with the seek bar's progress acting as the
 * frame index. Play starts a VideoThread that advances the progress by one and then waits on
 * mObject for interval milliseconds; each change the code makes, rather than the user, draws that
 * frame. Pause sets interval to 0, so the next wait lasts until playVideo notifies, and reaching
 * the last index rewinds to 0 and stops the thread.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;

import java.io.File;

public class VideoPlayActivity extends AbstractActivity {

	/**
	 * Monitor shared by the UI and VideoThread for wait and notifyAll.
	 */
	private final Object mObject = new Object();
	private SeekBar mSeekBar;
	private Button mLeft;
	private Button mRight;
	private Button mPlay;
	private Button mBack;
	private ImageView mVideoView;

	private boolean play;
	private VideoThread videoThread;

	private File videoFile;
	/**
	 * 自动播放时间间隔
	 */
	private int interval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		init();

		// The button starts unselected, so this click runs playVideo.
		mPlay.performClick();
	}

	@Override
	public void initData() {

		videoFile = new File(getIntent().getStringExtra("videoPath"));

		play = true;
		// 800 ms is only the starting value; playVideo sets it to 60.
		interval = 800;
	}

	@Override
	public void initView() {
		mBack = (Button) findViewById(R.id.menuLeft);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mPlay = (Button) findViewById(R.id.play);
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);

		mVideoView = (ImageView) findViewById(R.id.videoView);

	}

	@Override
	public void initViewData() {
		// Twenty-five entries give indexes 0 to 24, matching files 0.jpg to 24.jpg.
		mSeekBar.setMax(videoFile.list().length - 1);

	}

	@Override
	public void initViewListener() {

		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishActivityWithAnim();
			}
		});

		mLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back a tenth of the range, clamped at 0; max 24 gives 24/10 = 2 frames,
				// and any max under 10 gives a step of 0.
				int progress = mSeekBar.getProgress() - mSeekBar.getMax() / 10;
				mSeekBar.setProgress(progress < 0 ? 0 : progress);
			}
		});

		mRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int progress = mSeekBar.getProgress() + mSeekBar.getMax() / 10;
				mSeekBar
						.setProgress(progress >= mSeekBar.getMax() ? mSeekBar
								.getMax() : progress);
			}
		});

		mPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected state of the button is the play state.
				if (v.isSelected()) {
					pauseVideo();
				} else {
					playVideo();
				}
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
	}

	private class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onStopTrackingTouch(SeekBar seekBar) {
			playVideo();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			pauseVideo();
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Reaching the last index rewinds to 0 and ends the thread.
			if (progress == seekBar.getMax()) {
				mSeekBar.setProgress(0);
				stopVideo();
			}

			if (!fromUser) {
				Bitmap bm = getBitmap(progress);
				if (bm != null)
					mVideoView.setImageBitmap(bm);
			}
		}
	}

	private void playVideo() {
		synchronized (mObject) {
			mPlay.setSelected(true);
			// Only one thread is started; a paused thread is woken by notifyAll instead.
			if (videoThread == null) {
				play = true;
				videoThread = new VideoThread();
				videoThread.start();
			}
			mObject.notifyAll();
			// 60 ms per frame is about 16 frames per second.
			interval = 60;
		}
	}

	private void pauseVideo() {
		mPlay.setSelected(false);
		// Set without the lock; the thread's current wait runs out, and the next wait(0) blocks
		// until notified.
		interval = 0;
	}

	private void stopVideo() {
		synchronized (mObject) {
			mPlay.setSelected(false);
			if (videoThread != null) {
				play = false;
				// interrupt ends the wait; the catch prints it and the loop exits because play is
				// false.
				videoThread.interrupt();
				videoThread = null;
			}
		}
	}

	private class VideoThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (play) {
				int position = mSeekBar.getProgress() + 1;
				if (position <= mSeekBar.getMax()) {
					try {
						synchronized (mObject) {
							mSeekBar.setProgress(position);
							mObject.wait(interval);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					play = false;
					break;
				}
			}
		}
	}

	private Bitmap getBitmap(int picture) {
		// Progress 7 reads <folder>/7.jpg; a missing file returns null and the previous frame
		// stays shown.
		File file = new File(videoFile.getAbsoluteFile() + "/" + picture
				+ ".jpg");
		if (!file.exists())
			return null;

		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopVideo();
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {

	}

	@Override
	public String getLogTag() {
		return null;
	}

}
