/*
 * Plays whole turns on the board through the harness, forcing rolls with rollNext and placing
 * tokens by cursor, then waits on private state such as dice enabled, current turn and token
 * animation instead of fixed times. It covers seat setup in a three-player computer game, a human
 * roll and move, a computer turn, turn order past an empty seat, the win popup with the return to
 * the menu, the exit dialog holding a due turn, and sound and music switches kept for the next
 * start.
 */
package com.valvanor.ludo.screens;

import static com.valvanor.ludo.GameHarness.get;
import static com.valvanor.ludo.GameHarness.isAnimating;
import static com.valvanor.ludo.GameHarness.rollNext;
import static com.valvanor.ludo.GameHarness.setCursors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.valvanor.ludo.GameHarness;
import com.valvanor.ludo.actors.Dice;
import com.valvanor.ludo.actors.Token;
import com.valvanor.ludo.actors.Token.Position;
import com.valvanor.ludo.screens.PlayingScreen.PlayerType;

import java.util.Map;

import org.junit.Test;

public class PlayingScreenTest {

    private static boolean diceReady(Dice dice) {
        // A dice that is enabled is taken as its side being ready to roll.
        return get(dice, "isEnabled");
    }

    private static Position turn(PlayingScreen screen) {
        return get(screen, "currentTurn");
    }

    /**
     * True only when none of the given tokens is animating; with no arguments it is true.
     */
    private static boolean atRest(Token... tokens) {
        for (Token token : tokens) {
            if (isAnimating(token)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void playShowsTheSeatedSides() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(3, true);

        // player holds the chosen seat count, 3 here, human and computer together.
        assertEquals(3, screen.player);
        Map<Position, PlayerType> types = get(screen, "playerTypes");
        assertEquals(PlayerType.REAL, types.get(Position.BOTTOM));
        assertEquals(PlayerType.COMPUTER, types.get(Position.LEFT));
        assertEquals(PlayerType.COMPUTER, types.get(Position.TOP));
        assertEquals(PlayerType.NONE, types.get(Position.RIGHT));
        // Seated sides get all four tokens on the stage at home; the empty right side has null
        // tokens and no user panel.
        assertNotNull(screen.tokenLeft[3].getStage());
        assertTrue(screen.tokenLeft[3].isInHome());
        assertNull(screen.tokenRight[0]);
        assertNotNull(((Actor) get(screen, "leftUser")).getStage());
        assertNull(((Actor) get(screen, "rightUser")).getStage());
    }

    @Test
    public void humanTurnRollsAndMoves() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(2, false);
        Dice dice = get(screen, "diceBottom");
        Token[] tokens = screen.tokenBottom;
        game.until("the first turn", () -> diceReady(dice));

        // A six with every token at home: each gets a ring and the clicked one leaves home.
        rollNext(dice, 6);
        game.click(dice);
        // tokens[2] becoming enabled shows that the roll has finished and a choice is offered.
        game.until("the roll", () -> get(tokens[2], "isEnabled"));
        assertNotNull(((Actor) get(tokens[0], "ringHome")).getParent());
        game.click((Actor) get(tokens[2], "token"));
        // A six gives another roll, so the same dice becomes ready again once the move ends.
        game.until("the move", () -> atRest(tokens) && diceReady(dice));
        // Cursor 0 is the first field of the path out of home.
        assertEquals(0, tokens[2].getCursorPosition());
        assertTrue(tokens[0].isInHome());

        // Only that token can move a three, so it moves with no click.
        rollNext(dice, 3);
        game.click(dice);
        game.until("the move", () -> tokens[2].getCursorPosition() == 3 && atRest(tokens));
        // A three gives no extra roll, so play passes to the only other seat.
        game.until("the other side's turn", () -> turn(screen) == Position.TOP);
    }

    @Test
    public void computerTurnPlaysByItself() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(2, true);
        Dice dice = get(screen, "diceBottom");
        game.until("the first turn", () -> diceReady(dice));
        // With every token at home, bottom's 2 cannot move and the turn passes; top's six lets the
        // computer bring tokens[0] out.
        rollNext(dice, 2);
        rollNext(get(screen, "diceTop"), 6);
        game.click(dice);

        game.until("the computer to move out",
                () -> screen.tokenTop[0].getCursorPosition() == 0 && atRest(screen.tokenTop));
    }

    @Test
    public void turnsPassInSeatOrderAndSkipEmptySeats() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(3, false);
        Dice bottom = get(screen, "diceBottom");
        Dice left = get(screen, "diceLeft");
        Dice top = get(screen, "diceTop");
        game.until("the first turn", () -> diceReady(bottom));
        // Cursor 56 is the finish (52 plus at most 4, per TokenTest), so only token 0 can move.
        setCursors(screen.tokenBottom, 0, 56, 56, 56);

        rollNext(bottom, 6);
        game.click(bottom);
        // 0 + 6 = 6: the token moves six fields and the six keeps the turn.
        game.until("the six to move", () -> screen.tokenBottom[0].getCursorPosition() == 6);
        game.until("another roll", () -> diceReady(bottom));
        assertEquals(Position.BOTTOM, turn(screen));

        rollNext(bottom, 2);
        game.click(bottom);
        game.until("the left side's turn", () -> diceReady(left));
        assertEquals(Position.LEFT, turn(screen));

        rollNext(left, 1);
        game.click(left);
        game.until("the top side's turn", () -> diceReady(top));

        // The right seat is empty, so play goes back to the bottom.
        rollNext(top, 1);
        game.click(top);
        game.until("the bottom side's turn", () -> diceReady(bottom));
        assertEquals(Position.BOTTOM, turn(screen));
    }

    @Test
    public void lastTokenHomeCrownsAndEndsTheGame() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(2, true);
        Dice dice = get(screen, "diceBottom");
        game.until("the first turn", () -> diceReady(dice));
        // Three tokens finished and the last one step short, so a roll of 1 finishes all four.
        setCursors(screen.tokenBottom, 56, 56, 56, 55);

        rollNext(dice, 1);
        game.click(dice);
        Dialog winner = get(screen, "dlgWinner");
        game.until("the winner popup", () -> winner.getParent() != null);
        assertNotNull(((Actor) get(screen, "imgWinnerCrown")).getStage());

        // The popup's ImageButton children are clicked; one of them leads back to the menu, which
        // dashboard then waits for.
        for (Actor actor : winner.getChildren()) {
            if (actor instanceof ImageButton) {
                game.click(actor);
            }
        }
        game.dashboard();
    }

    @Test
    public void exitDialogHoldsThePendingTurn() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(2, true);
        Dice dice = get(screen, "diceBottom");
        Dialog exit = get(screen, "dlgExitPlay");

        // The first turn is due half a second after the board shows.
        game.key(Keys.ESCAPE);
        assertNotNull(exit.getParent());
        // A full second, twice the turn's delay, with the dice still off shows the timer is held.
        game.idle(1);
        assertFalse(diceReady(dice));

        game.key(Keys.ESCAPE);
        game.until("the held turn", () -> diceReady(dice));
        // Tweens running once the turn has started; a second turn starting would raise this count.
        int tweens = screen.tweenManager.getRunningTweensCount();

        // The turn has run, so opening and closing the dialog again starts no second one.
        game.key(Keys.ESCAPE);
        game.idle(0.2f);
        game.key(Keys.ESCAPE);
        game.idle(1);
        assertEquals(tweens, screen.tweenManager.getRunningTweensCount());

        game.click(get(screen, "imgBack"));
        // The back image opens the exit dialog, and its yes image leaves for the menu.
        game.click(get(screen, "imgExitYes"));
        game.dashboard();
    }

    @Test
    public void soundAndMusicBoxesAreStored() {
        GameHarness game = new GameHarness();
        PlayingScreen screen = game.play(2, false);
        game.key(Keys.ESCAPE);
        game.click(get(screen, "chkSound"));
        game.click(get(screen, "chkMusic"));
        // Read straight from the same preference name and keys PreferenceManager uses, with true
        // as default, so only a stored false passes.
        assertFalse(Gdx.app.getPreferences("ludo").getBoolean("sound", true));
        assertFalse(Gdx.app.getPreferences("ludo").getBoolean("music", true));

        // Keeps the stored switches, so this game starts as a later run would.
        GameHarness next = new GameHarness(false);
        PlayingScreen nextScreen = next.play(2, false);
        assertFalse(((CheckBox) get(nextScreen, "chkSound")).isChecked());
        assertFalse(((CheckBox) get(nextScreen, "chkMusic")).isChecked());
    }
}
