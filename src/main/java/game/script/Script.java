/*
 * Loads the global variables, mission values and option dialogs once, and one level's scripts per
 * loadScript call, then runs them. scanScript tests an object's next sub-script. If every
 * condition holds, it stores that sub-script's conducts and enters GST_SCRIPT_RUN. doScriptRun
 * then runs conducts until one changes the state, a wait holds, or the list ends. Sub-scripts run
 * at most once each and strictly in order, because scanStartSubScriptID only moves forward. Static
 * fields hold state kept across levels; instance fields hold the current level and the running
 * sub-script.
 */
package game.script;

import com.lt.util.ActiveUtil;
import com.velderex.Res;

import game.CGame;
import game.MessageQQ;
import game.object.XObject;
import game.object.dActor;
import game.ui.GameUI;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level script engine. An object's scriptID picks a script: sub-scripts tried in order, each a
 * list of conditions and a list of conducts. When all conditions of the object's next sub-script
 * hold, its conducts run one at a time in GST_SCRIPT_RUN, then play goes on.
 */
public class Script {
	// condition kinds: values[0], then their parameters
	public static final byte CD_ALWAYS = 0;
	public static final byte CD_VARIATE = 1; // var, op, value
	public static final byte CD_MISSION = 2; // mission, op, value
	public static final byte CD_ACTOR_DEAD = 3; // actor
	public static final byte CD_OPTION = 4; // dialog, answer
	public static final byte CD_COUNTDOWN_OVER = 5;

	// compare operators
	public static final byte OP_EQ = 0;
	public static final byte OP_NE = 1;
	public static final byte OP_GT = 2;
	public static final byte OP_LT = 3;
	public static final byte OP_GE = 4;
	public static final byte OP_LE = 5;

	// conduct kinds: values[0], then their parameters
	public static final byte CT_DIALOG = 0; // actor, text, type, show pos, head action
	public static final byte CT_OPTION_DIALOG = 1; // dialog
	public static final byte CT_SET_VARIATE = 2; // var, value
	public static final byte CT_SET_MISSION = 3; // mission, value
	public static final byte CT_WAIT = 4; // frames
	public static final byte CT_SCREEN_EFFECT = 5; // effect values
	public static final byte CT_SCENE_MUSIC = 6; // music
	public static final byte CT_OPERATE_TIP = 7; // tip
	public static final byte CT_COUNTDOWN = 8; // frames
	public static final byte CT_LEVEL_TALLY = 9;
	public static final byte CT_NEXT_SCENE = 10; // level, x, y, dir
	public static final byte CT_GAME_PASSED = 11;
	public static final byte CT_SMS = 12; // type, bought forever
	public static final byte CT_ACTIVE = 13;
	public static final byte CT_TRIAL_OVER = 14;

	/**
	 * Index in systemVariates of the countdown value that CT_COUNTDOWN sets.
	 */
	public static final int VAR_COUNTDOWN = 57;

	public static short[] systemVariates;
	public static byte[] svType;
	public static String[] questionContent;
	public static String[][] optionContent;
	/**
	 * The chosen answer of each option dialog, or -1 while unanswered; CD_OPTION compares against
	 * it.
	 */
	public static int[] dlgOpValue;

	/**
	 * conduct is the kind of the conduct being run, conductIndex the next one to run, and
	 * conductCount the list's length.
	 */
	public static int conduct;
	public static int conductIndex;
	public static int conductCount;

	/** [script][sub-script][condition][values] */
	public short[][][][] scriptLevelConditions;
	/** [script][sub-script][conduct][values] */
	public short[][][][] scriptLevelConducts;
	public String[] dailogLevelText;
	/** per text, triples of position, sign type, value */
	public short[][] dailogLevelSignInfo;
	/**
	 * The object whose sub-script is running. It carries FL_IN_SCRIPT until endScript.
	 */
	public XObject objScriptRun;
	public short[][] curScriptConduct;

	/** questvar.bin: short n, n x {byte type, short value}; short m, m x {short value}. */
	public static void loadQuestVar() {
		try {
			DataInputStream dis = Res.getFileStream(Res.FN_SCRIPT_CONFIG);
			// Each variable's type byte precedes its value; both arrays share the index.
			int n = dis.readShort();
			systemVariates = new short[n];
			svType = new byte[n];
			for (int i = 0; i < n; i++) {
				svType[i] = dis.readByte();
				systemVariates[i] = dis.readShort();
			}
			Mission.missions = new Mission[dis.readShort()];
			for (int i = 0; i < Mission.missions.length; i++) {
				Mission.missions[i] = new Mission();
				Mission.missions[i].value = dis.readShort();
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** choice.bin: short n, n x {UTF question, byte k, k x UTF option}. */
	public static void loadOptionDlgData() {
		try {
			DataInputStream dis = Res.getFileStream(Res.FN_OP);
			int n = dis.readShort();
			questionContent = new String[n];
			optionContent = new String[n][];
			dlgOpValue = new int[n];
			for (int i = 0; i < n; i++) {
				questionContent[i] = dis.readUTF();
				// The option count is a signed byte.
				optionContent[i] = new String[dis.readByte()];
				for (int j = 0; j < optionContent[i].length; j++) {
					optionContent[i][j] = dis.readUTF();
				}
				dlgOpValue[i] = -1;
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * script.bin: byte level count, count + 1 int offsets from the end of the table, then per
	 * level: short script count, per script a byte sub-script count, per sub-script the conditions
	 * and the conducts (byte count, each a byte length and shorts); then short text count, per
	 * text a UTF string, a short count and that many sign shorts.
	 */
	public void loadScript(int level) {
		// an option's answer steers the scripts of the level where it was given
		for (int i = 0; dlgOpValue != null && i < dlgOpValue.length; i++) {
			dlgOpValue[i] = -1;
		}
		try {
			DataInputStream dis = Res.getFileStream(Res.FN_SCRIPT);
			// The offset table has one more entry than there are levels. Offsets count from the
			// end of the table, where the stream stands after this loop, so skip goes straight to
			// the level's block.
			int[] offset = new int[dis.readByte() + 1];
			for (int i = 0; i < offset.length; i++) {
				offset[i] = dis.readInt();
			}
			dis.skip(offset[level]);
			int count = dis.readShort();
			scriptLevelConditions = new short[count][][][];
			scriptLevelConducts = new short[count][][][];
			for (int i = 0; i < count; i++) {
				// A sub-script's conditions and conducts share the same [i][j], so scanScript can
				// pair them.
				int subs = dis.readByte();
				scriptLevelConditions[i] = new short[subs][][];
				scriptLevelConducts[i] = new short[subs][][];
				for (int j = 0; j < subs; j++) {
					scriptLevelConditions[i][j] = readEntries(dis);
					scriptLevelConducts[i][j] = readEntries(dis);
				}
			}
			int texts = dis.readShort();
			dailogLevelText = new String[texts];
			dailogLevelSignInfo = new short[texts][];
			for (int i = 0; i < texts; i++) {
				dailogLevelText[i] = dis.readUTF();
				dailogLevelSignInfo[i] = new short[dis.readShort()];
				for (int j = 0; j < dailogLevelSignInfo[i].length; j++) {
					dailogLevelSignInfo[i][j] = dis.readShort();
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static short[][] readEntries(DataInputStream dis) throws Exception {
		// Each entry is a byte length followed by shorts. The first short is the kind (a CD_ or
		// CT_ value), and the rest are its parameters.
		short[][] entries = new short[dis.readByte()][];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new short[dis.readByte()];
			for (int j = 0; j < entries[i].length; j++) {
				entries[i][j] = dis.readShort();
			}
		}
		return entries;
	}

	public void initObjectScript(XObject obj) {
		// Resets the object so its scripts start again from the first sub-script.
		obj.scanStartSubScriptID = 0;
		obj.conditionIndex = 0;
		obj.waitCounter = 0;
		obj.curScriptConditions = null;
	}

	/** Runs the object's next sub-script when all its conditions hold. */
	public void scanScript(XObject obj) {
		// An object whose scriptID is past the level's scripts, or whose sub-scripts are all used
		// up, does nothing.
		if (scriptLevelConditions == null || obj.scriptID >= scriptLevelConditions.length) {
			return;
		}
		short[][][] subs = scriptLevelConditions[obj.scriptID];
		if (obj.scanStartSubScriptID >= subs.length) {
			return;
		}
		short[][] conditions = subs[obj.scanStartSubScriptID];
		// Conditions combine with AND, and the first failing one stops the scan. The same
		// sub-script is tried again on the next call, and an empty condition list runs at once.
		for (int i = 0; i < conditions.length; i++) {
			if (!testCondition(conditions[i])) {
				return;
			}
		}
		curScriptConduct = scriptLevelConducts[obj.scriptID][obj.scanStartSubScriptID];
		// Advances before running, so the sub-script is not started again while its conditions
		// still hold.
		obj.scanStartSubScriptID++;
		obj.waitCounter = 0;
		objScriptRun = obj;
		obj.setFlag(dActor.FL_IN_SCRIPT);
		conductIndex = 0;
		conductCount = curScriptConduct.length;
		conduct = 0;
		CGame.setState(CGame.GST_SCRIPT_RUN);
	}

	/**
	 * An unknown operator gives false.
	 */
	public static boolean compare(int a, int op, int b) {
		switch (op) {
		case OP_EQ:
			return a == b;
		case OP_NE:
			return a != b;
		case OP_GT:
			return a > b;
		case OP_LT:
			return a < b;
		case OP_GE:
			return a >= b;
		case OP_LE:
			return a <= b;
		}
		return false;
	}

	public boolean testCondition(short[] c) {
		switch (c[0]) {
		case CD_ALWAYS:
			return true;
		case CD_VARIATE:
			return compare(systemVariates[c[1]], c[2], c[3]);
		case CD_MISSION:
			return compare(Mission.missions[c[1]].value, c[2], c[3]);
		case CD_ACTOR_DEAD:
			// An index past objList or an empty slot counts as dead, as does an object with flag
			// bit 64 or 128.
			XObject o = c[1] < CGame.objList.length ? CGame.objList[c[1]] : null;
			return o == null || o.checkFlag(64 | 128);
		case CD_OPTION:
			// Example: {4, 3, 1} holds only after dialog 3 was answered with option 1.
			return dlgOpValue[c[1]] == c[2];
		case CD_COUNTDOWN_OVER:
			// the waiting object drives the countdown, a step a frame
			if (CGame.bCountDownRun) {
				CGame.logicCountDown();
			}
			// True when no countdown runs, including one never started by CT_COUNTDOWN.
			return !CGame.bCountDownRun;
		}
		return false;
	}

	/** Runs the conducts of the running sub-script until one leaves GST_SCRIPT_RUN or waits. */
	public void doScriptRun() {
		// Conducts that do not wait run back to back in one call. A conduct that switches to
		// another state ends the loop, and a later call resumes at conductIndex.
		while (CGame.gameState == CGame.GST_SCRIPT_RUN) {
			if (curScriptConduct == null || conductIndex >= conductCount) {
				endScript();
				CGame.setState(CGame.GST_GAME_RUN);
				return;
			}
			short[] c = curScriptConduct[conductIndex];
			conduct = c[0];
			// A wait of c[1] frames returns on c[1] calls and goes on during the next. Example
			// c[1] = 3: counters 0, 1 and 2 return, and the fourth call moves past. runConduct has
			// no case for CT_WAIT.
			if (c[0] == CT_WAIT && objScriptRun.waitCounter++ < c[1]) {
				return;
			}
			// Resets the counter, so the next wait starts from zero.
			objScriptRun.waitCounter = 0;
			// The index advances before runConduct, so a conduct that leaves the state is not
			// repeated when the script resumes.
			conductIndex++;
			runConduct(c);
		}
	}

	private void runConduct(short[] c) {
		switch (c[0]) {
		case CT_DIALOG:
			CGame.dlgActorID = c[1];
			CGame.dlgTextID = c[2];
			CGame.dlgType = c[3];
			CGame.dlgShowPos = c[4];
			CGame.dlgHeadActionID = c[5];
			CGame.setState(CGame.GST_SCRIPT_DIALOG);
			break;
		case CT_OPTION_DIALOG:
			CGame.dlgIndex = (byte) c[1];
			CGame.setState(CGame.GST_OPDLG);
			break;
		case CT_SET_VARIATE:
			systemVariates[c[1]] = c[2];
			break;
		case CT_SET_MISSION:
			Mission.missions[c[1]].value = c[2];
			break;
		case CT_SCREEN_EFFECT:
			// Copies every parameter after the kind, however many there are, as ints for
			// addScreenEffect.
			int[] values = new int[c.length - 1];
			for (int i = 0; i < values.length; i++) {
				values[i] = c[i + 1];
			}
			CGame.addScreenEffect(values);
			break;
		case CT_SCENE_MUSIC:
			CGame.changeSceneMusic((byte) c[1]);
			break;
		case CT_OPERATE_TIP:
			GameUI.setOperateTips((byte) c[1]);
			break;
		case CT_COUNTDOWN:
			// The countdown starts unpaused; a waiting CD_COUNTDOWN_OVER condition then advances
			// it.
			systemVariates[VAR_COUNTDOWN] = c[1];
			CGame.bCountDownRun = true;
			CGame.bCountDownPause = false;
			break;
		case CT_LEVEL_TALLY:
			CGame.setState(CGame.GST_PASS_LEV);
			break;
		case CT_NEXT_SCENE:
			CGame.new_level = (byte) c[1];
			CGame.new_x = c[2];
			CGame.new_y = c[3];
			CGame.new_dir = (byte) c[4];
			// Ends the script before leaving the level: objScriptRun loses FL_IN_SCRIPT, and the
			// remaining conducts are dropped.
			endScript();
			CGame.setState(CGame.GST_SCENE_OPEN_CLOSE);
			break;
		case CT_GAME_PASSED:
			endScript();
			CGame.setState(CGame.GST_PASS_GAME);
			break;
		case CT_SMS:
			// A nonzero second parameter is passed as true.
			MessageQQ.into_Msg((byte) c[1], c[2] != 0);
			break;
		case CT_ACTIVE:
			endScript();
			ActiveUtil.initActive();
			CGame.setState(CGame.GST_GAME_ACTIVE);
			break;
		case CT_TRIAL_OVER:
			endScript();
			CGame.setState(CGame.GST_GAME_SHIWAN);
			break;
		}
	}

	/**
	 * With no script running, this only resets the counters.
	 */
	private void endScript() {
		if (objScriptRun != null) {
			objScriptRun.clearFlag(dActor.FL_IN_SCRIPT);
			objScriptRun = null;
		}
		curScriptConduct = null;
		conduct = 0;
		conductIndex = 0;
		conductCount = 0;
	}

	/**
	 * Puts the current hero into its script mode, if there is a hero; exitScriptRun reverses this.
	 */
	public static void initScriptRun() {
		if (CGame.curHero != null) {
			CGame.curHero.intoScript();
		}
	}

	public static void exitScriptRun() {
		if (CGame.curHero != null) {
			CGame.curHero.exitScript();
		}
	}

	/**
	 * Draws only the level; the running script has nothing of its own to draw.
	 */
	public static void drawScriptRun(Graphics g) {
		CGame.drawLevel(g);
	}
}
