/*
 * Lacks JSR-120's getPayloadText.
 */
package javax.wireless.messaging;

/** Stand-in for the JSR-120 text message interface, which the emulator does not serve. */
public interface TextMessage extends Message {
	void setPayloadText(String text);
}
