/*
 * Plays one punch by the current unit. On creation it picks the first opponent unit found at a few
 * points ahead and plays a hit or miss sound. update runs the frame animation, then the hit tweens
 * after a short delay, then a fade that ends the entity. draw applies knock-back and damage once
 * and renders from the same tween state.
 */
package app.punch;

import java.util.ArrayList;

import tween.ColorStop;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.Tween;
import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.DamageType;
import game.helmet.Swimmer;

public class PunchAimController implements Entity {
    /**
     * Probe offsets, tried in list order by findTarget; x is scaled by the unit's speed so the
     * probes mirror with facing, while y is added as is.
     */
    private static final ArrayList AIM_OFFSETS = new ArrayList();

    private final Player game;
    private final GameTextures assets;
    private final FrameAnimation punchAnimation;
    private final Tween bodyScale;
    private final Tween armRaise;
    private final Tween shake;
    /**
     * Seconds before the hit shows, counted down from 0.25 by update; only at zero or below do the
     * hit tweens advance and draw apply damage.
     */
    private float cooldown;
    private final Tween idleSmooth;
    /**
     * Cleared once damage is applied so the hit lands only once; hasTarget keeps the original
     * result for drawing.
     */
    private Swimmer punchTarget;
    private final boolean hasTarget;

    static {
        AIM_OFFSETS.add(new Vector2(0.15F, 0.0F));
        AIM_OFFSETS.add(new Vector2(0.11F, -0.03F));
        AIM_OFFSETS.add(new Vector2(0.05F, -0.05F));
    }

    public PunchAimController(Player game) {
        this.game = game;
        this.assets = game.context.game.atlas;
        // Frames 0 to 7, then frame 7 repeated so the extended arm stays up while the hit plays;
        // getTexture returning null ends it and switches update and draw to the fade path.
        this.punchAnimation = new FrameAnimation(20.0F, false, assets.punch, 0, 1, 2, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7);
        this.bodyScale = new Gradient(new Tween[]{new ConstantAnimator(1.0F, 0.2F), new ColorStop(1.0F, 0.0F, 0.15F)});
        this.armRaise = new ColorStop(0.75F, 1.5F, 0.35F);
        this.shake = new ColorStop(0.0F, 12.0F, 0.35F);
        this.cooldown = 0.25F;
        this.idleSmooth = new ColorStop(1.0F, 0.0F, 0.15F);
        this.punchTarget = this.findTarget();
        this.hasTarget = this.punchTarget != null;

        if (this.hasTarget)
            game.context.game.sounds.punch.play();
        else
            game.context.game.sounds.shoo.play();
    }

    private void drawPunchArm(SpriteBatch spriteBatch, Swimmer swimmer, SpriteRegion texture) {
        // Facing comes from the sign of the speed: positive draws right of the unit, zero or
        // negative draws the flipped sprite on the left, both 0.02 below its centre.
        float y = swimmer.posY - 0.02F;
        if (swimmer.getSpeed() > 0.0F)
            spriteBatch.draw(texture, swimmer.posX + 0.045F, y, 0.304575F, 0.17088751F);
        else
            spriteBatch.drawFlipped(texture, swimmer.posX - 0.045F, y, 0.304575F, 0.17088751F, false, true);
    }

    private void drawPunchHit(SpriteBatch spriteBatch, Swimmer swimmer) {
        float punchX = swimmer.posX + swimmer.getSpeed() * 0.18F;
        float punchY = swimmer.posY;
        // armRaise sets the size and shake the rotation, while the bodyScale field sets alpha; an
        // armRaise value of 1.0 draws a 0.11625 square.
        float bodyScale = this.armRaise.value();
        float shake = this.shake.value();

        spriteBatch.setTintAlpha(this.bodyScale.value());
        spriteBatch.drawRotated(this.assets.punchHit, punchX, punchY, bodyScale * 0.11625F, bodyScale * 0.11625F, shake);
        spriteBatch.setTintAlpha(1.0F);
    }

    // Probes a few points in front of the current unit for an opponent unit to hit
    private Swimmer findTarget() {
        Swimmer current = this.game.getCurrent();

        for (Object o : AIM_OFFSETS) {
            Vector2 vector2 = (Vector2) o;
            // Example: at (1.0, 0.5) with speed 1.0 the probes are (1.15, 0.5), (1.11, 0.47),
            // (1.05, 0.45); the first unit hitsWall accepts wins, so farther probes take priority.
            float targetX = current.posX + current.getSpeed() * vector2.x;
            float targetY = current.posY + vector2.y;

            for (Swimmer unit : this.game.opponent.units)
                if (unit.hitsWall(targetX, targetY, 0.055F))
                    return unit;
        }

        return null;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer fogLayer, float v) {
        this.punchAnimation.update(v);

        if (this.cooldown > 0.0F)
            this.cooldown -= v;
        else {
            this.bodyScale.update(v);
            this.shake.update(v);
            this.armRaise.update(v);
        }

        // The fade starts only after the animation runs out of frames, and update keeps returning
        // true until it is done.
        if (this.punchAnimation.getTexture() == null)
            this.idleSmooth.update(v);

        return !this.idleSmooth.isDone();
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int i) {
        this.game.timeline.refresh();

        Swimmer swimmer = this.game.getCurrent();
        if (swimmer == null)
            return;

        SpriteRegion currentFrame = this.punchAnimation.getTexture();

        if (currentFrame != null) {
            // Damage is applied in draw, on the first frame after the delay; push gets 0.24 times
            // the speed, e.g. 0.24 at speed 1.0.
            if (this.hasTarget && this.cooldown <= 0.0F) {
                if (this.punchTarget != null) {
                    this.punchTarget.push(swimmer.getSpeed() * 1.2F * 0.2F, 0.6F);
                    this.punchTarget.damage(DamageType.PUNCH, 25.0F);
                    this.punchTarget = null;
                }

                this.drawPunchHit(spriteBatch, swimmer);
            }

            this.drawPunchArm(spriteBatch, swimmer, currentFrame);
        } else {
            // Resting arm fades with idleSmooth's value; alpha is restored so later draws are
            // unaffected.
            spriteBatch.setTintAlpha(this.idleSmooth.value());
            this.drawPunchArm(spriteBatch, swimmer, this.assets.punch[0]);
            spriteBatch.setTintAlpha(1.0F);
        }
    }
}
