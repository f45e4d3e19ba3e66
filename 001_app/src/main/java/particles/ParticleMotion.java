/*
 * A particle's movement: update advances it by a time step, and getX and getY report the current
 * position.
 */
package particles;

public interface ParticleMotion {
  void update(float dtime);

  float getY();

  float getX();
}
