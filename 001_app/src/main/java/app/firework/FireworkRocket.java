/*
 * Firework projectile whose position comes from closed-form motion: start point, initial velocity
 * and age under constant gravity, with no stored position to drift. Each update advances age and
 * tests a point just ahead along the current heading against the fog grid. A hit calls explode,
 * which adds a FireworkBurst on handler layer 11 and clears alive. Falling below -0.3 removes the
 * rocket without a burst, and an outside call to explode ends it on the next update.
 */
package app.firework;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.SizedActor;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

public class FireworkRocket implements SizedActor {
	private final GameTextures config;
	private final MatchScreen world;

	private static final float GRAVITY = -2.4f;

	private final float startX;
	private final float startY;
	private final float speedX;
	private final float speedY;

	private float age;
	private final FrameAnimation trail;

	private boolean alive;

	public FireworkRocket(MatchScreen world, float originX, float originY, float vx, float vy) {
		this.world = world;
		this.config = world.game.atlas;

		this.startX = originX;
		this.startY = originY;
		this.speedX = vx;
		this.speedY = vy;

		this.age = 0;

		this.trail = new FrameAnimation(12, true, config.firework, 2, 3);

		this.alive = true;
	}

	private float getAngle() {
		// The vertical speed is speedY + age * GRAVITY. With speedX 1, speedY 2.4 and age 1 it is
		// 0, so the angle is 0 degrees.
		return (float) Math.toDegrees(Math.atan2(speedY + age * GRAVITY, speedX));
	}

	@Override
	public boolean isDone2() {
		return true;
	}

	// Vertical position at the current age.
	@Override
	public float getY() {
		// -1.2 is GRAVITY / 2, making this y0 + vy*t + g*t*t/2; with vy 2 and t 0.5 the height is
		// y0 + 0.7.
		return startY + (speedY * age) + (-1.2f * age * age);
	}

	// Horizontal position at the current age.
	@Override
	public float getX() {
		return startX + (speedX * age);
	}

	@Override
	public boolean update(FogLayer fog, float deltaTime) {
		trail.update(deltaTime);

		age += deltaTime;

		Vector2 movement = GeometryUtils.normalize(speedX, speedY + (age * GRAVITY));

		float rocketX = getX();
		float rocketY = getY();

		// The probe sits 0.08 ahead of the rocket, so impact is detected just before the rocket's
		// position reaches the terrain.
		float probeX = rocketX + (movement.x * 0.08f);
		float probeY = rocketY + (movement.y * 0.08f);

		if (fog.grid.intersectsCircle(probeX, probeY, 0.025f)) {
			explode();
			return false;
		}

		// Leaving through the bottom ends the rocket silently, with no burst.
		if (rocketY < -0.3f) {
			return false;
		}

		return alive;
	}

	@Override
	public void draw(SpriteBatch out, int layer) {
		float cx = getX();
		float cy = getY();
		float ang = getAngle();
		out.drawRotated(trail.getTexture(),
				cx, cy,
				0.35f, 0.175f,
				ang);
	}

	public void explode() {
		// The alive check makes a second call do nothing, so only one burst is created.
		if (!alive) return;
		float ex = getX();
		float ey = getY();
		FireworkBurst burst = new FireworkBurst(world, ex, ey);
		world.addHandler(11, burst);
		alive = false;
	}
}
