/*
 * Plays a one-shot explosion at a fixed point. The constructor builds a fire burst and a smoke
 * burst, sets up the glow tweens, shakes the viewport, plays a sound and applies damage and
 * knockback to every unit of every player, all at once. After that, update advances the glow,
 * stamps a crack into the fog layer after a short delay and steps both emitters. draw renders the
 * glow under the smoke and the fire.
 */
package app.effects;

import java.util.Iterator;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import tween.ColorStop;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.Tween;

import game.helmet.DamageType;
import game.helmet.Swimmer;

import particles.BurstCounter;
import particles.DampedMotion;
import particles.DecayMotion;
import particles.FixedPosition;
import particles.FixedSize;
import particles.ParticleEmitter;
import particles.ParticleEmitter.MotionSource;
import particles.ParticleEmitter.ParticleEmitterBuilder;
import particles.ParticleEmitter.PointSource;
import particles.ParticleMotion;
import particles.SpawnShape;

public class ExplosionEffect implements SizedActor {
   private final GameTextures atlas;
   private final float radius;
   private final float posX;
   private final float posY;
   /**
    * Counts down from 0.3 by each dt; the crack is stamped on the update where it first falls
    * below zero.
    */
   private float crackTimer;
   private final ParticleEmitter fireSystem;
   private final ParticleEmitter smokeSystem;
   private float scale;
   /**
    * The last arguments of both glow tweens sum to 0.4 (alpha: 0.2 + 0.2), so size and alpha
    * finish together.
    */
   private final Tween glowScale;
   private final Tween glowAlpha;

   public ExplosionEffect(final MatchScreen world, float radius, float posX, float posY) {
      this.atlas = world.game.atlas;
      this.radius = radius;
      this.posX = posX;
      this.posY = posY;
      this.crackTimer = 0.3F;

      //Creates the Fire effects
      ParticleEmitterBuilder fireBuilder = new ParticleEmitterBuilder(world);
      fireBuilder.setPosition(atlas.fireParticle);
      fireBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(posX, posY));
      fireBuilder.setCountSource(new BurstCounter(10));
      // The 0.7 recurs below: the alpha steps sum to 0.07 + 0.63, the size steps to 0.49 + 0.21,
      // and the rotation tween and the motion both take 0.7.
      fireBuilder.setLifetimeSource(new FixedSize(0.7F));
      ColorStop sizeStop = new ColorStop(1.0F, 0.0F, 0.63F);
      ConstantAnimator startSize = new ConstantAnimator(1.0F, 0.07F);
      Gradient sizeTween = new Gradient(new Tween[]{startSize, sizeStop});
      // The tween named sizeTween feeds the alpha source: ConstantAnimator at 1.0 for 0.07, then
      // 1.0 down to 0.0 over 0.63.
      fireBuilder.setAlphaSource(new FixedPosition(sizeTween));
      ColorStop pos1 = new ColorStop(0.078125F, 0.3125F, 0.48999998F);
      ColorStop pos2 = new ColorStop(0.3125F, 0.234375F, 0.21000001F);
      Gradient posTween = new Gradient(new Tween[]{pos1, pos2});
      // posTween feeds the size source, going from 0.078125 up to 0.3125 and then down to
      // 0.234375.
      fireBuilder.setSizeSource(new FixedPosition(posTween));
      fireBuilder.setRotationSource(new PointSource() {
         @Override
         public void update(float time) {
         }

         @Override
         public Tween create(float lifetime) {
            RandomUtil rand = RandomUtil.alternateInstance;
            float dir1 = rand.nextFloatInRange(0.0F, 180.0F);
            // The end angle lies within 120 either side of a start angle between 0 and 180; for
            // example, a start of 90 with an offset of -30 ends at 60.
            float dir2 = rand.nextFloatInRange(-120.0F, 120.0F) + dir1;
            return new ColorStop(dir1, dir2, 0.7F);
         }
      });
      fireBuilder.setMotionSource(new MotionSource() {
         @Override
         public void update(float time) {
         }

         @Override
         public ParticleMotion create(SpawnShape shape) {
            Vector2 origin = shape.getPoint();
            RandomUtil rand = RandomUtil.alternateInstance;
            // The angle covers a full turn (6.2831855 is 2π). It is passed as a unit vector with
            // the speed, 0 to 0.04, given separately, while the smoke folds its speed into the
            // vector.
            double theta = (double)rand.nextFloatInRange(0.0F, 6.2831855F);
            float speed = rand.nextFloatInRange(0.0F, 0.04F);
            float dirX = (float)Math.cos(theta);
            float dirY = (float)Math.sin(theta);
            return new DecayMotion(origin.x, origin.y, dirX, dirY, speed, 0.7F);
         }
      });
      this.fireSystem = fireBuilder.build();

      //Creates the Smoke System
      ParticleEmitterBuilder smokeBuilder = new ParticleEmitterBuilder(world);
      smokeBuilder.setPosition(atlas.darkSmokeParticle);
      smokeBuilder.setSpawnShape(new SpawnShape.PointSpawnShape(posX, posY));
      smokeBuilder.setCountSource(new BurstCounter(10));
      // Smoke lives 2.2, and its alpha steps sum to 0.88 + 1.32 = 2.2, going from 0.4 to 0.12 and
      // then to 0.
      smokeBuilder.setLifetimeSource(new FixedSize(2.2F));
      ColorStop smokeFadeIn = new ColorStop(0.4F, 0.12F, 0.88000005F);
      ColorStop smokeHold = new ColorStop(0.12F, 0.0F, 1.32F);
      Gradient smokeFadeGrad = new Gradient(new Tween[]{smokeFadeIn, smokeHold});
      smokeBuilder.setAlphaSource(new FixedPosition(smokeFadeGrad));
      smokeBuilder.setSizeSource(new PointSource() {
         @Override
         public void update(float time) {
         }

         @Override
         public Tween create(float lifetime) {
            // Smoke sources draw from defaultInstance, while the fire sources use
            // alternateInstance.
            RandomUtil rand = RandomUtil.defaultInstance;
            float t = rand.nextFloatInRange(0.5F, 1.0F);
            float startDim = t * 0.625F;
            // The start size is fixed at 0.15625 and the end size is random between 0.3125 and
            // 0.625; for example, t = 0.8 gives 0.5.
            return new ColorStop(0.15625F, startDim, 2.2F);
         }
      });
      smokeBuilder.setRotationSource(new PointSource() {
         @Override
         public void update(float time) {
         }

         @Override
         public Tween create(float lifetime) {
            RandomUtil rand = RandomUtil.defaultInstance;
            float dir1 = rand.nextFloatInRange(0.0F, 180.0F);
            // Smoke turns only one way: the end angle is 0 to 180 past the start.
            float dir2 = rand.nextFloatInRange(0.0F, 180.0F) + dir1;
            return new ColorStop(dir1, dir2, 2.2F);
         }
      });
      smokeBuilder.setMotionSource(new MotionSource() {
         @Override
         public void update(float time) {
         }

         @Override
         public ParticleMotion create(SpawnShape shape) {
            Vector2 origin = shape.getPoint();
            RandomUtil rand = RandomUtil.defaultInstance;
            float speed = rand.nextFloatInRange(0.2F, 0.3F);
            double theta = (double)rand.nextFloatInRange(0.0F, 6.2831855F);
            // The speed is folded into the components; for example, speed 0.25 at angle 0 gives
            // (0.25, 0).
            float dirX = speed * (float)Math.cos(theta);
            float dirY = speed * (float)Math.sin(theta);
            DampedMotion motion = new DampedMotion(origin.x, origin.y, dirX, dirY, -0.3F);
            motion.setDamping(0.95F);
            return motion;
         }
      });
      this.smokeSystem = smokeBuilder.build();

      //Calculates the glow effect after the explosion
      this.scale = 0.4F;
      ColorStop startGlow = new ColorStop(0.13125F, 0.375F, 0.4F);
      // Alpha holds 1.0 for scale * 0.5 = 0.2, then fades to 0 over another 0.2.
      ConstantAnimator glowFadeIn = new ConstantAnimator(1.0F, this.scale * 0.5F);
      ColorStop glowFadeOut = new ColorStop(1.0F, 0.0F, this.scale * 0.5F);
      this.glowScale = startGlow;
      this.glowAlpha = new Gradient(new Tween[]{glowFadeIn, glowFadeOut});
      // The blast acts inside the constructor, so building this object shakes the view, plays the
      // sound and deals damage before WaveEffect passes it to addHandler.
      world.viewport.shake(0.1F);
      world.game.sounds.explosion.play();
      Player[] players = world.players;
      int count = players.length;

      //Applies explosion damage and knockback to every player's units
      for(int index = 0; index < count; ++index) {
         Player player = players[index];
         this.applyExplosion(player);
      }

   }

   /**
    * Compares each unit of one player with two fixed zones around (posX, posY), using unit.probe
    * as the distance. Inside 0.06 the unit takes damage scaled by radius and is pushed outward.
    * From 0.06 up to 0.15 it takes at most 15 and no push. Farther units are untouched.
    */
   private void applyExplosion(Player player) {
      Iterator units = player.units.iterator();

      while(units.hasNext()) {
         Swimmer unit = (Swimmer)units.next();
         float dist = unit.probe(this.posX, this.posY);
         float explosionRadius = 0.060000002F;
         if(dist < explosionRadius) {
            int damage = 0;
            // Negative probe results are clamped, so ratio runs from 0 up to just under 1.
            float ratio = Math.max(dist, 0.0F) / explosionRadius;
            // The inner zone, ratio up to 0.4 or distance up to 0.024, deals radius, which is 10
            // for radius 10. Beyond it damage falls with ratio. For example, ratio 0.85 gives
            // 0.15/0.6 * 10, truncated to 2.
            if(ratio <= 0.4F) {
               unit.applyDamage(DamageType.EXPLOSION, this.radius, 40);
            } else {
               damage = (int)((1.0F - ratio) * 1.0F / 0.6F * this.radius);
               unit.applyDamage(DamageType.EXPLOSION, damage, 40);
            }

            // For example, ratio 0.85 gives a push of 0.25 * 0.15 = 0.0375 along the outward unit
            // direction.
            float pushAwayRatio = ratio <= 0.4F?1.0F:1.0F - ratio;
            Vector2 pushAwayDir = GeometryUtils.normalize(unit.posX - this.posX, unit.posY - this.posY);
            unit.push(pushAwayDir.x * 0.25F * pushAwayRatio, pushAwayDir.y * 0.25F * pushAwayRatio);
         } else if(dist < 0.15F) {
            float fudge = 0.089999996F;
            // ratio2 is 0 at distance 0.06 and reaches 1 at 0.15. For example, distance 0.105
            // gives 0.5 and damage (int) 7.5 = 7, on a fixed scale of 15 that ignores radius.
            float ratio2 = (dist - explosionRadius) / fudge;
            int damage2 = (int)((1.0F - ratio2) * 15.0F);
            unit.applyDamage(DamageType.EXPLOSION, damage2, 40);
         }
      }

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
      this.glowScale.advance(dt);
      this.glowAlpha.advance(dt);
      // When the timer drops below zero it stays negative, so the outer check keeps the crack from
      // being stamped again.
      if(this.crackTimer > 0.0F) {
         this.crackTimer -= dt;
         if(this.crackTimer < 0.0F) {
            float crackRadius = 0.05F;
            float crackOpacity = 1.9F;
            map.reveal(this.posX, this.posY, crackRadius, this.atlas.crackD, crackOpacity);
         }
      }

      // Storing each result first makes both emitters update every frame; an inline || would skip
      // the fire update whenever smoke returns true.
      boolean smokeDone = this.smokeSystem.update(map, dt);
      boolean fireDone = this.fireSystem.update(map, dt);
      return smokeDone || fireDone;
   }

   @Override
   public void draw(SpriteBatch batch, int passIdx) {
      // The tint is reset to 1.0 after the glow so the smoke and fire are not faded by the glow's
      // alpha.
      float gS = this.glowScale.value();
      batch.setTintAlpha(this.glowAlpha.value());
      batch.draw(this.atlas.glow, this.posX, this.posY, gS, gS);
      batch.setTintAlpha(1.0F);
      this.smokeSystem.draw(batch, passIdx);
      this.fireSystem.draw(batch, passIdx);
   }
}
