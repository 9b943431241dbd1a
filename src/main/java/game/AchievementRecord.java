/*
 * Keeps static achievement state: per-type finished flags, descriptions and a count, all filled by
 * GameInfo.readD1Info. finishAchievement marks a type once and queues an effect animation on the
 * shared effect player. The achievement arrays stay null until readD1Info has run, so
 * finishAchievement must not be called before it.
 */
package game;

import com.velderex.Res;

import game.object.XHero;

public class AchievementRecord {

    public static final byte PERSONAL_RECORD_KILL_ENEMY = 1; //击杀敌人数（妖怪实时数量）			
    public static final byte PERSONAL_RECORD_PLAYER_TIMER = 0; //游戏时间
    public static final byte PLAYER_TIMER_1 = 0; //通关第一关游戏时间
    public static final byte PLAYER_TIMER_2 = 1; //通关第二关游戏时间
    public static final byte PLAYER_TIMER_3 = 2; //通关第三关游戏时间
    public static final byte PLAYER_TIMER_4 = 3; //通关第四关游戏时间

    public static final byte PERSONAL_RECORD_MAX_NUM = 2; //成就纪录的种类
    /**
     * Sized 2 and indexed by PERSONAL_RECORD_PLAYER_TIMER (0) and PERSONAL_RECORD_KILL_ENEMY (1).
     */
    public static int[] PERSONAL_RECORD = new int[PERSONAL_RECORD_MAX_NUM];
    public static boolean[] achievement_finished = null;
    /**
     * Holds three strings per achievement, so its length is ach_num * 3.
     */
    public static String[] ach_desc = null;
    public static short ach_num = 0;

    public static boolean updatePersonalRecord(byte type, int value) {
        return false;
    }

    /**
     * Returns true only on the first call for a type with a non-null hero; later calls for the
     * same type return false and play nothing.
     */
    public static boolean finishAchievement(XHero hero, byte type) {
        boolean finishAchievement = false;
        if (!achievement_finished[type] && hero != null) {
            achievement_finished[type] = true;
            getAchievementResult(hero, type);
            finishAchievement = true;
            // Flag 0 means no FLAG_ABS_POS, so (120, 200) are screen coordinates and the animation
            // is not cyclic.
            CGame.curEffectAniPlayer.insert(Res.effectAniID, (short) 7, (short) 120, (short) 200, (short) 0);
        }
        return finishAchievement;
    }

    public static void getAchievementResult(XHero hero, byte type) {
    }

    public static final void checkAchievement(byte type) {
    }
}
