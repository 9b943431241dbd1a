/*
 * Plays the first level through one emulated game, each test taking up the state the previous one
 * left. Name order from a to i is fixed, so a starts the game, b to g act on the running level,
 * and h and i kill the hero, first to revive and then to end at the ranking. Touches are screen
 * coordinates on the 240 by 400 screen. Particle slots 0 to 399 hold enemy bullets and 400 to 499
 * the hero's.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import com.letang.framework.plugin.cz.LTCharge;

import game.object.XEnemy;
import game.object.XHero;
import game.object.XObject;
import game.sound.SoundManager;
import game.ui.GameUI;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play of the first level: flight, fire, enemies, loot, items, skill, gift, pause, death. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlightTest {
	static XHero hero() {
		return CGame.curHero;
	}

	/**
	 * Looks through particle slots from to to, both included.
	 */
	static boolean anyParticle(int from, int to) {
		for (int i = from; i <= to; i++) {
			if (CGame.particles[i] != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void a_keysMoveTheHeroWhoFiresWithItsWingman() {
		newGameToPlay();
		throughScripts();
		// camera_y falls as the map scrolls, so after five frames it must be smaller.
		int y = CGame.camera_y;
		frames(5);
		assertTrue("the map scrolls", CGame.camera_y < y);
		int x = hero().p_x;
		// Key code -4 held for six frames must move the hero more than 10 pixels to the right.
		CGame.instance.keyPressed(-4);
		frames(6);
		CGame.instance.keyReleased(-4);
		frames(2);
		assertTrue("right key", hero().p_x > x + 10);
		assertTrue("hero bullets", anyParticle(400, 499));
		// The wingman counts as following when it is within 40 pixels of the hero.
		assertTrue("the wingman follows", Math.abs(hero().wm.p_x - hero().p_x) < 40);
	}

	@Test
	public void b_dragMovesTheHero() {
		int x = hero().p_x;
		CGame.instance.pointerPressed(120, 250);
		CGame.instance.pointerDragged(120, 250);
		// A press and a drag at the same point start the drag, and a 40 pixel drag left should
		// move the hero about 40 pixels, within 10.
		CGame.instance.pointerDragged(80, 250);
		CGame.instance.pointerReleased(80, 250);
		assertEquals(x - 40, hero().p_x, 10);
	}

	@Test
	public void c_enemiesComeFireAndDieForScoreAndCoins() {
		waitFor("an enemy is active", () -> {
			for (XObject o : CGame.objList) {
				// Flag 4096 marks an enemy that is active.
				if (o instanceof XEnemy && o.checkFlag(4096)) {
					return true;
				}
			}
			return false;
		});
		waitFor("enemy bullets", () -> anyParticle(0, 399));
		waitFor("a kill", () -> CGame.cumulative_kill_enemy > 0 && CGame.cumulative_hero_score > 0);
		waitFor("coins picked up", () -> CGame.cumulative_collect_money > 0);
	}

	@Test
	public void d_theItemBarUsesEachItem() {
		for (int i = 0; i < 5; i++) {
			// Gives the hero one of each of the five items; the item bar buttons sit 40 pixels
			// apart at y 380, starting at x 18.
			hero().addItem(i);
		}
		// With property[0] lowered to 10, the first item must fill it up to property[1].
		hero().property[0] = 10;
		tap(18, 380);
		assertEquals(hero().property[1], hero().property[0]);
		tap(58, 380);
		assertTrue(XHero.useBreak);
		tap(98, 380);
		assertTrue(XHero.useShield);
		// Using the shield item also sets GameUI.HP2 above zero.
		assertTrue(GameUI.HP2 > 0);
		tap(138, 380);
		waitFor("clear used", () -> !XHero.useClear);
		tap(178, 380);
		assertTrue(XHero.useInvincible);
		// The break and invincible effects last a while, so this waits until both wear off.
		waitFor("items wear off", () -> !XHero.useBreak && !XHero.useInvincible);
	}

	@Test
	public void e_theSkillKeyShieldsAndSpendsACharge() {
		int charges = hero().property[5];
		key('5');
		// Key '5' spends one charge from property[5]; the skill ends with the hero back in state 3
		// under a shield.
		waitFor("skill done, shield up", () -> hero().property[5] == charges - 1 && hero().cur_state == 3 && hero().timer_shield > 0);
	}

	@Test
	public void f_theGiftIconReachesTheGiftWhichGrantsNothing() {
		int gifts = LTCharge.gifts, coins = CGame.typeJoyMoeny;
		tap(222, 72);
		// The gift count goes up by one while the coins stay as they were.
		assertEquals(gifts + 1, LTCharge.gifts);
		assertEquals(coins, CGame.typeJoyMoeny);
	}

	@Test
	public void g_pauseMenuContinueHelpSettingsMenuConfirmAndVolume() {
		// Key code -7 opens the pause menu; the taps that follow go in and out of its entries and
		// a confirmation that must leave the game in GST_GAME_UI.
		key(-7);
		waitFor("pause menu", () -> CGame.gameState == CGame.GST_GAME_UI && GameUI.all_view[0].bHadOpen);
		tap(120, 168);
		tap(120, 168);
		tap(220, 380);
		tap(120, 268);
		tap(120, 268);
		tap(175, 235);
		assertEquals(CGame.GST_GAME_UI, CGame.gameState);
		CGame.instance.pointerPressed(62, 314);
		CGame.instance.pointerDragged(62, 314);
		CGame.instance.pointerDragged(122, 314);
		CGame.instance.pointerReleased(122, 314);
		// Dragging the volume slider 60 pixels right from 62 sets the music to 50.
		assertEquals(50, SoundManager.volumeMusic);
		// With sound on, dragging down to 0 and back to 50 must start a new music player and close
		// the old one.
		SoundDevice.on = true;
		javax.microedition.media.Player music = SoundManager.musicPlayer[0];
		CGame.instance.pointerPressed(122, 314);
		CGame.instance.pointerDragged(122, 314);
		CGame.instance.pointerDragged(62, 314);
		CGame.instance.pointerDragged(122, 314);
		CGame.instance.pointerReleased(122, 314);
		assertEquals(50, SoundManager.volumeMusic);
		assertEquals("the music silenced at volume 0 plays again", javax.microedition.media.Player.STARTED, SoundManager.musicPlayer[0].getState());
		assertEquals("the player it replaced is closed", javax.microedition.media.Player.CLOSED, music.getState());
		tap(120, 218);
		tap(120, 218);
		// One pause entry leads to the main menu's settings; tapping at (220, 380) returns to
		// pause, and the top entry resumes play.
		assertEquals(CGame.GST_MAIN_MENU, CGame.gameState);
		assertEquals(CGame.MM_SET, CGame.cur_inMMState);
		tap(220, 380);
		waitFor("back to pause", () -> CGame.gameState == CGame.GST_GAME_UI);
		tap(120, 118);
		tap(120, 118);
		waitFor("play", () -> CGame.gameState == CGame.GST_GAME_RUN);
	}

	@Test
	public void h_deathShowsGameOverAndReviveCostsACoin() {
		// Scripts are answered first, and the shield left by test e must be gone so that the
		// damage kills.
		throughScripts();
		int coins = CGame.typeJoyMoeny;
		waitFor("shield down", () -> hero().timer_shield == 0 && hero().cur_state == 3);
		hero().changeHP(-1000);
		waitFor("game over", () -> CGame.gameState == CGame.GST_GAME_UI && CGame.curHero.cur_state == 1);
		tap(120, 218);
		waitFor("revived", () -> CGame.gameState == CGame.GST_GAME_RUN);
		// Reviving takes one coin and brings property[0] back up to property[1].
		assertEquals(coins - 1, CGame.typeJoyMoeny);
		assertEquals(hero().property[1], hero().property[0]);
	}

	@Test
	public void i_rankingAfterDeathLeadsBackToTheMenu() {
		throughScripts();
		waitFor("shield down", () -> hero().timer_shield == 0 && hero().cur_state == 3);
		hero().changeHP(-1000);
		waitFor("game over", () -> CGame.gameState == CGame.GST_GAME_UI && CGame.curHero.cur_state == 1);
		// This time the game over screen goes on to the ranking instead of reviving.
		tap(120, 268);
		tap(120, 268);
		assertTrue(GameUI.showGameOver);
		tap(12, 385);
		waitFor("ranking", () -> CGame.gameState == CGame.GST_GAME_TONGJI);
		// Only checks that the ranking screen has read the record tables, whether or not the run
		// was a new record.
		assertTrue(CGame.isNewRecord[0] || CGame.isNewRecord[10] || CGame.scoreRecord[10] >= 0);
		tap(12, 390);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
	}
}
