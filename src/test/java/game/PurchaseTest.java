/*
 * Tests the purchase gate at the unlock question, where answers 0, 1 and 2 lead to the SMS charge,
 * the activation screen and the trial-over screen. The first test plays a new game through level
 * one to the gate; later tests come back to it through continueToTheGate, so they depend on name
 * order. LTCharge answers unpaid unless a test briefly switches it to paid. The activation tests
 * run their own HTTP server on ActiveServer.PORT and stop it in finally. The last test loads
 * ActiveUtil afresh in its own class loader to check how its config file is decoded.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import activeserver.ActiveServer;

import com.letang.framework.plugin.cz.LTCharge;
import com.lt.util.ActiveUtil;
import com.sun.net.httpserver.HttpServer;

import game.sound.SoundManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The gate at the end of the free flight: trial over, SMS purchase and activation. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
	/** From the menu: continue the saved second level up to the unlock question, and pick an answer. */
	static void continueToTheGate(int answer) {
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU && CGame.cur_inMMState == CGame.MM_STOP && CGame.menuActionIndex > 0);
		// Index 1 is the continue entry, which the menu starts on only when a save exists.
		assertEquals(1, CGame.MM_idx);
		key(-5);
		answer(answer);
	}

	static void answer(int answer) {
		// The question is dialog 1 with its block open. Each key -2 moves the choice down one, so
		// answer 0 is the first option and -5 confirms.
		waitFor("unlock question", 30000, () -> CGame.gameState == CGame.GST_OPDLG && CGame.dlgIndex == 1 && CGame.bDialogBlockOpened, () -> {
		});
		for (int i = 0; i < answer; i++) {
			key(-2);
		}
		key(-5);
	}

	@Test
	public void a_theTrialOverScreenLeadsToTheMenu() {
		newGameToPlay();
		throughScripts();
		flyToBoss();
		beatTheBoss();
		// isContinue turns true once the tally has finished counting, and the tap then moves on to
		// the unlock question.
		waitFor("tally", 30000, () -> CGame.isContinue, () -> {
		});
		tap(120, 200);
		answer(2);
		waitFor("trial over", () -> CGame.gameState == CGame.GST_GAME_SHIWAN);
		tap(120, 200);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
	}

	@Test
	public void b_theSmsScreenChargesUnpaidAndCancelLeavesToTheMenu() {
		SoundDevice.on = true;
		continueToTheGate(0);
		waitFor("SMS screen", () -> CGame.gameState == CGame.GST_GAME_SMS);
		int charges = LTCharge.charges;
		// An unpaid charge keeps the game on the SMS screen with level 0 still not bought, and
		// (30,370) cancels to the menu.
		tap(120, 100);
		waitFor("charged", () -> LTCharge.charges == charges + 1);
		frames(3);
		assertEquals(CGame.GST_GAME_SMS, CGame.gameState);
		assertFalse(MessageQQ.isBuyLevel[0]);
		tap(30, 370);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		assertEquals("the music that the SMS screen paused plays again", Player.STARTED, SoundManager.musicPlayer[0].getState());
	}

	@Test
	public void c_activationIsRefusedWithItsStatusRetriedAndLeftToTheMenu() throws Exception {
		HttpServer server = ActiveServer.start(ActiveServer.PORT);
		try {
			continueToTheGate(1);
			waitFor("activation screen", () -> CGame.gameState == CGame.GST_GAME_ACTIVE);
			// Two taps send the request. The failure status is cleared before the third tap so
			// that the next wait sees only the retry's answer.
			tap(20, 375);
			tap(20, 375);
			waitFor("refused", () -> "1401".equals(ActiveUtil.buyGameFailedState));
			ActiveUtil.buyGameFailedState = null;
			tap(20, 375);
			waitFor("refused again", () -> "1401".equals(ActiveUtil.buyGameFailedState));
			assertFalse(ActiveUtil.hasBuyGame);
			// Two taps on the right-hand button leave the activation screen for the menu.
			tap(215, 375);
			tap(215, 375);
			waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void d_anActivationThatSucceedsIsSavedAndPlayGoesOn() throws Exception {
		// This server answers every request with status=0 and hRet=0, which the game takes as a
		// successful activation.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", ActiveServer.PORT), 0);
		server.createContext("/", ex -> {
			byte[] body = "status=0\r\nhRet=0\r\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		try {
			continueToTheGate(1);
			waitFor("activation screen", () -> CGame.gameState == CGame.GST_GAME_ACTIVE);
			tap(20, 375);
			tap(20, 375);
			waitFor("activated", () -> ActiveUtil.hasBuyGame);
			tap(215, 375);
			waitFor("play", () -> CGame.gameState == CGame.GST_GAME_RUN);
			// Clearing the flag and reading the data again shows that the activation was stored,
			// not just held in memory.
			ActiveUtil.hasBuyGame = false;
			new ActiveUtil(240, 400).readFromData();
			assertTrue("saved", ActiveUtil.hasBuyGame);
		} finally {
			server.stop(0);
			// The flag is reset so that later tests in this JVM meet the gate unbought.
			ActiveUtil.hasBuyGame = false;
		}
	}

	@Test
	public void e_aPaidSmsIsRecordedAndPlayGoesOn() {
		// The previous test left play running. The pause key and the three taps quit to the menu
		// before the gate is reached again.
		key(-7);
		waitFor("pause", () -> CGame.gameState == CGame.GST_GAME_UI);
		tap(120, 268);
		tap(120, 268);
		tap(60, 235);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		continueToTheGate(0);
		waitFor("SMS screen", () -> CGame.gameState == CGame.GST_GAME_SMS);
		// The charge is paid only for this one tap. finally restores unpaid, so later charges
		// still fail even if the wait times out.
		LTCharge.answerPaid(true);
		try {
			tap(120, 100);
			waitFor("bought", () -> MessageQQ.isBuyLevel[0]);
		} finally {
			LTCharge.answerPaid(false);
		}
		waitFor("play goes on", () -> CGame.dlgTextID == 2 && CGame.gameState == CGame.GST_SCRIPT_DIALOG);
	}

	@Test
	public void f_theActivationTextsAreReadInEachEncodingThatTheirFileMayHave() throws Exception {
		// Each file is written with the mark bytes listed for its encoding; the US-ASCII file gets
		// none.
		String[] encodings = { "UTF-16LE", "UTF-16BE", "UTF-8", "US-ASCII" };
		byte[][] marks = { { -1, -2 }, { -2, -1 }, { -17, -69, -65 }, {} };
		List<URL> classes = new ArrayList<>();
		for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
			classes.add(new File(entry).toURI().toURL());
		}
		for (int i = 0; i < encodings.length; i++) {
			// US-ASCII cannot encode the two non-ASCII characters, so its round uses the plain
			// name.
			String name = i < 3 ? "Sky \u5929\u7a7a" : "Sky";
			Path dir = Files.createTempDirectory("config");
			Files.createDirectories(dir.resolve("bin"));
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			file.write(marks[i]);
			file.write(("[GAMENAME]\r\n" + name + "\r\n[ACTIVEURL]\r\nhttp://127.0.0.1:18080/active").getBytes(encodings[i]));
			Files.write(dir.resolve("bin/active.bin"), file.toByteArray());
			// The temp directory goes first on the path so its bin/active.bin is found before any
			// other, and it is removed again after each round.
			classes.add(0, dir.toUri().toURL());
			// With the platform loader as parent, the application loader never supplies
			// ActiveUtil. Each round therefore gets a new ActiveUtil class with its own statics,
			// filled from that round's file.
			try (URLClassLoader loader = new URLClassLoader(classes.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
				Class<?> c = loader.loadClass("com.lt.util.ActiveUtil");
				c.getConstructor(int.class, int.class).newInstance(240, 400);
				assertEquals(encodings[i], name, read(c, "GameName"));
				assertEquals(encodings[i], "http://127.0.0.1:18080/active", read(c, "ActiveURL"));
			}
			classes.remove(0);
		}
	}

	/**
	 * Reads a private static field by reflection, because the class comes from a loader the test
	 * cannot name at compile time.
	 */
	static Object read(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
