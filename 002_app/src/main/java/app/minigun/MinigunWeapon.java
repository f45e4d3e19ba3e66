/*
 * Draws a minigun held by the unit's current swimmer and, when aiming starts, queues a fire
 * command carrying the aim direction. render reads the aimer's angle each frame to choose between
 * a flipped and an unflipped sprite.
 */
package app.minigun;

import game.helmet.Swimmer;
import app.geometry.FrameAnimation;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.Player;
import game.weapons.Behaviour;
import game.weapons.AimedAttack;

public class MinigunWeapon extends AimedAttack {
	private final FrameAnimation idleAnimation;

	public MinigunWeapon(Player unit) {
		super(unit, 0.2F);
		this.idleAnimation = new FrameAnimation(10.0F, true, this.assets.minigun, 0, 1, 2);
	}

	@Override
	public void render(SpriteBatch batch) {
		Swimmer target = unit.getCurrent();
		// With no current swimmer, nothing is drawn, not even the aim.
		if (target == null) {
			return;
		}
		SpriteRegion sprite = this.idleAnimation.getTexture();
		float angle = this.aimer.angle;

		// Angles from -90 to 90 inclusive draw unflipped; for example, 120 takes the else branch,
		// which mirrors the sprite horizontally and negates the aim offset to -0.01.
		if (!(angle < -90.0F) && !(angle > 90.0F)) {
			batch.drawFull(sprite, target.posX, target.posY, 0.39525002F, 0.15577501F, false, false, -0.104624994F, 0.0F, angle);
			this.aimer.drawAim(this.assets, batch, target, 0.01F, false);
		} else {
			batch.drawFull(sprite, target.posX, target.posY, 0.39525002F, 0.15577501F, true, false, -0.104624994F, 0.0F, angle);
			this.aimer.drawAim(this.assets, batch, target, -0.01F, false);
		}
	}

	@Override
	public void onAimStart() {
		// The shot is not created here; a command stamped with the next frame is submitted to the
		// unit.
		long frame = this.unit.getNextFrame();
		Vector2 aimPoint;
		// Only the direction's x and y floats go into the command, so later changes to the aimer
		// leave an already queued shot unchanged.
		CommandTypes.FireMinigun command = new CommandTypes.FireMinigun(frame, (aimPoint = this.aimer.direction).x, aimPoint.y);
		this.unit.addCommand(command);
	}

	@Override
	public Behaviour createSubAttack() {
		// Each sub-attack is a new weapon for the same unit, with its own animation.
		return new MinigunWeapon(this.unit);
	}
}
