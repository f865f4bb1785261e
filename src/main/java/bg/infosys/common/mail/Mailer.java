/*
 * Sends Email objects over SMTP using settings read from a Properties object, and can also copy
 * each sent message into an IMAP folder. The public sendMail overloads split the list into chunks
 * and pass each chunk to send. Each call to send opens one session and one SMTP transport, plus
 * one IMAP store when saving is on. createMessage turns each Email into a MIME message, which is
 * multipart when the email has attachments. Failures on single messages are collected and
 * returned, while connection-level failures become MailException.
 */
package bg.infosys.common.mail;

import bg.infosys.common.helpers.Pair;
import bg.infosys.common.utils.Lists;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Email sending utility.
 * 
 */
public class Mailer {
	private static final Logger LOGGER = LoggerFactory.getLogger(Mailer.class);

	/**
	 * Used when mail.msgType is absent, and applies to the body whether or not there are
	 * attachments.
	 */
	public static final String DEFAULT_MSG_TYPE = "text/html; charset=utf-8";

	public static final String KEY_USERNAME = "mail.username";
	public static final String KEY_PASSWORD = "mail.password";
	public static final String KEY_SAVE_SENT = "mail.saveSent";
	public static final String KEY_SENDER_NAME = "mail.senderName";
	public static final String KEY_SENDER_ADDR = "mail.senderAddress";
	public static final String KEY_MSG_TYPE = "mail.msgType";
	public static final String KEY_SENT_FOLDER = "mail.sentFolder";
	/**
	 * When sent messages are saved, the IMAP store also connects to this host.
	 */
	public static final String KEY_SMTP_HOST = "mail.smtp.host";	

	/**
	 * Send mailMessages to email server.
	 * 
	 * @param mailMessages - list of emails to be sent
	 * @param props - configuration properties
	 * @throws MailException
	 */
	public static Set<Email> sendMail(List<Email> mailMessages, Properties props) throws MailException {
		// Uses chunks of ten, so 25 emails, for example, open three connections carrying 10, 10
		// and 5 messages.
		return sendMail(mailMessages, 10, props);
	}

	/**
	 * Send mailMessages to email server.
	 * 
	 * @param mailMessages - list of emails to be sent
	 * @param chunkSize - chunk size per connection
	 * @param props - configuration properties
	 * @throws MailException
	 */
	public static Set<Email> sendMail(List<Email> mailMessages, int chunkSize, Properties props) throws MailException {
		Set<Email> failed = new HashSet<>();
		// chunkSize must be positive, because zero makes Lists.partition divide by zero. A list
		// shorter than chunkSize, including an empty one, becomes a single chunk, so send still
		// connects once.
		List<List<Email>> chunks = Lists.partition(mailMessages, chunkSize);

		for (List<Email> list : chunks) {
			// If send throws for a chunk, the exception propagates, later chunks are not
			// attempted, and failures gathered from earlier chunks are not returned.
			failed.addAll(send(list, props));
		}
		return failed;
	}

	/**
	 * Send mailMessage to email server.
	 * 
	 * @param mailMessage - email to be sent
	 * @param props - configuration properties
	 * @throws MailException - also when the email is not sent
	 */
	public static void sendMail(Email mailMessage, Properties props) throws MailException {
		// Wraps the email in a one-element list and turns a non-empty failure set into an
		// exception, so a normal return means the send succeeded.
		if (!send(Arrays.asList(mailMessage), props).isEmpty())
			throw new MailException("Email to " + mailMessage.getRecipients() + " was not sent", null);
	}

	/*
	 * Send a list of email
	 */
	private static Set<Email> send(List<Email> mailMessages, Properties props) throws MailException {
		// Only a value equal to true, ignoring case, enables saving; a missing key leaves saving
		// off.
		boolean saveSent = "true".equalsIgnoreCase(props.getProperty(KEY_SAVE_SENT));
		Set<Email> failed = new HashSet<>();
		Transport transport = null;
		Store store = null;
		try {
			Session session = getSession(props);

			transport = session.getTransport("smtp");
			// With no arguments, connect takes the host and settings from the session properties
			// and gets credentials from the Authenticator built in getSession.
			transport.connect();

			// Save sent message
			Folder sentFolder = null;
			if (saveSent) {
				store = session.getStore("imap");
				// The IMAP store reuses the SMTP host and the same username and password.
				store.connect(props.getProperty(KEY_SMTP_HOST), props.getProperty(KEY_USERNAME), props.getProperty(KEY_PASSWORD));
				sentFolder = store.getFolder(props.getProperty(KEY_SENT_FOLDER));
				// Creating the folder first lets open succeed on a mailbox that lacks it; the
				// folder may hold both messages and subfolders.
				if (!sentFolder.exists())
					sentFolder.create(Folder.HOLDS_MESSAGES | Folder.HOLDS_FOLDERS);
				sentFolder.open(Folder.READ_WRITE);
			}

			for (Email mm : mailMessages) {
				try {
					Message msg = createMessage(session, mm, props);
					// Recipients are taken from the built message, which holds only the TO
					// addresses set in createMessage.
					transport.sendMessage(msg, msg.getAllRecipients());
					if (saveSent)
						sentFolder.appendMessages(new Message[] { msg });

					LOGGER.debug("Email to {} was sent successfully.", mm.getRecipients());
				} catch (Exception e) {
					LOGGER.error("Error while sending e-mail.", e);
					failed.add(mm);
				}
			}
		} catch (NoSuchProviderException e) {
			// NoSuchProviderException is a subclass of MessagingException, so it has to be caught
			// first; either one aborts the whole chunk.
			throw new MailException("Provider for SMTP is not found", e);
		} catch (MessagingException e) {
			throw new MailException("Error in mail server communication", e);
		} finally {
			// The store is closed before the transport. A close failure is rethrown as
			// MailException and replaces any exception already propagating.
			if (store != null) {
				try {
					store.close();
				} catch (MessagingException e) {
					throw new MailException("Error in mail server communication", e);
				}
			}

			if (transport != null) {
				try {
					transport.close();
				} catch (MessagingException e) {
					throw new MailException("Error in mail server communication", e);
				}
			}
		}
		return failed;
	}

	/*
	 * Returns session with authentication.
	 */
	private static Session getSession(final Properties props) {
		// Builds a new Session on every call, and the Authenticator reads the credentials from
		// props when the transport asks for them.
		return Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(props.getProperty(KEY_USERNAME), props.getProperty(KEY_PASSWORD));
			}
		});
	}

	/*
	 * Create message object.
	 */
	private static Message createMessage(Session session, Email mm, Properties props) throws UnsupportedEncodingException, MessagingException {
		Message msg = new MimeMessage(session);
		String senderName = props.getProperty(KEY_SENDER_NAME);
		// A non-empty sender name becomes the display name of the From address; otherwise only the
		// mail.senderAddress value is used.
		if (senderName != null && !"".equals(senderName))
			msg.setFrom(new InternetAddress(props.getProperty(KEY_SENDER_ADDR), senderName));
		else
			msg.setFrom(new InternetAddress(props.getProperty(KEY_SENDER_ADDR)));

		// InternetAddress.parse accepts a comma-separated list, so one recipients string may hold
		// several addresses.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mm.getRecipients()));
		msg.setSubject(mm.getSubject());

		String type = props.getProperty(KEY_MSG_TYPE);
		if (type == null)
			type = DEFAULT_MSG_TYPE;
		LOGGER.debug("Preparing mail ({}) to {}: {} | {}", type, mm.getRecipients(), mm.getSubject(), mm.getBody());

		// With attachments, the body is the first part of a multipart and each attachment follows,
		// named by the pair's first value and filled from its DataSource. Without attachments, the
		// body is the whole content.
		if (mm.getAttachments() != null && mm.getAttachments().size() > 0) {
			Multipart multipart = new MimeMultipart();

			BodyPart messageBody = new MimeBodyPart();
			messageBody.setContent(mm.getBody(), type);
			multipart.addBodyPart(messageBody);

			for (Pair<String, DataSource> attachmentPair : mm.getAttachments()) {
				LOGGER.debug("Email attachment: {} ({})", attachmentPair.first, attachmentPair.second.getContentType());

				BodyPart attachment = new MimeBodyPart();
				attachment.setFileName(attachmentPair.first);
				attachment.setDataHandler(new DataHandler(attachmentPair.second));
				multipart.addBodyPart(attachment);
			}

			msg.setContent(multipart);
		} else {
			msg.setContent(mm.getBody(), type);
		}
		// Updates the headers to match the content set above before the message is sent or
		// appended.
		msg.saveChanges();

		return msg;
	}

}
