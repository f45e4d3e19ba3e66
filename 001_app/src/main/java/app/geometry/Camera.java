/*
 * Keeps a 2D camera position and zoom, where zoom is the view's half-width and zoom times
 * GameEngine.overlayX is its half-height. Pan and pinch input go through setClampedView, which
 * keeps the view inside x -0.7..5.3 and y -0.3..3.375. Each update first applies any shake from
 * Momentum, then lets CameraMotion tween, follow queued actors or fire a delayed hold, then counts
 * down a temporary zoom. applyView and resetView push either this view or an identity view into a
 * SpriteBatch.
 */
package app.geometry;

import android.util.Log;

import tween.ColorStop;
import tween.Tween;
import app.command.Entity;
import app.command.MatchScreen;
import app.command.SizedActor;
import app.ui.widget.GameEngine;

import java.util.ArrayList;
import java.util.Arrays;

public class Camera {

    public final CameraMotion motion;
    public float posX;
    public float posY;
    public float zoom;
    /**
     * Zoom restored by setZoomTimer(0) or when the zoom countdown ends; only saveZoom sets it.
     */
    private float savedZoom;
    /**
     * Non-null only while a shake runs; Momentum.decay sets it back to null when the time is used
     * up.
     */
    private Momentum momentum;
    /**
     * Seconds left before update restores savedZoom; zero or less means no countdown is running.
     */
    private float zoomTimer;

    public Camera(float x, float y, float zoom) {
        motion = new CameraMotion();
        posX = x;
        posY = y;
        this.zoom = zoom;
        momentum = null;
    }

    /**
     * Bounds test with inclusive edges, looser on the left and right than the view limits in
     * setClampedView: x in [-0.8, 6.0], y in [-0.3, 3.375]. For example, (6.0, 0) passes and
     * (6.01, 0) does not.
     */
    public static boolean isInBounds(float x, float y) {
        return !(x < -0.8000001F) && !(x > 6.0F) && !(y < -0.3F) && !(y > 3.375F);
    }

    /**
     * Maps view fractions (0..1, y growing downward) to centred coordinates: x to -1..1 and y to
     * overlayX..-overlayX, so up is positive. With overlayX 0.5625, (0.25, 0) gives (-0.5,
     * 0.5625).
     */
    public static Vector2 screenToNdc(float x, float y) {
        float ratio = GameEngine.overlayX;
        float clipX = x * 2.0F - 1.0F;
        float clipY = 2.0F * ratio * (1.0F - y) - ratio;
        return new Vector2(clipX, clipY);
    }

    public void applyView(SpriteBatch canvas) {
        canvas.setCamera(posX, posY);
        canvas.setZoom(zoom);
        canvas.updateMatrices();
    }

    /**
     * Offsets from the camera centre by the fractions times zoom, with no flip or aspect
     * correction; a fraction of 1 reaches the right edge of the view.
     */
    public Vector2 screenToWorld(float fractionX, float fractionY) {
        return new Vector2(posX + fractionX * zoom, posY + fractionY * zoom);
    }

    /**
     * Uses the same half-extents as setClampedView; a point exactly on an edge counts as outside.
     */
    public boolean containsPoint(float x, float y) {
        float dx = x - posX;
        float dy = y - posY;
        float halfWidth = zoom;
        float halfHeight = zoom * GameEngine.overlayX;
        return Math.abs(dx) < halfWidth && Math.abs(dy) < halfHeight;
    }

    public void resetView(SpriteBatch canvas) {
        canvas.setCamera(0.0F, 0.0F);
        canvas.setZoom(1.0F);
        canvas.updateMatrices();
    }

    /**
     * Zero restores savedZoom at once; any other value starts a countdown in update, so saveZoom
     * must be called before the zoom is changed.
     */
    public void setZoomTimer(float x) {
        if (x == 0.0) {
            zoom = savedZoom;
        } else {
            zoomTimer = x;
        }
    }

    public void saveZoom() {
        savedZoom = zoom;
    }

    /**
     * Example: with zoomLevel 1 and overlayX 0.5625, x is held in [0.3, 4.3] and y in [0.2625,
     * 2.8125], so the view's edges stay within the region. When the view is larger than the region
     * on an axis, the second test runs last and pins it to the left or bottom edge.
     */
    public void setClampedView(float x, float y, float zoomLevel) {
        float zoomHeight = zoomLevel * GameEngine.overlayX;

        if (x + zoomLevel > 5.3F) {
            x = 5.3F - zoomLevel;
        }
        if (x - zoomLevel < -0.70000005F) {
            x = -0.70000005F + zoomLevel;
        }
        if (y + zoomHeight > 3.375F) {
            y = 3.375F - zoomHeight;
        }
        if (y - zoomHeight < -0.3F) {
            y = -0.3F + zoomHeight;
        }
        posX = x;
        posY = y;

        if (zoomLevel < 0.75F) {
            zoomLevel = 0.75F;
        }
        if (zoomLevel > 3.0F) {
            zoomLevel = 3.0F;
        }
        zoom = zoomLevel;
    }

    /**
     * A running shake keeps its rest point, so overlapping shakes settle where the first one
     * started rather than at a jittered position.
     */
    public void shake(float duration) {
        if (momentum != null) {
            momentum = new Momentum(duration, momentum.velocityX, momentum.velocityY);
        } else {
            momentum = new Momentum(duration, posX, posY);
        }
    }

    /**
     * Only the tween is dropped, so a drag is not fought by it; followed actors and a pending hold
     * stay queued.
     */
    public void onDragStart(float screenX, float screenY) {
        motion.cancelTween();
    }

    /**
     * Arguments are view fractions, and the view spans 2 * zoom units across. A drag from x 0.5 to
     * 0.6 at zoom 1 moves the camera 0.2 left, so the scene follows the finger. The y term also
     * scales by the aspect ratio and is added because screen y grows downward.
     */
    public void pan(float oldX, float oldY, float newX, float newY) {
        float scale = 2.0F * zoom;
        float deltaX = (newX - oldX) * scale;
        float deltaY = GameEngine.overlayX * (newY - oldY) * 2.0F * zoom;
        setClampedView(posX - deltaX, posY + deltaY, zoom);
        Log.d("Camera", "Position:" + GeometryUtils.formatPoint(posX, posY));
    }

    public void pinchZoom(float scaleA, float scaleB) {
    }

    /**
     * The order matters: the shake writes the position first, then motion may overwrite it, then
     * the zoom countdown runs. The countdown only decrements while positive and restores savedZoom
     * on the frame it reaches zero or below.
     */
    public void update(MatchScreen matchScreen, float deltaSeconds) {
        if (momentum != null) {
            momentum.decay(deltaSeconds);
        }
        this.motion.updateMotion(matchScreen, deltaSeconds);
        if ((zoomTimer > 0.0) && ((zoomTimer = zoomTimer - deltaSeconds) <= 0.0)) {
            zoom = savedZoom;
        }
    }

    /**
     * Arguments are finger spacings, so spreading the fingers lowers zoom and narrows the view.
     * Example: at zoom 1.0, a spacing change from 0.3 to 0.4 gives 0.9.
     */
    public void zoomBy(float oldScale, float newScale) {
        float delta = newScale - oldScale;
        float adjustedZoom = zoom - delta;
        if (adjustedZoom < 0.75F) {
            adjustedZoom = 0.75F;
        }
        if (adjustedZoom > 3.0F) {
            adjustedZoom = 3.0F;
        }
        Log.d("Camera", "Zoom: " + adjustedZoom);
        setClampedView(posX, posY, adjustedZoom);
    }

    // Shakes the camera around a resting point until the time runs out.
    private class Momentum {
        /**
         * Rest point the shake jitters around and snaps back to.
         */
        public final float velocityX;
        public final float velocityY;
        private float timeLeft;

        public Momentum(float time, float vX, float vY) {
            this.timeLeft = time;
            this.velocityX = vX;
            this.velocityY = vY;
        }

        /**
         * Jitter amplitude shrinks with the remaining time: a 1-second shake offsets by up to
         * about 0.3 at first and 0.15 halfway through. The position is written directly, without
         * setClampedView's limits, and the shake ends by snapping to the rest point.
         */
        public void decay(float deltaSeconds) {
            if (this.timeLeft > 0.0F) {
                this.timeLeft = this.timeLeft - deltaSeconds;
                float scale = this.timeLeft * 0.3F;
                posX = this.velocityX + RandomUtil.defaultInstance.nextFloatInRange(-scale, scale);
                posY = this.velocityY + RandomUtil.defaultInstance.nextFloatInRange(-scale, scale);
            } else {
                posX = this.velocityX;
                posY = this.velocityY;
                momentum = null;
            }
        }
    }

    /**
     * Automatic movement with a fixed priority: a running tween comes first, then the first queued
     * actor still handled by the match, then a delayed hold point once nothing else is pending.
     */
    public class CameraMotion {

        private final ArrayList pendingTargets;
        private final PointerTracker pointerTracker;
        private float startX, startY, targetX, targetY;
        private boolean holdPending;
        private float holdX, holdY, holdTimer;
        private Tween tween;

        public CameraMotion() {
            pendingTargets = new ArrayList();
            pointerTracker = new PointerTracker();
        }

        /**
         * The target is the actor's position clamped so the view stays in bounds, approached at 4
         * units per second. Example: 2 units away with delta 0.016, the camera steps 0.064 toward
         * it, and once the gap is under one step it lands exactly on the target.
         */
        private void moveToward(SizedActor sizedActor, float deltaSeconds) {
            Camera camera = Camera.this;
            float x, y;
            x = sizedActor.getX();
            y = sizedActor.getY();
            targetX = Math.min(Math.max(x, camera.zoom + -0.70000005F), 5.3F - camera.zoom);

            float halfHeight = camera.zoom * GameEngine.overlayX;
            targetY = Math.min(Math.max(y, -0.3F + halfHeight), 3.375F - halfHeight);

            float distance = GeometryUtils.distance(camera.posX, camera.posY, targetX, targetY);
            float speed = deltaSeconds * 4.0F;
            if (distance < speed) {
                moveWithBounds(sizedActor, targetX, targetY, camera.zoom);
            } else {
                float newX = camera.posX + (targetX - camera.posX) * speed / distance;
                float newY = camera.posY + speed * (targetY - camera.posY) / distance;
                moveWithBounds(sizedActor, newX, newY, camera.zoom);
            }
        }

        /**
         * PointerTracker reports on which axes the actor is nearing the camera centre, and it
         * updates its memory on every call. While the actor is on screen and approaching on
         * exactly one axis, that axis is held and only the other moves; in every other case both
         * axes move.
         */
        private void moveWithBounds(SizedActor sizedActor, float newX, float newY, float zoom) {
            Camera cam = Camera.this;
            boolean isInBounds = cam.containsPoint(sizedActor.getX(), sizedActor.getY());
            Pair result = pointerTracker.track(sizedActor, cam.posX, cam.posY);
            if (isInBounds && ((Boolean) result.first) && !((Boolean) result.second)) {
                Camera.this.setClampedView(Camera.this.posX, newY, zoom);
            } else if (isInBounds) {
                if (!((Boolean) result.first) && ((Boolean) result.second)) {
                    Camera.this.setClampedView(newX, Camera.this.posY, zoom);
                } else {
                    Camera.this.setClampedView(newX, newY, zoom);
                }
            } else Camera.this.setClampedView(newX, newY, zoom);
        }

        public void cancelTween() {
            if (tween != null) {
                tween = null;
            }
        }

        /**
         * A second call replaces the hold point and resets the 0.5-second timer. That timer only
         * counts down in updateMotion's last branch, that is after the queue is empty and no tween
         * runs.
         */
        public void setHold(float targetX, float targetY, SizedActor... actors) {
            holdX = targetX;
            holdY = targetY;
            holdPending = true;
            holdTimer = 0.5F;
            for (SizedActor actor : actors) {
                pendingTargets.add(actor);
            }
        }

        public void addTargets(SizedActor... actors) {
            pendingTargets.addAll(Arrays.asList(actors));
        }

        /**
         * Uses the same clamping as moveToward. The tween is built from 0 to 1 with distance / 4
         * as its third argument, and its value is used as progress along a straight line from the
         * current position.
         */
        public void tweenTo(float x, float y) {
            Camera cam = Camera.this;
            targetX = Math.min(Math.max(x, cam.zoom + -0.70000005F), 5.3F - cam.zoom);
            float halfHeight = cam.zoom * GameEngine.overlayX;
            targetY = Math.min(Math.max(y, -0.3F + halfHeight), 3.375F - halfHeight);
            startX = cam.posX;
            startY = cam.posY;
            float distance = GeometryUtils.distance(startX, startY, targetX, targetY);
            tween = new ColorStop(0.0F, 1.0F, distance / 4.0F);
        }

        /**
         * Progress is read before the tween advances, so the final partial step is finished by the
         * snap to the target in the isDone branch.
         */
        public void updateMotion(MatchScreen match, float delta) {
            if (tween != null) {
                if (!tween.isDone()) {
                    float progress = tween.value();
                    Camera cam = Camera.this;
                    cam.posX = startX + (targetX - startX) * progress;
                    cam.posY = startY + (targetY - startY) * progress;
                    tween.update(delta);
                } else {
                    Camera.this.posX = targetX;
                    Camera.this.posY = targetY;
                    tween = null;
                }
            } else if (pendingTargets.size() > 0) {
                // Drop targets the match no longer handles, then follow the first one left.
                while (pendingTargets.size() > 0 && !match.hasHandler((Entity) pendingTargets.get(0))) {
                    pendingTargets.remove(0);
                }
                if (pendingTargets.size() > 0) {
                    moveToward((SizedActor) pendingTargets.get(0), delta);
                }
            } else {
                if (holdPending) {
                    holdTimer = holdTimer - delta;
                    if (holdTimer < 0.0F) {
                        holdPending = false;
                        tweenTo(holdX, holdY);
                    }
                }
            }
        }
    }

    /**
     * Remembers the last actor it was asked about and where that actor was, so it can tell per
     * axis whether the actor is moving toward a reference point.
     */
    private static class PointerTracker {
        private SizedActor lastPointer;
        private float lastX, lastY;

        public PointerTracker() {
        }

        /**
         * Returns Booleans (x nearer, y nearer) by comparing the actor's distance on each axis
         * from the given point now with its distance at the previous call. A different actor only
         * gets recorded and returns (false, false). Example: with reference x 2, last x 3.0 and
         * current x 2.5, first is true.
         */
        public Pair track(SizedActor pointer, float center_factor, float other) {
            boolean isNewPointer;
            if (lastPointer == pointer) {
                float x = pointer.getX();
                float y = pointer.getY();
                float last_diff = Math.abs(x - center_factor);

                boolean isPositive = last_diff < Math.abs(lastX - center_factor);
                isNewPointer = (Math.abs(y - other) < Math.abs(lastY - other));
                lastX = x;
                lastY = y;
                return Pair.of(isPositive, isNewPointer);
            } else {
                lastPointer = pointer;
                lastX = pointer.getX();
                lastY = lastPointer.getY();
                isNewPointer = false;
                return Pair.of(isNewPointer, isNewPointer);
            }
        }


    }

}
