/*
 * Moves a fired firework along a ballistic path computed from the launch point, the launch
 * velocity and the elapsed time, drawing an animated sprite turned toward its current direction.
 * Each update advances time, probes the terrain just ahead and stops the flight on contact, after
 * which the sprite fades out in place. A separate explode() call, not the terrain probe, spawns
 * the FireworkBurst at the current position and ends the rocket.
 */
package app.firework;

import anim.Keyframe;
import anim.Tween;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Landscape;
import game.LayerEntity;
import game.Match;

public class FireworkRocket implements LayerEntity {

    private final Match game;
    private final GameTextures textures;
    private final float startX;
    private final float startY;
    private final float velocityX;
    private final float velocityY;
    private float elapsed;
    private final FrameSequence trail;
    /**
     * Once this is set, elapsed no longer advances, so getX and getY hold the rocket where it
     * stopped.
     */
    private boolean exploded;
    private final Tween flash;
    private boolean alive;

    public FireworkRocket(Match game, float startX, float startY, float velocityX, float velocityY) {
        this.game = game;
        this.textures = game.game.textures;
        this.startX = startX;
        this.startY = startY;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        elapsed = 0;
        trail = new FrameSequence(12f, true, textures.firework, 2, 3);
        exploded = false;
        flash = new Keyframe(1f, 0f, 0.5f);
        alive = true;
    }

    /**
     * This is the derivative of getY, so the vertical velocity is velocityY − 2.4·t. For example,
     * velocityY 2.2 at t 0.5 gives 1.0.
     */
    private float computeAngle() {
        // direction of the current velocity, vertical part pulled down by gravity
        return (float) Math.toDegrees(Math.atan2(velocityY + elapsed * -2.4f, velocityX));
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        trail.tick(dt);
        if (exploded) {
            flash.advance(dt);
            return !flash.isDone();
        }
        elapsed += dt;

        // The probe point lies 0.12 ahead along the unit direction of travel and is tested with
        // radius 0.025.
        Vec2 v = GeometryUtils.normalize(velocityX, velocityY + elapsed * -2.4f);
        float x = getX();
        float y = getY();
        if (landscape.mask.isSolid(
                x + v.x * 0.12f,
                y + v.y * 0.12f, 0.025f)) {
            exploded = true;
        }
        if (y < -0.3f) {
            return false;
        }
        // explode() clears alive, so the rocket is removed on the first update after its burst is
        // spawned.
        return alive;
    }

    @Override
    public void render(SpriteBatch target, int layer) {
        float x = getX();
        float y = getY();
        float a = computeAngle();
        if (exploded) {
            target.setAlpha(flash.value());
        }
        target.drawSpriteRotated(trail.getIcon(), x, y, 0.35f, 0.175f, a);
        if (exploded) {
            target.setAlpha(1f);
        }
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public float getX() {
        return startX + velocityX * elapsed;
    }

    /**
     * With velocityY 2 and t 1, the result is startY + 0.8.
     */
    @Override
    public float getY() {
        return startY + velocityY * elapsed + -1.2f * elapsed * elapsed;
    }

    /**
     * Does nothing once the rocket has hit terrain; the burst is placed on layer 11.
     */
    public void explode() {
        if (!exploded) {
            float x = getX();
            float y = getY();
            game.addEntity(11, new FireworkBurst(game, x, y));
            alive = false;
        }
    }
}
