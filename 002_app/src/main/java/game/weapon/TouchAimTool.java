/*
 * Abstract touch aiming for a team track. On touch down, the world position of the touch goes to
 * the AimController as its target, and moves send it as the origin. A release on the small button
 * swaps in a fresh tool from createTool; any other release sets the anchor, calls onRelease and
 * finishes the aim. point keeps the last touch in screen coordinates and is shared by the touch
 * handlers and drawOverlay.
 */
package game.weapon;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.GameTextures;
import game.Track;
import game.scene.Game;

public abstract class TouchAimTool extends AimTool {
    protected final Track owner;
    protected final GameTextures renderer;
    protected final AimController aimController;
    protected final float aimLength;
    protected final float unusedLength;
    protected Vec2 point;

    public TouchAimTool(Track owner, float aimLength, float unusedLength) {
        this.owner = owner;
        renderer = owner.owner.game.sprites;
        aimController = new AimController(owner, 0.2f, aimLength, unusedLength);
        this.aimLength = aimLength;
        this.unusedLength = unusedLength;
    }

    /**
     * Needs a current creature on owner, because its facing is read directly; that facing goes to
     * AimController and is stored as aimLength, with unusedLength 0.
     */
    public TouchAimTool(Track owner, float radius) {
        this.owner = owner;
        renderer = owner.owner.game.sprites;
        Creature creature = owner.getCurrent();
        aimController = new AimController(owner, radius, creature.getFacing(), 0.0f);
        aimLength = creature.getFacing();
        unusedLength = 0.0f;
    }

    public abstract void onRelease();

    public abstract AimTool createTool();

    @Override
    public void drawOverlay(SpriteBatch spriteBatch) {
        super.drawOverlay(spriteBatch);
        Creature creature = owner.getCurrent();
        // Nothing beyond the base overlay is drawn until a touch has been seen and a creature is
        // active.
        if (point == null || creature == null) {
            return;
        }

        spriteBatch.drawSprite(renderer.aimButtons[1], point.x, point.y,
                DragAimTool.BUTTON_SIZE.normalizedX,
                DragAimTool.BUTTON_SIZE.normalizedY);

        if (point != null) {
            // The small-button hit test uses point in screen coordinates, centred at x 0 and at
            // screenHeight minus half the large button's height; aimButtons[2] is drawn when the
            // touch is inside it and aimButtons[3] otherwise.
            float centerY = Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2.0f;
            if (GeometryUtils.containsPoint(0.0f, centerY,
                    DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
                    DragAimTool.SMALL_BUTTON_SIZE.normalizedY, point.x, point.y)) {
                spriteBatch.drawSprite(renderer.aimButtons[2], 0.0f,
                        Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2.0f,
                        DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
                return;
            }
        }

        spriteBatch.drawSprite(renderer.aimButtons[3], 0.0f,
                Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2.0f,
                DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
    }

    @Override
    public boolean onTouchDown(Vec2 start) {
        point = start;

        Vec2 world = owner.owner.pointer.toWorld(start.x, start.y);
        aimController.setTarget(world);

        return true;
    }

    @Override
    public boolean onTouchMove(Vec2 next) {
        point = next;
        Vec2 world = owner.owner.pointer.toWorld(next.x, next.y);
        aimController.setOrigin(world);
        return true;
    }

    @Override
    public boolean onTouchUp(Vec2 start) {
        point = start;
        Vec2 world = owner.owner.pointer.toWorld(start.x, start.y);
        // point is updated even when no creature is active, but nothing else happens.
        if (owner.getCurrent() == null) {
            return true;
        }

        float centerY = Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY / 2.0f;
        if (GeometryUtils.containsPoint(0.0f, centerY,
                DragAimTool.SMALL_BUTTON_SIZE.normalizedX, DragAimTool.SMALL_BUTTON_SIZE.normalizedY, point.x, point.y)) {
            // A release on the small button replaces the recorder's tool with a new one from
            // createTool that carries the current aim; nothing changes if the recorder holds no
            // tool.
            if (owner.recorder.getTool() != null) {
                owner.recorder.setTool(null);
                AimTool tool = createTool();
                tool.setAim(aim);
                owner.recorder.setTool(tool);
            }
            return true;
        }

        // The anchor is set before onRelease runs; if aim is null, only onRelease runs.
        aimController.setAnchor(world);
        onRelease();
        if (aim != null) {
            aim.onFinished();
        }
        return true;
    }
}
