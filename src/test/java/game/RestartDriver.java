/*
 * Runs one session of the game with file-backed records and performs the scenario named by the
 * first argument. Each finding is printed as a RESULT key=value line for RestartTest to parse. The
 * exit code tells the parent process how it went: 0 on success, or 1 after the failure's stack
 * trace is printed to standard output, where the parent reads it.
 */
package game;

import static game.Emulator.*;

import java.util.Arrays;


/**
 * One run of the game in its own JVM with records kept in files, for RestartTest: prints what it
 * finds as RESULT lines, then exits.
 */
public class RestartDriver {
	public static void main(String[] args) {
		try {
			run(args[0]);
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			System.exit(1);
		}
	}

	static void run(String what) {
		startToMenu("file");
		// All three scenarios first report the coins, the save flag and the score table as read at
		// start.
		waitFor("menu ready", () -> CGame.menuActionIndex > 0);
		result("coins", CGame.typeJoyMoeny);
		result("saved", Record.bHadRecord);
		Record.readFromRMS(Record.DB_SCORE, 1);
		result("scores", Arrays.toString(CGame.scoreRecord));
		if (what.equals("play")) {
			newGameToPlay();
			throughScripts();
			result("level", CGame.curLevelID);
			CGame.curHero.changeHP(-1000);
			waitFor("game over", () -> CGame.gameState == CGame.GST_GAME_UI && CGame.curHero.cur_state == 1);
			// After game over these taps lead through to the ranking. Its score table is printed
			// so the next run can compare it with what it reads.
			tap(120, 268);
			tap(120, 268);
			tap(12, 385);
			waitFor("ranking", () -> CGame.gameState == CGame.GST_GAME_TONGJI);
			result("ranked", Arrays.toString(CGame.scoreRecord));
		} else if (what.equals("continue")) {
			// With a save the menu starts on entry 1, so key -1 reaches new game. Key -7 answers
			// the overwrite question with no, and -2 then moves back to continue.
			key(-1);
			key(-5);
			waitFor("new game over a save asks", () -> CGame.tipsIdx == CGame.TIP_SURE_NEW_GAME);
			key(-7);
			waitFor("tip answered", () -> CGame.tipsType < 0);
			result("kept", Record.bHadRecord);
			key(-2);
			key(-5);
			waitFor("continued", () -> CGame.gameState == CGame.GST_GAME_RUN || CGame.gameState == CGame.GST_SCRIPT_DIALOG);
			result("level", CGame.curLevelID);
			result("plane", CGame.curHero.linkDataType);
		} else {
			key(-1);
			key(-5);
			waitFor("new game over a save asks", () -> CGame.tipsIdx == CGame.TIP_SURE_NEW_GAME);
			// Key -6 answers yes, which this run expects to leave no save and no stored record.
			key(-6);
			waitFor("plane select", () -> CGame.gameState == CGame.GST_GAME_UI);
			result("saved", Record.bHadRecord);
			result("stored", Record.readFromRMS(Record.DB_ROL, 1));
		}
	}

	static void result(String key, Object value) {
		System.out.println("RESULT " + key + "=" + value);
	}
}
