package game.minigun;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;
import game.weapon.AimTool;
import game.weapon.TouchAimTool;

/**
 * Aiming tool for the minigun. It draws the idle gun on the current creature and fires on release.
 */
public class MinigunWeapon extends TouchAimTool {
	private final FrameSequence idleAnimation;

	public MinigunWeapon(Track owner) {
		super(owner, 0.2F);
		this.idleAnimation = new FrameSequence(10.0F, true, this.renderer.minigun, 0, 1, 2);
	}

	@Override
	public void draw(SpriteBatch batch) {
		Creature target = owner.getCurrent();
		if (target == null) {
			return;
		}
		Sprite sprite = this.idleAnimation.getIcon();
		float angle = this.aimController.angle;

		// Angles outside -90..90 aim left, so the sprite is mirrored and the aim marker offset
		// flips sign.
		if (!(angle < -90.0F) && !(angle > 90.0F)) {
			batch.draw(sprite, target.x, target.y, 0.39525002F, 0.15577501F, false, false, -0.104624994F, 0.0F, angle);
			this.aimController.drawAim(this.renderer, batch, target, 0.01F, false);
		} else {
			batch.draw(sprite, target.x, target.y, 0.39525002F, 0.15577501F, true, false, -0.104624994F, 0.0F, angle);
			this.aimController.drawAim(this.renderer, batch, target, -0.01F, false);
		}
	}

	@Override
	public void onRelease() {
		// The shot is not created here; a command stamped with the next frame is submitted to the
		// owner.
		long frame = this.owner.getNextFrame();
		Vec2 aimPoint;
		GameCommands.FireMinigunCommand command = new GameCommands.FireMinigunCommand(frame, (aimPoint = this.aimController.origin).x, aimPoint.y);
		this.owner.submit(command);
	}

	@Override
	public AimTool createTool() {
		return new MinigunWeapon(this.owner);
	}
}
