/*
 * Tiles one texture nine times across the screen and shifts the strip right as time passes. offset
 * wraps at tileWidth, so the pattern moves one 0.9025-wide tile per tileWidth seconds and loops
 * seamlessly.
 */
package game;

import app.geom.Sprite;
import app.geom.SpriteBatch;

public class RepeatingScroller implements Scene {
	private final Sprite texture;
	private final float tileWidth;
	private final float height;

	private float offset;

	public RepeatingScroller(Sprite texture, float tileWidth, float height) {
		this.texture = texture;
		this.tileWidth = tileWidth;
		this.height = height;

		offset = 0.0f;
	}

	@Override
	public boolean update(Landscape world, float timeStep) {
		offset += timeStep;
		while (offset > tileWidth) {
			offset -= tileWidth;
		}
		return true;
	}

	@Override
	public void render(SpriteBatch batch, int layer) {
		for (int i = -1; i < 8; i++) {
			// i runs from -1 to 7, giving base positions from 5.7075 down to -1.5125, plus a shift
			// of up to one tile.
			float x = 4.805f - i * 0.9025f + offset * 0.9025f / tileWidth;
			batch.drawSprite(texture, x, -height / 2.0f + 0.05f, 0.9025f, height);
		}
	}

	@Override
	public boolean isFinished() {
		return false;
	}
}
