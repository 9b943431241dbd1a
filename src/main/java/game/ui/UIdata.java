/*
 * Loads the UI layout resource into static tables and draws form blocks from them. loadUIData
 * reads one stream in a fixed order: first a string table, then block records of B_LENGTH shorts
 * for each form. It then loads the UI animation and allocates the per-action playback controllers
 * in sc. All other methods look up a block by form index and block index in m_formData, reading
 * its x, y, width and height and drawing an animation action or fixed frame centred in it. sc is
 * shared by all blocks that use the same action, so initBlock and the one-shot draws affect each
 * of them.
 */
package game.ui;

import com.velderex.Animation;
import com.velderex.Res;
import com.util.Tools;
import com.util.dDebug;

import game.object.dActorClass;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIdata {
	public static final String FILE_UIANI = "/bin/uires.bin";
	public static final String FILE_UIDATA = "/bin/uiform.bin";
	public static Animation UIAnimations;
	/**
	 * Indexed [form][block][field]; each block row holds exactly B_LENGTH shorts, addressed by the
	 * B_ constants below.
	 */
	public static short[][][] m_formData;
	public static String[] m_UIString; //UI文本
	/**
	 * Parallel to m_UIString: entry i holds the marker shorts read just before string i, and may
	 * be empty.
	 */
	public static short[][] m_UIStringSign; //m_UIString中各字符串对应的标记数据
	
	public static final byte CONTROL_FORM = 0;
	public static final byte CONTROL_TB = 1;
	public static final byte CONTROL_LB = 2;
	public static final byte CONTROL_BT = 3;
	public static final byte CONTROL_SB = 4;
	public static final byte CONTROL_OR = 5;
	
	/**
	 * Field offsets within one block row, in file order; B_X to B_HEIGHT must stay consecutive
	 * because getBlock copies four shorts starting at B_X.
	 */
	public static final short B_TYPE 		= 0;
	private static final short B_LAYER 		= 1;
	private static final short B_ANIID 		= 2;
	private static final short B_ACTID 		= 3;
	private static final short B_FRAMEID	= 4;
	private static final short B_BGCOLOR 	= 5;
	private static final short B_FBC 		= 6;
	private static final short B_BS 		= 7;
	private static final short B_TXT_ID		= 8;
	private static final short B_X 			= 9;
	private static final short B_Y 			= 10;
	private static final short B_WIDTH 		= 11;
	private static final short B_HEIGHT 	= 12;
	private static final short B_ANCHOR 	= 13;
	private static final short B_SCROOLTYPE	= 14;
	private static final short B_SL_ANI		= 15;
	private static final short B_SL_ACITION	= 16;
	private static final short B_SL_FRAMEID	= 17;
	/**
	 * Shorts per block record; changing it changes how far each block read advances in the stream.
	 */
	private static final short B_LENGTH 	= 18;
	/**
	 * Maps the stored B_ANCHOR index 0 to 9 to MIDP Graphics anchor combinations: index 0 gives
	 * 20, TOP|LEFT, and index 4 gives 3, HCENTER|VCENTER.
	 */
	public static final int[] ANCHOR_TABLE = new int[]{	20,//左上角
														/*1左中*/6,
														/*2左下*/36,
														/*3上中*/17,
														/*4中中*/3,
														/*5基线中*/65,
														/*6下中*/33,
														/*7右上*/24,
														/*8右中*/10,
														/*9右下*/40};
	//ui 动画偏移量
	public static final short UI_offset_x = -0, UI_offset_y = 40;
	/*各动作的播放控制：帧序号和延时计数*/
	private static byte[][] sc;
	/**
	 * Strings are read before forms because both come from one sequential stream; any exception is
	 * printed and swallowed, so tables read before the failure stay loaded.
	 */
	public static final void loadUIData(String fileName){
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(Tools.getResourceAsStream(fileName));
			loadUIStringData(dis);
			loadFormData(dis);
			loadUIAni();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}
	public static void loadUIAni() {
		Res.loadAni(dActorClass.Animation_ID_UI);
		UIAnimations = Res.animations[dActorClass.Animation_ID_UI];
		// Allocated only on the first load, so a later reload keeps the existing controllers and
		// their size.
		if (sc == null) {
			sc = new byte[UIAnimations.actionCount][2];
		}
	}
	/**
	 * Format: a short count, then for each string a short marker count, that many shorts, and a
	 * string as read by readUTF.
	 */
	private static void loadUIStringData(DataInputStream dis) throws IOException{
		int count = dis.readShort();
		m_UIString = new String[count];
		m_UIStringSign = new short[count][];
		for (int i = 0, signCount, j; i < count; i++) {
			signCount = dis.readShort();
			m_UIStringSign[i] = new short[signCount];
			for (j = 0; j < signCount; j++) {
				m_UIStringSign[i][j] = dis.readShort();
			}
			String text = dis.readUTF();
			m_UIString[i] = text;
		}
	}
	/**
	 * Format: a short form count, then for each form a short block count followed by B_LENGTH
	 * shorts per block.
	 */
	private static void loadFormData(DataInputStream dis) throws IOException{
		short formCount = dis.readShort();
		m_formData = new short[formCount][][];
		for (int i = 0,blockcount = 0,j ,k; i < formCount; i++) {
			blockcount = dis.readShort();
			m_formData[i] = new short[blockcount][];
			for ( j = 0; j < blockcount; j++) {
				m_formData[i][j] = new short[B_LENGTH];
				//读数据
				for ( k= 0; k < B_LENGTH;k++) {
					m_formData[i][j][k] = dis.readShort();
				}
				// Coordinates are shifted once at load time: with UI_offset_y at 40, a block
				// stored at y 100 is kept as y 140, so every getter and draw already includes the
				// shift.
				m_formData[i][j][B_X] += UI_offset_x;
				m_formData[i][j][B_Y] += UI_offset_y;
			}
			// Called after each form is read, and receives the whole table each time.
			GameUI.initAllViews(m_formData);
		}
	}
	/**
	 * Returns a new array of x, y, width and height, or null when blockIndex is past the form's
	 * last block; a negative index throws instead.
	 */
	public static short[] getBlock(int formId,int blockIndex){
		short[] block = new short[4];
		if (blockIndex >= m_formData[formId].length) {
			dDebug.debugInfo("UIdata->getBlock()  blockIndex越界");
			block = null;
		}else
		System.arraycopy(m_formData[formId][blockIndex], B_X, block, 0, 4);
		return block;
	}
	public static short getBlockCenterX(int formId,int blockIndex){
		// Width is halved by a shift that rounds down: x 10 and width 31 give 25.
		return (short) (m_formData[formId][blockIndex][B_X] + (m_formData[formId][blockIndex][B_WIDTH]>>1));
	}
	public static short getBlock_W(int formId,int blockIndex){
		return m_formData[formId][blockIndex][B_WIDTH];
	}
	public static short getBlock_H(int formId,int blockIndex){
		return m_formData[formId][blockIndex][B_HEIGHT];
	}
	public static short getBlockX_L(int formId,int blockIndex){
		return m_formData[formId][blockIndex][B_X];
	}
	public static short getBlockX_R(int formId,int blockIndex){
		return (short) (m_formData[formId][blockIndex][B_X] + m_formData[formId][blockIndex][B_WIDTH]);
	}
	public static short getBlockCenterY(int formId,int blockIndex){
		return (short) (m_formData[formId][blockIndex][B_Y] + (m_formData[formId][blockIndex][B_HEIGHT]>>1));
	}
	public static short getBlockY_U(int formId,int blockIndex){
		return m_formData[formId][blockIndex][B_Y];
	}
	public static short getBlockY_D(int formId,int blockIndex){
		return (short) (m_formData[formId][blockIndex][B_Y] + (m_formData[formId][blockIndex][B_HEIGHT]));
	}
	/**
	 * The stored anchor index must be 0 to 9, or the table lookup throws.
	 */
	public static int getAnchor(int formId,int blockIndex){
		return ANCHOR_TABLE[m_formData[formId][blockIndex][B_ANCHOR]];
	}
	public static short getIsscroll(int formId,int blockIndex){
		return m_formData[formId][blockIndex][B_SCROOLTYPE];
	}
	
	/**
	 * Block id -1 marks a removed block and is only logged; otherwise only the block's animation
	 * is drawn, shifted by the offsets.
	 */
	public static void drawBlock(Graphics g,short formID,short blockID,short offset_x,short offset_y){
		if (blockID == -1) {
			System.out.println("ui数据已经被逻辑删除");
		}else{
			//画动画
			if (m_formData[formID][blockID][B_ANIID] >= 0) {
				drawUIAni(g,formID, blockID,offset_x,offset_y);
			}
		}
	}
	public static void drawBlock(Graphics g,short formID,short blockID){
		if (blockID == -1) {
			System.out.println("ui数据已经被逻辑删除");
		}else{
			//画动画
			if (m_formData[formID][blockID][B_ANIID] >= 0) {
				drawUIAni(g,formID, blockID);
			}
			if (m_formData[formID][blockID][B_TXT_ID] >= 0) 
			{
			}
		}
	}
	/**
	 * Draws blocks in index order, so later blocks paint over earlier ones.
	 */
	public static void drawFrame(Graphics g,short frameID){
		for (short i = 0; i < m_formData[frameID].length; i++) {
			drawBlock(g,frameID,i);
		}
	}
	public static void drawFrameByOffset(Graphics g,short frameID,short offset_x,short offset_y){
		for (short i = 0; i < m_formData[frameID].length; i++) {
			drawBlock(g,frameID,i,offset_x,offset_y);
		}
	}
	/**
	 * Centres the block's action in the block plus the offsets; frame id -1 plays the action
	 * through the shared controller sc[actionID], and any other value draws that fixed frame.
	 */
	public static void drawUIAni(Graphics g, int formID, int blockID ,short offset_x,short offset_y) {
		short actionID = m_formData[formID][blockID][B_ACTID];
		short frameID  = m_formData[formID][blockID][B_FRAMEID];
		
		if (m_formData[formID][blockID][B_ANIID] < 0)return;	//该项UI没有动画
		short[] block = getBlock(formID, blockID);
		//画动画
		int x = block[0] + offset_x + (block[2] >> 1);
		int y = block[1] + offset_y +  (block[3] >> 1);
		if (frameID == -1) {
			UIAnimations.drawAction(g, actionID, sc[actionID], x, y, false);
		}else {
			UIAnimations.drawFrame(g, actionID, frameID, x, y, false);
		}
	}
	public static void drawUIAni(Graphics g, int formID, int blockID) {
		short actionID = m_formData[formID][blockID][B_ACTID];
		short frameID  = m_formData[formID][blockID][B_FRAMEID];
		
		if (m_formData[formID][blockID][B_ANIID] < 0)return;	//该项UI没有动画
		short[] block = getBlock(formID, blockID);
		//画动画
		int x = block[0] + (block[2] >> 1);
		int y = block[1] + (block[3] >> 1);
		if (frameID == -1) {
			UIAnimations.drawAction(g, actionID, sc[actionID], x, y, false);
		}else {
			UIAnimations.drawFrame(g, actionID, frameID, x, y, false);
		}
	}
	/**
	 * Same placement as drawUIAni, but the action comes from B_SL_ACITION; B_SL_ANI only decides
	 * whether anything is drawn.
	 */
	public static void drawSLAni(Graphics g, short formID, int blockID ,short offset_x,short offset_y) {
		short aniID = m_formData[formID][blockID][B_SL_ANI];
		short actionID = m_formData[formID][blockID][B_SL_ACITION];
		short frameID  = m_formData[formID][blockID][B_FRAMEID];
		short[] block;
		int x ,y;
		
		if( aniID < 0 ){
			System.out.println("动画ID不存在");
			return;
		}
		block = getBlock(formID, blockID);
		//画动画
		x = block[0] + offset_x + (block[2] / 2);
		y = block[1] + offset_y + (block[3] / 2);
		if (frameID == -1) {
			UIAnimations.drawAction(g, actionID, sc[actionID], x, y, false);
		}else {
			UIAnimations.drawFrame(g, actionID, frameID, x, y, false);
		}
	}
	
	/**
	 * Besides the animation, draws the block's text from m_UIString in yellow with the block's
	 * anchor when B_TXT_ID is not negative; View uses this for the focused block.
	 */
	public static void drawSLAni(Graphics g, short formID, int blockID ) {
		short actionID = m_formData[formID][blockID][B_SL_ACITION];
		short frameID  = m_formData[formID][blockID][B_FRAMEID];
		
		if (m_formData[formID][blockID][B_SL_ANI] >= 0) {
			short[] block = getBlock(formID, blockID);
			//画动画
			int x = block[0] + (block[2] >> 1);
			int y = block[1] + (block[3] >> 1);
			if (frameID == -1) {
				UIAnimations.drawAction(g, actionID, sc[actionID], x, y, false);
			}else {
				UIAnimations.drawFrame(g, actionID, frameID, x, y, false);
			}
		}
		if (m_formData[formID][blockID][B_TXT_ID] >= 0) 
			GameUI.drawTxt(g, UIdata.m_UIString[m_formData[formID][blockID][B_TXT_ID]], formID, blockID, getAnchor(formID,blockID), 0xffff00);
	}
	/**
	 * Centres the animation in a caller-supplied x, y, width, height array, such as one from
	 * getBlock, instead of the block's stored rectangle.
	 */
	public static void drawUIAniInBlock(Graphics g,int formID, int blockID,short[] block){
		short x = (short) (block[0] + (block[2] >> 1));
		short y = (short) (block[1] + (block[3] >> 1));
		drawUIAniInPos(g, formID, blockID, x, y);
	}
	/**
	 * Does not check B_ANIID, so callers must pass only blocks that have an animation.
	 */
	public static void drawUIAniInPos(Graphics g,int formID, int blockID,short x,short y){
		short actionID = m_formData[formID][blockID][B_ACTID];
		short frameID  = m_formData[formID][blockID][B_FRAMEID];
			
		if (frameID == -1) {
			UIAnimations.drawAction(g, actionID, sc[actionID], x,y, false);
		}else {
			UIAnimations.drawFrame(g, actionID, frameID, x,y, false);
		}
	}

	
	/*以下方法是不动画循环播放*/
	public static boolean drawUIAniNoCycle(Graphics g, int formID, int blockID) {
		// Plays the action once. Each call draws the controller's current frame, then returns true
		// if that is the last frame and its delay counter has reached the last tick; otherwise it
		// advances the controller. With 4 frames and a last delay of 3, it returns true once sc
		// holds frame 3 and count 2, and it holds there until initBlock rewinds it.
		short actionID = m_formData[formID][blockID][B_ACTID];
		short frameID  = m_formData[formID][blockID][B_FRAMEID];
		short[] block;
		int x ,y;
		boolean result = false;
		
		if (m_formData[formID][blockID][B_ANIID] < 0) { //该项UI没有动画
			return false;
		}

		block = getBlock(formID, blockID);
		//画动画
		x = block[0] + (block[2] / 2);
		y = block[1] + (block[3] / 2);
		if (frameID < 0) {
			UIAnimations.drawFrame(g, actionID, sc[actionID][0], x, y, false);
			if (sc[actionID][0] >= UIAnimations.getSquenceCount(actionID) - 1 && sc[actionID][1] >= UIAnimations.getDelayCount(actionID, sc[actionID][0]) - 1) {
				result = true;
			}
			else {
				UIAnimations.updateActionSquenceController(actionID, sc[actionID]);
			}
		}
		else {
			UIAnimations.drawFrame(g, actionID, frameID, x, y, false);
			result = true;
		}
		
		return result;
	}
	/**
	 * Rewinds the action's controller to frame 0, tick 0, which also rewinds any other block
	 * sharing that action.
	 */
	public static final void initBlock(int formID, int blockID) {
		if (m_formData[formID][blockID][B_ANIID] >= 0) {
			short actionID = m_formData[formID][blockID][B_ACTID];
			sc[actionID][0] = 0;
			sc[actionID][1] = 0;
		}
	}
	/**
	 * True when the block needs no more frames: it is removed (-1), has no animation, or its
	 * one-shot animation has finished.
	 */
	public static boolean drawBlockNoCycle(Graphics g, short formID, short blockID,boolean bDrawText) {
		boolean result = false;
		
		if (blockID == -1) {
			System.out.println("ui数据已经被逻辑删除");
			result = true;
		}
		else {
			if (m_formData[formID][blockID][B_ANIID] < 0 || drawUIAniNoCycle(g, formID, blockID)) {
				result = true;
			}
			
			if (bDrawText) {
				if (m_formData[formID][blockID][B_TXT_ID] >= 0) {
				}
			}
		}
		
		return result;
	}
	/**
	 * MIDP treats anchor 0 as top-left, so the image's corner sits at the block's x and y.
	 */
	public static void drawImgInBlock(Graphics g , Image image,short[] block){
		short x = block[0];
		short y = block[1];
		g.drawImage(image, x, y,0);
	}
}
