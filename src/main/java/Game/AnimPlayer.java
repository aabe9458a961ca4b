package Game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the animations of one image through its table.
 *
 * A table is a data resource of big-endian shorts, read by loadTable into an int[]: the source
 * count, then each source as x, y, width, height in the image; the animation count, then each
 * animation as its frame count followed by its frames. A frame is its box (left, top, width,
 * height, relative to the point it is drawn at), its part count, and each part as a source index
 * and the x and y offset of the source's top left corner.
 */
public final class AnimPlayer
{
	/**
	 * The animation shown. setAnimation sets it and starts at the animation's first frame.
	 */
	public int sequenceIndex;
	/**
	 * Width and height of the current frame's box.
	 */
	public int frameWidth, frameHeight;
	/**
	 * x and y offset of the current frame's first part.
	 */
	public int partX, partY;
	/**
	 * Size of the source that setSource chose; drawFrame draws that much of it.
	 */
	public int srcWidth, srcHeight;
	/**
	 * Height of source 0: the row that a strip of icons takes.
	 */
	public int lineHeight;
	/**
	 * 2 draws the frames mirrored about the point they are drawn at.
	 */
	public int flip;
	private Image image;
	private int[] table;
	private int[][] frames;
	private int part;
	private int frame;
	private int source;

	public AnimPlayer(int imageId, int tableId)
	{
		this(ResourceLoader.loadImage(imageId), loadTable(tableId));
	}

	public AnimPlayer(Image image, int[] table)
	{
		this.image = image;
		this.table = table;
		if (table == null)
		{
			return;
		}
		int pos = 1 + (table[0] << 2);
		frames = new int[table[pos++]][];
		for (int a = 0; a < frames.length; a++)
		{
			frames[a] = new int[table[pos++]];
			for (int f = 0; f < frames[a].length; f++)
			{
				frames[a][f] = pos;
				pos += 5 + table[pos + 4] * 3;
			}
		}
		lineHeight = table[4];
		setSource(0);
		setAnimation(0);
	}

	public static int[] loadTable(int id)
	{
		try
		{
			DataInputStream in = GameCanvas.openResourceStream(id);
			int[] table = new int[in.available() >> 1];
			for (int i = 0; i < table.length; i++)
			{
				table[i] = in.readShort();
			}
			in.close();
			return table;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public final void setAnimation(int n)
	{
		sequenceIndex = n;
		setPart(0);
	}

	public final void setPart(int n)
	{
		if (frames == null)
		{
			return;
		}
		part = n;
		frame = frames[sequenceIndex][n];
		frameWidth = table[frame + 2];
		frameHeight = table[frame + 3];
		if (table[frame + 4] > 0)
		{
			partX = table[frame + 6];
			partY = table[frame + 7];
		}
	}

	/**
	 * Moves to the next frame of the animation; true when it went back to the first.
	 */
	public final boolean advance()
	{
		if (frames == null)
		{
			return false;
		}
		boolean wrapped = part + 1 >= frames[sequenceIndex].length;
		setPart(wrapped ? 0 : part + 1);
		return wrapped;
	}

	public final void drawParts(Graphics g, int x, int y)
	{
		if (frames == null)
		{
			return;
		}
		for (int i = 0; i < table[frame + 4]; i++)
		{
			int p = frame + 5 + i * 3;
			int s = 1 + (table[p] << 2);
			boolean mirrored = flip == 2;
			int px = mirrored ? x - table[p + 1] - table[s + 2] : x + table[p + 1];
			ResourceLoader.drawRegionClipped(g, image, table[s], table[s + 1], table[s + 2], table[s + 3], mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, px, y + table[p + 2], Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void setSource(int n)
	{
		source = 1 + (n << 2);
		srcWidth = table[source + 2];
		srcHeight = table[source + 3];
	}

	public final void drawFrame(Graphics g, int x, int y)
	{
		ResourceLoader.drawRegionClipped(g, image, table[source], table[source + 1], srcWidth, srcHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final int getLeft()
	{
		return table[frame];
	}

	public final int getTop()
	{
		return table[frame + 1];
	}

	public final int getRight()
	{
		return table[frame] + frameWidth;
	}

	public final int getBottom()
	{
		return table[frame + 1] + frameHeight;
	}
}
