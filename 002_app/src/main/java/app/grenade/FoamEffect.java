/*
 * Plays a growing foam splash that, once its largest layer finishes animating, turns into solid
 * terrain. Each update advances three size tweens and a rotation tween. While sizeC is running,
 * render draws the three foam sprites on screen. On the frame sizeC reports done, drawFoam stamps
 * the same sprites into the landscape, fills the collision mask and carves space around creatures
 * caught inside; update then returns false, so this happens once.
 */
package app.grenade;

import app.creature.Creature;
import app.creature.DamageType;
import app.geom.SpriteBatch;
import game.GameTextures;
import game.Landscape;
import game.Splash;
import game.Track;
import anim.CurvePair;
import anim.Keyframe;
import anim.Tween;

public class FoamEffect implements Splash {
    /**
     * Creatures in this track only get carved free; creatures in world.parent are also damaged.
     */
    private final Track world;

    private final GameTextures sprites;

    private final float x;
    private final float y;

    private final Tween sizeA;
    private final Tween sizeB;
    private final Tween sizeC;

    private final Tween angle;

    public FoamEffect(Track world, float x, float y) {
        this.world = world;
        // Textures and the foam sound are both reached through the track's owner.
        this.sprites = world.owner.game.textures;

        this.x = x;
        this.y = y;

        sizeA = new CurvePair(
                new Keyframe(0.4f, 0.9f, 0.12f),
                new Keyframe(0.9f, 1.0f, 0.12f)
        );
        sizeB = new CurvePair(
                new Keyframe(0.0f, 0.0f, 0.12f),
                new Keyframe(0.4f, 0.9f, 0.12f),
                new Keyframe(0.9f, 1.0f, 0.12f)
        );
        sizeC = new CurvePair(
                new Keyframe(0.0f, 0.0f, 0.24f),
                new Keyframe(0.4f, 0.9f, 0.24f),
                new Keyframe(0.9f, 1.0f, 0.45000002f)
        );

        angle = new CurvePair(
                new Keyframe(0.0f, 0.0f, 0.24f),
                new Keyframe(-30.0f, 0.0f, 0.69f)
        );

        world.owner.game.sounds.foam.play();
    }

    private void drawFoam(Landscape context) {
        // Uses the same 0.75 factor as render, so the stamped foam matches the size of the last
        // drawn frame.
        float sc = sizeC.value() * 0.75f;

        float fa = angle.value();
        // The landscape stamp uses 180 − angle for foamC and 180 for the other two, while render
        // uses angle directly.
        context.paintSprite(sprites.foamC, x, y, sc, sc, 180.0f - fa, true);

        float sb = sizeB.value() * 0.75f;
        context.paintSprite(sprites.foamB, x, y, sb, sb, 180.0f, true);

        float sa = sizeA.value() * 0.75f;
        context.paintSprite(sprites.foamA, x, y, sa, sa, 180.0f, true);

        // Two overlapping circles cover the settled foam
        float ly = y + 0.005f;
        float lr = sc * 0.45f;
        context.mask.fill(x, ly, lr);

        float hx = x + 0.04f;
        float hy = y + 0.06f;
        float hr = sc * 0.32f;
        context.mask.fill(hx, hy, hr);

        // Creatures in this track that touch either circle get a 0.058125 hole carved at their
        // position, with no sprite.
        for (Creature creature : world.items) {
            if (creature.intersects(x, ly, lr) || creature.intersects(hx, hy, hr)) {
                context.carve(creature.x, creature.y,
                        0.058125f, null,
                        1.0f);
            }
        }
        // Creatures of world.parent get the same hole and also take 25 physical damage.
        for (Creature creature : world.parent.items) {
            if (creature.intersects(x, ly, lr) || creature.intersects(hx, hy, hr)) {
                context.carve(creature.x, creature.y,
                        0.058125f, null,
                        1.0f);
                creature.damage(DamageType.PHYSICAL, 25.0f);
            }
        }
    }

    @Override
    public boolean update(Landscape context, float dt) {
        sizeA.update(dt);
        sizeB.update(dt);
        sizeC.update(dt);

        angle.update(dt);

        // drawFoam runs on the frame sizeC finishes; returning false right after it keeps the foam
        // from being stamped twice.
        if (sizeC.isDone()) {
            drawFoam(context);
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        float angle = this.angle.value();

        float sc = sizeC.value() * 0.75f;
        // Only foamC rotates on screen; foamB and foamA are drawn upright.
        batch.drawRotated(sprites.foamC, x, y, sc, sc, angle);

        float sb = sizeB.value() * 0.75f;
        batch.draw(sprites.foamB, x, y, sb, sb);

        float sa = sizeA.value() * 0.75f;
        batch.draw(sprites.foamA, x, y, sa, sa);
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
