/*
 * JSR-120's version also declares receive.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 connection interface, which the emulator does not serve: opening an
 * sms:// address fails there, so no message is ever sent.
 */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
