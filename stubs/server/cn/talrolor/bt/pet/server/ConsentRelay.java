package cn.talrolor.bt.pet.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stands in for the video-consent relay on TCP 127.0.0.1:1987. A doctor's connection sends
 * "doservice" and waits for one line; a pet owner's connection sends "YES-&lt;user_login&gt;" or
 * "NO-&lt;user_login&gt;". The relay hands the owner's "YES" or "NO" to the doctor who has waited
 * longest (or keeps it for the next doctor), then closes both connections.
 */
public final class ConsentRelay {
	public static final int PORT = 1987;
	/** Every line received, in order, for tests to read. */
	public final List<String> lines = new ArrayList<String>();
	private final LinkedList<Socket> doctors = new LinkedList<Socket>();
	private final LinkedList<String> answers = new LinkedList<String>();
	private ServerSocket server;

	void start() throws IOException {
		server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket), "consent-relay-line").start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "consent-relay");
		accept.setDaemon(true);
		accept.start();
	}

	void stop() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try {
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (line == null) {
				socket.close();
				return;
			}
			synchronized (this) {
				lines.add(line);
				if ("doservice".equals(line)) {
					doctors.add(socket);
				} else if (line.startsWith("YES-") || line.startsWith("NO-")) {
					answers.add(line.substring(0, line.indexOf('-')));
					socket.close();
				} else {
					socket.close();
				}
				while (!doctors.isEmpty() && !answers.isEmpty()) {
					Socket doctor = doctors.removeFirst();
					PrintWriter out = new PrintWriter(doctor.getOutputStream());
					out.println(answers.removeFirst());
					out.flush();
					doctor.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
