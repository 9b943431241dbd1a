/*
 * Fires bullet streams for an owner object from per-row timers in one CFlyerData.flyBulletGroup
 * entry, and tracks a two-state animation. createTransmitter sizes the timers from that group.
 * Each logic call counts the timers down and spawns particles through XParticle.creatParticle,
 * then switches to the fire state, which lasts until the animation controller asc is back to zero.
 * paint draws the current action, and destory drops the references.
 */
package game.object;

import com.data.CFlyerData;
import com.velderex.Res;

import game.CGame;
import game.ui.GameUI;

import javax.microedition.lcdui.Graphics;

public class Transmitter {

    /**********************************************************/
    private static final byte ST_NONE = 0;                // normal state
    private static final byte ST_FIRE = 1;                // fire state
    /**********************************************************/
    public static final short[][] ACTION_MAP = {
        // normal
        {0,
            0,
            0,
            1,
            2,
            1,
            2,
            1,
            2,},
        // fire
        {3,
            3,
            3,
            4,
            5,
            4,
            5,
            4,
            5,}
    };
    /**********************************************************/
    public static final Transmitter createTransmitter(short id, XObject actor) {

        // Each row of the group is one stream: column 0 is passed as the particle id, column 1
        // reloads the timer, column 2 goes to counts, and row 0 column 3 gives the animation.
        // Timers start at 0, so every stream fires on the first logic call.
        Transmitter temp = new Transmitter();

        temp.owner = actor;
        temp.timer = new short[CFlyerData.flyBulletGroup[id].length];
        temp.counts = new short[CFlyerData.flyBulletGroup[id].length];
        temp.aniID = CFlyerData.flyBulletGroup[id][0][3];
        temp.transmitter_ID = id;
        // asc is the two-byte animation controller handed to drawAction. state and order start at
        // 0, so the first action read is ACTION_MAP[0][0].
        temp.asc = new byte[2];
        return temp;
    }
    /*****************************************************/
    //更新子弹效果
    public final void logic() {

        switch (state) {
            case ST_NONE: {//判断计时器，当战机大招还是用n种组合
                // Rows are scanned from last to first, and several can fire in one call. setState
                // inside the loop does not stop the scan, since the switch case has already been
                // entered.
                for (int i = timer.length - 1; i >= 0; i--) {

                    if (timer[i] <= 0) {
                        // While the break skill is active, the particle comes from group 12, 13 or
                        // 14, chosen by a focus of 4, 5 or 6 on GameUI.all_view[1]. Row i is read,
                        // so those groups need at least as many rows as this transmitter's own
                        // group. Any other focus spawns nothing.
                        if (XHero.useBreak) {
                            if (GameUI.all_view[1].focusID == 4) {
                                short id = CFlyerData.flyBulletGroup[12][i][0];
                                XParticle.creatParticle(owner, id, true);
                            }
                            if (GameUI.all_view[1].focusID == 5) {
                                short id = CFlyerData.flyBulletGroup[ 13][i][0];
                                XParticle.creatParticle(owner, id, true);
                            }
                            if (GameUI.all_view[1].focusID == 6) {
                                short id = CFlyerData.flyBulletGroup[ 14][i][0];
                                XParticle.creatParticle(owner, id, true);
                            }
                        } else {
                            short id;
                            // In the GST_GAME_UI state the group three entries further on is used;
                            // for example, id 1 reads group 4.
                            if(CGame.gameState == CGame.GST_GAME_UI){
                               id  = CFlyerData.flyBulletGroup[transmitter_ID + 3][i][0];
                            }else{
                               id  = CFlyerData.flyBulletGroup[transmitter_ID][i][0];
                            }
                           XParticle.creatParticle(owner, id, true);
                        }
                        //重置战机计时器。
                        timer[i] = CFlyerData.flyBulletGroup[transmitter_ID][i][1];
                        // Timers reload from this transmitter's own group even when another group
                        // supplied the particle.
                        counts[i] = CFlyerData.flyBulletGroup[transmitter_ID][i][2];
                        // Entering ST_FIRE zeroes asc and picks the fire action. Resetting
                        // state_fire_timer makes the next ST_FIRE call skip its end test.
                        setState(ST_FIRE);

                        state_fire_timer = 0;

                    } else {
                        // Timers only count down in ST_NONE and stay frozen during ST_FIRE.
                        timer[i]--;
                    }
                }
            }
            break;
            case ST_FIRE: {
                // The post-increment lets the first ST_FIRE call pass untested. setState has just
                // zeroed asc, so testing at once would end the fire state immediately. From the
                // second call on, the state returns to ST_NONE once both asc bytes are 0.
                if ((state_fire_timer++) > 0) {
                    if (asc[1] == 0 && asc[0] == 0) {
                        setState(ST_NONE);
                    }
                }
            }
            break;
        }
    }

    /*****************************************************/
    private final void setState(byte nst) {

        state = nst;
        // order picks the ACTION_MAP column, from 0 to 8; for example, order 3 gives action 1 in
        // ST_NONE and 4 in ST_FIRE.
        cur_action = ACTION_MAP[state][order];
        asc[0] = 0;
        asc[1] = 0;
    }

    /********************************************************/
    public void paint(Graphics g, int x, int y) {
        // asc is handed to drawAction together with cur_action, and the end of the fire state
        // waits on asc returning to 0.
        Res.animations[aniID].drawAction(g, cur_action, asc, x, y, false);
    }

    /******************************************************/
    public final void destory() {

        // Afterwards timer and asc are null, so logic and paint must not be called again; counts
        // is left as it is.
        owner = null;
        timer = null;
        asc = null;
    }
    /*******************************************************/
//------------------------------------------------------------------------------
    public short transmitter_ID;
    public short[] timer;
    public short[] counts;
    public byte order;

    public byte state;
    /**
     * Counts ST_FIRE calls; only the step from 0 to positive matters.
     */
    public byte state_fire_timer;
    public short cur_action;
    public short aniID;
    private byte[] asc;
    private XObject owner;
//------------------------------------------------------------------------------
}
