/*
 * Drives the main menu through the emulator with taps at fixed screen points and key codes, then
 * checks the static game state after each step. Before each test, the @Before method calls
 * startToMenu and waits for the menu to settle, so every test begins at the menu's resting state.
 * Methods run in name order. The coin count, music flag and score table they assert are shared
 * statics, so a test that changes one sets it back or returns to the menu before it ends.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import com.letang.framework.plugin.cz.LTCharge;
import com.util.Tools;

import game.sound.SoundManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** The start and every main-menu screen, by touch and by keys, as the emulator runs them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
	@Before
	public void menu() {
		startToMenu();
		// All three conditions must hold together, so a test starts only once the menu has stopped
		// and its action index reads 1.
		waitFor("menu ready", () -> CGame.gameState == CGame.GST_MAIN_MENU && CGame.cur_inMMState == CGame.MM_STOP && CGame.menuActionIndex == 1);
	}

	@Test
	public void a_startShowsLogosMusicQuestionAndMenuWithSixCoins() {
		// Six coins is the starting count that later tests compare against after spending or
		// refunding one.
		assertEquals(6, CGame.typeJoyMoeny);
		assertTrue(SoundManager.bPlayMusic);
		assertNotNull(com.velderex.Res.animations[CGame.COVER_ANIMATION_ID]);
	}

	@Test
	public void b_newGameConfirmCancelThenOkSpendsACoin() {
		// This tap opens the new-game confirm, shown by isShow. The tap at (180,180) cancels and
		// leaves the coins at 6; the one at (30,180) confirms and spends a coin, taking 6 to 5.
		tap(120, 338);
		assertTrue(CGame.isShow);
		tap(180, 180);
		assertFalse(CGame.isShow);
		assertEquals(6, CGame.typeJoyMoeny);
		tap(120, 338);
		tap(30, 180);
		assertEquals(5, CGame.typeJoyMoeny);
		waitFor("plane select", () -> CGame.gameState == CGame.GST_GAME_UI);
		// back from plane select gives the coin back and returns to the menu
		waitFor("plane select shown", () -> CGame.gamestart_sel_idx_plane == 0 && game.ui.GameUI.all_view[1].focusID == 4);
		frames(6);
		tap(20, 380);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		// Backing out of plane select refunds the coin, so the count reads 6 again.
		assertEquals(6, CGame.typeJoyMoeny);
	}

	@Test
	public void c_settingsTurnMusicOffAndOn() {
		tap(15, 380);
		assertEquals(CGame.MM_SET, CGame.cur_inMMState);
		// The two points on the settings row switch the music off and then back on.
		tap(180, 170);
		assertFalse(SoundManager.bPlayMusic);
		tap(60, 170);
		assertTrue(SoundManager.bPlayMusic);
		tap(220, 380);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
	}

	@Test
	public void d_helpHasTwoPagesAndBack() {
		tap(185, 380);
		assertEquals(CGame.MM_HELP, CGame.cur_inMMState);
		// Help opens at page 0. The same button moves to page 1 and then wraps back to 0, which
		// shows there are exactly two pages.
		assertEquals(0, Tools.curPage);
		tap(30, 380);
		assertEquals(1, Tools.curPage);
		tap(30, 380);
		assertEquals(0, Tools.curPage);
		tap(220, 380);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
	}

	@Test
	public void e_aboutShowsTheTextAndBack() {
		tap(220, 380);
		assertEquals(CGame.MM_ABOUT, CGame.cur_inMMState);
		assertTrue(GameInfo.str_about.startsWith("Sky Shooter"));
		tap(220, 380);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
	}

	@Test
	public void f_highScoresResetWithConfirm() {
		tap(180, 50);
		assertEquals(CGame.MM_HIGHSCORE, CGame.cur_inMMState);
		// The default table has 500000 at the top. The test overwrites it so that the reset has
		// something to undo.
		assertEquals(500000, CGame.scoreRecord[0]);
		CGame.scoreRecord[0] = 999999;
		// isChongzhi marks the reset confirm. Cancelling at (180,180) closes it; confirming at
		// (30,180) closes it and restores 500000 with level 8 in the top row.
		tap(220, 385);
		assertTrue(CGame.isChongzhi);
		tap(180, 180);
		assertFalse(CGame.isChongzhi);
		tap(220, 385);
		tap(30, 180);
		assertFalse(CGame.isChongzhi);
		assertEquals(500000, CGame.scoreRecord[0]);
		assertEquals(8, CGame.scoreLev[0]);
		tap(15, 385);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
	}

	@Test
	public void g_buyCoinsReachesTheChargeWhichAnswersUnpaid() {
		// Counter snapshots let each wait look for exactly one new charge and one new offer-wall
		// call. The coins stay at 6 because the charge answers unpaid.
		int charges = LTCharge.charges, walls = LTCharge.offerWalls;
		tap(140, 17);
		assertEquals(CGame.MM_PAY, CGame.cur_inMMState);
		tap(40, 240);
		waitFor("charge", () -> LTCharge.charges == charges + 1);
		tap(200, 240);
		waitFor("offer wall", () -> LTCharge.offerWalls == walls + 1);
		frames(3);
		assertEquals(6, CGame.typeJoyMoeny);
		tap(20, 380);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
	}

	@Test
	public void h_linkIconsRequestTheirPages() {
		List<String> shown = new CopyOnWriteArrayList<>();
		// The listener collects the text of every message shown. The two link icons must together
		// show two texts containing "social-" while the game stays on the main menu.
		Message.addListener((level, title, text, t) -> shown.add(text));
		tap(16, 239);
		tap(16, 275);
		waitFor("both requests", () -> shown.stream().filter(s -> s.contains("social-")).count() == 2);
		assertEquals(CGame.GST_MAIN_MENU, CGame.gameState);
	}

	@Test
	public void i_keysMoveOverTheMenuAndSelect() {
		// Key -2 moves MM_idx down one entry and key -5 selects. On entry 1 with no save,
		// selecting shows the TIP_NO_RECORD tip, and a second -5 closes it.
		assertEquals(0, CGame.MM_idx);
		key(-2);
		assertEquals(1, CGame.MM_idx);
		key(-5);
		waitFor("no save tip", () -> CGame.tipsIdx == CGame.TIP_NO_RECORD);
		key(-5);
		waitFor("tip closed", () -> CGame.tipsType < 0);
		key(-2);
		assertEquals(2, CGame.MM_idx);
		key(-5);
		assertEquals(CGame.MM_SET, CGame.cur_inMMState);
		// Key -7 leaves the sub-screen, and after settings the index is back at 0.
		key(-7);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
		assertEquals(0, CGame.MM_idx);
		key(-2);
		key(-2);
		key(-2);
		key(-5);
		assertEquals(CGame.MM_HELP, CGame.cur_inMMState);
		key(-4);
		assertEquals(1, Tools.curPage);
		key(-7);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
		key(-2);
		key(-5);
		assertEquals(CGame.MM_ABOUT, CGame.cur_inMMState);
		key(-7);
		waitFor("menu", () -> CGame.cur_inMMState == CGame.MM_STOP);
		// Four steps with key -1 from the about entry bring the index back to 0.
		key(-1);
		key(-1);
		key(-1);
		key(-1);
		assertEquals(0, CGame.MM_idx);
	}

	@Test
	public void j_exitAsksNoReturnsYesQuits() {
		// Key -1 from entry 0 wraps to entry 5, the exit entry, and selecting it switches to
		// GST_GAME_EXIT.
		key(-1);
		assertEquals(5, CGame.MM_idx);
		key(-5);
		assertEquals(CGame.GST_GAME_EXIT, CGame.gameState);
		// Tapping (225,390) answers no and returns to the menu. The second time, (15,390) answers
		// yes and stops the game loop, so isRunning turns false.
		tap(225, 390);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		waitFor("menu ready", () -> CGame.cur_inMMState == CGame.MM_STOP);
		key(-1);
		key(-5);
		assertEquals(CGame.GST_GAME_EXIT, CGame.gameState);
		tap(15, 390);
		waitFor("quit", () -> !CGame.isRunning);
	}
}
