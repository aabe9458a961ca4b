/*
 * Drives the game's menus through the harness: it presses keys or taps, ticks the canvas, and then
 * checks the static state of GameCanvas and MenuScreen, the saved record and the URLs the game
 * requested. All tests in the class share one launched MIDlet and its static state. So each test
 * first brings the game to a known point with helpers such as mainMenu or newGame, and a test that
 * starts timers stops them again.
 */
package Game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus: sound, main menu, help, recommended games, new game and continue, story, pause. */
public class MenuTest extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		// The game is launched from its JAD once, before any test of the class runs.
		launch("game.jad");
	}

	/** The second int of the saved record is the sound setting. */
	static int savedSound() throws Exception
	{
		// The false argument opens only an existing store, so this needs a game that has already
		// saved.
		RecordStore store = RecordStore.openRecordStore("game", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		// The first int of record 1 is skipped so that the second can be returned.
		in.readInt();
		return in.readInt();
	}

	@Test
	public void soundIsSetOnTheQuestionAndInTheOptionsAndKept() throws Exception
	{
		mainMenu();
		// Item 1 opens the options screen (6), and fire on its first entry asks the sound question
		// (3).
		menuItem(1);
		assertEquals(6, MenuScreen.screenId);
		press(fire);
		assertEquals(3, MenuScreen.screenId);
		// Up then fire answers yes, which saves 1; fire, down and fire later answer no, which
		// saves 0.
		press(up, fire);
		assertTrue(GameCanvas.soundOn);
		assertEquals(1, savedSound());
		assertEquals("back to the options it came from", 6, MenuScreen.screenId);
		press(fire, down, fire);
		assertFalse(GameCanvas.soundOn);
		assertEquals(0, savedSound());
	}

	@Test
	public void hideNotifyPausesAndKeyFiveResumes() throws Exception
	{
		mainMenu();
		// hideNotify stands for the MIDlet being hidden, and the game pauses on it.
		game.hideNotify();
		assertTrue(GameCanvas.paused);
		final Vector drawn = new Vector();
		// This Graphics records only the strings it is given, so the pause text can be checked
		// without drawing any pixels.
		game.paint(new Graphics()
		{
			public void setColor(int rgb) {}
			public void setClip(int x, int y, int width, int height) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void setFont(Font font) {}
			public void drawString(String text, int x, int y, int anchor)
			{
				drawn.addElement(text);
			}
		});
		press(fire);
		assertEquals("a paused game takes no other key", 4, MenuScreen.screenId);
		assertTrue(GameCanvas.paused);
		// Only key 5 ends the pause; fire just before it left the main menu (4) unchanged.
		press(Canvas.KEY_NUM5);
		assertFalse(GameCanvas.paused);
		String[] lines = (String[]) get(GameCanvas.class, "introLines");
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue("the pause screen shows its own text", drawn.contains(lines[i]));
		}
		game.showNotify();
		assertTrue("showNotify restarts the frame timer", GameCanvas.isTimerRunning(game));
		// The timers that showNotify started are stopped so that they do not tick into the next
		// test.
		game.stopTimers();
	}

	@Test
	public void mainMenuOpensEachOfItsItems() throws Exception
	{
		// Main menu items 0, 1 and 2 open screens 10, 6 and 5 in that order.
		int[] screens = {10, 6, 5};
		for (int i = 0; i < screens.length; i++)
		{
			mainMenu();
			menuItem(i);
			assertEquals(screens[i], MenuScreen.screenId);
		}
		mainMenu();
		requests.clear();
		menuItem(3);
		// The wait gives the link request time to reach the harness's request log.
		Thread.sleep(300);
		assertEquals("the game centre link", "http://localhost:8080/games", requests.lastElement());
		menuItem(4);
		assertEquals("recommended games, shown while online", 16, MenuScreen.screenId);
		mainMenu();
		press(up, fire);
		assertEquals("up from the first item wraps to exit", 9, MenuScreen.screenId);
	}

	@Test
	public void helpShowsItsPopupsAndTheCodeOnAboutEndsALevel() throws Exception
	{
		mainMenu();
		menuItem(2);
		// Help items 0 to 4 open popups 14, 15, 7, 13 and 8, and fire on each one returns to help
		// (5).
		int[] popups = {14, 15, 7, 13, 8};
		for (int i = 0; i < popups.length; i++)
		{
			menuItem(i);
			assertEquals(popups[i], MenuScreen.screenId);
			assertTrue(GameCanvas.popupActive);
			if (i == 3)
			{
				// On the credits, two presses of down and one of up move the scroll from 0 to 2
				// and then to 1.
				press(down, down);
				assertEquals("the long credits scroll", 2, get(GameCanvas.class, "popupScroll"));
				press(up);
				assertEquals(1, get(GameCanvas.class, "popupScroll"));
			}
			if (i == 4)
			{
				assertEquals("the service text that the MIDlet sets", "客服电话:", ((String[]) get(GameCanvas.class, "popupLines"))[1]);
			}
			press(fire);
			assertEquals(5, MenuScreen.screenId);
		}
		enterCode();
		assertTrue(GameCanvas.konamiDone);
		newGame();
		toBattle();
		// Forty-one ticks bring the battle to the point where the soft key, with the code entered,
		// can end the level.
		ticks(41);
		press(RIGHT_SOFT);
		assertEquals("the right soft key ends the level", 6, GameCanvas.currentState);
	}

	@Test
	public void recommendedGamesMoveTheCursorAndOpenTheLinksByKeyAndByTap() throws Exception
	{
		mainMenu();
		menuItem(4);
		requests.clear();
		// Down, down and up leave the cursor one entry below the top, and the left soft key opens
		// that entry's link.
		press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM2, LEFT_SOFT);
		Thread.sleep(300);
		assertEquals("http://localhost:8080/games/2", requests.lastElement());
		int row = MenuScreen.fontHeight;
		// The list starts 8 pixels down, so this y falls inside the third row; with a font height
		// of 16, y is 41, in the row from 40 to 55.
		game.pointerPressed(120, 8 + 2 * row + 1);
		assertEquals("the first tap selects", 2, MenuScreen.cursor);
		game.pointerPressed(120, 8 + 2 * row + 1);
		Thread.sleep(300);
		assertEquals("the second opens", "http://localhost:8080/games/3", requests.lastElement());
		// This tap lands one row above the bottom right corner, on the right soft key, and the
		// tick after it acts on it.
		game.pointerPressed(GameCanvas.screenWidth - 10, GameCanvas.screenHeight - row);
		game.tick();
		assertEquals("a tap on the right soft key goes back", 4, MenuScreen.screenId);
	}

	@Test
	public void newGameResetsThePlayerAndContinueResumesTheSave() throws Exception
	{
		enterCode();
		newGame();
		assertEquals(5, GameCanvas.currentState);
		assertEquals(0, GameCanvas.level);
		assertEquals(1, GameCanvas.lives);
		toBattle();
		ticks(41);
		press(RIGHT_SOFT);
		// The tick moves the game to the results, where level 1 is saved.
		game.tick();
		assertEquals("results save the next level", 1, GameCanvas.savedLevel);
		mainMenu();
		menuItem(0);
		press(fire);
		game.tick();
		assertEquals("continue resumes the story", 5, GameCanvas.currentState);
		assertEquals(1, GameCanvas.level);
		// The new game had one life, yet the loaded game has two.
		assertEquals("a load gives at least two lives", 2, GameCanvas.lives);
		mainMenu();
		menuItem(0);
		press(down, fire);
		// Since a save exists, fire (11) must confirm the new game, and the confirmation resets
		// the level and the lives.
		assertEquals("new game asks first when there is a save", 11, MenuScreen.screenId);
		press(fire);
		assertEquals(0, GameCanvas.level);
		assertEquals(1, GameCanvas.lives);
	}

	@Test
	public void storyStepsLeadToTheBattleOfTheLevel() throws Exception
	{
		newGame();
		// Nine steps still leave the story running (5); the tenth step and a tick start the battle
		// (4).
		for (int i = 0; i < 9; i++)
		{
			press(RIGHT_SOFT);
		}
		assertEquals("level 1 has ten steps", 5, GameCanvas.currentState);
		press(RIGHT_SOFT);
		game.tick();
		assertEquals(4, GameCanvas.currentState);
		assertNotNull(GameCanvas.gameScene);
		assertEquals(0, GameCanvas.level);
	}
}
