package Game;

/**
 * One entity of the battle, in the circular list that BattleScene.entityList heads. x and y are
 * world positions with 8 fixed bits. Flag 0x1 mirrors it, 0x8 hides it, 0x200 counts it in
 * BattleScene.liveCount until it leaves the list.
 *
 * Pattern actors enter from their side and move until their screen x reaches aux, fire at the
 * player now and then, and after a while leave the way they came. A supply drop (type 3) falls to
 * screenHeight - aux and waits; the player's grenade (14) flies to the world y in aux and destroys
 * the actors near it; air support (18) destroys the actors in view and flies off.
 */
public final class Actor
{
	/**
	 * Per type: hit points, speed in pixels per update, score, energy, and the group that a
	 * destroyed actor adds to (1 killCount, 2 collectedCount, 0 none).
	 */
	private static final int[][] types = {
		{8, 3, 300, 20, 2}, {4, 3, 100, 10, 0}, {10, 2, 300, 20, 2}, {1, 2, 50, 0, 0},
		{40, 1, 2000, 40, 2}, {2, 2, 100, 10, 1}, {2, 2, 100, 10, 1}, {3, 2, 150, 10, 1},
		{60, 1, 3000, 40, 2}, {1, 2, 0, 0, 0}, {1, 2, 0, 0, 0}, {1, 2, 0, 0, 0},
		{1, 2, 0, 0, 0}, {1, 2, 0, 0, 0}, {0, 12, 0, 0, 0}, {8, 3, 300, 20, 2},
		{12, 2, 400, 20, 2}, {10, 4, 400, 20, 2}, {0, 16, 0, 0, 0}, {1, 2, 0, 0, 0},
		{10, 3, 300, 20, 2}, {2, 2, 100, 10, 1}, {2, 2, 100, 10, 1}, {3, 2, 150, 10, 1},
		{3, 2, 150, 10, 1}, {3, 2, 150, 10, 1}, {1, 2, 0, 0, 0}, {30, 1, 1500, 40, 2}};
	/**
	 * Updates that a pattern actor stays at its place before it leaves, and between its shots;
	 * updates that a landed supply drop waits.
	 */
	private static final int stayTime = 200, fireTime = 40, dropTime = 150;
	/**
	 * Reach of a grenade around the point where it lands.
	 */
	private static final int blastRadius = 40;
	// states: 0 entering, 1 firing, 2 leaving, 3 destroyed, 4 supply drop, 5 grenade, 6 air support
	private int state;
	private int timer;
	private int hitPoints;
	/**
	 * 1 when the actor came in from the left, -1 from the right; it leaves the other way.
	 */
	private int dir;

	public Actor next, prev;
	public int type, subtype, aux, flags, x, y;
	public AnimPlayer anim;

	public Actor(int type)
	{
		this.type = type;
		if (type >= 0)
		{
			anim = FrameInfo.all[type].toFrame();
		}
	}

	public final void linkAfter(Actor a)
	{
		a.prev = this;
		a.next = next;
		next.prev = a;
		next = a;
	}

	public final void linkBefore(Actor a)
	{
		a.next = this;
		a.prev = prev;
		prev.next = a;
		prev = a;
	}

	public final void setPosition(int px, int py)
	{
		x = px << 8;
		y = py << 8;
	}

	/**
	 * -1 starts the type as it begins: a drop falls, a grenade flies, air support strikes, any
	 * other type enters.
	 */
	public final void init(int start)
	{
		state = start != -1 ? start : type == 3 ? 4 : type == 14 ? 5 : type == 18 ? 6 : 0;
		timer = 0;
		hitPoints = types[type][0];
		dir = (x >> 8) - GameCanvas.gameScene.cameraX < GameCanvas.screenWidth >> 1 ? 1 : -1;
		anim.setAnimation(0);
	}

	public final boolean isActive()
	{
		return state < 3 || state == 4;
	}

	public final boolean isVisible()
	{
		int screenX = (x >> 8) - GameCanvas.gameScene.cameraX;
		return screenX > -anim.frameWidth && screenX < GameCanvas.screenWidth + anim.frameWidth;
	}

	/**
	 * 3 destroys an active actor as a hit would: its group's count, score and energy rise, and a
	 * supply drop gives grenades (even subtype) or health (odd subtype).
	 */
	public final void setState(int n)
	{
		if (n == 3)
		{
			if (!isActive())
			{
				return;
			}
			int[] t = types[type];
			if (t[4] == 1)
			{
				GameCanvas.killCount++;
			}
			else if (t[4] == 2)
			{
				GameCanvas.collectedCount++;
			}
			GameCanvas.score += t[2];
			GameCanvas.energy = Math.min(200, GameCanvas.energy + t[3]);
			if (type == 3)
			{
				if ((subtype & 1) == 0)
				{
					GameCanvas.grenades += 3;
				}
				else
				{
					GameCanvas.restoreHealth();
				}
			}
			anim.setAnimation(1);
		}
		state = n;
		timer = 0;
	}

	public final void update()
	{
		BattleScene scene = GameCanvas.gameScene;
		int screenX = (x >> 8) - scene.cameraX;
		int speed = types[type][1];
		anim.advance();
		timer++;
		if (isActive() && scene.collidesWith(this) && --hitPoints <= 0)
		{
			setState(3);
		}
		switch (state)
		{
			case 0:
				if (moveTo(screenX, speed))
				{
					setState(1);
				}
				break;
			case 1:
				moveTo(screenX, speed);
				if (timer % fireTime == 0)
				{
					scene.onFire(1);
				}
				if (timer > stayTime)
				{
					setState(2);
				}
				break;
			case 2:
				x -= dir * speed << 8;
				if (!isVisible())
				{
					remove();
				}
				break;
			case 3:
				if (timer > 6)
				{
					remove();
				}
				break;
			case 4:
				if ((y >> 8) < GameCanvas.screenHeight - aux)
				{
					y += speed << 8;
					timer = 0;
				}
				else if (timer > dropTime)
				{
					remove();
				}
				break;
			case 5:
				if (Math.abs((y >> 8) - aux) > speed)
				{
					y += ((y >> 8) < aux ? speed : -speed) << 8;
					break;
				}
				for (Actor a = BattleScene.entityList.next; a != BattleScene.entityList; a = a.next)
				{
					if (Math.abs((a.x - x) >> 8) < blastRadius && Math.abs((a.y >> 8) - aux) < blastRadius)
					{
						a.setState(3);
					}
				}
				remove();
				break;
			case 6:
				if (timer == 1)
				{
					for (Actor a = BattleScene.entityList.next; a != BattleScene.entityList; a = a.next)
					{
						if (a.isVisible())
						{
							a.setState(3);
						}
					}
				}
				x += speed << 8;
				if (timer > 20)
				{
					remove();
				}
				break;
		}
	}

	/**
	 * Moves toward screen x aux; true once there.
	 */
	private boolean moveTo(int screenX, int speed)
	{
		if (Math.abs(screenX - aux) <= speed)
		{
			return true;
		}
		x += (screenX < aux ? speed : -speed) << 8;
		return false;
	}

	/**
	 * Unlinks the actor but keeps its own links, so a walk of the list that stands on it goes on.
	 */
	private void remove()
	{
		prev.next = next;
		next.prev = prev;
		if ((flags & 0x200) != 0)
		{
			GameCanvas.gameScene.liveCount--;
		}
	}
}
