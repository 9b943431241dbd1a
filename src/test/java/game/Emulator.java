package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless runtime, as the emulator runs it, and drives it by
 * its touch and key handlers. Each test class runs in a JVM of its own.
 */
public class Emulator {
	private static boolean started;

	/** Starts GameMIDlet once and waits until it shows the main menu. */
	public static synchronized void startToMenu() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--resizableDevice", "240", "400", "--appclassloader", "system", "game.GameMIDlet" });
			waitFor("music question", () -> CGame.gameState == CGame.GST_IF_MUSiC);
			tap(60, 190);
			waitFor("main menu", () -> CGame.gameState == CGame.GST_MAIN_MENU && CGame.cur_inMMState == CGame.MM_STOP);
		}
	}

	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** About n frames of the game loop. */
	public static void frames(int n) {
		sleep(n * (CGame.FPS_RATE + 15));
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger down and up, with frames between as a person's touch has. */
	public static void tap(int x, int y) {
		CGame.instance.pointerPressed(x, y);
		frames(3);
		CGame.instance.pointerReleased(x, y);
		frames(2);
	}

	/** A key press and release, with frames between. */
	public static void key(int keyCode) {
		CGame.instance.keyPressed(keyCode);
		frames(2);
		CGame.instance.keyReleased(keyCode);
		frames(2);
	}
}
