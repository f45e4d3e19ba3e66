/*
 * Firework explosion entity: a short central flash plus up to 19 crackle sparks that appear one by
 * one at the center, on an inner ring of 6 and on an outer ring of 12. The constructor queues the
 * origins and a fading fireworks sound. Each update moves origins from pendingSparks into sparks
 * at a fixed pace. Each spark, when built, damages nearby swimmers, reveals a random patch in the
 * scene and starts 8 staggered Streaks. The burst stays alive until every origin has been spawned
 * and every spark has finished.
 */
package app.firework;

import tween.ColorStop;
import tween.Tween;

import java.util.ArrayList;

import app.command.Entity;
import app.command.FadeOutEffect;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.ActionGroup;
import game.helmet.DamageType;
import game.helmet.Swimmer;

public class FireworkBurst implements Entity {
	private final float centerX;
	private final float centerY;

	private final Tween timer;
	/**
	 * Raw list holding CrackleSpark instances, so reads need the casts seen in update and draw.
	 */
	private final ArrayList sparks;

	/**
	 * Time gathered toward the next spawn, in the same units as deltaTime.
	 */
	private float spawnTimer;
	private final ArrayList pendingSparks;

	private final MatchScreen world;
	private final GameTextures config;

	public FireworkBurst(MatchScreen world, float originX, float originY) {
		this.world = world;
		this.config = world.game.atlas;

		this.centerX = originX;
		this.centerY = originY;

		this.timer = new ColorStop(1.0f, 1.25f, 0.08f);
		this.sparks = new ArrayList<CrackleSpark>(20);
		this.spawnTimer = 0;

		// Handler layer 11 is also the layer FireworkRocket uses to register the burst itself.
		world.addHandler(
				11,
				new FadeOutEffect(world.game.sounds.fireworks, 2.5f, 0.5f));

		// Spark origins: the center, an inner ring of 6 and an outer ring of 12.
		pendingSparks = new ArrayList<Vector2>();
		pendingSparks.add(new Vector2(originX, originY));

		// For i = 1 the angle is about 1.047 rad (60 degrees), giving a point about 0.12 right of
		// and 0.208 above the center.
		for (int i = 0; i < 6; i++)
			pendingSparks.add(ringPoint(originX, originY, i * 2 * 3.1415927f / 6.0f, 0.24000001f));
		for (int i = 0; i < 12; i++)
			pendingSparks.add(ringPoint(originX, originY, i * 2 * 3.1415927f / 12.0f, 0.48000002f));
	}

	private Vector2 ringPoint(float centerX, float centerY, float angle, float distance) {
		return new Vector2(
				centerX + GeometryUtils.cosine(angle) * distance,
				centerY + distance * GeometryUtils.sine(angle)
		);
	}

	@Override
	public boolean isDone2() {
		return true;
	}

	@Override
	public boolean update(FogLayer fog, float deltaTime) {
		timer.update(deltaTime);

		if (pendingSparks.size() > 0) {
			spawnTimer += deltaTime;
			// The spawn pace is LIFE_TIME, so a frame of 0.5 spawns two sparks and leaves 0.1 in
			// the timer. The test is strictly greater, so exactly 0.2 waits for the next frame.
			while (spawnTimer > CrackleSpark.LIFE_TIME) {
				Vector2 nextOrigin = (Vector2) RandomUtil.alternateInstance.pickFromList(pendingSparks);
				// Removing the picked origin keeps it from being picked again.
				pendingSparks.remove(nextOrigin);

				CrackleSpark nextSpark = new CrackleSpark(nextOrigin.x, nextOrigin.y);
				sparks.add(nextSpark);

				spawnTimer -= CrackleSpark.LIFE_TIME;
			}
		}

		// Iterating backwards keeps index removal from skipping the spark that would shift into
		// the removed slot.
		for (int i = sparks.size() - 1; i >= 0; i--) {
			if (!((CrackleSpark) sparks.get(i)).update(fog, deltaTime))
				sparks.remove(i);
		}

		return (pendingSparks.size() > 0) || (sparks.size() > 0);
	}

	@Override
	public void draw(SpriteBatch out, int layer) {
		// The flash is drawn only while its tween runs, scaled to 0.3425 times the tween value.
		if (!timer.isDone()) {
			float flashSize = 0.3425f * timer.value();
			out.draw(config.fireworkExplosion,
					centerX, centerY,
					flashSize, flashSize);
		}

		for (CrackleSpark current : (ArrayList<CrackleSpark>) sparks)
			current.draw(out, layer);
	}

	private class CrackleSpark implements Entity {

		/**
		 * The outer class uses this as the gap between spawns; a spark's own life is set by its
		 * tweens and streaks.
		 */
		private static final float LIFE_TIME = 0.2f;

		private final Tween sizeTween;
		private final Tween alphaTween;
		private final Tween spinTween;

		private final float x;
		private final float y;

		private final ActionGroup group;

		public CrackleSpark(float originX, float originY) {
			this.sizeTween = new ColorStop(1.0f, 2.12f, 1.0f);
			this.alphaTween = new ColorStop(1.0f, 0.0f, 1.0f);
			this.spinTween = new ColorStop(0.0f, 22.0f, 1.0f);

			this.x = originX;
			this.y = originY;

			group = new ActionGroup(false, false);
			// Streak i starts after i * 0.07, so the last of the 8 begins at 0.49. Each sits a
			// random 0.02 to 0.2 from the origin at a random angle in degrees.
			for (int i = 0; i < 8; i++) {
				RandomUtil random = RandomUtil.alternateInstance;
				float offset = random.nextFloatInRange(0.02f, 0.2f);
				float angle = random.nextFloatInRange(0.0f, 360.0f);

				float cx = originX + (GeometryUtils.cosine(GeometryUtils.toRadians(angle)) * offset);
				float cy = originY + (offset * GeometryUtils.sine(GeometryUtils.toRadians(angle)));

				group.add(new Streak(cx, cy, angle, i * 0.07f));
			}

			// Damage is dealt here in the constructor, so each spark hurts units once, at the
			// moment it spawns.
			for (Player current : FireworkBurst.this.world.players)
				damageEntities(current);

			RandomUtil random = RandomUtil.alternateInstance;
			// The revealed circle has a random radius of 0.04 to 0.08 and a center up to 0.05 from
			// the origin on each axis.
			float bangRadius = random.nextFloatInRange(0.040000003f, 0.080000006f);
			float bangX = originX + random.nextFloatInRange(-0.05f, 0.05f);
			float bangY = originY + random.nextFloatInRange(-0.05f, 0.05f);

			FireworkBurst.this.world.scene.reveal(
					bangX,
					bangY,
					bangRadius,
					FireworkBurst.this.config.crackC,
					1.55f);
		}

		private void damageEntities(Player testing) {
			for (Swimmer current : (ArrayList<Swimmer>) testing.units) {
				if (current.hitsWall(x, y, 0.24000001f)) {
					float concentration = current.probe(x, y);
					// Dividing by the 0.24 radius makes this probe * 62.5; a probe of 0.12 deals
					// 7.5 damage.
					float damageToDo = concentration * 15.0f / 0.24000001f;
					current.damage(DamageType.EXPLOSION, damageToDo);
				}
			}
		}

		@Override
		public boolean isDone2() {
			return true;
		}

		@Override
		public boolean update(FogLayer fog, float deltaTime) {
			sizeTween.update(deltaTime);
			spinTween.update(deltaTime);
			alphaTween.update(deltaTime);

			group.update(fog, deltaTime);

			// The spark stays alive while any tween is unfinished or any streak remains in the
			// group.
			return !(sizeTween.isDone() &&
					spinTween.isDone() &&
					alphaTween.isDone() &&
					group.isEmpty());
		}

		@Override
		public void draw(SpriteBatch out, int layer) {
			float offset = 0.16f * sizeTween.value();
			// The alpha tint is reset to 1 before the group draws, so streaks and later sprites
			// are not faded.
			out.setTintAlpha(alphaTween.value());
			out.drawRotated(
					config.darkSmokeParticle,
					x, y,
					offset, offset,
					spinTween.value());
			out.setTintAlpha(1.0f);

			group.draw(out, layer);
		}
	}

	private class Streak implements Entity {
		private final float x;
		private final float y;
		private final float ang;
		private final FrameAnimation trail;
		private final float scale;
		private float delay;

		public Streak(float originX, float originY, float angle, float delay) {
			this.x = originX;
			this.y = originY;
			// The drawing rotation is 90 degrees less than the angle used to place the streak.
			this.ang = angle - 90.0f;
			this.trail = new FrameAnimation(20,
					false,
					FireworkBurst.this.config.fireworkSpark, 0, 1, 2, 3);
			this.scale = RandomUtil.alternateInstance.nextFloatInRange(0.5f, 2.0f);
			this.delay = delay;
		}

		@Override
		public boolean isDone2() {
			return true;
		}

		@Override
		public boolean update(FogLayer fog, float deltaTime) {
			// While delayed, the streak reports itself alive, draws nothing and does not advance
			// its animation. Time left over past zero is not passed on to the animation.
			if (delay > 0.0f) {
				delay -= deltaTime;
				return true;
			}
			trail.update(deltaTime);
			// The streak ends as soon as the animation reports no texture.
			return trail.getTexture() != null;
		}

		@Override
		public void draw(SpriteBatch out, int layer) {
			if (delay <= 0.0f) {
				// Height is 0.29 times the random scale and width is fixed at 0.135; both are
				// halved when passed to the batch.
				float offset = 0.29f * scale;
				out.drawRotated(
						trail.getTexture(),
						x, y,
						0.135f / 2, offset / 2,
						ang);
			}
		}
	}
}
