/*
 * Plays one launched MIDlet's battle frame by frame through Harness and checks what the actors,
 * the counts and the menus do. Every test starts from whatever state the one before it left, since
 * firstWave and enterCode first go back to the main menu. The tests read private fields by
 * reflection and find actors by walking BattleScene.entityList.
 */
package Game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The battle, the in-battle menu, the results and the rules the battle rests on. */
public class BattleTest extends Harness
{
	@BeforeClass
	public static void launch() throws Exception
	{
		launch("game.jad");
	}

	/**
	 * Shoots whatever is in view, drops left alone, until a type 3 actor other than after is in
	 * the list. Then it waits without firing until that drop has fallen to screenHeight - aux,
	 * where it stops.
	 */
	static Actor nextDrop(final Actor after) throws Exception
	{
		// A one-slot array, because the anonymous Condition can only read final locals and must
		// hand the found actor back.
		final Actor[] drop = new Actor[1];
		playUntil(new Condition()
		{
			public boolean holds()
			{
				drop[0] = BattleScene.entityList.next;
				while (drop[0] != BattleScene.entityList && (drop[0].type != 3 || drop[0] == after))
				{
					drop[0] = drop[0].next;
				}
				return drop[0] != BattleScene.entityList;
			}
		}, false);
		final Actor d = drop[0];
		waitUntil(new Condition()
		{
			public boolean holds()
			{
				return (d.y >> 8) >= GameCanvas.screenHeight - d.aux;
			}
		});
		return d;
	}

	@Test
	public void aLevelIsPlayedFromItsFirstWaveToTheResults() throws Exception
	{
		// The last actor that the first wave spawned, a type 6 soldier.
		final Actor first = firstWave();
		assertEquals(6, first.type);
		assertTrue("it enters from the edge of the view", screenX(first) < 0);
		waitUntil(new Condition()
		{
			public boolean holds()
			{
				// Health falls below 100 only once the soldier fires, which it does after reaching
				// its place.
				return GameCanvas.health < 100;
			}
		});
		// moveTo stops within speed of aux, and type 6 has speed 2, so the gap is at most 2.
		assertTrue("it fires from where it stopped", Math.abs(screenX(first) - first.aux) <= 2);
		int x = sceneInt("playerX");
		game.keyPressed(right);
		ticks(2);
		game.keyReleased(right);
		// Two frames with right held move playerX by 16 in all.
		assertEquals("the crosshair moves", x + 16, sceneInt("playerX"));
		playUntil(new Condition()
		{
			public boolean holds() throws Exception
			{
				return sceneInt("state") == 3;
			}
		}, true);
		assertTrue(GameCanvas.killCount > 0 && GameCanvas.collectedCount > 0 && GameCanvas.score > 0);
		// Ninety-eight more frames still show state 4, and the next one moves to state 6.
		ticks(98);
		assertEquals("the mission banner stays a while", 4, GameCanvas.currentState);
		game.tick();
		assertEquals(6, GameCanvas.currentState);
	}

	@Test
	public void eachHitCostsAHitPointAndKillsAndVehiclesCountApart() throws Exception
	{
		final Actor soldier = firstWave();
		// Type 6 starts with 2 hit points, so this aims and fires until the first hit lands; the
		// 500 cap stops a miss from looping forever.
		for (int n = 0; ((Integer) get(soldier, "hitPoints")).intValue() == 2; n++)
		{
			assertTrue(n < 500);
			aim(soldier, true);
		}
		assertTrue("one hit does not kill a soldier", soldier.isActive());
		assertEquals(0, GameCanvas.killCount);
		aim(soldier, true);
		assertFalse(soldier.isActive());
		assertEquals(1, GameCanvas.killCount);
		// A type 6 kill adds 1 to killCount and its score of 100.
		assertEquals(100, GameCanvas.score);
		final Actor[] vehicle = new Actor[1];
		playUntil(new Condition()
		{
			public boolean holds()
			{
				vehicle[0] = target(false);
				return vehicle[0] != null && vehicle[0].type == 17;
			}
		}, false);
		int kills = GameCanvas.killCount;
		int vehicles = GameCanvas.collectedCount;
		// Type 17 is in group 2, so it adds to collectedCount and leaves killCount as it is.
		shoot(vehicle[0]);
		assertEquals(kills, GameCanvas.killCount);
		assertEquals(vehicles + 1, GameCanvas.collectedCount);
	}

	@Test
	public void anActorThatIsNotShotLeavesAndTheScriptGoesOn() throws Exception
	{
		final Actor first = firstWave();
		waitUntil(new Condition()
		{
			public boolean holds()
			{
				return !inList(first);
			}
		});
		assertEquals(0, GameCanvas.killCount);
		ticks(2);
		// Once the unshot soldier has gone, the script starts pattern 1, and that pattern's one
		// actor is counted in liveCount.
		assertEquals("the next pattern starts", 1, sceneInt("patternIndex"));
		assertEquals(1, GameCanvas.gameScene.liveCount);
	}

	@Test
	public void airSupportClearsTheViewAndAGrenadeOnlyItsReach() throws Exception
	{
		firstWave();
		for (int pattern = 6; pattern <= 7; pattern++)
		{
			final int p = pattern;
			playUntil(new Condition()
			{
				public boolean holds() throws Exception
				{
					return sceneInt("patternIndex") == p;
				}
			}, false);
			game.tick();
			// The three actors that the pattern's first frame appended at the list's tail.
			final Actor[] wave = {BattleScene.entityList.prev, BattleScene.entityList.prev.prev, BattleScene.entityList.prev.prev.prev};
			waitUntil(new Condition()
			{
				public boolean holds()
				{
					return Math.abs(screenX(wave[2]) - wave[2].aux) <= 2;
				}
			});
			// Twenty frames of aiming without fire settle the crosshair on wave[2].
			for (int i = 0; i < 20; i++)
			{
				aim(wave[2], false);
			}
			int kills = GameCanvas.killCount;
			press(Canvas.KEY_NUM0);
			ticks(3);
			if (p == 6)
			{
				// With pattern 6, key 0 uses the special ammo as air support, and every actor in
				// view is destroyed.
				assertEquals("air support first, while there is any", 0, GameCanvas.specialAmmo);
				assertEquals("it destroys all in view", kills + 3, GameCanvas.killCount);
			}
			else
			{
				assertEquals(3, GameCanvas.grenades);
				assertFalse("the grenade destroys the one it lands on", wave[2].isActive());
				// With pattern 7, key 0 throws a grenade; it destroys only wave[2], because the
				// other two stand at least blastRadius (40) away.
				assertTrue("and not one 40 pixels away", wave[1].isActive() && wave[0].isActive());
				assertEquals(kills + 1, GameCanvas.killCount);
			}
		}
	}

	@Test
	public void rageAtFullEnergyDestroysWhatIsActiveAndEmptiesTheEnergy() throws Exception
	{
		Actor first = firstWave();
		assertEquals(200, GameCanvas.energy);
		// Full energy (200) lets the pound key start state 6. After 85 frames the scene is back in
		// state 1 and the energy is 0.
		press(Canvas.KEY_POUND);
		assertEquals(6, sceneInt("state"));
		ticks(85);
		assertFalse(first.isActive());
		assertTrue(GameCanvas.killCount > 0);
		assertEquals(0, GameCanvas.energy);
		assertEquals(1, sceneInt("state"));
		waitUntil(new Condition()
		{
			public boolean holds()
			{
				return target(false) != null;
			}
		});
		shoot(target(false));
		// Energy then grows again from 0, by 10 for this kill.
		assertEquals("a kill gives energy", 10, GameCanvas.energy);
	}

	@Test
	public void supplyDropsFallGiveHealthOrGrenadesWhenShotAndGoUnshot() throws Exception
	{
		firstWave();
		// The first drop is left unshot; it goes once its wait ends, and the grenade count stays
		// as it was.
		final Actor unshot = nextDrop(null);
		assertTrue(unshot.isVisible());
		int grenades = GameCanvas.grenades;
		playUntil(new Condition()
		{
			public boolean holds()
			{
				return !inList(unshot);
			}
		}, false);
		assertEquals(grenades, GameCanvas.grenades);
		Actor health = nextDrop(unshot);
		assertEquals(1, health.subtype & 1);
		// The second drop has an odd subtype; shooting it after 30 damage brings health back to
		// 100.
		GameCanvas.takeDamage(30);
		shoot(health);
		assertEquals(100, GameCanvas.health);
		// One more drop is skipped, so this one falls after the camera has passed x 300.
		Actor scrolled = nextDrop(nextDrop(health));
		assertTrue(GameCanvas.gameScene.cameraX > 300);
		assertTrue("it falls in view after the camera has moved", scrolled.isVisible());
		grenades = GameCanvas.grenades;
		shoot(scrolled);
		assertEquals(grenades + 3, GameCanvas.grenades);
	}

	@Test
	public void theMenuInBattleResumesTogglesSoundAndLeaves() throws Exception
	{
		firstWave();
		paint();
		press(LEFT_SOFT);
		assertTrue(GameCanvas.gameScene.inMenu);
		boolean sound = GameCanvas.soundOn;
		press(down, fire);
		assertEquals(!sound, GameCanvas.soundOn);
		assertTrue("the menu stays open", GameCanvas.gameScene.inMenu);
		press(up, fire);
		assertFalse("resume", GameCanvas.gameScene.inMenu);
		press(LEFT_SOFT, up, fire);
		assertEquals("exit asks with text 26", GameCanvas.labels[26], ((String[]) get(GameCanvas.gameScene, "wrappedText"))[0]);
		press(RIGHT_SOFT, up, fire);
		assertEquals("the main menu item asks with text 12", GameCanvas.labels[12], ((String[]) get(GameCanvas.gameScene, "wrappedText"))[0]);
		press(fire);
		game.tick();
		assertEquals(2, GameCanvas.currentState);
		// Confirming leads to state 2 with MenuScreen on the main menu, screen 4.
		assertEquals(4, MenuScreen.screenId);
	}

	@Test
	public void resultsGiveTheBonusSaveTheProgressAndLeadToTheNextStory() throws Exception
	{
		// enterCode types the Help/About code, and only then does a new game start.
		enterCode();
		shoot(firstWave());
		press(RIGHT_SOFT);
		game.tick();
		assertEquals(6, GameCanvas.currentState);
		assertEquals("every kill and vehicle: special ammo on level 1", 3, GameCanvas.specialAmmo);
		RecordStore store = RecordStore.openRecordStore("game", false);
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		// Skips the first two ints of the record to reach the saved state (5, the story) and the
		// level (1).
		saved.skip(8);
		assertEquals("saved at the story", 5, saved.readInt());
		assertEquals("of level 2", 1, saved.readInt());
		press(fire);
		game.tick();
		assertEquals(5, GameCanvas.currentState);
		assertEquals(1, GameCanvas.level);
	}
}
