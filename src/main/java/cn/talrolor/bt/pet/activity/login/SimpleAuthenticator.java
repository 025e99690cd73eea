package cn.talrolor.bt.pet.activity.login;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the mail server the account the reset mail is sent from.
 */
public class SimpleAuthenticator extends Authenticator {

	private final String user;

	private final String password;

	public SimpleAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
