package Game;

/**
 * What Rambo reads from the platform for the SMS offers. Mode 0 fills the code prefix, the source
 * address and the device fields; mode 1 fills the two tables, one entry per stage (index stage - 1).
 */
public final class PlatformInfo
{
	public static String codePrefix;
	public static String sourceAddress;
	public static String imei;
	public static String code;
	public static String version;
	public static String model;
	public static String region;
	public static String[] textTable;
	public static String[] addressTable;
}
