/*
 * Draws nine copies of one texture in a row at height y and slides them left. offset wraps at
 * period, so the row moves one 0.9025-wide tile per period seconds and repeats without a visible
 * seam.
 */
package game;

import app.geom.Sprite;
import app.geom.SpriteBatch;

public class VerticalScroller implements Scene {
	private final Sprite texture;
	private final float period;
	private final float height;
	private final float y;

	private float offset;

	public VerticalScroller(Sprite texture, float period, float height, float y) {
		this.texture = texture;
		this.period = period;
		this.height = height;
		this.y = y;

		offset = 0.0f;
	}

	@Override
	public boolean update(Landscape world, float timeStep) {
		offset += timeStep;
		while (offset > period) {
			offset -= period;
		}
		return true;
	}

	@Override
	public void render(SpriteBatch batch, int layer) {
		for (int i = -1; i < 8; i++) {
			// i from -1 to 7 places tiles from -0.9025 to 6.3175. Subtracting up to one tile width
			// keeps the row covered while it moves.
			float x = i * 0.9025f - offset * 0.9025f / period;
			batch.drawSprite(texture, x, -height / 2.0f + y, 0.9025f, height);
		}
	}

	@Override
	public boolean isFinished() {
		return false;
	}
}
