/*
 * Short-lived entity for a thrown javelin. For three seconds it draws the animated javelin at the
 * current swimmer, rotated to the throw angle, alongside one burst of 30 smoke particles emitted
 * just behind the throwing unit. The constructor derives a direction from (x, y), builds the
 * emitter, and immediately calls the spawn callback with a point ahead of the unit; update counts
 * the lifetime down and returns false once it runs out.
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
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.helmet.Swimmer;

import particles.BurstCounter;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.RandomPointSource;
import particles.SpawnShape;
import particles.VelocityMotion;

public class JavelinTrailEffect implements Entity {
   /**
    * Seconds remaining; it starts at 3 and ends the entity when it reaches 0 or below.
    */
   private float lifetime;
   /**
    * Only its sign is read, to choose whether draw flips the sprite.
    */
   private final float originX;
   private final float originY;
   private final FrameAnimation trailSprite;
   /**
    * Throw angle from GeometryUtils.angleDegrees(x, y), fixed for the whole effect.
    */
   private final float angle;
   private final Player owner;
   private final ParticleEmitter smoke;

   public JavelinTrailEffect(Player player, Swimmer unit, float x, float y, SpawnCallback cb) {
      this.owner = player;
      this.originX = x;
      this.originY = y;
      this.angle = GeometryUtils.angleDegrees(x, y);
      this.trailSprite = new FrameAnimation(15.0F, true, this.owner.context.game.atlas.javelin, 0, 1, 2, 3);
      this.lifetime = 3.0F;
      Vector2 dir = GeometryUtils.normalize(x, y);
      float offset = 0.0F;
      // The tail sits 0.1 behind the unit along dir and 0.01 higher; with the unit at (2,1) and
      // dir (1,0) it is (1.9, 1.01). offset is 0, so it has no effect.
      float tailX = unit.posX + offset - dir.x * 0.1F;
      float tailY = unit.posY + 0.01F - dir.y * 0.1F;
      ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(this.owner.context);
      builder.setPosition(this.owner.context.game.atlas.moveSmokeParticle);
      builder.setCountSource(new BurstCounter(30));
      builder.setSpawnShape(new SpawnShape.PointSpawnShape(tailX, tailY));
      builder.setLifetimeSource(new FixedSize(0.6F));
      ParticleEmitter.PointSource positionSource = new ParticleEmitter.PointSource() {
         @Override
         public Tween create(float totalLifetime) {
            // Each particle draws its own factor between 0.3 and 0.4, which scales the first two
            // arguments of the first stop and the first argument of the second, so particle sizes
            // vary.
            float widthRatio = RandomUtil.defaultInstance.nextFloatInRange(0.3F, 0.4F);
            return (Tween)(new Gradient(new Tween[]{(Tween)(new ColorStop(0.45F * widthRatio, 1.0F * widthRatio, 0.42000002F)), (Tween)(new ColorStop(1.0F * widthRatio, 0.0F, 0.18F))}));
         }

         @Override
         public void update(float delta) {
         }
      };
      builder.setSizeSource(positionSource);
      builder.setRotationSource(new RandomPointSource(0.6F, 0.0F, 90.0F, -270.0F, 270.0F));
      builder.setAlphaSource(new FixedPosition(new ColorStop(0.9F, 0.0F, 0.6F)));
      ParticleEmitter.MotionSource motionSource = new ParticleEmitter.MotionSource() {
         @Override
         public ParticleMotion create(SpawnShape shape) {
            Vector2 particlePos = shape.getPoint();
            // Rotates dir by a random angle in [-30, 30] degrees; the negated 0.7 factor then
            // sends smoke backward within a 60-degree cone. With dir (1,0) and 30 degrees the
            // rotated vector is (0.866, 0.5), giving a velocity of (-0.606, -0.35).
            float angleRad = GeometryUtils.toRadians(RandomUtil.defaultInstance.nextFloatInRange(-30.0F, 30.0F));
            float newDirX = dir.x * (float)Math.cos((double)angleRad) - dir.y * (float)Math.sin((double)angleRad);
            float newDirY = dir.x * (float)Math.sin((double)angleRad) + dir.y * (float)Math.cos((double)angleRad);
            return (ParticleMotion)(new VelocityMotion(particlePos.x, particlePos.y, newDirX * -0.7F, newDirY * -0.7F, -2.5F));
         }

         @Override
         public void update(float delta) {
         }
      };
      builder.setMotionSource(motionSource);
      this.smoke = builder.build();
      // Runs during construction, at 0.11 ahead of the unit along dir; with the unit at (2,1) and
      // dir (0,1) the point is (2, 1.11).
      cb.onSpawn(this.owner, unit.posX + dir.x * 0.11F, unit.posY + dir.y * 0.11F);
   }

   @Override
   public boolean update(FogLayer fogLayer, float delta) {
      this.trailSprite.update(delta);
      this.smoke.update(fogLayer, delta);
      this.lifetime -= delta;
      // With steady 0.1 s deltas this stays true for about 30 updates.
      return this.lifetime > 0.0F;
   }

   @Override
   public void draw(SpriteBatch batch, int layer) {
      Swimmer current = this.owner.getCurrent();
      // Without a current swimmer nothing is drawn, not even the smoke; the sprite follows the
      // current swimmer rather than the unit given at construction.
      if (current != null) {
         this.smoke.draw(batch, layer);
         if (this.originX > 0.0F) {
            batch.drawFull(this.trailSprite.getTexture(), current.posX, current.posY, JavelinAimController.aimWidth, JavelinAimController.aimHeight, false, false, -0.05F, -0.0F, this.angle);
         } else {
            batch.drawFull(this.trailSprite.getTexture(), current.posX, current.posY, JavelinAimController.aimWidth, JavelinAimController.aimHeight, true, false, -0.05F, 0.0F, this.angle);
         }
      }
   }

   @Override
   public boolean isDone2() {
      return true;
   }

   /**
    * Receives the owner and the point ahead of the unit computed in the constructor.
    */
   public interface SpawnCallback {
      void onSpawn(Player player, float x, float y);
   }
}
