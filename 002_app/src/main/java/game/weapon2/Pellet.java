/*
 * Models an invisible shotgun pellet that advances in several sub-steps per update, checking
 * collisions at each intermediate point. Each sub-step moves it, then tests every team's
 * creatures, then the landscape, then the playfield bounds. Any hit or exit makes step return
 * false, and update passes that on so the pellet is removed. A hit spawns a BulletHit effect whose
 * flag tells a ground hit from a body hit.
 */
package game.weapon2;

import app.creature.Creature;
import app.creature.DamageType;

import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.LayerEntity;
import game.Match;
import game.Track;
import game.UpdateContext;

import game.minigun.BulletHit;

public class Pellet implements LayerEntity {

    private static final int PASS_COUNT = 4;
    private static final float SPEED = 3f;

    private final Match world;
    private final int damage;

    private float posX;
    private float posY;

    private final float velX;
    private final float velY;

    public Pellet(Match world, float startX, float startY, float velX, float velY, int damage) {
        this.world = world;

        this.posX = startX;
        this.posY = startY;

        this.velX = velX;
        this.velY = velY;

        this.damage = damage;
    }

    /**
     * Scans teams and their creatures in order and returns the first whose canReachPoint accepts
     * the point, or null if none does.
     */
    private Creature hitBodyAt(Match world, float x, float y, float radius) {
        for (Track t : world.teams) {
            for (Creature c : t.items) {
                if (c.canReachPoint(x, y, radius)) {
                    return c;
                }
            }
        }
        return null;
    }

    private boolean step(UpdateContext update, float subDt) {

        // Displacement is velocity times SPEED (3) times the sub-step length.
        posX += velX * SPEED * subDt;
        posY += velY * SPEED * subDt;

        Creature hit = hitBodyAt(world, posX, posY, 0.01f);
        if (hit != null) {
            hit.takeDamage(DamageType.BULLET, damage);

            // Knockback uses the normalized direction, so a push of 0.1 is applied regardless of
            // the pellet's speed.
            Vec2 dir = GeometryUtils.normalize(velX, velY);

            hit.push(
                    dir.x * 0.1f,
                    dir.y * 0.1f
            );

            BulletHit effect = new BulletHit(world, posX, posY, false);
            world.addEntity(11, effect);

            return false;
        }

        // The ground is tested only after creatures, so a pellet touching both damages the
        // creature.
        if (update.landscape.hitsGround(posX, posY, 0.01f)) {
            BulletHit effect = new BulletHit(world, posX, posY, true);
            world.addEntity(11, effect);

            return false;
        }

        // left the playfield
        if (posX < -0.8000001f || posX > 6f
                || posY < -0.5f || posY > 4.4f) {
            return false;
        }

        return true;
    }

    @Override
    public boolean update(UpdateContext update, float delta) {

        // delta is split into thirds but PASS_COUNT is 4, so each update covers 4/3 of delta. For
        // example, delta 0.03 gives four steps of 0.01, moving velocity × 3 × 0.04.
        float dt = delta / 3f;

        for (int i = 0; i < PASS_COUNT; i++) {
            if (!step(update, dt)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
    }

    @Override
    public float getX() {
        return posX;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

}
