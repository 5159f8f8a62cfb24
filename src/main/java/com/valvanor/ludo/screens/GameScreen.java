/*
 * Gives each screen one scene2d stage, which is cleared to black, acted and drawn every frame,
 * resized with its viewport and made the input processor while the screen is shown. The back and
 * Escape keys reach onBackPressed through a listener on that stage. Subclasses free their own
 * resources in disposeScreen, which dispose calls before the stage itself is disposed.
 */
package com.valvanor.ludo.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Base of every screen: one stage with a 960 x 1520 world, and the back key (Escape on the desktop)
 * handed to onBackPressed.
 */
public abstract class GameScreen implements Screen {

	/**
	 * FitViewport keeps the world's aspect ratio on any window size, adding bars instead of
	 * stretching.
	 */
	private final Stage stage = new Stage(new FitViewport(960, 1520));

	public GameScreen() {
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					onBackPressed();
					// Returning true marks the key as handled, so no other listener acts on it.
					return true;
				}
				return false;
			}
		});
	}

	protected abstract void onBackPressed();

	protected abstract void disposeScreen();

	protected void addActor(Actor actor) {
		stage.addActor(actor);
	}

	protected Stage getStage() {
		return stage;
	}

	protected Viewport getViewport() {
		return stage.getViewport();
	}

	protected void setScreen(Screen screen) {
		((Game) Gdx.app.getApplicationListener()).setScreen(screen);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		// Catching BACK stops Android from closing the app by itself, so onBackPressed decides
		// what the key does.
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(0, 0, 0, 1);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The true argument centres the camera on the world, so the world's lower-left corner sits
		// at the viewport's lower-left.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	// Screens call hide after the next screen is shown, so input is only taken from this stage.
	@Override
	public void hide() {
		if (Gdx.input.getInputProcessor() == stage) {
			Gdx.input.setInputProcessor(null);
		}
	}

	@Override
	public void dispose() {
		// Subclass resources are freed first, while the stage and its actors still exist.
		disposeScreen();
		stage.dispose();
	}
}
