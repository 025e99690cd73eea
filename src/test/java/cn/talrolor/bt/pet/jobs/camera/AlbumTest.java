/*
 * Checks the local album and the camera's data list with real files written into
 * CommonApplication's snapshot and recording folders, running with native graphics so that drawn
 * pixels can be read back. The first test writes one snapshot and two recordings of different
 * ages, then goes from the album to the full-size viewer, the video tab, VideoLookActivity,
 * ShareActivity and finally DataListActivity. The second test plays a folder of numbered JPEG
 * frames in VideoPlayActivity and checks the seek bar range and the first picture.
 */
package cn.talrolor.bt.pet.jobs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.image.ImageViewActivity;
import cn.talrolor.bt.pet.activity.main.PhotoListActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoLookActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoPlayActivity;
import cn.talrolor.bt.pet.application.CommonApplication;

/** My local snapshots and recordings: the album from the menu, a snapshot full size, the camera's data list, play one, share one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

	@Test
	public void theAlbumListsMySnapshotsAndRecordingsAndOneIsPlayedAndShared() throws Exception {
		Host host = new Host();
		Accounts.create("cam52a");
		Cams.logIn(host, "cam52a");
		// what the player's snapshot and recording write
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File snapshot = new File(CommonApplication.sTakePictureFile, "snap1.jpg");
		snapshot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(snapshot)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File older = write(new File(CommonApplication.sVideoRecoderFile, "Feed_older.mp4"));
		// The older recording is dated one minute back, which fixes the order: the newer one is
		// expected first in both lists.
		older.setLastModified(System.currentTimeMillis() - 60000);
		File newer = write(new File(CommonApplication.sVideoRecoderFile, "Feed_newer.mp4"));

		PhotoListActivity album = (PhotoListActivity) Cams.menu(host, R.string.str_sliding_menu_photo);
		// The photo list is expected to hold one row for the single snapshot.
		assertEquals(1, count(album, R.id.main_photoListView));
		// the snapshot opens full size, in the middle of the screen
		ListView photos = (ListView) album.findViewById(R.id.main_photoListView);
		// Tapping the first row's picture is expected to open ImageViewActivity.
		ImageViewActivity viewer = (ImageViewActivity) host.click(photos.getChildAt(0).findViewById(R.id.photo1));
		int width = viewer.getResources().getDisplayMetrics().widthPixels, height = viewer.getResources().getDisplayMetrics().heightPixels;
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		viewer.findViewById(R.id.touchimageview).draw(new Canvas(screen));
		// The viewer is drawn into a screen-sized bitmap, and its centre pixel must be red, which
		// shows the snapshot is drawn full size in the middle.
		assertEquals(Color.RED, screen.getPixel(width / 2, height / 2));
		host.back();
		host.click(R.id.tab_right);
		ListView videos = (ListView) album.findViewById(R.id.main_videoListView);
		assertEquals(2, videos.getAdapter().getCount());
		assertEquals(newer, videos.getAdapter().getItem(0));
		// Position 0 is the newer recording, as the assertion above checks.
		videos.performItemClick(null, 0, 0);
		VideoLookActivity look = (VideoLookActivity) host.follow();
		ShareActivity share = (ShareActivity) host.click(R.id.right_btn);
		assertEquals(newer.getAbsolutePath(), share.getIntent().getStringExtra("filePath"));
		// A recording is handed to sharing with messageType "1".
		assertEquals("1", share.getIntent().getStringExtra("messageType"));
		host.back();
		host.current(VideoLookActivity.class);

		// the camera's own list: back from a played recording it opens on the recordings
		DataListActivity data = (DataListActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), DataListActivity.class)
				.putExtra("strDID", Cams.UID));
		// tab_right switches the camera's list to its recordings.
		host.click(R.id.tab_right);
		((ListView) data.findViewById(R.id.main_videoListView)).performItemClick(null, 1, 1);
		look = (VideoLookActivity) host.follow();
		// Position 1 of the recordings is the older file, the same newest-first order as in the
		// album.
		assertEquals(older.getAbsolutePath(), look.getIntent().getStringExtra("videoPath"));
		// Going back from the played recording returns to DataListActivity with the recordings
		// list showing.
		DataListActivity back = (DataListActivity) host.click(R.id.left_btn_simple);
		assertEquals(android.view.View.VISIBLE, back.findViewById(R.id.main_videoListView).getVisibility());
	}

	@Test
	public void aFolderOfNumberedFramesPlaysAsAVideo() throws Exception {
		Host host = new Host();
		File frames = new File(CommonApplication.sVideoRecoderFile, "frames");
		frames.mkdirs();
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Frames are named 0.jpg to 2.jpg in the folder.
		for (int i = 0; i < 3; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(frames, i + ".jpg"))) {
				red.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		Activity play = host.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra("videoPath", frames.getAbsolutePath()));
		// With three frames the seek bar runs from 0 to 2, one step per frame.
		assertEquals(2, ((SeekBar) play.findViewById(R.id.seekBar)).getMax());
		assertNotNull(((ImageView) play.findViewById(R.id.videoView)).getDrawable());
	}

	private static int count(PhotoListActivity album, int id) {
		return ((ListView) album.findViewById(id)).getAdapter().getCount();
	}

	/**
	 * Writes a few fixed bytes into the file, creating its folder first, so that each recording is
	 * a small non-empty file.
	 */
	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
		return file;
	}
}
