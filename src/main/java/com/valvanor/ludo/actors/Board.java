/*
 * A group holding only the board image, which reports that image's size as its own width and
 * height.
 */
package com.valvanor.ludo.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Board extends Group {

	private Image boardBg;
	
	public Board(final TextureAtlas atlas) {
		boardBg = new Image(atlas.findRegion("board"));
		super.addActor(boardBg);
	}
	

	@Override
	public float getHeight() {
		return boardBg.getHeight();
	}

	@Override
	public float getWidth() {
		return boardBg.getWidth();
	}
	
}
