/*
 * Static helpers for the game's drawing and data: resources loaded fully into memory, random
 * numbers and whole-degree trigonometry, box tests, a shell sort, translucent fills tiled from
 * small RGB images, a window that opens over several calls, digit images, and wrapped text drawn
 * with FontDrawer. Some state carries across calls: OPEN_STEP for winDraw, the cached fill tile
 * and its colour, the scene-close layer built by setTransImg, and the page counters set by
 * initDrawText. Text and fill drawing resets the clip to a 240 by 400 screen afterwards.
 */
package com.util;

import com.prinerex.FontDrawer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers: resources, random numbers, angles, boxes, translucent fills, windows and text
 * in the bitmap font.
 */
public class Tools {
	/** Colours of the dialog colour sign, by its value. */
	public static final int[] CSS_COLOR_TABLE = { 0xffffff, 0xff0000, 0x00ff00, 0x00bbff, 0xffff00, 0xff8000, 0xff00ff, 0x808080 };

	/** Step of the window that winDraw opens; 0 starts a new window. */
	public static int OPEN_STEP = 0;
	/**
	 * Number of winDraw calls a window takes to open fully. The caller must set OPEN_STEP back to
	 * 0 before the next window can open again.
	 */
	private static final int OPEN_STEPS = 4;

	/** Help page shown now, and the number of pages initDrawText made. */
	public static byte curPage = 0;
	public static int pageCount = 0;

	/**
	 * Line pitch of wrapped text: the font height plus two pixels of spacing.
	 */
	private static final int LINE_H = FontDrawer.FONT_H + 2;
	private static final Random rand = new Random();

	private static Image[] imgNum;
	/**
	 * Strip types loaded by initImgNum. A type's index here is the index of its image in imgNum.
	 */
	private static final byte[] NUM_TYPES = { 0, 3, 4, 5 };
	private static Image imgWindow;
	private static Image transImg;
	/**
	 * fillTile is a 16x16 image in fillColor. It is rebuilt only when fillPolygon is given a
	 * different colour.
	 */
	private static Image fillTile;
	private static int fillColor;

	// ------------------------------------------------------------ resources

	/** The whole resource in memory, so skip() always skips the full count; null when missing. */
	public static InputStream getResourceAsStream(String path) {
		InputStream is = Tools.class.getResourceAsStream(path);
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The whole stream is copied before closing, so the returned stream no longer depends
			// on the original one.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			return new ByteArrayInputStream(bos.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/** /bin/name.png, or null when it is missing. */
	public static Image loadImage(String name) {
		try {
			// Any exception, such as a missing resource or unreadable PNG data, becomes null.
			return Image.createImage("/bin/" + name + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The format is a short length, then each value as a short; readShortArr reads it back.
	 */
	public static void writeShortArray(DataOutputStream dos, short[] arr) throws IOException {
		dos.writeShort(arr.length);
		for (int i = 0; i < arr.length; i++) {
			dos.writeShort(arr[i]);
		}
	}

	public static short[] readShortArr(DataInputStream dis) throws IOException {
		short[] arr = new short[dis.readShort()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = dis.readShort();
		}
		return arr;
	}

	// ------------------------------------------------------------ numbers and geometry

	/** A random number from a to b, both included. */
	public static int random(int a, int b) {
		// The swap lets the bounds come in either order, so random(5, 2) draws from 2..5.
		if (b < a) {
			int t = a;
			a = b;
			b = t;
		}
		// Example: random(2, 5) is 2 + nextInt(4), so one of 2, 3, 4 or 5.
		return a + rand.nextInt(b - a + 1);
	}

	/** Angle of (dx, dy) in degrees 0..359, screen axes: 0 right, 90 down, 180 left, 270 up. */
	public static int arcTan(int dx, int dy) {
		int ax = Math.abs(dx), ay = Math.abs(dy);
		if (ax == 0 && ay == 0) {
			return 0;
		}
		// first-quadrant angle by bisection on tan, which CLDC 1.1 has
		int lo = 0, hi = 90;
		// Finds the smallest whole degree a in 0..90 with ax·tan(a + 0.5°) ≥ ay, which is the
		// angle rounded to the nearest degree. Example dx = 1, dy = 1: tan 44.5° < 1 and tan 45.5°
		// > 1, so a = 45.
		while (lo < hi) {
			int mid = (lo + hi) >> 1;
			if (ax * Math.tan(Math.toRadians(mid + 0.5)) < ay) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		int a = lo;
		// Mirrors into the other quadrants: a negative dx reflects about 90, then a negative dy
		// reflects about 180 via 360 - a. Example dx = -1, dy = -1: 45 becomes 135, then 225,
		// pointing up-left.
		if (dx < 0) {
			a = 180 - a;
		}
		if (dy < 0) {
			a = 360 - a;
		}
		// The modulo turns 360 into 0, for example dx = 1000, dy = -1, where a is 0 before the
		// reflection.
		return a % 360;
	}

	public static int lenCos(int len, int deg) {
		// Rounds half up with floor(v + 0.5). Example: lenCos(10, 60) gives 5, and lenSin(10, 180)
		// gives 0 despite the tiny floating-point sine.
		return (int) Math.floor(len * Math.cos(Math.toRadians(deg)) + 0.5);
	}

	public static int lenSin(int len, int deg) {
		return (int) Math.floor(len * Math.sin(Math.toRadians(deg)) + 0.5);
	}

	/** Boxes are {x0, y0, x1, y1}; touching edges count. */
	public static boolean isRectIntersect(short[] a, short[] b) {
		// Boxes are apart only when one starts past the other's end on some axis. Equal
		// coordinates count as overlap, so {0,0,5,5} and {5,5,9,9} intersect.
		return !(a[0] > b[2] || b[0] > a[2] || a[1] > b[3] || b[1] > a[3]);
	}

	/**
	 * The same test, with the second box held in ints.
	 */
	public static boolean isRectIntersect(short[] a, int[] b) {
		return !(a[0] > b[2] || b[0] > a[2] || a[1] > b[3] || b[1] > a[3]);
	}

	/** box is {x0, y0, x1, y1}, edges included. */
	public static boolean isPointerInBox(int x, int y, short[] box) {
		return x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
	}

	public static void shellSortAsc(short[] a) {
		// Gaps halve from length/2 down to 1, and the final pass is plain insertion sort. For
		// length 5 the gaps are 2 then 1; arrays of length 0 or 1 skip the loop entirely.
		for (int gap = a.length >> 1; gap > 0; gap >>= 1) {
			for (int i = gap; i < a.length; i++) {
				short v = a[i];
				int j = i;
				while (j >= gap && a[j - gap] > v) {
					a[j] = a[j - gap];
					j -= gap;
				}
				a[j] = v;
			}
		}
	}

	// ------------------------------------------------------------ fills and windows

	/** Fills the area with a translucent ARGB colour, tiling a small image; a zero alpha draws nothing. */
	public static void fillPolygon(Graphics g, int x, int y, int w, int h, int argb) {
		// A zero alpha or an empty or negative area draws nothing and leaves the cached tile
		// untouched.
		if ((argb >>> 24) == 0 || w <= 0 || h <= 0) {
			return;
		}
		if (fillTile == null || fillColor != argb) {
			int[] rgb = new int[16 * 16];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = argb;
			}
			fillTile = Image.createRGBImage(rgb, 16, 16, true);
			fillColor = argb;
		}
		// Saves the caller's clip and narrows it to the area, so 16-pixel tiles do not spill past
		// the edges, then restores it afterwards. clipRect intersects with the existing clip, so
		// the fill never leaves the caller's clip either.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		// Tiles are drawn from the top-left every 16 pixels. A 20x20 area draws four tiles, with
		// the right and bottom ones cut by the clip.
		for (int j = y; j < y + h; j += 16) {
			for (int i = x; i < x + w; i += 16) {
				g.drawImage(fillTile, i, j, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	/** A translucent window over box {x, y, w, h} with a frame and corner marks. */
	public static void fillPolygonWindow(Graphics g, short[] box, int argb, int lineColor) {
		fillPolygon(g, box[0], box[1], box[2], box[3], argb);
		g.setColor(lineColor);
		// Width and height minus one keep the one-pixel frame inside the box.
		g.drawRect(box[0], box[1], box[2] - 1, box[3] - 1);
		if (imgWindow != null) {
			g.drawImage(imgWindow, box[0], box[1], Graphics.TOP | Graphics.LEFT);
			// Each corner image is anchored to its own corner, so all four lie inside the box.
			g.drawImage(imgWindow, box[0] + box[2], box[1], Graphics.TOP | Graphics.RIGHT);
			g.drawImage(imgWindow, box[0], box[1] + box[3], Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(imgWindow, box[0] + box[2], box[1] + box[3], Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public static void initImgWindow() {
		imgWindow = loadImage("window");
	}

	/** Opens the window one step a call from its centre line; true once it is fully open. */
	public static boolean winDraw(Graphics g, short[] block, int argb) {
		// OPEN_STEP counts up to OPEN_STEPS and then stays there, so later calls redraw the open
		// window.
		if (OPEN_STEP < OPEN_STEPS) {
			OPEN_STEP++;
		}
		// The height grows a quarter per call, centred on the block's middle. Example: height 80
		// gives 20, 40, 60, 80; the first call's top is 30 below the block's top.
		int h = block[3] * OPEN_STEP / OPEN_STEPS;
		short[] box = { block[0], (short) (block[1] + ((block[3] - h) >> 1)), block[2], (short) h };
		fillPolygonWindow(g, box, argb, 0xffffff);
		return OPEN_STEP >= OPEN_STEPS;
	}

	/** Makes the scene-close layer: black with alpha maxAlpha >> speed. */
	public static void setTransImg(byte speed, short maxAlpha) {
		// One 240x8 strip of a single colour, stacked 50 times down the 400-pixel screen by
		// fillScrennTransImg.
		int[] rgb = new int[240 * 8];
		// The colour's RGB part is 0, so it is black; its alpha is maxAlpha shifted right by
		// speed, kept to 8 bits. Example: maxAlpha 255 and speed 2 give alpha 63 per layer.
		int c = ((maxAlpha >> speed) & 0xff) << 24;
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = c;
		}
		transImg = Image.createRGBImage(rgb, 240, 8, true);
	}

	/** Lays the scene-close layer over the whole screen once more, so it darkens a step. */
	public static void fillScrennTransImg(Graphics g) {
		if (transImg == null) {
			return;
		}
		// Each call adds another translucent layer over what is already drawn, so repeated calls
		// darken the screen step by step.
		for (int y = 0; y < 400; y += 8) {
			g.drawImage(transImg, 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	// ------------------------------------------------------------ numbers in images

	/** Loads the digit strips, one image of ten equal digits per type. */
	public static void initImgNum() {
		// A strip whose image is missing stays null, and drawImageNumber then draws nothing for
		// that type.
		imgNum = new Image[NUM_TYPES.length];
		for (int i = 0; i < NUM_TYPES.length; i++) {
			imgNum[i] = loadImage("num" + NUM_TYPES[i]);
		}
	}

	/** Draws the digits of digits from block's top-left, gap pixels apart, in the strip of type. */
	public static void drawImageNumber(Graphics g, String digits, short[] block, int gap, byte type) {
		Image strip = null;
		// Picks the image at the index of type in NUM_TYPES. An unknown type, or initImgNum not
		// yet called, draws nothing.
		for (int i = 0; i < NUM_TYPES.length; i++) {
			if (NUM_TYPES[i] == type && imgNum != null) {
				strip = imgNum[i];
			}
		}
		if (strip == null) {
			return;
		}
		// Each digit cell is a tenth of the strip's width, with digit d at x = d·w.
		int w = strip.getWidth() / 10;
		int x = block[0];
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			// Non-digit characters such as '-' are skipped without moving x.
			if (d < 0 || d > 9) {
				continue;
			}
			g.drawRegion(strip, d * w, 0, w, strip.getHeight(), 0, x, block[1], Graphics.TOP | Graphics.LEFT);
			x += w + gap;
		}
	}

	// ------------------------------------------------------------ text

	/** Splits s into lines no wider than width; '|' and '\n' end a line, words wrap at spaces. */
	public static String[] wrapText(String s, int width) {
		Vector lines = new Vector();
		int start = 0, w = 0, lastSpace = -1;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Separators end a line and are not kept. "ab|cd" gives {"ab", "cd"}, "a||b" gives an
			// empty middle line, and a trailing separator adds no empty last line.
			if (c == '|' || c == '\n') {
				lines.addElement(s.substring(start, i));
				start = i + 1;
				w = 0;
				lastSpace = -1;
				continue;
			}
			w += FontDrawer.charWidth(c);
			if (c == ' ') {
				lastSpace = i;
			}
			// On overflow, the line breaks at its last space, which is dropped, or just before the
			// current character when there is none. The i > start test lets one character wider
			// than the width sit on its own line instead of looping.
			if (w > width && i > start) {
				int end = lastSpace > start ? lastSpace : i;
				lines.addElement(s.substring(start, end));
				start = end == lastSpace ? end + 1 : end;
				// i is set to start - 1 so the loop's i++ rescans the carried-over characters for
				// the new line's width. Example: width 4, one unit per character, "aa bb" gives
				// {"aa", "bb"}.
				i = start - 1;
				w = 0;
				lastSpace = -1;
			}
		}
		// The rest of the text becomes the last line; an empty string gives an empty array.
		if (start < s.length()) {
			lines.addElement(s.substring(start));
		}
		String[] r = new String[lines.size()];
		lines.copyInto(r);
		return r;
	}

	private static int lineX(short[] block, String line, int anchor) {
		// An anchor of -1 or one containing HCENTER centres the line; RIGHT aligns it to the right
		// edge, and anything else aligns it left. Example: block width 100 and line width 40
		// centre it 30 pixels in.
		if (anchor == -1 || (anchor & Graphics.HCENTER) != 0) {
			return block[0] + ((block[2] - FontDrawer.stringWidth(line)) >> 1);
		}
		if ((anchor & Graphics.RIGHT) != 0) {
			return block[0] + block[2] - FontDrawer.stringWidth(line);
		}
		return block[0];
	}

	private static int drawLines(Graphics g, String[] lines, int y, short[] block, int anchor, int color) {
		// The clip confines drawing to the block. It is then reset to the full 240x400 screen, not
		// to the caller's previous clip.
		g.setClip(block[0], block[1], block[2], block[3]);
		for (int i = 0; i < lines.length; i++) {
			int ly = y + i * LINE_H;
			// Only lines at least partly inside the block are drawn. The full text height is still
			// returned, so callers can size their scrolling.
			if (ly + LINE_H > block[1] && ly < block[1] + block[3]) {
				FontDrawer.drawString(g, lines[i], lineX(block, lines[i], anchor), ly, Graphics.TOP | Graphics.LEFT, color);
			}
		}
		g.setClip(0, 0, 240, 400);
		return lines.length * LINE_H;
	}

	/** Wraps s in block {x, y, w, h}, offsetY below its top; anchor -1 centres each line. */
	public static int drawVScrollString(Graphics g, String s, short offsetY, short[] block, int anchor, int color) {
		return drawLines(g, wrapText(s, block[2]), block[1] + offsetY, block, anchor, color);
	}

	/** One line moved offsetX along the block, clipped to it. */
	public static void drawHScrollString(Graphics g, String s, short offsetX, short[] block, int anchor, int color) {
		// x is the anchor point inside the block plus offsetX, and drawString gets the same
		// horizontal anchor bits to align the text around it. Example: HCENTER with block x 10 and
		// width 100 gives x = 60 before the offset.
		int x = block[0] + offsetX + ((anchor & Graphics.HCENTER) != 0 ? block[2] >> 1 : (anchor & Graphics.RIGHT) != 0 ? block[2] : 0);
		// Vertical placement is worked out here, so the text is drawn with TOP. Example: VCENTER
		// with block height 30 and a font height of 12 starts 9 below the top.
		int y = block[1] + ((anchor & Graphics.VCENTER) != 0 ? (block[3] - FontDrawer.FONT_H) >> 1 : (anchor & Graphics.BOTTOM) != 0 ? block[3] - FontDrawer.FONT_H : 0);
		g.setClip(block[0], block[1], block[2], block[3]);
		FontDrawer.drawString(g, s, x, y, Graphics.TOP | (anchor & (Graphics.HCENTER | Graphics.RIGHT | Graphics.LEFT)), color);
		g.setClip(0, 0, 240, 400);
	}

	/** Wraps s in block from scroll below its top; returns the height of the text. */
	public static int drawBlockString(Graphics g, String s, short scroll, short[] block, int color) {
		return drawLines(g, wrapText(s, block[2]), block[1] + scroll, block, 0, color);
	}

	/** Wraps s in block, placed in it by anchor. */
	public static void drawBlockStr(Graphics g, String s, short[] block, int anchor, int color) {
		String[] lines = wrapText(s, block[2]);
		int h = lines.length * LINE_H;
		// The whole text block is placed by the anchor. Example: VCENTER with block height 100 and
		// text height 40 starts 30 below the top; text taller than the block starts above it and
		// is clipped.
		int y = block[1] + ((anchor & Graphics.VCENTER) != 0 ? (block[3] - h) >> 1 : (anchor & Graphics.BOTTOM) != 0 ? block[3] - h : 0);
		drawLines(g, lines, y, block, anchor, color);
	}

	/** Lays out the help text in pages of the block and shows the first. */
	public static void initDrawText(String s, short[] block) {
		// Rows per page are at least 1, so a block shorter than one line cannot divide by zero.
		// Pages are the ceiling of lines over rows and at least 1: 10 lines at 4 rows give 3
		// pages, and empty text gives 1.
		int rows = Math.max(1, block[3] / LINE_H);
		int n = wrapText(s == null ? "" : s, block[2]).length;
		pageCount = Math.max(1, (n + rows - 1) / rows);
		curPage = 0;
	}
}
