/*
 * Builds an LWJGL3 window configuration and opens the game in it, with PlatformStub answering the
 * ads, store and share calls.
 */
package com.valvanor.ludo.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.valvanor.ludo.Ludo;
import com.valvanor.ludo.stubs.PlatformStub;

/**
 * Starts the game in a portrait desktop window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ludo");
        // Exactly half of the stage's 960 x 1520 world, so the aspect ratio matches and no bars
        // are added.
        config.setWindowedMode(480, 760);
        new Lwjgl3Application(new Ludo(new PlatformStub()), config);
    }
}
