package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import activeserver.ActiveServer;

import com.letang.framework.plugin.cz.LTCharge;
import com.lt.util.ActiveUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The gate at the end of the free flight: trial over, SMS purchase and activation. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
	/** From the menu: continue the saved second level up to the unlock question, and pick an answer. */
	static void continueToTheGate(int answer) {
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU && CGame.cur_inMMState == CGame.MM_STOP && CGame.menuActionIndex > 0);
		assertEquals(1, CGame.MM_idx);
		key(-5);
		answer(answer);
	}

	static void answer(int answer) {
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
		continueToTheGate(0);
		waitFor("SMS screen", () -> CGame.gameState == CGame.GST_GAME_SMS);
		int charges = LTCharge.charges;
		tap(120, 100);
		waitFor("charged", () -> LTCharge.charges == charges + 1);
		frames(3);
		assertEquals(CGame.GST_GAME_SMS, CGame.gameState);
		assertFalse(MessageQQ.isBuyLevel[0]);
		tap(30, 370);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
	}

	@Test
	public void c_activationIsRefusedWithItsStatusRetriedAndLeftToTheMenu() throws Exception {
		HttpServer server = ActiveServer.start(ActiveServer.PORT);
		try {
			continueToTheGate(1);
			waitFor("activation screen", () -> CGame.gameState == CGame.GST_GAME_ACTIVE);
			tap(20, 375);
			tap(20, 375);
			waitFor("refused", () -> "1401".equals(ActiveUtil.buyGameFailedState));
			ActiveUtil.buyGameFailedState = null;
			tap(20, 375);
			waitFor("refused again", () -> "1401".equals(ActiveUtil.buyGameFailedState));
			assertFalse(ActiveUtil.hasBuyGame);
			tap(215, 375);
			tap(215, 375);
			waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void d_anActivationThatSucceedsIsSavedAndPlayGoesOn() throws Exception {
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
			ActiveUtil.hasBuyGame = false;
			new ActiveUtil(240, 400).readFromData();
			assertTrue("saved", ActiveUtil.hasBuyGame);
		} finally {
			server.stop(0);
			ActiveUtil.hasBuyGame = false;
		}
	}

	@Test
	public void e_aPaidSmsIsRecordedAndPlayGoesOn() {
		key(-7);
		waitFor("pause", () -> CGame.gameState == CGame.GST_GAME_UI);
		tap(120, 268);
		tap(120, 268);
		tap(60, 235);
		waitFor("menu", () -> CGame.gameState == CGame.GST_MAIN_MENU);
		continueToTheGate(0);
		waitFor("SMS screen", () -> CGame.gameState == CGame.GST_GAME_SMS);
		LTCharge.answerPaid(true);
		try {
			tap(120, 100);
			waitFor("bought", () -> MessageQQ.isBuyLevel[0]);
		} finally {
			LTCharge.answerPaid(false);
		}
		waitFor("play goes on", () -> CGame.dlgTextID == 2 && CGame.gameState == CGame.GST_SCRIPT_DIALOG);
	}
}
