/*
 * Runs a MIDlet's startup logo sequence, a paid activation dialog and the exit screens, all
 * through static state that the host game drives one frame at a time. The constructor reads texts
 * and settings from /bin/active.bin and, by BusinessFlag, loads either a plain four-image logo set
 * or a larger set with a star row, a sound prompt and animated frames. Key and touch input is
 * stored in curkeyCode by setKey or the pointer helpers, then consumed and cleared by keyLogo,
 * keyActive or keyExit, whose flag changes the matching paint methods draw on the next frame.
 * Activation sends an HTTP GET to the configured URL, reads status and hRet from the reply and
 * keeps the bought flag in a record store. ChangeFlag and isRunning tell the caller when a screen
 * is finished or the program should end.
 */
package com.lt.util;

import com.util.Tools;

import game.CGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import lt.resource.GRAS;


/**
 * Every member the screens use is static, so the work the constructor does (sizes, texts, images)
 * is shared by all later static calls; the constructor must run before paintLogo, drawActive or
 * drawExit, or their sizes stay 0 and their images null.
 */
public class ActiveUtil {
    private static final String   FILE_NAME      = "/bin/active.bin";
    
    /**
     * 0 selects the plain logo set, the image exit screen and an unchanged menu; any other value
     * selects the larger logo set, the text exit screens and the extra menu label, and 2 also
     * loads the stored bought flag. readData can overwrite this from the [BUSINESSFLAG] entry
     * before the constructor branches on it.
     */
    public static int             BusinessFlag   = 0;
    private static String         GameName;
    private static String         GameVendor;
    private static String         Price;
    /**
     * Raw body of the last activation reply, each byte turned into one char by getResult.
     */
    private static String         conStr;
    /**
     * Request URL from the [ACTIVEURL] entry; null if the file has none, which makes
     * connActiveGame fail.
     */
    private static String         ActiveURL;
    /**
     * Text shown in the activation box, split into lines at '|' or '&'; each state change replaces
     * it, and with couldOpenThread it is also written from the activation thread.
     */
    private static String         m_showString;
    private static String         MoreURL;
    
    /**
     * buyGameInfo and ConFirmInfo are assembled at the end of readData from GameName, GameVendor
     * and Price; the three result messages below are taken straight from the file.
     */
    private static String         buyGameInfo;
    private static String         ConFirmInfo;
    private static String         buyGameSucInfo;
    private static String         hadbuyGameSucInfo;
    private static String         buyGameFailedInfo;
    
    private static final byte     GST_TEAM_LOGO_G_1    = 0;
    private static final byte     GST_TEAM_LOGO_G_2    = 1;
    /**
     * Index of the logo image that drawGLogo1 places under the game logo, or beside the star row
     * when m_iStar is not 0.
     */
    private static final byte     GST_TEAM_LOGO_G_3    = 2;
    
    /**
     * Chunk size of readData's line buffer; a longer line is decoded and appended every 128 bytes.
     */
    private static final short    MAX_BUF_SIZE = 128;
    /**
     * Number of bytes peeked to detect a byte order mark; also the mark limit, so reset can return
     * to the stream start.
     */
    private static final short    FMMT_SIZE    = 3;
    /**
     * Phase of the larger logo sequence: 0 game logo, 1 game logo with the sound question, 2 the
     * animated frames.
     */
    private static int            curState     = 0;
    /**
     * Frame counter for the logo screens; drawSmall changes image every 20 frames and drawGLogo1
     * leaves phase 0 after more than 10.
     */
    private static int            logoCount    = 0;
    
    /**
     * Set true when the current screen is done; nothing in this class clears it, so the caller
     * must reset it before the next screen.
     */
    public static boolean         ChangeFlag   = false;
    /**
     * Records the answer given at the sound prompt: true when the left soft key started the logo
     * sound.
     */
    public static boolean         MusicFlag    = false;
    
    private static boolean        useAgent;
    /**
     * Chooses whether doFee runs the request on a new thread (true) or blocks the caller; set by
     * initProperty.
     */
    private static boolean        couldOpenThread = true;
    /**
     * Chooses how openMoreGame launches MoreURL: on a thread that then ends the MIDlet, or
     * directly.
     */
    private static boolean        isKG90N      = false;
    /**
     * When true the exit flow offers a second, more-games step instead of quitting at once.
     */
    private static boolean        couldOpenURL = false;
    /**
     * One-slot key buffer: setKey and the pointer helpers write it, and each key handler reads its
     * absolute value and resets it to 0, so a key acts once and a newer key written before it is
     * read replaces the older one.
     */
    public static int             curkeyCode   = 0;
    
    /**
     * Set when the reply's status is 1301; counted as success by doFee even when hRet is not 0.
     */
    private static boolean        hadBuyGame   = false;
    /**
     * Outcome that is written to the record store; becomes true after a successful or already-made
     * purchase and is read back by readFromData.
     */
    public static boolean         hasBuyGame   = false;
    /**
     * True while the first information page is showing; cleared once the user confirms or a
     * request ends.
     */
    private static boolean        dobuyGame    = false;
    private static boolean        buyGameSuc   = false;
    private static boolean        buyGameFailed = false;
    
    /**
     * True while a request is running; keyActive then ignores state keys (scrolling still works)
     * and checkConfirm shows empty labels.
     */
    private static boolean        isActiving   = false;
    
    /**
     * True while the second, confirmation page is showing ConFirmInfo.
     */
    private static boolean        isConfirm    = false;
    
    /**
     * Number of filled stars, from the [STAR] entry, drawn out of five; 0 drops the star row and
     * puts the team logo under the game logo.
     */
    public static int             m_iStar = 0;
	
    /**
     * status value of the last parsed reply, appended to the failure text; null until a reply is
     * parsed, and a later request that gets no reply leaves the old value in place.
     */
    public static String          buyGameFailedState = null;
    /**
     * Pixels by which the text is taller than textBlock, worked out on each drawActive; a positive
     * value turns on the scroll bar and moveMsg.
     */
    static int                    moveOffset   = 0;
    /**
     * Vertical scroll offset added to every text line's y; moveMsg keeps it between -moveOffset
     * and 0.
     */
    static int                    counter      = 0;
    
    /**
     * Dialog size, always the screen size minus 20 in each direction (see initActiveData).
     */
    public static int             ACTIVE_WIDTH;
    public static int             ACTIVE_HEIGHT;
    /**
     * Dialog rectangle as x, y, width, height, built on the first drawActive and kept afterwards.
     */
    static int[]                  block;
    
    /**
     * Image for the more-games exit page, loaded on first use by drawExit and dropped on quit.
     */
    static Image                  urlImg;
    /**
     * 100 pixels make the 10x10 tile used by fillPolygon; the first entry also tells which colour
     * the cached imageTemp holds.
     */
    private static int[]          tempRGBColor = new int[100];
    private static Image          imageTemp = null;
    
    /**
     * True on the second exit step that offers MoreURL.
     */
    static boolean                isExit       = false;
    
    /**
     * Turned false when the user chooses to quit; keyExit returns it so the caller can stop.
     */
    public static boolean         isRunning    = true;
    private static int            S_WIDTH;
    private static int            S_HEIGHT;
    /**
     * Top-left corner of the dialog; drawActive centres it whenever either coordinate is still 0.
     */
    static int                    pos_x        = 0;
    static int                    pos_y        = 0;
    
    private static int            KEY_UP;
    private static int            KEY_DOWN;
    private static int            KEY_SOFT_LEFT;
    private static int            KEY_SOFT_RIGHT;
    /**
     * 1 swaps the roles of the soft keys, making the right key confirm and the left key cancel;
     * set by initKey.
     */
    private static int            keymodeType    = 0;
    
    
    /**
     * Extra vertical shifts for the animated frames, set per screen height in initG; they stay 0
     * for heights the switch does not list.
     */
    private static int            m_iRollerRange;
    private static int            m_iRollPicRange;
    
    private static MIDlet         midlet;
    
    private static Image          soundask     = null;
    
    private static Image          m_imgCmccIcon;
    /**
     * Star strip image holding two stars side by side; drawStar clips to one half to show either
     * of them.
     */
    private static Image          m_imgStar;
    /**
     * Gap in pixels around each star; initG sets it to 2.
     */
    private static int            m_iStarRange;
    private static int            m_iCmccLogoX;
    private static int            m_iCmccLogoY;
    
    static final byte             m_t      = 10;
    
    /**
     * Frame delay copied into column 6 of each logoInfo row when the table is built.
     */
    private static int            sleeptime    = 40;
    
    /**
     * x centres of the three logo columns; initG overwrites them in place for some screen sizes.
     */
    static int[]                  widoff       = { 35, 88, 140 };
    /**
     * y offsets for the animated frames; drawGLogo adds 100 and m_iRollerRange to them.
     */
    static int[]                  heioff0      = { 16, 14, 5, 1, -3, -2, 2 };
    static int[]                  heioff2      = { 16, 12, 2, -8, -12 };
    
    /**
     * When a column's image index is 5, these values pick a transition frame: heioff1[0] draws
     * transImg1, heioff1[1] draws logo[5], heioff1[2] draws transImg2 and heioff1[3] draws
     * nothing.
     */
    static int[]                  heioff1      = { 18, 15, -2, 0 };
    /**
     * One row per animation frame: three pairs of image index and y offset for the three columns,
     * then a delay, sometimes followed by an eighth value. Index -1 leaves a column empty and 3 or
     * 4 draw that logo in the left or right column. A column with image 0 or 1 at offset
     * heioff0[2] makes drawGLogo sleep 500 ms, so the row {2, 5, 0, 5, 1, 5} pauses about one
     * second.
     */
    static int[][]                logoInfo     = {
    
                                               { 2, heioff0[6], 0, heioff0[6], 1, heioff0[6], 500 },
    
                                               { 2, heioff0[2], 0, heioff0[2], 1, heioff0[2], sleeptime },
    
                                               { 2, heioff0[1], 0, heioff0[1], 1, heioff0[1], sleeptime },
    
                                               { 2, heioff0[0], 0, heioff0[0], 1, heioff0[0], sleeptime, 2 },
    
                                               { -1, heioff1[0], -1, heioff1[0], -1, heioff1[0], sleeptime },
    
                                               { -1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime },
    
                                               { -1, heioff1[0], 5, heioff1[1], -1, heioff1[0], sleeptime },
    
                                               { -1, heioff1[0], 5, heioff1[2], -1, heioff1[0], sleeptime },
    
                                               { -1, heioff1[0], 5, heioff1[3], -1, heioff1[0], sleeptime },
    
                                               { -1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime },
    
                                               { -1, heioff1[0], 5, heioff1[1], 5, heioff1[0], sleeptime, 1 },
    
                                               { -1, heioff1[0], 5, heioff1[2], 5, heioff1[1], sleeptime },
    
                                               { 5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime },
    
                                               { 5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime },
    
                                               { 5, heioff1[2], 5, heioff1[1], 5, heioff1[0], sleeptime },
    
                                               { 5, heioff1[3], 5, heioff1[2], 5, heioff1[1], sleeptime },
    
                                               { 5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime },
    
                                               { 5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime },
    
                                               { 5, heioff1[2], 2, heioff0[0], 5, heioff1[0], sleeptime },
    
                                               { 5, heioff1[3], 2, heioff0[1], 5, heioff1[1], sleeptime },
    
                                               { 5, heioff1[0], 2, heioff0[2], 5, heioff1[2], sleeptime },
    
                                               { 5, heioff1[1], 2, heioff0[3], 5, heioff1[3], sleeptime },
    
                                               { 5, heioff1[2], 2, heioff0[4], 5, heioff1[0], sleeptime },
    
                                               { 5, heioff1[3], 2, heioff0[5], 5, heioff1[1], sleeptime },
    
                                               { 3, heioff0[0], 2, heioff0[6], 5, heioff1[2], sleeptime },
    
                                               { 3, heioff0[1], 2, heioff0[6], 5, heioff1[3], sleeptime },
    
                                               { 3, heioff0[2], 2, heioff0[6], 5, heioff1[0], sleeptime },
    
                                               { 3, heioff0[3], 2, heioff0[6], 5, heioff1[1], sleeptime },
    
                                               { 3, heioff0[4], 2, heioff0[6], 5, heioff1[2], sleeptime },
    
                                               { 3, heioff0[5], 2, heioff0[6], 5, heioff1[3], sleeptime },
    
                                               { 4, heioff0[0], 2, heioff0[6], 3, heioff0[6], sleeptime },
    
                                               { 4, heioff0[1], 2, heioff0[6], 3, heioff0[6], sleeptime },
    
                                               { 4, heioff0[2], 2, heioff0[6], 3, heioff0[6], sleeptime },
    
                                               { 4, heioff0[6], 2, heioff0[6], 3, heioff0[6], 1000 },
                                               };
    
    /**
     * Current row of logoInfo; drawGLogo moves it forward one row per call and never resets it.
     */
    private static int            index        = 0;
    private static Image[]        logo;
    private static Image          gamelogo;
    private static Image          bg1;
    private static Image          transImg1;
    private static Image          transImg2;
    
    /**
     * Player for the logo sound, created by loadGlogoSound and closed by exitG.
     */
    private static Player         GLogoPlayer  = null;
    
    /**
     * True when the logo sound player exists or the sound prompt image is missing; with false,
     * keyLogo ignores keys and drawGLogo2 skips the prompt.
     */
    private static boolean        MusicOn      = false;
    
    /**
     * Record store name; record 1 holds a single boolean, hasBuyGame.
     */
    private static String         RECODE_NAME  = "ACTIVE";
    
    private Image                 needSound;
    
    long                          lastTime     = 0;
    
    int                           hei5         = 72;
    
    /**
     * S_WIDTH and S_HEIGHT are static, so a new instance resizes every screen. initActiveData runs
     * first because the file it reads can change BusinessFlag, which decides the branch below.
     */
    public ActiveUtil(int w, int h) {
        S_WIDTH = w;
        S_HEIGHT = h;
        initActiveData();
        if (BusinessFlag == 0) {
            logo = new Image[4];
            for (int i = 0; i < logo.length; i++) {
                StringBuffer sb = new StringBuffer();
                sb.append("/bin/logo_");
                sb.append(i);
                sb.append(".png");
                logo[i] = loadImage(sb.toString());
            }
        } else {
            // Screens narrower than 176 pixels get the four-image set that drawSmall shows; wider
            // ones get the full animated set.
            initG(S_WIDTH < 176);
        }
    }
    
    /**
     * Called once per frame during the logo phase; with BusinessFlag 0 it always uses drawSmall,
     * whatever the screen width.
     */
    public static void paintLogo(Graphics g) {
        if (BusinessFlag == 0) {
            logoCount++;
            drawSmall(g);
        } else {
            // On small screens drawGLogo1 hands off to drawSmall, which never changes curState, so
            // the sequence stays in case 0 until drawSmall sets ChangeFlag.
            switch (curState) {
                case 0:
                    drawGLogo1(g, S_WIDTH < 176);
                    break;
                case 1:
                    drawGLogo1(g, S_WIDTH < 176);
                    drawGLogo2(g);
                    break;
                case 2:
                    drawGLogo(g);
                    break;
                default:
                    break;
            }
            
        }
    }
    
    /**
     * Draws the activation dialog each frame from the current state flags; keyActive changes those
     * flags between frames.
     */
    public static void drawActive(Graphics g) {
        cls(g, 0x000000);
        
        // With the 20-pixel margin this centres a 10-pixel border, e.g. a 240x320 screen gives a
        // 220x300 dialog at 10,10.
        if (pos_x == 0 || pos_y == 0) {
            pos_x = (S_WIDTH - ACTIVE_WIDTH) / 2;
            pos_y = (S_HEIGHT - ACTIVE_HEIGHT) / 2;
        }
        // Built only once, so later changes to pos_x or pos_y do not move the panel.
        if (block == null) {
            block = new int[4];
            block[0] = pos_x;
            block[1] = pos_y;
            block[2] = ACTIVE_WIDTH;
            block[3] = ACTIVE_HEIGHT;
        }
        drawBack(g, block);
        
        // Inset 15 px left and right and 20 px from the top, with 30 px kept at the bottom for the
        // soft key labels; block 10,10,220,300 gives 25,30,190,250.
        if (textBlock == null) {
            textBlock = new int[4];
            textBlock[0] = block[0] + 15;
            textBlock[1] = block[1] + 20;
            textBlock[2] = block[2] - 30;
            textBlock[3] = block[3] - 50;
        }
        
        if (m_showString != null) {
            // During activation the waiting text is centred; otherwise anchor 0, which MIDP treats
            // as TOP|LEFT, puts lines at the left edge.
            moveOffset = drawVScrollString(g, m_showString, counter, textBlock, isActiving ? Graphics.HCENTER | Graphics.TOP
                : 0, 0xFFAF00);
            // Total text height minus visible height gives the scroll range: 400 px of text in a
            // 250 px area leaves 150. When m_showString is null the old value is kept.
            moveOffset -= textBlock[3];
        }
        
        if (moveOffset > 0) {
            // Bar sits 3 px right of the text area and is 15 px shorter than it.
            int[] barArea = { textBlock[0] + textBlock[2] + 3, textBlock[1] + 5, 6, textBlock[3] - 15 };
            drawScrollBar(g, barArea);
        }
        
        // drawVScrollString left its clip on the text area; the labels lie outside it, so the full
        // screen clip is restored first.
        g.setClip(0, 0, S_WIDTH, S_HEIGHT);
        // A label that stays null, when no state flag is set, is not drawn.
        String[] softKeyLabels = checkConfirm();
        if (softKeyLabels[0] != null)
            drawArtFont(g, softKeyLabels[0], pos_x + 5, pos_y + ACTIVE_HEIGHT - 5, Graphics.BOTTOM | Graphics.LEFT, 0xFFAF00, 0x000000);
        if (softKeyLabels[1] != null)
            drawArtFont(g, softKeyLabels[1], pos_x + ACTIVE_WIDTH - 5, pos_y + ACTIVE_HEIGHT - 5, Graphics.BOTTOM | Graphics.RIGHT, 0xFFAF00, 0x000000);
    }
    
    /**
     * The thumb is a quarter of the bar's height and moves across the other three quarters in
     * proportion to counter over moveOffset: a 235 px bar, counter -75 and moveOffset 150 put it
     * 75*176/150 = 88 px down. The caller draws this only when moveOffset is above 0, so the
     * division never has a zero divisor here. The triangles above and below are arrows as tall as
     * the bar is wide.
     */
    private static void drawScrollBar(Graphics g, int[] block) {
        g.setColor(0xFFCF00);
        g.setClip(0, 0, S_WIDTH, S_HEIGHT);
        g.drawRect(block[0], block[1], block[2], block[3]);
        g.fillRect(block[0], block[1]
            + Math.abs(counter * (block[3] * 3 / 4) / moveOffset), block[2], block[3] / 4);
        g.fillTriangle(block[0], block[1] - 1, block[0] + block[2] / 2, block[1] - block[2] - 1,
            block[0] + block[2], block[1] - 1);
        g.fillTriangle(block[0], block[1] + block[3] + 2, block[0] + block[2] / 2, block[1]
            + block[3] + block[2] + 2, block[0] + block[2], block[1] + block[3] + 2);
    }
    
    /**
     * When the text can scroll, up and down keys are used by moveMsg and never reach the state
     * handling below.
     */
    public static void keyActive() {
        int realCode = Math.abs(curkeyCode);
        curkeyCode = 0;
        if (realCode == 0) {
            return;
        }
        
        if (moveOffset > 0 && moveMsg(realCode)) {
            return;
        }
        
        // Left soft key confirms by default; keymodeType 1 swaps the roles, matching the labels
        // from checkConfirm.
        int KEY_OK = KEY_SOFT_LEFT;
        int KEY_CANCEL = KEY_SOFT_RIGHT;
        if (keymodeType == 1) {
            KEY_OK = KEY_SOFT_RIGHT;
            KEY_CANCEL = KEY_SOFT_LEFT;
        }
        // During a request only scrolling works; state keys are dropped.
        if (isActiving) {
            return;
        } else if (dobuyGame) {
            if (realCode == KEY_OK) {
                counter = 0;
                isConfirm = true;
                m_showString = ConFirmInfo;
                dobuyGame = false;
            } else if (realCode == KEY_CANCEL) {
                counter = 0;
                ChangeFlag = true;
            }
        } else if (isConfirm) {
            // Confirmation page: OK starts the request; cancel goes back to the first page through
            // initActive.
            if (realCode == KEY_OK) {
                isConfirm = false;
                counter = 0;
                doFee();
            } else if (realCode == KEY_CANCEL) {
                initActive();
            }
        } else if (buyGameSuc || hadBuyGame) {
            if (realCode == KEY_CANCEL) {
                counter = 0;
                ChangeFlag = true;
            }
        } else if (buyGameFailed) {
            if (realCode == KEY_OK) {
                buyGameFailed = false;
                counter = 0;
                doFee();
            } else if (realCode == KEY_CANCEL) {
                initActive();
            }
        }
    }
    
    /**
     * Both branches run the same steps: show the waiting text, send the request, count an earlier
     * purchase as success, store hasBuyGame and choose the result text. The thread branch returns
     * at once so drawActive keeps painting the waiting text; the other blocks the caller for the
     * request plus a 5 s sleep.
     */
    private static void doFee() {
        
        try {
            if (couldOpenThread) {
                Thread t = new Thread() {
                    public void run() {
                        isActiving = true;
                        m_showString = "请稍等游戏激活中...";
                        buyGameSuc = connActiveGame();
                        try {
                            Thread.yield();
                        } catch (Exception e) {
                        }
                        // A reply with status 1301 counts as success even when hRet is not 0.
                        boolean status = buyGameSuc || hadBuyGame;
                        buyGameSuc = status;
                        isActiving = false;
                        buyGameFailed = !status;
                        // hadBuyGame is checked first, so the already-bought text is chosen even
                        // when hRet was also 0.
                        if (hadBuyGame) {
                            m_showString = null;
                            m_showString = hadbuyGameSucInfo;
                            hasBuyGame = true;
                            saveToData();
                        } else if (buyGameSuc) {
                            hasBuyGame = true;
                            saveToData();
                            m_showString = null;
                            m_showString = buyGameSucInfo;
                        } else {
                            m_showString = null;
                            // The status code goes in brackets; with no parsed status the code
                            // shown is -1.
                            if ((buyGameFailedState != null) && (buyGameFailedState != "")) {
                                m_showString = buyGameFailedInfo + "(状态码：" + buyGameFailedState + ")";
                            } else {
                                m_showString = buyGameFailedInfo + "(状态码：-1)";
                            }
                        }
                        // Cleared on every outcome, so keyActive next acts on buyGameSuc,
                        // hadBuyGame or buyGameFailed.
                        dobuyGame = false;
                    }
                };
                t.start();
            } else {
                // Same steps as the thread branch, but on the caller's thread, so the screen is
                // not repainted until the request and the 5 s sleep end.
                boolean status = false;
                isActiving = true;
                m_showString = "请稍等游戏激活中...";
                status = connActiveGame();
                try {
                    Thread.sleep(5 * 1000);
                } catch (Exception e) {
                }
                status = status || hadBuyGame;
                buyGameSuc = status;
                isActiving = false;
                buyGameFailed = !status;
                if (hadBuyGame) {
                    m_showString = null;
                    m_showString = hadbuyGameSucInfo;
                    hasBuyGame = true;
                    saveToData();
                } else if (buyGameSuc) {
                    hasBuyGame = true;
                    saveToData();
                    m_showString = null;
                    m_showString = buyGameSucInfo;
                } else {
                    m_showString = null;
                    if ((buyGameFailedState != null) && (buyGameFailedState != "")) {
                        m_showString = buyGameFailedInfo + "(状态码：" + buyGameFailedState + ")";
                    } else {
                        m_showString = buyGameFailedInfo + "(状态码：-1)";
                    }
                }
                dobuyGame = false;
            }
        } catch (Exception e) {
        }
        
    }
    
    /**
     * Scrolls 10 px per key press and returns true only for up or down (also the '2' and '8' digit
     * keys), so other keys go on to the state handling.
     */
    private static boolean moveMsg(int keyCode) {
        boolean isPressed = false;
        if (keyCode == '2' || keyCode == KEY_UP) {
            // Clamps at the top: counter -5 becomes 0 and -30 becomes -20.
            counter = counter + 10 >= 0 ? 0 : counter + 10;
            isPressed = true;
        } else if (keyCode == '8' || keyCode == KEY_DOWN) {
            // Clamps at the bottom: with moveOffset 150, counter -140 meets 140 >= 140 and becomes
            // -150; -100 becomes -110.
            counter = -counter >= moveOffset - 10 ? -moveOffset : counter - 10;
            isPressed = true;
        }
        return isPressed;
    }
    
    /**
     * Acts only in phase 1 of the larger sequence with MusicOn; both soft keys move to the
     * animation, the left one first starting the logo sound.
     */
    public static void keyLogo() {
        int realCode = Math.abs(curkeyCode);
        curkeyCode = 0;
        if (!MusicOn || BusinessFlag == 0) {
            return;
        }
        if (curState != 1) {
            return;
        }
        if (realCode == KEY_SOFT_LEFT) {
            MusicFlag = true;
            playLogoSound();
            curState = 2;
        } else if (realCode == KEY_SOFT_RIGHT) {
            MusicFlag = false;
            curState = 2;
        }
    }
    
    /**
     * Phase 0 screen of the larger sequence; on narrow screens it shows the small image set
     * instead.
     */
    private static void drawGLogo1(Graphics g, boolean isSmall) {
        logoCount++;
        if (isSmall) {
            drawSmall(g);
        } else {
            cls(g, 0x000000);
            
            if (m_iStar == 0) {
                // Game logo centred across the screen and within the top half: y = (S_HEIGHT/2 -
                // height)/2.
                g.drawImage(gamelogo, (S_WIDTH - gamelogo.getWidth()) >> 1, (S_HEIGHT / 2 - gamelogo
                    .getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
                // Team logo goes under the game logo with a gap of half its own height.
                int posy = (S_HEIGHT / 2 - gamelogo.getHeight()) >> 1;
                posy += gamelogo.getHeight() + logo[GST_TEAM_LOGO_G_3].getHeight() / 2;
                g.drawImage(logo[GST_TEAM_LOGO_G_3], S_WIDTH / 2, posy, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(gamelogo, (S_WIDTH - gamelogo.getWidth()) >> 1, (S_HEIGHT / 2 - gamelogo
                    .getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
                
                // With stars, the team logo and the five-star row are placed as one centred group
                // from initG's m_iCmccLogoX and m_iCmccLogoY.
                g.drawImage(logo[GST_TEAM_LOGO_G_3], m_iCmccLogoX, m_iCmccLogoY, Graphics.TOP
                    | Graphics.LEFT);
                // Subtraction binds tighter than the shift, so this is half the height difference,
                // centring the stars against the team logo.
                int y = m_iCmccLogoY + (logo[GST_TEAM_LOGO_G_3].getHeight() - m_imgStar.getHeight() >> 1);
                // stars beyond m_iStar use the right (empty) half of the star strip
                for (int i = 0; i < 5; i++) {
                    // Star i starts at logoX + logoW + gap + (gap + half star width) * i; with
                    // logoX 40, logoW 60, gap 2 and a 24 px strip, stars start at 102, 116, 130
                    // and so on.
                    drawStar(logo[GST_TEAM_LOGO_G_3].getWidth() + m_iCmccLogoX
                        + m_iStarRange + (m_iStarRange + (m_imgStar.getWidth() >> 1)) * i, y,
                        i >= m_iStar ? m_imgStar.getWidth() >> 1 : 0, 0, g);
                }
            }
            
            // After 11 frames the sound question is added (phase 1); logoCount keeps rising while
            // phase 1 draws this screen.
            if (logoCount > 10)
                curState = 1;
        }
    }
    
    /**
     * Clips to one half-width cell so only one star of the strip shows; srcX of half the width
     * shifts the image left to show the right star.
     */
    private static void drawStar(int x, int y, int srcX, int srcY, Graphics g) {
        int w = m_imgStar.getWidth() >> 1;
        int h = m_imgStar.getHeight();
        g.setClip(x, y, w, h);
        g.drawImage(m_imgStar, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, S_WIDTH, S_HEIGHT);
        
    }
    
    /**
     * Shows up to four images for 20 frames each: logoCount 0-19 image 0, 20-39 image 1, and so
     * on. A missing image adds 20 at once, and since every following check reads the new count,
     * its slot is skipped within the same call. The first two backgrounds follow BusinessFlag; the
     * last two are always white.
     */
    private static void drawSmall(Graphics g) {
        if (logoCount < 20) {
            cls(g, BusinessFlag == 0 ? 0xffffff : 0x000000);
            if (logo[0] != null)
                g.drawImage(logo[0], S_WIDTH / 2, S_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
            else
                logoCount += 20;
        }
        if (logoCount >= 20 && logoCount < 40) {
            cls(g, BusinessFlag == 0 ? 0xffffff : 0x000000);
            if (logo[1] != null)
                g.drawImage(logo[1], S_WIDTH / 2, S_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
            else
                logoCount += 20;
        }
        if (logoCount >= 40 && logoCount < 60) {
            cls(g, 0xffffff);
            if (logo[2] != null)
                g.drawImage(logo[2], S_WIDTH / 2, S_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
            else
                logoCount += 20;
        }
        if (logoCount >= 60 && logoCount < 80) {
            cls(g, 0xffffff);
            if (logo[3] != null)
                g.drawImage(logo[3], S_WIDTH / 2, S_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
            else
                logoCount += 20;
        }
        // At 80 frames the images and player are released and the screen is reported as done.
        if (logoCount >= 80) {
            exitG();
            ChangeFlag = true;
        }
    }
    
    /**
     * Phase 1 adds the sound question at the bottom-left; without it, or with MusicOn false, the
     * animation starts on the next frame.
     */
    private static void drawGLogo2(Graphics g) {
        if (MusicOn && soundask != null) {
            g.drawImage(soundask, 0, S_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            curState = 2;
        }
    }
    
    /**
     * Resets the clip before filling, because other helpers leave it narrowed.
     */
    private static void cls(Graphics g, int color) {
        g.setColor(color);
        g.setClip(0, 0, S_WIDTH, S_HEIGHT);
        g.fillRect(0, 0, S_WIDTH, S_HEIGHT);
    }
    
    /**
     * Draws one row of logoInfo per call over a centred background, then moves to the next row.
     */
    private static void drawGLogo(Graphics g) {
        g.drawImage(bg1, S_WIDTH / 2, S_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
        
        for (int i = 0; i < 3; i++) {
            try {
                // Frames showing image 0 or 1 at offset heioff0[2] hold on the caller's thread for
                // 500 ms per such column.
                if ((logoInfo[index][i * 2] == 0 || logoInfo[index][i * 2] == 1)
                    && logoInfo[index][i * 2 + 1] == heioff0[2]) {
                    Thread.sleep(500);
                }
            } catch (Exception e) {
            }
            
            // Index -1 leaves this column empty in this frame.
            if (logoInfo[index][i * 2] == -1)
                continue;
            
            // Normal images are centred on the column x at y = offset + 100 + m_iRollerRange; on a
            // 320-high screen offset 2 gives y 160. Indexes 3 and 4 move into the left and right
            // columns.
            int drawX = widoff[i];
            if (logoInfo[index][i * 2] == 3)
                drawX = widoff[0];
            else if (logoInfo[index][i * 2] == 4)
                drawX = widoff[2];
            
            // Index 5 marks a transition frame, chosen by the y value as described at heioff1;
            // transition images are anchored at their top, not centred.
            if (logoInfo[index][i * 2] == 5) {
                // Shifts the transition images 1 px left in the middle and right columns.
                int correctX[] = { 0, -1, -1 };
                if (logoInfo[index][i * 2 + 1] == heioff1[0])
                    g.drawImage(transImg1, drawX + correctX[i], m_iRollPicRange + 73,
                        Graphics.HCENTER | Graphics.TOP);
                else if (logoInfo[index][i * 2 + 1] == heioff1[1])
                    g.drawImage(logo[logoInfo[index][i * 2]], drawX, m_iRollerRange + 100,
                        Graphics.VCENTER | Graphics.HCENTER);
                else if (logoInfo[index][i * 2 + 1] == heioff1[2])
                    g.drawImage(transImg2, drawX + correctX[i], m_iRollPicRange + 72,
                        Graphics.HCENTER | Graphics.TOP);
            } else
                g.drawImage(logo[logoInfo[index][i * 2]], drawX, logoInfo[index][i * 2 + 1] + 100
                    + m_iRollerRange, Graphics.VCENTER | Graphics.HCENTER);
        }
        
        index++;
        // After the last row the images are released and the frame holds 1 s before the screen is
        // reported as done.
        if (index >= logoInfo.length) {
            exitG();
            try {
                Thread.sleep(1000);
                ChangeFlag = true;
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Outlines text by drawing it four times, offset 1 px each way, in edgeColor, then once in
     * mainColor; a negative edgeColor skips the outline. The graphics colour is restored
     * afterwards.
     */
    private static final void drawArtFont(Graphics g, String str, int x, int y, int anchor, int mainColor,
        int edgeColor) {
        int preColor = g.getColor();
        if (edgeColor >= 0) {
            g.setColor(edgeColor);
            g.drawString(str, x - 1, y, anchor);
            g.drawString(str, x + 1, y, anchor);
            g.drawString(str, x, y - 1, anchor);
            g.drawString(str, x, y + 1, anchor);
        }
        g.setColor(mainColor);
        g.drawString(str, x, y, anchor);
        g.setColor(preColor);
    }
    
    /**
     * Translucent fill and inner frame lines from fillBack, then a grey outer border.
     */
    private static void drawBack(Graphics g, int[] block) {
        fillBack(g, block[0], block[1], block[2], block[3]);
        g.setColor(0xA6A6A6);
        g.drawRect(block[0], block[1], block[2], block[3]);
    }
    
    private static void fillBack(Graphics g, int x, int y, int w, int h) {
        // The colour is ARGB, so its top byte sets the tile transparency.
        fillPolygon(g, x, y, w, h, 0x850B4C19);
        g.setColor(0x1B4C69);
        g.drawRoundRect(x + 1, y + 1, w - 2, h - 2, 2, 2);
        g.setColor(0x482038);
        g.drawRoundRect(x + 2, y + 2, w - 4, h - 4, 2, 2);
        g.setColor(0x482038);
        g.drawRoundRect(x + 5, y + 5, w - 10, h - 10, 2, 2);
        g.drawLine(x + 5, y + 12, x + w - 10, y + 12);
        g.drawLine(x + 5, y + 19, x + w * 2 / 3, y + 19);
        g.drawLine(x + 12, y + 5, x + 12, y + h - 10);
    }
    
    // tiles the area with a cached 10x10 translucent image
    private static final void fillPolygon(Graphics g, int x, int y, int w, int h, int alphaColor) {
        // A 220-wide area gets tiles at x offsets 0 to 210; the clip cuts off the part of the last
        // row or column that runs past the area.
        int len = 0;
        int height = 0;
        final int SIZE = 10;
        g.setClip(x, y, w, h);
        // All 100 entries hold one value, so checking the first one tells whether imageTemp
        // already has this colour; the image is rebuilt only when the colour changes.
        if (tempRGBColor[0] != alphaColor) {
            imageTemp = null;
            for (int i = tempRGBColor.length - 1; i >= 0; i--) {
                tempRGBColor[i] = alphaColor;
            }
            // processAlpha true keeps the alpha byte of each pixel, so the tile blends with what
            // is under it.
            imageTemp = Image.createRGBImage(tempRGBColor, SIZE, SIZE, true);
        }
        
        while (height < h) {
            while (len < w) {
                g.drawImage(imageTemp, x + len, y + height, 0);
                len += SIZE;
            }
            len = 0;
            height += SIZE;
        }
        g.setClip(0, 0, S_WIDTH, S_HEIGHT);
    }
    
    // '&' and '|' end a line; other lines wrap at the block width
    private static int drawVScrollString(Graphics g, String str, int counter, int[] block, int anchor,
        int color) {
        // Lines start at the block's top; counter shifts all of them and the clip hides those
        // outside the block.
        int sy = block[1];
        int max_width = block[2];
        int[] pos;
        int cur_width = 0;
        String line_buf = null;
        int total_height = 0;
        final int space = 5;
        int ps = 0;
        g.setClip(block[0], block[1], block[2], block[3]);
        for (int charIndex = 0; charIndex < str.length(); charIndex++) {
            char c = str.charAt(charIndex);
            cur_width += g.getFont().stringWidth(c + "");
            // A separator stores the text before it but does not draw it; the line is drawn when
            // the next non-separator character is handled.
            if (str.charAt(charIndex) == '&' || str.charAt(charIndex) == '|') {
                line_buf = str.substring(ps, charIndex);
                cur_width = 0;
                ps = charIndex + 1;
                
            } else {
                if (cur_width > max_width) {
                    // the overflowing character starts the next line
                    charIndex--;
                    // The overflowing character was moved back, so cur_width restarts at 0 and its
                    // width is added again when the loop revisits it.
                    line_buf = str.substring(ps, charIndex + 1);
                    cur_width = 0;
                    ps = charIndex + 1;
                } else if (charIndex == (str.length() - 1))
                {
                    // The last character flushes the rest of the text as a final line.
                    line_buf = str.substring(ps, charIndex + 1);
                    cur_width = 0;
                }
                
                if (line_buf != null) {
                    pos = getXY(block, anchor);
                    int sx = pos[0];
                    g.setColor(color);
                    // Each line is placed at the block's anchor point from getXY and shifted by
                    // the scroll offset.
                    g.drawString(line_buf, sx, sy + counter, anchor);
                    // Line pitch is the font height plus 5; with a 16 px font, 12 lines take 252
                    // px.
                    sy += g.getFont().getHeight() + space;
                    total_height = sy;
                    line_buf = null;
                }
            }
        }
        // Returns the drawn height, not counting counter; if no line was drawn total_height stays
        // 0 and the result is -block[1], which leaves scrolling off.
        return total_height - block[1];
    }
    
    /**
     * Anchor point inside a block: BOTTOM adds the height, HCENTER adds half the width, RIGHT the
     * full width; block 25,30,190,250 with HCENTER gives x 120, y 30.
     */
    private static int[] getXY(int[] block, int anchor) {
        int[] p = new int[2];
        
        p[0] = block[0];
        p[1] = block[1];
        
        if ((anchor & Graphics.BOTTOM) != 0) {
            p[1] += block[3];
        }
        
        if ((anchor & Graphics.HCENTER) != 0) {
            p[0] += block[2] >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            p[0] += block[2];
        }
        return p;
    }
    
    /**
     * Text area inside the dialog, built once by drawActive.
     */
    static int[]              textBlock;
    
    /**
     * Returns the left and right soft labels for the current state; keymodeType 1 swaps them, so
     * the confirm label always sits over the key keyActive treats as OK.
     */
    private static String[] checkConfirm() {
        String[] labels = new String[2];
        if (isConfirm) {
            if (keymodeType == 0) {
                labels[0] = "确认";
                labels[1] = "返回";
            } else {
                labels[0] = "返回";
                labels[1] = "确认";
            }
        } else if (isActiving) {
            labels[0] = "";
            labels[1] = "";
        } else if (dobuyGame) {
            if (keymodeType == 0) {
                labels[0] = "确认";
                labels[1] = "返回";
            } else {
                labels[0] = "返回";
                labels[1] = "确认";
            }
        } else if (hadBuyGame || buyGameSuc) {
            if (keymodeType == 0) {
                labels[0] = "";
                labels[1] = "返回";
            } else {
                labels[0] = "返回";
                labels[1] = "";
            }
        } else if (buyGameFailed) {
            if (keymodeType == 0) {
                labels[0] = "重试";
                labels[1] = "返回";
            } else {
                labels[0] = "返回";
                labels[1] = "重试";
            }
        }
        return labels;
    }
    
    /**
     * Returns true only for an HTTP 200 reply whose hRet value is exactly "0"; it also sets
     * hadBuyGame and buyGameFailedState from the reply. A missing URL, network error or other
     * response code gives false.
     */
    private static boolean connActiveGame() {
        InputStream is = null;
        HttpConnection http = null;
        
        boolean isSucceed = true;
        try {
            http = (HttpConnection) Connector.open(ActiveURL);
            // Yields so other threads, such as painting, can run before the blocking request.
            Thread.yield();
            http.setRequestMethod(HttpConnection.GET);
            http.setRequestProperty("User-Agent", System.getProperty("microedition.platform"));
            http.setRequestProperty("Accept-Charset", "UTF-8");
            http.setRequestProperty("Content-Type", "text/xml");
            http.setRequestProperty("X-Online-Host", "gmp.i139.cn:80");
            http.setRequestProperty("Accept", "*/*");
            // getResponseCode sends the request and waits for the reply; any code other than 200
            // counts as failure with no parsing.
            if (http.getResponseCode() == HttpConnection.HTTP_OK) {
                is = http.openInputStream();
                conStr = getResult(is);
                is.close();
                http.close();
                // status 1301: the game was already bought
                buyGameFailedState = substr(conStr, "status=", "\r");
                hadBuyGame = substr(conStr, "status=", "\r").equals("1301");
                // Each value is cut from its key to the next CR, e.g. a reply holding "hRet=0"
                // followed by CR gives "0".
                isSucceed = substr(conStr, "hRet=", "\r").equals("0");
            } else {
                isSucceed = false;
            }
        } catch (Exception e) {
            isSucceed = false;
        } finally {
            // Closes again in case an exception came before the closes above; errors from closing
            // twice are ignored.
            try {
                if (is != null) {
                    is.close();
                }
                if (http != null) {
                    http.close();
                }
            } catch (Exception e) {
            }
        }
        return isSucceed;
    }
    
    /**
     * Returns the text between the first occurrence of start and the next end after it, or "" when
     * either is missing; for "status=1301" followed by CR and start "status=", the result is
     * "1301".
     */
    private static String substr(String all, String start, String end) {
        int stIdx = all.indexOf(start);
        if (stIdx > -1) {
            stIdx += start.length();
        }
        // Searching from one past the value's start means the value is at least one character
        // long.
        int enIdx = all.indexOf(end, stIdx + 1);
        if ((stIdx > -1) && (enIdx > -1)) {
            return all.substring(stIdx, enIdx);
        } else {
            return "";
        }
    }
    
    private static String getResult(InputStream in) throws IOException {
        StringBuffer str = new StringBuffer();
        int bt;
        // Each byte becomes one char, so only single-byte text comes out intact; the reply is
        // expected to be ASCII keys and values.
        while ((bt = in.read()) != -1) {
            str.append((char) bt);
        }
        return str.toString();
    }
    
    /**
     * Handles a key on the exit screen and returns isRunning; false tells the caller to quit.
     */
    public static boolean keyExit() {
        int keyCode = Math.abs(curkeyCode);
        curkeyCode = 0;
        if (keyCode == 0) {
            return isRunning;
        }
        // Plain mode: cancel returns to the game and OK quits.
        if (BusinessFlag == 0) {
            int KEY_OK = KEY_SOFT_LEFT;
            int KEY_CANCEL = KEY_SOFT_RIGHT;
            if (keymodeType == 1) {
                KEY_OK = KEY_SOFT_RIGHT;
                KEY_CANCEL = KEY_SOFT_LEFT;
            }
            if (keyCode == KEY_CANCEL) {
                ChangeFlag = true;
            } else if (keyCode == KEY_OK) {
                isRunning = false;
            }
        } else {
            // First step: left returns to the game; right moves to the more-games step when
            // couldOpenURL, otherwise quits.
            if (!isExit) {
                if (keyCode == KEY_SOFT_LEFT) {
                    ChangeFlag = true;
                } else if (keyCode == KEY_SOFT_RIGHT) {
                    if (couldOpenURL) {
                        isExit = true;
                    } else {
                        isRunning = false;
                    }
                }
            } else {
                // Second step: left opens MoreURL, right quits without it.
                if (keyCode == KEY_SOFT_LEFT) {
                    openMoreGame();
                } else if (keyCode == KEY_SOFT_RIGHT) {
                    isRunning = false;
                    urlImg = null;
                }
            }
        }
        return isRunning;
    }
    
    public static void drawExit(Graphics g) {
        if (!isRunning) {
            return;
        }
        cls(g, 0x000000);
        // Plain mode draws four images from CGame at fixed positions.
        if (BusinessFlag == 0) {
            g.drawImage(CGame.about, 0, 0, 0);
            g.drawImage(CGame.exit, 70, 130, 0);
            g.drawImage(CGame.yes, 0, 375, 0);
            g.drawImage(CGame.no, 220, 375, 0);
        } else {
            // Loaded on first use; if loading fails it stays null and a retry happens every frame.
            if (urlImg == null) {
                urlImg = loadImage("/bin/sp/moreGame.png");
            }
            String[] lines = new String[3];
            g.setColor(0xffffff);
            
            // Three lines, each one font height plus 1 below the last, anchored at their bottom so
            // the first ends at mid-screen.
            if (isExit) {
                g.drawImage(urlImg, S_WIDTH / 2, S_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
                lines[0] = "更多精彩游戏";
                lines[1] = "尽在游戏频道";
                lines[2] = "mgames.example";
                for (int i = 0; i < lines.length; i++) {
                    
                    g.drawString(
                        lines[i],
                        S_WIDTH / 2,
                        S_HEIGHT / 2 + (g.getFont().getHeight() + 1) * i,
                        Graphics.HCENTER | Graphics.BOTTOM);
                    
                }
                
                // Labels are drawn black over a coloured outline; left opens MoreURL and right
                // quits, as in keyExit.
                drawArtFont(g, "确认", 5, S_HEIGHT - 5, Graphics.BOTTOM | Graphics.LEFT, 0, 0xff0000);
                drawArtFont(g, "退出", S_WIDTH - 5, S_HEIGHT - 5, Graphics.BOTTOM | Graphics.RIGHT, 0, 0xff00);
                
            } else {
                
                // The yes label sits over the right soft key, which quits or moves to the next
                // step, and the no label over the left key, which returns to the game.
                drawArtFont(g, "确认退出", S_WIDTH / 2, S_HEIGHT / 2, Graphics.BOTTOM | Graphics.HCENTER, 0, 0xffffff);
                drawArtFont(g, "是", S_WIDTH - 5, S_HEIGHT - 5, Graphics.BOTTOM | Graphics.RIGHT, 0, 0xff0000);
                drawArtFont(g, "否", 5, S_HEIGHT - 5, Graphics.BOTTOM | Graphics.LEFT, 0, 0xff00);
            }
        }
    }
    
    /**
     * Puts the dialog back on its first page with all result flags cleared; call it before showing
     * the dialog and again to retry from the start.
     */
    public static void initActive() {
        m_showString = null;
        m_showString = buyGameInfo;
        dobuyGame = true;
        counter = 0;
        isConfirm = false;
        buyGameSuc = false;
        hadBuyGame = false;
        buyGameFailed = false;
    }
    
    /**
     * Instance method that sets static settings; midlet must be set before openMoreGame runs.
     */
    public void initProperty(boolean isOpenURL, boolean isKG90N, boolean OpenThread, MIDlet midlet) {
        couldOpenURL = isOpenURL;
        couldOpenThread = OpenThread;
        ActiveUtil.isKG90N = isKG90N;
        ActiveUtil.midlet = midlet;
    }
    
    /**
     * Must run before any key handler, since every key comparison uses these codes.
     */
    public static void initKey(int up, int down, int softleft, int softright) {
        KEY_UP = up;
        KEY_DOWN = down;
        KEY_SOFT_LEFT = softleft;
        KEY_SOFT_RIGHT = softright;
        // Turns on the swapped soft key layout; this method never sets keymodeType back to 0.
        if (Math.abs(KEY_SOFT_LEFT) == 21) {
            keymodeType = 1;
        }
    }
    
    public static void pointerActive(int x, int y) {
        // Touches within 30 px of the dialog's bottom-left or bottom-right corner act as the soft
        // key on that side; edges themselves do not count.
        if (x > pos_x && x < pos_x + 30) {
            if (y > pos_y + ACTIVE_HEIGHT - 30 && y < pos_y + ACTIVE_HEIGHT) {
                setKey(KEY_SOFT_LEFT);
            }
        }
        if (x > pos_x + ACTIVE_WIDTH - 30 && x < pos_x + ACTIVE_WIDTH) {
            if (y > pos_y + ACTIVE_HEIGHT - 30 && y < pos_y + ACTIVE_HEIGHT) {
                setKey(KEY_SOFT_RIGHT);
            }
        }
    }
    
    public static void pointerBottom(int x, int y) {
        // Touches within 40 px of the screen's bottom corners act as the soft keys, for the exit
        // screen.
        if (x < 40 && y > S_HEIGHT - 40 && y < S_HEIGHT) {
            setKey(KEY_SOFT_LEFT);
        }
        if (x > S_WIDTH - 40 && x < S_WIDTH && y > S_HEIGHT - 40 && y < S_HEIGHT) {
            setKey(KEY_SOFT_RIGHT);
        }
    }
    
    private static void initG(boolean isSmall) {
        try {
            // Sound is loaded for every screen size, but only the larger sequence asks about it.
            MusicOn = loadGlogoSound();
            if (!isSmall) {
                logo = new Image[6];
                gamelogo = loadImage("/bin/sp/gamelogo.png");
                m_imgStar = loadImage("/bin/sp/star.png");
                soundask = loadImage("/bin/sp/soundAsk.png");
                // A missing prompt image still sets MusicOn, so drawGLogo2 skips the prompt only
                // because soundask is null.
                MusicOn = MusicOn || soundask == null;
                for (int i = 0; i < logo.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("/bin/sp/logo");
                    sb.append(i);
                    sb.append(".png");
                    logo[i] = loadImage(sb.toString());
                }
                
                bg1 = loadImage("/bin/sp/bg.png");
                transImg1 = loadImage("/bin/sp/logo51.png");
                transImg2 = loadImage("/bin/sp/logo52.png");
                // Column x positions and offsets per screen height; the 208 case applies only to a
                // 208x208 screen, and any other height keeps the defaults.
                switch (S_HEIGHT) {
                    case 208:
                        if (S_WIDTH == 208) {
                            widoff[0] = 40;
                            widoff[1] = 102;
                            widoff[2] = 165;
                        }
                        break;
                    case 320:
                    case 310:
                    case 309:
                    case 308:
                    case 307:
                        widoff[0] = 49;
                        widoff[1] = 120;
                        widoff[2] = 190;
                        m_iRollerRange = 58;
                        m_iRollPicRange = 38;
                        break;
                    case 360:
                        widoff[0] = 110;
                        widoff[1] = 180;
                        widoff[2] = 250;
                        m_iRollerRange = 88;
                        m_iRollPicRange = 88;
                        break;
                    case 240:
                        widoff[0] = 75;
                        widoff[1] = 160;
                        widoff[2] = 245;
                        m_iRollerRange = 20;
                        break;
                }
                // Width of the team logo, which is placed with the star row as one group.
                int iCmccLogoW = logo[GST_TEAM_LOGO_G_3].getWidth();
                m_iStarRange = 2;
                // Centres the group of team logo, gap and five star cells: a 240 screen, 60 px
                // logo, gap 2 and 12 px half star give (240 - 70 - 60 - 2) >> 1 = 54.
                m_iCmccLogoX = (S_WIDTH - (m_iStarRange + (m_imgStar.getWidth() / 2)) * 5 - iCmccLogoW - m_iStarRange) >> 1;
                m_iCmccLogoY = (S_HEIGHT) >> 1;
            } else {
                logo = new Image[4];
                for (int i = 0; i < logo.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("/bin/sp/logo_");
                    sb.append(i);
                    sb.append(".png");
                    logo[i] = loadImage(sb.toString());
                }
            }
        } catch (Exception e) {
            
        }
        
    }
    
    /**
     * Returns null when the image cannot be created, so callers must allow for missing images.
     */
    private static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (Exception e) {
        }
        return image;
    }
    
    /**
     * Returns whether a player was created; the stream is opened through
     * Tools.getResourceAsStream.
     */
    private static boolean loadGlogoSound() {
        try {
            GLogoPlayer = Manager.createPlayer(Tools.getResourceAsStream("/bin/sp/logo_soud.wav"),
                "audio/wav");
        } catch (Exception e) {
        }
        return GLogoPlayer != null;
    }
    
    private static void playLogoSound() {
        if (MusicOn) {
            try {
                // Plays once and does nothing if the sound is already running.
                if (GLogoPlayer != null && GLogoPlayer.getState() != Player.STARTED) {
                    GLogoPlayer.setLoopCount(1);
                    GLogoPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Drops the logo images and closes the sound player once the logo phase ends.
     */
    private static void exitG() {
        gamelogo = null;
        soundask = null;
        m_imgStar = null;
        bg1 = null;
        for (int i = 0; i < logo.length; i++) {
            logo[i] = null;
        }
        logo = null;
        transImg1 = null;
        transImg2 = null;
        m_imgCmccIcon = null;
        if (GLogoPlayer != null) {
            GLogoPlayer.close();
        }
        GLogoPlayer = null;
    }
    
    private void initActiveData()
    {
        // Leaves a 10-pixel margin on each side of the dialog.
        ACTIVE_WIDTH = S_WIDTH - 20;
        ACTIVE_HEIGHT = S_HEIGHT - 20;
        // readData runs first because it can set BusinessFlag, which is checked next.
        readData();
        // Only BusinessFlag 2 restores the stored bought flag at start-up.
        if (BusinessFlag == 2) {
            readFromData();
        }
    }
    
    /**
     * Decodes the resource text by its byte order mark, splits it into CR LF lines, then reads
     * settings and messages: each line holding a bracketed tag is followed by a line with its
     * value.
     */
    private void readData() {
        Vector temp_info = new Vector();
        String temp_str = null;
        DataInputStream dis;
        
        try {
            dis = new DataInputStream(Tools.getResourceAsStream("/bin/active.bin"));
            int idx_buf = 0;
            String enc;
            byte[] buf = new byte[FMMT_SIZE];
            // the text starts right after its byte order mark: 2 bytes for UTF-16, 3 for UTF-8, none else
            int bom = 2;
            // Marks the start so the stream can be reset after peeking at the first three bytes.
            dis.mark(FMMT_SIZE);
            GRAS.read(dis, buf);
            // Two-byte marks select UTF-16 little or big endian, the three-byte mark selects
            // UTF-8, and anything else is read as US-ASCII with nothing skipped.
            if (buf[0] == -1 && buf[1] == -2) {
                enc = "UTF-16LE";
            }
            else if (buf[0] == -2 && buf[1] == -1) {
                enc = "UTF-16BE";
            } else if (
                (buf[0] == -17) && (buf[1] == -69)
                && (buf[2] == -65)) {
                enc = "UTF-8";
                bom = 3;
            } else {
                enc = "US-ASCII";
                bom = 0;
            }
            // Back to the start, then past the mark, so the mark never shows up in the first line.
            dis.reset();
            dis.skip(bom);
            if (bom == 2) {
                // UTF-16 text is turned into UTF-8 bytes, so that the byte loop below finds its CR LF
                buf = new byte[dis.available()];
                GRAS.read(dis, buf);
                dis.close();
                // The rest of the stream is decoded whole and re-encoded, so later reads see UTF-8
                // bytes.
                dis = new DataInputStream(new ByteArrayInputStream(new String(buf, enc).getBytes("UTF-8")));
                enc = "UTF-8";
            }
            
            // Reused buffer for the bytes of the current line.
            buf = new byte[MAX_BUF_SIZE];
            
            // lines end with CR LF; long lines are collected in MAX_BUF_SIZE chunks
            for (;;) {
                // Reads one byte at a time until the stream ends.
                int c = dis.read();
                if (c == -1)
                {
                    // the last line may end without CR LF
                    if (idx_buf > 0 || temp_str != null) {
                        temp_info.addElement((temp_str == null ? "" : temp_str) + new String(buf, 0, idx_buf, enc));
                    }
                    break;
                } else if ((13 == c)
                        && (dis.read() == 10)) {
                    if (temp_str == null) {
                        temp_str = new String();
                    }
                    temp_str += new String(buf, 0, idx_buf, enc);
                    temp_info.addElement(temp_str);
                    temp_str = null;
                    idx_buf = 0;
                    continue;
                }
                
                // Bytes other than the CR LF pair are collected; a full buffer is decoded and
                // appended to temp_str.
                buf[idx_buf++] = (byte) c;
                if (idx_buf == MAX_BUF_SIZE) {
                    if (temp_str == null) {
                        temp_str = new String();
                    }
                    temp_str += new String(buf, 0, MAX_BUF_SIZE, enc);
                    idx_buf = 0;
                }
            }
            dis.close();
        } catch (IOException e) {
        }
        // ++i consumes the value line, so a value is never read as a tag; a tag line must be
        // followed by a value line, and [BUSINESSFLAG] and [STAR] values must be plain integers or
        // parseInt throws.
        for (byte i = 0; i < temp_info.size(); i++) {
            String entry = (String) temp_info.elementAt(i);
            if (entry.indexOf("[GAMENAME]") >= 0) {
                GameName = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[VENDOR]") >= 0) {
                GameVendor = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[PRICE]") >= 0) {
                Price = (String) temp_info.elementAt(++i);
                
            } else if (entry.indexOf("[BUYOK]") >= 0) {
                buyGameSucInfo = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[HADBUY]") >= 0) {
                hadbuyGameSucInfo = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[BUYFAIL]") >= 0) {
                buyGameFailedInfo = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[MOREURL]") >= 0) {
                MoreURL = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[ACTIVEURL]") >= 0) {
                ActiveURL = (String) temp_info.elementAt(++i);
            } else if (entry.indexOf("[USEAGENT]") >= 0) {
                // Only the exact text "true" turns the flag on.
                useAgent = ((String) temp_info.elementAt(++i)).equals("true");
            } 
            else if(entry.indexOf("[BUSINESSFLAG]") >= 0)
            {
            	BusinessFlag = Integer.parseInt((String) temp_info.elementAt(++i));
            }
            else if(entry.indexOf("[STAR]") >= 0)
            {
            	m_iStar = Integer.parseInt((String) temp_info.elementAt(++i));
            }
        }
        // '|' separators make drawVScrollString start new lines; a field missing from the file
        // appears as "null" in the text.
        buyGameInfo = "游戏名称：" + GameName + "|" + "服务提供商：" + GameVendor + "|" + "资费说明：" + Price
                    + "元|点击确认按钮确认购买。一次激活，终身使用，激活需联网，如您曾激活过本游戏则此次激活不扣费";
            ConFirmInfo = "尊敬的客户，您即将购买：|游戏名称：" + GameName + "|服务提供商：" + GameVendor
                    + "|资费说明：" + Price + "元|点击确认按钮确认购买。|中国移动";
        
    }
    
    private static void saveToData() {
        RecordStore rs = null;
        try {
            // Opens the store if it exists; otherwise it is created below with a one-byte
            // placeholder so that record 1 exists for setRecord.
            rs = RecordStore.openRecordStore(RECODE_NAME, false);
        } catch (Exception e) {
        }
        if (rs == null) {
            try {
                rs = RecordStore.openRecordStore(RECODE_NAME, true);
                rs.addRecord(new byte[] { 0 }, 0, 1);
            } catch (Exception e) {
            }
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeBoolean(hasBuyGame);
            } catch (Exception e) {
                
            }
            dos.close();
            byte[] sav = baos.toByteArray();
            // Overwrites record 1 with the single boolean; if the store could not be opened or
            // created, rs is null and the exception is printed.
            rs.setRecord(1, sav, 0, sav.length);
            rs.closeRecordStore();
            baos.close();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void readFromData() {
        RecordStore rs = null;
        try {
            // A missing store means nothing was bought.
            rs = RecordStore.openRecordStore(RECODE_NAME, false);
        } catch (Exception e) {
        }
        if (rs == null) {
            hasBuyGame = false;
        } else {
            try {
                // Reads the boolean saveToData wrote; a read error leaves hasBuyGame as it was.
                byte load[] = rs.getRecord(1);
                DataInputStream dos = new DataInputStream(new ByteArrayInputStream(load));
                hasBuyGame = dos.readBoolean();
                dos.close();
                rs.closeRecordStore();
            } catch (Exception ex) {
                
            }
        }
    }
    
    public static void openMoreGame() {
        // Uses the launch mode set by initProperty.
        openMoreGame(isKG90N);
    }
    
    private static void openMoreGame(boolean flag) {
        // Thread mode: requests MoreURL, waits 3 s, then ends the MIDlet itself.
        if (flag) {
            Thread t = new Thread() {
                public void run() {
                    try {
                        midlet.platformRequest(MoreURL);
                        sleep(3000);
                        midlet.notifyDestroyed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        } else {
            // Direct mode: marks the program as stopping and requests MoreURL on the caller's
            // thread, leaving the exit to the caller.
            urlImg = null;
            isRunning = false;
            try {
                midlet.platformRequest(MoreURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void setKey(int keycode) {
        // Queues a key for the next key handler call, replacing any key not yet handled.
        curkeyCode = keycode;
    }
    
    public static void checkMenu(String[] mainMenu, int menuIndex) {
        // For any non-zero BusinessFlag the caller's menu entry at menuIndex is relabelled in
        // place as the more-games item.
        if (BusinessFlag > 0) {
        	mainMenu[menuIndex] = "更多游戏";
        }
    }
}
