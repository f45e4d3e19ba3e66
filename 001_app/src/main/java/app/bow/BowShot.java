/*
 * Moves one arrow each update through three substeps of gravity and motion. Each substep tests, in
 * order, leaving the field, hitting a unit, then touching the grid. A unit hit or leaving the
 * field ends the arrow through finish; touching the grid freezes it until a second has passed.
 * finish always returns false, which update passes on as its result, and for a local archer it may
 * put up a new aim with one shot fewer.
 */
package app.bow;

import app.command.FogLayer;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.DamageType;
import game.helmet.Swimmer;
import game.weapons.ShotActor;

/**
 * A flying arrow. It falls under gravity, deals 45 damage to the first unit other than the archer
 * it meets, or sticks in terrain and stays there a second. While shots are left (kind above 1) the
 * archer's aim comes back for the next one.
 */
public class BowShot extends ShotActor {
    private static final float SPEED = 3.5f;

    private final SpriteRegion sprite;
    /**
     * Shots left including this one: 3 or more picks the plain sprite, 2 the blue one, lower the
     * green one.
     */
    private final int kind;
    private float velX;
    private float velY;
    private float angle;
    private boolean stuck;
    private float stuckTime;

    /**
     * Starts 0.15 from the archer along the aim and moves at SPEED: a unit aim of (0.6, 0.8) gives
     * a start offset of (0.09, 0.12) and a velocity of (2.1, 2.8). With no current unit it starts
     * from the origin.
     */
    public BowShot(Player owner, float dirX, float dirY, int kind) {
        super(owner);
        this.kind = kind;
        this.sprite = kind >= 3 ? assets.arrow : kind == 2 ? assets.arrowBlue : assets.arrowGreen;
        Vector2 dir = GeometryUtils.normalize(dirX, dirY);
        Swimmer archer = owner.getCurrent();
        float sx = archer != null ? archer.posX : 0.0f;
        float sy = archer != null ? archer.posY : 0.0f;
        this.x = sx + dir.x * 0.15f;
        this.y = sy + dir.y * 0.15f;
        this.velX = dir.x * SPEED;
        this.velY = dir.y * SPEED;
        this.angle = GeometryUtils.angleDegrees(velX, velY);
        owner.context.game.sounds.bowShot.play();
        owner.context.viewport.motion.addTargets(this);
    }

    private boolean finish() {
        // The next aim goes up only for a local archer that still has shots.
        if (kind > 1 && owner.local && owner.getCurrent() != null) {
            owner.timeline.setPopup(new BowWeapon(owner, kind - 1));
        }
        return false;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        if (stuck) {
            stuckTime += delta;
            // Delta accumulates while stuck; the first update at or past 1.0 calls finish.
            return stuckTime < 1.0f || finish();
        }
        // Three substeps, so a fast arrow does not skip over a thin wall.
        float step = delta / 3;
        for (int i = 0; i < 3; i++) {
            // Velocity changes before position in each substep: with delta 0.03 each substep is
            // 0.01, so velY drops 0.024 per update.
            velY += -2.4f * step;
            x += velX * step;
            y += velY * step;
            // There is no upper bound, so an arrow shot upward keeps flying until gravity brings
            // it back down.
            if (x < -0.8f || x > 6.0f || y < -0.4f) {
                return finish();
            }
            // The current unit is passed to unitHit as the one to skip.
            Swimmer unit = unitHit(x, y, 0.02f, owner.getCurrent());
            if (unit != null) {
                unit.damage(DamageType.BULLET, 45.0f);
                unit.push(velX * 0.1f, 0.2f);
                owner.context.game.sounds.bowHit.play();
                return finish();
            }
            // Units are tested before the grid, so a unit standing against a wall takes the hit.
            if (fog.grid.intersectsCircle(x, y, 0.01f)) {
                stuck = true;
                owner.context.game.sounds.bowHit.play();
                // Returning here skips the angle update, so a stuck arrow keeps the angle of its
                // last full update.
                return true;
            }
        }
        angle = GeometryUtils.angleDegrees(velX, velY);
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // The aim tool goes away while the arrow flies.
        if (owner.timeline.getPopup() != null && !stuck) {
            owner.timeline.setPopup(null);
        }
        batch.drawRotated(sprite, x, y, 0.2f, 0.03f, angle);
    }
}
