/*
 * Maps touches to key codes and draws an offscreen buffer for a large-screen layout. init loads
 * /bin/bg.png and creates a 320x160 buffer. paint draws that buffer at y=320 on each call, and on
 * its first call also draws the background there once, then drops it. pointer hit-tests fixed
 * rectangles and forwards the matching key codes to CGame.keyPressed.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NokiaN97 {
	public static boolean isFirst;
	public static Image backGroundImage;
	public static Graphics allBufferG;
	public static int translateX, translateY;
	public static Image allBuffer;
	/**
	 * Each row is x, y, width, height.
	 */
	private static final short[][] pointerPos = {
			{ 490, 20, 70, 65 },
			{ 575, 20, 70, 65 },
			{ 490, 215, 70, 65 },
			{ 575, 215, 70, 65 },
			{ 115, 305, 110, 55 },
			{ 150, 0, 70, 80 },
			{ 0, 0, 70, 80 },
			{ 75, 75, 67, 65 },
			{ 10, 145, 67, 65 },
			{ 140, 145, 67, 65 },
			{ 75, 220, 67, 65 },
			{ 520, 105, 85, 85 },
			{ 5, 280, 70, 70 },
			{ 490, 305, 110, 55 } };
	// 与 pointerPos 各区域一一对应的按键码
	private static final short[] pointerKey = {
			48, 35, 57, 42, 6,
			51,
			49, 50,  52, 54, 56, 53, 55,
			7};

	public static void init() {
		isFirst = true;
		backGroundImage = loadImage("bg");
		allBuffer = Image.createImage(320, 160);
		allBufferG = allBuffer.getGraphics();
	}



	/**
	 * Returns null when the image fails to load.
	 */
	private static Image loadImage(String pictureName) {
		Image img = null;
		if (0 == 0) {
			try {
				img = Image.createImage("/bin" + "/" + pictureName + ".png");
			} catch (Exception e) {
				System.out.println("加载图片名为：" + pictureName + ".png" + "的时候出错");
			}
		}
		return img;
	}

	public static void paint(Graphics bg) {
		bg.drawImage(allBuffer, 0, 320, 0);
		if (isFirst) {
			bg.drawImage(backGroundImage, 0, 320, 0);
			backGroundImage = null;
			isFirst = false;
		}
	}

	/**
	 * Bounds are exclusive, and every matching rectangle fires, not only the first.
	 */
	public static void pointer(int x, int y,CGame game) {
		for (int i = 0; i < NokiaN97.pointerPos.length; i++) {
			if (x > NokiaN97.pointerPos[i][0] && x < NokiaN97.pointerPos[i][2]
					+ NokiaN97.pointerPos[i][0]
					&& y > NokiaN97.pointerPos[i][1]
					&& y < NokiaN97.pointerPos[i][3] + NokiaN97.pointerPos[i][1]) {
				game.keyPressed(NokiaN97.pointerKey[i]);
			}
		}
	}

	/**
	 * block is x, y, width, height; edge points are outside.
	 */
	public static boolean isInArea(int x, int y, int[] block) {
		if (x > block[0] && y > block[1] && x < block[0] + block[2]
				&& y < block[1] + block[3]) {
			return true;
		}
		return false;
	}
}
