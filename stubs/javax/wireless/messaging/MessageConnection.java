/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members that the game calls. The device supplies the real implementation, opened by
 * javax.microedition.io.Connector for an "sms://" address; MicroEmulator has none, so the open fails.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
