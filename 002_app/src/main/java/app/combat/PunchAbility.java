/*
 * Runs one punch as a Splash. The constructor looks once for a creature in the punch path and
 * plays one of two sound cues depending on whether it found one. update advances the punch frames,
 * counts down a short delay before the hit-effect tweens start, and advances the fade tween once
 * the frames run out. render draws the fist every frame; it also applies the push and damage to
 * the found target, once. The ability ends when update returns false, after the fade tween is
 * done.
 */
package app.combat;

import app.creature.Creature;
import app.creature.DamageType;

import app.geom.FrameSequence;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import app.tween.ConstantTween;
import app.tween.CurvePair;
import app.tween.Keyframe;
import app.tween.Tween;

import game.GameTextures;
import game.Landscape;
import game.Splash;
import game.Track;

import java.util.ArrayList;

public class PunchAbility implements Splash {

    /**
     * findTarget tests these points in order against each creature. Negative y puts the later
     * points below the creature's centre.
     */
    private static final ArrayList<Vec2> hitOffsets = new ArrayList<>();
    static {
        // Multiply by facing
        hitOffsets.add(new Vec2(0.150f, 0.0f));
        hitOffsets.add(new Vec2(0.110f, -0.300f));
        hitOffsets.add(new Vec2(0.050f, -0.500f));
    }

    private final Track unit;
    private final GameTextures assets;
    private final FrameSequence punchAnim;
    private final Tween raiseTimer;
    private final Tween swingTimer;
    private final Tween recoilTimer;
    /**
     * Seconds left before the hit tweens advance and before render applies the hit. Starts at 0.25
     * and may go below zero; any value of zero or less counts as elapsed.
     */
    private float cooldown;
    private final Tween finishTimer;
    /**
     * Set to null once the hit is applied. hasTarget keeps the original result, so the hit effect
     * still draws after that.
     */
    private Creature target;
    private final boolean hasTarget;

    public PunchAbility(Track unit) {
        this.unit = unit;
        this.assets = unit.owner.game.sprites;
        // The sequence has 24 entries. Frames 0 to 6 play once, and frame 7 fills the remaining 17
        // entries to hold the final pose.
        this.punchAnim = new FrameSequence(20.0f, false, assets.punch,
                0, 1, 2, 3, 4, 5, 6,
                7, 7, 7, 7, 7, 7, 7,
                7, 7, 7, 7, 7, 7, 7,
                7, 7, 7
        );
        // In drawHit, raiseTimer's value is the hit sprite's alpha, swingTimer's value scales it
        // and recoilTimer's value is its rotation angle.
        this.raiseTimer = new CurvePair(
                new ConstantTween(1.0f, 0.200f),
                new Keyframe(1.0f, 0.0f, 0.150f)
        );
        this.swingTimer = new Keyframe(0.75f, 1.5f, 0.350f);
        this.recoilTimer = new Keyframe(0.0f, 12.0f, 0.35f);
        this.cooldown = 0.25f;
        this.finishTimer = new Keyframe(1.0f, 0.0f, 0.150f);
        // findTarget reads unit.getCurrent() without a null check, so a current creature must
        // exist when the ability is constructed.
        this.target = findTarget();
        this.hasTarget = target != null;

        if (hasTarget) {
            unit.owner.game.fonts.punch.play();
        } else {
            unit.owner.game.fonts.shoo.play();
        }
    }

    private void drawPunchSprite(SpriteBatch spriteBatch, Creature active, Sprite sprite) {
        // The fist sits 0.02 below the creature and 0.045 toward its facing side. Left-facing
        // creatures use the flipped draw at the same size.
        float y = active.y - 0.020f;
        if (active.getFacing() > 0.0f) {
            float locX = active.x + 0.045f;
            spriteBatch.drawSprite(sprite,
                    locX,
                    y,
                    0.304575f,
                    0.17088751f);
        } else {
            float locX = active.x - 0.045f;
            spriteBatch.drawSpriteFlipped(sprite,
                    locX,
                    y,
                    0.304575f,
                    0.17088751f,
                    false,
                    true);
        }
    }

    private void drawHit(SpriteBatch spriteBatch, Creature active) {
        // The hit effect is centred 0.18 ahead along the facing. For example, facing -1 with x 1.0
        // gives 0.82.
        float locX = active.x + (active.getFacing() * 0.180f);
        float locY = active.y;
        float scale = swingTimer.value();
        float angle = recoilTimer.value();
        spriteBatch.setAlpha(raiseTimer.value());
        spriteBatch.drawSpriteRotated(assets.punchHit,
                locX,
                locY,
                scale * 0.11625f, scale * 0.11625f,
                angle
        );
        // Alpha is restored to 1.0 so that later sprites in the batch are not faded.
        spriteBatch.setAlpha(1.0f);
    }

    private Creature findTarget() {
        final Creature active = unit.getCurrent();

        // Find creatures in punch path
        for(Creature creature : unit.parent.items) {

            // Hit if any point matches
            for(Vec2 offset : hitOffsets) {
                // With facing 1, x 2.0 and offset (0.110, -0.300), the test point is (2.11, y -
                // 0.3). The method returns the first creature in list order that can reach any
                // point within 0.055, or null if none can.
                float locX = active.x + (active.getFacing() * offset.x);
                float locY = active.y + offset.y;
                if (creature.canReachPoint(locX, locY, 0.055f)) {
                    return creature;
                }
            }
        }
        return null;
    }

    @Override
    public boolean update(Landscape map, float timeDelta) {
        // The punch frames advance from the first update, whether or not the delay has run out.
        punchAnim.tick(timeDelta);

        // Wait before starting the hit effect
        if (cooldown > 0) {
            cooldown = cooldown - timeDelta;
        } else {
            raiseTimer.update(timeDelta);
            recoilTimer.update(timeDelta);
            swingTimer.update(timeDelta);
        }

        // Alpha out when finished
        if (punchAnim.getIcon() == null)
            finishTimer.update(timeDelta);

        // While this returns true the ability keeps running; it returns false once the fade has
        // completed.
        return !finishTimer.isDone();
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void render(SpriteBatch spriteBatch, int index) {
        unit.recorder.refresh();
        final Creature active = unit.getCurrent();
        if (active == null)
            return;

        Sprite icon = punchAnim.getIcon();
        if (icon != null) {
            // The hit is applied in render, the first time render sees the delay elapsed with a
            // target still set. Clearing target afterwards makes the push and damage happen once,
            // while drawHit keeps drawing on later frames.
            if (hasTarget && cooldown <= 0) {
                // Hit target immediately
                if (target != null) {
                    // pushX is facing × 1.2 × 0.2, so ±0.24 horizontally, with 0.6 upward push and
                    // 20 punch damage.
                    float pushX = (active.getFacing() * 1.2f) * 0.2f;
                    target.push(pushX, 0.6f);
                    target.takeDamage(DamageType.PUNCH, 20.0f);
                    target = null;
                }

                // Draw hit effect
                drawHit(spriteBatch, active);
            }

            drawPunchSprite(spriteBatch, active, icon);
        } else {
            // Alpha out effect
            spriteBatch.setAlpha(finishTimer.value());
            // After the frames run out, frame 0 is drawn with finishTimer's alpha, then alpha is
            // reset to 1.0.
            drawPunchSprite(spriteBatch, active, assets.punch[0]);
            spriteBatch.setAlpha(1.0f);
        }
    }
}
