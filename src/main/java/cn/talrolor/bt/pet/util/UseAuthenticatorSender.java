package cn.talrolor.bt.pet.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import android.content.Context;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.application.CommonApplication;

/**
 * Sends one plain text mail to one address through the app's mail server, logging in with the
 * authenticator it is given. The server and the sender come from the str_send_mail_* strings.
 */
public class UseAuthenticatorSender {

	private final String subject;

	private final String body;

	private final String toAddress;

	public UseAuthenticatorSender(String subject, String body, String toAddress) {
		this.subject = subject;
		this.body = body;
		this.toAddress = toAddress;
	}

	public void sendMails(Authenticator auth) throws Exception {
		Context context = CommonApplication.getInstance();
		Properties props = new Properties();
		props.put("mail.smtp.host", context.getString(R.string.str_send_mail_host));
		props.put("mail.smtp.port", context.getString(R.string.str_send_mail_port));
		props.put("mail.smtp.auth", "true");
		// The account's password goes over TLS wherever the server offers it
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, auth);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(context.getString(R.string.str_send_mail_user)));
		msg.setRecipient(Message.RecipientType.TO, new InternetAddress(toAddress));
		msg.setSubject(subject, "UTF-8");
		msg.setSentDate(new Date());
		msg.setText(body, "UTF-8");

		Transport.send(msg);
	}
}
