package cn.talrolor.bt.pet.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the laser toy on UDP 127.0.0.1:9901. A frame is the bytes of the hex text
 * "ff" + device id + command (LaserPlayActivity, LaserControl): 0101 on, 0102 off; 0201/0204/0207
 * left by 1/3/5, 0202/0205/0208 right by 1/3/5, 0203 centre across; 0301/0304/0307 up by 1/3/5,
 * 0302/0305/0308 down by 1/3/5, 0303 centre up-down; 0401/0402 play mode 1/2. Each device id keeps
 * its state for tests to read. A laser waiting for its Wi-Fi settings takes them from a frame of the
 * byte FE, the network name, a 0 byte and the password (UTF-8), and answers with its id.
 */
public final class LaserDevice {
	public static final int PORT = 9901;

	/** The state of one laser. */
	public static final class State {
		public boolean on;
		public int x;
		public int y;
		public int mode;
		/** Its Wi-Fi: the network name and password it was given. */
		public String ssid;
		public String password;
	}

	/** The id of the laser switched on in its setup mode, waiting for its Wi-Fi settings (null when none is). */
	public volatile String waiting;

	/** Device id (hex, upper case) to state. */
	public final Map<String, State> lasers = new HashMap<String, State>();
	/** Every frame received, as upper-case hex. */
	public final List<String> frames = new ArrayList<String>();
	private DatagramSocket socket;

	void start() throws IOException {
		socket = new DatagramSocket(PORT, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[512];
			while (!socket.isClosed()) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					if (buffer[0] == (byte) 0xFE) {
						settings(packet);
						continue;
					}
					StringBuilder hex = new StringBuilder();
					for (int i = 0; i < packet.getLength(); i++) {
						hex.append(String.format("%02X", buffer[i] & 0xff));
					}
					frame(hex.toString());
				} catch (IOException e) {
					// closed
				}
			}
		}, "laser-device");
		thread.setDaemon(true);
		thread.start();
	}

	void stop() {
		socket.close();
	}

	private synchronized void frame(String hex) {
		frames.add(hex);
		if (hex.length() < 6 || !hex.startsWith("FF")) {
			return;
		}
		String id = hex.substring(2, hex.length() - 4);
		String cmd = hex.substring(hex.length() - 4);
		State state = lasers.get(id);
		if (state == null) {
			state = new State();
			lasers.put(id, state);
		}
		int step = cmd.endsWith("4") || cmd.endsWith("5") ? 3 : cmd.endsWith("7") || cmd.endsWith("8") ? 5 : 1;
		switch (cmd) {
			case "0101": state.on = true; break;
			case "0102": state.on = false; break;
			case "0201": case "0204": case "0207": state.x -= step; break;
			case "0202": case "0205": case "0208": state.x += step; break;
			case "0203": state.x = 0; break;
			case "0301": case "0304": case "0307": state.y += step; break;
			case "0302": case "0305": case "0308": state.y -= step; break;
			case "0303": state.y = 0; break;
			case "0401": state.mode = 1; break;
			case "0402": state.mode = 2; break;
			default: break;
		}
	}

	/** The waiting laser keeps the network name and password as its Wi-Fi and answers with its id. */
	private synchronized void settings(DatagramPacket packet) throws IOException {
		if (waiting == null) {
			return;
		}
		String text = new String(packet.getData(), 1, packet.getLength() - 1, StandardCharsets.UTF_8);
		String id = waiting.toUpperCase();
		State state = lasers.computeIfAbsent(id, k -> new State());
		int zero = text.indexOf('\0');
		state.ssid = text.substring(0, zero);
		state.password = text.substring(zero + 1);
		waiting = null;
		byte[] answer = id.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
	}

	public synchronized State state(String deviceId) {
		return lasers.get(deviceId.toUpperCase());
	}
}
