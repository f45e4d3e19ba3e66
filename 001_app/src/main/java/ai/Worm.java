/*
 * Simulates one body falling and bouncing. Each update gathers terrain contacts, which either
 * reflect the velocity or stop it, then applies gravity and moves the body. update returns false
 * once the body leaves x 0 to 6, has fallen more than 0.3 in total, or is below y 0 without having
 * started underwater.
 */
package ai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command.FogLayer;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.Vector2;
import game.helmet.Swimmer;

public class Worm {
    public float x;
    public float y;
    public float velocityX;
    public float velocityY;
    public boolean touchingTerrain;
    public boolean underwater;
    public final boolean startedUnderwater;
    private final float damping;
    /**
     * Starts at 0, so the first update only counts a drop when the body is already below 0.
     */
    private float lastY;
    /**
     * Sums downward movement between updates while not underwater: y going from 0.9 to 0.8 adds
     * 0.1.
     */
    private float stuckTime;
    private final FogLayer world;
    private final ArrayList contacts;

    public Worm(Player player, float startX, float startY) {
        this.world = player.context.scene;
        this.x = startX;
        this.y = startY;
        this.velocityX = 0.0F;
        this.velocityY = 0.0F;
        this.contacts = new ArrayList();
        this.damping = 0.4F;
        this.startedUnderwater = startY < -0.05F;
    }

    /**
     * Raises the body in steps of 0.01 while the step stays below 0.05, stopping at the first
     * height where a 0.0465 circle is free; if none is free, y is left unchanged.
     */
    private void liftOut() {
        for (float step = 0.01F; step < 0.05F; step += 0.01F) {
            if (!this.world.grid.intersectsCircle(this.x, this.y + step, 0.0465F)) {
                this.y += step;
                return;
            }
        }
    }

    private void collide() {
        this.world.grid.gatherCircleHits(this.contacts, this.x, this.y, 0.058125F);
        // Reset on each call, then set again by a landing contact in applyContactForces or by y
        // below -0.05.
        this.underwater = false;
        if (!this.contacts.isEmpty()) {
            this.touchingTerrain = true;
            this.applyContactForces(this.contacts);
            if (this.world.grid.intersectsCircle(this.x, this.y, 0.0465F)) {
                this.liftOut();
            }
            this.contacts.clear();
        } else {
            this.touchingTerrain = false;
        }
        if (this.y < -0.05F) {
            this.underwater = true;
        }
    }

    /**
     * Only probes with x strictly between -0.70000005 and 5.3 can be blocked; such a probe is
     * blocked when it lies within 0.0465 of the point at its own x and y = -0.138125.
     */
    private boolean isBlockedAt(float probeX, float probeY) {
        if (!(-0.70000005F < probeX) || !(probeX < 5.3F)) {
            return false;
        }
        float waterlineY = -0.138125F;
        return GeometryUtils.distance(probeX, waterlineY, probeX, probeY) < 0.0465F;
    }

    private void applyContactForces(List contacts) {
        float totalVx = 0.0F;
        float totalVy = 0.0F;
        int bounceCount = 0;
        Iterator iter = contacts.iterator();
        while (iter.hasNext()) {
            Vector2 contact = (Vector2) iter.next();
            float nx = contact.x - this.x;
            float ny = contact.y - this.y;
            Vector2 normal = GeometryUtils.normalize(nx, ny);
            float projection = GeometryUtils.projectionScale(normal.x, normal.y, this.velocityX, this.velocityY);
            float normalAngle = (float) Math.atan2(normal.y, normal.x);
            // A contact whose normal angle lies between Swimmer.ANGLE_MIN and ANGLE_MAX, while the
            // velocity does not point away from it, stops the body at once and skips the remaining
            // contacts.
            if (GeometryUtils.isBetween(Swimmer.ANGLE_MIN, Swimmer.ANGLE_MAX, normalAngle) && projection >= 0.0F) {
                this.underwater = true;
                this.velocityX = 0.0F;
                this.velocityY = 0.0F;
                return;
            }
            if (projection > 0.0F) {
                Vector2 bounceDir = GeometryUtils.projectOntoLine(normal.x, normal.y, this.velocityX, this.velocityY);
                // Example: velocity (1, 0) with bounceDir (1, 0) gives (-1, 0); as the only
                // bounce, damping 0.4 turns it into (-0.6, 0).
                float bx = this.velocityX - bounceDir.x * 2.0F;
                float by = this.velocityY - bounceDir.y * 2.0F;
                totalVx += bx;
                totalVy += by;
                bounceCount++;
            }
        }
        // Bounces from several contacts are averaged so they do not add up; with no bounce the
        // velocity is kept.
        if (bounceCount > 0) {
            float keep = 1.0F - this.damping;
            this.velocityX = keep * totalVx / bounceCount;
            this.velocityY = keep * totalVy / bounceCount;
        }
    }

    private void step(float dt) {
        // With dt 0.1, d is 0.13 and vy drops by 0.156, but never below -1.5.
        float d = dt * 1.3F;
        if (!this.underwater) {
            this.velocityY += -1.2F * d;
            if (this.velocityY < -1.5F) {
                this.velocityY = -1.5F;
            }
        }
        this.x += this.velocityX * d;
        this.y += this.velocityY * d;
    }

    /**
     * Tries the first 20 IDLE_TILES offsets, mirrored in x by dirX; on failure it returns false
     * and leaves the position unchanged.
     */
    public boolean moveToFreeSpot(float dirX) {
        for (int i = 0; i < 20; i++) {
            Vector2 offset = Swimmer.IDLE_TILES[i];
            float testX = this.x + offset.x * dirX;
            float testY = this.y + offset.y;
            if (!this.world.grid.intersectsCircle(testX, testY, 0.0465F)) {
                if (!this.isBlockedAt(testX, testY)) {
                    this.x = testX;
                    this.y = testY;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean update(float dt) {
        this.collide();
        this.step(dt);
        if (this.underwater) {
            this.stuckTime = 0.0F;
        } else {
            if (this.lastY > this.y) {
                this.stuckTime += this.lastY - this.y;
            }
            this.lastY = this.y;
            if (this.stuckTime > 0.3F) {
                return false;
            }
        }
        if (this.x < 0.0F || this.x > 6.0F) {
            return false;
        }
        if (this.startedUnderwater) {
            return true;
        }
        return this.y >= 0.0F;
    }
}
