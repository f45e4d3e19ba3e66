/*
 * Merges hits on one unit into a single damage number: each addDamage adds to a running sum and
 * restarts a half-second quiet period, and update spawns one DamageNumber for the sum once that
 * period passes with no new hit.
 */
package game.damage;

import app.command.MatchScreen;
import game.helmet.Swimmer;

public class DamageTracker
	{
	private float accumulatedDamage, maxHit, cooldown;
	private final Swimmer world;

	public DamageTracker(Swimmer world)
		{
		this.world = world;
		this.accumulatedDamage = 0;
		this.cooldown = 0;
		}

	private void spawnDamageNumber(float damage)
		{
		DamageNumber number = new DamageNumber(world, damage, maxHit);
		world.level.addHandler(11, number);
		// With the threshold reset, the next batch is compared only against hits from that batch.
		maxHit = 0;
		}

	public void addDamage(float damage, float maxHit)
		{
		accumulatedDamage += damage;
		cooldown = 0.5f;
		if (this.maxHit < maxHit)
			this.maxHit = maxHit;
		}

	public void update(MatchScreen world, float delta)
		{
		if (cooldown > 0)
			cooldown -= delta;
		if (accumulatedDamage > 0 && cooldown <= 0)
			{
			spawnDamageNumber(accumulatedDamage);
			accumulatedDamage = 0;
			}
		}
	}
