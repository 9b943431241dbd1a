/*
 * Checks that the game's binary tables load and agree with each other, reading the loaded arrays
 * straight from the static fields of Res, Data, CFlyerData, Script and Mission. All tables are
 * read once, before any test, and every test only reads that shared state. Most checks are index
 * links: a value in one table must be a valid index into another, and parallel arrays must have
 * the same length. The sound test walks every scene and level script for the music they name, then
 * opens each sound file. The last test checks GRAS.read with a stream that returns fewer bytes
 * than asked.
 */
package com.data;

import static org.junit.Assert.*;

import com.util.Tools;
import com.velderex.Res;

import game.Scene;
import game.script.Mission;
import game.script.Script;
import game.sound.SoundManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioSystem;

import lt.resource.GRAS;

import org.junit.BeforeClass;
import org.junit.Test;

/** The readers of the data files, and the links between the tables that the game follows. */
public class DataFilesTest {
	/**
	 * Runs once for the class, so every test sees the same loaded tables; Res.loadGlobalData comes
	 * first, ahead of the game data and the two Script tables.
	 */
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
		// sceneOffset has one entry more than sceneCount (3 for 2 scenes), and its second entry
		// must be positive.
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
		// Every formula type has 12 property rows of 4 shorts, the same 12 as
		// STR_ROLE_PROPERTY_NAMES; columns 2 and 3 may not be negative.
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
				// Each of the first three heroes names three skills at columns 3, 5 and 7 of its
				// ROLE_INFO row, and each must index SKILL_INFO.
				int skill = Data.ROLE_INFO[hero][i * 2 + 3];
				assertTrue(skill >= 0 && skill < Data.SKILL_INFO.length);
				assertTrue(Data.SKILL_AFFECTED_PROPERTY[skill].length >= 5);
			}
		}
		for (short[] skill : Data.SKILL_INFO) {
			// Column 2 of a skill row must stay below the skill count; only the upper bound is
			// checked here.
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
				// Column 0 of each firing row is an index into bulletGroupData, whose rows are 13
				// shorts wide.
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
				// Column 0 of a path step indexes pathAtom.
				assertTrue(step[0] < CFlyerData.pathAtom.length);
			}
		}
		for (byte[] atom : CFlyerData.pathAtom) {
			// An atom holds at least two pairs of bytes, so its length is even and at least 4.
			assertTrue(atom.length >= 4 && atom.length % 2 == 0);
		}
	}

	@Test
	public void scriptsVariablesAndChoicesLoad() {
		// VAR_COUNTDOWN must be a valid index into systemVariates, and svType gives one type for
		// each variable.
		assertTrue(Script.systemVariates.length > Script.VAR_COUNTDOWN);
		assertEquals(Script.systemVariates.length, Script.svType.length);
		assertEquals(4, Mission.missions.length);
		assertEquals(2, Script.questionContent.length);
		assertEquals(2, Script.optionContent[0].length);
		assertEquals(-1, Script.dlgOpValue[0]);
		Script level2 = new Script();
		// Loads the script of the second level (index 1) into a fresh Script, apart from the
		// static tables.
		level2.loadScript(1);
		assertEquals(4, level2.scriptLevelConditions.length);
		assertEquals(2, level2.scriptLevelConditions[0].length);
		assertEquals(level2.dailogLevelText.length, level2.dailogLevelSignInfo.length);
		// Sign info is kept in triples, so every row's length is a multiple of 3, with one row per
		// dialogue text.
		for (short[] signs : level2.dailogLevelSignInfo) {
			assertEquals(0, signs.length % 3);
		}
	}

	@Test
	public void everySoundThatTheGamePlaysIsThereAsSound() throws Exception {
		// Both fields are private, so reflection reads the fixed list AUDIO and the actor rows of
		// each loaded scene.
		Field audio = SoundManager.class.getDeclaredField("AUDIO"), actors = Scene.class.getDeclaredField("actorInfo");
		audio.setAccessible(true);
		actors.setAccessible(true);
		List<String> names = new ArrayList<>(Arrays.asList((String[]) audio.get(null)));
		for (int level = 0; level < Res.sceneCount; level++) {
			// the scene's music: its background row, as Scene.initActor reads it (the map's image needs a phone)
			for (short[] row : (short[][]) actors.get(Scene.loadScene((byte) level))) {
				// Only actors whose class has flag 2 name music, with its number at column 17;
				// number 1 becomes "1.mid".
				if (Res.checkClassFlag(row[0], 2)) {
					names.add(row[17] + ".mid");
				}
			}
			Script script = new Script();
			script.loadScript(level);
			for (short[][][] subScripts : script.scriptLevelConducts) {
				for (short[][] conducts : subScripts) {
					for (short[] c : conducts) {
						// Script commands of type CT_SCENE_MUSIC name their music at index 1, so
						// both sources feed the same list.
						if (c[0] == Script.CT_SCENE_MUSIC) {
							names.add(c[1] + ".mid");
						}
					}
				}
			}
		}
		// At least music 1 and 2 must have been collected, so an empty walk cannot pass.
		assertTrue(names.containsAll(Arrays.asList("1.mid", "2.mid")));
		for (String name : names) {
			InputStream in = Tools.getResourceAsStream("/bin/sound/" + name);
			assertNotNull(name, in);
			// MidiSystem and AudioSystem need a stream that supports mark and reset, which
			// BufferedInputStream gives; try-with-resources closes each file.
			try (InputStream sound = new BufferedInputStream(in)) {
				if (name.endsWith(".mid")) {
					// A MIDI file must have a positive tick length; any other name is opened as
					// sampled audio and must have frames.
					assertTrue(name, MidiSystem.getSequence(sound).getTickLength() > 0);
				} else {
					assertTrue(name, AudioSystem.getAudioInputStream(sound).getFrameLength() > 0);
				}
			}
		}
	}

	@Test
	public void grasFillsAcrossShortReadsAndStopsQuietlyAtTheEnd() throws Exception {
		byte[] src = { 1, 2, 3, 4, 5 };
		// This stream hands out at most 2 bytes per read, so filling 4 bytes takes two reads.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(src) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 2));
			}
		});
		byte[] buf = new byte[4];
		// Reads 1, 2 and then 3, 4, leaving only 5 in the stream.
		GRAS.read(dis, buf);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, buf);
		byte[] rest = new byte[3];
		// Only one byte is left, so rest gets 5 and keeps its zeros, with no exception at the end
		// of the stream.
		GRAS.read(dis, rest);
		assertArrayEquals(new byte[] { 5, 0, 0 }, rest);
	}
}
