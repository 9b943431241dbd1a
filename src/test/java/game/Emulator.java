/*
 * Runs the game in a headless emulator inside the test JVM and controls it by calling CGame's
 * touch and key handlers, while the tests read and change CGame's static state. startToMenu starts
 * the emulator once per JVM, and the other helpers build on it: toPlaneSelect and newGameToPlay go
 * through the menus, and throughScripts, flyToBoss and beatTheBoss drive play. Waits poll
 * conditions with deadlines and fail through assertions. flyToBoss and beatTheBoss speed up the
 * frame clock and always restore it.
 */
package game;

import static org.junit.Assert.assertTrue;

import game.object.XObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless runtime, as the emulator runs it, and drives it by
 * its touch and key handlers. Each test class runs in a JVM of its own.
 */
public class Emulator {
	/**
	 * Guards startToMenu; the emulator cannot be started twice in one JVM.
	 */
	private static boolean started;

	/** Starts GameMIDlet once, with records in memory unless told otherwise, and waits for the main menu. */
	public static synchronized void startToMenu(String... rms) {
		if (!started) {
			started = true;
			// A 240 by 400 screen and in-memory records unless a store is given; the system class
			// loader makes the game share the test's classes, so both see the same static fields.
			String[] args = { "--rms", rms.length > 0 ? rms[0] : "memory", "--resizableDevice", "240", "400", "--appclassloader", "system", "game.GameMIDlet" };
			Headless.main(args);
			waitFor("music question", () -> CGame.gameState == CGame.GST_IF_MUSIC);
			// Taps the music question before waiting for the main menu to settle at MM_STOP.
			tap(60, 190);
			waitFor("main menu", () -> CGame.gameState == CGame.GST_MAIN_MENU && CGame.cur_inMMState == CGame.MM_STOP);
		}
	}

	public static void waitFor(String what, BooleanSupplier done) {
		// The default wait is 15 seconds, with nothing run between looks.
		waitFor(what, 15000, done, () -> {
		});
	}

	/** Waits up to ms for done, running each between looks. */
	public static void waitFor(String what, long ms, BooleanSupplier done, Runnable each) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			// Fails as soon as the deadline passes; each runs only while the wait goes on, and the
			// loop sleeps 20 ms between looks.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			each.run();
			sleep(20);
		}
	}

	/**
	 * Flies the level up to its boss with a fast frame clock, keeping the pilot alive and answering
	 * tips, until the boss is active.
	 */
	public static void flyToBoss() {
		byte rate = CGame.FPS_RATE;
		// A smaller FPS_RATE makes frames come faster; finally puts the old rate back even when
		// the wait fails.
		CGame.FPS_RATE = 5;
		try {
			// Done when slot 4 of objList holds an object with flag 4096 and the camera has
			// stopped scrolling.
			waitFor("the boss", 90000, () -> CGame.objList[4] != null && CGame.objList[4].checkFlag(4096) && CGame.camera_vy == 0, () -> {
				// Copies property[1] into property[0] at every look, which keeps the pilot alive.
				CGame.curHero.property[0] = CGame.curHero.property[1];
				if (CGame.tipsType > 0) {
					tap(120, 200);
				}
			});
		} finally {
			CGame.FPS_RATE = rate;
		}
	}

	/**
	 * Beats the active boss as a player does: the pilot, kept alive, follows it by drag and fires by
	 * itself, with a fast frame clock and tips answered. Fails when the boss leaves the screen.
	 * Returns the paths that it flew, in turn.
	 */
	public static List<Short> beatTheBoss() {
		XObject boss = CGame.objList[4];
		List<Short> paths = new ArrayList<>();
		byte rate = CGame.FPS_RATE;
		CGame.FPS_RATE = 5;
		try {
			// Done when the boss's cur_state reaches 1; the boss is taken once, before the loop.
			waitFor("the boss's death", 90000, () -> boss.cur_state == 1, () -> {
				int x = boss.p_x - CGame.camera_x, y = boss.p_y - CGame.camera_y;
				assertTrue("the boss at " + x + "," + y + " is on the screen", x >= 0 && x <= 240 && y >= 0 && y <= 400);
				// A path is recorded only when it differs from the last one, so paths gives each
				// change in order.
				if (paths.isEmpty() || paths.get(paths.size() - 1) != boss.pathID) {
					paths.add(boss.pathID);
				}
				CGame.curHero.property[0] = CGame.curHero.property[1];
				if (CGame.tipsType > 0) {
					tap(120, 200);
				}
				// dx is how far the hero is from the boss on the screen; a press and a drag at the
				// same point start the drag, and the second drag moves the hero by dx.
				int dx = x - (CGame.curHero.p_x - CGame.camera_x);
				if (dx != 0 && CGame.gameState == CGame.GST_GAME_RUN) {
					CGame.instance.pointerPressed(120, 300);
					CGame.instance.pointerDragged(120, 300);
					CGame.instance.pointerDragged(120 + dx, 300);
					CGame.instance.pointerReleased(120 + dx, 300);
				}
			});
		} finally {
			CGame.FPS_RATE = rate;
		}
		return paths;
	}

	/** About n frames of the game loop. */
	public static void frames(int n) {
		// Each frame counts FPS_RATE plus 15 ms; at rate 5 that is 20 ms a frame.
		sleep(n * (CGame.FPS_RATE + 15));
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Turns the interruption into an unchecked exception, so callers need no throws
			// clause.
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

	/** Answers what level scripts show (tips by touch, options by select) until play runs free. */
	public static void throughScripts() {
		long end = System.currentTimeMillis() + 40000;
		int free = 0;
		// Play must stay free for five looks in a row; any tip, option dialogue, script or
		// countdown resets the count.
		while (free < 5) {
			assertTrue("scripts still running: state " + CGame.gameState + " script " + CGame.script.objScriptRun + " countdown " + CGame.bCountDownRun + " tip " + CGame.tipsType, System.currentTimeMillis() < end);
			if (CGame.tipsType > 0) {
				tap(120, 200);
			} else if (CGame.gameState == CGame.GST_OPDLG) {
				// Key code -5 selects the current option.
				key(-5);
			}
			boolean running = CGame.gameState == CGame.GST_GAME_RUN && CGame.script.objScriptRun == null && !CGame.bCountDownRun;
			free = running ? free + 1 : 0;
			frames(2);
		}
	}

	/** Starts a new game from the menu, spending a coin, up to plane select. */
	public static void toPlaneSelect() {
		startToMenu();
		// Waits for menuActionIndex 1 before tapping, so the taps land on a ready menu.
		waitFor("menu ready", () -> CGame.menuActionIndex == 1);
		tap(120, 338);
		tap(30, 180);
		waitFor("plane select", () -> CGame.gameState == CGame.GST_GAME_UI);
		frames(8);
	}

	/** Goes from the menu to the first level's play in drag mode. */
	public static void newGameToPlay() {
		toPlaneSelect();
		tap(210, 380);
		tap(120, 300);
		tap(210, 388);
		tap(220, 380);
		tap(220, 380);
		// Ends when the level's opening script dialogue shows; throughScripts then answers it.
		waitFor("level", () -> CGame.gameState == CGame.GST_SCRIPT_DIALOG);
	}
}
