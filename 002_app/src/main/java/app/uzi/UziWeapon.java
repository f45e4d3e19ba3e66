/*
 * Aims an uzi from the current swimmer. Touch down and drag turn the touched screen point into a
 * world direction and an angle in degrees. render draws two mirrored uzi sprites, each with a row
 * of three shrinking bullet markers. draw overlays a target at the last touch point and a zone
 * button whose image changes when that point is inside it. A release inside the zone replaces the
 * timeline popup with a fresh UziWeapon. A release anywhere else queues a FireUzi command for the
 * next frame and signals completion. Every touch handler returns true.
 */
package app.uzi;

import game.helmet.Swimmer;
import app.geometry.Color2;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.ui.widget.GameEngine;
import game.weapons.Behaviour;
import game.weapons.Aim;

public class UziWeapon extends Behaviour {

    private final GameTextures assets;
    private final Player owner;

    /**
     * A unit vector toward the last aimed point, initially pointing right.
     */
    private Vector2 aimDirection;
    /**
     * Given in degrees by atan2, so it lies between -180 and 180.
     */
    private float aimAngle;
    /**
     * The raw touch position, null until the first touch. draw and the zone test use it in touch
     * coordinates.
     */
    private Vector2 aimPoint;

    public UziWeapon(Player owner) {
        this.assets = owner.context.game.atlas;
        this.owner = owner;
        this.aimAngle = 0;
        this.aimDirection = new Vector2(1, 0);
    }

    /**
     * Places markers 0.22 out along dir and then every 0.07, scaled 0.9, 0.85 and 0.8. They are
     * drawn at 70% alpha, and alpha is restored to 1 afterward so later draws are not tinted.
     */
    private void drawBullets(SpriteBatch batch, Swimmer creature, Vector2 dir,
                             float offsetX, float offsetY, boolean flipY) {
        batch.setTintAlpha(Color2.WHITE_70.alpha);
        for (int i = 0; i < 3; i++) {
            float scale = 0.9f - 0.05f * i;
            batch.drawFlippedRotated(
                    assets.aimBullet,
                    creature.posX + i * dir.x * 0.07f
                            + dir.x * 0.22f + offsetX,
                    creature.posY + i * dir.y * 0.07f
                            + dir.y * 0.22f + offsetY,
                    spriteWidth * scale,
                    spriteHeight * scale,
                    false, flipY, aimAngle
            );
        }
        batch.setTintAlpha(1.0f);
    }

    private void aimAt(Vector2 pos) {
        // The touch is converted to world space before it is compared with the swimmer. Without a
        // current creature, the direction and angle keep their previous values.
        Vector2 vec = owner.context.viewport.screenToWorld(pos.x, pos.y);
        Swimmer creature = owner.getCurrent();
        if(creature == null) return;
        float dx = vec.x - creature.posX;
        float dy = vec.y - creature.posY;

        // For example, a point 2 straight above the swimmer gives direction (0, 1) and angle 90.
        aimDirection = GeometryUtils.normalize(dx, dy);
        aimAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer creature = owner.getCurrent();
        if (creature == null) return;
        float x = creature.posX;
        float y = creature.posY;

        // Only angles strictly between -90 and 90 draw unflipped, so exactly 90 takes the flipped
        // branch. The offsets (-dir.y, dir.x) times 0.023 shift the bullets sideways,
        // perpendicular to the aim. The flipped branch uses the opposite perpendicular.
        if (-90f < this.aimAngle && this.aimAngle < 90f) {
            batch.drawFull(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    false, false,
                    -0.18f, 0, this.aimAngle
            );
            drawBullets(batch, creature, this.aimDirection, -this.aimDirection.y * 0.023f, this.aimDirection.x * 0.023f, false);
        } else {
            batch.drawFull(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    true, false,
                    -0.18f, 0, this.aimAngle
            );
            drawBullets(batch, creature, this.aimDirection, this.aimDirection.y * 0.023f, -this.aimDirection.x * 0.023f, false);
        }

        // The second uzi uses the other flip flag and an origin of 0.18 instead of -0.18. Its
        // bullets run along the negated direction.
        if (-90f < this.aimAngle && this.aimAngle < 90f) {
            batch.drawFull(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    false, true,
                    0.18f, 0, this.aimAngle
            );
            Vector2 opposite = this.aimDirection.negate();
            drawBullets(batch, creature, opposite, -this.aimDirection.y * 0.023f, this.aimDirection.x * 0.023f, true);
        } else {
            batch.drawFull(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    true, true,
                    0.18f, 0, this.aimAngle
            );
            Vector2 opposite = this.aimDirection.negate();
            drawBullets(batch, creature, opposite, this.aimDirection.y * 0.023f, -this.aimDirection.x * 0.023f, true);
        }

    }

    @Override
    public void draw(SpriteBatch batch) {
        // The base draw runs first so that the aim overlay appears on top of it.
        super.draw(batch);
        Swimmer creature = owner.getCurrent();
        if (aimPoint != null && creature != null) {
            batch.draw(assets.aimButtons[1], aimPoint.x, aimPoint.y,
                    Aim.targetSize.scaleX,
                    Aim.targetSize.scaleY);
            // The zone sits at x 0, with y equal to overlayX minus half the target height, and has
            // zoneSize. Image 2 shows while aimPoint is inside the zone, and image 3 otherwise.
            if(aimPoint != null &&
            GeometryUtils.isPointInRect(0, GameEngine.overlayX - Aim.targetSize.scaleY / 2,
                    Aim.zoneSize.scaleX,
                    Aim.zoneSize.scaleY,
                    aimPoint.x, aimPoint.y)) {
                batch.draw(assets.aimButtons[2],
                        0, GameEngine.overlayX - Aim.targetSize.scaleY / 2,
                        Aim.zoneSize.scaleX,
                        Aim.zoneSize.scaleY);
            } else {
                batch.draw(assets.aimButtons[3],
                        0, GameEngine.overlayX - Aim.targetSize.scaleY / 2,
                        Aim.zoneSize.scaleX,
                        Aim.zoneSize.scaleY);
            }

        }
    }

    @Override
    public boolean onTouchDown(Vector2 pos) {
        aimAt(pos);
        aimPoint = pos;
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 pos) {
        aimAt(pos);
        aimPoint = pos;
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 pos) {
        aimAt(pos);
        this.aimPoint = pos;
        // Releasing on the small button swaps in a fresh tool instead of firing
        if (GeometryUtils.isPointInRect(0, GameEngine.overlayX - Aim.targetSize.scaleY / 2,
                Aim.zoneSize.scaleX,
                Aim.zoneSize.scaleY, pos.x, pos.y)) {
            // The fresh tool starts aiming right with no aimPoint but keeps the same aim callback.
            // This happens only while the timeline holds a popup.
            if (owner.timeline.getPopup() != null) {
                owner.timeline.setPopup(null);
                Behaviour newTool = new UziWeapon(owner);
                newTool.setCallback(callback);
                owner.timeline.setPopup(newTool);
            }
            // Returns here without firing, whether or not a popup was replaced.
            return true;
        }
        Swimmer creature = owner.getCurrent();
        // With no creature, no command is queued and the callback is not called, but the touch
        // still counts as handled.
        if (creature == null) return true;

        long nextFrame = owner.getNextFrame();
        // Fires along the last computed direction. If aimAt returned early, this is the earlier
        // direction, which starts at (1, 0).
        owner.addCommand(new CommandTypes.FireUzi(
                nextFrame, aimDirection.x, aimDirection.y)
        );
        if(callback != null) callback.onComplete();
        return true;
    }
}
