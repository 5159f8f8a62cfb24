/*
 * An image that slides back and forth horizontally while its tween runs and snaps back when
 * stopped. setPosition records the rest point that stopAnimation restores, so the position should
 * be set before startAnimation is called.
 */
package com.valvanor.ludo.actors;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valvanor.ludo.accessor.ActorAccessor;
import com.valvanor.ludo.screens.PlayingScreen;

public class Arrow extends Image {

	private final PlayingScreen screen;

	private final Token.Position position;
	private float _originalX;
	private float _originalY;

	public Arrow(TextureRegion region, PlayingScreen screen,
			Token.Position position) {
		super(region);

		this.screen = screen;
		this.position = position;
	}

	private float getAnimationTarget() {
		float target = 0;
		switch (position) {
		case BOTTOM:
		case LEFT:
			// Bottom and left arrows slide right by one width, and every other position slides
			// left by one width.
			target = getX() + this.getWidth();
			break;
		default:
			target = getX() - this.getWidth();
			break;
		}
		return target;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		_originalX = x;
		_originalY = y;
	}

	public void startAnimation() {
		Tween.to(this, ActorAccessor.POS_X, 0.5f)
				.target(getAnimationTarget()).ease(Linear.INOUT)
				.repeatYoyo(Tween.INFINITY, 0).start(screen.tweenManager);
	}

	public void stopAnimation() {
		screen.tweenManager.killTarget(this);
		// Calls the parent's setPosition so the stored rest point is left unchanged.
		super.setPosition(_originalX, _originalY);
	}

}
