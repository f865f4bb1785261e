/*
 * Holds an outgoing mail: recipients as a single string, subject, body and attachments. Each
 * attachment pairs a String with a DataSource that supplies its content. Nothing here creates the
 * list, so it stays null until set.
 */
package bg.infosys.common.mail;

import bg.infosys.common.helpers.Pair;

import java.util.List;

import javax.activation.DataSource;

public class Email {

	private String recipients;

	private String subject;

	private String body;

	private List<Pair<String, DataSource>> attachments;

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<Pair<String, DataSource>> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Pair<String, DataSource>> attachments) {
		this.attachments = attachments;
	}

}
