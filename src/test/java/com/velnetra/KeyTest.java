/*
 * Checks Key, the static input state that turns queued raw key masks into per-frame pressed and
 * held masks. Each test starts from initKey followed by updateKey. press and release change
 * m_fastCurrentKey and push the new mask to the queue, as an input handler would, and updateKey
 * takes in the queue once per frame.
 */
package com.velnetra;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Key's per-frame pressed and held masks. */
public class KeyTest {
	@Before
	public void clear() {
		Key.initKey();
		Key.updateKey();
	}

	private static void press(int code) {
		// getKey turns a key code into its bit mask, and the whole current mask goes into the
		// queue.
		Key.m_fastCurrentKey |= Key.getKey(code);
		Key.pushQueue(Key.m_fastCurrentKey);
	}

	private static void release(int code) {
		Key.m_fastCurrentKey &= ~Key.getKey(code);
		Key.pushQueue(Key.m_fastCurrentKey);
	}

	@Test
	public void aPressAndReleaseBetweenFramesCountsOnce() {
		// The press and the release both happen before updateKey, yet the key still counts as
		// pressed once, though it is not held.
		press(1);
		release(1);
		Key.updateKey();
		assertTrue(Key.isKeyPressed(1));
		assertFalse(Key.isKeyHold(1));
		Key.updateKey();
		assertFalse(Key.isAnyKeyPressed());
	}

	@Test
	public void aHeldKeyIsPressedOnceThenHeldUntilReleased() {
		press(3);
		Key.updateKey();
		// Code 3 gives mask 4: pressed on its first frame and only held after that.
		assertTrue(Key.isKeyPressed(4) && Key.isKeyHold(4));
		Key.updateKey();
		assertFalse(Key.isKeyPressed(4));
		assertTrue(Key.isKeyHold(4));
		press(4);
		Key.updateKey();
		// Pressing a second key gives only that key a new press, while both are held.
		assertTrue(Key.isKeyPressed(8));
		assertFalse(Key.isKeyPressed(4));
		assertTrue(Key.isKeyHold(4 | 8) && Key.isKeyHold(4));
		release(3);
		release(4);
		Key.updateKey();
		assertFalse(Key.isKeyHold(12));
	}

	@Test
	public void touchesAndKeysThatComeDuringAFrameOutliveItsInitKey() {
		// Input set between frames is not seen before updateKey and still survives initKey.
		Key.setKeyPressed(8192);
		press(5);
		assertFalse(Key.isKeyPressed(8192));
		Key.initKey();
		Key.updateKey();
		assertTrue(Key.isKeyPressed(8192) && Key.isKeyPressed(16384));
		// A touch press is not held and is gone one frame later.
		assertFalse(Key.isKeyHold(8192));
		Key.updateKey();
		assertFalse(Key.isKeyPressed(8192));
	}

	@Test
	public void codesMapToTheMasksTheGameReads() {
		int[][] map = { { 1, 1 }, { '2', 1 }, { 2, 2 }, { '8', 2 }, { 3, 4 }, { '4', 4 }, { 4, 8 }, { '6', 8 }, { 5, 16384 }, { 6, 4096 },
				{ 7, 8192 }, { '5', 128 }, { '1', 32 }, { '3', 64 }, { '7', 256 }, { '9', 512 }, { '0', 16 }, { '*', 1024 }, { '#', 2048 }, { 99, 0 } };
		for (int[] m : map) {
			assertEquals("code " + m[0], m[1], Key.getKey(m[0]));
		}
		press(5);
		Key.updateKey();
		// isKeyPressed is true if any bit in its mask is pressed: 16512 is 16384 plus 128 and
		// 20608 adds 4096, each holding code 5's bit 16384, while 8192 does not.
		assertTrue(Key.isKeyPressed(16512) && Key.isKeyPressed(20608));
		assertFalse(Key.isKeyPressed(8192));
	}

	@Test
	public void initKeyExceptKeyCodeKeepsOnlyThoseKeys() {
		press(1);
		press(5);
		Key.updateKey();
		// The mask 15 covers bits 1, 2, 4 and 8, so key 1 stays held and bit 16384 is cleared.
		Key.initKeyExceptKeyCode(15);
		assertTrue(Key.isKeyHold(1));
		assertFalse(Key.isKeyHold(16384) || Key.isKeyPressed(16384));
		Key.initKey();
		assertFalse(Key.isKeyHold(1) || Key.isAnyKeyPressed());
	}
}
