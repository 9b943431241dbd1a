/*
 * Reads global game configuration from a packed binary resource into static tables, then loads
 * animations and their image sheets (ContractionMLG) from the animation file only when they are
 * needed. loadGlobalData must run first, because it sizes the animations, aniMLGs and per-class
 * arrays that every other method indexes. The animation file holds a header with the counts and
 * the animation offsets, then the animation records, then the MLG offset table, then the MLG
 * records. The stream only moves forward, so each loader skips from the end of the last record it
 * read to the start of the next one. Sets of indices to load or keep are long arrays holding 64
 * bits per word.
 */
package com.velderex;

import com.data.CFlyerData;
import com.util.Tools;

import java.io.DataInputStream;

public class Res {

	public static final String FN_CG = "/bin/res.bin";
	public static final String FN_STRING = "/bin/string.bin";
	public static final String FN_OP = "/bin/choice.bin";
	public static final String FN_SCENE = "/bin/scenes.bin";
	public static final String FN_CONFIG = "/bin/config.bin";
	public static final String FN_MAP = "/bin/map.bin";
	public static final String FN_SCRIPT_CONFIG = "/bin/questvar.bin";
	public static final String FN_SCRIPT = "/bin/script.bin";
	public static final String FN_ANIMATION = "/bin/animation.bin";
	public static final String ANI_PATH = "/bin/split/";
	public static final String SCRIPT_PATH = "/bin/Script/";

	/**
	 * These stay -1 until loadGlobalData reads them from the config file.
	 */
	public static short systemFaceAniID = -1;
	public static short dialogHeadAniID = -1;
	public static short goodsIconAniID = -1;
	public static short effectAniID = -1;

	/** 动画列表 */
	public static short animationCount;
	public static Animation animations[];

	/**
	 * 图档数量
	 */
	public static short mapMLGCount;
	public static ContractionMLG mapMLGs[];

	/**
	 * 人物图档数量
	 */
	public static short aniMLGCount;
	public static ContractionMLG aniMLGs[];

	public static short actorClassCount;
	/** 每种角色对应的动画编号 */
	public static short classAnimationIDs[];
	/** 每种角色对应的寻路方式 */
	public static short classAIIDs[];
	/** 默认摆放深度 */
	public static byte classDefaultZs[];
	/** 角色类别标记，位标志 */
	public static byte classFlags[];
	public static byte classDataType[];
	/** 地图场景数据偏移量列表 */
	public static int sceneOffset[];
	/** 场景数量 */
	public static byte sceneCount;

	private static int mlgOffset[];
	private static int animOffset[];

	/**
	 * 场景动画编号列表
	 */
	public static short animationMasks[][];

	public static final DataInputStream getFileStream(String pathFileName) throws Exception {
		return new DataInputStream(Tools.getResourceAsStream(pathFileName));
	}

	/**
	 * True only when every bit of flag is set; with flags 0b0110, flag 0b0100 gives true and flag
	 * 0b1100 gives false.
	 */
	public static final boolean checkClassFlag(int class_idx, int flag) {
		return (Res.classFlags[class_idx] & flag) == flag;
	}

	/**
	 * Fields are read in the exact order of the config layout. An exception is printed and
	 * swallowed, and CFlyerData.loadFlyerData still runs afterwards.
	 */
	public static void loadGlobalData() {
		
		try {
			DataInputStream dis = getFileStream(FN_CONFIG);
			sceneCount = dis.readByte();
			int i;
			sceneOffset = new int[sceneCount + 1];
			for (i = 0; i < sceneOffset.length; i++) sceneOffset[i] = dis.readInt();
			systemFaceAniID = dis.readShort();
			dialogHeadAniID = dis.readShort();
			goodsIconAniID = dis.readShort();
			effectAniID = dis.readShort();
			animationCount = dis.readShort();
			// Slots start null and are filled on demand by the loadAni methods.
			animations = new Animation[animationCount];
			mapMLGCount = dis.readShort();
			mapMLGs = new ContractionMLG[mapMLGCount];

			aniMLGCount = dis.readShort();
			aniMLGs = new ContractionMLG[aniMLGCount];
			animationMasks = new short[sceneCount][];

			// Each scene stores a short count followed by that many short animation IDs.
			for (i = 0; i < sceneCount; i++) {
				animationMasks[i] = new short[dis.readShort()];
				for (int j = 0; j < animationMasks[i].length; j++) animationMasks[i][j] = dis.readShort();
			}

			actorClassCount = dis.readByte();
			classAnimationIDs = new short[actorClassCount];
			classAIIDs = new short[actorClassCount];
			classDefaultZs = new byte[actorClassCount];
			classFlags = new byte[actorClassCount];
			classDataType = new byte[actorClassCount];
			// Each class record takes 7 bytes: two shorts followed by three bytes.
			for (i = 0; i < actorClassCount; i++) {
				classAnimationIDs[i] = dis.readShort();
				classAIIDs[i] = dis.readShort();
				classDefaultZs[i] = dis.readByte();
				classFlags[i] = dis.readByte();
				classDataType[i] = dis.readByte();
			}
			dis.close();
			dis = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		CFlyerData.loadFlyerData();
	} 

	/**
	 * Destroys one animation, then rebuilds the MLG usage of the animations still loaded. Only
	 * loaded MLGs that no remaining animation uses are destroyed, so shared sheets survive.
	 */
	public final static void releaseAniMlg(short aniID) {
		if (aniID < 0 || animations[aniID] == null) return;
		animations[aniID].destroy();
		animations[aniID] = null;
		long loadMlgFlag[] = getNeedMlgFlag();
		for (int i = 0; i < aniMLGCount; i++) {
			if (aniMLGs[i] == null) continue;
			// Index i maps to bit i%64 of word i/64; for example, i=70 maps to word 1, bit 6.
			if ((loadMlgFlag[i / 64] & (1l << (i % 64))) != 0) continue;
			aniMLGs[i].destroy();
			aniMLGs[i] = null;
		}
	}

	/**
	 * Header sizes in bytes, where 0 means the header has not been parsed yet. Later opens skip
	 * this many bytes instead of parsing again.
	 */
	private static short aniHeadInfoLen = 0;
	private static short mlgHeadInfoLen = 0;

	public final static long[] getNeedMlgFlag() {

		// One more word than aniMLGCount/64; for example, 64 MLGs give 2 words.
		long loadMlgFlag[] = new long[aniMLGCount / 64 + 1];
		for (byte i = 0; i < loadMlgFlag.length; i++) loadMlgFlag[i] = 0;
		for (int i = 0; i < animationCount; i++) {
			if (animations[i] == null) continue;
			animations[i].getMLGFlag(loadMlgFlag);
		}
		return loadMlgFlag;
	}

	/**
	 * The first call reads both counts and count+1 offsets, recording 4+4*(count+1) bytes (48
	 * bytes when count is 10). It also allocates mlgOffset, so it must run before loadMlgHeadInfo.
	 */
	public final static void loadAniHeadInfo(DataInputStream animDis) throws Exception { 
		if (aniHeadInfoLen != 0) {
			animDis.skip(aniHeadInfoLen);
			return;
		}
		short count = animDis.readShort();
		animOffset = new int[count + 1];
		aniHeadInfoLen += 2;
		short mlgCount = animDis.readShort();
		mlgOffset = new int[mlgCount + 1];
		aniHeadInfoLen += 2;
		for (int j = 0; j < animOffset.length; j++) {
			animOffset[j] = animDis.readInt();
			aniHeadInfoLen += 4;
		}
	}

	/**
	 * Expects the stream to be positioned just past the animation records. Reads mlgCount+1
	 * offsets into the array that loadAniHeadInfo allocated.
	 */
	public final static void loadMlgHeadInfo(DataInputStream animDis) throws Exception { 
		if (mlgHeadInfoLen != 0) {
			animDis.skip(mlgHeadInfoLen);
			return;
		}
		for (int i = 0; i < mlgOffset.length; i++) {
			mlgOffset[i] = animDis.readInt();
			mlgHeadInfoLen += 4;
		}
	}

	/**
	 * Reads, in index order, each unloaded animation whose bit is set in aniFlag, and adds its MLG
	 * bits to aniMlgFlag. For example, loading 2 and 5 skips off[2]-off[0], reads record 2, skips
	 * off[5]-off[3], reads record 5, then skips off[count]-off[6].
	 */
	public static void loadAni(DataInputStream animDis, long aniFlag[], long aniMlgFlag[]) throws Exception {
		short aniLoadIndex = -1;
		short prevAniPos = -1;
		while (++aniLoadIndex < animationCount) {
			if (animations[aniLoadIndex] != null) continue;
			if ((aniFlag[aniLoadIndex / 64] & (1l << (aniLoadIndex % 64))) != 0l) {
				animDis.skip(animOffset[aniLoadIndex] - animOffset[prevAniPos + 1]);
				animations[aniLoadIndex] = Animation.read(animDis);
				animations[aniLoadIndex].getMLGFlag(aniMlgFlag);
				prevAniPos = aniLoadIndex;
			}
		}
		// Leaves the stream at the end of the animation section, where the MLG header starts.
		animDis.skip(animOffset[animationCount] - animOffset[prevAniPos + 1]);
	}

	/**
	 * Uses the same forward-skip scheme as the batch loadAni, but does no final skip, so the
	 * stream ends after the last MLG it read.
	 */
	public static void loadAniMlgs(DataInputStream dis, long aniMlgFlag[]) throws Exception {
		short mlgLoadIdx = -1;
		short prevMlgPos = -1;
		while (++mlgLoadIdx < aniMLGCount) {
			if (aniMLGs[mlgLoadIdx] != null) continue;
			if ((aniMlgFlag[mlgLoadIdx / 64] & (1l << (mlgLoadIdx % 64))) != 0l) {
				dis.skip(mlgOffset[mlgLoadIdx] - mlgOffset[prevMlgPos + 1]);
				aniMLGs[mlgLoadIdx] = ContractionMLG.read(dis);
				prevMlgPos = mlgLoadIdx;
			}
		}
	}

	/**
	 * Opens the file again on every call, reads or skips the header, reads this one animation,
	 * then loads only the MLGs it needs that are not yet loaded.
	 */
	public static void loadAni(short aniID) {

		if (aniID < 0 || animations[aniID] != null) return;

		try {
			DataInputStream dis = getFileStream(FN_ANIMATION);
			loadAniHeadInfo(dis);
			// The stream sits at animOffset[0] right after the header, so skipping the difference
			// reaches record aniID.
			dis.skip(animOffset[aniID] - animOffset[0]);
			animations[aniID] = Animation.read(dis);
			dis.skip(animOffset[animationCount] - animOffset[aniID + 1]);
			short needLoadIDs[] = new short[animations[aniID].mlgs.length];
			System.arraycopy(animations[aniID].mlgs, 0, needLoadIDs, 0, needLoadIDs.length);
			// Sorting makes every skip move forward. A repeated ID is passed over the second time
			// because its slot is then no longer null.
			Tools.shellSortAsc(needLoadIDs); 
			loadMlgHeadInfo(dis);
			short preMLG = -1;

			for (byte i = 0; i < needLoadIDs.length; i++) {
				// An MLG that is already loaded is passed over without updating preMLG, so the
				// next skip is still measured from the last MLG actually read.
				if (aniMLGs[needLoadIDs[i]] != null) continue;
				dis.skip(mlgOffset[needLoadIDs[i]] - mlgOffset[preMLG + 1]);
				aniMLGs[preMLG = needLoadIDs[i]] = ContractionMLG.read(dis);
			}
			dis.close();
			dis = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
