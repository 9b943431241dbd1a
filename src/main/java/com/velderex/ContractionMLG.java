/*
 * Holds an image cut into rectangular modules, plus colour schemes, all loaded by read from one
 * stream. drawModule and the size getters always go through drawImage and drawModules. These point
 * at this object's own image and modules after read, and at a base object's after setMapping.
 * setMapping can recolour the base's image with one of this object's schemes, building a new image
 * on each call.
 */
package com.velderex;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image cut into modules, with colour schemes. Layout: short moduleCount, moduleCount x
 * {short x, y, w, h}, byte schemeCount, schemeCount x {short n, n x {int from, int to}}, int
 * pngLength, PNG bytes.
 */
public class ContractionMLG {
	/**
	 * Four shorts per module — x, y, width and height within the image — so module m starts at
	 * index m·4.
	 */
	private short[] modules;
	/**
	 * Each scheme is a flat list of {from colour, to colour} pairs; read doubles the stored pair
	 * count to size it.
	 */
	private int[][] schemes;
	private Image image;

	/** What drawModule shows: this MLG's own image and modules, or a mapped base's. */
	private Image drawImage;
	private short[] drawModules;

	public static ContractionMLG read(DataInputStream dis) throws Exception {
		ContractionMLG mlg = new ContractionMLG();
		int count = dis.readShort();
		// Example: 3 modules allocate 12 shorts.
		mlg.modules = new short[count << 2];
		for (int i = 0; i < mlg.modules.length; i++) {
			mlg.modules[i] = dis.readShort();
		}
		mlg.schemes = new int[dis.readByte()][];
		for (int i = 0; i < mlg.schemes.length; i++) {
			mlg.schemes[i] = new int[dis.readShort() << 1];
			for (int j = 0; j < mlg.schemes[i].length; j++) {
				mlg.schemes[i][j] = dis.readInt();
			}
		}
		byte[] png = new byte[dis.readInt()];
		dis.readFully(png);
		mlg.image = Image.createImage(png, 0, png.length);
		// Until setMapping is called, drawing uses this object's own image and modules.
		mlg.drawImage = mlg.image;
		mlg.drawModules = mlg.modules;
		return mlg;
	}

	public void drawModule(Graphics g, int module, int x, int y, int anchor, int flip) {
		// Example: module 2 reads indices 8 to 11.
		int m = module << 2;
		Drawer.drawImage(g, drawImage, drawModules[m], drawModules[m + 1], drawModules[m + 2], drawModules[m + 3], x, y, anchor, flip);
	}

	public int getModuleWidth(int module) {
		return drawModules[(module << 2) + 2];
	}

	public int getModuleHeight(int module) {
		return drawModules[(module << 2) + 3];
	}

	/**
	 * Shows base's modules in colour scheme scheme of this MLG (1-based); 0 shows base's own
	 * colours.
	 */
	public void setMapping(ContractionMLG base, int scheme) {
		// The modules always switch to the base's, even when scheme 0 keeps the base's colours.
		drawModules = base.modules;
		if (scheme <= 0 || scheme > schemes.length) {
			drawImage = base.image;
			return;
		}
		// Pixels are compared on RGB only; alpha is kept, fully transparent pixels are never
		// changed, and the first matching pair wins. Example: 0xff112233 with the pair {0x112233,
		// 0xaabbcc} becomes 0xffaabbcc.
		int w = base.image.getWidth(), h = base.image.getHeight();
		int[] rgb = new int[w * h];
		base.image.getRGB(rgb, 0, w, 0, 0, w, h);
		// scheme is 1-based, so scheme 1 uses schemes[0].
		int[] map = schemes[scheme - 1];
		for (int i = 0; i < rgb.length; i++) {
			for (int j = 0; j < map.length; j += 2) {
				if ((rgb[i] & 0xffffff) == (map[j] & 0xffffff) && (rgb[i] >>> 24) != 0) {
					rgb[i] = (rgb[i] & 0xff000000) | (map[j + 1] & 0xffffff);
					break;
				}
			}
		}
		// A new image is built on each call, costing width × height × pairs comparisons.
		drawImage = Image.createRGBImage(rgb, w, h, true);
	}

	public void destroy() {
		// Drops the image references; the module arrays are kept.
		image = null;
		drawImage = null;
	}
}
