/*
 * Flies a thrown grenade of a given GrenadeType until it leaves the playing area, its TAP turn
 * runs out, or explode() deactivates it. update advances the optional air animation, eases the
 * drawn angle toward the velocity direction and runs three collision sub-steps through step. step
 * bounces off the nearest approaching landscape contact, damps speed on impact and plays a bounce
 * sound on strong rebounds. explode() hands the final position and velocity to type.spawn and
 * makes the next update return false.
 */
package app.grenade;

import android.util.Log;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Landscape;
import game.LayerEntity;
import game.Match;
import game.Track;

import java.util.ArrayList;

public class Grenade implements LayerEntity {
    public final Track owner;

    public final Match world;
    public final GrenadeType type;

    
    // Position    
    protected float x;
    protected float y;
    
    // Velocity
    protected float velX;
    protected float velY;
    
    protected final GameTextures sprites;
    /**
     * Air grenades get a FrameSequence and leave sprite null; all others get sprite and leave
     * animation null, and render picks by which one is non-null.
     */
    protected FrameSequence animation;
    protected Sprite sprite;
    
    protected final ArrayList<Vec2> obstacles;

    /**
     * Fixed by the sign of the initial throw dx; it is not updated if the velocity later reverses.
     */
    protected final boolean mirrored;
    
    protected float angle;
    protected float scale;

    protected boolean active;

    public Grenade(Track owner, GrenadeType type,
                float x, float y, float dx, float dy) {
        Log.d("AI", "Grenade vector:" + GeometryUtils.format(dx, dy));

        this.owner = owner;
        this.world = owner.owner;
        this.type = type;
        
        this.sprites = this.world.game.textures;
        
        if (type.isAirGrenade()) {
            this.animation = type.createAirAnim(sprites);
        } else {
            this.sprite = type.getTexture(sprites);
        }
        
        this.x = x;
        this.y = y;
        
        this.velX = dx;
        this.velY = dy;
        
        this.obstacles = new ArrayList<Vec2>();

        this.mirrored = dx < 0.0f;
        this.angle = (float) Math.toDegrees(
                Math.atan2(velY, velX));
        this.scale = 1.0f;

        this.active = true;
    }

    @Override
    public boolean update(Landscape context, float dt) {
        // TAP grenades are dropped once turn time reaches the deadline, without calling explode.
        if (type == GrenadeType.TAP) {
            if (world.turnTime >= world.turnDeadline) {
                return false;
            }
        }

        if (animation != null) {
            animation.update(dt);
        }
        
        // Out of the playing area
        if ((x < -0.8000001f) ||
            (x > 6.0f) ||
            (y < -0.4f) ||
            (y > 4.4f)) {
            return false;
        }
        
        float target = (float) Math.toDegrees(
                Math.atan2(velY, velX));
        
        if (mirrored) {
            // angle moves by dt/3 of its gap to the velocity direction: unmirrored, angle 30 with
            // target 0 and dt 0.1 gives 29. The mirrored branch uses the opposite sign.
            angle += dt * (angle - target) / 3.0f;
        } else {
            angle -= dt * (angle - target) / 3.0f;
        }

        // Three sub-steps per frame
        float dts = dt / 3.0f;

        this.step(context, dts);
        this.step(context, dts);
        this.step(context, dts);
        
        // step never clears active; only explode does.
        return active;
    }
    
    @Override
    public void render(SpriteBatch batch, int layer) {
        if (animation != null) {
            Sprite sprite = animation.currentFrame();
            
            // Draw size is scale × 0.125 in both branches; only the sprite source differs.
            batch.drawTransformed(
                sprite,
                x, y, 
                scale * 0.125f, scale * 0.125f,
                mirrored, false,
                angle
            );
        } else {
            batch.drawTransformed(
                sprite, 
                x, y, 
                scale * 0.125f, scale * 0.125f,
                mirrored, false,
                angle
            );
        }
    }

    public void explode() {
        active = false;
        Log.d("AI", "Explosion at:" + GeometryUtils.format(x, y));
        type.spawn(owner, x, y, velX, velY);
    }

    public void step(Landscape context, float dt) {
        // Are we moving?
        float v = GeometryUtils.length(velX, velY);
        if (v < 0.001f) {
            return;
        }

        // Check collisions
        float radius = 0.0625f * 0.5f;
        context.mask.collectContacts(
                obstacles, x, y, radius);

        if (obstacles.size() > 0) {
            float minDist = 10000.0f;
            float minVX = 0.0f;
            float minVY = 0.0f;
            float maxVI = 0.0f;
            for (Vec2 obstacle : obstacles) {
                // Find impact vector
                float dx = obstacle.x - x;
                float dy = obstacle.y - y;
                float dist = GeometryUtils.length(dx, dy);
                Vec2 impact = GeometryUtils.project(
                        dx, dy, velX, velY);

                // If closest and approaching
                if ((minDist > dist) &&
                        (GeometryUtils.dot(
                                velX, velY, dx, dy) >= 0.0f)) {
                    // Bounce
                    minVX = velX;
                    minVY = velY;

                    float restitution =
                            1.4f;
                    minVX -= impact.x * restitution;
                    minVY -= impact.y * restitution;

                    // The sound plays whenever a contact becomes the new nearest with an outgoing
                    // speed above 0.25, so several contacts in one step can each trigger it.
                    if (GeometryUtils.length(minVX, minVY) > 0.25f) {
                        Log.d("Grenade", "Bounce play.");
                        world.game.sounds.bounce.play();
                    }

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
                // With decay = 1 − maxVI/20, a maxVI of 2 keeps 90 % of the velocity.
                float decay = 1.0f - (maxVI / 20.0f);
                velX *= decay;
                velY *= decay;
            }

            // Done with collision
            obstacles.clear();
        } else {
            // The -2.4 gravity applies only in sub-steps without contacts, the same constant
            // BouncingBall uses.
            velY += -2.40f * dt;
        }

        // Motion
        x += velX * dt;
        y += velY * dt;
    }


    @Override
    public boolean isFinished() {
        return true;
    }
    
    /**
     * Multiplies the 0.125 base draw size in render.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public float getX() { return x; }

    @Override
    public float getY() { return y; }
}
