// Stand-in for the first-time configuration (EasyLink) sender of TI's SmartConfig library, FirstTimeConfig,
// which can't be had: it hands a network name and password to a device waiting for its settings and reports
// the device's answer to its FirstTimeConfigListener (the app's own copy of the library's listener). This one
// sends them to the laser on the address it is handed, UDP port 9901, in one datagram: the byte 0xFE, the name,
// a 0 byte and the password (UTF-8). The laser that takes them answers with its id: FTC_SUCCESS; no answer
// within 5 s: FTC_TIMEOUT; a failed send: FTC_ERROR. The listener hears it on the main thread, as the screen
// touches its views from it.
package com.integrity_project.smartconfiglib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import android.os.Handler;
import android.os.Looper;

import cn.talrolor.bt.pet.activity.laser.FirstTimeConfigListener;
import cn.talrolor.bt.pet.activity.laser.FirstTimeConfigListener.FtcEvent;

public class FirstTimeConfig {

	/** The port a laser waiting for its settings listens on. */
	private static final int PORT = 9901;
	/** How long the sender waits for the laser's answer. */
	private static final int ANSWER_MS = 5000;

	private final FirstTimeConfigListener listener;
	private final String key;
	private final String ip;
	private final String ssid;

	public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey, String ip, String ssid) {
		this.listener = listener;
		this.key = key;
		this.ip = ip;
		this.ssid = ssid;
	}

	public void transmitSettings() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
				byte[] password = key.getBytes(StandardCharsets.UTF_8);
				byte[] frame = new byte[name.length + password.length + 2];
				frame[0] = (byte) 0xFE;
				System.arraycopy(name, 0, frame, 1, name.length);
				System.arraycopy(password, 0, frame, name.length + 2, password.length);
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setSoTimeout(ANSWER_MS);
					socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(ip), PORT));
					socket.receive(new DatagramPacket(new byte[64], 64));
					report(FtcEvent.FTC_SUCCESS, null);
				} catch (SocketTimeoutException e) {
					report(FtcEvent.FTC_TIMEOUT, e);
				} catch (IOException e) {
					report(FtcEvent.FTC_ERROR, e);
				}
			}
		}, "first time config").start();
	}

	private void report(final FtcEvent event, final Exception e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFirstTimeConfigEvent(event, e);
			}
		});
	}
}
