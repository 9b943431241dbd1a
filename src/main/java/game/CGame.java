/*
 * Runs the whole game as one MIDP Canvas that also serves as its own frame loop. run() polls keys
 * and calls repaint every FPS_RATE ms. paint() then shows the pause screen, a modal tip, or calls
 * paintGame, which runs one state's logic and then its drawing according to gameState. setState
 * calls the old state's exit hook and the new state's init hook before switching, so every
 * transition must go through it. Nearly all data is static and shared with Script, GameUI and the
 * object classes: the actor table, the particle pool, the camera, screen effects, dialog text and
 * the score table. Level loading runs on a separate thread that steps loadingPro up to LOAD_OK,
 * and touch handlers mostly turn screen rectangles into synthetic key presses that the next logic
 * step reads.
 */
package game;

import com.velnetra.Key;
import com.data.CFlyerData;
import com.data.Data;
import com.prinerex.FontDrawer;
import com.letang.framework.plugin.cz.LTCharge;
import com.lt.util.ActiveUtil;
import com.velderex.Map;
import com.velderex.Res;
import com.util.Tools;
import com.util.dDebug;

import game.object.Wingman;
import game.object.XBoss;
import game.object.XElement;
import game.object.XEnemy;
import game.object.XHero;
import game.object.XObject;
import game.object.XParticle;
import game.object.XSysObject;
import game.object.dActor;
import game.script.Mission;
import game.script.Script;
import game.sound.SoundManager;
import game.ui.GameUI;
import game.ui.UIdata;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class CGame extends Canvas implements Runnable
{
	/**
	 * Id of the animation that initMainMenu loads for the cover and menu screens; cover_asc holds
	 * one two-byte play state per action of it.
	 */
	public static final short COVER_ANIMATION_ID = 0;
	private static final byte COVER_BACK = 1;
	private static final byte COVER_SEL_CUR = 3;
	private static final byte COVER_SEL_NXT = 4;
	private static final byte COVER_SEL_PRE = 2;
	/**
	 * Only COVER_TITLE is used as a cover_asc row below; drawMenu and drawMainMenu pass that row
	 * as the play state whatever action they draw.
	 */
	private static final byte COVER_TITLE = 0;
	/**
	 * drawDlgText moves the pen down by this many pixels on each wrap, and the offset is added to
	 * the box top for the first line.
	 */
	public static final byte DEF_DLG_LINE_HEIGHT = 18;
	public static final byte DEF_DLG_LINE_OFFSET = 3;
	private static final int DEF_DLG_SEL_COLOR = 0xff0000;
	public static final int DEF_DLG_TXT_COLOR = 0xffffff;
	private static final byte DEF_EFF_ANIPLAYER_SIZE = 50;
	public static final byte DEF_ICON_SIZE = 16;
	private static final byte DEF_SHOWTIPS_TIMER = 30;
	public static final byte DEF_SYS_FACE_SIZE = 16;
	/**
	 * drawDlgText closes a page after this many lines and sets curEndIndex there, so each dialog
	 * page shows one line and the rest follows on later pages.
	 */
	private static final int DLG_ROWS = 1;
	/**
	 * dlgSignInfo is a flat array of triples (text position, sign type, value); these give the
	 * offsets inside a triple and the stride between triples.
	 */
	public static final short DLG_SIGN_INFO_INDEX_POS = 0;
	public static final short DLG_SIGN_INFO_INDEX_TYPE = 1;
	public static final short DLG_SIGN_INFO_INDEX_VALUE = 2;
	public static final short DLG_SIGN_INFO_LENGTH = 3;
	/**
	 * Opening modes handed to GameUI.initDrawDialog; a DLG_TYPE_FORCE dialog always uses
	 * DLG_SP_FORCE.
	 */
	public static final short DLG_SP_FORCE = 2;// 强制矩形内部由小至大打开
	public static final short DLG_SP_LEFT = 0;// 矩形左边向屏幕左边打开
	public static final short DLG_SP_RIGHT = 1;// 矩形右边向屏幕右边打开
	public static final short DLG_TYPE_COMMON = 0;
	public static final short DLG_TYPE_FORCE = 1;
	private static final byte FADE_SPEED = 2;
	private static final int FORCE_DLG_ROWS = 1;
	/**
	 * Values of gameState: paintGame and setState switch on them, and GST_NONE is the value before
	 * the first setState and after an exit request.
	 */
	public static int FPS;
	public static final byte GAME_START_LEVEL = 0;
	public static final byte GST_ACTIVE_LOGO = 20;
	public static final byte GST_GAME_ACTIVE = 21;
	public static final byte GST_GAME_EXIT = 22;
	public static final byte GST_GAME_LOAD = 2;
	public static final byte GST_GAME_LOGO = 0;
	public static final byte GST_GAME_RUN = 3;
	public static final byte GST_GAME_SHIWAN = 18;
	public static final byte GST_GAME_SMS = 15;
	public static final byte GST_GAME_TONGJI = 23;
	public static final byte GST_GAME_UI = 11;
	public static final byte GST_IF_MUSIC = 14;
	public static final byte GST_MAIN_MENU = 1;
	public static final byte GST_NONE = -1;
	public static final byte GST_OPDLG = 13;
	public static final byte GST_PASS_GAME = 6;
	public static final byte GST_PASS_LEV = 4;
	public static final byte GST_SCENE_OPEN_CLOSE = 12;
	public static final byte GST_SCRIPT_DIALOG = 9;
	public static final byte GST_SCRIPT_RUN = 8;
	public static final byte GST_STORY = 16;
	public static final byte GST_TEACH = 17;
	public static final byte GST_TRAILER_RUN = 7;
	/**
	 * The loader thread calls loadLevel until loadingPro reaches this, and doGameLoad waits for
	 * the same value before finishing the load.
	 */
	private static final int LOAD_OK = 100;
	/**
	 * Read by doAfterLoadLevel to choose how script variables are reset and whether the hero is
	 * moved to a stored position.
	 */
	public static final byte LOAD_TYPE_COMMON_LOAD = 2;
	public static final byte LOAD_TYPE_CONTINUE_GAME = 1;
	public static final byte LOAD_TYPE_NEW_GAME = 0;
	public static final int LOGO_TIMER = 30;
	/**
	 * Sizes actorShells; add2ActorShell logs a warning and drops any object beyond this count for
	 * that frame.
	 */
	public static final short MAX_ACTOR_ACTIVE = 120;
	/**
	 * Size of the particles pool, indexed 0 to 499.
	 */
	public static final int MAX_BULLET = 500;
	/**
	 * Sizes actorDrawlist; objects past this count are not drawn that frame.
	 */
	public static final byte MAX_DRAW_ACTOR = 30;
	public static final short MAX_EXTEND_ACTOR = 80;
	public static final short MAX_NUM_ACTOR = 300;
	public static final byte MAX_NUM_SYS_FACE = 5;
	public static final int MAX_PARTICLE_HERO = 100;
	private static final int MAX_SE_NUM = 3;
	/**
	 * These values share one numbering across three fields: cur_inMMState picks the menu
	 * sub-screen, MM_idx the highlighted entry of str_MM_item, and MM_RUN_STATE uses MM_STOP,
	 * MM_RUN_PRE and MM_RUN_NXT. Equal values such as MM_SET and MM_RUN_NXT never meet because
	 * they go to different fields.
	 */
	public static final byte MM_ABOUT = 4;
	public static final byte MM_CONTINUE = 1;
	public static final byte MM_EXIT = 5;
	public static final byte MM_HELP = 3;
	public static final byte MM_HIGHSCORE = 6;
	public static final byte MM_NEW_GAME = 0;
	public static final byte MM_NONE = -1;
	public static final byte MM_PAY = 7;
	public static final byte MM_QQ_COMMUNITY = -3;
	public static final byte MM_QQ_GAME_CENTER = -5;
	public static final byte MM_QQ_TOP_LIST = -4;
	public static final byte MM_RUN_NXT = 2;
	public static final byte MM_RUN_PRE = 1;
	public static final byte MM_SET = 2;
	public static final byte MM_STOP = 0;
	public static final byte MM_TITLE_STATE = -2;
	/**
	 * Upper bounds for inertParticle's downward search; clearAllEnemyParticleList empties slots 0
	 * to PARTICLE_OTHER_IDX and leaves the slots above it.
	 */
	public static final int PARTICLE_HERO_IDX = 499;
	public static final int PARTICLE_OTHER_IDX = 399;
	/**
	 * Index names for a short[] block laid out as x, y, width, height, as drawDlgText reads it.
	 */
	public static final int PT_H = 3;
	public static final int PT_INDEX = 4;
	public static final int PT_W = 2;
	public static final int PT_X = 0;
	public static final int PT_Y = 1;
	/**
	 * Values written to tipsResult by showTips for a choice tip and read by exitTips.
	 */
	public static final byte RS_FAILED = 0;
	public static final byte RS_SUCCESS = 1;
	public static final byte SCRIPT_FACE_NONE = -1;
	/**
	 * Layout of one se_value entry: slot 0 holds the effect type and slot 1 a counter or alpha.
	 * Slots 2 and 3 depend on the type: amplitude and accumulated offset for shakes, two colours
	 * for flashes, step size for fades, peak width for the red border.
	 */
	public static final byte SEV_IDX_COUNT = 1;
	public static final byte SEV_IDX_FADE_SPEED = 2;
	public static final byte SEV_IDX_FLASH_COLOR1 = 2;
	public static final byte SEV_IDX_FLASH_COLOR2 = 3;
	public static final byte SEV_IDX_RED_BLOCK_MAX = 2;
	public static final byte SEV_IDX_SHAKE_AMP = 2;
	public static final byte SEV_IDX_SHAKE_DIS = 3;
	public static final byte SEV_IDX_TYPE = 0;
	public static final byte SE_FADE_I = 4;
	public static final byte SE_FADE_O = 5;
	public static final byte SE_FLASH_1 = 2;
	public static final byte SE_FLASH_2 = 3;
	public static final byte SE_RED_BLOCK = 6;
	public static final byte SE_SHAKE_1 = 0;
	public static final byte SE_SHAKE_2 = 1;
	/**
	 * Sign types found in the type slot of a dlgSignInfo triple.
	 */
	public static final int SIGN_CSS = 2;
	public static final int SIGN_CSS_DEFAULT = 3;
	public static final int SIGN_NEW_LINE = 0;
	public static final int SIGN_SMILE = 1;
	/**
	 * Values of tipsType, where -1 means no tip. paint treats any value above 0 as a modal
	 * overlay; TIPS_SHOW only appears over GST_GAME_RUN.
	 */
	public static final byte TIPS_CFM = 1;
	public static final byte TIPS_SEL = 2;
	public static final byte TIPS_SHOW = 0;
	/**
	 * Indexes into TIP_INFO; exitTips acts on TIP_SURE_NEW_GAME and the two TIP_CRACK values after
	 * the tip closes.
	 */
	public static final byte TIP_CANT_BUY_ABSOLT = 10;
	public static final byte TIP_CANT_REPEAT_BUY = 6;
	public static final byte TIP_CRACK_A81 = 7;
	public static final byte TIP_CRACK_A82 = 8;
	public static final byte TIP_MUSIC_CTRL = 4;
	public static final byte TIP_NOT_BUY_LEVEL = 9;
	public static final byte TIP_NOT_BUY_MSG = 3;
	public static final byte TIP_NOT_OPEN_FEE = 5;
	public static final byte TIP_NO_RECORD = 2;
	public static final byte TIP_SURE_NEW_GAME = 1;
	public static final short UI_ANIMATION_ID = 1;
	protected static final byte WORD_PER_LINE = 9;
	/**
	 * Indexes into passLevImg, which initMainMenu fills once with eleven images.
	 */
	public static final byte imgDaoJu = 4;
	public static final byte imgDeFeng = 7;
	public static final byte imgDeFengBeiShu = 6;
	public static final byte imgJiPo = 0;
	public static final byte imgLoading = 8;
	public static final byte imgNengLiang = 2;
	public static final byte imgPingJia = 5;
	public static final byte imgStar = 9;
	public static final byte imgSunShang = 1;
	public static final byte imgTiao = 3;
	public static final byte imgTouch = 10;
	private static final int offset_min = 10;
	private static final int timePerImage = 30;

	/**
	 * Screen images loaded by name through Tools.loadImage; each stays null until the state that
	 * loads it has been entered.
	 */
	public static Image about, about1, about4, back, backGroundImage, beijing,
			chongzhi, choose, dianji, exit, freePay, freePay2, freePayClick,
			freePayClick2, fufei, fufei2, guan, guanka, jifei, kai, loading,
			logo_1, logo_2, logo_3, lw, lw1, no, over, paihang, pause, pay,
			pay2, reset, set, siwan, tech, tech1, tishi, toum, tuozhuai,
			typejoypay, typejoypay2, typejoypayClick, typejoypayClick2, yes,
			img_temp;
	/**
	 * Allocated with eleven entries the first time the main menu is set up and never reloaded
	 * after that.
	 */
	public static Image[] passLevImg;
	static double angle;
	/**
	 * Alpha of the black overlay on the logo screen, kept within 0..255 by drawMigLogo.
	 */
	public static int apaha;
	public static int breakTime;
	/**
	 * Added to camera_y on each logicCamera call.
	 */
	public static int camera_vx;
	public static int camera_vy;
	/**
	 * World coordinates of the top-left corner of the 240x400 view; objects and particles are
	 * drawn at their world position minus these.
	 */
	public static int camera_x;
	public static int camera_y;
	public static boolean cangift;
	public static boolean chooseType;
	public static int cleanLine;
	/**
	 * Set by any touch during GST_GAME_RUN; moveToEnd moves the hero only while this is true.
	 */
	public static boolean couldMove;
	public static short cumulative_evaluation;
	private static int curEndIndex;
	public static XHero curHero;
	public static byte curLevelID;
	private static int curStartIndex;
	public static int cur_fps;
	public static int cur_fps_counter;
	public static short dlgActorID;
	/**
	 * Screen box of the current dialog as x, y, width, height. It is null until GameUI.drawDialog
	 * or initOpDlg supplies one.
	 */
	public static short[] dlgBlock;
	private static String dlgContent;
	public static short dlgHeadActionID;
	public static byte dlgIndex;
	public static String[] dlgOpContent;
	public static short dlgShowPos;
	private static String dlgShowText;
	private static short[] dlgSignInfo;
	public static short dlgTextID;
	public static short dlgType;
	private static int endTextColor;
	/**
	 * Target point for click-mode movement, in screen pixels. Presses and drags update it only
	 * during GST_GAME_RUN and only between y 60 and 355.
	 */
	public static int endX;
	public static int endY;
	public static byte gameState;
	/**
	 * Frame counter for the logo screen; setState does not reset it (it resets timer_counter).
	 */
	public static int gameStateTimer;
	public static byte gamestart_sel_idx_plane;
	public static byte gamestart_sel_idx_wm;
	public static int giftTimer;
	public static int gifttime;
	/**
	 * Size of the logo image that initRender copied into imgBuff.
	 */
	static int w, h;
	static int wave;
	/**
	 * Off-screen buffer that rendering fills with wave-shifted strips of the logo before copying
	 * it to the screen.
	 */
	static Image imgBuff;
	static Graphics imgBuffGraphics;
	private static Image imgTemp1, imgTemp2, imgTemp3;
	public static int invincibleTime;
	public static boolean isChongzhi;
	public static boolean isClickMode;
	public static boolean isContinue;
	public static boolean isFree;
	public static boolean isGameOver;
	public static boolean isNewGame;
	public static boolean isRunning;
	public static boolean isTongji;
	public static boolean isTypejoy;
	public static long last_fps_time;
	public static byte loadType;
	/**
	 * Step counter of the level loader: the loader thread writes it and the paint thread reads it
	 * as the load percentage.
	 */
	private static short loadingPro;
	public static LTCharge lt;
	public static short menuActionIndex;
	public static int mid_active_yd;
	public static int mid_active_yu;
	public static MIDlet midlet;
	public static int moveLine;
	public static byte new_dir;
	public static byte new_level;
	public static short new_x;
	public static short new_y;
	private static byte nextHeroDir;
	private static int nextHeroX;
	private static int nextHeroY;
	public static XObject objCameraFollowedBy;
	public static XObject objCurrentSaying;
	/**
	 * Actor table indexed by actorID: slots below curScene.actorCount hold scene actors and slots
	 * above are free for extend objects created at run time.
	 */
	public static XObject[] objList;
	public static byte oldLevelID;
	public static int opIndex;
	/**
	 * Number of used entries in actorDrawlist and actorShells; updateObjDynamicTable rebuilds both
	 * lists each frame.
	 */
	public static byte pActorDrawlist;
	public static short pActorShell;
	public static short pExtendActor;
	public static int payTime;
	/**
	 * State in effect before the last setState; it is restored around the SMS state and used as
	 * the return target after the level-pass screen.
	 */
	public static byte preState;
	private static int signCount;
	private static int startTextColor;
	/**
	 * One animation play state per face that a single dialog page can show, so each face on a page
	 * animates on its own.
	 */
	public static byte[][] systemFaceAniAsc = new byte[MAX_NUM_SYS_FACE][2];
	public static int timer_counter;
	/**
	 * Target frame period in milliseconds used by run().
	 */
	public static byte FPS_RATE = 40;
	private static byte[] iconAsc = new byte[2];
	public static Scene curScene = null;
	public static Script script = null;
	public static CGame instance = null;
	public static ActiveUtil active = null;
	/**
	 * Duration in milliseconds of the last frame's key, logic and draw work, measured before any
	 * sleep.
	 */
	public static long preTimer = 0;
	public static Image screBuf = null;
	public static boolean bGamePause = false;
	public static boolean iskey1 = false;
	public static boolean iskey2 = false;
	public static boolean iskey3 = false;
	/**
	 * Largest step in pixels that moveToEnd takes along each axis per frame.
	 */
	public static int move_Vx = 15;
	public static int move_Vy = 15;
	/**
	 * Last drag point; -1 in both means no drag is in progress, and pointerReleased puts them back
	 * to -1.
	 */
	public static int x_b = -1;
	public static int y_b = -1;
	static int fps_num = 0;
	public static byte tempIdx = 0;
	/**
	 * Shared scratch box (x, y, width, height) for the about and help text areas; pointerDragged
	 * replaces it with UIdata blocks.
	 */
	public static short[] tempBlock = new short[4];
	public static final String[] str_MM_item = { "新游戏", "继续游戏", "设置", "帮助",
			"关于", "退出" };
	public static byte MM_idx = 0;
	public static byte cur_inMMState = -1;
	public static boolean bSureGoMoreGame = false;
	private static final String[] musicStr = { "音乐开启", "音乐关闭" };
	/**
	 * One two-byte animation state per cover action; created in initMainMenu and dropped in
	 * exitMainMenu, so it is null outside the menu.
	 */
	private static byte[][] cover_asc = null;
	/**
	 * Coin count: starting a game spends one, and its value decides whether the menu shows its
	 * start path (1) or its pay path (2).
	 */
	public static int typeJoyMoeny = 10;
	public static boolean isFirastGame = true;
	public static boolean isShow = false;
	/**
	 * Set back to MM_STOP each time the menu draws, so navigateMainMenu takes at most one move per
	 * frame.
	 */
	public static byte MM_RUN_STATE = 0;
	public static short SOC_LAYER_MAX = 255;
	public static boolean bGamePauseOnlyLogicHero = false;
	public static AniPlayerList curEffectAniPlayer = AniPlayerList.createAniPlayer(DEF_EFF_ANIPLAYER_SIZE);
	/**
	 * Upper bound on how many faces drawDlgText places on one page.
	 */
	public static byte curFaceNum = 18;// 当前需要读入的头像数
	/**
	 * Frames to wait after a dialog page is fully shown; doScriptDialog moves on at 20.
	 */
	public static short showTimer = 0;
	/**
	 * Number of characters revealed so far on the current dialog page.
	 */
	public static short curShowFontNum = 0;
	/**
	 * Set once the dialog or option box has finished its opening animation; keys and text only
	 * take effect after that.
	 */
	public static boolean bDialogBlockOpened = false;
	private static DataInputStream animDis = null;
	/**
	 * Bit sets over animation and MLG ids: bit i%64 of word i/64 marks id i. For example id 70 is
	 * bit 6 of word 1.
	 */
	private static long[] loadAniFlag = null;
	private static long[] loadMlgFlag = null;
	/**
	 * Camera rectangle stored as left, top, right, bottom corners rather than width and height;
	 * cameraActiveBox is a larger rectangle around it.
	 */
	public static int[] cameraBox = new int[4];
	public static int[] cameraActiveBox = new int[4];
	public static boolean is_lock_screen = false;
	public static short[] lockBox = new short[4];
	/**
	 * Shell index at which updateObjectLogic resumes after a state change interrupted it; -1
	 * starts from the beginning.
	 */
	private static int breakLogicID = -1;
	public static boolean trailer_running = false;
	/**
	 * Animation ids of the three selectable heroes, indexed by gamestart_sel_idx_plane.
	 */
	public static final byte[] herosAnimationID = { 9, 10, 11 };
	public static final byte[] serHeroIdx = { 1, 2, 0 };
	public static short[] actorShells = new short[MAX_ACTOR_ACTIVE];
	public static short[] actorDrawlist = new short[MAX_DRAW_ACTOR];
	public static XParticle[] particles = new XParticle[MAX_BULLET];
	/**
	 * At most MAX_SE_NUM screen effects run at once; a null slot is free.
	 */
	public static int[][] se_value = new int[MAX_SE_NUM][];
	/**
	 * While true, playScreenEffect clears the screen to black every frame; a fade-in sets it and a
	 * fade-out clears it.
	 */
	public static boolean bInBlackScreen = false;
	public static String tipsInfo = null;
	public static byte tipsType = -1;// 提示类型：无、确定、选择
	public static byte tipsResult = -1;// 提示结果：失败(否)、成功(是)
	private static byte showTipsTimer = 0;
	public static short[] tipsBox = new short[4];
	public static byte tipsIdx = -1;// 提示类型索引
	public static String[] TIP_INFO = null;
	public static boolean bCountDownRun = false;
	public static boolean bCountDownPause = false;
	public static short temp_counter_kill = 0;
	public static short temp_counter_hurt = 0;
	public static int temp_nengliang = 0;
	public static int temp_score = 0;
	public static short cumulative_enemy_num = 0;
	public static short cumulative_kill_enemy = 0;
	public static short cumulative_hero_hurt = 0;
	public static int cumulative_collect_money = 0;
	public static int cumulative_hero_score = 0;
	public static int hero_score = 0;
	public static int hightScore = 0;
	/**
	 * Ten visible high-score rows plus slot 10, which holds the current run's score until
	 * sortScore moves it to its rank.
	 */
	public static int[] scoreRecord = { 500000, 450000, 400000, 350000, 300000,
			250000, 200000, 150000, 100000, 50000, 0 };
	/**
	 * Row index into the nine equal strips of the guanka image, one per score row; draw code
	 * limits it to 8.
	 */
	public static int[] scoreLev = { 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0 };
	public static boolean[] isNewRecord = new boolean[11];
	public int sety;

	/**
	 * Draws face faceId centred in a 16x16 cell at (x, y). It uses its own play state from
	 * systemFaceAniAsc and silently does nothing for a state index of 5 or more.
	 */
	public static final void drawPublicSystemFace(Graphics g, short faceId,
			short x, short y, byte sysFaceAscIdx) {
		if (sysFaceAscIdx >= CGame.MAX_NUM_SYS_FACE)
			return;
		Res.animations[Res.systemFaceAniID].drawAction(g, faceId,
				CGame.systemFaceAniAsc[sysFaceAscIdx], (short) (x + CGame.DEF_SYS_FACE_SIZE / 2), (short) (y + CGame.DEF_SYS_FACE_SIZE / 2), false);
	}

	/**
	 * Plays an animated icon; all icons drawn this way share the single iconAsc state, so they
	 * animate in step. A negative id is only logged.
	 */
	public static final void drawPublicIconAction(Graphics g, short iconId,
			short x, short y) {
		if (iconId < 0)
			dDebug.error("drawPublicIcon() iconId < 0");
		else
			Res.animations[Res.goodsIconAniID].drawAction(g, iconId, CGame.iconAsc, x, y, false);
	}

	/**
	 * Draws frame 0 of the icon action, which gives a still icon; a negative id is only logged.
	 */
	public static final void drawPublicIcon(Graphics g, int iconId, short x, short y) {
		if (iconId < 0)
			dDebug.error("drawPublicIcon() iconId < 0");
		else
			Res.animations[Res.goodsIconAniID].drawFrame(g, iconId, 0, x, y, false);
	}

	/**
	 * Animations loaded here stay resident: releaseResource and destoryGameRun(false) both mark
	 * the same set as kept.
	 */
	private static void loadGlobalAni() {
		// 加载系统头像和消息提示图片
		Res.loadAni(Res.systemFaceAniID);
		Res.loadAni(Res.dialogHeadAniID);

		// 加载全部道具图片
		Res.loadAni(Res.goodsIconAniID);

		// 加载特效精灵
		Res.loadAni(Res.effectAniID);

		// 加载三人主角动画数据
		for (byte i = 0; i < CGame.herosAnimationID.length; i++)
			Res.loadAni((short) CGame.herosAnimationID[i]);
	}

	/**
	 * Sets up resources, records, sound and the first state, then starts the frame thread. Data,
	 * quest variables and dialog tables load before GameUI.initialize and before any state runs.
	 */
	public CGame(MIDlet mid) {
		lt = LTCharge.getInstance();
		gameState = CGame.GST_NONE;
		preState = CGame.GST_NONE;
		if (backGroundImage == null) {
			backGroundImage = Tools.loadImage("bg");
		}
		about = Tools.loadImage("about");
		set = Tools.loadImage("set");
		kai = Tools.loadImage("kai");
		guan = Tools.loadImage("guan");
		Res.loadGlobalData();
		Data.loadGameData();
		Script.loadQuestVar();
		Script.loadOptionDlgData();
		GameUI.initialize();

		loadNecessaryImage();// 加载必要图片

		GameInfo.init();// 游戏信息
		// isFirastGame is set here and tested after Record.readRecordInfo, so whatever that call
		// leaves in it decides whether the first-launch branch seeds 6 coins and saves.
		isFirastGame = true;
		Record.readRecordInfo();

		MessageQQ.init(mid);
		if (isFirastGame) {
			isFirastGame = false;
			CGame.typeJoyMoeny = 6;
			MessageQQ.saveMessageData();
		}

		SoundManager.initmusic();
		SoundManager.bPlayMusic = true;
		// The state is set before the frame thread starts, so the first paint already has a valid
		// gameState.
		CGame.setState(CGame.GST_MAIN_MENU);
		this.setFullScreenMode(true);

		FontDrawer.init();

		SoundManager.init();// 初始化音乐数据
		midlet = mid;

		loadGlobalAni();// 加载全局动画数据

		new Thread(this).start();
		CGame.instance = this;
		active = new ActiveUtil(240, 400);
		ActiveUtil.initKey(1, 2, 6, 7);
		active.initProperty(true, false, true, mid);
		ActiveUtil.initActive();
		script = new Script();
	}

	/**
	 * Frame loop. Each pass reads keys, paints synchronously, then sleeps out the rest of FPS_RATE
	 * with a 10 ms minimum. With FPS_RATE 40, a 25 ms frame sleeps 15 ms, a 35 ms frame still
	 * sleeps 10 ms, and a 45 ms frame does not sleep. Once isRunning turns false, the loop ends
	 * and releases everything before destroying the MIDlet.
	 */
	@Override
	public void run() {
		isRunning = true;
		preTimer = System.currentTimeMillis();
		while (isRunning) {
			long tempTime = System.currentTimeMillis();
			long limit = tempTime + FPS_RATE;
			Key.updateKey();
			// serviceRepaints blocks until paint has run, so the game logic that runs inside paint
			// finishes before the frame time is measured.
			repaint();
			serviceRepaints();
			long curtime = System.currentTimeMillis();
			if (limit > curtime) {
				long l = limit - curtime;
				try {
					if (l > 10L) {
						Thread.sleep(limit - curtime);
					} else {
						Thread.sleep(10L);
					}
				} catch (Exception e) {
				}
			}
			preTimer = curtime - tempTime;
		}
		// Always true after the loop ends; the release and destroy run once, on this thread.
		if (!isRunning) {
			destoryGameRun(true);
			destroyGame();
		}
	}

	private static void loadNecessaryImage() {
		Tools.initImgNum();
		Tools.initImgWindow();
	}

	/**
	 * Pause has priority over everything, then a modal tip (confirm or choice), and only then the
	 * current state; all game logic runs from here, on the paint call.
	 */
	@Override
	public void paint(Graphics sg) {
		Graphics g = sg;
		if (bGamePause) {
			drawGamePause(g);
			doGamePause();
		} else if (tipsType > 0) {
			showTips(g);
		} else {
			paintGame(sg);
		}
	}

	/**
	 * Each branch runs the state's logic first and draws only if that logic left gameState
	 * unchanged, so a state never draws during the frame it is left.
	 */
	private void paintGame(Graphics g) {
		switch (gameState) {
		case GST_GAME_LOGO:
			doMigLogo();
			if (gameState == GST_GAME_LOGO)
				drawMigLogo(g);
			break;
		case GST_MAIN_MENU:
			doMainMenu();
			if (gameState == GST_MAIN_MENU)
				drawMainMenu(g);
			break;
		case GST_GAME_LOAD:
			doGameLoad();
			if (gameState == GST_GAME_LOAD)
				drawGameLoad(g);
			break;
		case GST_GAME_RUN:
			doGameRun();
			if (gameState == GST_GAME_RUN) {
				drawGameRun(g);
				// A TIPS_SHOW tip is not modal; it is drawn over the running game while play
				// continues.
				if (tipsType == TIPS_SHOW)
					showTips(g);
			}
			break;
		case GST_PASS_LEV:
			do_pass_lev();
			if (gameState == GST_PASS_LEV)
				draw_pass_lev(g);
			break;
		// This state has no logic step here; it is left only through the touch handling in
		// pointerPressed.
		case GST_PASS_GAME:
			if (gameState == GST_PASS_GAME)
				drawGamePass(g);
			break;
		case GST_SCRIPT_RUN:
			script.doScriptRun();
			if (gameState == GST_SCRIPT_RUN)
				Script.drawScriptRun(g);
			break;
		case GST_SCRIPT_DIALOG:
			doScriptDialog();
			if (gameState == GST_SCRIPT_DIALOG)
				drawScriptDialog(g);
			break;
		case GST_GAME_UI:
			GameUI.doLogic();
			if (gameState == GST_GAME_UI)
				GameUI.paint(g);
			break;
		case GST_SCENE_OPEN_CLOSE:
			doSceneClose();
			if (gameState == GST_SCENE_OPEN_CLOSE)
				drawSceneClose(g);
			break;
		case GST_OPDLG:
			doOpDlg();
			if (gameState == GST_OPDLG)
				drawOpDlg(g);
			break;
		case GST_IF_MUSIC:
			doIfMuisc();
			if (gameState == GST_IF_MUSIC)
				drawIfMuisc(g);
			break;
		case GST_GAME_SMS:
			do_SMS();
			if (gameState == GST_GAME_SMS)
				draw_SMS(g);
			break;
		case GST_STORY:
			do_Stroy();
			if (gameState == GST_STORY)
				draw_Stroy(g);
			break;
		case GST_GAME_SHIWAN:
			do_shiwan();
			if (gameState == GST_GAME_SHIWAN)
				draw_shiwan(g);
			break;
		case GST_ACTIVE_LOGO:
			do_Active_logo();
			if (gameState == GST_ACTIVE_LOGO)
				ActiveUtil.paintLogo(g);
			break;
		case GST_GAME_ACTIVE:
			// Music is paused on every frame in this state. ActiveUtil.ChangeFlag signals a
			// decision: a purchase resumes play with system variable 6 set to 1, otherwise the
			// menu opens.
			pauseMusic();
			ActiveUtil.keyActive();
			if (gameState == GST_GAME_ACTIVE) {
				if (ActiveUtil.hasBuyGame && ActiveUtil.ChangeFlag) {
					ActiveUtil.ChangeFlag = false;
					continueMusic();
					Script.systemVariates[6] = 1;
					setState(GST_GAME_RUN);
					break;
				}
				if (!ActiveUtil.hasBuyGame && ActiveUtil.ChangeFlag) {
					ActiveUtil.ChangeFlag = false;
					continueMusic();
					setState(GST_MAIN_MENU);
					break;
				}
				ActiveUtil.drawActive(g);
			}
			break;
		case GST_GAME_EXIT:
			do_Game_Exit();
			if (gameState == GST_GAME_EXIT)
				ActiveUtil.drawExit(g);
			break;
		case GST_GAME_TONGJI:
			do_game_tongji();
			if (gameState == GST_GAME_TONGJI)
				draw_game_tongji(g);
			break;
		default:
			dDebug.error("undefined game state: gameState=" + gameState);
			break;
		}
	}

	private void do_game_tongji() {
	}

	/**
	 * Draws the top ten rows 29 px apart; row 3, for example, prints its number at y 86+87 = 173.
	 * The level strip is drawn only for rows with a score or a new-record mark, and the level is
	 * clamped to 8 so it stays within guanka's nine strips.
	 */
	private void draw_game_tongji(Graphics g) {
		g.drawImage(paihang, 0, 0, 0);
		int h = 0;
		for (int i = 0; i < 10; i++) {
			h = i * 29;
			// 画新纪录标识
			if (isNewRecord[i]) {
				g.drawImage(tishi, 0, 76 + h, 0);
			}
			Tools.drawImageNumber(g, "" + scoreRecord[i],
					new short[] { 40, (short) (86 + h), 120, 20 }, 3, (byte) 5);
			if (scoreRecord[i] > 0 || isNewRecord[i]) {
				if (scoreLev[i] >= 8)
					scoreLev[i] = 8;
				g.drawRegion(guanka, 0, guanka.getHeight() / 9
						* scoreLev[i], guanka.getWidth(), guanka.getHeight()
						/ 9, 0, 163, 88 + h, 0);
			}
		}
	}

	public static void drawGamePause(Graphics g) {
		cls(g, 0);
		g.drawImage(CGame.pause, 0, 0, 0);
	}

	/**
	 * Keeps curMusicId at -1 while paused. On key 8192, if music is on, it restarts the scene's
	 * music, or track 0 outside a scene. It then resumes and clears all keys.
	 */
	public void doGamePause() {
		SoundManager.curMusicId = -1;
		if (Key.isKeyPressed(8192)) {// 继续游戏
			if (SoundManager.bPlayMusic) {
				if (CGame.curScene != null)
					SoundManager.playMusic(CGame.curScene.sceneMusicId, (byte) 0);
				else
					SoundManager.playMusic(0, (byte) 0);
			}
			CGame.bGamePause = false;
			Key.initKey();
		}
	}

	/**
	 * When the app goes to the background during the activation screen it just sleeps 500 ms.
	 * Otherwise a running game is paused with music stopped, except in the SMS and activation
	 * states, and held keys are cleared.
	 */
	@Override
	protected void hideNotify() {
		// 切换到后台时暂停游戏
		if (CGame.gameState == GST_GAME_ACTIVE) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		} else {
			if (CGame.isRunning && gameState != GST_GAME_SMS && gameState != GST_GAME_ACTIVE) {
				CGame.bGamePause = true;
				pauseMusic();
			}
			Key.initKey();
		}
	}

	/**
	 * Uses the absolute key code, ORs its game bit into the live key mask and queues a snapshot of
	 * the mask for Key.updateKey to read.
	 */
	@Override
	protected void keyPressed(int keyCode) {
		int kc = Math.abs(keyCode);
		ActiveUtil.setKey(kc);
		int key = Key.getKey(kc);
		Key.m_fastCurrentKey |= key;
		Key.pushQueue(Key.m_fastCurrentKey);
	}

	@Override
	protected void keyReleased(int keyCode) {
		// Clears only this key's bit, so other keys held at the same time stay pressed.
		int kc = Math.abs(keyCode);
		Key.m_fastCurrentKey &= (~Key.getKey(kc));
		Key.pushQueue(Key.m_fastCurrentKey);
	}

	/**
	 * A second touch point clears all keys first and is then handled like the primary pointer.
	 */
	protected void pointer2Pressed(int x, int y) {
		Key.initKey();
		pointerPressed(x, y);
	}

	protected void pointer2Released(int x, int y) {
		Key.initKey();
		pointerReleased(x, y);
	}

	/**
	 * Turns touches into synthetic key bits or direct actions depending on what is showing. Pause,
	 * then a modal tip, then gameState decide the handling, in that order.
	 */
	@Override
	public void pointerPressed(int x, int y) {
		// The band between y 60 and 355 leaves out the top and bottom UI strips, so touching them
		// does not move the click-mode target.
		if (y > 60 && y < 400 - 45) {
			if (CGame.gameState == GST_GAME_RUN) {
				endX = x;
				endY = y;
			}
		}
		if (bGamePause) {
			Key.setKeyPressed(8192);
		} else if (tipsType > 0) {
			// A confirm tip closes on any touch. A choice tip reacts only in its bottom 20 px row:
			// left of x 30 sends 4096 (yes in showTips), right of x 210 sends 8192 (no).
			if (tipsType == TIPS_CFM) {
				Key.setKeyPressed(20608);
			} else if (y > tipsBox[1] + tipsBox[3] - 20
					&& y < tipsBox[1] + tipsBox[3]) {
				if (x < 30)
					Key.setKeyPressed(4096);
				else if (x > 210)
					Key.setKeyPressed(8192);
			}
		} else {
			switch (CGame.gameState) {
			case GST_MAIN_MENU:
				switch (CGame.cur_inMMState) {
				case MM_QQ_GAME_CENTER:
				case MM_EXIT:
					if (y > 380) {
						if (x < 30)
							Key.setKeyPressed(4096);
						else if (x > 210)
							Key.setKeyPressed(8192);
					}
					break;
				case MM_STOP: // 显示菜单列表
					pointMenu(x, y);// 点击菜单
					break;
				case MM_SET:
					pointOption(x, y);
					break;
				case MM_HELP:
					pointHelp(x, y);
					break;
				case MM_ABOUT:
					pointAbout(x, y);
					break;
				case MM_HIGHSCORE:
					pointHightScore(x, y);
					break;
				case MM_PAY:
					pointPay(x, y);
					break;
				}
				break;
			case GST_GAME_LOAD:
			case GST_PASS_LEV:
				if (isContinue) {
					Key.setKeyPressed(20608);
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				}
				break;
			case GST_GAME_RUN: {
				// Touching the gift icon area at the top right starts a gift request through
				// MessageQQ.ltChg and saves the hero record.
				if (x > 200 && x < 240 && y > 52 && y < 90) {
					MessageQQ.ltChg.setGift(1, 2);
					MessageQQ.ltChg.startGift();
					Record.saveToRMS("PRMS_ROL", 1);
				}
				couldMove = true;
				// The five item slots are tested in order; the first hit uses item i and returns,
				// so that touch never reaches the pause checks below.
				for (int i = 0; i < 5; i++) {
					if (isPointInRect(x, y, new short[] { 0, 360, (short) (37 + i * 40), 400 })) {
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						curHero.useItem(i);
						return;
					}
				}
				if (isPointerInBox(x, y, UIdata.getBlock(8, 2))) {
					Key.setKeyPressed(8192);
					iskey3 = true;
				} else if (x > 85 && x < 155)// 暂停键范围
					Key.setKeyPressed(2048);
			}
				break;
			case GST_GAME_UI:
				GameUI.point(x, y);
				break;
			case GST_PASS_GAME:
				// The bottom-left corner leaves the game-over screen for the ranking; level 7 is
				// recorded as 8 before initTongji stores the level.
				if (isPointInRect(x, y, new short[] { 0, 365, 35, 400 })) {
					curScene = null;
					menuActionIndex = 0;
					if (curLevelID == 7)
						curLevelID = 8;
					setState(GST_GAME_TONGJI);
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				}
				break;
			case GST_IF_MUSIC:
				if (x > 0 && x < 120) {
					Key.setKeyPressed(4096);
				} else if (x > 120 && x < 240) {
					Key.setKeyPressed(8192);
				}
				break;
			case GST_GAME_SMS:
				if (x > 0 && x < 240 && y > 0 && y < 200) {
					Key.setKeyPressed(4096);
				}
				if (x > 0 && x < 70 && y > 330 && y < 400) {
					Key.setKeyPressed(8192);
				}
				break;
			case GST_STORY:
				if (x > 190 && x < 240 && y > 350 && y < 400) {
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
					Key.setKeyPressed(8192);
				}
				break;
			case GST_GAME_SHIWAN:
				if (x > 0 && x < 240 && y > 0 && y < 400) {
					Key.setKeyPressed(16512);
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				}
				break;
			case GST_ACTIVE_LOGO:
			case GST_GAME_EXIT:
				ActiveUtil.pointerBottom(x, y);
				break;
			case GST_GAME_ACTIVE:
				ActiveUtil.pointerActive(x, y);
				break;
			case GST_OPDLG:
				// A touch on an option picks it, as select does on the option under the cursor.
				int option = dlgBlock == null ? -1 : (y - dlgBlock[1] - 9) / 15 - 1;
				if (bDialogBlockOpened && option >= 0 && option < dlgOpContent.length && x >= dlgBlock[0] && x <= dlgBlock[0] + dlgBlock[2]) {
					opIndex = option;
					Key.setKeyPressed(16512);
				}
				break;
			case GST_GAME_TONGJI:
				// 点击左下角返回主菜单
				if (x > 0 && y > 371 && x < 34 && y < 400)
					setState(GST_MAIN_MENU);
				break;
			}
		}
	}

	/**
	 * Pages the about text with the bottom-left button, sending key 4 when past page 0 and key 8
	 * on page 0. A touch low on the right sends 8192, which doMainMenu treats as back.
	 */
	private void pointAbout(int x, int y) {
		if (y > 340 && y < 400 && x > 0 && x < 70) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			if (Tools.curPage > 0)
				Key.setKeyPressed(4);
			else
				Key.setKeyPressed(8);
		} else if (y > 360) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			if (x > 200)
				Key.setKeyPressed(8192);
		}
	}

	/**
	 * The bottom-left button toggles between the two help pages; the bottom-right one resets to
	 * page 0 and goes back.
	 */
	private void pointHelp(int x, int y) {
		if (x > 0 && y > 363 && x < 73 && y < 400) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			if (Tools.curPage == 0)
				Key.setKeyPressed(8);
			else
				Key.setKeyPressed(4);
		}
		if (x > 202 && y > 363 && x < 240 && y < 400) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			Tools.curPage = 0;
			Key.setKeyPressed(8192);
		}
	}

	/**
	 * Each pay button starts a ten-frame flash in drawPay, and it is ignored while its flash is
	 * already running. The back button picks menu action 1 or 2 by coin count, saves and re-enters
	 * the menu.
	 */
	private void pointPay(int x, int y) {
		if (x > 0 && y > 230 && x < 79 && y < 256 && !isTypejoy) {
			menuActionIndex = 0;
			isTypejoy = true;
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
		} else if (x > 159 && y > 230 && x < 240 && y < 256 && !isFree) {
			menuActionIndex = 0;
			isFree = true;
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
		} else if (x > 0 && y > 363 && x < 40 && y < 400) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			cur_inMMState = MM_NONE;
			if (typeJoyMoeny > 0) {
				menuActionIndex = 1;
			} else {
				menuActionIndex = 2;
			}
			MessageQQ.saveMessageData();
			CGame.setState(CGame.GST_MAIN_MENU);
		}
	}

	/**
	 * The left half selects music on and restores volume 30; the right half selects off and sets
	 * volume 0. The flag tempIdx feeds drawOption's cursor.
	 */
	private void pointOption(int x, int y) {
		if (x > 0 && x < 135 && y > 0 && y < 350) {
			CGame.tempIdx = 0;
			if (!SoundManager.bPlayMusic) {
				SoundManager.setMusicVolume((byte) 30);
				SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			}
		} else if (x > 135 && x < 235 && y > 0 && y < 350) {
			CGame.tempIdx = 1;
			SoundManager.curMusicId = -1;
			if (SoundManager.bPlayMusic)
				SoundManager.setMusicVolume((byte) 0);
		}

		if (x > 190 && y > 350 && y < 400) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK);
			Key.setKeyPressed(8192);
		}
	}

	/**
	 * Main menu touch map. While the coin dialog is up, only its OK (x 13..54, y 170..191) and
	 * cancel (x 160..204) boxes react, and all other touches are swallowed.
	 */
	private void pointMenu(int x, int y) {
		// 计费弹框处理
		if (isShow) {
			if (x > 13 && y > 170 && x < 54 && y < 191) {
				isShow = false;
				// Action 1 spends a coin and moves to action 3, and action 2 moves to 4. A fresh
				// state row restarts the cover animation, and drawMenu acts when that action
				// reaches its last frame.
				if (menuActionIndex == 1) {
					if (typeJoyMoeny > 0) {
						typeJoyMoeny--;
						MessageQQ.saveMessageData();
					}
					menuActionIndex = 3;
					SoundManager.playMusic(SoundManager.MUSIC_TICK5);
					cover_asc[CGame.COVER_TITLE] = new byte[2];
				} else if (menuActionIndex == 2) {
					menuActionIndex = 4;
					SoundManager.playMusic(SoundManager.MUSIC_TICK5);
					cover_asc[CGame.COVER_TITLE] = new byte[2];
				}
			}
			if (x > 160 && y > 170 && x < 204 && y < 191) {
				isShow = false;
			}
			return;
		}
		// The two left-edge icons pass a request to the platform; a failure is only printed.
		if (isPointInRect(x, y, new short[] { 0, 228, 32, 250 })) {
			try {
				midlet.platformRequest("http://social-one.example/studio");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (isPointInRect(x, y, new short[] { 0, 259, 32, 291 })) {
			try {
				midlet.platformRequest("http://social-two.example/studio");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (x > 69 && y > 321 && x < 172 && y < 355) {
			if (menuActionIndex == 1) {
				if (typeJoyMoeny > 0) {
					isShow = true;
				}
			} else if (menuActionIndex == 2) {
				menuActionIndex = 4;
				SoundManager.playMusic(SoundManager.MUSIC_TICK5);
				cover_asc[CGame.COVER_TITLE] = new byte[2];
			}
		} else if (isPointInRect(x, y, new short[] { 130, 9, 149, 26 })) {
			menuActionIndex = 2;
			cur_inMMState = MM_PAY;
		} else if (x > 0 && y > 363 && x < 30 && y < 400) {
			GameUI.ishelp = false;
			CGame.tempIdx = (byte) (SoundManager.bPlayMusic ? 0 : 1);
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			CGame.cur_inMMState = CGame.MM_SET;
		} else if (x > 146 && y > 38 && x < 218 && y < 61) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			Record.readFromRMS("PRMS_SCORE", 1);
			sortScore(scoreRecord, isNewRecord, scoreLev);
			cur_inMMState = MM_HIGHSCORE;
		} else if (x > 171 && y > 362 && x < 204 && y < 400) {
			initShowHelp();
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			CGame.cur_inMMState = CGame.MM_HELP;
		} else if (x > 205 && y > 362 && x < 240 && y < 400) {
			CGame.tempBlock[2] = 180;
			CGame.tempBlock[3] = 360;
			CGame.tempBlock[0] = (short) ((240 - CGame.tempBlock[2]) >> 1);
			CGame.tempBlock[1] = (short) ((400 - CGame.tempBlock[3]) >> 1);
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			CGame.cur_inMMState = CGame.MM_ABOUT;
		}
	}

	/**
	 * Back returns to the menu list. While the reset dialog is open, OK restores the default
	 * table, clears the marks and saves, and cancel just closes it.
	 */
	private void pointHightScore(int x, int y) {
		if (x > 0 && y > 367 && x < 35 && y < 400) {
			CGame.cur_inMMState = MM_STOP;
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
		} else if (isChongzhi) {
			if (x > 13 && y > 170 && x < 54 && y < 191) {
				isChongzhi = false;
				scoreRecord = new int[] { 500000, 450000, 400000, 350000, 300000,
						250000, 200000, 150000, 100000, 50000, 0 };
				scoreLev = new int[] { 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0 };
				isNewRecord = new boolean[11];
				Record.saveToRMS("PRMS_SCORE", 1);
				SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			}
			if (x > 160 && y > 170 && x < 204 && y < 191) {
				isChongzhi = false;
				SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			}
		} else if (x > 195 && y > 367 && x < 240 && y < 400 && !isChongzhi) {
			isChongzhi = true;
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
		}
	}

	/**
	 * 主角自动移动到触点位置
	 * @param x 目标点在屏幕中的x位置
	 * @param y 目标点在屏幕中的y位置
	 */
	public static void moveToEnd(int x, int y) {
		if (couldMove) {
			// World position minus camera gives screen position, the same space as the touch
			// target.
			int heroInCameraX = CGame.curHero.p_x - CGame.camera_x;// 主角在镜头中的位置
			int heroInCameraY = CGame.curHero.p_y - CGame.camera_y;// 主角在镜头中的位置
			int apartX = x - heroInCameraX;
			int apartY = y - heroInCameraY;
			if (apartX > 0) {
				apartX = Math.abs(apartX);
				int i = (move_Vx < apartX) ? move_Vx : apartX;
				CGame.curHero.p_x += i;
				CGame.curHero.cur_order = 4;
				XHero.isSlope = true;
			}
			if (apartX < 0) {
				apartX = Math.abs(apartX);
				int i = (move_Vx < apartX) ? move_Vx : apartX;
				CGame.curHero.p_x -= i;
				CGame.curHero.cur_order = 3;
				XHero.isSlope = true;
			}
			if (apartY > 0) {
				apartY = Math.abs(apartY);
				int i = (move_Vy < apartY) ? move_Vy : apartY;
				CGame.curHero.p_y += i;
			}
			if (apartY < 0) {
				apartY = Math.abs(apartY);
				int i = (move_Vy < apartY) ? move_Vy : apartY;
				CGame.curHero.p_y -= i;
			}
		}
	}

	/**
	 * Passes a copy of the four values to Tools.isPointerInBox, so the caller's array is not
	 * touched.
	 */
	public static boolean isPointInRect(int x, int y, short[] pointRect) {
		return Tools.isPointerInBox(x, y, new short[] { pointRect[0], pointRect[1], pointRect[2], pointRect[3] });
	}

	/**
	 * Ends any touch: clears synthetic keys, forgets the drag anchor and stops a GameUI slider
	 * drag.
	 */
	@Override
	public void pointerReleased(int x, int y) {
		Key.initKey();
		x_b = -1;
		y_b = -1;
		GameUI.ismove = false;
	}

	/**
	 * Dragging moves the hero by the finger's travel since the last event; the first event only
	 * sets the anchor and moves nothing.
	 */
	@Override
	public void pointerDragged(int x, int y) {
		if (y > 60 && y < 400 - 45) {
			if (CGame.gameState == GST_GAME_RUN) {
				endX = x;
				endY = y;
			}
		}
		int offset_x = 0;
		int offset_y = 0;
		if (x_b == -1 && y_b == -1) {
			x_b = x;
			y_b = y;
		} else {
			offset_x = x - x_b;
			offset_y = y - y_b;
		}

		if (CGame.gameState == GST_GAME_RUN || CGame.gameState == GST_SCRIPT_RUN || CGame.gameState == GST_SCRIPT_DIALOG) {
			if (!isClickMode) {
				CGame.curHero.p_x += offset_x;
				CGame.curHero.p_y += offset_y;
				// A vertical move is undone if it would place the hero more than 340 px below the
				// camera top or less than 50 px below it. With camera_y 1000, a hero at 1335
				// dragged +10 returns to 1335.
				if (CGame.curHero.p_y > CGame.camera_y + 340) {
					CGame.curHero.p_y -= offset_y;
				}
				if (CGame.curHero.p_y - CGame.camera_y < 50) {
					CGame.curHero.p_y -= offset_y;
				}
				if (offset_x > 0) {
					curHero.cur_order = 4;
					XHero.isSlope = true;
				} else if (offset_x < 0) {
					curHero.cur_order = 3;
					XHero.isSlope = true;
				}
			}
			// In click mode the same drag movement applies only to points inside the 240x400
			// screen.
			if (x < 240 && y < 400 && CGame.isClickMode) {
				CGame.curHero.p_x += offset_x;
				CGame.curHero.p_y += offset_y;
				if (CGame.curHero.p_y > CGame.camera_y + 340) {
					CGame.curHero.p_y -= offset_y;
				}
				if (CGame.curHero.p_y - CGame.camera_y < 50) {
					CGame.curHero.p_y -= offset_y;
				}
				if (offset_x > 0) {
					curHero.cur_order = 4;
					XHero.isSlope = true;
				} else if (offset_x < 0) {
					curHero.cur_order = 3;
					XHero.isSlope = true;
				}
			}
		}
		// Volume slider: the offset is clamped to the slider's width and mapped to 0..100. On a
		// 150 px slider, offset 75 gives volume 50.
		if (CGame.gameState == GST_GAME_UI) {
			tempBlock = UIdata.getBlock(0, 13);
			if (x > tempBlock[0] && x < tempBlock[0] + tempBlock[2] && y > tempBlock[1] - 20 && y < tempBlock[1] + 20) {
				if (GameUI.ismove) {
					GameUI.offset_x += offset_x;
					if (GameUI.offset_x <= 0) {
						GameUI.offset_x = 0;
					} else if (GameUI.offset_x >= tempBlock[2]) {
						GameUI.offset_x = tempBlock[2];
					}
					SoundManager.setMusicVolume((byte) (GameUI.offset_x * 100 / tempBlock[2]));
				}
			}
		}
		// Points over the two UI blocks return before the anchor update, so the next offset is
		// measured from the last point outside them.
		if (gameState == GST_GAME_RUN) {
			tempBlock = UIdata.getBlock(8, 2);
			if (x > tempBlock[0] && x < tempBlock[0] + tempBlock[2] && y > tempBlock[1] && y < tempBlock[1] + tempBlock[3]) {
				return;
			}
			tempBlock = UIdata.getBlock(8, 3);
			if (x > tempBlock[0] && x < tempBlock[0] + tempBlock[2] && y > tempBlock[1] && y < tempBlock[1] + tempBlock[3]) {
				return;
			}
		}
		x_b = x;
		y_b = y;
	}

	/**
	 * Edges are inclusive and the box is x, y, width, height: {0, 0, 10, 10} accepts x = 10.
	 */
	public static boolean isPointerInBox(int x, int y, short[] box) {
		if (x >= box[0] && x <= box[0] + box[2] && y >= box[1]
				&& y <= box[1] + box[3])
			return true;
		return false;
	}

	/**
	 * Builds a fresh hero, then sets up the load of level levID; doAfterLoadLevel then resets all
	 * script variables and missions.
	 */
	public static final void initNewGame(byte levID) {
		CGame.curHero = creatNewGameHero();
		loadType = LOAD_TYPE_NEW_GAME;
		setLoadInfo(levID);
	}

	/**
	 * The chosen plane index picks both the hero data type and its animation; the wingman id is
	 * applied to a new Wingman bound to the hero.
	 */
	public static XHero creatNewGameHero() {
		XHero hero = new XHero();
		hero.linkDataType = (short) CGame.gamestart_sel_idx_plane;
		hero.init(new short[15]);
		hero.wm = new Wingman(hero);
		hero.wm.setWmID((short) gamestart_sel_idx_wm);
		hero.aniID = (short) herosAnimationID[gamestart_sel_idx_plane];
		return hero;
	}

	/**
	 * Scene flag 1 saves the hero record and clears the per-scene counters. Every scene adds its
	 * enemy count to the total used for the kill percentage, and the hero is healed to full.
	 */
	public static final void intoNewScene() {
		if (CGame.curScene.testSceneFlag((byte) 1)) {
			Record.saveToRMS("PRMS_ROL", 1);
			CGame.init_scene_cumulative();
			CGame.curHero.bHadAbslotMoney = false;
		}
		CGame.cumulative_enemy_num += CGame.curScene.enemyCount;
		GameUI.updateShowNormalUIBar(CGame.curHero, (byte) 1);
		GameUI.updateShowNormalUIBar(CGame.curHero, (byte) 0);
		CGame.curHero.changeHP(CGame.curHero.property[dActor.PRO_MAX_HP]);
		CGame.curHero.initIntoNewScene();
	}

	/**
	 * Sets curLevelID directly rather than through setLoadInfo, so oldLevelID keeps its value; the
	 * saved hero record is read before loading.
	 */
	public static final void initContinueGame(byte levID) {
		CGame.curLevelID = levID;
		Record.readFromRMS("PRMS_ROL", 1);
		loadType = LOAD_TYPE_CONTINUE_GAME;
		CGame.setState(CGame.GST_GAME_LOAD);
	}

	/**
	 * Stores the arrival position for doAfterLoadLevel, which applies it once the new level is
	 * ready.
	 */
	public static final void initCommonLoad(byte newLevel, int new_x, int new_y,
			byte new_dir, boolean createGameTimer) {
		CGame.nextHeroX = new_x;
		CGame.nextHeroY = new_y;
		CGame.nextHeroDir = new_dir;
		loadType = LOAD_TYPE_COMMON_LOAD;
		CGame.setLoadInfo(newLevel);
	}

	/**
	 * Finishes a load on the paint thread. It resets script variables for the load type, points
	 * the camera, clears effects and particles, enters the scene, and builds the active lists
	 * before the first GST_GAME_RUN frame.
	 */
	public static void doAfterLoadLevel() {
		switch (loadType) {
		case LOAD_TYPE_NEW_GAME:
			CGame.initSystemVarAndTask();
			break;
		case LOAD_TYPE_CONTINUE_GAME:
			CGame.initLocalSystemVar();
			break;
		case LOAD_TYPE_COMMON_LOAD:
			CGame.curHero.setXY((short) CGame.nextHeroX, (short) CGame.nextHeroY);
			CGame.initLocalSystemVar();
			break;
		}
		// A scene can start the camera on one of its actors; an empty or negative slot falls back
		// to the hero.
		if (CGame.curScene.sceneStartWith >= 0
				&& CGame.objList[CGame.curScene.sceneStartWith] != null) {
			CGame.setCameraFollowBy(CGame.objList[CGame.curScene.sceneStartWith]);
		} else {
			CGame.setCameraFollowBy(CGame.curHero);
		}
		CGame.clearAllScreenEffect();
		CGame.clearParticleList();
		CGame.curEffectAniPlayer.clear();
		Key.initKey();
		CGame.intoNewScene();
		CGame.updateObjDynamicTable();
		CGame.setState(CGame.GST_GAME_RUN);
	}

	/**
	 * Clears every system variable whose svType is not 0, which includes the local type 2 cleared
	 * by initLocalSystemVar, and zeroes all missions. Variable 6 is set to 1 in both resets.
	 */
	public static final void initSystemVarAndTask() {
		for (int i = 0; i < Script.systemVariates.length; i++) {
			if (Script.svType[i] != 0)
				Script.systemVariates[i] = 0;
		} // 初始化全局系统变量
		Script.systemVariates[6] = 1;
		for (int i = 0; i < Mission.missions.length; i++) {
			if (Mission.missions[i] != null)
				Mission.missions[i].value = 0;
		}
	}

	public static final void initLocalSystemVar() {
		for (int i = 0; i < Script.systemVariates.length; i++) {
			if (Script.svType[i] == 2)
				Script.systemVariates[i] = 0;
		} // 初始化局部系统变量
		Script.systemVariates[6] = 1;
	}

	/**
	 * The old id is saved before being overwritten, and the state change starts the loader thread
	 * through initGameLoad.
	 */
	private static void setLoadInfo(byte newLevel) {
		CGame.oldLevelID = CGame.curLevelID;
		CGame.curLevelID = newLevel;
		CGame.setState(CGame.GST_GAME_LOAD);
	}

	public static final void cls(Graphics g, int c) {
		g.setColor(c);
		g.fillRect(0, 0, 240, 400);
	}

	/**
	 * Paint order: background, map, actors, particles, screen effects, UI, GameEffect, effect
	 * animations. Flashes and fades cover the world but not the UI drawn after them.
	 */
	public static final void drawLevel(Graphics g) {
		if (CGame.curScene != null) {
			Scene scene = CGame.curScene;
			scene.paintBgMap(g);
			scene.map.paint(g, CGame.camera_x, CGame.camera_y);
		}
		CGame.paintObject(g);
		CGame.paintParticle(g); // 绘制子弹特效
		CGame.playScreenEffect(g);
		GameUI.drawNomalUI(g);
		GameEffect.paint(g);
		CGame.curEffectAniPlayer.paint(g);
	}

	/**
	 * Releases the scene, the actor table, particles and per-level script data. With
	 * bReleaseGlobalRes false, the global animations and animation 1 (bit 1 of word 0) are kept
	 * and all others are destroyed; with true, every animation is destroyed.
	 */
	public static void destoryGameRun(boolean bReleaseGlobalRes) {
		CGame.objCameraFollowedBy = null;
		if (CGame.curScene != null) {
			CGame.curScene.release();
			CGame.curScene = null;
		}
		long[] aniSaveFlag = new long[(Res.animationCount / 64) + 1];
		if (!bReleaseGlobalRes) {
			aniSaveFlag[0] |= 2;
			aniSaveFlag[Res.systemFaceAniID / 64] |= (1L << (Res.systemFaceAniID % 64));
			aniSaveFlag[Res.dialogHeadAniID / 64] |= (1L << (Res.dialogHeadAniID % 64));
			aniSaveFlag[Res.goodsIconAniID / 64] |= (1L << (Res.goodsIconAniID % 64));
			aniSaveFlag[Res.effectAniID / 64] |= (1L << (Res.effectAniID % 64));
			for (byte i = 0; i < herosAnimationID.length; i++) {
				aniSaveFlag[herosAnimationID[i] / 64] |= (1L << (herosAnimationID[i] % 64));
			}
		}
		releaseAniRes(aniSaveFlag);

		if (CGame.objList != null) {
			for (int i = CGame.objList.length - 1; i >= 0; i--)
				CGame.objList[i] = null;
			CGame.objList = null;
		}
		CGame.script.scriptLevelConditions = null;
		CGame.script.scriptLevelConducts = null;
		CGame.script.dailogLevelText = null;
		if (CGame.curScene != null) {
			CGame.curScene.levelStrings = null;
		}
		CGame.clearParticleList();
		CGame.curEffectAniPlayer.clear();
	}

	public static void destroyGame() {
		Map.destroyBuffer();
		midlet.notifyDestroyed();
		backGroundImage = null;
	}

	/**
	 * Resets timer_counter, calls the old state's exit hook and the new state's init hook, then
	 * records preState.
	 */
	public static void setState(byte newState) {
		CGame.timer_counter = 0;
		switch (CGame.gameState) {
		case CGame.GST_GAME_LOGO:
			exitMigLogo();
			break;
		case CGame.GST_MAIN_MENU:
			// Moving to SMS skips this exit hook, and returning from SMS skips the matching init
			// hook below, so menu, run, script and UI states keep their data through the SMS
			// detour.
			if (newState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				exitMainMenu();
			break;
		case CGame.GST_GAME_LOAD:
			exitGameLoad();
			break;
		case CGame.GST_GAME_RUN:
			if (newState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				exitGameRun();
			break;
		case CGame.GST_PASS_LEV:
			exit_pass_lev();
			break;
		case CGame.GST_PASS_GAME:
			exitGamePass();
			break;
		case CGame.GST_SCRIPT_RUN:
			if (newState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				Script.exitScriptRun();
			break;
		case CGame.GST_SCRIPT_DIALOG:
			exitScriptDialog();
			break;
		case CGame.GST_GAME_UI:
			if (newState != CGame.GST_GAME_SMS)
				exit_UI();
			break;
		case CGame.GST_SCENE_OPEN_CLOSE:
			exitSceneClose();
			break;
		case CGame.GST_OPDLG:
			exitOpDlg();
			break;
		case CGame.GST_IF_MUSIC:
			exitIfMuisc();
			break;
		case CGame.GST_GAME_SMS:
			exit_Sms();
			break;
		case CGame.GST_STORY:
			exit_Stroy();
			break;
		}

		switch (newState) {
		case CGame.GST_GAME_LOGO:
			initMigLogo();
			break;
		case CGame.GST_MAIN_MENU:
			if (CGame.gameState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				initMainMenu();
			break;
		case CGame.GST_GAME_LOAD:
			initGameLoad();
			break;
		case CGame.GST_GAME_RUN:
			if (CGame.gameState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				CGame.initGameRun();
			break;
		case CGame.GST_PASS_LEV:
			init_pass_lev();
			break;
		case CGame.GST_PASS_GAME:
			initGamePass();
			break;
		case CGame.GST_SCRIPT_RUN:
			if (CGame.gameState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				Script.initScriptRun();
			break;
		case CGame.GST_SCRIPT_DIALOG:
			initScriptDialog();
			break;
		case CGame.GST_GAME_UI:
			if (CGame.gameState != CGame.GST_GAME_SMS)// 暂停用户进入短信接口
				init_UI();
			break;
		case CGame.GST_SCENE_OPEN_CLOSE:
			CGame.initSceneClose();
			break;
		case CGame.GST_OPDLG:
			initOpDlg();
			break;
		case CGame.GST_IF_MUSIC:
			initIfMuisc();
			break;
		case CGame.GST_GAME_SMS:
			init_Sms();
			break;
		case CGame.GST_STORY:
			init_Stroy();
			break;
		case CGame.GST_GAME_TONGJI:
			// 初始化最高排行榜中的数据
			initTongji();
			break;
		default:
		}

		CGame.preState = CGame.gameState;
		// Example: in GST_GAME_RUN with preState X, setState(SMS) makes init_Sms copy X to
		// savePreState, then sets preState to RUN. Returning to RUN restores X, as if the detour
		// never happened.
		CGame.preState = CGame.gameState == CGame.GST_GAME_SMS ? MessageQQ.savePreState
				: CGame.gameState;
		CGame.gameState = newState;
	}

	/**
	 * Reads and sorts the saved table. For a finished new game it puts hero_score +
	 * cumulative_collect_money*100 (12000 + 30*100 = 15000) into hidden slot 10, stores that score
	 * and level in every marked row, re-sorts, resets the run counters and saves.
	 */
	private static void initTongji() {
		// 1.从RMS中读取历史记录的分数
		Record.readFromRMS("PRMS_SCORE", 1);
		sortScore(CGame.scoreRecord, CGame.isNewRecord, CGame.scoreLev);
		// 2.如果是新游戏进入此界面,保存新记录进入最高排行榜中
		if (isNewGame) {
			CGame.scoreRecord[10] = CGame.hero_score + CGame.cumulative_collect_money * 100;
			CGame.isNewRecord = new boolean[11];
			CGame.isNewRecord[10] = true;
			scoreLev[10] = 0;
			isNewGame = false;
		}
		// 3.存储新记录中的关卡和得分数据
		for (int i = 0; i < scoreRecord.length; i++) {
			if (CGame.isNewRecord[i]) {
				CGame.scoreRecord[i] = CGame.hero_score + CGame.cumulative_collect_money * 100;
				// System variable 2 equal to 1 records the final level strip 8 instead of the
				// current level id.
				if (Script.systemVariates[2] == 1)
					CGame.scoreLev[i] = 8;
				else
					CGame.scoreLev[i] = curLevelID;
				CGame.sortScore(CGame.scoreRecord, CGame.isNewRecord,
						CGame.scoreLev);
			}
		}
		hero_score = cumulative_hero_score;
		cumulative_hero_score = 0;
		cumulative_collect_money = 0;
		temp_score = 0;
		temp_nengliang = 0;
		temp_counter_hurt = 0;
		temp_counter_kill = 0;
		Record.saveToRMS("PRMS_SCORE", 1);
	}

	/**
	 * Loads the logo images, sizes the wave buffer to logo_1 and starts the overlay fully black.
	 */
	private static void initMigLogo() {
		imgTemp1 = Tools.loadImage("logo_1");
		imgTemp2 = Tools.loadImage("logo_2");
		imgTemp3 = Tools.loadImage("logo_3");
		CGame.pause = Tools.loadImage("pause");
		CGame.initRender(CGame.imgTemp1);
		apaha = 255;
	}

	private static void exitMigLogo() {
		CGame.logo_1 = null;
		CGame.logo_2 = null;
		CGame.logo_3 = null;
		CGame.img_temp = null;
	}

	/**
	 * Leaves the logo after 85 frames, about 3.4 s at 40 ms per frame.
	 */
	private void doMigLogo() {
		if (++CGame.gameStateTimer > 85) {
			setState(CGame.GST_IF_MUSIC);
		}
	}

	/**
	 * The buffer is pre-filled with a flat colour, so rows that no strip covers after a shift show
	 * that colour.
	 */
	public static void initRender(Image img) {
		w = img.getWidth();
		h = img.getHeight();

		imgBuff = Image.createImage(w, h);
		imgBuffGraphics = imgBuff.getGraphics();
		imgBuffGraphics.setColor(0x8DF3F5);
		imgBuffGraphics.fillRect(0, 0, imgBuff.getWidth(), imgBuff.getHeight());
	}

	/**
	 * Copies the image in 3 px strips, each moved down by a sine offset whose amplitude grows with
	 * depth: i/28 + 1, so 1 px at the top and 4 px at row 84. Adding pi/6 per frame and taking the
	 * counter mod 12 makes the wave repeat every 12 frames.
	 */
	public static void rendering(Graphics g, Image img, int posx, int posy,
			int anchor) {
		double angle = fps_num * Math.PI / 6;
		double parm = 28.0;
		for (int i = 0; i < h - 3; i += 3) {
			wave = (int) ((i / parm + 1.0) * Math.sin((h / parm)
					* (h - i) / (i + 1) + angle));
			imgBuffGraphics.drawRegion(img, 0, i, w, 3, 0, 0, i + wave, 0);
		}
		// 计数变量
		fps_num++;
		fps_num %= 12;
		g.drawRegion(imgBuff, 0, 0, w, h, 0, posx, posy, anchor);
	}

	/**
	 * Timer 0..20 lowers the overlay alpha by 12 per frame, clamped at 0, for a fade from black.
	 * Timer 60..80 raises it again, clamped at 255. In between the colour is 0, fully transparent;
	 * after 80 the screen is cleared to black.
	 */
	private void drawMigLogo(Graphics g) {
		cls(g, 0xffffff);
		if (CGame.gameStateTimer >= 0) {
			if (imgTemp2 != null) {
				g.drawImage(imgTemp2, 120, 220, Graphics.BOTTOM | Graphics.HCENTER);
				CGame.rendering(g, imgTemp1, 120, 220, Graphics.HCENTER
						| Graphics.TOP);
			}
		}
		int color = 0;
		if (CGame.gameStateTimer >= 0 && CGame.gameStateTimer <= 20) {
			apaha -= 12;
			if (apaha < 0)
				apaha = 0;
			color = (apaha << 24) | 0x000000;
		} else if (CGame.gameStateTimer >= 60 && CGame.gameStateTimer <= 80) {
			apaha += 12;
			if (apaha > 255)
				apaha = 255;
			color = (apaha << 24) | 0x000000;
		}
		g.setClip(0, 0, 240, 400);
		Tools.fillPolygon(g, 0, 0, 240, 400, color);
		if (CGame.gameStateTimer > 80)
			CGame.cls(g, 0);
	}

	private static void initIfMuisc() {
		CGame.img_temp = Tools.loadImage("music");
	}

	private static void exitIfMuisc() {
		CGame.img_temp = null;
	}

	/**
	 * Key 4096 turns music on; key 8192 turns it off with volume 0. Both then open the main menu.
	 */
	private static void doIfMuisc() {
		if (Key.isKeyPressed(4096)) {
			SoundManager.bPlayMusic = true;
			SoundManager.playMusic(SoundManager.MUSIC_TICK2);
			setState(GST_MAIN_MENU);
		} else if (Key.isKeyPressed(8192)) {
			SoundManager.bPlayMusic = false;
			SoundManager.volumeMusic = 0;
			setState(GST_MAIN_MENU);
		}
	}

	private static void drawIfMuisc(Graphics g) {
		g.drawImage(about, 0, 0, 0);
		g.drawImage(set, 80, 100, 0);
		g.drawImage(kai, 120 - 80, 400 / 2 - 200 / 2 + 50, 0);
		g.drawImage(guan, 240 - 70, 400 / 2 - 200 / 2 + 50, 0);
	}

	/**
	 * Also records the id in the scene, so resuming from pause or the menu replays this track.
	 */
	public static final void changeSceneMusic(byte musicId) {
		SoundManager.playMusic(musicId, SoundManager.MUSIC_BG);
		CGame.curScene.sceneMusicId = musicId;
	}

	public static final void pauseMusic() {
		SoundManager.pauseMusic();
	}

	public static final void continueMusic() {
		SoundManager.continueMusic();
	}

	/**
	 * Resets level ids and loads the menu assets. MM_idx starts on continue when a save exists.
	 * cover_asc gets one state per cover action.
	 */
	private static void initMainMenu() {
		curLevelID = -1;
		oldLevelID = -1;
		Key.initKey();
		MessageQQ.readMessageData();
		if (SoundManager.bPlayMusic) {
			if (CGame.curScene != null)
				SoundManager.playMusic(CGame.curScene.sceneMusicId, (byte) 0);
			else
				SoundManager.playMusic(0, (byte) 0);
		}

		MM_idx = Record.bHadRecord ? (byte) 1 : 0;
		Res.loadAni(CGame.COVER_ANIMATION_ID);
		cover_asc = new byte[Res.animations[CGame.COVER_ANIMATION_ID].actionCount][2];
		CGame.tech = Tools.loadImage("tech");
		CGame.tech1 = Tools.loadImage("tech1");
		CGame.about4 = Tools.loadImage("about4");
		CGame.about1 = Tools.loadImage("about1");
		CGame.exit = Tools.loadImage("exit");
		CGame.yes = Tools.loadImage("yes");
		CGame.no = Tools.loadImage("no");
		CGame.back = Tools.loadImage("back");
		CGame.loading = Tools.loadImage("loading");
		CGame.siwan = Tools.loadImage("siwan");
		CGame.pause = Tools.loadImage("pause");
		choose = Tools.loadImage("choose");
		jifei = Tools.loadImage("jifei");
		guanka = Tools.loadImage("guanka");
		tishi = Tools.loadImage("tishi");
		paihang = Tools.loadImage("paihang");
		tuozhuai = Tools.loadImage("tuozhuai");
		dianji = Tools.loadImage("dianji");
		beijing = Tools.loadImage("beijing");
		chongzhi = Tools.loadImage("chongzhi");
		reset = Tools.loadImage("reset");
		over = Tools.loadImage("over");
		pay = Tools.loadImage("pay");
		pay = Tools.loadImage("pay");
		fufei = Tools.loadImage("fufei");
		pay2 = Tools.loadImage("pay2");
		fufei2 = Tools.loadImage("fufei2");
		// Splits pay into quadrants, with the top half as the pressed look and the bottom half as
		// normal. The left half is one button and the right half the other; an 160x80 sheet gives
		// four 80x40 images.
		typejoypay = Image.createImage(pay, 0, pay.getHeight() / 2, pay
				.getWidth() / 2, pay.getHeight() / 2, 0);
		typejoypayClick = Image.createImage(pay, 0, 0, pay.getWidth() / 2, pay
				.getHeight() / 2, 0);
		freePay = Image.createImage(pay, pay.getWidth() / 2,
				pay.getHeight() / 2, pay.getWidth() / 2, pay.getHeight() / 2, 0);
		freePayClick = Image.createImage(pay, pay.getWidth() / 2, 0, pay
				.getWidth() / 2, pay.getHeight() / 2, 0);

		typejoypay2 = Image.createImage(pay2, 0, pay2.getHeight() / 2, pay2
				.getWidth() / 2, pay2.getHeight() / 2, 0);
		typejoypayClick2 = Image.createImage(pay2, 0, 0, pay2.getWidth() / 2,
				pay2.getHeight() / 2, 0);
		freePay2 = Image.createImage(pay2, pay2.getWidth() / 2,
				pay2.getHeight() / 2, pay2.getWidth() / 2,
				pay2.getHeight() / 2, 0);
		freePayClick2 = Image.createImage(pay2, pay2.getWidth() / 2, 0, pay2.getWidth() / 2, pay2.getHeight() / 2, 0);

		// passLevImg is filled only when first created, so later menu visits reuse these images.
		if (passLevImg == null) {
			passLevImg = new Image[11];
			if (passLevImg[imgJiPo] == null)
				passLevImg[imgJiPo] = Tools.loadImage("jipo");
			if (passLevImg[imgSunShang] == null)
				passLevImg[imgSunShang] = Tools.loadImage("sunshang");
			if (passLevImg[imgNengLiang] == null)
				passLevImg[imgNengLiang] = Tools.loadImage("nengliang");
			if (passLevImg[imgTiao] == null)
				passLevImg[imgTiao] = Tools.loadImage("tiao");
			if (passLevImg[imgDaoJu] == null)
				passLevImg[imgDaoJu] = Tools.loadImage("daoju");
			if (passLevImg[imgPingJia] == null)
				passLevImg[imgPingJia] = Tools.loadImage("pingjia");
			if (passLevImg[imgDeFengBeiShu] == null)
				passLevImg[imgDeFengBeiShu] = Tools
						.loadImage("defengbeishu");

			if (passLevImg[imgDeFeng] == null)
				passLevImg[imgDeFeng] = Tools.loadImage("defeng");

			if (passLevImg[imgLoading] == null)
				passLevImg[imgLoading] = Tools.loadImage("loading_1");

			if (passLevImg[imgStar] == null)
				passLevImg[imgStar] = Tools.loadImage("star");

			if (passLevImg[imgTouch] == null)
				passLevImg[imgTouch] = Tools.loadImage("touch");
		}
	}

	private static void exitMainMenu() {
		CGame.img_temp = null;
		CGame.cover_asc = null;
		CGame.cur_inMMState = CGame.MM_NONE;
	}

	/**
	 * Menu logic per sub-state. In MM_NONE and MM_STOP, key 20608 confirms the highlighted entry
	 * and any other input goes to navigation.
	 */
	private static void doMainMenu() {
		switch (CGame.cur_inMMState) {
		case CGame.MM_QQ_GAME_CENTER:
			if (Key.isKeyPressed(20608)) {
				ActiveUtil.openMoreGame();
				CGame.setState(CGame.GST_NONE);
				CGame.isRunning = false;
				break;
			}
			if (Key.isKeyPressed(8192)) {
				CGame.cur_inMMState = CGame.MM_NONE;
			}
			break;
		case CGame.MM_NONE:
		case CGame.MM_STOP:
			if (Key.isKeyPressed(20608)) {
				confirmMenu();
			} else {
				CGame.navigateMainMenu();
			}
			break;
		case CGame.MM_SET:
			// Back from settings re-enters the menu unless the settings came from GameUI help, in
			// which case it returns to the game UI.
			if (Key.isKeyPressed(8192)) {
				if (!GameUI.ishelp) {
					CGame.cur_inMMState = CGame.MM_NONE;
					CGame.setState(CGame.GST_MAIN_MENU);
				} else {
					GameUI.into_UI((byte) 0);
				}
			} else if (Key.isKeyPressed(2)) {
				CGame.tempIdx = 1;
			} else if (Key.isKeyPressed(1)) {
				CGame.tempIdx = 0;
			} else if (Key.isKeyPressed(20608)) {
				CGame.cur_inMMState = CGame.MM_NONE;
				switch (CGame.tempIdx) {
				case 0:
					if (!SoundManager.bPlayMusic)
						SoundManager.setMusicVolume((byte) 30);
					break;
				case 1:
					if (SoundManager.bPlayMusic) {
						SoundManager.setMusicVolume((byte) 0);
						CGame.cur_inMMState = CGame.MM_NONE;
					}
					break;
				}
			}
			break;
		case CGame.MM_HELP:
			if (Key.isKeyPressed(8192)) {
				CGame.cur_inMMState = CGame.MM_NONE;
				break;
			}
			CGame.logicShowHelp();
			break;
		case CGame.MM_ABOUT:
			if (Key.isKeyPressed(8192)) {
				CGame.cur_inMMState = CGame.MM_NONE;
			}
			break;
		case CGame.MM_EXIT:
			if (Key.isKeyPressed(8192)) {
				CGame.cur_inMMState = CGame.MM_NONE;
				break;
			}
			if (Key.isKeyPressed(20608)) {
				CGame.setState(CGame.GST_NONE);
				CGame.isRunning = false;
			}
			break;
		}
	}

	/**
	 * Drawing can change cur_inMMState. The title plays until both bytes of its state row read 0.
	 * MM_NONE switches to MM_STOP without drawing that frame.
	 */
	private static void drawMainMenu(Graphics g) {
		switch (CGame.cur_inMMState) {
		case CGame.MM_TITLE_STATE:
			Res.animations[CGame.COVER_ANIMATION_ID].drawAction(g,
					COVER_TITLE, CGame.cover_asc[CGame.COVER_TITLE],
					120, 200, false);
			if (CGame.cover_asc[COVER_TITLE][0] == 0
					&& CGame.cover_asc[COVER_TITLE][1] == 0)
				CGame.cur_inMMState = CGame.MM_NONE;
			break;
		case CGame.MM_NONE:
			CGame.cur_inMMState = CGame.MM_STOP;
			break;
		case CGame.MM_STOP:
			CGame.drawMenu(g);
			break;
		case CGame.MM_SET:
			drawOption(g);
			break;
		case CGame.MM_HELP:
			CGame.drawShowHelp(g);
			break;
		case CGame.MM_ABOUT:
			drawAbout(g);
			break;
		case CGame.MM_EXIT:
			cls(g, 0);
			break;
		case MM_HIGHSCORE:
			drawHightScore(g);
			break;
		case MM_PAY:
			drawPay(g);
			break;
		}
	}

	/**
	 * Uses tempBlock as set before MM_ABOUT is entered: a 180x360 box centred at x 30, y 20.
	 */
	private static void drawAbout(Graphics g) {
		cls(g, 0);
		g.drawImage(about, 0, 0, 0);
		g.drawImage(back, 200, 365, 0);
		Tools.drawVScrollString(g, GameInfo.str_about, (short) 0, tempBlock, 17, 0xffffff);
	}

	private static void drawOption(Graphics g) {
		g.drawImage(about, 0, 0, 0);
		g.drawImage(set, 80, 100, 0);
		g.drawImage(kai, 120 - 80, 400 / 2 - 200 / 2 + 50, 0);
		g.drawImage(guan, 240 - 70, 400 / 2 - 200 / 2 + 50, 0);
		if (CGame.tempIdx == 0) {
			g.drawImage(choose, 15, 400 / 2 - 200 / 2 + 50, 0);
		} else {
			g.drawImage(choose, 140, 400 / 2 - 200 / 2 + 50, 0);
		}
		g.drawImage(back, 200, 365, 0);
	}

	/**
	 * A pressed pay button flashes its pressed image on even frames. On the tenth frame it starts
	 * the matching charge path and saves the coin data.
	 */
	private static void drawPay(Graphics g) {
		cls(g, 0);
		g.drawImage(fufei, 0, 0, 0);
		if (typeJoyMoeny == 0) {
			Tools.drawVScrollString(g, "Start the game will cost you one coin, you have 0 coins now.", (short) 20,
					new short[] { 20, 125, 200, 100 }, -1, 0xffffff);
		} else {
			Tools.drawVScrollString(g, "our available gold is" + typeJoyMoeny + "coins,Please choose a method to gain coins. ", (short) 20,
					new short[] { 20, 125, 200, 100 }, -1, 0xffffff);
		}
		g.drawImage(typejoypay, 0, 220, 0);
		Tools.drawImageNumber(g, "" + typeJoyMoeny, new short[] { 50, 12, 120, 20 }, 3, (byte) 4);
		if (isTypejoy) {
			payTime++;
			if (payTime % 2 == 0) {
				g.drawImage(typejoypayClick, 0, 220, 0);
			}
			if (payTime >= 10) {
				payTime = 0;
				isTypejoy = false;
				lt.startCharge();
				MessageQQ.saveMessageData();
			}
		}
		g.drawImage(freePay, 240, 220, Graphics.RIGHT | Graphics.TOP);
		if (isFree) {
			payTime++;
			if (payTime % 2 == 0) {
				g.drawImage(freePayClick, 240, 220, Graphics.RIGHT | Graphics.TOP);
			}
			if (payTime == 10) {
				payTime = 0;
				isFree = false;
				LTCharge.showOffersWall();
				MessageQQ.saveMessageData();
			}
		}
	}

	/**
	 * Same table as draw_game_tongji plus the reset button and, while isChongzhi is set, the reset
	 * dialog.
	 */
	public static final void drawHightScore(Graphics g) {
		g.drawImage(paihang, 0, 0, 0);
		g.drawImage(reset, 240, 400, Graphics.RIGHT | Graphics.BOTTOM);
		int h = 0;
		for (int i = 0; i < 10; i++) {
			h = i * 29;
			// 画新纪录标识
			if (isNewRecord[i]) {
				g.drawImage(tishi, 0, 76 + h, 0);
			}
			Tools.drawImageNumber(g, scoreRecord[i] + "",
					new short[] { 40, (short) (86 + h), 120, 20 }, 3, (byte) 5);
			if (scoreRecord[i] > 0 || isNewRecord[i]) {
				if (scoreLev[i] >= 8)
					scoreLev[i] = 8;
				g.drawRegion(guanka, 0, guanka.getHeight() / 9
						* scoreLev[i], guanka.getWidth(), guanka.getHeight()
						/ 9, 0, 163, 88 + h, 0);
			}
		}

		if (isChongzhi) {
			g.drawImage(chongzhi, 120, 200, Graphics.BOTTOM | Graphics.HCENTER);
			Tools.drawVScrollString(g, " Reset your highscores?",
					(short) 20, new short[] { 20, 140, 200, 100 }, -1,
					0xffffff);
			Tools.drawVScrollString(g, "Ok", (short) 20,
					new short[] { -60, 160, 200, 100 }, -1, 0xffffff);
			Tools.drawVScrollString(g, "Cancel", (short) 20,
					new short[] { 80, 160, 200, 100 }, -1, 0xffffff);
		}
	}

	/**
	 * Plays the current cover action and acts when it reaches its last frame. Action 0 moves to 1
	 * (coins left) or 2 (none), action 3 starts a new game through the ship-selection UI, and
	 * action 4 opens the pay screen with the action set to 2.
	 */
	private static void drawMenu(Graphics g) {
		Res.animations[CGame.COVER_ANIMATION_ID].drawAction(g, CGame.menuActionIndex, CGame.cover_asc[CGame.COVER_TITLE], 120, 200, false);
		if (Res.animations[CGame.COVER_ANIMATION_ID].bOnLastSquenceframe(CGame.menuActionIndex, CGame.cover_asc[CGame.COVER_TITLE])) {
			if (CGame.menuActionIndex == 0) {
				if (typeJoyMoeny > 0) {
					CGame.menuActionIndex = 1;
				} else {
					CGame.menuActionIndex = 2;
				}
			}
			if (CGame.menuActionIndex == 3) {// 开始游戏
				CGame.isNewGame = true;
				CGame.hero_score = 0;
				CGame.hightScore = 0;
				CGame.cumulative_hero_score = 0;
				CGame.cumulative_collect_money = 0;
				XHero.itemCount = new int[5];
				CGame.cumulative_collect_money = 0;
				CGame.chooseType = false;
				isNewRecord = new boolean[11];
				isNewRecord[10] = true;
				scoreLev[10] = 0;
				CGame.endX = 120;
				CGame.endY = 200;
				// When the emulator check is on and reports an emulator, the new game does not
				// start.
				if (GameInfo.isCheckJarRunOnEmulator
						&& GameInfo.isJarRunOnEmulator()) {
					return;
				}
				GameUI.into_UI((byte) 1);
				SoundManager.playMusic(SoundManager.MUSIC_TICK4);
			}
			if (CGame.menuActionIndex == 4) {// 计费
				CGame.menuActionIndex = 2;
				CGame.cur_inMMState = CGame.MM_PAY;
			}
		}
		if (CGame.menuActionIndex > 0) {
			Tools.drawImageNumber(g, "" + typeJoyMoeny, new short[] { 50, 8, 120, 20 }, 3, (byte) 4);
		}
		if (isShow) {
			g.drawImage(chongzhi, 120, 200, Graphics.BOTTOM | Graphics.HCENTER);
			Tools.drawVScrollString(g, "Need 1 coin to start, ready?", (short) 20, new short[] { 20, 140, 200, 100 }, -1, 0xffffff);
			Tools.drawVScrollString(g, "Ok", (short) 20, new short[] { -60, 160, 200, 100 }, -1, 0xffffff);
			Tools.drawVScrollString(g, "Cancel", (short) 20, new short[] { 80, 160, 200, 100 }, -1, 0xffffff);
		}
		// The item that the keys select; a move is shown at once, so keys move again next frame.
		FontDrawer.drawString(g, str_MM_item[MM_idx], 120, 300, Graphics.TOP | Graphics.HCENTER, 0xffff00);
		// Resetting here lets navigateMainMenu make exactly one move per frame.
		MM_RUN_STATE = MM_STOP;
	}

	/**
	 * Acts on MM_idx. A new game over an existing save asks first through a choice tip, whose yes
	 * answer exitTips handles. Continue without a save shows a confirm tip.
	 */
	public static void confirmMenu() {
		switch (MM_idx) {
		case MM_QQ_GAME_CENTER:
			ActiveUtil.openMoreGame();
			CGame.setState(CGame.GST_NONE);
			CGame.isRunning = false;
			break;
		case MM_NEW_GAME:
			isNewGame = true;
			CGame.hero_score = 0;
			CGame.hightScore = 0;
			CGame.cumulative_hero_score = 0;
			CGame.cumulative_collect_money = 0;
			XHero.itemCount = new int[5];
			CGame.cumulative_collect_money = 0;
			isNewRecord = new boolean[11];
			isNewRecord[10] = true;
			scoreLev[10] = 0;
			if (GameInfo.isCheckJarRunOnEmulator
					&& GameInfo.isJarRunOnEmulator()) {
				break;
			} else if (Record.bHadRecord) {
				CGame.initTips(CGame.TIPS_SEL, CGame.TIP_SURE_NEW_GAME);
			} else {
				GameUI.into_UI((byte) 1);
			}
			break;
		case MM_CONTINUE:
			// The confirm key is checked again here, so this entry acts only on key 20608.
			if (Key.isKeyPressed(20608)) {
				if (Record.bHadRecord) {
					initContinueGame(CGame.curLevelID);
				} else {
					CGame.initTips(CGame.TIPS_CFM, CGame.TIP_NO_RECORD);
				}
			}
			break;
		case MM_SET:
			GameUI.ishelp = false;
			CGame.tempIdx = (byte) (SoundManager.bPlayMusic ? 0 : 1);
			CGame.cur_inMMState = CGame.MM_SET;
			break;
		case MM_HELP:
			CGame.cur_inMMState = CGame.MM_HELP;
			CGame.initShowHelp();
			break;
		case MM_ABOUT:
			CGame.tempBlock[2] = 180;
			CGame.tempBlock[3] = 360;
			CGame.tempBlock[0] = (short) ((240 - CGame.tempBlock[2]) >> 1);
			CGame.tempBlock[1] = (short) ((400 - CGame.tempBlock[3]) >> 1);
			CGame.cur_inMMState = CGame.MM_ABOUT;
			break;
		case MM_EXIT:
			ActiveUtil.setKey(0);
			CGame.setState(CGame.GST_GAME_EXIT);
			break;
		default:
		}
	}

	/**
	 * Centres a 180x200 text box at x 30, y 100 and prepares the help text for paging.
	 */
	public static void initShowHelp() {
		CGame.tempBlock[2] = 180;
		CGame.tempBlock[3] = 200;
		CGame.tempBlock[0] = (short) ((240 - CGame.tempBlock[2]) >> 1);
		CGame.tempBlock[1] = (short) ((400 - CGame.tempBlock[3]) >> 1);
		Tools.initDrawText(GameInfo.str_help, tempBlock);
	}

	/**
	 * Keys 4 and 8 step the page without bounds here; drawShowHelp only has images for pages 0 and
	 * 1, and the touch handlers toggle between those two.
	 */
	public static void logicShowHelp() {
		if (Key.isKeyPressed(4))
			Tools.curPage--;
		if (Key.isKeyPressed(8))
			Tools.curPage++;
	}

	public static void drawShowHelp(Graphics g) {
		cls(g, 0);
		if (Tools.curPage == 0) {
			g.drawImage(tech, 0, 0, 0);
		}
		if (Tools.curPage == 1) {
			g.drawImage(tech1, 0, 0, 0);
		}
	}

	/**
	 * Up adds length-1 and wraps, which steps back one entry: with 6 entries, 0 becomes 5. Down
	 * adds one and wraps. Null entries are skipped, and MM_RUN_STATE blocks a second move until
	 * drawMenu resets it.
	 */
	public static void navigateMainMenu() {
		if (CGame.MM_RUN_STATE == CGame.MM_STOP) {
			if (Key.isKeyPressed(1) || Key.isKeyPressed(4)) {
				CGame.MM_idx += CGame.str_MM_item.length - 1;
				CGame.MM_idx %= CGame.str_MM_item.length;
				while (CGame.str_MM_item[CGame.MM_idx] == null) {
					CGame.MM_idx--;
					CGame.MM_idx %= CGame.str_MM_item.length;
				}
				CGame.MM_RUN_STATE = CGame.MM_RUN_NXT;
			} else if (Key.isKeyPressed(2)
					|| Key.isKeyPressed(8)) {
				CGame.MM_idx++;
				CGame.MM_idx %= CGame.str_MM_item.length;
				while (CGame.str_MM_item[CGame.MM_idx] == null) {
					CGame.MM_idx++;
					CGame.MM_idx %= CGame.str_MM_item.length;
				}
				CGame.MM_RUN_STATE = CGame.MM_RUN_PRE;
			}
		}
	}

	public static void initSceneClose() {
		CGame.timer_counter = 0;
	}

	public static void exitSceneClose() {
	}

	public static void doSceneClose() {
		CGame.timer_counter++;
	}

	/**
	 * Frame 1 draws the world once and prepares a transparent overlay. Even frames 2..6 lay it
	 * over again, darkening the picture. Frame 8 clears to black and starts a load of new_level at
	 * the stored position.
	 */
	public static void drawSceneClose(Graphics g) {
		if (CGame.timer_counter == 1) {
			CGame.drawLevel(g);
			Tools.setTransImg((byte) 2, CGame.SOC_LAYER_MAX);
		} else if (CGame.timer_counter >= 8) {
			CGame.cls(g, 0);
			CGame.initCommonLoad(CGame.new_level, CGame.new_x, CGame.new_y,
					CGame.new_dir, true);
		} else if (CGame.timer_counter % 2 == 0)
			Tools.fillScrennTransImg(g);
	}

	private static void initGameLoad() {
		/* 异步加载 */
		loadingPro = 0;
		createLoadThread();
	}

	/**
	 * The loader thread calls loadLevel until loadingPro reaches LOAD_OK; an exception is printed
	 * and ends the thread with loadingPro where it stopped.
	 */
	private static void createLoadThread() {
		tempIdx = (byte) -1;
		new Thread() {
			public void run() {
				try {
					while (loadingPro < LOAD_OK) {
						loadLevel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void exitGameLoad() {
	}

	private static void doGameLoad() {
		if (loadingPro >= LOAD_OK) {
			CGame.doAfterLoadLevel();
		}
	}

	/**
	 * Anchor 40 is Graphics.BOTTOM|RIGHT and 36 is BOTTOM|LEFT. The number of dots is loadingPro
	 * mod 4, so 0 to 3 dots cycle as the load advances.
	 */
	private static void drawGameLoad(Graphics g) {
		cls(g, 0);
		g.drawImage(CGame.loading, 0, 0, 0);
		FontDrawer.drawString(g, "loading...", 240 - 42, 400, 40, 0xFFFFFF);

		for (int i = 0; i < loadingPro % 4; ++i) {
			FontDrawer.drawString(g, ".", 240 - 42 + i * 6, 400, 36, 0xFFFFFF);
		}
		FontDrawer.drawString(g, loadingPro + "%", 240, 400, 40, 0xffffff);
	}

	private static void initGameRun() {
		lw1 = Tools.loadImage("lw1");
		lw = Tools.loadImage("lw");
		gifttime = 0;
		cangift = false;
		Key.initKeyExceptKeyCode(15);
	}

	private static void exitGameRun() {
		GameUI.operateTipsIdx = -1;
		Key.initKeyExceptKeyCode(15);
	}

	/**
	 * Runs one frame of play: rebuilds the active lists, times out power-ups, then runs actor and
	 * particle logic and the camera. Key 8192 opens the in-game UI only while the hero is alive.
	 */
	private static void doGameRun() {
		CGame.updateObjDynamicTable();
		if (XHero.useBreak) {
			// The post-increment compares the old value, so the break power-up lasts until
			// breakTime had reached 201, about 200 frames; invincibility lasts about 100.
			if (breakTime++ > 200) {
				XHero.useBreak = false;
				breakTime = 0;
			}
		}

		if (XHero.useInvincible) {
			if (invincibleTime++ > 100) {
				invincibleTime = 0;
				XHero.useInvincible = false;
			}
		}
		// One use of the clear item spawns a single particle from bullet group 15 at the hero and
		// then resets the flag.
		if (XHero.useClear) {
			short id = CFlyerData.flyBulletGroup[15][0][0];
			XParticle.creatParticle(curHero, id, true);
			XHero.useClear = false;
		}

		// In this mode only the hero animates and runs its skill state; actors, particles and the
		// camera stand still.
		if (CGame.bGamePauseOnlyLogicHero) {
			curHero.updateAnimation();
			curHero.doStateSkill();
		} else {
			CGame.updateObjectLogic();
			CGame.logicParticle();
			CGame.logicCamera();

			if (curHero.cur_state != dActor.ST_OBJ_DIE) {
				if (Key.isKeyPressed(8192)) {
					GameUI.into_UI((byte) 0);
				}
			}
		}
	}

	/**
	 * Click-mode movement runs from drawing, once per drawn frame. The gift icon alternates images
	 * every 3 frames, and cangift switches off after 30 frames.
	 */
	private static void drawGameRun(Graphics g) {
		if (isClickMode)
			moveToEnd(endX, endY);
		CGame.drawLevel(g);
		GameUI.drawOperateTips(g);
		giftTimer++;
		if (giftTimer >= 6) {
			giftTimer = 0;
		}
		if (giftTimer < 3) {
			g.drawImage(lw1, 210, 60, 0);
		} else if (giftTimer < 6) {
			g.drawImage(lw, 210, 60, 0);
		}
		if (cangift) {
			if (gifttime < 30) {
				gifttime++;
			}
			if (gifttime >= 30) {
				cangift = false;
			}
		}
	}

	private static void initGamePass() {
	}

	private static void exitGamePass() {
	}

	private void do_SMS() {
		MessageQQ.logic_Msg();
	}

	private void draw_SMS(Graphics g) {
		MessageQQ.draw_Msg(g);
	}

	private static void doGamePass() {
		if (Key.isAnyKeyPressed())
			CGame.setState(CGame.GST_MAIN_MENU);
	}

	private static void drawGamePass(Graphics g) {
		cls(g, 0);
		g.drawImage(over, 0, 0, 0);
	}

	/**
	 * Loads the speaker, text and sign triples for dlgTextID. The page starts at 0 with the whole
	 * text as its end; drawDlgText shortens it when the page fills. A null dlgBlock makes GameUI
	 * open a new box.
	 */
	private static void initScriptDialog() {
		CGame.objCurrentSaying = CGame.getObject(CGame.dlgActorID);
		CGame.dlgShowText = CGame.script.dailogLevelText[CGame.dlgTextID];
		CGame.dlgSignInfo = CGame.script.dailogLevelSignInfo[CGame.dlgTextID];
		CGame.signCount = CGame.dlgSignInfo.length / CGame.DLG_SIGN_INFO_LENGTH;
		CGame.curStartIndex = 0;
		CGame.curEndIndex = CGame.dlgShowText.length();

		CGame.startTextColor = CGame.DEF_DLG_TXT_COLOR;
		CGame.showTimer = 0;

		switch (CGame.dlgType) {
		case CGame.DLG_TYPE_COMMON:
			CGame.curShowFontNum = 0;
			CGame.dlgBlock = null;
			break;
		case CGame.DLG_TYPE_FORCE:
			CGame.dlgShowPos = CGame.DLG_SP_FORCE;
			CGame.dlgBlock = null;
			CGame.curShowFontNum = 0;
			break;
		}
		GameUI.initDrawDialog(CGame.dlgShowPos);
	}

	private static void exitScriptDialog() {
		CGame.objCurrentSaying = null;
		CGame.dlgShowText = null;
		CGame.signCount = 0;
		CGame.dlgSignInfo = null;
		Tools.OPEN_STEP = 1;
		bDialogBlockOpened = false;
	}

	/**
	 * The world keeps running under the dialog. One character is revealed on every even
	 * timer_counter. Once the page is fully shown it waits 20 frames, then either returns to the
	 * script or starts the next page at curEndIndex with the colour carried over.
	 */
	private static void doScriptDialog() {
		CGame.updateObjDynamicTable();
		CGame.updateObjectLogic();
		CGame.logicParticle();
		CGame.logicCamera();

		if (bDialogBlockOpened) {
			switch (CGame.dlgType) {
			case CGame.DLG_TYPE_COMMON:
			case CGame.DLG_TYPE_FORCE:
				if (CGame.showTimer >= 20) { // 显示完所有内容后停留一段时间
					CGame.showTimer = 0;
					CGame.curShowFontNum = 0;
					if (CGame.curEndIndex == CGame.dlgShowText.length())
						CGame.setState(CGame.GST_SCRIPT_RUN);
					else {
						CGame.curStartIndex = CGame.curEndIndex;
						CGame.curEndIndex = CGame.dlgShowText.length();
						CGame.startTextColor = CGame.endTextColor;
					}
				} else if (CGame.curShowFontNum < CGame.curEndIndex) {
					if ((CGame.timer_counter & 1) == 0)
						CGame.curShowFontNum++;
				} else
					CGame.showTimer++;
				break;
			}
		}
	}

	private static void drawScriptDialog(Graphics g) {
		CGame.drawLevel(g);
		switch (CGame.dlgType) {
		case CGame.DLG_TYPE_COMMON:
			CGame.dlgBlock = GameUI.drawDialog(g, CGame.dlgShowPos);
			if (bDialogBlockOpened && CGame.dlgBlock != null)
				CGame.drawDlgText(g, DLG_ROWS, CGame.dlgBlock);
			break;
		case CGame.DLG_TYPE_FORCE:
			CGame.dlgBlock = GameUI.drawDialog(g, CGame.dlgShowPos);
			if (bDialogBlockOpened && CGame.dlgBlock != null)
				drawDlgText(g, DLG_ROWS, CGame.dlgBlock);
			break;
		}
	}

	/**
	 * Draws characters curStartIndex through curStartIndex+curShowFontNum. Any sign whose position
	 * equals index i is applied before character i. Wrapping past numRow lines sets curEndIndex to
	 * i, which ends the page there, and the final character sets curEndIndex to the full length,
	 * which tells doScriptDialog the text is done.
	 */
	private static void drawDlgText(Graphics g, int numRow, short[] block) {
		int x = block[PT_X];
		int y = block[PT_Y] + CGame.DEF_DLG_LINE_OFFSET;

		int curLine = 0;

		int id;
		byte sysFaceAscIdx = 0;
		g.setColor(CGame.startTextColor);
		for (int i = CGame.curStartIndex; i <= CGame.curStartIndex + CGame.curShowFontNum; i++) {
			boolean bNewLine = false;
			id = 0;
			for (int j = 0; j < CGame.signCount && sysFaceAscIdx <= CGame.curFaceNum; j++) {
				if (i == CGame.dlgSignInfo[id + CGame.DLG_SIGN_INFO_INDEX_POS]) {
					switch (CGame.dlgSignInfo[id + CGame.DLG_SIGN_INFO_INDEX_TYPE]) {
					case CGame.SIGN_NEW_LINE:
						bNewLine = true;
						break;
					case CGame.SIGN_SMILE:
						// Face values are stored one higher than the face index, hence the minus
						// 1.
						byte si = (byte) (CGame.dlgSignInfo[id + CGame.DLG_SIGN_INFO_INDEX_VALUE] - 1/*-1为了兼容游戏中头像的索引*/);
						if (x + CGame.DEF_SYS_FACE_SIZE > block[PT_X] + block[PT_W] - 2) {
							curLine++;
							x = 0;
							// x was just zeroed, so block[x] reads block[PT_X]; the face starts 2
							// px in from the left edge.
							x = block[x] + 2;
							y += DEF_SYS_FACE_SIZE;
							if (curLine >= numRow) {
								CGame.curEndIndex = i;
								continue;
							}
						}
						final byte sysFaceAscIdx1 = (byte) (sysFaceAscIdx + 1);
						CGame.drawPublicSystemFace(g, si, (short) x, (short) y, sysFaceAscIdx);
						sysFaceAscIdx = sysFaceAscIdx1;
						x += CGame.DEF_SYS_FACE_SIZE;
						break;
					case CGame.SIGN_CSS:
						int cssID = CGame.dlgSignInfo[id + CGame.DLG_SIGN_INFO_INDEX_VALUE];
						g.setColor(Tools.CSS_COLOR_TABLE[cssID]);
						break;
					case CGame.SIGN_CSS_DEFAULT:
						g.setColor(CGame.DEF_DLG_TXT_COLOR);
						break;

					default:
						System.out.println("matchDialogSign():no match the dialog text sign = " + CGame.dlgSignInfo[j + CGame.DLG_SIGN_INFO_INDEX_TYPE]);
						continue;
					}
				}
				id += CGame.DLG_SIGN_INFO_LENGTH;
			}

			if (i < CGame.curEndIndex) {
				char ch = CGame.dlgShowText.charAt(i);

				if (bNewLine
						|| x + FontDrawer.charWidth(ch) > block[PT_X] + block[PT_W]) {
					curLine++;
					x = block[PT_X];
					y += CGame.DEF_DLG_LINE_HEIGHT;
					if (curLine >= numRow) {
						CGame.curEndIndex = i;
						continue;
					}
				}
				int color = g.getColor();
				// Anchor 0x14 is Graphics.TOP|LEFT. The advance is 6 px for characters below 127
				// and 12 px otherwise, not the font's measured width.
				FontDrawer.drawString(g, String.valueOf(ch), x, y, 0x00000014, color);
				x += ch < 127 ? 6 : 12;

				if (i == CGame.dlgShowText.length() - 1)
					CGame.curEndIndex = CGame.dlgShowText.length();
			}
		}
		// The colour in force after the last sign is saved so the next page starts in it.
		CGame.endTextColor = g.getColor();
	}

	/**
	 * Returns null for a negative id, an id beyond the table, or an empty slot; the last two are
	 * also logged.
	 */
	public static final XObject getObject(int actorID) {
		if (actorID < 0)
			return null;
		XObject obj = null;
		if (actorID < CGame.objList.length)
			obj = CGame.objList[actorID];
		if (obj == null) {
			dDebug
					.error("runScript()->getObject(): 角色没有创建,请检测是否为全局激活！actorID="
							+ actorID);
			return null;
		}
		return obj;
	}

	/**
	 * Marks each animation in the level's mask except the three hero animations, then adds the
	 * current hero's and its transmitter's animations. For example, id 70 sets bit 6 of word 1.
	 */
	private static void initLoadFlag(byte lev) {
		CGame.loadAniFlag = new long[(Res.animationCount / 64) + 1];
		CGame.loadMlgFlag = new long[(Res.aniMLGCount / 64) + 1];
		for (int i = Res.animationMasks[lev].length - 1; i >= 0; i--) {
			final int aniID = Res.animationMasks[lev][i];
			if (aniID == CGame.herosAnimationID[0]
					|| aniID == CGame.herosAnimationID[1]
					|| aniID == CGame.herosAnimationID[2])
				continue;
			CGame.loadAniFlag[aniID / 64] |= (1L << (aniID % 64));
		}

		if (CGame.curHero != null) {
			CGame.loadAniFlag[CGame.curHero.aniID / 64] |= (1L << (CGame.curHero.aniID % 64));
			CGame.loadAniFlag[CGame.curHero.transmitter.aniID / 64] |= (1L << (CGame.curHero.transmitter.aniID % 64));
		}
	}

	/**
	 * Each call does the work for its step, if it has one, then counts up by one; steps without
	 * work only advance the bar. The order is release, open the stream, read heads, read
	 * animations, read MLG heads, read MLGs, close, load the script, load the scene, init the
	 * scene.
	 */
	private static int loadLevel() throws Exception {
		if (CGame.loadingPro == 0) {
			CGame.releaseResource(CGame.curLevelID);
			System.gc();
		} else if (CGame.loadingPro == 10) {// 读取文件流
			CGame.animDis = Res.getFileStream("/bin/animation.bin");
		} else if (CGame.loadingPro == 15) {
			initLoadFlag(CGame.curLevelID);
			Res.loadAniHeadInfo(CGame.animDis);
		} else if (CGame.loadingPro == 20) {// 读取当前的动画信息
			Res.loadAni(CGame.animDis, CGame.loadAniFlag, CGame.loadMlgFlag);
		} else if (CGame.loadingPro == 25)
			Res.loadMlgHeadInfo(CGame.animDis);
		else if (CGame.loadingPro == 35) {
			Res.loadAniMlgs(CGame.animDis, CGame.loadMlgFlag);
		} else if (CGame.loadingPro == 40) {
			CGame.loadAniFlag = null;
			CGame.loadMlgFlag = null;
			CGame.animDis.close();
			CGame.animDis = null;
		} else if (CGame.loadingPro == 95) {
			CGame.script = new Script();
			CGame.script.loadScript(CGame.curLevelID);
		} else if (CGame.loadingPro == 96)
			CGame.curScene = Scene.loadScene(CGame.curLevelID);// 加载场景
		else if (CGame.loadingPro == 99) {
			CGame.curScene.init();// 初始化场景数据
		}
		System.gc();
		// Returns the step just done; the thread loop reads loadingPro itself, not this value.
		return CGame.loadingPro++;
	}

	/**
	 * First pass: each kept animation marks the MLGs it uses in releaseMlgFlag, and each other
	 * animation is destroyed. Second pass: every MLG left unmarked is destroyed, so an MLG
	 * survives exactly when a kept animation uses it.
	 */
	private static final void releaseAniRes(long[] aniSaveFlag) {
		long[] releaseMlgFlag = new long[(Res.aniMLGCount / 64) + 1];
		for (int i = 0; i < Res.animationCount; i++)
			if ((aniSaveFlag[i / 64] & (1L << (i % 64))) != 0) {
				if (Res.animations[i] == null)
					continue;
				Res.animations[i].getMLGFlag(releaseMlgFlag);
			} else {
				if (Res.animations[i] == null)
					continue;
				Res.animations[i].destroy();
				Res.animations[i] = null;
			}

		for (int i = 0; i < Res.aniMLGCount; i++)
			if (Res.aniMLGs[i] != null
					&& (releaseMlgFlag[i / 64] & (1L << (i % 64))) == 0) {
				Res.aniMLGs[i].destroy();
				Res.aniMLGs[i] = null;
			}
	}

	/**
	 * 加载新场景前释放资源和脚本状态
	 */
	private static void releaseResource(int newLevel) {
		long[] aniSaveFlag = new long[(Res.animationCount / 64) + 1];
		for (int i = Res.animationMasks[newLevel].length - 1; i >= 0; i--) {
			int aniID = Res.animationMasks[newLevel][i];
			aniSaveFlag[aniID / 64] |= (1L << (aniID % 64));
		}
		aniSaveFlag[0] |= 2;
		aniSaveFlag[Res.systemFaceAniID / 64] |= (1L << (Res.systemFaceAniID % 64));
		aniSaveFlag[Res.dialogHeadAniID / 64] |= (1L << (Res.dialogHeadAniID % 64));
		aniSaveFlag[Res.goodsIconAniID / 64] |= (1L << (Res.goodsIconAniID % 64));
		aniSaveFlag[Res.effectAniID / 64] |= (1L << (Res.effectAniID % 64));
		for (byte i = 0; i < herosAnimationID.length; i++) {
			aniSaveFlag[herosAnimationID[i] / 64] |= (1L << (herosAnimationID[i] % 64));
		}
		releaseAniRes(aniSaveFlag);
		CGame.script.scriptLevelConditions = null;
		CGame.script.scriptLevelConducts = null;
		CGame.script.dailogLevelText = null;
		if (CGame.script.objScriptRun != null) {
			CGame.script.objScriptRun.clearFlag(dActor.FL_IN_SCRIPT);
			CGame.script.objScriptRun = null;
		}
		Script.conduct = 0;
		Script.conductIndex = 0;
		Script.conductCount = 0;
		CGame.script.curScriptConduct = null;
		CGame.breakLogicID = -1;
	}

	/**
	 * The map is redrawn only when the target changes. The camera centres vertically on obj
	 * (camera_y = p_y - 200), so obj must not be null.
	 */
	public static void setCameraFollowBy(XObject obj) {
		if (obj != null && obj != CGame.objCameraFollowedBy)
			Map.redrawMap();
		CGame.objCameraFollowedBy = obj;
		setCameraCenter(obj.p_y);
	}

	public static void logicCamera() {
		camera_y += camera_vy;
		addjustCameraBox();
	}

	private static void setCameraCenter(int center_y) {
		camera_y = center_y - 200;
		addjustCameraBox();
	}

	/**
	 * For scene flag 0 the camera follows the object horizontally, clamped so the view stays on
	 * the map. On a 480 px map, p_x 50 gives camera_x 0 and p_x 400 gives 240; maps 120 px wide or
	 * narrower centre on half their width. Other flags leave camera_x alone and only rebuild the
	 * boxes.
	 */
	private static void addjustCameraBox() {
		if (curScene.sceneFlag == 0) {
			int x = 0;
			if (objCameraFollowedBy != null) {
				if (objCameraFollowedBy.p_x < 240) {
					x = objCameraFollowedBy.p_x;
				} else {
					x = objCameraFollowedBy.p_x;
				}
			}
			if (x < 120) {
				x = 120;
			} else if (x > curScene.map.width - 120) {
				x = curScene.map.width - 120;
			}
			if (curScene.map.width <= 120) {
				x = curScene.map.width >> 1;
			}
			if (curScene.map.height <= 120) {
				int y = curScene.map.height >> 1;
			}
			camera_x = x - 120;
			mid_active_yu = camera_y + 100;
			mid_active_yd = camera_y + 200;
			cameraBox[0] = (short) camera_x;
			cameraBox[1] = (short) camera_y;
			cameraBox[2] = (short) (camera_x + 240);
			cameraBox[3] = (short) (camera_y + 400);
			// Flag 0 extends the active box one screen to the left and upward only. The other
			// branch extends it by half a screen on every side.
			cameraActiveBox[0] = (short) (camera_x - 240);
			cameraActiveBox[1] = (short) (camera_y - 400);
			cameraActiveBox[2] = (short) (camera_x + 240);
			cameraActiveBox[3] = (short) (camera_y + 400);
		} else {
			mid_active_yu = camera_y + 100;
			mid_active_yd = camera_y + 200;
			cameraBox[0] = camera_x;
			cameraBox[1] = camera_y;
			cameraBox[2] = camera_x + 240;
			cameraBox[3] = camera_y + 400;
			cameraActiveBox[0] = cameraBox[0] - 120;
			cameraActiveBox[1] = cameraBox[1] - 200;
			cameraActiveBox[2] = cameraBox[2] + 120;
			cameraActiveBox[3] = cameraBox[3] + 200;
		}
	}

	public static String getGameString(int stringID) {
		return stringID < 0 ? null : curScene.levelStrings[stringID];
	}

	/**
	 * a becomes the high byte and b the unsigned low byte: a = 1 and b = -1 give 0x01FF, which is
	 * 511.
	 */
	public static short CombineShort(byte a, byte b) {
		return (short) (a << 8 | b & 0xff);
	}

	/**
	 * Runs action() for each logic-enabled object in the shell list. If an action changes
	 * gameState, the index is saved and the call returns; the next call resumes at that same
	 * index, so that object acts again.
	 */
	public static void updateObjectLogic() {
		byte _state = gameState;
		int shellID = breakLogicID >= 0 ? breakLogicID : 0;
		for (; shellID < pActorShell; shellID++) {
			XObject obj = objList[actorShells[shellID]];
			if (obj != null && obj.checkFlag(dActor.FL_LOGIC)) {
				obj.action();
				obj.checkInTime();
				// 状态切换时中断，下次从此处继续
				if (gameState != _state) {
					breakLogicID = shellID;
					return;
				}
			}
		}
		breakLogicID = -1;
	}

	/**
	 * Takes the highest free slot at or below insertEndPos and returns its index, or -1 when every
	 * slot down to 0 is in use.
	 */
	public static final int inertParticle(XParticle bullet, int insertEndPos) {
		for (int i = insertEndPos; i >= 0; i--) {
			if (particles[i] == null) {
				particles[i] = bullet;
				return i;
			}
		}
		return -1;
	}

	public static final void removeParticle(short bulletID) {
		particles[bulletID] = null;
	}

	public static final void clearParticleList() {
		for (int i = MAX_BULLET - 1; i >= 0; i--)
			particles[i] = null;
	}

	public static final void clearAllEnemyParticleList() {
		for (int i = PARTICLE_OTHER_IDX; i >= 0; i--)
			particles[i] = null;
	}

	public static final void paintParticle(Graphics g) {
		for (int i = CGame.MAX_BULLET - 1; i >= 0; i--) {
			if (particles[i] != null) {
				particles[i].paint(g);
			}
		}
	}

	public static final void logicParticle() {
		for (int i = CGame.MAX_BULLET - 1; i >= 0; i--) {
			if (particles[i] != null) {
				particles[i].logic();
			}
		}
	}

	/**
	 * Returns the first free slot at or above curScene.actorCount, or -1 after logging when none
	 * is left.
	 */
	public static final short getExtendActorID() {
		for (short i = curScene.actorCount; i < objList.length; i++) {
			if (objList[i] == null) {
				CGame.pExtendActor = i;
				return CGame.pExtendActor;
			}
		}
		dDebug.error("CGame.createObject():扩展对象已超：80");
		return -1;
	}

	public static final boolean addExtendAObj2ObjList(XObject ex_obj) {
		short actorID = getExtendActorID();
		if (actorID == -1)
			return false;
		objList[actorID] = ex_obj;
		ex_obj.actorID = actorID;
		return true;
	}

	/**
	 * Puts a copy of the template at (x, y) facing dir into a free extend slot; returns null when
	 * no slot is free or the template is null.
	 */
	public static final XObject createObject(XObject templet_obj, short x, short y, byte dir) {
		short actorID = getExtendActorID();
		if (actorID != -1 && templet_obj != null) {
			objList[actorID] = XObject.getACopyObj(templet_obj, x, y, dir);
			objList[actorID].actorID = actorID;
			return objList[actorID];
		}
		return null;
	}

	/**
	 * Picks the class to create from the class's AI id: -11 and 0 give null, and ids not listed
	 * give a plain XObject.
	 */
	public static final XObject produceActor(int classIdx) {
		int aiID = Res.classAIIDs[classIdx];
		XObject object;
		switch (aiID) {
		case -11:
			object = null;
			break;
		case -10:
			object = new XElement();
			break;
		case 0:
			object = null;
			break;
		case 30:
			object = new XEnemy();
			break;
		case 60:
		case 109:
			object = new XElement();
			break;
		case 90:
			object = new XBoss();
			break;
		case 100:
		case 103:
		case 104:
			object = new XSysObject();
			break;
		default:
			object = new XObject();
			break;
		}
		return object;
	}

	/**
	 * Rebuilds actorShells and actorDrawlist from the highest actor id down. Died extend objects
	 * free their slot; died scene actors keep theirs. An enemy or boss that is not yet active is
	 * only tested for activation this frame and joins no list.
	 */
	public static void updateObjDynamicTable() {
		pActorShell = 0;
		pActorDrawlist = 0;
		for (int actorID = objList.length - 1; actorID >= 0; actorID--) {
			XObject obj = objList[actorID];
			if (obj == null)
				continue;
			if (obj.checkFlag(dActor.FL_DIED)) {
				// 扩展对象被移除后释放位置
				if (actorID >= curScene.actorCount) {
					objList[actorID] = null;
				}
				continue;
			}
			switch (obj.aiID) {
			case 0:
				obj.updateAnimation();
				add2ActorShell(obj);
				add2DrawList(obj);
				break;
			case 30:
			case 90:
				if (!obj.checkFlag(dActor.FL_ACTIVED)) {
					if (obj.checkFlag(dActor.FL_GLOBAL)) {
						obj.active();
					} else {
						switch (obj.param[1]) {
						case 0:
							if (Tools.isRectIntersect(obj.colBox, cameraBox)) {
								obj.active();
							}
							break;
						case 1:
							// mid_active_yd is always 100 px below mid_active_yu, so this fires
							// once p_y passes camera_y + 200.
							if (obj.p_y > mid_active_yu && obj.p_y > mid_active_yd) {
								obj.active();
							}
							break;
						case 2:
							if (obj.p_y > cameraBox[3]) {
								obj.active();
							}
							break;
						}
					}
					break;
				}
				obj.updateAnimation();
				add2ActorShell(obj);
				if (Tools.isRectIntersect(obj.colBox, cameraBox)) {
					add2DrawList(obj);
				}
				break;
			case 60:
				if (Tools.isRectIntersect(obj.activeBox, cameraBox)) {
					obj.updateAnimation();
					add2ActorShell(obj);
					add2DrawList(obj);
				} else if (obj.checkFlag(dActor.FL_GLOBAL)) {
					add2ActorShell(obj);
				}
				break;
			// System objects join the logic list when global or near the view, and are never drawn
			// from here.
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
				if (obj.checkFlag(dActor.FL_GLOBAL)) {
					add2ActorShell(obj);
				} else if (Tools.isRectIntersect(obj.activeBox, cameraBox)) {
					add2ActorShell(obj);
				}
				break;
			case 109:
				if (Tools.isRectIntersect(obj.colBox, cameraBox)) {
					obj.updateAnimation();
					add2ActorShell(obj);
					add2DrawList(obj);
				} else if (obj.param[2] < 0 || obj.param[1] < 0) {
					obj.die();
				}
				break;
			default:
				if (Tools.isRectIntersect(obj.colBox, cameraBox)) {
					obj.updateAnimation();
					add2ActorShell(obj);
					add2DrawList(obj);
				} else if (obj.checkFlag(dActor.FL_GLOBAL)) {
					add2ActorShell(obj);
				}
				break;
			}
		}
	}

	private static void add2ActorShell(XObject obj) {
		if (pActorShell < actorShells.length) {
			actorShells[pActorShell++] = obj.actorID;
		} else {
			dDebug.warning("WARNNING >> near screen object list is full!");
		}
	}

	/**
	 * Invisible objects are skipped. Others are inserted at the index from getActorDrawListIndex,
	 * with later entries shifted right so the list stays ordered by layer.
	 */
	private static void add2DrawList(XObject obj) {
		if (!obj.checkFlag(dActor.FL_VISIBLE))
			return;
		if (pActorDrawlist < actorDrawlist.length) {
			if (pActorDrawlist > 0) {
				// 按图层插入绘制列表
				short pos = (short) getActorDrawListIndex(obj.layerID, actorDrawlist, pActorDrawlist);
				if (pos != pActorDrawlist) {
					for (short i = (short) pActorDrawlist; i > pos; i--) {
						actorDrawlist[i] = actorDrawlist[i - 1];
					}
				}
				actorDrawlist[pos] = obj.actorID;
				pActorDrawlist++;
			} else {
				actorDrawlist[pActorDrawlist++] = obj.actorID;
			}
		} else {
			dDebug.warning("WARNNING >>  actorDrawList is full!");
		}
	}

	/**
	 * Binary search on a list sorted by layerID from high to low. It returns the index of an equal
	 * layer, which goes before it, or the spot that keeps the order. With layers [5, 3, 1],
	 * inserting 4 gives index 1 and inserting 0 gives index 3, the end.
	 */
	public static int getActorDrawListIndex(short layerID, short[] actorList, byte pList) {
		int start = 0;
		int end = pList - 1;
		int pos = -1;
		while (start <= end) {
			pos = (start + end) >> 1;
			if (layerID > objList[actorList[pos]].layerID) {
				if (pos != 0 && layerID >= objList[actorList[pos - 1]].layerID) {
					end = pos - 1;
					continue;
				}
			} else if (layerID < objList[actorList[pos]].layerID) {
				if (pos != pList - 1 && layerID <= objList[actorList[pos + 1]].layerID) {
					start = pos + 1;
					continue;
				}
				pos++;
			}
			break;
		}
		return pos;
	}

	/**
	 * Draws from the end of the list, lowest layer first, so higher layers land on top. Two passes
	 * put every XElement above all other objects whatever their layers.
	 */
	public static final void paintObject(Graphics g) {
		XObject obj;
		// 先绘制非元素对象，再绘制元素对象
		for (int i = pActorDrawlist - 1; i >= 0; i--) {
			obj = objList[actorDrawlist[i]];
			if (!(obj instanceof XElement)) {
				obj.paint(g, obj.p_x - camera_x, obj.p_y - camera_y);
			}
		}
		for (int i = pActorDrawlist - 1; i >= 0; i--) {
			obj = objList[actorDrawlist[i]];
			if (obj instanceof XElement) {
				obj.paint(g, obj.p_x - camera_x, obj.p_y - camera_y);
			}
		}
	}

	/**
	 * An effect of a type already running replaces that entry and restarts it. Otherwise it takes
	 * the first free slot; with all three slots busy it is dropped and logged.
	 */
	public static final void addScreenEffect(int[] values) {
		byte idx_pos = -1;
		for (byte i = 0; i < MAX_SE_NUM; i++) {
			if (se_value[i] == null) {
				if (idx_pos < 0)
					idx_pos = i;
			} else if (se_value[i][0] == values[0]) {
				se_value[i] = null;
				se_value[i] = values;
				return;
			}
		}
		if (idx_pos >= 0)
			se_value[idx_pos] = values;
		else
			dDebug.error("屏幕特效已满，最大同时可以共存数量:" + MAX_SE_NUM);
	}

	public static final void clearAllScreenEffect() {
		for (byte i = 0; i < MAX_SE_NUM; i++)
			se_value[i] = null;
	}

	/**
	 * Applies every active effect once per drawn frame. Shakes move camera_y and give back their
	 * accumulated offset when they end, so the camera returns to where it was.
	 */
	public static final void playScreenEffect(Graphics g) {
		if (CGame.bInBlackScreen)
			CGame.cls(g, 0);
		for (byte i = 0; i < MAX_SE_NUM; i++) {
			if (se_value[i] == null)
				continue;
			switch (se_value[i][CGame.SEV_IDX_TYPE]) {
			case CGame.SE_SHAKE_1:
				// The amplitude's sign is flipped toward zero offset each frame. With amplitude 4
				// the offset runs 0, 4, 0, -4, 0 until the count in slot 1 runs out.
				if (se_value[i][1]-- > 0) {
					if (se_value[i][3] != 0) {
						if (se_value[i][3] > 0) {
							if (se_value[i][2] > 0)
								se_value[i][2] = -se_value[i][2];
						} else if (se_value[i][2] < 0) {
							se_value[i][2] = -se_value[i][2];
						}
					}
					camera_y += se_value[i][2];
					se_value[i][3] += se_value[i][2];
				} else {
					camera_y -= se_value[i][3];
					se_value[i] = null;
				}
				break;
			case CGame.SE_SHAKE_2:
				if (se_value[i][2] != 0) {
					// The amplitude shrinks by one each time the offset returns to zero. Amplitude
					// 3 gives offsets 2, 0, -1, 0, 0 and then stops.
					if (se_value[i][3] == 0) {// 开始
						if (se_value[i][2] > 0)
							se_value[i][2]--;
						else
							se_value[i][2]++;
					} else if (se_value[i][3] > 0) {
						if (se_value[i][2] > 0)
							se_value[i][2] = -se_value[i][2];
					} else {
						if (se_value[i][2] < 0)
							se_value[i][2] = -se_value[i][2];
					}
					camera_y += se_value[i][2];
					se_value[i][3] += se_value[i][2];
				} else {
					camera_y -= se_value[i][3];
					se_value[i] = null;
				}
				break;
			// AB交替闪烁
			case CGame.SE_FLASH_1:
				// Odd counts fill the screen with colour A. SE_FLASH_1 shows the scene on even
				// counts, while SE_FLASH_2 fills colour B; both end when the count reaches zero.
				se_value[i][1]--;
				if ((se_value[i][1] & 1) != 0) {
					CGame.cls(g, se_value[i][2]);
				} else if (se_value[i][1] <= 0)
					se_value[i] = null;
				break;
			// AB交替闪烁
			case CGame.SE_FLASH_2:
				se_value[i][1]--;
				if ((se_value[i][1] & 1) != 0) {
					CGame.cls(g, se_value[i][2]);
				} else if (se_value[i][1] > 0) {
					CGame.cls(g, se_value[i][3]);
				} else
					se_value[i] = null;
				break;
			// 渐入
			case CGame.SE_FADE_I:
				// Black alpha rises by slot 2 per frame. From 255 on, the effect ends and
				// bInBlackScreen keeps the screen black until a fade-out clears it.
				if (se_value[i][1] < 255) {
					Tools.fillPolygon(g, 0, 0, 240, 400,
							se_value[i][1] << 24);
					se_value[i][1] += se_value[i][2];
				} else {
					CGame.cls(g, 0);
					CGame.bInBlackScreen = true;
					se_value[i] = null;
				}
				break;
			// 渐出
			case CGame.SE_FADE_O:
				if (se_value[i][1] > 0) {
					CGame.bInBlackScreen = false;
					Tools.fillPolygon(g, 0, 0, 240, 400,
							se_value[i][1] << 24);
					se_value[i][1] -= se_value[i][2];
				} else {
					CGame.bInBlackScreen = false;
					se_value[i] = null;
				}
				break;
			// 红色边框
			case CGame.SE_RED_BLOCK:
				if (se_value[i][CGame.SEV_IDX_COUNT] <= 0) {
					se_value[i] = null;
					break;
				}
				g.setColor(0xFF0000);
				// Border width rises and then falls with the countdown. With max 10, counts 10, 8,
				// 5, 3 draw 0, 2, 5, 3 nested one-pixel red rectangles.
				int n = se_value[i][CGame.SEV_IDX_COUNT] > se_value[i][CGame.SEV_IDX_RED_BLOCK_MAX] >> 1 ? se_value[i][CGame.SEV_IDX_RED_BLOCK_MAX]
						- se_value[i][CGame.SEV_IDX_COUNT]
						: se_value[i][CGame.SEV_IDX_COUNT];
				while (n > 0) {
					g.drawRect(n, n, 240 - (n << 1), 400 - (n << 1));
					n--;
				}
				se_value[i][CGame.SEV_IDX_COUNT]--;
				break;
			}
		}
	}

	/**
	 * Box height is 12 px per line: text width / 240, plus 2, or plus 4 for a choice tip with its
	 * button row. A 500 px choice text gives 6 lines, 72 px high, top at 164.
	 */
	public static void initTips(byte type, byte idx) {
		CGame.tipsIdx = idx;
		CGame.tipsInfo = CGame.TIP_INFO[idx];
		CGame.tipsType = type;
		showTipsTimer = 0;
		int i = FontDrawer
				.stringWidth(CGame.TIP_INFO[idx])
				/ 240
				+ (type == CGame.TIPS_SEL ? 4 : 2);
		CGame.tipsBox[3] = (short) (i * 12);
		CGame.tipsBox[2] = 240;
		CGame.tipsBox[1] = (short) (200 - (CGame.tipsBox[3] / 2));
		CGame.tipsBox[0] = 0;
	}

	public static void initTips(byte type, String info) {
		CGame.tipsInfo = info;
		CGame.tipsType = type;
		showTipsTimer = 0;
		int i = FontDrawer.stringWidth(CGame.tipsInfo) / 240
				+ (type == CGame.TIPS_SEL ? 4 : 2);
		CGame.tipsBox[3] = (short) (i * 12);
		CGame.tipsBox[2] = 240;
		CGame.tipsBox[1] = (short) (200 - (CGame.tipsBox[3] / 2));
		CGame.tipsBox[0] = 0;
	}

	/**
	 * Runs the tip's follow-up: a yes to TIP_SURE_NEW_GAME deletes all records and opens ship
	 * selection, and a crack tip stops the frame loop. It then clears the tip and all keys.
	 */
	public static void exitTips() {
		switch (CGame.tipsIdx) {
		case TIP_SURE_NEW_GAME:
			if (CGame.tipsResult == CGame.RS_SUCCESS) {// 重置游戏
				Record.deleteAll();
				GameUI.into_UI((byte) 1);
			}
			break;

		case TIP_CRACK_A81:
		case TIP_CRACK_A82:
			CGame.isRunning = false;
			break;
		}
		CGame.tipsInfo = null;
		CGame.tipsType = -1;
		CGame.tipsIdx = -1;
		Key.initKey();
	}

	/**
	 * A show tip closes by itself after 31 frames. A confirm tip draws its frame only on its first
	 * three frames and closes on any key. A choice tip maps 4096 to yes and 8192 to no, and clears
	 * keys every frame.
	 */
	public static final void showTips(Graphics g) {
		switch (CGame.tipsType) {
		case CGame.TIPS_SHOW:
			Tools.fillPolygonWindow(g, CGame.tipsBox, 0xC00C3164, 0xffffff);
			Tools.drawVScrollString(g, CGame.tipsInfo, (short) 6,
					CGame.tipsBox, 17, 0xffffff);
			showTipsTimer = showTipsTimer <= DEF_SHOWTIPS_TIMER ? (byte) (showTipsTimer + 1)
					: showTipsTimer;
			if (showTipsTimer > DEF_SHOWTIPS_TIMER)
				CGame.exitTips();
			break;
		case CGame.TIPS_CFM:
			if ((showTipsTimer++) <= 2) {
				Tools.fillPolygonWindow(g, CGame.tipsBox, 0x800C3164,
						0xffffff);
				g.setColor(0x00BBFF);
				g.drawLine(CGame.tipsBox[0], CGame.tipsBox[1] - 1,
						CGame.tipsBox[0] + CGame.tipsBox[2], CGame.tipsBox[1]
								- 1);
				g.drawLine(CGame.tipsBox[0], CGame.tipsBox[1]
						+ CGame.tipsBox[3], CGame.tipsBox[0] + CGame.tipsBox[2],
						CGame.tipsBox[1] + CGame.tipsBox[3]);
			}
			Tools.drawVScrollString(g, CGame.tipsInfo, (short) 6,
					CGame.tipsBox, 17, 0xffffff);
			if (Key.isAnyKeyPressed())
				CGame.exitTips();
			break;
		case CGame.TIPS_SEL:
			if (showTipsTimer <= 3)
				Tools.fillPolygonWindow(g, CGame.tipsBox, 0xF00C3164,
						0xffffff);
			Tools.drawVScrollString(g, CGame.tipsInfo, (short) 6,
					CGame.tipsBox, 17, 0xffffff);
			int d_y = CGame.tipsBox[1] + CGame.tipsBox[3] - 2;
			FontDrawer.drawString(g, "取消", CGame.tipsBox[0]
					+ CGame.tipsBox[2], d_y, 40, 0xffffff);
			FontDrawer.drawString(g, "确定", CGame.tipsBox[0],
					d_y, 36, 0xffffff);
			if (Key.isKeyPressed(4096)) {
				CGame.tipsResult = CGame.RS_SUCCESS;
				CGame.exitTips();
			}
			if (Key.isKeyPressed(8192)) {
				CGame.tipsResult = CGame.RS_FAILED;
				CGame.exitTips();
			}
			Key.initKey();
			break;
		}
	}

	/**
	 * The box is as wide as the question and (options + 1) * 15 + 8 high, centred at (120, 200).
	 * Three options and a 120 px question give {60, 166, 120, 68}. OPEN_STEP 0 restarts the open
	 * animation, and keys wait for it.
	 */
	private static void initOpDlg() {
		dlgContent = Script.questionContent[dlgIndex];
		dlgOpContent = Script.optionContent[dlgIndex];
		curStartIndex = 0;
		curEndIndex = dlgContent.length();
		opIndex = 0;
		Key.initKey();
		short tempH = (short) ((dlgOpContent.length + 1) * 15 + 8);
		short tempW = FontDrawer.stringWidth(dlgContent);
		dlgBlock = new short[] { (short) (120 - (tempW >> 1)), (short) (200 - (tempH >> 1)), tempW, tempH };
		Tools.OPEN_STEP = 0;
		bDialogBlockOpened = false;
	}

	private static void exitOpDlg() {
		dlgContent = null;
		dlgOpContent = null;
		dlgBlock = null;
		Tools.OPEN_STEP = 0;
		bDialogBlockOpened = false;
	}

	/**
	 * Keys 1 and 2 move the cursor within the option range. Select stores the choice in
	 * Script.dlgOpValue for the script to read and returns to script run.
	 */
	private static void doOpDlg() {
		if (bDialogBlockOpened) {
			if (Key.isKeyPressed(1)) {
				opIndex--;
				if (opIndex < 0)
					opIndex = 0;
			} else if (Key.isKeyPressed(2)) {
				opIndex++;
				if (opIndex >= dlgOpContent.length)
					opIndex = dlgOpContent.length - 1;
			}
			if (Key.isKeyPressed(8)) {
				if (curEndIndex == dlgContent.length()) {
					curStartIndex = 0;
					curEndIndex = dlgContent.length();
				} else {
					curStartIndex = curEndIndex;
					curEndIndex = dlgContent.length();
				}
			}
			if (Key.isKeyPressed(16512)) {
				Script.dlgOpValue[dlgIndex] = opIndex;
				setState(GST_SCRIPT_RUN);
				Key.initKey();
			}
		}
	}

	private static void drawOpDlg(Graphics g) {
		drawLevel(g);
		if (Tools.winDraw(g, dlgBlock, 0xC0FFEFBD)) {
			drawOptionDlg(g, dlgBlock);
			bDialogBlockOpened = true;
		}
	}

	/**
	 * Question at the top with a white rule under it. Options are centred one 15 px row apart with
	 * anchor TOP|HCENTER, and the selected one is drawn red.
	 */
	private static void drawOptionDlg(Graphics g, short[] block) {
		FontDrawer.drawString(g, dlgContent, block[0], block[1] + 4, 20, 0);
		g.setColor(0xffffff);
		g.drawLine(block[0] + 6, block[1] + 12 + 4, block[0] + block[2] - 6, block[1] + 12 + 4);
		for (int i = 0; i < dlgOpContent.length; i++) {
			// 选中项用高亮颜色
			int color = opIndex == i ? DEF_DLG_SEL_COLOR : DEF_DLG_TXT_COLOR;
			FontDrawer.drawString(g, dlgOpContent[i], block[0] + (block[2] >> 1), block[1] + 9 + (i + 1) * 15, 17, color);
		}
	}

	/**
	 * System variable 57 counts down once per call unless paused; reaching 0 stops the countdown.
	 */
	public static final void logicCountDown() {
		if (!bCountDownPause && --Script.systemVariates[57] <= 0) {
			CGame.bCountDownRun = false;
			CGame.bCountDownPause = false;
		}
	}

	private static void init_UI() {
		Key.initKey();
		GameUI.init_UI();
	}

	private static void exit_UI() {
		GameUI.exit_UI();
	}

	private static void init_Stroy() {
		CGame.img_temp = Tools.loadImage("story1");
		CGame.toum = Tools.loadImage("toum");
	}

	private static void exit_Stroy() {
		CGame.img_temp = null;
	}

	/**
	 * Stops the music and saves preState so setState can restore it when the SMS screen closes.
	 */
	private static void init_Sms() {
		pauseMusic();
		// 保存短信之前的游戏状态
		MessageQQ.savePreState = CGame.preState;
	}

	private static void exit_Sms() {
		continueMusic();
		MessageQQ.msg_conn = null;
		MessageQQ.msg = null;
		MessageQQ.msg_address = null;
		MessageQQ.msg_order = null;
	}

	private void do_Stroy() {
		if (Key.isKeyPressed(8192)) {
			initNewGame(GAME_START_LEVEL);
		}
	}

	private void do_shiwan() {
		if (Key.isKeyPressed(16512)) {
			if (SoundManager.bPlayMusic) {
				SoundManager.stopMusic(SoundManager.MUSIC_BG);
				SoundManager.playMusic(SoundManager.MUSIC_BG);
			}
			setState(GST_MAIN_MENU);
		}
	}

	private void draw_shiwan(Graphics g) {
		cls(g, 0);
		g.setColor(0xff0000);
		g.drawString("游戏试玩已结束", 80, 200, 0);
	}

	/**
	 * Frames 1..62 fade story1 in from black and 63..125 fade it out; frame 126 swaps to story2,
	 * which fades in and out over 127..251. Frame 372 starts the game. The alpha is (63 - t) * 4,
	 * so at t = 13 the black overlay alpha is 200. The text scrolls up 1 px per frame.
	 */
	private void draw_Stroy(Graphics g) {
		cls(g, 0);
		timer_counter++;
		if (timer_counter < 63) {
			g.drawImage(img_temp, 120, 0, Graphics.TOP | Graphics.HCENTER);
			Tools.fillPolygon(g, 0, 0, 240, 400, 63 - timer_counter << 2 << 24);
		} else if (timer_counter < 126) {
			g.drawImage(img_temp, 120, 0, Graphics.TOP | Graphics.HCENTER);
			Tools.fillPolygon(g, 0, 0, 240, 400, timer_counter - 63 << 2 << 24);
		} else if (timer_counter == 126) {
			img_temp = null;
			img_temp = Tools.loadImage("story2");
		} else if (timer_counter < 189) {
			g.drawImage(img_temp, 120, 0, Graphics.TOP | Graphics.HCENTER);
			Tools.fillPolygon(g, 0, 0, 240, 400, 189 - timer_counter << 2 << 24);
		} else if (timer_counter < 252) {
			g.drawImage(img_temp, 120, 0, Graphics.TOP | Graphics.HCENTER);
			Tools.fillPolygon(g, 0, 0, 240, 400, timer_counter - 189 << 2 << 24);
		} else if (timer_counter == 372) {
			initNewGame(GAME_START_LEVEL);
		}
		short[] tempBlock = { 20, 215, 200, 170 };
		Tools.drawVScrollString(g, TIP_INFO[0], (short) (200 - timer_counter), tempBlock, 20, 0xffffff);
		g.drawRegion(toum, 0, 0, 240, 98, 0, 0, 214, 0);
		g.drawRegion(toum, 0, 0, 240, 98, Sprite.TRANS_ROT180, 0, 400, Graphics.BOTTOM | Graphics.LEFT);
		FontDrawer.drawString(g, "SKIP", 240, 400, 40, 0xffffff);
	}

	/**
	 * 按分数排序，并将结果从高到低写回排行榜数组
	 */
	public static void sortScore(int[] score, boolean[] isNewScore, int[] curlev) {
		int temp;
		boolean flag;
		int lev;
		for (int i = 1; i < score.length; i++) {
			// 后一个元素与相邻的前一个比较，如果前一个大，就互相交换
			for (int j = score.length - 1; j >= i; j--) {
				if (score[j] < score[j - 1]) {
					temp = score[j - 1];
					flag = isNewScore[j - 1];
					lev = curlev[j - 1];
					score[j - 1] = score[j];
					isNewScore[j - 1] = isNewScore[j];
					curlev[j - 1] = curlev[j];

					score[j] = temp;
					isNewScore[j] = flag;
					curlev[j] = lev;
				}
			}
		}
		// 倒序存入临时数组
		int[] scoreArrays = new int[11];
		boolean[] newScoreArrays = new boolean[11];
		int[] newLev = new int[11];
		for (int i = score.length - 1, j = 0; i >= 0
				&& j <= scoreRecord.length - 1; i--, j++) {
			scoreArrays[i] = score[j];
			newScoreArrays[i] = isNewScore[j];
			newLev[i] = curlev[j];
		}
		for (int i = 0; i < scoreRecord.length; i++) {
			scoreRecord[i] = scoreArrays[i];
			isNewRecord[i] = newScoreArrays[i];
			scoreLev[i] = newLev[i];
		}
	}

	private static final void init_scene_cumulative() {
		CGame.cumulative_enemy_num = 0;
		CGame.cumulative_kill_enemy = 0;
		CGame.cumulative_hero_hurt = 0;
		CGame.cumulative_collect_money = 0;
		CGame.cumulative_hero_score = 0;
		CGame.cumulative_evaluation = 0;
	}

	/**
	 * Evaluation is the kill percentage plus the remaining HP percentage, each floored at 0. 40 of
	 * 50 kills gives 80, and 30 hurt of 120 max HP gives 75, for 155. cumulative_enemy_num must
	 * not be 0 here, or the division throws.
	 */
	private static void init_pass_lev() {
		isContinue = false;
		GameUI.fps_rate = 0;
		CGame.temp_counter_kill = 0;
		CGame.temp_counter_hurt = 0;
		CGame.clearParticleList();// 清空所有子弹

		int kiil_score = CGame.cumulative_kill_enemy * 100
				/ CGame.cumulative_enemy_num;
		int hp_score = 100 - (CGame.cumulative_hero_hurt * 100 / curHero.property[dActor.PRO_MAX_HP]);
		CGame.cumulative_evaluation = 0;
		CGame.cumulative_evaluation += kiil_score < 0 ? 0 : kiil_score;
		CGame.cumulative_evaluation += hp_score < 0 ? 0 : hp_score;
		GameUI.all_view[9].init();
	}

	private static void exit_pass_lev() {
		init_scene_cumulative();
	}

	/**
	 * The stats count up one at a time, each step adding an eighth of the remaining gap rounded
	 * up: from 0 toward 100 it adds 13, then 11, and so on. Only a nonzero final score enables
	 * continue. Select then stores the score, resets the run counters, saves, and returns to
	 * preState, or to the menu after a game over.
	 */
	private void do_pass_lev() {
		// 镜头逻辑
		CGame.logicCamera();
		CGame.curHero.logicPosition();
		short max_kill_counter = cumulative_kill_enemy;
		short max_hurt_counter = cumulative_hero_hurt;
		int max_nengliang = cumulative_collect_money;
		int max_all_score = cumulative_hero_score;
		if (GameUI.all_view[9].bHadOpen) {
			// 各项数值逐步累加显示
			if (temp_counter_kill < max_kill_counter)
				temp_counter_kill += (max_kill_counter - temp_counter_kill + 7) >> 3;
			else if (temp_counter_hurt < max_hurt_counter)
				temp_counter_hurt += (max_hurt_counter - temp_counter_hurt + 7) >> 3;
			else if (temp_nengliang < max_nengliang)
				temp_nengliang += (max_nengliang - temp_nengliang + 7) >> 3;
			else if (temp_score < max_all_score)
				temp_score += (max_all_score - temp_score + 7) >> 3;
			else if (temp_score == max_all_score && temp_score != 0
					&& max_all_score != 0) {

				isContinue = true;

				if (Key.isKeyPressed(16512)) {
					// 存储新记录中的关卡和得分数据
					if (isNewGame) {
						CGame.scoreRecord[10] = max_all_score;
						isNewRecord = new boolean[11];
						isNewRecord[10] = true;
						scoreLev[10] = 0;
						isNewGame = false;
					}
					for (int i = 0; i < scoreRecord.length; i++) {
						if (isNewRecord[i]) {
							CGame.scoreRecord[i] = CGame.cumulative_hero_score;
							CGame.scoreLev[i] = curLevelID;
							CGame.sortScore(CGame.scoreRecord, CGame.isNewRecord, CGame.scoreLev);
						}
					}
					hero_score = cumulative_hero_score;
					cumulative_hero_score = 0;
					cumulative_collect_money = 0;
					temp_score = 0;
					temp_nengliang = 0;
					temp_counter_hurt = 0;
					temp_counter_kill = 0;
					Record.saveToRMS("PRMS_SCORE", 1);
					isContinue = false;
					if (isGameOver) {
						isGameOver = false;
						CGame.setState(CGame.GST_MAIN_MENU);
					} else {
						CGame.setState(CGame.preState);
					}

					Key.initKey();
				}
			}
		}
	}

	private void draw_pass_lev(Graphics g) {
		drawLevel(g);
		GameUI.drawPassLev(g);
	}

	/**
	 * Once ActiveUtil.ChangeFlag reports a decision, the game returns to the menu. Until then the
	 * exit screen reads keys, and its result becomes isRunning, which can end the frame loop.
	 */
	private static void do_Game_Exit() {
		if (ActiveUtil.ChangeFlag) {
			ActiveUtil.ChangeFlag = false;
			setState(GST_MAIN_MENU);
		} else {
			isRunning = ActiveUtil.keyExit();
		}
	}

	/**
	 * After the activation logo, BusinessFlag 0 leads to the music question and any other value to
	 * the menu.
	 */
	static void do_Active_logo() {
		if (ActiveUtil.ChangeFlag) {
			ActiveUtil.ChangeFlag = false;
			if (ActiveUtil.BusinessFlag == 0) {
				setState(GST_IF_MUSIC);
			} else {
				setState(GST_MAIN_MENU);
			}
		} else {
			ActiveUtil.keyLogo();
		}
	}

	/**
	 * On a decision, a purchase returns to the state before activation and otherwise the menu
	 * opens.
	 */
	static void do_Game_Active() {
		if (ActiveUtil.ChangeFlag) {
			ActiveUtil.ChangeFlag = false;
			if (ActiveUtil.hasBuyGame) {
				setState(preState);
			} else {
				setState(GST_MAIN_MENU);
			}
		} else {
			ActiveUtil.keyActive();
		}
	}
}
