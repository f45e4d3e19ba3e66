/*
 * Entity that flies a rocket along a queue of waypoints, showing a smoke emitter and a looping
 * trail animation. It turns into a fire mine when it touches another unit or the terrain grid.
 * Each update moves it toward the current waypoint at a fixed speed and switches to the next
 * waypoint when close. It also keeps the camera on the rocket and ends the entity once it leaves
 * the horizontal play range. The constructor takes the first waypoint from the list, so the list
 * needs at least one point.
 */
package action;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;

import app.javelin.RocketProjectile;

import game.helmet.Swimmer;

import game.weapons.FireMine;

import particles.ParticleEmitter;

import java.util.LinkedList;

import app.geometry.Camera;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

public class JavelinProjectile implements Entity {

	private static final float TRAIL_WIDTH = 0.2625F;

	private static final float TRAIL_HEIGHT = 0.095F;

	private final Player owner;
	private final FrameAnimation trail;
	private final ParticleEmitter renderer;
	private final LinkedList waypoints;
	private float posX;
	private float posY;
	private Vector2 currentWaypoint;
	private Vector2 direction;

	public JavelinProjectile(Player owner, float x, float y, LinkedList waypoints) {
		this.owner = owner;
		this.trail = new FrameAnimation(15.0F, true, owner.context.game.atlas.javelinRocket, 0, 1);
		this.renderer = RocketProjectile.createSmokeEmitter(owner);
		this.waypoints = waypoints;
		this.posX = x;
		this.posY = y;
		this.currentWaypoint = (Vector2) waypoints.pollFirst();
		this.direction = GeometryUtils.normalize(this.currentWaypoint.x - x, this.currentWaypoint.y - y);
	}

	/**
	 * Registers a fire mine at the current position with the owner's context, then the caller ends
	 * this entity.
	 */
	private void explode() {
		FireMine fireMine = new FireMine(this.owner.context, this.posX, this.posY, 40, 35);
		this.owner.context.addHandler(11, fireMine);
	}

	@Override
	public boolean isDone2() {
		return true;
	}

	@Override
	public boolean update(FogLayer fog, float delta) {
		this.renderer.spawnShape.center.x = this.posX;
		this.renderer.spawnShape.center.y = this.posY;
		this.renderer.update(fog, delta);
		// A hit on the owner's current unit is ignored. Any other unit found within 0.02 of the
		// position detonates the rocket.
		Swimmer hit = this.owner.findUnitAt(this.posX, this.posY, 0.02F);
		if (hit != null && hit != this.owner.getCurrent()) {
			this.explode();
			return false;
		} else if (this.owner.context.scene.grid.intersectsCircle(this.posX, this.posY, 0.02F)) {
			this.explode();
			return false;
		} else {
			// Speed is 2.0 * 0.7 = 1.4 units per second along the normalized direction; at delta
			// 0.016 that is about 0.0224 per update.
			this.posX += this.direction.x * 2.0F * delta * 0.7F;
			this.posY += this.direction.y * 2.0F * delta * 0.7F;
			// Switches to the next waypoint within 0.05 of the current one. With the queue empty,
			// the rocket keeps its last direction.
			if (this.waypoints.size() > 0 && GeometryUtils.distance(this.posX, this.posY, this.currentWaypoint.x, this.currentWaypoint.y) < 0.05F) {
				this.currentWaypoint = (Vector2) this.waypoints.pollFirst();
				this.direction = GeometryUtils.normalize(this.currentWaypoint.x - this.posX, this.currentWaypoint.y - this.posY);
			}

			// Leaving x range -0.8 to 6.0 ends the entity. Inside that range the trail advances
			// and the clamped camera is centred on the rocket at the current zoom.
			if (!(this.posX < -0.8000001F) && !(this.posX > 6.0F)) {
				this.trail.update(delta);
				Camera camera = this.owner.context.viewport;
				camera.setClampedView(this.posX, this.posY, camera.zoom);
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, int layer) {
		// Rotation follows the flight direction in degrees; for example, direction (0, 1) gives
		// 90.
		float angle = (float) Math.toDegrees(Math.atan2(this.direction.y, this.direction.x));
		this.renderer.draw(batch, layer);
		batch.drawRotated(this.trail.getTexture(), this.posX, this.posY, TRAIL_WIDTH, TRAIL_HEIGHT, angle);
	}

}
