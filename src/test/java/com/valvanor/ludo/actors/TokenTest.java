package com.valvanor.ludo.actors;

import static com.valvanor.ludo.GameHarness.get;
import static com.valvanor.ludo.GameHarness.isAnimating;
import static com.valvanor.ludo.GameHarness.set;
import static com.valvanor.ludo.GameHarness.setCursor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvanor.ludo.GameHarness;
import com.valvanor.ludo.screens.PlayingScreen;

import org.junit.Test;

/**
 * Shared fields: the bottom path's cursor n is field n; the left path's is field n + 13, the top
 * path's n + 26 and the right path's n + 39, wrapping past 51 to 0.
 */
public class TokenTest {

    private final GameHarness game = new GameHarness();

    private void move(Token token, int steps) {
        set(get(token, "dice"), "generatedNumber", steps);
        token.autoMoveToken();
        game.until("the move", () -> !isAnimating(token));
        // Another second of frames (60 x DELTA) lets what follows the move settle.
        game.frames(60);
    }

    @Test
    public void landingOnAnEnemyOutsideASafeFieldSendsItHome() {
        PlayingScreen screen = game.play(2, false);
        Token bottom = screen.tokenBottom[0];
        Token top = screen.tokenTop[0];

        setCursor(bottom, 1);
        setCursor(top, 29);
        // Bottom goes from field 1 to field 3, where top stands (29 + 26 - 52).
        move(bottom, 2);
        game.until("the hit token to walk home", () -> top.isInHome() && !isAnimating(top));

        // Field 8 is safe: both stay and stack.
        setCursor(top, 34);
        move(bottom, 5);
        assertEquals(34, top.getCursorPosition());
        // Two tokens on one field are drawn at scale 0.6.
        assertEquals(0.6f, top.getScaleX(), 0.001f);
    }

    @Test
    public void fiveTokensOnOneFieldStack() {
        PlayingScreen screen = game.play(4, false);
        setCursor(screen.tokenBottom[0], 8);
        setCursor(screen.tokenBottom[1], 8);
        setCursor(screen.tokenLeft[0], 47);
        setCursor(screen.tokenTop[0], 34);
        // All on field 8 but right, on field 6 (19 + 39 - 52), which moves two onto field 8.
        setCursor(screen.tokenRight[0], 19);

        move(screen.tokenRight[0], 2);
        assertEquals(21, screen.tokenRight[0].getCursorPosition());
        // Five on one field are drawn at scale 0.45.
        assertEquals(0.45f, screen.tokenRight[0].getScaleX(), 0.001f);
        assertEquals(0.45f, screen.tokenBottom[0].getScaleX(), 0.001f);
    }

    @Test
    public void canMoveOutOnlyOnASixAndNeverPastTheFinish() {
        PlayingScreen screen = game.play(2, false);
        Token token = screen.tokenBottom[0];

        set(get(token, "dice"), "generatedNumber", 5);
        // From home only a six moves a token.
        assertFalse(token.canMove());
        set(get(token, "dice"), "generatedNumber", 6);
        assertTrue(token.canMove());

        setCursor(token, 52);
        set(get(token, "dice"), "generatedNumber", 4);
        // From 52 a four reaches 56, the finish; a five would pass it.
        assertTrue(token.canMove());
        set(get(token, "dice"), "generatedNumber", 5);
        assertFalse(token.canMove());
    }

    @Test
    public void lookAheadAndBehindWrapFromField51ToField0() {
        PlayingScreen screen = game.play(4, false);
        Token left = screen.tokenLeft[0];
        Token top = screen.tokenTop[0];
        Token bottom = screen.tokenBottom[0];

        // Left on field 49 looks four fields ahead, past 51.
        setCursor(left, 36);
        // Top on cursor 26 is field 0, within the four; cursor 28 is field 2, past them.
        setCursor(top, 26);
        assertTrue(left.isEnemyInPath(4));
        setCursor(top, 28);
        assertFalse(left.isEnemyInPath(4));

        // Bottom on field 2 looks six fields back, past 0.
        setCursor(top, 0);
        setCursor(bottom, 2);
        assertTrue(bottom.isEnemyFollowing(6));
        // Left on field 45 is seven back, out of range.
        setCursor(left, 32);
        assertFalse(bottom.isEnemyFollowing(6));

        // Left on field 50 hits bottom on field 1 with a three.
        setCursor(left, 37);
        setCursor(bottom, 1);
        assertTrue(left.canHitAfterMove(3));
        assertFalse(left.canHitAfterMove(2));

        // Bottom on field 49 turns into its lane with a four, so top on field 0 or 1 is not ahead.
        setCursor(left, 0);
        setCursor(bottom, 49);
        setCursor(top, 26);
        assertFalse(bottom.isEnemyInPath(4));
        setCursor(top, 27);
        assertFalse(bottom.canHitAfterMove(4));
    }
}
