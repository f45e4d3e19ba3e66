package obvinex;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.Camera;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.Button.ClickCallback;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

import java.util.List;

/**
 * Class <b>ObvinexBase</b> is an extended for Behaviour class.
 */
public abstract class ObvinexBase extends Behaviour {

    /**
     * {@linkplain app.command.GameTextures} object.
     */
    private final GameTextures sprites;

    /**
     * {@linkplain app.command.Player} object.
     */
    private final Player level;

    /**
     * {@linkplain app.geometry.Vector2} object.
     */
    private Vector2 position;

    /**
     * {@linkplain app.ui.widget.Button} object.
     */
    private Button confirmButton;

    /**
     * {@linkplain app.ui.widget.Button} object.
     */
    private Button cancelButton;

    /**
     *int field.
     */
    private int remainingSteps;

    /**
     * float field.
     */
    private float angle;

    /**
     * {@linkplain app.geometry.Vector2} object.
     */
    private Vector2 touchPoint;

    /**
     * {@linkplain app.geometry.Vector2} object.
     */
    private Vector2 grabOffset;

    /**
     * boolean field.
     */
    private boolean grabbed;

    /**
     * boolean field.
     */
    private boolean placementValid;

    /**
     *Constructor for ObvinexBase class.
     *
     * @param level {@linkplain app.command.Player}
     * .
     * @param remainingSteps int.
     */
    public ObvinexBase(Player level, int remainingSteps) {
        // Store the owner and the number of girders left to place
        this.level = level;
        // The confirm listener notifies the callback when this count equals 3, which is the
        // first placement only when it starts at 3.
        this.remainingSteps = remainingSteps;
        // Assigned before the buttons, which take their textures from it.
        sprites = level.context.game.atlas;

        // Init defaults
        angle = 0;
        grabbed = false;

        // Create the buttons
        confirmButton = new Button(level.context.game, 0, 0, 0.21f, 0.21f, sprites.obvinexConfirmBlue);
        // Both buttons start at 0,0; drawObvinex moves them next to the obvinex on every draw.
        cancelButton = new Button(level.context.game, 0, 0, 0.21f, 0.21f, sprites.obvinexCancelBlue);

        // Listen for buttons release
        cancelButton.setOnReleaseListener(new ClickCallback() {
            @Override
            public void run() {
                // Cancel only deselects the tool; the remaining count is left unchanged.
                if (level.timeline.getPopup() != null) {
                    level.timeline.setPopup(null);
                    level.context.viewport.setZoomTimer(0.5f);
                }
            }
        });
        confirmButton.setOnReleaseListener(new ObvinexDragListener());

        // Init the position where the current unit is
        final Swimmer current = level.getCurrent();
        if (current != null) {
            // Starts half a unit right of the current unit; without one, position stays null until
            // the first touch.
            position = new Vector2(current.posX + 0.5f, current.posY);
        }
        final Camera camera = level.context.viewport;
        // The zoom is saved before the view is changed.
        camera.saveZoom();
        camera.setClampedView(3, 1.3875f, 3);

        // Validate placement
        placementValid = position != null && isPlacementValid(level.units, position.x, position.y, angle) && isPlacementValid(level.opponent.units, position.x, position.y, angle);
    }

    /**
     * Places a obvinex when the confirm button is released.
     * <p>
     * Class name: <b>ObvinexDragListener</b>. Implements
     * {@linkplain app.ui.widget.Button.ClickCallback}
     * </p>
     */
    private class ObvinexDragListener implements ClickCallback {

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            if (!placementValid) {
                return;
            }
            // Notify the listener on the first obvinex
            if (callback != null && remainingSteps == 3) {
                callback.onComplete();
            }
            // Add the command
            final long frame = level.getNextFrame();
            // Coordinates go in as floats, so shifting position afterwards does not change this
            // command.
            final CommandTypes.Obvinex command = new CommandTypes.Obvinex(frame, position.x, position.y, angle);
            level.addCommand(command);

            // Deselect the tool once every obvinex is placed
            if (--remainingSteps <= 0 && level.timeline.getPopup() != null) {
                level.timeline.setPopup(null);
                level.context.viewport.setZoomTimer(0.5f);
            } else {
                // Move the obvinex to the right for extra use
                if (position.x < 3.8f) {
                    // Shift one frame width; below 3.8 this keeps x under 4.346875, inside the 4.6
                    // bound.
                    position.x += 0.546875f;
                } else {
                    // If there is no more room on the right, move the current position so the girders don't go over the edge of the screen
                    position.x -= 0.546875f;
                }
                placementValid = isPlacementValid(level.units, position.x, position.y, angle) && isPlacementValid(level.opponent.units, position.x, position.y, angle);
            }
        }

    }

    /**
     * Checks that a obvinex at the given position and angle stays inside the
     * play area and hits none of the units.
     *
     * @param units units to test against
     * @param x obvinex x
     * @param y obvinex y
     * @param angle obvinex angle
     * @return whether the placement is allowed
     */
    public static boolean isPlacementValid(List units, float x, float y, float angle) {
        // Check game boundaries
        if (y > 2.3f || x > 4.6f || x < 0) {
            return false;
        }

        // Check collisions
        for (Swimmer unit : (List<Swimmer>) units) {
            // Uses the same size and angle that drawObvinex draws, so keep the two in step.
            if (unit.hitsArea(x, y, 0.46875f, 0.15625f, angle)) {
                return false;
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(float delta) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(SpriteBatch batch) {
        // Draw the radio over the current unit, if any. Otherwise, cancel.
        final Swimmer current = level.getCurrent();
        // With no current unit the tool cancels itself and nothing is drawn this frame.
        if (current == null) {
            if (level.timeline.getPopup() != null) {
                level.context.viewport.setZoomTimer(0.5f);
            }
            level.timeline.setPopup(null);
            return;
        } else {
            final float unitX = current.posX;
            final float unitY = current.posY;
            // The radio is drawn flipped when speed is zero or negative.
            if (current.getSpeed() > 0) {
                batch.draw(sprites.radio, unitX, unitY, 0.18135001f, 0.123225f);
            } else {
                batch.drawFlipped(sprites.radio, unitX, unitY,
                        0.18135001f, 0.123225f,
                        false, true);
            }
        }

        // Draw the obvinex
        if (position != null) {
            drawObvinex(batch);
        }
    }

    /**
     * Draws the obvinex, its frame and the buttons.
     * @param batch target batch
     */
    private void drawObvinex(SpriteBatch batch) {
        // Draw the obvinex depending on the placement
        if (placementValid) {
            // The 0.546875 frame is also the grab area tested in onTouchDown.
            batch.drawRotated(sprites.obvinexBlue, position.x, position.y, 0.46875f, 0.15625f, angle);
            batch.draw(sprites.obvinexFrameBlue, position.x, position.y, 0.546875f, 0.546875f);
            // Confirm is positioned and drawn only for a valid placement.
            confirmButton.left = position.x;
            // Half a frame above the obvinex: 0.546875 / 2 = 0.2734375; cancel sits the same
            // distance below.
            confirmButton.top = position.y + 0.2734375f;
            confirmButton.draw(batch);
        } else {
            batch.drawRotated(sprites.obvinexRed, position.x, position.y, 0.46875f, 0.15625f, angle);
            batch.draw(sprites.obvinexFrameRed, position.x, position.y, 0.546875f, 0.546875f);
        }

        // Draw the buttons
        cancelButton.left = position.x;
        cancelButton.top = position.y - 0.2734375f;
        cancelButton.draw(batch);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchDown(Vector2 screenPoint) {
        // Place the obvinex on the first touch
        if (position == null) {
            // The first touch with no obvinex places it at the touched point; later touches never
            // move it here.
            position = level.context.viewport.screenToWorld(screenPoint.x, screenPoint.y);
            placementValid = isPlacementValid(level.units, position.x, position.y, angle) && isPlacementValid(level.opponent.units, position.x, position.y, angle);
        }

        // Check for button presses
        else {
            final Vector2 worldPoint = level.context.viewport.screenToWorld(screenPoint.x, screenPoint.y);
            // A touch on either button is consumed before grab or rotate is considered.
            if (confirmButton.isPressed(worldPoint) || cancelButton.isPressed(worldPoint)) {
                return true;
            }

            // Select the grabbed item or the rotation
            if (GeometryUtils.isPointInRect(position.x, position.y, 0.546875f, 0.546875f, worldPoint.x, worldPoint.y)) {
                touchPoint = worldPoint;
                // Copy of the start position, so drags apply motion relative to it.
                grabOffset = new Vector2(position.x, position.y);
                grabbed = true;
            } else {
                grabbed = false;
                // Touching outside the frame rotates the obvinex to point at the touch.
                angle = GeometryUtils.angleDegrees(worldPoint.x - position.x, worldPoint.y - position.y);
                placementValid = isPlacementValid(level.units, position.x, position.y, angle) && isPlacementValid(level.opponent.units, position.x, position.y, angle);
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchDragged(Vector2 screenPoint) {
        // Ignore drags while a button is pressed
        if (confirmButton.pressed || cancelButton.pressed) {
            // Drags are ignored while a button is held.
            return true;
        }

        // Update the position or rotation (depending on whether the obvinex was grabbed)
        if (position == null) {
            position = level.context.viewport.screenToWorld(screenPoint.x, screenPoint.y);
        } else {
            final Vector2 worldPoint = level.context.viewport.screenToWorld(screenPoint.x, screenPoint.y);
            if (grabbed) {
                // Example: obvinex at (2.1, 1.05), touched at (2, 1), dragged to (2.5, 1): new
                // position is (2.6, 1.05).
                position.x = grabOffset.x + worldPoint.x - touchPoint.x;
                position.y = grabOffset.y + worldPoint.y - touchPoint.y;
            } else {
                angle = GeometryUtils.angleDegrees(worldPoint.x - position.x, worldPoint.y - position.y);
            }
            // Revalidated after every move or rotation.
            placementValid = isPlacementValid(level.units, position.x, position.y, angle) && isPlacementValid(level.opponent.units, position.x, position.y, angle);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchUp(Vector2 screenPoint) {
        // Update the buttons states
        final Vector2 worldPoint = level.context.viewport.screenToWorld(screenPoint.x, screenPoint.y);
        // Only the pressed button is checked against the release point; confirm takes precedence.
        if (confirmButton.pressed) {
            confirmButton.isHovered(worldPoint);
        } else if (cancelButton.pressed) {
            cancelButton.isHovered(worldPoint);
        }
        return true;
    }

    /**
     * Class <b>ThreeSegmentObvinex</b> is an extended for ObvinexBase class.
     */
    public static class ThreeSegmentObvinex extends ObvinexBase {

        /**
         * ThreeSegmentObvinex constructor. Return a ObvinexBase object.
         *
         * @param level {@linkplain app.command.Player} object.
         */
        public ThreeSegmentObvinex(Player level) {
            // Three girders, which is also the count at which the callback fires.
            super(level, 3);
        }
    }
}
