/*
 * Runs a particle effect: each update, while spawning, it asks the Spawner how many particles to
 * create and builds each from a sampled life, a Motion from the factory for the spawn shape, and
 * alpha, rotation and size tweens from the placements. New particles go either into the source
 * Match's entity layer or into this emitter's own list, which it then updates, prunes and renders
 * itself. After that, every shared source is advanced by the same delta. The Builder gathers these
 * parts and defaults the layer to -1, so particles stay in the internal list.
 */
package particles;

import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.Landscape;
import game.Match;
import game.Splash;

import tween.Tween;

import java.util.ArrayList;

public class Emitter implements Splash {

    public final SpawnShape shape;
    private final Scalar life;
    private final Sprite sprite;
    private final Placement rotation;
    private final Placement size;
    private final Placement alpha;
    private final ArrayList<Particle> particles;
    private final Spawner spawner;
    private final MotionFactory motionFactory;
    private final Particle.Listener listener;
    public final Match source;
    /**
     * A value of 0 or more sends particles to that layer of source; a negative value keeps them in
     * particles.
     */
    private int layer;
    /**
     * Only gates creation of new particles; existing ones keep updating while this is false.
     */
    private boolean spawning;

    public Emitter(Match source, Sprite sprite, SpawnShape shape, Scalar life, Placement alpha, Placement rotation, Placement size, MotionFactory motionFactory, Spawner spawner, int layer, Particle.Listener listener) {
        this.source = source;
        this.sprite = sprite;
        this.shape = shape;
        this.life = life;
        this.alpha = alpha;
        this.rotation = rotation;
        this.size = size;
        this.motionFactory = motionFactory;
        this.spawner = spawner;
        this.listener = listener;
        particles = new ArrayList<>();
        spawning = true;
        this.layer = layer;
    }

    @Override
    public boolean update(Landscape world, float delta) {
        if (spawning) {
            int spawnCount = spawner.spawnCount(delta);
            for (int i = 0; i < spawnCount; i++) {
                // life, alpha, rotation and size are sampled once per particle, so a random source
                // gives each particle its own duration and tweens.
                float duration = life.value();
                Motion motion = motionFactory.createMotion(shape);
                Tween alpha = this.alpha.getPosition(duration);
                Tween rotation = this.rotation.getPosition(duration);
                Tween size = this.size.getPosition(duration);
                Particle particle = new Particle(sprite, duration, motion, alpha, size, rotation);
                particle.setListener(listener);
                if (layer >= 0) {
                    source.addEntity(layer, particle);
                } else {
                    particles.add(particle);
                }
            }
        }
        // Particles spawned above are advanced in this same call. The loop runs after spawning and
        // steps i back after a removal, so the element that shifted into the freed slot is not
        // skipped.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.get(i);
            // Particles are updated with source.world rather than the world passed to this method.
            if (!particle.update(source.world, delta)) {
                particles.remove(particle);
                i--;
            }
        }
        life.update(delta);
        alpha.update(delta);
        rotation.update(delta);
        size.update(delta);
        motionFactory.update(delta);
        // With layer 0 or more the internal list stays empty, so the emitter stays alive only
        // until its spawner reports done.
        return (particles.size() > 0 || !spawner.isDone());
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        batch.flush();
        for (int i = 0; i < particles.size(); i++) {
            Particle p = particles.get(i);
            p.render(batch, layer);
        }
    }

    public void stop() {
        spawning = false;
    }

    public void start() {
        spawning = true;
    }

    @Override
    public boolean isFinished() {
        // Always false, so the caller relies on update's return value to drop the emitter.
        return false;
    }

    /**
     * spawnCount is called once per update, and only while spawning; isDone decides whether an
     * emitter with no remaining particles stays alive.
     */
    public interface Spawner {
        int spawnCount(float delta);

        boolean isDone();
    }

    public interface Scalar {
        void update(float delta);

        float value();
    }

    /**
     * getPosition gives each new particle its tween for the given life, and update is called once
     * per emitter update.
     */
    public interface Placement {
        void update(float delta);

        Tween getPosition(float duration);
    }

    public interface MotionFactory {
        Motion createMotion(SpawnShape shape);

        void update(float delta);
    }

    /**
     * life, alpha, rotation, size, motionFactory and spawner must all be set before the first
     * update, since Emitter.update calls each of them without a null check; listener may stay null
     * because Particle checks for it.
     */
    public static class Builder {

        private final Match source;
        private Sprite sprite;
        private SpawnShape shape;
        private Scalar life;
        private Placement rotation;
        private Placement size;
        private Placement alpha;
        private Spawner spawner;
        private Particle.Listener listener;
        private MotionFactory motionFactory;
        private int layer;

        public Builder(Match source) {
            this.source = source;
            this.layer = -1;
        }

        public Emitter build() {
            return new Emitter(source, sprite, shape, life, alpha, rotation, size, motionFactory, spawner, layer, listener);
        }

        public void setAlpha(Placement alpha) {
            this.alpha = alpha;
        }

        public void setSpawner(Spawner spawner) {
            this.spawner = spawner;
        }

        public void setListener(Particle.Listener listener) {
            this.listener = listener;
        }

        public void setMotionFactory(MotionFactory motionFactory) {
            this.motionFactory = motionFactory;
        }

        public void setRotation(Placement rotation) {
            this.rotation = rotation;
        }

        public void setSize(Placement size) {
            this.size = size;
        }

        public void setShape(SpawnShape shape) {
            this.shape = shape;
        }

        public void setSprite(Sprite sprite) {
            this.sprite = sprite;
        }

        public void setLife(Scalar life) {
            this.life = life;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }
    }

}
