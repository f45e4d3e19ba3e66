/*
 * Moves a sprite down under constant gravity until the landscape mask reports a hit at its
 * position, then holds it there and draws it every frame. As a Splash it always reports itself
 * unfinished, so whatever calls update and isFinished keeps it alive.
 */
package game.session;

import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.Landscape;
import game.Splash;

public class FallingObject implements Splash {
    private final Sprite sprite;
    private float posX;
    private float posY;
    private float velocityY;

    public FallingObject(Sprite sprite, float posX, float posY) {
        this.sprite = sprite;
        this.posX = posX;
        this.posY = posY;
        this.velocityY = 0;
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        // fall under gravity until the landscape is hit
        if (!landscape.mask.intersects(posX, posY, 0.103125006f, 0.103125006f)) {
            // Velocity is lowered before it is applied, so from rest with dt 0.1 velocityY becomes
            // -0.5 and posY drops by 0.05.
            velocityY -= 5 * dt;
            posY += velocityY * dt;
            if (posY < -1) {
                posY = -1;
            }
        } else {
            velocityY = 0;
        }
        return true;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void render(SpriteBatch parent, int frame) {
        parent.drawSprite(sprite, posX, posY,
                0.1375f,
                0.1375f
        );
    }
}
