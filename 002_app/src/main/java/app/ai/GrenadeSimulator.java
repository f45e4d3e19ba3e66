/*
 * Searches for a grenade throw by sweeping launch velocities from the origin on its own thread and
 * running a WalkSimulation for each one, with this object as the listener. Each point the
 * simulation reports is scored by total damage to enemies. A candidate is dropped when it scores
 * nothing or when a frag/basic or plasma blast would also hurt an ally. Surviving candidates go to
 * the callback as DelayedActions whose factories build the throw command and spend the grenade.
 * The callback must be set before the thread starts, because it is dereferenced without a null
 * check.
 */
package app.ai;

import android.util.Log;

import app.creature.Creature;

import app.geom.GeometryUtils;
import app.geom.Vec2;

import app.grenade.GrenadeType;

import app.trajectory.DelayedAction;

import game.GameCommands;
import game.NetEvent;

import combat.DamageMath;

import java.util.ArrayList;

public class GrenadeSimulator extends Thread implements WalkSimulation.Listener {
    private final AiPlayer state;
    private final ArrayList<Creature> enemies;
    private final float originX;
    private final float originY;
    private final boolean running;
    private SimulationListener callback;
    private final int playerIndex;

    public GrenadeSimulator(AiPlayer state, int playerIndex, float originX, float originY) {
        this.state = state;
        this.playerIndex = playerIndex;
        enemies = state.world.creatures;
        this.originX = originX;
        this.originY = originY;
        running = true;
    }

    /**
     * Scores a frag or basic blast at (minX, minY); cx, cy is the throw vector that gets scattered
     * into the command target, and time is forwarded unchanged.
     */
    private void simulateGrenade(float minX, float minY, final float cx, final float cy, final float time) {
        float totalDamage = 0;
        for (Creature e : enemies) {
            float damage = PointTransforms.decayByIndex(falloffDamage(e, minX, minY), playerIndex);
            // Capping at oxygen stops overkill from inflating the score: an enemy with 20 oxygen
            // hit for 50 adds only 20.
            totalDamage += Math.min(e.oxygen.value, damage);
        }
        Log.d("AI", "Explosion at " + GeometryUtils.formatPoint(minX, minY) + ", time:" + time + ", damage:" + totalDamage);
        if (totalDamage == 0) {
            return;
        }
        // never throw if an ally would be hit
        for (Creature a : state.allies) {
            float damage = falloffDamage(a, minX, minY);
            if (damage > 0) {
                return;
            }
        }
        final Vec2 target = PointTransforms.scatterPoint(playerIndex, cx, cy);
        // Frag is preferred whenever any remain, and the same falloff is used to score frag and
        // basic throws.
        final GrenadeType type = state.weapons.fragGrenade > 0 ? GrenadeType.FRAG : GrenadeType.BASIC;
        DelayedAction action = new DelayedAction(state, totalDamage, new DelayedAction.EffectFactory() {
            @Override
            public NetEvent create(long frame) {
                if (type == GrenadeType.FRAG) {
                    // The count is decremented only when the factory builds the event, not when
                    // the candidate is found, so rejected candidates spend nothing.
                    state.weapons.fragGrenade--;
                }
                return new GameCommands.ThrowGrenadeCommand(frame, type, target.x, target.y, time);
            }

            @Override
            public String toString() {
                return "Throw Grenade vector:" + GeometryUtils.formatPoint(cx, cy) + ", explosion at:" + GeometryUtils.formatPoint(minX, minY);
            }
        });
        callback.onSolutionFound(action);
    }

    // Full damage near the centre, linear falloff towards the edge of the blast radius.
    public static float falloffDamage(Creature c, float centerX, float centerY) {
        float dist = GeometryUtils.distance(c.x, c.y, centerX, centerY);
        float damage = 0.0F;
        float radius = 0.21000001F;
        // Full 50 damage within 40% of the 0.21 radius, then a linear drop to 0 at the edge. For
        // example, dist 0.147 gives percentile 0.7 and area 0.3, so damage is 0.3 / 0.6 × 50 = 25;
        // any dist of 0.21 or more gives 0.
        if (dist < radius) {
            float percentile = Math.max(dist, 0) / radius;
            if (percentile < 0.4) {
                damage = 50;
            } else {
                float maxDamage = 50;
                float area = 1 - percentile;
                damage = area / 0.6F * maxDamage;
            }
        }
        return damage;
    }

    /**
     * Follows the same flow as simulateGrenade, but uses DamageMath.falloff directly, without the
     * per-player decay, and always throws a plasma grenade.
     */
    private void simulatePlasma(float minX, float minY, final float cx, final float cy, final float time) {
        float totalDamage = 0;
        for (Creature e : enemies) {
            float damage = (float) Math.min(e.oxygen.value, DamageMath.falloff(e, minX, minY));
            totalDamage += damage;
        }
        Log.d("AI", "Explosion at " + GeometryUtils.formatPoint(minX, minY) + ", time:" + time + ", damage:" + totalDamage);
        if (totalDamage == 0) {
            return;
        }
        for (Creature a : state.allies) {
            float damage = (float) DamageMath.falloff(a, minX, minY);
            if (damage > 0) {
                return;
            }
        }
        final Vec2 target = PointTransforms.scatterPoint(playerIndex, cx, cy);
        DelayedAction action = new DelayedAction(state, totalDamage, new DelayedAction.EffectFactory() {
            @Override
            public NetEvent create(long frame) {
                state.weapons.plasmaGrenade--;
                return new GameCommands.ThrowGrenadeCommand(frame, GrenadeType.PLASMA, target.x, target.y, time);
            }

            @Override
            public String toString() {
                return "Throw Plasma Grenade vector:" + GeometryUtils.formatPoint(cx, cy) + ", explosion at:" + GeometryUtils.formatPoint(minX, minY);
            }
        });
        callback.onSolutionFound(action);
    }

    @Override
    public void onTargetsCollected(float minX, float minY, final float cx, final float cy, int numberInside) {
        if (state.weapons.gasGrenade > 0) {
            int damage = numberInside * 30;
            Log.d("AI", "Grenade Simulator onPoison, lings:" + numberInside);
            final Vec2 target = PointTransforms.scatterPoint(playerIndex, cx, cy);
            DelayedAction action = new DelayedAction(state, damage, new DelayedAction.EffectFactory() {
                @Override
                public NetEvent create(long frame) {
                    state.weapons.gasGrenade--;
                    return new GameCommands.ThrowGrenadeCommand(frame, GrenadeType.POISON, target.x, target.y, 5);
                }
            });
            callback.onSolutionFound(action);
        }
    }

    @Override
    public void onTimeReached(float minX, float minY, final float cx, final float cy, float time) {
        // A single reached point can produce two solutions, a frag/basic one and, when plasma is
        // stocked, a plasma one.
        simulateGrenade(minX, minY, cx, cy, time);
        if (state.weapons.plasmaGrenade > 0) {
            simulatePlasma(minX, minY, cx, cy, time);
        }
    }

    @Override
    public void run() {
        Log.d("AI", "Grenade simulator started.");
        // sweep throw speeds and angles over the upper half circle
        for (float speed = 0.5F; speed < 4; speed += 0.1F) {
            for (float angle = 0; angle <= 180; angle += 5) {
                float a = GeometryUtils.toRadians(angle);
                float xx = speed * GeometryUtils.cos(a);
                float yy = speed * GeometryUtils.sin(a);
                float magnitude = GeometryUtils.length(xx, yy);
                Vec2 normal = GeometryUtils.normalize(xx, yy);
                float delta = Math.min(0.15F, magnitude * 0.03F);
                float xStart = originX - normal.x * delta;
                float yStart = originY - normal.y * delta;
                WalkSimulation s = new WalkSimulation(state, xStart, yStart, xx, yy, this);
                // Steps the flight in 1/60 s increments until advance returns false, with the
                // running flag checked on every step.
                while (s.advance(0.016666668F)) {
                    if (!running) {
                        return;
                    }
                }
            }
        }
        Log.d("AI", "Grenade simulator ends.");
        // Called only after the whole sweep has finished, after any solutions found along the way.
        callback.onCompleted();
    }

    /**
     * Must be called before start(), because run and every scoring path call the callback.
     */
    public void setCallback(SimulationListener callback) {
        this.callback = callback;
    }

}
