/*
 * Runs objects whose per-frame behaviour is chosen by aiID: 100 runs the script scan, 104 eases
 * the camera's vertical speed toward param[0] and then removes itself, and 103 does nothing.
 */
package game.object;

import game.CGame;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class XSysObject extends XObject {



	public boolean active = false;

	@Override
	public void setBaseInfo(short[] base) {
		super.setBaseInfo(base);
		switch (aiID) {
		case 104:
			param = new short[2];
			System.arraycopy(base, dActor.BASEINFO_LEN, param, 0, param.length);
			break;
		}
	}

	@Override
	public boolean action() {
		boolean finished = true;

		switch (aiID) {
		case 100:
			finished = ai_Script();
			break;

		case 104:
			finished = ai_Camera();
			break;

		case 103:
			finished = ai_Trailer();
			break;
		}

		return finished;
	}

	public void getSaveInfo(DataOutputStream dos) {

	}

	public void parseSaveInfo(DataInputStream dis) {

	}

	public boolean ai_Script() {
		return !scanScript() ;
	}

	public boolean ai_Camera() {
		// Steps camera_vy by one unit per call; for example, going from 0 to 3 takes three calls,
		// and the fourth call calls die.
		if (CGame.camera_vy == param[0]) {
			die();
		} else if (CGame.camera_vy < param[0]) {
			CGame.camera_vy++;
		} else {
			CGame.camera_vy--;
		}
		return true;
	}

	public boolean ai_Trailer() {
		return true;
	}

}
