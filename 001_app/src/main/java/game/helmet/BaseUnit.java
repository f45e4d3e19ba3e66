/*
 * Describes a unit's helmet: its class, side and a set of local hit circles. It tests hits by
 * placing each circle in the world and checking it against points, rectangles or a minimum
 * distance. Subclasses draw two layers through the abstract drawBack/drawFront, and the short
 * overloads fill in rotation 0 and scale 1. drawHud shows the swimmer's health counter and, while
 * it is surfacing, a pulsing warning label. That pulse is driven by animTime, which only tickAnim
 * advances, and only for the active surfacing swimmer.
 */
package game.helmet;

import java.util.ArrayList;

import app.armory.WeaponItem;
import app.command.Circle;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.command.SkinColor;
import app.geometry.GeometryUtils;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

public abstract class BaseUnit {
    /**
     * Subclasses such as HeavyInfantry multiply this by their own scale factors to size the
     * lifebuoy sprite.
     */
    public static final ScreenScale DEFAULT_SIZE = new ScreenScale(177.6f, 121.6f);
    /**
     * A static mutable field, so it is shared by every unit. drawHud multiplies the warning icon's
     * size by it.
     */
    public static float warningAlpha = 0.12f;

    public final InfantryClass infantryClass;
    public final SkinColor side;
    protected final Circle[] hitBoxes;
    /**
     * Filled by subclass constructors. The base canEquip does not read it.
     */
    protected final ArrayList weaponNames;
    /**
     * Elapsed pulse time for the HUD. Only tickAnim changes it after construction.
     */
    protected float animTime;

    public BaseUnit(InfantryClass infantryClass, SkinColor side, Circle[] hitBoxes) {
        this.infantryClass = infantryClass;
        this.side = side;
        this.hitBoxes = hitBoxes;
        this.weaponNames = new ArrayList();
        this.animTime = 0.0f;
    }

    public void update() {
    }

    public void onTurn(Player player) {
    }

    /**
     * By default every card is allowed except one whose name is exactly "Parachute". The match is
     * case-sensitive.
     */
    public boolean canEquip(WeaponItem card) {
        return !"Parachute".equals(card.name);
    }

    public float distanceToHitBox(float posX, float posY, float scale, float targetX, float targetY) {
        // Starting value that is returned unchanged when hitBoxes is empty.
        float minDist = 100000.0f;

        for (Circle box : this.hitBoxes) {
            // Only the x offset is multiplied by scale, so a negative scale mirrors the circles
            // horizontally. The y offset is never scaled.
            float worldX = posX + box.x * scale;
            float worldY = posY + box.y;
            // Gives the gap to the circle's edge, not to its centre. Example: a circle at offset
            // (0.02, -0.01) with radius 0.058, posX 1 and scale -1 lands at worldX 0.98.
            float dist = GeometryUtils.distance(worldX, worldY, targetX, targetY) - box.radius;
            minDist = Math.min(dist, minDist);
        }

        // A target inside any circle gives a negative gap, which is clamped to 0.
        return Math.max(minDist, 0.0f);
    }

    public void drawBack(SpriteBatch batch, float direction, float posX, float posY, boolean surfacing) {
        this.drawBack(batch, direction, posX, posY, 0.0f, 1.0f, 1.0f, surfacing);
    }

    public void drawFront(SpriteBatch batch, float direction, float posX, float posY, boolean surfacing) {
        this.drawFront(batch, direction, posX, posY, 0.0f, 1.0f, 1.0f, surfacing);
    }

    public abstract void drawBack(SpriteBatch batch, float direction, float posX, float posY, float rotation, float scaleX, float scaleY, boolean surfacing);
    public abstract void drawFront(SpriteBatch batch, float direction, float posX, float posY, float rotation, float scaleX, float scaleY, boolean surfacing);

    public static class Offset {
        public float offsetX;
        public float offsetY;

        public Offset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
        }
    }

    public void drawHud(SpriteBatch batch, GameTextures assets, Swimmer swimmer, boolean active) {
        swimmer.health.render(batch, swimmer.posX, swimmer.posY + 0.14f, swimmer.poisonCount);
        if (swimmer.isSurfacing()) {
            float pulseScale = 1.0f;
            if (active) {
                // While active, the label size swings by 0.1 times the sine of animTime*4. An
                // inactive unit keeps a static size of 1.
                pulseScale += GeometryUtils.sine(this.animTime * 4.0f) * 0.1f;
            }
            float labelOffset = 0.03f * pulseScale;
            // With the default warningAlpha of 0.12 and a pulse of 1, the icon is 0.7*0.12 = 0.084
            // on each side.
            float iconSize = 0.7f * pulseScale * warningAlpha;
            batch.draw(assets.redNumbers[1], swimmer.posX - labelOffset, swimmer.posY + 0.22f, 0.05f * pulseScale, 0.065f * pulseScale);
            batch.draw(assets.waterWarning, swimmer.posX + labelOffset, swimmer.posY + 0.22f, iconSize, iconSize);
        }
    }

    public void collectTargets(FogLayer fog, ArrayList targets, float centerX, float centerY, float radius) {
        fog.grid.gatherCircleHits(targets, centerX, centerY, radius);
    }

    public Vector2 getHitBox() {
        return new Vector2(0.192f, 0.696f);
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean hitsPoint(float posX, float posY, float scale, float targetX, float targetY, float threshold) {
        for (Circle box : this.hitBoxes) {
            float worldX = posX + box.x * scale;
            float worldY = posY + box.y;
            float dist = GeometryUtils.distance(worldX, worldY, targetX, targetY);
            // Strict comparison: a point exactly at radius+threshold does not count as a hit.
            if (dist < box.radius + threshold) {
                return true;
            }
        }
        return false;
    }

    public boolean hitsRect(float posX, float posY, float scale, float rectX, float rectY, float rectW, float rectH, float rectR) {
        for (Circle box : this.hitBoxes) {
            float worldX = posX + box.x * scale;
            float worldY = posY + box.y;
            if (GeometryUtils.isCircleOverlappingRect(rectX, rectY, rectW, rectH, rectR, worldX, worldY, box.radius)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBelowWater(FogLayer fog, float x, float y, float threshold) {
        if (fog.grid.intersectsCircle(x, y, threshold)) {
            return true;
        }
        // The second test applies only for x strictly between -0.7 and 5.3. It checks the gap
        // between y and the fixed level -0.138125 at the same x against threshold.
        if (-0.70000005f < x && x < 5.3f && GeometryUtils.distance(x, -0.138125f, x, y) < threshold) {
            return true;
        }
        return false;
    }

    public boolean blocksCard(WeaponItem card) {
        return false;
    }

    public Offset getSpawnOffset(DamageType type, float yOffset) {
        // The damage type is ignored. Every type gets a zero x offset and the given y offset
        // unchanged.
        return new Offset(0.0f, yOffset);
    }

    public void tickAnim(Swimmer swimmer, float dt, boolean active) {
        // Time accumulates only while the swimmer is both active and surfacing, so the pulse
        // freezes in any other state.
        if (active && swimmer.isSurfacing()) {
            this.animTime += dt;
        }
    }
}
