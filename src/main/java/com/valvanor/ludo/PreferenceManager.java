package com.valvanor.ludo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Sound and music switches, kept in libGDX Preferences across runs. Both are on until turned off.
 */
public class PreferenceManager {

    /**
     * The tests read and clear the preferences under this same name, so the two must match.
     */
    private static final String NAME = "ludo";
    private static final String SOUND = "sound";
    private static final String MUSIC = "music";

    private static PreferenceManager instance;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    // Asked for on each call, so the preferences always belong to the running application.
    private Preferences getPreferences() {
        return Gdx.app.getPreferences(NAME);
    }

    public boolean getSound() {
        // Reads true while the key has never been written, so a new install starts with sound on.
        return getPreferences().getBoolean(SOUND, true);
    }

    public void setSound(boolean sound) {
        // Flushed at once, so a later run reads the change back.
        getPreferences().putBoolean(SOUND, sound).flush();
    }

    public boolean getMusic() {
        return getPreferences().getBoolean(MUSIC, true);
    }

    public void setMusic(boolean music) {
        getPreferences().putBoolean(MUSIC, music).flush();
    }
}
