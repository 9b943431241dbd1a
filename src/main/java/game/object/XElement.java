/*
 * Runs pickups dropped by enemies; only aiID 109 has behaviour. Type 0 pickups follow a path and
 * then drift toward the hero, while type 1 items bounce diagonally off the screen edges. On
 * contact the hero gains money, power or an item, and the pickup plays its new action pinned to
 * the screen until that action ends, then is removed. While the hero has bHadAbslotMoney, every
 * uncollected pickup is pulled straight to the hero instead.
 */
package game.object;

import com.velderex.Res;
import com.util.Tools;

import game.CGame;
import game.sound.SoundManager;

import javax.microedition.lcdui.Graphics;

public class XElement extends XObject {

    public static final byte LOOT_TYPE_GODS = 0;
    public static final byte LOOT_TYPE_ITEM = 1;
    public static final byte PARAM_LOOT_TYPE = 0;
    public static final byte PARAM_LOOT_MONEY = 1;
    public static final byte PARAM_LOOT_GOODS = 2;
    public static final byte PARAM_LOOT_HITTIME = 3;
    public static final byte PARAM_LOOT_LEN = 4;
    private static final int HITCOUNT = 5;
    public static final int DIR_LEFT = 3;
    public static final int DIR_RIGHT = 4;
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_UPRIGHT = 5;
    public static final int DIR_UPLEFT = 6;
    public static final int DIR_DOWNRIGHT = 7;
    public static final int DIR_DOWNLEFT = 8;
    /**
     * Per-call speeds of a bouncing item: 3 sideways, 6 up and 4 down.
     */
    public static int move_Vx = 3;
    public static int move_Vy_Up = 6;
    public static int move_Vy_Down = 4;

    public void setBaseInfo(short[] base) {

        super.setBaseInfo(base);

        switch (aiID) {
            case 109:
                // param uses the PARAM_LOOT_* slots. XEnemy.loot fills in the type, money and
                // goods after creating the pickup, and slot 3 counts bounces.
                param = new short[PARAM_LOOT_LEN];
                pathID = base[15];
                param[1] = 0;
                break;
        }
    }

    public void setDirection(final short dir) {
    }

    public boolean action() {
        switch (aiID) {
            case 109:
                ai_loot_goos();
                break;
        }
        return true;
    }
    /**
     * Screen-relative y saved at pickup, so the pickup keeps its screen height while the camera
     * scrolls.
     */
    private int camera_Y;

    public void paint(Graphics g, int x, int y) {
        Res.animations[aniID].drawFrame(g, actionID, asc[0], x, y, checkFlag(FL_FLIPX));
    }

    private void ai_loot_goos() {
        if (checkFlag(FL_IN_DIE)) {
            // collected: stay fixed on screen until the pickup animation ends
            p_y = (short) (camera_Y + CGame.camera_y);
            if (isActionOver()) {
                clearFlag(FL_IN_DIE);
                die();
            }
        } else {
            if (isCollisionWith(CGame.curHero)) {
                // Money is added to the collected total for both types. For an item this is
                // whatever is in the money slot, which setBaseInfo sets to 0.
                CGame.cumulative_collect_money += param[PARAM_LOOT_MONEY];

                switch (param[PARAM_LOOT_TYPE]) {
                    case LOOT_TYPE_GODS: {
                        // The money amount also becomes hero power, and the pickup switches to
                        // action 15.
                        CGame.curHero.addPower(param[PARAM_LOOT_MONEY]);

                        setAnimationAction((short) 15);
                    }
                    break;
                    case LOOT_TYPE_ITEM: {
                        if (SoundManager.bPlayMusic) {
                            SoundManager.playMusic(SoundManager.MUSIC_TICK3);
                            XEnemy.musicId = 4; 
                        }
                        CGame.curHero.addItem(param[PARAM_LOOT_GOODS]);
                        // The action played is the goods id plus 8; for example, goods 2 plays
                        // action 10, while XEnemy.loot spawns the floating item with the goods id
                        // as its action.
                        setAnimationAction((short) (param[PARAM_LOOT_GOODS] + 8));
                    }
                    break;
                }

                camera_Y = p_y - CGame.camera_y;
                logicStateRunTime = -1;
                // FL_IN_DIE sends later calls to the pinned branch above until the action is over.
                setFlag(FL_IN_DIE);
            } else {

                if (CGame.curHero.bHadAbslotMoney) {
                    int ox = CGame.curHero.p_x - p_x;
                    int oy = CGame.curHero.p_y - p_y;
                    // Within 2 units horizontally or 4 vertically the pickup snaps to the hero.
                    // Farther away it closes 1/16 of the gap plus 1; for example, ox 40 moves 3.
                    if (ox <= 2 && ox >= -2) {
                        p_x = CGame.curHero.p_x;
                    } else {

                        p_x += ox > 0 ? (ox >> 4) + 1 : (ox >> 4) - 1;
                    }
                    if (oy <= 4 && oy >= -4) {
                        p_y = CGame.curHero.p_y;
                    } else {

                        // The vertical step is shifted by camera_vy against the gap direction; for
                        // example, oy 40 with camera_vy 1 gives (55>>4)-1+1 = 3.
                        p_y += oy > 0 ? ((oy + 15) >> 4) - CGame.camera_vy + 1 : (oy >> 4) + CGame.camera_vy - 1;
                    }
                } else {

                    doPath();
                }
                checkColBox();
            }
        }
    }

    private void doPath() {

        // param[0] is the loot type, so type 0 follows its path and type 1 bounces.
        if (param[0] == 0) {
            logicPath(false);
            // While pathID is 0 or more the path drives movement; once it is negative the pickup
            // drifts toward the hero.
            if (pathID >= 0) {
                return;
            }
            int ox = CGame.curHero.p_x - p_x;
            int oy = CGame.curHero.p_y - p_y;

            // Horizontal gaps beyond ±60 are replaced by ±20, while vertical gaps are clamped to
            // ±40. For example, ox 100 becomes 20 and moves 5, and ox 50 moves 13.
            if (ox > 60) {
                ox = 20;
            }
            if (ox < -60) {
                ox = -20;
            }
            if (oy > 40) {
                oy = 40;
            }
            if (oy < -40) {
                oy = -40;
            }

            p_x += ox > 0 ? (ox + 3) >> 2 : (ox - 3) >> 2;
            p_y += oy > 0 ? (oy + 3) >> 2 : (oy - 3) >> 2;
        }
        if (param[0] == 1) {
            // The diagonal is drawn once with Tools.random(5, 8), the range of the four diagonal
            // DIR codes; chooseDir stops it being drawn again.
            if (!chooseDir) {
                flyDir = Tools.random(5, 8);
                chooseDir = true;
            }
            // bounce diagonally off the screen edges, at most HITCOUNT times
            switch (flyDir) {
                case DIR_UPRIGHT: {
                    p_x += move_Vx;

                    p_y -= move_Vy_Up;

                    // param[3] counts bounces, and after 5 the edge tests stop, so the item keeps
                    // its last heading. The edges are x 12 and 228 and y 60 and 340, relative to
                    // the camera.
                    if (param[3] < 5) {
                        if (p_x - CGame.camera_x >= 228) {
                            flyDir = DIR_UPLEFT;
                            param[3]++;
                        }
                        // The y test runs after the x test. At a corner the y bounce therefore
                        // wins and param[3] rises by 2, so up-right turns into down-right.
                        if (p_y - CGame.camera_y <= 60) {
                            flyDir = DIR_DOWNRIGHT;
                            param[3]++;
                        }
                    }
                }
                break;
                case DIR_UPLEFT: {
                    p_x -= move_Vx;

                    p_y -= move_Vy_Up;
                    if (param[3] < 5) {

                        if (p_x - CGame.camera_x <= 12) {
                            flyDir = DIR_UPRIGHT;
                            param[3]++;
                        }
                        if (p_y - CGame.camera_y <= 60) {

                            flyDir = DIR_DOWNLEFT;
                            param[3]++;
                        }
                    }
                }
                break;
                case DIR_DOWNRIGHT: {
                    p_x += move_Vx;

                    p_y += move_Vy_Down;

                    if (param[3] < 5) {
                        if (p_x - CGame.camera_x >= 228) {
                            flyDir = DIR_DOWNLEFT;
                            param[3]++;
                        }
                        if (p_y - CGame.camera_y >= 340) {
                            flyDir = DIR_UPRIGHT;
                            param[3]++;
                        }
                    }
                }
                break;
                case DIR_DOWNLEFT: {
                    p_x -= move_Vx;

                    p_y += move_Vy_Down;

                    if (param[3] < 5) {
                        if (p_x - CGame.camera_x <= 12) {
                            flyDir = DIR_DOWNRIGHT;
                            param[3]++;
                        }

                        if (p_y - CGame.camera_y >= 340) {
                            flyDir = DIR_UPLEFT;
                            param[3]++;
                        }
                    }
                }
                break;
            }
        }
    }
}
