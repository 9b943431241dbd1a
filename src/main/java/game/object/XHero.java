/*
 * The player's ship: each frame action() turns keys into an order, moves the ship by its velocity
 * plus the camera scroll, and counts down the shield timer. It then runs the handler for the
 * current state (show-start, fire, skill, speak or die), most of which keep the ship inside the
 * camera box. The property array holds stats that checkProperty rebuilds from the level table plus
 * the skills' affects. Damage, power pickups and items feed power_lev, which drives skill and
 * wingman upgrades or downgrades. Item counters and flags are static, so all instances share them.
 * writeHero and readHeroFromDis must keep the same field order.
 */
package game.object;

import com.velnetra.Key;
import com.velderex.Res;
import com.util.Tools;

import game.CGame;
import game.item.ItemMgr;
import game.item.Skill;
import game.sound.SoundManager;
import game.ui.GameUI;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class XHero extends XObject {

    /**
     * Points per power level; addPower rolls power_num over only when it goes strictly above this.
     */
    public static final short MAX_POWER_NUM = 200;
    /**
     * When power_lev passes this, addPower converts the overflow into one extra bomb.
     */
    public static final short MAX_POWER_LEV = 6;
    public static final byte TYPE_PARTICLE_BULLET = 0;
    public static final byte TYPE_PARTICLE_BOMB = 1;
    /**
     * Counts indexed by ITEM_REPAIR..ITEM_INVINCIBLER (0-4); static, so they are shared by every
     * hero and are not written by writeHero.
     */
    public static int[] itemCount = new int[5];
    public static boolean useRepair;
    public static boolean useClear;
    public static boolean useBreak;
    public static boolean useShield;
    public static boolean[] useItem = new boolean[5];
    public static boolean useInvincible;
    /**
     * When set, action keeps last frame's cur_order instead of reading keys, then clears the flag,
     * so the override lasts one frame.
     */
    public static boolean isSlope = false;
    private static final int ITEM_REPAIR = 0;
    private static final int ITEM_BREAKR = 1;
    private static final int ITEM_SHIELD = 2;
    private static final int ITEM_CLEAR = 3;
    private static final int ITEM_INVINCIBLER = 4;
    private static final int ITEM_P = 5;
    private static final int ITEM_S = 6;
    ////////////////////////////////////////////////
    public static final byte HERO_LEVUP_ADD_HP = 1;
    public static final byte HERO_LEVUP_PARTICLE = 2;
    public static final byte HERO_LEVUP_ATTACK = 3;
    public static final byte HERO_LEVUP_WINGMAN = 4;
	public static final byte HERO_LEVUP_MAX_HP = 5;
	public static final byte HERO_LEVUP_ADD_BOMB = 6;
    public int score;
    public short power_num;
    public byte power_lev;
    /**
     * Frames of damage immunity: logicTimer counts it down and changeHP ignores negative changes
     * while it is above zero.
     */
    public short timer_shield;
    public short cur_order;
    public short pre_order;
    /**
     * Sequence and delay cursor for the shield effect; openShield resets it so the effect restarts
     * from its first frame.
     */
    private byte[] ascShield = new byte[2];
    public Transmitter transmitter = null;
    public Wingman wm = null;
    public Skill[] skill_List = null;
    private static final short SHIELD_ACTION_ID = 0;
    public boolean bHadAbslotMoney = false;
	/**
	 * Frame count of sequence 0 of the effect animation, set in initIntoNewScene and used as the
	 * shield length for bombs and upgrades.
	 */
	public static short shield_frame_count;
	public static final int invinciblerTime = 100;
	public static final int breakTime = 200;

    /**
     * skill_List must be set before checkProperty, which loops over it; changeHP with the full max
     * HP then fills current HP, because positive changes are clamped at the max.
     */
    public void initProperty() {
        skill_List = ItemMgr.getHeroSkill((byte) linkDataType);
        property = getProbyLevel(lev, linkDataType);
        checkProperty();
        changeHP(property[PRO_MAX_HP]);
    }

    public void initSpeed() {
        if (Res.animations[aniID] != null) {
            v_x = Res.animations[aniID].getActionVX(actionID);
            v_y = Res.animations[aniID].getActionVY(actionID);
        }
    }

    /**
     * A bullet id rebuilds the transmitter only when it differs from the current one; a bomb id is
     * stored straight into property[3].
     */
    public void setParticle(short p_id, byte type) {
        switch (type) {
            case TYPE_PARTICLE_BULLET:         
                if (transmitter != null) {
                    if (transmitter.transmitter_ID == p_id) {
                        break;
                    }
                    transmitter.destory();
                    transmitter = null;
                    transmitter = Transmitter.createTransmitter(p_id, this);
                } else {
                    transmitter = Transmitter.createTransmitter(p_id, this);
                }              
                // Loads the transmitter's animation so firing can draw it.
                Res.loadAni(transmitter.aniID);
                break;
            case TYPE_PARTICLE_BOMB:
                property[3] = p_id;
                break;
        }
    }

    public void initIntoNewScene() {
        CGame.bGamePauseOnlyLogicHero = false;
        setState(ST_HERO_SHOW_START);
        checkColBox();
        initSpeed();
        if (asc == null) {
            asc = new byte[2];
        }
        if (colBox == null) {
            colBox = new short[4];
        }
        checkColBox();
        // Requires the effect animation to be loaded already.
        shield_frame_count = (short) Res.animations[Res.effectAniID].getSquenceframeCount(0);
    }

    /**
     * Negative changes do nothing while the shield runs; otherwise HP drops, total hurt grows, and
     * the particle skill (level 2) and wingman (level 4) each try to lose a level. power_lev ends
     * at 0 if the wingman dropped, else 4. Example: HP 5 and daHp -7 give -2, clamped to 0 with
     * death, or to 1 while a script or dialog runs.
     */
    public void changeHP(int daHp) {
        if (daHp < 0) {
            if (timer_shield > 0) {
                return;
            }

            CGame.addScreenEffect(new int[]{6, 6, 6});
            property[PRO_CUR_HP] += (daHp);
            CGame.cumulative_hero_hurt -= daHp;
            power_lev = 2;
            levDown();
            power_lev = 4;
            levDown();

            if (property[PRO_CUR_HP] <= 0) {
                if ((CGame.gameState == CGame.GST_SCRIPT_RUN
                        || CGame.gameState == CGame.GST_SCRIPT_DIALOG)) {
                    property[PRO_CUR_HP] = 1;
                } else {
                    property[PRO_CUR_HP] = 0;
                    setState(ST_OBJ_DIE);
                }
            }
        } else {
            property[PRO_CUR_HP] += (daHp);
            if (property[PRO_CUR_HP] > property[PRO_MAX_HP]) {
                property[PRO_CUR_HP] = property[PRO_MAX_HP];
            }
        }

        GameUI.updateShowNormalUIBar(this, (byte) 0);
    }

    public void intoScript() {
        switch (cur_state) {
            case ST_OBJ_DIE:
            case ST_HERO_SHOW_START:
                break;
            default:
                setState(ST_HERO_SPEAK);
        }
        // Stops the transmitter from firing; transmitter must not be null here.
        transmitter.cur_action = 0;//stop
    }

    public void exitScript() {
        if (cur_state == ST_HERO_SPEAK) {
            setState(ST_HERO_FIRE);
        }
    }

    public void setAction() {
        // Orders 0-8 are no-move and movement; they set the bullet order and take speed from the
        // new action. Higher orders use column 0 and keep the old velocity.
        if (cur_order < 9) {
            transmitter.order = (byte) cur_order;

            setAnimationAction(ACTION_MAP_HERO[cur_state][cur_order]);
            v_x = Res.animations[aniID].getActionVX(actionID);
            v_y = Res.animations[aniID].getActionVY(actionID);
        } else {
            setAnimationAction(ACTION_MAP_HERO[cur_state][0]);
        }
    }

    private final void logicTimer() {
        // Saturates instead of wrapping past Short.MAX_VALUE.
        if (logicStateRunTime < Short.MAX_VALUE) {
            logicStateRunTime++;
        }

        if (timer_shield > 0) {
            timer_shield--;
        }

    }

    public boolean action() {
        // Example: 30 of 100 HP gives 30, so the warning effect starts, but only when effect slot
        // 0 is free, so it is not stacked.
        if (property[PRO_CUR_HP] * 100 / property[PRO_MAX_HP] <= 30
                && CGame.se_value[0] == null) {
            CGame.addScreenEffect(new int[]{6, 6, 6});
        }

        if (!isSlope) {
			cur_order = getKeyOrder();
		} else {
			isSlope = false;
		}

		// The bomb key is ignored during dialog.
		if (cur_order == ORDER_M && CGame.gameState == CGame.GST_SCRIPT_DIALOG) {
			cur_order = 0;
		}

		logicPosition();
		logicTimer();

		if (scanScript() == false) {

			switch (cur_state) {
				case ST_OBJ_DIE:
					updatePosition();
					doDie();
					break;
				case ST_HERO_SPEAK:
					updatePosition();
					doStateSpeak();
					break;
				case ST_HERO_SHOW_START:
					doStateShowStart();
					break;
				case ST_HERO_FIRE:
					if (Key.isKeyPressed(16)) {
					}

					wm.logic();
					updatePosition();
					doStateFire();
					break;
				case ST_HERO_SKILL:
					updatePosition();
					doStateSkill();
					break;
			}
			// Stored only when no script took the frame, so the next frame's change test compares
			// against the last order the handlers saw.
			pre_order = cur_order;
		}
		return true;
	}

	public void paint(Graphics g, int x, int y) {
		super.paint(g, x, y);

		if (cur_state != ST_OBJ_DIE) {
			// Invincibility takes priority: it draws effect action 1 instead of the shield's
			// action 0, and an active timer_shield draws action 1 as well.
			if (this.useShield && !this.useInvincible) {
				Res.animations[dActorClass.Animation_ID_SCREEN_EFFECT].drawAction(g, (short) 0, ascShield, x, y, false);
			}

			if (this.useInvincible) {
				Res.animations[dActorClass.Animation_ID_SCREEN_EFFECT].drawAction(g, (short) 1, ascShield, x, y, false);
			}

            wm.paint(g);

            if (timer_shield > 0) {
                Res.animations[dActorClass.Animation_ID_SCREEN_EFFECT].drawAction(g, (short) 1, ascShield, x, y, false);
            }

            // Attack frames are handled only while the game is running.
            if (isKeyFrame() && CGame.gameState == CGame.GST_GAME_RUN) {
                getAttackFrameReserveID();
            }
        }
    }

    public void doDie() {
        doKeyFrame();
        // On the state's first frame the die flag is set; on later frames the game-over UI opens
        // once the death animation ends.
        if (logicStateRunTime == 0) {
            setFlag(FL_IN_DIE);
        } else if (logicStateRunTime > 0) {
            if (isActionOver()) {
                GameUI.into_UI((byte) 3);
            }
        }
    }

    public void logicPosition() {
        p_x += v_x;
        // Adding the camera's vertical speed moves the ship with the scrolling view.
        p_y += v_y + CGame.camera_vy;
        checkColBox();
    }

    private final void updatePosition() {

        short area_x1 = (short) (CGame.cameraBox[0] + 15);
        short area_x2 = (short) (CGame.cameraBox[2] - 15);
        short area_y1 = (short) (CGame.cameraBox[1] + 25);
        short area_y2 = (short) (CGame.cameraBox[3] - 25);

        if (p_x < area_x1) {
            p_x = area_x1;
        } else if (p_x > area_x2) {
            p_x = area_x2;
        }

        if (p_y < area_y1) {
            p_y = area_y1;
        } else if (p_y > area_y2) {
            p_y = area_y2;
        }

    }

    public void doStateSpeak() {
        if (cur_order != pre_order) {
            setAction();
        }
    }

    public void doStateFire() {


        transmitter.logic();

        switch (cur_order) {
            // A bomb needs at least one in stock; it clears enemy bullets and starts a shield for
            // the skill, and the count drops only when the skill animation ends.
            case ORDER_M:
                if (property[CUR_BOMB_NUM] > 0) {
                    CGame.clearAllEnemyParticleList();
                    openShield(shield_frame_count);
                    setState(ST_HERO_SKILL);
                }
                break;
            case ORDER_P:
            case ORDER_S:
                break;
            default:
                if (cur_order != pre_order) {
                    setAction();
                }
                break;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    public void doStateSkill() {
        // Firing stays stopped for the whole skill animation.
        transmitter.cur_action = 0;
        // When the skill ends, one bomb is consumed, firing resumes and a fresh shield covers the
        // return.
        if (isActionOver()) {
            property[CUR_BOMB_NUM]--;
            setState(ST_HERO_FIRE);
            openShield(shield_frame_count);
        }

        doKeyFrame();

        if (!CGame.bGamePauseOnlyLogicHero) {
            // Cancels logicTimer's decrement, so the shield does not run down during the skill
            // unless only the hero's logic is paused.
            timer_shield++;

            switch (cur_order) {
                case ORDER_M:
                case ORDER_P:
                case ORDER_S:
                    break;
                default:
                    if (cur_order != pre_order) {
                        // The animation cursor is saved and restored so a change of direction
                        // swaps the action without restarting the skill sequence.
                        byte delay = asc[1];
                        byte sequence = asc[0];
                        setAction();
                        asc[1] = delay;
                        asc[0] = sequence;
                    }
                    break;
            }

        }//end if

    }

    public void doStateShowStart() {
        if (isActionOver()) {
            setState(ST_HERO_FIRE);
        }
    }

    // Diagonal keys (or two direction keys together) give orders 5-8,
    // single directions 1-4, action keys 9-11, nothing 0.
    public final byte getKeyOrder() {
        // Dedicated diagonal keys win first, then two direction keys both pressed or both held;
        // one pressed and one held does not make a diagonal. Example: holding 1 and 8 gives
        // ORDER_UR. Keys 128, 2048 and 1024 count only on press, not hold.
        return (Key.isKeyPressed(32) || Key.isKeyHold(32)
                || (Key.isKeyPressed(1) && Key.isKeyPressed(4))
                || (Key.isKeyHold(1) && Key.isKeyHold(4)) ? ORDER_UL
                : Key.isKeyPressed(64) || Key.isKeyHold(64)
                || (Key.isKeyPressed(1) && Key.isKeyPressed(8))
                || (Key.isKeyHold(1) && Key.isKeyHold(8)) ? ORDER_UR
                : Key.isKeyPressed(256) || Key.isKeyHold(256)
                || (Key.isKeyPressed(2) && Key.isKeyPressed(4))
                || (Key.isKeyHold(2) && Key.isKeyHold(4)) ? ORDER_DL
                : Key.isKeyPressed(512) || Key.isKeyHold(512)
                || (Key.isKeyPressed(2) && Key.isKeyPressed(8))
                || (Key.isKeyHold(2) && Key.isKeyHold(8)) ? ORDER_DR
                : Key.isKeyPressed(1) || Key.isKeyHold(1) ? ORDER_U
                : Key.isKeyPressed(2) || Key.isKeyHold(2) ? ORDER_D
                : Key.isKeyPressed(4) || Key.isKeyHold(4) ? ORDER_L
                : Key.isKeyPressed(8) || Key.isKeyHold(8) ? ORDER_R
                : Key.isKeyPressed(128) ? ORDER_M
                : Key.isKeyPressed(2048) ? ORDER_P
                : Key.isKeyPressed(1024) ? ORDER_S : ORDER_N);
    }

    public boolean canScanScript() {
        return cur_state != ST_OBJ_DIE;
    }

    /**
     * skill_List must be set first, since checkProperty loops over it.
     */
    public void setHeroIdx(byte idx) {
        CGame.gamestart_sel_idx_plane = idx;
        linkDataType = idx;
        aniID = (short) CGame.herosAnimationID[linkDataType];
        checkProperty();
    }

    public void checkProperty() {
        // Only entries 1-4 are reset from the level table, so current HP and bomb count stay. Each
        // skill's affect entries 1-4 are then added. Example: a base of 100 with skills adding 20
        // and 10 gives 130.
        short[] tempPro = getProbyLevel(lev, linkDataType);
		System.arraycopy(tempPro, 1, property, 1, 4);
        for (byte i = 0; i < skill_List.length; i++) {
            tempPro = skill_List[i].getAffect();
            property[PRO_MAX_HP] += tempPro[1];
			property[2] += tempPro[2];
			property[3] += tempPro[3];
			property[PRO_DAMAGE] += tempPro[4];
        }
        // Entries 2 and 3 now hold bullet and bomb ids, which go to the transmitter and bomb slot.
        setParticle(property[2], TYPE_PARTICLE_BULLET);
        setParticle(property[3], TYPE_PARTICLE_BOMB);
    }

    public final void openShield(short timer) {
        // A shield is only ever extended, never cut short by a shorter request.
        if (timer_shield < timer) {
            timer_shield = timer;
            ascShield[0] = 0;
            ascShield[1] = 0;
        }
    }

	public void setSuit(int mlgIndex, int iIndex, int pIndex) {
		Res.animations[aniID].setSuit(mlgIndex, iIndex, pIndex);
	}

	public void addPower(int num) {
		if (SoundManager.bPlayMusic) {
			SoundManager.playMusic(SoundManager.MUSIC_TICK);
			XEnemy.musicId = 4;
		}

		// Example: 190 plus 30 is 220, so one level is gained and 20 stays. If power_lev reaches 7
		// it wraps to 1 and one bomb is added, however many multiples of 6 are removed.
		power_num += (short) num;
		if (power_num > MAX_POWER_NUM) {
			int lev = power_num / MAX_POWER_NUM;
			power_lev += lev;
			power_num -= (MAX_POWER_NUM * lev);
			if (power_lev > MAX_POWER_LEV) {
				property[CUR_BOMB_NUM]++;
				lev = power_lev / MAX_POWER_LEV;
				power_lev -= (MAX_POWER_LEV * lev);
			}
		}

		GameUI.updateShowNormalUIBar(this, (byte) 1);
	}

	// 使用道具
	public void useItem(int index) {
		// Each item needs a count above zero; indexes outside 0-4 do nothing. Repair sets its
		// flags even at full HP but is used up and refills HP only when HP is below max. Shield
		// also sets the UI value HP2 to 45.
		switch (index) {
			case ITEM_REPAIR:
				if (itemCount[index] > 0) {
					useRepair = true;
					useItem[ITEM_REPAIR] = true;
					if (this.property[PRO_CUR_HP] < this.property[PRO_MAX_HP]) {
						itemCount[index]--;
						this.property[PRO_CUR_HP] = this.property[PRO_MAX_HP];
					}
				}

				break;
			case ITEM_BREAKR:
				if (itemCount[index] > 0) {
					this.useBreak = true;
					this.useItem[ITEM_BREAKR] = true;
					itemCount[index]--;
				}

				break;
			case ITEM_SHIELD:
				if (itemCount[index] > 0) {
					this.useShield = true;
					this.useItem[ITEM_SHIELD] = true;
					GameUI.HP2 = 45;
					itemCount[index]--;
				}

				break;
			case ITEM_CLEAR:
				if (itemCount[index] > 0) {
					this.useClear = true;
					this.useItem[ITEM_CLEAR] = true;
					itemCount[index]--;
				}

				break;
			case ITEM_INVINCIBLER:
				if (itemCount[index] > 0) {
					this.useInvincible = true;
					this.useItem[ITEM_INVINCIBLER] = true;
					itemCount[index]--;
				}

				break;
		}

	}

    public void addItem(int type) {
        // Types 0-4 add to the item counts. P tries to raise the wingman and resets power_lev on
        // success. S sets power_lev to 2 so levUp tries the particle skill.
        switch (type) {
            case ITEM_REPAIR:
                itemCount[ITEM_REPAIR]++;
                break;
            case ITEM_BREAKR:
                itemCount[ITEM_BREAKR]++;
                break;
            case ITEM_SHIELD:
                itemCount[ITEM_SHIELD]++;
                break;
            case ITEM_CLEAR:
                itemCount[ITEM_CLEAR]++;
                break;
            case ITEM_INVINCIBLER:
                itemCount[ITEM_INVINCIBLER]++;
                break;
            case ITEM_P:
                if (wm.levUp()) {
                    power_lev = 0;
                }
                break;
            case ITEM_S:
                power_lev = 2;
                levUp();
                break;
        }
    }

    public boolean canLevUp() {
        // Levels 1 and 6 are always allowed, levels 2, 3 and 5 need the matching skill below its
        // cap, level 4 needs a wingman below level 2, and any other value is refused.
        boolean ret = false;
        switch (power_lev) {
            case 1:
                ret = true;
                break;
            case 3:
                ret = !skill_List[1].isMaxLev();
                break;
            case 2:
                ret = !skill_List[0].isMaxLev();
                break;
            case 4:
                ret = !(wm.lev >= 2);
                break;
            case 5:
                ret = !skill_List[2].isMaxLev();
                break;
            case 6:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    public void levUp() {
        // Only levels 2 (particle skill, which also rebuilds properties) and 4 (wingman) do
        // anything; on success power_lev returns to 0 and a shield starts.
        switch (power_lev) {
            case HERO_LEVUP_ADD_HP:
                break;
            case HERO_LEVUP_PARTICLE:
                if (skill_List[0].levUp()) {
                    checkProperty();
                    power_lev = 0;
                    openShield(shield_frame_count);
                }
                break;
            case HERO_LEVUP_ATTACK:
                break;
            case HERO_LEVUP_WINGMAN:
                if (wm.levUp()) {
                    power_lev = 0;
                    openShield(shield_frame_count);
                }
                break;
        }
    }

    public void levDown() {
        // Mirrors levUp without a shield; a particle downgrade rebuilds the properties so the
        // weaker bullet applies at once.
        switch (power_lev) {
            case HERO_LEVUP_WINGMAN:
                if (wm.levDown()) {
                    power_lev = 0;
                }
                break;
            case HERO_LEVUP_PARTICLE:
                if (skill_List[0].levDown()) {
                    checkProperty();
                    power_lev = 0;
                }
                break;
        }
    }

    public static final void writeHero(XHero hero, DataOutputStream dos) throws Exception {
        // Fields must stay in the same order as readHeroFromDis; layerID appears twice in both, so
        // positions match. The skill count is one byte, and the wingman's action id is read back
        // through setWmID.
        dos.writeShort(hero.power_num);
        dos.writeByte(hero.power_lev);
        dos.writeInt(hero.score);

        dos.writeShort(hero.aiID);
        dos.writeShort(hero.aniID);
        dos.writeShort(hero.layerID);
        dos.writeShort(hero.classID);

        dos.writeShort(hero.v_x);
        dos.writeShort(hero.v_y);
        dos.writeShort(hero.lev);
        dos.writeShort(hero.layerID);

        dos.writeShort(hero.linkDataType);
        Tools.writeShortArray(dos, hero.property);
        dos.writeByte(hero.skill_List.length);
        for (byte i = 0; i < hero.skill_List.length; i++) {
            ItemMgr.saveASkill(hero.skill_List[i], dos);
        }

        dos.writeShort(hero.wm.actionID);
        dos.writeShort(hero.wm.lev);
        dos.writeShort(hero.wm.particleID);
    }

    public static final XHero readHeroFromDis(DataInputStream dis) throws Exception {
        // The property array is replaced from the stream, then checkProperty rebuilds entries 1-4
        // and creates the transmitter from the restored skills.
        XHero hero = new XHero();

        hero.power_num = dis.readShort();
        hero.power_lev = dis.readByte();
        hero.score = dis.readInt();

        hero.aiID = dis.readShort();
        hero.aniID = dis.readShort();
        hero.layerID = dis.readShort();
        hero.classID = dis.readShort();
        hero.v_x = dis.readShort();
        hero.v_y = dis.readShort();
        hero.lev = dis.readShort();
        hero.layerID = dis.readShort();
        hero.linkDataType = dis.readShort();
        hero.property = Tools.readShortArr(dis);
        int size = dis.readByte();
        hero.skill_List = new Skill[size];
        for (int i = 0; i < size; i++) {
            hero.skill_List[i] = ItemMgr.readASkill(dis);
        }

        hero.wm = new Wingman(hero);
        hero.wm.setWmID(dis.readShort());
        hero.wm.setLev(dis.readShort());
        hero.wm.particleID = dis.readShort();

        hero.checkProperty();
        return hero;
    }

    public void reborn(boolean bSavaLevUpInfo) {

        // Keeping upgrades adds 3 bombs, refills HP and gives a 200-frame shield. Otherwise skills
        // are rebuilt, bombs reset to 0, the wingman returns to level 0 and the shield lasts 50
        // frames.
        if (bSavaLevUpInfo) {
            property[CUR_BOMB_NUM] += 3;
            changeHP(property[PRO_MAX_HP]);
            openShield((short) 200);
        } else {
            {
                skill_List = null;
                skill_List = ItemMgr.getHeroSkill((byte) linkDataType);
                checkProperty();
                changeHP(property[PRO_MAX_HP]);
                property[CUR_BOMB_NUM] = 0;
                openShield((short) 50);
                wm.setLev((short) 0);
            }
        }
        setFlag(FL_VISIBLE);
        setFlag(FL_LOGIC);
        setFlag(FL_GLOBAL);
        // Example: a camera box from 0 to 240 centres x at 120; y starts 50 below the bottom edge,
        // and show-start lets the ship fly up into view.
        this.p_x = (short) ((CGame.cameraBox[0] + CGame.cameraBox[2]) >> 1);
        this.p_y = (short) (CGame.cameraBox[3] + 50);

        setState(ST_HERO_SHOW_START);
    }

    public void point(int x, int y) {
      // Turns a touch point into a world offset from the ship and presses the key code that
      // getKeyOrder maps to that direction next frame. Results 0-3 give left, right, up, down and
      // 4-7 the diagonal keys; any other result presses nothing.
      switch (this.getDirectionTo(CGame.camera_x + x - p_x, CGame.camera_y + y - p_y)) {
            case 0:
                Key.setKeyPressed(4);
                break;
            case 1:
                Key.setKeyPressed(8);
                break;
            case 2:
                Key.setKeyPressed(1);
                break;
            case 3:
                Key.setKeyPressed(2);
                break;
            case 4:
                Key.setKeyPressed(32);
                break;
            case 5:
                Key.setKeyPressed(64);
                break;
            case 6:
                Key.setKeyPressed(256);
                break;
            case 7:
                Key.setKeyPressed(512);
                break;
        }

    }
}
