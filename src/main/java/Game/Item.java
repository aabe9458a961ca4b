package Game;

/**
 * One row of a MenuScreen list. MenuScreen uses the fields as they stand: x holds the string id,
 * y the centred left edge, index the row's y and label the text drawn.
 */
public final class Item
{
	public int x;
	public int y;
	public int index;
	public String label;

	public Item(MenuScreen screen)
	{
	}
}
