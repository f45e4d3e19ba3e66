/*
 * Simulates a WalkerBody from a start point, one advance(dt) at a time. The run ends when the body
 * stops, when there are more than ten bounces, or when maxTime passes. While blocked, the body
 * reports shots, approaches, hits and grazes against the parent's creatures to the Listener. Each
 * report carries an ActionSequence rebuilt from the recorded bounce times. A failed step rewinds
 * to the last Snapshot and records a bounce at that time. Nothing is reported until setListener
 * has supplied a listener.
 */
package app.trajectory;

import app.ai.WalkerBody;
import app.creature.Creature;
import game.Track;

import java.util.ArrayList;

public class Shooter {

    private final Track world;
    private final float radius;
    private final WalkerBody body;
    private final float maxTime;
    private float elapsed;

    private Listener listener;

    private float pauseTimer;
    private float sampleTimer;

    /**
     * Elapsed times at which bounces happened. Times later than the rewind point are removed
     * before each append, so the list never decreases.
     */
    private ArrayList<Float> bouncePoints;
    private int bounceCount;

    /**
     * The snapshot's angle field holds an elapsed time, not an angle.
     */
    private Snapshot state;

    public Shooter(Track world, float startX, float startY, float radius, float maxTime) {
        this.world = world;
        this.radius = radius;
        this.pauseTimer = 0;
        this.maxTime = maxTime;
        this.body =
                new WalkerBody(world, startX, startY);

        this.sampleTimer = 0.2f;
        bouncePoints = new ArrayList<Float>();
        state = new Snapshot(startX, startY, 0);
    }

    /**
     * Turns absolute bounce times into segment lengths. For example, bounces at 1.0 and 2.5 with
     * currentTime 3.0 give Move 1.0, Turn, Move 1.5, Turn, Move 0.5, then an IdleTrigger. With no
     * bounces the result is one move over the whole time and no trigger.
     */
    private ActionSequence buildPath(float currentTime) {
        ActionSequence seq = new ActionSequence();
        if (bouncePoints.size() > 0) {
            float lastT = 0;
            for (float t : bouncePoints) {
                seq.add(new MoveAction(world, t - lastT, radius));
                seq.add(new TurnAction(world, radius));
                lastT = t;
            }
            seq.add(new MoveAction(world, currentTime - lastT, radius));
            seq.add(new IdleTrigger(world));
        } else {
            seq.add(new MoveAction(world, currentTime, radius));
        }
        return seq;
    }

    private void bounce() {
        // Rewind to the last sampled state and drop bounce points recorded after it
        body.posX = state.x;
        body.posY = state.y;
        float t = state.angle;
        // Resetting elapsed to the snapshot time makes later path building and the maxTime check
        // continue from that point.
        elapsed = t;
        int oldSize = bouncePoints.size();
        for (int i = oldSize - 1; i >= 0; i--) {
            if (bouncePoints.get(i) > t) {
                bouncePoints.remove(i);
            }
        }
        // The relaunch velocity is fixed: the horizontal part is scaled by radius and the vertical
        // part is always 0.192.
        body.velX = radius * 0.192f;
        body.velY = 0.192f;
        bounceCount++;
        bouncePoints.add(t);
    }

    public boolean advance(float dt) {
        // A false result from the body ends the run at once, before any timers are updated or any
        // callbacks are made.
        boolean result = body.update(dt);

        if (!result) return false;

        if (body.blocked) {
            // The step is tried with a fixed time of about 1/60 of a second, whatever dt is.
            boolean stepped = body.tryStep(radius, 0.016666668f);
            if (!stepped) {
                bounce();
                // The eleventh bounce ends the run.
                if(bounceCount > 10) return false;
            }
        }

        pauseTimer -= dt;
        sampleTimer -= dt;

        if (body.blocked) {
            // pauseTimer starts at 0, so the first blocked advance reports a shot. After that,
            // shots are reported at most every 0.5 seconds of advances.
            if (pauseTimer <= 0) {
                pauseTimer = 0.5f;
                if(listener != null) {
                    ActionSequence seq = buildPath(elapsed);
                    listener.onShot(body.posX, body.posY, seq);
                }
            }

            if (sampleTimer <= 0) {
                sampleTimer = 0.2f;
                state.x = body.posX;
                state.y = body.posY;
                state.angle = elapsed;
            }

            // dx bands per creature: hit below 0.02 (with dy below 0.02), graze 0.04 to 0.06,
            // approach 0.10 to 0.15 (both with dy below 0.11625). The bands do not overlap, so
            // each creature gets at most one event per advance. That event is repeated on every
            // advance while the creature stays in its band.
            for (Creature cr : world.parent.creatures) {
                float dx = Math.abs(cr.x - body.posX);
                float dy = Math.abs(cr.y - body.posY);

                boolean isInX = 0.10f < dx && dx < 0.15f;
                boolean isInY = dy < 0.11625f;

                if (isInX && isInY && listener != null) {
                    ActionSequence seq = buildPath(elapsed);
                    listener.onApproach(body.posX, body.posY, seq, cr);
                }

                if (dx < 0.02f && dy < 0.02f && listener != null) {
                    ActionSequence seq = buildPath(elapsed);
                    listener.onHit(body.posX, body.posY, seq, cr);
                }

                if (isInY && listener != null && (0.04f < dx && dx < 0.060000002f)) {
                    ActionSequence seq = buildPath(elapsed);
                    listener.onGraze(body.posX, body.posY, seq, cr);
                }
            }
        }

        elapsed += dt;
        // The run continues only while the body keeps going and elapsed is still below maxTime.
        return result && elapsed < maxTime;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onShot(float x, float y, ActionSequence seq);

        void onGraze(float x, float y, ActionSequence seq, Creature creature);

        void onHit(float x, float y, ActionSequence seq, Creature creature);

        void onApproach(float x, float y, ActionSequence seq, Creature creature);
    }

    public static class Snapshot {

        public float angle;
        public float x, y;

        public Snapshot(float x, float y, float angle) {
            this.x = x;
            this.y = y;
            this.angle = angle;
        }
    }
}
