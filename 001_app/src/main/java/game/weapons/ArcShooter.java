/*
 * Draws a dotted trajectory preview: sprites sit along the parabola y + offsetY·t + slope·t² with
 * x advancing by offsetX·t, each rotated to the curve's tangent. A phase counter advances on each
 * draw call and wraps once it passes 0.06.
 */
package game.weapons;

import app.command.GameTextures;

import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class ArcShooter {
    private final GameTextures textures;
    private float phase;
    public float offsetX;
    public float offsetY;
    private float slope;

    public ArcShooter(GameTextures gameTextures, float f) {
        phase = 0.0f;
        textures = gameTextures;
        offsetX = f;
        offsetY = 0.0f;
        // Default curvature; setSlope can change it between draws.
        slope = -1.2f;
    }

    // default
    public void draw(SpriteBatch batch, float startT, float x, float y) {
        draw(batch, startT, x, y, textures.aimBullet);
    }

    // custom
    public void draw(SpriteBatch batch, float startT, float x, float y, SpriteRegion spr) {
        // bullet stream
        phase += 0.002f; // timing

        if (phase > 0.06f) // reset
            phase = 0.0f;

        // Samples t from startT in steps of about 0.06 below 0.5. For example, startT 0 draws 9
        // sprites at t = 0, 0.06, …, 0.48, while a startT of 0.5 or more draws nothing.
        for (float t = startT; t < 0.5f; t += 0.060000002f) {
            float _cx = offsetX * t;
            float _bx = x + _cx;

            // y = y + offsetY*t + slope*t². With offsetY 0 and slope -1.2, t = 0.5 gives a
            // drop of 0.3.
            float _by = slope * t * t + (offsetY * t + y);

            // This is the derivative of y with respect to t; atan2 against offsetX turns that
            // tangent into a rotation in degrees.
            float _t3 = offsetY + (slope * 2.0f * t);
            float _r = (float) Math.toDegrees(Math.atan2(_t3, offsetX));

            batch.drawRotated(
                spr,
                _bx, _by,
                Behaviour.spriteWidth * 0.8f,
                Behaviour.spriteHeight * 0.8f,
                _r
            );
        }
    }

    public void setSlope(float f) {
        slope = f;
    }
}
