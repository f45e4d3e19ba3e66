package app.uzi;

import app.creature.Creature;
import app.geom.Color2;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.GameTextures;
import game.Track;
import game.scene.Game;
import game.weapon.AimTool;
import game.weapon.DragAimTool;

/**
 * Dual-uzi aim tool. Dragging aims, releasing fires, and releasing over the small corner button
 * resets the tool instead.
 */
public class UziWeapon extends AimTool {

    private final GameTextures assets;
    private final Track owner;

    /**
     * Before any touch the aim points right: direction (1,0), angle 0.
     */
    private Vec2 aimDirection;
    private float aimAngle;
    private Vec2 aimPoint;

    public UziWeapon(Track owner) {
        this.assets = owner.owner.game.sprites;
        this.owner = owner;
        this.aimAngle = 0;
        this.aimDirection = new Vec2(1, 0);
    }

    /**
     * Three guide bullets start 0.22 from the creature and sit 0.07 apart, scaled 0.9, 0.85 and
     * 0.8, at 70% alpha.
     */
    private void drawBullets(SpriteBatch batch, Creature creature, Vec2 dir,
                             float offsetX, float offsetY, boolean flipY) {
        batch.setAlpha(Color2.WHITE_70.alpha);
        for (int i = 0; i < 3; i++) {
            float scale = 0.9f - 0.05f * i;
            batch.drawSpriteFlippedRotated(
                    assets.aimBullet,
                    creature.x + i * dir.x * 0.07f
                            + dir.x * 0.22f + offsetX,
                    creature.y + i * dir.y * 0.07f
                            + dir.y * 0.22f + offsetY,
                    spacingLarge * scale,
                    spacingSmall * scale,
                    false, flipY, aimAngle
            );
        }
        // Restores full alpha so later draws are not faded.
        batch.setAlpha(1.0f);
    }

    /**
     * Converts the screen point to world space. The angle comes from atan2 in degrees, range -180
     * to 180. With no current creature the previous aim is kept.
     */
    private void aimAt(Vec2 pos) {
        Vec2 vec = owner.owner.pointer.toWorld(pos.x, pos.y);
        Creature creature = owner.getCurrent();
        if(creature == null) return;
        float dx = vec.x - creature.x;
        float dy = vec.y - creature.y;

        aimDirection = GeometryUtils.normalize(dx, dy);
        aimAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public void draw(SpriteBatch batch) {
        Creature creature = owner.getCurrent();
        if (creature == null) return;
        float x = creature.x;
        float y = creature.y;

        // Angles strictly between -90 and 90 point right. Any other angle sets the first flip flag
        // on the gun.
        if (-90f < this.aimAngle && this.aimAngle < 90f) {
            batch.draw(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    false, false,
                    -0.18f, 0, this.aimAngle
            );
            // The guides shift 0.023 perpendicular to the aim, with the sign flipped per side.
            // Example: an aim of (1,0) gives an offset of (0, 0.023).
            drawBullets(batch, creature, this.aimDirection, -this.aimDirection.y * 0.023f, this.aimDirection.x * 0.023f, false);
        } else {
            batch.draw(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    true, false,
                    -0.18f, 0, this.aimAngle
            );
            drawBullets(batch, creature, this.aimDirection, this.aimDirection.y * 0.023f, -this.aimDirection.x * 0.023f, false);
        }

        // The second gun is anchored at +0.18 with the second flip flag set, and its guides point
        // the opposite way.
        if (-90f < this.aimAngle && this.aimAngle < 90f) {
            batch.draw(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    false, true,
                    0.18f, 0, this.aimAngle
            );
            Vec2 opposite = this.aimDirection.negate();
            drawBullets(batch, creature, opposite, -this.aimDirection.y * 0.023f, this.aimDirection.x * 0.023f, true);
        } else {
            batch.draw(assets.uzi[0], x, y, 0.2697f, 0.13252501f,
                    true, true,
                    0.18f, 0, this.aimAngle
            );
            Vec2 opposite = this.aimDirection.negate();
            drawBullets(batch, creature, opposite, this.aimDirection.y * 0.023f, -this.aimDirection.x * 0.023f, true);
        }

    }

    @Override
    public void drawOverlay(SpriteBatch batch) {
        super.drawOverlay(batch);
        Creature creature = owner.getCurrent();
        if (aimPoint != null && creature != null) {
            batch.drawSprite(assets.aimButtons[1], aimPoint.x, aimPoint.y,
                    DragAimTool.BUTTON_SIZE.normalizedX,
                    DragAimTool.BUTTON_SIZE.normalizedY);
            // The small button uses sprite 2 while the drag point is over it and sprite 3
            // otherwise. It is centred at x 0, half a button height below the screen top.
            if(aimPoint != null &&
            GeometryUtils.containsPoint(0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2,
                    DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
                    DragAimTool.SMALL_BUTTON_SIZE.normalizedY,
                    aimPoint.x, aimPoint.y)) {
                batch.drawSprite(assets.aimButtons[2],
                        0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2,
                        DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
                        DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
            } else {
                batch.drawSprite(assets.aimButtons[3],
                        0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2,
                        DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
                        DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
            }

        }
    }

    @Override
    public boolean onTouchDown(Vec2 pos) {
        aimAt(pos);
        // aimPoint keeps the raw screen position because the overlay and button test work in
        // screen coordinates.
        aimPoint = pos;
        return true;
    }

    @Override
    public boolean onTouchMove(Vec2 pos) {
        aimAt(pos);
        aimPoint = pos;
        return true;
    }

    @Override
    public boolean onTouchUp(Vec2 pos) {
        aimAt(pos);
        this.aimPoint = pos;
        // Releasing on the small button swaps in a fresh tool instead of firing
        if (GeometryUtils.containsPoint(0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2,
                DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
                DragAimTool.SMALL_BUTTON_SIZE.normalizedY, pos.x, pos.y)) {
            // The fresh tool starts aiming right with no aimPoint but keeps the same aim callback.
            // This happens only while the recorder holds a weapon.
            if (owner.recorder.getWeapon() != null) {
                owner.recorder.setWeapon(null);
                AimTool newTool = new UziWeapon(owner);
                newTool.setAim(aim);
                owner.recorder.setWeapon(newTool);
            }
            // Returns before any fire command is built.
            return true;
        }
        Creature creature = owner.getCurrent();
        if (creature == null) return true;

        // Fires along the last aimDirection, tagged with the next frame.
        long nextFrame = owner.getNextFrame();
        owner.submit(new GameCommands.FireUziCommand(
                nextFrame, aimDirection.x, aimDirection.y)
        );
        if(aim != null) aim.onFinished();
        return true;
    }
}
