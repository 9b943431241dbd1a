/*
 * Loads the role, skill, goods, equipment and shop tables from the game resource in one pass, in
 * the exact order of the assignments. The file layout and this order must therefore change
 * together. readShorts and readStrings decode the shared row format and are also used by
 * CFlyerData. Any exception stops the load after printing its trace, and the remaining fields are
 * left unassigned.
 */
package com.data;

import com.velderex.Res;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Game tables read by loadGameData from res.bin: each table is a count, then rows of a count and
 * values, in the order of the fields below.
 */
public class Data {
	/** [data type][property 0..11][cubic, quadratic, linear, constant] */
	public static short[][][] ROLE_FORMULA_PARAM;
	/** Columns 3, 5 and 7 hold the starting skills. */
	public static short[][] ROLE_INFO;
	/** 0 icon, 1 type, 2 next skill or -1, 6 price */
	public static short[][] SKILL_INFO;
	public static short[][] SKILL_AFFECTED_PROPERTY;
	public static short[][] SKILL_AFFECTED_STATE;
	/** [skill][name, brief description, description] */
	public static String[][] STR_SKILL_NAMES;
	public static String[] STR_ROLE_PROPERTY_NAMES;
	public static short[][] GOODS_INFO;
	public static short[][] GOODS_AFFECTED_PROPERTY;
	public static short[][] GOODS_AFFECTED_STATE;
	public static String[][] STR_GOODS_NAMES;
	public static short[][] EQUIP_INFO;
	public static short[][] EQUIP_AFFECTED_PROPERTY;
	public static short[][] EQUIP_FIVE_PROPERTY;
	public static String[][] STR_EQUIP_NAMES;
	/** [shop][ids] */
	public static short[][] DEALER_SKILL;
	public static short[][] DEALER_EQUIP;
	public static short[][] DEALER_GOODS;

	public static void loadGameData() {
		try {
			DataInputStream dis = Res.getFileStream(Res.FN_CG);
			// The formula table is the only three-level table here: a short count of data types,
			// each followed by a readShorts block of properties.
			ROLE_FORMULA_PARAM = new short[dis.readShort()][][];
			for (int i = 0; i < ROLE_FORMULA_PARAM.length; i++) {
				ROLE_FORMULA_PARAM[i] = readShorts(dis);
			}
			ROLE_INFO = readShorts(dis);
			SKILL_INFO = readShorts(dis);
			SKILL_AFFECTED_PROPERTY = readShorts(dis);
			SKILL_AFFECTED_STATE = readShorts(dis);
			STR_SKILL_NAMES = readStrings(dis);
			// Role property names are stored as a string table of one row, and only row 0 is kept.
			// An empty table throws here, and the catch ends the load.
			STR_ROLE_PROPERTY_NAMES = readStrings(dis)[0];
			GOODS_INFO = readShorts(dis);
			GOODS_AFFECTED_PROPERTY = readShorts(dis);
			GOODS_AFFECTED_STATE = readShorts(dis);
			STR_GOODS_NAMES = readStrings(dis);
			EQUIP_INFO = readShorts(dis);
			EQUIP_AFFECTED_PROPERTY = readShorts(dis);
			EQUIP_FIVE_PROPERTY = readShorts(dis);
			STR_EQUIP_NAMES = readStrings(dis);
			DEALER_SKILL = readShorts(dis);
			DEALER_EQUIP = readShorts(dis);
			DEALER_GOODS = readShorts(dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A short row count, then each row as a short count and that many shorts. */
	public static short[][] readShorts(DataInputStream dis) throws IOException {
		// Counts are signed shorts, so a negative count throws when the array is created. Example:
		// row count 2, then a row with count 1 and value 7, then a row with count 0, gives {{7},
		// {}}.
		short[][] t = new short[dis.readShort()][];
		for (int i = 0; i < t.length; i++) {
			t[i] = new short[dis.readShort()];
			for (int j = 0; j < t[i].length; j++) {
				t[i][j] = dis.readShort();
			}
		}
		return t;
	}

	/** A short row count, then each row as a short count and that many UTF strings. */
	public static String[][] readStrings(DataInputStream dis) throws IOException {
		String[][] t = new String[dis.readShort()][];
		for (int i = 0; i < t.length; i++) {
			// readUTF takes each string as a two-byte length followed by modified UTF-8 bytes.
			t[i] = new String[dis.readShort()];
			for (int j = 0; j < t[i].length; j++) {
				t[i][j] = dis.readUTF();
			}
		}
		return t;
	}
}
