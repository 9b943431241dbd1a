/*
 * Checks that coins, scores and the saved game survive a restart by running RestartDriver three
 * times in fresh JVMs. The runs share one temporary user.home, so the records each run writes are
 * what the next run reads. Each run's RESULT lines become a map. The runs go in the order play,
 * continue, new, each relying on the files the one before left behind.
 */
package game;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Progress, scores and coins kept in the phone's records across restarts of the program. */
public class RestartTest {
	private final File home;

	public RestartTest() throws Exception {
		home = Files.createTempDirectory("phone").toFile();
	}

	private Map<String, String> run(String what) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// Setting user.home to the shared directory is what carries the records between the three
		// processes.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
				"-Duser.home=" + home, "-cp", cp, "game.RestartDriver", what);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		Map<String, String> results = new HashMap<>();
		StringBuilder out = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
			for (String line; (line = r.readLine()) != null;) {
				out.append(line).append('\n');
				if (line.startsWith("RESULT ")) {
					String[] kv = line.substring(7).split("=", 2);
					results.put(kv[0], kv[1]);
				}
			}
		}
		// A nonzero exit fails the test with the run's last 3000 characters of output, which
		// include the driver's stack trace.
		assertEquals(what + " run:\n" + out.substring(Math.max(0, out.length() - 3000)), 0, p.waitFor());
		return results;
	}

	@Test
	public void aSavedGameScoresAndCoinsOutliveARestart() throws Exception {
		Map<String, String> first = run("play");
		assertEquals("6", first.get("coins"));
		assertEquals("false", first.get("saved"));
		assertEquals("0", first.get("level"));
		Map<String, String> second = run("continue");
		// The first run's new game spent a coin, so the 6 read at its start became 5, and 5 is
		// still there after the restart.
		assertEquals("5", second.get("coins"));
		assertEquals("true", second.get("saved"));
		assertEquals(first.get("ranked"), second.get("scores"));
		assertEquals("answering no keeps the save", "true", second.get("kept"));
		assertEquals("0", second.get("level"));
		assertEquals("0", second.get("plane"));
		Map<String, String> third = run("new");
		assertEquals("false", third.get("saved"));
		// Answering yes to a new game over the save clears both the flag and the stored record.
		assertEquals("false", third.get("stored"));
	}
}
