package com.valvanor.ludo.screens.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.valvanor.ludo.screens.DashboardScreen;
import com.valvanor.ludo.screens.GameScreen;

/**
 * A custom loader for dashboard scene with a not so good-looking loading scene
 * This is having some code coupling with the textures, dialogs and stages used by {@link DashboardScreen}
 *
 */
public class DashboardLoader extends GameScreen {

    /**
     * Starts true and is cleared in show only when a common asset still has to be queued.
     */
    private boolean commonLoaded = true;
    private Image imgBackground;
    private AssetManager assetManager = new AssetManager();

    @Override
    protected void onBackPressed() {
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Update returns true only once everything queued so far has finished loading.
        if (assetManager.update()) {
            //assetManager is updated, but it may just contain common assets
            //after loading common assets, dashboard assets are loaded
            if (!commonLoaded) {
                TextureAtlas commonTextures = assetManager.get("textures/common", TextureAtlas.class);
                imgBackground = new Image(commonTextures.findRegion("background_re"));
                imgBackground.setSize(960, 1520);
                addActor(imgBackground);
                commonLoaded = true;
                // Queuing more assets makes update return false again until they finish, so the
                // else branch runs only after a second completed load.
                loadDashboard();
            } else {
                //this is the part that replaces this screen with dashboard if both common and dashboard assets are loaded
                setScreen(new DashboardScreen(assetManager));
                hide();
                dispose();
            }
        }
    }

    /**
     * The dashboard skin refers to fonts from the common skin by name; passing them as resources
     * lets it reuse them.
     */
    private void loadDashboard() {
        //This is the custom texture font loading
        Skin commonSkin = assetManager.get("skin/common.json", Skin.class);
        ObjectMap<String, Object> resources = new ObjectMap<String, Object>();
        resources.put("comic_sans_ms_32", commonSkin.getFont("comic_sans_ms_32"));
        resources.put("header_yellow", commonSkin.getFont("header_yellow"));
        SkinLoader.SkinParameter params = new SkinLoader.SkinParameter("textures/dashboard/dashboard", resources);
        assetManager.load("textures/dashboard/dashboard", TextureAtlas.class);
        assetManager.load("skin/dashboard/dashboard.json", Skin.class, params);
        // Music may already be loaded from an earlier visit, so it is only queued when absent.
        if (!assetManager.isLoaded("sounds/game_music.mp3")) {
            assetManager.load("sounds/game_music.mp3", Music.class);
        }
        assetManager.load("sounds/button_click.wav", Sound.class);
    }

    @Override
    public void show() {
        super.show();
        if (!assetManager.isLoaded("textures/common")) {
            assetManager.load("textures/common", TextureAtlas.class);
            commonLoaded = false;
        }
        if (!assetManager.isLoaded("skin/common.json")) {
            // The common skin reads its regions from the common atlas queued just above.
            assetManager.load("skin/common.json", Skin.class, new SkinLoader.SkinParameter("textures/common"));
            commonLoaded = false;
        }
    }

    @Override
    protected void disposeScreen() {
    }
}
