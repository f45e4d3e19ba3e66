/*
 * Actor for the drone in flight. Each update moves it by a fixed velocity unless the next step
 * would touch terrain or leave the play area, in which case it stops and hovers. Time spent flying
 * raises power. It adds itself to the viewport's motion targets when it is created, and it ends
 * only once the turn deadline passes.
 */
package app.game.dualplasma;

import app.command.FogLayer;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import game.weapons.ShotActor;

/**
 * The T Drone in flight: it flies straight along its direction and stops at terrain or after 2.5
 * s, then hovers until StartDualPlasmaShooting replaces it. power grows from 0 to 1 with the
 * distance flown and makes the shots stronger.
 */
public class DualPlasmaShot extends ShotActor {
    private static final float SPEED = 1.2f;

    private final FrameAnimation rotor;
    private final float velX;
    private final float velY;
    private float flightTime;
    private boolean hovering;
    public float power;

    public DualPlasmaShot(Player owner, float x, float y, float dirX, float dirY) {
        super(owner);
        this.rotor = new FrameAnimation(20.0f, true, assets.dualPlasma, 0, 1, 2, 3);
        this.x = x;
        this.y = y;
        // The direction is scaled straight by SPEED, so a unit-length aim flies at 1.2 per second
        // and a longer vector flies faster.
        this.velX = dirX * SPEED;
        this.velY = dirY * SPEED;
        this.power = 0.0f;
        owner.context.viewport.motion.addTargets(this);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        rotor.update(delta);
        // A drone left hovering when the turn runs out is gone.
        if (owner.context.tick >= owner.context.turnDeadline) {
            return false;
        }
        if (!hovering) {
            float nx = x + velX * delta;
            float ny = y + velY * delta;
            // The next position is tested before moving, so the drone stops short of terrain
            // rather than inside it.
            if (fog.grid.intersectsCircle(nx, ny, 0.05f) || nx < -0.7f || nx > 5.9f || ny > 4.2f || ny < -0.3f) {
                hovering = true;
            } else {
                x = nx;
                y = ny;
                flightTime += delta;
                // For example, after 1.0 s of flight power is 0.4, and it stays at 1 from 2.5 s
                // on.
                power = Math.min(1.0f, flightTime / 2.5f);
                if (flightTime >= 2.5f) {
                    hovering = true;
                }
            }
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // The sprite is mirrored while the drone travels left.
        batch.drawFlipped(rotor.getTexture(), x, y, 0.2f, 0.1f, false, velX < 0);
    }
}
