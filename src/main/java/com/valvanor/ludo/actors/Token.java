/*
 * Draws and moves one Ludo piece as a scene2d group that holds a piece image plus two ring images,
 * and answers the board questions a turn needs about that piece. A static block builds one shared
 * table of board fields and four per-side paths over it. Each piece takes its side's path in the
 * constructor and walks it with cursorPosition: -1 in home, an index into the path while on the
 * board, and the path size once finished. A touch on an enabled piece, or a call to autoMoveToken,
 * runs a tween timeline on the PlayingScreen's TweenManager, disables the side's pieces while it
 * runs, and reports start and end to the screen as TokenAnimationListener. The hit, chase and path
 * checks read the sibling piece arrays on PlayingScreen, chosen by its player count, and compare
 * field numbers from the shared table.
 */
package com.valvanor.ludo.actors;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.valvanor.ludo.Ludo;
import com.valvanor.ludo.PreferenceManager;
import com.valvanor.ludo.accessor.ActorAccessor;
import com.valvanor.ludo.actors.helpers.TokenAnimationListener;
import com.valvanor.ludo.actors.helpers.TokenData;
import com.valvanor.ludo.actors.helpers.TokenPositions;
import com.valvanor.ludo.screens.PlayingScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Token extends Group {
    final Position position;
    /**
     * Offsets of the two ring images inside the group, so each ring sits around the piece image,
     * which stays at 0,0 in the group.
     */
    private static final float[] RING_PLAY = {-1.5f, -10};
    private static final float[] RING_HOME = {-6.5f, -12.25f};
    /**
     * Home slot (x, y) pairs, one row per piece index 0 to 3. The constructor places the piece
     * here, and backToHome ends its walk here; the LEFT, RIGHT and BOTTOM tables below follow the
     * same layout.
     */
    private static final float[][] TOP_HOME = {{484.5f, 530.0f}, {529.5f, 574.5f}, {529.5f, 484.5f},
            {574.5f, 530.0f}};
    /**
     * Finish slots, also one row per piece index. The step of a move that reaches cursor == path
     * size targets this row instead of a path entry, because the path has no entry at that index.
     */
    private static final float[][] TOP_END = {{301.5f, 369.5f}, {329.5f, 341.0f}, {329.5f, 369.5f},
            {357.5f, 369.5f}};
    private static final float[][] LEFT_HOME = {{94.5f, 528.5f}, {139.0f, 572.0f}, {139.0f, 483.0f},
            {185.0f, 528.5f}};
    private static final float[][] LEFT_END = {{283.5f, 350.0f}, {309.5f, 321.5f}, {283.5f, 321.5f},
            {283.5f, 293.0f}};
    private static final float[][] RIGHT_HOME = {{484.0f, 138.0f}, {528.75f, 183.0f}, {528.75f, 93},
            {574.0f, 138.0f}};
    private static final float[][] RIGHT_END = {{379.0f, 350.0f}, {353.0f, 321.5f}, {379.0f, 321.5f},
            {379.0f, 293.0f}};
    private static final float[][] BOTTOM_HOME = {{94.5f, 138.0f}, {139.0f, 183.0f}, {139.0f, 93},
            {185.0f, 138.0f}};
    private static final float[][] BOTTOM_END = {{301.5f, 274.0f}, {329.5f, 300.0f}, {329.5f, 274.0f},
            {357.5f, 274.0f}};
    /**
     * Stacking offsets for pieces that share a field, grouped in sets: set 0 holds two offsets,
     * set 1 three and set 2 four, so set n fits n + 2 pieces. combineToken adds each offset to the
     * field's stored position.
     */
    private static final float[][][] COMBINE_COORDINATES = {
            {{-7.75f, 5}, {8.5f, -9}}, {{0, 7.5f}, {-10.75f, -11}, {10.75f, -11}},
            {{0, -14}, {-10.5f, -1.75f}, {10.5f, -1.75f}, {0, 6}}};
    /**
     * Scale per stacking set, shrinking as more pieces share a field: 0.6 for two, 0.475 for
     * three, 0.45 for four or more.
     */
    private static final float[] COMBINE_SCALE = {0.6f, 0.475f, 0.45f};
    /**
     * Per-side paths filled by the static block. Each ends up with 51 loop entries followed by 5
     * lane entries, so size() is 56 and the cursor runs 0 to 55 while on the board.
     */
    private static final ArrayList<TokenPositions> bottomCoordinates = new ArrayList<TokenPositions>();
    private static final ArrayList<TokenPositions> leftCoordinates = new ArrayList<TokenPositions>();
    private static final ArrayList<TokenPositions> topCoordinates = new ArrayList<TokenPositions>();
    private static final ArrayList<TokenPositions> rightCoordinates = new ArrayList<TokenPositions>();
    /**
     * Shared board table. The four paths reuse these same objects, so pieces of different sides on
     * one loop field read the same field number from it.
     */
    private static final ArrayList<TokenData> tokenData = new ArrayList<TokenData>();
    static {
        // Entries 0 to 51 walk the shared loop, with third constructor values 0 to 51. Entries 52
        // to 71 form four five-cell lanes numbered 101 to 105, 201 to 205, 301 to 305 and 401 to
        // 405. The wrap checks in isEnemyFollowing and isEnemyInPath treat 51 as the highest loop
        // number.
        tokenData.add(new TokenData(287.5f, 68.0f, 0, 17));
        tokenData.add(new TokenData(287.5f, 111.0f, 1, 16));
        tokenData.add(new TokenData(287.5f, 154.0f, 2, 15));
        tokenData.add(new TokenData(287.5f, 197.0f, 3, 14));
        tokenData.add(new TokenData(287.5f, 240.0f, 4, 13));
        tokenData.add(new TokenData(243.5f, 284.0f, 5, 36));
        tokenData.add(new TokenData(200.5f, 284.0f, 6, 35));
        tokenData.add(new TokenData(157.5f, 284.0f, 7, 34));
        tokenData.add(new TokenData(114.5f, 284.0f, 8, 33));
        tokenData.add(new TokenData(71.5f, 284.0f, 9, 32));
        tokenData.add(new TokenData(28.5f, 284.0f, 10, 31));
        tokenData.add(new TokenData(28.5f, 328.0f, 11, 25));
        tokenData.add(new TokenData(28.5f, 371.75f, 12, 19));
        tokenData.add(new TokenData(71.5f, 371.75f, 13, 20));
        tokenData.add(new TokenData(114.5f, 371.75f, 14, 21));
        tokenData.add(new TokenData(157.5f, 371.75f, 15, 22));
        tokenData.add(new TokenData(200.5f, 371.75f, 16, 23));
        tokenData.add(new TokenData(243.5f, 371.75f, 17, 24));
        tokenData.add(new TokenData(288, 414, 18, 42));
        tokenData.add(new TokenData(288, 457, 19, 41));
        tokenData.add(new TokenData(288, 500, 20, 40));
        tokenData.add(new TokenData(288, 543, 21, 39));
        tokenData.add(new TokenData(288, 586, 22, 38));
        tokenData.add(new TokenData(288, 629, 23, 37));
        tokenData.add(new TokenData(332, 629, 24, 43));
        tokenData.add(new TokenData(376, 629, 25, 49));
        tokenData.add(new TokenData(376, 586, 26, 50));
        tokenData.add(new TokenData(376, 543, 27, 51));
        tokenData.add(new TokenData(376, 500, 28, 52));
        tokenData.add(new TokenData(376, 457, 29, 53));
        tokenData.add(new TokenData(376, 414, 30, 54));
        tokenData.add(new TokenData(419.5f, 370, 31, 55));
        tokenData.add(new TokenData(462.5f, 370, 32, 56));
        tokenData.add(new TokenData(505.5f, 370, 33, 57));
        tokenData.add(new TokenData(548.5f, 370, 34, 58));
        tokenData.add(new TokenData(591.5f, 370, 35, 59));
        tokenData.add(new TokenData(634.75f, 370, 36, 60));
        tokenData.add(new TokenData(634.75f, 326, 37, 66));
        tokenData.add(new TokenData(634.75f, 282, 38, 72));
        tokenData.add(new TokenData(591.75f, 282, 39, 71));
        tokenData.add(new TokenData(548.75f, 282, 40, 70));
        tokenData.add(new TokenData(505.75f, 282, 41, 69));
        tokenData.add(new TokenData(462.75f, 282, 42, 68));
        tokenData.add(new TokenData(419.75f, 282, 43, 67));
        tokenData.add(new TokenData(376.25f, 240, 44, 1));
        tokenData.add(new TokenData(376.25f, 197, 45, 2));
        tokenData.add(new TokenData(376.25f, 154, 46, 3));
        tokenData.add(new TokenData(376.25f, 111, 47, 4));
        tokenData.add(new TokenData(376.25f, 68, 48, 5));
        tokenData.add(new TokenData(376.25f, 25, 49, 6));
        tokenData.add(new TokenData(332, 25, 50, 12));
        tokenData.add(new TokenData(287.5f, 25, 51, 18));
        tokenData.add(new TokenData(332, 68, 101, 11));
        tokenData.add(new TokenData(332, 111, 102, 10));
        tokenData.add(new TokenData(332, 154, 103, 9));
        tokenData.add(new TokenData(332, 197, 104, 8));
        tokenData.add(new TokenData(332, 240, 105, 7));
        tokenData.add(new TokenData(71.5f, 328, 201, 26));
        tokenData.add(new TokenData(114.5f, 328, 202, 27));
        tokenData.add(new TokenData(157.5f, 328, 203, 28));
        tokenData.add(new TokenData(200.5f, 328, 204, 29));
        tokenData.add(new TokenData(243.5f, 328, 205, 30));
        tokenData.add(new TokenData(332, 586, 301, 44));
        tokenData.add(new TokenData(332, 543, 302, 45));
        tokenData.add(new TokenData(332, 500, 303, 46));
        tokenData.add(new TokenData(332, 457, 304, 47));
        tokenData.add(new TokenData(332, 414, 305, 48));
        tokenData.add(new TokenData(591.75f, 326, 401, 65));
        tokenData.add(new TokenData(548.75f, 326, 402, 66));
        tokenData.add(new TokenData(505.75f, 326, 403, 67));
        tokenData.add(new TokenData(462.75f, 326, 404, 68));
        tokenData.add(new TokenData(419.75f, 326, 405, 69));

        // Bottom path: table entries 0 to 50 in order, then the 101 lane. Its first entry sets the
        // second flag, and the entries at table indices 8, 13, 21, 26, 34, 39 and 47 set the
        // first. The five lane entries set the third.
        bottomCoordinates.add(new TokenPositions(tokenData.get(0), false, true, false));//1
        bottomCoordinates.add(new TokenPositions(tokenData.get(1), false, false, false));//2
        bottomCoordinates.add(new TokenPositions(tokenData.get(2), false, false, false));//3
        bottomCoordinates.add(new TokenPositions(tokenData.get(3), false, false, false));//4
        bottomCoordinates.add(new TokenPositions(tokenData.get(4), false, false, false));//5
        bottomCoordinates.add(new TokenPositions(tokenData.get(5), false, false, false));//6
        bottomCoordinates.add(new TokenPositions(tokenData.get(6), false, false, false));//7
        bottomCoordinates.add(new TokenPositions(tokenData.get(7), false, false, false));//8
        bottomCoordinates.add(new TokenPositions(tokenData.get(8), true, false, false));//9
        bottomCoordinates.add(new TokenPositions(tokenData.get(9), false, false, false));//10
        bottomCoordinates.add(new TokenPositions(tokenData.get(10), false, false, false));//11
        bottomCoordinates.add(new TokenPositions(tokenData.get(11), false, false, false));//12
        bottomCoordinates.add(new TokenPositions(tokenData.get(12), false, false, false));//13
        bottomCoordinates.add(new TokenPositions(tokenData.get(13), true, false, false));//14
        bottomCoordinates.add(new TokenPositions(tokenData.get(14), false, false, false));//15
        bottomCoordinates.add(new TokenPositions(tokenData.get(15), false, false, false));//16
        bottomCoordinates.add(new TokenPositions(tokenData.get(16), false, false, false));//17
        bottomCoordinates.add(new TokenPositions(tokenData.get(17), false, false, false));//18
        bottomCoordinates.add(new TokenPositions(tokenData.get(18), false, false, false));//19
        bottomCoordinates.add(new TokenPositions(tokenData.get(19), false, false, false));//20
        bottomCoordinates.add(new TokenPositions(tokenData.get(20), false, false, false));//21
        bottomCoordinates.add(new TokenPositions(tokenData.get(21), true, false, false));//22
        bottomCoordinates.add(new TokenPositions(tokenData.get(22), false, false, false));//23
        bottomCoordinates.add(new TokenPositions(tokenData.get(23), false, false, false));//24
        bottomCoordinates.add(new TokenPositions(tokenData.get(24), false, false, false));//25
        bottomCoordinates.add(new TokenPositions(tokenData.get(25), false, false, false));//26
        bottomCoordinates.add(new TokenPositions(tokenData.get(26), true, false, false));//27
        bottomCoordinates.add(new TokenPositions(tokenData.get(27), false, false, false));//28
        bottomCoordinates.add(new TokenPositions(tokenData.get(28), false, false, false));//29
        bottomCoordinates.add(new TokenPositions(tokenData.get(29), false, false, false));//30
        bottomCoordinates.add(new TokenPositions(tokenData.get(30), false, false, false));//31
        bottomCoordinates.add(new TokenPositions(tokenData.get(31), false, false, false));//32
        bottomCoordinates.add(new TokenPositions(tokenData.get(32), false, false, false));//33
        bottomCoordinates.add(new TokenPositions(tokenData.get(33), false, false, false));//34
        bottomCoordinates.add(new TokenPositions(tokenData.get(34), true, false, false));//35
        bottomCoordinates.add(new TokenPositions(tokenData.get(35), false, false, false));//36
        bottomCoordinates.add(new TokenPositions(tokenData.get(36), false, false, false));//37
        bottomCoordinates.add(new TokenPositions(tokenData.get(37), false, false, false));//38
        bottomCoordinates.add(new TokenPositions(tokenData.get(38), false, false, false));//39
        bottomCoordinates.add(new TokenPositions(tokenData.get(39), true, false, false));//40
        bottomCoordinates.add(new TokenPositions(tokenData.get(40), false, false, false));//41
        bottomCoordinates.add(new TokenPositions(tokenData.get(41), false, false, false));//42
        bottomCoordinates.add(new TokenPositions(tokenData.get(42), false, false, false));//43
        bottomCoordinates.add(new TokenPositions(tokenData.get(43), false, false, false));//44
        bottomCoordinates.add(new TokenPositions(tokenData.get(44), false, false, false));//45
        bottomCoordinates.add(new TokenPositions(tokenData.get(45), false, false, false));//46
        bottomCoordinates.add(new TokenPositions(tokenData.get(46), false, false, false));//47
        bottomCoordinates.add(new TokenPositions(tokenData.get(47), true, false, false));//48
        bottomCoordinates.add(new TokenPositions(tokenData.get(48), false, false, false));//49
        bottomCoordinates.add(new TokenPositions(tokenData.get(49), false, false, false));//50
        bottomCoordinates.add(new TokenPositions(tokenData.get(50), false, false, false));//51
        // Table entry 51 is not part of this path. The loop part therefore ends at table index 50
        // (cursor 50), and cursor 51 is the first lane cell.
        bottomCoordinates.add(new TokenPositions(tokenData.get(52), false, false, true));//52
        bottomCoordinates.add(new TokenPositions(tokenData.get(53), false, false, true));//53
        bottomCoordinates.add(new TokenPositions(tokenData.get(54), false, false, true));//54
        bottomCoordinates.add(new TokenPositions(tokenData.get(55), false, false, true));//55
        bottomCoordinates.add(new TokenPositions(tokenData.get(56), false, false, true));//56

        // Left path: starts at table entry 13 with the second flag and runs to 51. It then wraps
        // to 0 and stops at 11 before its lane at entries 57 to 61, again 51 loop entries plus 5
        // lane entries.
        leftCoordinates.add(new TokenPositions(tokenData.get(13), false, true, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(14), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(15), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(16), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(17), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(18), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(19), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(20), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(21), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(22), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(23), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(24), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(25), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(26), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(27), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(28), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(29), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(30), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(31), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(32), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(33), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(34), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(35), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(36), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(37), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(38), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(39), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(40), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(41), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(42), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(43), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(44), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(45), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(46), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(47), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(48), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(49), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(50), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(51), false, false, false));
        // Wrap point on the loop: after field 51 the path continues at field 0.
        leftCoordinates.add(new TokenPositions(tokenData.get(0), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(1), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(2), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(3), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(4), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(5), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(6), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(7), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(8), true, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(9), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(10), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(11), false, false, false));
        leftCoordinates.add(new TokenPositions(tokenData.get(57), false, false, true));
        leftCoordinates.add(new TokenPositions(tokenData.get(58), false, false, true));
        leftCoordinates.add(new TokenPositions(tokenData.get(59), false, false, true));
        leftCoordinates.add(new TokenPositions(tokenData.get(60), false, false, true));
        leftCoordinates.add(new TokenPositions(tokenData.get(61), false, false, true));

        // Top path: starts at table entry 26, wraps after 51 and stops at 24, then enters the lane
        // at entries 62 to 66.
        topCoordinates.add(new TokenPositions(tokenData.get(26), false, true, false));
        topCoordinates.add(new TokenPositions(tokenData.get(27), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(28), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(29), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(30), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(31), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(32), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(33), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(34), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(35), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(36), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(37), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(38), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(39), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(40), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(41), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(42), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(43), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(44), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(45), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(46), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(47), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(48), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(49), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(50), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(51), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(0), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(1), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(2), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(3), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(4), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(5), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(6), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(7), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(8), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(9), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(10), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(11), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(12), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(13), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(14), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(15), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(16), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(17), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(18), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(19), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(20), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(21), true, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(22), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(23), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(24), false, false, false));
        topCoordinates.add(new TokenPositions(tokenData.get(62), false, false, true));
        topCoordinates.add(new TokenPositions(tokenData.get(63), false, false, true));
        topCoordinates.add(new TokenPositions(tokenData.get(64), false, false, true));
        topCoordinates.add(new TokenPositions(tokenData.get(65), false, false, true));
        topCoordinates.add(new TokenPositions(tokenData.get(66), false, false, true));

        // Right path: starts at table entry 39, wraps after 51 and stops at 37, then enters the
        // lane at entries 67 to 71.
        rightCoordinates.add(new TokenPositions(tokenData.get(39), false, true, false));//1
        rightCoordinates.add(new TokenPositions(tokenData.get(40), false, false, false));//2
        rightCoordinates.add(new TokenPositions(tokenData.get(41), false, false, false));//3
        rightCoordinates.add(new TokenPositions(tokenData.get(42), false, false, false));//4
        rightCoordinates.add(new TokenPositions(tokenData.get(43), false, false, false));//5
        rightCoordinates.add(new TokenPositions(tokenData.get(44), false, false, false));//6
        rightCoordinates.add(new TokenPositions(tokenData.get(45), false, false, false));//7
        rightCoordinates.add(new TokenPositions(tokenData.get(46), false, false, false));//8
        rightCoordinates.add(new TokenPositions(tokenData.get(47), true, false, false));//9
        rightCoordinates.add(new TokenPositions(tokenData.get(48), false, false, false));//10
        rightCoordinates.add(new TokenPositions(tokenData.get(49), false, false, false));//11
        rightCoordinates.add(new TokenPositions(tokenData.get(50), false, false, false));//12
        rightCoordinates.add(new TokenPositions(tokenData.get(51), false, false, false));//13
        rightCoordinates.add(new TokenPositions(tokenData.get(0), true, false, false));//14
        rightCoordinates.add(new TokenPositions(tokenData.get(1), false, false, false));//15
        rightCoordinates.add(new TokenPositions(tokenData.get(2), false, false, false));//16
        rightCoordinates.add(new TokenPositions(tokenData.get(3), false, false, false));//17
        rightCoordinates.add(new TokenPositions(tokenData.get(4), false, false, false));//18
        rightCoordinates.add(new TokenPositions(tokenData.get(5), false, false, false));//19
        rightCoordinates.add(new TokenPositions(tokenData.get(6), false, false, false));//20
        rightCoordinates.add(new TokenPositions(tokenData.get(7), false, false, false));//21
        rightCoordinates.add(new TokenPositions(tokenData.get(8), true, false, false));//22
        rightCoordinates.add(new TokenPositions(tokenData.get(9), false, false, false));//23
        rightCoordinates.add(new TokenPositions(tokenData.get(10), false, false, false));//24
        rightCoordinates.add(new TokenPositions(tokenData.get(11), false, false, false));//25
        rightCoordinates.add(new TokenPositions(tokenData.get(12), false, false, false));//26
        rightCoordinates.add(new TokenPositions(tokenData.get(13), true, false, false));//27
        rightCoordinates.add(new TokenPositions(tokenData.get(14), false, false, false));//28
        rightCoordinates.add(new TokenPositions(tokenData.get(15), false, false, false));//29
        rightCoordinates.add(new TokenPositions(tokenData.get(16), false, false, false));//30
        rightCoordinates.add(new TokenPositions(tokenData.get(17), false, false, false));//31
        rightCoordinates.add(new TokenPositions(tokenData.get(18), false, false, false));//32
        rightCoordinates.add(new TokenPositions(tokenData.get(19), false, false, false));//33
        rightCoordinates.add(new TokenPositions(tokenData.get(20), false, false, false));//34
        rightCoordinates.add(new TokenPositions(tokenData.get(21), true, false, false));//35
        rightCoordinates.add(new TokenPositions(tokenData.get(22), false, false, false));//36
        rightCoordinates.add(new TokenPositions(tokenData.get(23), false, false, false));//37
        rightCoordinates.add(new TokenPositions(tokenData.get(24), false, false, false));//38
        rightCoordinates.add(new TokenPositions(tokenData.get(25), false, false, false));//39
        rightCoordinates.add(new TokenPositions(tokenData.get(26), true, false, false));//40
        rightCoordinates.add(new TokenPositions(tokenData.get(27), false, false, false));//41
        rightCoordinates.add(new TokenPositions(tokenData.get(28), false, false, false));//42
        rightCoordinates.add(new TokenPositions(tokenData.get(29), false, false, false));//43
        rightCoordinates.add(new TokenPositions(tokenData.get(30), false, false, false));//44
        rightCoordinates.add(new TokenPositions(tokenData.get(31), false, false, false));//45
        rightCoordinates.add(new TokenPositions(tokenData.get(32), false, false, false));//46
        rightCoordinates.add(new TokenPositions(tokenData.get(33), false, false, false));//47
        rightCoordinates.add(new TokenPositions(tokenData.get(34), true, false, false));//48
        rightCoordinates.add(new TokenPositions(tokenData.get(35), false, false, false));//49
        rightCoordinates.add(new TokenPositions(tokenData.get(36), false, false, false));//50
        rightCoordinates.add(new TokenPositions(tokenData.get(37), false, false, false));//51
        rightCoordinates.add(new TokenPositions(tokenData.get(67), false, false, true));//52
        rightCoordinates.add(new TokenPositions(tokenData.get(68), false, false, true));//53
        rightCoordinates.add(new TokenPositions(tokenData.get(69), false, false, true));//54
        rightCoordinates.add(new TokenPositions(tokenData.get(70), false, false, true));//55
        rightCoordinates.add(new TokenPositions(tokenData.get(71), false, false, true));//56
    }

    // variables
    private final ArrayList<TokenPositions> currentCoordinates;
    /**
     * Side's home slot table, chosen in the constructor together with the path and finish table;
     * index picks the row.
     */
    private final float[][] CURRENT_HOME;
    private final float[][] CURRENT_END;
    /**
     * Three ranges: -1 means in home, 0 to size() - 1 is an index into currentCoordinates, and
     * size() means finished. getStoredX, getStoredY, getTokenPosition and the other path reads are
     * valid only in the middle range.
     */
    private int cursorPosition = -1;
    /**
     * True while a move or return timeline runs. touchDown ignores presses then, and the timeline
     * end callbacks clear it.
     */
    private boolean isAnimating = false;
    /**
     * Set through setEnabled and cleared for the whole side by disableTokens at the start of each
     * animation. touchDown starts a press only while this is true; it does not consult canMove.
     */
    private boolean isEnabled = false;
    private final Dice dice;
    /**
     * All pieces of this piece's side, including this one. disableTokens, stopRingAnim and
     * getTokensInHome loop over it.
     */
    private final Token[] tokens;
    private final PlayingScreen playingScreen;
    // actors
    private final Image ringHome;
    private final Image ringPlay;
    private final Image token;
    /**
     * Row into the home and finish slot tables, so it must be 0 to 3.
     */
    private final int index;
    private final Ludo ludo = (Ludo) Gdx.app.getApplicationListener();
    /**
     * Receives move start and end events; the constructor always sets it to the playing screen.
     */
    private final TokenAnimationListener animationListener;

    /**
     * Picks the path and slot tables from the side, places the group on its home slot, and centres
     * all origins so that scaling and rotation pivot on the middle of the piece image. Only the
     * piece image is added now; a ring joins the group in startRingAnim.
     */
    public Token(TextureRegion texture, TextureAtlas atlas, Dice dice, Token[] tokens,
                 PlayingScreen playingScreen, Position tokenPosition, int index, boolean clickAttach) {

        this.dice = dice;
        this.tokens = tokens;
        this.playingScreen = playingScreen;
        this.position = tokenPosition;
        this.index = index;
        this.animationListener = playingScreen;

        switch (position) {
            case LEFT:
                currentCoordinates = leftCoordinates;
                CURRENT_HOME = LEFT_HOME;
                CURRENT_END = LEFT_END;
                setPosition(LEFT_HOME[index][0], LEFT_HOME[index][1]);
                break;
            case RIGHT:
                currentCoordinates = rightCoordinates;
                CURRENT_HOME = RIGHT_HOME;
                CURRENT_END = RIGHT_END;
                setPosition(RIGHT_HOME[index][0], RIGHT_HOME[index][1]);
                break;
            case TOP:
                currentCoordinates = topCoordinates;
                CURRENT_HOME = TOP_HOME;
                CURRENT_END = TOP_END;
                setPosition(TOP_HOME[index][0], TOP_HOME[index][1]);
                break;
            // BOTTOM lands here, as would any other value.
            default:
                currentCoordinates = bottomCoordinates;
                CURRENT_HOME = BOTTOM_HOME;
                CURRENT_END = BOTTOM_END;
                setPosition(BOTTOM_HOME[index][0], BOTTOM_HOME[index][1]);
        }

        ringHome = new Image(atlas.findRegion("token_home_round"));
        ringPlay = new Image(atlas.findRegion("token_round"));
        token = new Image(texture);

        addActor(token);
        ringPlay.setPosition(RING_PLAY[0], RING_PLAY[1]);
        ringHome.setPosition(RING_HOME[0], RING_HOME[1]);

        token.setOrigin(token.getWidth() / 2, token.getHeight() / 2);
        ringHome.setOrigin(ringHome.getWidth() / 2, ringHome.getHeight() / 2);
        ringPlay.setOrigin(ringPlay.getWidth() / 2, ringPlay.getHeight() / 2);
        // Same centre for the group itself, which is the actor the move tweens scale and rotate.
        setOrigin(token.getWidth() / 2, token.getHeight() / 2);

        // With clickAttach the piece image takes touches. Otherwise the screen is told about this
        // piece at once through dispatchSameToken.
        if (clickAttach) {
            addClickListener();
        } else {
            playingScreen.dispatchSameToken(this);
        }
    }

    /**
     * Hooks the shared touchListener to the piece image, so touches reach touchDown and touchUp
     * below.
     */
    private void addClickListener() {
        token.addListener(touchListener);
    }

    /**
     * Lets a stacked piece be picked through its play ring, with the same gating as the piece
     * image.
     */
    private void addTouchToRing() {
        ringPlay.addListener(touchListener);
    }

    /**
     * True when moving count fields ahead keeps this piece within cursor 50, the last loop entry
     * before the lane. For example, cursor 46 can chase 4 fields but not 5.
     */
    private boolean canChase(int count) {
        return (getCursorPosition() + count) <= 50;
    }

    /**
     * Turns off input for the whole side, not only this piece, so no sibling can be started while
     * this one animates.
     */
    private void disableTokens() {
        for (final Token t : tokens) {
            t.setEnabled(false);
        }
    }

    /**
     * Reads the current path entry. The cursor must be 0 to size() - 1, or the list index is out
     * of range.
     */
    private float getStoredX() {
        return currentCoordinates.get(cursorPosition).x;
    }

    private float getStoredY() {
        return currentCoordinates.get(cursorPosition).y;
    }

    /**
     * The field number of the path entry count steps ahead, so a move past cursor 50 lands in this
     * side's lane. The caller keeps the move short of the finish.
     */
    private int getTokenPositionAfterSeek(int count) {
        return currentCoordinates.get(cursorPosition + count).position;
    }

    /**
     * Key that TokenComparator sorts on. It is read from the current path entry, so it is valid
     * only while the piece is on the board.
     */
    private int getTokenZIndex() {
        return currentCoordinates.get(cursorPosition).zIndex;
    }

    /**
     * Like isAtSamePlace, but compares tk's current field with the field count steps ahead of this
     * piece. The size check runs before getTokenPositionAfterSeek, so a move that finishes or
     * overshoots returns false instead of reading past the list. For example, cursor 53 with count
     * 3 reaches 56 and fails the check.
     */
    private boolean isAtSamePlaceAfterMove(Token tk, int count) {
        return this != tk
                && !isEnded()
                && !tk.isEnded()
                && !tk.isInHome()
                && !isInHome()
                && (cursorPosition + count) < currentCoordinates.size()
                && tk.getTokenPosition() == getTokenPositionAfterSeek(count);
    }

    /**
     * Starts the walk and takes down every ring of the side. count is only forwarded to the end
     * callback; the number of steps comes from the dice inside startTokenAnimation.
     */
    private void moveTokenBy(int count) {
        startTokenAnimation(count);
        stopRingAnim();
    }

    /**
     * Undoes addTouchToRing after a stack is split by releaseToken.
     */
    private void removeTouchFromRing() {
        ringPlay.removeListener(touchListener);
    }

    /**
     * Restacks all pieces on the board so that fields with a higher key draw above lower ones. It
     * gathers the arrays of the sides in play (2, 3 or 4 players) and keeps pieces that are
     * neither home nor finished. It then sorts them by the key of their current path entry and
     * calls toFront on each in turn.
     */
    private void setTokenZIndex() {
        Token[][] preSorted = new Token[this.playingScreen.player][];
        if (this.playingScreen.player == 2) {
            preSorted = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenTop};
        } else if (this.playingScreen.player == 3) {
            preSorted = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenTop};
        } else if (this.playingScreen.player == 4) {
            preSorted = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenTop, this.playingScreen.tokenRight};
        }

        ArrayList<Token> sorted = new ArrayList<Token>();
        for (Token[] tks : preSorted) {
            for (int i = 0; i < tks.length; i++) {
                if (!tks[i].isInHome() && !tks[i].isEnded()) {
                    sorted.add(tks[i]);
                }
            }
        }

        // Ascending order followed by toFront, one piece at a time, leaves the piece with the
        // highest key frontmost.
        Collections.sort(sorted, new TokenComparator());
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).toFront();
        }
    }

    // other methods
    private void startTokenAnimation(final int value) {
        // a token leaving home only steps onto the start field
        final int horizon = cursorPosition == -1 ? 1 : dice.getDiceValue();

        // Notifies the listener before anything changes, passing the step count: 1 when leaving
        // home, otherwise the dice value.
        if (animationListener != null) {
            animationListener.onTokenAnimationStart(this, horizon, this.position);
        }

        // Input for the whole side stays off from here until the screen re-enables it; isAnimating
        // also blocks touchDown for this piece.
        disableTokens();
        isAnimating = true;
        // One parallel timeline per step, chained in sequence, so the steps play one after another
        // at 0.3 s each.
        final Timeline root = Timeline.createSequence();

        TweenEquation linear = Linear.INOUT;

        for (int i = 0; i < horizon; i++) {
            // The cursor advances before the target is read, so it already holds the final entry
            // when the loop ends, while the tweens have not yet played. For example, cursor 10
            // with dice 4 is at 14 immediately.
            cursorPosition++;

            // A step to cursor == size() finishes the piece. Its target is this piece's finish
            // slot, because getStoredX would read past the path there.
            final float tx = cursorPosition == currentCoordinates.size() ? CURRENT_END[index][0] : getStoredX();
            final float ty = cursorPosition == currentCoordinates.size() ? CURRENT_END[index][1] : getStoredY();
            // A finished piece ends shrunk to 0.65. Every other step pulses up to 1.35 and back to
            // 1.
            final float scale = cursorPosition == currentCoordinates.size() ? 0.65f : 1;
            // A finished piece turns to face its side: LEFT 270, TOP 180, RIGHT 90 and BOTTOM 0
            // degrees.
            final float rotate = cursorPosition == currentCoordinates.size() ?
                    position == Position.LEFT ? 270 :
                            position == Position.TOP ? 180 :
                                    position == Position.RIGHT ? 90 : 0 : 0;

            final Timeline t = Timeline.createParallel();
            final Timeline s = Timeline.createSequence();

            if (cursorPosition == currentCoordinates.size()) {
                t.push(Tween.to(this, ActorAccessor.TWEEN_ROTATION, 300 / 1000f)
                        .target(rotate).ease(linear));
            }

            // Cursor 0 is the step out of home, which slides onto the start field without the
            // pulse.
            if (cursorPosition != 0) {
                s.push(Tween.to(this, ActorAccessor.TWEEN_SCALE, 150 / 1000f)
                        .target(1.35f, 1.35f).ease(linear));
                s.push(Tween.to(this, ActorAccessor.TWEEN_SCALE, 150 / 1000f)
                        .target(scale, scale).ease(linear));
            }

            t.push(s);
            t.push(Tween.to(this, ActorAccessor.POS_XY, 300 / 1000f)
                    .target(tx, ty).ease(linear));

            // Each step's sound is timed to the start of that step's 0.3 s tween. For example, the
            // third step (i = 2) plays at 0.6 s.
            final float delay = i * 0.3f;

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (PreferenceManager.getInstance().getSound()) {
                        playingScreen.tokenMove.play();
                    }
                }
            }, delay);

            root.push(t);
        }

        // Fires once the whole sequence completes. It clears isAnimating, reports value and
        // whether the piece finished, and then restacks the board.
        root.setCallback(
                new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        isAnimating = false;

                        if (animationListener != null) {
                            animationListener
                                    .onTokenAnimationEnd(Token.this, value, isEnded(), Token.this.position);
                        }

                        setTokenZIndex();
                    }
                });
        root.setCallbackTriggers(TweenCallback.COMPLETE);
        // The timeline only advances while playingScreen.tweenManager is being updated.
        root.start(playingScreen.tweenManager);

        // Raises the moving piece above all others for the whole walk; setTokenZIndex restores
        // field order at the end.
        toFront();
    }

    /**
     * For every piece of the side, stops the ring spin tweens and resets rotation so the next
     * startRingAnim starts from 0. It then detaches both rings from their group.
     */
    private void stopRingAnim() {
        // hide active rings
        for (final Token tk : tokens) {
            playingScreen.tweenManager.killTarget(tk.ringPlay);
            playingScreen.tweenManager.killTarget(tk.ringHome);

            tk.ringPlay.setRotation(0);
            tk.ringHome.setRotation(0);

            tk.ringPlay.remove();
            tk.ringHome.remove();
        }
    }

    /**
     * Moves by the current dice value and returns it, so a caller without a touch gets the same
     * move a touch would give.
     */
    public int autoMoveToken() {
        moveTokenBy(dice.getDiceValue());
        return dice.getDiceValue();
    }

    /**
     * Sends the piece back along its path in reverse, 80 ms per field, then takes 300 ms into its
     * home slot, leaving cursor at -1. Like a move, it disables the side and sets isAnimating; the
     * end callback reports value 0 and true for the finished flag. For example, from cursor 5
     * there are six short tweens plus the home jump, about 0.78 s.
     */
    public void backToHome() {
        disableTokens();
        isAnimating = true;
        final Timeline root = Timeline.createSequence();

        TweenEquation linear = Linear.INOUT;

        // walk back over every field passed, then jump into the home slot
        while (cursorPosition >= 0) {
            // The first tween targets the current field itself, which brings an offset, stacked
            // piece back to the field position before walking.
            final TokenPositions pos = currentCoordinates.get(cursorPosition);
            root.push(Tween.to(this, ActorAccessor.POS_XY, 80 / 1000f)
                    .target(pos.x, pos.y).ease(linear));
            // The cursor reaches -1 here, before the tweens play, so isInHome is already true
            // while the piece is still moving.
            cursorPosition--;
        }

        root.push(Tween.to(this, ActorAccessor.POS_XY, 300 / 1000f)
                .target(CURRENT_HOME[index][0], CURRENT_HOME[index][1]).ease(linear));

        root.setCallback(
                new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        isAnimating = false;
                        if (animationListener != null) {
                            animationListener.onTokenAnimationEnd(Token.this, 0, true, Token.this.position);
                        }
                    }
                });
        root.setCallbackTriggers(TweenCallback.COMPLETE);
        root.start(playingScreen.tweenManager);

        // A stacked piece was scaled down by combineToken. This separate tween restores full size
        // alongside the walk back.
        if (getScaleX() != 1 || getScaleY() != 1) {
            Tween.to(this, ActorAccessor.TWEEN_SCALE, 80 / 1000f)
                    .target(1, 1).ease(Linear.INOUT)
                    .start(playingScreen.tweenManager);
        }
    }

    /**
     * True when token shares this piece's field, belongs to another side, and stands on no
     * protected field.
     */
    public boolean canHit(Token token) {
        return isAtSamePlace(token)
                && !token.isInNonHitArea() && !(token.getPosition() == this.position);
    }

    /**
     * From home only a 6 lets the piece out. On the board the move must not overshoot, but landing
     * exactly on size() (finished) is allowed. For example, with 56 entries, cursor 52 moves on a
     * 4 but not on a 5.
     */
    public boolean canMove() {
        final int num = dice.getDiceValue();
        boolean canMove = false;

        if (cursorPosition == -1) {
            canMove = num == 6;
        } else if ((cursorPosition + num) <= currentCoordinates.size()) {
            canMove = true;
        } else {
            canMove = false;
        }

        return canMove;
    }

    /**
     * Positions every token in the list around its own field with the stacking offsets. Two tokens
     * use set 0, three set 1, four or more set 2; the slot index stops rising at 3.
     */
    public void combineToken(ArrayList<Token> tokens) {
        int index = 0;
        for (Token t : tokens) {
            setZIndex(index);

            // For example, five pieces give 5 - 2 = 3 > 2, so set 2 and scale 0.45. With one piece
            // the set would be -1 and the array read would fail, so the list needs at least two
            // pieces.
            final int combination = tokens.size() - 2 > 2 ? 2 : tokens.size() - 2;
            final float scale = COMBINE_SCALE[combination];
            final float[] coor = COMBINE_COORDINATES[combination][index];
            t.setScale(scale);
            // Each piece is offset from its own stored field, so the stack only lines up when all
            // listed pieces stand on the same field.
            t.setPosition(t.getStoredX() + coor[0], t.getStoredY() + coor[1]);

            // The slot index stops at 3, so a fifth piece reuses the fourth offset.
            index = index < 3 ? index + 1 : index;

            // The ring forwards touches to the same touchListener while stacked; releaseToken
            // removes this again.
            t.addTouchToRing();
        }
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public int getIndex() {
        return index;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Field number of the current path entry. Loop numbers match across sides, while lane numbers
     * differ per side. The cursor must be on the board.
     */
    public int getTokenPosition() {
        return currentCoordinates.get(cursorPosition).position;
    }

    /**
     * Collects the side's pieces with cursor -1; an empty list means every piece of the side is
     * out.
     */
    public ArrayList<Token> getTokensInHome() {
        ArrayList<Token> tokenList = new ArrayList<Token>();
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].isInHome()) {
                tokenList.add(tokens[i]);
            }
        }

        return tokenList;
    }

    /**
     * The home and finished checks come before getTokenPosition, and && stops at the first false
     * term, so the cursor -1 and size() cases never reach the list read.
     */
    public boolean isAtSamePlace(Token tk) {
        return this != tk
                && !isEnded()
                && !tk.isEnded()
                && !tk.isInHome()
                && !isInHome()
                && tk.getTokenPosition() == getTokenPosition();
    }

    /**
     * Cursor 0 is the first path entry, the side's start field.
     */
    boolean isAtStart() {
        return cursorPosition == 0;
    }

    public boolean isEnded() {
        return cursorPosition == currentCoordinates.size();
    }

    /**
     * True when some other-side piece stands behind this one on the loop, within field numbers
     * (num - count, num), and could still move forward up to it. The wrap branch handles ranges
     * that reach below field 0.
     */
    boolean isEnemyFollowing(int count) {
        boolean following = false;

        Token[][] allTokens;
        // The sides in play follow the player count; any count other than 2 or 3 takes all four
        // arrays.
        if (this.playingScreen.player == 2) {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenTop};
        } else if (this.playingScreen.player == 3) {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenTop};
        } else {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenRight, this.playingScreen.tokenTop};
        }

        for (Token[] tks : allTokens) {
            for (int i = 0; i < tks.length; i++) {
                Token tk = tks[i];
                // Ends the inner loop at the first piece of this side's array, so pieces of the
                // same side are never checked.
                if (position == tk.getPosition()) {
                    break;
                } else if (!isInHome() && !tk.isInHome() && !isEnded() && !tk.isEnded()) {
                    final int num = getTokenPosition();
                    int firstPos = num - count;
                    int nextPos = tk.getTokenPosition();

                    // Wrap trace: num 3 and count 6 give firstPos -3 and wrappedPos 48. Pieces on
                    // 4 to 48 hit the continue and are skipped. A piece on 50 becomes -2, which
                    // lies between -3 and 3, so it counts if its cursor + 5 is at most 50.
                    if (firstPos < 0) {
                        final int wrappedPos = firstPos + 51;
                        if (nextPos > num && nextPos <= wrappedPos) {
                            continue;
                        }
                        // Fields from wrappedPos up to 51 lie behind this piece across the 51-to-0
                        // seam, so they move to negative numbers: 50 becomes 50 - 51 - 1 = -2.
                        if (nextPos <= 51 && nextPos >= wrappedPos) {
                            nextPos -= 51;
                            nextPos--;
                        }
                    }

                    // canChase rules out an enemy that would have to leave the loop for its own
                    // lane before reaching this field. The strict bounds leave out a piece on this
                    // field or exactly count behind.
                    if (tk.canChase(num - nextPos)
                            && nextPos < num && nextPos > firstPos) {
                        following = true;
                        break;
                    }
                }
            }
        }

        return following;
    }

    /**
     * True when an other-side piece stands strictly between this field and the field count steps
     * ahead, and that piece could still move forward within its loop. For example, cursor 47 with
     * count 6 looks only 3 fields ahead. Field numbers are compared after wrapping past 51.
     */
    boolean isEnemyInPath(int count) {
        boolean inPath = false;
        // Past cursor 50 lies this side's lane, so the look ahead stops there.
        count = Math.min(count, 50 - cursorPosition);

        Token[][] allTokens;
        if (this.playingScreen.player == 2) {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenTop};
        } else if (this.playingScreen.player == 3) {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenTop};
        } else {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenRight, this.playingScreen.tokenTop};
        }

        for (Token[] tks : allTokens) {
            for (int i = 0; i < tks.length; i++) {
                Token tk = tks[i];
                if (position == tk.getPosition()) {
                    break;
                } else if (!isInHome() && !isEnded() && !tk.isInHome() && !tk.isEnded()) {
                    // Checked only while both pieces are on the board, so both field reads stay in
                    // range.
                    final int num = getTokenPosition();
                    int lastPos = num + count;
                    int nextPos = tk.getTokenPosition();

                    // Wrap trace: num 49 and count 5 give lastPos 54, which becomes 2. Pieces on 3
                    // to 48 are skipped by the continue. A piece on 51 shifts to -1 and one on 1
                    // stays 1; both lie inside (-3, 2), so both count.
                    if (lastPos > 51) {
                        lastPos -= 51;
                        lastPos--;
                        if (nextPos > lastPos && nextPos < num) {
                            continue;
                        }
                        // Same seam shift as in isEnemyFollowing: a piece on 51 becomes -1, so it
                        // sits just below field 0.
                        if (nextPos <= 51 && nextPos >= lastPos) {
                            nextPos -= 51;
                            nextPos--;
                        }
                    }

                    // The landing field is excluded by the strict < lastPos, and the current field
                    // by > lastPos - count.
                    if (tk.canChase(lastPos - nextPos)
                            && nextPos < lastPos && nextPos > (lastPos - count)) {
                        inPath = true;
                        break;
                    }
                }
            }
        }

        return inPath;
    }

    public boolean isInHome() {
        return cursorPosition == -1;
    }

    /**
     * Reads isMidLine of the current entry. The home and finished checks come first, so neither
     * case reaches an invalid list index.
     */
    boolean isInMidLine() {
        return !isEnded() && !isInHome() && currentCoordinates.get(cursorPosition).isMidLine;
    }

    /**
     * Safe, start and mid-line fields protect a token from being hit; a finished token is never
     * protected.
     */
    public boolean isInNonHitArea() {
        // The piece must not be in home, because the isEnded check lets cursor -1 through to the
        // list read. canHit and canHitAfterMove reach this only for pieces already known to be on
        // the board.
        return !isEnded() && (currentCoordinates.get(cursorPosition).isSafe
                || currentCoordinates.get(cursorPosition).isStart || isInMidLine());
    }

    /**
     * Reads only the isSafe flag, unlike isInNonHitArea, which also counts start and lane fields.
     * The cursor must be on the board.
     */
    public boolean isTokenSafe() {
        return currentCoordinates.get(cursorPosition).isSafe;
    }

    /**
     * True when moving count steps would land on a field where an other-side piece stands
     * unprotected. Arrays of this piece's side are skipped by the break, as in isEnemyFollowing.
     */
    boolean canHitAfterMove(int count) {
        boolean canHit = false;

        Token[][] allTokens;
        if (this.playingScreen.player == 2) {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenTop};
        } else if (this.playingScreen.player == 3) {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenTop};
        } else {
            allTokens = new Token[][]{this.playingScreen.tokenBottom, this.playingScreen.tokenLeft,
                    this.playingScreen.tokenRight, this.playingScreen.tokenTop};
        }

        for (Token[] tks : allTokens) {
            for (int i = 0; i < tks.length; i++) {
                Token tk = tks[i];
                if (position == tk.getPosition()) {
                    break;
                } else {
                    if (isAtSamePlaceAfterMove(tk, count)
                            && !tk.isInNonHitArea()) {
                        canHit = true;
                        break;
                    }
                }
            }
        }

        return canHit;
    }

    /**
     * Undoes combineToken. Every listed piece returns to scale 1 at the stored field of the piece
     * this is called on, and stops taking touches through its ring.
     */
    public void releaseToken(ArrayList<Token> tokens) {
        for (Token t : tokens) {
            t.setScale(1, 1);
            t.setPosition(getStoredX(), getStoredY());
            t.removeTouchFromRing();
        }
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Chooses the home ring while cursor is -1, otherwise the play ring, and spins it through 360
     * degrees every 2 s without end. Earlier tweens on the ring are killed first, so repeated
     * calls do not stack spins. Only the chosen ring is added; stopRingAnim removes both.
     */
    void startRingAnim() {
        // show the ring that matches the token state and spin it
        final Image ring = cursorPosition == -1 ? ringHome : ringPlay;

        addActor(ring);
        // Fixes draw order inside the group so the piece image is drawn over the rings.
        ringHome.setZIndex(1);
        ringPlay.setZIndex(2);
        token.setZIndex(3);

        ring.setRotation(0);
        final TweenManager tm = playingScreen.tweenManager;

        tm.killTarget(ring);
        Tween.to(ring, ActorAccessor.TWEEN_ROTATION, 2f)
                .target(360).repeat(Tween.INFINITY, 0).ease(Linear.INOUT)
                .start(tm);
    }

    @Override
    public String toString() {
        return "Token-" + position + "-" + index + "cursor::" + cursorPosition;
    }

    /**
     * True only when count lands exactly on size(). For example, cursor 50 and count 6 give 56,
     * which finishes a 56-entry path.
     */
    boolean willEndOnSeek(int count) {
        return (cursorPosition + count) == currentCoordinates.size();
    }

    public enum Position {TOP, LEFT, RIGHT, BOTTOM}

    /**
     * Orders pieces by the key of each one's current field, lower first; it never reports two
     * pieces as equal.
     */
    class TokenComparator implements Comparator<Token> {
        @Override
        public int compare(Token t1, Token t2) {
            return t1.getTokenZIndex() < t2.getTokenZIndex() ? -1 : 1;
        }
    }

    // listeners
    ClickListener touchListener = new ClickListener() {
        // The same listener sits on the piece image and, while stacked, on the play ring. A press
        // counts only when the piece is enabled and idle. If the piece is idle but disabled, the
        // screen is told through dispatchSameToken and false is returned, so no touchUp follows.
        @Override
        public boolean touchDown(InputEvent e, float x, float y, int p, int b) {
            boolean touched = false;

            if (!isAnimating && isEnabled) {
                touched = super.touchDown(e, x, y, p, b);
            } else {
                // A press during an animation is ignored entirely.
                if (!isAnimating) {
                    playingScreen.dispatchSameToken(Token.this);
                }
            }

            return touched;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // touchUp only arrives after touchDown returned true, so this move follows an accepted
            // press. It moves by the dice value wherever the finger is lifted.
            super.touchUp(event, x, y, pointer, button);

            moveTokenBy(dice.getDiceValue());
        }
    };
}
