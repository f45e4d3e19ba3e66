/*
 * Simulates one thrown projectile in fixed steps and reports points along its flight to a
 * Listener. Each advance call runs three sub-steps: plain gravity while the short fuse lasts, then
 * collision-aware physics. That physics bounces off terrain contacts and a floor line, records the
 * targets passed close by, and notes whether the projectile came near an own unit. Each whole
 * second of flight gives an onTick, trail points come every 0.25 s of physics time, and at 5
 * seconds onAirburst is reported if targets were passed and no own unit was reached.
 */
package ai;

import app.command.FogLayer;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.Vector2;
import game.helmet.Swimmer;

import java.util.ArrayList;
import java.util.Iterator;

public class Projectile {

    /**
     * Whole flight seconds at which onTick fires; 5 also marks the end of flight in advance.
     */
    private static final int[] TICK_MARKS = {1, 2, 3, 4, 5};
    private final Player world;
    private final ArrayList targets;
    private final ArrayList units;
    private final ArrayList contacts;
    private final ArrayList hitTargets;
    private final Listener listener;
    private final float startX;
    private final float startY;
    private float x;
    private float y;
    private float vx;
    private float vy;
    private float elapsed;
    /**
     * Starts at 0.02 s, and collision checks are skipped while it is positive. At 1/60 s per call
     * it stays positive after the first call and runs out during the second.
     */
    private float fuse;
    private boolean landed;
    private float trailTimer;

    public Projectile(Player world, ArrayList targets, ArrayList units, float originX, float originY, float velocityX, float velocityY, Listener listener) {
        this.world = world;
        this.targets = targets;
        this.units = units;
        this.listener = listener;
        this.contacts = new ArrayList();
        this.x = originX;
        this.y = originY;
        this.vx = velocityX;
        this.vy = velocityY;
        this.elapsed = 0.0f;
        // startX/startY keep the launch velocity, not the position, and listeners receive them as
        // the throw vector.
        this.startX = velocityX;
        this.startY = velocityY;
        this.fuse = 0.02f;
        this.hitTargets = new ArrayList();
        this.landed = false;
        this.trailTimer = 0.25f;
    }

    private void applyGravity(float delta) {
        this.vy += -2.4f * delta;
        this.x += this.vx * delta;
        this.y += this.vy * delta;
        this.fuse -= delta;
    }

    public void updatePhysics(FogLayer collisions, float delta) {
        // A projectile almost at rest is frozen here: it gets no movement, hit checks or trail
        // timer.
        if (GeometryUtils.length(this.vx, this.vy) < 0.001f) {
            return;
        }
        // contacts is reused between calls and cleared after processing.
        collisions.grid.gatherCircleHits(this.contacts, this.x, this.y, 0.03125f);
        // Below this height a synthetic contact at y = -0.12 acts as a floor.
        if (this.y < -0.08875f) {
            this.contacts.add(new Vector2(this.x, -0.12f));
        }
        if (this.contacts.size() > 0) {
            float speed = GeometryUtils.length(this.vx, this.vy);
            float nextVx = 0.0f;
            float nextVy = 0.0f;
            float spinPenalty = 0.0f;
            float closestDistance = 10000.0f;
            Iterator it = this.contacts.iterator();
            while (it.hasNext()) {
                Vector2 contact = (Vector2) it.next();
                float dx = contact.x - this.x;
                float dy = contact.y - this.y;
                float distance = GeometryUtils.length(dx, dy);
                Vector2 proj = GeometryUtils.projectOntoLine(dx, dy, this.vx, this.vy);
                // Only the nearest contact that lies ahead of the motion (non-negative dot
                // product) sets the bounce, which is velocity minus 1.4 times the projection.
                if (closestDistance > distance && GeometryUtils.dot(this.vx, this.vy, dx, dy) >= 0.0f) {
                    nextVx = this.vx - (proj.x * 1.4f);
                    nextVy = this.vy - (proj.y * 1.4f);
                    closestDistance = distance;
                }
                // The largest slide ratio damps the velocity; for example, a ratio of 1.0 scales
                // it by 0.95.
                float slide = GeometryUtils.length(this.vx - proj.x, this.vy - proj.y) / speed;
                spinPenalty = Math.max(spinPenalty, slide);
            }
            if (closestDistance < 10000.0f) {
                this.vx = nextVx;
                this.vy = nextVy;
            }
            if (spinPenalty > 0.0f) {
                this.vx *= 1.0f - (spinPenalty / 20.0f);
                this.vy *= 1.0f - (spinPenalty / 20.0f);
            }
            this.contacts.clear();
        } else {
            this.vy += -2.4f * delta;
        }
        this.x += this.vx * delta;
        this.y += this.vy * delta;
        Iterator it2 = this.targets.iterator();
        while (it2.hasNext()) {
            Swimmer tp = (Swimmer) it2.next();
            // Each target is recorded once even if it is passed repeatedly; the count feeds
            // onAirburst.
            if (tp.hitsWall(this.x, this.y, 0.05f) && !this.hitTargets.contains(tp)) {
                this.hitTargets.add(tp);
            }
        }
        Swimmer player = this.world.getCurrent();
        Iterator it3 = this.units.iterator();
        while (it3.hasNext()) {
            Swimmer tp2 = (Swimmer) it3.next();
            // The unit returned by getCurrent is excluded, and once set, landed stays true for the
            // rest of the flight.
            if (tp2 != player && tp2.hitsWall(this.x, this.y, 0.1f)) {
                this.landed = true;
            }
        }
        this.trailTimer -= delta;
        // Only physics time counts here, so no trail points are reported during the fuse phase.
        if (this.trailTimer < 0.0f) {
            this.trailTimer = 0.25f;
            this.listener.onTrail(this.x, this.y, this.startX, this.startY);
        }
    }

    public boolean advance(float delta) {
        // Leaving these bounds ends the flight with no further callbacks.
        if (this.x < -0.8000001f || this.x > 6.0f || this.y < -0.4f || this.y > 4.4f) {
            return false;
        }
        if (this.fuse > 0.0f) {
            applyGravity(delta / 3.0f);
            applyGravity(delta / 3.0f);
            applyGravity(delta / 3.0f);
        } else {
            FogLayer collision = this.world.context.scene;
            updatePhysics(collision, delta / 3.0f);
            updatePhysics(this.world.context.scene, delta / 3.0f);
            updatePhysics(this.world.context.scene, delta / 3.0f);
        }
        int[] ticks = TICK_MARKS;
        for (int i = 0; i < ticks.length; i++) {
            int tick = ticks[i];
            // A tick fires in the step whose interval crosses it, which holds despite float drift
            // in elapsed.
            if (this.elapsed < tick && this.elapsed + delta >= tick) {
                this.listener.onTick(this.x, this.y, this.startX, this.startY, tick);
            }
            if (tick == 5 && this.elapsed < tick && this.elapsed + delta >= tick && !this.landed && this.hitTargets.size() > 0) {
                this.listener.onAirburst(this.x, this.y, this.startX, this.startY, this.hitTargets.size());
            }
        }
        float f = this.elapsed + delta;
        this.elapsed = f;
        // Returning false only after the checks lets the 5-second callbacks fire on the final
        // step.
        return f < 5.0f;
    }

    public interface Listener {
        void onTrail(float x, float y, float velocityX, float velocityY);
        void onTick(float x, float y, float velocityX, float velocityY, float seconds);
        void onAirburst(float x, float y, float velocityX, float velocityY, int hitCount);
    }
}
