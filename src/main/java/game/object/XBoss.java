/*
 * Drives a boss that flies a sequence of paths and has several HP bars. When HP runs out while
 * path_id is below pathCount, changeHP refills it and changePathIdx moves to a later path,
 * spawning a transition particle and a screen effect. action scrolls the boss, moves it from path
 * 0 to path 1 when the first path ends, sends it to ST_OBJ_DIE when its linked object dies, and
 * hurts the hero on contact. doDie plays the explosion sound and, once the dying animation ends,
 * pays out score and power.
 */
package game.object;

import com.velderex.Res;
import com.util.Tools;
import com.util.dDebug;

import game.CGame;
import game.sound.SoundManager;
import game.ui.GameUI;

public class XBoss extends XObject {

    public void setBaseInfo(short[] base) {
        super.setBaseInfo(base);
        param = new short[14];           //长度14
        // Base entries 15 to 28 become param; changePathIdx reads path ids from param[7] onward.
        System.arraycopy(base, 15, param, 0, 14);

        lev = param[PARAM_BOSS_LEVEL];					//敌机等级
        pathCount = param[PARAM_BOSS_PATHCOUNT];				//路径数目

        linkDataType = param[PARAM_BOSS_DTYPE];			//attackdataType , pathdataType

        v_x = Res.animations[aniID].getActionVX(0);
        v_y = Res.animations[aniID].getActionVY(0);

        pathID = param[PARAM_BOSS_PATH0];
        setFlag(FL_IN_PATH);

    }

    public boolean action() {
        // The cur_state test makes the linked object's death count as one kill only once. changeHP
        // does nothing while the hero has FL_IN_DIE.
        if ((param[PARAM_LINK_OBJ] >= 0 && CGame.objList[param[PARAM_LINK_OBJ]].property[PRO_CUR_HP] <= 0) && cur_state != ST_OBJ_DIE) {
            changeHP(1000000); //BOSS如果血没有了就马上凉凉
            setState(ST_OBJ_DIE);
            CGame.cumulative_kill_enemy++;
        } else {
            if (param[PARAM_BOSS_CAMER] == 0) {
                p_y += CGame.camera_vy; //0表示用屏幕相关坐标
            }

            doKeyFrame();


            // When the base state logic handles the frame, only the collision box is refreshed;
            // paths and contact damage run only otherwise.
            if (super.action()) {	//通过状态修正碰撞体
                checkColBox();
            } else {
                if (checkFlag(FL_IN_PATH)) {		//检查飞行状态 检查路径
                    // On path 0 the boss moves to path 1 when logicPath returns true. On later
                    // paths the result is not acted on, so later switches come only from changeHP.
                    if (path_idx <= 0) {             	//判断boss是了哪条路线
                        if (logicPath(true)) {		//路径逻辑，
                            changePathIdx((byte) 1);	//到第二巡逻路线
                        }
                    } else {
                        if (logicPath(true) && property[PRO_CUR_HP] > 0) {
                        }
                    }
                }

                checkColBox();
                // Contact is skipped while colBox[0] equals colBox[2], or while the hero is dying.
                if (CGame.curHero.cur_state != ST_OBJ_DIE && (colBox[0] - colBox[2]) != 0 && checkClassFlag(FL_CLASS_ENEMY)) {
                    if (isCollisionWith(CGame.curHero) && !XHero.useInvincible) {	//当没有碰撞无敌看
                        if (XHero.useShield) {
                          // Subtracting HP2 from itself leaves 0, so the branch below always runs:
                          // the hero's changeHP receives 0 and the shield ends. Without a shield
                          // the hero loses its full max HP.
                          GameUI.HP2-=GameUI.HP2;
                            if (GameUI.HP2 <= 0) {
                                CGame.curHero.changeHP(-GameUI.HP2 / 2);
                                GameUI.HP2 = 0;
                                XHero.useShield = false;
                            }				
                        } else {
                            CGame.curHero.changeHP(-CGame.curHero.property[PRO_MAX_HP]);
                        }
                    }
                }
            }
        }
        return true;
    }
    /*********************************************************/

    public void changePathIdx(byte to_path_idx) {
        // param[index+7] holds the path id for that index. A negative id is logged and the switch
        // is refused.
        if (param[to_path_idx + 7] < 0) {
            dDebug.error("invalid pathID , pathIDX = " + to_path_idx);
            return;
        }

        if (path_idx != to_path_idx) {

            // When leaving path path_idx, a positive param[pathCount+7+path_idx] is spawned as a
            // particle; for example, pathCount 2 leaving path 0 reads param[9]. The progress
            // counters are reset so the new path starts from its first step.
            if (param[pathCount + 7 + path_idx] > 0) {
                XParticle.creatParticle(this, param[pathCount + 7 + path_idx], false);
                CGame.addScreenEffect(new int[]{1, 0, 8, 0});
            }

            path_idx = to_path_idx;
            pathID = param[path_idx + 7];

            path_step = 0;
            path_atom_cycle = 0;
            path_atom_step = 0;
        }
    }

    public void changeHP(int daHp) {
        if (!CGame.curHero.checkFlag(FL_IN_DIE)) {
            if (daHp < 0) {
                //boss碰到玩家扣血的量很少的。
                property[PRO_CUR_HP] += daHp >> 2;

                if (property[PRO_CUR_HP] <= 0) {
                    // Each depletion while path_id < pathCount refills HP and moves to path index
                    // path_id+1 after the increment, so the first goes to index 2 and the second
                    // to index 3. With pathCount 2 the boss has three full HP bars before it
                    // reaches ST_OBJ_DIE.
                    if (path_id < pathCount) {
                        property[PRO_CUR_HP] = property[PRO_MAX_HP];

                        changePathIdx((byte) (++path_id + 1));

                    } else {
                        property[PRO_CUR_HP] = 0;
                        setState(ST_OBJ_DIE);
                    }
                }
            } else {
                // Healing is capped at PRO_MAX_HP.
                property[PRO_CUR_HP] += daHp;

                if (property[PRO_CUR_HP] > property[PRO_MAX_HP]) {
                    property[PRO_CUR_HP] = property[PRO_MAX_HP];
                }
            }
        }
    }

    public void active() {
        if (param[PARAM_LINK_OBJ] >= 0) {
            // The linked object is activated along with the boss.
            CGame.objList[param[PARAM_LINK_OBJ]].active();
        }
        setFlag(FL_ACTIVED);
    }

    public void setAction() {
        //继承的子类可以扩展。
        setAnimationAction(ACTION_MAP_ENEMY[cur_state][0]);
    }

    public void doDie() {
        if (isKeyFrame()) {
            if (getAttackFrameReserveID() == 3) {
                int hurtId = getAttackFrameHurtID();
                // Tracks come in groups starting at hurtId*3+1, offset by Tools.random(0, 2); for
                // example, hurtId 2 starts at 7.
                SoundManager.playMusic((byte) (hurtId * 3 + Tools.random(0, 2) + 1));

            }
        }
        // Every doDie call renews the hero's shield with 200 and puts the boss on layer 0, for as
        // long as the dying animation runs.
        CGame.curHero.openShield((short) 200);
        setLayer((short) 0);

        if (logicStateRunTime > 0) {

            if (isActionOver()) {
                CGame.cumulative_hero_score += property[CARRY_SCORE];
                CGame.curHero.score += property[CARRY_SCORE];
                // The power awarded is lev*4, so level 3 gives 12. Enemy particles are cleared
                // before the boss is removed.
                CGame.curHero.addPower(lev << 2);
                CGame.clearAllEnemyParticleList();
                die();

            }
        }
    }
    /**
     * Counts HP refills and is compared with pathCount in changeHP.
     */
    private byte path_id;
    private byte path_idx;  //当前路径。
}
