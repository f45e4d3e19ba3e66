/*
 * Moves a circular body with gravity, bounces and friction against hit points from a FogLayer grid
 * plus a floor at y -0.12; update splits each frame into three equal substeps.
 */
package app.geometry;

import java.util.ArrayList;

import app.command.FogLayer;

public class Creature {


	public float posX;
	public float posY;
	public float velX;
	public float velY;
	public float height;
	private final float bounce;
	private final ArrayList<Vector2> obstacles;

	public Creature(float startX, float startY, float height, float bounce) {
		this.posX = startX;
		this.posY = startY;
		this.height = height;
		this.bounce = bounce;
		this.velX = 0.0f;
		this.velY = 0.0f;
		this.obstacles = new ArrayList<Vector2>();
	}

	/**
	 * Among hits the velocity points toward, only the nearest changes velocity, by subtracting (1
	 * + bounce) times the vector projectOntoLine returns. Every hit feeds damping: the largest
	 * leftover-to-speed ratio divided by 5 is taken off, so 0.5 scales velocity by 0.9. Gravity
	 * applies only on substeps without contact.
	 */
	private void step(FogLayer mapDrawer, float dt) {
		mapDrawer.grid.gatherCircleHits(obstacles, posX, posY, height);
		final float floorY = -0.12f;
		// The floor counts as a hit once the centre is within half the height of it.
		if (posY < floorY + height / 2.0f) {
			obstacles.add(new Vector2(posX, floorY));
		}
		if (obstacles.size() > 0) {
			float speed = GeometryUtils.length(velX, velY);
			float minTime = 10000.0f, newVelX = 0.0f, newVelY = 0.0f;
			float maxJerk = 0.0f;
			for (Vector2 obs : obstacles) {
				float obsX = obs.x - posX;
				float obsY = obs.y - posY;
				float pX = GeometryUtils.projectOntoLine(obsX, obsY, velX, velY).x;
				float pY = GeometryUtils.projectOntoLine(obsX, obsY, velX, velY).y;
				float length = GeometryUtils.length(obsX, obsY);
				if (minTime > length &&
						GeometryUtils.dot(velX, velY, obsX, obsY) >= 0) {
					newVelX = velX - (1.0f + bounce) * pX;
					newVelY = velY - (1.0f + bounce) * pY;
					minTime = length;
				}
				float jerk = GeometryUtils.length(velX - pX, velY - pY);
				jerk /= speed;
				maxJerk = Math.max(maxJerk, jerk);

			}
			if (minTime < 10000.0f) {
				velX = newVelX;
				velY = newVelY;
			}
			if (maxJerk > 0.0f) {
				float amount = 1.0f - maxJerk / 5.0f;
				velX *= amount;
				velY *= amount;
			}
			// The list is reused by every substep, so it must be emptied here.
			obstacles.clear();
		} else {
			final float gravity = -2.4f;
			velY += gravity * dt;
		}
		posX += velX * dt;
		posY += velY * dt;
	}

	public void update(FogLayer mapDrawer, float dt) {
		float dt2 = dt / 3.0f;
		step(mapDrawer, dt2);
		step(mapDrawer, dt2);
		step(mapDrawer, dt2);
	}

}
