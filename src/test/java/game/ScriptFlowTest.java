/*
 * Plays one run from the first briefing through the second level's end. Along the way it checks
 * dialog paging, an option that steers the script, the countdown, the boss phases, the tally, the
 * purchase gate and the ranking. Only the first test starts a new game; the others continue the
 * same run in name order, each waiting on the state the previous one reached.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import com.letang.framework.plugin.cz.LTCharge;

import game.script.Script;
import game.ui.GameUI;

import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level scripts and level flow, from the first briefing to the game passed and the ranking. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptFlowTest {
	@Test
	public void a_theBriefingTypesItsTextPageByPage() {
		newGameToPlay();
		assertEquals(0, CGame.dlgTextID);
		assertNotNull(CGame.script.dailogLevelSignInfo[0]);
		waitFor("typing", () -> CGame.curShowFontNum > 3);
		// A new page brings curShowFontNum back below 3 after it had grown past 3.
		waitFor("next page", () -> CGame.curShowFontNum < 3 && CGame.showTimer == 0 && CGame.gameState == CGame.GST_SCRIPT_DIALOG);
		waitFor("operate tip", () -> GameUI.operateTipsIdx == 1);
	}

	@Test
	public void b_aCoinMagnetNeedsTheFullGameThenTheOptionSteersTheScript() {
		// The first tip is TIP_NOT_OPEN_FEE, and tapping it opens the option dialog.
		waitFor("tip", () -> CGame.tipsType > 0);
		assertEquals(CGame.TIP_NOT_OPEN_FEE, CGame.tipsIdx);
		tap(120, 200);
		waitFor("option dialog", () -> CGame.gameState == CGame.GST_OPDLG && CGame.bDialogBlockOpened);
		key(-2);
		assertEquals(1, CGame.opIndex);
		key(-1);
		assertEquals(0, CGame.opIndex);
		// Taps 9 + 2 × 15 + 4 = 43 below the block's top. That option is recorded as answer 1,
		// which leads the script to dialog 3.
		tap(120, CGame.dlgBlock[1] + 9 + 2 * 15 + 4);
		waitFor("answered", () -> Script.dlgOpValue[0] == 1);
		waitFor("the right wing's dialog", () -> CGame.gameState == CGame.GST_SCRIPT_DIALOG && CGame.dlgTextID == 3);
	}

	@Test
	public void c_musicCountdownShakeAndTip() {
		assertEquals(2, CGame.curScene.sceneMusicId);
		waitFor("countdown", () -> CGame.bCountDownRun);
		int left = Script.systemVariates[Script.VAR_COUNTDOWN];
		waitFor("counting down", () -> Script.systemVariates[Script.VAR_COUNTDOWN] < left);
		waitFor("countdown over", () -> !CGame.bCountDownRun);
		waitFor("shake", () -> CGame.se_value[0] != null && CGame.se_value[0][0] == CGame.SE_SHAKE_1);
		waitFor("second tip", () -> GameUI.operateTipsIdx == 2);
	}

	@Test
	public void d_theBossChangesPhaseDiesAndTheTallyCounts() {
		flyToBoss();
		List<Short> paths = beatTheBoss();
		// Taken from the first 3 onward, the path list must read 3, 4, 5, one path per phase.
		assertEquals("a path a phase", Arrays.asList((short) 3, (short) 4, (short) 5), paths.subList(paths.indexOf((short) 3), paths.size()));
		waitFor("dead boss's dialog", () -> CGame.gameState == CGame.GST_SCRIPT_DIALOG && CGame.dlgTextID == 1);
		waitFor("tally", () -> CGame.gameState == CGame.GST_PASS_LEV);
		int score = CGame.cumulative_hero_score;
		assertTrue(score > 0);
		waitFor("counted up", () -> CGame.isContinue);
		// When counting ends, the shown temp_score equals the score.
		assertEquals(CGame.cumulative_hero_score, CGame.temp_score);
		tap(120, 200);
		waitFor("next scene", () -> CGame.gameState == CGame.GST_SCENE_OPEN_CLOSE || CGame.gameState == CGame.GST_GAME_LOAD);
		waitFor("level 2", () -> CGame.curLevelID == 1 && CGame.gameState == CGame.GST_SCRIPT_DIALOG);
		assertTrue("progress saved at the level's start", Record.bHadRecord);
	}

	@Test
	public void e_behindTheGateLevelTwoEndsInTheGamePassedAndTheRanking() {
		waitFor("unlock question", () -> CGame.gameState == CGame.GST_OPDLG && CGame.bDialogBlockOpened);
		// The default answer, 0, leads to the SMS screen. The charge is answered paid only for
		// this one tap.
		key(-5);
		waitFor("SMS screen", () -> CGame.gameState == CGame.GST_GAME_SMS);
		LTCharge.answerPaid(true);
		try {
			tap(120, 100);
			waitFor("bought", () -> MessageQQ.isBuyLevel[0] && CGame.gameState != CGame.GST_GAME_SMS);
		} finally {
			LTCharge.answerPaid(false);
		}
		waitFor("unlocked dialog", () -> CGame.dlgTextID == 2 && CGame.gameState == CGame.GST_SCRIPT_DIALOG);
		flyToBoss();
		beatTheBoss();
		waitFor("tally", 30000, () -> CGame.gameState == CGame.GST_PASS_LEV, () -> {
		});
		waitFor("counted up", () -> CGame.isContinue);
		tap(120, 200);
		waitFor("game passed", () -> CGame.gameState == CGame.GST_PASS_GAME);
		assertEquals(1, Script.systemVariates[2]);
		tap(15, 385);
		waitFor("ranking", () -> CGame.gameState == CGame.GST_GAME_TONGJI);
		int marked = -1;
		// Scans all 11 ranks for the new score's mark, and the marked row must carry level 8.
		for (int i = 0; i <= 10; i++) {
			if (CGame.isNewRecord[i]) {
				marked = i;
			}
		}
		assertTrue("the new score is marked", marked >= 0);
		assertEquals(8, CGame.scoreLev[marked]);
		int[] shown = CGame.scoreRecord.clone();
		// Zeroing the table and reading it back shows that the ranked table was stored.
		java.util.Arrays.fill(CGame.scoreRecord, 0);
		assertTrue(Record.readFromRMS(Record.DB_SCORE, 1));
		assertArrayEquals("saved", shown, CGame.scoreRecord);
		tap(15, 390);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
	}
}
