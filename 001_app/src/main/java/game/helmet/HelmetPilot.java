/*
 * Draws a pilot helmet and, on each turn, adds one charge to every slot named "Air strike" or
 * "Drill bomb" in the player's grid menu. It uses two hitbox circles and green or blue pilot
 * sprites for both front and back. Drawing is split between drawBack and drawFront, with the
 * lifebuoy under the back and over the front. Direction chooses plain rotation or a flipped draw
 * with the angle not negated.
 */
package game.helmet;

import app.command.Circle;
import app.command.GameTextures;
import app.command.Player;
import app.command.SkinColor;
import app.command.WeaponMenu;
import app.game.Selectable;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class HelmetPilot extends BaseUnit {
	
	/**
	 * The shared head circle plus a smaller one at (0.02, 0.03), which extends the hit area up and
	 * to the right.
	 */
	private static final Circle[] HITBOXES = {
			new Circle(-0.005f, 0.0175f, 0.07265625f),
			new Circle(0.02f, 0.03f, 0.058125f),
	};
	
	private final GameTextures assets;
	private final SpriteRegion front;
	private final SpriteRegion back;
	
	public HelmetPilot(GameTextures assets, SkinColor skin) {
		super(InfantryClass.PILOT, skin, HITBOXES);
		this.assets = assets;
		if (skin == SkinColor.GREEN) {
			front = assets.helmetPilotGreenFront;
			back = assets.helmetPilotGreenBack;
		}
		else {
			front = assets.helmetPilotBlueFront;
			back = assets.helmetPilotBlueBack;
		}
	}
	
	@Override
	public void onTurn(Player player) {
		// Only WeaponSlot widgets are checked, with exact name matches. The else-if only ever
		// applies within a single slot, since one name cannot equal both strings.
		for (Selectable w : player.timeline.gridMenu.widgets) {
			if (w instanceof WeaponMenu.WeaponSlot) {
				var slot = (WeaponMenu.WeaponSlot) w;
				if ("Air strike".equals(slot.weapon.name)) {
					slot.adjustCount(1);
				}
				else if ("Drill bomb".equals(slot.weapon.name)) {
					slot.adjustCount(1);
				}
			}
		}
	}
	
	@Override
	public void drawBack(SpriteBatch spritebatch, float direction, float posx, float posy, float angle, float swimAnimationRatio,
			float walkAnimationRatio, boolean lifebuoy) {
		// Unlike the other helmets, the back uses the same 0.2325 scale as the front. The lifebuoy
		// sits 0.010 from posx instead of 0.018.
		if (direction >= 0) {
			float mul = 0.2325f;
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyBack, posx-0.010f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
			spritebatch.drawRotated(this.back, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
		}
		else {
			// Facing left flips with (false, true), keeps the angle positive, and mirrors the
			// lifebuoy offset to +0.010.
			float mul = 0.2325f;
			if (lifebuoy) {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyBack, posx+0.010f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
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
			// The helmet front is drawn before the lifebuoy front so the lifebuoy is on top.
			spritebatch.drawRotated(this.front, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyFront, posx-0.010f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
		}
		else {
			spritebatch.drawFlippedRotated(this.front, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, false, true, angle);
			if (lifebuoy) {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyFront, posx+0.010f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, false, true, angle);
			}
		}
	}

}
