/*
 * Lazily loads and releases an image and an animation table for each entry of a fixed, shared
 * catalogue, and wraps whatever is currently loaded in a new AnimPlayer. Because entries are
 * static and shared, one caller's load or unload changes what every holder of that entry gets.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class FrameInfo
{
	/**
	 * Each entry pairs an image id for GameCanvas.loadImage with a table id for
	 * AnimPlayer.loadTable.
	 */
	public static final FrameInfo[] all = {
		new FrameInfo(150, 98),
		new FrameInfo(132, 80),
		new FrameInfo(145, 93),
		new FrameInfo(134, 82),
		new FrameInfo(165, 102),
		new FrameInfo(147, 95),
		new FrameInfo(148, 96),
		new FrameInfo(152, 100),
		new FrameInfo(174, 104),
		new FrameInfo(137, 85),
		new FrameInfo(138, 86),
		new FrameInfo(139, 87),
		new FrameInfo(135, 83),
		new FrameInfo(144, 92),
		new FrameInfo(136, 84),
		new FrameInfo(151, 99),
		new FrameInfo(149, 97),
		new FrameInfo(143, 91),
		new FrameInfo(133, 81),
		new FrameInfo(140, 88),
		new FrameInfo(179, 109),
		new FrameInfo(175, 105),
		new FrameInfo(173, 103),
		new FrameInfo(178, 108),
		new FrameInfo(176, 106),
		new FrameInfo(177, 107),
		new FrameInfo(164, 101),
		new FrameInfo(146, 94)};
	public static final int count = all.length;

	private int imageId;
	private int tableId;
	private Image image;
	private int[] table;

	private FrameInfo(int imageId, int tableId)
	{
		this.imageId = imageId;
		this.tableId = tableId;
	}

	/**
	 * A non-null image marks the entry as loaded, so repeated calls load nothing.
	 */
	public final void load()
	{
		if (image != null)
		{
			return;
		}
		image = GameCanvas.loadImage(imageId);
		table = AnimPlayer.loadTable(tableId);
	}

	/**
	 * Clearing the image also clears the loaded marker, so the next load reads both resources
	 * again.
	 */
	public final void unload()
	{
		image = null;
		table = null;
	}

	/**
	 * Before load or after unload this passes null image and table.
	 */
	public final AnimPlayer toFrame()
	{
		return new AnimPlayer(image, table);
	}
}
