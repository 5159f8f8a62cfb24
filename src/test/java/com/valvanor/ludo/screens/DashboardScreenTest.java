/*
 * Drives the main menu through the harness as a user would, reading its private widgets by field
 * name. It checks that the menu appears, that the player dialog shows one name field per chosen
 * seat and keeps at most eight characters of a name, and that Escape first closes the dialog and
 * then ends the application.
 */
package com.valvanor.ludo.screens;

import static com.valvanor.ludo.GameHarness.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.valvanor.ludo.GameHarness;

import org.junit.Test;

public class DashboardScreenTest {

    @Test
    public void startReachesTheMainMenu() {
        GameHarness game = new GameHarness();
        DashboardScreen menu = game.dashboard();
        Actor computer = get(menu, "btnComputer");
        assertNotNull(computer.getStage());
    }

    @Test
    public void playerDialogSeatsAndNames() {
        GameHarness game = new GameHarness();
        DashboardScreen menu = game.dashboard();
        Dialog dialog = get(menu, "dlgPlayerSelection");
        // A dialog that is not shown has no parent; here and below, that is how shown and hidden
        // are told apart.
        assertTrue(dialog.getParent() == null);

        game.click(get(menu, "btnComputer"));
        assertNotNull(dialog.getParent());
        game.click(get(menu, "lbl3Player"));
        assertTrue(((Actor) get(menu, "txtPlayer3")).isVisible());
        assertFalse(((Actor) get(menu, "txtPlayer4")).isVisible());

        TextField name = get(menu, "txtPlayer1");
        game.click(name);
        game.key(Keys.END);
        // Eight backspaces after End empty a name of up to eight characters; only eight of the ten
        // typed letters are kept.
        game.type("\b\b\b\b\b\b\b\bAlexandria");
        assertEquals("Alexandr", name.getText());
    }

    @Test
    public void escapeClosesTheDialogThenQuits() {
        GameHarness game = new GameHarness();
        DashboardScreen menu = game.dashboard();
        Dialog dialog = get(menu, "dlgPlayerSelection");
        game.click(get(menu, "btnMultiplayer"));

        game.key(Keys.ESCAPE);
        game.until("the dialog to close", () -> dialog.getParent() == null);
        // One more frame lets any posted exit take effect before the check.
        game.frame();
        assertTrue(game.isRunning());

        game.key(Keys.ESCAPE);
        game.frame();
        assertFalse(game.isRunning());
    }
}
