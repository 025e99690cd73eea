package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.SettingSDCardActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import vstc2.nativecaller.CameraDeviceState;

/** Live video of my camera, with PTZ, listening, talking, snapshots, picture settings and the SD card screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPlayTest {

	@Test
	public void liveVideoShowsFramesAndTheControlsReachTheCamera() {
		Host host = new Host();
		Cams.owner(host, "cam48a");
		CameraPlayActivity play = Cams.play(host);
		CameraDeviceState camera = CameraDeviceState.get();
		// Frames have gone out once play() saw the stream start.
		assertTrue(camera.framesSent > 0);

		Cams.tap(host, play.findViewById(R.id.camera_play_right));
		// Any pan counts; the direction is not checked.
		assertTrue(camera.pan != 0);
		Cams.tap(host, play.findViewById(R.id.camera_play_listen));
		assertTrue(camera.audioOn);
		View talk = play.findViewById(R.id.camera_play_talk);
		// Talk works while held: down at (1, 1), then up. Each is followed by a pump so the camera
		// sees it.
		talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		Cams.pump(host, 300);
		assertTrue(camera.talkOn);
		talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		Cams.pump(host, 300);
		assertFalse(camera.talkOn);
		// Releasing talk leaves listening on.
		assertTrue(camera.audioOn);

		// The folder keeps files from earlier runs, so only the increase is checked.
		int pictures = count(CommonApplication.sTakePictureFile);
		Cams.tap(host, play.findViewById(R.id.takePicture));
		assertEquals(pictures + 1, count(CommonApplication.sTakePictureFile));
		// the snapshot is the frame on the screen: the camera's 320x240 picture
		assertEquals(320, play.getTakePictureBitmap().getWidth());

		// recording: the toggle shows the record button; a second tap stops and writes the MP4
		// (the record mark blinks almost forever, which Robolectric's view animation would run out at once: stopped here)
		Cams.tap(host, play.findViewById(R.id.toggle));
		assertTrue(play.findViewById(R.id.videoRecoder).performClick());
		play.findViewById(R.id.point).clearAnimation();
		Cams.pump(host, 1500);
		Cams.tap(host, play.findViewById(R.id.videoRecoder));
		// The temporary file is gone once the MP4 is written. Encoding can take up to 20 s.
		Cams.waitFor(host, () -> !new File(CommonApplication.sVideoRecoderFile, "temp").exists(), 20000);
		// With several MP4s, this is the size of whichever one is listed first.
		assertTrue(mp4(CommonApplication.sVideoRecoderFile) > 0);

		// the picture settings: brightness 0..255, and the resolution bar whose right end is the best (0)
		Cams.tap(host, play.findViewById(R.id.resolution));
		stopAt((SeekBar) Cams.inPopup(R.id.bright), 200);
		stopAt((SeekBar) Cams.inPopup(R.id.contrast), 2);
		assertEquals(200, camera.brightness);
		assertEquals(0, camera.resolution);
		// The bar is reversed: progress 2 gives resolution 0, and progress 0 gives 2.
		stopAt((SeekBar) Cams.inPopup(R.id.contrast), 0);
		assertEquals(2, camera.resolution);

		Cams.tap(host, play.findViewById(R.id.otherSetting));
		assertEquals(SettingSDCardActivity.class, host.current().getClass());
	}

	/**
	 * setProgress alone never calls onStopTrackingTouch, which is where the screen sends the
	 * value.
	 */
	private static void stopAt(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** The size of the finished MP4 in the folder (0 when none). */
	private static long mp4(File dir) {
		// listFiles gives null when the folder is missing or unreadable.
		File[] files = dir.listFiles((d, name) -> name.endsWith(".mp4"));
		return files == null || files.length == 0 ? 0 : files[0].length();
	}

	private static int count(File dir) {
		String[] names = dir.list();
		return names == null ? 0 : names.length;
	}
}
