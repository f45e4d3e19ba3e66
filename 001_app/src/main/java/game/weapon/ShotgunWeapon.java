/*
 * Aiming state of the shotgun: it renders the held gun and the aim line mirrored by aim direction,
 * and when aiming starts it queues a FireShotgun command that carries the aim direction and one
 * fewer shot than it holds. ShotgunShot recreates this class with its remaining count, so
 * DoubleShotgun's count of 2 goes out as 1 in its first command.
 */
package game.weapon;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.AimedAttack;
import game.weapons.Behaviour;

public class ShotgunWeapon extends AimedAttack
	{
	private final int pellets;

	public ShotgunWeapon(Player unit, int pellets, float aimX, float aimY)
		{
		super(unit, aimX, aimY);
		this.pellets = pellets;
		}

	@Override public void render(SpriteBatch batch)
		{
		Swimmer local = unit.getCurrent();
		if (local == null)
			return;
		if (aimer.direction.x > 0)
			{
			batch.drawFull(assets.shotgun[0], local.posX, local.posY, 0.5125f, 0.1675f, false, false, -0.13f, -0.02f, aimer.angle);
			// The aim line's offset changes sign with the facing, as the gun's vertical offset
			// does.
			aimer.drawAim(unit.context.game.atlas, batch, local, 0.018f, false);
			}
		else
			{
			batch.drawFull(assets.shotgun[0], local.posX, local.posY, 0.5125f, 0.1675f, true, false, -0.13f, 0.02f, aimer.angle);
			aimer.drawAim(unit.context.game.atlas, batch, local, -0.018f, false);
			}
		}

	@Override public Behaviour createSubAttack()
		{
		return new ShotgunWeapon(unit, pellets, reach, offset);
		}

	@Override public void onAimStart()
		{
		CommandTypes.FireShotgun gc = new CommandTypes.FireShotgun(unit.getNextFrame(), aimer.direction.x, aimer.direction.y, pellets - 1);
		unit.addCommand(gc);
		}

	public static class DoubleShotgun extends ShotgunWeapon
		{
		/**
		 * Starts with two shots and an initial aim of (1,0).
		 */
		public DoubleShotgun(Player unit) { super(unit, 2, 1, 0); }
		}
	}
