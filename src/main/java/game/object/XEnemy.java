/*
 * Runs an ordinary enemy that flies up to three paths, can repeat that sequence, rams the hero for
 * damage and drops loot when its dying animation ends. setBaseInfo loads twelve params from the
 * template. action moves the enemy along its paths, ties its death to a linked object and handles
 * contact. doDie plays the explosion sound, adds score and calls loot, which spawns the money and
 * item pickups that XElement runs.
 */
package game.object;

import com.velderex.Res;
import com.util.Tools;

import game.CGame;
import game.sound.SoundManager;
import game.ui.GameUI;

public class XEnemy extends XObject {

    public void setBaseInfo(short[] base) {
        super.setBaseInfo(base);

        param = new short[12];    // 10 main param + 2 attach information
        // Base entries 15 to 26 become param; param[7] and param[8] hold the follow-up path ids.
        System.arraycopy(base, 15, param, 0, 12);
        path_idx = 0;
        pathID = param[PARAM_PATH1_ENEMY];
        setFlag(FL_IN_PATH);

        lev = param[PARAM_LEVEL_ENEMY];

        linkDataType = param[PARAM_DTYPE_ENEMY];       // enemy attack mode
        v_x = Res.animations[aniID].getActionVX(0);
        v_y = Res.animations[aniID].getActionVY(0);

        m_invincibler = 5;
    }

    public boolean action() {
        doKeyFrame();
        if (isSpecial) {
        }
        // When the base state logic handles the frame, only the collision box is refreshed.
        if (super.action()) {

            checkColBox();
        } else {
            // The cur_state test makes the linked object's death count as one kill only once.
            if ((param[PARAM_LINK_OBJ] >= 0 && CGame.objList[param[PARAM_LINK_OBJ]].property[PRO_CUR_HP] <= 0) && cur_state != ST_OBJ_DIE) {
                setState(ST_OBJ_DIE);
                CGame.cumulative_kill_enemy++;
            } else {
                // A zero PARAM_ENEMY_FLOW_CAMERA adds the camera's vertical speed each call, so
                // the enemy moves with the scroll.
                if (param[PARAM_ENEMY_FLOW_CAMERA] == 0) {
                    p_y += CGame.camera_vy;
                }
                if (checkFlag(FL_IN_PATH)) {
                    if (logicPath(true)) {

                        // skip to the next valid path
                        while (path_idx < 3 && param[(++path_idx) + 6] < 0) {
                        }

                        // The skip loop tests path_idx<3 before incrementing, so it stops at 1
                        // (param[7]), 2 (param[8]) or 3. For example, param[7] -1 and param[8] 4
                        // give path_idx 2 and pathID 4. Reaching 3 ends the sequence whatever
                        // param[9] holds.
                        if (path_idx < 3) {
                            pathID = param[path_idx + 6];
                        } else {
                            // A nonzero cycle count restarts from the first path and runs one path
                            // step at once. Only a count of exactly 0 clears the path flag and
                            // removes the enemy.
                            if (param[PARAM_CYCLE_ENEMY] != 0) {
                                param[PARAM_CYCLE_ENEMY]--;

                                path_idx = 0;
                                pathID = param[PARAM_PATH1_ENEMY];
                                logicPath(true);
                            } else {
                                clearFlag(FL_IN_PATH);
                                die();
                            }
                        }
                    }
                }
//撞击检测

                checkColBox();
                if (checkClassFlag(FL_CLASS_ENEMY)) {

                    // Ramming kills the enemy whether or not the hero is hurt. The damage is max
                    // HP/4+2, so 100 gives 27.
                    if (isCollisionWith(CGame.curHero)) {         //对撞杀死敌机
                        setState(ST_OBJ_DIE);

                        if (!XHero.useInvincible) {
                            if (XHero.useShield) {
                                // An active shield absorbs the whole hit through GameUI.HP2.
                                GameUI.HP2 -=CGame.curHero.property[PRO_MAX_HP] / 4 + 2;
                                if (GameUI.HP2 <= 0) {
                                    // Once the shield is spent, the hero takes half the overshoot.
                                    // For example, HP2 -6 passes -3.
                                    CGame.curHero.changeHP(GameUI.HP2 / 2);
                                    GameUI.HP2 = 0;
                                    XHero.useShield = false;
                                }
                            }else{
                            CGame.curHero.changeHP(-(CGame.curHero.property[PRO_MAX_HP] / 4 + 2));
                            System.out.println(CGame.curHero.property[PRO_MAX_HP]);
                            }

                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * Hurt id of the last explosion key frame seen by setAction; XElement also sets it to 4 when
     * an item is picked up.
     */
    public static int musicId;
    public void active() {
        if (param[PARAM_LINK_OBJ] >= 0) {
        }
        setFlag(FL_ACTIVED);
    }

    public void setAction() {
        setAnimationAction(ACTION_MAP_ENEMY[cur_state][0]);
        if (isKeyFrame()) {
            // The explosion sound needs a key frame whose reserve id is 3, with music turned on.
            if (getAttackFrameReserveID() == 3 && SoundManager.bPlayMusic) {
                SoundManager.playMusic(SoundManager.MUSIC_EXPLOSION);
                musicId=getAttackFrameHurtID();
            }
        }
    }

    public void doDie() {
        if (isKeyFrame()) {
            if (getAttackFrameReserveID() == 3) {
                int hurtId = getAttackFrameHurtID();
                // Tracks come in groups starting at hurtId*3+1, offset by Tools.random(0, 2).
                SoundManager.playMusic((byte) (hurtId * 3 + Tools.random(0, 2) + 1));// 爆炸音
            }
        }

        // Score and loot are paid once logicStateRunTime is positive and the dying action is over.
        if (logicStateRunTime > 0) {

            if (isActionOver()) {
                CGame.cumulative_hero_score += property[CARRY_SCORE];
                CGame.curHero.score += property[CARRY_SCORE];

                loot();     //爆装备
                die();
            }
        }
    }

    public void loot() {

        // A positive money amount spawns a type 0 pickup from the scene's loot template, showing
        // action 7. If it cannot be created the method returns, so no item is dropped either.
        if (param[PARAM_LOOT_MONEY] > 0) {	//爆金币
            XObject tempGoods = CGame.createObject(CGame.curScene.template_loot, p_x, p_y, (byte) 0);
            if (tempGoods == null) {
                return;
            }
            tempGoods.setFlag(FL_VISIBLE);
            tempGoods.setFlag(FL_LOGIC);
            tempGoods.param[XElement.PARAM_LOOT_MONEY] = param[PARAM_LOOT_MONEY];
            tempGoods.param[XElement.PARAM_LOOT_TYPE] = XElement.LOOT_TYPE_GODS;
            tempGoods.setAnimationAction((short) 7);
        }

        // A goods id of 0 or more spawns an item pickup whose action equals the goods id.
        if (param[PARAM_LOOT_GOODS] >= 0) {	//爆装备
            XObject tempGoods = CGame.createObject(CGame.curScene.template_loot, p_x, p_y, (byte) 0);
            if (tempGoods != null) {
                tempGoods.setFlag(FL_VISIBLE);
                tempGoods.setFlag(FL_LOGIC);
                tempGoods.param[XElement.PARAM_LOOT_GOODS] = param[PARAM_LOOT_GOODS];
                tempGoods.param[XElement.PARAM_LOOT_TYPE] = XElement.LOOT_TYPE_ITEM;
                tempGoods.setAnimationAction(param[PARAM_LOOT_GOODS]);
            }
        }
    }
    /**
     * Index of the current path: 0 for PARAM_PATH1_ENEMY, and 1 and 2 for param[7] and param[8].
     */
    private byte path_idx;
}
