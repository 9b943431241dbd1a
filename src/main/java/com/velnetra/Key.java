/*
 * Maps device key codes to bit masks and turns the queued key states into per-frame pressed and
 * held masks. pushQueue and setKeyPressed feed the state; updateKey must run once per frame before
 * isKeyPressed and isKeyHold are read. initKey and initKeyExceptKeyCode clear it. The methods that
 * change the shared state are synchronized on the class.
 */
package com.velnetra;

/**
 * Key state as bit masks. Key events change the held mask and queue it; once per frame
 * updateKey turns the queue into this frame's pressed and held masks, so a press and release
 * between two frames still counts once. Touch handlers mark a mask pressed for the next frame.
 */
public class Key {
	/** Mask of the keys held down now, changed by the key events. */
	public static int m_fastCurrentKey;

	private static final int QUEUE_SIZE = 32;
	private static final int[] queue = new int[QUEUE_SIZE];
	private static int queueCount;

	private static int pressedKey;
	private static int holdKey;
	private static int lastQueued;
	private static int touchKey;

	/** Maps an absolute key code to its mask; unknown codes give 0. */
	public static int getKey(int keyCode) {
		// Codes 1 to 4 and the characters '2', '8', '4' and '6' give the same four masks, so
		// either source sets the same bit.
		switch (keyCode) {
		case 1:
		case '2':
			return 1;
		case 2:
		case '8':
			return 2;
		case 3:
		case '4':
			return 4;
		case 4:
		case '6':
			return 8;
		case 5:
			return 16384;
		case 6:
			return 4096;
		case 7:
			return 8192;
		case '5':
			return 128;
		case '1':
			return 32;
		case '3':
			return 64;
		case '7':
			return 256;
		case '9':
			return 512;
		case '0':
			return 16;
		case '*':
			return 1024;
		case '#':
			return 2048;
		default:
			return 0;
		}
	}

	public static synchronized void pushQueue(int mask) {
		// When 32 states are already queued, each new one overwrites the last slot, so only the
		// newest of the overflow survives.
		if (queueCount < QUEUE_SIZE) {
			queue[queueCount++] = mask;
		} else {
			queue[QUEUE_SIZE - 1] = mask;
		}
	}

	/** Called once per frame: every queued state adds the keys it newly holds to pressed. */
	public static synchronized void updateKey() {
		// Touch presses start the frame's pressed mask and are used up here.
		pressedKey = touchKey;
		touchKey = 0;
		for (int i = 0; i < queueCount; i++) {
			// Each state contributes the bits it holds that the state before it did not. Example:
			// queue {1, 0} from lastQueued 0 gives pressed 1 and held 0, so a tap between two
			// frames still registers.
			pressedKey |= queue[i] & ~lastQueued;
			lastQueued = queue[i];
		}
		queueCount = 0;
		// Held is the last queued state. With an empty queue lastQueued is unchanged, so a key
		// held down stays held across frames.
		holdKey = lastQueued;
	}

	/** Makes mask pressed for the next frame (touch). */
	public static synchronized void setKeyPressed(int mask) {
		touchKey |= mask;
	}

	public static boolean isKeyPressed(int mask) {
		return (pressedKey & mask) != 0;
	}

	public static boolean isKeyHold(int mask) {
		return (holdKey & mask) != 0;
	}

	public static boolean isAnyKeyPressed() {
		return pressedKey != 0;
	}

	/**
	 * Clears this frame's pressed and held keys; keys and touches that come after the frame began
	 * still count in the next one.
	 */
	public static synchronized void initKey() {
		// The queue and pending touches are kept. With lastQueued cleared, a key still down counts
		// as newly pressed in the next queued state that holds it.
		pressedKey = 0;
		holdKey = 0;
		lastQueued = 0;
		m_fastCurrentKey = 0;
	}

	/** Clears this frame's key states except the keys of mask, which stay pressed and held. */
	public static synchronized void initKeyExceptKeyCode(int mask) {
		// lastQueued is masked too, so kept keys are not seen as new presses on the next state,
		// while other held keys will be.
		pressedKey &= mask;
		holdKey &= mask;
		lastQueued &= mask;
		m_fastCurrentKey &= mask;
	}
}
