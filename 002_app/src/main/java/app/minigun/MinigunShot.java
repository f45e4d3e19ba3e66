/*
 * Runs one minigun burst from the current creature. The constructor normalizes the aim and stores
 * its angle. update fires through fireBullet on a 0.1 cadence while less than 3.5 has elapsed, and
 * ends the entity at 5. draw shows the firing or idle animation with a recoil shake. Both
 * animations advance every update, but elapsed picks which one is shown. Each bullet is added as
 * its own handler with key 9 and plays the shot sound.
 */
package app.minigun;

import game.helmet.Swimmer;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.GameTextures;
import app.command.FogLayer;
import app.command.Entity;
import app.command.Player;
import game.minigun.MinigunBullet;

/**
 * Firing splash. It shoots a bullet every 0.1 s for 3.5 s, about 35 shots, then shows the idle gun
 * until 5 s.
 */
public class MinigunShot implements Entity {
	/**
	 * Recoil offsets along the aim, alternated by draw.
	 */
	private static final float[] RECOIL_OFFSETS = new float[]{-0.00375F, 0.00375F};
	private final GameTextures assets;
	private final Player game;
	/**
	 * Unit-length aim, used for the muzzle position, bullet direction and recoil.
	 */
	private final Vector2 aim;
	/**
	 * Angle taken from the raw aim. It sets the rotation and picks mirroring in draw.
	 */
	private final float angle;
	private final FrameAnimation fireAnimation;
	private final FrameAnimation idleAnimation;
	private float elapsed;
	private float shotTimer;
	private int recoilIndex;
	private int recoilStep;

	public MinigunShot(Player game, float x, float y) {
		this.assets = game.context.game.atlas;
		this.game = game;
		this.aim = GeometryUtils.normalize(x, y);
		this.angle = GeometryUtils.angleDegrees(x, y);
		this.fireAnimation = new FrameAnimation(20.0F, true, this.assets.minigun, 3, 4, 5);
		this.idleAnimation = new FrameAnimation(10.0F, true, this.assets.minigun, 0, 1, 2);
		this.elapsed = 0.0F;
		// Starting at the interval makes the first update with any positive dt fire at once.
		this.shotTimer = 0.1F;
		this.recoilIndex = 0;
		this.recoilStep = 0;
	}

	private void fireBullet(Swimmer target) {
		// side is -1 for aim right and +1 for aim left. For a straight vertical aim it is 0, and
		// offsetY is 0 too, so there is no muzzle offset.
		float side = -Math.signum(this.aim.x);
		// The muzzle offset is perpendicular to the aim and mirrored by the aim's x sign. Aim
		// (1,0) and aim (-1,0) both give offset (0, 0.025), so bullets leave from the upper side.
		float offsetX = side * this.aim.y * 0.025F;
		float offsetY = Math.signum(this.aim.x) * this.aim.x * 0.025F;
		// The bullet starts 0.25 along the aim from the creature, plus the muzzle offset.
		float spawnX = target.posX + offsetX + this.aim.x * 0.25F;
		float spawnY = target.posY + offsetY + this.aim.y * 0.25F;
		// A random spread in ±0.09817477 is applied to the aim through the rotation helpers below.
		float spread = RandomUtil.alternateInstance.nextFloatInRange(-0.09817477F, 0.09817477F);
		float tailX = GeometryUtils.rotatedX(this.aim.x, this.aim.y, spread);
		float tailY = GeometryUtils.rotatedY(tailX, this.aim.y, spread);
		MinigunBullet bullet = new MinigunBullet(this.game, spawnX, spawnY, tailX, tailY, 1.0F, 0.2F);
		this.game.context.addHandler(9, bullet);
		this.game.context.game.sounds.minigunShot.play();
	}

	@Override
	public boolean update(FogLayer landscape, float dt) {
		this.fireAnimation.update(dt);
		this.idleAnimation.update(dt);
		// elapsed is advanced and read in one step.
		float total = this.elapsed += dt;
		if (total < 3.5F) {
			this.shotTimer += dt;
			if (this.shotTimer > 0.1F) {
				Swimmer target = this.game.getCurrent();
				// Losing the current creature ends the splash at once.
				if (target == null) {
					return false;
				}
				this.fireBullet(target);
				// Subtracting keeps the leftover time so the cadence holds. Even so, at most one
				// bullet fires per update.
				this.shotTimer -= 0.1F;
			}
		}
		// Between 3.5 and 5 no shots fire, but the entity stays alive and draw shows the idle
		// animation.
		return this.elapsed < 5.0F;
	}

	@Override
	public void draw(SpriteBatch batch, int layer) {
		// The timeline is refreshed on every draw, even when no creature is current.
		this.game.timeline.refresh();
		Swimmer target = this.game.getCurrent();
		if (target == null) {
			return;
		}
		// The gun is shifted by the current recoil offset along the aim, so the shake runs along
		// the barrel.
		float x = target.posX + this.aim.x * RECOIL_OFFSETS[this.recoilIndex];
		float y = target.posY + this.aim.y * RECOIL_OFFSETS[this.recoilIndex];
		float total = this.elapsed;
		if (total < 3.5F) {
			// Recoil advances per render call, not per update. Each offset is held for two
			// renders: -0.00375, -0.00375, +0.00375, +0.00375.
			int step = this.recoilStep;
			if (step < 1) {
				this.recoilStep = step + 1;
			} else {
				this.recoilIndex = (this.recoilIndex + 1) % RECOIL_OFFSETS.length;
				this.recoilStep = 0;
			}
		}
		SpriteRegion sprite = total < 3.5F ? this.fireAnimation.getTexture() : this.idleAnimation.getTexture();
		float rotation = this.angle;
		// Angles in -90..90 draw with no flip. Beyond that range the sprite is drawn with the
		// first flip flag set.
		if (!(rotation < -90.0F) && !(rotation > 90.0F)) {
			batch.drawFull(sprite, x, y, 0.39525002F, 0.15577501F, false, false, -0.104624994F, 0.0F, rotation);
		} else {
			batch.drawFull(sprite, x, y, 0.39525002F, 0.15577501F, true, false, -0.104624994F, 0.0F, rotation);
		}

	}

	@Override
	public boolean isDone2() {
		return true;
	}
}
