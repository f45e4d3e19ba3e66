/*
 * Animates a looping pointer that slides between two fixed points. moveTimer's value blends from
 * the start point to the end point, and fadeTimer decides whether the hand is drawn at all. When
 * moveTimer completes, both timers reset together, so every cycle restarts the slide and the
 * visibility in step.
 */
package app.tutorial;

import app.command.GameTextures;
import app.game.Component;
import app.game.VideoTutorial;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

import tween.ConstantAnimator;
import tween.Gradient;
import tween.ColorStop;
import tween.Tween;

public class TutorialHand implements Component {

    private final SpriteRegion hand;
    private final Tween moveTimer;
    private final Tween fadeTimer;
    private final float fromX;
    private final float fromY;
    private final float toX;
    private final float toY;

    public TutorialHand(GameTextures sprites, float fromX, float fromY, float toX, float toY) {
        hand = sprites.tutorialHand;

        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;

        // Hand waits, slides to the target, then rests there
        moveTimer = new Gradient(
                new ConstantAnimator(0, 0.25f),
                new ColorStop(0, 1, 0.5f),
                new ConstantAnimator(1, 2)
        );

        // Hand is only shown during the first second of each cycle
        fadeTimer = new Gradient(
                new ConstantAnimator(1, 1),
                new ConstantAnimator(0, 2.25f)
        );
    }

    @Override
    public boolean update(float timeDelta) {
        moveTimer.update(timeDelta);
        fadeTimer.update(timeDelta);

        // Restarting both timers at the same moment keeps the visible window aligned with the
        // start of each slide.
        if (moveTimer.isDone()) {
            moveTimer.reset();
            fadeTimer.reset();
        }

        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (fadeTimer.value() > 0) {
            float move = moveTimer.value();
            // With the PunchState values (-0.2, 0.4) to (-0.4, 0.2), a move value of 0.5 draws the
            // hand at (-0.3, 0.3).
            float locX = GeometryUtils.lerp(fromX, toX, move);
            float locY = GeometryUtils.lerp(fromY, toY, move);

            batch.draw(hand, locX, locY,
                    VideoTutorial.handSize.scaleX, VideoTutorial.handSize.scaleY);
        }
    }
}
