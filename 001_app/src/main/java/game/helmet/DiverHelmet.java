/*
 * Draws the diver helmet and tracks oxygen, which starts at 60 and drains by delta while the unit
 * is active below y = 0. Under 1, tickAnim deals 200 PHYSICAL damage on each such tick while
 * health stays positive. drawHud shows health and an oxygen counter. collectTargets adds a
 * fixed-height fallback point when the terrain grid finds nothing.
 */
package game.helmet;

import java.util.ArrayList;

import app.command.Circle;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class DiverHelmet extends BaseUnit {
    private static final Circle[] HITBOXES = {
        new Circle(-0.005f, 0f, 0.07265625f),
        new Circle(-0.02f, 0.01f, 0.07265625f),
        new Circle(-0.04f, 0.08f, 0.036328126f)
    };

    private final SpriteRegion frontSprite;
    private final GameTextures sprites;
    /**
     * Only tickAnim lowers it, and nothing in this class refills it.
     */
    private float oxygen;

    public DiverHelmet(GameTextures sprites, SkinColor side) {
        super(InfantryClass.DIVER, side, HITBOXES);
        this.sprites = sprites;
        if (side.equals(SkinColor.GREEN)) {
            frontSprite = sprites.helmetDiverGreen;
        } else {
            frontSprite = sprites.helmetDiverBlue;
        }
        oxygen = 60;
    }

    private void renderOxygen(SpriteBatch ui, float x, float y) {
        SpriteRegion[] number = sprites.oxygenNumbers;
        // The value is truncated to whole units. For example, 37.6 draws digits 3 and 7 at x -
        // 0.025 and x + 0.025, 5.2 draws a single 5 at x, and below 1 no digit is drawn.
        int time = (int) oxygen;
        if (time >= 10) {
            ui.draw(number[time / 10], x - 0.025f, y, 0.05f, 0.065f);
            ui.draw(number[time % 10], x + 0.025f, y, 0.05f, 0.065f);
        } else if (time >= 1) {
            ui.draw(number[time % 10], x, y, 0.05f, 0.065f);
        }
        // Sprite index 10 is drawn on every call, left of the digits at x - 0.06.
        ui.draw(number[10], x - 0.06f, y, 0.05f, 0.065f);
    }

    @Override
    public void drawBack(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        // No back sprite
    }

    @Override
    public void drawFront(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        if (dir >= 0) {
            ui.drawRotated(frontSprite, x, y, 0.27899998f * mx, 0.27899998f * my, -a);
        } else {
            ui.drawFlippedRotated(frontSprite, x, y, 0.27899998f * mx, 0.27899998f * my, false, true, a);
        }
    }

    @Override
    public void drawHud(SpriteBatch ui, GameTextures sprites, Swimmer unit, boolean active) { 
        unit.health.render(ui, unit.posX - 0.07f, unit.posY + 0.16f, unit.poisonCount);
        // The oxygen counter is hidden once the displayed health is below 1.
        if (unit.health.displayValue >= 1f) {
            renderOxygen(ui, unit.posX + 0.08f, unit.posY + 0.16f + unit.health.yOffset);
        }
    }

    @Override
    public void collectTargets(FogLayer terrain, ArrayList targets, float minX, float maxX, float ceiling) {
        terrain.grid.gatherCircleHits(targets, minX, maxX, ceiling);
        // The point (minX, -0.138125) is added only when the grid found nothing, minX lies
        // strictly between -0.70000005 and 5.3, and the distance check against ceiling passes.
        if (targets.isEmpty() && -0.70000005f < minX && minX < 5.3f && GeometryUtils.distance(minX, -0.138125f, minX, maxX) < ceiling) {
            targets.add(new Vector2(minX, -0.138125f));
        }
    }

    @Override
    public void tickAnim(Swimmer unit, float delta, boolean active) { 
        if (active && unit.posY < 0f) {
            // Example: with delta 0.5 per tick, oxygen falls from 60 to 0.5 on the 119th active
            // underwater tick, the first value under 1.
            oxygen -= delta;
            if (oxygen < 1f && unit.health.isPositive()) {
                unit.damage(DamageType.PHYSICAL, 200f);
            }
        }
    }

}
