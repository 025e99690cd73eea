package cn.talrolor.bt.pet.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail over SMTP with the account, host and port it is built with. The
 * account also logs in to the server.
 */
public class EmailUtil extends Authenticator {

	private final String _user;

	private final String _pass;

	private final String _host;

	private final String _port;

	private String[] _to;

	private String _from;

	private String _subject;

	private String _body;

	public EmailUtil(String user, String password, String host, String port) {
		this._user = user;
		this._pass = password;
		this._host = host;
		this._port = port;
	}

	/**
	 * Sends the mail. Returns false, without sending, when it has no recipient or no sender;
	 * a failure of the server connection or the delivery is thrown.
	 */
	public boolean send() throws Exception {
		if (_to == null || _to.length == 0 || _from == null || _from.length() == 0) {
			return false;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", _host);
		props.put("mail.smtp.port", _port);
		props.put("mail.smtp.auth", "true");
		// The account's password goes over TLS wherever the server offers it
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, this);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(_from));
		InternetAddress[] addressTo = new InternetAddress[_to.length];
		for (int i = 0; i < _to.length; i++) {
			addressTo[i] = new InternetAddress(_to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(_subject, "UTF-8");
		msg.setSentDate(new Date());
		msg.setText(_body, "UTF-8");

		Transport.send(msg);
		return true;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(_user, _pass);
	}

	public void set_to(String[] to) {
		this._to = to;
	}

	public void set_from(String from) {
		this._from = from;
	}

	public void set_subject(String subject) {
		this._subject = subject;
	}

	public void setBody(String body) {
		this._body = body;
	}
}
