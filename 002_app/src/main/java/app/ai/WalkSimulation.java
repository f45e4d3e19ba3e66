/*
 * Simulates a point launched with a given velocity to see where it ends up and which enemy
 * creatures it passes. For the first 0.02 of simulated time the point flies freely under gravity
 * 2.4. After that it bounces and slows against terrain contacts found in the mask. Each advance
 * call splits dt into three substeps and reports the position at whole seconds 1 to 5. At second 5
 * it also reports how many parent-track creatures it has touched. advance returns false once the
 * point leaves the bounds or 5 seconds have elapsed.
 */
package app.ai;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.Vec2;

import game.Landscape;
import game.Track;

import java.util.ArrayList;

public class WalkSimulation {
   private final Track world;
   private final Listener listener;
   /**
    * Scratch list filled by the mask on each collision step and cleared after use.
    */
   private final ArrayList<Vec2> contacts;
   private float posX;
   private float posY;
   private float velX;
   private float velY;
   private float elapsed;
   /**
    * The launch velocity is kept separately because the listener is told the starting velocity,
    * not the current one.
    */
   private final float startVelX;
   private final float startVelY;
   /**
    * Free-flight time left; only applyGravity decrements it, so collision handling starts once it
    * reaches 0.
    */
   private float timer;
   /**
    * Distinct creatures of the parent track passed within 0.05, which AiController sets to the
    * opposing team.
    */
   private final ArrayList<Creature> nearbyTargets;
   /**
    * Set when the point comes within 0.1 of a creature on its own track other than the current
    * one, and never reset.
    */
   private boolean nearEnemy;
   private static final int[] thresholds = new int[]{1, 2, 3, 4, 5};

   public WalkSimulation(Track world, float startX, float startY, float velocityX, float velocityY, Listener listener) {
      this.world = world;
      this.listener = listener;
      this.contacts = new ArrayList();
      this.posX = startX;
      this.posY = startY;
      this.velX = velocityX;
      this.velY = velocityY;
      this.elapsed = 0.0F;
      this.startVelX = velocityX;
      this.startVelY = velocityY;
      this.timer = 0.02F;
      this.nearbyTargets = new ArrayList();
      this.nearEnemy = false;
   }

   private void applyGravity(float dt) {
      // Velocity is updated before it moves the position, so the new velocity is used for this
      // substep.
      float newVelY = this.velY -= 2.4F * dt;
      this.posX += this.velX * dt;
      this.posY += newVelY * dt;
      this.timer -= dt;
   }

   public void stepWithAvoidance(Landscape terrain, float dt) {
      // A point that has almost stopped is frozen: it no longer moves or collects targets.
      if (GeometryUtils.length(this.velX, this.velY) < 0.001F) {
         return;
      } else {
         terrain.mask.collectContacts(this.contacts, this.posX, this.posY, 0.03125F);
         if (this.contacts.size() > 0) {
            // Bounce off the nearest contact in front and slow down by the strongest deflection.
            float l = GeometryUtils.length(this.velX, this.velY);
            float bestDist = 10000.0F;
            float bestVelX = 0.0F;
            float bestVelY = 0.0F;
            float maxance = 0.0F;

            for (Vec2 p : this.contacts) {
               float dx = p.x - this.posX;
               float dy = p.y - this.posY;
               float dist = GeometryUtils.length(dx, dy);
               Vec2 n = GeometryUtils.projectOnto(dx, dy, this.velX, this.velY);
               float dot = GeometryUtils.dot(this.velX, this.velY, dx, dy);
               // Only contacts at a non-negative dot product with the velocity can be chosen, and
               // the nearest of those sets the new velocity.
               if (bestDist > dist && dot >= 0.0F) {
                  bestDist = dist;
                  bestVelX = this.velX - 1.4F * n.x;
                  bestVelY = this.velY - 1.4F * n.y;
               }

               maxance = Math.max(maxance, GeometryUtils.length(this.velX - n.x, this.velY - n.y) / l);
            }

            if (bestDist < 10000.0F) {
               this.velX = bestVelX;
               this.velY = bestVelY;
            }

            // The speed loss scales with the deflection ratio: a maxance of 1 keeps 95% of each
            // component.
            if (maxance > 0.0F) {
               this.velX *= 1.0F - maxance / 20.0F;
               this.velY *= 1.0F - maxance / 20.0F;
            }

            this.contacts.clear();
         } else {
            // Gravity is applied only when no contact is found.
            this.velY -= 2.4F * dt;
         }

         this.posX += this.velX * dt;
         this.posY += this.velY * dt;
         Track targetTrack = this.world.parent;

         for (Creature creature : targetTrack.items) {
            if (creature.canReachPoint(this.posX, this.posY, 0.05F) && !this.nearbyTargets.contains(creature)) {
               this.nearbyTargets.add(creature);
            }
         }

         Creature current = this.world.getCurrent();

         for (Creature creature : this.world.items) {
            // The current creature is excluded because the point starts at its position and would
            // always be within range.
            if (creature != current && creature.canReachPoint(this.posX, this.posY, 0.1F)) {
               this.nearEnemy = true;
            }
         }

      }
   }

   public boolean advance(float dt) {
      boolean result = false;
      // Bounds are x in [-0.8, 6] and y in [-0.4, 4.4]; leaving them ends the run without
      // callbacks for this frame.
      if (!(this.posX < -0.8000001F) && !(this.posX > 6.0F)) {
         if (this.posY < -0.4F) {
            return false;
         } else if (this.posY > 4.4F) {
            return false;
         } else {
            // The mode is chosen once per call, so all three substeps use the same mode even if
            // the timer runs out during them.
            if (this.timer > 0.0F) {
               this.applyGravity(dt / 3.0F);
               this.applyGravity(dt / 3.0F);
               this.applyGravity(dt / 3.0F);
            } else {
               this.stepWithAvoidance(this.world.owner.world, dt / 3.0F);
               this.stepWithAvoidance(this.world.owner.world, dt / 3.0F);
               this.stepWithAvoidance(this.world.owner.world, dt / 3.0F);
            }

            for (int tm : thresholds) {
               // A threshold fires in the frame that crosses it: elapsed 0.98 with dt 0.05 reports
               // time 1. A large dt can fire several thresholds in one frame.
               if (this.elapsed < (float)tm && this.elapsed + dt >= (float)tm) {
                  this.listener.onTimeReached(this.posX, this.posY, this.startVelX, this.startVelY, (float)tm);
               }

               // The target report happens only when crossing 5, only if no teammate was
               // approached, and only with at least one target collected.
               if (tm == 5 && this.elapsed < (float)tm && this.elapsed + dt >= (float)tm && !this.nearEnemy && this.nearbyTargets.size() > 0) {
                  this.listener.onTargetsCollected(this.posX, this.posY, this.startVelX, this.startVelY, this.nearbyTargets.size());
               }
            }

            this.elapsed += dt;
            // The frame that reaches 5 seconds still fires its callbacks but returns false, ending
            // the run.
            if (this.elapsed < 5.0F) {
               result = true;
            }

            return result;
         }
      } else {
         return false;
      }
   }

   public interface Listener {
      void onTimeReached(float x, float y, float velocityX, float velocityY, float time);

      void onTargetsCollected(float x, float y, float velocityX, float velocityY, int count);
   }
}
