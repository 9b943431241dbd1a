/*
 * Holds one level. loadScene reads the level's header and per-actor short rows from the scene
 * resource, then its text block and its map. init then builds the live actor list from those rows.
 * initActor takes the background image, camera start, music and loot template from special
 * classes, and creates the hero and the other actors into CGame.objList. It then drops actorInfo,
 * so init works once per loaded scene. paintBgMap draws the background with vertical parallax each
 * frame, and release frees the resources; after release map is null, so neither init nor release
 * can run again.
 */
package game;

import com.velderex.Map;
import com.velnetra.dConfig;
import com.velderex.Res;
import com.util.Tools;
import com.util.dDebug;

import game.object.XObject;
import game.object.dActor;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scene{
    public static final byte SCENE_FLAG_LEVEL_START_SCENE = 0x1;
    public static byte scene_lev = 0;
    public int sceneFlag;
    public int keyMapLevelID;
    public short textIndex;
    public short actorCount;
    private short[][] actorInfo = null;
    public String[] levelStrings;
    public Map map = null;
    public short enemyCount;
    public byte sceneEffect = -1;
    public byte sceneMusicId = 0;
    public byte sceneStartWith = 0x00;
    public byte aniID_play = 0x00;
    public byte actorID_level = 0x00;
    public byte actorID_hero = 0x00;
    public XObject template_loot = null;
    public Image smap = null;
    private Image bgMap = null;
    private short bgMap_w = 0;
    private short bgMap_h = 0;
    /**
     * paintBgMap scales camera_y by fastFactor/slowFactor, 3/4, so the background scrolls slower
     * than the map.
     */
    private int	fastFactor		= 3;
	private int	slowFactor		= 4;
	public short fps_rate_trailer;
	public static short initCameraFollowedByID;
    public void init() {
        this.map.init();
        initActor();
    }

    private void initActor() {
        if (actorCount > 300) {
            dDebug.debugInfo("对象数量超出:" + 300);
        }
        // Level actors fill indices 0 to actorCount-1; the extra 80 slots after them start at
        // pExtendActor.
        CGame.pExtendActor = actorCount;
        CGame.objList = new XObject[actorCount + 80];
        short i;
        actorID_level = -1;
        aniID_play = -1;
        for (i = 0; i < actorCount; i++) { //关卡可销毁对象遍历
            short classID = actorInfo[i][0];
            // Class flags are tested in order level, play, loot, so a class with several flags
            // takes the first matching branch.
            if (Res.checkClassFlag(classID, dActor.FL_CLASS_LEVEL)) { //关卡背景
                CGame.camera_vy = actorInfo[i][16];
                System.out.println("载入第" + actorInfo[i][15] + "张图");
                bgMap = Tools.loadImage(actorInfo[i][15] + "");
                if (bgMap == null) {
                    System.out.println("第" + actorInfo[i][15] + "张图为空");
                } else {
                    bgMap_w = (short) bgMap.getWidth();
                    bgMap_h = (short) bgMap.getHeight();
                }
                // Centers the background on the map: a map width of 480 and an image width of 240
                // give camera_x 120. With no image, bgMap_w stays 0 and the result is half the map
                // width.
                CGame.camera_x = (map.width - bgMap_w) >> 1;
                sceneMusicId = (byte) actorInfo[i][17];
                sceneStartWith = (byte) actorInfo[i][18];

                GameEffect.play(sceneEffect);
            } else if (Res.checkClassFlag(classID, dActor.FL_CLASS_PLAY)) { //战斗动画
                aniID_play = (byte) actorInfo[i][6];
            } else if (Res.checkClassFlag(classID, dActor.FL_CLASS_LOOT)) //掉落物
            {
                // Only the first loot row becomes the template; later loot rows are skipped.
                if (template_loot == null) {
                    template_loot = CGame.produceActor(classID);
                    template_loot.setBaseInfo(actorInfo[i]);
                }
            } else if (//出生标记为准备阶段
            (actorInfo[i][2] & 2) != 2) {
                dDebug.debugInfo("produceActor():actorID=" + i + "'创建'标记为空");
            } else if (//Hero对象
            Res.classAIIDs[classID] == 0) {
                actorID_hero = (byte) actorInfo[i][1];
                // The row's animation is replaced with the one for the current hero's linkDataType
                // before the hero takes the row.
                actorInfo[i][6] = (short) CGame.herosAnimationID[CGame.curHero.linkDataType];
                CGame.curHero.setBaseInfo(actorInfo[i]);
                CGame.objList[i] = CGame.curHero;
                CGame.curHero.actorID = actorID_hero;
            } else //其他行为对象
            {
                CGame.objList[i] = CGame.produceActor(classID);
                if (CGame.objList[i] != null) {
                    if (Res.checkClassFlag(classID, dActor.FL_CLASS_ENEMY)) {
                        // Only actors that were successfully produced are counted as enemies.
                        enemyCount++;
                    }
                    CGame.objList[i].init(actorInfo[i]);
                    dDebug.debugInfo("produceActor():actorID=" + i);
                } else {
                    dDebug.debugInfo("produceActor(): failed!actorID=" + i);
                }
            }
        }
        // Rows are released here, so a second initActor call would fail on the null array.
        actorInfo = null;
    }

    /**
     * Offsets count bytes from the end of the offset table, so skipping offset[blockID] lands on
     * that block's string count. A negative blockID reads the first block in the file. Returns
     * null if reading fails.
     */
    private static String[] loadString(int blockID) {
        String[] strings = null;
        try {
            DataInputStream dis = Res.getFileStream(Res.FN_STRING);
            int count = dis.readShort();
            int[] offsetBlockData = new int[count + 1];
            for (int i = 0; i < offsetBlockData.length; i++) {
                offsetBlockData[i] = dis.readInt();
            }
            if (blockID >= 0) {
                dis.skip(offsetBlockData[blockID]);
            }
            short stringCount = dis.readShort();
            strings = new String[stringCount];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = dis.readUTF();
            }
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strings;
    }

    public static Scene loadScene(byte newLevel) {
        Scene scene = null;
        try {
            DataInputStream dis = Res.getFileStream(Res.FN_SCENE);
            scene = new Scene();
            // Returns a partly filled scene, or one without a map, if any read throws.
            dis.skip(Res.sceneOffset[newLevel]);
            scene.textIndex = dis.readShort();
            scene.keyMapLevelID = dis.readShort();
            scene.sceneFlag = dis.readInt();
            scene.fps_rate_trailer = dis.readShort();
            scene.actorCount = dis.readShort();
            int[] offset = new int[scene.actorCount + 1];
            for (int i = 0; i < offset.length; i++) {
                offset[i] = dis.readInt();
            }
            scene.actorInfo = new short[scene.actorCount][];
            for (int i = 0; i < scene.actorInfo.length; i++) {
                // Each row length is the byte gap to the next offset halved into shorts, so
                // offsets 0 and 40 give a 20-short row; this is why the table holds actorCount+1
                // entries.
                scene.actorInfo[i] = new short[(offset[i + 1] - offset[i]) >> 1];
                for (int j = 0; j < scene.actorInfo[i].length; j++) {
                    scene.actorInfo[i][j] = dis.readShort();
                }
            }
            dis.close();
            scene.levelStrings = loadString(scene.textIndex);
            scene.map = Map.loadLevelMap(newLevel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scene;
    }

    public void paintBgMap(Graphics g) {
        short d_h = 0;
        // For example, camera_y 100 gives 75, reduced mod CAMERA_H; a negative remainder is
        // wrapped by one image height.
        int p_y = (CGame.camera_y * fastFactor / slowFactor) % dConfig.CAMERA_H;
        if (p_y < 0) {
            p_y = p_y + bgMap_h;
        }
        // Tiles the image downward one image height at a time until it covers the visible band
        // below p_y.
        for (d_h = 0; bgMap != null && d_h <= (p_y + dConfig.CAMERA_H); d_h = (short) (d_h + bgMap_h)) {
            if (bgMap != null) {
                g.drawImage(bgMap, dConfig.CAMERA_W_H, d_h - p_y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    public boolean testSceneFlag(byte mode) {
        // True when any bit of mode is set.
        return (sceneFlag & mode) != 0;
    }

    public void release() {
        bgMap = null;
        template_loot = null;
        map.release();
        map = null;
        levelStrings = null;
        actorInfo = null;
        GameEffect.close(sceneEffect);
        smap = null;
    }
}
