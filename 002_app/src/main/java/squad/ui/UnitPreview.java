/*
 * Draws a single unit for preview with up to two optional badge layers around it, all at one
 * point. The constructor fixes the unit type and color and builds the unit renderer once.
 * setWeapon and setHat replace or remove the two layers, and both draw and update skip a layer
 * that is null. Callers drive the badges' animation by calling update with the frame time, then
 * draw.
 */
package squad.ui;

import app.badge.BadgeDefinition;
import app.badge.BadgeLayer;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.SpriteBatch;
import app.ui.widget.GameEngine;
import game.helmet.BaseUnit;
import game.helmet.InfantryClass;

/**
 * Holds a preview unit plus up to two badge layers (badge and hat), drawn together at one point.
 */
public class UnitPreview {
    /**
     * Set by setWeapon; in draw its drawFront part goes first and its drawBack part last.
     */
    private BadgeLayer frontBadge;
    /**
     * Set by setHat; drawn after the front badge in both badge passes, so its parts land over the
     * front badge's.
     */
    private BadgeLayer backBadge;
    public final InfantryClass unitType;
    private final BaseUnit renderer;
    private final GameTextures sprites;
    private final SkinColor color;

    public UnitPreview(GameEngine game, InfantryClass type, SkinColor color) {
        this.unitType = type;
        this.sprites = game.atlas;
        this.color = color;
        // Built once from the type and color, so changing either needs a new UnitPreview.
        this.renderer = type.createUnit(game, color);
    }

    public void clear() {
        this.frontBadge = null;
        this.backBadge = null;
    }

    /**
     * Painter's order: the badges' drawFront parts go down first, beneath the unit, and their
     * drawBack parts go last, on top of it.
     */
    public void draw(SpriteBatch batch, float x, float y) {
        if (frontBadge != null)
            this.frontBadge.drawFront(batch, x, y, -1, 0, 1, 1);

        if (backBadge != null)
            this.backBadge.drawFront(batch, x, y, -1, 0, 1, 1);

        this.renderer.drawBack(batch, -1, x, y, 0, 1, 1, false);
        // The first expression sprite sits between the unit's back and front parts, scaled
        // 0.11625 on both axes.
        batch.drawFlipped(sprites.lingExpressions[0], x, y, 0.11625F, 0.11625F, false, true);
        this.renderer.drawFront(batch, -1, x, y, 0, 1, 1, false);
        if (frontBadge != null)
            this.frontBadge.drawBack(batch, x, y, -1, 0, 1, 1);

        if (backBadge != null)
            this.backBadge.drawBack(batch, x, y, -1, 0, 1, 1);

    }

    /**
     * A non-null badge builds a fresh layer from this preview's sprites, type and color, which
     * replaces the old one; null removes it.
     */
    public void setWeapon(BadgeDefinition badge) {
        if (badge != null)
            this.frontBadge = badge.createLayer(sprites, unitType, color);
        else
            this.frontBadge = null;
    }

    public void setHat(BadgeDefinition badge) {
        if (badge != null)
            this.backBadge = badge.createLayer(sprites, unitType, color);
        else
            this.backBadge = null;
    }

    /**
     * Both badges advance by the same frame time. Always returns true.
     */
    public boolean update(float time) {
        if (frontBadge != null)
            this.frontBadge.update(time);

        if (backBadge != null)
            this.backBadge.update(time);

        return true;
    }
}
