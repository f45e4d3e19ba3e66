/*
 * Moves a small projectile under gravity, bouncing it off grid contacts and a floor line, and
 * replaces it with an ExplosionEffect of radius 10 when its lifetime runs out. update splits each
 * frame into three equal physics substeps, then counts down the lifetime. updatePhysics gathers
 * contacts into the shared trail list, reflects and damps the velocity when there are any or
 * applies gravity when there are none, then moves the position.
 */
package app.effects;

import java.util.ArrayList;
import java.util.Iterator;

import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.SizedActor;

import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class WaveEffect implements SizedActor {
   private final MatchScreen world;
   private final SpriteRegion sprite;
   /**
    * Holds one substep's contact points; it is cleared after use, so contacts never carry into the
    * next substep.
    */
   private final ArrayList trail;
   private float posX;
   private float posY;
   private float velX;
   private float velY;
   private float lifetime;

   public WaveEffect(MatchScreen world, SpriteRegion sprite, float posX, float posY, float velX, float velY, float lifetime) {
      this.world = world;
      this.sprite = sprite;
      this.trail = new ArrayList();
      this.posX = posX;
      this.posY = posY;
      this.velX = velX;
      this.velY = velY;
      this.lifetime = lifetime;
   }

   @Override
   public boolean isDone2() {
      return true;
   }

   @Override
   public float getY() {
      return this.posY;
   }

   @Override
   public float getX() {
      return this.posX;
   }

   @Override
   public boolean update(FogLayer map, float dt) {
      // For example, dt 0.03 gives three substeps of 0.01.
      float stepSolver = dt / 3.0F;
      this.updatePhysics(map, stepSolver);
      this.updatePhysics(map, stepSolver);
      this.updatePhysics(map, stepSolver);
      this.lifetime -= dt;
      if(this.lifetime < 0.0F) {
         // On the update where the lifetime drops below zero, the explosion is built at the
         // current position (dealing its damage at once) and false is returned.
         ExplosionEffect explosion = new ExplosionEffect(this.world, 10.0F, this.posX, this.posY);
         this.world.addHandler(11, explosion);
         return false;
      } else {
         return true;
      }
   }

   @Override
   public void draw(SpriteBatch batch, int passIdx) {
      // Four times the 0.00988125 contact radius used in updatePhysics.
      float waveSize = 0.039525002F;
      batch.draw(this.sprite, this.posX, this.posY, waveSize, waveSize);
   }

   public void updatePhysics(FogLayer map, float dt) {
      // Below speed 0.001 nothing moves the wave again, since only this method changes the
      // velocity; the return also keeps speed nonzero for the division further down.
      if(GeometryUtils.length(this.velX, this.velY) < 0.001F) {
         return;
      }

      map.grid.gatherCircleHits(this.trail, this.posX, this.posY, 0.009881251F);
      // A floor at y = -0.12: the contact below is added once the center is within the contact
      // radius, at -0.12 + 0.00988125 = -0.11011875.
      if(this.posY < -0.11011875F) {
         this.trail.add(new Vector2(this.posX, -0.12F));
      }

      if(this.trail.size() > 0) {
         float speed = GeometryUtils.length(this.velX, this.velY);
         float nearestDist = 10000.0F;
         float bounceVelX = 0.0F;
         float bounceVelY = 0.0F;
         float maxDeflection = 0.0F;
         Iterator contacts = this.trail.iterator();

         // Bounce off the nearest contact ahead and damp by the strongest deflection
         while(contacts.hasNext()) {
            Vector2 contact = (Vector2)contacts.next();
            float deltaX = contact.x - this.posX;
            float deltaY = contact.y - this.posY;
            float dist = GeometryUtils.length(deltaX, deltaY);
            Vector2 projected = GeometryUtils.projectOntoLine(deltaX, deltaY, this.velX, this.velY);
            if(nearestDist > dist && GeometryUtils.dot(this.velX, this.velY, deltaX, deltaY) >= 0.0F) {
               bounceVelX = this.velX - projected.x * 1.4F;
               bounceVelY = this.velY - projected.y * 1.4F;
               nearestDist = dist;
            }

            // maxDeflection covers every contact, ahead or not: the length of velocity minus the
            // projected vector, divided by speed.
            maxDeflection = Math.max(maxDeflection, GeometryUtils.length(this.velX - projected.x, this.velY - projected.y) / speed);
         }

         if(nearestDist < 10000.0F) {
            this.velX = bounceVelX;
            this.velY = bounceVelY;
         }

         if(maxDeflection > 0.0F) {
            // For example, maxDeflection 0.5 gives damping 0.975.
            float damping = 1.0F - maxDeflection / 20.0F;
            this.velX *= damping;
            this.velY *= damping;
         }

         this.trail.clear();
      } else {
         // Gravity of 2.4 applies only on substeps with no contacts.
         this.velY -= 2.4F * dt;
      }

      this.posX += this.velX * dt;
      this.posY += this.velY * dt;
   }
}
