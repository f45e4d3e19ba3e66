/*
 * Shown where a hit lands. The constructor picks the hit or terrain sound from hitsEnemy and
 * chooses a random rotation. update runs the animation and reveals the landscape once for enemy
 * hits, and draw shows the current frame. The effect stays fixed at x and y and ends when the
 * animation yields no frame.
 */
package game.effects;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.FrameAnimation;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

/**
 * Short impact effect: six frames at 25 fps, played once, about 0.24 s.
 */
public class ImpactEffect implements Entity {
	private final GameTextures assets;
	private final FrameAnimation hitAnimation;
	private final float x;
	private final float y;
	private final float angle;
	/**
	 * Not final, because update clears it after the single reveal; after the first update it no
	 * longer tells whether an enemy was hit.
	 */
	private boolean hitsEnemy;

	public ImpactEffect(MatchScreen match, float x, float y, boolean hitsEnemy) {
		this.assets = match.game.atlas;
		this.hitAnimation = new FrameAnimation(25.0F, false, this.assets.minigunHit, 0, 1, 2, 3, 4, 5);
		this.x = x;
		this.y = y;
		// Random rotation so repeated impacts do not look identical.
		this.angle = RandomUtil.alternateInstance.nextFloatInRange(0.0F, 360.0F);
		this.hitsEnemy = hitsEnemy;
		if (hitsEnemy) {
			match.game.sounds.hit_ling.play();
		} else {
			match.game.sounds.hit_terrain.play();
		}

	}

	@Override
	public boolean update(FogLayer landscape, float dt) {
		// Erases once, on the first update only; clearing the flag stops it repeating every frame.
		if (this.hitsEnemy) {
			landscape.reveal(this.x, this.y, 0.022499999F, this.assets.crackE, 2.5F);
			this.hitsEnemy = false;
		}
		this.hitAnimation.update(dt);
		// Stays alive while the animation still yields a frame.
		return this.hitAnimation.getTexture() != null;
	}

	@Override
	public void draw(SpriteBatch batch, int layer) {
		SpriteRegion icon = this.hitAnimation.getTexture();
		if (icon != null) {
			batch.drawRotated(icon, this.x, this.y, 0.15F, 0.15F, this.angle);
		}

	}

	@Override
	public boolean isDone2() {
		return true;
	}
}
