package Game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start. */
public class StartTest extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		launch("game.jad");
	}

	@Test
	public void twoTimedSplashesThenOneThatWaitsForFiveThenTheSoundQuestion() throws Exception
	{
		int[] colours = {0xff9000, 0xffffff};
		for (int i = 0; i < colours.length; i++)
		{
			// The splash may have begun while the harness started the MIDlet: it shows until the
			// time the game set when it began.
			game.tick();
			long end = ((Long) get(game, "splashDeadline")).longValue() - 100;
			while (System.currentTimeMillis() < end)
			{
				game.tick();
				int[] pixel = new int[1];
				paint().getRGB(pixel, 0, 1, 0, 0, 1, 1);
				assertEquals(colours[i], pixel[0] & 0xffffff);
				Thread.sleep(20);
			}
			Thread.sleep(200);
			game.tick();
		}
		Thread.sleep(1600);
		ticks(3);
		press(Canvas.KEY_NUM4);
		assertEquals("the third splash waits for key 5", 1, GameCanvas.currentState);
		press(Canvas.KEY_NUM5);
		ticks(3);
		assertEquals(2, GameCanvas.currentState);
		assertEquals("the menu opens at the sound question", 3, MenuScreen.screenId);
	}
}
