/*
 * Shared actor constants: direction codes and turn tables, the base-info record layout, flag bits,
 * states, property and parameter indices, layer depths, and tables of action ids. Interface fields
 * are implicitly static and final.
 */
package game.object;

public interface dActor {
	public static final byte DIR_NONE = -1;
	public static final byte DIR_L = 0;
	public static final byte DIR_R = 1;
	public static final byte DIR_U = 2;
	public static final byte DIR_D = 3;
	public static final byte DIR_LU = 4;
	public static final byte DIR_RU = 5;
	public static final byte DIR_LD = 6;
	public static final byte DIR_RD = 7;

	/**
	 * These tables cover only DIR_L to DIR_D; diagonal codes and DIR_NONE fall outside them. For
	 * example, DIR_OPPOSITE[DIR_U] is DIR_D, DIR_LEFT[DIR_U] is DIR_L and DIR_RIGHT[DIR_U] is
	 * DIR_R.
	 */
	public static final byte[] DIR_OPPOSITE = { DIR_R, DIR_L, DIR_D, DIR_U };
	public static final byte[] DIR_LEFT = { DIR_D, DIR_U, DIR_L, DIR_R };
	public static final byte[] DIR_RIGHT = { DIR_U, DIR_D, DIR_R, DIR_L };
	public static final byte CARRY_SCORE = 11;
	/**
	 * Base-info records hold 15 shorts at IDX_CLASSID to IDX_DATAID. Object parameters follow from
	 * this index, which is how XSysObject reads aiID 104.
	 */
	public static final byte BASEINFO_LEN = 15;
	public static final byte IDX_CLASSID = 0;
	public static final byte IDX_ACTORID = 1;
	public static final byte IDX_FLAG = 2;
	public static final byte IDX_STATE = 3;
	public static final byte IDX_LAYERID = 4;
	public static final byte IDX_SCRIPTID = 5;
	public static final byte IDX_ANIID = 6;
	public static final byte IDX_ACTIONID = 7;
	public static final byte IDX_PX = 8;
	public static final byte IDX_PY = 9;
	public static final byte IDX_ACTIVE_X0 = 10;
	public static final byte IDX_ACTIVE_Y0 = 11;
	public static final byte IDX_ACTIVE_X1 = 12;
	public static final byte IDX_ACTIVE_Y1 = 13;
	public static final byte IDX_DATAID = 14;
	/**
	 * Class bits are tested with checkClassFlag; particles deal damage only to actors with
	 * FL_CLASS_ENEMY.
	 */
	public static final int FL_CLASS_ENEMY = (1 << 0);
	public static final int FL_CLASS_LEVEL = (1 << 1);
	public static final int FL_CLASS_SCRIPT = (1 << 2);
	public static final int FL_CLASS_PLAY = (1 << 3);
	public static final int FL_CLASS_LOOT = (1 << 4);
	/**
	 * Per-object flag bits, one bit each from 1 << 0 to 1 << 12.
	 */
	public static final short FL_FLIPX = (1 << 0);
	public static final short FL_CREATE = (1 << 1);
	public static final short FL_GLOBAL = (1 << 2);
	public static final short FL_LOGIC = (1 << 3);
	public static final short FL_VISIBLE = (1 << 4);
	public static final short FL_KEY_OBJ = (1 << 5);
	public static final short FL_IN_DIE = (1 << 6);
	public static final short FL_DIED = (1 << 7);
	public static final short FL_AUTOMOVE = (1 << 8);
	public static final short FL_FREEZE = (1 << 9);
	public static final short FL_IN_PATH = (1 << 10);
	public static final short FL_IN_SCRIPT = (1 << 11);
	public static final short FL_ACTIVED = (short) (1 << 12);
	public static final byte ST_OBJ_NORMAL = 0;
	/**
	 * attack skips targets in this state.
	 */
	public static final byte ST_OBJ_DIE = 1;
	public static final byte ST_HERO_SPEAK = 2;
	public static final byte ST_HERO_FIRE = 3;
	public static final byte ST_HERO_SKILL = 4;
	public static final byte ST_HERO_SHOW_START = 5;
	public static final byte PHY_DAMAGE = 0;
	public static final byte MGC_DAMAGE = 1;
	public static final byte NORMAL_BULLET = 2;
	public static final byte BOMB_PARTICLE = 3;
	public static final short LAYER_GROUND = 0;
	public static final short LAYER_NORMAL = LAYER_GROUND + 50;
	public static final short LAYER_SKY = LAYER_GROUND + 100;
	public static final byte ACTIVE_TYPE_U = 0;
	public static final byte ACTIVE_TYPE_M = 1;
	public static final byte ACTIVE_TYPE_D = 2;

	/**
	 * Collision boxes are four shorts: x0, y0, x1, y1.
	 */
	public static final byte BOX_ARRAY_LEN = 4;
	public static final short SIGN_BASE_INFO = 0;
	public static final short INDEX_PARAMS_BASE = BASEINFO_LEN;
	/**
	 * Each animation has two sequence counters, like XParticle's asc.
	 */
	public static final byte ASC_ARRAY_LEN = 2;
	public static final byte CUR_BOMB_NUM = 5;
	public static final byte ORDER_N = 0;
	public static final byte ORDER_U = 1;
	public static final byte ORDER_D = 2;
	public static final byte ORDER_L = 3;
	public static final byte ORDER_R = 4;
	public static final byte ORDER_UL = 5;
	public static final byte ORDER_UR = 6;
	public static final byte ORDER_DL = 7;
	public static final byte ORDER_DR = 8;
	public static final byte ORDER_M = 9;
	public static final byte ORDER_P = 10;
	public static final byte ORDER_S = 11;
	public static final byte PRO_BASE_LEN = 12;
	/**
	 * Indices into an actor's property array; PRO_DAMAGE is added to each particle's row damage.
	 */
	public static final byte PRO_CUR_HP = 0;
	public static final byte PRO_MAX_HP = 1;
	public static final byte PRO_DAMAGE = 4;


	/**
	 * The enemy and boss parameter sets reuse the same numbers, so an index only has meaning
	 * within its own set; PARAM_BOSS_PATHCOUNT 7 sits between PARAM_BOSS_PATH0 6 and
	 * PARAM_BOSS_PATH1 8.
	 */
	public static final byte PARAM_ACTIVE_TYPE = 1;
	public static final byte PARAM_LINK_OBJ = 2;
	public static final byte PARAM_ENEMY_FLOW_CAMERA = 3;
	public static final byte PARAM_ENEMY_LEN = 12;
	public static final byte PARAM_LEN_SPEED = 0;
	public static final byte PARAM_LEN_ADDSPEED = 1;
	public static final byte PARAM_LEN_CAMERA = 2;
	public static final byte PARAM_INIT_DIR = 0;
	public static final byte PARAM_LOOT_GOODS = 4;
	public static final byte PARAM_LOOT_MONEY = 5;
	public static final byte PARAM_PATH1_ENEMY = 6;
	public static final byte PARAM_PATH2_ENEMY = 7;
	public static final byte PARAM_PATH3_ENEMY = 8;
	public static final byte PARAM_DTYPE_ENEMY = 11;

	public static final byte PARAM_CYCLE_ENEMY = 9;
	public static final byte PARAM_LEVEL_ENEMY = 10;
	public static final byte PARAM_BOSS_PATHCOUNT = 7;
	public static final byte PARAM_BOSS_CAMER = 3;
	public static final byte PARAM_BOSS_LEVEL = 4;
	public static final byte PARAM_BOSS_DTYPE = 5;
	public static final byte PARAM_BOSS_PATH0 = 6;
	public static final byte PARAM_BOSS_PATH1 = 8;
	public static final byte PARAM_BOSS_PATH2 = 9;
	public static final byte PARAM_BOSS_PATH3 = 10;
	public static final byte PARAM_BOSS_PATH0_E = 11;
	public static final byte PARAM_BOSS_PATH1_E = 12;
	public static final byte PARAM_BOSS_PATH2_E = 13;
	public static final byte PARAM_BOSS_PATH3_E = 14;

	public static final byte PARAM_BOSS_LEN = 14;


	/**
	 * Six rows, one for each value from ST_OBJ_NORMAL to ST_HERO_SHOW_START, of nine hero action
	 * ids. Row 1 is all die, rows 3 and 4 use fire actions 3 to 5, and the other rows use normal
	 * actions 0 to 2.
	 */
	public static final short ACTION_MAP_HERO[][] = new short[][] { new short[] { 0, 0, 0, 1, 2, 1, 2, 1, 2 },
			new short[] { 6, 6, 6, 6, 6, 6, 6, 6, 6 },
			new short[] { 0, 0, 0, 1, 2, 1, 2, 1, 2 },
			new short[] { 3, 3, 3, 4, 5, 4, 5, 4, 5 }, new short[] { 3, 3, 3, 4, 5, 4, 5, 4, 5 },
			new short[] { 0, 0, 0, 1, 2, 1, 2, 1, 2 }, };

	/**
	 * Row 0 is the normal action and row 1 the die action, in the same order as ST_OBJ_NORMAL and
	 * ST_OBJ_DIE.
	 */
	public static final short ACTION_MAP_ENEMY[][] = new short[][] {
			new short[] { dActionID.Action_ID_enemy_normal },
			new short[] { dActionID.Action_ID_enemy_die },
	};
}
