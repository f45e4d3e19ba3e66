/*
 * Flies a shield generator from a start point toward a chosen target, overshooting and swinging
 * back at a shrinking speed until it settles. It then replaces itself with a ShieldBubble at the
 * target. A looping drone sound starts in the constructor and stops when the bubble is created.
 */
package app.shield;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

public class Drone implements Entity
{
	private final Player owner;
	private final GameTextures game;
	private final FrameAnimation sprite;
	private final float startX;
	private final float startY;
	private final float targetX;
	private final float targetY;
	private float x;
	private float y;
	private float tilt;
	private float speed;
	private Vector2 heading;
	private float direction;
	private float maxSpeed;

	public Drone(Player owner, float startX, float startY, float targetX, float targetY)
	{
		this.owner = owner;
		game = owner.context.game.atlas;
		sprite = new FrameAnimation(20, true, game.shieldGenerator, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3, 2, 3, 2, 3, 2, 3,
			2, 3);
		this.startX = startX;
		this.startY = startY;
		this.targetX = targetX;
		this.targetY = targetY;
		x = startX;
		y = startY;
		tilt = 0;
		speed = 0;
		heading = GeometryUtils.normalize(targetX - startX, targetY - startY);
		direction = 1;
		maxSpeed = 1;
		owner.context.game.sounds.drone.loop();
	}

	@Override
	public boolean isDone2()
	{
		return true;
	}

	@Override
	public boolean update(FogLayer fog, float delta)
	{

		// Accelerates by 1/0.3 per second in the current direction, so from rest the speed reaches
		// the initial limit of 1 in 0.3 seconds; the clamp keeps it within ±maxSpeed.
		speed += delta * 1.0f / 0.3f * direction;
		if(speed > maxSpeed)
		{
			speed = maxSpeed;
		}
		else if(speed < -maxSpeed)
		{
			speed = -maxSpeed;
		}

		x += delta * speed * heading.x;
		y += delta * speed * heading.y;
		// overshoot and swing back, halving the speed limit each time, until it settles on the target
		if(direction > 0
			&& GeometryUtils.distance(startX, startY, x, y) > GeometryUtils.distance(startX, startY, targetX, targetY))
		{
			// A crossing is judged by distance from the start: passing the target outward flips to
			// backward, and coming back inside it flips forward again.
			direction = -1;
			maxSpeed *= 0.5f;
		}
		else if(direction < 1
			&& GeometryUtils.distance(startX, startY, x, y) < GeometryUtils.distance(startX, startY, targetX, targetY))
		{
			direction = 1;
			maxSpeed *= 0.5f;
		}

		// Leans up to 20 at full speed, against the horizontal heading, and the sign flips when
		// the speed reverses.
		tilt = -Math.signum(heading.x) * 20 * speed / 1.0f;

		// maxSpeed halves on each crossing, going 1, 0.5, 0.25, 0.125, 0.0625, 0.03125, so the
		// bubble appears after the fifth crossing.
		if(maxSpeed < 0.05f)
		{
			ShieldBubble shield = new ShieldBubble(owner.context, targetX, targetY);
			owner.context.addHandler(12, shield);
			owner.context.game.sounds.drone.stop();
			return false;
		}

		return true;
	}

	@Override
	public void draw(SpriteBatch batch, int layer)
	{
		batch.drawRotated(sprite.getTexture(), x, y, 0.1875f, 0.2f, tilt);
	}
}
