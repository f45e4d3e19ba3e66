/*
 * Touch-drag aiming for thrown weapons. Touch down records a start point, each drag moves the end
 * point and recomputes the ArcShooter velocity, and release either throws or, over the small
 * on-screen button, installs a copy of this behaviour as the popup. updateAim turns the pulled
 * vector into shooter.offsetX and offsetY, updates angle, and turns the unit toward the aimed side
 * through Swimmer.spawnRipple. It then reports the change to onAimChanged. Subclasses supply
 * throwGrenade, which runs after the final updateAim, and copy.
 */
package game.weapons;

import app.command.GameTextures;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.GameEngine;
import game.helmet.Swimmer;

/**
 * Drag to aim. The drag vector is reversed and scaled by 5 into the trail's velocity, then capped
 * at maxLength.
 */
public abstract class Aim extends Behaviour {
    /**
     * Screen-space sizes: targetSize is used for the end-point marker and the vertical offset,
     * zoneSize for the small button's hit test and drawing.
     */
    public static final ScreenScale targetSize = new ScreenScale(105.600006f, 105.600006f);
    public static final ScreenScale zoneSize = new ScreenScale(76.8f, 76.8f);

    protected Vector2 startPoint;
    protected Vector2 endPoint;
    protected final Player player;
    protected final GameTextures assets;
    /**
     * Receives every velocity updateAim computes, as offsetX and offsetY.
     */
    protected final ArcShooter shooter;
    /**
     * In degrees from atan2, so it lies in [-180, 180].
     */
    protected float angle;
    protected final float maxLength;

    public Aim(Player player) {
        // The default cap is 4.
        this(player, 4.0f);
    }

    public Aim(Player player, float maxLength) {
        this.player = player;
        assets = player.context.game.atlas;

        Swimmer active = player.getCurrent();
        if (active != null) {
            // getSpeed is the unit's facing (+1 right, -1 left).
            shooter = new ArcShooter(assets, active.getSpeed());
            // Facing right gives 0 degrees and left gives 180. With no unit, the angle stays 0 and
            // the trail starts facing right.
            angle = active.getSpeed() > 0.0f ? 0.0f : 180.0f;
        } else {
            shooter = new ArcShooter(assets, 1.0f);
        }

        this.maxLength = maxLength;
    }

    protected abstract void throwGrenade();

    protected void onAimChanged(float oldDx, float oldDy, float newDx, float newDy) {
    }

    public abstract Behaviour copy();

    @Override
    public void draw(SpriteBatch spriteBatch) {
        if (endPoint != null) {
            // The large marker follows the end point from the first touch down.
            spriteBatch.draw(assets.aimButtons[1], endPoint.x, endPoint.y,
                    targetSize.scaleX, targetSize.scaleY);
        }

        if (startPoint != null) {
            if (endPoint != null) {
                // The small button sits at x 0, half a large button below the top edge (overlayX). An
                // end point over it gets sprite 2, otherwise sprite 3.
                float centerY = GameEngine.overlayX - targetSize.scaleY / 2.0f;
                if (GeometryUtils.isPointInRect(0.0f, centerY,
                        zoneSize.scaleX, zoneSize.scaleY, endPoint.x, endPoint.y)) {
                    spriteBatch.draw(assets.aimButtons[2], 0.0f,
                            GameEngine.overlayX - targetSize.scaleY / 2.0f,
                            zoneSize.scaleX, zoneSize.scaleY);
                    // Returning here keeps the unpressed sprite from being drawn over the pressed
                    // one.
                    return;
                }
            }

            spriteBatch.draw(assets.aimButtons[3], 0.0f,
                    GameEngine.overlayX - targetSize.scaleY / 2.0f,
                    zoneSize.scaleX, zoneSize.scaleY);
        }
    }

    @Override
    public boolean onTouchDown(Vector2 start) {
        startPoint = start;
        // End equals start, so the aim has zero length until the first move.
        endPoint = start;
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 current) {
        // A move with no prior down uses the move point as the start, so updateAim never sees a
        // null start.
        if (startPoint == null) {
            startPoint = current;
        }
        endPoint = current;
        // updateAim runs on every move, so onAimChanged sees each intermediate velocity.
        updateAim();
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 end) {
        // Nothing happens without a start or a current unit. Releasing over the small button
        // installs a fresh behaviour that keeps the callback, instead of firing.
        if (startPoint != null && player.getCurrent() != null) {
            endPoint = end;
            float centerY = GameEngine.overlayX - targetSize.scaleY / 2.0f;
            if (GeometryUtils.isPointInRect(0.0f, centerY,
                    zoneSize.scaleX, zoneSize.scaleY, end.x, end.y)) {
                // Passing the callback on lets the copy still report completion when it fires
                // later.
                Behaviour tool = copy();
                tool.setCallback(callback);
                player.timeline.setPopup(tool);
            } else {
                // Aim is recomputed from the release point before throwGrenade reads it.
                updateAim();
                throwGrenade();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
        return true;
    }

    protected void updateAim() {
        Swimmer active = player.getCurrent();
        // With no unit, the velocity, angle and facing keep their values, and onAimChanged is not
        // called.
        if (active == null) return;

        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;
        float oldDx = shooter.offsetX;
        float oldDy = shooter.offsetY;

        // Pulling back aims forward. A drag of (0.2, -0.1) gives (-1, 0.5). With cap 4, a drag of
        // (1, 0) gives length 5, cut to (-4, 0). A maxLength of 0 or less means no cap.
        shooter.offsetX = dx * -5.0f;
        shooter.offsetY = dy * -5.0f;
        if (maxLength > 0.0f && GeometryUtils.length(shooter.offsetX, shooter.offsetY) > maxLength) {
            // Example with cap 4: a drag of (0.6, 0.8) gives (-3, -4) with length 5, which is
            // scaled to (-2.4, -3.2).
            Vector2 normalized = GeometryUtils.normalize(shooter.offsetX, shooter.offsetY);
            shooter.offsetX = normalized.x * maxLength;
            shooter.offsetY = normalized.y * maxLength;
        }

        angle = (float) Math.toDegrees(Math.atan2(shooter.offsetY, shooter.offsetX));

        if (angle < -90.0f || angle > 90.0f) {
            if (active.getSpeed() >= 0.0f) {
                // A facing of exactly 0 counts as right, so aiming left from it turns the unit.
                Swimmer.spawnRipple(player, -1.0f);
            }
        } else if (active.getSpeed() < 0.0f) {
            Swimmer.spawnRipple(player, 1.0f);
        }

        // Subclasses get both the previous and the new velocity.
        onAimChanged(oldDx, oldDy, shooter.offsetX, shooter.offsetY);
    }
}
