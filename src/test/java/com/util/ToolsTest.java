/*
 * Checks the static helpers of Tools: angle and length math, box hit tests, sorting, random
 * bounds, short-array storage, pixel-width text wrapping and resource loading. Text wrapping needs
 * FontDrawer.init, which runs once before the tests.
 */
package com.util;

import static org.junit.Assert.*;

import com.prinerex.FontDrawer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tools' geometry, sorting, storage and text wrapping. */
public class ToolsTest {
	@BeforeClass
	public static void font() {
		FontDrawer.init();
	}

	@Test
	public void arcTanGivesScreenDegrees() {
		// Angles are degrees with y growing downwards, so (0, 10) is 90 and (0, -10) is 270.
		assertEquals(0, Tools.arcTan(10, 0));
		assertEquals(90, Tools.arcTan(0, 10));
		assertEquals(180, Tools.arcTan(-10, 0));
		assertEquals(270, Tools.arcTan(0, -10));
		assertEquals(45, Tools.arcTan(7, 7));
		assertEquals(135, Tools.arcTan(-7, 7));
		assertEquals(315, Tools.arcTan(5, -5));
		// atan(50 / 100) is about 26.6 degrees, which comes back as 27.
		assertEquals(27, Tools.arcTan(100, 50));
		assertEquals(12, Tools.lenCos(12, 0));
		assertEquals(-12, Tools.lenSin(12, 270));
		// 12 times cos 60 degrees gives 6.
		assertEquals(6, Tools.lenCos(12, 60));
	}

	@Test
	public void boxesTouchingAtAnEdgeIntersect() {
		short[] a = { 0, 0, 10, 10 };
		// Boxes are x1, y1, x2, y2 with inclusive edges, so corners that meet at (10, 10) count as
		// touching, while a one-pixel gap does not; the int[] form behaves the same.
		assertTrue(Tools.isRectIntersect(a, new short[] { 10, 10, 20, 20 }));
		assertFalse(Tools.isRectIntersect(a, new short[] { 11, 0, 20, 10 }));
		assertFalse(Tools.isRectIntersect(a, new int[] { 0, 11, 10, 20 }));
		assertTrue(Tools.isRectIntersect(a, new int[] { -5, -5, 0, 0 }));
		// x 32 on the right edge is inside, x 33 is not.
		assertTrue(Tools.isPointerInBox(32, 250, new short[] { 0, 228, 32, 250 }));
		assertFalse(Tools.isPointerInBox(33, 240, new short[] { 0, 228, 32, 250 }));
	}

	@Test
	public void shellSortAscSortsInPlace() {
		short[] a = { 9, -1, 4, 4, 0, 12, 3 };
		Tools.shellSortAsc(a);
		assertArrayEquals(new short[] { -1, 0, 3, 4, 4, 9, 12 }, a);
	}

	@Test
	public void randomStaysWithinBothBounds() {
		boolean low = false, high = false;
		// 500 draws make it very likely that both ends show up, so the bounds are inclusive on
		// both sides.
		for (int i = 0; i < 500; i++) {
			int r = Tools.random(3, 5);
			assertTrue(r >= 3 && r <= 5);
			low |= r == 3;
			high |= r == 5;
		}
		assertTrue(low && high);
	}

	@Test
	public void shortArraysRoundTrip() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Tools.writeShortArray(new DataOutputStream(bos), new short[] { 1, -2, 300 });
		// What writeShortArray writes, readShortArr reads back, sign and values above a byte
		// included.
		short[] back = Tools.readShortArr(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
		assertArrayEquals(new short[] { 1, -2, 300 }, back);
	}

	@Test
	public void textWrapsAtSpacesAndBars() {
		// half-width characters are 6 pixels, full-width ones 12
		assertArrayEquals(new String[] { "one two", "three" }, Tools.wrapText("one two three", 48));
		// "one two" is 7 half-width characters, 42 pixels, and " three" would pass 48, so the line
		// breaks at the space; a bar always breaks.
		assertArrayEquals(new String[] { "ab", "cd" }, Tools.wrapText("ab|cd", 200));
		// Without a space, 24 pixels hold exactly four half-width or two full-width characters.
		assertArrayEquals(new String[] { "abcd", "ef" }, Tools.wrapText("abcdef", 24));
		assertArrayEquals(new String[] { "新游", "戏" }, Tools.wrapText("新游戏", 24));
		// An empty string gives no lines at all.
		assertEquals(0, Tools.wrapText("", 24).length);
	}

	@Test
	public void resourcesSkipFullyAndMissingOnesAreNull() throws Exception {
		DataInputStream dis = new DataInputStream(Tools.getResourceAsStream("/bin/animation.bin"));
		// skip must move the whole 1000 bytes in one call.
		assertEquals(1000, dis.skip(1000));
		assertNull(Tools.getResourceAsStream("/bin/none.bin"));
	}
}
