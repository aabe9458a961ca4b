/*
 * Runs one battle stage: loadStage builds parallax background layers from stageLayouts and loads
 * the stage's frame sets, update advances either the pause menu or the game by one tick, and
 * render draws the background, the actors and the HUD from the state update leaves behind. During
 * play, update moves the player's point, steps a small state machine held in state, feeds spawn
 * patterns chosen by the level's script into the entityList ring, and derives cameraX/cameraY from
 * scrollX/scrollY. loadStage must run before update and render, and render draws nothing until an
 * update has replaced the -1 camera that loadStage sets. dispose or disposeAll unload the frame
 * sets and drop the sprites afterwards.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layer data, the screen size copies and the actor list are static, so they are shared by every
 * instance and persist from one stage to the next until dispose clears layerImages or loadStage
 * rebuilds them.
 */
public final class BattleScene
{


    /**
     * Owning canvas, used only while paused: it advances the dialog phase, shows the SMS dialog
     * and draws the paused screen.
     */
    private GameCanvas game;
    /**
     * Toggled on every HUD draw while the stalled prompt is shown, so the weapon image alternates
     * between its two halves frame by frame.
     */
    private boolean blink = false;
    // per layer 5 ints: type (0 image, 1 fill colour), image id or colour, overlap, parallax percent, scroll speed
    private static final int[][] stageLayouts = {
        {
            0, 159, 0, 160, -160, 0, 158, 0, 140, -140, 0, 157, 0, 120, -120, 0, 156, 31, 110, 0,
            0, 153, 12, 110, 0, 0, 154, 21, 100, 0, 0, 162, 66, 40, 0, 0, 163, 0, 10, 0,
            1, 0xADC6D6, 0, 0, 0
        },
        {
            0, 159, 0, 160, -160, 0, 158, 0, 140, -140, 0, 157, 0, 120, -120, 0, 156, 31, 110, 0,
            0, 153, 12, 110, 0, 0, 155, 7, 110, 0, 0, 160, 0, 100, -100, 0, 161, 66, 40, 0,
            0, 163, 0, 10, 0, 1, 0xADC6D6, 0, 0, 0
        },
        {
            0, 169, 0, 100, 0, 0, 170, 0, 100, 0, 0, 168, 47, 80, 0, 0, 172, 0, 10, 0,
            1, 0x216B4A, 0, 0, 0
        },
        {
            0, 167, 0, 100, 0, 0, 166, 111, 40, 0, 0, 171, 0, 10, 0, 1, 0xB7CBD7, 0, 0, 0
        },
        {
            0, 181, 0, 100, 0, 0, 182, 5, 40, 0, 0, 183, 25, 10, 0, 0, 184, 0, 0, 0,
            1, 0x41E6FF, 0, 0, 0
        },
        {
            0, 180, 31, 100, 0, 0, 182, 5, 40, 0, 0, 183, 25, 10, 0, 0, 184, 0, 0, 0,
            1, 0x41E6FF, 0, 0, 0
        }
    };
    /**
     * One entry per layer of the current layout; a null entry marks the fill-colour layer, and a
     * null array makes drawLayers draw nothing.
     */
    private static Image[] layerImages = null;
    /**
     * Horizontal scroll offset of each layer in 8.8 fixed point (256 = one pixel), advanced once
     * per drawn frame.
     */
    private static int[] layerOffsets = null;
    /**
     * Subtracted from the offset each drawn frame, so the negative values in the tables make the
     * offset grow: -160 moves a layer 160/256 of a pixel per frame.
     */
    private static int[] layerSpeeds = null;
    /**
     * Y of each layer's bottom edge; images are drawn with a BOTTOM anchor at this line.
     */
    private static int[] layerY = null;
    private static int[] layerFactors = null; // parallax, percent of camera movement
    /**
     * Colour used to paint the fill layer; -1 would suppress the fill, and loadStage resets it to
     * 0 before reading the layout.
     */
    private static int layerBackColor;
    private Image weaponImage;
    private AnimPlayer weaponSprite;
    private AnimPlayer hudSprite;
    /**
     * Tick counter for the timed states; some states count it up to a limit, others start it at 80
     * and count it down.
     */
    private int stateTimer;
    /**
     * Incremented once per unpaused game tick; its low bits pace the red flash, the charge blink
     * and the random jumps in state 6.
     */
    private int frameCounter;
    private AnimPlayer playerSprite;
    /**
     * Screen coordinates of the player's point, kept within 0..screenWidth-1 and 0..screenHeight-1
     * by update.
     */
    private int playerX, playerY;
    /**
     * Counts consecutive ticks of movement, capped at 4; at 4 the move speed doubles.
     */
    private int moveStep;
    private boolean hasTarget;
    private AnimPlayer bottomSprite;
    /**
     * Current player state: -1 intro, 0 and 1 are the two play modes the 0x810 keys toggle
     * between, 2 after a hit, 3 after the script ends, 4 after health reaches zero, 5 when no
     * lives remain, 6 after the charged special is triggered.
     */
    private int state;
    /**
     * Ticks of protection after a hit or a death; while positive onFire is ignored, and odd values
     * hide the bottom sprite so it blinks.
     */
    private int cooldown;
    /**
     * First animation of the bottom sprite for the current level group: level / 3 * 3, so levels 3
     * to 5 use 3.
     */
    private int baseCount;
    /**
     * True exactly while GameCanvas.energy equals 200; it switches the gauge to its blinking
     * animation and enables the special on key 256.
     */
    private boolean charging;
    /**
     * Set before each round of actor updates and cleared by collidesWith when any actor covers the
     * player's point; effect slots are only drawn while it stays true.
     */
    private boolean hasItems;
    private AnimPlayer[] effectSprites;
    /**
     * Two effect slots of four ints each: effect sprite index (-1 for empty), x, y and animation
     * part.
     */
    private int[] slotData;
    /**
     * Counts ticks in states 1 and 6; every third tick an effect is written into the next slot.
     */
    private int animTick;
    /**
     * Next slot to write, alternating 0 and 1.
     */
    private int slotIndex;
    /**
     * Set by the first HUD draw after loadStage; update refuses to open the menu until then.
     */
    private boolean hasDrawn;
    // entries of 7 ints: tick, actor id, subtype, height above bottom, aux, x offset, placement
    private final int SP0[] = {0, 6, 0, 144, 0, 0, 0};
    private final int SP1[] = {0, 6, 0, 144, 0, 0, 1};
    private final int SP2[] = {0, 6, 0, 144, -80, 0, 0};
    private final int SP3[] = {0, 6, 0, 144, 80, 0, 1};
    private final int SP4[] = {0, 6, 3, 144, -80, 0, 0};
    private final int SP5[] = {0, 6, 3, 144, 80, 0, 1};
    private final int SP6[] = {0, 6, 0, 144, 0, 0, 0, 0, 6, 0, 144, -40, 40, 0, 0, 6, 0, 144, -80, 80, 0};
    private final int SP7[] = {0, 6, 0, 144, 0, 0, 1, 0, 6, 0, 144, 40, 40, 1, 0, 6, 0, 144, 80, 80, 1};
    private final int SP8[] = {0, 15, 1, 139, 0, 0, 2, 0, 15, 1, 139, 0, 80, 2, 80, 6, 0, 144, 0, 0, 0,
                               80, 6, 0, 144, -40, 40, 0, 80, 6, 0, 144, -80, 80, 0
                              };
    private final int SP9[] = {0, 15, 1, 139, 0, 0, 2, 0, 15, 1, 139, 0, 80, 2, 0, 17, 0, 260, 0, 0, 0,
                               0, 6, 0, 144, 0, 0, 1, 0, 6, 0, 144, 40, 40, 1, 0, 6, 0, 144, 80, 80, 1
                              };
    private final int SP10[] = {0, 0, 0, 80, 0, 0, 2, 80, 6, 0, 144, 0, 0, 0,
                                80, 6, 0, 144, -40, 40, 0, 80, 6, 0, 144, -80, 80, 0
                               };
    private final int SP11[] = {0, 0, 0, 80, 0, 0, 2, 80, 6, 0, 144, 0, 0, 1,
                                80, 6, 0, 144, 40, 40, 1, 80, 6, 0, 144, 80, 80, 1
                               };
    private final int SP12[] = {0, 6, 0, 144, 0, 0, 0, 0, 6, 0, 144, -40, 40, 0,
                                0, 6, 0, 144, -80, 80, 0, 0, 5, 2, 80, 0, 0, 0
                               };
    private final int SP13[] = {0, 6, 0, 144, 0, 0, 1, 0, 6, 0, 144, 40, 40, 1,
                                0, 6, 0, 144, 80, 80, 1, 0, 5, 2, 80, 0, 40, 1
                               };
    private final int SP14[] = {0, 16, 0, 144, GameCanvas.screenWidth >> 1, 0, 0};
    private final int SP15[] = {0, 17, 0, 260, 0, 0, 0, 0, 6, 0, 144, 0, 0, 0};
    private final int SP16[] = {0, 2, 0, 80, 0, 0, 0};
    private final int SP17[] = {0, 3, 16, 0, 80, 0, 3};
    private final int SP18[] = {0, 3, 17, 0, 80, 0, 3};
    private final int SP19[] = {0, 6, 0, 144, -40, 0, 0, 0, 6, 3, 144, -80, 40, 0, 20, 6, 0, 144, 40, 0, 1,
                                20, 6, 3, 144, 80, 40, 1, 30, 5, 2, 80, -80, 0, 0, 40, 5, 2, 80, 80, 0, 1
                               };
    private final int SP20[] = {0, 16, 0, 144, GameCanvas.screenWidth >> 1, 0, 0, 80, 6, 0, 144, -40, 0, 0,
                                100, 5, 2, 80, 0, 0, 0, 190, 6, 0, 144, -80, 40, 0
                               };
    private final int SP21[] = {0, 16, 0, 144, GameCanvas.screenWidth >> 1, 0, 0, 80, 6, 0, 144, -40, 0, 0,
                                190, 6, 0, 144, -80, 40, 0, 250, 5, 2, 80, 80, 0, 1, 300, 5, 2, 80, -80, 0, 0
                               };
    private final int SP22[] = {0, 16, 0, 144, GameCanvas.screenWidth >> 1, 0, 0, 80, 6, 0, 144, -40, 0, 0,
                                190, 6, 0, 144, -80, 40, 0, 250, 5, 2, 80, 80, 0, 1, 300, 5, 2, 80, -80, 0, 0,
                                300, 17, 0, 260, 0, 0, 0
                               };
    private final int SP23[] = {0, 2, 0, 80, 0, 0, 0, 200, 17, 0, 260, 0, 0, 0};
    private final int SP24[] = {0, 2, 0, 80, 0, 0, 0, 200, 17, 0, 260, 40, 0, 0, 400, 17, 0, 260, -40, 0, 0};
    private final int SP25[] = {0, 2, 1, 80, 0, 0, 0, 0, 27, 1, 164, 0, 0, 0};
    private final int SP26[] = {0, 6, 0, 162, 0, 0, 0, 20, 5, 0, 70, -80, 0, 0, 40, 7, 0, 238, 80, 0, 0};
    private final int SP27[] = {0, 6, 0, 162, 0, 0, 1, 20, 5, 0, 70, 80, 0, 1, 40, 7, 0, 238, -80, 0, 1};
    private final int SP28[] = {0, 6, 0, 162, -80, 0, 0, 20, 7, 0, 238, 80, 0, 1};
    private final int SP29[] = {0, 6, 0, 162, 80, 0, 1, 20, 7, 0, 238, -80, 0, 0};
    private final int SP30[] = {0, 6, 3, 162, -80, 0, 0, 0, 6, 3, 162, 80, 0, 1};
    private final int SP31[] = {0, 5, 0, 70, 80, 0, 0, 0, 6, 0, 162, 80, 0, 0, 0, 7, 0, 238, 80, 0, 0};
    private final int SP32[] = {0, 6, 0, 162, 0, 0, 0, 0, 6, 0, 162, -40, 40, 0, 0, 6, 0, 162, -80, 80, 0};
    private final int SP33[] = {0, 6, 0, 162, 0, 0, 1, 0, 6, 0, 162, 40, 40, 1, 0, 6, 0, 162, 80, 80, 1};
    private final int SP34[] = {0, 15, 0, 162, 0, 0, 2, 0, 15, 0, 162, 0, 80, 2, 80, 6, 0, 162, 0, 0, 0,
                                80, 6, 0, 162, -40, 40, 0, 80, 6, 0, 162, -80, 80, 0
                               };
    private final int SP35[] = {0, 15, 0, 162, 0, 0, 2, 0, 15, 0, 162, 0, 80, 2, 0, 17, 0, 260, 0, 0, 0,
                                0, 6, 0, 162, 0, 0, 1, 0, 6, 0, 162, 40, 40, 1, 0, 6, 0, 162, 80, 80, 1
                               };
    private final int SP36[] = {80, 6, 0, 162, 0, 0, 0, 80, 6, 0, 162, -40, 40, 0, 80, 6, 0, 162, -80, 80, 0};
    private final int SP37[] = {80, 6, 0, 162, 0, 0, 1, 80, 6, 0, 162, 40, 40, 1, 80, 6, 0, 162, 80, 80, 1};
    private final int SP38[] = {0, 5, 0, 70, 0, 0, 0, 0, 6, 0, 162, 0, 0, 0, 0, 6, 0, 162, -40, 40, 0, 0, 6, 0, 162, -80, 80, 0};
    private final int SP39[] = {0, 5, 0, 70, 0, 40, 1, 0, 6, 0, 162, 0, 0, 1, 0, 6, 0, 162, 40, 40, 1, 0, 6, 0, 162, 80, 80, 1};
    private final int SP40[] = {0, 16, 0, 162, GameCanvas.screenWidth, 0, 0};
    private final int SP41[] = {0, 17, 0, 260, 0, 0, 0, 0, 6, 0, 162, 0, 0, 0};
    private final int SP42[] = {0, 2, 0, 70, 0, 0, 0};
    private final int SP43[] = {0, 3, 0, 0, 70, 0, 3};
    private final int SP44[] = {0, 3, 1, 0, 70, 0, 3};
    private final int SP45[] = {0, 15, 0, 162, 0, 0, 2, 0, 15, 0, 162, 0, 80, 2, 0, 7, 0, 238, -80, 0, 0,
                                0, 6, 0, 162, 0, 0, 1, 0, 6, 0, 162, 40, 40, 1, 0, 6, 0, 162, 80, 80, 1
                               };
    private final int SP46[] = {0, 7, 0, 238, -80, 0, 0, 0, 6, 0, 162, 0, 0, 0};
    private final int SP47[] = {0, 5, 0, 70, -80, 0, 0, 0, 5, 0, 70, 80, 0, 1, 20, 6, 0, 162, -40, 0, 0,
                                20, 6, 3, 162, -80, 40, 0, 30, 6, 0, 162, 40, 0, 1, 40, 6, 3, 162, 80, 40, 1
                               };
    private final int SP48[] = {0, 4, 0, 162, 0, 0, 0};
    private final int SP49[] = {0, 6, 0, 162, 0, 0, 0, 20, 5, 0, 70, -80, 0, 0};
    private final int SP50[] = {0, 22, 0, 144, 0, 0, 0, 0, 17, 0, 260, 80, 0, 0, 60, 21, 0, 80, -80, 0, 0};
    private final int SP51[] = {0, 22, 0, 144, 0, 0, 1, 0, 17, 0, 260, -80, 0, 0, 100, 21, 0, 80, 80, 0, 1};
    private final int SP52[] = {0, 22, 0, 144, -80, 0, 0, 0, 17, 0, 260, 80, 0, 0, 80, 22, 0, 144, 80, 0, 1};
    private final int SP53[] = {0, 22, 0, 144, 80, 0, 1, 0, 17, 0, 260, -80, 0, 0, 80, 22, 0, 144, -80, 0, 0};
    private final int SP54[] = {0, 22, 3, 144, -80, 0, 0, 0, 22, 3, 144, 80, 0, 1};
    private final int SP55[] = {0, 21, 0, 80, 80, 0, 0, 0, 22, 0, 144, 80, 0, 0, 0, 17, 0, 260, 80, 0, 0};
    private final int SP56[] = {0, 22, 0, 144, 0, 0, 0, 0, 22, 0, 144, -40, 40, 0, 0, 22, 0, 144, -80, 80, 0};
    private final int SP57[] = {0, 22, 0, 144, 0, 0, 1, 0, 22, 0, 144, 40, 40, 1, 0, 22, 0, 144, 80, 80, 1};
    private final int SP58[] = {0, 1, 0, 144, 0, 0, 2, 0, 20, 0, 144, 0, 0, 2, 0, 20, 0, 144, 0, 80, 2,
                                0, 22, 0, 144, 0, 0, 0, 0, 22, 0, 144, -40, 40, 0, 0, 22, 0, 144, -80, 80, 0
                               };
    private final int SP59[] = {0, 20, 0, 144, 0, 0, 2, 0, 20, 0, 144, 0, 80, 2, 0, 22, 0, 144, 0, 0, 1,
                                0, 22, 0, 144, 40, 40, 1, 0, 22, 0, 144, 80, 80, 1
                               };
    private final int SP60[] = {0, 22, 0, 144, 0, 0, 0, 0, 22, 0, 144, -40, 40, 0, 0, 22, 0, 144, -80, 80, 0};
    private final int SP61[] = {0, 22, 0, 144, 0, 0, 1, 0, 22, 0, 144, 40, 40, 1, 0, 22, 0, 144, 80, 80, 1};
    private final int SP62[] = {0, 21, 0, 80, 0, 0, 0, 0, 22, 0, 144, 0, 0, 0, 0, 22, 0, 144, -40, 40, 0, 0, 22, 0, 144, -80, 80, 0};
    private final int SP63[] = {0, 21, 0, 80, 0, 40, 1, 0, 22, 0, 144, 0, 0, 1, 0, 22, 0, 144, 40, 40, 1, 0, 22, 0, 144, 80, 80, 1};
    private final int SP64[] = {0, 17, 0, 260, -80, 0, 0, 50, 17, 0, 260, 80, 0, 1, 120, 22, 0, 144, 0, 0, 0};
    private final int SP65[] = {0, 21, 3, 80, 80, 0, 1, 0, 25, 0, 144, 0, 0, 0, 60, 17, 0, 260, 80, 0, 0, 100, 22, 3, 144, 80, 0, 1};
    private final int SP66[] = {0, 24, 0, 80, 0, 0, 0, 60, 22, 3, 144, -80, 0, 0, 80, 22, 3, 144, 80, 0, 1, 100, 17, 0, 260, 80, 0, 0};
    private final int SP67[] = {0, 8, 0, 80, 0, 0, 0};
    private final int SP68[] = {0, 3, 0, 0, 80, 0, 3};
    private final int SP69[] = {0, 3, 1, 0, 80, 0, 3};
    /**
     * Indexed by the numbers in spawnScripts after the level offset is added; position n holds
     * SPn.
     */
    private final int[][] spawnPatterns = {
        SP0, SP1, SP2, SP3, SP4, SP5, SP6, SP7, SP8, SP9,
        SP10, SP11, SP12, SP13, SP14, SP15, SP16, SP17, SP18, SP19,
        SP20, SP21, SP22, SP23, SP24, SP25, SP26, SP27, SP28, SP29,
        SP30, SP31, SP32, SP33, SP34, SP35, SP36, SP37, SP38, SP39,
        SP40, SP41, SP42, SP43, SP44, SP45, SP46, SP47, SP48, SP49,
        SP50, SP51, SP52, SP53, SP54, SP55, SP56, SP57, SP58, SP59,
        SP60, SP61, SP62, SP63, SP64, SP65, SP66, SP67, SP68, SP69
    };
    /**
     * One script per level: entries with bit 0x8000 are markers (0xC000 turns scrolling on, 0x8000
     * turns it off) and all other entries are pattern numbers run one after another. A script must
     * end on a pattern number, since loadNextScript skips markers without checking the length.
     */
    private final int[][] spawnScripts = {
        {
            0x8000, 0, 1, 2, 3, 4, 5, 6, 7, 17, 15, 1, 12, 13, 0, 1, 15, 0xC000, 18, 8, 9,
            10, 11, 17, 19, 9, 10, 8, 0x8000, 17, 15, 1, 12, 13, 0, 1, 15, 3, 17, 4, 5, 6, 7, 1,
            2, 12, 0xC000, 18, 11, 19, 8, 9, 17, 10, 8, 19, 11
        },
        {0xC000, 17, 16, 0x8000, 14, 0xC000, 18, 23, 0x8000, 20, 0xC000, 17, 23, 0x8000, 21, 0xC000, 18, 24, 0x8000, 22},
        {0xC000, 25},
        {
            0x8000, 0, 1, 2, 3, 4, 17, 5, 6, 7, 20, 1, 17, 12, 13, 0, 1, 4, 0xC000, 18, 8,
            19, 10, 11, 8, 19, 11, 10, 0x8000, 17, 20, 1, 12, 13, 0, 1, 4, 5, 17, 2, 3,
            6, 7, 12, 13, 20, 0xC000, 18, 8, 19, 10, 11, 21, 10, 21, 19
        },
        {
            0x8000, 7, 15, 4, 12, 13, 6, 12, 13, 17, 7, 15, 13, 6, 7, 15, 4, 0xC000, 18, 10,
            11, 9, 8, 21, 9, 11, 8, 0x8000, 17, 4, 6, 15, 7, 15, 4, 6, 7, 17, 13,
            7, 15, 4, 6, 15, 7, 0xC000, 18, 10, 8, 21, 9, 11, 11, 9, 8
        },
        {0x8000, 22},
        {0x8000, 3, 4, 5, 0, 1, 15, 6, 7, 18, 14, 1, 0, 1, 2, 12, 13, 0xC000, 19, 10, 11, 8, 9, 11, 8, 10, 9, 0x8000, 18, 14, 1, 12, 13, 0, 1, 14,
         3, 18, 4, 5, 6, 7, 16, 5, 3, 0xC000, 19, 9, 10, 11, 8, 10, 9, 11, 8
        },
        {0x8000, 0, 1, 2, 3, 4, 5, 6, 7, 18, 14, 1, 12, 13, 0, 1, 15, 0xC000, 19, 8, 9, 10, 11, 10, 9, 11, 8, 0x8000, 18, 14, 1, 12, 13, 0, 1, 14, 3, 18, 4, 5, 6, 7, 16, 14, 3, 0xC000, 19, 10, 11, 8,
         9, 11, 10, 10, 11
        },
        {0xC000, 17}
    };
    /**
     * -1 until the intro state loads the first script entry; update skips spawning while it is -1.
     */
    private int patternIndex = -1;
    /**
     * Start of the next unspawned 7-int entry in the current pattern, always a multiple of 7.
     */
    private int patternOffset;
    private int scriptPos;
    /**
     * Ticks since the current pattern started; entries spawn when it equals their first field.
     */
    private int patternTick;
    /**
     * Actors from the current pattern that were counted as live; the script only moves on once
     * this is back at zero.
     */
    public int liveCount;
    private boolean patternActive;
    /**
     * While true the camera pans one pixel per tick; script markers switch it, and the end of the
     * script sets it again.
     */
    private boolean scrolling = true;
    /**
     * Maps a stage or level number to its row in stageLayouts; levels share rows in pairs, for
     * example stages 1 and 2 both use layout 1.
     */
    private static int[] stageLayout = {0, 1, 1, 2, 3, 3, 4, 5, 5};
    /**
     * Camera centre in 8.8 fixed point; scrollY is only set by the constructor, so cameraY stays
     * at zero.
     */
    private int scrollX, scrollY;
    public int cameraX, cameraY;
    public static int touchX;
    public static int touchY;
    /**
     * Copies of the canvas size, taken by the constructor.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Sentinel head of a circular doubly linked actor list; an empty list has the head linked to
     * itself.
     */
    public static Actor entityList;
    public boolean paused;
    public boolean inMenu;
    /**
     * Popup flag and soft keys saved on entering the menu and restored on resume.
     */
    private boolean savedPopupActive;
    /**
     * 0 to 3 select a menu row; 80 and 81 mean a wrapped text page for rows 2 and 3 is shown.
     */
    private int menuIndex;
    private int savedLeftSoftKey;
    private int savedRightSoftKey;
    /**
     * Lines of the text page currently shown for menu states 80 and 81.
     */
    private String[] wrappedText;

    /**
     * Draws the parallax layers back to front, advancing each image layer's auto-scroll offset as
     * a side effect, so the scroll speed is tied to the draw rate rather than to update.
     */
    private void drawLayers(Graphics g)
    {
        if (layerImages == null)
            return;

        // Higher indices sit further back, so they are painted first and lower layers cover them;
        // the colour entry is last in every layout and becomes the backdrop.
        int layer = layerImages.length - 1;

        for (; layer >= 0; layer--)
        {
            if (layerImages[layer] == null)
            {
                // The fill runs from the bottom edge of the next layer down to the screen bottom;
                // for the last layer there is no next one, so it fills the whole screen.
                if (layerBackColor != -1)
                {
                    int top = 0;
                    if (layer + 1 < layerImages.length)
                        top = layerY[layer + 1];
                    g.setColor(layerBackColor);
                    g.fillRect(0, top, GameCanvas.screenWidth, GameCanvas.screenHeight - top);
                }
                continue;
            }

            // With speed -140 the offset grows by 140 each frame; after 256 frames the layer has
            // moved 140 pixels.
            layerOffsets[layer] -= layerSpeeds[layer];

            // Offsets are folded back by one image width once they pass it; all speeds in the
            // tables are zero or negative, so the upper fold is the one that comes into play.
            if (layerOffsets[layer] < 0)
                layerOffsets[layer] += GameCanvas.screenWidth << 8;
            else if (layerOffsets[layer] > (layerImages[layer].getWidth() << 8))
                layerOffsets[layer] -= layerImages[layer].getWidth() << 8;

            // Since the static screenHeight equals GameCanvas.screenHeight, this is -cameraY,
            // which is zero while scrollY keeps its initial value.
            int yOffset = GameCanvas.screenHeight - (cameraY + screenHeight);
            // Combines the camera shift scaled by the layer's percent with its own scroll, then
            // keeps the remainder by image width and negates it so the first tile starts at or
            // left of 0. Example: cameraX 100, factor 40, offset 0, width 160 gives 40, so x =
            // -40.
            int x = -(((cameraX * layerFactors[layer]) / 100 + (layerOffsets[layer] >> 8)) % layerImages[layer].getWidth());

            // Tiles repeat across the screen: with width 160 on a 240-pixel screen, tiles land at
            // -40 and 120 and the loop stops at 280.
            for (; x < GameCanvas.screenWidth; x += layerImages[layer].getWidth())
                g.drawImage(layerImages[layer], x, layerY[layer] + yOffset, Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    /**
     * Drops the sprite and weapon image references so the memory can be reclaimed; drawHud needs
     * them again, which loadStage provides.
     */
    private void releaseSprites()
    {
        weaponImage = null;
        weaponSprite = null;
        hudSprite = null;
        bottomSprite = null;
        playerSprite = null;
        effectSprites = null;
    }

    /**
     * Applies num * 3 damage unless the player is in a protected state (2, 4, 5, 6) or cooldown is
     * still running.
     */
    public final void onFire(final int num)
    {

        if (state == 2 || state == 4 || state == 5 || state == 6 || cooldown > 0)
            return;
        GameCanvas.takeDamage(num * 3);
        // Zero health starts the death sequence in state 4; any other result starts the short hit
        // state 2.
        if (GameCanvas.health == 0)
        {
            setState(4);
        }
        else
        {
            setState(2);
        }
    }

    /**
     * Switches the state and resets whatever timer that state counts with; state 0 needs
     * playerSprite, and the bottom sprite animation is only changed when bottomSprite exists.
     */
    private void setState(int n)
    {
        state = n;
        switch (n)
        {
            case -1:
            case 2:
            case 4:
                stateTimer = 0;
                break;
            case 6:
                animTick = 0;
                stateTimer = 80;
                break;
            case 3:
                cooldown = 0;
                stateTimer = 0;
                break;
            case 0:
                playerSprite.setPart(0);
                break;
            case 1:
                animTick = 0;
                break;
            case 5:
                stateTimer = 80;
                break;
        }
        // Without a bottom sprite only the timers are reset.
        if (bottomSprite == null)
        {
            return;
        }
        // Bottom animations are relative to baseCount: with baseCount 3, state 1 plays 3, state 6
        // plays 4, and states -1, 0, 2 and 3 play 5; state 4 always plays 9, and state 5 leaves
        // the current one.
        switch (n)
        {
            case 0:
            case -1:
                bottomSprite.setAnimation(baseCount + 2);
                bottomSprite.setPart(0);
                break;
            case 1:
                bottomSprite.setAnimation(baseCount);
                break;
            case 2:
                bottomSprite.setAnimation(baseCount + 2);
                break;
            case 6:
                bottomSprite.setAnimation(baseCount + 1);
                break;
            case 3:
                bottomSprite.setAnimation(baseCount + 2);
                bottomSprite.setPart(0);
                break;
            case 4:
                bottomSprite.setAnimation(9);
                break;
        }
    }

    /**
     * Tests whether the player's point, converted to world coordinates, lies inside the actor's
     * current frame box; a hit only counts in a tick where hasTarget is set, and the first actor
     * to score it consumes it.
     */
    public final boolean collidesWith(final Actor actor)
    {
        int x2 = playerX + cameraX;
        int y2 = playerY + cameraY;
        int l, r;
        // A mirrored actor (flag bit 1) has its box reflected around its x: for x 100, left -10
        // and right 30, the box is 90..130 unmirrored and 71..111 mirrored.
        if ((actor.flags & 1) != 0)
        {
            l = (actor.x >> 8) - actor.anim.getRight() + 1;
            r = (actor.x >> 8) - actor.anim.getLeft() + 1;
        }
        else
        {
            l = (actor.x >> 8) + actor.anim.getLeft();
            r = (actor.x >> 8) + actor.anim.getRight();
        }
        int tp2 = (actor.y >> 8) + actor.anim.getTop();
        int b2 = (actor.y >> 8) + actor.anim.getBottom();
        if (x2 > r || x2 < l || y2 > b2 || y2 < tp2)
            return false;
        // Any overlap hides the effect slots for this frame, even when no hit is counted.
        hasItems = false;
        if (!hasTarget)
            return false;
        // Clearing hasTarget means at most one actor reports a hit per update.
        hasTarget = false;
        return true;
    }

    /**
     * Draws a black band across the middle of the screen with a row of tiles at its top and bottom
     * and the text centred between them. Example: tile height 16 and line height 20 give h = 36;
     * on a 320-pixel screen y = 124, the band covers 132..188 and the rows 124..140 and 180..196.
     */
    private static void drawBanner(final Graphics g, final String text)
    {
        final int h = GameCanvas.tileImage.getHeight() + GameCanvas.fontMain.lineHeight;
        final int y = (GameCanvas.screenHeight >> 1) - h;
        g.setColor(0);
        g.fillRect(0, y + (GameCanvas.tileImage.getHeight() >> 1), GameCanvas.screenWidth, h * 2 - GameCanvas.tileImage.getHeight());
        int i;
        for (i = 0; i < GameCanvas.screenWidth; i += GameCanvas.tileImage.getWidth())
        {
            // The upper row hangs from y and the lower one stands on y + 2h, so both rows sit inside
            // the band.
            g.drawImage(GameCanvas.tileImage, i, y, Graphics.TOP | Graphics.LEFT);
        }
        final int y2 = y + h;
        // The shift binds after the subtraction, centring the text horizontally; the text sits
        // half an ascent below the band's midline y + h.
        GameCanvas.fontMain.drawText(g, text, GameCanvas.screenWidth - GameCanvas.fontMain.measure(text) >> 1, y2 + (GameCanvas.fontMain.ascent >> 1));
        final int y3 = y2 + h;
        for (i = 0; i < GameCanvas.screenWidth; i += GameCanvas.tileImage.getWidth())
        {
            g.drawImage(GameCanvas.tileImage, i, y3, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Draws the HUD over the play field: state effects, effect slots, the player sprite, the
     * bottom sprite, the life and energy gauges, the weapon prompt, ammo, score and the state
     * banners. Calls must follow loadStage, since the sprites and weaponImage come from it.
     */
    private void drawHud(final Graphics g)
    {
        // Marks that a full frame has been drawn, which update requires before it will open the
        // menu.
        hasDrawn = true;
        // During the charged special the whole screen flashes red on every fourth frame.
        if (state == 6)
        {
            if ((frameCounter & 3) == 0)
            {
                g.setColor(0xFF0000);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
        if (state == 2)
        {
            g.setColor(0xFF0000);
            g.drawRect(0, 0, GameCanvas.screenWidth - 1, GameCanvas.screenHeight - 1);
        }
        // Effect slots are drawn only when no actor covered the player's point in the last update.
        if (hasItems)
        {
            for (int i = 0; i < 2; ++i)
            {
                final int slotOff = i << 2;
                final int effectType = slotData[slotOff];
                if (effectType != -1)
                {
                    effectSprites[effectType].setPart(slotData[slotOff + 3]);
                    effectSprites[effectType].drawParts(g, slotData[slotOff + 1], slotData[slotOff + 2]);
                }
            }
        }
        // The player sprite is hidden during the intro, the stage-end, death and game-over states.
        if (state != 3 && state != -1 && state != 4 && state != 5)
        {
            playerSprite.drawParts(g, playerX, playerY);
        }
        // Hidden on odd cooldown values, so the sprite blinks for the 30 ticks after a hit or a
        // death.
        if (bottomSprite != null && (cooldown & 0x1) == 0x0)
        {
            bottomSprite.drawParts(g, 0, GameCanvas.screenHeight);
        }
        hudSprite.setAnimation(0);
        // The HUD sits at the bottom-right corner, raised by one icon-font line once justStarted
        // is false to leave room below it.
        hudSprite.drawParts(g, GameCanvas.screenWidth, GameCanvas.screenHeight - (GameCanvas.justStarted ? 0 : GameCanvas.fontIcons.lineHeight));
        // The part position and frame height are captured from animation 0 before the animation is
        // changed; they anchor the lives text and health bar.
        final int hudLifeTransX = GameCanvas.screenWidth + hudSprite.partX;
        final int hudLifeTransY = GameCanvas.screenHeight + hudSprite.partY;
        final int hudLifeHeight = hudSprite.frameHeight;
        // Energy 0..199 maps to parts 0..4 by dividing by 40 (120 gives part 3); at exactly 200
        // the charge animation blinks between parts 0 and 1.
        if (charging)
        {
            hudSprite.setAnimation(5);
            hudSprite.setPart(frameCounter & 0x1);
        }
        else
        {
            hudSprite.setAnimation(4);
            hudSprite.setPart(GameCanvas.energy / 40);
        }
        hudSprite.drawParts(g, GameCanvas.screenWidth, GameCanvas.screenHeight - hudLifeHeight - (GameCanvas.justStarted ? 0 : GameCanvas.fontIcons.lineHeight));
        // Source 1 is the health bar image; the lives count is drawn to its right, vertically
        // centred on it.
        hudSprite.setSource(1);
        GameCanvas.fontSecondary.drawText(g, "X" + GameCanvas.lives, hudLifeTransX + hudSprite.srcWidth, hudLifeTransY + 3 - (GameCanvas.justStarted ? 0 : GameCanvas.fontIcons.lineHeight) + (hudSprite.srcHeight + GameCanvas.fontSecondary.ascent >> 1));
        if (GameCanvas.health > 0)
        {
            // The bar is cut to the health percentage: a 60-pixel source at health 45 draws 27
            // pixels; nothing is drawn at zero health.
            hudSprite.srcWidth = hudSprite.srcWidth * GameCanvas.health / 100;
            hudSprite.drawFrame(g, hudLifeTransX, hudLifeTransY - (GameCanvas.justStarted ? 0 : GameCanvas.fontIcons.lineHeight));
        }
        if (!GameCanvas.justStarted)
        {
            // The clip leaves only the bottom half-height strip of the screen open, so whichever
            // half of the weapon image is aligned there shows.
            g.setClip(GameCanvas.screenWidth - weaponImage.getWidth(), GameCanvas.screenHeight - (weaponImage.getHeight() >> 1), weaponImage.getWidth(), weaponImage.getHeight());
            // While the canvas reports a stall and a retry is allowed, the image alternates every
            // frame between its lower half (bottom at the screen edge) and its upper half (pushed
            // down by half its height).
            if (GameCanvas.stalled && !GameCanvas.noRetry && state != 6)
            {
                if (blink)
                {
                    g.drawImage(weaponImage, GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                    blink = false;
                }
                else
                {
                    g.drawImage(weaponImage, GameCanvas.screenWidth, GameCanvas.screenHeight + (weaponImage.getHeight() >> 1), Graphics.BOTTOM | Graphics.RIGHT);
                    blink = true;
                }
            }
            else
            {
                g.drawImage(weaponImage, GameCanvas.screenWidth, GameCanvas.screenHeight + (weaponImage.getHeight() >> 1), Graphics.BOTTOM | Graphics.RIGHT);
            }
            // The clip is reset to the whole screen so later drawing is not cut off.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        int specialAmmoCount;
        // Special ammo, when there is any, takes the icon and count in place of grenades, matching
        // the order update spends them in.
        if (GameCanvas.specialAmmo > 0)
        {
            hudSprite.setAnimation(2);
            specialAmmoCount = GameCanvas.specialAmmo;
        }
        else
        {
            hudSprite.setAnimation(1);
            specialAmmoCount = GameCanvas.grenades;
        }
        // While charging, the weapon sprite blinks to the right of three HUD frame widths plus 5
        // pixels, or at 0 in state 6.
        if (charging)
        {
            weaponSprite.setPart(frameCounter & 0x1);
            weaponSprite.drawParts(g, state == 6 ? 0 : 0x5 + (0x3 * hudSprite.frameWidth), 0);
        }
        if (state != 6)
            hudSprite.drawParts(g, 0, 0);
        // The shift binds after the addition: (frameHeight + ascent) / 2.
        final int hudHeight = hudSprite.frameHeight + GameCanvas.fontSecondary.ascent >> 1;
        if (state != 6)
            GameCanvas.fontSecondary.drawText(g, "X" + specialAmmoCount, hudSprite.frameWidth, hudHeight + 3);
        // Pads the score to five digits: 42 becomes 00042, and 10000 or more is drawn as is.
        String scorePad;
        if (GameCanvas.score < 10)
        {
            scorePad = "0000";
        }
        else if (GameCanvas.score < 100)
        {
            scorePad = "000";
        }
        else if (GameCanvas.score < 1000)
        {
            scorePad = "00";
        }
        else if (GameCanvas.score < 10000)
        {
            scorePad = "0";
        }
        else
        {
            scorePad = "";
        }
        final String scoreStr = scorePad + GameCanvas.score;
        GameCanvas.fontSecondary.drawText(g, scoreStr, GameCanvas.screenWidth - GameCanvas.fontSecondary.measure(scoreStr), hudHeight + 3);
        // Banner texts by state: string 34 after 50 ticks of the stage-end state, strings 32 then
        // 33 during the intro (switching after 20 ticks), string 23 for game over.
        if (state == 3)
        {
            if (stateTimer > 50)
            {
                drawBanner(g, GameCanvas.loadString(34));
            }
        }
        else if (state == -1)
        {
            if (stateTimer > 20)
            {
                drawBanner(g, GameCanvas.loadString(33));
            }
            else
            {
                drawBanner(g, GameCanvas.loadString(32));
            }
        }
        else if (state == 5)
        {
            drawBanner(g, GameCanvas.loadString(23));
        }
    }

    /**
     * Skips markers at scriptPos, keeping the last one's setting in scrolling, then starts the pattern
     * named by the next entry. Example: level 4 entry 7 selects spawnPatterns[33], and level 6
     * entry 19 selects spawnPatterns[69].
     */
    private void loadNextScript()
    {
        // Each marker overwrites scrolling, so with several in a row only the last one counts.
        while ((spawnScripts[GameCanvas.level][scriptPos] & 0x8000) != 0x0)
        {
            scrolling = (spawnScripts[GameCanvas.level][scriptPos] == 0xC000);
            ++scriptPos;
        }
        patternIndex = spawnScripts[GameCanvas.level][scriptPos];
        // Levels 3 to 5 shift the entry by 26 and levels 6 and above by 50 in total, so each group
        // of levels reaches its own block of spawnPatterns.
        if (GameCanvas.level >= 3)
        {
            patternIndex += 26;
        }
        if (GameCanvas.level >= 6)
        {
            patternIndex += 24;
        }
        // Starting a pattern zeroes liveCount, so actors counted for an earlier pattern no longer
        // hold the script back.
        patternOffset = 0;
        liveCount = 0;
        patternActive = true;
        patternTick = 0;
    }

    /**
     * Prepares the scene for a later loadStage: allocates the two effect slots, copies the screen
     * size and places the camera centre in the middle of the screen.
     */
    public BattleScene(final GameCanvas game)
    {
        slotData = new int[8];

        patternIndex = -1;
        scrolling = true;
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        touchY = 0;
        touchX = 0;
        // Half the screen in 8.8 fixed point, so cameraX and cameraY both come out at 0 on the
        // first update.
        scrollX = screenWidth << 8 >> 1;
        scrollY = screenHeight << 8 >> 1;
        GameCanvas.noRetry = false;
        this.game = game;
    }

    /**
     * Stops sound, clears the layer images so drawLayers stops drawing, unloads every loaded frame
     * set and drops the sprites; the actor list is left in place.
     */
    public final void dispose()
    {
        GameCanvas.stopAllSound();
        GameCanvas.stopSound();
        layerImages = null;
        for (int i = 0; i < FrameInfo.all.length; ++i)
        {
            if (FrameInfo.all[i] != null)
            {
                FrameInfo.all[i].unload();
            }
        }
        releaseSprites();
        System.gc();
    }

    /**
     * Same teardown as dispose, but detaches the actor list instead of clearing the layer images;
     * entityList must have been set by loadStage.
     */
    public final void disposeAll()
    {
        GameCanvas.stopAllSound();
        GameCanvas.stopSound();

        // Clearing the head's links leaves it unlinked, and entityList is dropped.
        final Actor head = entityList;
        entityList = null;
        head.prev = null;
        head.next = null;

        for (int i = 0; i < FrameInfo.all.length; ++i)
        {
            if (FrameInfo.all[i] != null)
            {
                FrameInfo.all[i].unload();
            }
        }
        releaseSprites();
        System.gc();
    }

    /**
     * Creates an actor for a frame set and links it next to the sentinel head; returns null when
     * the id is at or past FrameInfo.count or its frame set does not exist. Pattern spawns pass
     * false and player-fired actors pass true.
     */
    private Actor spawnActor(final int id, final boolean after)
    {
        if (id >= FrameInfo.count)
            return null;
        if (FrameInfo.all[id] == null)
            return null;
        Actor actor = new Actor(id);
        if (after)
        {
            entityList.linkAfter(actor);
        }
        else
        {
            entityList.linkBefore(actor);
        }
        return actor;
    }

    /**
     * Negative ids are skipped; any other id must name an existing frame set.
     */
    private static void loadFrames(final int id)
    {
        if (id >= 0)
            FrameInfo.all[id].load();
    }

    /**
     * Builds a stage: creates the HUD, player, bottom and effect sprites, resets the player state
     * to the intro, lays out the background for stageIndex, loads the frame sets that stage uses
     * plus the shared ones, and resets the actor list, camera and counters.
     */
    public final void loadStage(int stageIndex)
    {
        System.gc();
        hasDrawn = false;
        // Each AnimPlayer is built from a pair of resource ids; the HUD and weapon sprites share
        // the same pair with different animations.
        weaponSprite = new AnimPlayer(129, 77);
        weaponSprite.setAnimation(3);

        // A failed image load is ignored and weaponImage keeps whatever it held before.
        try
        {
            weaponImage = Image.createImage("/res/sms_weapon.png");
        }
        catch (Exception e)
        {
        }
        hudSprite = new AnimPlayer(129, 77);
        hudSprite.setAnimation(0);
        playerSprite = new AnimPlayer(130, 78);
        playerSprite.setAnimation(0);
        playerX = GameCanvas.screenWidth >> 1;
        playerY = GameCanvas.screenHeight >> 1;
        moveStep = 0;
        bottomSprite = new AnimPlayer(131, 79);
        // Level groups of three share bottom animations: levels 0-2 give 0, 3-5 give 3, 6-8 give
        // 6.
        baseCount = GameCanvas.level / 3 * 3;
        // Runs after bottomSprite exists so the intro animation is applied, and after playerSprite
        // exists for later switches to state 0.
        setState(-1);
        effectSprites = new AnimPlayer[2];
        effectSprites[0] = new AnimPlayer(141, 89);
        effectSprites[0].setAnimation(0);
        effectSprites[1] = new AnimPlayer(142, 90);
        effectSprites[1].setAnimation(0);
        // Both effect slots start empty.
        for (int i = 0; i < slotData.length; ++i)
        {
            slotData[i] = -1;
        }
        slotIndex = 0;
        frameCounter = 0;
        // Rows of stageLayouts hold five ints per layer, so a 45-int row gives nine layers.
        final int layout = stageLayout[stageIndex];
        int numLayers = 0;
        if (layout >= 0)
            numLayers = stageLayouts[layout].length / 5;
        // The layer arrays are only replaced when the layout has layers; otherwise the previous
        // arrays stay.
        if (numLayers > 0)
        {
            layerImages = new Image[numLayers];
            layerOffsets = new int[numLayers];
            layerY = new int[numLayers];

            layerSpeeds = new int[numLayers];
            layerFactors = new int[numLayers];
        }

        layerBackColor = 0;
        // Layers stack upward from the screen bottom: each image layer's bottom is y, and the next
        // starts at its top moved down by the overlap. Example: screen 320, image height 100,
        // overlap 31 puts the next bottom at 251.
        int y = GameCanvas.screenHeight;

        for (int i = 0; i < numLayers; ++i)
        {
            layerFactors[i] = stageLayouts[layout][i * 5 + 3];
            layerSpeeds[i] = stageLayouts[layout][i * 5 + 4];
            layerOffsets[i] = 0;
            layerY[i] = y;
            layerImages[i] = null;
            switch (stageLayouts[layout][i * 5 + 0])
            {
                case 0:
                    int id;
                    if ((id = stageLayouts[layout][i * 5 + 1]) != -1)
                    {
                        layerImages[i] = GameCanvas.loadImage(id);
                        y -= layerImages[i].getHeight() - stageLayouts[layout][i * 5 + 2];
                    }
                    break;
                case 1:
                    layerBackColor = stageLayouts[layout][i * 5 + 1];
                    break;
            }
        }
        System.gc();
        // Each stage loads its own frame sets; stage 1 additionally switches the canvas to state 9
        // with SMS stage 1 while stage1Remaining is nonzero.
        switch (stageIndex)
        {
            case 0:
                loadFrames(9);
                loadFrames(0);
                loadFrames(17);
                loadFrames(5);
                loadFrames(6);
                loadFrames(7);
                loadFrames(15);
                break;
            case 1:
                loadFrames(9);
                loadFrames(1);
                loadFrames(2);
                loadFrames(13);
                loadFrames(17);
                loadFrames(5);
                loadFrames(6);
                loadFrames(16);
                if (GameCanvas.stage1Remaining != 0)
                {
                    GameCanvas.phase = 0;
                    GameCanvas.smsStage = 1;
                    GameCanvas.currentState = 9;
                }
                break;
            case 2:
                loadFrames(2);
                loadFrames(27);
                loadFrames(13);
                break;
            case 3:
            case 4:
                loadFrames(9);
                loadFrames(17);
                loadFrames(5);
                loadFrames(6);
                loadFrames(7);
                loadFrames(15);
                break;
            case 5:
                loadFrames(26);
                loadFrames(4);
                loadFrames(12);
                break;
            case 6:
            case 7:
                loadFrames(9);
                loadFrames(17);
                loadFrames(21);
                loadFrames(22);
                loadFrames(23);
                loadFrames(24);
                loadFrames(25);
                loadFrames(1);
                loadFrames(20);
                break;
            case 8:
                loadFrames(1);
                loadFrames(12);
                loadFrames(8);
                break;
        }
        // These frame sets are loaded for every stage.
        loadFrames(10);
        loadFrames(11);
        loadFrames(14);
        loadFrames(18);
        loadFrames(19);
        loadFrames(3);
        // -1 tells render to skip drawing until update has computed a real camera.
        cameraX = cameraY = -1;
        paused = false;
        inMenu = false;
        // The sentinel head links to itself, so traversals of a fresh list run zero times.
        entityList = new Actor(-1);
        entityList.next = entityList.prev = entityList;
        scriptPos = 0;
        for (Actor actor = entityList.prev; actor != entityList; actor = actor.prev)
        {
            actor.init(-1);
        }
        // Pickup and kill counters start from zero; spawning raises the totals as counted actors
        // appear.
        GameCanvas.collectedCount = 0;
        GameCanvas.collectedTotal = 0;
        GameCanvas.killCount = 0;
        GameCanvas.killTotal = 0;
        GameCanvas.playSound(110);
        GameCanvas.startSound(true);
        System.gc();
    }

    /**
     * Advances one tick. In the menu only navigation runs; while paused the canvas dialog runs;
     * otherwise the game advances unless a popup is active, in which case only its dismissal is
     * checked. The camera position is recomputed at the end of every call, including menu and
     * popup ticks.
     */
    public final void update()
    {
        if (inMenu)
        {
            // Row navigation works only on the four menu rows and wraps: moving up from row 0
            // lands on row 3. Exact equality means combined key presses are ignored.
            if (menuIndex < 80)
            {
                if (GameCanvas.keysPressed == 1)
                {
                    --menuIndex;
                    if (menuIndex < 0)
                    {
                        menuIndex = 3;
                    }
                }
                else if (GameCanvas.keysPressed == 8)
                {
                    ++menuIndex;
                    if (menuIndex > 3)
                    {
                        menuIndex = 0;
                    }
                }
            }
            // Before acting, soft keys are reset to 0 and -1; only resume restores the saved ones,
            // and the text pages set the right key to 4.
            if ((GameCanvas.keysPressed & 0x830) != 0x0)
            {
                GameCanvas.leftSoftKey = 0;
                GameCanvas.rightSoftKey = -1;
                switch (menuIndex)
                {
                    // Resume restores the soft keys and popup flag saved when the menu opened and
                    // restarts sound.
                    case 0:
                        GameCanvas.leftSoftKey = savedLeftSoftKey;
                        GameCanvas.rightSoftKey = savedRightSoftKey;
                        GameCanvas.popupActive = savedPopupActive;
                        GameCanvas.startSound(true);
                        inMenu = false;
                        break;
                    // Toggles sound and saves, leaving the menu open on the same row.
                    case 1:
                        GameCanvas.setSoundEnabled(!GameCanvas.soundOn);
                        GameCanvas.saveGame();
                        break;
                    case 2:
                        // Rows 2 and 3 wrap a string to the screen width and switch to page 80 or
                        // 81.
                        wrappedText = GameCanvas.fontMain.wrap(GameCanvas.loadString(12), GameCanvas.screenWidth);
                        GameCanvas.rightSoftKey = 4;
                        menuIndex = 80;
                        break;
                    case 3:
                        wrappedText = GameCanvas.fontMain.wrap(GameCanvas.loadString(26), GameCanvas.screenWidth);
                        GameCanvas.rightSoftKey = 4;
                        menuIndex = 81;
                        break;
                    // Confirming page 80 sets the canvas to state 2 with next state 4; confirming
                    // page 81 sets it to state 8.
                    case 80:
                        GameCanvas.leftSoftKey = -1;
                        GameCanvas.currentState = 2;
                        GameCanvas.nextState = 4;
                        break;
                    case 81:
                        GameCanvas.currentState = 8;
                        break;
                }
                return;
            }
            else
            {
                // Key 0x40 leaves a text page back to the row that opened it; on the menu rows it
                // only resets the soft keys.
                if ((GameCanvas.keysPressed & 0x40) != 0x0)
                {
                    GameCanvas.leftSoftKey = 0;
                    GameCanvas.rightSoftKey = -1;
                    switch (menuIndex)
                    {
                        case 80:
                            menuIndex = 2;
                            break;
                        case 81:
                            menuIndex = 3;
                            break;
                    }
                    return;
                }
            }
            return;
        }
        else
        {
            // While paused the canvas dialog owns the update; the scene's game state is frozen.
            if (paused)
            {
                game.updatePhase();
                return;
            }
            // With stage3Remaining at zero, losing resets lives to 2 and clears the flags, so play
            // continues on the next tick; otherwise the scene pauses behind SMS dialog stage 3.
            if (GameCanvas.lostGame)
            {
                if (GameCanvas.stage3Remaining == 0)
                {
                    GameCanvas.lives = 2;
                    GameCanvas.noRetry = false;
                    GameCanvas.lostGame = false;
                }
                else
                {
                    paused = true;
                    GameCanvas.smsStage = 3;
                    GameCanvas.phase = 0;
                    game.showSmsDialog();
                }
                return;
            }
            else if (GameCanvas.stalled && !GameCanvas.noRetry && state != 6 && (GameCanvas.keysPressed & 0x40) != 0x0)
            {
                paused = true;
                GameCanvas.smsStage = 2;
                GameCanvas.phase = 0;
                game.showSmsDialog();
            }
            else if (GameCanvas.leftSoftKey == 2 && (GameCanvas.keysPressed & 0x20) != 0x0)
            {
                // The menu cannot open before the first HUD draw after loadStage.
                if (!hasDrawn)
                {
                    return;
                }
                GameCanvas.stopAllSound();
                inMenu = true;
                menuIndex = 0;
                // Soft keys and the popup flag are saved so resume can restore them exactly.
                savedLeftSoftKey = GameCanvas.leftSoftKey;
                savedRightSoftKey = GameCanvas.rightSoftKey;
                savedPopupActive = GameCanvas.popupActive;
                GameCanvas.popupActive = false;
                GameCanvas.leftSoftKey = 0;
                GameCanvas.rightSoftKey = -1;

                return;

            }
            if (!GameCanvas.popupActive)
            {
                // 256 is one pixel in fixed point, so the camera pans one pixel per update while
                // scrolling is set.
                if (scrolling)
                {
                    scrollX += 256;
                }
                // Spawns every entry of the current pattern whose tick equals patternTick. Ticks
                // must not decrease within a pattern: an entry whose tick has already passed is
                // never reached and stalls the pattern. Example: SP8 spawns two actor-15 entries
                // at tick 0, then three actor-6 entries at tick 80, and then the pattern is done.
                if (patternIndex != -1)
                {
                    while (patternActive && patternTick == spawnPatterns[patternIndex][patternOffset])
                    {
                        final int actorId = spawnPatterns[patternIndex][patternOffset + 1];
                        if (actorId >= 0)
                        {
                            final Actor actor = spawnActor(actorId, false);
                            // Subtype and aux come from the entry's third and fifth fields; the
                            // height field sets y in the switch below.
                            actor.subtype = spawnPatterns[patternIndex][patternOffset + 2];
                            actor.aux = spawnPatterns[patternIndex][patternOffset + 4];
                            // Placement 0 (and any unlisted value) spawns left of the view, and
                            // placements 1 and 2 spawn right of it, each past the edge by
                            // frameWidth plus the x offset. aux gets half a screen added. y is
                            // screen height minus the height field: 144 on a 320-pixel screen
                            // gives 176.
                            switch (spawnPatterns[patternIndex][patternOffset + 6])
                            {
                                default:
                                    actor.aux += GameCanvas.screenWidth >> 1;
                                    actor.setPosition(cameraX - actor.anim.frameWidth - spawnPatterns[patternIndex][patternOffset + 5], GameCanvas.screenHeight - spawnPatterns[patternIndex][patternOffset + 3]);
                                    break;
                                case 1:
                                    actor.flags |= 0x1;
                                // Placement 1 falls through to 2 after setting the mirror flag,
                                // which also mirrors the actor's collision box and its drawing.
                                case 2:
                                    actor.aux += GameCanvas.screenWidth >> 1;
                                    actor.setPosition(cameraX + GameCanvas.screenWidth + actor.anim.frameWidth + spawnPatterns[patternIndex][patternOffset + 5], GameCanvas.screenHeight - spawnPatterns[patternIndex][patternOffset + 3]);
                                    break;
                                // Placement 3 ignores the height and x offset and leaves aux as
                                // given: the actor goes to the camera's top edge, at the right
                                // edge of the view while scrolling and at its centre otherwise.
                                case 3:
                                    if (scrolling)
                                    {
                                        actor.setPosition(GameCanvas.gameScene.cameraX + GameCanvas.screenWidth, GameCanvas.gameScene.cameraY);
                                    }
                                    else
                                    {
                                        actor.setPosition(GameCanvas.gameScene.cameraX + (GameCanvas.screenWidth >> 1), GameCanvas.gameScene.cameraY);
                                    }
                                    break;
                            }
                            // Initialised after positioning, whereas the player-fired spawns below
                            // initialise before setting their position.
                            actor.init(-1);
                            // Listed types are counted as live for this pattern and flagged 0x200;
                            // the first group adds to collectedTotal and the second to killTotal.
                            // Other types spawn without holding back the script.
                            switch (actor.type)
                            {
                                case 0:
                                case 2:
                                case 4:
                                case 8:
                                case 16:
                                case 17:
                                case 15:
                                case 20:
                                case 27:
                                    ++liveCount;
                                    ++GameCanvas.collectedTotal;
                                    actor.flags |= 0x200;
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                    ++liveCount;
                                    ++GameCanvas.killTotal;
                                    actor.flags |= 0x200;
                                    break;
                            }
                        }
                        // Moving past the last entry ends the pattern, which stops the spawn loop.
                        patternOffset += 7;
                        if (patternOffset >= spawnPatterns[patternIndex].length)
                        {
                            patternActive = false;
                        }
                    }
                    ++patternTick;
                    // The script moves on only when the pattern is finished and every counted
                    // actor is gone. Example: level 2's script is {0xC000, 25}; after pattern 25
                    // ends, scriptPos becomes 2, equal to the length, so state 3 starts.
                    if (!patternActive && liveCount == 0 && state != 3)
                    {
                        ++scriptPos;
                        if (scriptPos < spawnScripts[GameCanvas.level].length)
                        {
                            loadNextScript();
                        }
                        else
                        {
                            // Past the script's end the camera resumes panning and the stage-end
                            // state starts.
                            scrolling = true;
                            setState(3);
                        }
                    }
                }
                ++frameCounter;
                if (cooldown > 0)
                {
                    --cooldown;
                }
                boolean isMoving = false;
                // hasTarget is true only in state 1, so collidesWith can only count a hit during
                // that state's ticks.
                hasTarget = false;
                switch (state)
                {
                    // States 1 and 0 toggle on the 0x810 keys; in state 1 the bottom sprite
                    // animates and hits can register.
                    case 1:
                        isMoving = true;
                        if (bottomSprite != null)
                        {
                            bottomSprite.advance();
                        }
                        if ((GameCanvas.keysPressed & 0x810) != 0x0)
                        {
                            setState(0);
                        }
                        hasTarget = true;
                        break;
                    case 0:
                        isMoving = true;
                        if ((GameCanvas.keysPressed & 0x810) != 0x0)
                        {
                            setState(1);
                        }
                        break;
                    case 3:
                        // After 100 ticks the canvas is sent to state 6; the banner shows from
                        // tick 51.
                        ++stateTimer;
                        if (stateTimer == 100)
                        {
                            GameCanvas.currentState = 6;
                        }
                        break;
                    case 2:
                        isMoving = true;
                        if (bottomSprite != null)
                        {
                            bottomSprite.advance();
                        }
                        ++stateTimer;
                        // The hit state lasts 3 ticks and then gives 30 ticks of cooldown in state
                        // 0.
                        if (stateTimer == 3)
                        {
                            cooldown = 30;
                            setState(0);
                        }
                        break;
                    case -1:
                        ++stateTimer;
                        // The intro waits 40 ticks, then loads the first script entry and starts
                        // play in state 0.
                        if (stateTimer == 40)
                        {
                            loadNextScript();
                            setState(0);
                        }
                        break;
                    case 6:
                        if (bottomSprite != null)
                        {
                            bottomSprite.advance();
                        }
                        // The post-decrement runs the branch when the timer was already 0, so the
                        // special lasts 81 ticks from its start at 80; it ends with the point
                        // centred, energy spent and state 1.
                        if (stateTimer-- == 0)
                        {
                            playerX = GameCanvas.screenWidth >> 1;
                            playerY = GameCanvas.screenHeight >> 1;
                            GameCanvas.energy = 0;
                            setState(1);
                        }
                        else if ((frameCounter & 0x3) == 0x0)
                        {
                            // Every fourth tick the point jumps to a random spot offset by r/2 =
                            // screenWidth/4 from the top-left, and every active actor except type
                            // 18 is set to state 3.
                            final int r = GameCanvas.screenWidth >> 1;
                            playerX = (r >> 1) + GameCanvas.randomInt(0, r);
                            playerY = (r >> 1) + GameCanvas.randomInt(0, r);
                            for (Actor actor = entityList.next; actor != entityList; actor = actor.next)
                            {
                                if (actor.isActive() && actor.type != 18)
                                {
                                    actor.setState(3);
                                }
                            }
                        }
                        break;
                    case 4:
                        if (bottomSprite != null)
                        {
                            bottomSprite.advance();
                        }
                        ++stateTimer;
                        // The death sequence checks lives at tick 9: with none left it switches to
                        // game over, otherwise a life is spent and at tick 18 play resumes with 30
                        // ticks of cooldown.
                        if (stateTimer == 18)
                        {
                            cooldown = 30;
                            setState(0);
                        }
                        else if (stateTimer == 9)
                        {
                            if (GameCanvas.lives == 0)
                            {
                                setState(5);
                            }
                            else
                            {
                                GameCanvas.useLife();
                            }
                        }
                        break;
                    case 5:
                        // Game over counts down from 80 and, like the special, fires after 81
                        // ticks, sending the canvas to state 2 with next state 4.
                        if (stateTimer-- == 0)
                        {
                            GameCanvas.currentState = 2;
                            GameCanvas.nextState = 4;
                        }
                        break;
                }
                if (isMoving)
                {
                    // Speed is 8 pixels until moveStep reaches 4, then 16: holding a direction
                    // moves 8 on each of the first four ticks and 16 from the fifth.
                    final int moveSpeed = 8 + ((moveStep == 4) ? 8 : 0);
                    final int prevX = playerX;
                    // Bit 0x2 takes priority over 0x4 and bit 0x1 over 0x8, so opposite keys held
                    // together move one way only.
                    if ((GameCanvas.keyState & 0x2) != 0x0)
                    {
                        playerX -= moveSpeed;
                    }
                    else if ((GameCanvas.keyState & 0x4) != 0x0)
                    {
                        playerX += moveSpeed;
                    }
                    if (playerX < 0)
                    {
                        playerX = 0;
                    }
                    if (playerX >= GameCanvas.screenWidth)
                    {
                        playerX = GameCanvas.screenWidth - 1;
                    }
                    final int prevY = playerY;
                    if ((GameCanvas.keyState & 0x1) != 0x0)
                    {
                        playerY -= moveSpeed;
                    }
                    else if ((GameCanvas.keyState & 0x8) != 0x0)
                    {
                        playerY += moveSpeed;
                    }
                    // With konamiDone, key 0x40 sends the canvas to state 6, the same value the
                    // stage-end state sets after 100 ticks.
                    if (GameCanvas.konamiDone && (GameCanvas.keysPressed & 0x40) != 0x0)
                    {
                        GameCanvas.currentState = 6;
                    }
                    if (playerY < 0)
                    {
                        playerY = 0;
                    }
                    if (playerY >= GameCanvas.screenHeight)
                    {
                        playerY = GameCanvas.screenHeight - 1;
                    }
                    // Being pinned at an edge counts as not moving, so moveStep resets there too.
                    if (prevX == playerX && prevY == playerY)
                    {
                        moveStep = 0;
                    }
                    else
                    {
                        ++moveStep;
                        if (moveStep > 4)
                        {
                            moveStep = 4;
                        }
                    }
                }
                if (state == 0 || state == 1)
                {
                    // Key 256 triggers the special only when the energy is exactly full; key 1024
                    // spends special ammo first and grenades only when none is left.
                    if (GameCanvas.keysPressed == 256)
                    {
                        if (charging)
                        {
                            setState(6);
                        }
                    }
                    else if (GameCanvas.keysPressed == 1024)
                    {
                        if (GameCanvas.specialAmmo > 0)
                        {
                            final Actor actor = spawnActor(18, true);
                            // aux records the player's point in world y for the new actor; it
                            // starts a quarter of the screen down at the view's horizontal centre.
                            actor.aux = cameraY + playerY;
                            actor.init(-1);
                            actor.setPosition(cameraX + (GameCanvas.screenWidth >> 1), cameraY + (GameCanvas.screenHeight >> 2));
                            --GameCanvas.specialAmmo;
                        }
                        else if (GameCanvas.grenades > 0)
                        {
                            final Actor actor = spawnActor(14, true);
                            // The grenade starts at the player's world x and half the screen
                            // height, with subtype 1 and the player's world y in aux.
                            actor.subtype = 1;
                            actor.aux = cameraY + playerY;
                            actor.init(-1);
                            actor.setPosition(cameraX + playerX, cameraY + (GameCanvas.screenHeight >> 1));
                            --GameCanvas.grenades;
                        }
                    }
                }
                // Each filled slot advances one part per tick and is emptied when it reaches part
                // 4, so an effect shows parts 0 to 3.
                for (int i = 0; i < 2; ++i)
                {
                    if (slotData[i << 2] != -1)
                    {
                        ++slotData[(i << 2) + 3];
                        if (slotData[(i << 2) + 3] == 4)
                        {
                            slotData[i << 2] = -1;
                            slotData[(i << 2) + 1] = -1;
                            slotData[(i << 2) + 2] = -1;
                            slotData[(i << 2) + 3] = 0;
                        }
                    }
                }
                // Picks the player animation (0 to 2) and the effect type from how high the point
                // is, with thresholds set by the stage layout. Example on a 320-pixel screen with
                // layout 0: y 250 gives animation 0 and effect 1, y 150 gives animation 1 and
                // effect 0, y 120 gives animation 2 and no effect.
                int targetAction = 0;
                int effectValue = -1;
                switch (stageLayout[GameCanvas.level])
                {
                    case 0:
                        effectValue = 1;
                        if (playerY <= GameCanvas.screenHeight - 123)
                        {
                            targetAction++;
                            effectValue = 0;
                        }
                        if (playerY <= GameCanvas.screenHeight - 193)
                        {
                            targetAction++;
                            effectValue = -1;
                        }
                        break;
                    // Layout 1 has a third threshold: above screenHeight - 160 the effect returns
                    // to type 1, and above screenHeight - 193 it is suppressed.
                    case 1:
                        effectValue = 1;
                        if (playerY <= GameCanvas.screenHeight - 123)
                        {
                            targetAction++;
                            effectValue = 0;
                        }
                        if (playerY <= GameCanvas.screenHeight - 160)
                        {
                            targetAction++;
                            effectValue = 1;
                        }
                        if (playerY <= GameCanvas.screenHeight - 193)
                        {
                            effectValue = -1;
                        }
                        break;
                    case 2:
                        effectValue = 0;
                        if (playerY <= GameCanvas.screenHeight - 128)
                        {
                            targetAction++;
                        }
                        if (playerY <= GameCanvas.screenHeight - 180)
                        {
                            targetAction++;
                        }
                        break;
                    case 3:
                        effectValue = 0;
                        if (playerY <= GameCanvas.screenHeight - 128)
                        {
                            targetAction++;
                        }
                        if (playerY <= GameCanvas.screenHeight - 194)
                        {
                            targetAction++;
                        }
                        break;
                    case 5:
                    case 4:
                        effectValue = 0;
                        if (playerY <= GameCanvas.screenHeight - 140)
                        {
                            targetAction++;
                            effectValue = 0;
                        }
                        if (playerY <= GameCanvas.screenHeight - 218)
                        {
                            targetAction++;
                            effectValue = -1;
                        }
                        break;
                }
                // setAnimation is only called when the band changes.
                if (targetAction != playerSprite.sequenceIndex)
                {
                    playerSprite.setAnimation(targetAction);
                }
                // In states 1 and 6, every third tick writes an effect at the point into the next
                // slot in round robin; the player animation only advances in these states.
                if (state == 1 || state == 6)
                {
                    if (++animTick == 3)
                    {
                        animTick = 0;
                        if (effectValue != -1)
                        {
                            slotData[slotIndex << 2] = effectValue;
                            slotData[(slotIndex << 2) + 1] = playerX;
                            slotData[(slotIndex << 2) + 2] = playerY;
                            slotData[(slotIndex << 2) + 3] = 0;
                            ++slotIndex;
                            if (slotIndex == 2)
                            {
                                slotIndex = 0;
                            }
                        }
                    }
                    playerSprite.advance();
                }
                // Charging needs energy exactly at 200; anything less shows the level gauge
                // instead.
                charging = (GameCanvas.energy == 200);
                // Reset before actor updates so collidesWith can clear it for this frame.
                hasItems = true;
                // Actors update in prev order, the reverse of the order render draws them.
                for (Actor actor = entityList.prev; actor != entityList; actor = actor.prev)
                {
                    actor.update();
                }

            }
            else
            {
                // While a popup is active only the 0x810 keys, which dismiss it, are read.
                if ((GameCanvas.keysPressed & 0x810) != 0x0)
                {
                    GameCanvas.popupActive = false;
                }
            }
        }

        // The camera is the fixed-point centre minus half the screen: with a 240-pixel screen,
        // scrollX starts at 120 * 256 and gives cameraX 0; after 100 scrolling ticks cameraX is
        // 100.
        cameraX = (scrollX >> 8) - (screenWidth >> 1);
        cameraY = (scrollY >> 8) - (screenHeight >> 1);
    }

    /**
     * Draws the menu, the paused canvas screen, or the battle view: background layers, then
     * visible actors relative to the camera, then the HUD on top.
     */
    public final void render(Graphics g)
    {
        // Nothing is drawn between loadStage and the first update.
        if (cameraX == -1)
        {
            return;
        }
        if (inMenu)
        {
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (menuIndex < 80)
            {
                String menuText;
                // The shift binds after the subtraction, so the four rows are centred vertically
                // as a block of four line heights.
                int y = GameCanvas.screenHeight - (GameCanvas.fontMain.lineHeight << 2) >> 1;
                for (int i = 0; i < 4; ++i)
                {
                    menuText = null;
                    switch (i)
                    {
                        case 0:
                            menuText = GameCanvas.loadString(27);
                            break;
                        case 1:
                            // The sound row joins strings 28 and 30 with a space and string 20 or
                            // 19 depending on soundOn.
                            menuText = GameCanvas.loadString(28) + GameCanvas.loadString(30) + " ";
                            if (GameCanvas.soundOn)
                            {
                                menuText = menuText + GameCanvas.loadString(20);
                                break;
                            }
                            menuText = menuText + GameCanvas.loadString(19);
                            break;
                        case 2:
                            menuText = GameCanvas.loadString(17);
                            break;
                        case 3:
                            menuText = GameCanvas.loadString(25);
                            break;
                    }
                    // The selected row gets a red bar one font height tall starting an ascent
                    // above y.
                    if (i == menuIndex)
                    {
                        g.setColor(0xFF0000);
                        g.fillRect(0, y - GameCanvas.fontMain.ascent, GameCanvas.screenWidth, GameCanvas.fontMain.height);
                    }
                    // Each row moves y down by height minus ascent plus one line height.
                    final int textY = y - GameCanvas.fontMain.ascent + GameCanvas.fontMain.height;
                    GameCanvas.fontMain.drawText(g, menuText, GameCanvas.screenWidth - GameCanvas.fontMain.measure(menuText) >> 1, textY);
                    y = textY;
                    y += GameCanvas.fontMain.lineHeight;
                }
            }
            else
            {
                // Text pages centre their lines vertically, one line height apart.
                int y = GameCanvas.screenHeight - GameCanvas.fontMain.lineHeight * wrappedText.length >> 1;
                for (int j = 0; j < wrappedText.length; ++j)
                {
                    GameCanvas.fontMain.drawText(g, wrappedText[j], GameCanvas.screenWidth - GameCanvas.fontMain.measure(wrappedText[j]) >> 1, y);
                    y += GameCanvas.fontMain.lineHeight;
                }
            }
            return;
        }
        if (paused)
        {
            game.drawScreen(g);
            return;
        }
        // Resets the clip so a clip left over from another screen cannot cut off the background.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawLayers(g);

        for (Actor actor = entityList.next; actor != entityList; actor = actor.next)
        {
            // Actors with flag 0x8 set, invisible ones and those without an animation are skipped.
            if ((actor.flags & 0x8) == 0x0)
            {

                if (actor.isVisible())
                {

                    if (actor.anim != null)
                    {
                        // Mirrored actors are drawn with flip value 2, matching the mirrored box
                        // collidesWith uses.
                        actor.anim.flip = ((actor.flags & 0x1) != 0x0) ? 2 : 0;
                        actor.anim.drawParts(g, (actor.x >> 8) - GameCanvas.gameScene.cameraX, (actor.y >> 8) - GameCanvas.gameScene.cameraY);
                    }

                }
            }

        }
        drawHud(g);
    }


}
