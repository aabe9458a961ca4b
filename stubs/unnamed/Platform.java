/*
 * Stand-in for the game platform's SDK, outside code that no package registry serves. It answers
 * from the MIDlet's JAD, so either mode can be run by editing it:
 *   Platform-Mode            0 (online: SMS to a source address with a code) or 1 (SMS tables)
 *   Platform-Code-<n>        "prefix;address", for getCodeEntry(n)
 *   Platform-IMEI, Platform-Code, Platform-Version, Platform-Model, Platform-Region
 *   Platform-Entry-<n>       "text;address", for readEntry(n, ...)
 * A missing entry answers null, or -1 for the mode.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Platform
{
	private static MIDlet midlet;

	public Platform(MIDlet midlet)
	{
		Platform.midlet = midlet;
	}

	public static int getMode()
	{
		try
		{
			return Integer.parseInt(property("Platform-Mode").trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public static String[] getCodeEntry(int n)
	{
		return pair(property("Platform-Code-" + n));
	}

	public static String getImei()
	{
		return property("Platform-IMEI");
	}

	public static String getCode()
	{
		return property("Platform-Code");
	}

	public static String getVersion()
	{
		return property("Platform-Version");
	}

	public static String getModel()
	{
		return property("Platform-Model");
	}

	public static String getRegion()
	{
		return property("Platform-Region");
	}

	/**
	 * The entry's text and address; the length argument the SDK takes plays no part here.
	 */
	public String[] readEntry(int n, int length)
	{
		return pair(property("Platform-Entry-" + n));
	}

	private static String property(String key)
	{
		return midlet.getAppProperty(key);
	}

	private static String[] pair(String value)
	{
		if (value == null)
		{
			return new String[2];
		}
		int split = value.indexOf(';');
		return new String[] {value.substring(0, split).trim(), value.substring(split + 1).trim()};
	}
}
