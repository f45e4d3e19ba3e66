package app.game.weapons;

import android.util.Log;

import app.command.FogLayer;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

import game.helmet.DamageType;
import game.helmet.Swimmer;

/**
 * Basic blaster projectile attack.
 */
public class BlasterShot implements SizedActor {
    // Speed multiplier applied to the velocity.
    private static final float SHOT_LIFE = 3.0f;
    // Radius around the shot position in which fog points are counted.
    private static final float HIT_RANGE = 0.05f;
    /**
     * Ricochets stop once this many fog points lie within HIT_RANGE of the impact.
     */
    private static final float HIT_POINTS = 50;
    // Size of a fog grid cell.
    private static final float GRID_STEP = 0.008984375f;

    private final Player owner;
    private final SpriteRegion sprite;

    private float x, y;
    private Vector2 velocity;
    // Rotation of the sprite, in degrees.
    private float angle;
    // Number of ricochets off the fog.
    private int hitCount;
    // Time since the ricochet sound was last played.
    private float shotTimer;

    public BlasterShot(Player unit, float gun_x, float gun_y, float vx, float vy) {
        this.owner = unit;
        this.sprite = unit.context.game.atlas.blasterShot;
        this.x = gun_x;
        this.y = gun_y;
        this.velocity = new Vector2(vx, vy);
        // Rotate the sprite along the direction of flight.
        this.angle = GeometryUtils.angleDegrees(this.velocity.x, this.velocity.y);
        hitCount = 0;
        shotTimer = 0;
    }


    /**
     * Returns the angle in [0, PI] for which the fog points around the given
     * position are split most evenly in front of and behind it.
     */
    public static float findBestAngle(FogLayer layer, float ox, float oy, float range) {
        // Starts with a large magnitude so that the first sampled angle normally replaces it. Ties
        // keep the earlier angle because the comparison is strict.
        int minPoints = -10000;
        float ray_phi = 0;
        // Samples about 33 angles in steps of PI/32. Float accumulation decides whether PI itself
        // is sampled.
        for (float phi = 0; phi <= 3.1415927f; phi += 0.09817477f) {
            int diff = countSignedPoints(layer, ox, oy, range, phi);
            if (Math.abs(diff) < Math.abs(minPoints)) {
                minPoints = diff;
                ray_phi = phi;
            }
        }
        return ray_phi;
    }

    /**
     * Returns the number of fog points inside a circle with the given center and radius.
     */
    private static int countPointsInside(FogLayer layer, float xc, float yc, float r) {
        final FogLayer.FogGrid grid = layer.grid;
        float span = r * 2;
        // The scanned box reaches 2r on each side, which is wider than the circle; the distance
        // test trims it. For r=0.05 that is about 11 cells each way. Clamping means positions off
        // the grid scan only part of the box, or nothing.
        int x0 = Math.max((int) ((xc - span) / GRID_STEP), 0);
        int x1 = Math.min((int) ((xc + span) / GRID_STEP), grid.width - 1);
        int y0 = Math.max((int) ((yc - span) / GRID_STEP), 0);
        int y1 = Math.min((int) ((span + yc) / GRID_STEP), grid.height - 1);

        int pointCount = 0;
        for (int x = x0; x <= x1; ++x) {
            for (int y = y0; y <= y1; ++y) {
                if (grid.cells[x][y]) {
                    float px = x * GRID_STEP;
                    float py = y * GRID_STEP;
                    if (GeometryUtils.distance(px, py, xc, yc) <= r) {
                        pointCount += 1;
                    }
                }
            }
        }
        return pointCount;
    }

    /**
     * Counts the fog points within range: +1 for each point in front of the
     * direction given by phi, -1 for each other point.
     */
    private static int countSignedPoints(FogLayer layer, float ox, float oy, float range, float phi) {
        float dx = GeometryUtils.cosine(phi);
        float dy = GeometryUtils.sine(phi);
        final FogLayer.FogGrid grid = layer.grid;
        float span = range * 2;
        int x0 = Math.max((int) ((ox - span) / GRID_STEP), 0);
        int x1 = Math.min((int) ((ox + span) / GRID_STEP), grid.width - 1);
        int y0 = Math.max((int) ((oy - span) / GRID_STEP), 0);
        int y1 = Math.min((int) ((span + oy) / GRID_STEP), grid.height - 1);

        int pointCount = 0;
        for (int x = x0; x <= x1; ++x) {
            for (int y = y0; y <= y1; ++y) {
                if (grid.cells[x][y]) {
                    float px = x * GRID_STEP;
                    float py = y * GRID_STEP;
                    if (x < grid.width && y < grid.height) {
                        if (GeometryUtils.distance(px, py, ox, oy) <= range) {
                            // point is in front of us.
                            float proj = GeometryUtils.dot(px - ox, py - oy, dx, dy);
                            // A point exactly on the dividing line counts as behind.
                            if (proj > 0) {
                                pointCount += 1;
                            } else {
                                pointCount -= 1;
                            }
                        }
                    }
                }
            }
        }
        return pointCount;
    }

    @Override
    public boolean isDone2() {
        return true;
    }


    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getX() {
        return x;
    }

    /**
     * Update the state of this actor given the elapsed time.
     *
     * @return true if it should continue to exist or
     * false if it should be removed from the system.
     */
    @Override
    public boolean update(FogLayer layer, float dt) {
        // The timer advances once per update, so the sound throttle measures whole frame time
        // across all substeps.
        shotTimer += dt;

        // Three substeps per update, so a fast shot moves only a third of the frame distance
        // between collision checks.
        for (int pass = 0; pass < 3; ++pass) {
            if (!advance(layer, dt / 3)) {
                return false;
            }
        }
        // Remove the shot once it has left the field.
        if (x < -0.8000001f || x > 6 || y < -0.3f || y > 3.375f) {
            return false;
        }
        return true;
    }

    /**
     * Movement and collision detection.
     */
    private boolean advance(FogLayer layer, float dt) {
        // With unit velocity the shot moves 3 units per second, e.g. 0.0167 per substep when dt is
        // 1/60.
        x += velocity.x * dt * SHOT_LIFE;
        y += velocity.y * dt * SHOT_LIFE;

        final float BULLET_RADIUS = 0.025f;

        Swimmer u = owner.findUnitAt(x, y, BULLET_RADIUS);
        if (u != null) {
            // A shot that has ricocheted hits harder: applyDamage with 70 and 50, versus damage
            // with 35.
            if (hitCount > 0) {
                // A shot that has already ricocheted
                u.applyDamage(DamageType.BULLET, 70.0f, 50);
            } else {
                u.damage(DamageType.BULLET, 35.0f);
            }
            // Knockback is half the shot velocity.
            u.push(this.velocity.x * 0.5f, this.velocity.y * 0.5f);
            owner.context.addHandler(11,
                    new BlasterHit(owner.context, x, y, angle));
            // Hitting a unit ends the shot before terrain is tested.
            return false;
        }
        // Now collide with terrain.
        final FogLayer.FogGrid grid = layer.grid;
        final boolean hit = grid.intersectsCircle(x, y, BULLET_RADIUS);
        if (hit) {
            int points = countPointsInside(layer, x, y, HIT_RANGE);

            // The shot ends after 10 ricochets, or when the impact area is dense.
            if (hitCount >= 10 || points >= HIT_POINTS) {
                Log.d("Blaster", "Points inside:" + points);
                // No more ricochets; show a hit particle instead.
                final BlasterHit ph = new BlasterHit(owner.context, x, y, angle);
                owner.context.addHandler(11, ph);
                return false;
            }
            hitCount += 1;
            final BlasterRicochet ricochet =
                    new BlasterRicochet(owner.context.game.atlas, x, y, angle + 180);
            owner.context.addHandler(10, ricochet);

            float radian = findBestAngle(layer, x, y, HIT_RANGE);
            float angle_rad = GeometryUtils.toRadians(angle);
            // Bounce the shot off the wall.
            radian = angle_rad + (radian - angle_rad) * 2.0f;
            // After a bounce the velocity is unit length, whatever the incoming speed was.
            velocity = new Vector2(GeometryUtils.cosine(radian), GeometryUtils.sine(radian));
            angle = GeometryUtils.toDegrees(radian);

            // Nudges the shot one 1/60 s step (0.05 units) along the new direction, so it leaves
            // the fog before the next check.
            x += velocity.x * SHOT_LIFE * 1.0f / 60.0f;
            y += velocity.y * SHOT_LIFE * 1.0f / 60.0f;

            // Play the ricochet sound at most once every 0.1 seconds.
            if (shotTimer > 0.1f) {
                owner.context.game.sounds.blasterShot.play();
                shotTimer = 0;
            }
        }
        return true;
    }

    /**
     * Draw yourself into the SpriteBatch object.
     */
    @Override
    public void draw(SpriteBatch batch, int tag) {
        batch.drawFull(sprite, x, y, 0.1975f, 0.0875f, false, false, 0.0f, 0.0f, angle);
    }
}
