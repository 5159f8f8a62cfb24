package com.valvanor.ludo.actors;

import static com.valvanor.ludo.GameHarness.get;
import static com.valvanor.ludo.GameHarness.isAnimating;
import static com.valvanor.ludo.GameHarness.rollNext;
import static com.valvanor.ludo.GameHarness.setCursor;
import static com.valvanor.ludo.GameHarness.setCursors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvanor.ludo.GameHarness;
import com.valvanor.ludo.screens.PlayingScreen;

import org.junit.Test;

public class DiceTest {

    private final GameHarness game = new GameHarness();

    private static boolean enabled(Dice dice) {
        return get(dice, "isEnabled");
    }

    private static int tokensOut(Token[] tokens) {
        int out = 0;
        for (Token token : tokens) {
            out += token.isInHome() ? 0 : 1;
        }
        return out;
    }

    @Test
    public void aSixComesWithinTheDrawnNumberOfMisses() {
        PlayingScreen screen = game.play(2, false);
        Dice dice = get(screen, "diceBottom");
        int allowed = get(dice, "maxSixTries");
        // Every natural roll is a 1, so only the dice's forcing gives the six, after exactly
        // maxSixTries misses.
        rollNext(dice, 1);

        int misses = 0;
        while (true) {
            dice.autoDiceTurn();
            game.until("the roll", () -> get(dice, "isAnimationFinished"));
            if (dice.getDiceValue() == 6) {
                break;
            }
            misses++;
            assertTrue(misses <= allowed);
        }
        assertEquals(allowed, misses);
    }

    @Test
    public void aThirdSixInARowPassesTheTurnEachTime() {
        PlayingScreen screen = game.play(2, true);
        Dice bottom = get(screen, "diceBottom");
        // Token 0 on cursor 0 and the rest on 56, the last cursor.
        setCursors(screen.tokenBottom, 0, 56, 56, 56);
        // Bottom always rolls 1 and top always 6.
        rollNext(bottom, 1);
        rollNext(get(screen, "diceTop"), 6);

        // The computer moves on its first two sixes, then the third passes the turn back.
        for (int round = 1; round <= 2; round++) {
            game.until("the bottom side's turn", () -> enabled(bottom));
            game.click(bottom);
            // Waits for the turn to reach TOP first, so the next wait cannot see bottom's dice
            // still enabled from before.
            game.until("the computer's turn", () -> get(screen, "currentTurn") == Token.Position.TOP);
            game.until("the turn to come back", () -> enabled(bottom));
            if (round == 1) {
                // Two sixes brought two tokens out of home; the third moved none.
                assertEquals(2, tokensOut(screen.tokenTop));
            }
        }
    }

    @Test
    public void computerMovesTheTokenThatMattersMost() {
        PlayingScreen screen = game.play(2, true);
        Token[] top = screen.tokenTop;
        Token enemy = screen.tokenBottom[0];
        Dice bottom = get(screen, "diceBottom");
        Dice dice = get(screen, "diceTop");
        game.until("the first turn", () -> enabled(bottom));

        // Top fields: cursor 30 is field 4, 40 is field 14. Left alone, the token furthest along
        // (cursor 40) would move.
        int[][] cases = {
                // top cursors, enemy cursor, roll, the token that must move, its cursor after
                {30, 40, -1, -1, 1, 2, 0, 32}, // an enemy three fields behind puts it at risk
                {40, -1, -1, -1, -1, 6, 1, 0}, // a six brings a token out of home
                {30, 40, -1, -1, 7, 3, 0, 33}, // it can hit the enemy on field 7
        };
        for (int[] c : cases) {
            // A cursor of -1 is a token at home; setCursors reads only c[0] to c[3], so c[4] on
            // are the enemy, roll, mover and its result.
            setCursors(top, c);
            setCursor(enemy, c[4]);
            // The computer's dice rolls on the board, as on its own turn.
            bottom.getStage().addActor(dice);
            rollNext(dice, c[5]);
            dice.autoDiceTurn();
            Token moved = top[c[6]];
            // Waits on the enemy as well, so a hit token has walked home before the next case.
            game.until("the move", () -> moved.getCursorPosition() == c[7]
                    && !isAnimating(moved) && !isAnimating(enemy));
            for (int i = 0; i < 4; i++) {
                // Every other top token keeps its cursor.
                assertEquals(i == c[6] ? c[7] : c[i], top[i].getCursorPosition());
            }
        }
        // Only the last case hits the enemy.
        assertTrue(enemy.isInHome());
    }
}
