/*
 * Entity that never finishes and draws one icon sized by the camera zoom and placed near the
 * camera position, shifted by an amount that depends on where the camera sits.
 */
package app.command;

import app.geometry.Camera;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;

public class SpriteDrawable implements Entity {
    private final SpriteRegion icon;
    private final Camera view;

    public SpriteDrawable(SpriteRegion icon, Camera view) {
        this.icon = icon;
        this.view = view;
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer bg, float deltaTime) {
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int color) {
        final float x0 = 0.70000005f;
        final float y0 = 0.15f;
        final float x1 = 3f;
        final float y1 = 1.7625f;

        float w = view.zoom * 2f;
        float h = GameEngine.overlayX * 1.4f * w;
        float x = view.posX;
        float y = view.posY;
        // The shift is zero when posX equals x1 - x0, about 2.3. For example, zoom 1 and posX 3.3
        // give (0.7 + 3.3 - 3) / (3 - 1 + 0.5) × 0.2 = 0.08, so the icon is drawn at x 3.22.
        x -= (x0 + x - x1) / (x1 - view.zoom + 0.5f) * 0.20000005f * view.zoom;
        y -= (y0 + y - y1) / (y1 - GameEngine.overlayX * view.zoom + 0.5f) * 0.39999998f * GameEngine.overlayX * view.zoom;
        batch.draw(icon, x, y, w * 1.2f, h);
    }
}
