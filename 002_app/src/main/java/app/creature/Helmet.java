/*
 * Base class for class-specific headgear that holds the infantry class, team and a set of hitbox
 * circles, and supplies default behaviour for subclasses to override. Hitbox offsets are relative
 * to the given head position, with the x offset multiplied by sidedness so the shape mirrors with
 * facing. By default, terrain checks go straight to the landscape mask and damage passes
 * unchanged. Every weapon is usable and none is blocked, and the HUD shows the creature's oxygen
 * counter.
 */
package app.creature;

import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.menu.WeaponArmory;
import game.Circle;
import game.Landscape;
import game.SkinColor;
import game.Track;

import java.util.ArrayList;

public abstract class Helmet {

    /**
     * Stored as passed, so subclasses' static arrays are shared rather than copied; an empty array
     * makes both collision tests return false.
     */
    protected final Circle[] hitboxes;

    public Helmet(InfantryClass type, SkinColor team, Circle[] hitboxes) {
        this.type = type; this.team = team; this.hitboxes = hitboxes;
    }

    public final InfantryClass type;
    public final SkinColor team;

    public float distanceToHitbox(float x, float y, float sidedness, float pointX, float pointY) {
        // Starts large so the first circle always replaces it; with no hitboxes the result stays
        // 100000. Each term is the distance to a circle's centre minus its radius, so a point
        // inside any circle clamps to 0.
        float ds = 100000;
        for (Circle hitbox : hitboxes) {
            float d = GeometryUtils.distance(x + hitbox.centerX * sidedness, y + hitbox.centerY, pointX, pointY)
                    - hitbox.radius;
            if (d < ds) {
                ds = d;
            }
        }
        return Math.max(ds, 0);
    }

    public boolean collidesWith(float x, float y, float sidedness, float pointX, float pointY, float radius) {
        for (Circle hitbox : hitboxes) {
            float d = GeometryUtils.distance(x + hitbox.centerX * sidedness, y + hitbox.centerY, pointX, pointY);
            // Strict comparison: circles that exactly touch do not collide.
            if (d < hitbox.radius + radius) {
                return true;
            }
        }
        return false;
    }

    public boolean collidesWithSegment(float centerX, float centerY, float sidedness, float x, float y, float width, float height, float rotation) {
        for (Circle hitbox : hitboxes) {
            float posX = centerX + hitbox.centerX * sidedness;
            float posY = centerY + hitbox.centerY;
            boolean result = GeometryUtils.rectOverlapsCircle(x, y, width, height, rotation, posX, posY, hitbox.radius);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public void tick() {
        // override me!
    }

    public void onAttach(Track scene) {

    }

    public boolean canUse(WeaponArmory.WeaponEntry what) {
        return true;
    }

    public abstract void drawBack(SpriteBatch sb, float sidedness, float x, float y, float angle, float pulseX, float pulseY);
    /**
     * Convenience form with no rotation and unit pulse scale; the drawFront overload below does
     * the same.
     */
    public void drawBack(SpriteBatch sb, float sidedness, float x, float y) {
        drawBack(sb, sidedness, x, y, 0, 1, 1);
    }

    public abstract void drawFront(SpriteBatch sb, float sidedness, float x, float y, float angle, float pulseX, float pulseY);
    public void drawFront(SpriteBatch sb, float sidedness, float x, float y) {
        drawFront(sb, sidedness, x, y, 0, 1,1);
    }

    public void drawHud(SpriteBatch sb, Creature stickpipe) {
        stickpipe.oxygen.draw(sb, stickpipe.x, stickpipe.y + 0.14f);
    }

    public void collectIntersections(Landscape landscape, ArrayList<Vec2> values, float x, float y, float radius) {
        landscape.mask.collectIntersections(values, x, y, radius);
    }

    public boolean isBlocked(Landscape landscape, float x, float y, float radius) {
        return landscape.mask.isBlocked(x, y, radius);
    }

    public boolean blocksItem(WeaponArmory.WeaponEntry weapon) {
        return false;
    }

    public float modifyDamage(DamageType type, float damage) {
        return damage;
    }

    public void onPlayerUpdate(Creature creature, float elapsed, boolean onGround) {
        // nada
    }
}
