package Game;

/**
 * One row of a MenuScreen list: the string id that update() switches on, the centred left edge,
 * the row's y and the text drawn.
 */
public final class Item
{
	public int textId;
	public int x;
	public int y;
	public String label;

	public Item(MenuScreen screen)
	{
	}
}
