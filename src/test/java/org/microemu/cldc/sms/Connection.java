package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * The tests' "sms:" connection, which MicroEmulator's Connector finds by this class name. Unless
 * a test sets paid, it fails to open, as the emulator does without one; paid, it keeps what was
 * sent.
 */
public class Connection implements ClosedConnection, MessageConnection, TextMessage
{
	public static boolean paid;
	public static String address, text;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		if (!paid)
		{
			throw new ConnectionNotFoundException(name);
		}
		address = name;
		return this;
	}

	public Message newMessage(String type)
	{
		return this;
	}

	public void setPayloadText(String payload)
	{
		text = payload;
	}

	public void send(Message message)
	{
	}

	public void close()
	{
	}
}
