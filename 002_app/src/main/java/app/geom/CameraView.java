/*
 * Hosts the OpenGL ES 2 surface drawn by GameRenderer and turns raw touch events into Game calls.
 * Pixel positions have the renderer's offset removed and are divided by its scale, so Game
 * receives coordinates as fractions of the view. A press and a release pass straight through. A
 * one-finger move becomes onSwipe from the last point to the current one once it leaves a 20-pixel
 * dead zone. A two-finger move becomes onTouchMove with the old and new finger spacing. lastX and
 * lastY are a baseline that every event type rewrites.
 */
package app.geom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import game.scene.Game;

public class CameraView extends GLSurfaceView {
   private final GameRenderer renderer;
   private float lastX;
   private float lastY;
   private float secondX;
   private float secondY;
   /**
    * Set once a swipe has started, so later small moves keep swiping; cleared on release and on
    * pointer changes.
    */
   private boolean moved;
   private boolean pinched;
   /**
    * After a pointer change, the next single-finger move only takes a fresh baseline, so no swipe
    * is sent from the position stored at that event.
    */
   private boolean pending;
   private final Game camera;

   public CameraView(Context context, Game camera) {
      super(context);
      this.camera = camera;
      this.setEGLContextClientVersion(2);
      this.renderer = new GameRenderer(camera);
      this.setRenderer(this.renderer);
      this.moved = false;
      this.pinched = false;
      this.pending = false;
   }

   private void onSingleTouchMove(MotionEvent event) {
      if(this.pending) {
         this.pending = false;
         this.lastX = event.getX(0);
         this.lastY = event.getY(0);
      } else {
         float x = event.getX(0);
         float y = event.getY(0);
         // A swipe starts only after the finger has moved more than 20 pixels.
         if(this.moved || GeometryUtils.distance(this.lastX, this.lastY, x, y) > 20.0F) {
            this.camera.onSwipe((this.lastX - this.renderer.offsetX) / this.renderer.scaleX, (this.lastY - this.renderer.offsetY) / this.renderer.scaleY, (x - this.renderer.offsetX) / this.renderer.scaleX, (y - this.renderer.offsetY) / this.renderer.scaleY);
            this.lastX = x;
            this.lastY = y;
            this.moved = true;
         }

      }
   }

   private void onDualTouchMove(MotionEvent event) {
      float c1Position = event.getX(0);
      float c2Position = event.getY(0);
      float c3Position = event.getX(1);
      float c4Position = event.getY(1);
      // Either finger moving 20 pixels starts the pinch. The spacing is measured with x divided by
      // width and y by height, so each axis is scaled on its own.
      if(this.pinched || GeometryUtils.distance(this.lastX, this.lastY, c1Position, c2Position) > 20.0F || GeometryUtils.distance(this.secondX, this.secondY, c3Position, c4Position) > 20.0F) {
         this.pinched = true;
         float originDistance = GeometryUtils.distance((this.lastX - this.renderer.offsetX) / this.renderer.scaleX, (this.lastY - this.renderer.offsetY) / this.renderer.scaleY, (this.secondX - this.renderer.offsetX) / this.renderer.scaleX, (this.secondY - this.renderer.offsetY) / this.renderer.scaleY);
         float newDistance = GeometryUtils.distance((c1Position - this.renderer.offsetX) / this.renderer.scaleX, (c2Position - this.renderer.offsetY) / this.renderer.scaleY, (c3Position - this.renderer.offsetX) / this.renderer.scaleX, (c4Position - this.renderer.offsetY) / this.renderer.scaleY);
         this.camera.onTouchMove(originDistance, newDistance);
         this.lastX = c1Position;
         this.lastY = c2Position;
         this.secondX = c3Position;
         this.secondY = c4Position;
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      switch(event.getActionMasked()) {
      case 0:
         // The first pointer is stored before converting, because the conversion reads lastX and
         // lastY.
         this.lastX = event.getX(0);
         this.lastY = event.getY(0);
         this.camera.onTouchStart((this.lastX - this.renderer.offsetX) / this.renderer.scaleX, (this.lastY - this.renderer.offsetY) / this.renderer.scaleY);
         break;
      case 1:
         this.lastX = event.getX(0);
         this.lastY = event.getY(0);
         this.moved = false;
         this.camera.onTouchEnd((this.lastX - this.renderer.offsetX) / this.renderer.scaleX, (this.lastY - this.renderer.offsetY) / this.renderer.scaleY);
         break;
      case 2:
         if(event.getPointerCount() > 1) {
            this.onDualTouchMove(event);
         } else {
            this.onSingleTouchMove(event);
         }
         break;
      case 5:
         // With a second finger down, both pointers become the baseline for the 20-pixel check in
         // onDualTouchMove.
         if(event.getPointerCount() > 1) {
            this.moved = false;
            this.lastX = event.getX(0);
            this.lastY = event.getY(0);
            this.secondX = event.getX(1);
            this.secondY = event.getY(1);
         }
         break;
      case 6:
         this.moved = false;
         this.lastX = event.getX(0);
         this.lastY = event.getY(0);
         this.pending = true;
      }

      // Returning true keeps the later events of the gesture coming to this view.
      return true;
   }
}
