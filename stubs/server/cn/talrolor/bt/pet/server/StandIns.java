package cn.talrolor.bt.pet.server;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

/**
 * Starts and stops the stand-ins for the hosts the app talks to, all on 127.0.0.1: the app server
 * (HTTP 18080), the video-consent relay (TCP 1987), the laser toy (UDP 9901) and the mail server
 * (GreenMail SMTP 3025). start() may be called by every test: it starts them once.
 */
public final class StandIns {
	public static final int SMTP_PORT = 3025;
	private static AppServer app;
	private static ConsentRelay relay;
	private static LaserDevice laser;
	private static GreenMail mail;

	private StandIns() {
	}

	public static synchronized void start() {
		if (app != null) {
			return;
		}
		try {
			AppServer server = new AppServer(new Store());
			server.start();
			relay = new ConsentRelay();
			relay.start();
			laser = new LaserDevice();
			laser.start();
			mail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
					.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
			app = server;
		} catch (Exception e) {
			throw new IllegalStateException("stand-ins", e);
		}
	}

	public static synchronized void stop() {
		if (app == null) {
			return;
		}
		try {
			app.stop();
			relay.stop();
			laser.stop();
			mail.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		app = null;
	}

	/** The app server: its store (tables), sessions and files. */
	public static AppServer app() {
		return app;
	}

	public static Store store() {
		return app.store;
	}

	public static ConsentRelay relay() {
		return relay;
	}

	public static LaserDevice laser() {
		return laser;
	}

	/** The mails received so far. */
	public static MimeMessage[] mails() {
		return mail.getReceivedMessages();
	}

	/** Waits up to timeout ms until count mails have arrived. */
	public static boolean waitForMails(long timeout, int count) {
		return mail.waitForIncomingEmail(timeout, count);
	}
}
