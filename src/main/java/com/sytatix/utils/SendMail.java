/*
 * Sends one plain-text message off the main thread. The constructor stores body, subject and
 * recipient, and doInBackground builds a session for the fixed host on port 25, addresses the
 * message from SENDER to the stored recipient and passes it to Transport. The Boolean result is
 * true only when sending returned normally.
 */
package com.sytatix.utils;

import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text e-mail through the app's mail server.
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {

	public static final String SMTP_HOST = "smtp.club-server.example";
	public static final String SENDER = "no-reply@club-server.example";

	private final String body, subject, to;

	public SendMail(String body, String subject, String to) {
		this.body = body;
		this.subject = subject;
		this.to = to;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Properties props = new Properties();
		props.put("mail.smtp.host", SMTP_HOST);
		props.put("mail.smtp.port", "25");
		try {
			// The session gets no authenticator, so the server must accept mail on port 25 without
			// a login.
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(SENDER));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
			message.setSubject(subject);
			message.setText(body);
			Transport.send(message);
			return true;
		} catch (Exception e) {
			System.out.println("mail not sent: " + e);
			return false;
		}
	}
}
