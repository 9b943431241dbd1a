package game.object;

import com.velderex.Res;
import com.util.Tools;

import game.CGame;
import game.sound.SoundManager;
import game.ui.GameUI;

/**
 * An enemy that runs up to three paths, repeats them, and drops loot on death.
 */
public class XEnemy extends XObject {

    public void setBaseInfo(short[] base) {
        super.setBaseInfo(base);

        param = new short[12];    // 10 main param + 2 attach information
        // base needs at least 27 entries. param[6..8] are path ids, param[9] is the repeat count,
        // param[4] is goods and param[5] is money.
        System.arraycopy(base, 15, param, 0, 12);
        path_idx = 0;
        pathID = param[6];
        setFlag(1024);

        lev = param[10];

        linkDataType = param[11];       // enemy attack mode
        v_x = Res.animations[aniID].getActionVX(0);
        v_y = Res.animations[aniID].getActionVY(0);

        m_invincibler = 5;
    }

    public boolean action() {
        doKeyFrame();
        if (isSpecial) {
        }
        if (super.action()) {

            checkColBox();
        } else {
            // When the linked object param[2] has no HP left, the enemy enters state 1 and is
            // counted once.
            if ((param[2] >= 0 && CGame.objList[param[2]].property[0] <= 0) && cur_state != 1) {
                setState((byte) 1);
                CGame.cumulative_kill_enemy++;
            } else {
                if (param[3] == 0) {
                    p_y += CGame.camera_vy;
                }
                if (checkFlag(1024)) {
                    // When a path ends, path_idx skips negative ids. For example, ids {5, -1, 7}
                    // go from path 0 to path 2.
                    if (logicPath(true)) {

                        // skip to the next valid path
                        while (path_idx < 3 && param[(++path_idx) + 6] < 0) {
                        }

                        if (path_idx < 3) {
                            pathID = param[path_idx + 6];
                        } else {
                            // A non-zero param[9] restarts from the first path. A negative count
                            // never reaches zero, so the paths repeat indefinitely.
                            if (param[9] != 0) {
                                param[9]--;

                                path_idx = 0;
                                pathID = param[6];
                                // Runs at once so the restart frame still moves.
                                logicPath(true);
                            } else {
                                clearFlag(1024);
                                die();
                            }
                        }
                    }
                }
//撞击检测

                checkColBox();
                if (checkClassFlag(1)) {

                    // Ramming kills the enemy and costs the hero property[1] / 4 + 2. For example,
                    // 100 costs 27.
                    if (isCollisionWith(CGame.curHero)) {         //对撞杀死敌机
                        setState((byte) 1);

                        if (!XHero.useInvincible) {
                            if (XHero.useShield) {
                                GameUI.HP2 -=CGame.curHero.property[1] / 4 + 2;
                                if (GameUI.HP2 <= 0) {
                                    // Once the shield is spent, the hero takes half the overshoot.
                                    // For example, HP2 -6 passes -3.
                                    CGame.curHero.changeHP(GameUI.HP2 / 2);
                                    GameUI.HP2 = 0;
                                    XHero.useShield = false;
                                }
                            }else{
                            CGame.curHero.changeHP(-(CGame.curHero.property[1] / 4 + 2));
                            System.out.println(CGame.curHero.property[1]);
                            }

                        }
                    }
                }
            }
        }
        return true;
    }
    public static int musicId;
    public void active() {
        if (param[2] >= 0) {
        }
        setFlag(4096);
    }

    public void setAction() {
        setAnimationAction(ACTION_MAP_ENEMY[cur_state][0]);
        if (isKeyFrame()) {
            if (getAttackFrameReserveID() == 3 && SoundManager.bPlayMusic) {
                SoundManager.playMusic((byte) 2);
                // musicId is static and shared by every enemy, and loot pickup also writes it.
                musicId=getAttackFrameHurtID();
            }
        }
    }

    public void doDie() {
        if (isKeyFrame()) {
            if (getAttackFrameReserveID() == 3) {
                int hurtId = getAttackFrameHurtID();
                // The sound index is hurtId * 3 + 1 plus a random offset. For example, hurtId 2
                // starts at 7.
                SoundManager.playMusic((byte) (hurtId * 3 + Tools.random(0, 2) + 1));// 爆炸音
            }
        }

        if (logicStateRunTime > 0) {

            if (isActionOver()) {
                CGame.cumulative_hero_score += property[11];
                CGame.curHero.score += property[11];

                loot();     //爆装备
                die();
            }
        }
    }

    public void loot() {

        // Coins drop only for a positive param[5]. A null here returns before the item drop is
        // tried.
        if (param[5] > 0) {	//爆金币
            XObject tempGoods = CGame.createObject(CGame.curScene.templet_loot, p_x, p_y, (byte) 0);
            if (tempGoods == null) {
                return;
            }
            tempGoods.setFlag(16);
            tempGoods.setFlag(8);
            tempGoods.param[XElement.PARAM_LOOT_MONEY] = param[5];
            tempGoods.param[XElement.PARAM_LOOT_TYPE] = XElement.LOOT_TYPE_GODS;
            tempGoods.setAnimationAction((short) 7);
        }

        // Goods id 0 is valid, so the test is >= 0.
        if (param[4] >= 0) {	//爆装备
            XObject tempGoods = CGame.createObject(CGame.curScene.templet_loot, p_x, p_y, (byte) 0);
            if (tempGoods != null) {
                tempGoods.setFlag(16);
                tempGoods.setFlag(8);
                tempGoods.param[XElement.PARAM_LOOT_GOODS] = param[4];
                tempGoods.param[XElement.PARAM_LOOT_TYPE] = XElement.LOOT_TYPE_ITEM;
                tempGoods.setAnimationAction(param[4]);
            }
        }
    }
    private byte path_idx;
}
