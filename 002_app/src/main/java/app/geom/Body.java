/*
 * Moves a circular body through a Landscape in small steps. update splits the time step into three
 * calls to simulate. Each call collects contact points for the circle from landscape.mask, then
 * either changes the velocity from those contacts or adds downward gravity when there are none,
 * and finally moves the position by the velocity. The contacts list is a reused buffer, filled by
 * the mask and emptied after each step that uses it.
 */
package app.geom;

import game.Landscape;

import java.util.ArrayList;
import java.util.Iterator;

public class Body {
   public float x;
   public float y;
   public float radius;
   private final float damping;
   public float velocityX;
   public float velocityY;
   private final ArrayList<Vec2> contacts;

   public Body(float x, float y, float radius, float damping) {
      this.x = x;
      this.y = y;
      this.radius = radius;
      this.damping = damping;
      this.velocityX = 0.0F;
      this.velocityY = 0.0F;
      this.contacts = new ArrayList();
   }

   private void simulate(Landscape landscape, float timeStep) {
      landscape.mask.collectContacts(this.contacts, this.x, this.y, this.radius);
      if(this.contacts.size() > 0) {
         float initialSpeed = GeometryUtils.length(this.velocityX, this.velocityY);
         // 10000 is a sentinel: if it survives the loop, no contact qualified and the velocity is
         // left as it was.
         float minContactDist = 10000.0F;
         float resultX = 0.0F;
         float resultY = 0.0F;
         float collisionForce = 0.0F;
         Iterator<Vec2> iterator = this.contacts.iterator();

         // Bounces off the nearest contact the body is moving towards.
         while(iterator.hasNext()) {
            Vec2 contact = (Vec2)iterator.next();
            float contactX = contact.x - this.x;
            float contactY = contact.y - this.y;
            float contactDist = GeometryUtils.length(contactX, contactY);
            Vec2 v2 = GeometryUtils.projectOnto(contactX, contactY, this.velocityX, this.velocityY);
            if(minContactDist > contactDist && GeometryUtils.dot(this.velocityX, this.velocityY, contactX, contactY) >= 0.0F) {
               // With damping 0.5, velocity (0,-2) and v2 = (0,-2), the result is (0,-2) -
               // 1.5*(0,-2) = (0,1).
               resultX = this.velocityX - (this.damping + 1.0F) * v2.x;
               resultY = this.velocityY - (this.damping + 1.0F) * v2.y;
               minContactDist = contactDist;
            }

            // This is taken over every contact, not only the chosen one; a ratio of 1 later scales
            // the velocity by 1 - 1/5 = 0.8.
            collisionForce = Math.max(collisionForce, GeometryUtils.length(this.velocityX - v2.x, this.velocityY - v2.y) / initialSpeed);
         }

         if(minContactDist < 10000.0F) {
            this.velocityX = resultX;
            this.velocityY = resultY;
         }

         if(collisionForce > 0.0F) {
            this.velocityX *= 1.0F - collisionForce / 5.0F;
            this.velocityY *= 1.0F - collisionForce / 5.0F;
         }

         this.contacts.clear();
      } else {
         // Gravity of 2.4 per unit time is applied only while nothing is touching; the position
         // below then moves with the already updated velocity.
         this.velocityY += -2.4F * timeStep;
      }

      this.x += this.velocityX * timeStep;
      this.y += this.velocityY * timeStep;
   }

   // Runs the simulation in three equal substeps.
   public void update(Landscape landscape, float timeStep) {
      float quantized = timeStep / 3.0F;
      this.simulate(landscape, quantized);
      this.simulate(landscape, quantized);
      this.simulate(landscape, quantized);
   }
}
