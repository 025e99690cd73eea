package vstc2.nativecaller;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the camera SDK (see NativeCaller): the state of the one camera the
 * stand-in plays. NativeCaller reads and changes it under this object's lock; tests read it (and may
 * set up the networks it sees) through get().
 */
public class CameraDeviceState {

	private static final CameraDeviceState CAMERA = new CameraDeviceState();

	public static CameraDeviceState get() {
		return CAMERA;
	}

	/** The default account, the one the app binds a new camera with. */
	public static final String DEFAULT_USER = "admin";
	public static final String DEFAULT_PWD = "888888";

	// identity, as the LAN search reports it (one token: the add screen strips the dashes a user types)
	public final String did = "PETCAM000001TESTA";
	public final String name = "PetCam";
	public final String mac = "02:00:00:00:00:01";
	public final String ip = "127.0.0.1";
	public final int port = 81;
	public final int cameraType = 1;

	// the account
	public String user;
	public String pwd;

	// the session and what it streams
	public boolean searching;
	public boolean online;
	public boolean rebooting;
	public int rebootCount;
	public int factoryResetCount;
	public boolean streaming;
	public int framesSent;
	public boolean audioOn;
	public boolean talkOn;
	public long talkBytes;

	// image: resolution 0 = 640x480, 1 = 320x240, 2 = 160x120; brightness and contrast 0..255;
	// mirror bit 1 = flipped vertically, bit 2 = mirrored horizontally
	public int resolution;
	public int brightness;
	public int contrast;
	public int mirror;

	// PTZ position in degrees, and the tours
	public int pan;
	public int tilt;
	public boolean horizontalTour;
	public boolean verticalTour;

	// the feeder on the camera's output, and the feed box on its serial port
	public boolean feeding;
	public int feedCount;
	public boolean boxFeeding;
	public int boxFeedCount;

	// Wi-Fi the camera is set to
	public int wifiEnable;
	public String wifiSsid;
	public int wifiChannel;
	public int wifiMode;
	public int wifiAuthtype;
	public String wifiKey1;
	public String wifiWpaPsk;

	/** The networks the camera can see. */
	public final List<Network> networks = new ArrayList<Network>();

	// SD card: status 0 no card, 1 ready; sizes in MB
	public int sdStatus;
	public int sdTotal;
	public int sdFree;
	public int sdAutoRecord;
	public int sdFormatCount;

	public static class Network {
		public final String ssid;
		public final String mac;
		public final int security;
		public final int signal;
		public final int channel;

		public Network(String ssid, String mac, int security, int signal, int channel) {
			this.ssid = ssid;
			this.mac = mac;
			this.security = security;
			this.signal = signal;
			this.channel = channel;
		}
	}

	private CameraDeviceState() {
		networks.add(new Network("HomeNet", "02:00:00:00:10:01", 4, 86, 6));
		networks.add(new Network("PetShop-Guest", "02:00:00:00:10:02", 0, 61, 11));
		networks.add(new Network("Neighbour", "02:00:00:00:10:03", 1, 34, 1));
		sdStatus = 1;
		sdTotal = 7580;
		sdFree = 7580;
		factoryDefaults();
	}

	/**
	 * What a factory reset brings back: the default account, no Wi-Fi, the default picture, the PTZ
	 * at home and no automatic recording. The SD card's contents stay.
	 */
	synchronized void factoryDefaults() {
		user = DEFAULT_USER;
		pwd = DEFAULT_PWD;
		resolution = 1;
		brightness = 128;
		contrast = 128;
		mirror = 0;
		pan = 0;
		tilt = 0;
		horizontalTour = false;
		verticalTour = false;
		wifiEnable = 0;
		wifiSsid = "";
		wifiChannel = 0;
		wifiMode = 0;
		wifiAuthtype = 0;
		wifiKey1 = "";
		wifiWpaPsk = "";
		sdAutoRecord = 0;
	}

	synchronized Network findNetwork(String ssid) {
		for (Network network : networks) {
			if (network.ssid.equals(ssid)) {
				return network;
			}
		}
		return null;
	}
}
