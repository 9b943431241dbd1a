/*
 * Base game actor that is built from a short placement array, gets its stats from a level formula
 * table and registers with the script system. Each frame, action() first lets the object start its
 * script and then runs its state machine, where state 1 plays out death. updateAnimation advances
 * the asc sequence controller, and the box, key-frame and attack-frame helpers all read the
 * current frame through that controller. logicPath moves the object one (dx, dy) step per call
 * along path data, keeping its place in the path_* counters. Shared state lives in CGame statics
 * and the Res.animations table.
 */
package game.object;

import com.data.CFlyerData;
import com.data.Data;
import com.velderex.Animation;
import com.velderex.Res;
import com.util.Tools;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public class XObject implements dActor {
	public static byte autoMoveNumInScript = 0;

	public short classID;
	public short actorID;
	public short aniID;
	public short aiID;
	public short scriptID;
	public short layerID;
	public short flag_actor;
	// ///////////////////////////////////

	public final static byte KF_SHAKE_VALUE = 8;
	public final static byte KFV_1 = 1;
	public final static byte KFV_2 = 2;
	public final static byte KFV_3 = 3;
	/**
	 * 屏幕剧烈震动以突出效果
	 */
	public final static byte KFV_4 = 4;
	/**
	 * 停止运行逻辑
	 */
	public final static byte KFV_5 = 5;

	public final static byte KFV_D = 0;

	public final static byte KFV_HERO_PARTICLE = 9;
	public byte cur_state;
	public byte pre_state;
	public boolean chooseDir;
	public short actionID;

	/**
	 * Twelve stats built by getProbyLevel from lev and linkDataType; HP is read and clamped
	 * through the PRO_CUR_HP and PRO_MAX_HP indices.
	 */
	public short[] property;
	public short[] param;

	// /////////////////////////////////////////
	public short p_x, p_y;
	/**
	 * Base position, equal to p_x/p_y at creation; getACopyObj shifts the active box by the
	 * difference between bases.
	 */
	public short b_x, b_y;
	// /////////////////////////////////////////

	public short dstX, dstY;
	// /////////////////////////////////////////
	public short scanStartSubScriptID;
	public byte[] curScriptConditions;

	public short linkDataType;
	/**
	 * Level 1 gives a formula offset of 0, so each stat is just its constant coefficient divided
	 * by 100.
	 */
	public short lev = 1;
	public byte flag_class = 0;
	public boolean isSpecial;
	/**
	 * Reset to -1 by setState and raised by updateAnimation, so it is 0 after the first update in
	 * a state and positive only from the second.
	 */
	public short logicStateRunTime = -1;
	public short waitCounter = 0;

	public short conditionIndex = 0;

	public int flyDir;
	public short pathCount;

	/**
	 * hittBox
	 */
	public short[] colBox;
	/**
	 * activeBox
	 */
	public short[] activeBox;

	/**
	 * 客户端的animation seqence control
	 */
	public byte[] asc;

	/**
	 * Invincibility counter that checkInTime counts down to 0.
	 */
	public int m_invincibler;

	/**
	 * Script setup runs last, after position, flags and stats are in place.
	 */
	public void init(short[] base) {

		setBaseInfo(base);
		initProperty();
		CGame.script.initObjectScript(this);

	}

	/**
	 * Replaces the whole stat array, so current HP restarts at max HP.
	 */
	public void initProperty() {
		property = getProbyLevel(lev, linkDataType);
		// current HP = max HP
		property[PRO_CUR_HP] = property[PRO_MAX_HP];
	}

	/**
	 * Layout read here: 0 class, 1 actor, 2 flags, 4 layer, 5 script, 6 animation, 7 action, 8-9
	 * position, 10-13 active box. aiID and flag_class come from per-class tables in Res, not from
	 * the array.
	 */
	public void setBaseInfo(short[] base) {

		this.classID = base[0];
		this.actorID = base[1];
		this.aniID = base[6];
		this.aiID = Res.classAIIDs[classID];
		this.actionID = base[7];
		this.scriptID = base[5];
		this.flag_actor = base[2];
		this.flag_class = Res.classFlags[classID];

		this.p_x = this.b_x = base[8];
		this.p_y = this.b_y = base[9];
		this.layerID = base[4];
		activeBox = new short[4];
		this.activeBox[0] = base[10];
		this.activeBox[1] = base[11];
		this.activeBox[2] = base[12];
		this.activeBox[3] = base[13];
		// Only animated objects get asc and colBox; the methods that read either expect aniID > 0.
		if (this.aniID > 0) {
			// asc[0] is the sequence index and asc[1] is the delay tick within that sequence.
			this.asc = new byte[2];
			colBox = new short[4];
			checkColBox();
		}

	}

	/**
	 * Builds a new actor of the same class at (x, y), with the script cleared and param
	 * deep-copied.
	 */
	public static final XObject getACopyObj(XObject obj, short x, short y, byte dir) {
		XObject temp = CGame.produceActor(obj.classID);
		temp.classID = obj.classID;
		temp.aniID = obj.aniID;
		temp.aiID = obj.aiID;
		// copies never run a script
		temp.scriptID = -1;
		temp.layerID = obj.layerID;

		temp.flag_actor = obj.flag_actor;
		temp.flag_class = obj.flag_class;

		temp.b_x = x;
		temp.p_x = x;
		temp.b_y = y;
		temp.p_y = y;

		temp.pathID = obj.pathID;

		temp.activeBox = new short[4];
		// The box moves by the same offset as the position: original b_x 100, box left 80, copy x
		// 150 gives a box left of 130.
		temp.activeBox[0] = (short) (obj.activeBox[0] + temp.b_x - obj.b_x);
		temp.activeBox[1] = (short) (obj.activeBox[1] + temp.b_y - obj.b_y);
		temp.activeBox[2] = (short) (obj.activeBox[2] + temp.b_x - obj.b_x);
		temp.activeBox[3] = (short) (obj.activeBox[3] + temp.b_y - obj.b_y);
		if (obj.param != null) {
			temp.param = new short[obj.param.length];
			System.arraycopy(obj.param, 0, temp.param, 0, obj.param.length);
		}

		// Stats come from the copy's own lev and linkDataType, not from obj.
		temp.initProperty();
		if (temp.aniID > 0) {
			temp.asc = new byte[2];
			temp.colBox = new short[4];
			temp.checkColBox();
		}

		return temp;
	}

	public final void setFlag(int i) {
		this.flag_actor |= i;
	}

	public final void clearFlag(int i) {
		this.flag_actor &= ~i;
	}

	public final boolean checkFlag(int i) {
		return (this.flag_actor & i) != 0;
	}

	public final boolean checkClassFlag(int i) {
		return (this.flag_class & i) != 0;
	}

	// /////////////////////////////////////////
	//
	// logic function
	//
	// /////////////////////////////////////////

	/**
	 * 
	 * 返回值为true表示已经运行过，不需要再执行状态机逻辑 <BR>
	 * 返回值为false表示没有执行脚本，需要再执行状态机逻辑
	 * 
	 */
	public final boolean scanScript() {
		// Starts a script only if the object has one, is not already in it, and no object script
		// is running, so one object script runs at a time. It returns false in every case, so
		// action() still runs the state machine.
		if (this.scriptID > -1 && !checkFlag(FL_IN_SCRIPT) && CGame.script.objScriptRun == null) {
			CGame.script.scanScript(this);
		}
		return false;
	}

	/**
	 * 
	 * every class process its logic
	 * 
	 * @note if return true, that means already run it's, and don't need to run
	 *       AI script, otherwise,we can continue to run AI script
	 */
	public boolean action() {
		boolean didDoAction = false;
		if (scanScript()) {
			didDoAction = true;
		} else {
			// The base class handles only state 1, which is death.
			switch (cur_state) {

			case 1:
				doDie();
				didDoAction = true;
				break;
			}
		}
		return didDoAction;
	}

	public void paint(Graphics g, int x, int y) {
		if (this.checkFlag(FL_VISIBLE)) {
			Res.animations[aniID].drawFrame(g, actionID, asc[0], x, y, false);
		}
	}

	public final void setLayer(short l) {
		this.layerID = l;
	}

	/**
	 * change HP by hit,the valuable hurtValue is neg if got hurt<BR>
	 * or positive, if got influence<BR>
	 * note: the possible value of (short) is -32768 to 32767
	 * 
	 * @param daHp
	 */
	public void changeHP(int daHp) {
		// Damage lowers HP and, at 0 or below, clamps it, sets ST_OBJ_DIE and counts a kill: HP 5
		// and daHp -8 gives -3, then 0. A daHp of 0 or more heals, capped at max HP.
		if (daHp < 0) {

			this.property[PRO_CUR_HP] += daHp;
			if (this.property[PRO_CUR_HP] <= 0) {
				this.property[PRO_CUR_HP] = 0;
				this.setState(ST_OBJ_DIE);
				CGame.cumulative_kill_enemy++;
			}
		} else {
			this.property[PRO_CUR_HP] += daHp;
			if (this.property[PRO_CUR_HP] > this.property[PRO_MAX_HP]) {
				this.property[PRO_CUR_HP] = this.property[PRO_MAX_HP];
			}
		}

	}

	/**
	 * keeps hp in range<BR>
	 * hp : 0 <= hp <= hp_max<BR>
	 * 
	 */
	public final void adjustHPMP() {
		if (this.property[PRO_CUR_HP] < 0) {
			this.property[PRO_CUR_HP] = 0;
		} else if (this.property[PRO_CUR_HP] > this.property[PRO_MAX_HP]) {
			this.property[PRO_CUR_HP] = this.property[PRO_MAX_HP];
		}
	}

	/**
	 * The run-time reset makes isActionOver false until the new state has been updated twice;
	 * setAction is an empty hook here.
	 */
	public void setState(byte state) {
		this.pre_state = this.cur_state;
		this.cur_state = state;
		this.logicStateRunTime = -1;
		setAction();
	}

	public void setAction() {

	}

	/**
	 * Resets the controller only when the action changes, so calling this every frame with the
	 * same ID does not restart the animation.
	 */
	public final void setAnimationAction(short animationActionID) {
		if (this.actionID != animationActionID) {
			this.actionID = animationActionID;
			this.asc[1] = this.asc[0] = 0;
		}
	}

	public final void setASC2End() {
		// Both counts are converted to last indices, placing the controller on the final tick of
		// the final sequence.
		byte end_squ = (byte) (Res.animations[aniID].getSquenceCount(actionID) - 1);
		byte end_dla = (byte) (Res.animations[aniID].getDelayCount(actionID, end_squ) - 1);
		setASC(end_squ, end_dla);
	}

	public final void setASC(byte s, byte d) {
		this.asc[0] = s;
		this.asc[1] = d;
	}

	public final boolean isActionOver() {
		// The positive run time excludes the state's first frames, where asc is also 0,0 right
		// after a reset.
		return (this.logicStateRunTime > 0) && (this.asc[0] == 0 && this.asc[1] == 0);
	}

	public final void setXY(short p_x, short p_y) {
		this.p_x = p_x;
		this.p_y = p_y;
	}

	/**
	 * Update Animation
	 * 
	 * is update the ASC
	 */
	public final void updateAnimation() {
		// Capped at Short.MAX_VALUE so a long-running state does not wrap to negative.
		if (this.logicStateRunTime < Short.MAX_VALUE)
			this.logicStateRunTime++;
		// A frozen object keeps counting run time, but its animation does not advance.
		if (!this.checkFlag(FL_FREEZE)) {
			Res.animations[aniID].updateActionSquenceController(actionID, asc);
		}
	}

	/**
	 * check current atkBox
	 */
	public final short[] getAttackBox() {
		return getAttackBox(actionID, asc[0]);
	}

	/**
	 * check attack box
	 * 
	 * @param actionID
	 * @param sequenceIndex
	 */
	private final short[] getAttackBox(short actionID, short sequenceIndex) {
		// Box type 2 is read from frame data relative to the object and moved to world position;
		// each call allocates a new array.
		short[] attBox = new short[4];
		Res.animations[aniID].saveBoxesInfo((byte) 2, actionID, sequenceIndex, attBox);
		attBox[0] += this.p_x;
		attBox[1] += this.p_y;
		attBox[2] += this.p_x;
		attBox[3] += this.p_y;

		return attBox;
	}

	/**
	 * update the collision box of the current frame at the current position
	 */
	public final void checkColBox() {
		// Box type 1, written into the existing colBox and offset by the current position.
		Res.animations[aniID].saveBoxesInfo((byte) 1, actionID, this.asc[0], this.colBox);
		this.colBox[0] += this.p_x;
		this.colBox[1] += this.p_y;
		this.colBox[2] += this.p_x;
		this.colBox[3] += this.p_y;
	}

	public final boolean isCollisionWith(XObject desA) {
		// Boxes are [left, top, right, bottom] with inclusive edges, so touching counts:
		// [0,0,10,10] and [10,5,20,15] collide.
		return !(this.colBox[0] > desA.colBox[2] || desA.colBox[0] > this.colBox[2] || this.colBox[1] > desA.colBox[3] || desA.colBox[1] > this.colBox[3]);
	}

	public final boolean isKeyFrame() {
		// Only the first tick of a sequence counts, so a key frame fires once even when its frame
		// is shown for several ticks.
		return this.asc[1] == 0 && Res.animations[aniID].isAttackFrame(actionID, asc[0]);
	}

	public final int getAttackFrameReserveID() {
		return Res.animations[aniID].getAttackFrameReserve(actionID, asc[0]);
	}

	/**
	 * get hurt id<BR>
	 * for show different hurt
	 */
	public final int getAttackFrameHurtID() {
		return Res.animations[aniID].getAttackFrameHurtID(actionID, asc[0]);
	}

	/**
	 * skip delay num of current seq
	 */
	public final void skipCurFrameDelay() {
		int tempNum = Res.animations[aniID].getAttackFrameSkipNum(actionID, asc[0]);
		// Advances the delay tick by the frame's skip count; negative counts are ignored.
		asc[1] += (tempNum > 0 ? tempNum : 0);
	}

	public final int getAttackFrameMoveDistance() {
		return Res.animations[aniID].getAttackFrameMoveDistance(actionID, asc[0]);
	}

	public final void doKeyFrame() {

		if (isKeyFrame()) {
			int tempID = getAttackFrameReserveID();

			// IDs above 10 are folded down, so 11 acts as 1 and 19 as KFV_HERO_PARTICLE; 10 itself
			// falls to default.
			if (tempID > 10) {
				tempID -= 10;
			}

			switch (tempID) {
			case KFV_D:
			case KFV_1:
				// The low byte of the key-frame info selects a bullet group, and the first entry
				// of its first row is the particle ID.
				int tempID2 = (Res.animations[aniID].getKeyFrameInfo(actionID, asc[0]) & 0xff);
				short id = com.data.CFlyerData.flyBulletGroup[tempID2][0][0];
				XParticle.creatParticle(this, id,false);
				break;
			case KFV_2:
				CGame.addScreenEffect(new int[]{1, 0, KF_SHAKE_VALUE, 0});
				break;
			case KFV_3:
				break;
			case KFV_4:
				CGame.addScreenEffect(new int[]{1, 0, KF_SHAKE_VALUE, 0});
				CGame.addScreenEffect(new int[]{2, 2, -1});
				break;
			case KFV_5:
				// Toggles, so a second KFV_5 key frame undoes the first.
				CGame.bGamePauseOnlyLogicHero = !CGame.bGamePauseOnlyLogicHero;
				break;
			case KFV_HERO_PARTICLE:
				// Uses stat slot 3 as the particle ID.
				XParticle.creatParticle(this, this.property[3], true);
				break;
			default:
				System.out.println("备注:未定义的关键帧特效");
				break;
			}
		}
	}

	// ////////////////////////////////////////////
	//
	// class static function
	//
	// //////////////////////////////////////////

	public static int getActionMoveDistance(int anim_id, int action_id) {
		// Sums each sequence's move distance times its delay, read from bits 10-14 of the
		// sequence's first short (entries are pairs, hence i << 1). Delays 3 and 2 with moves 4
		// and 5 give 22.
		int dis = 0;
		Animation anim = Res.animations[anim_id];
		for (int i = 0; i < anim.actionSequenceCounts[action_id]; i++) {
			int delay = (anim.sequenceDatas[anim.actionSequenceOffset[action_id] + (i << 1)] >> 10) & 0x1f;
			dis += (anim.getAttackFrameMoveDistance(action_id, i) * delay);
		}
		return dis;
	}

	/**
	 * Cubic in level-1 with coefficients scaled by 100, each term truncated separately. Level 3
	 * (offset 2) with [0,50,150,1000] gives 0+2+3+10 = 15. A level below 1 or a negative type
	 * leaves all zeros.
	 */
	public short[] getProbyLevel(short level, short type) {
		short[] pro = new short[12];
		short offset = (short) (level - 1);
		if (offset >= 0 && type >= 0) {
			for (int i = 0; i < pro.length; i++) {
				int cubic = Data.ROLE_FORMULA_PARAM[type][i][0];
				int quadratic = Data.ROLE_FORMULA_PARAM[type][i][1];
				int linear = Data.ROLE_FORMULA_PARAM[type][i][2];
				int constant = Data.ROLE_FORMULA_PARAM[type][i][3];
				pro[i] = (short) (cubic * offset * offset * offset / 100 + quadratic * offset * offset / 100 + linear * offset / 100 + constant / 100);
			}

			// max HP overflowed
			if (pro[1] < 0) {
				// Only index 1 is guarded against the short cast wrapping to negative.
				pro[1] = Short.MAX_VALUE;
			}

		}
		return pro;
	}

	public void doDie() {
		// Runs on every frame while dying, and die() is called only once the death animation has
		// ended.
		this.setLayer((short) 0);

		if (this.logicStateRunTime > 0 && this.isActionOver()) {
			die();
		}

	}

	public void die() {
		this.clearFlag(FL_VISIBLE);
		// A scripted object's first call only sets FL_IN_DIE and keeps its logic flag. A later
		// call, or any call on an unscripted object, sets FL_DIED.
		if (this.scriptID > -1 & !this.checkFlag(FL_IN_DIE)) {
			setFlag(FL_IN_DIE);
		} else {
			clearFlag(FL_IN_DIE);
			clearFlag(FL_LOGIC);
			setFlag(FL_DIED);
		}
	}

	public final void setAutoMove(short tar_x, short tar_y, short dir) {

	}

	public final void autoMove() {
	}

	// /////////////////////////////////////////
	//
	// path
	//
	// /////////////////////////////////////////

	public short pathID = -1;
	/**
	 * path_step selects a path row, path_atom_cycle counts repeats of that row, and path_atom_step
	 * indexes a (dx, dy) pair in the atom, starting at 1.
	 */
	public short path_step = 0;
	public short path_atom_cycle = 0;
	public short path_atom_step = 1;
	public short v_x, v_y;

	public final static byte PATH_INFO_ATOM_ID = 0;
	public final static byte PATH_INFO_DO_TIMES = 1;
	public final static byte PATH_INFO_LINK_STAE = 2;

	public short autoMoveEndX;
	public short autoMoveEndY;

	public byte autoEndMoveDir;

	public void active() {
		this.setFlag(FL_ACTIVED);
	}

	/**
	 * 
	 * @return 完成
	 */
	public final boolean logicPath(boolean isLinkState) {
		// A negative pathID reports the path as not finished.
		if (pathID < 0) {
			return false;
		}
		short[][] cur_path = com.data.CFlyerData.pathGroupData[pathID];
		// Each call applies at most one step and returns false; true comes only after every row
		// finishes. An atom of 6 bytes applies pairs 1 and 2, never pair 0, so a DO_TIMES of 2
		// gives four moves.
		while (path_step < cur_path.length) {
			while (path_atom_cycle < cur_path[path_step][PATH_INFO_DO_TIMES]) {
				if (isLinkState)
					setAnimationAction(cur_path[path_step][PATH_INFO_LINK_STAE]);
				byte[] path_atom = com.data.CFlyerData.pathAtom[cur_path[path_step][PATH_INFO_ATOM_ID]];

				if (path_atom_step < path_atom.length >> 1) {
					{
						p_x += path_atom[(path_atom_step << 1)];// DX;
						p_y += path_atom[(path_atom_step << 1) + 1];// DY;
					}
					path_atom_step++;
					return false;
				} else {
					path_atom_cycle++;
					path_atom_step = 1;
				}
			}
			path_atom_cycle = 0;
			path_step++;
		}
		path_step = 0;
		// param must be non-null here; a positive param[1] sets pathID to -3, so later calls
		// return false at once.
		if (this.param[1] > 0) {
			pathID = -3;
		}
		return true;
	}

	public final static byte getDirectionTo(int x, int y) {
		// Turns the arcTan angle into 8 direction codes: diagonal sectors are 30 wide and axis
		// sectors 60 wide, so 90 gives 3 and 0 gives 1.
		int angle = Tools.arcTan(x, y);
		return 30 < angle && angle <= 60 ? (byte) 7 : 60 < angle && angle <= 120 ? (byte) 3 : 120 < angle && angle <= 150 ? (byte) 6
				: 150 < angle && angle <= 210 ? (byte) 0 : 210 < angle && angle <= 240 ? (byte) 4 : 240 < angle && angle <= 300 ? (byte) 2
						: 300 < angle && angle <= 330 ? (byte) 5 : (byte) 1;
	}

	/**
	 * A negative counter is reset to 0 instead of being decremented.
	 */
	public void checkInTime() {
		// enemy invincible时间减1。
		if (m_invincibler > 0) {
			m_invincibler--;
		} else
			m_invincibler = 0;
	}
}
