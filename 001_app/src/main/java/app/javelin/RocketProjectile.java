/*
 * Steered rocket entity. It starts at (x, y) moving along the normalized (targetX, targetY) scaled
 * by 2, and aimAt sets a new desired velocity toward a world point. Each update stops at the turn
 * deadline, moves the smoke emitter to the rocket, and ends with a FireMine effect on hitting
 * another swimmer or the grid. Otherwise it turns toward aimTarget by at most 0.1047 rad (6
 * degrees) and moves; if x leaves [-0.8, 6] it ends, else it keeps the camera on the rocket.
 */
package app.javelin;

import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.helmet.Swimmer;
import game.weapons.FireMine;

import particles.FixedPosition;
import particles.ParticleEmitter;
import particles.PeriodicCounter;
import particles.RandomPointSource;
import particles.RandomSizeSource;
import particles.SpawnShape;
import particles.StaticMotion;

public class RocketProjectile implements Entity {
   private float x;
   private float y;
   /**
    * Two-frame animation of the rocket texture, advanced only while the rocket is in bounds.
    */
   private final FrameAnimation trail;
   /**
    * Velocity components; both steering branches set them from a heading scaled by 2.
    */
   private float velocityX;
   private float velocityY;
   /**
    * Desired velocity; null means no turn is pending, and it is cleared once the heading is within
    * one turn step.
    */
   private Vector2 aimTarget;
   private final Player owner;
   private final ParticleEmitter smoke;

   public RocketProjectile(Player player, float x, float y, float targetX, float targetY) {
      this.owner = player;
      this.trail = new FrameAnimation(15.0F, true, this.owner.context.game.atlas.javelinRocket, 0, 1);
      this.x = x;
      this.y = y;
      Vector2 direction = GeometryUtils.normalize(targetX, targetY);
      this.velocityX = direction.x * 2.0F;
      this.velocityY = direction.y * 2.0F;
      this.smoke = createSmokeEmitter(player);
      // This equals the initial velocity, so the first update finds a zero angle difference,
      // snaps, and clears it.
      this.aimTarget = GeometryUtils.normalize(targetX, targetY).scale(2.0F);
   }

   public void aimAt(float newTargetX, float newTargetY) {
      // Unlike the constructor's argument, the target here is a world point measured from the
      // rocket's current position.
      this.aimTarget = GeometryUtils.normalize(newTargetX - this.x, newTargetY - this.y).scale(2.0F);
   }

   @Override
   public boolean update(FogLayer fogLayer, float delta) {
      // Once the context tick reaches turnDeadline the rocket disappears without any effect.
      if (this.owner.context.tick >= this.owner.context.turnDeadline) {
         return false;
      } else {
         // The emitter's spawn center is moved in place before its update, so new smoke appears at
         // the rocket.
         Vector2 smokeCenter = this.smoke.spawnShape.center;
         smokeCenter.x = this.x;
         smokeCenter.y = this.y;
         this.smoke.update(fogLayer, delta);
         Swimmer hitSwimmer = this.owner.findUnitAt(this.x, this.y, 0.02F);
         // The owner's current swimmer is ignored, so the rocket can start on top of it without
         // detonating.
         if (hitSwimmer != null && hitSwimmer != this.owner.getCurrent()) {
            broadcastEffect();
            return false;
         } else if (this.owner.context.scene.grid.intersectsCircle(this.x, this.y, 0.02F)) {
            broadcastEffect();
            return false;
         } else {
            if (this.aimTarget != null) {
               float currentAngle = GeometryUtils.normalizeAngle((float)Math.atan2((double)this.velocityY, (double)this.velocityX));
               Vector2 target = this.aimTarget;
               float angleDiff = GeometryUtils.normalizeAngle((float)Math.atan2((double)target.y, (double)target.x)) - currentAngle;
               if (Math.abs((double)angleDiff) > 0.10471975803375244D) {
                  double newAngle;
                  // A difference above π means the shorter turn is the other way round, so the
                  // sign is reversed; with a difference of 0.5 the heading becomes current +
                  // 0.1047.
                  if (Math.abs((double)angleDiff) < 3.141592653589793D) {
                     newAngle = (double)(currentAngle + Math.signum(angleDiff) * 0.10471976F);
                  } else {
                     newAngle = (double)(currentAngle - Math.signum(angleDiff) * 0.10471976F);
                  }

                  this.velocityX = 2.0F * (float)Math.cos(newAngle);
                  this.velocityY = 2.0F * (float)Math.sin(newAngle);
               } else {
                  // Within one step, the velocity snaps to the target and steering stops.
                  this.velocityX = target.x;
                  this.velocityY = target.y;
                  this.aimTarget = null;
               }
            }

            // newX is kept apart because the bounds test uses it; only x is bounded, y is not.
            float newX = this.x + this.velocityX * delta;
            this.x = newX;
            this.y += this.velocityY * delta;
            if (!(newX < -0.8000001F) && !(newX > 6.0F)) {
               this.trail.update(delta);
               // Keeps the current zoom while centering the view on the rocket.
               this.owner.context.viewport.setClampedView(this.x, this.y, this.owner.context.viewport.zoom);
               return true;
            } else {
               return false;
            }
         }
      }
   }

   @Override
   public void draw(SpriteBatch batch, int layer) {
      float angleDegrees = (float)Math.toDegrees(Math.atan2((double)this.velocityY, (double)this.velocityX));
      // Smoke is drawn first, so the rocket, rotated to its velocity, appears on top.
      this.smoke.draw(batch, layer);
      batch.drawRotated(this.trail.getTexture(), this.x, this.y, 0.2625F, 0.095F, angleDegrees);
   }

   private void broadcastEffect() {
      // Creates the effect at the impact point and registers it with the context under key 11; the
      // projectile ends on the same update.
      FireMine eff = new FireMine(this.owner.context, this.x, this.y, 40, 40);
      this.owner.context.addHandler(11, eff);
   }

   @Override
   public boolean isDone2() {
      return true;
   }

   /**
    * Continuous emitter at the origin; RocketProjectile moves its center each update. Particle
    * lifetimes are random between 0.667 and 2.667.
    */
   public static ParticleEmitter createSmokeEmitter(Player player) {
      ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(player.context);
      builder.setPosition(player.context.game.atlas.whiteParticle);
      builder.setSpawnShape(new SpawnShape.PointSpawnShape(0.0F, 0.0F));
      builder.setLifetimeSource(new RandomSizeSource(0.6666666F, 2.6666665F));
      ParticleEmitter.PointSource colorSource = new ParticleEmitter.PointSource() {
         @Override
         public Tween create(float totalLifetime) {
            // The stop durations are one quarter, one quarter and one half of the lifetime, so
            // they always sum to it; a lifetime of 2 gives 0.5, 0.5 and 1.0.
            return (Tween)(new Gradient(new Tween[]{(Tween)(new ColorStop(0.0F, 1.0F, totalLifetime / 4.0F)), (Tween)(new ColorStop(1.0F, 1.0F, totalLifetime / 4.0F)), (Tween)(new ColorStop(1.0F, 0.0F, totalLifetime / 2.0F))}));
         }

         @Override
         public void update(float delta) {
         }
      };
      builder.setAlphaSource(colorSource);
      builder.setRotationSource(new RandomPointSource(1.6666666F, 0.0F, 360.0F, 0.0F, 140.0F));
      builder.setSizeSource(new FixedPosition(new ColorStop(0.144F, 0.384F, 1.6666666F)));
      builder.setMotionSource(new StaticMotion.StaticMotionSource());
      builder.setCountSource(new PeriodicCounter(-1.0F, 0.025F));
      return builder.build();
   }
}
