/*
 * Draws a protector helmet with an oxygen reserve of up to 30 that absorbs incoming amounts before
 * the rest passes on. getSpawnOffset drains oxygen and starts the animation. update creates an
 * OxygenRefill whenever oxygen is below 30, and tickAnim advances both the animation and the
 * refill, which returns oxygen in 0.25 steps. The refilling flag ties these together: while it is
 * set, drawFront shows animation frames, and tickAnim clears it once the animation yields no
 * frame. drawHud adds the oxygen digits beside the health bar.
 */
package game.helmet;

import app.command.Circle;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SoundManager;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class HelmetProtector extends BaseUnit {
	
	private static final Circle[] HITBOXES = {
			new Circle(-0.005f, 0.0175f, 0.07265625f)
	};
	
	private final GameTextures assets;
	private final SoundManager.SoundEffect drainSound;
	private final SoundManager.SoundEffect refillSound;
	private final FrameAnimation animation;
	private final SpriteRegion front;
	private final SpriteRegion back;
	/**
	 * Oxygen starts at 30. The refill clamps it to 30, and getSpawnOffset never lowers it below 0.
	 */
	private float oxygen;
	private boolean refilling;
	/**
	 * Holds the running refill, or null when none is running. OxygenRefill sets it back to null
	 * once its time is used up.
	 */
	private OxygenRefill refill;
	
	public HelmetProtector(GameTextures assets, SkinColor skin, SoundManager.SoundEffect drainSound, SoundManager.SoundEffect refillSound) {
		super(InfantryClass.PROTECTOR, skin, HITBOXES);
		this.assets = assets;
		this.drainSound = drainSound;
		this.refillSound = refillSound;
		if (skin == SkinColor.GREEN) {
			front = assets.helmetGreenProtector[0];
			back = assets.helmetGreenProtectorBack;
			// The frame list plays indices 1 to 4 twice, then 5 and 6. Index 0 is kept as the idle
			// front sprite.
			animation = new FrameAnimation(13f, false, assets.helmetGreenProtector, 1, 2, 3, 4, 1, 2, 3, 4, 5, 6);
		}
		else {
			front = assets.helmetBlueProtector[0];
			back = assets.helmetBlueProtectorBack;
			animation = new FrameAnimation(13f, false, assets.helmetBlueProtector, 1, 2, 3, 4, 1, 2, 3, 4, 5, 6);
		}
		this.oxygen = 30f;
		this.refilling = false;
	}
	
	private void drawOxygen(SpriteBatch spritebatch, float posx, float posy) {
		SpriteRegion[] gauge = this.assets.oxygenNumbers;
		// The cast truncates, so 0.75 shows as 0. Example: 25 draws gauge[2] at posx-0.025 and
		// gauge[5] at posx+0.025, while 7 draws gauge[7] centred. Oxygen never exceeds 30, so two
		// digits are enough.
		int oxy = (int) this.oxygen;
		if (oxy >= 10) {
			spritebatch.draw(gauge[oxy / 10], posx-0.025f, posy, 0.05f, 0.065f);
			spritebatch.draw(gauge[oxy % 10], posx+0.025f, posy, 0.05f, 0.065f);
		}
		else if (oxy >= 1) {
			spritebatch.draw(gauge[oxy % 10], posx, posy, 0.05f, 0.065f);
		}
		else {
			spritebatch.draw(gauge[0], posx, posy, 0.05f, 0.065f);
		}
		// Index 10 of the gauge array is drawn to the left of the digits in every case.
		spritebatch.draw(gauge[10], posx-0.060f, posy, 0.05f, 0.065f);
	}
	
	@Override
	public void update() {
		super.update();
		// Each update while oxygen is below 30 replaces refill with a new 5-unit one. Its first
		// tick restarts the animation and plays the refill sound.
		if (this.oxygen < 30f) {
			this.refill = new OxygenRefill(5f);
		}
	}

	@Override
	public void drawBack(SpriteBatch spritebatch, float direction, float posx, float posy, float angle, float swimAnimationRatio,
			float walkAnimationRatio, boolean lifebuoy) {
		float mul = 0.27899998f;
		if (direction >= 0) {
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyBack, posx-0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
			spritebatch.drawRotated(this.back, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
		}
		else {
			if (lifebuoy) {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyBack, posx+0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
						DEFAULT_SIZE.scaleY * walkAnimationRatio, false, true, angle);
			}
			spritebatch.drawFlippedRotated(this.back, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, false, true, angle);
		}
	}

	@Override
	public void drawFront(SpriteBatch spritebatch, float direction, float posx, float posy, float angle,
			float swimAnimationRatio, float walkAnimationRatio, boolean lifebuoy) {
		SpriteRegion frame;
		if (this.refilling) {
			frame = this.animation.getTexture();
		}
		else {
			frame = this.front;
		}
		// When the animation has finished, getTexture returns null, so the idle front sprite is
		// drawn instead.
		if (frame == null) {
			frame = this.front;
		}
		float mul = 0.27899998f;
		if (direction >= 0) {
			spritebatch.drawRotated(frame, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyFront, posx-0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
		}
		else {
			spritebatch.drawFlippedRotated(frame, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, false, true, angle);
			if (lifebuoy) {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyFront, posx+0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, false, true, angle);
			}
		}
	}
	
	@Override
	public void drawHud(SpriteBatch spritebatch, GameTextures assets, Swimmer swimmer, boolean forcePoison) {
		swimmer.health.render(spritebatch, swimmer.posX - 0.07f, swimmer.posY + 0.16f, swimmer.poisonCount);
		// The oxygen digits appear only while the displayed health is at least 1.
		if (swimmer.health.displayValue >= 1f) {
			this.drawOxygen(spritebatch, swimmer.posX + 0.08f, swimmer.posY + 0.16f + swimmer.health.yOffset);
		}
		// Below y = -0.05, redNumbers[1] and the water warning are drawn above the unit. With
		// forcePoison both pulse between scale 0.9 and 1.1 at sine(animTime*4), and the warning is
		// also scaled by warningAlpha.
		if (swimmer.posY <= -0.05f) {
			float scales = 1f;
			if (forcePoison) {
				scales = 1f + GeometryUtils.sine(animTime * 4f) * 0.1f;
			}
			float widths = 0.03f * scales;
			float posys = 0.24f;
			float sizes = 0.7f * scales * warningAlpha;
			spritebatch.draw(assets.redNumbers[1], swimmer.posX - widths, swimmer.posY + posys, 0.05f*scales, 0.065f*scales);
			spritebatch.draw(assets.waterWarning, swimmer.posX + widths, swimmer.posY + posys, sizes, sizes);
		}
	}
	
	@Override
	public Offset getSpawnOffset(DamageType type, float amount) {
		// Example with oxygen 30: an amount of 12 leaves oxygen at 18 and returns Offset(12, 0).
		// An amount of 40 leaves oxygen at 0 and returns Offset(30, 10). With oxygen already at 0,
		// the whole amount goes into the second value. The drain sound plays only if not already
		// refilling, but every hit restarts the animation.
		if (this.oxygen > 0f) {
			this.animation.reset();
			if (!this.refilling) {
				this.drainSound.play();
			}
			this.refilling = true;
			float rem = this.oxygen;
			if (amount >= rem) {
				this.oxygen = 0f;
				return new Offset(rem, amount - rem);
			}
			this.oxygen = rem - amount;
			return new Offset(amount, 0f);
		}
		return new Offset(0, amount);
	}
	
	@Override
	public void tickAnim(Swimmer swimmer, float dt, boolean submerge) {
		super.tickAnim(swimmer, dt, submerge);
		if (refilling) {
			animation.update(dt);
			if (animation.getTexture() == null) {
				// Clearing the flag here is what returns drawFront to the idle sprite.
				this.refilling = false;
			}
		}
		if (this.refill != null) {
			this.refill.tick(dt);
		}
	}
	
	private class OxygenRefill {
		private float timeLeft;
		private boolean started;
		
		public OxygenRefill(float duration) {
			this.timeLeft = duration;
			this.started = false;
		}
		
		/**
		 * The dt value is ignored. Each tick moves 0.25 from timeLeft to oxygen, so a 5-unit
		 * refill takes 20 ticks, and the 21st tick clears refill.
		 */
		public void tick(float dt) {
			if (!started) {
				this.started = true;
				HelmetProtector.this.animation.reset();
				HelmetProtector.this.refilling = true;
				HelmetProtector.this.refillSound.play();
			}
			if (this.timeLeft > 0f) {
				this.timeLeft -= 0.25f;
				HelmetProtector.this.oxygen += 0.25f;
				if (HelmetProtector.this.oxygen > 30f) {
					HelmetProtector.this.oxygen = 30f;
				}
			}
			else {
				refill = null;
			}
		}
	}

}
