package Game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** SMS offers in platform mode 1: the offers send the stage's entry of the SMS tables. */
public class SmsMode1Test extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		launch("src/test/resources/mode1.jad");
		Connection.paid = true;
	}

	@Test
	public void stageTwoSendsItsTableEntry() throws Exception
	{
		assertFalse(Rambo.online);
		stall(320);
		send();
		assertEquals(1, GameCanvas.phase);
		assertEquals("sms://10660012", Connection.address);
		assertEquals("2102", Connection.text);
	}
}
