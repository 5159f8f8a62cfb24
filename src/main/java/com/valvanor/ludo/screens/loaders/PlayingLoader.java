package com.valvanor.ludo.screens.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.valvanor.ludo.screens.GameScreen;
import com.valvanor.ludo.screens.PlayingScreen;

/**
 * A custom loader for playing scene with a not so good-looking loading scene
 * This is having some code coupling with the textures, dialogs and stages used by {@link PlayingScreen}
 *
 */
public class PlayingLoader extends GameScreen {

    private final AssetManager assetManager;
    private final int player;
    private final boolean computer;
    private final TextureAtlas commonAtlas;
    private final Skin commonSkin;
    private boolean isTextureLoaded = false;
    private Stage stage;
    private Image imgBackground;

    /**
     * The common atlas and skin must already be loaded in the given manager, or these lookups
     * fail.
     */
    public PlayingLoader(AssetManager assetManager, int player, boolean computer) {
        this.assetManager = assetManager;
        this.player = player;
        this.computer = computer;
        this.commonAtlas = assetManager.get("textures/common", TextureAtlas.class);
        this.commonSkin = assetManager.get("skin/common.json", Skin.class);
    }

    @Override
    protected void onBackPressed() {
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        //a temporary loading scene is added inside show method
        stage.act();
        stage.draw();
        if (assetManager.update()) {
            // The first completed update means the playing atlas and sounds are ready, so the skin
            // that uses that atlas is queued next.
            if (!isTextureLoaded) {
                isTextureLoaded = true;
                //This is the custom texture font loading
                ObjectMap<String, Object> resources = new ObjectMap<String, Object>();
                resources.put("comic_sans_ms_32", commonSkin.getFont("comic_sans_ms_32"));
                // The playing skin reuses the common font under the same name and reads regions
                // from the playing atlas.
                SkinLoader.SkinParameter params = new SkinLoader.SkinParameter("textures/playing/playing", resources);
                assetManager.load("skin/playing/playing-skin.json", Skin.class, params);
            } else {
                //this is the part that replaces this screen with playing if both common and playing assets are loaded
                setScreen(new PlayingScreen(assetManager, player, computer));
                hide();
                dispose();
            }
        }
    }


    @Override
    public void show() {
        super.show();
        imgBackground = new Image(commonAtlas.findRegion("background_re"));
        imgBackground.setSize(960, 1520);
        stage = new Stage();
        stage.addActor(imgBackground);
        // Everything queued here must finish before the playing skin is queued in render.
        assetManager.load("textures/playing/playing", TextureAtlas.class);
        assetManager.load("sounds/roll_dice.mp3", Sound.class);
        assetManager.load("sounds/safe_place.mp3", Sound.class);
        assetManager.load("sounds/reach_home.mp3", Sound.class);
        assetManager.load("sounds/token_kill.mp3", Sound.class);
        assetManager.load("sounds/token_move.mp3", Sound.class);
        assetManager.load("sounds/userturn.ogg", Sound.class);
    }

    @Override
    protected void disposeScreen() {
        stage.dispose();
    }
}
