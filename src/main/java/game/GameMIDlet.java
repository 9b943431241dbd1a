/*
 * Entry point: creates CGame on the first startApp only, switches it to the logo state, and makes
 * it the current display on every start or resume. destroyApp clears CGame.isRunning.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the game once, enters the platform logos and shows it.
 */
public class GameMIDlet extends MIDlet {
	private CGame game;

	protected void startApp() {
		// startApp runs again after a pause; the null check keeps the existing game and its state.
		if (game == null) {
			game = new CGame(this);
			CGame.setState(CGame.GST_ACTIVE_LOGO);
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		CGame.isRunning = false;
	}
}
