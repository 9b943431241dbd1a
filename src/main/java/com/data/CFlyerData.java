/*
 * Loads the shooting and movement tables from one binary resource in a fixed sequence: three
 * nested short tables through readTable, then a list of byte rows. loadFlyerData must run before
 * any of the static fields are read. On a read failure it prints the trace and leaves the fields
 * it had not reached as they were.
 */
package com.data;

import com.velderex.Res;

import java.io.DataInputStream;

/**
 * Firing and path tables read by loadFlyerData from flyer.bin, in the order of the fields below.
 */
public class CFlyerData {
	public static final String FN_FLYER = "/bin/flyer.bin";
	/** [id][row] = {bullet group, reload timer, count, animation (row 0)} */
	public static short[][][] flyBulletGroup;
	/** [group][row][13], laid out as XParticle.creatParticle reads it */
	public static short[][][] bulletGroupData;
	/** [path][step] = {atom, times, action} */
	public static short[][][] pathGroupData;
	/** [atom] = dx, dy byte pairs */
	public static byte[][] pathAtom;

	public static void loadFlyerData() {
		try {
			DataInputStream dis = Res.getFileStream(FN_FLYER);
			flyBulletGroup = readTable(dis);
			bulletGroupData = readTable(dis);
			pathGroupData = readTable(dis);
			// Byte rows are stored as a short row count, then each row's short length followed by
			// that many raw bytes, read whole with readFully.
			pathAtom = new byte[dis.readShort()][];
			for (int i = 0; i < pathAtom.length; i++) {
				pathAtom[i] = new byte[dis.readShort()];
				dis.readFully(pathAtom[i]);
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static short[][][] readTable(DataInputStream dis) throws Exception {
		// The outer count is a short and each entry is a Data.readShorts block, so every table
		// comes out three levels deep.
		short[][][] t = new short[dis.readShort()][][];
		for (int i = 0; i < t.length; i++) {
			t[i] = Data.readShorts(dis);
		}
		return t;
	}
}
