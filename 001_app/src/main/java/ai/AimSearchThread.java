/*
 * Searches a grid of throw speeds and angles on its own thread for grenade throws that damage
 * opposing units without reaching the round's own units, and reports each candidate as an action.
 * run launches one Projectile per speed and angle and steps it. The Projectile's onTrail, onTick
 * and onAirburst callbacks score positions and pass plasma, timed-grenade or gas actions to the
 * EventSink. setListener must be called before start, because every report and the final
 * onFinished go through it.
 */
package ai;

import action.CommandAction;
import action.PlasmaAction;
import app.command.ActionCommand;
import app.command.CommandTypes;
import app.effects.GrenadeType;
import app.geometry.GeometryUtils;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import plasma.Geometry;

import java.util.ArrayList;
import java.util.Iterator;

public class AimSearchThread extends Thread implements Projectile.Listener {

    private final GameRound state;
    /**
     * Level for ShotMath: 0 keeps damage and throw vectors exact, while any other value scales
     * damage by 0.8 and randomizes the thrown vector.
     */
    private final int power;
    /**
     * Copies of the opponent's and the own units, taken on the game thread, so that a unit removed
     * there while the search runs can't break it.
     */
    private final ArrayList targets;
    private final ArrayList units;
    private final float originX;
    private final float originY;
    private final boolean running;
    private EventSink listener;

    public AimSearchThread(GameRound state, int power, float originX, float originY) {
        this.state = state;
        this.power = power;
        this.targets = new ArrayList(this.state.opponent.units);
        this.units = new ArrayList(this.state.units);
        this.originX = originX;
        this.originY = originY;
        this.running = true;
    }

    /**
     * Scores an explosion point as the sum, over the copied targets, of each unit's scaled damage
     * capped at its displayed health. It drops the candidate if the total is zero or if any own
     * unit is in damage range. throwX/throwY is the projectile's launch velocity, passed through
     * sprayVector before it is thrown.
     */
    private void spawnGrenade(final float explosionX, final float explosionY, final float throwX, final float throwY, final float blastRadius) {
        float totalDamage = 0.0f;
        Iterator it2 = this.targets.iterator();
        while (it2.hasNext()) {
            Swimmer unit = (Swimmer) it2.next();
            // Example with power 1: a target 0.105 away has damageFactor about 41.7, scaled to
            // about 33.3, and adds only 20 if it has 20 health left.
            float scaled = ShotMath.scaleByLevel(damageFactor(unit, explosionX, explosionY), this.power);
            totalDamage += Math.min(unit.health.displayValue, scaled);
        }
        if (totalDamage == 0.0f) {
            return;
        }
        // Skip throws whose explosion would also reach one of our own units
        boolean hitsOwnUnit = false;
        Iterator it3 = this.units.iterator();
        while (it3.hasNext()) {
            Swimmer unit2 = (Swimmer) it3.next();
            if (damageFactor(unit2, explosionX, explosionY) > 0.0f) {
                hitsOwnUnit = true;
                break;
            }
        }
        if (hitsOwnUnit) {
            return;
        }
        final Vector2 vector = ShotMath.sprayVector(this.power, throwX, throwY);
        final GameRound owner = this.state;
        // The type is chosen from the count at search time; a FRAG is only taken from the count
        // when create runs.
        final GrenadeType type = owner.weapons.fragGrenadeCount > 0 ? GrenadeType.FRAG : GrenadeType.BASIC;
        CommandAction action = new CommandAction(owner, totalDamage, new CommandAction.EventFactory() {
            @Override
            public ActionCommand create(long timestamp) {
                if (type == GrenadeType.FRAG) {
                    AimSearchThread.this.state.weapons.fragGrenadeCount--;
                }
                // blastRadius receives the whole flight second (1 to 5) passed in by onTick.
                return new CommandTypes.ThrowGrenade(timestamp, type, vector.x, vector.y, blastRadius);
            }

            @Override
            public String toString() {
                return "Throw Grenade vector:" + GeometryUtils.formatPoint(throwX, throwY) + ", explosion at:" + GeometryUtils.formatPoint(explosionX, explosionY);
            }
        });
        this.listener.onEvent(action);
    }

    /**
     * Full 50 within 40% of the 0.21 radius, then a linear fall to 0 at the edge. A distance of
     * 0.05 gives frac about 0.24 and 50; 0.105 gives frac 0.5 and (0.5/0.6)*50, about 41.7; 0.21
     * or more gives 0.
     */
    public static float damageFactor(Swimmer tp, float targetX, float targetY) {
        float dist = GeometryUtils.distance(tp.posX, tp.posY, targetX, targetY);
        if (dist < 0.21000001f) {
            float clamped = Math.max(dist, 0.0f);
            float frac = clamped / 0.21000001f;
            return frac < 0.4f ? 50.0f : ((1.0f - frac) / 0.6f) * 50.0f;
        }
        return 0.0f;
    }

    /**
     * Returns 0 as soon as any own unit has a positive coverAt at the point; otherwise it sums
     * coverAt over the targets, each capped at that unit's displayed health.
     */
    private float estimateDamage(float targetX, float targetY) {
        float score = 0.0f;
        Iterator it = this.units.iterator();
        while (it.hasNext()) {
            if (Geometry.coverAt((Swimmer) it.next(), targetX, targetY) > 0.0f) {
                return 0.0f;
            }
        }
        for (Object obj : this.targets) {
            Swimmer unit = (Swimmer) obj;
            score += Math.min(unit.health.displayValue, Geometry.coverAt(unit, targetX, targetY));
        }
        return score;
    }

    @Override // ai.Projectile.Listener
    public void onTrail(final float x, final float y, float originX, float originY) {
        // Trail points are only scored while plasma grenades remain; originX/originY carry the
        // launch velocity.
        if (this.state.weapons.plasmaGrenadeCount > 0) {
            float score = estimateDamage(x, y);
            if (score > 0.0f) {
                PlasmaAction action = new PlasmaAction(this.state, x, y, originX, originY, score);
                this.listener.onEvent(action);
            }
        }
    }

    @Override // ai.Projectile.Listener
    public void onTick(float explosionX, float explosionY, float originX, float originY, float seconds) {
        spawnGrenade(explosionX, explosionY, originX, originY, seconds);
    }

    @Override // ai.Projectile.Listener
    public void onAirburst(final float x, final float y, float originX, float originY, int count) {
        // The gas score is 30 per target the projectile passed near, so 2 hit targets give 60.
        if (this.state.weapons.gasGrenadeCount > 0) {
            final Vector2 vector = ShotMath.sprayVector(this.power, originX, originY);
            CommandAction action = new CommandAction(this.state, count * 30, new CommandAction.EventFactory() {
                @Override
                public ActionCommand create(long timestamp) {
                    // The count drops when the command is created, not when the action is
                    // reported.
                    AimSearchThread.this.state.weapons.gasGrenadeCount--;
                    return new CommandTypes.ThrowGrenade(timestamp, GrenadeType.POISON, vector.x, vector.y, 5.0f);
                }
            });
            this.listener.onEvent(action);
        }
    }

    public void setListener(EventSink listener) {
        this.listener = listener;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Speeds run from 0.5 to below 4.0 in 0.1 steps and angles from 0 to 180 in 5-degree steps
        // (37 per speed). onFinished fires only after the whole sweep.
        float speed = 0.5f;
        while (speed < 4.0f) {
            float angle = 0.0f;
            while (angle <= 180.0f) {
                float radians = GeometryUtils.toRadians(angle);
                float vx = speed * GeometryUtils.cosine(radians);
                float vy = speed * GeometryUtils.sine(radians);
                float speedLen = GeometryUtils.length(vx, vy);
                Vector2 dir = GeometryUtils.normalize(vx, vy);
                // The start point moves back against the throw direction by 3% of the speed,
                // capped at 0.15. For example, speed 2 at angle 90 starts about 0.06 below the
                // origin.
                float muzzle = Math.min(0.15f, 0.03f * speedLen);
                float originX = this.originX - (dir.x * muzzle);
                float originY = this.originY - (muzzle * dir.y);
                Projectile projectile = new Projectile(this.state, this.targets, this.units, originX, originY, vx, vy, this);
                // Each step is 1/60 s, and advance stops the throw at the bounds or at 5 seconds,
                // so a throw takes at most about 300 steps.
                while (projectile.advance(0.016666668f)) {
                    if (!this.running) {
                        return;
                    }
                }
                angle += 5.0f;
            }
            speed += 0.1f;
        }
        this.listener.onFinished();
    }
}
