/*
 * Runs a menu state machine for a game canvas: init builds ten reusable Item slots and enters the
 * screen named by GameCanvas.nextState, then update and paint are called each frame against the
 * current static screenId. changeScreen rebuilds the item list, title and soft keys for a screen
 * id, or opens a popup text screen instead. update moves the selection with wrap-around and maps
 * confirm or back key bits to the next screen, to a state change on GameCanvas, or to an external
 * platform request. Screen 16 is drawn separately: a logo split into five bands with a red cursor,
 * a paged block of wrapped tip text, and two shadowed labels. The other screens draw a centred
 * title and the items as a vertical list with a full-width highlight bar.
 */
package Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	private String title;		
	private Image background;
	private static Image logo;
	
	/**
	 * Preallocated by init and reused by every screen; addItem fills slots from index 0, so a
	 * screen can show at most items.length entries.
	 */
	private Item[] items;	
	private int selected;
	/**
	 * Written at the start of each update but never read in the shown code.
	 */
	private int lastSelected;
    /**
     * Gates the one-time start of background sound; cleared when sound is turned off on screen 3
     * so that it can start again later.
     */
    public boolean started;
	/**
	 * Set once in init; when false, screen 4 leaves out the item whose textId is 7.
	 */
	private boolean hasDownloadUrl;


	private int itemCount;
	private int itemY;
	
	public static int screenId;
	public static int cursor=0;
	public static int scrollTop=0;
    /**
     * Computed once at class load from the default bitmap font, so any later change to that font
     * does not update it.
     */
    public static int fontHeight=BitmapFont.defaultFont.getHeight();
    public static String[] downloadTitles = new String[]{"下载{三国之赤壁寻情}","下载{暗黑II（女巫篇）}","下载{封神榜之一代妖姬}","下载{死亡骑士鲜血之刃}","下载{终极西游kapo伏魔传}"};	
	private static String tipText="温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认!";
	/**
	 * Number of download rows shown: the smaller of downloadTitles.length and
	 * ((screenHeight>>1)-11)/fontHeight. For example, height 320 and fontHeight 16 give 149/16 =
	 * 9, which is capped to 5.
	 */
	public static int visibleRows=((GameCanvas.screenHeight>>1)-11)/fontHeight>downloadTitles.length?downloadTitles.length:((GameCanvas.screenHeight>>1)-11)/fontHeight;
	private static String downloadLabel="立即下载";
	private static String menuLabel="返回菜单";
	public static boolean canScrollUp;
	public static boolean canScrollDown;
	
	private static boolean canPageUp;
	private static boolean canPageDown;
	
    /**
     * Wrapped lines of tipText; filled when screen 16 is entered and emptied when it is left with
     * the back key bit.
     */
    private static Vector textLines = new Vector();
    private static int lineOffset=0;
    private static int linesPerPage=0;

	/**
	 * Must run before update or paint. changeScreen writes into the Item slots and screen 4 reads
	 * hasDownloadUrl, so both are set up before the first changeScreen call.
	 */
	public final void init()
	{		
		items = new Item[10];
		for( int i = 0; i < items.length; i++ )
			items[i] = new Item( this );
		
		GameCanvas.playSound( 74 );	
		started = false;
		background = GameCanvas.loadImage( 123 );
		String url = Rambo.gameUrl;
		if (url==null)
		{
		hasDownloadUrl=false;	
	    }
		else 
		{
		// Any value other than the literal "NO" enables the download item.
		hasDownloadUrl=!url.equals("NO");
		}
		changeScreen(GameCanvas.nextState);
	}

	/**
	 * Nulling items means init has to run again before this menu is used; update and paint index
	 * items whenever itemCount is above zero.
	 */
	public final void release()
	{
		title = null;
		background = null;
		items = null;
		GameCanvas.stopAllSound();
		GameCanvas.stopSound();
	}
	

	/**
	 * Centres the list vertically around screenHeight-130 by moving the first row up half the
	 * total list height. For example, height 320, 5 items and lineHeight 20 give 320-130-(4*20>>1)
	 * = 150, so rows fall at 150 to 230. Also presets which row starts highlighted.
	 */
	private void setStartPosition( int selected, int itemCount )
	{
		itemY = GameCanvas.screenHeight - 130 - ( ( itemCount - 1 ) * GameCanvas.fontMain.lineHeight >> 1 );		
		this.selected = selected;
	}


	/**
	 * Adds are silently dropped once every slot is used. Subtraction binds tighter than >>, so x
	 * centres the label horizontally, and each add moves the next row down by one line height.
	 */
	private void addItem( int id)
	{
		if( itemCount == items.length )
			return;
		items[ itemCount ].textId = id;
		items[ itemCount ].label = GameCanvas.loadString( id );		
		items[ itemCount ].x = ( GameCanvas.screenWidth - GameCanvas.fontMain.measure( items[ itemCount ].label ) >> 1 );		
		items[ itemCount ].y = itemY;
		itemCount++;		
		itemY += GameCanvas.fontMain.lineHeight;
	}


	/**
	 * Records the screen that was left; screens 2 and 3 use it to decide whether to show the
	 * second soft key and where confirm leads.
	 */
	private static int prevScreenId;
	private void changeScreen( int screen )
	{
		prevScreenId = screenId;
		screenId = screen;
		// Resetting the count hides the previous list. Popup screens add no items, so nothing is
		// drawn as a list and selection keys are ignored.
		itemCount = 0;		
		GameCanvas.rightSoftKey = -1;
		GameCanvas.leftSoftKey = -1;
		GameCanvas.popupActive = false;
		System.gc();
		
		switch( screenId )
		{
			case 2:					
				// Starts the selection on the last chosen entry, or on row 0 when
				// GameCanvas.unlockedLevel is -1.
				setStartPosition( GameCanvas.unlockedLevel == -1 ? 0 :GameCanvas.unlockedLevel , 5 );
				addItem( 0 );
				addItem( 1 );
				addItem( 2 );
				addItem( 3 );
				addItem( 4 );
				title = GameCanvas.loadString( 16 );
				GameCanvas.leftSoftKey = 0;
				if(prevScreenId == 6)
				GameCanvas.rightSoftKey = 1;
				break;

			case 3:					
				// Highlights the row that matches the current sound setting.
				setStartPosition( GameCanvas.soundOn ? 0 : 1, 2 );
				addItem( 20 );
				addItem( 19 );
				title = GameCanvas.loadString( 28 );
				GameCanvas.leftSoftKey = 0;	
				if(prevScreenId == 6)
				GameCanvas.rightSoftKey = 1;
				break;
				
			case 4:
                setStartPosition( 0, 5 );
				addItem( 22 );
				addItem( 21 );
	            addItem( 14 );
				if(hasDownloadUrl)
				addItem( 7 );
				if(Rambo.online)
				addItem( 72 );
				addItem( 25 );
				title = "菜单";			
				GameCanvas.leftSoftKey = 0;
				break;
							
			case 5:
                setStartPosition( 0, 5 );
				addItem( 70 );
				addItem( 71 );
                addItem( 10 );
				addItem( 8 );
				addItem( 5 );			
				title = GameCanvas.loadString( 14 );			
				GameCanvas.leftSoftKey = 0;
				GameCanvas.rightSoftKey = 1;
				break;
				
			case 6:
				setStartPosition( 0, 1 );
				addItem( 28 );
				title = GameCanvas.loadString( 21 );
				GameCanvas.leftSoftKey = 0;	
				GameCanvas.rightSoftKey = 1;
				break;
							
			case 7:
				GameCanvas.showPopup( GameCanvas.loadString( 15 ), GameCanvas.screenWidth, GameCanvas.screenHeight, false );
				GameCanvas.leftSoftKey = 0;
				break;
			case 8:
				String textConfirm = "\n"+GameCanvas.loadString( 6 );
				GameCanvas.showPopup( textConfirm, GameCanvas.screenWidth, GameCanvas.screenHeight, false );
				GameCanvas.leftSoftKey = 0;
				break;
			case 9:	
			case 11:
				String text = screenId == 11 ? GameCanvas.loadString( 12 ) : GameCanvas.loadString( 26 );				
				GameCanvas.showPopup( text, GameCanvas.screenWidth, GameCanvas.screenHeight, false );
				GameCanvas.leftSoftKey = 0;
				GameCanvas.rightSoftKey = 4;
				break;
				
			case 10:			
				// With no save (savedStage == -1) only one item is listed, so textId 27 appears
				// only when a save exists.
				setStartPosition( 0, GameCanvas.savedStage == -1 ? 1 : 2 );
				if(GameCanvas.savedStage!=-1)
				addItem( 27 );
				addItem( 13 );
				title = GameCanvas.loadString( 22 );
				GameCanvas.leftSoftKey = 0;
				GameCanvas.rightSoftKey = 1;
				break;
			case 13:	
				GameCanvas.showPopup( GameCanvas.loadString( 9 ), GameCanvas.screenWidth, GameCanvas.screenHeight, false );
				GameCanvas.leftSoftKey = 0;
				break;	

			case 14:
				GameCanvas.showPopup( "是苟且偷生，还是光荣而死？铁血战神重出江湖！第一滴血，为信仰而流！火爆，血腥，过瘾，用重型机枪把敌人轰成碎片！越南最有杀伤力的超级战士-兰博，似乎终于找到了自己的归属，在群山和丛林之间悠闲自得，靠捕鱼和抓毒蛇去卖以维持生计，过着日复一日、孤独却简单的日子。几十年过去了，他也早就放弃了用暴力和武器解决一切的处世方式，就连仍然清晰可辨的伤疤也正在渐渐融入到皮肤里。然而，不平凡的人，注定没办法过太长时间平静的生活，这位孤独的战士知道，有的时候，有些事必须由他来完成。", GameCanvas.screenWidth, GameCanvas.screenHeight, false );
				GameCanvas.leftSoftKey = 0;
				break;
			case 15:	
				GameCanvas.showPopup( "使用机枪，手雷或者榴弹，消灭屏幕上的敌人！兰博每杀死一个敌人都能累积怒气，当怒气充满时，兰博可以进入狂暴模式，激活狂暴模式后，兰博会扫清一切敌人！", GameCanvas.screenWidth, GameCanvas.screenHeight, false );
				GameCanvas.leftSoftKey = 0;
			    break;		
			case 16:
				int i;
				try{
				logo = Image.createImage("/wonderfulGames.png");
				}catch(Exception e){}
				cursor=0;
				scrollTop=0;				
				lineOffset=0;
				// Lines that fit in the lower half of the screen after one font height is
				// reserved; the text is drawn from mid-screen down.
				linesPerPage = ((GameCanvas.screenHeight>>1) - (BitmapFont.defaultFont.getHeight())) / (BitmapFont.defaultFont.getHeight());

				 int length = tipText.length();
				 String word = "";
				 char ch ;
				 int w, chw;				 
				 // Usable line width, leaving a 3-pixel margin on each side.
				 int len = GameCanvas.screenWidth - (6);
				 // wrap the tip text into lines that fit the screen width
				 for(i = 0; i < length; i++)
				 {
					 ch = tipText.charAt(i);			 
					 word +=ch;			 
					 w = BitmapFont.defaultFont.stringWidth( word);
					 // Width of the next character, or of '\0' after the last one. A line is
					 // closed as soon as one more character would overflow, so with len 234 a word
					 // is emitted once its width exceeds 234 minus the following glyph's width.
					 chw = BitmapFont.defaultFont.charWidth( i < length - 1 ? tipText.charAt( i + 1) : '\0');
					 if( w > len - chw)
					 {
						textLines.addElement( word );						
						word = "";
					 }
				
				  }
				  // Adds the trailing partial line. This is an empty string if the text ended
				  // exactly at a break.
				  textLines.addElement( word );
				break;
		}
		System.gc();		
	}

	public final void update()
	{
		// Sound starts only from screen 4 onward, so the early setup screens stay silent until the
		// main menu.
		if ( !started && screenId >= 4 && GameCanvas.soundOn)
		{
			GameCanvas.startSound(true);
			started = true;	
		}
		

		if( itemCount > 0 )
		{
			lastSelected = selected;
			// Uses exact equality, so the selection moves only when that key value is pressed
			// alone. Moving past either end wraps, for example from the last row to 0.
			if( GameCanvas.keysPressed == 8  )
			{
				selected++;
				if( selected == itemCount )
					selected = 0;                                         
			}
			else if(GameCanvas.keysPressed == 1 )
			{
				selected--;
				if( selected == -1 )
					selected = itemCount - 1;
			}
		}

		switch( screenId )
		{
			case 2:
				
				// Back only works here when the level screen was opened from screen 6. On first
				// run confirm goes 2 to 3, and screen 3 then goes to 4.
				if( GameCanvas.keysPressed == 64 && prevScreenId==6 )
				{
					changeScreen( 6 );           
				}					
				else				
				if( (GameCanvas.keysPressed & 0x830) != 0 )
				{
					// Stores the chosen row index as the level and saves before leaving, so the
					// choice persists.
					GameCanvas.unlockedLevel=selected;
					GameCanvas.wrapIntro(selected);
					GameCanvas.saveGame();
					if(prevScreenId==6)
						changeScreen( 6 );					
					else
				        changeScreen( 3 );
				}
				break;
				
			case 3:
			    
			    if( GameCanvas.rightSoftKey ==1 &&(GameCanvas.keysPressed & 0x40)!= 0)
				{
					changeScreen( 6 );           
				}					
				if( (GameCanvas.keysPressed & 0x830) != 0 )
				{				
					// Rows are textId 20 then 19; any row other than 20 disables sound.
					if( items[ selected ].textId == 20 )
					{
						GameCanvas.setSoundEnabled(true);                       
					}
					else   	
					{
						GameCanvas.setSoundEnabled(false);                                            
						started = false;
					}                     
                    GameCanvas.saveGame();
					if(prevScreenId==6)
					changeScreen( 6 );
					else
					changeScreen( 4 );
				}
				break;
				
			case 4:
				if( (GameCanvas.keysPressed & 0x830) != 0 )
				{				
						switch( items[ selected ].textId )
						{
							case 72:
								changeScreen( 16 );
								break;
							case 14:
								changeScreen( 5 );
								break;
							case 21:
								changeScreen( 6 );
								break;	
							case 25:
								changeScreen( 9 );
								break;
					        case 22:	
								changeScreen( 10 );						
								break;
					        case 7:	
								// Opens the stored game URL through the MIDlet. Failures are
								// swallowed, and the menu stays on screen 4.
								try
			                    {
					                GameCanvas.midlet.platformRequest(Rambo.gameUrl);						                                       
								} 
								catch (Exception e1)
								{
								}
								break;
					    }
				  }
		          break;
			case 5:
				if( (GameCanvas.keysPressed & 0x40) != 0 )
				{
					changeScreen( 4 );
				}
				if( (GameCanvas.keysPressed & 0x830) != 0 )
				{				
					switch( items[ selected ].textId )
					{
						case 5:
							changeScreen( 8 );
							break;
						case 8:
							changeScreen( 13 );
							break;
						case 10:
							changeScreen( 7 );
							break;
						case 70:
							changeScreen( 14 );
							break;
						case 71:
							changeScreen( 15 );
							break;
					}
				}
				break;
				case 16:	
				 canScrollDown=false;  
			     canScrollUp=false;
			     canPageUp=false;
		         canPageDown=false;
				 // Recomputes the arrow flags every frame. Down is possible while scrollTop is
				 // below the last start row, which is downloadTitles.length-visibleRows.
				 if(scrollTop < downloadTitles.length - visibleRows)
			     {
			    	canScrollDown=true;
			     }
			     if(scrollTop > 0)
			      {
				    canScrollUp=true;
			       }
				
				  if(lineOffset >= linesPerPage)
                  {
                  	canPageUp=true;
                  }
                  if(lineOffset < textLines.size() - linesPerPage)
                  {
                  	canPageDown=true;
                  }
                 if( (GameCanvas.keysPressed & 0x20) != 0 )
				{					 
				 try
				 {
                  // Requests the URL that the MIDlet returns for the cursor row, then returns
                  // without processing other screens.
                  GameCanvas.midlet.platformRequest( GameCanvas.midlet.getUrl(cursor));
		         } 
		         catch (Exception e1)
				 {
		         }
				 return;
				}	
				else if( (GameCanvas.keysPressed & 0x40) != 0 )
				{
				  changeScreen( 4 );	
				  // Clears the wrapped text so the next visit to screen 16 does not append a
				  // second copy.
				  textLines.removeAllElements();
				  return;
				}
                else
				if((GameCanvas.keysPressed & 2) != 0)
				{
				   
					// Pages move by linesPerPage and are refused rather than clamped, so a final
					// partial page is reached only if a full page start still fits under the
					// size-minus-page test.
					if ( lineOffset >= linesPerPage) 
			        {
					  lineOffset -= linesPerPage;
					  return;
				    }
					else
					return;
				}
				else if( (GameCanvas.keysPressed & 4) != 0)
				{
				   
					if ( lineOffset < textLines.size() - linesPerPage) 
			        {
					  lineOffset += linesPerPage;
					  return;
				    }
					else
					return;
				}
				else if( (GameCanvas.keysPressed & 1) != 0)
				{
				   if(cursor!=0)
				   {
					  	cursor--;
			            // Keeps the cursor row visible by scrolling so it is the last visible row:
			            // scrollTop = max(0, cursor-visibleRows+1). For example, with visibleRows
			            // 3 and cursor 4, rows 2 to 4 are shown.
			            scrollTop = cursor - visibleRows + 1 <= 0 ? 0 : cursor - visibleRows + 1;
						return;
				   }	
					else
					return;		
				}
				else
				if((GameCanvas.keysPressed & 8) != 0)
				{
				   if(cursor!=downloadTitles.length-1)
				   {					   
				   	  cursor++;
			          scrollTop = cursor - visibleRows + 1 <= 0 ? 0 : cursor - visibleRows + 1;
				      return;
				   }
				   else
					return;
				}
				// no break: any other key falls through to case 6
			case 6:
				if( (GameCanvas.keysPressed & 0x40) != 0 )
				{
					changeScreen( 4 ); 
				}	
				// Only textIds 16 and 28 act here; other textIds, including those of a screen that
				// falls through from 16, do nothing.
				if( (GameCanvas.keysPressed & 0x830)!= 0 )
				{				
					switch( items[ selected ].textId )
					{
					    case 16:
						   changeScreen( 2 );
						   break;
					    case 28:
						   changeScreen( 3 );
						   return;
						default:
					}
				}
				break;
			case 7:
			case 8:
			case 13:
			case 14:
			case 15:
				// Every text popup reached from screen 5 returns to screen 5 on confirm.
				if( (GameCanvas.keysPressed & 0x830)!= 0 )
				{				
					changeScreen( 5 );
				}
			    break;
			case 9:
				if( (GameCanvas.keysPressed & 0x40) != 0 )
				{
					changeScreen( 4 );
				}
				if( (GameCanvas.keysPressed & 0x830) != 0 )
				{
					// Leaves the menu by switching the canvas state directly; the menu screen
					// itself is not changed.
					GameCanvas.currentState = 8;
					return;
				}
				break;
				
			case 10:
				if( (GameCanvas.keysPressed & 0x40) != 0 )
				{				
					changeScreen( 4 );
				}	
				if( ( GameCanvas.keysPressed & 0x830) != 0 )
				{
					// textId 27 resumes from the save, restoring both stage and level.
					if( items[ selected ].textId == 27 )
					{
						   GameCanvas.loadGame();
				           GameCanvas.currentState=GameCanvas.savedStage;
                           GameCanvas.level=GameCanvas.savedLevel;                  
						   return;
					}
				    // Starting anew with no save resets the player at once; with a save, screen 11
				    // first asks for confirmation.
				    if(GameCanvas.savedStage==-1)
					{
						GameCanvas.resetPlayer();
						return;
					}
					changeScreen( 11 );
				}
				break;	
				case 11:
				if( (GameCanvas.keysPressed & 0x40) != 0 )
				{				
					changeScreen( 10 );
				}
				if( ( GameCanvas.keysPressed & 0x830) != 0 )
				{
				   GameCanvas.resetPlayer();					
				}
				break;
			case 12:
			    return;	
		}
	}


	public final void paint( Graphics g )
	{
		if(screenId==16)
		{
		g.setColor(12433828);
		g.setFont(BitmapFont.defaultFont);
		g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		// The logo is placed a quarter of the screen width down, centred on that point. Its height
		// is treated as five equal bands that match the five download rows.
		g.drawImage(logo,GameCanvas.screenWidth>>1,(GameCanvas.screenWidth/4)-(logo.getHeight()>>1),Graphics.HCENTER | Graphics.TOP);						
		g.setColor(255,0, 0);
		// Outlines the band for the current cursor row, for example band 2 starts 2*logoHeight/5
		// below the logo top, with 2 extra pixels of height.
		g.drawRect(((GameCanvas.screenWidth-logo.getWidth())>> 1), (GameCanvas.screenWidth/4)-(logo.getHeight()>>1)+cursor*logo.getHeight()/5,logo.getWidth(),logo.getHeight()/5+2);
		if(canPageUp)
		  {
		     drawArrow(g, (GameCanvas.screenWidth >> 1) - 5, (GameCanvas.screenHeight-(fontHeight >> 1)-3), 3, 2, 0xffff);
		  }
		if(canPageDown)
		  {
		     drawArrow(g, (GameCanvas.screenWidth >> 1) + 5, (GameCanvas.screenHeight-(fontHeight >> 1)-3), 3, 3, 0xffff);
		  }
		g.setColor(0,0, 0);
		int offset = lineOffset;
		// Shows at most linesPerPage lines starting at lineOffset, spaced fontHeight+2 apart from
		// mid-screen down.
		for(int i = 0; i<linesPerPage && (offset + i) < textLines.size(); i++)
		{
			g.drawString(textLines.elementAt( offset + i).toString(), 3, (GameCanvas.screenHeight>> 1) + i * (fontHeight + 2), Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0,0, 0);
		// Each label is drawn first in black offset by one pixel, then in white on top, giving a
		// drop shadow.
		g.drawString(downloadLabel, 3, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString(menuLabel, (GameCanvas.screenWidth-2+1), GameCanvas.screenHeight,Graphics.RIGHT | Graphics.BOTTOM);
        g.setColor(255,255, 255);
        g.drawString(downloadLabel,2, (GameCanvas.screenHeight-1), Graphics.LEFT | Graphics.BOTTOM);
        g.drawString(menuLabel, (GameCanvas.screenWidth-2), (GameCanvas.screenHeight-1),Graphics.RIGHT | Graphics.BOTTOM);
		}
		else
		{
		GameCanvas.drawingHud = true;

		g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
		g.setColor( 0 );
		g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
		
		if( background != null )
			g.drawImage( background, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER );
		if( itemCount > 0 )
		{
			g.setColor( 255, 255, 255 );
			GameCanvas.fontMain.drawText( g, title, ( GameCanvas.screenWidth - GameCanvas.fontMain.measure( title ) ) >> 1, GameCanvas.screenHeight - 216 );
			
			for( int i = 0; i < itemCount; i++ )
			{
				int x = items[ i ].x;
				int y = items[ i ].y;
				
				if( i == selected )
				{
					g.setColor( 0xff0000 );
					g.fillRect( 0, y - GameCanvas.fontMain.ascent, GameCanvas.screenWidth, GameCanvas.fontMain.height );
					g.setColor( 255, 255, 255 );
				}				

				// Moves from the bar's top edge, y-ascent, down one full font height, so the text
				// is placed relative to the bottom of the highlight bar.
				y -= GameCanvas.fontMain.ascent;
				y += GameCanvas.fontMain.height;

				GameCanvas.fontMain.drawText( g, items[ i ].label, x, y );
			}
		}
		GameCanvas.drawingHud = false;
	}
   }
	/**
	 * Draws a filled triangle of size+1 lines with its tip at (x,y). Direction 0 widens downward,
	 * 1 widens upward, 2 widens to the right and 3 widens to the left; any other value draws as 0.
	 */
	private static void drawArrow( Graphics g, int x, int y, int size, int direction, int color )
	{
		g.setColor( color );
		// 1 2
		// 0 3
		if(direction == 0)
		{
			for(int i = 0; i <= (size); i++)
				g.drawLine(x - i, y +i, x + i, y + i);
		}
		else if(direction == 1)
		{
			for(int i = 0; i <= (size); i++)
				g.drawLine(x - i, y -i, x +  i, y -i);
		}
		else if(direction == 2)
		{
			for(int i = 0; i <= (size); i++)
				g.drawLine(x +  i, y -i, x +  i, y + i);
		}
		else if(direction == 3)
		{
			for(int i = 0; i <= (size); i++)
				g.drawLine(x  - i, y - i, x  - i, y + i);
		}
		else
		{
			for(int i = 0; i <= (size); i++)
				g.drawLine(x - i, y + i, x + i, y +i);
		}
	}
  	/**
  	 * Both edges are inclusive, so px=10 and w=5 accept x from 10 to 15, which is w+1 pixels.
  	 */
  	public static boolean isInRect(int x, int y, int px, int py, int w, int h)
	{
		return x >=px && x<= (px + w) && y>= py && y <= (py+h);
	}

}
