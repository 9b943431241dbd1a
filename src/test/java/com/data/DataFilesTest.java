package com.data;

import static org.junit.Assert.*;

import com.velderex.Res;

import game.script.Mission;
import game.script.Script;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import lt.resource.GRAS;

import org.junit.BeforeClass;
import org.junit.Test;

/** The readers of the data files, and the links between the tables that the game follows. */
public class DataFilesTest {
	@BeforeClass
	public static void load() {
		Res.loadGlobalData();
		Data.loadGameData();
		Script.loadQuestVar();
		Script.loadOptionDlgData();
	}

	@Test
	public void configNamesTheScenesAnimationsAndClasses() {
		assertEquals(2, Res.sceneCount);
		assertEquals(3, Res.sceneOffset.length);
		assertTrue(Res.sceneOffset[1] > 0);
		assertEquals(4, Res.systemFaceAniID);
		assertEquals(14, Res.dialogHeadAniID);
		assertEquals(15, Res.animationCount);
		assertEquals(0, Res.classAIIDs[0]);
		assertTrue(Res.checkClassFlag(1, 2));
		assertTrue(Res.checkClassFlag(2, 1));
	}

	@Test
	public void formulasAndSkillsFitWhatTheHeroReads() {
		assertTrue(Data.ROLE_FORMULA_PARAM.length >= 6);
		for (short[][] type : Data.ROLE_FORMULA_PARAM) {
			assertEquals(12, type.length);
			assertTrue(type[1][3] > 0);
			for (short[] property : type) {
				assertEquals(4, property.length);
				assertTrue(property[2] >= 0 && property[3] >= 0);
			}
		}
		for (int hero = 0; hero < 3; hero++) {
			for (int i = 0; i < 3; i++) {
				int skill = Data.ROLE_INFO[hero][i * 2 + 3];
				assertTrue(skill >= 0 && skill < Data.SKILL_INFO.length);
				assertTrue(Data.SKILL_AFFECTED_PROPERTY[skill].length >= 5);
			}
		}
		for (short[] skill : Data.SKILL_INFO) {
			assertTrue(skill[2] < Data.SKILL_INFO.length);
		}
		assertEquals(Data.SKILL_INFO.length, Data.STR_SKILL_NAMES.length);
		assertEquals(12, Data.STR_ROLE_PROPERTY_NAMES.length);
	}

	@Test
	public void firingGroupsPathsAndAtomsLinkUp() {
		assertTrue(CFlyerData.flyBulletGroup.length > 36);
		for (short[][] group : CFlyerData.flyBulletGroup) {
			for (short[] row : group) {
				assertEquals(4, row.length);
				assertTrue(row[0] >= 0 && row[0] < CFlyerData.bulletGroupData.length);
			}
		}
		for (short[][] group : CFlyerData.bulletGroupData) {
			for (short[] row : group) {
				assertEquals(13, row.length);
			}
		}
		for (short[][] path : CFlyerData.pathGroupData) {
			for (short[] step : path) {
				assertTrue(step[0] < CFlyerData.pathAtom.length);
			}
		}
		for (byte[] atom : CFlyerData.pathAtom) {
			assertTrue(atom.length >= 4 && atom.length % 2 == 0);
		}
	}

	@Test
	public void scriptsVariablesAndChoicesLoad() {
		assertTrue(Script.systemVariates.length > Script.VAR_COUNTDOWN);
		assertEquals(Script.systemVariates.length, Script.svType.length);
		assertEquals(4, Mission.missions.length);
		assertEquals(2, Script.questionContent.length);
		assertEquals(2, Script.optionContent[0].length);
		assertEquals(-1, Script.dlgOpValue[0]);
		Script level2 = new Script();
		level2.loadScript(1);
		assertEquals(4, level2.scriptLevelConditions.length);
		assertEquals(2, level2.scriptLevelConditions[0].length);
		assertEquals(level2.dailogLevelText.length, level2.dailogLevelSignInfo.length);
		for (short[] signs : level2.dailogLevelSignInfo) {
			assertEquals(0, signs.length % 3);
		}
	}

	@Test
	public void grasFillsAcrossShortReadsAndStopsQuietlyAtTheEnd() throws Exception {
		byte[] src = { 1, 2, 3, 4, 5 };
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(src) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 2));
			}
		});
		byte[] buf = new byte[4];
		GRAS.read(dis, buf);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, buf);
		byte[] rest = new byte[3];
		GRAS.read(dis, rest);
		assertArrayEquals(new byte[] { 5, 0, 0 }, rest);
	}
}
