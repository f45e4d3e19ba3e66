/*
 * Draws a medic helmet and, at the start of each turn, adds one charge to every weapon slot in the
 * player's grid menu whose weapon is named "Heal". It pairs medic front sprites with the assault
 * back sprites of the same colour and uses one hitbox circle. Drawing is split between drawBack
 * and drawFront, with the lifebuoy drawn under the helmet back and over the helmet front.
 * Direction chooses between a rotated draw and a flipped one.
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

public class HelmetMedic extends BaseUnit {

	private static final Circle[] HITBOXES = {
			new Circle(-0.005f, 0.0175f, 0.07265625f)
	};
	
	private final GameTextures assets;
	private final SpriteRegion front;
	private final SpriteRegion back;
	
	public HelmetMedic(GameTextures assets, SkinColor skin) {
		super(InfantryClass.MEDIC, skin, HITBOXES);
		this.assets = assets;
		if (skin == SkinColor.GREEN) {
			front = assets.helmetMedicGreen;
			// The back sprite is the assault helmet's, so medic and basic helmets look the same
			// from behind.
			back = assets.helmetAssaultBackGreen;
		}
		else {
			front = assets.helmetMedicBlue;
			back = assets.helmetAssaultBackBlue;
		}
	}
	
	@Override
	public void onTurn(Player player) {
		// Only WeaponSlot widgets are cast. The name match is exact and case-sensitive. Several
		// "Heal" slots would each gain one charge, and with none the call changes nothing.
		for (Selectable w : player.timeline.gridMenu.widgets) {
			if (w instanceof WeaponMenu.WeaponSlot) {
				var slot = (WeaponMenu.WeaponSlot) w;
				if ("Heal".equals(slot.weapon.name)) {
					slot.adjustCount(1);
				}
			}
		}
	}
	
	@Override
	public void drawBack(SpriteBatch spritebatch, float direction, float posx, float posy, float angle, float swimAnimationRatio,
			float walkAnimationRatio, boolean lifebuoy) {
		// The back is drawn at 0.1395 against 0.2325 for the front. The lifebuoy uses
		// DEFAULT_SIZE, scaled by the same swim and walk ratios.
		float mul = 0.13949999f;
		if (direction >= 0) {
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyBack, posx-0.018f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
			spritebatch.drawRotated(this.back, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
		}
		else {
			// The mirrored pass uses flip flags (false, true) and a positive angle, and moves the
			// lifebuoy offset to +0.018.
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
			// The helmet front is drawn first so the lifebuoy front sits on top of it.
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
