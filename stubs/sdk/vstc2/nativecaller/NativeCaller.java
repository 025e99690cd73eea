package vstc2.nativecaller;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the camera SDK's NativeCaller, the binding to its native P2P library, which can't be
 * had. It plays one camera (state in CameraDeviceState): the LAN search finds it; StartPPPP opens a
 * session when the account matches the camera's and reports the connection states through
 * BridgeService; system params, settings, PTZ, image controls, reboot and factory reset act on that
 * state; while a stream is on it sends a generated moving test picture as H.264 (encoded with
 * jcodec, every frame a key frame), and DecodeH264Frame and YUV4202RGB565 turn such frames into
 * YUV420 and RGB565 pixels. Commands need an open session to the camera's id, as they travel over
 * it. Answers come from the camera's own threads, as the SDK's do.
 */
public class NativeCaller {

	private static final CameraDeviceState CAMERA = CameraDeviceState.get();

	/** The camera answers on this thread, in order. */
	private static final ScheduledExecutorService DEVICE = newThread("camera device");
	/** The stream: one tick every 100 ms while video or audio is on. */
	private static final ScheduledExecutorService MEDIA = newThread("camera stream");
	private static boolean mediaStarted;

	private static final long REBOOT_MS = 3000;
	private static final int PTZ_STEP = 10;

	private static int tiltDirection = 1;
	/** When the camera's speaker will have played all it was sent (System.nanoTime). */
	private static long speakerClock;
	private static H264Encoder encoder;

	private static final ThreadLocal<byte[][]> DECODE_PLANES = new ThreadLocal<byte[][]>();

	private static ScheduledExecutorService newThread(final String name) {
		return new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		});
	}

	private static void later(long delayMs, Runnable r) {
		DEVICE.schedule(r, delayMs, TimeUnit.MILLISECONDS);
	}

	/** A command reaches the camera only over an open session to its id. */
	private static boolean reaches(String did) {
		synchronized (CAMERA) {
			return CAMERA.online && CAMERA.did.equalsIgnoreCase(did);
		}
	}

	// ---------------------------------------------------------------- search and session

	public static int Init() {
		return 1;
	}

	public static int StartSearch() {
		synchronized (CAMERA) {
			CAMERA.searching = true;
		}
		later(300, new Runnable() {
			@Override
			public void run() {
				BridgeService.AddCameraInterface listener = BridgeService.getAddCameraInterface();
				synchronized (CAMERA) {
					if (!CAMERA.searching || CAMERA.rebooting) {
						return;
					}
				}
				if (listener != null) {
					listener.callBackSearchResultData(CAMERA.cameraType, CAMERA.mac, CAMERA.name, CAMERA.did, CAMERA.ip,
							CAMERA.port);
				}
			}
		});
		return 1;
	}

	public static int StopSearch() {
		synchronized (CAMERA) {
			CAMERA.searching = false;
		}
		return 1;
	}

	/**
	 * Reports 0 (connecting), then 2 (online) when the password is the camera's, 8 when it isn't, 5
	 * for an id that is not this camera's, 6 while the camera is rebooting. The camera has one
	 * account, so the user name is not checked.
	 */
	public static int StartPPPP(final String did, final String user, final String pwd, int p2pType, String server) {
		later(100, new Runnable() {
			@Override
			public void run() {
				notifyStatus(did, 0);
			}
		});
		later(400, new Runnable() {
			@Override
			public void run() {
				int status;
				synchronized (CAMERA) {
					if (!CAMERA.did.equalsIgnoreCase(did)) {
						status = 5;
					} else if (CAMERA.rebooting) {
						status = 6;
					} else if (CAMERA.pwd.equals(pwd)) {
						CAMERA.online = true;
						status = 2;
					} else {
						endSession();
						status = 8;
					}
				}
				notifyStatus(did, status);
			}
		});
		return 0;
	}

	public static int StopPPPP(String did) {
		synchronized (CAMERA) {
			if (CAMERA.did.equalsIgnoreCase(did)) {
				endSession();
			}
		}
		return 0;
	}

	private static void endSession() {
		CAMERA.online = false;
		CAMERA.streaming = false;
		CAMERA.audioOn = false;
		CAMERA.talkOn = false;
	}

	private static void notifyStatus(String did, int status) {
		BridgeService.IpcamClientInterface client = BridgeService.getIpcamClientInterface();
		if (client != null) {
			client.BSMsgNotifyData(did, 0, status);
		}
		BridgeService.UserInterface user = BridgeService.getUserInterface();
		if (user != null) {
			user.callBackPPPPMsgNotifyData(did, 0, status);
		}
		BridgeService.WifiInterface wifi = BridgeService.getWifiInterface();
		if (wifi != null) {
			wifi.callBackPPPPMsgNotifyData(did, 0, status);
		}
		BridgeService.PlayInterface play = BridgeService.getPlayInterface();
		if (play != null) {
			play.callBackMessageNotify(did, 0, status);
		}
	}

	// ---------------------------------------------------------------- parameters and settings

	/**
	 * type 2: image parameters (PlayInterface); 4: accounts (UserInterface, IpcamClientInterface)
	 * and Wi-Fi (WifiInterface); 20: Wi-Fi scan (WifiInterface); 23: SD card (SDCardInterface).
	 */
	public static int PPPPGetSystemParams(final String did, final int type) {
		if (!reaches(did)) {
			return 0;
		}
		later(50, new Runnable() {
			@Override
			public void run() {
				answerSystemParams(did, type);
			}
		});
		return 1;
	}

	private static void answerSystemParams(String did, int type) {
		if (type == 2) {
			BridgeService.PlayInterface play = BridgeService.getPlayInterface();
			int resolution, brightness, contrast, mirror;
			synchronized (CAMERA) {
				resolution = CAMERA.resolution;
				brightness = CAMERA.brightness;
				contrast = CAMERA.contrast;
				mirror = CAMERA.mirror;
			}
			if (play != null) {
				play.callBackCameraParamNotify(did, resolution, brightness, contrast, mirror);
			}
		} else if (type == 4) {
			String user, pwd, ssid, key1, wpaPsk;
			int enable, channel, mode, authtype;
			synchronized (CAMERA) {
				user = CAMERA.user;
				pwd = CAMERA.pwd;
				enable = CAMERA.wifiEnable;
				ssid = CAMERA.wifiSsid;
				channel = CAMERA.wifiChannel;
				mode = CAMERA.wifiMode;
				authtype = CAMERA.wifiAuthtype;
				key1 = CAMERA.wifiKey1;
				wpaPsk = CAMERA.wifiWpaPsk;
			}
			BridgeService.UserInterface userInterface = BridgeService.getUserInterface();
			if (userInterface != null) {
				userInterface.callBackUserParams(did, "", "", "", "", user, pwd);
			}
			BridgeService.IpcamClientInterface client = BridgeService.getIpcamClientInterface();
			if (client != null) {
				client.callBackUserParams(did, "", "", "", "", user, pwd);
			}
			BridgeService.WifiInterface wifi = BridgeService.getWifiInterface();
			if (wifi != null) {
				wifi.callBackWifiParams(did, enable, ssid, channel, mode, authtype, 0, 0, 0, key1, "", "", "", 0, 0, 0, 0,
						wpaPsk);
			}
		} else if (type == 20) {
			BridgeService.WifiInterface wifi = BridgeService.getWifiInterface();
			if (wifi == null) {
				return;
			}
			CameraDeviceState.Network[] networks;
			synchronized (CAMERA) {
				networks = CAMERA.networks.toArray(new CameraDeviceState.Network[0]);
			}
			for (CameraDeviceState.Network n : networks) {
				wifi.callBackWifiScanResult(did, n.ssid, n.mac, n.security, n.signal, n.signal - 100, 0, n.channel, 0);
			}
			wifi.callBackWifiScanResult(did, "", "", 0, 0, 0, 0, 0, 1);
		} else if (type == 23) {
			sendSDCardParams(did);
		}
	}

	private static void sendSDCardParams(String did) {
		BridgeService.SDCardInterface sd = BridgeService.getSDCardInterface();
		int status, total, free, autoRecord;
		synchronized (CAMERA) {
			status = CAMERA.sdStatus;
			total = CAMERA.sdTotal;
			free = CAMERA.sdFree;
			autoRecord = CAMERA.sdAutoRecord;
		}
		if (sd != null) {
			sd.callBackSDCardParams(did, status, total, free, autoRecord);
		}
	}

	/**
	 * The admin account is the third pair. The result (1 saved, 0 refused) goes to
	 * UserInterface.callBackSetSystemParamsResult with paramType 10.
	 */
	public static int PPPPUserSetting(final String did, String user1, String pwd1, String user2, String pwd2,
			String user3, String pwd3) {
		if (!reaches(did)) {
			return 0;
		}
		final int result;
		synchronized (CAMERA) {
			if (user3 == null || user3.length() == 0 || pwd3 == null || pwd3.length() == 0) {
				result = 0;
			} else {
				CAMERA.user = user3;
				CAMERA.pwd = pwd3;
				result = 1;
			}
		}
		later(50, new Runnable() {
			@Override
			public void run() {
				BridgeService.UserInterface user = BridgeService.getUserInterface();
				if (user != null) {
					user.callBackSetSystemParamsResult(did, 10, result);
				}
			}
		});
		return 1;
	}

	/**
	 * Saved (result 1) when enabled for a network the camera can see, refused (0) otherwise; the
	 * result goes to WifiInterface.callBackSetSystemParamsResult with paramType 11.
	 */
	public static int PPPPWifiSetting(final String did, int enable, String ssid, int channel, int mode, int authtype,
			int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits,
			int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
		if (!reaches(did)) {
			return 0;
		}
		final int result;
		synchronized (CAMERA) {
			if (enable == 1 && CAMERA.findNetwork(ssid) != null) {
				CAMERA.wifiEnable = 1;
				CAMERA.wifiSsid = ssid;
				CAMERA.wifiChannel = channel;
				CAMERA.wifiMode = mode;
				CAMERA.wifiAuthtype = authtype;
				CAMERA.wifiKey1 = key1 == null ? "" : key1;
				CAMERA.wifiWpaPsk = wpa_psk == null ? "" : wpa_psk;
				result = 1;
			} else {
				result = 0;
			}
		}
		later(50, new Runnable() {
			@Override
			public void run() {
				BridgeService.WifiInterface wifi = BridgeService.getWifiInterface();
				if (wifi != null) {
					wifi.callBackSetSystemParamsResult(did, 11, result);
				}
			}
		});
		return 1;
	}

	// ---------------------------------------------------------------- PTZ and image

	/**
	 * 0 up, 2 down, 4 left, 6 right (one step each), 26/27 vertical tour on/off, 28/29 horizontal
	 * tour on/off.
	 */
	public static int PPPPPTZControl(String did, int command) {
		if (!reaches(did)) {
			return 0;
		}
		synchronized (CAMERA) {
			switch (command) {
			case 0:
				CAMERA.tilt = Math.min(45, CAMERA.tilt + PTZ_STEP);
				break;
			case 2:
				CAMERA.tilt = Math.max(-45, CAMERA.tilt - PTZ_STEP);
				break;
			case 4:
				CAMERA.pan = Math.max(-170, CAMERA.pan - PTZ_STEP);
				break;
			case 6:
				CAMERA.pan = Math.min(170, CAMERA.pan + PTZ_STEP);
				break;
			case 26:
				CAMERA.verticalTour = true;
				break;
			case 27:
				CAMERA.verticalTour = false;
				break;
			case 28:
				CAMERA.horizontalTour = true;
				break;
			case 29:
				CAMERA.horizontalTour = false;
				break;
			default:
				return 0;
			}
		}
		return 1;
	}

	/**
	 * param 0 resolution (0..2), 1 brightness (0..255), 2 contrast (0..255), 5 mirror (0..3).
	 * Returns 1 when the camera took the value, 0 otherwise.
	 */
	public static int PPPPCameraControl(String did, int param, int value) {
		if (!reaches(did)) {
			return 0;
		}
		synchronized (CAMERA) {
			if (param == 0 && value >= 0 && value <= 2) {
				CAMERA.resolution = value;
			} else if (param == 1 && value >= 0 && value <= 255) {
				CAMERA.brightness = value;
			} else if (param == 2 && value >= 0 && value <= 255) {
				CAMERA.contrast = value;
			} else if (param == 5 && value >= 0 && value <= 3) {
				CAMERA.mirror = value;
			} else {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Camera commands in CGI form, "name.cgi?key=value&...", carrying the account. The camera
	 * knows feed.cgi (box=0 the feeder on its output, box=1 the feed box on its serial port;
	 * on=1 opens, on=0 closes), done when loginpas is the camera's password. Returns 1 when the
	 * camera carried the command out.
	 */
	public static int TransferMessage(String did, String msg, int len) {
		if (!reaches(did)) {
			return 0;
		}
		int q = msg.indexOf('?');
		String cgi = q < 0 ? msg : msg.substring(0, q);
		Map<String, String> args = new HashMap<String, String>();
		if (q >= 0) {
			for (String pair : msg.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					args.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		synchronized (CAMERA) {
			if (!CAMERA.pwd.equals(args.get("loginpas"))) {
				return 0;
			}
			if (!"feed.cgi".equals(cgi)) {
				return 0;
			}
			boolean on = "1".equals(args.get("on"));
			if ("1".equals(args.get("box"))) {
				if (on && !CAMERA.boxFeeding) {
					CAMERA.boxFeedCount++;
				}
				CAMERA.boxFeeding = on;
			} else {
				if (on && !CAMERA.feeding) {
					CAMERA.feedCount++;
				}
				CAMERA.feeding = on;
			}
		}
		return 1;
	}

	// ---------------------------------------------------------------- reboot, reset, SD card

	/**
	 * The session drops (status 4) and the camera is away for REBOOT_MS.
	 */
	public static int PPPPRebootDevice(String did) {
		if (!reaches(did)) {
			return 0;
		}
		reboot(did);
		return 1;
	}

	public static int PPPPRestorFactory(String did) {
		if (!reaches(did)) {
			return 0;
		}
		synchronized (CAMERA) {
			CAMERA.factoryDefaults();
			CAMERA.factoryResetCount++;
		}
		reboot(did);
		return 1;
	}

	private static void reboot(final String did) {
		synchronized (CAMERA) {
			endSession();
			CAMERA.rebooting = true;
			CAMERA.rebootCount++;
			CAMERA.feeding = false;
			CAMERA.boxFeeding = false;
		}
		later(0, new Runnable() {
			@Override
			public void run() {
				notifyStatus(did, 4);
			}
		});
		later(REBOOT_MS, new Runnable() {
			@Override
			public void run() {
				synchronized (CAMERA) {
					CAMERA.rebooting = false;
				}
			}
		});
	}

	/** The result goes to SDCardInterface.callBackSetSystemParamsResult with paramType 23. */
	public static int PPPPFormatSD(final String did) {
		if (!reaches(did)) {
			return 0;
		}
		final int result;
		synchronized (CAMERA) {
			if (CAMERA.sdStatus == 1) {
				CAMERA.sdFree = CAMERA.sdTotal;
				CAMERA.sdFormatCount++;
				result = 1;
			} else {
				result = 0;
			}
		}
		later(500, new Runnable() {
			@Override
			public void run() {
				BridgeService.SDCardInterface sd = BridgeService.getSDCardInterface();
				if (sd != null) {
					sd.callBackSetSystemParamsResult(did, 23, result);
				}
			}
		});
		return 1;
	}

	/**
	 * autoRecord 1: the camera records to its card by itself, overwriting the oldest when full;
	 * 0: it doesn't. The result goes to SDCardInterface.callBackSetSystemParamsResult with
	 * paramType 24.
	 */
	public static int PPPPSDRecordSetting(final String did, int autoRecord) {
		if (!reaches(did)) {
			return 0;
		}
		final int result;
		synchronized (CAMERA) {
			if (CAMERA.sdStatus == 1 && (autoRecord == 0 || autoRecord == 1)) {
				CAMERA.sdAutoRecord = autoRecord;
				result = 1;
			} else {
				result = 0;
			}
		}
		later(50, new Runnable() {
			@Override
			public void run() {
				BridgeService.SDCardInterface sd = BridgeService.getSDCardInterface();
				if (sd != null) {
					sd.callBackSetSystemParamsResult(did, 24, result);
				}
			}
		});
		return 1;
	}

	// ---------------------------------------------------------------- stream, audio, talk

	public static int StartPPPPLivestream(String did, int streamType) {
		if (!reaches(did)) {
			return 0;
		}
		synchronized (CAMERA) {
			CAMERA.streaming = true;
		}
		startMedia();
		return 1;
	}

	public static int StopPPPPLivestream(String did) {
		synchronized (CAMERA) {
			CAMERA.streaming = false;
		}
		return 1;
	}

	public static int PPPPStartAudio(String did) {
		if (!reaches(did)) {
			return 0;
		}
		synchronized (CAMERA) {
			CAMERA.audioOn = true;
		}
		startMedia();
		return 1;
	}

	public static int PPPPStopAudio(String did) {
		synchronized (CAMERA) {
			CAMERA.audioOn = false;
		}
		return 1;
	}

	public static int PPPPStartTalk(String did) {
		if (!reaches(did)) {
			return 0;
		}
		synchronized (CAMERA) {
			CAMERA.talkOn = true;
		}
		return 1;
	}

	public static int PPPPStopTalk(String did) {
		synchronized (CAMERA) {
			CAMERA.talkOn = false;
		}
		return 1;
	}

	/**
	 * The phone's voice (8 kHz, 16-bit, mono PCM) for the camera's speaker; it counts the bytes.
	 * The speaker plays 16000 bytes a second and buffers 200 ms ahead, so a sender that is faster
	 * waits here, as it would on a full send buffer.
	 */
	public static int PPPPTalkAudioData(String did, byte[] data, int len) {
		if (!reaches(did)) {
			return 0;
		}
		long wait;
		synchronized (CAMERA) {
			if (!CAMERA.talkOn) {
				return 0;
			}
			CAMERA.talkBytes += len;
			long now = System.nanoTime();
			if (speakerClock < now) {
				speakerClock = now;
			}
			speakerClock += len * 1000000000L / 16000;
			wait = (speakerClock - now) / 1000000L - 200;
		}
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return 1;
	}

	private static synchronized void startMedia() {
		if (mediaStarted) {
			return;
		}
		mediaStarted = true;
		MEDIA.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				mediaTick();
			}
		}, 0, 100, TimeUnit.MILLISECONDS);
	}

	private static void mediaTick() {
		boolean video, audio;
		int frameNo, resolution, brightness, contrast, mirror, pan, tilt;
		String did;
		synchronized (CAMERA) {
			video = CAMERA.online && CAMERA.streaming;
			audio = CAMERA.online && CAMERA.audioOn;
			if (CAMERA.horizontalTour) {
				CAMERA.pan = CAMERA.pan >= 170 ? -170 : CAMERA.pan + 2;
			}
			if (CAMERA.verticalTour) {
				if (CAMERA.tilt >= 45 || CAMERA.tilt <= -45) {
					tiltDirection = CAMERA.tilt >= 45 ? -1 : 1;
				}
				CAMERA.tilt += tiltDirection;
			}
			if (video) {
				CAMERA.framesSent++;
			}
			frameNo = CAMERA.framesSent;
			resolution = CAMERA.resolution;
			brightness = CAMERA.brightness;
			contrast = CAMERA.contrast;
			mirror = CAMERA.mirror;
			pan = CAMERA.pan;
			tilt = CAMERA.tilt;
			did = CAMERA.did;
		}
		BridgeService.PlayInterface play = BridgeService.getPlayInterface();
		if (play == null) {
			return;
		}
		if (video) {
			byte[] frame = encodeTestPicture(frameNo, resolution, brightness, contrast, mirror, pan, tilt);
			play.callBackVideoData(did, frame, 1, frame.length);
		}
		if (audio) {
			byte[] pcm = tone(frameNo);
			play.callBackAudioData(did, pcm, pcm.length);
		}
	}

	// ---------------------------------------------------------------- the test picture

	/** 75% colour bars: white, yellow, cyan, green, magenta, red, blue, black (Y, U, V). */
	private static final int[][] BARS = { { 180, 128, 128 }, { 162, 44, 142 }, { 131, 156, 44 }, { 112, 72, 58 },
			{ 84, 184, 198 }, { 65, 100, 212 }, { 35, 212, 114 }, { 16, 128, 128 } };

	private static final int[][] SIZES = { { 640, 480 }, { 320, 240 }, { 160, 120 } };

	/**
	 * Colour bars that slide with the pan, a grey ramp below them that moves with the tilt, and a
	 * white square that travels across the picture frame by frame; brightness, contrast and mirror
	 * applied as the camera's sensor would.
	 */
	private static byte[] encodeTestPicture(int frameNo, int resolution, int brightness, int contrast, int mirror,
			int pan, int tilt) {
		int w = SIZES[resolution][0];
		int h = SIZES[resolution][1];
		Picture picture = Picture.create(w, h, ColorSpace.YUV420J);
		byte[] yPlane = picture.getPlaneData(0);
		byte[] uPlane = picture.getPlaneData(1);
		byte[] vPlane = picture.getPlaneData(2);
		int barWidth = w / 8;
		int panShift = pan * w / 90;
		int tiltShift = tilt * h / 90;
		int box = w / 8;
		int boxX = (frameNo * w / 40) % (w - box);
		int boxY = h / 2 - box / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sx = (mirror & 2) != 0 ? w - 1 - x : x;
				int sy = (mirror & 1) != 0 ? h - 1 - y : y;
				int yuv0, yuv1, yuv2;
				if (sx >= boxX && sx < boxX + box && sy >= boxY && sy < boxY + box) {
					yuv0 = 235;
					yuv1 = 128;
					yuv2 = 128;
				} else if (sy + tiltShift < h * 2 / 3) {
					int[] bar = BARS[Math.floorMod(Math.floorDiv(sx + panShift, barWidth), 8)];
					yuv0 = bar[0];
					yuv1 = bar[1];
					yuv2 = bar[2];
				} else {
					yuv0 = 16 + Math.floorMod(sx + panShift, w) * 219 / w;
					yuv1 = 128;
					yuv2 = 128;
				}
				int luma = (yuv0 - 128) * contrast / 128 + 128 + (brightness - 128);
				yPlane[y * w + x] = (byte) (Math.max(0, Math.min(255, luma)) - 128);
				if ((x & 1) == 0 && (y & 1) == 0) {
					uPlane[(y / 2) * (w / 2) + x / 2] = (byte) (yuv1 - 128);
					vPlane[(y / 2) * (w / 2) + x / 2] = (byte) (yuv2 - 128);
				}
			}
		}
		synchronized (NativeCaller.class) {
			if (encoder == null) {
				encoder = H264Encoder.createH264Encoder();
			}
			ByteBuffer out = encoder.encodeIDRFrame(picture, ByteBuffer.allocate(w * h * 3));
			byte[] frame = new byte[out.remaining()];
			out.get(frame);
			return frame;
		}
	}

	/** 100 ms of a 440 Hz tone, 8 kHz 16-bit little-endian mono. */
	private static byte[] tone(int tick) {
		byte[] pcm = new byte[1600];
		for (int i = 0; i < 800; i++) {
			int n = tick * 800 + i;
			short s = (short) (Math.sin(2 * Math.PI * 440 * n / 8000.0) * 4000);
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	// ---------------------------------------------------------------- decoding

	/**
	 * Decodes one H.264 frame (with its parameter sets) into yuvOut as planar YUV420 (Y, then U,
	 * then V) and puts its width and height in wAndh. Returns the number of YUV bytes, or 0 when the
	 * data is no frame it can decode.
	 */
	public static int DecodeH264Frame(byte[] h264, int isKeyFrame, byte[] yuvOut, int len, int[] wAndh) {
		byte[][] planes = DECODE_PLANES.get();
		if (planes == null) {
			planes = new byte[][] { new byte[1280 * 736], new byte[640 * 368], new byte[640 * 368] };
			DECODE_PLANES.set(planes);
		}
		Picture picture;
		try {
			picture = new H264Decoder().decodeFrame(ByteBuffer.wrap(h264, 0, len), planes);
		} catch (RuntimeException e) {
			return 0;
		}
		if (picture == null) {
			return 0;
		}
		int w = picture.getCroppedWidth();
		int h = picture.getCroppedHeight();
		if (yuvOut.length < w * h * 3 / 2) {
			return 0;
		}
		int pos = 0;
		for (int plane = 0; plane < 3; plane++) {
			int pw = plane == 0 ? w : w / 2;
			int ph = plane == 0 ? h : h / 2;
			int stride = picture.getPlaneWidth(plane);
			byte[] data = picture.getPlaneData(plane);
			for (int row = 0; row < ph; row++) {
				for (int col = 0; col < pw; col++) {
					yuvOut[pos++] = (byte) (data[row * stride + col] + 128);
				}
			}
		}
		wAndh[0] = w;
		wAndh[1] = h;
		return pos;
	}

	/**
	 * Planar YUV420 to RGB565, two bytes a pixel, low byte first (the byte order of an RGB_565
	 * Bitmap's buffer).
	 */
	public static int YUV4202RGB565(byte[] yuv, byte[] rgbOut, int width, int height) {
		int uBase = width * height;
		int vBase = uBase + uBase / 4;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (yuv[y * width + x] & 0xff) - 16;
				int chroma = (y / 2) * (width / 2) + x / 2;
				int d = (yuv[uBase + chroma] & 0xff) - 128;
				int e = (yuv[vBase + chroma] & 0xff) - 128;
				int r = clamp((298 * c + 409 * e + 128) >> 8);
				int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
				int b = clamp((298 * c + 516 * d + 128) >> 8);
				int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int i = 2 * (y * width + x);
				rgbOut[i] = (byte) pixel;
				rgbOut[i + 1] = (byte) (pixel >> 8);
			}
		}
		return 1;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
