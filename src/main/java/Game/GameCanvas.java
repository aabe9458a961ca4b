/*
 * Runs the whole game on one full-screen canvas. tick() steps a state machine whose current screen
 * render() draws: 0 loads shared assets, 1 shows splash images, 2 is the menu, 3 and 4 are the
 * battle, 5 is the story script, 6 shows level results, 7 shows one centred text, 8 quits and 9 is
 * the SMS purchase dialog. On each state change, tick() first frees the old state's resources,
 * then loads the new state's and clears input, so the new state's per-frame logic starts on the
 * next tick. Key events become bit masks that tick() reads once per frame. Player stats, unlocks
 * and purchase counters sit in static fields shared with the menu and battle code, and are saved
 * to and loaded from record 1 of the "game" record store in a fixed order.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas
{
    /**
     * drawingHud is true only while render() draws the intro lines. When the battle state sees
     * justStarted set, it refills energy to 200 and grenades and special ammo to 9 once, then
     * clears the flag.
     */
    public static boolean drawingHud = false, justStarted = false;
    /**
     * Set by showSmsDialog and cleared by closeDialog or a confirmed purchase. While it is set,
     * hideNotify does not pause the game and the left soft key can show the page-turn label.
     */
    private static boolean dialogOpen = false;
    /**
     * Selects the purchase offer: 1 shows messages[1] and cancelling returns to the menu, 2 shows
     * messages[2] and resumes the battle, 3 shows messages[3] and a completed purchase restores
     * two lives.
     */
    public static int smsStage = 0;
    /**
     * SMS dialog phase: 0 offer shown, 1 send succeeded, 2 send failed, 3 sending. Both
     * updatePhase and drawScreen branch on it.
     */
    public static byte phase = 0;
    private TextPager messageBox = null;
    /**
     * Messages still to send for each offer. drawScreen reports 1 minus this value as already
     * sent, so the starting value of 1 shows 0 sent and 1 still needed. All three counters go into
     * the saved record.
     */
    public static int stage1Remaining = 1;
    public static int stage3Remaining = 1;
    public static int stage2Remaining = 1;
    /**
     * Set when the revive offer (smsStage 3) is cancelled. It stops the battle state from setting
     * lostGame again while health and lives are both 0.
     */
    public static boolean noRetry = false;
    public static boolean lostGame = false;
    /**
     * Recomputed on every battle frame from grenades, special ammo and energy.
     */
    public static boolean stalled = false;
    /**
     * Index 0 is unused, 1 to 3 are the offer texts chosen by smsStage, 4 reports success, 5
     * reports failure, 6 is shown while sending.
     */
    private static String messages[] =
    {
        "",
        "超震撼射击游戏《第一滴血4》电影正版!华丽超炫的画面，原著电影的剧情，畅快淋漓的射击!一切都将带给广大玩家前所未有的精彩体验!而且这是真正有版权的游戏哦!和兰博一起战斗一起疯狂吧!只需支付信息费2元，需发送1条短信，2元/条（不含通信费，一共1次关卡激活）", 
        "现在只要发送短信立刻加满空中支援和手雷!并且,我们还将赠送1次狂暴!没有搞错!别再犹豫别再等待!只需支付信息费2元,需发送1条短信,2元/条（不含通信费）", 
        "现在只要发送这条短信您就能复活并获得额外的1条生命,同时还能获得加满空中支援、手雷和1次狂暴的赠送短信!还在犹豫就是您的不对了!只需支付信息费2元,需发送1条短信,2元/条（不含通信费）", 
        "短信发送成功!", 
        "短信发送失败,重新发送?", 
        "短信发送中,请稍后..."
    };
    public static final String labels[] =
    {
        "", "", "", "", "", "关于", "", "QQ游戏中心", "制作组", "策划： \nPaul Durand\n\n程序：\nMarc Lefevre\nLuc Bernard\n\n美工：\nPaul Durand\nHugo Morel\n\n产品经理：\nLouis Girard\n\n制作人：\nJulien Roux\n\n工作室经理：\nThomas Faure", "操作方法", "游戏进度被保存了。", "你当前的游戏进度会丢失，继续？", "新游戏", "游戏帮助", "使用导航键或者数字键1到9，按5或中间确认键开火，按左软键暂停游戏。在菜单中按上下浏览。按数字键0使用榴弹和空中支援，按#号键激活狂暴模式。", "", "主菜单", "否", "关闭", "开启", "选项", "开始游戏", "游戏结束！", "按5键继续", "退出", "确定退出游戏？", "继续游戏", "声音", "是", "：", "- 关卡", "准备就绪？", "开始！", "任务完成！", 
        "兰博，我有些话不得不对你说！", 
        "我们必须采取秘密行动。而你是完成这项任务最合适的人选！", 
        "这次的任务......", 
        "上校，是到取得胜利的时刻了......", 
        "看你的了！", 
        "你将被空投到目标附近，沿着河往上游走。", 
        "我们会给你空投补给。", 
        "祝你好运，兰博！", 
        "我既不期待被幸运眷顾，也没有机会害怕和后悔。", 
        "干的好，兰博。我们的卫星侦测到，将有一队敌军的后勤部队与你相遇。", 
        "来吧，我会把他们杀个片甲不留。", 
        "后勤部队被消灭给敌军带来了严重损失。", 
        "敌军将派出水上武装直升机。", 
        "哦，上帝。任务越来越艰难了。", 
        "仁慈的上帝...请保佑我胜利。", 
        "瞧这战舰多棒，兰博。深入丛林并找到战俘集中营。", 
        "小心各种附带的陷阱，真是如同地狱一般......", 
        "地狱我也来去自由！", 
        "战俘营是关闭的，必须小心地开展营救，不能动静太大。营救成功后，找到撤退区域，会有一架直升机在那等你。你打算如何进入营地？", 
        "一个人去包围他们有点困难。", 
        "干得漂亮，兰博，任务完成地很成功。不过小心这鬼天气和敌人的追兵！", 
        "当你在战场作战时，你就是战争。", 
        "你的撤退计划行不通了，兰博，我们的直升机被沙暴困住了。你必须想个其他办法撤离。你所在的位置附近有个机场，但防守森严。你打算怎么做？", 
        "我将会是他们最可怕的噩梦。", 
        "有一辆武装坦克在守卫机场，看来你要艰难地死里逃生了。", 
        "不，坦克将在我枪下变成一堆废铁。", 
        "你现在准备去哪？", 
        "我不知道。", 
        "为了表彰你的杰出表现，你将被授予二等荣誉奖章。军队需要你，忘记过去吧，还有许多事等着去做。", 
        "去寻找什么？我的朋友们死了，我身体的一部分也已经死了。这些战役不再是我的战争。", 
        "我被称为勇士。只要有无辜的人在遭受苦难，我就有一个角色要扮演，一个目标要实现：保护他们，免受苦难。", 
        "分数：", 
        "太完美了！", 
        "赢得了榴弹奖励。", 
        "奖励一条命。", 
        "游戏简介", 
        "游戏规则", 
        "精品游戏推荐"
    };
    
    public static Rambo midlet;
    /**
     * keyState holds the bits of every key currently held: keyPressed sets them and keyReleased
     * clears them. keysPressed is the newest single press, copied from lastKey at the start of
     * each frame's logic. All bits come from mapKeyCode.
     */
    public static int screenWidth, screenHeight, keyState, keysPressed;
    /**
     * Newest press since it was last cleared. tick() zeroes it after use, so each press is acted
     * on once.
     */
    private static int lastKey;
    public static boolean paused = false;
    private static String[] introLines;
    private static MenuScreen subScreen;
    public static BattleScene gameScene;
    public static BitmapFont fontMain, fontSecondary;
    /**
     * With 1, the constructor starts at splash state 1 and loading state 0 moves on to menu state
     * 2. Any other value starts at state 0, which then jumps straight to state startMode.
     */
    private static int startMode = 1;
    public static int level = 0;
    /**
     * Set before switching to menu state 2: to 4 after a cancelled purchase or from the results
     * screen, and to 2 or 3 after loading, depending on unlockedLevel.
     */
    public static int nextState = 2;
    /**
     * The state whose per-frame logic and drawing run. It differs from currentState only during
     * the tick that processes a change. Setting it to -1 forces the entry actions of the current
     * state to run again, which the splash uses to step through its images.
     */
    private static int prevState = -1;
    public static int currentState;
    /**
     * Set to 5 and the next level after a results screen, and reset to -1 when a story script ends
     * in a state other than battle. Both values are written to the saved record.
     */
    public static int savedStage = -1;
    public static int savedLevel = 0;
    public static int lives, health = 100, score, killTotal, killCount, collectedTotal, collectedCount, grenades, specialAmmo, energy;
    private static AnimPlayer scoreBoard;
    /**
     * textScroll is the first wrapped line shown, linesPerPage is how many fit on the story
     * screen, and scriptIndex is the offset of the current step in the level's scriptTable row,
     * always a multiple of 6.
     */
    private static int textScroll,linesPerPage,scriptIndex;
    private static Image panelImage = null;
    private static AnimPlayer portrait;
    /**
     * Cached ids so that prepareStep reloads the portrait or panel only when a step asks for a
     * different one. -1 means nothing is loaded.
     */
    private static int panelImageId = -1,portraitId = -1;
    /**
     * Story text of the current step, wrapped to the width left beside the portrait. It is freed
     * when the story state is left.
     */
    private static String[] wrappedLines;
    /*每步6个数：文字编号、图片编号、头像动画编号、头像数据编号、下一状态（-1表示继续下一步）、参数*/
    private static final int scriptTable[][] =
    {
        {
            35, 126, 127, 75, -1, -1, 36, 126, 127, 75, -1, -1, 37, 126, 128, 76, -1, -1, 38, 126, 128, 76, -1, -1, 39, 126, 127, 75, -1, -1, 31, 126, -1, -1, -1, -1, 40, 126, 127, 75, -1, -1, 41, 126, 127, 75, -1, -1, 42, 126, 127, 75, -1, -1, 43, 126, 128, 76, 4, 0
        }, {
            31, 126, -1, -1, -1, -1, 44, 126, 127, 75, -1, -1, 45, 126, 128, 76, 4, 1
        }, {
            31, 126, -1, -1, -1, -1, 46, 126, 127, 75, -1, -1, 47, 126, 127, 75, -1, -1, 48, 126, 127, 75, -1, -1, 49, 126, 128, 76, 4, 2
        }, {
            31, 125, -1, -1, -1, -1, 50, 125, 127, 75, -1, -1, 51, 125, 127, 75, -1, -1, 52, 125, 128, 76, 4, 3
        }, {
            31, 125, -1, -1, -1, -1, 53, 125, 127, 75, -1, -1, 54, 125, 128, 76, 4, 4
        }, {
            31, 125, -1, -1, 4, 5
        }, {
            31, 124, -1, -1, -1, -1, 55, 124, 127, 75, -1, -1, 56, 124, 128, 76, 4, 6
        }, {
            31, 124, -1, -1, -1, -1, 57, 124, 127, 75, -1, -1, 58, 124, 128, 76, 4, 7
        }, {
            31, 124, -1, -1, -1, -1, 59, 124, 127, 75, -1, -1, 60, 124, 128, 76, 4, 8
        }, {
            61, 124, 127, 75, -1, -1, 62, 124, 128, 76, -1, -1, 63, 124, 127, 75, -1, -1, 64, 124, 128, 76, -1, -1, 65, 124, 128, 76, -1, -1, 23, 124, -1, -1, 2, 4
        }
    };
    /**
     * Index of the next triple in splashScript. It advances by 3 each time splash state 1 is
     * entered.
     */
    private int scriptPos = 0;
    private Image splashImage = null;//开场画面当前图片
    private long splashDeadline = 0L;//开场画面切换时刻
    private int splashDelay = 0;//开场画面停留时间，-1表示等待按键
    private int splashColor = 0;
    /**
     * Triples of image id, background colour, and display time in milliseconds, where -1 waits for
     * a key. With three triples, the last one waits for the fire key before loading continues.
     */
    private int[] splashScript = {
        118, 0xff9000, 1500, 120, 0xffffff, 1500, 122, 0x000000, -1
    };
    /**
     * During sending it cycles 0 to 30. drawScreen shows one, two or three dots below 10, 20 and
     * 30, and none at 30.
     */
    private int blinkCounter ;
    /**
     * Toggled on every splash frame drawn while the splash waits for a key, so the prompt blinks.
     */
    private boolean blinkOn = true;
    /**
     * Set by showPopup and cleared on every state change. While set, render() draws the popup box
     * and tick() scrolls it.
     */
    public static boolean popupActive ;
    private static Image frameImage ;
    public static Image tileImage ;
    /**
     * Popup size in pixels, the number of wrapped lines that fit inside its borders, and the first
     * line shown.
     */
    private static int popupWidth, popupHeight, linesVisible, popupScroll;
    private static String[] popupLines;
    public static boolean soundOn ;
    /**
     * Player handle from playSound. It stays -1 until a sound has been created, so stopSound does
     * nothing before that.
     */
    private static int soundId = -1;
    /**
     * Entered on menu screen 8, six presses of 6,6,6,9,9,9 in a row set konamiDone. keyPressed
     * compares the raw key codes.
     */
    private static final int konamiCode[] =
    {
        Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM9
    };
    private static int konamiIndex ;
    public static boolean konamiDone ;
    private static Random random;
    private static int startedState = 0;
    /**
     * First field of the saved record. A value of -1 makes the loading state hand nextState 2 to
     * the menu. Any other value hands it 3.
     */
    public static int unlockedLevel = 0;

    public static AnimPlayer fontIcons;
    /**
     * Frame indexes into fontIcons for the soft-key icons drawn in the bottom corners. -1 hides
     * that corner.
     */
    public static int leftSoftKey = -1;
    public static int rightSoftKey = -1;
    public static Canvas canvas;
    /**
     * Timer bookkeeping: startTimer sets timerRunning and cancelTimers clears it. The static
     * accessors at the end expose these fields.
     */
    private boolean timerRunning ;
    private boolean timerPaused ;
    private java.util.Timer frameTimer;
    private java.util.Timer secondaryTimer;
    private TimerTask frameTask;
    private TimerTask secondaryTask;
    private int timerPeriod,timerPhase;
    /**
     * Off-screen image used only when the platform does not double-buffer. paint() renders into it
     * and then copies it to the screen.
     */
    private Image backBuffer;
    private Graphics backGraphics;
    /**
     * Makes paint() ignore the first paint request after construction.
     */
    private boolean skipFirstPaint;

    /**
     * Sets the stats for a new game and moves to state 5. The next tick therefore plays level 0's
     * story script before the first battle.
     */
    public static void resetPlayer()
    {
        lives = 1;
        health = 100;
        collectedCount = collectedTotal = killCount = killTotal = score = 0;
        grenades = 4;
        energy = 200;
        specialAmmo = 1;
        currentState = 5;
        level = 0;
    }

    public static void useLife()
    {
        // When no lives are left nothing is consumed and health stays as it is.
        if (lives <= 0)
            return;
        lives--;
        health = 100;
    }

    public static void restoreHealth()
    {
        health = 100;
    }

    public static void takeDamage(int v)
    {
        // Subtracts first, then clamps. For example, health 30 hit for 45 gives -15, which becomes
        // 0.
        if ((health -= v) < 0)
            health = 0;
    }

    /**
     * Loads story step idx of the current level: fields idx to idx+5 hold text, panel image,
     * portrait animation, portrait data, next state and parameter. For level 1 the row has three
     * steps at offsets 0, 6 and 12. The last step has next state 4 and parameter 1, so tick() then
     * starts the battle at level 1.
     */
    private static void prepareStep(int idx)
    {
        // The portrait is rebuilt only when its id changes. -1 drops it, which gives the text the
        // full width.
        int id = scriptTable[level][idx + 2];
        if (id != portraitId)
        {
            portraitId = id;
            if (id == -1)
            {
                portrait = null;
            } else
            {
                portrait = new AnimPlayer(id, scriptTable[level][idx + 3]);
                portrait.setAnimation(0);
            }
        }
        id = scriptTable[level][idx + 1];
        // A panel id of -1 keeps whatever image was already loaded. The panel stays until the
        // story state is left.
        if (id != -1 && id != panelImageId)
        {
            panelImageId = id;
            panelImage = ResourceLoader.loadImage(panelImageId);
        }
        id = scriptTable[level][idx];
        // Text 31 gets " 0" plus the level number plus " -" appended, so at level 0 it ends in "
        // 01 -". Text 23 is wrapped as "\n- text -". Every other id is used unchanged.
        String text = id != 31 ? id != 23 ? ResourceLoader.getText(id) : "\n- " + ResourceLoader.getText(id) + " -" : ResourceLoader.getText(id) + " 0" + (level + 1) + " -";
        // The text width is the screen minus a 5 px margin and 22 px. A portrait reserves its
        // frameWidth plus 5 more, which matches the frameWidth + 10 x offset used when drawing.
        int width = screenWidth - 5 - 22;
        if (portrait != null)
        {
            width -= portrait.frameWidth + 5;
        }
        wrappedLines = fontMain.wrap(text, width);
        textScroll = 0;
        int top = 5;
        // The page height is what remains below the top margin and the reserved panel rows. With
        // no panel, a 320 px screen and 16 px lines, (320 - 5) / 16 gives 19 lines per page.
        if (panelImage != null)
        {
            top += tileImage.getHeight() + (panelImage.getHeight() + tileImage.getHeight());
        }
        linesPerPage = (screenHeight - top) / fontMain.lineHeight;
    }

    /**
     * Opens purchase dialog state 9. Stages outside 1 to 3 show empty text. The pager fills the
     * middle third of the screen, 5 px in from each side, which is the band drawScreen frames with
     * tile rows.
     */
    public final void showSmsDialog() /*创建短信窗口*/
    {
        String s = "";
        dialogOpen = true;
        switch (smsStage)
        {
            case 1:
                s = messages[1];
                break;
            case 2:
                s = messages[2];
                break;
            case 3:
                s = messages[3];
                break;
        }
        messageBox = new TextPager(screenWidth, screenHeight);
        messageBox.setText(s);
        messageBox.layout(BitmapFont.defaultFont, 5, screenHeight / 3, 2, 2, screenWidth - 10, screenHeight / 3, 3, true);
    }

    /**
     * Runs once per tick in state 9. Up turns back a page. Down, or the left soft key while more
     * pages remain, turns forward and returns without saving. As a result, the left soft key
     * starts a send only from the last page.
     */
    public final void updatePhase()
    {
        if (keysPressed == 1)//向上翻页
            messageBox.prevPage();
        else if (keysPressed == 8 || keysPressed == 32 && TextPager.hasNextPage)//向下翻页
        {
            messageBox.nextPage();
            return;
        }
        // In phase 3 this method only advances the dot animation. Nothing here moves the dialog
        // out of phase 3.
        if (phase == 3)
        {
            if (blinkCounter == 30)
                blinkCounter = 0;
            else
                 blinkCounter++;
        }
        else if (phase == 0 || phase == 2)//短信出现要发送与取消短信	
        {
            leftSoftKey = 0;
            rightSoftKey = 1;
            // The right soft key cancels. Stage 1 returns to the menu with nextState 4, stage 2
            // resumes the battle, and stage 3 resumes it with the revive refused. A failed send
            // (phase 2) is first reset to the offer phase.
            if (keysPressed == 64)//取消则关闭短信发送详情显示界面
            {
                switch (smsStage)
                {
                    case 1:
                        currentState = 2;
                        nextState = 4;
                        if (phase == 2)
                            phase = 0;
                        break;

                    case 2:
                        gameScene.paused = false;
                        leftSoftKey = 2;
                        rightSoftKey = -1;
                        if (phase == 2)
                            phase = 0;
                        break;

                    case 3:
                        gameScene.paused = false;
                        lostGame = false;
                        noRetry = true;
                        leftSoftKey = 2;
                        rightSoftKey = -1;
                        if (phase == 2)
                            phase = 0;
                        break;
                }
                closeDialog();
            } else
            if (keysPressed == 32)//左软键发送短信
            {
                // Starting the send switches to the sending animation and hands the chosen stage
                // to the SmsSender instance.
                phase = 3;
                SmsSender.getInstance(smsStage).start();
            } else
            {
                // Any other key leaves without saving.
                return;
            }
        } else
        if (phase == 1)//发送成功
        {
            leftSoftKey = 0;
            rightSoftKey = -1;
            if (keysPressed == 32)//左软键确认
            {
                unpause();
                dialogOpen = false;
                switch (smsStage)
                {
                    case 1:
                        // When stage 1 has nothing left to send, the game moves to battle state 4.
                        // Otherwise the offer is shown again.
                        if (stage1Remaining == 0)
                            currentState = 4;
                        else
                            phase = 0;
                        break;

                    case 2:
                        if (stage2Remaining == 0)
                        {
                            // The paid refill is delivered through justStarted, which makes the
                            // next battle frame restore energy, grenades and special ammo. The
                            // counter is set back to 1 so the offer can be bought again.
                            gameScene.paused = false;
                            justStarted = true;
                            stage2Remaining = 1;
                            closeDialog();
                        } else
                        {
                            phase = 0;
                        }
                        leftSoftKey = 2;
                        rightSoftKey = -1;
                        break;

                    case 3:
                        if (stage3Remaining == 0)
                        {
                            // Revive: two lives, a refill on the next battle frame, and lostGame
                            // cleared. The counter is reset to 1 for a later purchase.
                            lives = 2;
                            justStarted = true;
                            noRetry = false;
                            lostGame = false;
                            gameScene.paused = false;
                            stage3Remaining = 1;
                            closeDialog();
                        } else
                        {
                            phase = 0;
                        }
                        leftSoftKey = 2;
                        rightSoftKey = -1;
                        break;
                }
            } else
            {
                return;
            }
        }
        // Reached after a cancel, the start of a send, a confirmed purchase, or a frame spent
        // sending. It writes the counters and justStarted to the record store.
        saveGame();
    }

    /**
     * Clears the screen and draws two rows of tiles, one just above the middle third and one just
     * below it. The text for the current phase goes between them.
     */
    public final void drawScreen(Graphics g)  /*短信*/
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.setFont(BitmapFont.defaultFont);
        int w = tileImage.getWidth();
        int h = tileImage.getHeight();
        for (int i = 0; i < screenWidth; i += w)
        {
            // Anchor 20 is top-left. Each row is tiled across the full width.
            g.drawImage(tileImage, i, screenHeight / 3 - h, 20);
            g.drawImage(tileImage, i, 2 * (screenHeight / 3) + h, 20);
        }
        
        if (phase == 3)     //正在发送短信
        {
            // Anchor 17 centres the text horizontally at its top edge.
            g.drawString(messages[6], screenWidth >> 1, screenHeight / 3, 17);
            if (blinkCounter < 10)
            {
                g.drawString(".", screenWidth >> 1, screenHeight / 3 + BitmapFont.defaultFont.getHeight() + 5, 17);
                return;
            }
            if (blinkCounter < 20)
            {
                g.drawString(". .", screenWidth >> 1, screenHeight / 3 + BitmapFont.defaultFont.getHeight() + 5, 17);
                return;
            }
            if (blinkCounter < 30)
            {
                g.drawString(". . .", screenWidth >> 1, screenHeight / 3 + BitmapFont.defaultFont.getHeight() + 5, 17);
                return;
            }
        } else
        if (phase == 0)     //提供发送短信
        {
            messageBox.paint(g, true, 20);
            switch (smsStage)
            {
                case 1:
                    // Anchor 33 centres the line horizontally, with its bottom 20 px above the
                    // screen's bottom edge.
                    g.drawString("已发送了" + (1 - stage1Remaining) + "条，还需发送" + stage1Remaining + "条。", screenWidth >> 1, screenHeight - 20, 33);
                    return;

                case 2:
                    g.drawString("已发送了" + (1 - stage2Remaining) + "条，还需发送" + stage2Remaining + "条。", screenWidth >> 1, screenHeight - 20, 33);
                    return;

                case 3:
                    g.drawString("已发送了" + (1 - stage3Remaining) + "条，还需发送" + stage3Remaining + "条。", screenWidth >> 1, screenHeight - 20, 33);
                    return;
            }
        } else if (phase == 1) //短信发送成功，继续
        {
            g.drawString(messages[4], screenWidth >> 1, screenHeight / 3, 17);
        }
        else if (phase == 2) //短信发送失败
        {
            g.drawString(messages[5], screenWidth >> 1, screenHeight / 3, 17);
        }
    }

    /**
     * Frees the pager, unpauses (which clears input and may restart music) and clears dialogOpen.
     * It is called on cancel, on a completed purchase and whenever state 9 is left.
     */
    private void closeDialog()
    {
        if (messageBox != null)
        {
            messageBox.clear();
            messageBox = null;
        }
        unpause();
        dialogOpen = false;
    }

    /**
     * Wraps text to fit inside the side borders and works out how many lines fit between the top
     * and bottom tile rows. For example, height 200, 8 px tiles and 15 px lines give (200 - 16) /
     * 16 - 2 = 9 visible lines. The flag argument is not read.
     */
    public static void showPopup(String text, int width, int height, boolean flag)
    {
        popupWidth = width;
        popupHeight = height;
        linesVisible = (popupHeight - (tileImage.getHeight() << 1)) / (fontMain.lineHeight + 1) - 2;
        popupLines = fontMain.wrap(text, popupWidth - (frameImage.getWidth() << 1));
        popupScroll = 0;
        popupActive = true;
    }

    /**
     * Creates the store if it is missing and adds an empty record when it has none. This makes
     * record 1 exist, so saveGame can overwrite it with setRecord. Errors are ignored.
     */
    private static synchronized void ensureRecordStore()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("game", true);
            /*记录为空时插入一条空白记录*/
            if (store.getNumRecords() == 0)
                store.addRecord(null, 0, 0);
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns false when the store cannot be opened, record 1 is empty, or any error occurs.
     */
    private static synchronized boolean hasSavedRecord()//第一条记录是否非空
    {
        boolean saved = false;
        try
        {
            RecordStore store = RecordStore.openRecordStore("game", false);
            saved = store.getRecordSize(1) != 0;
            store.closeRecordStore();
        }
        catch (Exception e) { }
        return saved;
    }

    /**
     * Writes 13 ints and one boolean, 13 × 4 + 1 = 53 bytes, into record 1. loadGame must read the
     * fields in exactly this order. Any error is discarded, so a failed save leaves the previous
     * record in place.
     */
    public static synchronized void saveGame()//保存游戏
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("game", false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(unlockedLevel);
            out.writeInt(soundOn ? 1 : 0);
            out.writeInt(savedStage);
            out.writeInt(savedLevel);
            out.writeInt(lives);
            out.writeInt(health);
            out.writeInt(score);
            out.writeInt(grenades);
            out.writeInt(specialAmmo);
            out.writeInt(energy);
            out.writeInt(stage1Remaining);
            out.writeInt(stage3Remaining);
            out.writeInt(stage2Remaining);
            out.writeBoolean(justStarted);
            out.flush();
            byte[] data = bytes.toByteArray();
            store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e) { }
    }

    /**
     * Reads the fields only when record 1 is non-empty. Loaded lives are raised to at least 2 and
     * health is reset to 100. It returns true in every case, errors included.
     */
    public static synchronized boolean loadGame()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("game", false);
            if (hasSavedRecord())//如果有记录，就进入读取记录步骤
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                unlockedLevel = in.readInt();
                soundOn = in.readInt() == 1;
                savedStage = in.readInt();
                savedLevel = in.readInt();
                lives = in.readInt();
                health = in.readInt();
                score = in.readInt();
                grenades = in.readInt();
                specialAmmo = in.readInt();
                energy = in.readInt();
                stage1Remaining = in.readInt();
                stage3Remaining = in.readInt();
                stage2Remaining = in.readInt();
                justStarted = in.readBoolean();
                if (lives < 2)
                    lives = 2;
                health = 100;
            }
            store.closeRecordStore();
        }
        catch (Exception e) { }
        return true;
    }

    /**
     * Keeps the player handle in soundId, which startSound and stopSound use later.
     */
    public static void playSound(int id)
    {
        soundId = ResourceLoader.createPlayer(ResourceLoader.loadBytes(id));
    }

    public static void stopSound()
    {
        if (soundId != -1)
            ResourceLoader.releaseMidi(soundId);
    }

    public static void startSound(boolean loop)
    {
        ResourceLoader.playMidi(soundId, true);
    }

    public static void stopAllSound()
    {
        ResourceLoader.stopMusic();
    }

    /**
     * Turning sound off also stops the music that is playing. The flag is stored in soundOn and
     * saved with the game.
     */
    public static void setSoundEnabled(boolean enabled)
    {
        if (!enabled)
            ResourceLoader.stopMusic();
        ResourceLoader.setSoundEnabled(enabled);
        soundOn = enabled;
    }

    /**
     * The order matters. The canvas must be current and its size known before the fonts and intro
     * text are built. Loading comes before saving, so the first save writes the loaded values, or
     * the defaults on a first run, and leaves record 1 non-empty.
     */
    public GameCanvas(Rambo rambo)
    {
        timerRunning = false;
        skipFirstPaint = true;
        Display.getDisplay(rambo).setCurrent(this);
        canvas = this;
        if (!isDoubleBuffered())
        {
            // Sized to the canvas so that paint() can copy it at 0,0 in one draw.
            backBuffer = Image.createImage(getWidth(), getHeight());
            backGraphics = backBuffer.getGraphics();
        }
        ResourceLoader.setFullScreen(true);
        midlet = rambo;
        screenWidth = canvas.getWidth();    /*获取屏幕宽度*/
        screenHeight = canvas.getHeight();  /*获取屏幕高度*/
        prevState = -1;
        random = new Random(System.currentTimeMillis());
        startedState = 0;
        fontMain = new BitmapFont(111, 70);
        fontSecondary = new BitmapFont(112, 71);
        scoreBoard = new AnimPlayer(113, 72);
        // Ensures record 1 exists before loadGame reads it and saveGame overwrites it.
        ensureRecordStore();
        loadGame();
        saveGame();
        wrapIntro(unlockedLevel);
        konamiDone = false;
        konamiIndex = 0;
        if (startMode == 1)
            currentState = 1;
        else
            currentState = 0;
    }

    public static int randomInt(int min, int rangeMax) {
        return Math.abs(random.nextInt()) % (rangeMax + 1);
    }

    /**
     * Each call does one of two things. If the state changed, it releases the old state's
     * resources, loads the new state's, clears input and returns. Otherwise it runs one frame of
     * the current state's logic, using the key captured for that frame.
     */
    public final void tick()
    {
        /*状态改变时做的操作*/
        if (currentState != prevState) {
            // Teardown depends on the state being left. Battle states 3 and 4 share one scene, and
            // leaving dialog state 9 closes the pager.
            switch (prevState) {
                case 1:
                    splashImage = null;
                    break;
                case 2:
                    if (subScreen != null) {
                        subScreen.release();
                    }
                    subScreen = null;
                    break;
                case 3:
                case 4:
                    if (gameScene != null) {
                        gameScene.dispose();
                        gameScene = null;
                    }
                    break;
                case 5:
                    for (int j = 0; j < wrappedLines.length; j++) {
                        wrappedLines[j] = null;
                    }
                    wrappedLines = null;
                    panelImage = null;
                    portrait = null;
                    portraitId = -1;
                    panelImageId = -1;
                    break;
                case 9:
                    closeDialog();
                    break;
            }
            System.gc();
            popupActive = false;
            // prevState is updated before the entry actions, so the override made for state 3
            // stays in effect.
            prevState = currentState;
            /*进入这个状态时做的操作*/
            switch (currentState) {
                case 0:
                    ResourceLoader.initMidi(1);
                    
                    startedState = 1;
                    fontIcons = new AnimPlayer(114, 73);
                    frameImage = ResourceLoader.loadImage(115);/*弹出窗口处的素材1*/
                    tileImage = ResourceLoader.loadImage(116);/*弹出窗口处的素材2*/
                    break;
                case 1:
                    startedState = 2;
                    // Reads the next triple. For a key-wait entry the deadline is set to now,
                    // which render's 500 ms gate for the blinking prompt measures from.
                    int imageId = splashScript[scriptPos++];
                    splashImage = ResourceLoader.loadImage(imageId);
                    splashColor = splashScript[scriptPos++];
                    splashDelay = splashScript[scriptPos++];
                    if (splashDelay == -1) {
                        splashDeadline = System.currentTimeMillis();
                    } else {
                        splashDeadline = System.currentTimeMillis() + (long) splashDelay;
                    }
                    break;
                case 2:
                    startedState = 3;
                    subScreen = new MenuScreen();
                    subScreen.init();
                    // Any battle scene still held is disposed when the menu starts.
                    if (gameScene != null) {
                        gameScene.disposeAll();
                    }
                    break;
                case 3:
                    // State 3 is redirected to 4 and falls through. Setting prevState as well
                    // stops the next tick from treating this as another state change.
                    currentState = 4;
                    prevState = 4;
                case 4:
                    leftSoftKey = 2;
                    rightSoftKey = -1;
                    startedState = 5;
                    gameScene = new BattleScene(this);
                    gameScene.loadStage(level);
                    break;
                case 5:
                    startedState = 4;
                    // The script restarts at step 0 of the current level, with soft-key icon 5 on
                    // the right.
                    scriptIndex = 0;
                    prepareStep(scriptIndex);
                    leftSoftKey = -1;
                    rightSoftKey = 5;
                    break;
                case 6:
                    /*关卡结算奖励*/
                    if (killCount == killTotal && collectedCount == collectedTotal) {
                        switch (level) {
                            case 2:
                            case 5:
                            case 8:
                                if (lives < 4) {
                                    lives++; //第3、6、9关奖励一条命
                                }
                                break;
                            default:
                                specialAmmo = 3;//其他关卡狂暴次数设为3
                                break;
                        }
                    }
                    // The level advances here, before the results screen is drawn. Finishing level
                    // 8 makes it 9: savedStage and savedLevel are left as they were, but the
                    // record is still written.
                    if (++level < 9 ) {
                        savedStage = 5;
                        savedLevel = level;
                    }
                    saveGame();
                    leftSoftKey = 0;
                    rightSoftKey = 1;
                    break;
                case 7:
                    leftSoftKey = 0;
                    rightSoftKey = -1;
                    break;
                case 9:
                    showSmsDialog();
                    break;
            }
            // Keys pressed during loading are dropped so the new state does not act on them.
            clearInput();
            System.gc();
            return;
        }
        /*每状态帧做的操作*/
        keysPressed = lastKey;
        // While paused, only the fire key (2048) resumes. That same press is then handled by the
        // current state in this frame.
        if (paused) {
            if (keysPressed == 2048) {
                unpause();
            } else {
                return;
            }
        }
        // The popup scrolls only when it has more lines than fit. With 12 lines and 9 visible,
        // popupScroll stays between 0 and 3.
        if (popupActive && popupLines.length > linesVisible) {
            if (keysPressed == 1 && popupScroll > 0) {
                popupScroll--;
            }
            if (keysPressed == 8 && popupScroll < popupLines.length - linesVisible) {
                popupScroll++;
            }
        }
        switch (prevState) {
            // The loading state moves on after a single frame.
            case 0:
                if (startMode == 1) {
                    currentState = 2;
                } else {
                    currentState = startMode;
                }
                if (currentState == 2) {
                    if (unlockedLevel == -1) {
                        nextState = 2;
                    } else {
                        nextState = 3;
                    }
                }
                break;
            case 1:
                // A key-wait splash advances on the fire key, a timed one once its deadline
                // passes. Setting prevState to -1 reruns the entry actions to load the next
                // triple. When scriptPos reaches the end (9), the game moves to loading state 0.
                if (splashDelay == -1) {
                    if (keysPressed == 2048) {
                        if (scriptPos < splashScript.length) {
                            prevState = -1;
                            currentState = 1;
                        } else {
                            currentState = 0;
                        }
                    }
                } else if (System.currentTimeMillis() >= splashDeadline) {
                    if (scriptPos < splashScript.length) {
                        prevState = -1;
                        currentState = 1;
                    } else {
                        currentState = 0;
                    }
                }
                break;
            case 2:
                if (subScreen != null) {
                    subScreen.update();
                }
                break;
            case 4:
                if (gameScene != null) {
                    // The refill runs once, then the flag is cleared.
                    if (justStarted) {
                        justStarted = false;
                        energy = 200;
                        specialAmmo = 9;
                        grenades = 9;
                    }
                    // stalled ends false only when grenades and special ammo are both non-zero and
                    // either justStarted is set or energy is at least 200.
                    if (grenades != 0 && specialAmmo != 0) {
                        if (!(justStarted || energy >= 200)) {
                            stalled = true;
                        } else {
                            stalled = false;
                        }
                    } else {
                        stalled = true;
                    }
                    // A lost game is flagged only when health and lives are both 0 and the revive
                    // offer has not been refused.
                    if (health == 0 && lives == 0 && !noRetry) {
                        lostGame = true;
                    }
                    gameScene.update();
                }
                break;
            case 5:
                if (portrait != null) {
                    // When the portrait's second animation finishes a cycle, it is switched back
                    // to the first.
                    boolean wrapped = portrait.advance();
                    if (portrait.sequenceIndex == 1 && wrapped) {
                        portrait.setAnimation(0);
                    }
                }
                // The right soft key first pages through the text. With 12 lines and 5 per page,
                // textScroll goes 0, 5, 10. At 10, 10 + 5 is not below 12, so the next press moves
                // on to the next step.
                if ((keysPressed & 64) != 0) {
                    if (wrappedLines.length > linesPerPage && textScroll + linesPerPage < wrappedLines.length) {
                        textScroll += linesPerPage;
                    } else {
                        ResourceLoader.stopMusic();
                        stopSound();
                        // A next state of -1 moves 6 entries on to the following step. A value of
                        // 4 starts the battle at the level in the parameter field. Any other value
                        // changes state, clears savedStage, saves and passes the parameter on as
                        // nextState, as the last row does with 2 and 4.
                        int nextStep = scriptTable[level][scriptIndex + 4];
                        if (nextStep != -1) {
                            currentState = nextStep;
                            if (nextStep == 4) {
                                level = scriptTable[level][scriptIndex + 5];
                            } else {
                                savedStage = -1;
                                saveGame();
                                nextState = scriptTable[level][scriptIndex + 5];
                            }
                        } else {
                            prepareStep(scriptIndex += 6);
                        }
                    }
                }
                break;
            case 6:
                if ((keysPressed & 2096) != 0) {
                    currentState = 5;
                } else if ((keysPressed & 64) != 0) {
                    currentState = 2;
                    nextState = 4;
                }
                break;
            case 7:
                if ((keysPressed & 32) != 0) {
                    currentState = 2;
                    nextState = 4;
                }
                break;
            case 8:
                ResourceLoader.stopMusic();
                midlet.quit();
                break;
            case 9:
                updatePhase();
                break;
        }
        // lastKey is cleared only if no newer press arrived while this frame ran, so a key pressed
        // mid-frame is kept for the next tick.
        if (keysPressed == lastKey) {
            lastKey = 0;
        }
    }

    /**
     * Draws the screen for prevState, then the popup and soft keys over it. Any exception drops
     * the rest of that frame's drawing.
     */
    private void render(Graphics g) {
        try {
            if (paused) {
                /*暂停画面*/
                {
                    g.setColor(0);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    drawingHud = true;
                    // Anchor 3 centres the block both ways on the screen centre.
                    fontMain.drawLines(g, introLines, 0, introLines.length, screenWidth >> 1, screenHeight >> 1, 3);
                    drawingHud = false;
                }
                return;
            }
            /*选择绘制场景*/
            switch (prevState) {
                case 1:
                    // A key-wait splash is skipped until more than 500 ms have passed since
                    // splashDeadline. Each drawn frame resets the deadline, so the prompt toggles
                    // at most about every 500 ms.
                    if (splashDelay == -1 && System.currentTimeMillis() - splashDeadline <= 500L) {
                        break;
                    }
                        /*填充背景颜色*/
                        g.setColor(splashColor);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        int i1 = screenHeight >> 1;
                        /*绘制开场图片*/
                        if (splashImage != null) {
                            g.drawImage(splashImage, screenWidth >> 1, i1, 3);
                            i1 -= splashImage.getHeight();
                        }
                        if (splashDelay == -1) {
                            /*闪烁提示文字*/
                            if (blinkOn) {
                                drawingHud = true;
                                fontMain.drawLines(g, introLines, 0, introLines.length, screenWidth >> 1, screenHeight - 72, 3);
                                drawingHud = false;
                            }
                            blinkOn = !blinkOn;
                            splashDeadline = System.currentTimeMillis();
                        }
                    break;
                case 2:
                    if (subScreen != null) {
                        subScreen.paint(g);
                    }
                    break;
                case 4:
                    if (gameScene != null) {
                        gameScene.render(g);
                    }
                    break;
                case 5:
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    // Story layout: with a panel, one tile row, the panel, and a second tile row
                    // stacked from the top, with the text below. Without a panel, text that fits
                    // on one page is centred vertically.
                    int y = 5;
                    if (panelImage != null) {
                        /*1,先绘制顶部砖块和图片*/
                        y += tileImage.getHeight();
                        g.drawImage(panelImage, screenWidth >> 1, y, 17);
                        for (int k1 = 0; k1 < screenWidth; k1 += tileImage.getWidth()) {
                            g.drawImage(tileImage, k1, y, 6);
                        }
                        y += panelImage.getHeight();
                        /*2,再绘制底部砖块*/
                        for (int l1 = 0; l1 < screenWidth; l1 += tileImage.getWidth()) {
                            g.drawImage(tileImage, l1, y, 6);
                        }
                        y += tileImage.getHeight() >> 1;
                    } else if (linesPerPage > wrappedLines.length) {
                        // The subtraction happens before the shift. Four 16 px lines on a 320 px
                        // screen give (320 - 64) / 2 = 128.
                        y = screenHeight - (wrappedLines.length * fontMain.lineHeight) >> 1;
                    }
                    /*绘制关卡剧情文字*/
                    if (portrait != null) {
                        // With a portrait, the text starts at x = frameWidth + 10, anchored
                        // top-left, and the portrait is drawn at x 5. Without a panel the portrait
                        // is centred vertically.
                        fontMain.drawLines(g, wrappedLines, textScroll, textScroll + linesPerPage, portrait.frameWidth + 10, y, 20);
                        if (panelImage == null) {
                            y = screenHeight - portrait.frameHeight >> 1;
                        } else {
                            y += 5;
                        }
                        portrait.advance();
                        portrait.drawParts(g, 5, y);
                    } else {
                        // Without a portrait, the text is centred horizontally with anchor 17.
                        fontMain.drawLines(g, wrappedLines, textScroll, textScroll + linesPerPage, screenWidth >> 1, y, 17);
                    }
                    break;
                case 6:
                    // Results screen: the score line, a tile row, kill and collect counts each
                    // beside a scoreBoard animation frame, a second tile row, then the bonus text.
                    // The block is centred vertically.
                    String bonus = "";
                    String[] stats = new String[2];
                    String scoreLine = ResourceLoader.getText(66) + " " + score;
                    stats[0] = " " + killCount + " / " + killTotal;
                    stats[1] = " " + collectedCount + " / " + collectedTotal;
                    if (killCount == killTotal && collectedCount == collectedTotal) {
                        bonus = ResourceLoader.getText(67) + "\n";
                        // Uses level - 1 because entering state 6 already advanced the level. This
                        // keeps the message in step with the bonus actually given.
                        switch (level - 1) {
                            default:
                                bonus += ResourceLoader.getText(68);
                                break;
                            case 2:
                            case 5:
                            case 8:
                                if (lives < 4) {
                                    bonus += ResourceLoader.getText(69);
                                }
                                break;
                        }
                        bonus += "\n\n";
                    }
                    // Text 11 is appended only while levels remain.
                    if (level < 9 ) {
                        bonus += ResourceLoader.getText(11);
                    }
                    String[] wrapped = fontMain.wrap(bonus, screenWidth);
                    // Height reserved for the score line: the font descent plus half a tile.
                    int scoreHeight = fontMain.descent + (tileImage.getHeight() >> 1);
                    scoreBoard.setAnimation(0);
                    int totalSlotHeight = (scoreBoard.frameHeight + tileImage.getHeight()) << 1;
                    int textHeight = wrapped.length * fontMain.lineHeight;
                    // top centres the score line, the two stat rows between tile rows, and the
                    // bonus text as one block.
                    int top = (screenHeight - scoreHeight - totalSlotHeight - textHeight) >> 1;
                    int statsTop = top + scoreHeight;
                    int textTop = statsTop + totalSlotHeight;
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    int yPos = top;
                    fontMain.drawText(g, scoreLine, screenWidth - fontMain.measure(scoreLine) >> 1, yPos);
                    for (int x = 0; x < screenWidth; x += tileImage.getWidth()) {
                        g.drawImage(tileImage, x, statsTop, 20);
                    }
                    yPos = statsTop + tileImage.getHeight();
                    int centerX = screenWidth >> 1;
                    for (int i = 0; i < stats.length; i++) {
                        scoreBoard.setAnimation(i);
                        yPos += scoreBoard.frameHeight;
                        scoreBoard.drawParts(g, centerX, yPos);
                        fontMain.drawText(g, stats[i], centerX, yPos - fontMain.descent);
                    }
                    for (int x = 0; x < screenWidth; x += tileImage.getWidth()) {
                        g.drawImage(tileImage, x, yPos, 20);
                    }
                    fontMain.drawLines(g, wrapped, 0, wrapped.length, screenWidth >> 1, textTop, 17);
                    break;
                case 7:
                    g.setColor(0);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(0xFFFFFF);
                    String text = ResourceLoader.getText(23);
                    fontMain.drawText(g, text, screenWidth - fontMain.measure(text) >> 1, screenHeight >> 1);
                    break;
                case 9:
                    drawScreen(g);
                    break;
            }
            if (popupActive) {
                // The popup is centred on screen. The clip keeps its background and borders inside
                // the box until the clip is reset to the full screen.
                int left = screenWidth - popupWidth >> 1;
                int top = screenHeight - popupHeight >> 1;
                int right = left + popupWidth;
                int bottom = top + popupHeight;
                g.setClip(left, top, popupWidth, popupHeight);
                g.setColor(0);
                g.fillRect(left, top, popupWidth, popupHeight);
                if (frameImage != null) {
                    // Frame images are stacked down the left and right edges. Tile rows run along
                    // the top and bottom.
                    for (int row = top; row < bottom; row += frameImage.getHeight()) {
                        g.drawImage(frameImage, left, row, 0);
                        g.drawImage(frameImage, right - frameImage.getWidth(), row, 0);
                    }
                }
                if (tileImage != null) {
                    for (int col = left; col < right; col += tileImage.getWidth()) {
                        g.drawImage(tileImage, col, top, 0);
                        g.drawImage(tileImage, col, bottom - tileImage.getHeight(), 0);
                    }
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                if (popupLines.length > linesVisible) {
                    // Scroll arrows sit just above the bottom tile row. When both can be shown,
                    // each is moved 12 px from the centre so they do not overlap.
                    int yPos = (screenHeight + popupHeight >> 1) - tileImage.getHeight() - 1;
                    int xPos = screenWidth - fontIcons.srcWidth >> 1;
                    boolean canScrollUp = popupScroll > 0;
                    boolean canScrollDown = popupScroll < popupLines.length - linesVisible;
                    int offset = canScrollUp && canScrollDown ? 12 : 0;
                    if (canScrollUp) {
                        fontIcons.setSource(3);
                        fontIcons.drawFrame(g, xPos - offset, yPos - fontIcons.srcHeight + 1);
                    }
                    if (canScrollDown) {
                        fontIcons.setSource(2);
                        fontIcons.drawFrame(g, xPos + offset, yPos - fontIcons.srcHeight + 1);
                    }
                    fontMain.drawLines(g, popupLines, popupScroll, popupScroll + linesVisible, screenWidth >> 1, screenHeight >> 1, 3);
                } else {
                    fontMain.drawLines(g, popupLines, popupScroll, popupScroll + popupLines.length, screenWidth >> 1, screenHeight >> 1, 3);
                }
            }
            /*绘制软键*/
            if (leftSoftKey != -1) {
                // While a multi-page offer is on screen, the left corner shows the page-turn text
                // (anchor 36, bottom-left) instead of an icon.
                if (dialogOpen && TextPager.hasNextPage && phase == 0) {
                    g.drawString("翻页", 0, screenHeight, 36);
                } else {
                    fontIcons.setSource(leftSoftKey);
                    fontIcons.drawFrame(g, 1, screenHeight - 1 - fontIcons.srcHeight);
                }
            }
            if (rightSoftKey != -1) {
                fontIcons.setSource(rightSoftKey);
                fontIcons.drawFrame(g, screenWidth - 1 - fontIcons.srcWidth, screenHeight - 1 - fontIcons.srcHeight);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Cancels any running schedule and then schedules a new RepaintTask every 70 ms starting at
     * once, which is about 14 frames per second.
     */
    public final void startTimer() {
        if (frameTask != null) {
            cancelTimers();
        }
        timerPhase = 1;
        timerPeriod = 70;
        timerRunning = true;
        timerPaused = false;
        frameTask = new RepaintTask(this);
        frameTimer = new java.util.Timer();
        frameTimer.schedule(frameTask, 0L, timerPeriod);
    }

    /**
     * Pausing and stopping both cancel the schedule. startTimer creates a new one.
     */
    public final void pauseTimers() {
        cancelTimers();
    }

    public final void stopTimers() {
        cancelTimers();
    }

    /*按键转为方向/功能位：1上 2左 4右 8下，斜向数字键为两位组合*/
    private static int mapKeyCode(int keyCode)
    {
        // Returns a bit mask: 1 up, 2 left, 4 right, 8 down, 16 fire game action, 32 and 64 left
        // and right soft keys, 128 star, 256 pound, 1024 key 0, 2048 key 5. Diagonal keys combine
        // direction bits: key 1 gives 3 (up + left) and key 9 gives 12 (right + down).
        switch (keyCode)
        {
            case -7: /*右软键*/
                return 64;

            case -6: /*左软键*/
                return 32;

            case Canvas.KEY_POUND: /*狂暴模式*/
                return 256;

            case Canvas.KEY_STAR:
                return 128;

            case Canvas.KEY_NUM0: /*榴弹和空中支援*/
                return 1024;

            case Canvas.KEY_NUM1:
                return 3;

            case Canvas.KEY_NUM2:
                return 1;

            case Canvas.KEY_NUM3:
                return 5;

            case Canvas.KEY_NUM4:
                return 2;

            case Canvas.KEY_NUM5:
                return 2048;

            case Canvas.KEY_NUM6:
                return 4;

            case Canvas.KEY_NUM7:
                return 10;

            case Canvas.KEY_NUM8:
                return 8;

            case Canvas.KEY_NUM9:
                return 12;

            default :
                try
                {
                    // Other codes go through the platform's game-action mapping. Unknown keys give
                    // 0, which changes neither keyState nor any state logic.
                    switch (canvas.getGameAction(keyCode))
                    {
                        case Canvas.UP :
                            return 1;

                        case Canvas.LEFT :
                            return 2;

                        case Canvas.RIGHT :
                            return 4;

                        case Canvas.DOWN :
                            return 8;

                        case Canvas.FIRE :
                            return 16;

                        default :
                            return 0;
                    }
                } catch (Exception exception) {
                    return 0;
                }
        }
    }

    private static void clearInput()
    {
        // Clears held keys, the pending press and the current frame's key together, so no stale
        // press survives a state change, pause or dialog close.
        keyState = lastKey = keysPressed = 0;
    }

    private static void unpause()
    {
        clearInput();
        System.out.println("removePause");
        // Music restarts only on the menu once its screen has started, or in battle outside the
        // battle menu. Input is cleared first, so the key that unpaused is not also processed.
        if (prevState == 2 && subScreen != null && subScreen.started || prevState == 4 && !gameScene.inMenu)
            startSound(true);
        paused = false;
    }

    /**
     * Both stream helpers wrap a whole resource's bytes for sequential reads. The second argument
     * of openStream is not read.
     */
    public static  DataInputStream openStream(int i, int j)
    {
        return new DataInputStream(new ByteArrayInputStream(ResourceLoader.loadBytes(i)));
    }

    public static DataInputStream openResourceStream(int i)
    {
        return new DataInputStream(new ByteArrayInputStream(ResourceLoader.loadBytes(i)));
    }

    static Image loadImage(int i)
    {
        return ResourceLoader.loadImage(i);
    }

    static Image loadImageIndexed(int i, int j)
    {
        return ResourceLoader.loadImage(i);
    }

    static String loadString(int i)
    {
        return ResourceLoader.getText(i);
    }

    /**
     * Wraps text 24 to the full screen width. The pause screen and the splash prompt both draw it.
     */
    static void wrapIntro(int i)
    {
        introLines = fontMain.wrap(ResourceLoader.getText(24), screenWidth);
    }

    /**
     * The first call is skipped. After that, double-buffered platforms render straight to g, and
     * the others render into backBuffer, which is then copied to the screen with anchor 20
     * (top-left).
     */
    public final void paint(Graphics g)
    {
        if (skipFirstPaint)
        {
            skipFirstPaint = false;
            return;
        }
        if (isDoubleBuffered())
        {
            render(g);
            return;
        } else
        {
            render(backGraphics);
            g.drawImage(backBuffer, 0, 0, 20);
            return;
        }
    }

    protected final void keyPressed(int keyCode)   /*按键*/
    {
        // Progress is tracked only on menu screen 8 before the sequence has been completed. A
        // wrong key resets progress to the start.
        if (!konamiDone && prevState == 2 && MenuScreen.screenId == 8)
        {
            if (keyCode == konamiCode[konamiIndex])
            {
                konamiIndex++;
                if (konamiIndex == konamiCode.length)
                    konamiDone = true;
            } else
            {
                konamiIndex = 0;
            }
        }
        // Held bits accumulate in keyState, while lastKey is replaced, so tick() sees only the
        // newest press of each frame.
        keyState |= mapKeyCode(keyCode);
        lastKey = mapKeyCode(keyCode);
    }

    protected final void keyRepeated(int i)
    {
    }

    /**
     * Clears every bit of the released key. For example, holding key 2 (up) and releasing key 1
     * (up + left) also clears the up bit.
     */
    protected final void keyReleased(int keyCode)
    {
        keyState &= ~mapKeyCode(keyCode);
    }

    protected final void pointerPressed(int x, int y)
    {
        if (MenuScreen.screenId == 16)
        {
            int rowHeight = MenuScreen.fontHeight;
            // Taps on screen 16 are turned into key presses: soft keys -6 and -7, keys 4 and 6, and
            // keys 2 and 8 only when scrolling is possible.
            if (MenuScreen.isInRect(x, y, 0, screenHeight - rowHeight - 2, 30, rowHeight))
            {
                keyPressed(-6);
                return;
            }
            if (MenuScreen.isInRect(x, y, screenWidth - 30, screenHeight - rowHeight - 2, 30, rowHeight))
            {
                keyPressed(-7);
                return;
            }
            if (MenuScreen.isInRect(x, y, (screenWidth >> 1) - 15, screenHeight - (rowHeight >> 1) - 12, 10, 10))
            {
                keyPressed(Canvas.KEY_NUM4);
                return;
            }
            if (MenuScreen.isInRect(x, y, (screenWidth >> 1) + 5, screenHeight - (rowHeight >> 1) - 12, 10, 10))
            {
                keyPressed(Canvas.KEY_NUM6);
                return;
            }
            if (MenuScreen.isInRect(x, y, (screenWidth >> 1) - 5, 0, 10, 10) && MenuScreen.canScrollUp)
            {
                keyPressed(Canvas.KEY_NUM2);
                return;
            }
            if (MenuScreen.isInRect(x, y, (screenWidth >> 1) - 5, MenuScreen.visibleRows * rowHeight, 10, 10) && MenuScreen.canScrollDown)
            {
                keyPressed(Canvas.KEY_NUM8);
                return;
            }
            /*点中条目先选中，再次点中已选条目则打开其链接*/
            int row = 0;
            // The first tap on a row selects it, and a second tap on the same row opens its link.
            // Rows from scrollTop to scrollTop + visibleRows must exist in downloadTitles.
            int index = MenuScreen.scrollTop;
            while (row < MenuScreen.visibleRows)
            {
                // The hit box of a row is the width of its title in the default font, centred,
                // with row tops at 8 + row × rowHeight.
                int charsWidth = BitmapFont.defaultFont.charsWidth(MenuScreen.downloadTitles[index].toCharArray(), 0, MenuScreen.downloadTitles[index].length());
                if (MenuScreen.isInRect(x, y, screenWidth - charsWidth >> 1, 8 + row * rowHeight, charsWidth, rowHeight))
                {
                    if (MenuScreen.cursor != index)
                    {
                        MenuScreen.cursor = index;
                    } else
                    {
                        try
                        {
                            midlet.platformRequest(midlet.getUrl(MenuScreen.cursor));
                        }
                        catch (Exception exception) { }
                    }
                }
                row++;
                index++;
            }
            return;
        }
    }

    protected final void pointerReleased(int i, int j)
    {
        if (MenuScreen.screenId == 16)
        {
            return;
        }
    }

    protected final void pointerDragged(int i, int j)
    {
    }

    protected final void hideNotify() /*来电等造成界面隐藏*/
    {
        // Nothing happens before the state machine has run once. After that, hiding stops music
        // and clears input, and it pauses the game unless a purchase dialog is open. Resuming then
        // needs the fire key.
        if (prevState != -1)
        {
            System.out.println("setPause");
            if (!paused)
            {
                ResourceLoader.stopMusic();
                clearInput();
                if (!dialogOpen)
                    paused = true;
            }
        }
    }

    protected final void showNotify()
    {
        // If the running flag is clear, a game canvas is created if none exists and its timer is
        // started. If the flag is set, it is only cleared.
        if (!Rambo.running)
        {
            if (Rambo.game == null)
            {
                Rambo.game = new GameCanvas(midlet);
            }
            Rambo.game.startTimer();
        } else
        {
            Rambo.running = false;
        }
    }

    protected final void sizeChanged(int width, int height)
    {
        // Later layouts read the new size. Text that was already wrapped keeps its old widths.
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Cancels the frame timer and task and clears both timer references. The secondary task
     * reference is only set to null.
     */
    private void cancelTimers()
    {
        if (frameTimer != null)
        {
            frameTimer.cancel();
        }
        if (frameTask != null)
        {
            frameTask.cancel();
        }
        timerRunning = false;
        timerPaused = false;
        frameTimer = secondaryTimer = null;
        secondaryTask = null;
    }

    /**
     * Static accessors that give callers outside the instance the timer fields. isTimerDone always
     * returns false.
     */
    static boolean isTimerRunning(GameCanvas g)
    {
        return g.timerRunning;
    }

    static int getTimerPhase(GameCanvas g)
    {
        return g.timerPhase;
    }

    static int getTimerPeriod(GameCanvas g)
    {
        return g.timerPeriod;
    }

    static boolean isTimerDone(GameCanvas g)
    {
        return false;
    }

}
