package app.cosmetics;

import app.creature.Helmet;
import app.creature.InfantryClass;
import app.geom.SpriteBatch;
import app.hat.Badge;
import app.hat.BadgeLayer;
import game.GameTextures;
import game.SkinColor;
import game.scene.Game;

/**
 * Holds a preview creature plus up to two badge layers, drawn together at one point.
 */
public class CosmeticLayers {
    private BadgeLayer frontBadge;
    private BadgeLayer backBadge;
    public final InfantryClass cosmetics;
    private final Helmet renderer;
    private final GameTextures sprites;

    public CosmeticLayers(Game game, InfantryClass type, SkinColor color) {
        this.cosmetics = type;
        this.sprites = game.sprites;
        this.renderer = type.createUnit(game, color);
    }

    public void clear() {
        this.frontBadge = null;
        this.backBadge = null;
    }

    /**
     * Painter's order: the badges' drawFront parts go down first, beneath the creature, and their
     * drawBack parts go last, on top of it.
     */
    public void draw(SpriteBatch batch, float x, float y) {
        if (frontBadge != null)
            this.frontBadge.drawFront(batch, x, y, -1, 0, 1, 1);

        if (backBadge != null)
            this.backBadge.drawFront(batch, x, y, -1, 0, 1, 1);

        this.renderer.drawBack(batch, -1, x, y, 0, 1, 1);
        // The first expression sprite sits between the creature's back and front parts, scaled
        // 0.11625 on both axes.
        batch.drawSpriteFlipped(sprites.lingExpressions[0], x, y, 0.11625F, 0.11625F, false, true);
        this.renderer.drawFront(batch, -1, x, y, 0, 1, 1);
        if (frontBadge != null)
            this.frontBadge.drawBack(batch, x, y, -1, 0, 1, 1);

        if (backBadge != null)
            this.backBadge.drawBack(batch, x, y, -1, 0, 1, 1);

    }

    public void setFrontBadge(Badge badge) {
        if (badge != null)
            this.frontBadge = badge.createLayer(sprites, cosmetics);
        else
            this.frontBadge = null;
    }

    public void setBackBadge(Badge badge) {
        if (badge != null)
            this.backBadge = badge.createLayer(sprites, cosmetics);
        else
            this.backBadge = null;
    }

    /**
     * Both badges get the same time value as their rotation. Always returns true.
     */
    public boolean update(float time) {
        if (frontBadge != null)
            this.frontBadge.setRotation(time);

        if (backBadge != null)
            this.backBadge.setRotation(time);

        return true;
    }
}
