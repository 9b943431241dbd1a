/*
 * Loads a sprite animation from a binary stream and draws it. Each action is a list of sequence
 * entries, and each entry names a frame and a duration. Each frame is a run of packed sprite
 * words, and each sprite points at a module inside a shared image set held in Res.aniMLGs. Callers
 * keep a two-byte controller (sequence index, delay tick) and pass it to drawAction, which draws
 * the current frame and then advances the controller. The image set drawn for each MLG slot lives
 * in curMlgs and is changed by setSuit or by the mlgInfo argument of drawFrame. Box, key-frame and
 * physics lookups read the same sequence data.
 */
package com.velderex;

import com.util.dDebug;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import lt.resource.GRAS;

public class Animation{

    /**
     * Indexes into the two-element controller array: the current sequence entry and the ticks
     * already spent in it.
     */
    public static final short ASC_SQUENCE 			= 0;
	public static final short ASC_DELAY 			= 1;
	
	public static final byte BOX_COLLIDE 			= 1;
	public static final byte BOX_ATTACK 			= 2;
	
	public static final byte MINUS_TEST_DX 			= 8;
	public static final byte MINUS_TEST_DY 			= 8;
	
	/**
	 * Bit offsets into the packed words. Sprite words hold DY at bits 0-8, DX at 9-17, module ID
	 * at 18-27 and flip at 28-30. Module words hold the MLG ID in the high 16 bits and the offset
	 * ID in the low 16. The first short of a sequence entry holds the frame ID in bits 0-9 and the
	 * duration in bits 10-14.
	 */
	public static final byte MOVE_BIT_OFFSETID 		= 0;             
	public static final byte MOVE_BIT_FRAMEID 		= 0;                
	public static final byte MOVE_BIT_MODULEID 		= 18;
	public static final byte MOVE_BIT_FLIP 			= 28;
	public static final byte MOVE_BIT_MLGID 		= 16;
	public static final byte MOVE_BIT_DURATION 		= 10;
	public static final byte MOVE_BIT_FLAG 			= 15;
	public static final byte MOVE_BIT_DX 			= 9;
	public static final byte MOVE_BIT_DY 			= 0;
	
	public static final int MASK_OFFSETID 			= 0xffff;               //1111 1111 1111 1111
	public static final int MASK_FRAMEID 			= 0x03ff;                   //0000 0011 1111 1111
	public static final int MASK_MODULEID 			= 0x03ff;                   //0000 0011 1111 1111
	public static final int MASK_FLIP 				= 0x7;				     //0000 0000 0000 0111
	public static final int MASK_MLGID 				= 0xffff;      //1111 1111 1111 1111
	public static final int MASK_DURATION			= 0x1f;				 	     //1111 1
	public static final int MASK_FLAG 				= 0x1;				     //1
	public static final int MASK_DX 				= 0x1ff;				     //0000 0001 1111 1111
	public static final int MASK_DY 				= 0x1ff;				     //0000 0001 1111 1111
	
	private byte[] frameBoxIndexs;//加个字符组记录每帧的碰撞盒与攻击盒索引
	private short[] colBoxs;//碰撞盒
	private byte[] actionMechModelIndexs;//每个动作对应一个走，跳，坠落盒索引
	public byte[] actionSequenceCounts;//每个动作是由多少帧组成。
	public short[] actionSequenceOffset;//动作由帧组成，这里记录每个动作在帧配置数据中的起始索引
	public short[] sequenceDatas;//帧配置数据。记录着帧号与速度－－－ cooledit的帧和速度
	public short[] mlgs;	//所有Module 所用到的MLG号的集合
	private short sequenceCount;//动作帧数量
	private short[] attBoxs;//攻击盒
	private short colBoxCount,attBoxCount;
	private short mechCount;
	private byte[] mechModels;//物理引擎用
	private short moduleCount;
	/**
	 * Packed module words, indexed by the module ID taken from a sprite word.
	 */
	private int[] modules;
	public short actionCount;//动作
	private short frameCount,spritesCount;
	private byte[] frameSpriteCounts;
	/**
	 * Start index into spritesDatas for each frame; read with frameCount+1 entries.
	 */
	private short[] frameSpriteOffset;
	/**
	 * Packed sprite words; frame f uses frameSpriteCounts[f] of them, starting at
	 * frameSpriteOffset[f].
	 */
	private int[] spritesDatas;
	private short[][] moduleIDs;//每个MLG的ModuleID数组
	private short[][] mappingInfo;//每个MLG的配色方案索引
	public short mlgCount;//MLG数量
	private short[] defaultMLGInfo;//延迟加载
	/**
	 * Index into Res.aniMLGs actually drawn for each MLG slot; starts equal to mlgs and is
	 * switched to an entry of mappingInfo by setSuit or drawFrame.
	 */
	private short[] curMlgs;//currentMlg    
	
	public static void setAnimationMLGs(ContractionMLG[] mlgs){Res.aniMLGs=mlgs;  }
	public static ContractionMLG[] getMlgs(){return Res.aniMLGs;}
	public static void setMlgs(ContractionMLG[] mlgs){	Res.aniMLGs=mlgs;}
	/**
	 * Draws the entry at asc[0] after applying the mlgInfo selections, without advancing asc.
	 */
	public void drawAction(Graphics g,int actionID,short[] asc,int x,int y,boolean flipX,short[] mlgInfo){
		drawFrame(	g, actionID, asc[0],x, y, flipX, mlgInfo);
	}
	//播放一帧并推进动作序列
	public void drawAction(Graphics g,short actionID,byte[] asc,int x,int y,boolean flipX){
		// Drawing comes before the advance, so the entry shown is the one asc pointed at when the
		// call began.
		drawFrame(g,actionID,asc[0],x,y,flipX);
		updateActionSquenceController(actionID,asc);
	}
	public void drawFrame(Graphics g, int actionID, int actionSquenceIndex,int x,int y,boolean flipX,short[] mlgInfo){
		if(mlgInfo!=null){
			ContractionMLG anMlg;
			for(int i=0;i<mlgCount;i++){
				// Each positive entry packs an image choice in its high byte and a mapping index
				// in its low byte. For example, 0x0203 selects mappingInfo[i][1] with mapping
				// index 3, while a high byte of 0 keeps the base MLG mlgs[i]. Entries of zero or
				// less leave slot i as it was.
				if(mlgInfo[i]>0){
					int iIdx=(mlgInfo[i]>>8)&0xff;
					int pIdx=(mlgInfo[i]&0xff);
					curMlgs[i]=iIdx==0?mlgs[i]:mappingInfo[i][iIdx-1];
					anMlg=Res.aniMLGs[curMlgs[i]];
					anMlg.setMapping(Res.aniMLGs[mlgs[i]],pIdx);
				}
			}
		}
		drawFrame(	g, actionID, actionSquenceIndex, x, y, flipX);
	}
	
	/**
	 * Makes the same selection as the mlgInfo path in drawFrame, then destroys every other
	 * alternative MLG of this slot and clears it from the shared Res.aniMLGs table. With iIndex 0
	 * every alternative is released, since no i equals -1.
	 */
	public void setSuit(int mlgIndex,int iIndex,int pIndex){
		curMlgs[mlgIndex]=iIndex==0?mlgs[mlgIndex]:mappingInfo[mlgIndex][iIndex-1];
		Res.aniMLGs[curMlgs[mlgIndex]].setMapping(Res.aniMLGs[mlgs[mlgIndex]],pIndex);
		for (byte i = 0; i < mappingInfo[mlgIndex].length; i++) {
			if(i!=iIndex-1&&Res.aniMLGs[mappingInfo[mlgIndex][i]]!=null){
				Res.aniMLGs[mappingInfo[mlgIndex][i]].destroy();
				Res.aniMLGs[mappingInfo[mlgIndex][i]]=null;
			}
		}
	}
	/**
	 * Uses the default info array, which starts zero-filled, so no slot selection changes while it
	 * holds no positive entries.
	 */
	public void drawFrameWithSuit(Graphics g, int actionID, int actionSquenceIndex,int x,int y,boolean flipX){
		drawFrame(	g, actionID, actionSquenceIndex, x, y, flipX, defaultMLGInfo);
	}
	//播放一帧，不考虑任何情况
	public void drawFrame(Graphics g, int actionID, int actionSquenceIndex,int x,int y,boolean flipX){
		// The first short of entry asc in action actionID sits at actionSequenceOffset[actionID] +
		// 2*asc, and its low 10 bits are the frame ID.
		int frameID = (sequenceDatas[actionSequenceOffset[actionID] + (actionSquenceIndex << 1)] >> MOVE_BIT_FRAMEID) & MASK_FRAMEID;
		int spriteIndex;
		int moduleID;
		int deltaX,deltaY;
		int MLGID , offsetID ,flip;
		ContractionMLG mlg;
		
		for (int i = 0; i < frameSpriteCounts[frameID]; i++) {
			spriteIndex = frameSpriteOffset[frameID] + i;
			moduleID = (spritesDatas[spriteIndex] >> MOVE_BIT_MODULEID) & MASK_MODULEID;
			deltaX = (spritesDatas[spriteIndex] >> MOVE_BIT_DX) & MASK_DX;
			deltaY = (spritesDatas[spriteIndex] >> MOVE_BIT_DY) & MASK_DY;
			flip = (spritesDatas[spriteIndex] >> MOVE_BIT_FLIP) & MASK_FLIP;
			// 9位有符号数扩展
			if ((deltaX & 0x100) != 0) {
				// For example, raw 0x1FE (510) has bit 8 set and becomes 0xFFFFFFFE, which is -2.
				deltaX = deltaX | 0xfffffe00; 
			}
			if ((deltaY & 0x100) != 0) {
				deltaY = deltaY | 0xfffffe00; 
			}
			MLGID = (modules[moduleID] >> MOVE_BIT_MLGID) & MASK_MLGID;
			offsetID = (modules[moduleID]) & MASK_OFFSETID;
			mlg = getMLG(MLGID);
			// A missing MLG only logs and skips that sprite; the rest of the frame still draws.
			if(mlg==null){
				dDebug.error("drawFrame(), mlg = null, MLGID = " + MLGID + ", moudleID = " + moduleID);
				continue;
			}
			// Mirrors about x: a module at deltaX 10 with width 20 moves to deltaX -30, so its
			// right edge lands at x - 10.
			if(flipX){
				// Flip values 0-5 are remapped through FLIP_MAPING. Values 6 and 7 pass through
				// unchanged.
				if (flip < FLIP_MAPING.length) { 
					flip = FLIP_MAPING[flip];
				}
				// For these two remapped transforms, the code measures the horizontal extent with
				// the module height instead of its width.
				if (flip == Sprite.TRANS_ROT270 || flip == Sprite.TRANS_MIRROR_ROT90 ) { 
					deltaX =  -deltaX - mlg.getModuleHeight(offsetID);
				} else {
					deltaX = -deltaX - mlg.getModuleWidth(offsetID);
				}
			}
			mlg.drawModule(g, offsetID, x + deltaX, y + deltaY, Drawer.ANCHOR_LT, flip);
		}
	}
	private static final byte[]  FLIP_MAPING = new byte[] { 4, 6, 5, 7, 0, 2 }; 
	/**
	 * Finds the slot whose base MLG ID matches and returns the image set currently chosen for that
	 * slot; MLGID must be one of mlgs.
	 */
	private ContractionMLG getMLG(int MLGID){
		int iIdx;
		for(iIdx=0;iIdx<mlgCount&&(mlgs[iIdx]!=MLGID);iIdx++){}
		return Res.aniMLGs[curMlgs[iIdx]];
	}
	
	public short[] getDefaultMLGInfo(){
		// Creates the zero-filled defaults on first call and returns a copy, so edits made by the
		// caller never reach defaultMLGInfo.
		if(defaultMLGInfo==null)defaultMLGInfo=new short[mlgCount];
		short[] v = new short[mlgCount];
		System.arraycopy(defaultMLGInfo, 0, v, 0, mlgCount);
		return v;
	}
	//保存碰撞盒，攻击盒数据
	public void saveBoxesInfo(byte type, int actionID, int asc, short[] saveBlock) {
		int frame = (sequenceDatas[actionSequenceOffset[actionID] + (asc << 1)] >> MOVE_BIT_FRAMEID) & MASK_FRAMEID;
		int offset ;
		switch (type) {
		case BOX_COLLIDE:
			// frameBoxIndexs holds two unsigned bytes per frame (collide, then attack), and each
			// box is four shorts. For example, index byte 5 reads colBoxs[20..23]. saveBlock needs
			// at least four slots; an unknown type only prints a message and leaves saveBlock
			// unchanged.
			offset = (frameBoxIndexs[ frame << 1 ] & 0xff) << 2 ;
			System.arraycopy(colBoxs, offset, saveBlock, 0, 4);
			break;
		case BOX_ATTACK:
			offset =  (frameBoxIndexs[ (frame << 1) + 1 ] & 0xff) << 2;
			System.arraycopy(attBoxs, offset, saveBlock, 0, 4);
			break;
		default:
			System.out.println("Animation.saveBoxesInfo() error:错误的boxType");
		}
	}
	
	//判断是否为攻击帧
	public boolean isAttackFrame(int actionID, int actionSquenceIndex) {
		// The second short of each sequence entry is the key-frame word, and any nonzero value
		// marks an attack frame. Its nibbles, from low to high, are read by the hurt ID, skip
		// count, move distance and reserve getters below.
		return sequenceDatas[actionSequenceOffset[actionID] + ((actionSquenceIndex << 1 ) + 1)] != 0;
	}
	public int getAttackFrameHurtID(int actionID, int actionSquenceIndex) {
		int keyFrameInfo = sequenceDatas[actionSequenceOffset[actionID] + ((actionSquenceIndex << 1 ) + 1)];
		return (keyFrameInfo & 0x0f);
	}
	public int getKeyFrameInfo(int actionID, int actionSquenceIndex) {
		return sequenceDatas[actionSequenceOffset[actionID] + ((actionSquenceIndex << 1 ) + 1)];
	}
	public int getAttackFrameSkipNum(int actionID, int actionSquenceIndex) {
		int keyFrameInfo = sequenceDatas[actionSequenceOffset[actionID] + ((actionSquenceIndex << 1 ) + 1)];
		return ( (keyFrameInfo & 0x00f0) >> 4);
	}
	public int getAttackFrameMoveDistance(int actionID, int actionSquenceIndex) {
		int keyFrameInfo = sequenceDatas[actionSequenceOffset[actionID] + ((actionSquenceIndex << 1 ) + 1)];
		return ( (keyFrameInfo & 0x0f00) >> 8);
	}
	public int getAttackFrameReserve(int actionID, int actionSquenceIndex) {
		int keyFrameInfo = sequenceDatas[actionSequenceOffset[actionID] + ((actionSquenceIndex << 1 ) + 1)];
		return ( (keyFrameInfo & 0xf000) >> 12);
	}
	//获取动作播放需要的总帧数
	public int getSquenceframeCount(int actionID) {
		// Sums the durations (bits 10-14) of every entry; durations 2, 3, 1 give 6 ticks.
		int count = 0;
		for (int i = 0; i<actionSequenceCounts[actionID]; i++) {
			count = count + ((sequenceDatas[actionSequenceOffset[actionID] + (i<<1)] >>  MOVE_BIT_DURATION) & MASK_DURATION);
		}
		return count;
	}
	//获取当前动作播放到了第几帧
	public int getSquenceframeIndex(int actionID, byte[] asc) {
		// Counts the ticks of the entries before asc[0], then adds the current delay; with
		// durations 2, 3, 1 and asc {1, 2} this gives 2 + 2 = 4.
		int count = 0;
		for (int i = 0; i < asc[ASC_SQUENCE]; i++) {
			count = count + ((sequenceDatas[actionSequenceOffset[actionID] + (i << 1)] >> MOVE_BIT_DURATION) & MASK_DURATION);
		}
		return count + asc[ASC_DELAY];
	}
	//动作是否播放完了
	public boolean bOnLastSquenceframe(int actionID, byte[] asc) {
		int count = getSquenceframeCount(actionID);
		int idx = getSquenceframeIndex(actionID, asc);
		// True only on the final tick, which is tick 5 for durations 2, 3, 1.
		return (idx == (count - 1));
	}
	public int getSquenceCount(int actionID) {
		return actionSequenceCounts[actionID];
	}
	public int getDelayCount(int actionID, int squIdx) {
		return (sequenceDatas[actionSequenceOffset[actionID] + ( squIdx << 1)] >> MOVE_BIT_DURATION ) & MASK_DURATION;
	}
	//推进动作序列控制器
	public void updateActionSquenceController(short actionID, byte[] c) {
		// The delay is counted up first, so an entry with duration 0 or 1 lasts one call. With
		// durations 2, 3, 1, asc steps {0,0}, {0,1}, {1,0}, and so on, and wraps from the last
		// entry back to {0,0}.
		if (++c[ASC_DELAY] >= ((sequenceDatas[actionSequenceOffset[actionID]+(c[ASC_SQUENCE]<<1)]>>MOVE_BIT_DURATION)&MASK_DURATION) ) {
			c[ASC_DELAY]=0;
			if (++c[ASC_SQUENCE] >= actionSequenceCounts[actionID]) {
				c[ASC_SQUENCE]=0;
			}
		}
	}
	/**
	 * Sections must appear in this order: MLG IDs, per-MLG module IDs, per-MLG alternatives (count
	 * read as a signed byte), module words, frame data, sprite words, action data, sequence
	 * entries, boxes, physics models.
	 */
	public static final Animation read(DataInputStream dis)throws Exception{
		Animation anim=new Animation();//mlgCount, mlgs[], mappingInfo[][]
		int i,j,mc;
		anim.mlgCount=dis.readShort();
		anim.mlgs=new short[anim.mlgCount];
		anim.curMlgs=new short[anim.mlgCount];
		anim.moduleIDs=new short[anim.mlgCount][];
		anim.mappingInfo=new short[anim.mlgCount][];
		for(i=0;i<anim.mlgCount;i++){
			anim.mlgs[i]=dis.readShort();
			anim.curMlgs[i]=anim.mlgs[i];
		}
		//moduIdx
		for(i=0;i<anim.mlgCount;i++){
			mc=dis.readShort();
			anim.moduleIDs[i]=new short[mc];
			for(j=0;j<mc;j++){anim.moduleIDs[i][j]=dis.readShort();}
		}
		//mapping
		for(i=0;i<anim.mlgCount;i++){
			mc=dis.readByte();
			anim.mappingInfo[i]=new short[mc];
			for(j=0;j<mc;j++){anim.mappingInfo[i][j]=dis.readShort();}
		}
		
		//5-moduleAttr
		anim.moduleCount=dis.readShort();
		anim.modules=new int[ anim.moduleCount];
		for(i=0;i<anim.moduleCount;i++){
			anim.modules[i]=dis.readInt();
		}
		//6-frameAttr
		anim.frameCount=dis.readShort();
		anim.frameBoxIndexs=new byte[anim.frameCount<<1];
		GRAS.read(dis,anim.frameBoxIndexs);
		anim.frameSpriteCounts=new byte[anim.frameCount];
		GRAS.read(dis,anim.frameSpriteCounts);
		anim.frameSpriteOffset=new short[anim.frameCount+1];
		for(i=0;i<anim.frameSpriteOffset.length;i++){
			anim.frameSpriteOffset[i]=dis.readShort();
		}
		//7- sprites
		anim.spritesCount=dis.readShort();
		anim.spritesDatas=new int[ anim.spritesCount];
		for(i=0;i<anim.spritesCount;i++){
			anim.spritesDatas[i]=dis.readInt();
		}		
		//8- actions
		anim.actionCount=dis.readShort();
		anim.actionMechModelIndexs=new byte[anim.actionCount];
		GRAS.read(dis,anim.actionMechModelIndexs);
		anim.actionSequenceCounts=new byte[anim.actionCount];
		GRAS.read(dis,anim.actionSequenceCounts);
		anim.actionSequenceOffset=new short[ anim.actionCount+1];
		for(i=0;i<anim.actionSequenceOffset.length;i++){
			anim.actionSequenceOffset[i]=dis.readShort();
		}
		//9- sequences
		anim.sequenceCount=dis.readShort();
		// Two shorts per sequence entry: the frame/duration word, then the key-frame word.
		anim.sequenceDatas=new short[  anim.sequenceCount << 1];
		for(i=0;i<anim.sequenceDatas.length;i++){
			anim.sequenceDatas[i]=dis.readShort();
		}

		//10-collision Box  attack Box
		anim.colBoxCount=dis.readShort();
		anim.attBoxCount=dis.readShort();
		// Four shorts per box.
		anim.colBoxs=new short[anim.colBoxCount<<2];
		anim.attBoxs=new short[anim.attBoxCount<<2];
		for(i=0;i<anim.colBoxs.length;i++){
			anim.colBoxs[i]=dis.readShort();
		}
		for(i=0;i<anim.attBoxs.length;i++){
			anim.attBoxs[i]=dis.readShort();
		}
		
		//11-mechModels  物理引擎类型//5[0]:dVx 1:dVy
		anim.mechCount=dis.readShort();
		// Five bytes per physics model, of which getActionVX, getActionVY, getActionAX and
		// getActionAY read the first four.
		anim.mechModels=new byte[ (anim.mechCount )*5];
		GRAS.read(dis,anim.mechModels);
		
		// Builds defaultMLGInfo now, so drawFrameWithSuit has an array from the start.
		anim.getDefaultMLGInfo();
		return anim;
	}
	/**
	 * Marks every base and alternative MLG ID in a bitset of longs; for example, ID 70 sets bit 6
	 * of flag[1]. flag must be long enough to cover the largest ID.
	 */
	public void getMLGFlag(long[] flag){   
		for(int i=0;i<mlgs.length;i++){ 
			flag[mlgs[i]/64]|=1L<<(mlgs[i]%64);
			for (int j = 0; j < mappingInfo[i].length; j++) {
				flag[mappingInfo[i][j]/64]|=1L<<(mappingInfo[i][j]%64);
			}
		}
	}

	/**
	 * Keeps mlgs, mappingInfo, curMlgs and the offset tables, so getMLGFlag still works
	 * afterwards, while drawing, box and physics lookups need the cleared arrays.
	 */
	public void destroy(){
		modules=null;
		frameBoxIndexs=null;
		frameSpriteCounts=null;
		spritesDatas=null;
		actionMechModelIndexs=null;actionSequenceCounts=null;sequenceDatas=null;
		colBoxs=null;attBoxs=null;

		mechModels=null;
	}

	/**
	 * Model bytes are signed, so these values range from -128 to 127.
	 */
	public short getActionVX(int actionID){return mechModels[actionMechModelIndexs[actionID] * 5 + 0];};
	public short getActionVY(int actionID){return mechModels[actionMechModelIndexs[actionID] * 5 + 1];};
	public int getActionAX(int actionID){return mechModels[actionMechModelIndexs[actionID] * 5 + 2];};
	public int getActionAY(int actionID){return mechModels[actionMechModelIndexs[actionID] * 5 + 3];};

}
