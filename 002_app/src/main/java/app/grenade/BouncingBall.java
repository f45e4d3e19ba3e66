/*
 * Moves a small bouncing projectile under gravity and replaces it with a BombExplosion of damage
 * 10 when its fuse runs out. update splits each frame into three simulate sub-steps and then
 * counts down the fuse. Returning false tells the caller to drop the ball, after the explosion has
 * been added on layer 11. simulate reuses one obstacles list as scratch space for landscape
 * contacts, bounces off the nearest contact it is moving toward and loses speed on impact.
 */
package app.grenade;

import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.Landscape;
import game.LayerEntity;
import game.Match;

import java.util.ArrayList;

public class BouncingBall implements LayerEntity {
    private final Match world;

    private final Sprite sprite;

    /**
     * Scratch buffer filled by collectContacts and cleared after each collision pass; only
     * simulate touches it.
     */
    private final ArrayList<Vec2> obstacles;

    // Position
    private float x;
    private float y;

    // Velocity
    private float velX;
    private float velY;

    // Countdown, explodes once below 0
    private float fuseTime;

    public BouncingBall(Match world, Sprite sprite,
                        float x, float y, float dx, float dy,
                        float fuseTime) {
        this.world = world;
        this.sprite = sprite;

        this.obstacles = new ArrayList<Vec2>();

        this.x = x;
        this.y = y;

        this.velX = dx;
        this.velY = dy;

        this.fuseTime = fuseTime;
    }

    @Override
    public boolean update(Landscape context, float dt) {
        // Three sub-steps per frame
        float dts = dt / 3.0f;
        simulate(context, dts);
        simulate(context, dts);
        simulate(context, dts);

        // The fuse drops by the whole frame time after all three sub-steps.
        fuseTime -= dt;
        if (fuseTime < 0.0f) {
            LayerEntity explosion = new BombExplosion(
                    world, 10.f, x, y);
            world.addEntity(11, explosion);
            return false;
        } else {
            return true;
        }
    }

    public void simulate(Landscape context, float dt) {
        float gravity = -2.40f;

        // Are we moving?
        float v = GeometryUtils.length(velX, velY);
        // Below a speed of 0.001 the step does nothing, not even gravity, so a stopped ball stays
        // where it is until the fuse ends.
        if (v < 0.001f) {
            return;
        }

        // Check for collisions
        float smallRadius = 0.009881251f;
        context.mask.collectContacts(
                obstacles, x, y, smallRadius);

        if (obstacles.size() > 0) {
            float minDist = 10000.0f;
            float minVX = 0.0f;
            float minVY = 0.0f;
            float maxVI = 0.0f;
            for (Vec2 obstacle : obstacles) {
                float dx = obstacle.x - x;
                float dy = obstacle.y - y;

                float dist = GeometryUtils.length(dx, dy);
                Vec2 impact = GeometryUtils.project(
                        dx, dy, velX, velY);

                // If closest and approaching
                if ((minDist > dist) &&
                        (GeometryUtils.dot(
                                velX, velY, dx, dy) >= 0.0f)) {
                    minVX = velX;
                    minVY = velY;

                    // Bounce
                    float restitution =
                            1.4f;
                    minVX -= impact.x * restitution;
                    minVY -= impact.y * restitution;

                    // Update minDist
                    minDist = dist;
                }
                // Keep track of max impact velocity
                maxVI = Math.max(maxVI,
                        GeometryUtils.length(
                                velX - impact.x,
                                velY - impact.y) / v);
            }

            // And bounce
            if (minDist < 10000.0f) {
                velX = minVX;
                velY = minVY;
            }

            // Slow down depending on the impact
            if (maxVI > 0.0f) {
                float decay = 1.0f - (maxVI / 20.0f);
                velX *= decay;
                velY *= decay;
            }

            // Done with collision
            obstacles.clear();
        } else {
            // Gravity acts only in sub-steps that found no contact.
            velY += gravity * dt;
        }

        // Motion
        x += velX * dt;
        y += velY * dt;
    }


    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public float getX() { return x; }

    @Override
    public float getY() { return y; }

    @Override
    public void render(SpriteBatch batch, int layer) {
        float radius = 0.039525002f;
        batch.draw(sprite, x, y, radius, radius);
    }
}
