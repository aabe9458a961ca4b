package Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Resources by id: images are /res/<id>.png, data (fonts, animation tables, MIDI music) is
 * /res/<id>.bin, and texts are GameCanvas.labels. Music players live in the slots that initMidi
 * makes; a sound id is a slot index.
 */
public final class ResourceLoader
{
	private static Player[] players = new Player[0];
	private static boolean soundEnabled;

	public static Image loadImage(int id)
	{
		try
		{
			return Image.createImage("/res/" + id + ".png");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static byte[] loadBytes(int id)
	{
		try
		{
			InputStream in = ResourceLoader.class.getResourceAsStream("/res/" + id + ".bin");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String getText(int id)
	{
		return GameCanvas.labels[id];
	}

	public static void initMidi(int slots)
	{
		players = new Player[slots];
	}

	/**
	 * Puts a MIDI player for the data into the first free slot and returns that slot, or -1 when
	 * no slot is free or the data doesn't play.
	 */
	public static int createPlayer(byte[] data)
	{
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] == null)
			{
				try
				{
					players[i] = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
					players[i].realize();
					return i;
				}
				catch (Exception e)
				{
					players[i] = null;
					return -1;
				}
			}
		}
		return -1;
	}

	public static void releaseMidi(int id)
	{
		if (id >= 0 && id < players.length && players[id] != null)
		{
			players[id].close();
			players[id] = null;
		}
	}

	public static void playMidi(int id, boolean loop)
	{
		if (!soundEnabled || id < 0 || id >= players.length || players[id] == null)
		{
			return;
		}
		try
		{
			players[id].setLoopCount(loop ? -1 : 1);
			players[id].start();
		}
		catch (Exception e)
		{
		}
	}

	public static void stopMusic()
	{
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				if (players[i] != null)
				{
					players[i].stop();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	public static void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}

	public static void setFullScreen(boolean fullScreen)
	{
		GameCanvas.canvas.setFullScreenMode(fullScreen);
	}

	/**
	 * Draws the part of the region that lies inside the image, so a region running past the
	 * image's edge draws what there is instead of failing.
	 */
	public static void drawRegionClipped(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
	{
		if (img == null)
		{
			return;
		}
		w = Math.min(w, img.getWidth() - sx);
		h = Math.min(h, img.getHeight() - sy);
		if (w > 0 && h > 0)
		{
			g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
		}
	}
}
