/*
 * Draws one texture as a rectangle at a fixed position and size, and skips the draw while the
 * widget is hidden. Each update tick is passed on to the texture so it can advance, and the flip
 * flags go to drawFlipped on every frame.
 */
package app.game;

import app.geometry.SpriteBatch;

public class ImageWidget implements Component {

    protected final Updatable texture;
    protected boolean visible, flipX, flipY;
    protected float width, height, x, y;

    public ImageWidget(Updatable texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = true;
    }

    @Override
    public boolean update(float deltaT) {
        texture.update(deltaT);
        return true;
    }

    @Override
    public void draw(SpriteBatch canvas) {
        if (visible) {
            canvas.drawFlipped(texture.getTexture(), x, y, width, height, flipX, flipY);
        }
    }

    public void hide() {
        this.visible = false;
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    public void show() {
        this.visible = true;
    }
}
