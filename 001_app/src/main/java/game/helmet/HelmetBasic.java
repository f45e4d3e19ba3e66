/*
 * Draws a basic helmet in green or blue, choosing the front and back sprites once in the
 * constructor and giving BaseUnit one hitbox circle and the BASIC class. drawBack and drawFront
 * are separate calls, so other drawing can go between them. A requested lifebuoy is drawn under
 * the helmet back and over the helmet front. Facing direction picks either a plain rotated draw or
 * a flipped draw with the angle sign reversed.
 */
package game.helmet;

import app.command.Circle;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class HelmetBasic extends BaseUnit {
	
	/**
	 * A single circle, shifted slightly left of and above the unit position. It is static, so all
	 * instances share it.
	 */
	private static final Circle[] HITBOXES = {
			new Circle(-0.005f, 0.0175f, 0.07265625f)
	};
	
	private final GameTextures assets;
	private final SpriteRegion front;
	private final SpriteRegion back;
	
	public HelmetBasic(GameTextures assets, SkinColor skin) {
		super(InfantryClass.BASIC, skin, HITBOXES);
		this.assets = assets;
		// Any skin other than GREEN gets the blue sprites.
		if (skin == SkinColor.GREEN) {
			front = assets.helmetAssaultFrontGreen;
			back = assets.helmetAssaultBackGreen;
		}
		else {
			front = assets.helmetAssaultFrontBlue;
			back = assets.helmetAssaultBackBlue;
		}
	}
	
	@Override
	public void drawBack(SpriteBatch spritebatch, float direction, float posx, float posy, float angle, float swimAnimationRatio,
			float walkAnimationRatio, boolean lifebuoy) {
		// The back scale is smaller than the front's 0.2325. The lifebuoy uses DEFAULT_SIZE
		// instead, and both are stretched by the swim and walk ratios.
		float mul = 0.13949999f;
		// A direction of zero counts as facing right. Facing right rotates by -angle. Facing left
		// flips with flags (false, true), rotates by +angle, and mirrors the lifebuoy x offset
		// from -0.018 to +0.018.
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
		float mul = 0.2325f;
		if (direction >= 0) {
			// The helmet front is drawn before the lifebuoy front, the reverse of drawBack, so the
			// lifebuoy covers it.
			spritebatch.drawRotated(this.front, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyFront, posx-0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
		}
		else {
			spritebatch.drawFlippedRotated(this.front, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, false, true, angle);
			if (lifebuoy) {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyFront, posx+0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, false, true, angle);
			}
		}
	}

}
