/*
 * Runs AdsService under Robolectric against a real HTTP AdServer on a free local port. Before each
 * test the feedback URL in the WorkerThread preferences is pointed at that server. The tests check
 * that creating the service registers its two receivers and destroying it removes them, that a
 * watched install answered by the server with a reward is broadcast with five extras, and how
 * handleFeedbackResponse judges server answers. AdServer's reward is static, so it is cleared
 * after every test.
 */
package com.sydedor.AdPublisher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** AdsService as Android runs it: its receivers, its worker and the reward broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AdsServiceTest {
	/**
	 * The action of the reward broadcast that lastReward looks for.
	 */
	static final String REWARD = "com.sydedor.AdPublish.ActivityAdsApp";
	HttpServer server;
	Application app;

	@Before
	public void adServerOnThisMachine() throws Exception {
		// Port 0 lets the system choose a free port; the real port is then read back from the
		// server's address.
		server = AdServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the URL is in place before any service is built.
		app.getSharedPreferences(WorkerThread.PREFS, Context.MODE_PRIVATE).edit()
				.putString("feedback_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback").commit();
	}

	@After
	public void stop() {
		// Clears the static reward so the next test starts with none.
		AdServer.setReward(null, 0);
		server.stop(0);
	}

	private List<Intent> rewards() {
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getBroadcastIntentsForUser(android.os.Process.myUserHandle());
	}

	/**
	 * The worker answers from its own thread, so this polls every 50 ms until a reward broadcast
	 * shows up or ms runs out, and then returns null.
	 */
	private Intent lastReward(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if (REWARD.equals(i.getAction())) {
					return i;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	private void watchAndInstall(String pkg, String appId) {
		// Registers the package as watched first and drains the main looper, so the install
		// broadcast that follows finds it.
		app.sendBroadcast(new Intent("com.sydedor.AdPublisher.WatchInstall").putExtra("package", pkg).putExtra("app_id", appId));
		ShadowLooper.idleMainLooper();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void createdBoundAndDestroyed() {
		ServiceController<AdsService> controller = Robolectric.buildService(AdsService.class).create();
		AdsService service = controller.get();
		// Both receivers exist after create and are gone after destroy; a package-added intent
		// needs a package URI to match.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.sydedor.AdPublisher.WatchInstall")));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y"))));
		AdsBinder binder = (AdsBinder) service.onBind(new Intent());
		assertSame(service, binder.getService());
		controller.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.sydedor.AdPublisher.WatchInstall")));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y"))));
	}

	@Test
	public void aWatchedInstallIsRewardedWithItsFiveExtras() throws Exception {
		Robolectric.buildService(AdsService.class).create();
		AdServer.setReward("gold", 30);
		// With a reward of 30 gold set on the server, a watched install should bring back one
		// broadcast.
		watchAndInstall("com.example.game", "app-7");
		Intent reward = lastReward(10000);
		assertNotNull(reward);
		assertEquals("app-7", reward.getStringExtra("app_id"));
		assertEquals("gold", reward.getStringExtra("currency_name"));
		assertEquals("30", reward.getStringExtra("receive_amount"));
		assertEquals("30", reward.getStringExtra("total_amount"));
		// The order id is "1" because each test starts a fresh server.
		assertEquals("1", reward.getStringExtra("server_orderid"));
	}

	@Test
	public void withoutARewardOrForAnUnwatchedPackageNothingIsBroadcast() throws Exception {
		Robolectric.buildService(AdsService.class).create();
		// No reward is set here, and the second install is of a package that was never watched;
		// the 1.5 second wait gives the worker time to broadcast wrongly.
		watchAndInstall("com.example.game", "app-7");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		assertNull(lastReward(1500));
	}

	@Test
	public void answersThatAreNotXmlLackSuccessOrAreNotTrueGiveNothing() {
		AdsService service = Robolectric.buildService(AdsService.class).create().get();
		// Text that is not XML, a null answer and XML without a Success element all give false.
		assertFalse(AdsService.handleFeedbackResponse(service, "not xml"));
		assertFalse(AdsService.handleFeedbackResponse(service, null));
		assertFalse(AdsService.handleFeedbackResponse(service, "<Response><AppID>1</AppID></Response>"));
		// Only "true" counts: "TRUE" fails, while " true " with spaces around it passes.
		assertFalse(AdsService.handleFeedbackResponse(service, "<Response><Success>TRUE</Success></Response>"));
		assertTrue(AdsService.handleFeedbackResponse(service, "<Response><Success> true </Success></Response>"));
		// Only the accepted answer broadcast, so exactly one intent was sent.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}
}
