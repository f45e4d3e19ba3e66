/*
 * Physics body for a walking creature, moved by repeated update calls. Each update first gathers
 * terrain contacts. Contacts mark the body as on the ground, bounce or stop its velocity, and lift
 * it out of overlap. Then gravity and movement are applied. Callers also use tryStep to move onto
 * a nearby free spot. update returns false once the body has dropped more than 0.3 in total
 * without being blocked, or has left x in [0, 6] or gone below y 0.
 */
package app.ai;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.Vec2;

import game.Landscape;
import game.Track;

import java.util.ArrayList;
import java.util.List;

public class WalkerBody {
   public float posX;
   public float posY;
   public float velX;
   public float velY;
   public boolean onGround;
   public boolean blocked;
   /**
    * prevY starts at 0, so the first update adds no drop for any starting height above 0.
    */
   private float prevY;
   /**
    * Total downward distance since the last blocked update; upward motion never reduces it.
    */
   private float stuckTime;
   private final Track world;
   private final Landscape terrain;
   private final ArrayList<Vec2> contacts;
   private final float damping;

   public WalkerBody(Track world, float startX, float startY) {
      this.world = world;
      this.terrain = world.owner.world;
      this.posX = startX;
      this.posY = startY;
      this.velX = 0.0F;
      this.velY = 0.0F;
      this.contacts = new ArrayList();
      this.damping = 0.4F;
   }

   private void climbOut() {
      // Tries lifts of 0.01 upward in steps below 0.05 and takes the first free one; if all are
      // solid the position stays unchanged.
      for(float dy = 0.01F; dy < 0.05F; dy += 0.01F) {
         if (!this.terrain.mask.isSolid(this.posX, this.posY + dy, 0.0465F)) {
            this.posY += dy;
            return;
         }
      }

   }

   private void updateContacts() {
      // The contact radius is larger than the body radius of 0.0465, so contacts are found
      // slightly before the body overlaps terrain.
      this.terrain.mask.collectContacts(this.contacts, this.posX, this.posY, 0.058125F);
      this.blocked = false;
      if (this.contacts.size() > 0) {
         this.onGround = true;
         this.avoidContacts(this.contacts);
         // The overlap check runs after velocity handling, so the body is lifted even when it was
         // just blocked.
         if (this.terrain.mask.isSolid(this.posX, this.posY, 0.0465F)) {
            this.climbOut();
         }

         this.contacts.clear();
      } else {
         this.onGround = false;
      }

   }

   private void avoidContacts(List<Vec2> contacts) {
      float nvx = 0.0F;
      float nvy = 0.0F;
      int nn = 0;

      for (Vec2 p : contacts) {
         Vec2 n = GeometryUtils.normalize(p.x - this.posX, p.y - this.posY);
         float d = GeometryUtils.scalarProjection(n.x, n.y, this.velX, this.velY);
         float angle = (float)Math.atan2((double)n.y, (double)n.x);
         // A contact below the walker while moving into it stops all motion.
         if (GeometryUtils.isBetween(Creature.MIN_ANGLE, Creature.MAX_ANGLE, angle) && d >= 0.0F) {
            this.blocked = true;
            this.velX = 0.0F;
            this.velY = 0.0F;
            return;
         }

         // Only contacts the body is moving toward reflect it. The reflections are summed, damped
         // by 0.4 and averaged, so one contact leaves 0.6 of the reflected velocity.
         if (d > 0.0F) {
            Vec2 n2 = GeometryUtils.projectOnto(n.x, n.y, this.velX, this.velY);
            nvx += this.velX - n2.x * 2.0F;
            nvy += this.velY - n2.y * 2.0F;
            ++nn;
         }
      }

      if (nn > 0) {
         nvx *= 1.0F - this.damping;
         nvy *= 1.0F - this.damping;
         nvx /= (float)nn;
         nvy /= (float)nn;
         this.velX = nvx;
         this.velY = nvy;
      }

   }

   private void applyPhysics(float dt) {
      // Every step runs 1.3 times faster than the dt passed in, and falling speed is capped at
      // 1.5.
      dt *= 1.3F;
      // When blocked, velocity has just been zeroed, so skipping gravity leaves the position
      // unchanged.
      if (!this.blocked) {
         this.velY += -1.2F * dt;
         if (this.velY < -1.5F) {
            this.velY = -1.5F;
         }
      }

      this.posX += this.velX * dt;
      this.posY += this.velY * dt;
   }

   /**
    * Tries the first 20 RING_OFFSETS, with x scaled by forward, and moves to the first one clear
    * by 0.0465. It returns false with the position unchanged when all are solid.
    */
   public boolean tryStep(float forward, float stepDir) {
      for(int i = 0; i < 20; ++i) {
         Vec2 c = Creature.RING_OFFSETS[i];
         float px = this.posX + c.x * forward;
         float py = this.posY + c.y;
         if (!this.terrain.mask.isSolid(px, py, 0.0465F)) {
            this.posX = px;
            this.posY = py;
            return true;
         }
      }

      return false;
   }

   public boolean update(float dt) {
      this.updateContacts();
      this.applyPhysics(dt);
      if (this.blocked) {
         this.stuckTime = 0.0F;
      } else {
         // Falls add up across updates: a drop of 0.2 and then 0.15 gives 0.35, which exceeds 0.3
         // and ends the walk.
         if (this.prevY > this.posY) {
            this.stuckTime += this.prevY - this.posY;
         }

         this.prevY = this.posY;
         if (this.stuckTime > 0.3F) {
            return false;
         }
      }

      if (!(this.posX < 0.0F) && !(this.posX > 6.0F)) {
         return !(this.posY < 0.0F);
      } else {
         return false;
      }
   }
}
