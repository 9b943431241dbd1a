/*
 * Static front end for bitmap-font text drawing. init loads the font library through FontMgr and
 * allocates one six-slot format array. Each draw method fills that array and hands it to
 * FontMgr.drawString. The array is shared, and FontMgr shifts its position and rewrites its
 * colours in place, so every draw method sets each slot its mode reads before the call. init must
 * run first, because until then drawFormat is null.
 */
package com.prinerex;

import javax.microedition.lcdui.Graphics;

public class FontDrawer {
	// 字体宽高
	public static final byte	FONT_W		= 12;
	public static final byte	FONT_H		= 12;
	public static final byte	FONT_W_H	= FONT_W >> 1;
	public static final byte	FONT_H_H	= FONT_H >> 1;

	/**
	 * Slot indexes mirror FontMgr's; F_COLOR2 and F_TRANS_IDX share slot 4, as no mode reads both.
	 */
	protected final static byte	F_X			= 0;
	protected final static byte	F_Y			= 1;
	protected final static byte	F_ANCHOR	= 2;
	protected final static byte	F_COLOR1	= 3;
	protected final static byte	F_COLOR2	= 4;
	protected final static byte	F_TRANS_IDX	= 4;
	protected final static byte	F_TYPE		= 5;

	private static int[]		drawFormat;

	public final static void init() {
		FontMgr.initFontLib();
		drawFormat = new int[6];
	}

	/**
	 * 绘制字符串
	 */

	public static void drawString(Graphics g, String str, int x, int y, int anchor, int color) {
		drawStringByFontLib(g, str, x, y, anchor, color);
	}

	/**
	 * 提供外部自用
	 */
	public final static byte charWidth(char c) {
		// This is the same per-char rule FontMgr.stringWidth sums: codes below 127 take half the
		// font size, e.g. 6 pixels at size 12, and all others take the full size.
		return c < 127 ? (byte) (FontMgr.fontSize >> 1) : FontMgr.fontSize;
	}

	/**
	 * 提供外部自用
	 */
	public final static short stringWidth(String str) {
		return FontMgr.stringWidth(str);
	}

	// 使用字库方式绘画
	public static void drawStringByFontLib(Graphics g, String str, int x, int y, int anchor, int color) {
		drawFormat[F_TYPE] = FontMgr.TYPE_NORMAL;
		drawFormat[F_X] = x;
		drawFormat[F_Y] = y;
		drawFormat[F_ANCHOR] = anchor;
		drawFormat[F_COLOR1] = color;
		FontMgr.drawString(g, str, drawFormat);
	}

	// 使用字库方式绘画
	public static void drawDualString(Graphics g, String str, int x, int y, int anchor, int insideColor, int borderColor) {
		// A border colour of -1 falls back to plain drawing, so no outline is added.
		drawFormat[F_TYPE] = borderColor == -1 ? FontMgr.TYPE_NORMAL : FontMgr.TYPE_DUAL;
		drawFormat[F_X] = x;
		drawFormat[F_Y] = y;
		drawFormat[F_ANCHOR] = anchor;
		drawFormat[F_COLOR1] = insideColor;
		drawFormat[F_COLOR2] = borderColor;
		FontMgr.drawString(g, str, drawFormat);
	}

	// 使用字库方式绘画
	public static void drawBgString(Graphics g, String str, int x, int y, int anchor, int color, int bgColor) {
		drawFormat[F_TYPE] = FontMgr.TYPE_BG;
		drawFormat[F_X] = x;
		drawFormat[F_Y] = y;
		drawFormat[F_ANCHOR] = anchor;
		drawFormat[F_COLOR1] = color;
		drawFormat[F_COLOR2] = bgColor;
		FontMgr.drawString(g, str, drawFormat);
	}

	// 使用字库方式绘画
	public static void drawTransitionString(Graphics g, String str, int x, int y, int anchor) {
		drawFormat[F_TYPE] = FontMgr.TYPE_TRANSITION;
		drawFormat[F_X] = x;
		drawFormat[F_Y] = y;
		drawFormat[F_ANCHOR] = anchor;
		// Row 0 is the only gradient row FontMgr's table holds.
		drawFormat[F_TRANS_IDX] = 0;
		FontMgr.drawString(g, str, drawFormat);
	}

}
