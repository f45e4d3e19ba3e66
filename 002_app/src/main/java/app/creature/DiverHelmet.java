/*
 * Helmet for the DIVER class that adds an oxygen supply and a floor line at y = -0.108125 over a
 * band of x. onPlayerUpdate drains its private oxygen while the grounded creature sits low, and
 * deals damage once the oxygen runs out. drawHud draws the creature's counter and this oxygen as
 * digits. Terrain queries consult the landscape mask first and test the floor line only when the
 * mask reports nothing.
 */
package app.creature;

import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.Circle;
import game.GameTextures;
import game.Landscape;
import game.SkinColor;

import java.util.ArrayList;

public class DiverHelmet extends Helmet {

    private final GameTextures assets;
    private final Sprite sprite;
    private static final Circle[] hitboxes3 = new Circle[]{
            new Circle(-0.005f, 0f, 0.07265625f),
            new Circle(-0.02f, 0.01f, 0.07265625f),
            new Circle(-0.04f, 0.08f, 0.036328126f),
    };
    /**
     * Starts at 60 and drops by each elapsed amount spent low on the ground; nothing here refills
     * it.
     */
    private float oxygen;

    public DiverHelmet(GameTextures assets, SkinColor team) {
        super(InfantryClass.DIVER, team, hitboxes3);
        this.assets = assets;
        if (team.equals(SkinColor.GREEN)) {
            sprite = assets.helmetDiverGreen;
        } else {
            sprite = assets.helmetDiverBlue;
        }
        this.oxygen = 60;
    }

    @Override
    public void drawBack(SpriteBatch sb, float facing, float x, float y, float angle, float sx, float sy) {

    }

    private void drawOxygen(SpriteBatch sb, float x, float y) {
        Sprite[] numbers = assets.oxygenNumbers;

        // Truncated, so 59.7 shows 59; below 1 no digits are drawn, only the sprite at index 10.
        int t = (int) oxygen;
        if (t >= 10) {
            sb.drawSprite(numbers[t / 10], x - 0.025f, y, 0.05f, 0.065f);
            sb.drawSprite(numbers[t % 10], x + 0.025f, y, 0.05f, 0.065f);
        } else if (t >= 1) {
            sb.drawSprite(numbers[t % 10], x, y, 0.05f, 0.065f);
        }

        sb.drawSprite(numbers[10], x - 0.06f, y, 0.05f, 0.065f);

    }

    @Override
    public void drawFront(SpriteBatch sb, float facing, float x, float y, float angle, float sx, float sy) {
        if (facing >= 0){
            sb.drawSpriteRotated(sprite, x, y, sx * 0.27899998f, sy * 0.27899998f, -angle);
        } else {
            sb.drawSpriteFlippedRotated(sprite, x, y, sx * 0.27899998f, sy * 0.27899998f, false, true, angle);
        }

    }

    @Override
    public void drawHud(SpriteBatch sb, Creature stickpipe) {
        stickpipe.oxygen.draw(sb, stickpipe.x - 0.07f, stickpipe.y + 0.16f);
        // draw the remaining oxygen
        NumberCounter oxy = stickpipe.oxygen;
        if (oxy.target >= 1f) {
            drawOxygen(sb, stickpipe.x + 0.08f, stickpipe.y + 0.16f + oxy.yOffset);
        }
    }

    @Override
    public void collectIntersections(Landscape landscape, ArrayList<Vec2> values, float x, float y, float radius) {
        float limit = -0.108125f;
        landscape.mask.collectIntersections(values, x, y, radius);
        if (values.size() > 0) {
            return;
        }

        if (-0.70000005f < x && x < 6.0f) {
            float distanceToFloor = GeometryUtils.distance(x, limit, x, y);
            // Adds the point on the line straight through x when it lies within radius, e.g. y =
            // -0.05 and radius 0.07 give distance 0.058125 < 0.07, so the point is added.
            if (distanceToFloor < radius) {
                values.add(new Vec2(x, limit));
            }
        }
    }

    @Override
    public boolean isBlocked(Landscape landscape, float x, float y, float radius) {
        float limit = -0.108125f;
        if (landscape.mask.isBlocked(x, y, radius)) {
            return true;
        }

        if (-0.70000005f < x && x < 5.3f) {
            float distanceToFloor = GeometryUtils.distance(x, limit, x, y);
            return distanceToFloor < radius;
        }

        return false;
    }

    @Override
    public void onPlayerUpdate(Creature creature, float elapsed, boolean onGround) {
        if (onGround) {
            float limit = -0.108125f;
            // Low means y minus 0.058125 is below the floor line; y = 0 gives -0.058125, which is
            // above it, so nothing drains.
            if (creature.y - 0.058125f < limit) {
                this.oxygen -= elapsed;
                // Below 1, every qualifying update deals 200 PHYSICAL damage while the creature's
                // counter still has value; starting from 60, that begins after more than 59
                // elapsed units.
                if (this.oxygen < 1) {
                    if (creature.oxygen.hasValue()) {
                        creature.takeDamage(DamageType.PHYSICAL, 200);
                    }
                }
            }
        }
    }
}
