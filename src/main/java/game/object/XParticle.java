/*
 * Spawns and runs projectile particles described by rows of CFlyerData.bulletGroupData.
 * creatParticle builds one particle per row of a group, registers it with CGame and places it
 * according to its type. Each frame, logic counts down any start delay and advances the animation.
 * It then removes the particle once its box stops intersecting CGame.cameraBox, and otherwise
 * either moves and hit-tests a flying particle or waits out the die action. Position, the two
 * animation counters and the world-space colBox are shared state, so checkColBox must run after
 * every move.
 */
package game.object;

import com.data.CFlyerData;
import com.velderex.Animation;
import com.velderex.Res;
import com.util.Tools;

import game.CGame;
import game.sound.SoundManager;
import game.ui.GameUI;

import javax.microedition.lcdui.Graphics;

public class XParticle {

    /**
     * Flying: the particle moves and can hit things; creatParticle starts every particle here.
     */
    private static final byte ST_FLY = 1;

    /**
     * Dying: the particle plays its die action and logic destroys it when that action ends.
     */
    private static final byte ST_DIE = 2;

    /**
     * Bits of flag. With FLAG_BAK set, the particle first plays action flyActionID - 1 and then
     * switches to flyActionID.
     */
    private static final byte FLAG_BAK = (byte) (1 << 0);

    /**
     * Keeps the particle flying after attack deals damage, instead of switching it to its die
     * action.
     */
    private static final byte FLAG_NODIE = (byte) (1 << 1);

    /**
     * Makes doMove pin the particle to the host position plus o_x, o_y instead of moving it by
     * velocity.
     */
    private static final byte FLAG_FOLLOW = (byte) (1 << 2);

    private static final byte FLAG_PAYMENT = (byte) (1 << 3);

    /**
     * Without this bit, a flying particle is destroyed as soon as its current action ends.
     */
    public static final byte FLAG_CYCLE = (byte) (1 << 4);

    /**
     * World-space box as x0, y0, x1, y1, rebuilt by checkColBox; it is null after destory.
     */
    public short[] colBox;

    public short flag;

    public short state;

    public short p_x;

    public short p_y;

    /**
     * Frames to wait before moving. While it is positive the particle only drifts by camera_vy and
     * is not drawn; logic, doMove and paint each decrement it.
     */
    public short delay_frame;

    /**
     * Spawn mode from column 0: 0 fires at a fixed angle from the shooter, 1 aims at the hero, 5
     * steers toward a chosen end point, and 6 starts from a camera-relative point.
     */
    public short type;

    public short damage;

    private XObject host;

    public short bulletID;

    private Animation ani;

    /**
     * Two animation sequence counters for the current action; both are zero right after setAction.
     */
    private byte[] asc;

    public short a_x, a_y;

    public short v_x, v_y;

    public short action;

    public short timer;

    public short flyActionID;

    public short dieActionID;

    /**
     * Chooses the opposing side in doAttack: hero particles hit enemies or enemy particles, and
     * the others hit the hero or hero particles.
     */
    private boolean bFromHero;

    public short o_x, o_y;

    /**
     * Target for type 5. endX is a world x, while endY is kept relative to camera_y, so the target
     * scrolls with the camera.
     */
    public int endX, endY;

    /**
     * These booleans decode the same flag word with their own bits: TestHit 0x20, AnimRepeat 0x10,
     * Counteract 0x08, Follow 0x04, Immortal 0x02, Other 0x01.
     */
    public boolean TestHit = false;

    public boolean AnimRepeat = false;

    public boolean Counteract = false;

    public boolean Follow = false;

    public boolean Immortal = false;

    public boolean Other = false;

    public byte EffectID = 0;

    public byte ParType = 0;

    public boolean checkFlag(int _flag) {
        return (flag & _flag) != 0;
    }

    /**
     * offsetAngle is shared across the rows, so in a type 1 group every particle aims from the
     * direction computed for the first one.
     */
    public static void creatParticle(XObject shooter, short particleGroupID, boolean isFromHero) {
        short[][] tempParticleInfo = CFlyerData.bulletGroupData[particleGroupID];
        int offsetAngle = -1;

        for (short i = 0; i < tempParticleInfo.length; i++) {
            short[] tempInfo = tempParticleInfo[i];
            XParticle tempObj = new XParticle();

            tempObj.host = shooter;
            tempObj.bFromHero = isFromHero;

            tempObj.ani = Res.animations[tempInfo[1]];
            // Row damage plus the shooter's PRO_DAMAGE property.
            tempObj.damage = (short) (tempInfo[3] + shooter.property[dActor.PRO_DAMAGE]);
            tempObj.flyActionID = tempInfo[2];
            tempObj.dieActionID = tempInfo[6];
            tempObj.delay_frame = tempInfo[12];
            tempObj.o_x = tempInfo[9];
            tempObj.o_y = tempInfo[10];
            tempObj.a_x = tempInfo[7];
            tempObj.a_y = tempInfo[8];
            tempObj.flag = tempInfo[11];
            // With FLAG_BAK the particle starts one action early; for example, flyActionID 4
            // starts on action 3.
            tempObj.action = (tempObj.flag & FLAG_BAK) == 0 ? tempObj.flyActionID : (short) (tempObj.flyActionID - 1);
            tempObj.TestHit = (tempInfo[11] & 0x20) != 0;
            tempObj.AnimRepeat = (tempInfo[11] & 0x10) != 0;
            tempObj.Counteract = (tempInfo[11] & 0x08) != 0;
            tempObj.Follow = (tempInfo[11] & 0x04) != 0;
            tempObj.Immortal = (tempInfo[11] & 0x02) != 0;
            tempObj.Other = (tempInfo[11] & 0x01) != 0;
            tempObj.state = ST_FLY;

            tempObj.asc = new byte[dActor.ASC_ARRAY_LEN];

            // The returned slot is kept for CGame.removeParticle; doAttack scans CGame.particles
            // from index 499 down.
            tempObj.bulletID = (short) CGame.inertParticle(tempObj, isFromHero ? 499 : 399);

            // Types not handled below leave position and velocity at zero.
            tempObj.type = tempInfo[0];
            switch (tempInfo[0]) {
                case 0: {
                    tempObj.p_x = (short) (tempObj.o_x + shooter.p_x);
                    tempObj.p_y = (short) (tempObj.o_y + shooter.p_y);
                    tempObj.v_x = (short) Tools.lenCos(tempInfo[5], tempInfo[4]);
                    tempObj.v_y = (short) Tools.lenSin(tempInfo[5], tempInfo[4]);
                    // Adds the camera's current vertical speed to the particle's own.
                    tempObj.v_y += CGame.camera_vy;
                }
                break;

                case 1: {
                    tempObj.p_x = (short) (tempObj.o_x + shooter.p_x);
                    tempObj.p_y = (short) (tempObj.o_y + shooter.p_y);

                    // The aim point is the hero position with 60 taken off y. offsetAngle starts
                    // at -1, so only the first particle of the group computes it, provided arcTan
                    // returns a non-negative value.
                    if (offsetAngle < 0) {
                        offsetAngle = Tools.arcTan(CGame.curHero.p_x - tempObj.p_x,
                                CGame.curHero.p_y - tempObj.p_y - 60);
                    }

                    // The row angle is an offset from the aim, and one wrap is applied; for
                    // example, 30 + 350 = 380 becomes 20.
                    int angle = tempInfo[4] + offsetAngle;

                    if (angle >= 360) {
                        angle -= 360;
                    }

                    tempObj.v_x = (short) Tools.lenCos(tempInfo[5], angle);
                    tempObj.v_y = (short) Tools.lenSin(tempInfo[5], angle);
                }
                break;
                case 5: {
                    tempObj.p_x = (short) (tempObj.o_x + shooter.p_x);
                    tempObj.p_y = (short) (tempObj.o_y + shooter.p_y);

                    tempObj.v_x = (short) Tools.lenCos(tempInfo[5], tempInfo[4]);
                    tempObj.v_y = (short) Tools.lenSin(tempInfo[5], tempInfo[4]);
                    tempObj.v_y += CGame.camera_vy;
                    // minApart starts at 800 and drops to each nearer enemy's distance as the draw
                    // list is walked from its end. The nearest enemy within 800 wins: enemies at
                    // 300 then 500 leave the first as target.
                    int minApart = 800;
                    for (int j = CGame.pActorDrawlist - 1; j >= 0; j--) {
                        XObject obj = CGame.objList[CGame.actorDrawlist[j]];
                        int apart;
                        if (obj.checkClassFlag(dActor.FL_CLASS_ENEMY) && CGame.gameState != CGame.GST_GAME_UI) {
                            apart = Math.abs(tempObj.p_x - obj.p_x);
                            int apart1 = Math.abs(tempObj.p_y - obj.p_y);
                            apart *= apart;
                            apart1 *= apart1;
                            apart = (int) Math.sqrt(apart + apart1);
                            if (apart < minApart) {
                                tempObj.endX = obj.p_x;
                                // Stored relative to camera_y; doMove adds camera_y back.
                                tempObj.endY = obj.p_y - CGame.camera_y;
                            } else {
                                apart = minApart;
                            }
                        } else {
                            // straight up, unless a nearer enemy is already the target
                            if (minApart == 800) {
                                tempObj.endX = tempObj.p_x;
                                tempObj.endY = tempObj.p_y - CGame.camera_y - 500;
                            }
                            apart = minApart;
                        }
                        minApart = apart;
                    }
                    // With at most one draw-list entry, the target becomes the point 500 less in y
                    // than the spawn, whatever the loop chose.
                    if (CGame.pActorDrawlist <= 1) {
                        tempObj.endX = tempObj.p_x;
                        tempObj.endY = tempObj.p_y - CGame.camera_y - 500;
                    }
                }
                break;
                case 6: {
                    // Starts from a point offset from the camera position rather than from the
                    // shooter.
                    tempObj.p_x = (short) (tempObj.o_x + CGame.camera_x + 120);
                    tempObj.p_y = (short) (tempObj.o_y + CGame.camera_y + 200);

                    tempObj.v_x = (short) Tools.lenCos(tempInfo[5], tempInfo[4]);
                    tempObj.v_y = (short) Tools.lenSin(tempInfo[5], tempInfo[4]);
                    tempObj.v_y += CGame.camera_vy;
                }
                break;
            }
            // The box is built last because checkColBox offsets it by the final p_x and p_y.
            tempObj.colBox = new short[dActor.BOX_ARRAY_LEN];

            tempObj.checkColBox();
        }
    }

    /**
     * Every destory is followed by a return, because destory nulls ani, asc and colBox.
     */
    public void logic() {
        if (delay_frame > 0) {
            delay_frame--;
            p_y += CGame.camera_vy;
            checkColBox();
            return;
        }

        timer++;
        updateAnimation();

        if (!Tools.isRectIntersect(colBox, CGame.cameraBox)) {
            destory();
            return;
        }

        switch (state) {
            case ST_FLY:
                // When FLAG_CYCLE is clear this destroys the particle first, so the FLAG_BAK
                // switch below only takes effect for cycling particles.
                if (!checkFlag(FLAG_CYCLE) && bActionOver()) {
                    destory();
                    return;
                }
                if (checkFlag(FLAG_BAK) && bActionOver()) {
                    setAction(flyActionID);
                }

                // The move comes first so that doAttack tests the new box.
                doMove();
                doAttack();
                break;
            case ST_DIE:
                if (bActionOver()) {
                    destory();
                }
                break;
        }
    }

    /**
     * ani writes the frame box relative to the origin, and adding p_x, p_y makes it world-space;
     * for example, (-4, -4, 4, 4) at (100, 50) becomes (96, 46, 104, 54).
     */
    private final void checkColBox() {
        ani.saveBoxesInfo((byte) 1, action, asc[0], colBox);
        colBox[0] += p_x;
        colBox[1] += p_y;
        colBox[2] += p_x;
        colBox[3] += p_y;
    }

    public void destory() {
        asc = null;
        ani = null;
        colBox = null;
        CGame.removeParticle(bulletID);
    }

    /**
     * Only one of the three movement modes runs, and then the box is refreshed.
     */
    public void doMove() {
        if (delay_frame > 0) {
            delay_frame--;
            p_y += CGame.camera_vy;
            checkColBox();
            return;
        }


        // Within 2 in x and 30 in y the particle starts dying; within 30 by 40 it snaps onto the
        // target.
        if (type == 5) {
            int ox = endX - p_x;
            int oy = endY + CGame.camera_y - p_y;
            if (Math.abs(ox) <= 2 && Math.abs(oy) <= 30) {
                setAction(dieActionID);
                state = ST_DIE;
            }
            if (Math.abs(ox) <= 30 && Math.abs(oy) <= 40) {
                p_x = (short) endX;
                p_y = (short) ((short) endY + CGame.camera_y);
            } else {

                // Otherwise it closes part of the gap each frame, and the shifts differ by sign:
                // ox 40 moves by 10, but ox -40 moves by -6.
                p_x += ox > 0 ? (ox + 3) >> 2 : (ox - 3) >> 3;
                p_y += oy > 0 ? (oy + 3) >> 2 : (oy - 3) >> 3;
            }

        } else if (checkFlag(FLAG_FOLLOW)) {
            p_x = (short) (host.p_x + o_x);
            p_y = (short) (host.p_y + o_y);
        } else {
            // Position moves by the old velocity, then the acceleration is applied for the next
            // frame.
            p_x += v_x;
            p_y += v_y;
            v_x += a_x;
            v_y += a_y;
        }
        checkColBox();
    }

    /**
     * TestHit particles end opposing particles they overlap, skipping any already on their die
     * action. All other particles deal damage: hero particles to overlapping enemies, and enemy
     * particles to the current hero.
     */
    public void doAttack() {
        if (bFromHero) {
            if (TestHit) {
                for (int i = 499; i >= 0; i--) {
                    if (CGame.particles[i] != null && !CGame.particles[i].bFromHero && isCollisionWith(CGame.particles[i].colBox) && CGame.particles[i] != this && CGame.particles[i].action != CGame.particles[i].dieActionID) {
                        CGame.particles[i].setAction(CGame.particles[i].dieActionID);
                        CGame.particles[i].state = XParticle.ST_DIE;
                    }
                }
            } else {
                for (int i = CGame.pActorDrawlist - 1; i >= 0; i--) {
                    XObject obj = CGame.objList[CGame.actorDrawlist[i]];
                    if (obj.checkClassFlag(dActor.FL_CLASS_ENEMY) && isCollisionWith(obj)) {
                        attack(obj);
                    }
                }
            }
        } else {
            if (TestHit) {
                for (int i = 499; i >= 0; i--) {
                    if (CGame.particles[i] != null && CGame.particles[i].bFromHero && isCollisionWith(CGame.particles[i].colBox) && CGame.particles[i] != this && CGame.particles[i].action != CGame.particles[i].dieActionID) {
                        CGame.particles[i].setAction(CGame.particles[i].dieActionID);
                        CGame.particles[i].state = XParticle.ST_DIE;
                    }
                }
            } else {

                if (isCollisionWith(CGame.curHero)) {
                    attack(CGame.curHero);
                }
            }
        }
    }

    /**
     * Inclusive overlap test, so boxes that only touch at an edge still collide.
     */
    public final boolean isCollisionWith(XObject obj) {
        return (colBox[0] <= obj.colBox[2]
                && obj.colBox[0] <= colBox[2]
                && colBox[1] <= obj.colBox[3]
                && obj.colBox[1] <= colBox[3]);
    }

    public final boolean isCollisionWith(short[] a) {
        return (colBox[0] <= a[2]
                && a[0] <= colBox[2]
                && colBox[1] <= a[3]
                && a[1] <= colBox[3]);
    }

    /**
     * Dead or invincible targets are skipped, and the particle keeps flying. For the hero,
     * XHero.useInvincible ends the particle without damage and XHero.useShield routes damage into
     * GameUI.HP2.
     */
    public void attack(XObject obj) {
        if (obj.cur_state == dActor.ST_OBJ_DIE || obj.m_invincibler > 0)
        {
            return;
        }
        if (obj instanceof XHero) {
            if(isCollisionWith(CGame.curHero)) {

                if (XHero.useInvincible) {
                    setAction(dieActionID);
                    state = ST_DIE;
                    return;
                } else if (XHero.useShield) {
                    // The shield takes the damage into GameUI.HP2. Once HP2 reaches 0 or below, the
                    // hero takes the overshoot, HP2 is reset to 0 and the shield drops.
                    GameUI.HP2 -= damage;
                    if (GameUI.HP2 <= 0) {
                        obj.changeHP(GameUI.HP2);
                        GameUI.HP2 = 0;
                        XHero.useShield = false;
                    }
                } else {
                    obj.changeHP(-damage);


                }
            }else{

                    if (XHero.useInvincible) {
                        setAction(dieActionID);
                        state = ST_DIE;
                        return;
                    } else if (XHero.useShield) {
                        // For example, HP2 10 and damage 15 leave HP2 at -5, so the hero loses 5
                        // HP and the shield ends.
                        GameUI.HP2 -= damage;
                        if (GameUI.HP2 <= 0) {
                            obj.changeHP(GameUI.HP2);
                            GameUI.HP2 = 0;
                            XHero.useShield = false;
                        }
                    } else {
                        obj.changeHP(-damage);


                    }
            }
        } else {
            obj.changeHP(-damage);
        }

        // After a hit the particle dies, unless FLAG_NODIE is set or it is already dying.
        if (state != ST_DIE && !checkFlag(FLAG_NODIE)) {
            setAction(dieActionID);
            state = ST_DIE;
        }
    }

    /**
     * Resetting timer to zero keeps bActionOver false until the next logic tick.
     */
    private final void setAction(short actionID) {
        action = actionID;
        asc[0] = asc[1] = (byte) (timer = 0);
    }

    /**
     * timer > 0 stops a freshly started action from counting as finished; after that, the action
     * is over when both counters are back at zero.
     */
    public final boolean bActionOver() {
        return (timer > 0 && asc[0] == 0 && asc[1] == 0);
    }

    /**
     * A negative action id has nothing to advance.
     */
    public final void updateAnimation() {
        if (action >= 0) {
            ani.updateActionSquenceController(action, asc);
        }
    }

    public void paint(Graphics g) {
        if (delay_frame > 0) {
            delay_frame--;
            return;
        }

        ani.drawFrame(g, action, asc[0], p_x - CGame.camera_x, p_y - CGame.camera_y, false);
        // On an attack frame whose reserve value is 3, and only while music is on, the frame's
        // hurt id is stored in XEnemy.musicId.
        if (ani.isAttackFrame(action, asc[0])
                && ani.getAttackFrameReserve(action, asc[0]) == 3
                && SoundManager.bPlayMusic) {
            XEnemy.musicId = (ani.getAttackFrameHurtID(action, asc[0]));
        }
    }
}
