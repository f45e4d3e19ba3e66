package game.minigun;

import app.geom.FrameSequence;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.GameTextures;
import game.Landscape;
import game.Match;
import game.Splash;

/**
 * Short impact effect: six frames at 25 fps, played once, about 0.24 s.
 */
public class BulletHit implements Splash {
	private final GameTextures assets;
	private final FrameSequence hitAnimation;
	private final float x;
	private final float y;
	private final float angle;
	private boolean hitsEnemy;

	public BulletHit(Match match, float x, float y, boolean hitsEnemy) {
		this.assets = match.game.assets;
		this.hitAnimation = new FrameSequence(25.0F, false, this.assets.minigunHit, 0, 1, 2, 3, 4, 5);
		this.x = x;
		this.y = y;
		// Random rotation so repeated impacts do not look identical.
		this.angle = RandomUtil.secondary.randomFloat(0.0F, 360.0F);
		this.hitsEnemy = hitsEnemy;
		if (hitsEnemy) {
			match.game.sounds.hit_ling.play();
		} else {
			match.game.sounds.hit_terrain.play();
		}

	}

	@Override
	public boolean update(Landscape landscape, float dt) {
		// Erases once, on the first update only; clearing the flag stops it repeating every frame.
		if (this.hitsEnemy) {
			landscape.eraseWorms(this.x, this.y, 0.022499999F, this.assets.crackE, 2.5F);
			this.hitsEnemy = false;
		}
		this.hitAnimation.tick(dt);
		// Stays alive while the animation still yields a frame.
		return this.hitAnimation.getIcon() != null;
	}

	@Override
	public void render(SpriteBatch batch, int layer) {
		Sprite icon = this.hitAnimation.getIcon();
		if (icon != null) {
			batch.drawSprite(icon, this.x, this.y, 0.15F, 0.15F, this.angle);
		}

	}

	@Override
	public boolean isFinished() {
		return true;
	}
}
