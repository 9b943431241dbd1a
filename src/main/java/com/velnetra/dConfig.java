/*
 * Compile-time screen and viewport sizes and anchor combinations for drawing. With
 * FULL_SCREEN_MODE true, the screen and camera are 240 × 400; false keeps 240 wide and gives 320
 * high.
 */
package com.velnetra;

import javax.microedition.lcdui.Graphics;

public final class dConfig {
	/**
	 * 全屏模式开关
	 */
	public final static boolean	FULL_SCREEN_MODE	= true;

	//主宽高
	public final static short	S_WIDTH				= (short) (FULL_SCREEN_MODE ? 240 : 240);
	public final static short	S_HEIGHT			= (short) (FULL_SCREEN_MODE ? 400 : 320);
	/**
	 * Halves are taken by shift: 240 >> 1 = 120, 400 >> 1 = 200.
	 */
	public final static short	S_WIDTH_HALF		= (short) (S_WIDTH >> 1);
	public final static short	S_HEIGHT_HALF		= (short) (S_HEIGHT >> 1);

	//视口宽高
	public final static short	CAMERA_W			= 240;
	public final static short	CAMERA_H			= FULL_SCREEN_MODE ? 400 : 320;
	public final static short	CAMERA_W_H			= (short) (CAMERA_W >> 1);
	public final static short	CAMERA_H_H			= (short) (CAMERA_H >> 1);

	//锚点组合，T、B、V分别为上、下、垂直居中，L、H、R分别为居左、居中、居右
	public final static int		ANCHOR_LT			= Graphics.TOP | Graphics.LEFT;
	public final static int		ANCHOR_HT			= Graphics.TOP | Graphics.HCENTER;
	public final static int		ANCHOR_RT			= Graphics.TOP | Graphics.RIGHT;
	public final static int		ANCHOR_LB			= Graphics.BOTTOM | Graphics.LEFT;
	public final static int		ANCHOR_HB			= Graphics.BOTTOM | Graphics.HCENTER;
	public final static int		ANCHOR_RB			= Graphics.BOTTOM | Graphics.RIGHT;
	public final static int		ANCHOR_LV			= Graphics.VCENTER | Graphics.LEFT;
	public final static int		ANCHOR_HV			= Graphics.VCENTER | Graphics.HCENTER;
	public final static int		ANCHOR_RV			= Graphics.VCENTER | Graphics.RIGHT;

	/**
	 * BASELINE is combined with HCENTER here. FontMgr.checkDrawInfo only shifts for VCENTER or
	 * BOTTOM, so text drawn with this anchor is placed vertically as if TOP.
	 */
	public final static int		ANCHOR_HB_L			= Graphics.BASELINE | Graphics.HCENTER;

}
