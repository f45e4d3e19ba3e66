/*
 * Runs the javelin aiming tool: touch handlers turn the screen point into a world point and store
 * the aim state that draw and drawOverlay read. On down and move, aimAt works out a unit direction
 * and an angle in degrees from the current creature to that world point. On release it either
 * restarts aiming with a fresh tool, when the release is over the small corner button, or submits
 * a FireJavelinCommand and hands input to ShootAtPointAction. Every handler and draw method
 * returns early when the track has no current creature.
 */
package app.weapon;

import app.creature.Creature;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.GameTextures;
import game.Track;
import game.scene.Game;
import game.weapon.AimTool;
import game.weapon.DragAimTool;

public class AimWeapon extends AimTool {
    private final Track context;
    private final GameTextures skin;
    private final FrameSequence bulletAnim;
    /**
     * Public and static because ThrownJavelin draws its javelin sprite with these same sizes.
     */
    public static float drawWidth = 0.33f;
    public static float drawHeight = 0.13f;
    /**
     * Stays null until the first touch, so drawOverlay draws nothing before then.
     */
    private Vec2 aimPoint;
    private Vec2 aimOrigin;
    private float aimAngle;
    /**
     * Starts as (1, 0) with aimAngle 0, so before any touch the javelin is drawn pointing right
     * and unflipped.
     */
    private Vec2 aimDirection;


    public AimWeapon(Track track) {
        context = track;
        skin = track.owner.game.assets;
        aimOrigin = new Vec2(1, 0);
        aimDirection = new Vec2(1, 0);
        bulletAnim = new FrameSequence(15f, true, AimWeapon.this.skin.javelin, 0, 1, 2, 3);
    }

    @Override
    public void draw(SpriteBatch batch) {
        Creature currentCreature = context.getCurrent();
        if (currentCreature == null) {
            return;
        }
        // Passed as the sideways offset along the perpendicular (-direction.y, direction.x); at 0
        // the dots sit on the aim line itself.
        float moveRandomCurrent = 0;
        // An x of exactly 0 counts as aiming left and takes the mirrored branch.
        if (aimDirection.x > 0) {
            batch.draw(bulletAnim.getIcon(), currentCreature.x, currentCreature.y, drawWidth, drawHeight, false, false, -0.05f, -0f, aimAngle);
        } else {
            batch.draw(bulletAnim.getIcon(), currentCreature.x, currentCreature.y, drawWidth, drawHeight, true, false, -0.05f, 0, aimAngle);
        }
        drawAimBullets(batch, currentCreature.x, currentCreature.y, aimDirection, moveRandomCurrent);
    }

    private void drawAimBullets(SpriteBatch batch, float centerX, float centerY, Vec2 direction, float midpoint) {
        int bulletCount = 3;
        for (int i = 0; i < bulletCount; ++i) {
            // For center (2, 1) and direction (1, 0), the three dots land at x = 2.15, 2.21 and
            // 2.27 with y = 1.
            float x = centerX + (float) i * direction.x * 0.06f + 0.15f * direction.x - midpoint * direction.y;
            float y = centerY + (float) i * direction.y * 0.06f + 0.15f * direction.y + midpoint * direction.x;
            // The dot size is the inherited spacingLarge and spacingSmall values scaled by 0.8,
            // rotated to match the javelin.
            batch.drawSpriteRotated(skin.aimBullet, x, y, spacingLarge * 0.8f, spacingSmall * 0.8f, aimAngle);
        }
    }

    @Override
    public void drawOverlay(SpriteBatch batch) {
        super.drawOverlay(batch);
        Creature currentCreature = context.getCurrent();
        if (aimPoint == null || currentCreature == null) {
            return;
        }

        // aimPoint is in screen coordinates, so the marker follows the finger rather than the
        // world point.
        batch.drawSprite(skin.aimButtons[1], aimPoint.x, aimPoint.y, DragAimTool.BUTTON_SIZE.normalizedX, DragAimTool.BUTTON_SIZE.normalizedY);

        // This is the same rectangle that onTouchUp tests, so aimButtons[2] shows exactly when a
        // release here would cancel, and aimButtons[3] shows otherwise.
        if (aimPoint != null
                && GeometryUtils.containsPoint(0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2, DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY, aimPoint.x, aimPoint.y)) {
            batch.drawSprite(skin.aimButtons[2], 0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2, DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
        } else {
            batch.drawSprite(skin.aimButtons[3], 0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2, DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
        }
    }

    @Override
    public boolean onTouchDown(Vec2 screenCoords) {
        // The screen point is kept for the overlay and the cancel test, and the world point is
        // kept for aiming.
        aimPoint = screenCoords;
        aimOrigin = context.owner.pointer.toWorld(screenCoords.x, screenCoords.y);
        Creature actor = context.getCurrent();
        if (actor != null) {
            aimAt(actor);
        }
        return true;
    }

    private void aimAt(Creature actor) {
        float deltaX = aimOrigin.x - actor.x;
        float deltaY = aimOrigin.y - actor.y;
        aimDirection = GeometryUtils.normalize(deltaX, deltaY);
        // atan2 gives -180 to 180 degrees. For an actor at (1, 1) and a point at (1, 2) the angle
        // is 90, which counts as the right half because exactly ±90 is not excluded.
        aimAngle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
        if (!(aimAngle < -90 || aimAngle > 90)) {
            // A pop effect is spawned only when the aimed half differs from the creature's facing:
            // 1f when aiming right while facing left, and -1f when aiming left while facing right
            // or zero.
            if (actor.getFacing() < 0) {
                Creature.spawnPopEffect(context, 1f);
            }
        } else {
            if (actor.getFacing() >= 0) {
                Creature.spawnPopEffect(context, -1f);
            }
        }


    }

    @Override
    public boolean onTouchUp(Vec2 screenCoords) {
        aimPoint = screenCoords;
        aimOrigin = context.owner.pointer.toWorld(screenCoords.x, screenCoords.y);
        Creature activeWorm = context.getCurrent();
        if (activeWorm == null) {
            return true;
        }
        // released on the cancel button: restart aiming instead of firing
        if (GeometryUtils.containsPoint(0, Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2, DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY, aimPoint.x, aimPoint.y)) {
            // The listener is cleared before swapping tools. A fresh AimWeapon starts with no
            // aimPoint and the default direction, and it keeps the same aim object.
            context.recorder.input.setListener(null);
            if (context.recorder.getTool() != null) {
                AimTool aimAction = new AimWeapon(context);
                aimAction.setAim(aim);
                context.recorder.setTool(aimAction);
            }
            return true;
        }
        // The impulse is the raw world offset, not normalized, so the distance from creature to
        // release point travels in the command.
        float speedX = aimOrigin.x - activeWorm.x;
        float speedY = aimOrigin.y - activeWorm.y;
        // The command is stamped with the next frame from the track, so the throw runs through the
        // track's command stream rather than directly here.
        long turn = context.getNextFrame();
        GameCommands.FireJavelinCommand cmd = new GameCommands.FireJavelinCommand(
                turn,
                speedX,
                speedY);
        context.submit(cmd);
        if (aim != null) {
            aim.onFinished();
        }
        // Once fired, later taps go to ShootAtPointAction, which sends retarget commands.
        context.recorder.setTool(new ShootAtPointAction(context));
        return true;
    }

    @Override
    public void onTick(float delta) {
        // Advancing the shared frame sequence here is what makes draw cycle through the four
        // javelin frames.
        bulletAnim.tick(delta);
    }

    @Override
    public boolean onTouchMove(Vec2 screenCoords) {
        aimPoint = screenCoords;
        aimOrigin = context.owner.pointer.toWorld(screenCoords.x, screenCoords.y);
        Creature actor = context.getCurrent();
        if (actor != null) {
            aimAt(actor);
        }
        return true;
    }

}
