/*
 * Runs the menu-style screens drawn over or between gameplay: the pause menu, plane and wingman
 * selection, game over with revive, a fee screen, the in-game HUD, the level result screen,
 * dialogs and operation tips. Each screen is a View in all_view, indexed by its frameID. Exactly
 * one View is in focus at a time. into_UI, setFocusView, intoSubView, returnSuperView and exit_UI
 * move that focus and call the matching init and exit handlers. Each frame, doLogic turns the
 * focused block's control order into a generic action or a per-frame handler, and paint dispatches
 * drawing by frameID. point maps touch coordinates onto the same state, either by pressing key
 * codes or by setting flags that the paint methods consume over later frames.
 */
package game.ui;

import com.velnetra.Key;
import com.data.CFlyerData;
import com.prinerex.FontDrawer;
import com.letang.framework.plugin.cz.LTCharge;
import com.velderex.Animation;
import com.velderex.Res;
import com.util.Tools;

import game.CGame;
import game.MessageQQ;
import game.item.ItemMgr;
import game.object.Wingman;
import game.object.XEnemy;
import game.object.XHero;
import game.object.dActor;
import game.object.dActorClass;
import game.sound.SoundManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds only static state and methods, so there is a single shared UI. Every method reads or
 * changes the same focus_view, flags and scratch buffers.
 */
public class GameUI implements dFormID {

    /**
     * Control orders are negative so they cannot clash with block indexes. doCtrlOrder treats any
     * other non-negative order as "move focus to this block".
     */
    public static final byte CTRL_ENTER = -100;
    public static final byte CTRL_OUT_UI = -103;
    public static final byte CTRL_PAGE = -104;
    public static final byte CTRL_RETURN = -102;
    public static final byte CTRL_USEER = -101;
    public static final int DEF_FONT_COLOR_1 = 0xbbff;
    public static final int DEF_FONT_COLOR_2 = 0xff00;
    /**
     * These seven indexes address the seven entries of each non-null row in m_ctrlBlockData.
     * doCtrlOrder reads entry 6 through getBlockLinkSubView when entering a sub view.
     */
    public static final byte IDX_B_C_DATA_CANCEL = 5;
    public static final byte IDX_B_C_DATA_D = 1;
    public static final byte IDX_B_C_DATA_L = 2;
    public static final byte IDX_B_C_DATA_OK = 4;
    public static final byte IDX_B_C_DATA_R = 3;
    public static final byte IDX_B_C_DATA_SUB_VIEW = 6;
    public static final byte IDX_B_C_DATA_U = 0;
    public static final int MAX_HP2 = 45;
    /**
     * Number of independent scroll offsets. p_scroll_counter is reset on every paint, so one paint
     * can scroll at most this many overflowing texts, each at its own offset.
     */
    private static final byte MAX_SCROLL_COUNTER = 4;
    public static final byte NONE = -1;
    public static final int RATE = 10;
    public static final int SEL_FONT_COLOR1 = 0xff0000;
    public static final int SEL_FONT_COLOR2 = 0xffff00;
    public static final byte TYPE_SCROLL_LR = 0;
    public static final byte TYPE_SCROLL_UD = 1;
    private static final byte UI_EXT_BG_IDX = 0;
    public static final byte UI_SHOW_HP_BAR = 0;
    public static final byte UI_SHOW_POWER_BAR = 1;
    /**
     * Order produced by the focused block in the current logic tick. logicView writes it and
     * doCtrlOrder reads it.
     */
    private static byte ctrl_order;
    /**
     * Preview hero used only by the plane selection screen. It is created in
     * initshowHeroAndWingman and dropped in exitshowHeroAndWingman.
     */
    private static XHero cur_hero;
    private static short cur_hp_len;
    private static byte drawOperateTipsCharIdx;
    /**
     * View that receives logic, paint and touch input. It is null after exit_UI until focus is set
     * again.
     */
    private static View focus_view;
    public static int fps_rate;
    public static byte fuhao_bar_h;
    public static byte fuhao_bar_l;
    public static byte hp_bar_h;
    public static byte hp_bar_l;
    public static boolean isClickChannel;
    public static boolean isClickSure;
    public static boolean isPay;
    public static boolean ishelp;
    public static byte jinyan_bar_h;
    public static byte jinyan_bar_l;
    public static byte move_bar_h;
    public static byte move_bar_l;
    public static int offset_x;
    private static byte operateTipsDelaydisappear;
    public static byte operateTipsIdx;
    public static byte planeSelectState;
    public static byte power_bar_h;
    public static byte power_bar_l;
    private static short power_bar_len;
    private static short pre_hp_len;
    public static final byte selectHelp = 2;
    public static final byte selectPay = 3;
    public static final byte selectPlane = 0;
    public static final byte selectType = 1;
    public static boolean showGameOver;
    public static boolean showTip;
    private static final String str_sure_back2MainMenu = "Return to mainmenu？";
    private static final String str_sure_exitGame = "Sure to quit？";
    private static short t_x;
    private static short t_y;
    /**
     * Scratch integer shared by point, into_UI and drawPassLev. It holds block indexes or computed
     * lengths only within one call.
     */
    private static int tempInt;
    /**
     * Scratch block of x, y, width and height as returned by UIdata.getBlock. It is reassigned
     * before every use.
     */
    private static short[] tempBlock = new short[4];
    /**
     * Two-entry animation sequence state passed to the Animation draw and update calls.
     * initTempAsc zeroes both arrays so their animations restart from the beginning.
     */
    private static byte[] temp_asc1 = new byte[2];
    private static byte[] temp_asc2 = new byte[2];
    public static Image hp_img = null;
    public static Image power_img[] = null;
    public static Image jinyan = null;
    public static Image move = null;
    /**
     * Current page and page count for drawPageScrolBar. Both are set by initPageInfo.
     */
    public static byte page_Idx = 0;
    public static byte page_num = 0;
    public static View all_view[] = null;
    public static boolean ismove = false;
    /**
     * Ownership flags indexed by transmitterIndex (0 to 5) and planeIndex (0 to 2). Only entry 0
     * starts owned, so the default plane and wingman are usable from the start.
     */
    public static boolean hasBuyTransmitter[] = {true,false,false,false,false,false};
    public static boolean hasBuyPlane[] = {true,false,false};
    /**
     * Tip texts indexed by tipIndex: 0 is the wingman purchase, 1 the plane purchase and 3 the
     * not-enough-coins text. The coin count is concatenated at class load, so point rebuilds this
     * array while on the plane screen to show the current count.
     */
    public static String showTest[] = {"Requires 5 coins to activate this wingman, you currently have"+CGame.typeJoyMoeny+"coins, do you want to activate it?","Requires 5 coins to activate this plane, you currently have"+CGame.typeJoyMoeny+"coins, do you want to activate it?","购买成功","our available gold is"+CGame.typeJoyMoeny+"coins, which is not enough to activate this function, Please choose a method to gain coins.  "};
    public static int tipIndex = -1;
    public static int transmitterIndex = 0;
    public static int planeIndex = 0;
    private static boolean bPlayGameStartBackOver = false;
    
    public static byte gameOverIndex = 0;

    private static final String[] SYS_MENU = {"继续游戏", "游戏帮助", "回主选单", "音量"};
    private static boolean system_bShowHelp = false;
    private static boolean bSureExitGame = false;
    private static boolean bSureBackMainMenu = false;
    public static int HP2 = MAX_HP2;
    public static Image fuhao = null;
    /**
     * Indexed by operateTipsIdx. Entry 0 is null, so setOperateTips must be given 1 to 6, and
     * drawOperateTips skips any index of 0 or below.
     */
    public static final String[] operateTipsInfo = {
        null, 
        "能量晶石一阶,可以恢复护盾。",
        "能量晶石二阶,可以升级舰炮。", 
        "能量晶石三阶,可以提升攻击。", 
        "能量晶石四阶,可以升级僚机。",
        "能量晶石五阶,可以增强护盾。",
        "能量晶石六阶,可以增加必杀。",};
    private static boolean bHadOperateTipsOpen = false;

    /**
     * Per-slot scroll offsets in pixels, used by drawAutoVScrolStr and drawAutoHScrolStr.
     */
    private static short[] scroll_counter = new short[MAX_SCROLL_COUNTER];
    private static byte p_scroll_counter = 0;
    /**
     * Navigation table indexed by frame, then block. A null frame or row means no table for it.
     * Each entry is NONE, a CTRL_ order or another block index of the same frame. For example,
     * frame 2 block 3 is {2, 4, ...}, so its first two entries lead to blocks 2 and 4.
     */
    public static final byte[][][] m_ctrlBlockData = {
        {
            null, 
            null, 
            null, 
            null, 
            null, 
            {NONE, 10, NONE, NONE, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {9, 11, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {10, 12, NONE, NONE, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {11, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {11, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {11, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {11, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {11, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}
        }, 
        {
            null, 
            null, 
            null, 
            null, 
            {CTRL_USEER, CTRL_USEER, NONE, 5, CTRL_USEER, CTRL_USEER, NONE}, 
            {CTRL_USEER, CTRL_USEER, 4, 6, CTRL_USEER, CTRL_USEER, NONE}, 
            {CTRL_USEER, CTRL_USEER, 5, NONE, CTRL_USEER, CTRL_USEER, NONE}
        }, 
        {
            null, 
            null, 
            {NONE, 3, NONE, NONE, NONE, NONE, NONE}, 
            {2, 4, NONE, NONE, NONE, NONE, NONE}, 
            {3, 5, NONE, NONE, NONE, NONE, NONE}, 
            {4, 6, NONE, NONE, NONE, NONE, NONE}, 
            {5, 7, NONE, NONE, NONE, NONE, NONE}, 
            {6, NONE, NONE, NONE, NONE, NONE, NONE}
        }, 
        {
            null, 
            null, 
            null, 
            {NONE, 3, NONE, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER}, 
            null, 
            {2, 3, NONE, NONE, CTRL_USEER, CTRL_USEER, CTRL_USEER}
        }, 
        {{NONE, NONE, NONE, NONE, NONE, CTRL_RETURN, NONE}},null,
        {
            null, 
            null, 
            null, 
            null, 
            null, 
            {NONE, 6, NONE, NONE, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {5, 7, CTRL_USEER, CTRL_USEER, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}, 
            {6, NONE, NONE, NONE, CTRL_USEER, CTRL_USEER, TYPE_SCROLL_LR}
        },null,null,
        null,null,null
    };

    /**
     * Must run before any drawing that uses the bar images. It loads the UI form data first
     * because the bars are later placed by UIdata blocks.
     */
    public static void initialize() {
        UIdata.loadUIData("/bin/uiform.bin");
        hp_img = Tools.loadImage("hp");
        // The HP and jinyan bar heights are stored as half their image heights, while the power,
        // fuhao and move heights are stored whole.
        hp_bar_h = (byte) (hp_img.getHeight() >> 1);
        hp_bar_l = (byte) hp_img.getWidth();
        // Loads the same "power" image six times into six slots. Only slot 0 sets power_bar_h and
        // power_bar_l.
        power_img = new Image[6];
        for (int i = 0; i < 6; i++) {
            power_img[i] = Tools.loadImage("power");
        }
        power_bar_h = (byte) power_img[0].getHeight();
        power_bar_l = (byte) power_img[0].getWidth();
        jinyan = Tools.loadImage("def");
        jinyan_bar_h = (byte) (jinyan.getHeight() >> 1);
        jinyan_bar_l = (byte) jinyan.getWidth();
        fuhao = Tools.loadImage("fuhao");
        fuhao_bar_h = (byte) fuhao.getHeight();
        fuhao_bar_l = (byte) fuhao.getWidth();
        move =  Tools.loadImage("move");
        move_bar_h = (byte) move.getHeight();
        move_bar_l = (byte)  move.getWidth();
    }

    /**
     * Zeroing both sequence arrays restarts whatever animation draws with them on the next frame.
     */
    private static void initTempAsc() {
        temp_asc1[0] = 0;
        temp_asc1[1] = 0;
        temp_asc2[0] = 0;
        temp_asc2[1] = 0;
    }

    /**
     * Rounds up so a partial last page still counts. For example, capacity 7 with pageSize 3 gives
     * 7/3 = 2, and the remainder 1 makes it 3 pages. A pageSize of 0 throws ArithmeticException.
     */
    public static final void initPageInfo(int capacity, byte pageSize) {
        page_num = (byte) (capacity / pageSize);
        if (capacity % pageSize != 0) {
            page_num++;
        }
        page_Idx = 0;
    }

    /**
     * Draws a thumb only when there are at least two pages. The thumb height is the block height
     * divided by the page count, offset down by page_Idx thumbs. For example, a block height of 90
     * with 3 pages gives a 30-pixel thumb, drawn at y + 30 on page 1.
     */
    private static final void drawPageScrolBar(Graphics g, short[] block) {
        if (page_num >= 2) {
            short tempLen = (short) (byte) (block[3] / page_num);
            g.setColor(SEL_FONT_COLOR1);
            g.fillRect(block[0], block[1] + page_Idx * tempLen, block[2], tempLen);
        }
    }

    /**
     * Switches the game into the UI state and then focuses viewID as a root view.
     */
    public static final void into_UI(byte viewID) {
        CGame.setState(CGame.GST_GAME_UI);
        setFocusView(viewID);
        tempInt = 0;
    }

    /**
     * Depth 0 marks the view as a root. Key.initKey drops any pending key, so the press that
     * opened the screen does not also act on it.
     */
    public static final void setFocusView(byte viewID) {
        focus_view = all_view[viewID];
        initView(focus_view);
        focus_view.depth = 0;
        Key.initKey();
    }

    /**
     * Runs the exit handler of the current view but not the init handler of the parent, so the
     * parent keeps the focus it had before the sub view opened.
     */
    public static final void returnSuperView(byte viewID) {
        exitView(focus_view);
        focus_view = all_view[viewID];
        Key.initKey();
    }

    /**
     * Must read focus_view.frameID before focus_view is replaced. That stored parent id is what
     * CTRL_RETURN later passes to returnSuperView.
     */
    public static final void intoSubView(byte viewID) {
        all_view[viewID].super_viewID = focus_view.frameID;
        all_view[viewID].depth = (byte) (focus_view.depth + 1);
        focus_view = all_view[viewID];
        initView(focus_view);
        Key.initKey();
    }

    /**
     * After this, focus_view is null, so doLogic, paint and point need into_UI or setFocusView to
     * run first.
     */
    public static final void exit_UI() {
        exitView(focus_view);
        focus_view = null;
    }

    public static final void init_UI() {
        tempInt = 0;
    }

    /**
     * Called once per game tick while the UI state is active.
     */
    public static void doLogic() {
        logicView(focus_view);
    }

    public static void paint(Graphics g) {
        // Resetting the slot pointer every paint lets the scrolling texts of this frame reuse
        // slots 0 upward in the same order as the last frame, so each keeps its offset.
        p_scroll_counter = 0;
        paintView(g, focus_view);
    }

    /**
     * Returns true when the order was fully handled here. Returns false for CTRL_PAGE and
     * CTRL_USEER, which tells logicView to run the frame-specific handler instead.
     */
    private static final boolean doCtrlOrder(View view) {
        boolean handled;
        switch (ctrl_order) {
            case GameUI.CTRL_PAGE:
                handled = false;
                break;
            case GameUI.CTRL_ENTER:
                intoSubView(view.getBlockLinkSubView(IDX_B_C_DATA_SUB_VIEW));
                handled = true;
                break;
            case GameUI.CTRL_RETURN:
                returnSuperView(view.super_viewID);
                handled = true;
                break;
            case GameUI.CTRL_OUT_UI:
                CGame.setState(CGame.preState);
                handled = true;
                break;
            case GameUI.CTRL_USEER:
                handled = false;
                break;
            // logicView already filters out NONE, so this case only matters if doCtrlOrder is
            // called from elsewhere.
            case GameUI.NONE:
                handled = true;
                break;
            // Any remaining value is a block index from the navigation data, so focus moves to
            // that block.
            default:
                view.setFocusBlock(ctrl_order);
                handled = true;
        }
        return handled;
    }

    /**
     * The View index equals the frame index of the data, which is what initView and paintView
     * switch on through frameID.
     */
    public static final void initAllViews(short[][][] data) {
        all_view = new View[data.length];
        for (short i = 0; i < data.length; i++) {
            all_view[i] = new View(i, data[i]);
        }
    }

    /**
     * Only frames 0, 1, 2, 3 and 6 have init work. Other frames are left as they are.
     */
    private static final void initView(View view) {
        switch (view.frameID) {
            case 0:
                initView_system(view);
                break;
            case 1:
                initView_sel_plane(view);
                break;
            case 2:
                initView_sel_wm(view);
                break;
            case 3:
                initView_gameover(view);
                break;
            case 6:
                initView_fee(view);
                break;
        }
    }

    private static final void exitView(View view) {
        switch (view.frameID) {
            case 0:
                exitView_system(view);
                break;
            case 1:
                exitView_sel_plane(view);
                break;
            case 2:
                exitView_sel_wm(view);
                break;
            case 3:
                exitView_gameover(view);
                break;
            case 6:
                exitView_fee(view);
                break;
        }
    }

    /**
     * Frames 0 and 3 draw the running level behind themselves. Frame 6 draws the scene map,
     * objects and particles before the fee view. Other frameIDs paint nothing.
     */
    private static final void paintView(Graphics g, View view) {
        switch (view.frameID) {
            case 0:
                CGame.drawLevel(g);
                showView_system(g, view);
                break;
            case 1:
                showView_sel_plane(g, view);
                break;
            case 2:
                showView_sel_wm(g, view);
                break;
            case 3:
                CGame.drawLevel(g);
                showView_gameover(g, view);
                break;
            case 6:
                CGame.curScene.paintBgMap(g);
                CGame.paintObject(g);
                CGame.paintParticle(g);
                showView_fee(g, view);
                break;
        }
    }

    private static final void logicView(View view) {
        // The order comes from the focused block and the keys pressed this tick.
        ctrl_order = view.logicFocusBlock();
        //已购买关卡时，游戏结束界面忽略该指令
        if(MessageQQ.isBuyLevel[0]&&ctrl_order == IDX_B_C_DATA_L && view.frameID == 3){
        	
      	   return;  
        } 
        // Only non-NONE orders that doCtrlOrder leaves unhandled reach the per-frame handlers.
        // Frame 6 and higher have no handler, so they only take part in generic navigation.
        if (ctrl_order != GameUI.NONE && !doCtrlOrder(view)) {
            switch (view.frameID) {
                case 0:
                    logicView_system(view);
                    return;
                case 1:
                    logicView_sel_plane(view);
                    return;

                case 2:
                    logicView_sel_wm(view);
                    return;

                case 3:
                    logicView_gameover(view);
                    return;
                default:
                    return;
            }
        }
    }

	/**
	 * Touch entry point, dispatched on the focused frame. Some touches press key codes that the
	 * logic handlers read next tick. Others set flags that the paint methods animate for several
	 * frames before acting.
	 */
	public static final void point(int x, int y) {
		switch (focus_view.frameID) {
		// Blocks 3 and 4 of frame 6 press key codes 4096 and 8192. Blocks 5 to 7 need two taps:
		// the first moves focus, and a tap on the already focused block presses 20608, the code
		// the logic handlers act on.
		case 6:
			if (CGame.isPointerInBox(x, y, UIdata.getBlock(6, 3))) {
				Key.setKeyPressed(4096);
			} else if (CGame.isPointerInBox(x, y, UIdata.getBlock(6, 4))) {
				Key.setKeyPressed(8192);
			}
			for (int i = 0; i < 3; i++) {
				tempInt = i + 5;
				if (CGame.isPointerInBox(x, y, UIdata.getBlock(6, tempInt))) {
					if (focus_view.focusID == tempInt) {
						Key.setKeyPressed(20608);
					} else {
						focus_view.focusID = (byte) tempInt;
					}
					break;
				}
			}
			break;
		// Frame 3 has two overlays. While showGameOver is set, only the bottom-left box is live.
		// While isPay is set, only the pay buttons are live. Otherwise the revive block 2 and the
		// block 3 are checked.
		case 3:
			if (showGameOver) {
				if (x > 0 && y > 364 && x < 28 && y < 400) {
					CGame.curScene = null;
					showGameOver = false;
					CGame.menuActionIndex = 0;
					CGame.setState(CGame.GST_GAME_TONGJI);
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				}
				break;
			}
			if (isPay) // 如果false就进不来
			{
				// These two buttons only set flags. showView_gameover then flashes the button for
				// 10 frames before starting the charge or the offers wall.
				if (x > 0 && y > 230 && x < 79 && y < 256)
				{
					CGame.isTypejoy = true;
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				} else if (x > 159 && y > 230 && x < 240 && y < 256)
				{
					CGame.isFree = true;
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				} else if (x > 0 && y > 363 && x < 40 && y < 400) {
					// Back from the pay overlay: with coins left it just closes the overlay, and
					// with zero coins it leaves for the main menu. Coin data is saved on both
					// paths.
					SoundManager.playMusic(SoundManager.MUSIC_TICK2);
					if (CGame.typeJoyMoeny > 0) {
						isPay = false;
					} else {
						CGame.cur_inMMState = -1;
						CGame.menuActionIndex = 2;
						CGame.setState(CGame.GST_MAIN_MENU);
					}
					MessageQQ.saveMessageData();
				}
				break;
			}
			if (CGame.isPointerInBox(x, y, UIdata.getBlock(
					3, 2))) {
				SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				// gameOverIndex mirrors the last touched block. Right after initView_gameover both
				// values are 2, so the first tap on block 2 revives at once. After block 3 was
				// touched, a tap on block 2 first moves focus back and a second tap revives.
				if (gameOverIndex == all_view[3].focusID) {
					if (gameOverIndex == 2) {
						if (CGame.typeJoyMoeny > 0) // 金币 当0不进来
						{
							// Revive costs one coin and saves it immediately. The hero then gets
							// full HP, fire state, a position of x 120 and 200 pixels below the
							// camera top, live flags, wingman level 0, a reloaded skill list,
							// recomputed properties and a 40-tick shield.
							CGame.typeJoyMoeny--;
							MessageQQ.saveMessageData();
							CGame.curHero.property[dActor.PRO_CUR_HP] = CGame.curHero.property[dActor.PRO_MAX_HP];
							CGame.curHero.cur_state = XHero.ST_HERO_FIRE;
							CGame.curHero
									.setAnimationAction(XHero.ACTION_MAP_HERO[0][0]);
							// 开始新的英雄初始化
							CGame.curHero.setXY((short) 120,(short) (CGame.camera_y + 200));
							CGame.endX = 120;
							CGame.endY = 200;
							CGame.curHero.clearFlag(dActor.FL_IN_DIE);
							CGame.curHero.setFlag(dActor.FL_VISIBLE);
							CGame.curHero.setFlag(dActor.FL_LOGIC);
							CGame.curHero.setFlag(dActor.FL_GLOBAL);
							CGame.curHero.wm.setLev((short) 0);

							CGame.curHero.skill_List = null;
							CGame.curHero.skill_List = ItemMgr
									.getHeroSkill((byte) CGame.curHero.linkDataType);
							CGame.curHero.checkProperty();
							CGame.curHero
									.changeHP(CGame.curHero.property[dActor.PRO_MAX_HP]);
							CGame.curHero
									.openShield((short) 40);
							CGame.setState(CGame.GST_GAME_RUN);
							// Leaving the switch here skips the block 3 check, so one tap cannot
							// both revive and open the game-over overlay.
							break;
						} else {
							// With no coins, the revive tap opens the pay overlay instead.
							isPay = true;
						}
					}
					all_view[3].focusID = 2;
					gameOverIndex = (byte) all_view[3].focusID;
				}
			}
			// Block 3 also needs two taps. The first only moves focus, and the second sets
			// showGameOver and clears keys.
			if (CGame.isPointerInBox(x, y, UIdata.getBlock(
					3, 3))) {
				SoundManager.playMusic(SoundManager.MUSIC_TICK2);
				if (gameOverIndex == 3) {
					showGameOver = true;
					Key.initKey();
					break;
				} else {
					all_view[3].focusID = 3;
					gameOverIndex = (byte) all_view[3].focusID;
				}
			}
			break;
		case 1:
			{
				// The plane screen is a small state machine. selectPlane is the selection grid,
				// selectType picks the control mode, selectHelp shows help and selectPay is the
				// coin purchase screen.
				switch (planeSelectState) {
				case selectPlane:
					// Rebuilds the tip texts so they show the current coin count.
					showTest = new String[]{"Requires 5 coins to activate this wingman, you currently have"+CGame.typeJoyMoeny+"coins, do you want to activate it?","Requires 5 coins to activate this plane, you currently have"+CGame.typeJoyMoeny+"coins, do you want to activate it?","购买成功","our available gold is"+CGame.typeJoyMoeny+"coins, which is not enough to activate this function, Please choose a method to gain coins.  "};
					// While a purchase tip is shown, only its two buttons respond. Each sets a
					// flag that showView_sel_plane animates and resolves after 10 frames.
					if (showTip) {
						if (x > 0 && y > 229 && x < 74 && y < 251) {
							SoundManager.playMusic(SoundManager.MUSIC_TICK2);
							isClickSure = true;
						}
						if (x > 172 && y > 219 && x < 240 && y < 255) {
							isClickChannel = true;
							SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						}
					} else {
						// Bottom strip, y above 360. Touches with x between 60 and 180 do nothing,
						// and the break also keeps them from reaching the plane and wingman
						// blocks.
						if (y > 360) {
							if (x < 60) {
								// The back button adds one coin and saves when the count is
								// non-negative. It leaves the screen only once the intro animation
								// has finished.
								if (CGame.typeJoyMoeny >= 0) {
									CGame.typeJoyMoeny++; // 加一枚金币
									MessageQQ.saveMessageData();
									CGame.menuActionIndex = 1;
								} else {
									CGame.menuActionIndex = 2;
								}
								SoundManager.playMusic(SoundManager.MUSIC_TICK2);
								if (bPlayGameStartBackOver) {
									CGame.setState(CGame.preState);
								}
							} else if (x > 180) {
								// Moves on to mode selection only when both the selected plane and
								// the selected wingman are owned. Otherwise the tap just clicks.
								if (hasBuyPlane[planeIndex]&&hasBuyTransmitter[transmitterIndex]) {
									planeSelectState = selectType;
									CGame.isClickMode = true;
								} 
								SoundManager.playMusic(SoundManager.MUSIC_TICK2);
							}
							break;
						}
						// Plane blocks are frame 1 blocks 4 to 6, so block i + 4 is plane i. The
						// first tap selects even an unowned plane. Tapping it again while unowned
						// opens purchase tip 1 instead.
						for (int i = 0; i < 3; i++) {
							tempInt = i + 4;
							if (CGame.isPointerInBox(x, y,
									UIdata.getBlock(1, tempInt))) {
								if(planeIndex==i){
									if(!hasBuyPlane[i]){ //飞机没有购买
										tipIndex = 1;
										showTip = true;
										return ;
									}
								}
								all_view[1].focusID = (byte) tempInt;
								planeIndex = i;
								if (SoundManager.bPlayMusic) {
									SoundManager.playMusic(SoundManager.MUSIC_TICK2);
								}
								return;
							}
						}
						// Wingman blocks are frame 2 blocks 2 to 7, so block i + 2 is wingman i,
						// with the same two-tap rule opening purchase tip 0.
						for (int i = 0; i < 6; i++) {
							tempInt = 2 + i;
							if (CGame.isPointerInBox(x, y, UIdata.getBlock(2, tempInt))) {
								if(transmitterIndex == i){
									if(!hasBuyTransmitter[i]){  //僚机没有购买
										tipIndex = 0;
										showTip = true;
										break;
									}
								}
								transmitterIndex = i;
								all_view[2].focusID = (byte) tempInt;
								// Resizes the preview wingman's per-group timer array to the
								// bullet group of the chosen wingman. For example, block 4 is
								// wingman 2, which uses flyBulletGroup[(4 - 2) * 3 + 16] =
								// flyBulletGroup[22].
								cur_hero.wm.time= new short[CFlyerData.flyBulletGroup[((tempInt-2)*3+16)].length];
								// focusID - 2 equals i, so gamestart_sel_idx_wm, transmitterIndex
								// and the preview wingman id all agree.
								CGame.gamestart_sel_idx_wm = (byte) (all_view[2].focusID - 2);
								cur_hero.wm.setWmID((short) CGame.gamestart_sel_idx_wm);
								if (SoundManager.bPlayMusic) {
									SoundManager.playMusic(SoundManager.MUSIC_TICK2);
								}
								break;
							}
						}
					}
					break;

				case selectType:
					// The upper and lower screen halves pick click mode or not. Because the
					// comparisons are strict, y exactly 200 selects neither.
					if (x > 0 && y > 0 && x < 240 && y < 200) {
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						CGame.isClickMode = true;
						break;
					} else if (x > 0 && y > 200 && x < 240 && y < 365) {
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						CGame.isClickMode = false;
						break;
					} else if (x > 0 && y > 374 && x < 63 && y < 400) {
						CGame.chooseType = false;
						CGame.isClickMode = false;
						planeSelectState = selectPlane;
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						break;
					} else if (x > 179 && y > 374 && x < 240 && y < 400) {
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						planeSelectState = selectHelp;
						break;
					}
					break;
				case selectHelp:
					if (x > 0 && y > 363 && x < 73 && y < 400) {
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						// Page 0 moves to page 1, and any other page steps back one. The page
						// value before the change is what goes to Key.setKeyPressed.
						byte tmpCurKey;
						if (Tools.curPage == 0) {
							tmpCurKey = Tools.curPage++;
						} else {
							tmpCurKey = Tools.curPage--;
						}
						Key.setKeyPressed(tmpCurKey);
					}
					// Leaving help starts the story with page 0 reset for the next help view.
					if (x > 202 && y > 363 && x < 240 && y < 400) {
						Tools.curPage = 0;
						CGame.isTongji = false;
						CGame.setState(CGame.GST_STORY);
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						break;
					}
					break;
				// Same button layout as the game-over pay overlay. Here the back box returns to
				// selectPlane instead of checking coins.
				case selectPay:
					if (x > 0 && y > 230 && x < 79 && y < 256)
					{
						CGame.isTypejoy = true;
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
					} else if (x > 159 && y > 230 && x < 240 && y < 256)
					{
						CGame.isFree = true;
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
					} else if (x > 0 && y > 363 && x < 40 && y < 400) {
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						isPay = false;
						planeSelectState = selectPlane;
					}
					break;
				}

			}
			break;
		// Pause menu touches. While the back-to-menu confirm is open, only its two buttons in
		// frame 5 respond. While help is shown, only the page and close regions respond.
		case 0:
			// Confirm picks menuActionIndex 1 with coins or 2 without, then presses 4096. It also
			// clears the music id and the scene before the menu takes over.
			if (bSureBackMainMenu) {
				if (CGame.isPointerInBox(x, y, UIdata.getBlock(5, 2))) {
					if(CGame.typeJoyMoeny>0){
						CGame.menuActionIndex = 1; // 当前菜单选项
					}else{
						CGame.menuActionIndex = 2;
					}
					Key.setKeyPressed(4096);
					SoundManager.curMusicId = -1;
					CGame.curScene = null;
				} else if (CGame.isPointerInBox(x, y, UIdata.getBlock(5, 3))) {
					Key.setKeyPressed(8192);
				}
				break;
			}else{
				// The page button presses 4 or 8 depending on whether a previous page exists. The
				// close area presses 8192, which logicView_system's help case uses to close help.
				if (system_bShowHelp) {
					if (y > 340 && y < 400 && x > 0 && x < 70) {
						if (Tools.curPage > 0) {
							Key.setKeyPressed(4);
						} else {
							Key.setKeyPressed(8);
						}
					} else if (y > 360 && x > 200) {
						Key.setKeyPressed(8192);
					}
					break;
				}
			}
			// Menu blocks are frame 0 blocks 9 to 12, with the same two-tap rule: the first tap
			// focuses and the second presses 20608. Unlike frame 6, this loop has no break, so
			// every matching block is checked.
			for(int i = 0;i<4;i++){
				tempInt = i+9;
				if(CGame.isPointerInBox(x, y,UIdata.getBlock(0,tempInt))){
					if(SoundManager.bPlayMusic){
						SoundManager.playMusic(SoundManager.MUSIC_TICK2);
						XEnemy.musicId = 7;
					}
					if(focus_view.focusID==tempInt){
						Key.setKeyPressed(20608);
					}else{
						focus_view.focusID = (byte) tempInt;
					}
				}
			}
			// The volume knob sits at block 13's x plus offset_x. A touch within 30 pixels of a 20
			// by 20 area at that spot sets ismove. For example, with posx 100 and the block top at
			// 50, x must be in (70, 150) and y in (20, 100).
			tempBlock = UIdata.getBlock(0, 13);
			int posx =  tempBlock[0]+offset_x;
			if (x > posx - 30 && x < posx + 20 + 30 && y > tempBlock[1] - 30 && y < tempBlock[1] + 20 + 30) {
				ismove = true;
			}else{
				ismove = false;
			}
	
			break;
		default:
			break;
		}
	}

    /**
     * Resets every selection, tip and purchase flag, focuses plane block 4 (plane 0) and restarts
     * the intro through bPlayGameStartBackOver. It also creates the preview hero and resets the
     * wingman view, which shares this screen.
     */
    public final static void initView_sel_plane(View view) {
        isClickSure = false;
        isClickChannel = false;
        tipIndex = 0;
        transmitterIndex = 0;
        planeIndex = 0;
        showTip = false;
        planeSelectState = 0;
        CGame.gamestart_sel_idx_wm = 0;
        view.focusID = 4;
        initTempAsc();
        loadUIStateExtes();
        initshowHeroAndWingman();
        bPlayGameStartBackOver = false;
        // Wingman focus 2 is block 2, which matches transmitterIndex 0.
        initView_sel_wm(all_view[2]);
    }

    /**
     * Must pair with initView_sel_plane. initshowHeroAndWingman only builds the preview hero when
     * cur_hero is null, so dropping it here makes the next entry build a fresh one.
     */
    public final static void exitView_sel_plane(View view) {
        exitshowHeroAndWingman();
        exitView_sel_wm(all_view[2]);
    }

    /**
     * Paint also resolves the flagged touch actions. Each pay button flashes on even payTime
     * values and acts once payTime reaches 10, so an action takes about 10 painted frames after
     * the touch.
     */
    public final static void showView_sel_plane(Graphics g, View view) {
        switch (planeSelectState) {
            case selectPlane:
                Animation anim = Res.animations[dActorClass.Animation_ID_UI_EXT_RES];
                anim.drawFrame(g, UI_EXT_BG_IDX, temp_asc1[0], 120, 200, false);

                // Until the intro sequence reaches its last frame, each paint advances it one step
                // and returns before any menu is drawn. Touch and key handlers also wait on
                // bPlayGameStartBackOver before leaving the screen.
                if (!bPlayGameStartBackOver) {
                    bPlayGameStartBackOver = anim.bOnLastSquenceframe(0, temp_asc1);
                    if (!bPlayGameStartBackOver) {
                        anim.updateActionSquenceController(UI_EXT_BG_IDX, temp_asc1);
                    }
                    return;
                }
                // Plane blocks 4 to 6 map to plane indexes 0 to 2.
                CGame.gamestart_sel_idx_plane = (byte) (view.focusID - 4);
                view.paint(g);
                short t_x;
                short t_y;
               
                // Draws a lock animation over every unowned plane. The wingman loop below does the
                // same with animation 9.
                for (int i = 0; i < 3; i++) {
                	t_x = UIdata.getBlockCenterX(1, i+4);
                    t_y = UIdata.getBlockCenterY(1, i+4);
                        if (!hasBuyPlane[i]) {
                            UIdata.drawUIAniInPos(g, 1, 10, t_x, t_y);
                        }		
                    }

                // The portrait of the selected plane uses temp_asc2, so it animates independently
                // of the intro, which uses temp_asc1.
                t_x = UIdata.getBlockCenterX(1, 3);
                t_y = UIdata.getBlockCenterY(1, 3);
                Res.animations[Res.dialogHeadAniID].drawAction(g, (short) CGame.gamestart_sel_idx_plane, temp_asc2, t_x, t_y, true);
                showView_sel_wm(g, all_view[2]);
                
				t_x = UIdata.getBlockCenterX(1, 2);
				t_y = UIdata.getBlockCenterY(1, 2);
				showHeroAndWingman(g,CGame.gamestart_sel_idx_plane,CGame.gamestart_sel_idx_wm, t_x, t_y);
				for (int i = 0; i < 6; i++) {
	                	t_x = UIdata.getBlockCenterX(2, i+2);
	                    t_y = UIdata.getBlockCenterY(2, i+2);
	                        if (!hasBuyTransmitter[i]) {
	                            UIdata.drawUIAniInPos(g, 1, 9, t_x, t_y);
	                        }		
	                    }
	
				// The purchase tip is drawn last, over the whole selection screen.
				if(GameUI.showTip){
					g.drawImage(CGame.fufei2,0,0,0);
					Tools.drawImageNumber(g,CGame.typeJoyMoeny+"",new short[]{50,12,120,20},3,(byte)4);
					Tools.drawVScrollString(g,GameUI.showTest[GameUI.tipIndex],(short)20,new short[]{20,140,200,100},-1,0xFFFFFF);
					g.drawImage(CGame.typejoypay2, 0, 220, 0	);
					if (isClickSure) {
						CGame.payTime++;
						if (CGame.payTime % 2 == 0) {
							g.drawImage(CGame.typejoypayClick2, 0, 220, 0);
						}
						// At frame 10 the tip resolves. Tip 3 switches to the pay screen.
						// Otherwise 5 coins buy the item: for example, 7 coins buying plane 1
						// leaves 2 and sets hasBuyPlane[1]. With fewer than 5 coins, the tip turns
						// into tip 3.
						if (CGame.payTime >= 10) {
							CGame.payTime = 0;
							// Each break here leaves the whole selectPlane case, so the second
							// button is not drawn on the frame the tip resolves.
							if(tipIndex==3){
								showTip = false;
								planeSelectState = selectPay;
								isClickSure = false;
								break;
							}
							if(CGame.typeJoyMoeny>=5){
								CGame.typeJoyMoeny-=5;
								if(tipIndex==0){
									hasBuyTransmitter[transmitterIndex]=true;
								}
								if(tipIndex==1){
									hasBuyPlane[planeIndex]=true;
								}
								showTip = false;
								isClickSure = false;
								MessageQQ.saveMessageData();
								break;
							}else{
								tipIndex=3;
								isClickSure = false;
								break;
							}
						}
					}
					g.drawImage(CGame.freePay2, 240, 220,  Graphics.TOP | Graphics.RIGHT);
					// The second button closes the tip after exactly 10 frames. It shares payTime
					// with the confirm button, which checks with >= instead.
					if (isClickChannel) {
						CGame.payTime++;
						if (CGame.payTime % 2 == 0) {
							g.drawImage(CGame.freePayClick2, 240	, 220,  Graphics.TOP
									| Graphics.RIGHT);
						}
						if (CGame.payTime == 10) {
							CGame.payTime = 0;
							isClickChannel=false;
							showTip = false;
						}
					}
				}
                break;
            case selectType:
                g.drawImage(CGame.beijing, 0, 0, 0);
                if (CGame.isClickMode) {
                    g.drawImage(CGame.dianji, 0, 0, 0);
                } else {
                    g.drawImage(CGame.tuozhuai, 0, 0, 0);
                }
                break;
            case selectHelp:
                CGame.drawShowHelp(g);
                break;
            // Clears the screen and draws the pay page. Reaching 10 frames clears isPay but keeps
            // planeSelectState at selectPay, so only the back touch returns to plane selection.
            case selectPay:
            	CGame.cls(g, 0);
				g.drawImage(CGame.fufei, 0, 0, 0);
				g.drawImage(CGame.typejoypay, 0, 220, 0);
				// After 10 flashing frames this resets the counter and flag and then starts the
				// charge.
				if (CGame.isTypejoy) {
					CGame.payTime++;
					if (CGame.payTime % 2 == 0) {
						g.drawImage(CGame.typejoypayClick, 0, 220,
								0);
					}
					if (CGame.payTime >= 10) {
						isPay = false;
						CGame.payTime = 0;
						CGame.isTypejoy = false;
						CGame.lt.startCharge();
					}
				}
				g.drawImage(CGame.freePay, 240, 220, Graphics.TOP
								| Graphics.RIGHT);
				Tools.drawImageNumber(g,CGame.typeJoyMoeny+"",new short[]{50,12,120,20},3,(byte)4);
				 Tools.drawVScrollString(g," you currently have"+CGame.typeJoyMoeny,(short)20,new short[]{20,125,200,100},-1,0xFFFFFF);
				// After 10 frames this opens the offers wall through LTCharge's static method.
				if (CGame.isFree) {
					CGame.payTime++;
					if (CGame.payTime % 2 == 0) {
						g.drawImage(CGame.freePayClick, 240, 220,Graphics.TOP | Graphics.RIGHT);
					}
					if (CGame.payTime == 10) {
						isPay = false;
						CGame.payTime = 0;
						CGame.isFree = false;
						LTCharge lt = CGame.lt;
						LTCharge.showOffersWall();
					}
				}
                break;
            default:
                break;
        }
    }

    /**
     * Only reached when the focused block's order is CTRL_PAGE or CTRL_USEER. Key 8192 leaves once
     * the intro is over. The first 20608 press only sets chooseType, and the next one starts the
     * story.
     */
    public final static void logicView_sel_plane(View view) {
        if (Key.isKeyPressed(8192)) {
            if (bPlayGameStartBackOver) {
                CGame.setState(CGame.preState);
            }
        } else if (Key.isKeyPressed(20608)) {
            if (!CGame.chooseType) {
                CGame.chooseType = true;
            } else if (bPlayGameStartBackOver) {
                CGame.setState(CGame.GST_STORY);
            }
        } else {
            // Other keys go to the wingman view's own logic, so its focus navigation works while
            // the plane view is focused. That nested call overwrites ctrl_order, which the outer
            // call no longer reads.
            logicView(all_view[2]);
        }
    }

    /**
     * The camera is set to the origin with a 240 by 400 box so that showHeroAndWingman culls
     * preview bullets against the screen area.
     */
    public final static void initshowHeroAndWingman() {
        Res.loadAni(dActorClass.Animation_ID_HERO_LIAOJI);
        Res.loadAni(dActorClass.Animation_ID_BULLET);
        CGame.camera_x = 0;
        CGame.camera_y = 0;
        CGame.cameraBox[0] = 0;
        CGame.cameraBox[1] = 0;
        CGame.cameraBox[2] = 240;
        CGame.cameraBox[3] = 400;
        // The hero is built once per screen entry, using the animation of the currently selected
        // plane, which is plane 0 after initView_sel_plane.
        if (cur_hero == null) {
            cur_hero = new XHero();
            short[] baseInfo = new short[15];
            baseInfo[6] = (short) CGame.herosAnimationID[CGame.gamestart_sel_idx_plane];
            cur_hero.init(baseInfo);
            cur_hero.setFlag(dActor.FL_VISIBLE);
            cur_hero.setFlag(dActor.FL_LOGIC);
            cur_hero.wm = new Wingman(cur_hero);
        }
        // Clears leftover gameplay particles so only preview bullets are drawn.
        CGame.clearParticleList();
    }

    /**
     * Clears particles before dropping the hero, so no preview bullet outlives the screen.
     */
    public final static void exitshowHeroAndWingman() {
        CGame.clearParticleList();
        cur_hero.wm = null;
        cur_hero = null;
    }

    /**
     * Runs a live preview each paint. Both hero and wingman are moved to (x, y), the hero is
     * switched to plane h_idx, its properties are recomputed and it fires, so its bullets appear
     * as particles.
     */
    public final static void showHeroAndWingman(Graphics g, byte h_idx, byte w_idx, short x, short y) {
        cur_hero.wm.p_x = cur_hero.p_x = x;
        cur_hero.wm.p_y = cur_hero.p_y = y;
        cur_hero.aniID = (short) CGame.herosAnimationID[h_idx];
        cur_hero.linkDataType = h_idx;
        cur_hero.checkProperty();
        // The preview wingman is pinned to level 2 with no particle effect, whatever its level in
        // play.
        cur_hero.wm.lev = 2;
        cur_hero.wm.particleID = -1;
        cur_hero.wm.logic();
        cur_hero.doStateFire();
        cur_hero.paint(g, x, y);
        cur_hero.updateAnimation();

        // Walks all 500 particle slots, so CGame.particles needs at least 500 entries. Invisible
        // particles whose action has ended, and particles outside cameraBox, are destroyed and
        // their slots nulled. The rest are updated, moved, painted and aged.
        for (int i = 499; i >= 0; i--) {
            if (CGame.particles[i] != null) {
                if (!CGame.particles[i].checkFlag(dActor.FL_VISIBLE)
                        && CGame.particles[i].bActionOver()) {
                    CGame.particles[i].destory();
                    CGame.particles[i] = null;
                } else if (!Tools.isRectIntersect(CGame.particles[i].colBox, CGame.cameraBox)) {
                    CGame.particles[i].destory();
                    CGame.particles[i] = null;
                } else {
                    CGame.particles[i].updateAnimation();
                    CGame.particles[i].doMove();
                    CGame.particles[i].paint(g);
                    CGame.particles[i].timer++;
                }
            }
        }
    }

    /**
     * Loads the animation that holds the selection screen's intro background. releaseUIStateExtRes
     * below frees the same animation.
     */
    public final static void loadUIStateExtes() {
        Res.loadAni(dActorClass.Animation_ID_UI_EXT_RES);
    }

    public final static void releaseUIStateExtRes() {
        Res.releaseAniMlg(dActorClass.Animation_ID_UI_EXT_RES);
    }

    /**
     * Block 2 is the first wingman block, so focus starts on wingman 0.
     */
    public final static void initView_sel_wm(View view) {
        view.focusID = 2;
    }

    public final static void exitView_sel_wm(View view) {
    }

    public final static void showView_sel_wm(Graphics g, View view) {
        view.paint(g);
    }

    public final static void logicView_sel_wm(View view) {
    }

    /**
     * gameOverIndex starts equal to the focus so that the first tap on block 2 in point revives at
     * once.
     */
    public final static void initView_gameover(View view) {
        view.init();
        view.focusID = 2;
        gameOverIndex = 2;

    }

    public final static void exitView_gameover(View view) {
    }

    /**
     * Draws the coin count and the revive price each frame. Then either the game-over image or the
     * pay overlay is drawn on top, with showGameOver taking priority.
     */
    public final static void showView_gameover(Graphics g, View view) {
        view.paint(g);
        Tools.drawImageNumber(g, CGame.typeJoyMoeny + "", new short[]{50, 25, 120, 20}, 3, (byte) 4);
        FontDrawer.drawString(g, "（Need 1 coin to revive.）", 36, 173, 0, 0xFFFFFF);
        if (showGameOver) {
            g.drawImage(CGame.siwan, 0, 0, 0);
        } else if (isPay) {
            CGame.cls(g, 0);
            g.drawImage(CGame.fufei, 0, 0, 0);
            g.drawImage(CGame.typejoypay, 0, 220, 0);
            Tools.drawImageNumber(g, CGame.typeJoyMoeny + "", new short[]{50, 12, 120, 20}, 3, (byte) 4);
            // Same 10-frame flash and charge flow as the plane screen's pay page. Finishing clears
            // isPay, which returns point to the normal game-over touches.
            if (CGame.isTypejoy) {
                CGame.payTime++;
                if (CGame.payTime % 2 == 0) {
                    g.drawImage(CGame.typejoypayClick, 0, 220, 0);
                }
                if (CGame.payTime >= 10) {
                    isPay = false;
                    CGame.payTime = 0;
                    CGame.isTypejoy = false;
                    CGame.lt.startCharge();
                }
            }
            g.drawImage(CGame.freePay, 240, 220, Graphics.TOP | Graphics.RIGHT);
            Tools.drawVScrollString(g, "Revive will cost you one coin, you have 0 coins now.", (short) 20, new short[]{20, 125, 200, 100}, -1, 0xFFFFFF);
            if (CGame.isFree) {
                CGame.payTime++;
                if (CGame.payTime % 2 == 0) {
                    g.drawImage(CGame.freePayClick, 240, 220, Graphics.TOP | Graphics.RIGHT);
                }
                if (CGame.payTime == 10) {
                    isPay = false;
                    CGame.payTime = 0;
                    CGame.isFree = false;
                    LTCharge lt = CGame.lt;
                    LTCharge.showOffersWall();
                }
            }
        }
    }

    /**
     * Keys 4 and 8 move focus to blocks 0 and 1 without updating gameOverIndex. Pressing 20608 on
     * block 1 clears keys and goes to the main menu. Focus values other than 1 do nothing on that
     * press.
     */
    public final static void logicView_gameover(View view) {
        if (Key.isKeyPressed(4)) {
            view.focusID = 0;
        } else if (Key.isKeyPressed(8)) {
            view.focusID = 1;
        } else if (Key.isKeyPressed(20608)) {
            switch (view.focusID) {
                case 1:
                    Key.initKey();
                    CGame.setState(CGame.GST_MAIN_MENU);
                    break;
            }
        }
    }
    /**
     * Starts the fee screen on block 5, the first of the blocks 5 to 7 that point handles.
     */
    public final static void initView_fee(View view) {
        view.focusID = 5;
        view.init();
    }

    public final static void exitView_fee(View view) {
    }

    public final static void showView_fee(Graphics g, View view) {
        view.paintNoCycle(g);
    }

    /**
     * Clears both confirm dialogs so reopening the pause menu never starts inside one. Focus 9 is
     * the first menu block.
     */
    public final static void initView_system(View view) {
        bSureExitGame = false;
        bSureBackMainMenu = false;
        view.focusID = 9;
        view.init();
    }

    public final static void exitView_system(View view) {
    }

    /**
     * Help replaces the menu entirely. Otherwise the menu, the volume knob and any open confirm
     * text are drawn in that order.
     */
    public final static void showView_system(Graphics g, View view) {
        if (system_bShowHelp) {
            CGame.drawShowHelp(g);
        } else {
            view.paintNoCycle(g);
			// The knob is clamped to the block's horizontal span. For example, with block x 100
			// and width 80, an offset_x of 100 gives 200, clamped to 180, and an offset of -5
			// gives 95, clamped to 100.
			tempBlock = UIdata.getBlock(0, 13);
			int posx =  tempBlock[0]+offset_x;
			if(posx<=tempBlock[0]){
				posx =  tempBlock[0];
			}else if(posx>=tempBlock[0]+tempBlock[2]){
				posx =  tempBlock[0]+tempBlock[2];
			}
			g.drawImage(move, posx, tempBlock[1], 0);
            // Confirm texts appear only after the menu's open animation has finished.
            if (view.bHadOpen) {
                if (bSureExitGame) {
                    drawTxt(g, str_sure_exitGame, 0, 1, 3, DEF_FONT_COLOR_1);
                } else if (bSureBackMainMenu) {
                    all_view[5].paintNoCycle(g);
                    drawTxt(g, str_sure_back2MainMenu, 5, 5, 3, DEF_FONT_COLOR_1);
                }
            }
        }
    }

    /**
     * Runs only after the menu's open animation has finished. Any case that breaks out falls
     * through to the final 8192 check, which resumes play.
     */
    public final static void logicView_system(View view) {
        if (view.bHadOpen) {
            switch (view.focusID) {
                case 9:
                    if (Key.isKeyPressed(20608)) {
                        CGame.setState(CGame.GST_GAME_RUN);
                    }
                    break;
                // While help is shown, it takes the keys. Closing with 8192 calls Key.initKey so
                // that the trailing 8192 check does not resume the game in the same tick.
                case 10:
                    if (system_bShowHelp) {
                        CGame.logicShowHelp();
                        if (Key.isKeyPressed(8192)) {
                            system_bShowHelp = false;
                            Key.initKey();
                        }
                        break;
                    }
                    if (Key.isKeyPressed(20608)) {
                        CGame.initShowHelp();
                        system_bShowHelp = true;
                    }
                    break;
                // ishelp is set whenever this block has focus, even without a press.
                case 11:
            	ishelp = true;
                    if (Key.isKeyPressed(20608)) {
                        // Before going to the main menu, tempIdx records 0 when music is on and 1
                        // when it is off, with cur_inMMState 2.
                        CGame.tempIdx = SoundManager.bPlayMusic ? (byte) 0 : (byte) 1;
                        CGame.cur_inMMState = 2;
                        CGame.setState(CGame.GST_MAIN_MENU);
                    }
                    break;
                case 12:
                    // While the confirm is open, every path returns early, so 8192 only closes the
                    // dialog and never reaches the resume check below.
                    if (bSureBackMainMenu) {
                        if (Key.isKeyPressed(20608)) {
                            CGame.setState(CGame.GST_MAIN_MENU);
                            return;
                        } else if (Key.isKeyPressed(8192)) {
                            bSureBackMainMenu = false;
                            return;
                        } else {
                            return;
                        }
                    } else if (Key.isKeyPressed(20608)) {
                        bSureBackMainMenu = true;
                        break;
                    }
                    break;
            }
            if (Key.isKeyPressed(8192)) {
                CGame.setState(CGame.GST_GAME_RUN);
            }
        }
    }

    /**
     * Computes bar lengths as integer fractions of the full length. For example, hp_bar_l 100 with
     * 30 of 120 HP gives 100 * 30 / 120 = 25. A max HP of 0 throws ArithmeticException.
     */
    public static void updateShowNormalUIBar(XHero hero, byte type) {
        switch (type) {
            case UI_SHOW_HP_BAR:
                cur_hp_len =  (short)(hp_bar_l * hero.property[dActor.PRO_CUR_HP]/ hero.property[dActor.PRO_MAX_HP]);
                break;

            case UI_SHOW_POWER_BAR:
                // Power maps 0 to 200 power_num onto the width of frame 8 block 13.
                power_bar_len = (short) (UIdata.getBlock_W(8, 13) * hero.power_num / 200);
                break;
        }
    }

    /**
     * Draws the gameplay HUD from frame 8, with bars cropped from full images rather than scaled.
     */
    public static void drawNomalUI(Graphics g) {
        tempBlock = UIdata.getBlock(8, 13);
        g.setColor(SEL_FONT_COLOR2);
        all_view[8].paint(g);
		// The frame 8 animation at index 2 is triggered for one paint per iskey3 request, because
		// the flag is cleared right after drawing.
		if (CGame.iskey3) {
			UIdata.drawSLAni(g, (short) 8, 2);
			CGame.iskey3 = false;
		}
        tempBlock = UIdata.getBlock(8, 8);
        // The HP percent is truncated before scaling. For example, an image width of 90 with 45 of
        // 60 HP gives 75%, so 90 * 75 / 100 = 67 pixels. A max HP of 0 throws ArithmeticException.
        g.drawRegion(hp_img, 0, 0, hp_img.getWidth()*(CGame.curHero.property[dActor.PRO_CUR_HP]*100/CGame.curHero.property[dActor.PRO_MAX_HP]) /100, hp_img.getHeight(), 0,tempBlock[0] , tempBlock[1] , 0);
        // The shield bar shows HP2 out of MAX_HP2. For example, HP2 30 gives 30 * 100 / 45 = 66,
        // so 66% of the image width.
        if (XHero.useShield) {
            tempBlock = UIdata.getBlock(8, 9);
            g.drawRegion(jinyan, 0, 0, HP2*100 / MAX_HP2 *jinyan.getWidth()/100, jinyan.getHeight(), 0, tempBlock[0], tempBlock[1], 0);
        }
        // The displayed score adds 100 points for every collected item of cumulative_collect_money
        // to hero_score. Blocks 10 to 14 show the five item counts.
        Tools.drawImageNumber(g, String.valueOf(CGame.hero_score + CGame.cumulative_collect_money * 100), UIdata.getBlock(8, 15), 3, (byte) 0);
        for (int i = 0; i < 5; i++) {
        	Tools.drawImageNumber(g, "" + XHero.itemCount[i], UIdata.getBlock(8, i + 10), 3, (byte) 3);
		}
    }

    /**
     * Reveals the level result in stages, each gated on counters that reach their targets over
     * successive frames. Once the energy stage is reached, fps_rate rises by one per paint and
     * times the reveal of stars at 10, the multiplier at 30 and the score at 50. A
     * cumulative_enemy_num or max HP of 0 throws ArithmeticException.
     */
    public static void drawPassLev(Graphics g) {
        int score = 0;
        double doubleScore = 0;
        int starCount = 0;
        int maxscore = CGame.hero_score;
        // Nothing inside is drawn until frame 9's open animation completes.
        all_view[9].paintNoCycle(g);
        if (all_view[9].bHadOpen) {
            //标题
            UIdata.drawImgInBlock(g, CGame.passLevImg[0], UIdata.getBlock(9, 2));
            //一阶
            UIdata.drawImgInBlock(g, CGame.passLevImg[3], UIdata.getBlock(9, 9));
            tempBlock = UIdata.getBlock(9, 9);
            // The kill bar fills the block's inner width, minus a 2-pixel margin on each side, in
            // proportion to kills out of the level's enemies.
            tempInt = CGame.temp_counter_kill * (tempBlock[2] - 4) / CGame.cumulative_enemy_num;
            g.setColor(DEF_FONT_COLOR_1);
            g.fillRect(tempBlock[0] + 2, tempBlock[1] + 2, tempInt, tempBlock[3]);
            tempInt = CGame.temp_counter_kill * 100 / CGame.cumulative_enemy_num; //击杀比例
            Tools.drawImageNumber(g, String.valueOf(tempInt), UIdata.getBlock(9, 10), 3, (byte) 0);
            tempBlock = UIdata.getBlock(9, 10);
            g.drawRegion(fuhao, 0, 0, fuhao_bar_l / 2, fuhao_bar_h, 0, tempBlock[0] + 28, tempBlock[1] + 5, Graphics.VCENTER | Graphics.HCENTER);
            // The kill percent feeds the star score. For example, 18 of 20 kills adds 90.
            score += tempInt;
            // The second stage opens once the kill counter reaches the kill total or the enemy
            // count.
            if (CGame.temp_counter_kill >= CGame.cumulative_kill_enemy || CGame.temp_counter_kill >= CGame.cumulative_enemy_num) {
                //杀人
                UIdata.drawImgInBlock(g, CGame.passLevImg[1], UIdata.getBlock(9, 3));
                //二阶
                UIdata.drawImgInBlock(g, CGame.passLevImg[3], UIdata.getBlock(9, 11));
                tempBlock = UIdata.getBlock(9, 11);
                // The hurt bar is clamped to the inner width, and the displayed percent is capped
                // at 999.
                tempInt = CGame.temp_counter_hurt * (tempBlock[2] - 4) / CGame.curHero.property[dActor.PRO_MAX_HP];
                g.setColor(DEF_FONT_COLOR_1);
                g.fillRect(tempBlock[0] + 2, tempBlock[1] + 2, tempInt < (tempBlock[2] - 4) ? tempInt : (tempBlock[2] - 4), tempBlock[3]);
                tempInt = CGame.temp_counter_hurt * 100 / CGame.curHero.property[dActor.PRO_MAX_HP];
                if (tempInt > 999) {
                    tempInt = 999;
                }
                Tools.drawImageNumber(g, String.valueOf(tempInt), UIdata.getBlock(9, 12), 10, (byte) 0);
                tempBlock = UIdata.getBlock(9, 12);
                g.drawRegion(fuhao, 0, 0, fuhao_bar_l / 2, fuhao_bar_h, 0, tempBlock[0] + 28, tempBlock[1] + 5, Graphics.VCENTER | Graphics.HCENTER);
                // Less damage scores more. For example, 30 hurt against 120 max HP is 25%, which
                // adds 75, while 100% or more adds 0.
                if (tempInt >= 100) {
                    tempInt = 0;
                } else {
                    tempInt = 100 - tempInt;
                }
                score += tempInt;
                // The third stage opens once the hurt counter reaches max HP or the level's total
                // hurt.
                if (CGame.temp_counter_hurt >= CGame.curHero.property[dActor.PRO_MAX_HP] || CGame.temp_counter_hurt >= CGame.cumulative_hero_hurt) {
                    //三阶
                    UIdata.drawImgInBlock(g, CGame.passLevImg[2], UIdata.getBlock(9, 4));
                    // Shows the energy counter with the fixed 100 points each is worth.
                    tempInt = CGame.temp_nengliang;
                    Tools.drawImageNumber(g, String.valueOf(tempInt), UIdata.getBlock(9, 13), 3, (byte) 0);
                    tempBlock = UIdata.getBlock(9, 13);
                    g.drawRegion(fuhao, fuhao_bar_l / 2 + 1, 0, fuhao_bar_l / 2, fuhao_bar_h, 0, tempBlock[0] + 70, tempBlock[1] + 8, Graphics.VCENTER | Graphics.HCENTER);
                    Tools.drawImageNumber(g, String.valueOf(100), UIdata.getBlock(9, 23), 3, (byte) 0);	//每个黄球加100分
                    if (CGame.temp_nengliang >= CGame.cumulative_collect_money) {
                        // From here on fps_rate advances once per paint, so the later stages
                        // appear about 10, 30 and 50 frames after this stage first shows.
                        fps_rate++;
                        //能量
                        UIdata.drawImgInBlock(g, CGame.passLevImg[4], UIdata.getBlock(9, 5));
                        for (int i = 0; i < 5; i++) {
                        	tempInt = XHero.itemCount[i];
                            Tools.drawImageNumber(g, String.valueOf(tempInt), UIdata.getBlock(9, i + 14), 3, (byte) 0);
                            tempBlock = UIdata.getBlock(9, i + 14);
                            g.drawRegion(fuhao, fuhao_bar_l / 2 + 1, 0, fuhao_bar_l / 2, fuhao_bar_h, 0, tempBlock[0] + 25, tempBlock[1] + 8, Graphics.VCENTER | Graphics.HCENTER);
                            Tools.drawImageNumber(g, String.valueOf(1000), UIdata.getBlock(9, i + 24), 3, (byte) 0);	//每个道具加1000分
						}
                        // Star thresholds for score: 30 or less gives 1, 60 or less gives 2, 120
                        // or less gives 3, 170 or less gives 4 and 200 or less gives 5. For
                        // example, 90 + 75 = 165 gives 4 stars.
                        if (fps_rate >= 10) {
                            //五阶
                            if (score <= 30) {
                                starCount = 1;
                            } else if (score <= 60) {
                                starCount = 2;
                            } else if (score <= 120) {
                                starCount = 3;
                            } else if (score <= 170) {
                                starCount = 4;
                            } else if (score <= 200) {
                                starCount = 5;
                            }
                            UIdata.drawImgInBlock(g, CGame.passLevImg[5], UIdata.getBlock(9, 6));
                            tempBlock = UIdata.getBlock(9, 19);
                            for (int i = 0; i < starCount; i++) {
                                g.drawImage(CGame.passLevImg[9], tempBlock[0] + (i * (25)), tempBlock[1], 0);
                            }
                        }
                        //炼金
                        if (fps_rate >= 30) {
                            // Stars set the bonus multiplier: 1 gives 0.5, 2 or 3 give 1, 4 gives
                            // 1.5 and 5 gives 3. It is displayed as a percentage, such as 150.
                            if (starCount == 1) {
                                doubleScore = 0.5;
                            } else if (starCount == 2) {
                                doubleScore = 1;
                            } else if (starCount == 3) {
                                doubleScore = 1;
                            } else if (starCount == 4) {
                                doubleScore = 1.5;
                            } else if (starCount == 5) {
                                doubleScore = 3;
                            }
                            UIdata.drawImgInBlock(g, CGame.passLevImg[6], UIdata.getBlock(9, 7));
                            Tools.drawImageNumber(g, String.valueOf((int) (100 * doubleScore)), UIdata.getBlock(9, 20), 3, (byte) 0);
                            tempBlock = UIdata.getBlock(9, 20);
                            g.drawRegion(fuhao, 0, 0, fuhao_bar_l / 2, fuhao_bar_h, 0, tempBlock[0] + 40, tempBlock[1] + 8, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        
                        // The bonus base is items at 1000 each plus collected items at 100 each.
                        // The multiplier applies only to that base, not to hero_score. For
                        // example, hero_score 5000 with 2 items and 10 collected gives a base of
                        // 3000, and at 4 stars cumulative_hero_score is 5000 + 4500 = 9500.
                        for (int i = 0; i < 5; i++) {
                        	maxscore += XHero.itemCount[i]*1000;
						}
						maxscore +=  CGame.cumulative_collect_money*100;
						int maxscore1 = (int) (doubleScore * (maxscore - CGame.hero_score));
						
						// This is recomputed every paint in this stage. Until fps_rate reaches 30
						// the multiplier is still 0, so the stored total equals hero_score.
						CGame.cumulative_hero_score = maxscore1 + CGame.hero_score; //炼金分数

                        // The final score comes from temp_score, a separate counter.
                        if (fps_rate >= 50) {
                            //分数
                            UIdata.drawImgInBlock(g, CGame.passLevImg[7], UIdata.getBlock(9, 8));
                            tempInt = CGame.temp_score;
                            Tools.drawImageNumber(g, String.valueOf(tempInt), UIdata.getBlock(9, 21), 3, (byte) 0);
                        }
                        if (CGame.isContinue) {
                            //继续
                            UIdata.drawImgInBlock(g, CGame.passLevImg[10], UIdata.getBlock(9, 22));
                        }
                        
                    }
                }
            }
        }
    }

    /**
     * Restarts the portrait sequence and the open animation for dialog type 0 or 1. Type 2 uses
     * block 7, which setOperateTips initialises.
     */
    public final static void initDrawDialog(short type) {
        initTempAsc();
        switch (type) {
            case 0:
                UIdata.initBlock(10, 1);
                break;
            case 1:
                UIdata.initBlock(10, 2);
                break;
        }
    }

    /**
     * Draws one frame of the dialog's open animation. It returns the text block only once the
     * animation has completed and null before that, and it mirrors the state in
     * CGame.bDialogBlockOpened. Types 0 and 1 differ in the portrait block and in the last
     * drawAction flag.
     */
    public final static short[] drawDialog(Graphics g, short type) {
        switch (type) {
            case 0:
                t_x = UIdata.getBlockCenterX(10, 5);
                t_y = UIdata.getBlockCenterY(10, 5);
                CGame.bDialogBlockOpened = UIdata.drawUIAniNoCycle(g, 10, 1);
                Res.animations[Res.dialogHeadAniID].drawAction(g, CGame.dlgHeadActionID, temp_asc1, t_x, t_y, true);
                if (CGame.bDialogBlockOpened) {
                    return UIdata.getBlock(10, 3);
                }
                break;
            case 1:
                t_x = UIdata.getBlockCenterX(10, 6);
                t_y = UIdata.getBlockCenterY(10, 6);
                CGame.bDialogBlockOpened = UIdata.drawUIAniNoCycle(g, 10, 2);
                Res.animations[Res.dialogHeadAniID].drawAction(g, CGame.dlgHeadActionID, temp_asc1, t_x, t_y, false);
                if (CGame.bDialogBlockOpened) {
                    return UIdata.getBlock(10, 4);
                }
                break;
            case 2:
                CGame.bDialogBlockOpened = UIdata.drawUIAniNoCycle(g, 10, 7);
                if (CGame.bDialogBlockOpened) {
                    return UIdata.getBlock(10, 8);
                }
                break;
        }
        return null;
    }

    /**
     * Starts a tip, showing only its first character, with the open animation restarted and the
     * hide delay cleared.
     */
    public final static void setOperateTips(byte idx) {
        bHadOperateTipsOpen = false;
        operateTipsIdx = idx;
        drawOperateTipsCharIdx = 1;
        operateTipsDelaydisappear = 0;
        UIdata.initBlock(10, 7);
    }

    /**
     * Does nothing while operateTipsIdx is 0 or below. After the open animation, the text grows by
     * one character per frame, then a delay counter runs for about 20 frames before the tip hides
     * itself by setting operateTipsIdx to -1.
     */
    public final static void drawOperateTips(Graphics g) {
        if (operateTipsIdx > 0) {
            bHadOperateTipsOpen = UIdata.drawUIAniNoCycle(g, 10, 7);
            if (bHadOperateTipsOpen) {
                drawTxt(g, operateTipsInfo[operateTipsIdx].substring(0, drawOperateTipsCharIdx), 10, 8, 6, 0xFFFFFF);
                if (operateTipsDelaydisappear > 20) {
                    operateTipsIdx = -1;
                } else if (operateTipsDelaydisappear > 0) {
                    operateTipsDelaydisappear++;
                } else {
                    // For example, a 14-character tip grows from 1 to 14 characters over 13
                    // frames. When the length is reached, the delay counter starts at 1.
                    if (++drawOperateTipsCharIdx >= operateTipsInfo[operateTipsIdx].length()) {
                        operateTipsDelaydisappear++;
                    }
                }
            }
        }
    }

    /**
     * Chooses how to draw from the block's scroll type. LR scrolls horizontally, UD scrolls
     * vertically and any other value draws plain text in the block.
     */
    public final static void drawTxt(Graphics g, String str, int framId, int blockID, int anchor, int color) {
        short[] block = UIdata.getBlock(framId, blockID);
        switch (UIdata.getIsscroll(framId, blockID)) {
            case GameUI.TYPE_SCROLL_LR:
                drawAutoHScrolStr(g, str, block, anchor, color);
                break;

            case GameUI.TYPE_SCROLL_UD:
                drawAutoVScrolStr(g, str, block, anchor, color);
                break;

            default:
                Tools.drawBlockStr(g, str, block, anchor, color);
                break;
        }
    }

    /**
     * Resets every slot so all scrolling texts restart from their start positions.
     */
    public static void initScrollCounter() {
        for (byte i = 0; i < scroll_counter.length; i++) {
            scroll_counter[i] = 0;
        }
    }

    /**
     * Draws at the slot's current offset. When the text is taller than the block, it moves up one
     * pixel per frame until it has fully passed, then restarts from the block's bottom edge.
     */
    public static void drawAutoVScrolStr(Graphics g, String str, short[] block, int anchor, int color) {
        int temph = Tools.drawBlockString(g, str, scroll_counter[p_scroll_counter], block, color);
        if (block[3] < temph) {
            if (scroll_counter[p_scroll_counter] > -temph) {
                scroll_counter[p_scroll_counter]--;
            } else {
                scroll_counter[p_scroll_counter] = block[3];
            }
            // Only scrolling texts take a slot, so non-scrolling texts do not use up the four
            // available per paint.
            p_scroll_counter++;
        } else {
            scroll_counter[p_scroll_counter] = 0;
        }
    }

    /**
     * Text wider than the block scrolls left one pixel per frame, drawn at the slot offset plus
     * half the block width. For example, with width 100 and text width 150, the offset runs from 0
     * down to -150 and then restarts at 100.
     */
    public static void drawAutoHScrolStr(Graphics g, String str, short[] block, int anchor, int color) {
        short tempw = FontDrawer.stringWidth(str);
        if (block[2] < tempw) {
            Tools.drawHScrollString(g, str, (short) (scroll_counter[p_scroll_counter] + (block[2] >> 1)), block, anchor, color);
            if (scroll_counter[p_scroll_counter] > -tempw) {
                scroll_counter[p_scroll_counter]--;
            } else {
                scroll_counter[p_scroll_counter] = block[2];
            }
            p_scroll_counter++;
        } else {
            // Text that fits keeps its slot at 0 and is drawn without scrolling, and the slot
            // pointer is not advanced.
            scroll_counter[p_scroll_counter] = 0;
            Tools.drawHScrollString(g, str, scroll_counter[p_scroll_counter], block, anchor, color);
        }
    }
}
