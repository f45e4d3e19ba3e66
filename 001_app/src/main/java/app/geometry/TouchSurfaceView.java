/*
 * Turns touches into GameEngine calls, using positions divided by the view size, so 540 px on a
 * 1080 px wide view becomes 0.5. A press calls onTouchDown, and a one-finger move past a 20 px
 * slop calls onTouchUp with old and new points. A two-finger move calls onTouchHover with old and
 * new finger spacing, and the last lift calls onTouchDragged. lastX/lastY and lastX2/lastY2 hold
 * the baseline each move is measured from.
 */
package app.geometry;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import app.ui.widget.GameEngine;

public class TouchSurfaceView extends GLSurfaceView {
    private float lastX;
    private float lastY;
    private float lastX2;
    private float lastY2;
    private boolean dragging;
    private boolean pinching;
    private final GlRenderer renderer;
    private final GameEngine game;
    /**
     * Set when one of several fingers lifts, so the next one-finger move only takes a new
     * baseline. Pointer index 0 may now be a different finger, and measuring from the old one
     * would cause a jump.
     */
    private boolean skipNextMove;

    public TouchSurfaceView(Context context, GameEngine game) {
        super(context);
        this.game = game;
        // Must come before setRenderer, which starts the render thread.
        this.setEGLContextClientVersion(2);
        this.renderer = new GlRenderer(game);
        this.setRenderer(this.renderer);
        this.dragging = false;
        this.pinching = false;
        this.skipNextMove = false;
    }

    private void handleSingleTouch(MotionEvent event) {
        if (this.skipNextMove) {
            this.skipNextMove = false;
            this.lastX = event.getX(0);
            this.lastY = event.getY(0);
        } else {
            float currentX = event.getX(0);
            float currentY = event.getY(0);
            // The baseline only moves when a report is sent, so small moves add up until the
            // finger is 20 px from the last reported point. Once dragging, every move is reported.
            if (this.dragging || GeometryUtils.distance(this.lastX, this.lastY, currentX, currentY) > 20.0F) {
                float oldX = (this.lastX - this.renderer.offsetX) / this.renderer.viewWidth;
                float oldY = (this.lastY - this.renderer.offsetY) / this.renderer.viewHeight;
                float newX = (currentX - this.renderer.offsetX) / this.renderer.viewWidth;
                float newY = (currentY - this.renderer.offsetY) / this.renderer.viewHeight;
                this.game.onTouchUp(oldX, oldY, newX, newY);
                this.lastX = currentX;
                this.lastY = currentY;
                this.dragging = true;
            }

        }
    }

    private void handleMultiTouch(MotionEvent event) {
        float firstX = event.getX(0);
        float firstY = event.getY(0);
        float secondX = event.getX(1);
        float secondY = event.getY(1);
        // Either finger passing the slop starts pinching. The distances are measured in view
        // fractions, not pixels.
        if (this.pinching || GeometryUtils.distance(this.lastX, this.lastY, firstX, firstY) > 20.0F || GeometryUtils.distance(this.lastX2, this.lastY2, secondX, secondY) > 20.0F) {
            this.pinching = true;
            float oldX1 = (this.lastX - this.renderer.offsetX) / this.renderer.viewWidth;
            float oldY1 = (this.lastY - this.renderer.offsetY) / this.renderer.viewHeight;
            float oldX2 = (this.lastX2 - this.renderer.offsetX) / this.renderer.viewWidth;
            float oldY2 = (this.lastY2 - this.renderer.offsetY) / this.renderer.viewHeight;
            float newX1 = (firstX - this.renderer.offsetX) / this.renderer.viewWidth;
            float newY1 = (firstY - this.renderer.offsetY) / this.renderer.viewHeight;
            float newX2 = (secondX - this.renderer.offsetX) / this.renderer.viewWidth;
            float newY2 = (secondY - this.renderer.offsetY) / this.renderer.viewHeight;
            float oldDistance = GeometryUtils.distance(oldX1, oldY1, oldX2, oldY2);
            float newDistance = GeometryUtils.distance(newX1, newY1, newX2, newY2);
            this.game.onTouchHover(oldDistance, newDistance);
            this.lastX = firstX;
            this.lastY = firstY;
            this.lastX2 = secondX;
            this.lastY2 = secondY;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX(0);
                this.lastY = event.getY(0);
                float downX = (this.lastX - this.renderer.offsetX) / this.renderer.viewWidth;
                float downY = (this.lastY - this.renderer.offsetY) / this.renderer.viewHeight;
                this.game.onTouchDown(downX, downY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any drag and gives both fingers a fresh baseline.
                if (event.getPointerCount() > 1) {
                    this.dragging = false;
                    this.lastX = event.getX(0);
                    this.lastY = event.getY(0);
                    this.lastX2 = event.getX(1);
                    this.lastY2 = event.getY(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    handleMultiTouch(event);
                } else {
                    this.handleSingleTouch(event);
                }
                break;
            // 6 is ACTION_POINTER_UP: a finger lifts while others stay down.
            case 6:
                this.dragging = false;
                this.lastX = event.getX(0);
                this.lastY = event.getY(0);
                this.skipNextMove = true;
                break;
            // 1 is ACTION_UP: the last finger lifts and its position is reported.
            case 1:
                this.lastX = event.getX(0);
                this.lastY = event.getY(0);
                this.dragging = false;
                float upX = (this.lastX - this.renderer.offsetX) / this.renderer.viewWidth;
                float upY = (this.lastY - this.renderer.offsetY) / this.renderer.viewHeight;
                this.game.onTouchDragged(upX, upY);
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

}
