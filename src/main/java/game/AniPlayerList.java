/*
 * Keeps a fixed-size slot table of animation playbacks that paint draws once per frame. insert and
 * insertNumEffect claim the first null slot, and paint frees a slot once its non-looping animation
 * ends. playList holds each slot's parameters, and playListAsc holds a parallel two-byte sequence
 * state that Animation reads and advances. init must run before any other method, and after
 * destory only init can be used again.
 */
package game;

import com.velderex.Animation;
import com.velderex.Res;
import com.util.dDebug;

import javax.microedition.lcdui.Graphics;

public class AniPlayerList {

    //list[i] = [aniID, actionID, x, y, flag];

    public final static byte FLAG_NONE = 0x00;
    /**
     * Without this flag, paint deletes the slot as soon as both sequence bytes are back at 0 after
     * a draw.
     */
    public final static byte FLAG_CYC = 0x01;
    public final static byte FLAG_FLIP = 0x02;
    /**
     * With this flag, x and y are world coordinates shifted by the camera on every paint; without
     * it they are drawn as screen coordinates.
     */
    public final static byte FLAG_ABS_POS = 0x04;

    public static final byte IDX_ANI_ID = 0;
    public static final byte IDX_ACTION = 1;
    public static final byte IDX_POS_X = 2;
    public static final byte IDX_POS_Y = 3;
    public static final byte IDX_FLAG = 4;

    public static final byte LEN_IDX = 5;

    /**
     * Type values are added to a digit to give its action id, so a critical 5 plays action 0x1B +
     * 5 = 32. The width constants are the horizontal spacing between characters.
     */
    public static final byte NUM_CRIT = 0x1B;
    public static final byte NUM_CRIT_WIDTH = 0x0C;
    public static final byte NUM_NORMAL = 0x11;
    public static final byte NUM_NORMAL_WIDTH = 0x0B;

    /**
     * Each occupied slot holds one LEN_IDX-short record, or one record per character for number
     * effects. Its index always matches playListAsc.
     */
    public short[][] playList = null;
    public byte[][] playListAsc = null;

    public static AniPlayerList createAniPlayer(byte len) {
        AniPlayerList list = new AniPlayerList();
        list.init(len);
        return list;
    }

    /**
     * Allocates only when the arrays are null, so a second call keeps the existing arrays and
     * their original length.
     */
    public void init(byte len) {
        if (playList == null) {
            playList = new short[len][];
        }

        if (playListAsc == null) {
            playListAsc = new byte[len][];
        }
    }

    public void clear() {
        for (byte i = 0; i < playList.length; i++) {
            playList[i] = null;
            playListAsc[i] = null;
        }
    }

    public void paint(Graphics g) {
        for (byte i = 0; i < playList.length; i++) {
            if (playList[i] != null) {
                short[] entry = playList[i];
                // 绘动画
                Animation ani = Res.animations[entry[0]];

                if (ani == null) {
                    dDebug.error("AniPlayer >> 动画没有载入！animationID = " + entry[0]);
                    delete(i);
                    continue;
                }

                // Flags are read from the first record only, even for multi-record entries.
                if ((entry[4] & FLAG_ABS_POS) != 0) {
                    // For a number entry, each record is drawn at its own action's frame, and
                    // every record uses the same frame index playListAsc[i][0]. The state is then
                    // advanced once, by the first record's action.
                    if (entry.length > LEN_IDX) {
                        for (byte idx = 0; idx < entry.length; idx += LEN_IDX) {
                            ani.drawFrame(g, entry[idx + 1], playListAsc[i][0],
                                    entry[idx + 2] - CGame.camera_x, entry[idx + 3] - CGame.camera_y,
                                    (entry[4] & FLAG_FLIP) != 0);
                            // Every record's y is shifted by CGame.camera_vy after it is drawn.
                            entry[idx + 3] += CGame.camera_vy;
                        }

                        ani.updateActionSquenceController(entry[1], playListAsc[i]);
                    } else {
                        ani.drawAction(g, entry[1], playListAsc[i],
                                entry[2] - CGame.camera_x, entry[3] - CGame.camera_y,
                                (entry[4] & FLAG_FLIP) != 0);
                        entry[3] += CGame.camera_vy;
                    }
                } else {
                    ani.drawAction(g, entry[1], playListAsc[i],
                            entry[2], entry[3], (entry[4] & FLAG_FLIP) != 0);
                }

                // 播放完毕
                if ((entry[4] & FLAG_CYC) == 0 && playListAsc[i][0] == 0 && playListAsc[i][1] == 0) {
                    delete(i);
                }
            }
        }
    }

    /**
     * Puts one record per character into a single slot, centred on x. For example, "123" of normal
     * type at x = 100 gives start_x = 100 - (33 >> 1) = 84, so the digits land at 84, 95 and 106.
     * Any non-digit character makes parseShort throw NumberFormatException.
     */
    public void insertNumEffect(String num, byte type, short x, short y) {
        for (byte idx = 0; idx < playList.length; idx++) {
            if (playList[idx] == null) {
                playList[idx] = new short[num.length() * LEN_IDX];
                playListAsc[idx] = new byte[2];

                //一个动作一个字
                int eachLen = type == NUM_CRIT ? NUM_CRIT_WIDTH : NUM_NORMAL_WIDTH;
                // Multiplication binds tighter than the shift, so half the total width is
                // subtracted.
                short start_x = (short) (x - (num.length() * eachLen >> 1));
                for (byte i = 0; i < num.length(); i++) {
                    playList[idx][i * LEN_IDX + IDX_ANI_ID] = Res.effectAniID;
                    playList[idx][i * LEN_IDX + IDX_ACTION] = (short) (Short.parseShort(num.substring(i, i + 1)) + type);
                    playList[idx][i * LEN_IDX + IDX_POS_X] = (short) (eachLen * i + start_x);
                    playList[idx][i * LEN_IDX + IDX_POS_Y] = y;
                    playList[idx][i * LEN_IDX + IDX_FLAG] = FLAG_ABS_POS;
                }

                return;
            }
        }

        // 满溢
        dDebug.error("AniPlayer >> playList 已满!");
    }

    /**
     * Returns the slot index, or -1 when every slot is taken. delete ignores -1 because of its
     * range check.
     */
    public byte insert(short aniID, short actionID, short x, short y, short flag) {
        for (byte i = 0; i < playList.length; i++) {
            if (playList[i] == null) {
                playList[i] = new short[LEN_IDX];
                playListAsc[i] = new byte[2];
                playList[i][IDX_ANI_ID] = aniID;
                playList[i][IDX_ACTION] = actionID;
                playList[i][IDX_POS_X] = x;
                playList[i][IDX_POS_Y] = y;
                playList[i][IDX_FLAG] = flag;

                return i;
            }
        }

        // 满溢
        dDebug.error("AniPlayer >> playList 已满!");
        return (byte) -1;
    }

    public void delete(int idx) {
        if (idx >= 0 && idx < playList.length) {
            playList[idx] = null;
            playListAsc[idx] = null;
        }
    }

    /**
     * Nulls both arrays, so every method except init then throws NullPointerException; init
     * reallocates because the fields are null.
     */
    public void destory() {

        playList = null;
        playListAsc = null;
    }
}
