/*
 * Loads static game text and tables from bundled binary resources read with DataInputStream, and
 * keeps class-lookup checks whose results are stored as bits in crack_info. init must call
 * loadC1_bin before checkCrack, because checkCrack reads the class_name entries it decodes.
 * readGameListInfo and readD1Info are separate loaders; readD1Info also fills AchievementRecord
 * and the book arrays. Read errors are caught and printed, leaving fields unset or partially
 * filled.
 */
package game;

import com.util.Tools;
import com.util.dDebug;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * this class stores the game's static information, such as help and about content.
 */
public class GameInfo {

    public static final byte msconn = 0;
    public static final byte midlet = 1;
    public static final byte e_apl = 2;
    public static final byte e_emu = 3;
    public static final byte x_con = 4;
    public static final byte x_msg = 5;
    public static final byte x_con2 = 6;

    public static String str_help;
    public static String str_about;
    public static String[] str_list;
    public static String[] list_Info;
    
    public static final String class_name_bin = "/bin/c1.bin";
    public static final String list_bin = "/bin/list.bin";
    public static final String ha_bin = "/bin/help_about.bin";
    
    /**
     * Decoded by bitwise NOT in loadC1_bin. Entry 0 is used by checkConn and entries from 1 up by
     * checkCrack.
     */
    public static byte[][] class_name = null;
    // bit flags set by checkCrack and checkConn
    public static byte crack_info = 0x00;
    /**
     * Stays true unless switch.bin is read and its first byte is '9'; a read failure also leaves
     * it true.
     */
    public static boolean isCheckJarRunOnEmulator = true;
    
    public static boolean bHaveList = false;

    public static short[][] makeInfo = null;

    public static void init(){
    	loadC1_bin();
    	checkCrack();
    	readHAInfo();
    	readCheckJarRunOnEmulatorSwitch();
    }
  
    
    
   
    /**
     * Reads a short count, then for each entry a short length and that many inverted bytes, then a
     * short count of UTF strings into CGame.TIP_INFO.
     */
    public static void loadC1_bin(){
    	DataInputStream dis = new DataInputStream(Tools.getResourceAsStream(class_name_bin));
    	try {
        	class_name = new byte[dis.readShort()][];
        	short i=0;
        	short j=0;
            for (; i < class_name.length; i++) {
                class_name[i] = new byte[dis.readShort()];

                for (j = 0; j < class_name[i].length; j++){
                	class_name[i][j] = dis.readByte();
                	class_name[i][j] = (byte)~(class_name[i][j]);
                }
            }
          
            CGame.TIP_INFO = new String[dis.readShort()];   
            for (int l = 0; l < CGame.TIP_INFO.length; l++) {
                CGame.TIP_INFO[l] = dis.readUTF();
            }  
            
            // Replaces the first loaded tip with fixed text.
            CGame.TIP_INFO[0]="New epoch 1309|the Space Colonial Fleet arrived in Alpha Nebula for the first time and conquered the locals successfully。|With the further exploration of the expedition team, more and more strange phenomenon happened there。|So they decide to establish several squads to sent in advance。|which are: The Space fortress - Noyce, The Star Walker - Gilley and The Nebula Destroyer - Arnaus。|The squads are committed to explore the X Zone full of  mist in the deep Nebula. When they arrived there, however, an unexpected accident happened…";
          
            
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
    }
    
    /**
     * Reads an int count followed by that many UTF chunks, concatenated into the help text, then
     * repeats the same format for the about text. The buffer is emptied in between so it can be
     * reused.
     */
    public static void readHAInfo(){
    	   DataInputStream dis = new DataInputStream(Tools.getResourceAsStream(ha_bin));
           int len = 0;
           StringBuffer sb = new StringBuffer();
          try {
        	  len = dis.readInt();
              for (int i = 0; i < len; i++) 
                  sb.append(dis.readUTF());
              
              str_help = sb.toString();
              sb.delete(0, sb.length());		
          
	          len = dis.readInt();
	          str_about = new String();	
	          dDebug.debugInfo("strAbout len ="+len);
	          for (int i = 0; i < len; i++) 
	              sb.append(dis.readUTF());
	          
	          str_about = sb.toString();
	          dis.close();
			} catch (Exception ex) {
			ex.printStackTrace();
			}
    }
    
    // Check if the game is running in Emulator
    public static final boolean isJarRunOnEmulator() {

        boolean flag = false;

        // Bits 2 and 3 are set by checkCrack when class entries 2 or 3 resolve.
        flag |= (crack_info & 4) != 0;
        flag |= (crack_info & 8) != 0;

        if (!flag) {
            if (Runtime.getRuntime().totalMemory() == 0x7a1200L) {
                flag = true;
            }
        }

        return flag;
    }
    
    public static final void readCheckJarRunOnEmulatorSwitch(){	
    	try{
    	DataInputStream dis = new DataInputStream(Tools.getResourceAsStream("/bin/switch.bin"));
    	isCheckJarRunOnEmulator = (dis.readByte()==(byte)'9') ? false : true;
    	}catch(Exception e){
    		dDebug.error("！！！！导入检测文件异常！！！！检查此文件");
    	}
    	
    }

    /**
     * Runs only while crack_info is zero. For each entry i from 1, a successful Class.forName sets
     * bit i and a failure leaves it clear; if entries 2 and 5 resolve, crack_info becomes 0x24.
     * Shifts past bit 7 are lost in the narrowing to byte.
     */
    public static final void checkCrack() {
        if (crack_info == 0) {
            boolean temp = false;
            for (byte i = 1; i < class_name.length; i++) {
                try {
                    temp = Class.forName(new String(class_name[i]))
                            != null | !temp;
                    crack_info |= 1 << i;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Runs only while bit 0 is clear. It sets bit 0 when conn is null or its class differs from
     * the one named by entry 0; if the lookup throws, the bit stays clear.
     */
    public static final void checkConn(Object conn) {
        if ((crack_info & 1) == 0) {
            try {
                boolean crack;
                if (conn == null) {
                    crack = true;
                } else if (!conn.getClass().equals(Class.forName(new String(class_name[0])))) {
                    crack = true;
                } else {
                    crack = false;
                }

                crack_info = crack ? (byte) (crack_info | 1) : crack_info;
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Reads an int count of UTF entries into str_list, then an int count into list_Info. Returns
     * false, closing the stream, when the first count is zero or negative or any read fails.
     */
    public static boolean readGameListInfo(){
    	DataInputStream dis = new DataInputStream(Tools.getResourceAsStream(list_bin));
        int len = 0;
       try {
    	  len = dis.readInt();
    	  if(len<=0) {
    		  dis.close();
    		  return false;
    	  }
    	  str_list = new String[len];
    	  dDebug.debugInfo("list len ="+len);
    	  for (int i = 0; i < len; i++) 
    	  {
    		  str_list[i] = dis.readUTF();
    		  dDebug.debugInfo("helps["+i+"]="+str_list[i]);
    	  }
    	 
    	
    	  len = dis.readInt();
    	  list_Info = new String[len];	
    	  dDebug.debugInfo("listShowInfo ="+len);
    	  for (int i = 0; i < len; i++) {
    		list_Info[i] = dis.readUTF();
    		dDebug.debugInfo("listShowInfo["+i+"]="+list_Info[i]);
    	  }
    	
    	  dis.close();
    	  return true;
    	 
    } catch (Exception ex) {
    	ex.printStackTrace();
    	try {
    		dis.close();
    	} catch (Exception e) {
    	}
    	return false;
    }
       

    }
    
    /**
     * Parallel arrays of length book_num, filled by readD1Info.
     */
    public static short book_num=0;
    public static byte[] bookId=null;
    public static String[] bookDesc=null;
    public static String[] bookLoot=null;

    /**
     * Reads a short count of rows, each a short length followed by that many shorts. Then it reads
     * the achievement count with three UTF strings each, then the book count with one id byte, one
     * description and one loot string per book.
     */
    public static void readD1Info(){
    	 
         try {
        	DataInputStream dis = new DataInputStream(Tools.getResourceAsStream("/bin/d1.bin"));
          	makeInfo = new short[dis.readShort()][];
        	int j=0;
          	for (byte i = 0; i < makeInfo.length; i++) {
                makeInfo[i] = new short[dis.readShort()];

                for (j = 0; j < makeInfo[i].length; j++)
                	makeInfo[i][j] = dis.readShort();
            }
          	AchievementRecord.ach_num = dis.readShort();
          	AchievementRecord.ach_desc = new String[AchievementRecord.ach_num*3];
          	AchievementRecord.achievement_finished = new boolean[AchievementRecord.ach_num];
          	for (j = 0; j < AchievementRecord.ach_desc.length; j++) 
          		AchievementRecord.ach_desc[j] = dis.readUTF();
          		
          	book_num = dis.readShort();
          	bookId = new byte[book_num];
          	for (j = 0; j < book_num; j++) 
          		bookId[j] = dis.readByte();
          	bookDesc = new String[book_num];
          	for (j = 0; j < book_num; j++) 
          		bookDesc[j] = dis.readUTF();
          	bookLoot = new String[book_num];
          	for (j = 0; j < book_num; j++) 
          		bookLoot[j] = dis.readUTF();
          	
          	
          	dis.close();
          	
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Searches linearly for the first row whose element 0 equals info and returns null when none
     * matches. It requires readD1Info to have filled makeInfo with non-empty rows.
     */
    public static short[] getMakeInfo(short info) {

    	for (byte i = 0; i < makeInfo.length; i++) 
        	if(info==makeInfo[i][0]) 
            	return makeInfo[i];
        
      return null;
    }
}
