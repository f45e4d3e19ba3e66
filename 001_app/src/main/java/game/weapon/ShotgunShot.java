/*
 * Plays one shotgun firing sequence as a chain of phases: an opening flash animation, a 0.5-second
 * pause, and a second animation whose first update plays the shot sound and spawns four randomized
 * Bullet pellets from the owner's current unit. A 0.75-second wind-down follows. During the
 * wind-down, if shots remain and the owner is local, it opens a new ShotgunWeapon popup with the
 * same aim and ends. update and draw test the phases in the same order, so the drawn sprite
 * follows the current phase.
 */
package game.weapon;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.Swimmer;

public class ShotgunShot implements Entity
	{
	private final Player owner;
	private final GameTextures gunSprites;
	private final float aimX, aimY;
	private final FrameAnimation primaryFlash, secondaryFlash;
	private final float angle;
	private float muzzleTimer, returnTimer;
	private final Vector2 aimDir;
	private boolean fired;
	private final int pelletCount;

	public ShotgunShot(Player owner, float aimX, float aimY, int pelletCount)
		{
		this.owner = owner;

		this.gunSprites = owner.context.game.atlas;

		this.aimX = aimX;
		this.aimY = aimY;
		this.primaryFlash = new FrameAnimation(15, false, gunSprites.shotgun, 0, 2, 3, 2, 0, 1, 0);
		this.secondaryFlash = new FrameAnimation(15, false, gunSprites.shotgun, 0, 4, 5, 6, 7, 8, 9, 10, 0);
		// Sprite rotation in degrees, taken from the raw aim vector.
		this.angle = (float) Math.toDegrees(Math.atan2(aimY, aimX));
		this.muzzleTimer = 0.35f + 0.15f;
		this.returnTimer = 0.5f + 0.25f;
		this.aimDir = GeometryUtils.normalize(aimX, aimY);
		fired = false;
		this.pelletCount = pelletCount;
		owner.context.game.sounds.shotgunReload.play();
		}

	@Override
	public boolean isDone2() { return true; }

	private void spawnPellet(Swimmer local)
		{
		// The spawn point sits 0.15 ahead along the aim plus a 0.015 side offset; aim (1,0) gives
		// (posX+0.15, posY+0.015) and aim (-1,0) gives (posX-0.15, posY+0.015).
		float offsetRorX = -Math.signum(aimDir.x) * aimDir.y * 0.015f;
		float offsetHighX = aimDir.x * 0.15f;
		float spawnX = local.posX + offsetRorX + offsetHighX;

		float offsetRorY = Math.signum(aimDir.x) * aimDir.x * 0.015f;
		float offsetHighY = 0.15f * aimDir.y;
		float spawnY = local.posY + offsetRorY + offsetHighY;

		// Each pellet turns the aim by its own random angle in this range and scales its speed by
		// a separate random factor, so pellets fan out and spread along their path.
		float angle = RandomUtil.alternateInstance.nextFloatInRange(-0.20943952f, 0.20943952f);
		float chaoticX = GeometryUtils.rotatedX(aimDir.x, aimDir.y, angle);
		float chaoticY = GeometryUtils.rotatedY(aimDir.x, aimDir.y, angle);

		float speed = RandomUtil.alternateInstance.nextFloatInRange(0.8f, 1.5f);
		Bullet bullet = new Bullet(owner.context, spawnX, spawnY, chaoticX * speed, chaoticY * speed, 5, 25);
		owner.context.addHandler(9, bullet);
		}

	private void spawnPellets()
		{
		Swimmer local = owner.getCurrent();
		if (local != null)
			{
			// Four pellets are spawned on every shot; pelletCount only decides, in update, whether
			// another aim popup follows.
			for (int s = 0; s < 4; s++)
				spawnPellet(local);
			}
		}

	@Override
	public boolean update(FogLayer _environment, float _num)
		{
		if (primaryFlash.getTexture() != null)
			{
			primaryFlash.update(_num);
			return true;
			}
		else if (muzzleTimer > 0)
			{
			muzzleTimer -= _num;
			return true;
			}
		else if (secondaryFlash.getTexture() != null)
			{
			// The flag makes the sound and the pellet spawn happen once, although this branch runs
			// on every frame of the animation.
			if (!fired)
				{
				fired = true;
				owner.context.game.sounds.shotgunShot.play();
				spawnPellets();
				}
			secondaryFlash.update(_num);
			return true;
			}
		else if (returnTimer > 0)
			{
			// Returning false right after setting the popup ends this shot at once instead of
			// waiting out returnTimer; for owners that are not local the timer simply runs down.
			if (pelletCount > 0 && owner.local)
				{
				ShotgunWeapon weapon = new ShotgunWeapon(owner, pelletCount, aimX, aimY);
				owner.timeline.setPopup(weapon);
				return false;
				}
			returnTimer -= _num;
			return true;
			}
		return false;
		}

	@Override public void draw(SpriteBatch batch, int _param)
		{
		owner.timeline.refresh();
		Swimmer local = owner.getCurrent();
		if (local == null)
			return;

		final boolean right = aimX > 0;
		SpriteRegion target;
		if (primaryFlash.getTexture() != null)
			target = primaryFlash.getTexture();
		else if (muzzleTimer > 0)
			target = gunSprites.shotgun[0];
		else if (secondaryFlash.getTexture() != null)
			target = secondaryFlash.getTexture();
		else target = gunSprites.shotgun[0];
		if (target != null)
			{
			// Aiming left mirrors the sprite horizontally and negates the second offset.
			if (right)
				batch.drawFull(target, local.posX, local.posY, 0.5125f, 0.1675f, false, false, -0.13f, -0.02f, angle);
			else batch.drawFull(target, local.posX, local.posY, 0.5125f, 0.1675f, true, false, -0.13f, 0.02f, angle);
			}
		}
	}
