/*
 * A shield generator sprite that falls and spins once its shield expires; ShieldBubble spawns it
 * at the generator's last drawn position.
 */
package app.shield;

import app.command.Entity;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class Debris implements Entity
{

	private final MatchScreen level;
	private final SpriteRegion sprite;
	private float x;
	private float y;
	private float rotation;

	public Debris(MatchScreen level, float x, float y)
	{
		this.level = level;
		this.sprite = level.game.atlas.shieldGenerator[0];
		this.x = x;
		this.y = y;
		this.rotation = 0;
	}

	@Override
	public boolean isDone2()
	{
		return false;
	}

	@Override
	public boolean update(FogLayer fog, float delta)
	{
		y -= 2.0f * delta;
		rotation -= delta * 90;
		// Falls 2 units per second while turning 90 per second, and returns false once y reaches
		// -0.3 or lower.
		return y > -0.3f;
	}

	@Override
	public void draw(SpriteBatch batch, int layer)
	{
		batch.drawRotated(sprite, x, y, 0.1875f, 0.2f, rotation);
	}
}
