package game.weapon;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.GameTextures;

/**
 * ArrowTrail renders a dotted trajectory preview for aiming.
 */
public class ArrowTrail {

    private final GameTextures renderer;
    private float timer;
    public float dx;
    public float dy;
    private float gravity;

    /**
     * Starts level with horizontal speed equal to facing, and gravity -1.2 until setGravity.
     */
    public ArrowTrail(GameTextures renderer, float facing) {
        this.renderer = renderer;
        this.timer = 0.0f;
        this.dx = facing;
        this.dy = 0.0f;
        this.gravity = -1.2f;
    }

    /**
     * Draws a trail of bullets starting at impactX/Y along the current
     * velocity and gravity, from time {@code from} until time 0.5.
     */
    public void drawTrail(SpriteBatch spriteBatch, float from, float impactX, float impactY, Sprite bullet) {
        timer += 0.002f;
        if (timer > 0.06f) {
            timer = 0.0f;
        }

        // Steps from the start time up to 0.5 in increments of 0.06
        float i = from;
        while (i < 0.5f) {
            final float dt = i;
            final float vx = dx;
            final float vy = dy;
            final float gy = gravity;
            // Position is x = vx·t, y = vy·t + g·t² from the impact point. The sprite turns along
            // the slope vy + 2g·t. Example: vx 1, vy 0, g -1.2, t 0.25 gives offset (0.25, -0.075)
            // and slope -0.6. A from of 0.5 or more draws nothing.
            final float x = vx * dt;

            final float speed = vy + gy * 2.0f * dt;
            float rotation = (float) Math.toDegrees(Math.atan2(speed, vx));

            spriteBatch.drawSpriteRotated(bullet,
                    x + impactX, gy * dt * dt + (impactY + vy * dt),
                    0.8f * AimTool.spacingLarge,
                    0.8f * AimTool.spacingSmall, rotation);

            i += 0.06f;
        }
    }

    public void drawTrail(SpriteBatch spriteBatch, float from, float x, float y) {
        drawTrail(spriteBatch, from, x, y, renderer.aimBullet);
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }
}
