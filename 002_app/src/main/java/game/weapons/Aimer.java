/*
 * Callers feed touch points through begin, drag and release. Each call stores the point,
 * recomputes direction and angle from the current unit, and turns the unit when the aim changes
 * side. The static drawAim lays a short trail of shrinking sprites at 70% alpha along direction,
 * starting radius away from the given point. The instance overload feeds it this aimer's own
 * state.
 */
package game.weapons;

import app.command.GameTextures;
import app.command.Player;
import app.geometry.Color2;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.Swimmer;

/**
 * Keeps a world point and derives the aim direction and angle from the current unit toward it.
 */
public class Aimer {

    private final Player world;
    /**
     * Null until the first begin, drag or release; updateAim is only reached after one of them
     * sets it.
     */
    private Vector2 position;

    /**
     * Read directly by callers; it is always the result of normalize.
     */
    public Vector2 direction;
    public float angle;
    /**
     * Distance from the unit's center to the first aim sprite.
     */
    private final float radius;
    // Number of aim sprites drawn along the direction.
    private int steps = 3;

    /**
     * (x, y) is the aim before the first touch, as a direction: (1, 0) aims right, and a shot that
     * comes back for a second go passes its last direction.
     */
    public Aimer(Player world, float radius, float x, float y) {
        this.world = world;
        this.radius = radius;
        direction = GeometryUtils.normalize(x, y);
        angle = (float) Math.toDegrees(Math.atan2(y, x));
    }

    private void updateAim() {
        Swimmer active = world.getCurrent();
        // With no unit, direction and angle keep their previous values.
        if (active == null) return;

        // Points from the unit to the point, as the Uzi and javelin aims do. Example: unit (1,0),
        // point (3,0) gives dx 2, angle 0.
        float dx = position.x - active.posX;
        float dy = position.y - active.posY;
        direction = GeometryUtils.normalize(dx, dy);
        angle = (float) Math.toDegrees(Math.atan2(dy, dx));

        // Outside [-90, 90] the aim points left. Swimmer.spawnRipple runs only when the aimed
        // side differs from the current facing (getSpeed), and gets that side's sign.
        if (angle < -90.0f || angle > 90.0f) {
            if (active.getSpeed() >= 0.0f) {
                Swimmer.spawnRipple(world, -1.0f);
            }
        } else if (active.getSpeed() < 0.0f) {
            Swimmer.spawnRipple(world, 1.0f);
        }
    }

    /**
     * All three setters replace the point and recompute; they differ only in name.
     */
    public void begin(Vector2 position) {
        this.position = position;
        updateAim();
    }

    public void drag(Vector2 position) {
        this.position = position;
        updateAim();
    }

    public void release(Vector2 position) {
        this.position = position;
        updateAim();
    }

    public void setSteps(int steps) {
        // Changes how many sprites the next drawAim lays down; 0 draws none.
        this.steps = steps;
    }

    public static void drawAim(GameTextures renderer, SpriteBatch batch, float x, float y, float facing,
                               boolean flipped, Vector2 direction, float radius, float rotation, int steps) {
        batch.setTintAlpha(Color2.WHITE_70.alpha);
        SpriteRegion aimSprite = renderer.aimBullet;

        // steps sprites (3 by default), 0.07 apart along the aim, scaled 0.9, 0.85, 0.8 ... The
        // facing term shifts them sideways by the aim rotated a quarter turn.
        for (int i = 0; i < steps; i++) {
            float scale = 0.9f - 0.05f * i;
            // Example for the first sprite with facing 0: point (1, 0), direction (1, 0) and
            // radius 0.2 place it at (1.2, 0).
            float dx = i * direction.x * 0.07f + x + direction.x * radius - facing * direction.y;
            float dy = y + i * direction.y * 0.07f + direction.y * radius + direction.x * facing;
            batch.drawFlippedRotated(aimSprite, dx, dy,
                    scale * Behaviour.spriteWidth, scale * Behaviour.spriteHeight,
                    false, flipped, rotation);
        }
        // Restores full alpha so later draws are not left at 70%.
        batch.setTintAlpha(1.0f);
    }

    public void drawAim(GameTextures renderer, SpriteBatch batch, Swimmer unit, float facing, boolean flipped) {
        // The facing argument becomes the sideways shift distance in the static overload,
        // multiplied by the aim rotated a quarter turn.
        drawAim(renderer, batch, unit.posX, unit.posY, facing, flipped, direction, radius, angle, steps);
    }
}
