/*
 * A burst entity for the uzis. update counts down the rounds, and each round spawns a forward and
 * a backward MinigunBullet from the owner's current creature. draw renders the two guns at that
 * creature with a small shake. Directions and the draw angle are fixed at construction from (dirX,
 * dirY), while the creature's position and facing are read fresh on every update and draw. The
 * sound is a separate FadeOutEffect added in the constructor.
 */
package app.uzi;

import game.helmet.Swimmer;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

import app.command.FadeOutEffect;
import app.command.GameTextures;
import app.command.Entity;
import app.command.Player;
import app.command.FogLayer;
import game.minigun.MinigunBullet;

/**
 * Two uzis firing in opposite directions, one pair of bullets every 0.1 s for 20 rounds.
 */
public class UziShot implements Entity {
    /**
     * Cycling these offsets along the forward direction makes the guns shake.
     */
    private static final float[] SPREAD_OFFSETS =
            {-0.0025f, 0.0025f};
    private final GameTextures assets;
    private final Vector2 forwardDir;
    private final Vector2 backDir;
    /**
     * Degrees of the aim, fixed at construction; draw sets the first flip flag when the angle lies
     * outside (-90, 90).
     */
    private final float angle;
    private final Player owner;

    private final FrameAnimation leftEject;
    private final FrameAnimation rightEject;

    /**
     * Rounds left; each round spawns two bullets.
     */
    private int ammo;
    /**
     * Seconds counted toward the next round; keeps its remainder after firing.
     */
    private float fireTimer;
    private int frameCounter;
    /**
     * Index into SPREAD_OFFSETS. The modulo in draw keeps it in range, and frameCounter sets the
     * pace.
     */
    private int offsetIndex;

    public UziShot(Player owner, float dirX, float dirY) {
        this.assets = owner.context.game.atlas;
        this.owner = owner;
        this.forwardDir = GeometryUtils.normalize(dirX, dirY);
        this.backDir = GeometryUtils.normalize(-dirX, -dirY);
        this.angle = GeometryUtils.angleDegrees(dirX, dirY);
        this.leftEject = new FrameAnimation(10.0f, true, assets.uzi, 1, 2, 3);
        this.rightEject = new FrameAnimation(10.0f, true, assets.uzi, 1, 2, 3);
        this.ammo = 20;
        this.offsetIndex = 0;
        this.fireTimer = 0;
        FadeOutEffect fadeEntity = new FadeOutEffect(owner.context.game.sounds.uzi, 2.0f, 0.25f);
        // The fading uzi sound is added with 9, the same first argument the bullets use.
        owner.context.addHandler(9, fadeEntity);
        
        // Faces the creature by the sign of dirX, so a dirX of 0 faces left. The current creature
        // is dereferenced here without a null check.
        Swimmer creature = owner.getCurrent();
        if (dirX > 0) {
            creature.setSpeed(1f);
        } else {
            creature.setSpeed(-1f);
        }
    }

    /**
     * The muzzle sits 0.24 along dir, shifted 0.025 sideways by facing times side, so the two guns
     * fire from opposite sides. Each bullet gets a random spread within plus or minus 0.09817477.
     */
    private void spawnShell(Swimmer creature, Vector2 dir, float side) {
        // side is +1 for the forward gun and -1 for the back one, and multiplying it by facing
        // keeps the guns on opposite sides after a turn. Example: facing -1, side 1, dir (1, 0)
        // gives kick -1, ox = posX + 0.24 and oy = posY - 0.025.
        float kick = creature.getSpeed() * side;
        float ox = creature.posX
                + -kick * dir.y * 0.025f
                + dir.x * 0.24f;
        float oy = creature.posY
                + kick * dir.x * 0.025f
                + dir.y * 0.24f;
        float spread = RandomUtil.alternateInstance.nextFloatInRange(
                -0.09817477f, 0.09817477f
        );
        float vx = GeometryUtils.rotatedX(dir.x, dir.y, spread);
        float vy = GeometryUtils.rotatedY(dir.x, dir.y, spread);
        MinigunBullet bullet = new MinigunBullet(owner, ox, oy, vx, vy, 0.9f, 0.05f);
        owner.context.addHandler(9, bullet);
    }

    @Override
    public boolean update(FogLayer ctx, float dt) {
        leftEject.update(dt);
        rightEject.update(dt);
        if (ammo > 0) {
            fireTimer += dt;
            // The timer starts at 0 and the test is strict, so the first update fires nothing; the
            // first pair needs more than 0.1 s.
            if (fireTimer > 0.1f) {
                Swimmer creature = owner.getCurrent();
                // With no current creature the burst ends early.
                if (creature == null) {
                    return false;
                }

                spawnShell(creature, forwardDir, 1.0f);
                spawnShell(creature, backDir, -1.0f);

                // Subtracting instead of resetting carries the remainder. Example: a dt of 0.15
                // fires and leaves 0.05. At most one pair fires per update.
                fireTimer -= 0.1f;
                ammo--;
            }
        }

        // Finishes once all 20 rounds (40 bullets) are spent.
        return ammo > 0;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        owner.timeline.refresh();
        Swimmer creature = owner.getCurrent();
        if (creature == null) return;
        // The shake only shifts both guns along forwardDir, by ±0.0025.
        float x = creature.posX + forwardDir.x * SPREAD_OFFSETS[offsetIndex];
        float y = creature.posY + forwardDir.y * SPREAD_OFFSETS[offsetIndex];

        // Shake the guns by cycling through the spread offsets while firing
        if (ammo > 0) {
            // While firing, the offset advances every second render call.
            if (frameCounter < 1) {
                frameCounter++;
            } else {
                offsetIndex = (offsetIndex + 1) % SPREAD_OFFSETS.length;
                frameCounter = 0;
            }
        }

        // Uses the animated frames while firing and the idle frame once empty.
        SpriteRegion leftSprite = ammo > 0 ? leftEject.getTexture() : assets.uzi[0];
        // Both guns share position and angle. The second differs only in its second flip flag and
        // in the sign of the 0.18 argument.
        if (-90f < angle && angle < 90f) {
            batch.drawFull(leftSprite, x, y, 0.2697f, 0.13252501f,
                    false, false,
                    -0.18f, 0, angle
            );
        } else {
            // An angle of exactly ±90 degrees also takes this flipped branch.
            batch.drawFull(leftSprite, x, y, 0.2697f, 0.13252501f,
                    true, false,
                    -0.18f, 0, angle
            );
        }

        SpriteRegion rightSprite = ammo > 0 ? leftEject.getTexture() : assets.uzi[0];
        if (-90f < angle && angle < 90f) {
            batch.drawFull(rightSprite, x, y, 0.2697f, 0.13252501f,
                    false, true,
                    0.18f, 0, angle
            );
        } else {
            batch.drawFull(rightSprite, x, y, 0.2697f, 0.13252501f,
                    true, true,
                    0.18f, 0, angle
            );
        }

    }

    @Override
    public boolean isDone2() {
        return true;
    }
}
