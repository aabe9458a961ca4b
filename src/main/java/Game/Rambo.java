/*
 * The MIDlet builds the shared GameCanvas and starts its timer, then fills the static PlatformInfo
 * fields from Platform according to its mode. Lifecycle callbacks pause or stop the canvas timers,
 * and quit stops the timers and then notifies the platform. getUrl maps an index to an application
 * property name.
 */
package Game;

import javax.microedition.midlet.MIDlet;
import unnamed.Platform;

public final class Rambo extends MIDlet
{
	public static GameCanvas game;
	public static boolean running = true;
	private Platform platform;
	public static boolean online;
	public static String gameUrl;

	public Rambo()
	{
		game = new GameCanvas(this);
		
		
		GameCanvas.labels[6] = "客服电话:\n000-00000000\n\n客服EMAIL:\nsupport@mail\n.example\n\n开发商:\nSAMPLE公司";
		
		game.startTimer();
		
		gameUrl = getAppProperty("QQGameUrl");
        
		platform = new Platform(this);
		
		// Mode 0 sets online and copies the device values Platform reports. Mode 1 reads entries 1
		// to 3 into table slots 0 to 2. Any other mode leaves online false and PlatformInfo
		// untouched.
		switch (Platform.getMode())
		{
			case 0:
				online = true;
				String[] results = Platform.getCodeEntry(2);
				PlatformInfo.codePrefix = results[0];
				PlatformInfo.sourceAddress = results[1];
				
				PlatformInfo.imei = Platform.getImei();
				PlatformInfo.code = Platform.getCode();
				PlatformInfo.version = Platform.getVersion();
				PlatformInfo.model = Platform.getModel();
				PlatformInfo.region = Platform.getRegion();
				break;
			case 1:
				online = false;
				PlatformInfo.textTable = new String[3];
				PlatformInfo.addressTable = new String[3];
				
				for (int i = 1; i < 4; i++)
				{
					String[] result = platform.readEntry(i, 8);
					
					PlatformInfo.textTable[i - 1] = result[0];
					PlatformInfo.addressTable[i - 1] = result[1];
				}
				break;
		}
	}
    
    protected final void startApp()
    {
    }

    protected final void pauseApp()
    {
    	if (game != null)
    	{
    		game.pauseTimers();
    	}
    }

    protected final void destroyApp(boolean unconditional)
    {
    	// A conditional destroy request keeps the game and its timers running.
    	if (unconditional)
        {
        	game.stopTimers();
            game = null;
        }
    }

    public final void quit()
    {
    	destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * An index of -1 reads the same property as gameUrl. Otherwise the index is shifted by one, so
     * index 0 reads "Tj1Url".
     */
    public final String getUrl(int index)
    {
    	if (index == -1)
    	{
    		return getAppProperty("QQGameUrl");
    	}
    	else
    	{
    		return getAppProperty("Tj" + (index + 1) + "Url");
    	}
    }
}
