package Game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box that shows a long text one page at a time, as the SMS offers use it. layout places
 * the box and breaks the text into lines; hasNextPage tells whether a page follows the one shown.
 */
public final class TextPager
{
	public static boolean hasNextPage;
	private final int screenWidth;
	private final int screenHeight;
	private String text = "";
	private final Vector lines = new Vector();
	private Font font;
	private int boxX, boxY, padX, padY, boxWidth, boxHeight, lineGap;
	private int firstLine;
	private int linesPerPage = 1;

	public TextPager(int screenWidth, int screenHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public final void setText(String s)
	{
		text = s;
	}

	/**
	 * Breaks the text at '\n' and, when wrap is set, wherever the next character would pass the
	 * box width less the padding, then starts at the first page.
	 */
	public final void layout(Font font, int x, int y, int padX, int padY, int width, int height, int lineGap, boolean wrap)
	{
		this.font = font;
		boxX = x;
		boxY = y;
		this.padX = padX;
		this.padY = padY;
		boxWidth = width;
		boxHeight = height;
		this.lineGap = lineGap;
		lines.removeAllElements();
		int start = 0;
		int maxWidth = width - (padX << 1);
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '\n')
			{
				lines.addElement(text.substring(start, i));
				start = i + 1;
			}
			else if (wrap && i > start && font.substringWidth(text, start, i - start + 1) > maxWidth)
			{
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		lines.addElement(text.substring(start));
		linesPerPage = Math.max(1, (height - (padY << 1) + lineGap) / (font.getHeight() + lineGap));
		firstLine = 0;
		hasNextPage = linesPerPage < lines.size();
	}

	/**
	 * Draws the current page at the box's top left, inside the padding, with the given anchor;
	 * clip keeps the text inside the box.
	 */
	public final void paint(Graphics g, boolean clip, int anchor)
	{
		if (clip)
		{
			g.setClip(boxX, boxY, boxWidth, boxHeight);
		}
		g.setFont(font);
		int y = boxY + padY;
		for (int i = firstLine; i < lines.size() && i < firstLine + linesPerPage; i++)
		{
			g.drawString((String) lines.elementAt(i), boxX + padX, y, anchor);
			y += font.getHeight() + lineGap;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void prevPage()
	{
		firstLine = Math.max(0, firstLine - linesPerPage);
		hasNextPage = firstLine + linesPerPage < lines.size();
	}

	public final void nextPage()
	{
		if (firstLine + linesPerPage < lines.size())
		{
			firstLine += linesPerPage;
		}
		hasNextPage = firstLine + linesPerPage < lines.size();
	}

	public final void clear()
	{
		lines.removeAllElements();
		text = "";
		firstLine = 0;
		hasNextPage = false;
	}
}
