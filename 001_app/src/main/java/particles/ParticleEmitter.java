/*
 * Spawns and runs particles from a set of pluggable sources. On each update while active,
 * countSource says how many particles to create. For each one a lifetime is sampled first, then a
 * motion is built from spawnShape, and alpha, rotation and size tweens are created for that
 * lifetime. Particles kept in the emitter's own list are advanced and dropped when dead, and then
 * every source is advanced by the same delta. ParticleEmitterBuilder gathers the sources; with its
 * default maxParticles of -1 the particles stay in this emitter.
 */
package particles;

import java.util.ArrayList;

import app.command.Entity;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import tween.Tween;

public class ParticleEmitter implements Entity {
  public final MatchScreen system;

  private final ArrayList<Particle> particles;

  /**
   * Passed to every new Particle as the region it draws.
   */
  public SpriteRegion position;
  public final SpawnShape spawnShape;

  // Particle settings
  private final SizeSource lifetimeSource;
  private final PointSource alphaSource;
  private final PointSource rotationSource;
  private final PointSource sizeSource;
  private final MotionSource motionSource;
  private final CountSource countSource;
  private final Particle.UpdateListener listener;

  // Properties
  private boolean active;
  /**
   * When non-negative, this value is passed along with each new particle to system.addHandler.
   */
  private int maxParticles;

  public ParticleEmitter(MatchScreen system,
                         SpriteRegion position,
                         SpawnShape spawnShape,
                         SizeSource lifetimeSource,
                         PointSource alphaSource,
                         PointSource rotationSource,
                         PointSource sizeSource,
                         MotionSource motionSource,
                         CountSource countSource, int maxParticles,
                         Particle.UpdateListener listener) {
    this.system = system;
    this.position = position;
    this.spawnShape = spawnShape;
    this.lifetimeSource = lifetimeSource;
    this.alphaSource = alphaSource;
    this.rotationSource = rotationSource;
    this.sizeSource = sizeSource;
    this.motionSource = motionSource;
    this.countSource = countSource;
    this.listener = listener;

    this.particles = new ArrayList<>();
    this.active = true;
    this.maxParticles = maxParticles;
  }

  @Override
  public boolean isDone2() {
    return false;
  }

  public void stop() {
    active = false;
  }

  public void start() {
    active = true;
  }

  @Override
  public boolean update(FogLayer scene, float delta) {
    // stop only halts spawning. Particles that already exist keep updating below.
    if (active) {
      int newParticles = countSource.consume(delta);
      for (int i = 0; i < newParticles; i++) {
        // Lifetime is sampled before the tweens are created, because each tween is built for that
        // lifetime.
        float lifetime = lifetimeSource.sample();

        ParticleMotion motion = motionSource.create(spawnShape);
        Tween alpha = alphaSource.create(lifetime);
        Tween rotation = rotationSource.create(lifetime);
        Tween size = sizeSource.create(lifetime);

        Particle p = new Particle(position, lifetime, motion, alpha, size, rotation);
        p.setListener(listener);
        // A non-negative value hands new particles to the system instead of this emitter's own list
        if (maxParticles >= 0) {
          system.addHandler(maxParticles, p);
        } else {
          particles.add(p);
        }
      }
    }
    for (int i = 0; i < particles.size(); i++) {
      Particle p = particles.get(i);
      // Particles handed to system are not in this list, so the emitter neither updates nor draws
      // them.
      if (!p.update(system.scene, delta)) {
        particles.remove(p);
        // The decrement keeps i on the element that moved into the removed slot.
        i--;
      }
    }

    // The sources advance after spawning, so particles spawned in this step use the sources' state
    // from before this delta.
    lifetimeSource.update(delta);
    alphaSource.update(delta);
    rotationSource.update(delta);
    sizeSource.update(delta);
    motionSource.update(delta);

    // The emitter stays alive while it owns particles or while countSource expects more spawns. If
    // particles go to system, only countSource decides.
    return particles.size() > 0 || !countSource.isDone();
  }

  @Override
  public void draw(SpriteBatch bg, int drawOffset) {
    bg.flush();
    for (int i = 0; i < particles.size(); i++) {
      particles.get(i).draw(bg, drawOffset);
    }
  }

  public interface MotionSource {
    void update(float dtime);

    ParticleMotion create(SpawnShape spawnShape);
  }

  /**
   * consume returns how many particles to spawn for one time step, and isDone tells the emitter
   * whether it may finish.
   */
  public interface CountSource {
    int consume(float dtime);
    boolean isDone();
  }

  /**
   * Also used for particle lifetimes through lifetimeSource.
   */
  public interface SizeSource {
    void update(float dtime);
    float sample();
  }

  /**
   * create returns a Tween built for a particle's lifetime; it is used for alpha, rotation and
   * size.
   */
  public interface PointSource {
    void update(float dtime);
    Tween create(float lifetime);
  }

  /**
   * Collects the emitter's settings. build passes them through without checks. update calls every
   * source except listener, so those sources must be set before the emitter is updated.
   */
  public static class ParticleEmitterBuilder {
    private final MatchScreen system;

    // Properties
    private SpriteRegion position;
    private SpawnShape spawnShape;
    private SizeSource lifetimeSource;
    private PointSource alphaSource;
    private PointSource rotationSource;
    private PointSource sizeSource;
    private MotionSource motionSource;
    private CountSource countSource;
    private Particle.UpdateListener listener;

    // Optional;
    private int maxParticles;

    public ParticleEmitterBuilder(MatchScreen system) {
      this.system = system;
      // -1 means new particles stay in the emitter's own list unless setMaxParticles gives a
      // non-negative value.
      this.maxParticles = -1;
    }

    public ParticleEmitter build() {
      return new ParticleEmitter(system, position, spawnShape, lifetimeSource, alphaSource, rotationSource,
          sizeSource, motionSource, countSource, maxParticles, listener);
    }

    public void setAlphaSource(PointSource alphaSource) {
      this.alphaSource = alphaSource;
    }

    public void setCountSource(CountSource countSource) {
      this.countSource = countSource;
    }

    public void setListener(Particle.UpdateListener listener) {
      this.listener = listener;
    }

    public void setMotionSource(MotionSource motionSource) {
      this.motionSource = motionSource;
    }

    public void setRotationSource(PointSource rotationSource) {
      this.rotationSource = rotationSource;
    }

    public void setSizeSource(PointSource sizeSource) {
      this.sizeSource = sizeSource;
    }

    public void setSpawnShape(SpawnShape spawnShape) {
      this.spawnShape = spawnShape;
    }

    public void setPosition(SpriteRegion position) {
      this.position = position;
    }

    public void setLifetimeSource(SizeSource lifetimeSource) {
      this.lifetimeSource = lifetimeSource;
    }

    public void setMaxParticles(int maxParticles) {
      this.maxParticles = maxParticles;
    }
  }
}
