/*
 * Walks plane select, the wingman purchase, the control-mode choice, help, the story and the first
 * load, all through taps. Methods run in name order and there is no per-test setup: only the first
 * test calls toPlaneSelect, and each later test starts from the screen the previous one left. The
 * coin count carries across as well, reading 5 after the new game and 0 once the wingman is
 * bought.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import com.util.Tools;

import game.ui.GameUI;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Plane and wingman select with their locks, control mode, its help, the story and the load. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaneSelectTest {
	@Test
	public void a_planesAndWingmenArePickedAndLockedOnesCostFiveCoins() {
		toPlaneSelect();
		assertEquals(5, CGame.typeJoyMoeny);
		// The first tap on plane 2 focuses it. A second tap on the locked plane shows tip 1, which
		// closes without buying the plane.
		tap(190, 260);
		assertEquals(6, GameUI.all_view[1].focusID);
		assertEquals(2, GameUI.planeIndex);
		tap(190, 260);
		assertTrue(GameUI.showTip);
		assertEquals(1, GameUI.tipIndex);
		tap(200, 235);
		waitFor("tip closed", () -> !GameUI.showTip);
		assertFalse(GameUI.hasBuyPlane[2]);
		tap(120, 320);
		assertEquals(3, GameUI.transmitterIndex);
		assertEquals(3, CGame.gamestart_sel_idx_wm);
		// A second tap on locked wingman 3 shows tip 0, and confirming it buys the wingman for all
		// five coins.
		tap(120, 320);
		assertEquals(0, GameUI.tipIndex);
		tap(30, 240);
		waitFor("wingman bought", () -> GameUI.hasBuyTransmitter[3]);
		assertEquals(0, CGame.typeJoyMoeny);
		// With 0 coins, the plane purchase shows tip 3 and confirming it opens the pay screen.
		// There the charge and the offer wall each fire once but add no coins.
		tap(190, 260);
		tap(190, 260);
		tap(30, 240);
		waitFor("not enough coins", () -> GameUI.tipIndex == 3);
		tap(30, 240);
		waitFor("pay screen", () -> GameUI.planeSelectState == GameUI.selectPay);
		int charges = com.letang.framework.plugin.cz.LTCharge.charges, walls = com.letang.framework.plugin.cz.LTCharge.offerWalls;
		tap(40, 240);
		waitFor("charge", () -> com.letang.framework.plugin.cz.LTCharge.charges == charges + 1);
		tap(200, 240);
		waitFor("offer wall", () -> com.letang.framework.plugin.cz.LTCharge.offerWalls == walls + 1);
		assertEquals(0, CGame.typeJoyMoeny);
		tap(20, 380);
		assertEquals(GameUI.selectPlane, GameUI.planeSelectState);
		// Trying to start with the still-locked plane chosen keeps plane select open.
		tap(210, 380);
		assertEquals("a locked plane cannot fly", GameUI.selectPlane, GameUI.planeSelectState);
	}

	@Test
	public void b_controlModeHelpStoryAndLoading() {
		// Plane 0 needs no purchase, so starting with it goes on to the control-mode screen.
		tap(45, 260);
		assertEquals(0, GameUI.planeIndex);
		tap(210, 380);
		assertEquals(GameUI.selectType, GameUI.planeSelectState);
		// The lower point picks key mode and the upper point picks tap mode. Tap mode stays chosen
		// for the tests that follow.
		tap(120, 300);
		assertFalse(CGame.isClickMode);
		tap(120, 100);
		assertTrue(CGame.isClickMode);
		tap(210, 388);
		assertEquals(GameUI.selectHelp, GameUI.planeSelectState);
		tap(30, 380);
		assertEquals(1, Tools.curPage);
		tap(30, 380);
		assertEquals(0, Tools.curPage);
		tap(220, 380);
		assertEquals(CGame.GST_STORY, CGame.gameState);
		frames(20);
		tap(220, 380);
		// Either loading or the first script dialog satisfies this wait, since the load may
		// already be over when a check runs.
		waitFor("loading", () -> CGame.gameState == CGame.GST_GAME_LOAD || CGame.gameState == CGame.GST_SCRIPT_DIALOG);
		waitFor("level 1", () -> CGame.gameState == CGame.GST_SCRIPT_DIALOG);
		assertEquals(0, CGame.curLevelID);
		// The hero carries plane 0 and wingman 3, as chosen earlier in this run.
		assertEquals(0, CGame.curHero.linkDataType);
		assertEquals(3, CGame.curHero.wm.actionID);
	}

	@Test
	public void c_inTapModeTheHeroFliesToTheTouch() {
		throughScripts();
		tap(40, 250);
		// In tap mode the hero flies toward the touch. Its screen x, p_x minus camera_x, must come
		// within 16 of 40.
		waitFor("at the touch", () -> Math.abs(CGame.curHero.p_x - CGame.camera_x - 40) < 16);
	}

	@Test
	public void d_reviveWithoutCoinsShowsThePayScreen() {
		throughScripts();
		int charges = com.letang.framework.plugin.cz.LTCharge.charges;
		// Clearing the shield timer lets the -1000 hit land, which ends the run in the game-over
		// UI.
		CGame.curHero.timer_shield = 0;
		CGame.curHero.changeHP(-1000);
		waitFor("game over", () -> CGame.gameState == CGame.GST_GAME_UI && CGame.curHero.cur_state == 1);
		tap(120, 218);
		assertTrue(GameUI.isPay);
		tap(40, 240);
		waitFor("charge", () -> com.letang.framework.plugin.cz.LTCharge.charges == charges + 1);
		assertEquals(0, CGame.typeJoyMoeny);
		// An unpaid charge closes the pay screen and adds no coins; a second revive opens the pay
		// screen again.
		assertFalse("the pay screen closes after the charge", GameUI.isPay);
		tap(120, 218);
		assertTrue(GameUI.isPay);
		tap(20, 380);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		// Backing out leads to the menu with menuActionIndex at 2, where the first start showed 1.
		assertEquals(2, CGame.menuActionIndex);
	}
}
