/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members that the game calls. The device supplies the real implementation.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
	void setPayloadText(String text);
}
