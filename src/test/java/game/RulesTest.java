/*
 * Checks game rules directly on objects built from the same short-array rows that level data uses.
 * The game is started to its menu first so that resources and statics exist. @Before gives each
 * test a fresh hero at (120,300) as CGame.curHero. @After clears the particle list and the hero's
 * static item state, since these are shared statics that would otherwise leak into the next test.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import com.velderex.Res;

import game.object.XBoss;
import game.object.XElement;
import game.object.XEnemy;
import game.object.XHero;
import game.object.XObject;
import game.object.XParticle;
import game.script.Mission;
import game.script.Script;
import game.ui.GameUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules that play rests on, on objects made as a level makes them, beside a running menu. */
public class RulesTest {
	XHero hero;

	/**
	 * Builds an object row of 15 fixed entries plus the extra params. The fixed entries hold the
	 * class and animation, x and y at indexes 8 and 9, and a box reaching 120 to either side and
	 * 100 above and below. For row(0, 9, 120, 300), the box entries are 0, 200, 240 and 400, and
	 * the array has length 15.
	 */
	static short[] row(int cls, int ani, int x, int y, int... params) {
		short[] r = new short[15 + params.length];
		short[] base = { (short) cls, 0, 26, 0, 50, -1, (short) ani, 0, (short) x, (short) y, (short) (x - 120), (short) (y - 100), (short) (x + 120),
				(short) (y + 100), 0 };
		System.arraycopy(base, 0, r, 0, 15);
		for (int i = 0; i < params.length; i++) {
			r[15 + i] = (short) params[i];
		}
		return r;
	}

	@Before
	public void heroBesideTheMenu() {
		startToMenu();
		hero = CGame.creatNewGameHero();
		hero.setBaseInfo(row(0, 9, 120, 300));
		CGame.curHero = hero;
		// These animations are loaded up front; the rows below name animations 5, 12 and 13.
		for (int id : new int[] { 5, 7, 8, 12, 13 }) {
			Res.loadAni((short) id);
		}
	}

	@After
	public void clear() {
		CGame.clearParticleList();
		XHero.useShield = XHero.useInvincible = false;
		XHero.itemCount = new int[5];
	}

	XEnemy enemy(int x, int y) {
		XEnemy e = new XEnemy();
		// The enemy starts with 20 health, which the damage test counts down from. m_invincibler
		// is set to 0 so that hits land at once.
		e.init(row(2, 12, x, y, 0, 0, -1, 0, 1, 5, 0, -1, -1, 0, 1, 3));
		e.m_invincibler = 0;
		return e;
	}

	@Test
	public void pathsStepOneAtomPairAFrameAndEnd() {
		XEnemy e = enemy(100, 100);
		assertEquals(0, e.pathID);
		// Each frame moves the enemy 3 down and nothing across. After 160 frames, p_y is 100 + 480
		// = 580, and the next call reports that the path has ended.
		for (int i = 0; i < 160; i++) {
			assertFalse(e.logicPath(false));
		}
		assertEquals(100 + 160 * 3, e.p_y);
		assertEquals(100, e.p_x);
		assertTrue(e.logicPath(false));
	}

	@Test
	public void particlesHurtEnemiesAndTheHeroUnlessGuarded() {
		XEnemy e = enemy(120, 280);
		XParticle.creatParticle(hero, (short) 0, true);
		// Hero shots fill particles from slot 499 downward and enemy shots from 399 downward, so
		// each new shot is read at the next lower slot.
		XParticle shot = CGame.particles[499];
		assertEquals(2 + hero.property[4], shot.damage);
		shot.attack(e);
		assertEquals(20 - shot.damage, e.property[0]);
		// While m_invincibler is above 0, the second shot leaves the enemy's health unchanged.
		e.m_invincibler = 3;
		XParticle.creatParticle(hero, (short) 0, true);
		CGame.particles[498].attack(e);
		assertEquals(20 - shot.damage, e.property[0]);

		int hp = hero.property[0];
		XParticle.creatParticle(e, (short) 3, false);
		XParticle enemyShot = CGame.particles[399];
		XHero.useInvincible = true;
		enemyShot.attack(hero);
		assertEquals(hp, hero.property[0]);
		XHero.useInvincible = false;
		XHero.useShield = true;
		// The shield's reserve is GameUI.HP2. A blocked shot takes its damage from the reserve,
		// leaving 45 minus the damage, and the hero loses nothing.
		GameUI.HP2 = 45;
		XParticle.creatParticle(e, (short) 3, false);
		CGame.particles[398].attack(hero);
		assertEquals(hp, hero.property[0]);
		assertEquals(45 - enemyShot.damage, GameUI.HP2);
		XHero.useShield = false;
		XParticle.creatParticle(e, (short) 3, false);
		CGame.particles[397].attack(hero);
		assertEquals(hp - enemyShot.damage, hero.property[0]);

		hp = hero.property[0];
		hero.addItem(2);
		hero.useItem(2);
		int shield = GameUI.HP2;
		// Shots keep coming until the shield flag drops. shield tracks the reserve minus each hit,
		// so once it goes negative it holds the overflow the hero took. For example, a reserve of
		// 45 and hits of 10 end at -5, with the hero at hp - 5.
		for (int i = 396; XHero.useShield; i--) {
			if (CGame.particles[i] == null) {
				XParticle.creatParticle(e, (short) 4, false);
			}
			shield -= CGame.particles[i].damage;
			CGame.particles[i].attack(hero);
		}
		assertTrue(shield < 0);
		assertEquals("the hero takes what the shield could not", hp + shield, hero.property[0]);
	}

	@Test
	public void aHomingShotTargetsTheNearestEnemyWhateverIsDrawnBesideIt() {
		// The hero sits in the draw list beside the enemy, yet the homing shot must aim at the
		// enemy. Its endY is given in screen terms, p_y minus camera_y.
		XEnemy e = enemy(60, 150);
		CGame.objList = new XObject[] { hero, e };
		CGame.actorDrawlist[0] = 0;
		CGame.actorDrawlist[1] = 1;
		CGame.pActorDrawlist = 2;
		XParticle.creatParticle(hero, (short) 7, true);
		XParticle shot = CGame.particles[499];
		assertEquals(e.p_x, shot.endX);
		assertEquals(e.p_y - CGame.camera_y, shot.endY);
		// The draw list is emptied so the shared list does not affect later tests.
		CGame.pActorDrawlist = 0;
	}

	@Test
	public void anEnemyThatRamsTheHeroDiesAndCostsAQuarterOfItsHealth() {
		hero.checkColBox();
		XEnemy e = enemy(hero.p_x, hero.p_y);
		e.active();
		CGame.objList = new XObject[] { e };
		int hp = hero.property[0];
		e.action();
		assertEquals(1, e.cur_state);
		// Ramming costs the hero property[1] / 4 + 2, which is 27 for a maximum of 100, and the
		// rammer dies (cur_state 1).
		assertEquals(hp - (hero.property[1] / 4 + 2), hero.property[0]);

		hp = hero.property[0];
		hero.addItem(2);
		hero.useItem(2);
		int shield = GameUI.HP2;
		while (XHero.useShield) {
			XEnemy rammer = enemy(hero.p_x, hero.p_y);
			rammer.active();
			CGame.objList = new XObject[] { rammer };
			rammer.action();
			shield -= hero.property[1] / 4 + 2;
		}
		// Under the shield the hero loses half of the overflow. With the shield at -10, hp drops
		// by 5, and integer division rounds toward zero.
		assertTrue(shield / 2 < 0);
		assertEquals("the hero takes half of what the shield could not", hp + shield / 2, hero.property[0]);
	}

	@Test
	public void lootGivesCoinsAsPowerAndItemsToTheBar() {
		XElement coin = new XElement();
		coin.setBaseInfo(row(4, 5, hero.p_x, hero.p_y, 6));
		coin.param[XElement.PARAM_LOOT_MONEY] = 50;
		int money = CGame.cumulative_collect_money, power = hero.power_num;
		coin.action();
		assertEquals(money + 50, CGame.cumulative_collect_money);
		assertEquals(power + 50, hero.power_num);
		assertEquals(15, coin.actionID);
		XElement item = new XElement();
		item.setBaseInfo(row(4, 5, hero.p_x, hero.p_y, 6));
		item.param[XElement.PARAM_LOOT_TYPE] = XElement.LOOT_TYPE_ITEM;
		item.param[XElement.PARAM_LOOT_GOODS] = 2;
		item.action();
		assertEquals(1, XHero.itemCount[2]);
		assertEquals(10, item.actionID);
		item.setXY((short) 0, (short) 0);
	}

	@Test
	public void itemsAreSpentOnlyWhenHeldAndRepairOnlyWhenHurt() {
		hero.useItem(1);
		assertFalse(XHero.useBreak);
		hero.addItem(0);
		hero.useItem(0);
		assertEquals("full health keeps the repair", 1, XHero.itemCount[0]);
		hero.property[0] = 5;
		hero.useItem(0);
		assertEquals(0, XHero.itemCount[0]);
		assertEquals(hero.property[1], hero.property[0]);
		hero.addItem(2);
		hero.useItem(2);
		assertTrue(XHero.useShield);
		assertEquals(45, GameUI.HP2);
	}

	@Test
	public void theBossRefillsOnEachPhaseAndDiesAfterTheLast() {
		XBoss boss = new XBoss();
		boss.init(row(3, 13, 120, 200, 0, 0, -1, 0, 1, 4, 2, 2, 3, 4, 5, 5, 0, 0));
		int max = boss.property[1];
		// Damage reaches the boss at a quarter, so -40 takes off 10.
		boss.changeHP(-40);
		assertEquals(max - 10, boss.property[0]);
		// A hit beyond the boss's health ends a phase: health refills to max and pathID moves on,
		// first to 4 and then to 5.
		boss.changeHP(-4 * max);
		assertEquals(max, boss.property[0]);
		assertEquals(4, boss.pathID);
		boss.changeHP(-4 * max);
		assertEquals(5, boss.pathID);
		// While the hero has flag 64 set, even the last phase's killing hit leaves the boss at
		// full health. Once the flag is cleared, the same hit kills it (cur_state 1).
		hero.setFlag(64);
		boss.changeHP(-4 * max);
		assertEquals(max, boss.property[0]);
		hero.clearFlag(64);
		boss.changeHP(-4 * max);
		assertEquals(1, boss.cur_state);
	}

	@Test
	public void conditionsTestVariablesMissionsDeathsAnswersAndTheCountdown() {
		Script s = new Script();
		// Each condition is a short array of type, operand, operator and value. With variable 10
		// at 4, GE and LE hold while GT and LT fail.
		Script.systemVariates[10] = 4;
		assertTrue(s.testCondition(new short[] { Script.CD_VARIATE, 10, Script.OP_GE, 4 }));
		assertFalse(s.testCondition(new short[] { Script.CD_VARIATE, 10, Script.OP_GT, 4 }));
		assertTrue(s.testCondition(new short[] { Script.CD_VARIATE, 10, Script.OP_NE, 3 }));
		assertTrue(s.testCondition(new short[] { Script.CD_VARIATE, 10, Script.OP_LE, 4 }));
		assertFalse(s.testCondition(new short[] { Script.CD_VARIATE, 10, Script.OP_LT, 4 }));
		Mission.missions[1].value = 2;
		assertTrue(s.testCondition(new short[] { Script.CD_MISSION, 1, Script.OP_EQ, 2 }));
		XEnemy e = enemy(0, 0);
		// A null slot in objList counts as dead, just like an actor that has died.
		CGame.objList = new XObject[] { e, null };
		assertFalse(s.testCondition(new short[] { Script.CD_ACTOR_DEAD, 0 }));
		e.die();
		assertTrue(s.testCondition(new short[] { Script.CD_ACTOR_DEAD, 0 }));
		assertTrue(s.testCondition(new short[] { Script.CD_ACTOR_DEAD, 1 }));
		Script.dlgOpValue[0] = 1;
		assertTrue(s.testCondition(new short[] { Script.CD_OPTION, 0, 1 }));
		assertFalse(s.testCondition(new short[] { Script.CD_OPTION, 0, 0 }));
		CGame.bCountDownRun = true;
		// With the countdown at 2, the first test is expected to be false and the second true, so
		// testing the condition itself counts it down.
		Script.systemVariates[Script.VAR_COUNTDOWN] = 2;
		assertFalse(s.testCondition(new short[] { Script.CD_COUNTDOWN_OVER }));
		assertTrue(s.testCondition(new short[] { Script.CD_COUNTDOWN_OVER }));
		assertTrue(s.testCondition(new short[] { Script.CD_ALWAYS }));
	}

	@Test
	public void theSavedProgressReadsBackAsItWasWritten() {
		hero.power_num = 77;
		hero.wm.setWmID((short) 4);
		CGame.curLevelID = 1;
		Script.systemVariates[20] = 9;
		assertTrue(Record.saveToRMS(Record.DB_ROL, 1));
		CGame.curLevelID = 0;
		Script.systemVariates[20] = 0;
		assertTrue(Record.readFromRMS(Record.DB_ROL, 1));
		// Reading the record builds a new hero instead of filling the old one, yet its power,
		// wingman and properties match what was saved.
		assertNotSame(hero, CGame.curHero);
		assertEquals(77, CGame.curHero.power_num);
		assertEquals(4, CGame.curHero.wm.actionID);
		assertArrayEquals(hero.property, CGame.curHero.property);
		assertEquals(1, CGame.curLevelID);
		assertEquals(9, Script.systemVariates[20]);
		// deleteAll and level -1 leave no save behind for later tests. A store name with no layout
		// is refused.
		Record.deleteAll();
		CGame.curLevelID = -1;
		assertFalse("a store with no layout saves nothing", Record.saveToRMS("PRMS_NONE", 1));
	}

	@Test
	public void feePointsCountTheirMessagesAndTheCoinRecordReadsBack() {
		// For each fee point, intCount gives the message count and the price per message. Point 0
		// is 2 messages of 2, which matches its text.
		assertArrayEquals(new int[] { 2, 2 }, MessageQQ.intCount[0]);
		assertArrayEquals(new int[] { 1, 2 }, MessageQQ.intCount[1]);
		assertTrue(MessageQQ.strTexts[0].startsWith("Unlock levels: 4 yuan, 2 message(s) of 2 yuan."));
		int coins = CGame.typeJoyMoeny;
		CGame.typeJoyMoeny = 3;
		GameUI.hasBuyPlane[2] = true;
		MessageQQ.saveMessageData();
		CGame.typeJoyMoeny = 0;
		GameUI.hasBuyPlane[2] = false;
		MessageQQ.readMessageData();
		assertEquals(3, CGame.typeJoyMoeny);
		assertTrue(GameUI.hasBuyPlane[2]);
		// The original coins are restored and saved again so that later tests find the stored
		// record as it was.
		CGame.typeJoyMoeny = coins;
		GameUI.hasBuyPlane[2] = false;
		MessageQQ.saveMessageData();
	}

	@Test
	public void theN97KeypadTurnsTouchesIntoKeysAndPaintsItsBackgroundOnce() {
		NokiaN97.init();
		assertNotNull(NokiaN97.backGroundImage);
		// Touches at (500,50) and (600,50) hold the key bits 16 and 2048. Releasing codes 48 and
		// 35, then a touch at (300,10), leaves no key held.
		NokiaN97.pointer(500, 50, CGame.instance);
		NokiaN97.pointer(600, 50, CGame.instance);
		assertEquals(16 | 2048, com.velnetra.Key.m_fastCurrentKey & (16 | 2048));
		CGame.instance.keyReleased(48);
		CGame.instance.keyReleased(35);
		NokiaN97.pointer(300, 10, CGame.instance);
		assertEquals(0, com.velnetra.Key.m_fastCurrentKey);
		// The area test includes the left edge and excludes x = 10 at the right edge.
		assertTrue(NokiaN97.isInArea(5, 5, new int[] { 0, 0, 10, 10 }));
		assertFalse(NokiaN97.isInArea(10, 5, new int[] { 0, 0, 10, 10 }));
		javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(640, 480);
		NokiaN97.paint(screen.getGraphics());
		// The first paint drops the background image, and the second paint must still work without
		// it.
		assertNull(NokiaN97.backGroundImage);
		NokiaN97.paint(screen.getGraphics());
	}

	@Test
	public void anAchievementIsFinishedOnce() {
		GameInfo.readD1Info();
		// With a null hero nothing is finished. The first call with the hero finishes achievement
		// 1, and a repeat returns false.
		assertFalse(AchievementRecord.finishAchievement(null, (byte) 1));
		assertTrue(AchievementRecord.finishAchievement(hero, (byte) 1));
		assertFalse(AchievementRecord.finishAchievement(hero, (byte) 1));
		assertTrue(AchievementRecord.achievement_finished[1]);
	}
}
