package Game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** SMS offers unpaid: each offer shows, pages, sends, fails here, retries and cancels. */
public class SmsOfferTest extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		launch("game.jad");
	}

	@Test
	public void levelTwoAsksForStageOneAndCancelGoesToTheMenu() throws Exception
	{
		toLevelTwo();
		assertEquals(9, GameCanvas.currentState);
		assertEquals(1, GameCanvas.smsStage);
		send();
		assertEquals("the emulator has no sms: connection", 2, GameCanvas.phase);
		send();
		assertEquals("retry sends again", 2, GameCanvas.phase);
		assertEquals(1, GameCanvas.stage1Remaining);
		press(RIGHT_SOFT);
		game.tick();
		assertEquals(2, GameCanvas.currentState);
		assertEquals(4, MenuScreen.screenId);
	}

	@Test
	public void aStalledBattleOffersStageTwoAndCancelGoesBackToIt() throws Exception
	{
		// Laid out for a screen whose offer box holds one line of the system font, the offer
		// takes more than one page, whatever that font is.
		stall(3 * BitmapFont.defaultFont.getHeight());
		assertTrue(GameCanvas.gameScene.paused);
		assertEquals(2, GameCanvas.smsStage);
		assertTrue(TextPager.hasNextPage);
		press(LEFT_SOFT);
		assertEquals("the left soft key pages first", 0, GameCanvas.phase);
		lastPage();
		assertEquals("down pages, too", 0, GameCanvas.phase);
		assertFalse(TextPager.hasNextPage);
		press(up);
		assertTrue(TextPager.hasNextPage);
		send();
		assertEquals(2, GameCanvas.phase);
		press(RIGHT_SOFT);
		assertFalse(GameCanvas.gameScene.paused);
		assertEquals(4, GameCanvas.currentState);
		assertEquals(0, GameCanvas.specialAmmo);
	}

	@Test
	public void theLastLifeOffersStageThreeAndCancelEndsTheGame() throws Exception
	{
		loseAllLives();
		assertTrue(GameCanvas.gameScene.paused);
		assertEquals(3, GameCanvas.smsStage);
		send();
		assertEquals(2, GameCanvas.phase);
		press(RIGHT_SOFT);
		assertTrue(GameCanvas.noRetry);
		ticks(100);
		assertEquals("game over goes back to the menu", 2, GameCanvas.currentState);
	}
}
