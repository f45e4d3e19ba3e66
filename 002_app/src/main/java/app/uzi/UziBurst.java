package app.uzi;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Sprite;
import app.geom.Vec2;

import game.FadeEntity;
import game.GameTextures;
import game.Splash;
import game.Track;
import game.UpdateContext;
import game.minigun.MinigunBullet;

/**
 * Two uzis firing in opposite directions, one pair of bullets every 0.1 s for 20 rounds.
 */
public class UziBurst implements Splash {
    /**
     * Cycling these offsets along the forward direction makes the guns shake.
     */
    private static final float[] SPREAD_OFFSETS =
            {-0.0025f, 0.0025f};
    private final GameTextures assets;
    private final Vec2 forwardDir;
    private final Vec2 backDir;
    private final float angle;
    private final Track owner;

    private final FrameSequence leftEject;
    private final FrameSequence rightEject;

    private int ammo;
    private float fireTimer;
    private int frameCounter;
    private int offsetIndex;

    public UziBurst(Track owner, float dirX, float dirY) {
        this.assets = owner.owner.game.sprites;
        this.owner = owner;
        this.forwardDir = GeometryUtils.normalize(dirX, dirY);
        this.backDir = GeometryUtils.normalize(-dirX, -dirY);
        this.angle = GeometryUtils.angleDegrees(dirX, dirY);
        this.leftEject = new FrameSequence(10.0f, true, assets.uzi, 1, 2, 3);
        this.rightEject = new FrameSequence(10.0f, true, assets.uzi, 1, 2, 3);
        this.ammo = 20;
        this.offsetIndex = 0;
        this.fireTimer = 0;
        FadeEntity fadeEntity = new FadeEntity(owner.owner.game.fonts.uzi, 2.0f, 0.25f);
        owner.owner.addEntity(9, fadeEntity);
        
        // Faces the creature by the sign of dirX, so a dirX of 0 faces left. The current creature
        // is dereferenced here without a null check.
        Creature creature = owner.getCurrent();
        if (dirX > 0) {
            creature.setFacing(1f);
        } else {
            creature.setFacing(-1f);
        }
    }

    /**
     * The muzzle sits 0.24 along dir, shifted 0.025 sideways by facing times side, so the two guns
     * fire from opposite sides. Each bullet gets a random spread within plus or minus 0.09817477.
     */
    private void spawnShell(Creature creature, Vec2 dir, float side) {
        float kick = creature.getFacing() * side;
        float ox = creature.x
                + -kick * dir.y * 0.025f
                + dir.x * 0.24f;
        float oy = creature.y
                + kick * dir.x * 0.025f
                + dir.y * 0.24f;
        float spread = RandomUtil.secondary.randomFloat(
                -0.09817477f, 0.09817477f
        );
        float vx = GeometryUtils.rotateX(dir.x, dir.y, spread);
        float vy = GeometryUtils.rotateY(dir.x, dir.y, spread);
        MinigunBullet bullet = new MinigunBullet(owner, ox, oy, vx, vy, 0.9f, 0.05f);
        owner.owner.addEntity(9, bullet);
    }

    @Override
    public boolean update(UpdateContext ctx, float dt) {
        leftEject.tick(dt);
        rightEject.tick(dt);
        if (ammo > 0) {
            fireTimer += dt;
            if (fireTimer > 0.1f) {
                Creature creature = owner.getCurrent();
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
    public void render(SpriteBatch batch, int layer) {
        owner.recorder.sync();
        Creature creature = owner.getCurrent();
        if (creature == null) return;
        float x = creature.x + forwardDir.x * SPREAD_OFFSETS[offsetIndex];
        float y = creature.y + forwardDir.y * SPREAD_OFFSETS[offsetIndex];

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
        Sprite leftSprite = ammo > 0 ? leftEject.getIcon() : assets.uzi[0];
        if (-90f < angle && angle < 90f) {
            batch.draw(leftSprite, x, y, 0.2697f, 0.13252501f,
                    false, false,
                    -0.18f, 0, angle
            );
        } else {
            batch.draw(leftSprite, x, y, 0.2697f, 0.13252501f,
                    true, false,
                    -0.18f, 0, angle
            );
        }

        Sprite rightSprite = ammo > 0 ? leftEject.getIcon() : assets.uzi[0];
        if (-90f < angle && angle < 90f) {
            batch.draw(rightSprite, x, y, 0.2697f, 0.13252501f,
                    false, true,
                    0.18f, 0, angle
            );
        } else {
            batch.draw(rightSprite, x, y, 0.2697f, 0.13252501f,
                    true, true,
                    0.18f, 0, angle
            );
        }

    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
