/*
 * Draws one sprite whose place and size follow a shared camera. It is a Splash that never
 * finishes, and its update always returns true, so all its work is done in render, which reads the
 * camera each frame.
 */
package game;

import app.geom.Camera;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.scene.Game;

public class ArrowEntity implements Splash {
	private final Sprite sprite;
	private final Camera position;
	
	public ArrowEntity(Sprite arrow, Camera position) {
		this.sprite = arrow;
		this.position = position;
	}
	
	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public boolean update(UpdateContext context, float dt) {
		return true;
	}

	@Override
	public void render(SpriteBatch b, int effCounter) {
		float z = position.zoom;
		float width = 2.0f * z;
		// Shift the arrow depending on the camera position and zoom
		float centerX = position.centerX;
		// The shift grows with zoom. For example, with centerX 3.0 and zoom 1.0 the term is 0.7 /
		// 2.5 * 0.2 = 0.056, so the arrow is drawn at 2.944.
		centerX -= (0.70000005f + centerX - 3.0f) / (3.0f - z + 0.5f) * 0.20000005f * z;
		float centerY = position.centerY;
		centerY -= (0.15f + centerY - 1.7625f) / (1.7625f - Game.screenHeight * z + 0.5f) * 0.39999998f * Game.screenHeight * z;
		// Height scales with both width and screenHeight, so the drawn shape follows the screen's
		// proportions.
		float height = Game.screenHeight * 1.4f * width;
		b.drawSprite(this.sprite, centerX, centerY, width * 1.2f, height);
	}

}
