/*
 * Loads a bitmap font from a resource and renders strings by rasterising glyph bits into an ARGB
 * array that is then drawn as one image. initFontLib fills fontSize, a table of character codes
 * and the packed glyph bitmaps. drawString calls checkDrawInfo to size the buffer and apply the
 * anchor, picks a render method by the format's type, and blits the result at the adjusted
 * top-left. The render methods share static fields (strInfo, strlen, strW_Pixel, strH_Pixel,
 * strRGB), so one string is drawn at a time and each depends on checkDrawInfo having just run.
 */
package com.prinerex;

import com.util.Tools;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lt.resource.GRAS;

public class FontMgr {
	protected final static byte	TYPE_NORMAL			= 0x00;
	protected final static byte	TYPE_DUAL			= 0x01;
	protected final static byte	TYPE_TRANSITION		= 0x02;
	protected final static byte	TYPE_BG				= 0x03;

	protected final static byte	FORMAT_LEN			= 6;
	protected final static byte	F_X					= 0;
	protected final static byte	F_Y					= 1;
	protected final static byte	F_ANCHOR			= 2;
	protected final static byte	F_COLOR1			= 3;
	protected final static byte	F_COLOR2			= 4;
	protected final static byte	F_TRANS_IDX			= 4;
	protected final static byte	F_TYPE				= 5;
	private static String		FONT_PATH			= "/bin/font.bin";

	public static byte			fontSize;
	public static byte			font_bit;			//每行字节数，向上取整

	private static short[]		fontInf;
	private static byte[]		fontLibPixel;

	private static String		strInfo;
	private static int			strlen;
	private static int			strW_Pixel;
	private static int			strH_Pixel;

	private static int[]		strRGB;

	/**
	 * The table holds one row of 12 opaque colours indexed by pixel row, so gradient text needs
	 * fontSize no larger than 12.
	 */
	protected final static int[][]	TRANSITION_COLOR_TABLE	= {
	{ 0xFFBBFF00, 0xFFAAFF11, 0xFF99FF22, 0xFF88FF33, 0xFF77FF44, 0xFF66FF55, 0xFF55FF66, 0xFF44FF77, 0xFF33FF88, 0xFF22FF99, 0xFF11FFAA, 0xFF00FFBB }
	};

	protected static void initFontLib() {
		DataInputStream dis = new DataInputStream(Tools.getResourceAsStream(FONT_PATH));
		try {
			fontSize = dis.readByte();
			// This is bytes per glyph row, rounded up: size 12 gives ((11 >> 3) + 1) = 2.
			font_bit = (byte) (((fontSize - 1) >> 3) + 1);
			short fontsNum = dis.readShort();
			//字库信息
			fontInf = new short[fontsNum];
			int i;
			for (i = 0; i < fontsNum; i++) {
				fontInf[i] = dis.readShort();
			}
			//字库点区
			int fontPixelLength = fontSize * (((fontSize - 1) >> 3) + 1);
			fontLibPixel = new byte[fontsNum * fontPixelLength];
			for (i = 0; i < fontsNum; i++) {
				GRAS.read(dis, fontLibPixel);
			}
		} catch (Exception e) {
			System.out.println("字库初始化失败！");
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sums per-char widths, e.g. "ab中" at size 12 gives 6 + 6 + 12 = 24.
	 */
	protected final static short stringWidth(String str) {
		short r = 0;
		for (int i = str.length() - 1; i >= 0; i--) {
			r += str.charAt(i) < 127 ? (fontSize >> 1) : fontSize;
		}
		return r;
	}

	protected final static void drawString(Graphics g, String str, int[] drawFormat) {
		strInfo = str;
		//根据数据设置好strW_Pixel与strH_Pixel
		checkDrawInfo(drawFormat);
		//绘制字符LIB
		switch (drawFormat[F_TYPE]) {
			case TYPE_NORMAL:
				// Colours are forced opaque because strRGB uses 0 as "nothing drawn", so black 0
				// becomes 0xFF000000 and stays visible. The gradient table is already opaque, so
				// the transition case skips this.
				drawFormat[F_COLOR1] = checkColor(drawFormat[F_COLOR1]);
				renderNormalStr(drawFormat);
				break;

			case TYPE_DUAL:
				drawFormat[F_COLOR1] = checkColor(drawFormat[F_COLOR1]);
				drawFormat[F_COLOR2] = checkColor(drawFormat[F_COLOR2]);
				renderDualStr(drawFormat);
				break;

			case TYPE_TRANSITION:
				renderTransitionStr(drawFormat);
				break;

			case TYPE_BG:
				drawFormat[F_COLOR1] = checkColor(drawFormat[F_COLOR1]);
				drawFormat[F_COLOR2] = checkColor(drawFormat[F_COLOR2]);
				renderBgStr(drawFormat);
				break;

			default:
				break;
		}
		// Drawn as an image with alpha, so pixels left at 0 stay transparent (MicroEmulator's drawRGB
		// copies them as black).
		g.drawImage(Image.createRGBImage(strRGB, strW_Pixel, strH_Pixel, true), drawFormat[F_X], drawFormat[F_Y], Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Sets the length, the pixel size and a fresh zeroed buffer, and converts the anchor point to
	 * a top-left in place: width 60 with HCENTER turns x = 120 into 90. HCENTER wins over RIGHT
	 * and VCENTER over BOTTOM; any other flag leaves the coordinate as given.
	 */
	private final static void checkDrawInfo(int[] drawFormat) {
		strlen = strInfo.length();
		strW_Pixel = stringWidth(strInfo);
		// Outline mode adds one row above and one below for the border.
		strH_Pixel = drawFormat[F_TYPE] == FontMgr.TYPE_DUAL ? fontSize + 2 : fontSize;
		drawFormat[F_X] -= (drawFormat[F_ANCHOR] & Graphics.HCENTER) != 0 ? strW_Pixel >> 1 : (drawFormat[F_ANCHOR] & Graphics.RIGHT) != 0 ? strW_Pixel : 0;
		drawFormat[F_Y] -= (drawFormat[F_ANCHOR] & Graphics.VCENTER) != 0 ? strH_Pixel >> 1 : (drawFormat[F_ANCHOR] & Graphics.BOTTOM) != 0 ? strH_Pixel : 0;
		strRGB = new int[strW_Pixel * strH_Pixel];
	}

	private final static int checkColor(int color) {
		// Only a zero alpha byte is replaced: 0x00FF0000 becomes 0xFFFF0000, while 0x80FF0000 is
		// kept.
		return (color & 0xff000000) == 0 ? color | 0xff000000 : color;
	}

	//---------------------------------------------------------------------------正常模式-----------------------------------------

	private final static void renderNormalStr(int[] drawFormat) {
		// offset is the x where the current glyph starts in the buffer; each glyph advances it by
		// its width n.
		int offset = 0, pos;
		for (int m = 0; m < strlen; m++) {
			int cur_strUnicode = strInfo.charAt(m);
			int fontLibPos = binarySearch((short) cur_strUnicode);
			int n = cur_strUnicode < 127 ? fontSize >> 1 : fontSize;
			for (int j = fontSize - 1; j >= 0; j--) {
				for (int i = n - 1; i >= 0; i--) {
					//计算pix在字库中的二维位置
					pos = (fontSize << 1) * fontLibPos + font_bit * j + (i >> 3);
					if ((fontLibPixel[pos] & (0x80 >> (i & 7))) != 0) {
						strRGB[strW_Pixel * j + i + offset] = drawFormat[F_COLOR1];
					}
				}
			}
			offset += n;
		}
	}

	//--------------------------------------------------------------------------- 描边模式 ---------------------------------------
	private final static void renderDualStr(int[] drawFormat) {
		// Starting one buffer row down leaves row 0 free for the top border of the glyph's first
		// row.
		int offset = strW_Pixel, pos;
		for (int m = 0; m < strlen; m++) {
			int cur_strUnicode = strInfo.charAt(m);
			int fontLibPos = binarySearch((short) cur_strUnicode);
			int n = cur_strUnicode < 127 ? fontSize >> 1 : fontSize;
			for (int j = fontSize - 1; j >= 0; j--) {
				for (int i = n - 1; i >= 0; i--) {
					//计算pix在字库中的二维位置
					pos = (fontSize << 1) * fontLibPos + font_bit * j + (i >> 3);
					if ((fontLibPixel[pos] & (0x80 >> (i & 7))) != 0) {
						pos = strW_Pixel * j + i + offset;
						strRGB[pos] = drawFormat[F_COLOR1];
						// Side borders stay inside the glyph's own cell. The zero checks let a
						// border fill only empty pixels, so it never covers glyph pixels drawn
						// earlier, while glyph pixels drawn later overwrite it.
						if (i > 0)
							if (strRGB[pos - 1] == 0x00000000) {
								strRGB[pos - 1] = drawFormat[F_COLOR2];
							}
						if (i < n - 1) {
							if (strRGB[pos + 1] == 0x00000000) {
								strRGB[pos + 1] = drawFormat[F_COLOR2];
							}
						}
						// The extra top and bottom rows keep pos - strW_Pixel and pos + strW_Pixel
						// inside the buffer.
						if (strRGB[pos - strW_Pixel] == 0x00000000) {
							strRGB[pos - strW_Pixel] = drawFormat[F_COLOR2];
						}
						if (strRGB[pos + strW_Pixel] == 0x00000000) {
							strRGB[pos + strW_Pixel] = drawFormat[F_COLOR2];
						}
					}
				}
			}
			offset += n;
		}
	}

	//--------------------------------------------------------------------------- 衬底模式 ----------------------------------------
	private final static void renderBgStr(int[] drawFormat) {
		// Every cell pixel gets one of the two colours, giving an opaque box the size of the
		// string.
		int offset = 0, pos;
		for (int m = 0; m < strlen; m++) {
			int cur_strUnicode = strInfo.charAt(m);
			int fontLibPos = binarySearch((short) cur_strUnicode);
			int n = cur_strUnicode < 127 ? fontSize >> 1 : fontSize;
			for (int j = fontSize - 1; j >= 0; j--) {
				for (int i = n - 1; i >= 0; i--) {
					//计算pix在字库中的二维位置
					pos = (fontSize << 1) * fontLibPos + font_bit * j + (i >> 3);
					if ((fontLibPixel[pos] & (0x80 >> (i & 7))) != 0) {
						strRGB[strW_Pixel * j + i + offset] = drawFormat[F_COLOR1];
					} else {
						strRGB[strW_Pixel * j + i + offset] = drawFormat[F_COLOR2];
					}
				}
			}
			offset += n;
		}
	}

	//--------------------------------------------------------------------------- 渐变模式 --------------------------------------
	protected final static void renderTransitionStr(int[] drawFormat) {
		int offset = 0, pos;
		for (int m = 0; m < strlen; m++) {
			int cur_strUnicode = strInfo.charAt(m);
			int fontLibPos = binarySearch((short) cur_strUnicode);
			int n = cur_strUnicode < 127 ? fontSize >> 1 : fontSize;
			for (int j = fontSize - 1; j >= 0; j--) {
				for (int i = n - 1; i >= 0; i--) {
					//计算pix在字库中的二维位置
					pos = (fontSize << 1) * fontLibPos + font_bit * j + (i >> 3);
					if ((fontLibPixel[pos] & (0x80 >> (i & 7))) != 0) {
						// The colour depends only on the pixel row j, giving a vertical gradient.
						strRGB[strW_Pixel * j + i + offset] = TRANSITION_COLOR_TABLE[drawFormat[F_TRANS_IDX]][j];
					}
				}
			}
			offset += n;
		}
	}

	//--------------------------------------------------------------------------- 二分法找字库位置 --------------------------------------   
	private final static int binarySearch(short strUnicode) {
		// Returns the index of the code or, when it is absent, the last index probed; an empty
		// table yields -1.
		int start = 0, end = fontInf.length - 1, pos = -1;
		while (start <= end) {
			pos = (start + end) >> 1;
			if (fontInf[pos] == strUnicode) {
				break;
			} else if (fontInf[pos] > strUnicode) {
				end = pos - 1;
			} else if (fontInf[pos] < strUnicode) {
				start = pos + 1;
			}
		}
		return pos;
	}
}
