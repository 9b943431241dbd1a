/*
 * One short per mission, read by Script.loadQuestVar and tested by CD_MISSION or set by
 * CT_SET_MISSION.
 */
package game.script;

/**
 * A mission's progress value; the list is read from questvar.bin with the system variables.
 */
public class Mission {
	public static Mission[] missions;

	public short value;
}
