/*
 * Simulates one creature in a match: position, velocity and facing, gravity and collision response
 * against the landscape, and a small state machine (idle, wander, scared, stunned, hurt, dying)
 * that picks its sprite and timers. update runs in a fixed order: contact sensing and collision
 * response, motion, the optional overlay effect, the damage-sound timer, flicker, limbs, oxygen,
 * the smoke emitter, the current state's tick and the helmet hook. It then chooses the next state
 * from the walking and touching flags and checks for falling out of the level. States change when
 * the current state's enter* method is called, and a state that overrides one with an empty body
 * refuses that change. render draws the effect's back layer, the tinted state, the effect's front
 * layer, the HUD and the smoke emitter.
 */
package app.creature;

import app.geom.Color2;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.RandomUtil;
import app.geom.SoundManager;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.hat.BadgeLayer;
import app.menu.WeaponLoadout;
import app.tween.ConstantTween;
import app.tween.CurvePair;
import app.tween.Keyframe;
import app.tween.PulseTween;
import app.tween.Tween;
import game.GameCommands;
import game.Landscape;
import game.GameTextures;
import game.Match;
import game.SkinColor;
import game.Track;
import game.scene.Game;
import game.session.FallingObject;
import game.weapon.FadeEffect;
import game.weapon.FireEffect;
import particles.ConstantScalar;
import particles.DampedMotion;
import particles.Emitter;
import particles.FixedPlacement;
import particles.Motion;
import particles.SpawnShape;
import particles.TimedSpawner;

import java.util.ArrayList;
import java.util.List;

public class Creature {

	/**
	 * Contact directions whose atan2 angle lies in this lower arc, from -150 to -30 degrees, count
	 * as ground beneath the creature in steerAway.
	 */
	public static final float MIN_ANGLE = GeometryUtils.toRadians(-150);
	public static final float MAX_ANGLE = GeometryUtils.toRadians(-30);

	/**
	 * Rate-limits the damage sound: accumulated counts the time since the last play and is fed
	 * every frame from update.
	 */
	private static class DamageTracker {
		private float accumulated;
		private final SoundManager sounds;

		public DamageTracker(SoundManager sounds) {
			this.sounds = sounds;
		}

		public void onHit(DamageType type) {
			// Bullet and punch hits stay silent; other hits play at most once per 5 units of elapsed time
			if (type != DamageType.BULLET && type != DamageType.PUNCH) {
				// accumulated starts at 0, so a qualifying hit in the first 5 time units after
				// creation stays silent; a later hit plays the sound and restarts the count.
				if (accumulated > 5) {
					sounds.damage.play();
					accumulated = 0;
				}
			}
		}

		public void accumulate(float deltaTime) {
			accumulated += deltaTime;
		}
	}

	/**
	 * Hit flash; start only creates a pulse when none is running, so quick repeated hits do not
	 * restart it.
	 */
	private static class Flicker {
		private Tween tween = null;

		/**
		 * Must run before the state renders and be paired with renderOverlay afterwards, which
		 * sets the tint back to white and drops the pulse once it is done.
		 */
		public void applyTint(SpriteBatch batch) {
			if (tween != null) {
				final float value = tween.value();
				batch.setTintRgb(value, value, value);
			}
		}

		public void renderOverlay(SpriteBatch batch) {
			if (tween != null) {
				batch.setTintColor(Color2.WHITE);
				if (tween.isDone()) {
					tween = null;
				}
			}
		}

		public void start() {
			if (tween == null)
				tween = new PulseTween(2, 1, 0.2f);
		}

		public void updateFlicker(float elapsed) {
			if (tween != null) tween.update(elapsed);
		}
	}

	/**
	 * An overlay such as the ice shell; updateStatus drops it when update returns false,
	 * renderBack draws behind the body and render draws in front of it.
	 */
	public interface Behavior {

		boolean update(float deltaTime);

		void render(SpriteBatch sg, float centerX, float centerY, float facing);

		void renderBack(SpriteBatch batch, float centerX, float centerY, float facing);
	}

	/**
	 * Ice layers fade in one after another: the front over 0.25, then parts A to D each hold at 0
	 * for 0.125, 0.25, 0.375 and 0.5 before their own 0.25 fade, so part D is fully opaque at
	 * 0.75.
	 */
	private class IceShell implements Behavior {

		private float timer;
		private final GameTextures assets;
		private final Tween front;
		private final Tween partA;
		private final Tween partB;
		private final Tween partC;
		private final Tween partD;

		public IceShell(GameTextures assets) {
			this.assets = assets;
			front = new Keyframe(0, 1, 0.25f);
			partA = new CurvePair(new ConstantTween(0, 0.125f), new Keyframe(0, 1, 0.25f));
			partB = new CurvePair(new ConstantTween(0, 0.25f), new Keyframe(0, 1, 0.25f));
			partC = new CurvePair(new ConstantTween(0, 0.375f), new Keyframe(0, 1, 0.25f));
			partD = new CurvePair(new ConstantTween(0, 0.5f), new Keyframe(0, 1, 0.25f));
		}

		@Override
		public boolean update(float elapsed) {
			front.update(elapsed);
			partA.update(elapsed);
			partB.update(elapsed);
			partC.update(elapsed);
			partD.update(elapsed);
			// timer stays 0 until shatter sets it to 0.1; the frame it crosses zero, the shell
			// removes itself and spawns the chunk effect on layer 11. update always returns true,
			// so only this path ends the shell.
			if (timer > 0 && (timer -= elapsed) <= 0) {
				Creature.this.activeEffect = null;
				IceChunkEffect effect = new IceChunkEffect(assets, x, y);
				level.addEntity(11, effect);
			}
			return true;
		}

		@Override
		public void render(SpriteBatch batch, float centerX, float centerY, float facing) {
			batch.setAlpha(front.value());
			batch.drawSpriteFlipped(assets.iceElementFront, centerX, centerY, ICE_SIZE.normalizedX, ICE_SIZE.normalizedY, false, facing < 0);
			batch.setAlpha(partA.value());
			batch.drawSpriteFlipped(assets.iceElementA, centerX, centerY, ICE_SIZE.normalizedX, ICE_SIZE.normalizedY, false, facing < 0);
			batch.setAlpha(partB.value());
			batch.drawSpriteFlipped(assets.iceElementB, centerX, centerY, ICE_SIZE.normalizedX, ICE_SIZE.normalizedY, false, facing < 0);
			batch.setAlpha(partC.value());
			batch.drawSpriteFlipped(assets.iceElementC, centerX, centerY, ICE_SIZE.normalizedX, ICE_SIZE.normalizedY, false, facing < 0);
			batch.setAlpha(partD.value());
			batch.drawSpriteFlipped(assets.iceElementD, centerX, centerY, ICE_SIZE.normalizedX, ICE_SIZE.normalizedY, false, facing < 0);
			batch.setAlpha(1);
		}

		@Override
		public void renderBack(SpriteBatch batch, float centerX, float centerY, float facing) {
			// The back layer only appears once the front has finished fading in.
			if (front.isDone())
				batch.drawSpriteFlipped(assets.iceElementBack, centerX, centerY, ICE_SIZE.normalizedX, ICE_SIZE.normalizedY, false, facing < 0);
		}

		public void shatter() {
			timer = 0.1f;
		}
	}

	/**
	 * Base state; the default enter* methods replace the creature's state unconditionally, and
	 * canInterrupt feeds canMove.
	 */
	public abstract class State {
		public boolean canInterrupt() {
			return true;
		}

		public abstract void render(SpriteBatch sg);

		public void enterScared(Scared state) {
			Creature.this.state = state;
		}

		public void enterIdle(Idle state) {
			Creature.this.state = state;
		}

		public void enterStunned(Stunned state) {
			Creature.this.state = state;
		}

		public void enterWander(Wander state) {
			Creature.this.state = state;
		}

		public void enterHurt(Hurt hurt) {
			Creature.this.state = hurt;
		}

		public abstract void tick(float elapsed);

	}

	/**
	 * Shows a still face while blinkTimer counts down, then plays one expression sequence chosen
	 * at random; the blink sequence fills six of the ten slots, which weights the pick toward it.
	 */
	public class Idle extends State {

		private float blinkTimer = 2;
		private final FrameSequence[] sequences;
		private FrameSequence current;

		public Idle() {
			FrameSequence idleButt = new FrameSequence(13, false, assets.lingExpressions, 13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 17, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 13, 14, 16, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 13, 18, 19, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 13, 14, 15, 0);
			FrameSequence idleLookBack = new FrameSequence(13, false, assets.lingExpressions, 13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 17, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 13, 14, 16, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 13, 14, 15, 0);
			FrameSequence idleLookForward = new FrameSequence(13, false, assets.lingExpressions, 13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 17, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 13, 14, 15, 0);
			FrameSequence idleLookDown = new FrameSequence(13, false, assets.lingExpressions, 13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 16, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 13, 14, 15, 0);
			FrameSequence idleBlink = new FrameSequence(13, false, assets.lingExpressions, 13, 14, 15, 0);
			sequences = new FrameSequence[]{idleButt, idleLookBack, idleLookForward, idleLookDown, idleBlink, idleBlink, idleBlink, idleBlink, idleBlink, idleBlink};
			current = idleButt;
		}

		/**
		 * Draws the helmet back and the neutral face, mirrored when facing is negative, and stops
		 * the smoke emitter.
		 */
		private void renderIdleFrame(SpriteBatch sg) {
			physics.drawBack(sg, facing, x, y);
			Sprite s = assets.lingExpressions[0];
			if (facing >= 0) {
				sg.drawSprite(s, x, y, 0.11625f, 0.11625f);
			} else {
				sg.drawSpriteFlipped(s, x, y, 0.11625f, 0.11625f, false, true);
			}
			bodyParts.stop();
		}

		@Override
		public void render(SpriteBatch sg) {
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, y, facing, 0, 1, 1);
			physics.drawBack(sg, facing, x, y);
			if (blinkTimer > 0) {
				renderIdleFrame(sg);
				if (blinkTimer < 0) {
					current.reset();
					current = sequences[RandomUtil.shared.randomInt(0, sequences.length - 1)];
				}
			} else {
				// A null icon is treated as the end of the sequence: the still face is drawn and
				// the timer is rearmed with 1.5 to 2.5.
				Sprite s = current.getIcon();
				if (s != null) {
					if (facing >= 0) {
						sg.drawSprite(s, x, y, 0.11625f, 0.11625f);
					} else {
						sg.drawSpriteFlipped(s, x, y, 0.11625f, 0.11625f, false, true);
					}
				} else {
					renderIdleFrame(sg);
					blinkTimer = RandomUtil.shared.randomFloat(1.5f, 2.5f);
				}
			}
			physics.drawFront(sg, facing, x, y);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, y, facing, 0, 1, 1);
		}

		@Override
		public void tick(float elapsed) {
			if (blinkTimer > 0) {
				// Crossing below zero swaps in a freshly reset random sequence, which tick then
				// advances until render sees it end.
				if ((blinkTimer -= elapsed) < 0) {
					current.reset();
					current = sequences[RandomUtil.shared.randomInt(0, sequences.length - 1)];
				}
			} else {
				current.tick(elapsed);
			}
		}

		/**
		 * Called from jump and startWalk so the idle cycle restarts from a still face with a new
		 * timer.
		 */
		public void reset() {
			current.reset();
			current = sequences[RandomUtil.shared.randomInt(0, sequences.length - 1)];
			blinkTimer = RandomUtil.shared.randomFloat(1.5f, 2.5f);
		}
	}

	/**
	 * Walking state while in contact with ground; render also keeps the smoke emitter running.
	 */
	private class Wander extends State {
		@Override
		public void render(SpriteBatch sg) {
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, y, facing, 10, 1, 1);
			physics.drawBack(sg, facing, x, y, 10, 1, 1);
			Sprite s = sprite.getIcon();
			if (facing >= 0) {
				sg.drawSprite(s, x, y, 0.11625f, 0.11625f);
			} else {
				sg.drawSpriteFlipped(s, x, y, 0.11625f, 0.11625f, false, true);
			}
			physics.drawFront(sg, facing, x, y, 10, 1, 1);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, y, facing, 10, 1, 1);
			bodyParts.start();
		}

		@Override
		public void tick(float elapsedTime) {
			// Tries the ring offsets in order and takes the first step whose spot at radius 0.0465
			// is not blocked; the x offset is multiplied by facing so the ring mirrors with
			// direction. When all 20 are blocked the creature does not move.
			for (int i = 0; i < RING_OFFSETS.length; i++) {
				Vec2 position = RING_OFFSETS[i];
				float nextX = x + position.x * facing;
				float nextY = y + position.y;
				if (!physics.isBlocked(grid, nextX, nextY, 0.0465f)) {
					x = nextX;
					y = nextY;
					break;
				}
			}
			sprite.tick(elapsedTime);
		}

	}

	/**
	 * Pained face for 0.5, then back to idle if oxygen remains, otherwise dying; it refuses every
	 * transition except enterHurt, so a new hit replaces it with a fresh Hurt and restarts the
	 * timer.
	 */
	public class Hurt extends State {
		private float timer = 0.5f;

		@Override
		public void render(SpriteBatch sg) {
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, y, facing, 0, 1, 1);
			physics.drawBack(sg, facing, x, y, 0, 1, 1);
			if (facing >= 0) {
				sg.drawSprite(assets.lingExpressions[7], x, y, 0.11625f, 0.11625f);
			} else {
				sg.drawSpriteFlipped(assets.lingExpressions[7], x, y, 0.11625f, 0.11625f, false, true);
			}
			physics.drawFront(sg, facing, x, y, 0, 1, 1);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, y, facing, 0, 1, 1);
		}

		@Override
		public void tick(float elapsed){
			if ((timer -= elapsed) < 0) {
				if (oxygen.hasValue()) {
					// Assigns state directly, bypassing the enter* guards of the current state.
					state = idleState;
				} else {
					state = new Dying();
				}
			}
		}

		@Override
		public void enterWander(Wander state) {
			// Ignore
		}

		@Override
		public void enterScared(Scared state) {
			// Ignore
		}

		@Override
		public void enterIdle(Idle state) {
			// Ignore
		}

		@Override
		public void enterStunned(Stunned state) {
			// Ignore
		}
	}


	/**
	 * Death animation; it refuses every transition and reports canInterrupt false, so canMove
	 * stays false.
	 */
	private class Dying extends State {


		private float timer = 1.5f;

		public Dying() {
			// The death sound plays once per construction, at the moment the state is created.
			level.game.fonts.death.play();
		}

		@Override
		public void render(SpriteBatch sg) {
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, y, facing, 0, 1, 1);
			physics.drawBack(sg, facing, x, y, 0, 1, 1);
			if (facing >= 0) {
				sg.drawSprite(assets.lingExpressions[8], x, y, 0.11625f, 0.11625f);
			} else {
				sg.drawSpriteFlipped(assets.lingExpressions[8], x, y, 0.11625f, 0.11625f, false, true);
			}
			physics.drawFront(sg, facing, x, y, 0, 1, 1);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, y, facing, 0, 1, 1);
			if (facing >= 0) {
				sg.drawSprite(assets.deathHand, x - 0.03f, y, 0.1175f, 0.095f);
			} else {
				sg.drawSpriteFlipped(assets.deathHand, x + 0.03f, y, 0.1175f, 0.095f, false, true);
			}
		}

		@Override
		public boolean canInterrupt() {
			return false;
		}

		@Override
		public void tick(float elapsed){
			if ((timer -= elapsed) < 0) {
				// Clearing alive makes the next update return false; a grave falls on layer 4 and
				// a fire effect appears on layer 11 at the creature's position.
				alive = false;

				final Sprite graveSprite = config.getGrave(assets);
				level.addEntity(4, new FallingObject(graveSprite, x, y));
				level.addEntity(11, new FireEffect(level, x, y, 30));
			}
		}

		@Override
		public void enterWander(Wander state) {
			// Ignore
		}

		@Override
		public void enterScared(Scared state) {
			// Ignore
		}

		@Override
		public void enterIdle(Idle state) {
			// Ignore
		}

		@Override
		public void enterHurt(Hurt hurt) {
			// Ignore
		}

		@Override
		public void enterStunned(Stunned state) {
			// Ignore
		}
	}

	/**
	 * Airborne state, entered when the creature touches nothing; peakY records the highest y
	 * reached since entering.
	 */
	public class Scared extends State {

		private float peakY;

		public Scared() {
			peakY = y;
		}

		@Override
		public void render(SpriteBatch sg) {
			// More than 0.3 below the peak shows the tilted alarm pose with expression 6,
			// otherwise the opposite tilt with expression 5.
			if ((peakY - y) > 0.3f) {
				renderRight(sg);
			} else {
				renderLeft(sg);
			}
		}

		@Override
		public void tick(float elapsed) {
			float y = Creature.this.y;
			if (y > peakY) {
				peakY = y;
			}
			if (grounded) {
				// Idle is entered first, then takeDamage moves on to Hurt. Fall damage grows with
				// the drop past 0.3: a drop of 0.45 gives 3 * 0.45 / 0.3 = 4.5.
				state.enterIdle(idleState);
				if (peakY - y > 0.3f) {
					takeDamage(DamageType.PHYSICAL, 3 * (peakY - y) / 0.3f);
				}
			}
		}

		public void renderRight(SpriteBatch sg) {
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, y, facing, 13, 1, 1);
			physics.drawBack(sg, facing, x, y, 13, 1, 1);
			Sprite s = assets.lingExpressions[6];
			if (facing >= 0) {
				sg.drawSpriteRotated(s, x, y, 0.11625f, 0.11625f, -13);
			} else {
				sg.drawSpriteFlippedRotated(s, x, y, 0.11625f, 0.11625f, false, true, 13);
			}
			physics.drawFront(sg, facing, x, y, 13, 1, 1);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, y, facing, 13, 1, 1);
			bodyParts.stop();
		}

		public void renderLeft(SpriteBatch sg) {
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, y, facing, -13, 1, 1);
			physics.drawBack(sg, facing, x, y, -13, 1, 1);
			Sprite s = assets.lingExpressions[5];
			if (facing >= 0) {
				sg.drawSpriteRotated(s, x, y, 0.11625f, 0.11625f, 13);
			} else {
				sg.drawSpriteFlippedRotated(s, x, y, 0.11625f, 0.11625f, false, true, -13);
			}
			physics.drawFront(sg, facing, x, y, -13, 1, 1);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, y, facing, -13, 1, 1);
			bodyParts.stop();
		}

	}

	/**
	 * Jump wind-up: squash over 0.12 and stretch back over 0.08, with the launch fired at 0.12 and
	 * idle resumed when the width curve is done, 0.2 in total.
	 */
	public class Stunned extends State {

		private final float strength;
		private float elapsed;
		private final Tween heightTween;
		private final Tween widthTween;

		public Stunned(float strength) {
			this.strength = strength;

			heightTween = new CurvePair(new Keyframe(1, 0.75f, 0.12f), new Keyframe(0.6f, 1, 0.08f));
			widthTween = new CurvePair(new Keyframe(1, 1.15f, 0.12f), new Keyframe(1.2f, 1, 0.08f));
			elapsed = 0;
		}

		@Override
		public void render(SpriteBatch sg) {
			final float width = widthTween.value(), height = heightTween.value();

			// Keeps the bottom edge fixed at y - 0.11625 while the height scales: at height 1
			// centerY is y, and at 0.75 it is about 0.029 lower.
			final float centerY = (y - 0.11625f) + (height * 2f * 0.058125f);
			for (BadgeLayer limb : limbs) limb.drawFront(sg, x, centerY, facing, 0, width, height);
			physics.drawBack(sg, facing, x, centerY, 0, width, height);

			if (facing >= 0) {
				sg.drawSprite(assets.lingExpressions[0], x, centerY, (2f * width * 0.058125f), (height * 2f * 0.058125f));
			} else {
				sg.drawSpriteFlipped(assets.lingExpressions[0], x, centerY, (2f * width * 0.058125f), (height * 2f * 0.058125f), false, true);
			}
			physics.drawFront(sg, facing, x, centerY, 0, width, height);
			for (BadgeLayer limb : limbs) limb.drawBack(sg, x, centerY, facing, 0, width, height);
		}

		@Override
		public void tick(float deltaTime) {
			widthTween.update(deltaTime);
			heightTween.update(deltaTime);

			// elapsed stops growing once past 0.12, so the launch fires only once; strength is the
			// facing passed by jump, so the horizontal speed is facing * 0.192.
			if (elapsed < 0.12f && (elapsed += deltaTime) > 0.12f) {
				velocityX = strength * 0.192f;
				velocityY = 0.696f;
			}

			if (widthTween.isDone()) {
				state = idleState;
			}
		}

		@Override
		public void enterStunned(Stunned state) {
			// Ignore
		}

		@Override
		public void enterScared(Scared state) {
			// Ignore
		}

		@Override
		public void enterWander(Wander state) {
			// Ignore
		}
	}

	private final Match level;
	private final SkinColor config;
	private final GameTextures assets;
	private final Landscape grid;
	public final WeaponLoadout loadout;
	public final Helmet physics;
	public final NumberCounter oxygen;
	private boolean alive;
	private final DamageTracker damageTracker;
	private final Flicker flickerFx;
	public boolean active;
	public final BadgeLayer[] limbs;
	/**
	 * Buffer for the contact points found each frame, reused and cleared after every use.
	 */
	private final ArrayList<Vec2> sensed;

	private float velocityX;
	private float velocityY;
	/**
	 * Direction sign: non-negative draws unmirrored, negative mirrors the sprites and the walk
	 * ring.
	 */
	private float facing;

	public float x;
	public float y;
	public boolean grounded;
	public boolean touching;

	private boolean walking;
	/**
	 * After a push, the time during which landing is not detected and the push's damping applies;
	 * when it runs out, damping goes back to 0.4.
	 */
	private float cooldown;
	private float damping;
	private final FrameSequence sprite;
	private final Emitter bodyParts;
	private final Idle idleState;
	private final Wander wanderState;
	private State state;
	private Behavior activeEffect;
	public final int index;
	public boolean spawned;

	/**
	 * States are built last because Idle reads assets; the emitter starts stopped and only runs
	 * while walking.
	 */
	public Creature(Match level, int index, float x, float y, SkinColor config, WeaponLoadout loadout) {
		this.index = index;
		this.level = level;
		this.config = config;

		final Game game = level.game;
		this.grid = level.world;
		this.assets = game.sprites;
		this.loadout = loadout;
		this.physics = loadout.kind.createHelmet(game, config);
		this.oxygen = new NumberCounter(config.getNumbers(assets), this.loadout.kind.getMaxOxygen());
		this.alive = true;
		this.damageTracker = new DamageTracker(level.game.fonts);
		this.flickerFx = new Flicker();
		this.active = true;
		this.limbs = loadout.createEntities(assets);

		// The oxygen display is raised by the tallest limb badge so it sits above it.
		float highest = 0;
		for (int i = 0, length = this.limbs.length; i < length; i++) {
			highest = Math.max(this.limbs[i].badge.getHeight(), highest);
		}
		oxygen.setYOffset(highest);

		this.sensed = new ArrayList<>(10);
		this.x = x;
		this.y = y;
		this.facing = 1;
		this.sprite = new FrameSequence(24, true, assets.lingExpressions, 1, 2, 3, 4);
		this.cooldown = 0;
		this.damping = 0.4f;

		final Emitter.Builder builder = new Emitter.Builder(level);
		builder.setSprite(assets.moveSmokeParticle);
		builder.setShape(new SpawnShape.PointShape(0, 0));
		// Smoke puffs spawn every 1/14 s, live 0.35, stay opaque for 0.15 then fade over 0.2, and
		// grow from 0.036 to 0.16 times a random 1.3 to 1.8.
		builder.setSpawner(new TimedSpawner(-1, 1f / 14f));
		builder.setLifetime(new ConstantScalar(0.35f));
		builder.setAlpha(new FixedPlacement(new CurvePair(new ConstantTween(1, 0.15f), new Keyframe(1, 0, 0.2f))));
		builder.setTint(new FixedPlacement(new ConstantTween(1, 0)));
		builder.setSize(new Emitter.Placement() {
			@Override
			public Tween getPosition(float deltaTime) {
				float scale = RandomUtil.shared.randomFloat(1.3f, 1.8f);
				return new Keyframe(0.036f, scale * 0.16f, 0.4f);
			}

			@Override
			public void update(float deltaTime) {

			}
		});
		builder.setMotion(new Emitter.MotionFactory() {
			@Override
			public Motion createMotion(SpawnShape spawnTemplate) {
				final Vec2 point = spawnTemplate.sample();
				final float motionSpeed = RandomUtil.shared.randomFloat(0.3f, 0.4f);
				// facing is read when each puff spawns, so a turn only changes the drift of new
				// puffs, which move away from the facing at 0.3 to 0.4.
				return new DampedMotion(point.x, point.y, motionSpeed * -facing, 0.04f, -0.2f);
			}

			@Override
			public void update(float deltaTime) {

			}
		});
		bodyParts = builder.build();
		bodyParts.stop();
		idleState = new Idle();
		wanderState = new Wander();
		state = idleState;

		this.spawned = true;
	}

	/**
	 * For each contact, if the cooldown is over and the point lies in the lower arc with velocity
	 * not heading away from it, the creature lands and the rest is skipped. Because a landed
	 * velocity of zero gives a dot of 0, it stays grounded while that contact persists. Other
	 * contacts the velocity moves into reflect it, and the reflections are averaged and scaled by
	 * 1 - damping. Example: velocity (1,0) hitting a point straight ahead reflects to (-1,0), and
	 * with damping 0.4 becomes (-0.6,0).
	 */
	private void steerAway(List<Vec2> sensed) {
		int conflicts = 0;
		float totalX = 0;
		float totalY = 0;
		for (Vec2 position : sensed) {
			Vec2 direction = GeometryUtils.normalize(position.x - x, position.y - y);
			float dot = GeometryUtils.scalarProjection(direction.x, direction.y, velocityX, velocityY);
			final float angle = (float) Math.atan2(direction.y, direction.x);
			final boolean up = GeometryUtils.isAngleBetween(MIN_ANGLE, MAX_ANGLE, angle);

			if (cooldown <= 0 && up && dot >= 0) {
				this.grounded = true;
				velocityX = 0;
				velocityY = 0;
				return;
			}

			if (dot > 0) {
				Vec2 projection = GeometryUtils.projectOnto(direction.x, direction.y, velocityX, velocityY);
				totalX += velocityX - projection.x * 2;
				totalY += velocityY - projection.y * 2;
				conflicts++;
			}
		}
		if (conflicts > 0) {
			velocityX = ((1f - damping) * totalX) / conflicts;
			velocityY = ((1f - damping) * totalY) / conflicts;
		}
	}

	private void updateStatus(float elapsedTime) {
		// Update varies behaviors
		if (activeEffect != null && !activeEffect.update(elapsedTime))
			activeEffect = null;
	}

	/**
	 * Time runs 1.3 times faster here; airborne, gravity removes 1.2 per scaled unit with a floor
	 * of -1.5. Example: elapsed 0.1 scales to 0.13 and velocityY drops by 0.156.
	 */
	private void applyMotion(float elapsedTime) {
		elapsedTime *= 1.3f;
		if (!grounded) {
			velocityY += -1.2f * elapsedTime;
			if (velocityY < -1.5f) {
				velocityY = -1.5f;
			}
		}

		x += velocityX * elapsedTime;
		y += velocityY * elapsedTime;
	}

	/**
	 * Queues a face-direction command for the track's next frame, carrying dt.
	 */
	public static void spawnPopEffect(Track level, float dt) {
		level.submit(new GameCommands.ChangeFaceDirectionCommand(level.getNextFrame(), dt));
	}

	/**
	 * Lifts the creature by the first of roughly 0.01 to 0.04 that is clear; if none is clear, y
	 * stays unchanged.
	 */
	private void escapeWall() {
		for (float by = 0.01f; by < 0.05f; by += 0.01f) {
			if (!physics.isBlocked(grid, x, y + by, 0.0465f)) {
				y += by;
				break;
			}
		}
	}

	/**
	 * grounded is cleared every frame and only set again when steerAway finds a landing contact;
	 * sensing uses radius 0.058125, wider than the 0.0465 blocked test.
	 */
	private void updateSensing(float elapsedTime) {
		float prev = cooldown;
		if (prev > 0) {
			if ((cooldown = prev - elapsedTime) <= 0) {
				damping = 0.4f;
			}
		}
		physics.collectIntersections(grid, sensed, x, y, 0.058125f);
		grounded = false;

		if (sensed.size() > 0) {
			touching = true;
			steerAway(sensed);
			// Fix situations where we still stuck against a wall for some reason
			if (physics.isBlocked(grid, x, y, 0.0465f)) {
				escapeWall();
			}
			sensed.clear();
		} else {
			touching = false;
		}
	}

	/**
	 * facing changes even when the jump is refused; a jump needs ground and no active effect, and
	 * Hurt, Dying and Stunned ignore the stun while the sound still plays.
	 */
	public void jump(float newFacing) {
		facing = newFacing;
		if (grounded && activeEffect == null) {
			idleState.reset();
			state.enterStunned(new Stunned(newFacing));
			level.game.fonts.jump.play();
		}
	}

	/**
	 * The 0.3 cooldown stops the creature from landing again at once, so a push can lift it off
	 * the ground.
	 */
	public void applyPush(float x, float y, float damping) {
		this.velocityX += x;
		this.velocityY += y;
		this.cooldown = 0.3f;
		this.damping = damping;
	}

	/**
	 * Caps the resulting speed at limit while keeping its direction: (3,4) with limit 2.5 becomes
	 * (1.5,2).
	 */
	public void applyLimitedPush(float x, float y, float limit) {
		velocityX += x;
		velocityY += y;

		if (GeometryUtils.length(velocityX, velocityY) > limit) {
			Vec2 n = GeometryUtils.normalize(velocityX, velocityY);
			velocityX = n.x * limit;
			velocityY = n.y * limit;
		}

		this.cooldown = 0.3f;
		this.damping = 0.15f;
	}

	/**
	 * Only sets the walking flag; update performs the switch to Wander when the creature touches
	 * ground. An active effect blocks walking.
	 */
	public void startWalk(float wantsLeft) {
		facing = wantsLeft;
		if (activeEffect == null) {
			level.game.fonts.walk.loop();
			walking = true;
			bodyParts.start();
			idleState.reset();
		}
	}

	/**
	 * The helmet adjusts the amount first, and nothing happens unless the result is positive. Near
	 * an enemy only 66% is taken: 10 becomes 6.6. A hit also shatters an ice shell.
	 */
	public void takeDamage(DamageType type, float value) {
		value = physics.modifyDamage(type, value);
		if (value > 0) {
			level.addEntity(9, new FadeEffect(1f));
			damageTracker.onHit(type);
			flickerFx.start();
			if (ProximityChecker.isNearEnemy(level, x, y)) {
				oxygen.decrease(value * 0.66f);
			} else {
				oxygen.decrease(value);
			}
			state.enterHurt(new Hurt());
			if(activeEffect instanceof IceShell){
				((IceShell)activeEffect).shatter();
			}
		}
	}


	/**
	 * Returns false when the creature should be removed: below -0.3, below -0.09 without the diver
	 * class (leaving a helmet decoration and a splash), or after dying.
	 */
	public boolean update(float elapsedTime, boolean head) {

		updateSensing(elapsedTime);

		applyMotion(elapsedTime);

		updateStatus(elapsedTime);

		damageTracker.accumulate(elapsedTime);

		flickerFx.updateFlicker(elapsedTime);

		for (BadgeLayer limb : limbs) limb.setRotation(elapsedTime);

		oxygen.update(elapsedTime);

		bodyParts.update(grid, elapsedTime);

		state.tick(elapsedTime);

		physics.onPlayerUpdate(this, elapsedTime, head);

		// Walking on contact moves to Wander, and losing contact while active moves to a new
		// Scared; an existing Scared is kept so its peakY is not reset.
		if (walking && touching) {
			Wander target = wanderState;
			state.enterWander(target);
		} else {
			if (!touching && active) {
				if (!(state instanceof Scared)) {
					state.enterScared(new Scared());
				}
			}
		}

		if (y < -0.3f) {
			return false;
		} else if (y <= -0.09f && physics.type != InfantryClass.DIVER) {
			level.addEntity(7, new HelmetDecoration(level.game.sprites, physics, facing, x, y, limbs));
			level.game.fonts.waterSplash.play();
			return false;
		}

		return this.alive;
	}

	public void render(SpriteBatch sg) {
		// Effect layers are drawn 0.01 behind the facing side and 0.025 up.
		if (activeEffect != null) activeEffect.renderBack(sg, x + (facing > 0 ? -0.01f : 0.01f), y + 0.025f, facing);
		flickerFx.applyTint(sg);
		state.render(sg);
		flickerFx.renderOverlay(sg);

		if (activeEffect != null) activeEffect.render(sg, x + (facing > 0 ? -0.01f : 0.01f), y + 0.025f, facing);
		physics.drawHud(sg, this);
		// The emitter center follows the creature's feet, 0.049406253 below y, each frame before
		// drawing.
		bodyParts.shape.center.x = x;
		bodyParts.shape.center.y = y - 0.049406253f;
		bodyParts.draw(sg, 0);
	}

	public void stopWalk() {
		level.game.fonts.walk.stop();
		walking = false;
		// Hurt, Dying and Stunned ignore this, so the creature only returns to idle through their
		// own timers.
		state.enterIdle(idleState);
		bodyParts.stop();
	}

	public void freeze() {
		// Only one effect can run at a time; freezing while an effect is active does nothing.
		if (activeEffect == null) {
			level.game.fonts.ice.play();
			activeEffect = new IceShell(assets);
		}
	}

	public boolean isTouching() {
		return this.touching;
	}

	public void push(float x, float y) {
		applyPush(x, y, 0.15f);
	}

	public void setFacing(float newFacing) {
		this.facing = newFacing;
	}

	public boolean canMove() {
		// Movement requires ground, an interruptible state and an oxygen counter that reports
		// ready.
		return grounded && state.canInterrupt() && oxygen.isReady();
	}

	/**
	 * These queries delegate to the helmet with the current position and facing.
	 */
	public float probeDistance(float angle, float radius) {
		return physics.distanceToHitbox(x, y, facing, angle, radius);
	}

	public float getFacing() {
		return this.facing;
	}

	public boolean canReachPoint(float relX, float relY, float radius) {
		return physics.collidesWith(x, y, facing, relX, relY, radius);
	}

	public boolean canReachArea(float x0, float y0, float x1, float y1, float radius) {
		return physics.collidesWithSegment(x, y, facing, x0, y0, x1, y1, radius);
	}

	public static final Vec2[] RING_OFFSETS = new Vec2[20];

	static {
		// 20 offsets of length 0.005 at angles from -90 degrees in 7.5 degree steps up to 52.5, so
		// Wander tries the lowest step first and higher ones after it.
		for (int i = 0; i < RING_OFFSETS.length; i++) {
			final float bias = GeometryUtils.toRadians(i * 150f / 20f + -90f);
			RING_OFFSETS[i] = GeometryUtils.rotate(0.0050000004f, 0, bias);
		}
	}

	/**
	 * Draw size shared by all ice shell layers.
	 */
	private final static NormalizedPoint ICE_SIZE = new NormalizedPoint(200f, 200f);
}
