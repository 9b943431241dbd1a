/*
 * Holds compile-time debug switches and console logging helpers, and draws an object's collision
 * box offset by the camera. Because every switch is a static final boolean, the code each one
 * guards is compiled in or out.
 */
package com.util;

import com.velderex.Map;

import game.CGame;
import game.object.XObject;

import javax.microedition.lcdui.Graphics;

public class dDebug {
	public static final boolean debugVision=true;

    /**
     * Gates both warning and debugInfo, so with false both print nothing.
     */
    public static final boolean showDebugInfo = false;
    /**
     * Gates only error, which stays on independently of showDebugInfo.
     */
    public static final boolean showErrorInfo = true;

    public static final boolean drawScriptID = false;
    public static final boolean drawAttackBound = false;
    public static final boolean drawCollisionBound = false;
    public static final boolean drawActiveBox = false;
    public static final boolean drawBuildValue = false;
    public static final boolean drawActorID = false;
    public static final boolean drawDataValue = false;
    public static final boolean drawMapGrid = false;
    public static final boolean drawDrawShellIDAndDrawListOffset = false;
    public static final boolean drawBuildObjectValue = false;
    public static final boolean drawZ = false;
    public static final boolean drawObjectFootPoint = false;
    public static final boolean drawEnemyBoxes = false;
    public static final boolean drawMemoryInfo = false;
    public static final boolean isRespondPointAction = false;
    public static final boolean isShowFPS = false;
    public static final boolean isShowBox = false;
    public static final boolean isHeroInvincibility = false;
    public static final boolean isSuperPlayerGear = false;
    public static final boolean isHeroNoCollision = false;

    public static void warning(String info) {
        if (showDebugInfo) {
            System.out.println(info);
        }
    }

    public static void debugInfo(String info){
        if(showDebugInfo){
            System.out.println(info);
        }
    }


    /**
     * Prints with an "ERROR >> " prefix to stdout, not stderr.
     */
    public static void error(String info) {
        if (showErrorInfo) {
            System.out.println("ERROR >> " + info);
        }
    }


    public static void showMapInfo(Graphics g, Map map, int tileTopX, int tileTopY, int pos) {
    }

    public static void showBuildInfo(Graphics g, Map map, int tileTopX, int tileTopY, int pos) {
    }

    /**
     * colBox holds world coordinates ordered left, top, right, bottom, so subtracting the camera
     * origin gives screen space and right minus left gives the width. For example, box {100, 50,
     * 140, 90} with the camera at (80, 40) draws a 40 by 40 rectangle at (20, 10).
     */
    public static void showObjInfo(Graphics g, XObject obj) {
        int topLeftX = CGame.camera_x;
        int topLeftY = CGame.camera_y;

        // 绘制物件包围盒
        short[] activeBox = obj.colBox;
        // 0xff00 is pure green in RGB.
        g.setColor(0xff00);
        g.drawRect(activeBox[0] - topLeftX, activeBox[1] - topLeftY, activeBox[2] - activeBox[0],
                activeBox[3] - activeBox[1]);
    }

}
