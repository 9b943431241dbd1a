/*
 * Action index constants for several animations, grouped by name prefix. The same value recurs
 * across groups because each group indexes a different animation's action list.
 */
package game.object;

public class dActionID {
	public static final short Action_ID_enemy_normal = 0;
	public static final short Action_ID_enemy_die = 1;
	/**
	 * Hero actions come in threes, a base action followed by its _l and _r variants;
	 * dActor.ACTION_MAP_HERO is built from these values.
	 */
	public static final short Action_ID_hero0_normal = 0;
	public static final short Action_ID_hero0_normal_l = 1;
	public static final short Action_ID_hero0_normal_r = 2;
	public static final short Action_ID_hero0_fire = 3;
	public static final short Action_ID_hero0_fire_l = 4;
	public static final short Action_ID_hero0_fire_r = 5;
	public static final short Action_ID_hero0_die = 6;
	/**
	 * Each _die action sits 8 after its matching action; for example, Action_ID_obj_diaoluo_shield
	 * is 2 and Action_ID_obj_diaoluo_shield_die is 10.
	 */
	public static final short Action_ID_obj_diaoluo_repair = 0;
	public static final short Action_ID_obj_diaoluo_break = 1;
	public static final short Action_ID_obj_diaoluo_shield = 2;
	public static final short Action_ID_obj_diaoluo_clear = 3;
	public static final short Action_ID_obj_diaoluo_invincibler = 4;
	public static final short Action_ID_obj_diaoluo_wuqi = 5;
	public static final short Action_ID_obj_diaoluo_liangyi = 6;
	public static final short Action_ID_obj_diaoluo_gods = 7;
	public static final short Action_ID_obj_diaoluo_repair_die = 8;
	public static final short Action_ID_obj_diaoluo_break_die = 9;
	public static final short Action_ID_obj_diaoluo_shield_die = 10;
	public static final short Action_ID_obj_diaoluo_clear_die = 11;
	public static final short Action_ID_obj_diaoluo_invincibler_die = 12;
	public static final short Action_ID_obj_diaoluo_wuqi_die = 13;
	public static final short Action_ID_obj_diaoluo_liangyi_die = 14;
	public static final short Action_ID_obj_diaoluo_gods_die = 15;
	public static final short Action_ID_ZS_baoxiang_1 = 0;
	public static final short Action_ID_ZS_baoxiang_2 = 1;
	public static final short Action_ID_ZS_baoxiang_3 = 2;
	public static final short Action_ID_Attack_Effect_chuxiantexiao = 58;
	public static final short Action_ID_Attack_Effect_chengjiu = 7;
	public static final short Action_ID_Attack_Effect_renwu = 6;
	/**
	 * The same layout as the hero: normal actions 0 to 2, then fire actions 3 to 5.
	 */
	public static final short Action_transmitter_normal_m = 0;
	public static final short Action_transmitter_normal_1 = 1;
	public static final short Action_transmitter_normal_r = 2;
	public static final short Action_transmitter_fire_m = 3;
	public static final short Action_transmitter_fire_l = 4;
	public static final short Action_transmitter_fire_r = 5;
}
