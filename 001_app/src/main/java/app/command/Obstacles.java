/*
 * Builds the ambient underwater scenery. Spawner classes create schools, jellyfish, swimmers,
 * bubbles, small fish, waves and splashes with random speed, height and size, and hand each one to
 * MatchScreen.addHandler with a numeric slot. SpawnerTimer wraps one Spawner and calls spawn
 * whenever its random countdown runs out. The spawned entities then move on their own in update
 * and render in draw, and most moving ones return false from update once x leaves roughly
 * -0.5..5.5. BubbleEmitter shares state with Bubble by fetching every live Bubble and pushing them
 * all with one gust.
 */
package app.command;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import java.util.ArrayList;

public abstract class Obstacles {
   /**
    * Base draw sizes for each kind. Each one is multiplied by a per-instance or fixed factor at
    * draw time, and SplashSpawner also uses the height to offset the spawn y.
    */
   private static final ScreenScale sizeSchool = new ScreenScale(100.0F, 100.0F);
   private static final ScreenScale sizeJellyfish = new ScreenScale(108.0F, 108.0F);
   private static final ScreenScale sizeSwimmer = new ScreenScale(110.0F, 110.0F);
   private static final ScreenScale sizeBubble = new ScreenScale(50.0F, 66.0F);
   private static final ScreenScale sizeFish = new ScreenScale(22.0F, 22.0F);
   private static final ScreenScale sizeWave = new ScreenScale(280.0F, 230.0F);
   private static final ScreenScale sizeSplashLarge = new ScreenScale(300.0F, 160.0F);
   private static final ScreenScale sizeSplashMedium = new ScreenScale(230.0F, 86.0F);
   private static final ScreenScale sizeSplashSmall = new ScreenScale(104.0F, 76.0F);
   private static final ScreenScale sizeSplashTiny = new ScreenScale(216.0F, 122.0F);

   public static class SchoolSpawner implements Spawner {
      private final SpriteRegion[] sprites;

      public SchoolSpawner(SpriteRegion[] sprites) {
         this.sprites = sprites;
      }

      public void spawn(final MatchScreen world) {
         RandomUtil random = RandomUtil.defaultInstance;
         // The speed is a random sign times a magnitude of 0.05 to 0.1. A positive speed starts
         // the school at x -0.5 moving right, and a negative one starts it at 5.5 moving left.
         float speed = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(0.05F, 0.1F);
         float startX = speed > 0.0F ? -0.5F : 5.5F;
         float posY = random.nextFloatInRange(0.5F, 1.4F);
         float size = random.nextFloatInRange(0.5F, 0.8F);
         // The size picks one of three 13-frame strips: 0.55 gives strip 2, 0.65 gives strip 1 and
         // 0.75 gives strip 0, so the smallest schools use the last strip.
         int sprite = size < 0.6F ? 2 : size < 0.7F ? 1 : 0;
         School fish = new School(this.sprites, sprite, startX, posY, speed, size);
         // Schools go to slot 0, while jellyfish, swimmers, bubbles and fish use slot 10.
         world.addHandler(0, fish);
      }
   }

   public static class School implements Entity {
      private final FrameAnimation animation;
      private final float speed;
      private final float scale;
      private final float posY;
      private float posX;

      public School(SpriteRegion[] sprites, int index, float posX, float posY, float speed, float scale) {
         // Builds the frame list for one strip. For example, index 1 gives frames 13 through 25 of
         // the shared sprite array.
         int[] frames = new int[13];

         for (int i = 0; i < frames.length; i++) {
            frames[i] = index * 13 + i;
         }

         this.animation = new FrameAnimation(15.0F, true, sprites, frames);
         this.speed = speed;
         this.scale = scale;
         this.posX = posX;
         this.posY = posY;
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         this.animation.update(delta);
         float speed = this.speed;
         this.posX = this.posX + delta * speed;
         // Returns false once the school passes x 5.0 moving right or x -0.5 moving left. Only the
         // test that matches the sign of the speed applies.
         if (speed > 0.0F && this.posX > 5.0F) {
            return false;
         } else {
            boolean leftScreen = speed < 0.0F && this.posX < -0.5F;
            return !leftScreen;
         }
      }

      public void draw(SpriteBatch canvas, int pass) {
         // Mirrors the sprite when speed is positive. Width and height are the school's random
         // size times the base school size.
         canvas.drawFlipped(this.animation.getTexture(), this.posX, this.posY, this.scale * Obstacles.sizeSchool.scaleX, this.scale * Obstacles.sizeSchool.scaleY, false, this.speed > 0.0F);
      }
   }

   public static class JellyfishSpawner implements Spawner {
      private final SpriteRegion[] sprites;

      public JellyfishSpawner(SpriteRegion[] sprites) {
         this.sprites = sprites;
      }

      public void spawn(final MatchScreen world) {
         RandomUtil random = RandomUtil.defaultInstance;
         // The magnitude is 0.75 to 1.25, but Jellyfish.update scales movement by a further 0.75,
         // so the actual drift is 0.5625 to 0.9375 per unit of delta.
         float speed = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(0.75F, 1.25F);
         float startX = speed > 0.0F ? -0.3F : 5.3F;
         float posY = random.nextFloatInRange(0.3F, 1.0F);
         world.addHandler(
            10,
            new Jellyfish(this.sprites, startX, posY, speed)
         );
      }
   }

   /**
    * Drifts sideways in bursts. It swims for swimTimer, then holds still for pauseTimer, then
    * rolls new durations. Its height is a sine plus a cosine of its own clock.
    */
   private static class Jellyfish implements Entity {
      private final FrameAnimation animation;
      private final float speed;
      private final float amplitude;
      private final float secondFrequency;
      private final float bias;
      private final float baseY;
      private final float frequency;
      private float posX;
      private float swimTimer;
      private float pauseTimer;
      private float time;

      public Jellyfish(SpriteRegion[] sprites, float posX, float posY, float speed) {
         this.animation = new FrameAnimation(20.0F, true, sprites, 0, 1);
         this.speed = speed;
         this.posX = posX;
         this.baseY = posY;
         this.time = 0.0F;
         RandomUtil random = RandomUtil.defaultInstance;
         // Each frequency gets a random sign. Bias and amplitude bound the vertical offset to at
         // most 0.5 + 0.2 = 0.7 from baseY.
         this.frequency = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(1.0F, 2.0F);
         this.secondFrequency = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(2.0F, 5.0F);
         this.bias = random.nextFloatInRange(-0.5F, 0.5F);
         this.amplitude = random.nextFloatInRange(-0.2F, 0.2F);
         this.swimTimer = random.nextFloatInRange(1.0F, 3.0F);
         this.pauseTimer = random.nextFloatInRange(0.5F, 1.0F);
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         // While swimming, only the swim timer, the bob clock and x advance. Once swimTimer
         // reaches zero or below, later frames count down pauseTimer instead, so both x and the
         // bob hold still.
         if (this.swimTimer > 0.0F) {
            this.swimTimer -= delta;
            this.time += delta;
            this.posX = this.posX + this.speed * 0.75F * delta;
         } else if ((this.pauseTimer -= delta) < 0.0F) {
            RandomUtil random = RandomUtil.defaultInstance;
            this.swimTimer = random.nextFloatInRange(1.0F, 3.0F);
            this.pauseTimer = random.nextFloatInRange(0.5F, 1.0F);
         }

         this.animation.update(delta);
         // The animation runs in both phases. The result stays true only while x is strictly
         // inside -0.5..5.5, and the spawn x of -0.3 or 5.3 starts the jellyfish inside that
         // range.
         return this.posX > -0.5F && this.posX < 5.5F;
      }

      public void draw(SpriteBatch canvas, int pass) {
         // The height is recomputed on each draw from time. For example, baseY 0.5 with bias 0.4
         // at sine 1 and amplitude -0.2 at cosine 1 gives 0.7.
         float posY = this.baseY
            + this.bias * GeometryUtils.sine(this.frequency * this.time)
            + this.amplitude * GeometryUtils.cosine(this.secondFrequency * this.time);
         // Keeps y at 0.1 or above, since a baseY of 0.3 minus up to 0.7 of bob could reach -0.4.
         if (posY < 0.1F) {
            posY = 0.1F;
         }

         canvas.drawFlipped(
            this.animation.getTexture(),
            this.posX,
            posY,
            Obstacles.sizeJellyfish.scaleX * 0.8F,
            Obstacles.sizeJellyfish.scaleY * 0.8F,
            false,
            this.speed > 0.0F
         );
      }
   }

   /**
    * Glides at a steady 0.75 times its speed with a three-term bob. Its clock runs at half of
    * delta, so it bobs more slowly than Jellyfish for the same frequencies.
    */
   private static class Swimmer implements Entity {
      private final FrameAnimation animation;
      private final float speed;
      private final float amplitude;
      private final float secondFrequency;
      private final float bias;
      private final float baseY;
      private final float frequency;
      private float posX;
      private float time;

      public Swimmer(SpriteRegion[] sprites, float posX, float posY, float speed) {
         // Frames are indices into sprites, from 0 to 6. They are listed with repeats and holds,
         // so the cycle is uneven.
         this.animation = new FrameAnimation(
            15.0F,
            true,
            sprites,
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            1,
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            1,
            0,
            1,
            2,
            2,
            5,
            5,
            6,
            6,
            2,
            2,
            2,
            2,
            2,
            2,
            1,
            0,
            1,
            2,
            3,
            5,
            6,
            1
         );
         this.speed = speed;
         this.posX = posX;
         this.baseY = posY;
         this.time = 0.0F;
         RandomUtil random = RandomUtil.defaultInstance;
         this.frequency = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(1.0F, 2.0F);
         this.secondFrequency = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(2.0F, 4.0F);
         this.bias = random.nextFloatInRange(-0.4F, 0.4F);
         // The amplitude always has a magnitude of 0.1 to 0.2 with a random sign, unlike
         // Jellyfish, where it can be near zero.
         this.amplitude = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(0.1F, 0.2F);
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         // A half-rate clock: after 2 units of delta, time is 1.
         this.time += delta / 2.0F;
         this.posX = this.posX + this.speed * 0.75F * delta;
         this.animation.update(delta);
         return this.posX > -0.5F && this.posX < 5.5F;
      }

      public void draw(SpriteBatch canvas, int pass) {
         // Adds a fixed 0.1 * sine(time) term to the random ones, so the offset from baseY reaches
         // at most 0.4 + 0.2 + 0.1 = 0.7 before the 0.1 floor.
         float posY = this.baseY
            + this.bias * GeometryUtils.sine(this.frequency * this.time)
            + this.amplitude * GeometryUtils.cosine(this.secondFrequency * this.time)
            + GeometryUtils.sine(this.time) * 0.1F;
         if (posY < 0.1F) {
            posY = 0.1F;
         }

         // Mirrors the sprite when speed is negative and draws it at 0.7 of the base swimmer size.
         canvas.drawFlipped(
            this.animation.getTexture(), this.posX, posY, Obstacles.sizeSwimmer.scaleX * 0.7F, Obstacles.sizeSwimmer.scaleY * 0.7F, false, this.speed < 0.0F
         );
      }
   }

   public static class SwimmerSpawner implements Spawner {
      private final SpriteRegion[] sprites;

      public SwimmerSpawner(SpriteRegion[] sprites) {
         this.sprites = sprites;
      }

      public void spawn(final MatchScreen world) {
         RandomUtil random = RandomUtil.defaultInstance;
         // A magnitude of 0.5 to 0.75, reduced by the 0.75 factor in update, gives a drift of
         // 0.375 to 0.5625 per unit of delta, slower than jellyfish.
         float speed = random.pickOneFloat(-1.0F, 1.0F) * random.nextFloatInRange(0.5F, 0.75F);
         float startX = speed > 0.0F ? -0.3F : 5.3F;
         float posY = random.nextFloatInRange(0.3F, 1.4F);
         world.addHandler(
            10,
            new Swimmer(this.sprites, startX, posY, speed)
         );
      }
   }

   /**
    * An invisible gust source. Every 1 to 3 units of delta it picks one velocity and adds it,
    * lightly jittered, to every Bubble that findHandlers returns from the screen given at
    * construction.
    */
   public static class BubbleEmitter implements Entity {
      private final MatchScreen world;
      private float timer;

      public BubbleEmitter(MatchScreen world) {
         this.world = world;
         this.timer = RandomUtil.defaultInstance.nextFloatInRange(1.0F, 3.0F);
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         // The timer is re-rolled before the gust, so the next gust comes 1 to 3 after this one
         // and any overshoot is dropped.
         if ((this.timer -= delta) < 0.0F) {
            RandomUtil random = RandomUtil.defaultInstance;
            this.timer = random.nextFloatInRange(1.0F, 3.0F);
            ArrayList<Bubble> bubbles = this.world.findHandlers(Bubble.class);
            float speed = random.nextFloatInRange(0.1F, 0.5F);
            // An angle between pi/16 and pi/4 keeps the push mostly sideways with a positive y
            // part. At pi/4 and speed 0.4, both parts are about 0.28.
            float angle = random.nextFloatInRange((float) (Math.PI / 16), (float) (Math.PI / 4));
            // Three of the four choices are 1, so the sideways push points toward +x more often
            // than -x.
            float velocityX = random.pickFromInts(1, 1, 1, -1) * speed * GeometryUtils.cosine(angle);
            float velocityY = speed * GeometryUtils.sine(angle);

            // Each bubble gets its own 0.95 to 1.05 scaling on both axes, so bubbles hit by the
            // same gust spread slightly apart.
            for (Bubble bubble : bubbles) {
               RandomUtil rng = RandomUtil.defaultInstance;
               bubble.addVelocity(velocityX * rng.nextFloatInRange(0.95F, 1.05F), velocityY * rng.nextFloatInRange(0.95F, 1.05F));
            }
         }

         // Always returns true; the emitter never ends itself.
         return true;
      }

      public void draw(SpriteBatch canvas, int pass) {
      }
   }

   /**
    * Gains y speed only from gusts. velocityY starts at zero and drops by a constant 0.08 per unit
    * of delta, while velocityX decays in proportion to itself.
    */
   public static class Bubble implements Entity {
      private final SpriteRegion sprite;
      private float velocityY;
      private float posX;
      private float posY;
      private float velocityX;

      public Bubble(SpriteRegion sprite, float posX, float posY) {
         this.sprite = sprite;
         this.posX = posX;
         this.posY = posY;
         // The initial sideways speed is 0.2 to 1.0 toward +x, which fits the spawn at x -0.3.
         this.velocityX = RandomUtil.defaultInstance.nextFloatInRange(0.2F, 1.0F);
      }

      public boolean isDone2() {
         return false;
      }

      /**
       * Adds to the current velocity rather than replacing it, so repeated gusts build up.
       */
      public void addVelocity(float x, float y) {
         this.velocityX += x;
         this.velocityY += y;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         this.posX = this.posX + this.velocityX * delta;
         this.posY = this.posY + this.velocityY * delta;
         // Drag of 0.4 per unit of delta: with delta 0.1, a velocityX of 0.5 drops by 0.02 to
         // 0.48.
         this.velocityX -= 0.4F * delta * this.velocityX;
         this.velocityY -= 0.08F * delta;
         // The result stays true while x is inside -0.5..5.5 and y is above -0.3. No upper y limit
         // is tested.
         return this.posX > -0.5F && this.posX < 5.5F && this.posY > -0.3F;
      }

      public void draw(SpriteBatch canvas, int pass) {
         // The tilt is proportional to sideways speed: a velocityX of 0.5 gives -15, and a
         // negative velocityX gives a positive tilt.
         float angle = -(this.velocityX / 1.0F) * 30.0F;
         canvas.drawRotated(this.sprite, this.posX, this.posY, Obstacles.sizeBubble.scaleX, Obstacles.sizeBubble.scaleY, angle);
      }
   }

   public static class BubbleSpawner implements Spawner {
      private final SpriteRegion[] sprites;

      public BubbleSpawner(SpriteRegion[] sprites) {
         this.sprites = sprites;
      }

      public void spawn(final MatchScreen world) {
         // Bubbles always enter at x -0.3 with y 0.3 to 1.4, and only sprites[0] is used.
         float posY = RandomUtil.defaultInstance.nextFloatInRange(0.3F, 1.4F);
         world.addHandler(
            10,
            new Bubble(this.sprites[0], -0.3F, posY)
         );
      }
   }

   /**
    * Darts along a chain of quadratic Bezier curves. Each curve starts at the current position,
    * bends through a control point ahead of the current heading and ends at a random nearby point.
    */
   public static class Fish implements Entity {
      private final Vector2 startPoint;
      private final Vector2 controlPoint;
      private final Vector2 endPoint;
      private final SpriteRegion sprite;
      private float timer;
      private float duration;
      private float posX;
      private float posY;
      private float velocityX;
      private float velocityY;

      public Fish(SpriteRegion sprite, float posX, float posY) {
         this.sprite = sprite;
         this.posX = posX;
         this.posY = posY;
         this.startPoint = new Vector2(posX, posY);
         this.controlPoint = new Vector2(posX, posY);
         this.endPoint = new Vector2(posX, posY);
         // Seeds a +x heading so the first pickNewTarget has a nonzero direction to rotate.
         this.velocityX = 0.1F;
         this.velocityY = 0.0F;
         this.pickNewTarget();
      }

      /**
       * The heading is the last displacement scaled to length 1 and turned by up to pi/8. The
       * control point lies 0.1 to 0.3 along that heading, so the path leaves in roughly the old
       * direction. The end point is -0.5 to +0.75 away in x and within 0.25 in y, so it leans
       * rightward.
       */
      private void pickNewTarget() {
         this.startPoint.x = this.posX;
         this.startPoint.y = this.posY;
         RandomUtil random = RandomUtil.defaultInstance;
         float angle = random.nextFloatInRange((float) (-Math.PI / 8), (float) (Math.PI / 8));
         float magnitude = random.nextFloatInRange(0.1F, 0.3F);
         float velocity = GeometryUtils.length(this.velocityX, this.velocityY);
         float direction = GeometryUtils.rotatedX(this.velocityX / velocity, this.velocityY / velocity, angle);
         float normal = GeometryUtils.rotatedY(this.velocityX / velocity, this.velocityY / velocity, angle);
         this.controlPoint.x = this.posX + direction * magnitude;
         this.controlPoint.y = this.posY + normal * magnitude;
         this.endPoint.x = this.posX + random.nextFloatInRange(-0.5F, 0.75F);
         this.endPoint.y = this.posY + random.nextFloatInRange(-0.25F, 0.25F);
         // Curve duration in delta units. update divides by it, and its minimum is 0.5.
         this.duration = random.nextFloatInRange(0.5F, 1.0F);
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         // On overshoot the timer restarts at 0 instead of keeping the remainder, so each new
         // curve begins exactly at its start point.
         if ((this.timer += delta) > this.duration) {
            this.timer = 0.0F;
            this.pickNewTarget();
         }

         // Quadratic Bezier through start, control and end points
         float factor = this.timer / this.duration;
         float inverse = 1.0F - factor;
         float startWeight = inverse * inverse;
         float controlWeight = 2.0F * inverse * factor;
         float endWeight = factor * factor;
         // At factor 0.5 the weights are 0.25, 0.5 and 0.25, so x values of 0, 0.2 and 0.6 give 0
         // + 0.1 + 0.15 = 0.25.
         float nextX = startWeight * this.startPoint.x + controlWeight * this.controlPoint.x + endWeight * this.endPoint.x;
         float nextY = startWeight * this.startPoint.y + controlWeight * this.controlPoint.y + endWeight * this.endPoint.y;
         // Velocity is stored as this step's displacement, not as a rate per unit of delta.
         // pickNewTarget uses only its direction.
         this.velocityX = nextX - this.posX;
         this.velocityY = nextY - this.posY;
         this.posX = nextX;
         this.posY = nextY;
         return this.posX > -0.5F && this.posX < 5.5F;
      }

      public void draw(SpriteBatch canvas, int pass) {
         // Draws without rotation, so the sprite does not turn toward its heading.
         canvas.draw(this.sprite, this.posX, this.posY, Obstacles.sizeFish.scaleX * 0.7F, Obstacles.sizeFish.scaleY * 0.7F);
      }
   }

   public static class FishSpawner implements Spawner {
      private final SpriteRegion[] sprites;

      public FishSpawner(SpriteRegion[] sprites) {
         this.sprites = sprites;
      }

      public void spawn(final MatchScreen world) {
         RandomUtil random = RandomUtil.defaultInstance;
         float posY = random.nextFloatInRange(0.3F, 1.4F);
         // Chooses between the first two sprites.
         int index = random.pickOneInt(0, 1);
         Fish fish = new Fish(this.sprites[index], -0.3F, posY);
         world.addHandler(10, fish);
      }
   }

   public static class Wave implements Entity {
      private final FrameAnimation animation;
      private final float baseY;
      private final float speed;
      private final float amplitude;
      private float posX;
      private float elapsed;

      public Wave(SpriteRegion[] sprites, float posX, float posY, float speed) {
         this.animation = new FrameAnimation(
            15.0F,
            true,
            sprites,
            0,
            2,
            4,
            6,
            5,
            4,
            3,
            2,
            1,
            0,
            2,
            4,
            6,
            5,
            4,
            3,
            2,
            1,
            0,
            2,
            4,
            6,
            5,
            4,
            3,
            2,
            1,
            0,
            0,
            0,
            0,
            1,
            1,
            1,
            1,
            2,
            2,
            2,
            2,
            3,
            3,
            3,
            3,
            2,
            2,
            2,
            2,
            1,
            1,
            1,
            1
         );
         this.posX = posX;
         this.baseY = posY;
         this.speed = speed;
         // The size tracks speed: 0.3 gives an amplitude of 1.0 and 0.2 gives about 0.67, so
         // faster waves draw larger. draw halves this again.
         this.amplitude = Math.abs(speed) / 0.3F;
         this.elapsed = 0.0F;
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         this.elapsed += delta;
         this.posX = this.posX + this.speed * delta;
         this.animation.update(delta);
         return this.posX > -0.5F && this.posX < 5.5F;
      }

      public void draw(SpriteBatch canvas, int pass) {
         // Bobs by at most 0.05 around baseY, using elapsed as the sine argument.
         float wave = this.baseY + GeometryUtils.sine(this.elapsed) * 0.05F;
         canvas.drawFlipped(
            this.animation.getTexture(),
            this.posX,
            wave,
            this.amplitude * 0.5F * Obstacles.sizeWave.scaleX,
            this.amplitude * 0.5F * Obstacles.sizeWave.scaleY,
            false,
            this.speed > 0.0F
         );
      }
   }

   public static class WaveSpawner implements Spawner {
      private final SpriteRegion[] sprites;

      public WaveSpawner(SpriteRegion[] sprites) {
         this.sprites = sprites;
      }

      public void spawn(final MatchScreen world) {
         RandomUtil random = RandomUtil.defaultInstance;
         float direction = random.pickOneFloat(-1.0F, 1.0F);
         // Direction and magnitude are separate draws, and startX depends on direction alone.
         float speed = random.nextFloatInRange(0.2F, 0.3F) * direction;
         float startX = direction > 0.0F ? -0.3F : 5.3F;
         float posY = random.nextFloatInRange(0.5F, 1.5F);
         Wave fish = new Wave(this.sprites, startX, posY, speed);
         // Waves with a magnitude under 0.25 go to slot 0 and faster ones to slot 10. For example,
         // 0.22 goes to slot 0 and 0.28 to slot 10.
         if (Math.abs(speed) < 0.25F) {
            world.addHandler(0, fish);
         } else {
            world.addHandler(10, fish);
         }
      }
   }

   public static class Splash implements Entity {
      private final FrameAnimation animation;
      private final float posX;
      private final float posY;
      private final float width;
      private final float height;

      /**
       * The animation must not loop. update ends the splash once getTexture returns null.
       */
      public Splash(FrameAnimation animation, float posX, float posY, float width, float height) {
         this.animation = animation;
         this.posX = posX;
         this.posY = posY;
         this.width = width;
         this.height = height;
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         // Advances first and then tests, so the update in which the animation runs out already
         // returns false.
         this.animation.update(delta);
         return this.animation.getTexture() != null;
      }

      public void draw(SpriteBatch canvas, int pass) {
         // Width and height are absolute sizes from SplashSpawner, not multipliers.
         canvas.draw(this.animation.getTexture(), this.posX, this.posY, this.width, this.height);
      }
   }

   public static class SplashSpawner implements Spawner {
      /**
       * Supplies the four sprite sets that createSplash picks between.
       */
      private final LevelMap.PlanetAssets frames;

      public SplashSpawner(LevelMap.PlanetAssets frames) {
         this.frames = frames;
      }

      /**
       * Maps type 0 to 3 to its sprite set, frame list and base size. The y is posY plus half of
       * that size's height, which shifts the sprite by half its height. Any other type throws.
       */
      private Entity createSplash(int position, float posX, float posY) {
         FrameAnimation anim;
         switch (position) {
            case 0:
               anim = new FrameAnimation(15.0F, false, this.frames.splashHigh, 0, 1, 2, 3, 4, 5, 6, 7);
               return new Splash(anim, posX, posY + sizeSplashLarge.scaleY / 2.0F, sizeSplashLarge.scaleX, sizeSplashLarge.scaleY);
            case 1:
               anim = new FrameAnimation(15.0F, false, this.frames.splashLeft, 0, 1, 2, 3, 4, 5);
               return new Splash(anim, posX, posY + sizeSplashMedium.scaleY / 2.0F, sizeSplashMedium.scaleX, sizeSplashMedium.scaleY);
            case 2:
               anim = new FrameAnimation(15.0F, false, this.frames.splashLowLeft, 0, 1, 2, 3, 4, 5, 6, 7);
               return new Splash(anim, posX, posY + sizeSplashSmall.scaleY / 2.0F, sizeSplashSmall.scaleX, sizeSplashSmall.scaleY);
            case 3:
               anim = new FrameAnimation(15.0F, false, this.frames.splashRight, 0, 1, 2, 3, 4, 5, 6);
               return new Splash(anim, posX, posY + sizeSplashTiny.scaleY / 2.0F, sizeSplashTiny.scaleX, sizeSplashTiny.scaleY);
            default:
               throw new RuntimeException("Wrong splash type:" + position);
         }
      }

      public void spawn(final MatchScreen world) {
         RandomUtil random = RandomUtil.defaultInstance;
         // Picks a random x across -0.3..5.3 with a fixed y of 0.02, and adds the splash to slot
         // 8.
         Entity splash = this.createSplash(random.nextIntInRange(0, 3), random.nextFloatInRange(-0.3F, 5.3F), 0.02F);
         world.addHandler(8, splash);
      }
   }

   public interface Spawner {
      void spawn(MatchScreen world);
   }

   /**
    * Drives one Spawner: counts down a random delay in minDelay..maxDelay, calls spawn on the
    * screen given at construction, then re-rolls the delay.
    */
   public static class SpawnerTimer implements Entity {
      private final MatchScreen world;
      private final Spawner spawner;
      private final float minDelay;
      private final float maxDelay;
      private float countdown;

      public SpawnerTimer(MatchScreen world, Spawner spawner, float minDelay, float maxDelay) {
         this.world = world;
         this.spawner = spawner;
         this.minDelay = minDelay;
         this.maxDelay = maxDelay;
         // The first delay is random too, so timers created together start out of step.
         this.countdown = RandomUtil.defaultInstance.nextFloatInRange(minDelay, maxDelay);
      }

      public boolean isDone2() {
         return false;
      }

      @Override
      public boolean update(FogLayer world, float delta) {
         // At most one spawn happens per update. A delta longer than the delay still gives one
         // spawn, and the new countdown ignores the overshoot.
         if ((this.countdown -= delta) < 0.0F) {
            this.countdown = RandomUtil.defaultInstance.nextFloatInRange(this.minDelay, this.maxDelay);
            this.spawner.spawn(this.world);
         }

         return true;
      }

      public void draw(SpriteBatch canvas, int pass) {
      }
   }
}
