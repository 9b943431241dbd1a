/*
 * Moves a wingman toward its owner and fires bullet streams from a flyBulletGroup entry chosen by
 * plane id and level. The group index is id*3+16+lev, one group for each level from 0 to MAX_LEV.
 * setWmID, setLev, levUp and levDown set particleID to -1, so logic works the group out again on
 * its next firing.
 */
package game.object;

import com.data.CFlyerData;
import com.velderex.Res;

import game.CGame;

import javax.microedition.lcdui.Graphics;

public class Wingman extends XObject {

    private XObject owner;
    public short particleID = -1;
    public static final byte MAX_LEV = 2;

    public Wingman(XObject host) {
        property = new short[12];

        asc = new byte[2];

        owner = host;
        lev = 0;
        aniID = 8;

        // The constructor sizes time from the plane selected in CGame, not from actionID; for
        // example, plane 1 at level 0 reads group 19.
        time = new short[CFlyerData.flyBulletGroup[(CGame.gamestart_sel_idx_plane) * 3 + 16 + lev].length];
    }

    public void setWmID(short wmID) {

        actionID = wmID;
        particleID = -1;
    }

    public void setLev(short newLev) {

        lev = newLev;
        particleID = -1;
    }

    public boolean levUp() {

        if (lev >= MAX_LEV) {

            return false;
        }

        lev++;

        particleID = -1;

        time = new short[CFlyerData.flyBulletGroup[actionID * 3 + 16 + lev].length];

        return true;
    }

    public boolean levDown() {

        if (lev <= 0) {

            return false;
        }

        lev--;

        particleID = -1;

        time = new short[CFlyerData.flyBulletGroup[actionID * 3 + 16 + lev].length];

        return true;
    }

    public void logic() {
        // follow the owner, closing a quarter of the distance per frame
        int ox = owner.p_x - p_x;
        int oy = owner.p_y - p_y;
        // Adding 3 before the shift rounds away from zero, so any nonzero gap moves at least one
        // unit: a gap of 1 gives 1, and a gap of -1 gives -1.
        p_x += ox >= 0 ? (ox + 3) >> 2 : (ox - 3) >> 2;
        p_y += oy >= 0 ? (oy + 3) >> 2 : (oy - 3) >> 2;

        Res.animations[aniID].updateActionSquenceController(actionID, asc);

        for (int i = 0; i < time.length; i++) {

            // A stream fires when its counter drops below 0, so with reload r it fires every r+2
            // calls. A freshly zeroed array fires on the second call.
            if (time[i] < 0) {
                // The first firing after a change sets particleID and replaces time with a zeroed
                // array for that group. The loop then carries on over the new array.
                if (particleID < 0) {
                    particleID = (short) (actionID * 3 + 16 + lev);
                    time = new short[CFlyerData.flyBulletGroup[actionID * 3 + 16 + lev].length];
                }

                short id = CFlyerData.flyBulletGroup[particleID][i][0];

                XParticle.creatParticle(this, id, true);
                time[i] = CFlyerData.flyBulletGroup[particleID][i][1];

            } else {

                time[i]--;
            }
        }

        if ((asc[1] == 0) && Res.animations[aniID].isAttackFrame(actionID, asc[0])) {}
    }

    public void paint(Graphics g) {

        Res.animations[aniID].drawFrame(g, actionID, asc[0], p_x - CGame.camera_x, p_y - CGame.camera_y, false);
    }
    public short[] time;
}
