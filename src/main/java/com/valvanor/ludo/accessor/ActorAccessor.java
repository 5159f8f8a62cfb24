/*
 * Bridges scene2d actors to the Tween Engine. getValues copies an actor's current x, y, both
 * coordinates, scale or rotation into the engine's buffer and returns how many slots it filled.
 * setValues writes the interpolated values back for the same tween type.
 */
package com.valvanor.ludo.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorAccessor implements TweenAccessor<Actor> {

	public static final int POS_Y=100;
	public static final int POS_X=101;
	public static final int POS_XY=102;
	public static final int TWEEN_SCALE=103;
	public static final int TWEEN_ROTATION=104;
	
	@Override
	public int getValues(Actor actor, int tweenType, float[] returnValues) {
		int returnValue=1;
		switch (tweenType) {
		case POS_X:
			returnValues[0]=actor.getX();
			break;
		case POS_Y:
			returnValues[0]=actor.getY();
			break;
		case POS_XY:
			returnValues[0]=actor.getX();
			returnValues[1]=actor.getY();
			// Both coordinates fill two slots, so the engine interpolates two values.
			returnValue=2;
			break;
		case TWEEN_SCALE:
			// Only scaleX is read, while setValues applies one value to both axes.
			returnValues[0]=actor.getScaleX();
			break;
		case TWEEN_ROTATION:
			returnValues[0]=actor.getRotation();
			break;
			
		default:
			// An unknown tween type reports zero values.
			returnValue=0;
			break;
		}
		return returnValue;
	}

	@Override
	public void setValues(Actor actor, int tweenType, float[] newValues) {
		switch (tweenType) {
		case POS_X:
			actor.setX(newValues[0]);
			break;
		case POS_Y:
			actor.setY(newValues[0]);
			break;
		case POS_XY:
			actor.setPosition(newValues[0], newValues[1]);
			break;
		case TWEEN_SCALE:
			actor.setScale(newValues[0]);
			break;
		case TWEEN_ROTATION:
			actor.setRotation(newValues[0]);
			break;
			
		default:
			break;
		}
	}

}
