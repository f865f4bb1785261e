/*
 * Tests Mailer against GreenMail, which runs SMTP and IMAP servers on the ServerSetupTest ports
 * and stores what it receives. Each test gets a fresh server with one user, whose login
 * properties() passes to Mailer, and stops it afterwards. The tests cover chunked sending,
 * attachments, a sender display name, copying sent mail into an IMAP folder, and how failures come
 * back: as a returned set of unsent emails from the list method, or as MailException.
 */
package bg.infosys.common.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bg.infosys.common.helpers.Pair;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Mailer against GreenMail's SMTP and IMAP servers on localhost.
 */
class MailerTest {

	/**
	 * JUnit creates one test instance per test method, so each test gets its own GreenMail and
	 * nothing carries over between tests.
	 */
	private final GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP_IMAP);

	private GreenMailUser sender;

	@BeforeEach
	void startServer() {
		// The user is registered before start; its login matches KEY_USERNAME and KEY_PASSWORD in
		// properties(), which mail.smtp.auth makes the server check.
		sender = greenMail.setUser("sender@localhost", "sender", "secret");
		greenMail.start();
	}

	@AfterEach
	void stopServer() {
		greenMail.stop();
	}

	@Test
	void sendsInChunks() throws Exception {
		List<Email> mails = new ArrayList<>();
		for (int i = 0; i < 5; i++)
			mails.add(email("to" + i + "@localhost, copy@localhost", "Subject " + i));
		// Five emails in chunks of 2; the result is the set of emails that failed, here empty.
		assertEquals(Set.of(), Mailer.sendMail(mails, 2, properties()));

		MimeMessage[] received = greenMail.getReceivedMessages();
		// Each email has two recipients and GreenMail stores one copy per recipient: 5 × 2 = 10.
		assertEquals(10, received.length);
		for (MimeMessage message : received) {
			// The index comes from the subject rather than the array position, so the checks do
			// not depend on arrival order.
			String i = message.getSubject().substring("Subject ".length());
			// Both addresses stay in the TO header of every copy.
			assertEquals("to" + i + "@localhost, copy@localhost", InternetAddress.toString(message.getRecipients(Message.RecipientType.TO)));
			assertTrue(message.getContentType().startsWith("text/html"));
			assertEquals("<p>Subject " + i + "</p>", GreenMailUtil.getBody(message));
		}
	}

	@Test
	void sendsAttachments() throws Exception {
		Email mail = email("to@localhost", "Report");
		// An attachment is a pair of file name and data source.
		mail.setAttachments(List.of(new Pair<>("report.txt", new ByteArrayDataSource("the report", "text/plain"))));
		Properties properties = properties();
		properties.setProperty(Mailer.KEY_SENDER_NAME, "Infosys");
		Mailer.sendMail(mail, properties);

		MimeMessage message = greenMail.getReceivedMessages()[0];
		// KEY_SENDER_NAME becomes the personal name of the From address.
		assertEquals("Infosys", ((InternetAddress) message.getFrom()[0]).getPersonal());
		Multipart multipart = (Multipart) message.getContent();
		// Two parts: the body, and the attachment at index 1.
		assertEquals(2, multipart.getCount());
		assertEquals("report.txt", multipart.getBodyPart(1).getFileName());
		assertEquals("the report", multipart.getBodyPart(1).getContent());
	}

	@Test
	void keepsSentMail() throws Exception {
		Properties properties = properties();
		// With KEY_SAVE_SENT on, Mailer is expected to store a copy in the KEY_SENT_FOLDER folder
		// over IMAP, which is why properties() also sets mail.imap.port.
		properties.setProperty(Mailer.KEY_SAVE_SENT, "true");
		properties.setProperty(Mailer.KEY_SENT_FOLDER, "Sent");
		Mailer.sendMail(List.of(email("to@localhost", "Kept")), properties);

		// Reads the folder straight from GreenMail's store for the sender user, not through an
		// IMAP client.
		MailFolder sent = greenMail.getManagers().getImapHostManager().getFolder(sender, "Sent");
		assertEquals(1, sent.getMessageCount());
		assertEquals("Kept", sent.getMessages().get(0).getMimeMessage().getSubject());
	}

	@Test
	void reportsFailures() throws Exception {
		Email bad = email("not an address@@", "Bad");
		// The list method keeps going after a failure: the bad email comes back in the result and
		// the good one is still delivered.
		assertEquals(Set.of(bad), Mailer.sendMail(List.of(bad, email("to@localhost", "Good")), properties()));
		assertEquals("Good", greenMail.getReceivedMessages()[0].getSubject());
		// The single-mail method throws instead of returning the failure.
		assertThrows(MailException.class, () -> Mailer.sendMail(bad, properties()));

		greenMail.stop();
		// With the server stopped, even a valid email fails, and the list method then throws
		// instead of returning the email in the set.
		assertThrows(MailException.class, () -> Mailer.sendMail(List.of(email("to@localhost", "Lost")), properties()));
	}

	private static Email email(String recipients, String subject) {
		Email email = new Email();
		email.setRecipients(recipients);
		email.setSubject(subject);
		email.setBody("<p>" + subject + "</p>");
		return email;
	}

	private static Properties properties() {
		Properties properties = new Properties();
		properties.setProperty(Mailer.KEY_SMTP_HOST, "localhost");
		// Ports come from ServerSetupTest, so they match the servers GreenMail started.
		properties.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		properties.setProperty("mail.imap.port", String.valueOf(ServerSetupTest.IMAP.getPort()));
		properties.setProperty("mail.smtp.auth", "true");
		properties.setProperty(Mailer.KEY_USERNAME, "sender");
		properties.setProperty(Mailer.KEY_PASSWORD, "secret");
		properties.setProperty(Mailer.KEY_SENDER_ADDR, "sender@localhost");
		return properties;
	}
}
