/*
 * Holds Graphics anchor combinations and a table that turns editor transform codes 0-7 into MIDP
 * Sprite transforms; drawImage looks up the code and draws one image region through
 * Graphics.drawRegion.
 */
package com.velderex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Drawer {
	public static final int ANCHOR_LT = Graphics.TOP | Graphics.LEFT;
	public static final int ANCHOR_HT = Graphics.TOP | Graphics.HCENTER;
	public static final int ANCHOR_RT = Graphics.TOP | Graphics.RIGHT;
	public static final int ANCHOR_LV = Graphics.VCENTER | Graphics.LEFT;
	public static final int ANCHOR_HV = Graphics.VCENTER | Graphics.HCENTER;
	public static final int ANCHOR_RV = Graphics.VCENTER | Graphics.RIGHT;
	public static final int ANCHOR_LB = Graphics.BOTTOM | Graphics.LEFT;
	public static final int ANCHOR_HB = Graphics.BOTTOM | Graphics.HCENTER;
	public static final int ANCHOR_HB_L  = Graphics.BASELINE | Graphics.HCENTER;
	public static final int ANCHOR_RB = Graphics.BOTTOM | Graphics.RIGHT;
	
	/**
	 * The index is the editor code and the value is the Sprite transform; for example, code 1
	 * gives TRANS_ROT270 and code 6 gives TRANS_MIRROR_ROT90.
	 */
	public static final int COOLEDIT_2_MIDP2[]={
		Sprite.TRANS_NONE,
		Sprite.TRANS_ROT270,
		Sprite.TRANS_ROT180,
		Sprite.TRANS_ROT90,
		Sprite.TRANS_MIRROR,
		Sprite.TRANS_MIRROR_ROT180,
		Sprite.TRANS_MIRROR_ROT90,
		Sprite.TRANS_MIRROR_ROT270
	};
	//ax/ay 一般是左上，中下｜中上……
	public static final void drawImage(Graphics g,Image image,int sX,int sY,int width,int height,int showX,int showY,int anchor,int type){
		// type must be 0-7 or the lookup throws; the region (sX, sY, width, height) is placed at
		// showX, showY according to anchor.
		g.drawRegion(image,sX,sY,width,height,COOLEDIT_2_MIDP2[type],showX,showY,anchor);
	}
}
