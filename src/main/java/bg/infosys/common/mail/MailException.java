/*
 * Checked exception with a message and cause, thrown by the mail-sending code.
 */
package bg.infosys.common.mail;

public class MailException extends Exception {

	private static final long serialVersionUID = 6436671867716076132L;

	public MailException(String message, Throwable cause) {
		super(message, cause);
	}

}
