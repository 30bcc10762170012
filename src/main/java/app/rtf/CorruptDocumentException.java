/*
 * Checked exception for a document that fails to load; the cause-only constructor supplies a fixed
 * message.
 */
package app.rtf;

public class CorruptDocumentException extends Exception {
	CorruptDocumentException(Exception cause) {
		this("The document appears to be corrupted and cannot be loaded.", cause);
	}

	CorruptDocumentException(String message, Exception cause) {
		super(message, cause);
	}
}
