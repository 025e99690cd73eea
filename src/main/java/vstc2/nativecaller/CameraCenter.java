package vstc2.nativecaller;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.bean.pnpCamera.WifiBean;

import java.util.Arrays;

/**
 * The shared camera every screen takes from getInstance(). One camera at a time, chosen by
 * setCameraParams(did, user, pwd); the connection goes through CameraConnect, the user through
 * CameraUser, the Wi-Fi through CameraWifi, PTZ and mirror through CameraControl, and everything
 * else straight to NativeCaller. The camera's answers come in on its own threads through
 * BridgeService; what reaches a screen is posted to the main thread.
 */
public class CameraCenter extends IPCamera {

	private static CameraCenter instance;

	/**
	 * Created on first use under the class lock. The constructor registers the bridge listener, so
	 * the app has exactly one.
	 */
	public static synchronized IPCamera getInstance() {
		if (instance == null) {
			instance = new CameraCenter();
		}
		return instance;
	}

	/** Audio both ways is 8 kHz, 16-bit, mono PCM. */
	private static final int AUDIO_RATE = 8000;
	/** The largest frame the camera sends, 1280x720, as YUV420. */
	private static final int MAX_YUV = 1280 * 720 * 3 / 2;

	/**
	 * Frames and offline notices reach the screens through this main-thread handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Filled by the bridge callbacks and emptied by the video and audio threads.
	 */
	private final CustomBuffer videoBuffer = new CustomBuffer();
	private final CustomBuffer audioBuffer = new CustomBuffer();

	/** The screen that holds the camera, from initCamera until its releaseCamera. */
	private Activity activity;
	/**
	 * volatile because the bridge threads read it to filter by camera.
	 */
	private volatile String strDID;
	private String strUser;
	private String strPwd;

	/**
	 * Set from the main thread and the bridge thread, and read by the video thread as its loop
	 * condition.
	 */
	private volatile boolean playing;
	private Activity playActivity;
	private PlayCameraCalback playCallback;
	/** A frame is posted and not yet shown; newer frames are dropped until it is. */
	private boolean framePending;

	private volatile boolean audioPlaying;
	private volatile boolean talking;

	private CameraWifi cameraWifi;
	private Activity wifiActivity;
	private String wifiDID;

	private Activity resolutionActivity;
	private CameraResolutionCallback resolutionCallback;

	private CameraCenter() {
		// Every stream callback of the camera lands in PlayInterface.
		BridgeService.setPlayInterface(new PlayInterface());
	}

	@Override
	public void initCamera(Activity activity) {
		this.activity = activity;
		NativeCaller.Init();
	}

	/**
	 * Only the screen that last called initCamera gives the camera up: its stream, sound and talk
	 * stop and the session closes. A screen that was overtaken by a later one leaves it alone.
	 */
	@Override
	public void releaseCamera(Activity activity) {
		// Compared by identity: only the holder itself releases.
		if (this.activity != activity) {
			return;
		}
		// Talk, sound and stream stop before StopPPPP closes the session.
		if (talking) {
			stopTalk();
		}
		if (audioPlaying) {
			stopAudio();
		}
		stopCamera();
		NativeCaller.StopPPPP(strDID);
		// From here on every releaseCamera returns early until a screen calls initCamera again.
		this.activity = null;
	}

	/**
	 * params: the camera's id, user name and password.
	 */
	@Override
	public void setCameraParams(String... params) {
		// Three values in this order are needed. Change them only while nothing plays, because
		// stop and release use the current id.
		strDID = params[0];
		strUser = params[1];
		strPwd = params[2];
	}

	@Override
	public void connectCamera(Activity activity, ConnectCameraCallback connectCallback) {
		new CameraConnect(activity, strDID, strUser, strPwd, connectCallback).connecting();
	}

	/**
	 * Starts the stream, or hands a running one to this screen's callback. Each frame is decoded
	 * off the main thread and given to the callback on it (videoDataH264, then refreshH264 with the
	 * YUV420 picture). A stream that can't start, or a camera that drops, gives offline().
	 */
	@Override
	public void playCamera(Activity activity, PlayCameraCalback playCallback) {
		// Taken over even while a stream runs, so a new screen gets the frames without a restart.
		// The lock keeps the screen and its callback a matching pair.
		synchronized (this) {
			this.playActivity = activity;
			this.playCallback = playCallback;
		}
		if (playing) {
			return;
		}
		// Frames left over from the last stream are dropped before the start.
		videoBuffer.clearAll();
		// Any result but 1 is a failure.
		if (NativeCaller.StartPPPPLivestream(strDID, 10) != 1) {
			postOffline(playCallback);
			return;
		}
		// Set before the thread starts, since its loop runs only while playing.
		playing = true;
		new Thread(new VideoThread(), "camera video").start();
	}

	@Override
	public void stopCamera() {
		// Cleared first, so the video thread leaves its loop and callBackVideoData stops queueing.
		playing = false;
		NativeCaller.StopPPPPLivestream(strDID);
		videoBuffer.clearAll();
	}

	private class VideoThread implements Runnable {

		@Override
		public void run() {
			// One buffer, reused, sized for the largest frame: 1280*720*3/2 = 1382400 bytes.
			byte[] decodeBuffer = new byte[MAX_YUV];
			int[] wAndh = new int[2];
			int frameNo = 0;
			// Polls every 10 ms while the buffer is empty.
			while (playing) {
				CustomBuffer.CustomBufferData data = videoBuffer.removeData();
				if (data == null) {
					pause(10);
					continue;
				}
				frameNo++;
				// Every frame goes to the recorder, including the ones showFrame drops.
				record(data, frameNo);
				// wAndh receives the decoded width and height. A size of 0 or less means no
				// picture.
				int size = NativeCaller.DecodeH264Frame(data.data, 1, decodeBuffer, data.head.length, wAndh);
				if (size > 0) {
					// Copied because the next decode overwrites decodeBuffer while the main thread
					// still shows this frame.
					showFrame(data, Arrays.copyOf(decodeBuffer, size), wAndh[0], wAndh[1]);
				}
			}
		}
	}

	/**
	 * A screen that has a recorder (CustomCommonActivity.setVideoRecord) gets every frame as it
	 * came from the camera.
	 */
	private void record(CustomBuffer.CustomBufferData data, int frameNo) {
		Activity current;
		synchronized (this) {
			// Read under the lock, since playCamera may swap it from the main thread.
			current = playActivity;
		}
		if (current instanceof CustomCommonActivity) {
			CustomCommonActivity.VideoRecorder recorder = ((CustomCommonActivity) current).videoRecorder;
			if (recorder != null) {
				recorder.VideoRecordData(data.head.startcode, data.data, 0, data.head.length, frameNo);
			}
		}
	}

	private void showFrame(final CustomBuffer.CustomBufferData data, final byte[] yuv, final int width,
			final int height) {
		final PlayCameraCalback callback;
		synchronized (this) {
			// At most one frame waits for the main thread. Frames decoded meanwhile are skipped,
			// so a slow screen drops frames and nothing piles up.
			if (framePending) {
				return;
			}
			framePending = true;
			callback = playCallback;
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (CameraCenter.this) {
					// Cleared before the checks, so even a stale post lets the next frame through.
					framePending = false;
					// The stream stopped, or another screen's callback replaced this one: the
					// frame is dropped.
					if (!playing || callback != playCallback) {
						return;
					}
				}
				// Called outside the lock, so the video thread is not held up while the screen
				// draws.
				callback.videoDataH264(data.data, data.head.startcode, data.head.length);
				callback.refreshH264(yuv, width, height);
			}
		});
	}

	private void postOffline(final PlayCameraCalback callback) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Always run on the main thread.
				callback.offline();
			}
		});
	}

	/**
	 * Plays the camera's sound through an AudioTrack on its own thread.
	 */
	@Override
	public void startAudio() {
		// A second start while the sound plays does nothing.
		if (audioPlaying) {
			return;
		}
		audioBuffer.clearAll();
		// Set before the native start, so callBackAudioData queues the first packets.
		audioPlaying = true;
		NativeCaller.PPPPStartAudio(strDID);
		new Thread(new Runnable() {

			@Override
			public void run() {
				int minSize = AudioTrack.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// At least 3200 bytes, which is 0.2 s of sound: 8000 samples * 2 bytes = 16000
				// bytes a second.
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 3200),
						AudioTrack.MODE_STREAM);
				track.play();
				while (audioPlaying) {
					CustomBuffer.CustomBufferData data = audioBuffer.removeData();
					if (data == null) {
						pause(10);
					} else {
						// In stream mode write blocks until the track has room, which paces this
						// loop.
						track.write(data.data, 0, data.head.length);
					}
				}
				// Stopped and released on this thread once stopAudio clears the flag.
				track.stop();
				track.release();
			}
		}, "camera audio").start();
	}

	@Override
	public void stopAudio() {
		audioPlaying = false;
		NativeCaller.PPPPStopAudio(strDID);
		audioBuffer.clearAll();
	}

	/**
	 * Sends the phone's microphone to the camera's speaker until stopTalk.
	 */
	@Override
	public void startTalk() {
		if (talking) {
			return;
		}
		talking = true;
		NativeCaller.PPPPStartTalk(strDID);
		// The id is fixed for this talk, so a later setCameraParams does not redirect the sound.
		final String did = strDID;
		new Thread(new Runnable() {

			@Override
			public void run() {
				int minSize = AudioRecord.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 3200));
				// If the microphone could not be opened, for example when it is busy or not
				// permitted, nothing is sent.
				if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
					recorder.release();
					return;
				}
				recorder.startRecording();
				// 1600 bytes is 800 samples, 0.1 s at 8 kHz 16-bit mono.
				byte[] buffer = new byte[1600];
				while (talking) {
					int read = recorder.read(buffer, 0, buffer.length);
					if (read > 0) {
						// Only the bytes actually read are sent. A read of 0 or an error code
						// sends nothing.
						NativeCaller.PPPPTalkAudioData(did, buffer, read);
					}
				}
				recorder.stop();
				recorder.release();
			}
		}, "camera talk").start();
	}

	@Override
	public void stopTalk() {
		talking = false;
		NativeCaller.PPPPStopTalk(strDID);
	}

	@Override
	public void moveCameraDirection(CameraDirection direction) {
		switch (direction) {
		case LEFT:
			CameraControl.moveToLeft(strDID);
			break;
		case RIGHT:
			CameraControl.moveToRight(strDID);
			break;
		case UP:
			CameraControl.moveToUp(strDID);
			break;
		case BOTTOM:
			CameraControl.moveToDown(strDID);
			break;
		}
	}

	/**
	 * Opens (isInit true) or closes the feeder on the camera's output; cmd is the camera password
	 * the command is sent with.
	 */
	@Override
	public void feedTZControl(boolean isInit, String cmd) {
		feed(0, isInit, cmd);
	}

	/**
	 * The same for the feed box (device type "99") on the camera's serial port.
	 */
	@Override
	public void feedTZControlNew(boolean isInit, String cmd) {
		feed(1, isInit, cmd);
	}

	private void feed(int box, boolean open, String pwd) {
		// box 0 is the output feeder and 1 the serial feed box; on is 1 to open and 0 to close.
		// The user comes from setCameraParams.
		String msg = "feed.cgi?box=" + box + "&on=" + (open ? 1 : 0) + "&loginuse=" + strUser + "&loginpas=" + pwd;
		NativeCaller.TransferMessage(strDID, msg, msg.length());
	}

	@Override
	public void getCameraWifiUsed(Activity activity, CurrentWifiCallback currentWifiCallback) {
		getCameraWifi(activity).getCurCameraWifi(currentWifiCallback);
	}

	@Override
	public void scanningWifi(Activity activity, ScannedWifiCallback scannedWifiCallback) {
		getCameraWifi(activity).scanningWifi(scannedWifiCallback);
	}

	@Override
	public void wifiSet(Activity activity, WifiBean wifibean, WifiSetCallback wifiSetCallback) {
		getCameraWifi(activity).wifiSet(wifibean, wifiSetCallback);
	}

	/**
	 * One CameraWifi per screen and camera, so the current Wi-Fi, a scan and a setting asked for
	 * together all reach their callbacks (the camera has one Wi-Fi listener).
	 */
	private CameraWifi getCameraWifi(Activity activity) {
		// Rebuilt when the screen or the camera changes; otherwise one instance serves all three
		// calls.
		if (cameraWifi == null || wifiActivity != activity || !strDID.equals(wifiDID)) {
			cameraWifi = new CameraWifi(activity, strDID);
			wifiActivity = activity;
			wifiDID = strDID;
		}
		return cameraWifi;
	}

	@Override
	public void modifyUser(Activity activity, String userName, String password, UserSetCallback userSetCallback) {
		new CameraUser(activity, strDID, userName, password, userSetCallback).userSet();
	}

	/** 0..255; true when the camera took it. */
	@Override
	public boolean adjustBright(int progress) {
		return NativeCaller.PPPPCameraControl(strDID, 1, progress) == 1;
	}

	/** 0..255; true when the camera took it. */
	@Override
	public boolean adjustContrast(int progress) {
		return NativeCaller.PPPPCameraControl(strDID, 2, progress) == 1;
	}

	/** 0 = 640x480, 1 = 320x240, 2 = 160x120; true when the camera took it. */
	@Override
	public boolean adjustResolution(int resolution) {
		return NativeCaller.PPPPCameraControl(strDID, 0, resolution) == 1;
	}

	/**
	 * 1 turns the picture round (flipped and mirrored, for a camera hung upside down), 0 sets it
	 * back.
	 */
	@Override
	public boolean roundImage(int i) {
		// Any i other than 1 sets the picture back.
		return NativeCaller.PPPPCameraControl(strDID, 5, i == 1 ? 3 : 0) == 1;
	}

	/**
	 * Asks the camera for its image parameters; the callback gets the resolution on the main
	 * thread.
	 */
	@Override
	public void cameraResolution(Activity activity, CameraResolutionCallback cameraResolutionCallback) {
		// Only the latest request keeps a callback. An earlier request still waiting is replaced.
		synchronized (this) {
			resolutionActivity = activity;
			resolutionCallback = cameraResolutionCallback;
		}
		NativeCaller.PPPPGetSystemParams(strDID, 2);
	}

	@Override
	public void rebootCamera() {
		NativeCaller.PPPPRebootDevice(strDID);
	}

	@Override
	public void restorFactory() {
		NativeCaller.PPPPRestorFactory(strDID);
	}

	/**
	 * The card's state comes back through BridgeService.SDCardInterface.
	 */
	@Override
	public void getSDCardPara() {
		NativeCaller.PPPPGetSystemParams(strDID, 23);
	}

	/**
	 * The result comes back through BridgeService.SDCardInterface.
	 */
	@Override
	public void formatSDCard() {
		NativeCaller.PPPPFormatSD(strDID);
	}

	/**
	 * Has the camera record to its SD card by itself; the result comes back through
	 * BridgeService.SDCardInterface.
	 */
	@Override
	public void autoRecode(Activity activity) {
		NativeCaller.PPPPSDRecordSetting(strDID, 1);
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set rather than swallowing it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * What the camera streams, and its messages. Everything for another camera is ignored.
	 */
	private class PlayInterface implements BridgeService.PlayInterface {

		@Override
		public void callBackVideoData(String did, byte[] videobuf, int type, int size) {
			// Queued only while playing and only for the current camera, with the id compared
			// ignoring case. The array is queued as it came.
			if (playing && did.equalsIgnoreCase(strDID)) {
				CustomBuffer.CustomBufferData data = new CustomBuffer.CustomBufferData();
				data.head = new CustomBuffer.CustomBufferHead();
				data.head.startcode = type;
				data.head.length = size;
				data.data = videobuf;
				videoBuffer.addData(data);
			}
		}

		@Override
		public void callBackAudioData(String did, byte[] pcm, int len) {
			if (audioPlaying && did.equalsIgnoreCase(strDID)) {
				CustomBuffer.CustomBufferData data = new CustomBuffer.CustomBufferData();
				data.head = new CustomBuffer.CustomBufferHead();
				data.head.length = len;
				data.data = pcm;
				audioBuffer.addData(data);
			}
		}

		@Override
		public void callBackCameraParamNotify(String did, final int resolution, int brightness, int contrast,
				int mirror) {
			final Activity activity;
			final CameraResolutionCallback callback;
			// Taken and cleared in one step, so an answer reaches a callback once. An answer for
			// another camera also clears the request.
			synchronized (CameraCenter.this) {
				activity = resolutionActivity;
				callback = resolutionCallback;
				resolutionActivity = null;
				resolutionCallback = null;
			}
			if (callback != null && did.equalsIgnoreCase(strDID)) {
				// The screen was stored with the callback, so it is set whenever the callback is.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						callback.invoke(resolution);
					}
				});
			}
		}

		/**
		 * type 0 is the connection status; anything but connecting (0), initialing (1) and online
		 * (2) while the stream plays means the camera is gone.
		 */
		@Override
		public void callBackMessageNotify(String did, int type, int param) {
			// Only a connection status above 2 for the current camera counts.
			if (type != 0 || param <= 2 || !did.equalsIgnoreCase(strDID)) {
				return;
			}
			// The talk and sound threads leave their loops on these flags.
			talking = false;
			audioPlaying = false;
			// Only a playing stream reports offline, and only once, since playing is cleared here.
			if (playing) {
				playing = false;
				PlayCameraCalback callback;
				synchronized (CameraCenter.this) {
					callback = playCallback;
				}
				postOffline(callback);
			}
		}
	}
}
