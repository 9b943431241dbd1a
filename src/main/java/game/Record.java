/*
 * Saves and restores game state in the device record store under three store names: the hero,
 * level and script variables; the score table; and one config byte. saveToRMS serializes the
 * in-memory state through getRMSBytes and writes it with saveRMSBytes. readFromRMS fetches bytes
 * with readRMSBytes and hands them to parseRMSBytes, which writes straight back into static fields
 * of CGame, Script and GameInfo. For each store, the write order and the read order must match
 * field for field. bHadRecord tracks whether a hero save exists.
 */
package game;

import game.object.XHero;
import game.script.Script;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Record{
    public static final String DB_ROL = "PRMS_ROL";
    public static final String DB_SCORE = "PRMS_SCORE";
    public static final String DB_CFG = "PRMS_CFG";
    public static final byte RECORD_ID_1 = 1;
    /**
     * Set by readRecordInfo and cleared by deleteAll; saveToRMS ORs into it, so it stays true
     * after any successful hero save.
     */
    public static boolean bHadRecord = false;

    public static void deleteAll() {
        try {

            deleteRMS(DB_ROL);
            bHadRecord = false;
        } catch (Exception e) {
        }
    }

    /**
     * The store is opened with create false, so a missing store throws and the error is silently
     * ignored. The store must be closed before deleteRecordStore, which fails on an open store.
     */
    public static void deleteRMS(String dbName) {
        try {
            RecordStore rs = RecordStore.openRecordStore(dbName, false);
            if (rs != null) {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore(dbName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for an unknown store name, which makes saveRMSBytes fail on data.length and
     * report false. The hero layout is the hero block, a level byte, an int count, then one short
     * per script variable, which is the order parseRMSBytes reads.
     */
    private static byte[] getRMSBytes(String dbName, int recordID, ByteArrayOutputStream baos, DataOutputStream dos) throws Exception {
        byte[] data;
        if (dbName.equals(DB_ROL)) {
            XHero.writeHero(CGame.curHero, dos);
            dos.writeByte(CGame.curLevelID);
            dos.writeInt(Script.systemVariates.length);
            for (int i = 0; i < Script.systemVariates.length; i++) {
                dos.writeShort(Script.systemVariates[i]);
            }
            if (MessageQQ.isBuyLevel[0] == true) {
                Script.systemVariates[6] = 1;
            }
            data = baos.toByteArray();
        } else if (dbName.equals(DB_SCORE)) {
            // Scores are written as interleaved pairs, score then level, so two entries give 16
            // bytes.
            for (int i = 0; i < CGame.scoreRecord.length; i++) {
                dos.writeInt(CGame.scoreRecord[i]);
                dos.writeInt(CGame.scoreLev[i]);
            }
            data = baos.toByteArray();
        } else if (dbName.equals(DB_CFG)) {
            dos.writeByte(GameInfo.crack_info);
            data = baos.toByteArray();
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Always returns true; a short or malformed record surfaces as an exception, which readFromRMS
     * turns into false.
     */
    private static boolean parseRMSBytes(String dbName, int recordID, DataInputStream dis) throws Exception {
        if (dbName.equals(DB_ROL)) {
            CGame.curHero = XHero.readHeroFromDis(dis);
            CGame.curLevelID = dis.readByte();
            // A stored count larger than systemVariates throws an index exception, which
            // readFromRMS catches.
            int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                Script.systemVariates[i] = dis.readShort();
            }
        }

        if (dbName.equals(DB_SCORE)) {
            for (int i = 0; i < CGame.scoreRecord.length; i++) {
                CGame.scoreRecord[i] = dis.readInt();
                CGame.scoreLev[i] = dis.readInt();
            }
        }
        if (dbName.equals(DB_CFG)) {
            // ORs the stored byte into the current value, so bits already set in memory are kept
            // rather than replaced.
            GameInfo.crack_info |= dis.readByte();
        }
        return true;
    }

    public static boolean saveToRMS(String dbName, int recordID) {
        boolean bSave;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] data = getRMSBytes(dbName, recordID, baos, dos);
            bSave = saveRMSBytes(dbName, recordID, data);
            baos.close();
            bHadRecord |= bSave && dbName.equals(DB_ROL);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return bSave;
    }

    public static boolean readFromRMS(String dbName, int recordID) {
        boolean bRead;
        try {
            byte[] data = readRMSBytes(dbName, recordID);
            // A one-byte record is the placeholder that saveRMSBytes pads with, so it counts as no
            // save.
            if (data == null || data.length <= 1) {
                return false;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            bRead = parseRMSBytes(dbName, recordID, dis);
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return bRead;
    }

    private static boolean saveRMSBytes(String dbName, int recordID, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(dbName, true);
            if (rs == null) {
                return false;
            }
            // Record IDs start at 1 and setRecord needs an existing ID, so the store is padded
            // with one-byte placeholder records first. For example, an empty store with recordID 1
            // gets one add, and then record 1 is overwritten.
            while (rs.getNumRecords() < recordID) {
                rs.addRecord(new byte[]{0}, 0, 1);
            }
            rs.setRecord(recordID, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
                if (rs != null) {
                    rs.closeRecordStore();
                }
                return false;
            } catch (Exception ex2) {
                ex2.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private static byte[] readRMSBytes(String dbName, int recordID) {
        byte[] data = null;
        try {
            // Create true means a missing store is made empty with zero records, so the check
            // below returns null instead of throwing.
            RecordStore rs = RecordStore.openRecordStore(dbName, true);
            if (rs == null || rs.getNumRecords() < recordID) {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                return data;
            }
            data = rs.getRecord(recordID);
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public static final void readRecordInfo() {
        // Reads hero slot 1 into the game state and sets the flag from whether the read succeeded.
        bHadRecord = Record.readFromRMS(DB_ROL, 1);
    }

}
