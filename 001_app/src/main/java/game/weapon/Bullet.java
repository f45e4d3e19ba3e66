/*
 * Projectile moved in sub-steps: each sub-step advances it and damages and pushes the first unit
 * of any player within a small radius, or else stops it on the fog grid or when it leaves a fixed
 * play rectangle. A hit on a unit and a hit on the grid each spawn an ImpactEffect, with the flag
 * telling which kind it was.
 */
package game.weapon;

import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.effects.ImpactEffect;
import game.helmet.DamageType;
import game.helmet.Swimmer;

public class Bullet implements SizedActor
	{
	private final MatchScreen world;
	private final int penetration;
	private float posX, posY;
	private final float velX, velY;
	private final int damage;

	public Bullet(MatchScreen world, float atX, float atY, float velX, float velY, int damage, int penetration)
		{
		this.world = world;
		this.penetration = penetration;
		posX = atX;
		posY = atY;
		this.velX = velX;
		this.velY = velY;
		this.damage = damage;
		}

	@Override public boolean isDone2()
		{
		return true;
		}

	@Override public float getY() { return posY; }

	@Override public float getX() { return posX; }

	private Swimmer findHitEnemy(MatchScreen world, float atX, float atY, float touchRadius)
		{
		for (Player player : world.players)
			{
			for (Swimmer enemy : player.units)
				{
				if (enemy.hitsWall(atX, atY, touchRadius))
					return enemy;
				}
			}
		return null;
		}

	private boolean step(FogLayer fog, float num)
		{
		posX += velX * 3 * num;
		posY += velY * 3 * num;
		// Units are tested before the grid, so a pellet that touches both in one sub-step hits the
		// unit; the units of every player are scanned, the shooter's included.
		Swimmer entity = findHitEnemy(world, posX, posY, 0.01f);
		if (entity != null)
			{
			entity.applyDamage(DamageType.BULLET, damage, penetration);
			Vector2 normal = GeometryUtils.normalize(velX, velY);
			// Knockback follows the normalized travel direction with length 0.1, whatever the
			// bullet's speed.
			entity.push(normal.x * 0.1f, normal.y * 0.1f);
			ImpactEffect efc = new ImpactEffect(world, posX, posY, false);
			world.addHandler(11, efc);
			return false;
			}
		if (fog.grid.intersectsCircle(posX, posY, 0.01f))
			{
			ImpactEffect efc = new ImpactEffect(world, posX, posY, true);
			world.addHandler(11, efc);
			return false;
			}
		// Leaving these bounds ends the bullet without an impact effect.
		if (posX < -0.8000001f || posX > 6 || posY < -0.5f || posY > 4.4f)
			return false;
		return true;
		}

	// Moves in four sub-steps per update; stops as soon as one of them ends the bullet.
	@Override public boolean update(FogLayer fog, float num)
		{
		for (int i = 0; i < 4; i++)
			{
			// Each sub-step gets num/3 and step multiplies by 3 again, so the four sub-steps cover
			// 4 * velocity * num in total.
			if (!step(fog, num / 3))
				return false;
			}
		return true;
		}

	@Override public void draw(SpriteBatch batch, int pass)
		{

		}
	}
