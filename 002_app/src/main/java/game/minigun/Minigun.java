package game.minigun;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Landscape;
import game.Splash;
import game.Track;

/**
 * Firing splash. It shoots a bullet every 0.1 s for 3.5 s, about 35 shots, then shows the idle gun
 * until 5 s.
 */
public class Minigun implements Splash {
	private static final float[] RECOIL_OFFSETS = new float[]{-0.00375F, 0.00375F};
	private final GameTextures assets;
	private final Track game;
	private final Vec2 aim;
	private final float angle;
	private final FrameSequence fireAnimation;
	private final FrameSequence idleAnimation;
	private float elapsed;
	private float shotTimer;
	private int recoilIndex;
	private int recoilStep;

	public Minigun(Track game, float x, float y) {
		this.assets = game.owner.game.assets;
		this.game = game;
		this.aim = GeometryUtils.normalize(x, y);
		this.angle = GeometryUtils.angleDegrees(x, y);
		this.fireAnimation = new FrameSequence(20.0F, true, this.assets.minigun, 3, 4, 5);
		this.idleAnimation = new FrameSequence(10.0F, true, this.assets.minigun, 0, 1, 2);
		this.elapsed = 0.0F;
		// Starting at the interval makes the first update with any positive dt fire at once.
		this.shotTimer = 0.1F;
		this.recoilIndex = 0;
		this.recoilStep = 0;
	}

	private void fireBullet(Creature target) {
		float side = -Math.signum(this.aim.x);
		// The muzzle offset is perpendicular to the aim and mirrored by the aim's x sign. Aim
		// (1,0) and aim (-1,0) both give offset (0, 0.025), so bullets leave from the upper side.
		float offsetX = side * this.aim.y * 0.025F;
		float offsetY = Math.signum(this.aim.x) * this.aim.x * 0.025F;
		float spawnX = target.x + offsetX + this.aim.x * 0.25F;
		float spawnY = target.y + offsetY + this.aim.y * 0.25F;
		float spread = RandomUtil.secondary.randomFloat(-0.09817477F, 0.09817477F);
		float tailX = GeometryUtils.rotateX(this.aim.x, this.aim.y, spread);
		float tailY = GeometryUtils.rotateY(tailX, this.aim.y, spread);
		MinigunBullet bullet = new MinigunBullet(this.game, spawnX, spawnY, tailX, tailY, 1.0F, 0.2F);
		this.game.owner.addEntity(9, bullet);
		this.game.owner.game.sounds.minigunShot.play();
	}

	@Override
	public boolean update(Landscape landscape, float dt) {
		this.fireAnimation.tick(dt);
		this.idleAnimation.tick(dt);
		float total = this.elapsed += dt;
		if (total < 3.5F) {
			this.shotTimer += dt;
			if (this.shotTimer > 0.1F) {
				Creature target = this.game.getCurrent();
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
		return this.elapsed < 5.0F;
	}

	@Override
	public void render(SpriteBatch batch, int layer) {
		this.game.recorder.flush();
		Creature target = this.game.getCurrent();
		if (target == null) {
			return;
		}
		float x = target.x + this.aim.x * RECOIL_OFFSETS[this.recoilIndex];
		float y = target.y + this.aim.y * RECOIL_OFFSETS[this.recoilIndex];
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
		Sprite sprite = total < 3.5F ? this.fireAnimation.getIcon() : this.idleAnimation.getIcon();
		float rotation = this.angle;
		if (!(rotation < -90.0F) && !(rotation > 90.0F)) {
			batch.draw(sprite, x, y, 0.39525002F, 0.15577501F, false, false, -0.104624994F, 0.0F, rotation);
		} else {
			batch.draw(sprite, x, y, 0.39525002F, 0.15577501F, true, false, -0.104624994F, 0.0F, rotation);
		}

	}

	@Override
	public boolean isFinished() {
		return true;
	}
}
