/*
 * A sinking entity that draws a unit's helmet around one expression sprite, with badge layers
 * before and after it. It moves down 0.1 per unit of tpf until posY reaches -0.3.
 */
package game.helmet;

import app.badge.BadgeLayer;
import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.geometry.SpriteBatch;

public class ExpressionEffect implements Entity {
    private final GameTextures sprites;
    private final BaseUnit owner;
    /**
     * Holds the vx argument, not a position, and draw passes it on as the facing direction.
     */
    private final float x;

    private final BadgeLayer[] particles;

    private float posX, posY;

    public ExpressionEffect(GameTextures sprites, BaseUnit owner, float vx, float x, float y, BadgeLayer[] particles) {
        this.sprites = sprites;
        this.owner = owner;
        this.x = vx;
        this.particles = particles;
        posX = x;
        posY = y;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer terrain, float tpf) {
        posY -= tpf * 0.1f;
        // Example: starting at 0.2, five units of tpf bring posY to -0.3, and update then returns
        // false.
        return posY > -0.3f;
    }

    @Override
    public void draw(SpriteBatch ui, int id) {
        // Layer order is badge fronts, helmet back, face, helmet front, then badge backs.
        for (BadgeLayer part : particles) {
            part.drawFront(ui, posX, posY, x, 0f, 1f, 1f);
        }
        owner.drawBack(ui, x, posX, posY, 0f, 1f, 1f, false);
        if (x >= 0f) {
            ui.draw(sprites.lingExpressions[8], posX, posY, 0.11625f, 0.11625f);
        } else {
            ui.drawFlipped(sprites.lingExpressions[8], posX, posY, 0.11625f, 0.11625f, false, true);
        }
        owner.drawFront(ui, x, posX, posY, 0f, 1f, 1f, false);
        for (BadgeLayer part : particles) {
            part.drawBack(ui, posX, posY, x, 0f, 1f, 1f);
        }
    }
    
}
