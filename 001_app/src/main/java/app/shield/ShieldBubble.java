/*
 * Shows an active shield: a bobbing generator sprite with its remaining count above it, a rotating
 * field, and two pulsing glow rings around the center. The constructor plays the shield sound,
 * adds a Countdown handler, and registers a listener with the level's turn timer that lowers
 * oxygen from 6. Once update sees oxygen at zero, it unregisters that listener, spawns Debris
 * where the generator was drawn, and returns false.
 */
package app.shield;

import tween.ColorStop;
import tween.Tween;
import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.action.ActionQueue;
import game.weapons.Countdown;

public class ShieldBubble implements Entity
{
	private float spin2;
	private final MatchScreen level;
	private final GameTextures game;
	private final float startX;
	private final float startY;
	private final FrameAnimation shieldAnim;
	final public float centerX;
	final public float centerY;
	private float spin;
	private final Ring innerRing;
	private final Ring outerRing;
	private final Tween fadeIn;
	private final Tween fadeOut;
	private float elapsed;
	private int oxygen;
	
	private final ActionQueue.ActionCallback lifeListener;

	public ShieldBubble(MatchScreen level, float startX, float startY)
	{
		this.level = level;
		this.game = level.game.atlas;
		this.startX = startX;
		this.startY = startY;
		shieldAnim = new FrameAnimation(20, true, game.shieldGenerator, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3);
		centerX = startX;
		centerY = startY;
		spin = 0;

		innerRing = new Ring(RandomUtil.defaultInstance.nextFloatInRange(0, 360), 23);
		outerRing = new Ring(RandomUtil.defaultInstance.nextFloatInRange(0, 360), -15);

		fadeIn = new ColorStop(0.0f, 1.0f, 0.5f);
		fadeOut = new ColorStop(0.9f, 1.0f, 0.5f);
		elapsed = 0;
		level.game.sounds.shield.play();
		// oxygen also indexes oxygenNumbers in draw, so that array needs entries up to index 6.
		this.oxygen = 6;
		level.addHandler(9, new Countdown(2));
		// counts down the shield's remaining lifetime
		lifeListener = new ActionQueue.ActionCallback()
		{
			@Override
			public void run()
			{
				--oxygen;
			}
		};
		level.turnTimer.add(lifeListener);
		
	}

	@Override
	public boolean isDone2()
	{
		// True only while the fade-in tween is still running.
		return !fadeIn.isDone();
	}

	@Override
	public boolean update(FogLayer fog, float delta)
	{
		shieldAnim.update(delta);
		innerRing.update(delta);
		outerRing.update(delta);
		fadeIn.update(delta);
		fadeOut.update(delta);

		spin += delta * 5;
		// Angles wrap at 360, which keeps the rotation floats bounded.
		if(spin > 360)
			spin -= 360;
		spin2 += delta * 7.5f;
		if(spin2 > 360)
			spin2 -= 360;
		
		elapsed += delta;
		// The bob uses twice elapsed, so wrapping at 2π drops exactly two full circles and the
		// motion stays continuous.
		if(elapsed > 2 * Math.PI)
			elapsed -= 2 * Math.PI;
		if(oxygen>0)
			return true;
		else
		{
			level.turnTimer.remove(lifeListener);
			int n=1;
			
			// Recomputes the same bobbing offset as draw, so the debris starts exactly where the
			// generator was last shown.
			float bubbleX = startX + GeometryUtils.cosine(2 * elapsed)*n*.01f;
			float bubbleY = startY + GeometryUtils.sine(2 * elapsed)*n*.01f;
			level.addHandler(12, new Debris(level, bubbleX, bubbleY));	
			return false;
		}
	}

	@Override
	public void draw(SpriteBatch b, int layer)
	{
		int n=1;
		// The generator circles its start point on a radius of 0.01.
		float bubbleX = startX + GeometryUtils.cosine(2 * elapsed)*n*.01f;
		float bubbleY = startY + GeometryUtils.sine(2 * elapsed)*n*.01f;
		
		
		b.draw(shieldAnim.getTexture(), bubbleX, bubbleY, 0.1875f, 0.2f);
		
		if(oxygen>0)
			b.draw(game.oxygenNumbers[oxygen], bubbleX, bubbleY+.15f, .05f, .065f);
		// During the fade-in, the tween's value becomes the tint alpha for the field sprites, and
		// the alpha is reset to 1 afterwards.
		if(!fadeIn.isDone())
			b.setTintAlpha(fadeIn.value());
		// fadeOut's value scales both the field and the rings.
		float f = fadeOut.value();
		b.drawRotated(game.shieldField, centerX, centerY, 1.054375f*f, 1.054375f*f, spin);
		b.drawRotated(game.shieldFieldBack, centerX, centerY, 1.054375f*f, 1.054375f*f, spin2);
		innerRing.render(b, f);
		outerRing.render(b, f);
		if(!fadeIn.isDone())
			b.setTintAlpha(1.0f);
	}

	/**
	 * A glow band at the shield center that rotates at a fixed speed and pulses in opacity.
	 */
	private class Ring
	{
		private float angle;

		private float phase;

		private final float speed;

		public Ring(float angle, float speed)
		{
			this.angle = angle;
			this.phase = 0f;
			this.speed = speed;
		}

		public void render(SpriteBatch b, float f)
		{
			// Opacity follows (sine+1)/2, so it ranges from 0 to 1; phase advances 0.55 per
			// second, so one pulse takes about 11.4 seconds.
			b.setTintAlpha((GeometryUtils.sine(phase) + 1) / 2);
			b.drawFull(game.shieldGlow, centerX, centerY, 1.054375f*f, 0.6125f*f, false, false, 0f,
				0.6125f*f / 2, angle);
			b.setTintAlpha(1.0f);
		}

		public void update(float delta)
		{
			angle += speed * delta;
			phase += delta * 0.55f;
			if(phase > 2 * Math.PI)
				phase -= 2 * Math.PI;
		}
	}
}
