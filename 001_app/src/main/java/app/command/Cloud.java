/*
 * One drifting cloud sprite that starts at the edge it moves away from, advances by speed times
 * elapsed time, and draws tinted at its current position.
 */
package app.command;

import app.geometry.Color2;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

class Cloud {
    private final SpriteRegion image;
    private final Color2 color;
    private final float width;
    private final float height;
    private final float speed;
    private float x;
    private float y;

    public Cloud(SpriteRegion image, float horizonY, float width, float height, float cloudSpeed, Color2 color) {
        this.image = image;
        this.color = color;
        this.width = width;
        this.height = height;
        this.speed = cloudSpeed;
        // The sign of the speed picks the starting edge: for width 2 and a negative speed x starts
        // at 5.0, and for a positive speed at about -1.7.
        if (cloudSpeed < 0) {
            // cloud from the right side
            x = width / 2 + 4.0f;
        } else {
            // cloud from the left side
            x = -width / 2 - 0.70000005f;
        }
        y = horizonY + height / 2;
    }

    public void draw(SpriteBatch batch) {
        batch.copyTint(color);
        batch.draw(image, x, y, width, height);
    }

    /**
     * Returns false once the cloud passes either bound, so the owner can drop it; for width 2 that
     * happens when x leaves [-1.7, 7.0].
     */
    public boolean move(float deltaTime) {
        x += speed * deltaTime;
        // until the cloud moves out of the field of view
        return -0.70000005f - width / 2f <= x && x <= width / 2f + 6.0f;
    }
}
