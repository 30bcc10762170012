/*
 * Exception built either around a LocatedParseException or from a plain message.
 */
package pdf;

public class StreamWrapper extends VersionException {
	public StreamWrapper(LocatedParseException exception) {
		super(exception);
		exception.getSource();
		exception.getOffset();
	}
	
	public StreamWrapper(String name, int offset, String message) {
		super(message);
	}
}
