/*
 * A single cloud sprite that drifts sideways at a constant speed. It starts just past the edge it
 * enters from, chosen by the sign of speed, and update returns false once it leaves the horizontal
 * band, so its owner can drop it.
 */
package game;

import app.geom.Color2;
import app.geom.Sprite;
import app.geom.SpriteBatch;

class Cloud {

	private float posX;
	private float posY;
	private final Sprite sprite;
	private final Color2 shader;
	private final float width;
	private final float height;
	private final float speed;

	public Cloud(Sprite sprite, float baseY, float width, float height, float speed, Color2 shader) {
		this.sprite = sprite;
		this.shader = shader;
		this.width = width;
		this.height = height;
		this.speed = speed;
		// Example: width 1 and speed -0.5 give a start at 4.5, inside the right bound of 6.5. Zero
		// or positive speed starts at the left bound.
		if (speed < 0.0f) {
			this.posX = width / 2.0f + 4.0f;
		} else {
			this.posX = -width / 2.0f - 0.70000005f;
		}
		// The cloud is placed half its height above baseY.
		this.posY = baseY + height / 2.0f;
	}

	public void draw(SpriteBatch sb) {
		sb.setTintColor(shader);
		sb.drawSprite(sprite, posX, posY, width, height);
	}

	public boolean update(float dt) {
		posX += speed * dt;
		return -0.70000005f - width / 2.0f <= posX && posX <= width / 2.0f + 6.0f;
	}

}
