/*
 * Draws a Unit 51 helmet that shows a static sprite and replays a short animation after each
 * pause. On each turn it adds one charge to slots named "Plasma grenade", "T Drone" or "Ufo", and
 * it limits equipment to five named weapons. tickAnim alternates between a cooldown countdown and
 * playing the animation until the animation yields no frame, and drawFront draws whatever frame is
 * current. drawBack draws only the lifebuoy, never a helmet back.
 */
package game.helmet;

import app.armory.WeaponItem;
import app.command.Circle;
import app.command.GameTextures;
import app.command.Player;
import app.command.SkinColor;
import app.command.WeaponMenu;
import app.game.Selectable;
import app.geometry.FrameAnimation;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class HelmetUnit51 extends BaseUnit {

	/**
	 * Three circles: a central one and two smaller ones offset up-right and up-left.
	 */
	private static final Circle[] HITBOXES = { new Circle(-0.000f, 0f, 0.065390624f),
			new Circle(0.02f, 0.02f, 0.058125f),
			new Circle(-0.03f, 0.03f, 0.058125f),
	};
	
	private final GameTextures assets;
	private final FrameAnimation animation;
	private final SpriteRegion defaultSprite;
	private float cooldown;

	public HelmetUnit51(GameTextures assets, SkinColor skin) {
		super(InfantryClass.UNIT_51, skin, HITBOXES);
		this.assets = assets;
		if (SkinColor.GREEN.equals(skin)) {
			// The frame list starts and ends on frame 0, so playback finishes on the idle look.
			animation = new FrameAnimation(13f, false, assets.helmetUnit51Green, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0);
			defaultSprite = assets.helmetUnit51Green[0];
		}
		else {
			animation = new FrameAnimation(13f, false, assets.helmetUnit51Blue, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0);
			defaultSprite = assets.helmetUnit51Blue[0];
		}
		// A random first delay between 0 and 2 means separate instances start animating at
		// different times.
		cooldown = RandomUtil.defaultInstance.nextFloatInRange(0f, 2f);
	}
	
	@Override
	public void onTurn(Player player) {
		// Only WeaponSlot widgets with an exact name match gain one charge. Slots with other names
		// are left as they are.
		for (Selectable w : player.timeline.gridMenu.widgets) {
			if (w instanceof WeaponMenu.WeaponSlot) {
				var slot = (WeaponMenu.WeaponSlot) w;
				if ("Plasma grenade".equals(slot.weapon.name)) {
					slot.adjustCount(1);
				}
				else if ("T Drone".equals(slot.weapon.name)) {
					slot.adjustCount(1);
				}
				else if ("Ufo".equals(slot.weapon.name)) {
					slot.adjustCount(1);
				}
			}
		}
	}

	@Override
	public void drawBack(SpriteBatch spritebatch, float direction, float posx, float posy, float angle,
			float swimAnimationRatio, float walkAnimationRatio, boolean lifebuoy) {
		// With no lifebuoy this method draws nothing. The lifebuoy offset is 0.013, mirrored when
		// facing left.
		if (lifebuoy) {
			if (direction >= 0) {
				spritebatch.drawRotated(this.assets.lifebuoyBack, posx-0.013f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
			else {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyBack, posx+0.013f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio,
						DEFAULT_SIZE.scaleY * walkAnimationRatio, false, true, angle);
			}
		}
	}

	@Override
	public void drawFront(SpriteBatch spritebatch, float direction, float posx, float posy, float angle,
			float swimAnimationRatio, float walkAnimationRatio, boolean lifebuoy) {
		float mul = 0.2325f;
		// A null frame, meaning the animation has ended, falls back to the default sprite.
		SpriteRegion frame = this.animation.getTexture();
		if (frame == null) {
			frame = this.defaultSprite;
		}
		if (direction >= 0) {
			spritebatch.drawRotated(frame, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, -angle);
			if (lifebuoy) {
				spritebatch.drawRotated(this.assets.lifebuoyFront, posx-0.013f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, -angle);
			}
		}
		else {
			spritebatch.drawFlippedRotated(frame, posx, posy, mul * swimAnimationRatio, mul * walkAnimationRatio, false, true, angle);
			if (lifebuoy) {
				spritebatch.drawFlippedRotated(this.assets.lifebuoyFront, posx+0.013f, posy-0.043f, DEFAULT_SIZE.scaleX * swimAnimationRatio, 
						DEFAULT_SIZE.scaleY * walkAnimationRatio, false, true, angle);
			}
		}
	}
	
	@Override
	public boolean canEquip(WeaponItem item) {
		// Only these five exact names can be equipped. Any other weapon returns false.
		return "Laser gun".equals(item.name) || "Plasma grenade".equals(item.name) || "Teleport".equals(item.name)
				|| "T Drone".equals(item.name) || "Ufo".equals(item.name);
	}
	
	@Override
	public boolean blocksCard(WeaponItem item) {
		// Laser gun is the only weapon reported as blocked.
		return "Laser gun".equals(item.name);
	}
	
	@Override
	public void tickAnim(Swimmer swimmer, float dt, boolean submerge) {
		super.tickAnim(swimmer, dt, submerge);
		// Example: a cooldown of 1.5 with dt 0.5 reaches 0 on the third tick and resets the
		// animation. Later ticks play it until getTexture returns null, which starts a fixed
		// 2-second cooldown.
		if (this.cooldown > 0f) {
			this.cooldown -= dt;
			if (this.cooldown <= 0f) {
				this.animation.reset();
			}
		}
		else {
			this.animation.update(dt);
			if (this.animation.getTexture() == null) {
				this.cooldown = 2f;
			}
		}
	}

}
