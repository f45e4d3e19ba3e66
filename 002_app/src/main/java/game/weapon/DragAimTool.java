package game.weapon;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.GameTextures;
import game.Track;
import game.scene.Game;

/**
 * Drag to aim. The drag vector is reversed and scaled by 5 into the trail's velocity, then capped
 * at maxLength.
 */
public abstract class DragAimTool extends AimTool {
    public static final NormalizedPoint BUTTON_SIZE = new NormalizedPoint(105.600006f, 105.600006f);
    public static final NormalizedPoint SMALL_BUTTON_SIZE = new NormalizedPoint(76.8f, 76.8f);

    protected Vec2 startPoint;
    protected Vec2 endPoint;
    protected final Track owner;
    protected final GameTextures renderer;
    protected final ArrowTrail aimer;
    protected float angle;
    protected final float maxLength;

    public DragAimTool(Track track) {
        // The default cap is 4.
        this(track, 4.0f);
    }

    public DragAimTool(Track track, float maxLength) {
        owner = track;
        renderer = track.owner.game.sprites;

        Creature active = track.getCurrent();
        if (active != null) {
            aimer = new ArrowTrail(renderer, active.getFacing());
            // Facing right gives 0 degrees and left gives 180. With no creature, angle stays 0 and
            // the trail starts facing right.
            angle = active.getFacing() > 0.0f ? 0.0f : 180.0f;
        } else {
            aimer = new ArrowTrail(renderer, 1.0f);
        }

        this.maxLength = maxLength;
    }

    protected abstract void onRelease();

    protected void onAimChanged(float oldDx, float oldDy, float newDx, float newDy) {
    }

    public abstract AimTool createTool();

    @Override
    public void drawOverlay(SpriteBatch spriteBatch) {
        if (endPoint != null) {
            spriteBatch.drawSprite(renderer.aimButtons[1], endPoint.x, endPoint.y,
                    BUTTON_SIZE.normalizedX, BUTTON_SIZE.normalizedY);
        }

        if (startPoint != null) {
            if (endPoint != null) {
                // The small button sits at x 0, half a large button below Game.screenHeight. An
                // end point over it gets sprite 2, otherwise sprite 3.
                float centerY = Game.screenHeight - BUTTON_SIZE.normalizedY / 2.0f;
                if (GeometryUtils.containsPoint(0.0f, centerY,
                        SMALL_BUTTON_SIZE.normalizedX, SMALL_BUTTON_SIZE.normalizedY, endPoint.x, endPoint.y)) {
                    spriteBatch.drawSprite(renderer.aimButtons[2], 0.0f,
                            Game.screenHeight - BUTTON_SIZE.normalizedY / 2.0f,
                            SMALL_BUTTON_SIZE.normalizedX, SMALL_BUTTON_SIZE.normalizedY);
                    return;
                }
            }

            spriteBatch.drawSprite(renderer.aimButtons[3], 0.0f,
                    Game.screenHeight - BUTTON_SIZE.normalizedY / 2.0f,
                    SMALL_BUTTON_SIZE.normalizedX, SMALL_BUTTON_SIZE.normalizedY);
        }
    }

    @Override
    public boolean onTouchDown(Vec2 start) {
        startPoint = start;
        // End equals start, so the aim has zero length until the first move.
        endPoint = start;
        return true;
    }

    @Override
    public boolean onTouchMove(Vec2 current) {
        // A move with no prior down uses the move point as the start, so updateAim never sees a
        // null start.
        if (startPoint == null) {
            startPoint = current;
        }
        endPoint = current;
        updateAim();
        return true;
    }

    @Override
    public boolean onTouchUp(Vec2 end) {
        // Nothing happens without a start or a current creature. Releasing over the small button
        // installs a fresh tool that keeps the listener, instead of firing.
        if (startPoint != null && owner.getCurrent() != null) {
            endPoint = end;
            float centerY = Game.screenHeight - BUTTON_SIZE.normalizedY / 2.0f;
            if (GeometryUtils.containsPoint(0.0f, centerY,
                    SMALL_BUTTON_SIZE.normalizedX, SMALL_BUTTON_SIZE.normalizedY, end.x, end.y)) {
                AimTool tool = createTool();
                tool.setAim(aim);
                owner.recorder.setTool(tool);
            } else {
                // Aim is recomputed from the release point before onRelease reads it.
                updateAim();
                onRelease();
                if (aim != null) {
                    aim.onFinished();
                }
            }
        }
        return true;
    }

    protected void updateAim() {
        Creature active = owner.getCurrent();
        if (active == null) return;

        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;
        float oldDx = aimer.dx;
        float oldDy = aimer.dy;

        // Pulling back aims forward. A drag of (0.2, -0.1) gives (-1, 0.5). With cap 4, a drag of
        // (1, 0) gives length 5, cut to (-4, 0). A maxLength of 0 or less means no cap.
        aimer.dx = dx * -5.0f;
        aimer.dy = dy * -5.0f;
        if (maxLength > 0.0f && GeometryUtils.length(aimer.dx, aimer.dy) > maxLength) {
            Vec2 normalized = GeometryUtils.normalize(aimer.dx, aimer.dy);
            aimer.dx = normalized.x * maxLength;
            aimer.dy = normalized.y * maxLength;
        }

        angle = (float) Math.toDegrees(Math.atan2(aimer.dy, aimer.dx));

        if (angle < -90.0f || angle > 90.0f) {
            if (active.getFacing() >= 0.0f) {
                Creature.spawnPopEffect(owner, -1.0f);
            }
        } else if (active.getFacing() < 0.0f) {
            Creature.spawnPopEffect(owner, 1.0f);
        }

        // Subclasses get both the previous and the new velocity.
        onAimChanged(oldDx, oldDy, aimer.dx, aimer.dy);
    }
}
