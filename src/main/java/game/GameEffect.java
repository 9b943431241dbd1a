/*
 * Draws two overlay effects, drifting clouds and fireflies, that are toggled by flags in
 * renderInfo through play and close. paint draws each enabled effect once per call. Each effect
 * loads its image and seeds its positions on its first draw, then moves its elements every frame
 * and respawns any that leave the area.
 */
package game;

import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameEffect {
	public static final byte EFF_CLOUD      =  0;
	public static final byte EFF_FLYER      =  1;
	private static final int MAX_ELEMENT = 2;
	/**
	 * Indexed by EFF_CLOUD and EFF_FLYER; a nonzero value makes paint draw that effect.
	 */
	public static byte[] renderInfo   = new byte[MAX_ELEMENT];

	public static void clear(){
		for (byte i=0;i<MAX_ELEMENT;i++)
			renderInfo[i]=0;
	}

	/**
	 * Negative indexes are ignored, but an index of 2 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void play(byte idx) {
		if(idx < 0)
			return;
		renderInfo[idx]= 1;
	}
	public static void close(byte idx) {
		if(idx < 0)
			return;
		renderInfo[idx]= 0;
	}

	public static void paint(Graphics g){
		// Fireflies are drawn first, so clouds cover them.
		if(renderInfo[EFF_FLYER] > 0)
		draw_FireFly(g);
		if(renderInfo[EFF_CLOUD] > 0)
		draw_Cloud(g);
	}




	public static final byte CloudMaxCount =  2;
	public static Image CloudImg = null;

	/**
	 * Clouds start at world x 0 because new arrays are zero-filled; only y and speed are seeded.
	 */
	public static int[][] CloudPos = new int[CloudMaxCount][2];
	public static int[] CloudV = new int[CloudMaxCount];
	public static boolean initCloud = false;
	private static int screenX = 0;
	private static int screenY = 0;
	public static void init_Cloud(){
		CloudImg = Tools.loadImage("cloud");

		// 设置移动速度
		for (int i = 0; i < CloudMaxCount; i++)
		CloudV[i] = Tools.random(1, 3);

		// 获取Y基座标
		for (int i = 0; i < CloudMaxCount; i++)
		CloudPos[i][1] = Tools.random(CGame.cameraActiveBox[1],CGame.cameraActiveBox[3]);

	}
	public static void draw_Cloud(Graphics g){
		// 加载资源
		if(!initCloud){
			initCloud = true;
			init_Cloud();
			if (CloudImg == null){
				close(EFF_CLOUD);
				initCloud = false;
				return;
			}
		}
		for (int i = 0; i < CloudMaxCount; i++) {
			screenX = CloudPos[i][0] - CGame.camera_x;
			screenY = CloudPos[i][1] - CGame.camera_y;
			// Draws only within a margin around the screen, the image centred on the point.
			if(screenX  >= -24 && screenX <= 264 && screenY >= -36 && screenY <= 436){
				g.drawImage(CloudImg, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
			}
			// Clouds only move right, by their own speed each paint.
			CloudPos[i][0] += CloudV[i];

			// 超出边界就飞到左边
			if (CloudPos[i][0] > (CGame.cameraActiveBox[2]+50)) {
				CloudPos[i][1] = Tools.random(CGame.cameraActiveBox[1],CGame.cameraActiveBox[3]);
				CloudPos[i][0] = 0;
				CloudV[i] = Tools.random(1, 3);
			}
		}
	}





	public static Image FlyFireImg = null;
	/**
	 * Alternates the source region between x 0 and x 12 of the image, giving a two-frame flicker.
	 */
	public static int FrameCount = 0;
	public final static int FlyFireMaxCount = 10;
	/**
	 * Positions and velocities are fixed point with 8 fractional bits, shifted right by 8 when
	 * drawn.
	 */
	public static int[][] FlyFirePos = new int[FlyFireMaxCount][2];
	public static int[][] FlyFireV = new int[FlyFireMaxCount][2];
	public static int[][] FlyFirea = new int[FlyFireMaxCount][2];
	public static boolean initFireFly = false;

	/**
	 * An even roll spawns a firefly at the bottom: 100 * 1024 >> 8 gives y = 400, with a random x
	 * up to 240. An odd roll spawns it at the right edge: 60 * 1024 >> 8 gives x = 240. Both
	 * velocity components are -(512 to 2048), which is 2 to 8 pixels per frame toward the top
	 * left.
	 */
	public static void CreateFireFly(int p){

		// 随机决定萤火虫是从哪边飞出来
		int number = Tools.random(1, 2);

		// 下边飞出来
		if (number%2 == 0) {
			// x轴可以是随便
			FlyFirePos[p][0] = Tools.random(0, 240) << 8;
			// y轴一定是下边看不见的点
			FlyFirePos[p][1] = 100 * 1024;

			FlyFireV[p][0] =  -Tools.random(1024 / 2,    1024 * 2);
			FlyFireV[p][1] =  -Tools.random(1024 / 2,    1024 * 2);

		}
		// 右边飞出来
		else {
			// x轴是边缘
			FlyFirePos[p][0] = 60 * 1024;
			// y轴是随便
			FlyFirePos[p][1] = Tools.random(0, 400) << 8;

			FlyFireV[p][0] =  -Tools.random(1024 / 2,    1024 * 2);
			FlyFireV[p][1] =  -Tools.random(1024 / 2,    1024 * 2);
		}
	}
	public static void init_FireFly(){

		// 载入图片
		if(FlyFireImg == null){
			FlyFireImg = Tools.loadImage("firefly");
		}

		// Zeroes all state before CreateFireFly reseeds position and velocity.
		for (int i = 0; i < FlyFireMaxCount; i++)
		FlyFireV[i][1] = FlyFireV[i][0] = FlyFirea[i][1] = FlyFirea[i][0] = FlyFirePos[i][1] = FlyFirePos[i][0] = 0;
		for (int i = 0; i < FlyFireMaxCount; i++)
		CreateFireFly(i);
	}
	public static void draw_FireFly(Graphics g){
		if(!initFireFly){
			initFireFly = true;
			init_FireFly();
		}
		for (int i = 0; i < FlyFireMaxCount; i++) {
			// 画出萤火虫
			g.drawRegion(
					FlyFireImg,
					2 * 6 * (FrameCount % 2),
					0,
					12,
					13,
					Sprite.TRANS_NONE,
					FlyFirePos[i][0] >> 8,
					FlyFirePos[i][1] >> 8,
					0
			);

			// 设置下一帧资料
			FlyFirePos[i][0] += FlyFireV[i][0] ;
			FlyFirePos[i][1] += FlyFireV[i][1] ;


			// 超出边界重新生成
			if (FlyFirePos[i][0] < 0 || FlyFirePos[i][1] < 0) {
				CreateFireFly(i);
			}
		}
		FrameCount++;
	}
}
