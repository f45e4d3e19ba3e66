/*
 * Moves a minigun bullet in three sub-steps per update and stops it at the first creature or
 * terrain it touches, or once it leaves a fixed rectangle. A creature hit deals bullet damage and
 * optional knockback. Either kind of hit registers an ImpactEffect with the context. Only the
 * position changes over the bullet's life, because velocity, angle and size are fixed at
 * construction.
 */
package game.minigun;

import game.effects.ImpactEffect;

import game.helmet.Swimmer;
import game.helmet.DamageType;
import app.geometry.GeometryUtils;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.FogLayer;
import app.command.SizedActor;
import app.command.Player;

public class MinigunBullet implements SizedActor {
	private final Player world;
	private final SpriteRegion texture;
	private float posX;
	private float posY;
	private float width;
	private float height;
	private final float velX;
	private final float velY;
	private final float angle;
	private final float tailX;
	private final float tailY;
	private final float knockback;

	public MinigunBullet(Player world, float x, float y, float tailX, float tailY, float size, float knockback) {
		this.world = world;
		this.texture = world.context.game.atlas.minigunBullet;
		this.posX = x;
		this.posY = y;
		// The size factor scales both dimensions; for example, size 2 gives about 0.314 by 0.100.
		this.width = 0.15693751F * size;
		this.height = 0.049987502F * size;
		// Velocity is twice the tail vector, so a tail of (0.5, 0) moves 1.0 per unit of dt.
		this.velX = tailX * 2.0F;
		this.velY = tailY * 2.0F;
		// The angle is computed once from the velocity, so the drawn bullet never turns.
		this.angle = GeometryUtils.angleDegrees(this.velX, this.velY);
		this.tailX = tailX;
		this.tailY = tailY;
		this.knockback = knockback;
	}

	private boolean advance(FogLayer landscape, float dt) {
		// Position moves before any check, so hits are tested at the new position.
		float newX = this.posX += this.velX * dt;
		float newY = this.posY += this.velY * dt;
		// The test point lies a tenth of the tail vector behind the position; for example,
		// position (1, 1) with tail (0.5, 0) tests (0.95, 1).
		float headX = newX - this.tailX * 0.1F;
		float headY = newY - this.tailY * 0.1F;
		// Creatures are checked before terrain, so a point that touches both counts as a creature
		// hit.
		Swimmer hit = this.world.findUnitAt(headX, headY, 0.01F);
		if (hit != null) {
			hit.damage(DamageType.BULLET, 2.0F);
			Vector2 dir = GeometryUtils.normalize(this.velX, this.velY);
			float knock = this.knockback;
			// Zero knockback skips the impulse. Otherwise the push runs along the normalized
			// velocity, scaled by knockback, with 0.4 passed to clampImpulse.
			if (knock != 0.0F) {
				hit.clampImpulse(dir.x * knock, knock * dir.y, 0.4F);
			}
			// A creature hit passes false and a terrain hit passes true; the flag picks the hit
			// sound and whether ImpactEffect erases terrain once.
			ImpactEffect hitFx = new ImpactEffect(world.context, headX, headY, false);
			this.world.context.addHandler(11, hitFx);
			return false;
		} else if (landscape.grid.intersectsCircle(headX, headY, 0.01F)) {
			ImpactEffect hitFx = new ImpactEffect(world.context, headX, headY, true);
			this.world.context.addHandler(11, hitFx);
			return false;
		} else {
			// The bullet ends once the test point is outside x from -0.8000001 to 6 or y from -0.5
			// to 4.4, and these bounds are inclusive.
			return !(headX < -0.8000001F) && !(headX > 6.0F) && !(headY < -0.5F) && !(headY > 4.4F);
		}
	}

	@Override
	public boolean update(FogLayer landscape, float dt) {
		// Splitting dt into thirds tests three points per update instead of one. The loop stops at
		// the first sub-step that ends the bullet.
		for(int step = 0; step < 3; ++step) {
			if (!this.advance(landscape, dt / 3.0F)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public float getY() {
		return this.posY;
	}

	@Override
	public float getX() {
		return this.posX;
	}

	@Override
	public boolean isDone2() {
		return true;
	}

	@Override
	public void draw(SpriteBatch batch, int layer) {
		batch.drawFull(this.texture, this.posX, this.posY, this.width, this.height, false, false, 0.104624994F, 0.0F, this.angle);
	}
}
