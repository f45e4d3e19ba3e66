/*
 * Holds the view into the world as a center point and a zoom. The zoom is the half-width of the
 * visible area, and times Game.screenHeight it is the half-height. dragBy and zoomBy move and
 * scale the view through setCameraState, which keeps it within x from -0.7 to 5.3 and y from -0.3
 * to 3.375. Each frame, update first applies any shake from Inertia, then lets MoveAnimator tween
 * or follow entities, then counts down a delayed zoom. draw pushes the center and zoom into the
 * SpriteBatch, and drawDefault resets it to the origin at zoom 1.
 */
package app.geom;

import android.util.Log;

import game.LayerEntity;
import game.Match;
import game.scene.Game;
import anim.Keyframe;
import anim.Tween;

import java.util.ArrayList;
import java.util.Arrays;

public class Camera {
   public final Camera.MoveAnimator animator = new Camera.MoveAnimator();
   public float centerX;
   public float centerY;
   public float zoom;
   /**
    * The zoom stored by saveZoom, put back by setZoomDelayed or when zoomDelay runs out.
    */
   private float pendingZoom;
   /**
    * Time left before pendingZoom is applied; it is only counted down while positive.
    */
   private float zoomDelay;
   /**
    * Non-null only while a shake is running; the shake clears this field itself when it ends.
    */
   private Camera.Inertia inertia;

   public Camera(float centerX, float centerY, float zoom) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.zoom = zoom;
      this.inertia = null;
   }

   public void draw(SpriteBatch scene) {
      scene.setCamera(this.centerX, this.centerY);
      scene.setZoom(this.zoom);
      scene.updateMatrix();
   }

   /**
    * True when the point lies within zoom horizontally and within Game.screenHeight * zoom
    * vertically of the center; MoveAnimator.moveTo uses it.
    */
   public boolean contains(float x, float y) {
      float diffX = x - this.centerX;
      float diffY = y - this.centerY;
      float width = this.zoom;
      float height = Game.screenHeight * this.zoom;
      return Math.abs(diffX) < width && Math.abs(diffY) < height;
   }

   public void drawDefault(SpriteBatch scene) {
      scene.setCamera(0.0F, 0.0F);
      scene.setZoom(1.0F);
      scene.updateMatrix();
   }

   public void setZoomDelayed(float zoom) {
      // A zero argument puts the saved zoom back at once; any other value is stored as a delay,
      // and only a positive one is counted down in update.
      if(zoom == 0.0F) {
         this.zoom = this.pendingZoom;
      } else {
         this.zoomDelay = zoom;
      }

   }

   public void saveZoom() {
      this.pendingZoom = this.zoom;
   }

   // Keeps the visible area inside the world bounds and the zoom within [0.75, 3].
   public void setCameraState(float x, float y, float zoom) {
      // Position is clamped using the requested zoom before that zoom is clamped. The world is 6
      // units wide, so at zoom 3 both x bounds give x = 2.3; when the bounds conflict, the later
      // check wins.
      float visibleHeight = Game.screenHeight * zoom;
      if(x + zoom > 5.3F) {
         x = 5.3F - zoom;
      }

      if(x - zoom < -0.70000005F) {
         x = -0.70000005F + zoom;
      }

      this.centerX = x;
      if(y + visibleHeight > 3.375F) {
         y = 3.375F - visibleHeight;
      }

      if(y - visibleHeight < -0.3F) {
         y = -0.3F + visibleHeight;
      }

      this.centerY = y;
      if(zoom < 0.75F) {
         this.zoom = 0.75F;
      } else if(zoom > 3.0F) {
         this.zoom = 3.0F;
      } else {
         this.zoom = zoom;
      }

   }

   public void setInertia(float power) {
      // Keeps the origin of a running shake, so a new shake does not start from a displaced
      // center. power is both the shake's length in time units and its starting strength.
      if(this.inertia != null) {
         this.inertia = new Camera.Inertia(power, this.inertia.originX, this.inertia.originY);
      } else {
         this.inertia = new Camera.Inertia(power, this.centerX, this.centerY);
      }

   }

   /**
    * Maps screen fractions to view space: x 0..1 becomes -1..1, and y 0..1 becomes
    * screenHeight..-screenHeight, flipped so that up is positive. toWorld then scales by zoom and
    * offsets by the center.
    */
   public static Vec2 toNormalized(float x, float y) {
      float sx = x * 2.0F - 1.0F;
      float sy = Game.screenHeight * 2.0F * (1.0F - y) - Game.screenHeight;
      return new Vec2(sx, sy);
   }

   public Vec2 toWorld(float x, float y) {
      return new Vec2(this.centerX + this.zoom * x, this.centerY + this.zoom * y);
   }

   /**
    * The coordinates are ignored; only a running tween is dropped, while pending points and a hold
    * carry on.
    */
   public void stop(float x, float y) {
      this.animator.cancel();
   }

   /**
    * Screen fractions become world distance: at zoom 1, a drag of 0.1 of the width is 0.2 units.
    * The center moves 0.2 the other way so the content follows the finger, and y is added because
    * screen y grows downward.
    */
   public void dragBy(float fromX, float fromY, float toX, float toY) {
      float diffX = (toX - fromX) * 2.0F * this.zoom;
      float diffY = (toY - fromY) * Game.screenHeight * 2.0F * this.zoom;
      this.setCameraState(this.centerX - diffX, this.centerY + diffY, this.zoom);
      Log.d("Camera", "Position:" + GeometryUtils.formatPoint(this.centerX, this.centerY));
   }

   public void onTouchUp(float x, float y) {
   }

   /**
    * The shake writes the center first, so the animator may overwrite it in the same frame.
    */
   public void update(Match layer, float timeStep) {
      if(this.inertia != null) {
         this.inertia.step(timeStep);
      }

      this.animator.step(layer, timeStep);
      if(this.zoomDelay > 0.0F) {
         this.zoomDelay -= timeStep;
         if(this.zoomDelay <= 0.0F) {
            this.zoom = this.pendingZoom;
         }
      }

   }

   public void zoomBy(float x, float y) {
      // Zoom falls as y exceeds x: zoom 1 with x 0.3 and y 0.5 gives 0.8. The result is clamped
      // here and again in setCameraState.
      float newZoom = this.zoom - (y - x);
      if(newZoom < 0.75F) {
         newZoom = 0.75F;
      } else if(newZoom > 3.0F) {
         newZoom = 3.0F;
      }

      Log.d("Camera", "Zoom: " + newZoom);
      this.setCameraState(this.centerX, this.centerY, newZoom);
   }

   // Shakes the camera around its origin until the velocity runs out.
   private class Inertia {
      private float velocity;
      public final float originX;
      public final float originY;

      public Inertia(float power, float x, float y) {
         this.velocity = power;
         this.originX = x;
         this.originY = y;
      }

      public void step(float timeStep) {
         if(this.velocity > 0.0F) {
            // Velocity drops by one per unit time, so power 1 starts with a 0.3 radius and ends
            // after one unit. The center is set directly, bypassing the bounds in setCameraState.
            this.velocity -= timeStep;
            float shakeRadius = this.velocity * 0.3F;
            Camera.this.centerX = this.originX + RandomUtil.shared.randomFloat(-shakeRadius, shakeRadius);
            Camera.this.centerY = this.originY + RandomUtil.shared.randomFloat(-shakeRadius, shakeRadius);
         } else {
            // Puts back the origin and detaches itself, so update stops calling it.
            Camera.this.centerX = this.originX;
            Camera.this.centerY = this.originY;
            Camera.this.inertia = null;
         }

      }
   }

   // Reports per axis whether a followed entity moved closer to the given position since the last call.
   private static class PointTracker {
      private LayerEntity last;
      private float lastX;
      private float lastY;

      public PointTracker() {
      }

      public Pair<Boolean, Boolean> track(LayerEntity point, float x, float y) {
         // A new entity only has its position recorded and gets false on both axes, so the first
         // call after a switch never limits movement in moveTo.
         if(this.last == point) {
            float curX = point.getX();
            float curY = point.getY();
            boolean closerX = Math.abs(curX - x) < Math.abs(this.lastX - x);
            boolean closerY = Math.abs(curY - y) < Math.abs(this.lastY - y);
            this.lastX = curX;
            this.lastY = curY;
            return Pair.of(Boolean.valueOf(closerX), Boolean.valueOf(closerY));
         } else {
            this.last = point;
            this.lastX = point.getX();
            this.lastY = this.last.getY();
            return Pair.of(Boolean.valueOf(false), Boolean.valueOf(false));
         }
      }
   }

   /**
    * Moves the camera in one of three modes, chosen in step by priority: a running tween, then
    * following the first pending entity, then waiting out a hold before tweening to the hold
    * point.
    */
   public class MoveAnimator {
      private final ArrayList<LayerEntity> pendingPoints = new ArrayList();
      private final Camera.PointTracker tracker = new Camera.PointTracker();
      private boolean holding;
      private float holdTime;
      private float holdX;
      private float holdY;
      private Tween tween;
      private float targetX;
      private float targetY;
      private float startX;
      private float startY;

      private void moveToward(LayerEntity point, float timeStep) {
         float pointX = point.getX();
         float pointY = point.getY();
         // The target is clamped to the same bounds as setCameraState, so the visible half-size
         // never crosses the world edge.
         this.targetX = Math.min(Math.max(pointX, Camera.this.zoom + -0.70000005F), 5.3F - Camera.this.zoom);
         this.targetY = Math.min(Math.max(pointY, Camera.this.zoom * Game.screenHeight + -0.3F), 3.375F - Game.screenHeight * Camera.this.zoom);
         float distanceToTarget = GeometryUtils.distance(Camera.this.centerX, Camera.this.centerY, this.targetX, this.targetY);
         // Speed is 4 units per unit time. At timeStep 0.016 one step is 0.064, and a target
         // closer than that is reached exactly.
         float speed = timeStep * 4.0F;
         if(distanceToTarget < speed) {
            this.moveTo(point, this.targetX, this.targetY, Camera.this.zoom);
         } else {
            float newX = Camera.this.centerX + (this.targetX - Camera.this.centerX) * speed / distanceToTarget;
            float newY = Camera.this.centerY + speed * (this.targetY - Camera.this.centerY) / distanceToTarget;
            this.moveTo(point, newX, newY, Camera.this.zoom);
         }

      }

      private void moveTo(LayerEntity point, float x, float y, float zoom) {
         // When the entity is on screen and already getting closer to the center on just one axis,
         // that axis keeps its current value and only the other moves; otherwise both move.
         boolean visible = Camera.this.contains(point.getX(), point.getY());
         Pair<Boolean, Boolean> previousPosition = this.tracker.track(point, Camera.this.centerX, Camera.this.centerY);
         if(visible && ((Boolean)previousPosition.first).booleanValue() && !((Boolean)previousPosition.second).booleanValue()) {
            Camera.this.setCameraState(Camera.this.centerX, y, zoom);
         } else if(visible && !((Boolean)previousPosition.first).booleanValue() && ((Boolean)previousPosition.second).booleanValue()) {
            Camera.this.setCameraState(x, Camera.this.centerY, zoom);
         } else {
            Camera.this.setCameraState(x, y, zoom);
         }

      }

      public void cancel() {
         // Only the tween is dropped; pending points and a hold keep running, so step may start
         // following again on the next frame.
         if(this.tween != null) {
            this.tween = null;
         }

      }

      public void addPoints(LayerEntity... points) {
         this.pendingPoints.addAll(Arrays.asList(points));
      }

      public void begin(float x, float y, LayerEntity... points) {
         // Points are appended after any already pending. The hold position is tweened to once the
         // hold's 0.5 time units have run down, which happens only after no points are left.
         this.holdX = x;
         this.holdY = y;
         this.holding = true;
         this.holdTime = 0.5F;
         LayerEntity[] pointsPreserve = points;
         int pointCount = points.length;

         for(int i = 0; i < pointCount; ++i) {
            LayerEntity point = pointsPreserve[i];
            this.pendingPoints.add(point);
         }

      }

      public void startTween(float x, float y) {
         this.targetX = Math.min(Math.max(x, Camera.this.zoom + -0.70000005F), 5.3F - Camera.this.zoom);
         this.targetY = Math.min(Math.max(y, Camera.this.zoom * Game.screenHeight + -0.3F), 3.375F - Game.screenHeight * Camera.this.zoom);
         this.startX = Camera.this.centerX;
         this.startY = Camera.this.centerY;
         // Duration is distance divided by 4, which matches the follow speed in moveToward.
         float distance = GeometryUtils.distance(this.startX, this.startY, this.targetX, this.targetY) / 4.0F;
         this.tween = new Keyframe(0.0F, 1.0F, distance);
      }

      public void step(Match layer, float timeStep) {
         if(this.tween != null) {
            // The tween value is read before advancing, so the first frame uses the start
            // position; once done, the center snaps to the target.
            if(!this.tween.isDone()) {
               float value = this.tween.value();
               float finalX = this.targetX;
               float originalX = this.startX;
               float finalY = this.targetY;
               float originalY = this.startY;
               Camera.this.centerX = originalX + (finalX - originalX) * value;
               Camera.this.centerY = originalY + value * (finalY - originalY);
               this.tween.advance(timeStep);
            } else {
               Camera.this.centerX = this.targetX;
               Camera.this.centerY = this.targetY;
               this.tween = null;
            }
         } else if(this.pendingPoints.size() > 0) {
            // Entities no longer in the layer are dropped from the front; the head stays and is
            // followed until the layer no longer has it.
            while(this.pendingPoints.size() > 0 && !layer.hasEntity((LayerEntity)this.pendingPoints.get(0))) {
               this.pendingPoints.remove(0);
            }

            if(this.pendingPoints.size() > 0) {
               this.moveToward((LayerEntity)this.pendingPoints.get(0), timeStep);
            }
         } else if(this.holding) {
            // The hold countdown only runs once no tween or pending point is left.
            this.holdTime -= timeStep;
            if(this.holdTime < 0.0F) {
               this.holding = false;
               this.startTween(this.holdX, this.holdY);
            }
         }

      }
   }
}
