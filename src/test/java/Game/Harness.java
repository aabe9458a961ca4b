package Game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the MIDlet in-process under MicroEmulator's Headless host (each test class has a JVM and
 * a record store of its own), stops its frame timer and drives it frame by frame with key presses,
 * as a player.
 */
public abstract class Harness
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static int up, down, left, right, fire;
	static GameCanvas game;
	/** What the MIDlet asked the device to open with platformRequest. */
	static final Vector requests = new Vector();

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void launch(String jad) throws Exception
	{
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				requests.addElement(text.substring(text.lastIndexOf(' ') + 1));
			}
		});
		// A file record store in a new folder: MicroEmulator's memory store closes a store for
		// every holder at the first close, which loadGame's nested open runs into.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "--appclassloader", "system", "Game.Rambo", "--propertiesjad", jad});
		for (int i = 0; i < 100 && Rambo.game == null; i++)
		{
			Thread.sleep(50);
		}
		// MicroEmulator posts the canvas's first showNotify on its event thread; it calls
		// sizeChanged(240, 320) and then consumes Rambo.running. The tests go on after it.
		for (int i = 0; i < 100 && Rambo.running; i++)
		{
			Thread.sleep(50);
		}
		game = Rambo.game;
		game.stopTimers();
		Thread.sleep(100);
		// The canvas skips its first paint.
		paint();
		up = game.getKeyCode(Canvas.UP);
		down = game.getKeyCode(Canvas.DOWN);
		left = game.getKeyCode(Canvas.LEFT);
		right = game.getKeyCode(Canvas.RIGHT);
		fire = game.getKeyCode(Canvas.FIRE);
	}

	static void ticks(int n)
	{
		for (int i = 0; i < n; i++)
		{
			game.tick();
		}
	}

	/** Each key pressed and released, each handled by one frame. */
	static void press(int... keys)
	{
		for (int key : keys)
		{
			game.keyPressed(key);
			game.tick();
			game.keyReleased(key);
		}
	}

	/** Paints one frame off-screen and returns it. */
	static Image paint()
	{
		Image frame = Image.createImage(240, 320);
		game.paint(frame.getGraphics());
		return frame;
	}

	static Object get(Object owner, String name) throws Exception
	{
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	/**
	 * Goes on from wherever the game is to the main menu (screen 4): through the splashes and the
	 * sound question (answered as it stands), back out of menu screens, or from any other state
	 * the way the game's own ends of a level go.
	 */
	static void mainMenu() throws Exception
	{
		game.tick();
		if (GameCanvas.currentState > 2)
		{
			GameCanvas.currentState = 2;
			GameCanvas.nextState = 4;
			game.tick();
		}
		for (int i = 0; i < 1000 && (GameCanvas.currentState != 2 || MenuScreen.screenId != 4); i++)
		{
			if (GameCanvas.currentState == 1)
			{
				press(Canvas.KEY_NUM5);
				Thread.sleep(10);
			}
			else if (GameCanvas.currentState != 2)
			{
				game.tick();
			}
			else if (MenuScreen.screenId == 3 || GameCanvas.popupActive)
			{
				press(fire);
			}
			else
			{
				press(RIGHT_SOFT);
			}
		}
	}

	/** Moves the menu's selection to item n and confirms it. */
	static void menuItem(int n) throws Exception
	{
		Object menu = get(GameCanvas.class, "subScreen");
		while (((Integer) get(menu, "selected")).intValue() != n)
		{
			press(down);
		}
		press(fire);
	}

	/** Types the 6,6,6,9,9,9 code on Help, About, and goes back to the main menu. */
	static void enterCode() throws Exception
	{
		mainMenu();
		menuItem(2);
		menuItem(4);
		press(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM9);
		mainMenu();
	}

	/** Start, then new game, confirming the loss of a save when there is one; ends in the story. */
	static void newGame() throws Exception
	{
		mainMenu();
		menuItem(0);
		if (GameCanvas.savedStage != -1)
		{
			press(down, fire);
		}
		press(fire);
		game.tick();
	}

	/** Pages through the story with the right soft key until the battle starts. */
	static void toBattle()
	{
		for (int i = 0; i < 50 && GameCanvas.currentState == 5; i++)
		{
			press(RIGHT_SOFT);
		}
		game.tick();
	}

	static int sceneInt(String name) throws Exception
	{
		return ((Integer) get(GameCanvas.gameScene, name)).intValue();
	}

	static int screenX(Actor a)
	{
		return (a.x >> 8) - GameCanvas.gameScene.cameraX;
	}

	static boolean inList(Actor a)
	{
		for (Actor b = BattleScene.entityList.next; b != BattleScene.entityList; b = b.next)
		{
			if (b == a)
			{
				return true;
			}
		}
		return false;
	}

	/** The first actor in the list that can be shot and is in view (drops only when asked), or null. */
	static Actor target(boolean drops)
	{
		for (Actor a = BattleScene.entityList.next; a != BattleScene.entityList; a = a.next)
		{
			if (a.isActive() && a.isVisible() && (drops || a.type != 3))
			{
				return a;
			}
		}
		return null;
	}

	/**
	 * One frame of a player who holds the keys that move the crosshair toward a, with the fire
	 * toggled on or off as asked. Near it, every other frame is still, so the crosshair slows
	 * down to its first step and stops on it.
	 */
	static void aim(Actor a, boolean fire) throws Exception
	{
		int dx = screenX(a) - sceneInt("playerX");
		int dy = (a.y >> 8) - (a.anim.frameHeight >> 1) - sceneInt("playerY");
		boolean still = Math.abs(dx) < 16 && Math.abs(dy) < 16 && (sceneInt("frameCounter") & 1) == 0;
		int[] keys = {still || Math.abs(dx) <= 4 ? 0 : dx < 0 ? left : right, still || Math.abs(dy) <= 4 ? 0 : dy < 0 ? up : down};
		for (int key : keys)
		{
			if (key != 0)
			{
				game.keyPressed(key);
			}
		}
		if (sceneInt("state") == (fire ? 0 : 1))
		{
			game.keyPressed(Canvas.KEY_NUM5);
		}
		game.tick();
		GameCanvas.keyState = 0;
	}

	/** Plays, shooting whatever is in view (drops only when asked), until the condition holds. */
	static void playUntil(Condition done, boolean drops) throws Exception
	{
		for (int n = 0; !done.holds(); n++)
		{
			assertTrue("the battle goes on", n < 20000 && GameCanvas.currentState == 4);
			Actor a = target(drops);
			if (a != null)
			{
				aim(a, true);
			}
			else
			{
				game.tick();
			}
		}
	}

	static void waitUntil(Condition done) throws Exception
	{
		for (int n = 0; !done.holds(); n++)
		{
			assertTrue("the battle goes on", n < 20000 && GameCanvas.currentState == 4);
			game.tick();
		}
	}

	/** A new game's battle, past its intro, with the first wave spawned. */
	static Actor firstWave() throws Exception
	{
		newGame();
		toBattle();
		ticks(41);
		return BattleScene.entityList.prev;
	}

	static void shoot(final Actor a) throws Exception
	{
		for (int n = 0; a.isActive(); n++)
		{
			assertTrue("the shot actor is destroyed", n < 500 && GameCanvas.currentState == 4);
			aim(a, true);
		}
	}

	/**
	 * Plays level 1 to its results and goes on to level 2, whose start makes the stage 1 offer.
	 */
	static void toLevelTwo() throws Exception
	{
		newGame();
		toBattle();
		playUntil(new Condition()
		{
			public boolean holds()
			{
				return GameCanvas.currentState != 4;
			}
		}, true);
		ticks(2);
		press(fire);
		game.tick();
		toBattle();
		game.tick();
	}

	/** Pages down to the offer's last page (how many there are rests on the system font). */
	static void lastPage()
	{
		for (int i = 0; i < 50 && TextPager.hasNextPage; i++)
		{
			press(down);
		}
	}

	/** Pages to the offer's last page, sends with the left soft key and waits for the send to end. */
	static void send() throws Exception
	{
		lastPage();
		press(LEFT_SOFT);
		for (int i = 0; i < 100 && GameCanvas.phase == 3; i++)
		{
			Thread.sleep(20);
		}
	}

	/** Plays without firing until the last life is gone. */
	static void loseAllLives() throws Exception
	{
		newGame();
		toBattle();
		waitUntil(new Condition()
		{
			public boolean holds()
			{
				return GameCanvas.lostGame;
			}
		});
		game.tick();
	}

	/**
	 * A battle stalled by its used air support, where the right soft key makes the stage 2 offer,
	 * laid out for a 240 wide screen of the given height.
	 */
	static void stall(int height) throws Exception
	{
		firstWave();
		press(Canvas.KEY_NUM0);
		ticks(2);
		assertTrue(GameCanvas.stalled);
		game.sizeChanged(240, height);
		press(RIGHT_SOFT);
		game.sizeChanged(240, 320);
		game.tick();
	}
}
