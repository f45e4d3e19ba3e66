/*
 * Splash that shows a helmet, its badge layers and a fixed face sprite at a point, then lets them
 * sink slowly. render draws the parts in layered order, and update moves the whole group down
 * until it passes y = -0.3.
 */
package app.creature;

import app.geom.SpriteBatch;
import app.hat.BadgeLayer;
import game.GameTextures;
import game.Landscape;
import game.Splash;

public class HelmetDecoration implements Splash {

    private final float facing;
    private final Helmet helmet;
    private final GameTextures assets;
    private final BadgeLayer[] parts;
    private float posX, posY;

    public HelmetDecoration(GameTextures assets, Helmet helmet, float facing,
                            float x, float y, BadgeLayer[] parts) {
        this.assets = assets;
        this.helmet = helmet;
        this.facing = facing;
        this.parts = parts;
        this.posX = x;
        this.posY = y;
    }

    @Override
    public void render(SpriteBatch sb, int frame) {
        // Badge fronts go first and badge backs last, with the helmet back, face and helmet front
        // between them.
        for (BadgeLayer part : parts) part.drawFront(sb, posX, posY, facing, 0, 1, 1);

        helmet.drawBack(sb, facing, posX, posY, 0, 1, 1);

        if (facing >= 0){
            sb.drawSprite(assets.lingExpressions[8], posX, posY, 0.11625f, 0.11625f);
        } else {
            sb.drawSpriteFlipped(assets.lingExpressions[8], posX, posY, 0.11625f, 0.11625f, false, true);
        }

        helmet.drawFront(sb, facing, posX, posY, 0, 1, 1);

        for (BadgeLayer part : parts) part.drawBack(sb, posX, posY, facing, 0, 1, 1);
    }

    @Override
    public boolean update(Landscape level, float elapsed) {
        // Sinks 0.1 per elapsed unit; starting from y = 0, it is removed after 3 units.
        posY -= elapsed * 0.1f;
        return posY > -0.3f;
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
