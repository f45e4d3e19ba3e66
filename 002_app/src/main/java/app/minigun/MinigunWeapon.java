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

/**
 * Aiming tool for the minigun. It draws the idle gun on the current creature and fires on release.
 */
public class MinigunWeapon extends AimedAttack {
	private final FrameAnimation idleAnimation;

	public MinigunWeapon(Player owner) {
		super(owner, 0.2F);
		this.idleAnimation = new FrameAnimation(10.0F, true, this.renderer.minigun, 0, 1, 2);
	}

	@Override
	public void render(SpriteBatch batch) {
		Swimmer target = owner.getCurrent();
		if (target == null) {
			return;
		}
		SpriteRegion sprite = this.idleAnimation.getFrame();
		float angle = this.aimController.angle;

		// Angles outside -90..90 aim left, so the sprite is mirrored and the aim marker offset
		// flips sign.
		if (!(angle < -90.0F) && !(angle > 90.0F)) {
			batch.draw(sprite, target.posX, target.posY, 0.39525002F, 0.15577501F, false, false, -0.104624994F, 0.0F, angle);
			this.aimController.drawAim(this.renderer, batch, target, 0.01F, false);
		} else {
			batch.draw(sprite, target.posX, target.posY, 0.39525002F, 0.15577501F, true, false, -0.104624994F, 0.0F, angle);
			this.aimController.drawAim(this.renderer, batch, target, -0.01F, false);
		}
	}

	@Override
	public void onRelease() {
		// The shot is not created here; a command stamped with the next frame is submitted to the
		// owner.
		long frame = this.owner.getNextFrame();
		Vector2 aimPoint;
		CommandTypes.FireMinigun command = new CommandTypes.FireMinigun(frame, (aimPoint = this.aimController.origin).x, aimPoint.y);
		this.owner.addCommand(command);
	}

	@Override
	public Behaviour createTool() {
		return new MinigunWeapon(this.owner);
	}
}
