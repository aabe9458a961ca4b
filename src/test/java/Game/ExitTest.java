/*
 * Checks that the main menu's exit item asks first, that the right soft key keeps the game, and
 * that confirming quits the MIDlet.
 */
package Game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Exit asks first, and confirming quits the MIDlet. */
public class ExitTest extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		launch("game.jad");
	}

	@Test
	public void exitAsksAndThenQuits() throws Exception
	{
		mainMenu();
		menuItem(5);
		assertEquals(9, MenuScreen.screenId);
		press(RIGHT_SOFT);
		assertEquals("the right soft key keeps the game", 4, MenuScreen.screenId);
		menuItem(5);
		press(fire);
		assertEquals(8, GameCanvas.currentState);
		// Two frames after state 8 the MIDlet is destroyed and Rambo.game is cleared.
		ticks(2);
		assertNull("the MIDlet is destroyed", Rambo.game);
	}
}
