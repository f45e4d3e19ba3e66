/*
 * Held firework for the player's current swimmer. render draws the firework sprite and a looping
 * sparkle at the swimmer, flipped when aiming left, and then the aim indicator. Firing records a
 * FireFirework command from the swimmer's position, the aim offsets and the turn index. It then
 * makes FireworkUseAction the timeline popup, so the next touch triggers detonation.
 */
package app.firework;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.ArcShooter;
import game.weapons.Behaviour;
import game.weapons.ShooterWeapon;

public class FireworkHeldItem extends ShooterWeapon {
	private final FrameAnimation sparkle;

	public FireworkHeldItem(Player player) {
		super(player);
		this.sparkle = new FrameAnimation(12, true, textures.firework, 0, 1);
	}

	@Override
	public void render(SpriteBatch out) {
		Swimmer drawn = player.getCurrent();
		// With no current swimmer nothing is drawn, not even the aim indicator.
		if (drawn == null) return;

		ArcShooter mount = super.aim;
		Vector2 towardEnemy = GeometryUtils.normalize(mount.offsetX, mount.offsetY);

		// Flip the sprite when aiming to the left.
		if (angle < -90.0f || angle > 90.0f) {
			// The two branches differ only in the horizontal flip flag passed to drawFull.
			out.drawFull(textures.fireworkHand,
					drawn.posX, drawn.posY,
					0.35f, 0.175f, true, false,
					-0.0175f, 0.0f, angle);
			out.drawFull(sparkle.getTexture(),
					drawn.posX, drawn.posY,
					0.35f, 0.175f, true, false,
					-0.0175f, 0.0f, angle);
		} else {
			out.drawFull(textures.fireworkHand,
					drawn.posX, drawn.posY,
					0.35f, 0.175f, false, false,
					-0.0175f, 0.0f, angle);
			out.drawFull(sparkle.getTexture(),
					drawn.posX, drawn.posY,
					0.35f, 0.175f, false, false,
					-0.0175f, 0.0f, angle);
		}

		// The aim indicator is placed 0.13 from the swimmer along the normalized aim direction.
		float handX = drawn.posX + 0.0f + towardEnemy.x * 0.13f;
		float handY = drawn.posY + 0.0f + towardEnemy.y * 0.13f;

		super.aim.draw(out, 0.01f, handX, handY);
	}

	@Override
	public void update(float deltaTime) {
		sparkle.update(deltaTime);
	}

	@Override
	public Behaviour copy() {
		return new FireworkHeldItem(player);
	}

	@Override
	protected void useFirework() {
		Swimmer first = player.getCurrent();
		long arcFrame = player.getNextFrame();

		float handX = first.posX;
		float handY = first.posY;

		// The turn index is passed as the command's last argument.
		int createdCount = player.context.turnIndex;

		CommandTypes.FireFirework fireCmd = new CommandTypes.FireFirework(
				arcFrame,
				handX, handY, aim.offsetX, aim.offsetY, createdCount);

		player.addCommand(fireCmd);

		player.timeline.setPopup(
				new FireworkUseAction(player)
		);
	}
}
