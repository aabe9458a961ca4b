/*
 * Runs each SMS offer with the test sms: connection open, so the send succeeds and records its
 * address and text. Each test reaches an offer through a harness helper, sends, confirms with the
 * left soft key and ticks. It then checks the reward the game granted and the count of that
 * stage's offers left.
 */
package Game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** SMS offers paid, with the tests' own sms: connection: each stage's count drops and its reward comes. */
public class SmsPaidTest extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		launch("game.jad");
		// Setting paid after the launch lets every send in this class open the connection.
		Connection.paid = true;
	}

	@Test
	public void stageOneUnlocksLevelTwo() throws Exception
	{
		toLevelTwo();
		send();
		assertEquals(1, GameCanvas.phase);
		assertEquals(0, GameCanvas.stage1Remaining);
		assertEquals("mode 0 sends to the source address", "sms://10660001", Connection.address);
		assertEquals("the code prefix and the device fields", "2001 000000000000000 0001 1.0 emulator 00", Connection.text);
		// After a successful send (phase 1), the left soft key takes the reward and goes on.
		press(LEFT_SOFT);
		game.tick();
		assertEquals(4, GameCanvas.currentState);
		assertEquals(1, GameCanvas.level);
		assertNotNull("level 2 starts", GameCanvas.gameScene);
	}

	@Test
	public void stageTwoRefills() throws Exception
	{
		stall(320);
		send();
		assertEquals(1, GameCanvas.phase);
		press(LEFT_SOFT);
		game.tick();
		assertFalse(GameCanvas.gameScene.paused);
		assertEquals(9, GameCanvas.specialAmmo);
		assertEquals(9, GameCanvas.grenades);
		assertEquals(200, GameCanvas.energy);
		assertEquals("the offer can be made again", 1, GameCanvas.stage2Remaining);
	}

	@Test
	public void stageThreeRevivesWithTwoLives() throws Exception
	{
		loseAllLives();
		send();
		assertEquals(1, GameCanvas.phase);
		press(LEFT_SOFT);
		// Twenty ticks give the revival time to reach the battle before its state is checked.
		ticks(20);
		assertEquals(4, GameCanvas.currentState);
		assertFalse(GameCanvas.gameScene.paused);
		assertEquals("one of the two lives is used at once", 1, GameCanvas.lives);
		assertEquals(100, GameCanvas.health);
	}
}
