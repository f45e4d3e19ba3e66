/*
 * Drag-to-aim controller for the javelin. Every touch event stores the raw screen point in
 * touchPoint and its world conversion in dragOrigin, then re-aims from the current swimmer toward
 * that world point. render draws the animated javelin and three guide dots along the aim, and draw
 * adds the touch marker and a zone button that is highlighted while the touch is inside it. On
 * release inside the zone the popup is replaced by a fresh controller; anywhere else a FireJavelin
 * command is queued, the callback is notified, and the popup switches to DirectShotController.
 */
package app.javelin;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.ui.widget.GameEngine;

import game.helmet.Swimmer;
import game.weapons.Aim;
import game.weapons.Behaviour;

public class JavelinAimController extends Behaviour {

    private final Player owner;

    private final GameTextures assets;

    /**
     * Raw screen-space point of the latest touch; it stays null until the first touch, which keeps
     * draw from showing the marker and zone.
     */
    private Vector2 touchPoint;

    /**
     * World-space point of the latest touch; aiming and firing measure from the swimmer to this
     * point.
     */
    private Vector2 dragOrigin;

    /**
     * Direction from the swimmer to dragOrigin; it starts at (1,0), so render faces right before
     * any touch.
     */
    private Vector2 aimVector;

    /**
     * Aim angle in degrees from atan2, so it lies in (-180, 180].
     */
    private float aimAngle;

    private final FrameAnimation trailSprite;

    /**
     * Public and static, so JavelinTrailEffect reads the same values; changing them resizes both
     * sprites.
     */
    public static float aimWidth = 0.33f;
    public static float aimHeight = 0.13f;

    public JavelinAimController(Player player) {
        super();
        this.owner = player;
        this.assets = owner.context.game.atlas;
        dragOrigin = new Vector2(1f, 0f);
        aimVector = new Vector2(1f, 0f);
        // Animation over frames 0 to 3 of the javelin texture, advanced by update.
        trailSprite = new FrameAnimation(15.0f, true, assets.javelin, 0, 1, 2, 3);

    }

    /**
     * Places three dots along dir, starting 0.15 out and spaced 0.06 apart, shifted sideways by
     * offs along (-dir.y, dir.x); with dir (1,0) and offs 0 the x offsets are 0.15, 0.21 and 0.27.
     */
    private void drawAimDots(SpriteBatch batch, float sx, float sy, Vector2 dir, float offs) {
        for(int i = 0; i < 3; ++i) {
            batch.drawRotated(assets.aimBullet, sx + (float)i * dir.x * 0.06f + dir.x * 0.15f - offs * dir.y, sy + dir.y * (float)i * 0.06f + dir.y * 0.15f + offs * dir.x, spriteWidth * 0.8f, spriteHeight * 0.8f, this.aimAngle);
        }
    }

    private void aimAtTarget(Swimmer targetUnit) {
        float dx = dragOrigin.x - targetUnit.posX;
        float dy = dragOrigin.y - targetUnit.posY;
        this.aimVector = GeometryUtils.normalize(dx, dy);
        this.aimAngle = (float)Math.toDegrees(Math.atan2((double)dy, (double)dx));
        // An angle within [-90, 90] means the touch is right of, or level with, the swimmer;
        // spawnRipple is called only when the sign of getSpeed disagrees with that side, passing 1
        // for right and -1 for left. With the swimmer at (1,1) and the touch at (2,1): angle 0, so
        // a ripple with 1 only if speed < 0.
        if (!(this.aimAngle < -90.0F) && !(this.aimAngle > 90.0F)) {
            if (targetUnit.getSpeed() < 0.0F) {
                Swimmer.spawnRipple(this.owner, 1.0f);
            }
        } else if (targetUnit.getSpeed() >= 0.0F) {
            Swimmer.spawnRipple(this.owner, -1.0f);
        }
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer current = this.owner.getCurrent();
        if (current != null) {
            // A vector pointing left, or with x exactly 0, takes the horizontally flipped branch.
            if (this.aimVector.x > 0.0F) {
                batch.drawFull(this.trailSprite.getTexture(), current.posX, current.posY, aimWidth, aimHeight, false, false, -0.05f, -0.0f, this.aimAngle);
            } else {
                batch.drawFull(this.trailSprite.getTexture(), current.posX, current.posY, aimWidth, aimHeight, true, false, -0.05f, 0.0f, this.aimAngle);
            }
            drawAimDots(batch, current.posX, current.posY, this.aimVector, 0.0f);
        }
    }

    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
        Swimmer current = this.owner.getCurrent();

        if (this.touchPoint != null && current != null) {
            batch.draw(assets.aimButtons[1], this.touchPoint.x, this.touchPoint.y, Aim.targetSize.scaleX, Aim.targetSize.scaleY);
            // The zone is tested against the raw touchPoint, at x 0 and y overlayX minus half the
            // target height; texture 2 marks a touch inside it, texture 3 a touch outside.
            if (this.touchPoint != null && GeometryUtils.isPointInRect(0.0F, GameEngine.overlayX - Aim.targetSize.scaleY / 2.0f, Aim.zoneSize.scaleX, Aim.zoneSize.scaleY, this.touchPoint.x, this.touchPoint.y)) {
                batch.draw(assets.aimButtons[2], 0.0f, GameEngine.overlayX - Aim.targetSize.scaleY / 2.0f, Aim.zoneSize.scaleX, Aim.zoneSize.scaleY);
            } else {
                batch.draw(assets.aimButtons[3], 0.0f, GameEngine.overlayX - Aim.targetSize.scaleY / 2.0f, Aim.zoneSize.scaleX, Aim.zoneSize.scaleY);
            }
        }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPoint) {
        this.touchPoint = touchPoint;
        this.dragOrigin = this.owner.context.viewport.screenToWorld(touchPoint.x, touchPoint.y);
        Swimmer targetUnit = this.owner.getCurrent();
        if (targetUnit != null) {
            this.aimAtTarget(targetUnit);
        }

        // Returns true for every touch, whether or not a swimmer is current.
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 touchPoint) {
        this.touchPoint = touchPoint;
        this.dragOrigin = this.owner.context.viewport.screenToWorld(touchPoint.x, touchPoint.y);
        Swimmer targetUnit = this.owner.getCurrent();
        if (targetUnit != null) {
            this.aimAtTarget(targetUnit);
        }

        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 touchPoint) {
        this.touchPoint = touchPoint;
        this.dragOrigin = this.owner.context.viewport.screenToWorld(touchPoint.x, touchPoint.y);
        Swimmer current = this.owner.getCurrent();
        if (current == null) {
            return true;
        } else {
            // This is the same rectangle draw highlights, so releasing over the highlighted zone
            // resets the aim instead of firing.
            if (GeometryUtils.isPointInRect(0.0f, GameEngine.overlayX - Aim.targetSize.scaleY / 2.0f, Aim.zoneSize.scaleX, Aim.zoneSize.scaleY, this.touchPoint.x, this.touchPoint.y)) {
                // Only an open popup is replaced; the new controller keeps the callback but starts
                // with default aim state.
                if (this.owner.timeline.getPopup() != null) {
                    this.owner.timeline.setPopup(null);
                    JavelinAimController newAim = new JavelinAimController(this.owner);
                    newAim.setCallback(this.callback);
                    this.owner.timeline.setPopup(newAim);
                }
            } else {
                // The command carries the un-normalized offset from the swimmer to the release
                // point in world units.
                float dx = this.dragOrigin.x - current.posX;
                float dy = this.dragOrigin.y - current.posY;
                this.owner.addCommand(new CommandTypes.FireJavelin(this.owner.getNextFrame(), dx, dy));
                if (this.callback != null) {
                    this.callback.onComplete();
                }
                // The callback fires before the switch, and later taps then go through
                // DirectShotController as retarget commands.
                this.owner.timeline.setPopup(new DirectShotController(this.owner));
            }

            return true;
        }
    }

    @Override
    public void update(float delta) {
        // render reads the animation frame, so it only changes as update supplies delta.
        this.trailSprite.update(delta);
    }
}
