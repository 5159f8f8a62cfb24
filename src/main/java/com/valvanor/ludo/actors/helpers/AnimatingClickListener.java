/*
 * Gives scene2d buttons a press animation. On touch down the actor's scale tweens to downScale
 * over 0.1 seconds, and on touch up it tweens back to 1. For an ImageButton only its inner image
 * is scaled. For other Buttons, transform is switched on so the scaling shows, and it is switched
 * off again when the release tween completes. The tweens advance only while the given TweenManager
 * is being updated.
 */
package com.valvanor.ludo.actors.helpers;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.valvanor.ludo.accessor.ActorAccessor;

public class AnimatingClickListener extends ClickListener {

    private final TweenManager tweenManager;
    /**
     * The scale held while the button is pressed; buttonUp always returns to 1.
     */
    private final float downScale;

    public AnimatingClickListener(TweenManager tweenManager) {
        // The default is a 5% shrink.
        this(tweenManager, 0.95f);
    }

    public AnimatingClickListener(TweenManager tweenManager, float downScale) {
        this.tweenManager = tweenManager;
        this.downScale = downScale;
    }

    private void buttonDown(Actor actor) {
        // An ImageButton scales its image rather than itself, so the button needs no transform.
        if (actor instanceof ImageButton) {
            actor = ((ImageButton) actor).getImage();
        } else if (actor instanceof Button) {
            ((Button) actor).setTransform(true);
        }
        Tween.to(actor, ActorAccessor.TWEEN_SCALE, 0.1f)
                .target(downScale)
                .ease(Linear.INOUT)
                .start(tweenManager);
    }

    private void buttonUp(final Actor actor) {
        Actor imgBtn = actor instanceof ImageButton ? ((ImageButton) actor).getImage() : actor;
        Tween tween = Tween.to(imgBtn, ActorAccessor.TWEEN_SCALE, 0.1f)
                .target(1)
                .ease(Linear.INOUT)
                .start(tweenManager);
        // Transform is cleared only after the scale is back at 1, because clearing it earlier
        // would stop the remaining scaling from showing.
        if (actor instanceof Button) {
            tween.setCallbackTriggers(TweenCallback.COMPLETE).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    ((Button) actor).setTransform(false);
                }
            });
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer,
                             int button) {
        boolean handled = false;
        // super.touchDown returns true only for a press it accepts, so the shrink starts only
        // then.
        if (super.touchDown(event, x, y, pointer, button)) {
            buttonDown(event.getListenerActor());
            handled = true;
        }
        return handled;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer,
                        int button) {
        // Scaling back starts before ClickListener processes the release.
        buttonUp(event.getListenerActor());
        super.touchUp(event, x, y, pointer, button);
    }
}
