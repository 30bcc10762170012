/*
 * Single-method callback that receives a StreamTarget when notified.
 */
package app.rtf;

public interface EventListener {
	void onEvent(StreamTarget target);
}
