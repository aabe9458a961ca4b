package Game;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the SMS of one offer stage on a thread of its own. In platform mode 1 the address and
 * text are the stage's entries of PlatformInfo's tables; in mode 0 the message goes to
 * sourceAddress with the code prefix and the device fields. A sent message lowers the stage's
 * remaining count and sets phase 1; any failure sets phase 2.
 */
public final class SmsSender implements Runnable
{
	private final int stage;

	private SmsSender(int stage)
	{
		this.stage = stage;
	}

	public static SmsSender getInstance(int stage)
	{
		return new SmsSender(stage);
	}

	public final void start()
	{
		new Thread(this).start();
	}

	public final void run()
	{
		MessageConnection connection = null;
		try
		{
			String address;
			String text;
			if (Rambo.online)
			{
				address = PlatformInfo.sourceAddress;
				text = PlatformInfo.codePrefix + " " + PlatformInfo.imei + " " + PlatformInfo.code + " " + PlatformInfo.version + " " + PlatformInfo.model + " " + PlatformInfo.region;
			}
			else
			{
				address = PlatformInfo.addressTable[stage - 1];
				text = PlatformInfo.textTable[stage - 1];
			}
			connection = (MessageConnection) Connector.open("sms://" + address);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			switch (stage)
			{
				case 1:
					GameCanvas.stage1Remaining--;
					break;
				case 2:
					GameCanvas.stage2Remaining--;
					break;
				case 3:
					GameCanvas.stage3Remaining--;
					break;
			}
			GameCanvas.phase = 1;
		}
		catch (Throwable e)
		{
			GameCanvas.phase = 2;
		}
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (Exception e)
		{
		}
	}
}
