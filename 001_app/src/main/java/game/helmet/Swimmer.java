/*
 * Simulates and draws one character that moves and falls under gravity, lands on or bounces off
 * the terrain, takes damage and can drop out of play. Each update call gathers contacts from the
 * collision layer, moves the character, advances timers and effects, switches the behaviour state,
 * and returns whether the character is still in play. Behaviour and drawing belong to the current
 * State object (idle, walk, jump, eat, hurt or death). The inner classes switch states by writing
 * the shared state field, and some states refuse certain switches. An optional Attachment, the ice
 * casing, draws behind and in front of the state and blocks jumping and startMoving while present.
 * Damage is split by the body, shown on the health counter, and triggers a tint flash, a hurt
 * state and a rate-limited sound.
 */
package game.helmet;

import java.util.ArrayList;
import java.util.List;

import app.badge.BadgeLayer;
import app.bluetooth.FallingObject;
import app.command.CommandTypes;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;
import app.game.StageSetup;
import app.geometry.Camera;
import app.geometry.Color2;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SoundManager;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.ui.widget.GameEngine;
import game.damage.DamageTracker;
import game.weapons.Countdown;
import game.weapons.FireMine;
import app.game.weapons2.GasEmitter;
import particles.ParticleEmitter;
import particles.ParticleMotion;
import particles.DampedMotion;
import particles.SpawnShape;
import particles.PeriodicCounter;
import particles.FixedSize;
import particles.FixedPosition;
import tween.ColorStop;
import tween.ColorTween;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.Tween;

public class Swimmer {
   /**
    * Bounds in radians of the contact direction that counts as footing in steerAway, from -150° to
    * -30°; a contact straight below gives atan2 of -90°, which lies inside.
    */
   public static final float ANGLE_MIN;
   public static final float ANGLE_MAX;
   /**
    * Twenty offsets on an arc, filled in the static block; ICE_TILES uses the same angles with a
    * longer radius.
    */
   public static final Vector2[] IDLE_TILES;
   public static final Vector2[] ICE_TILES;
   private static final ScreenScale ICE_SIZE;
   /**
    * Null when nothing is attached; updateAttachment drops it when its update returns false, and
    * IceState clears it itself when its timer expires.
    */
   private Swimmer.Attachment attachment;
   /**
    * Velocity, integrated by applyVelocity with time scaled by 1.3; steerAway zeroes it on landing
    * and reflects it on other contacts.
    */
   public float velX;
   public float velY;
   /**
    * Reset to false at the start of every updateSensors and set true only by steerAway on a
    * footing contact, so it describes the current frame only.
    */
   public boolean grounded;
   /**
    * True when the last updateSensors found any contact; update uses it to choose EatState or
    * WalkState.
    */
   public boolean hasNeighbours;
   /**
    * True from startMoving until stopSwimming; updateEffects and the state switch in update read
    * it.
    */
   private boolean walking;
   public final int id;
   public final MatchScreen level;
   private final SkinColor world;
   private final GameTextures assets;
   private final FogLayer collision;
   public final StageSetup animator;
   public final BaseUnit body;
   public final DamageCounter health;
   /**
    * Returned by update; splash and DeathState clear it.
    */
   private boolean alive;
   private final Swimmer.Poison fallCounter;
   private final Swimmer.Tint iceSheet;
   public boolean visible;
   public final BadgeLayer[] layers;
   private final ArrayList neighbours;
   public float posX;
   public float posY;
   /**
    * Its sign sets the drawing direction (values of 0 and up are drawn unflipped) and it scales
    * the particle drift, the jump launch and the EatState offsets.
    */
   private float facing;
   private final FrameAnimation bubbleSpawner;
   /**
    * While positive, steerAway cannot land the character; updateSensors counts it down and
    * restores damping to 0.4 on the frame it runs out.
    */
   private float impulseTimer;
   /**
    * Share of speed lost when bouncing in steerAway; 0.4 by default, replaced by the impulse value
    * for the 0.3 s after an impulse.
    */
   private float damping;
   private final ParticleEmitter sprite;
   /**
    * Current behaviour, rendered and updated each frame; changed through the State setters, which
    * some states override to refuse, or by direct assignment.
    */
   private Swimmer.State state;
   private final Swimmer.IdleState idleState;
   private final Swimmer.EatState diveState;
   public boolean started;
   private final DamageTracker splashFx;
   /**
    * Set when a rescue from player.timeScale is spent in update; while set, updateSensors adds a
    * virtual floor contact and isSurfacing can be true. Only setUnderwater(true) clears it.
    */
   private boolean touchedGround;
   /**
    * Poison ticks still pending; addPoison adds to it and each active tickPoison call uses one.
    */
   public int poisonCount;

   public Swimmer(MatchScreen levelArg, int idArg, float xArg, float yArg, SkinColor skin, StageSetup stage) {
      this.id = idArg;
      this.level = levelArg;
      this.world = skin;
      GameEngine engine = levelArg.game;
      this.assets = engine.atlas;
      this.collision = levelArg.scene;
      this.animator = stage;
      this.body = stage.mode.createUnit(engine, skin);
      SpriteRegion[] numbers = skin.getNumbers(this.assets);
      int maxHp = stage.mode.getMaxHp();
      this.health = new DamageCounter(this.assets, numbers, maxHp);
      this.alive = true;
      SoundManager sounds = levelArg.game.sounds;
      this.fallCounter = new Swimmer.Poison(sounds);
      this.iceSheet = new Swimmer.Tint();
      this.visible = true;
      this.layers = stage.createActors(this.assets, skin);
      // The health label is raised to the largest getAngle() value among the layers; starting from
      // 0 keeps the offset at 0 when there are no layers.
      float maxSize = 0.0F;

      for (int i = 0; i < this.layers.length; i++) {
         maxSize = Math.max(this.layers[i].definition.getAngle(), maxSize);
      }

      this.health.setYOffset(maxSize);
      this.neighbours = new ArrayList<>(10);
      this.posX = xArg;
      this.posY = yArg;
      this.facing = 1.0F;
      SpriteRegion[] lingExpressions = this.assets.lingExpressions;
      int[] frameIndices = new int[]{1, 2, 3, 4};
      // Frames 1 to 4 of lingExpressions at 24 per second; EatState draws this animation and
      // advances it.
      this.bubbleSpawner = new FrameAnimation(24.0F, true, lingExpressions, frameIndices);
      this.impulseTimer = 0.0F;
      // Same default damping that updateSensors restores when an impulse expires.
      this.damping = 0.4F;
      ParticleEmitter.ParticleEmitterBuilder builder = new ParticleEmitter.ParticleEmitterBuilder(levelArg);
      builder.setPosition(this.assets.moveSmokeParticle);
      builder.setSpawnShape(new SpawnShape.PointSpawnShape(0.0F, 0.0F));
      builder.setCountSource(new PeriodicCounter(-1.0F, 0.071428575F));
      builder.setLifetimeSource(new FixedSize(0.35F));
      // The alpha holds at 1 for 0.15 s and then fades over 0.2 s, which adds up to the 0.35 s
      // particle lifetime set just above.
      Tween[] colorTweens = new Tween[]{
         new ConstantAnimator(1.0F, 0.15F), new ColorStop(1.0F, 0.0F, 0.2F)
      };
      Gradient colorGradient = new Gradient(colorTweens);
      builder.setAlphaSource(new FixedPosition(colorGradient));
      ConstantAnimator alphaTween = new ConstantAnimator(1.0F, 0.0F);
      builder.setRotationSource(new FixedPosition(alphaTween));
      builder.setSizeSource(new ParticleEmitter.PointSource() {
         @Override
         public void update(float dt) {
         }

         @Override
         public Tween create(float dt) {
            // Each particle grows from 0.036 toward a random end size between 0.208 (1.3 × 0.16)
            // and 0.288 (1.8 × 0.16) over 0.4 s.
            float scale = RandomUtil.defaultInstance.nextFloatInRange(1.3F, 1.8F);
            return new ColorStop(0.036F, scale * 0.16F, 0.4F);
         }
      });
      builder.setMotionSource(new ParticleEmitter.MotionSource() {
         @Override
         public void update(float dt) {
         }

         @Override
         public ParticleMotion create(SpawnShape shape) {
            Vector2 point = shape.getPoint();
            // Horizontal drift speed of 0.3 to 0.4, multiplied by -facing below, so the direction
            // is fixed when the particle spawns.
            float speed = RandomUtil.defaultInstance.nextFloatInRange(0.3F, 0.4F);
            // particles drift opposite to the facing direction
            return new DampedMotion(point.x, point.y, speed * -Swimmer.this.facing, 0.04F, -0.2F);
         }
      });
      this.sprite = builder.build();
      // The emitter starts stopped; startMoving and EatState.render start it, and the idle and
      // walk drawing and stopSwimming stop it.
      this.sprite.stop();
      this.idleState = this.new IdleState();
      this.diveState = this.new EatState();
      // Every character starts in IdleState; the same idleState object is reused rather than
      // rebuilt.
      this.state = this.idleState;
      this.started = true;
      this.splashFx = new DamageTracker(this);
      this.touchedGround = false;
      this.poisonCount = 0;
   }

   // Lands on a contact inside the foot arc, otherwise reflects the velocity off the contacts.
   private void steerAway(List list) {
      int count = 0;
      float sumX = 0.0F;
      float sumY = 0.0F;

      // For each contact, rel is the unit direction from the centre to the contact, and dot is
      // positive when the velocity points toward it.
      for (Vector2 point : (List<Vector2>) list) {
         Vector2 rel = GeometryUtils.normalize(point.x - this.posX, point.y - this.posY);
         float dot = GeometryUtils.projectionScale(rel.x, rel.y, this.velX, this.velY);
         float angle = (float) Math.atan2(rel.y, rel.x);
         boolean inRange = GeometryUtils.isBetween(ANGLE_MIN, ANGLE_MAX, angle);
         // Landing needs no active impulse, a contact inside the foot arc, and a velocity that is
         // not moving away; dot of 0 while standing still also qualifies. Returning at once skips
         // the other contacts, so no bounce is mixed in. Example: contact at (x, y - 0.05) gives
         // rel (0, -1) and angle -90°, and a fall with velocity (0, -1) gives dot 1, so the
         // character lands.
         if (this.impulseTimer <= 0.0F && inRange && dot >= 0.0F) {
            this.grounded = true;
            this.velX = 0.0F;
            this.velY = 0.0F;
            return;
         }

         // Taking away twice the velocity's part along the contact direction mirrors the velocity
         // off that contact. Example: velocity (1, -1) against rel (0, -1) becomes (1, 1).
         if (dot > 0.0F) {
            Vector2 proj = GeometryUtils.projectOntoLine(rel.x, rel.y, this.velX, this.velY);
            sumX += this.velX - proj.x * 2.0F;
            sumY += this.velY - proj.y * 2.0F;
            ++count;
         }
      }

      // The reflections are averaged over the contacts and scaled by 1 - damping, so the (1, 1)
      // above becomes (0.6, 0.6) at damping 0.4. With no contact moved toward, the velocity is
      // left as it was.
      if (count > 0) {
         float localDamping = this.damping;
         float divisor = (float) count;
         this.velX = (1.0F - localDamping) * sumX / divisor;
         this.velY = (1.0F - localDamping) * sumY / divisor;
      }

   }

   private void updateAttachment(float dt) {
      Swimmer.Attachment current = this.attachment;
      // An attachment is dropped only when its update returns false.
      if (current != null && !current.update(dt)) {
         this.attachment = null;
      }

   }

   private void updateEffects() {
      // Swaps the walk loop for the bubbles sound once a walking character is surfacing. The check
      // that walk is still playing makes the swap happen once.
      if (this.walking && this.isSurfacing() && this.level.game.sounds.walk.isPlaying()) {
         this.level.game.sounds.walk.stop();
         this.level.game.sounds.bubbles.play();
      }

   }

   private void applyVelocity(float dt) {
      // Gravity is added only while airborne, before the position step, and only falling speed is
      // capped at -1.5; rising speed has no cap.
      float step = dt * 1.3F;
      if (!this.grounded && (this.velY += this.level.cameraController.gravity * step) < -1.5F) {
         this.velY = -1.5F;
      }

      this.posX += this.velX * step;
      this.posY += this.velY * step;
   }

   /**
    * Static, so it touches only the player; it queues a face-direction change stamped with the
    * player's next frame.
    */
   public static void spawnRipple(Player player, float facing) {
      player.addCommand(new CommandTypes.ChangeFaceDirection(player.getNextFrame(), facing));
   }

   private void nudgeUp() {
      // Lifts the character in steps of 0.01, staying below 0.05, to the first height where the
      // body is no longer below water. If none is found, the position is left unchanged.
      for (float offset = 0.01F; offset < 0.05F; offset += 0.01F) {
         if (!this.body.isBelowWater(this.collision, this.posX, this.posY + offset, 0.0465F)) {
            this.posY += offset;
            return;
         }
      }

   }

   private void updateSensors(float dt) {
      float localImpulse = this.impulseTimer;
      // Damping returns to 0.4 only on the frame the impulse timer crosses zero, not on every
      // frame after.
      if (localImpulse > 0.0F && (this.impulseTimer = localImpulse - dt) <= 0.0F) {
         this.damping = 0.4F;
      }

      // Fills neighbours with contact points within 0.058125 of the centre, which is half of the
      // 0.11625 sprite size drawn elsewhere.
      this.body.collectTargets(this.collision, this.neighbours, this.posX, this.posY, 0.058125F);
      if (this.touchedGround) {
         float x = this.posX;
         // Virtual floor at y -0.138125, present only within the same x range that update keeps
         // rescued characters in. It yields a contact straight below when posY is within 0.058125
         // of it, that is, between about -0.196 and -0.080.
         if (-0.70000005F < x && x < 5.3F && GeometryUtils.distance(x, -0.138125F, x, this.posY) < 0.058125F) {
            this.neighbours.add(new Vector2(this.posX, -0.138125F));
         }
      }

      // Cleared before steerAway runs, so grounded is true only if a contact this frame lands the
      // character.
      this.grounded = false;
      if (this.neighbours.size() > 0) {
         this.hasNeighbours = true;
         this.steerAway(this.neighbours);
         // After the velocity is resolved, a body still embedded is lifted out by nudgeUp.
         if (this.body.isBelowWater(this.collision, this.posX, this.posY, 0.0465F)) {
            this.nudgeUp();
         }

         // The list is reused every frame and must be emptied here, or old contacts would be
         // resolved again.
         this.neighbours.clear();
         return;
      }

      this.hasNeighbours = false;
   }

   public boolean hasNeighbourFlag() {
      return this.hasNeighbours;
   }

   public void jump(float direction) {
      // The facing changes even when the jump is refused.
      this.facing = direction;
      // Jumps only from the ground and with no ice. The idle blink is restarted first so that idle
      // begins fresh after the jump. The sound plays whether or not the current state accepts the
      // new JumpState.
      if (this.grounded && this.attachment == null) {
         this.idleState.restart();
         this.state.setJump(this.new JumpState(direction));
         this.level.game.sounds.jump.play();
      }

   }

   public boolean splash() {
      float py = this.posY;
      // Only at or below y -0.05 and only for a body that is not DIVER. The splash effect uses the
      // current position and layers, and alive is cleared. Otherwise it returns false with nothing
      // changed.
      if (py <= -0.05F) {
         BaseUnit unit = this.body;
         if (unit.infantryClass != InfantryClass.DIVER) {
            ExpressionEffect effect = new ExpressionEffect(
               this.level.game.atlas, unit, this.facing, this.posX, py, this.layers
            );
            this.level.addHandler(7, effect);
            this.level.game.sounds.waterSplash.play();
            this.alive = false;
            return true;
         }
      }

      return false;
   }

   public void setUnderwater(boolean underwater) {
      // touchedGround is cleared only when going underwater; swimming is stopped in both cases.
      if (this.touchedGround && underwater) {
         this.touchedGround = false;
      }
      this.stopSwimming();
   }

   public void tickPoison(boolean active, boolean ticking) {
      // One tick per call, and only when both flags are set and ticks remain. Each tick spawns gas
      // at the current position and asks for 10 damage. At 10 health or less it asks for health
      // minus 1 instead, e.g. 6 health asks for 5, so the tick by itself aims to leave 1.
      if (ticking && active) {
         int remaining = this.poisonCount;
         if (remaining > 0) {
            remaining--;
            this.poisonCount = remaining;
            GasEmitter gas = new GasEmitter(this.level, this.posX, this.posY);
            this.level.addHandler(6, gas);
            float hp = this.health.displayValue;
            if (hp > 10.0F) {
               this.damage(DamageType.POISON, 10.0F);
               return;
            }
            this.damage(DamageType.POISON, hp - 1.0F);
         }
      }
   }

   public void push(float posX, float posY) {
      // A push is an impulse with the lower damping 0.15, so bounces lose less speed during the
      // next 0.3 s.
      this.applyImpulse(posX, posY, 0.15f);
   }

   public void applyImpulse(float x, float y, float damping) {
      // Impulses add to the current velocity and restart the 0.3 s window in which steerAway
      // cannot land.
      this.velX += x;
      this.velY += y;
      this.impulseTimer = 0.3f;
      this.damping = damping;
   }

   public void clampImpulse(float x, float y, float maxSpeed) {
      // Adds the impulse and then caps the speed at maxSpeed while keeping the direction. Example:
      // velocity (3, 4), length 5, capped at 2.5 becomes (1.5, 2).
      if (GeometryUtils.length(this.velX += x, this.velY += y) > maxSpeed) {
         Vector2 direction = GeometryUtils.normalize(this.velX, this.velY);
         this.velX = direction.x * maxSpeed;
         this.velY = maxSpeed * direction.y;
      }
      this.impulseTimer = 0.3f;
      this.damping = 0.15f;
   }

   public void setSpeed(float direction) {
      // Changes only facing; the velocity is untouched.
      this.facing = direction;
   }

   public void startMoving(float direction) {
      this.facing = direction;
      if (this.attachment == null) {
         // The bubbles loop is used while surfacing, otherwise the walk loop; updateEffects
         // switches from walk to bubbles later if needed.
         if (this.isSurfacing()) {
            this.level.game.sounds.bubbles.loop();
         } else {
            this.level.game.sounds.walk.loop();
         }
         this.walking = true;
         this.sprite.start();
         this.idleState.restart();
         // Below y -0.05 the trail uses the water bubble texture, otherwise smoke. This test is
         // strict, while isSurfacing uses at-or-below.
         if (this.posY < -0.05f) {
            this.sprite.position = this.assets.waterBubble;
            return;
         }
         this.sprite.position = this.assets.moveSmokeParticle;
      }
   }

   public void damage(DamageType damageType, float damage) {
      applyDamage(damageType, damage, 0);
   }

   public void applyDamage(DamageType damageType, float damage, int delay) {
      // Damage is cut to 66% where CollisionUtil.isHitAt reports a hit at the character's
      // position, e.g. 30 becomes 19.8, before the body splits it.
      float scaled = CollisionUtil.isHitAt(this.level, this.posX, this.posY) ? damage * 0.66f : damage;
      // The body splits the damage into (armor, health): offsetX is soaked up, offsetY is taken.
      BaseUnit.Offset split = this.body.getSpawnOffset(damageType, scaled);
      float healthDamage = split.offsetY;
      if (healthDamage > 0.0f) {
         this.health.applyDamage(healthDamage);
      }
      float armorDamage = split.offsetX;
      // Effects fire only if either part is positive, and splashFx is given the sum of both parts.
      // DeathState ignores setHurt, so a dead character stays dead. Any other state, including a
      // running HurtState, is replaced by a fresh 0.5 s HurtState.
      if (armorDamage > 0.0f || split.offsetY > 0.0f) {
         this.splashFx.addDamage(armorDamage + split.offsetY, delay);
         this.level.addHandler(9, new Countdown(1.0F));
         this.fallCounter.onDamage(damageType);
         this.iceSheet.flash();
         this.state.setHurt(new HurtState());
         Swimmer.Attachment current = this.attachment;
         // Damage while frozen arms the ice timer, so the ice breaks about 0.1 s later.
         if (current instanceof IceState) {
            ((Swimmer.IceState) current).reset();
         }
      }
   }

   public boolean update(Player player, float dt, boolean falling) {
      // Sensors run before the movement step, so gravity and the eat/walk choice use this frame's
      // contacts.
      this.updateSensors(dt);
      applyVelocity(dt);
      this.updateAttachment(dt);
      this.splashFx.update(this.level, dt);
      this.updateEffects();
      this.fallCounter.accumulate(dt);
      this.iceSheet.update(dt);

      for (BadgeLayer layer : this.layers) {
         layer.update(dt);
      }

      this.health.tickDelay(dt);
      this.sprite.update(this.collision, dt);
      this.state.update(dt);
      this.body.tickAnim(this, dt, falling);
      // Touching something while walking switches to EatState. Being airborne and visible switches
      // to a new WalkState, whose creation captures the starting height and speed. States that
      // override these setters keep their own behaviour.
      if (this.walking && this.hasNeighbours) {
         this.state.setEat(this.diveState);
      } else if (!this.hasNeighbours && this.visible) {
         State current = this.state;
         if (!(current instanceof WalkState)) {
            current.setWalk(new WalkState());
         }
      }

      float x = this.posX;
      // Outside the x range of -0.7 to 5.3, one rescue from player.timeScale puts the character
      // 0.1 inside the edge with an inward speed of 0.1 and sets touchedGround. With no rescues
      // left, nothing happens here.
      if (x > 5.3F || x < -0.70000005F) {
         int rescues = player.timeScale;
         if (rescues > 0) {
            if (x < -0.70000005F) {
               this.posX = -0.6F;
               this.velX = 0.1F;
            } else if (x > 5.3F) {
               this.posX = 5.2000003F;
               this.velX = -0.1F;
            }

            player.timeScale = rescues - 1;
            this.touchedGround = true;
         }
      }

      float y = this.posY;
      // Dropping to -0.09 or below without a prior rescue ends play, with a splash, when no
      // rescues remain or the position is off camera. Otherwise a rescue is spent, a drop below
      // -0.3 is reset to -0.1, and all motion stops. The early return leaves alive set.
      if (y <= -0.09F && this.body.infantryClass != InfantryClass.DIVER && !this.touchedGround) {
         if (player.timeScale <= 0 || !Camera.isInBounds(this.posX, y)) {
            ExpressionEffect effect = new ExpressionEffect(
                  this.level.game.atlas, this.body, this.facing, this.posX, this.posY, this.layers
            );
            this.level.addHandler(7, effect);
            this.level.game.sounds.waterSplash.play();
            return false;
         }

         --player.timeScale;
         this.touchedGround = true;
         if (this.posY < -0.3F) {
            this.posY = -0.1F;
         }

         this.velY = 0.0F;
         this.velX = 0.0F;
      }

      // Below -0.3 the character is out of play for every body class, DIVER included.
      if (this.posY < -0.3F) {
         return false;
      }
      return this.alive;
   }

   public void addPoison(int count) {
      this.poisonCount += count;
   }

   public boolean canJump() {
      // Only DeathState reports itself not interruptible, so during death this is false even on
      // the ground.
      return this.grounded && this.state.isInterruptible() && this.health.isLagging();
   }

   public float probe(float x, float y) {
      return this.body.distanceToHitBox(this.posX, this.posY, this.facing, x, y);
   }

   public void render(SpriteBatch batch, boolean flag) {
      Swimmer.Attachment back = this.attachment;
      if (back != null) {
         float x = this.posX;
         float dir = this.facing;
         // The attachment sits 0.01 behind the facing direction and 0.025 up; facing right at (2,
         // 0) puts it at (1.99, 0.025).
         back.drawBack(batch, x + (dir > 0.0F ? -0.01F : 0.01F), this.posY + 0.025F, dir);
      }

      // The flash tint wraps only the state drawing, so the attachment, the HUD and the particles
      // are drawn untinted.
      this.iceSheet.apply(batch);
      this.state.render(batch);
      this.iceSheet.restore(batch);
      Swimmer.Attachment front = this.attachment;
      if (front != null) {
         float x = this.posX;
         float dir = this.facing;
         front.drawFront(batch, x + (dir > 0.0F ? -0.01F : 0.01F), this.posY + 0.025F, dir);
      }

      this.body.drawHud(batch, this.assets, this, flag);
      ParticleEmitter emitter = this.sprite;
      // The spawn point follows the feet each frame, 0.049406253 below the centre, which is 0.85
      // of the 0.058125 contact radius.
      Vector2 point = emitter.spawnShape.center;
      point.x = this.posX;
      point.y = this.posY - 0.049406253F;
      emitter.draw(batch, 0);
   }

   public void stopSwimming() {
      this.level.game.sounds.walk.stop();
      this.level.game.sounds.bubbles.stop();
      this.walking = false;
      // Goes through setIdle, which HurtState and DeathState ignore, so stopping does not cut
      // short a hurt or death.
      this.state.setIdle(this.idleState);
      this.sprite.stop();
   }

   public void freezeIce() {
      // Freezing while any attachment is present does nothing, so an existing ice casing is not
      // restarted.
      if (this.attachment == null) {
         this.level.game.sounds.ice.play();
         this.attachment = this.new IceState(this.level.game.atlas);
      }

   }

   public float getSpeed() {
      return this.facing;
   }

   public boolean hitsWall(float x, float y, float radius) {
      return this.body.hitsPoint(this.posX, this.posY, this.facing, x, y, radius);
   }

   public boolean hitsArea(float x, float y, float width, float height, float extra) {
      return this.body.hitsRect(this.posX, this.posY, this.facing, x, y, width, height, extra);
   }

   public boolean isSurfacing() {
      // Both conditions are needed: the character must be low enough, and a rescue must have been
      // spent since the last setUnderwater(true).
      return this.posY <= -0.05F && this.touchedGround;
   }

   static {
      ANGLE_MIN = GeometryUtils.toRadians(-150.0F);
      ANGLE_MAX = GeometryUtils.toRadians(-30.0F);
      IDLE_TILES = new Vector2[20];

      int i;
      for (i = 0; i < 20; ++i) {
         // Angles run from -90° in 7.5° steps, so index 0 points straight down and index 19 points
         // at 52.5°.
         IDLE_TILES[i] = GeometryUtils.rotate(0.0050000004F, 0.0F, GeometryUtils.toRadians((float) i * 150.0F / 20.0F + -90.0F));
      }

      ICE_TILES = new Vector2[20];

      for (i = 0; i < 20; ++i) {
         ICE_TILES[i] = GeometryUtils.rotate(0.0075000003F, 0.0F, GeometryUtils.toRadians((float) i * 150.0F / 20.0F + -90.0F));
      }

      // Draw size for every ice layer in IceState.
      ICE_SIZE = new ScreenScale(200.0F, 200.0F);
   }

   /**
    * Rate limiter for the damage sound; accumulated starts at 0, so no sound plays during the
    * first 5 s.
    */
   private static class Poison {
      private final SoundManager sounds;
      private float accumulated;

      public Poison(SoundManager soundsArg) {
         this.sounds = soundsArg;
      }

      // Plays the damage sound at most once every five seconds, not for bullets or punches.
      public void onDamage(DamageType type) {
         // Bullet and punch hits neither play the sound nor reset the timer.
         if (type != DamageType.BULLET && type != DamageType.PUNCH && this.accumulated > 5.0F) {
            this.sounds.damage.play();
            this.accumulated = 0.0F;
         }

      }

      public void accumulate(float dt) {
         this.accumulated += dt;
      }
   }

   /**
    * Holds the flash tween. apply sets a grey tint from its current value, and restore returns to
    * white and drops the tween once it is done.
    */
   private static class Tint {
      private Tween tween;

      public Tint() {
         this.tween = null;
      }

      public void apply(SpriteBatch batch) {
         Tween localTween = this.tween;
         if (localTween != null) {
            float value = localTween.value();
            batch.setTint(value, value, value);
         }

      }

      public void restore(SpriteBatch batch) {
         if (this.tween != null) {
            batch.copyTint(Color2.WHITE);
            if (this.tween.isDone()) {
               this.tween = null;
            }
         }

      }

      public void flash() {
         // A flash already running is not restarted by more damage.
         if (this.tween == null) {
            this.tween = new ColorTween(2.0F, 1.0F, 0.2F);
         }

      }

      public void update(float dt) {
         Tween localTween = this.tween;
         if (localTween != null) {
            localTween.update(dt);
         }

      }
   }

   private class IceState implements Swimmer.Attachment {
      private float timer;
      private final GameTextures assets;
      private final Tween bubbleA;
      private final Tween bubbleB;
      private final Tween bubbleC;
      private final Tween bubbleD;
      private final Tween bubbleE;

      public IceState(GameTextures assetsArg) {
         this.assets = assetsArg;
         // The five layers fade in one after another: A at once, then B to E after waits of 0.125,
         // 0.25, 0.375 and 0.5 s, each fading over 0.25 s.
         this.bubbleA = new ColorStop(0.0F, 1.0F, 0.25F);
         Tween[] tweens1 = new Tween[]{
            new ConstantAnimator(0.0F, 0.125F), new ColorStop(0.0F, 1.0F, 0.25F)
         };
         this.bubbleB = new Gradient(tweens1);
         Tween[] tweens2 = new Tween[]{
            new ConstantAnimator(0.0F, 0.25F), new ColorStop(0.0F, 1.0F, 0.25F)
         };
         this.bubbleC = new Gradient(tweens2);
         Tween[] tweens3 = new Tween[]{
            new ConstantAnimator(0.0F, 0.375F), new ColorStop(0.0F, 1.0F, 0.25F)
         };
         this.bubbleD = new Gradient(tweens3);
         Tween[] tweens4 = new Tween[]{
            new ConstantAnimator(0.0F, 0.5F), new ColorStop(0.0F, 1.0F, 0.25F)
         };
         this.bubbleE = new Gradient(tweens4);
      }

      @Override
      public boolean update(float dt) {
         this.bubbleA.update(dt);
         this.bubbleB.update(dt);
         this.bubbleC.update(dt);
         this.bubbleD.update(dt);
         this.bubbleE.update(dt);
         float localTimer = this.timer;
         // The timer starts at 0, so the ice stays until reset() arms it. On the frame it runs
         // out, the ice removes itself and spawns shards at the character. Returning true keeps
         // updateAttachment from dropping it a second time.
         if (localTimer > 0.0F && (this.timer = localTimer - dt) <= 0.0F) {
            Swimmer.this.attachment = null;
            IceChunkEffect shards = new IceChunkEffect(this.assets, Swimmer.this.posX, Swimmer.this.posY);
            Swimmer.this.level.addHandler(11, shards);
         }

         return true;
      }

      @Override
      public void drawFront(SpriteBatch batch, float posX, float posY, float facing) {
         batch.setTintAlpha(this.bubbleA.value());
         batch.drawFlipped(
            this.assets.iceElementFront,
            posX,
            posY,
            Swimmer.ICE_SIZE.scaleX,
            Swimmer.ICE_SIZE.scaleY,
            false,
            facing < 0.0F
         );
         batch.setTintAlpha(this.bubbleB.value());
         batch.drawFlipped(
            this.assets.iceElementA,
            posX,
            posY,
            Swimmer.ICE_SIZE.scaleX,
            Swimmer.ICE_SIZE.scaleY,
            false,
            facing < 0.0F
         );
         batch.setTintAlpha(this.bubbleC.value());
         batch.drawFlipped(
            this.assets.iceElementB,
            posX,
            posY,
            Swimmer.ICE_SIZE.scaleX,
            Swimmer.ICE_SIZE.scaleY,
            false,
            facing < 0.0F
         );
         batch.setTintAlpha(this.bubbleD.value());
         batch.drawFlipped(
            this.assets.iceElementC,
            posX,
            posY,
            Swimmer.ICE_SIZE.scaleX,
            Swimmer.ICE_SIZE.scaleY,
            false,
            facing < 0.0F
         );
         batch.setTintAlpha(this.bubbleE.value());
         batch.drawFlipped(
            this.assets.iceElementD,
            posX,
            posY,
            Swimmer.ICE_SIZE.scaleX,
            Swimmer.ICE_SIZE.scaleY,
            false,
            facing < 0.0F
         );
         // Alpha is set back to 1 so later draws are not faded by the last layer's value.
         batch.setTintAlpha(1.0F);
      }

      @Override
      public void drawBack(SpriteBatch batch, float posX, float posY, float facing) {
         // The back layer appears only once the first front layer has finished fading in.
         if (this.bubbleA.isDone()) {
            batch.drawFlipped(
               this.assets.iceElementBack,
               posX,
               posY,
               Swimmer.ICE_SIZE.scaleX,
               Swimmer.ICE_SIZE.scaleY,
               false,
               facing < 0.0F
            );
         }

      }

      public void reset() {
         this.timer = 0.1F;
      }
   }

   /**
    * Final state, which lasts 1.5 s: it is not interruptible and ignores every setter, so only its
    * own timer affects the outcome.
    */
   private class DeathState extends Swimmer.State {
      private float timer;

      public DeathState() {
         this.timer = 1.5F;
         Swimmer.this.level.game.sounds.death.play();
      }

      @Override
      public boolean isInterruptible() {
         return false;
      }

      @Override
      public void render(SpriteBatch batch) {
         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 0.0F, 1.0F, 1.0F);
         }

         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, 0.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            batch.draw(
               Swimmer.this.assets.lingExpressions[8], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F
            );
         } else {
            batch.drawFlipped(
               Swimmer.this.assets.lingExpressions[8], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, false, true
            );
         }

         Swimmer.this.body.drawFront(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, 0.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 0.0F, 1.0F, 1.0F);
         }

         if (Swimmer.this.facing >= 0.0F) {
            // The hand is offset 0.03 behind the facing direction and is flipped when facing left.
            batch.draw(Swimmer.this.assets.deathHand, Swimmer.this.posX - 0.03F, Swimmer.this.posY, 0.1175F, 0.095F);
            return;
         }
         batch.drawFlipped(
            Swimmer.this.assets.deathHand, Swimmer.this.posX + 0.03F, Swimmer.this.posY, 0.1175F, 0.095F, false, true
         );
      }

      @Override
      public void setWalk(Swimmer.WalkState walkState) {
      }

      @Override
      public void setIdle(Swimmer.IdleState idleState) {
      }

      @Override
      public void setJump(Swimmer.JumpState jumpState) {
      }

      @Override
      public void setEat(Swimmer.EatState eatState) {
      }

      @Override
      public void setHurt(Swimmer.HurtState hurtState) {
      }

      @Override
      public void update(float dt) {
         // When the timer runs out, alive is cleared and a grave object and a FireMine are added
         // at the character's current position.
         if ((this.timer -= dt) < 0.0F) {
            Swimmer.this.alive = false;
            SpriteRegion texture = Swimmer.this.world.getGrave(Swimmer.this.assets);
            FallingObject fallingObject = new FallingObject(texture, Swimmer.this.posX, Swimmer.this.posY);
            Swimmer.this.level.addHandler(4, fallingObject);
            FireMine fireMine = new FireMine(Swimmer.this.level, Swimmer.this.posX, Swimmer.this.posY, 30, 30);
            Swimmer.this.level.addHandler(11, fireMine);
         }

      }
   }

   /**
    * State used while walking into contacts; it climbs by trying offsets, and its render keeps the
    * trail emitter running.
    */
   public class EatState extends Swimmer.State {
      @Override
      public void render(SpriteBatch batch) {
         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(
               batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 10.0F, 1.0F, 1.0F
            );
         }

         Swimmer.this.body.drawBack(
            batch,
            Swimmer.this.facing,
            Swimmer.this.posX,
            Swimmer.this.posY,
            10.0F,
            1.0F,
            1.0F,
            Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            batch.draw(
               Swimmer.this.bubbleSpawner.getTexture(),
               Swimmer.this.posX,
               Swimmer.this.posY,
               0.11625F,
               0.11625F
            );
         } else {
            batch.drawFlipped(
               Swimmer.this.bubbleSpawner.getTexture(),
               Swimmer.this.posX,
               Swimmer.this.posY,
               0.11625F,
               0.11625F,
               false,
               true
            );
         }

         Swimmer.this.body.drawFront(
            batch,
            Swimmer.this.facing,
            Swimmer.this.posX,
            Swimmer.this.posY,
            10.0F,
            1.0F,
            1.0F,
            Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 10.0F, 1.0F, 1.0F);
         }

         // The emitter is started on every draw, undoing the stop from idle or walk drawing.
         Swimmer.this.sprite.start();
      }

      // Moves to the first free offset of the level's tile table.
      @Override
      public void update(float dt) {
         // Offsets are mirrored by facing. If all twenty leave the body below water, the character
         // stays where it is.
         for (int i = 0; i < 20; ++i) {
            Vector2 tile = Swimmer.this.level.cameraController.weapons[i];
            float candX = Swimmer.this.posX + tile.x * Swimmer.this.facing;
            float candY = Swimmer.this.posY + tile.y;
            if (!Swimmer.this.body.isBelowWater(Swimmer.this.collision, candX, candY, 0.0465F)) {
               Swimmer.this.posX = candX;
               Swimmer.this.posY = candY;
               break;
            }
         }

         Swimmer.this.bubbleSpawner.update(dt);
      }
   }

   /**
    * Shows the pain face for 0.5 s, then goes to idle if health is positive and to DeathState if
    * not. It writes state directly, so its own refusal of setters does not stop it.
    */
   public class HurtState extends Swimmer.State {
      private float timer;

      public HurtState() {
         this.timer = 0.5F;
      }

      @Override
      public void render(SpriteBatch batch) {
         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 0.0F, 1.0F, 1.0F);
         }

         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, 0.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            batch.draw(
               Swimmer.this.assets.lingExpressions[7], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F
            );
         } else {
            batch.drawFlipped(
               Swimmer.this.assets.lingExpressions[7], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, false, true
            );
         }

         Swimmer.this.body.drawFront(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, 0.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 0.0F, 1.0F, 1.0F);
         }
      }

      @Override
      public void setWalk(Swimmer.WalkState walkState) {
      }

      @Override
      public void setIdle(Swimmer.IdleState idleState) {
      }

      @Override
      public void setJump(Swimmer.JumpState jumpState) {
      }

      @Override
      public void setEat(Swimmer.EatState eatState) {
      }

      @Override
      public void update(float dt) {
         if ((this.timer -= dt) < 0.0F) {
            if (Swimmer.this.health.isPositive()) {
               Swimmer.this.state = Swimmer.this.idleState;
               return;
            }
            Swimmer.this.state = Swimmer.this.new DeathState();
         }

      }
   }

   public class IdleState extends Swimmer.State {
      private float blinkTimer = 2.0F;
      private final FrameAnimation[] blinks;
      private FrameAnimation current;

      public IdleState() {
         // Ten slots hold four distinct long sequences and six references to the same short blink,
         // so a random pick lands on the short blink in six of the ten slots.
         FrameAnimation[] animations = new FrameAnimation[10];
         FrameAnimation first = animations[0] = new FrameAnimation(
            13.0F,
            false,
            Swimmer.this.assets.lingExpressions,
            new int[]{
               13, 14, 15, 0, 0, 0, 0, 0, 13, 14,
               17, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 13, 14, 16, 12, 12, 12, 12, 12, 12, 12,
               12, 12, 12, 12, 12, 12, 12, 13, 18, 19, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 13, 14, 15, 0
            }
         );
         animations[1] = new FrameAnimation(
            13.0F,
            false,
            Swimmer.this.assets.lingExpressions,
            new int[]{
               13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 17, 11, 11,
               11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 13, 14, 16, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
               12, 12, 12, 12, 13, 14, 15, 0
            }
         );
         animations[2] = new FrameAnimation(
            13.0F,
            false,
            Swimmer.this.assets.lingExpressions,
            new int[]{
               13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 17, 11, 11,
               11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 13, 14, 15, 0
            }
         );
         animations[3] = new FrameAnimation(
            13.0F,
            false,
            Swimmer.this.assets.lingExpressions,
            new int[]{
               13, 14, 15, 0, 0, 0, 0, 0, 13, 14, 16, 12, 12,
               12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 13, 14, 15, 0
            }
         );
         FrameAnimation shortBlink = new FrameAnimation(
            13.0F,
            false,
            Swimmer.this.assets.lingExpressions,
            new int[]{13, 14, 15, 0}
         );
         animations[4] = shortBlink;
         animations[5] = shortBlink;
         animations[6] = shortBlink;
         animations[7] = shortBlink;
         animations[8] = shortBlink;
         animations[9] = shortBlink;
         this.blinks = animations;
         this.current = first;
      }

      private void drawIdle(SpriteBatch batch) {
         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            batch.draw(
               Swimmer.this.assets.lingExpressions[0], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F
            );
         } else {
            batch.drawFlipped(
               Swimmer.this.assets.lingExpressions[0], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, false, true
            );
         }

         // Idle drawing stops the movement trail.
         Swimmer.this.sprite.stop();
      }

      @Override
      public void render(SpriteBatch batch) {
         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 0.0F, 1.0F, 1.0F);
         }

         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.touchedGround
         );
         // While the wait timer runs, the plain face is drawn. After that the chosen animation
         // plays, and a null texture is treated as its end: the plain face is drawn again and a
         // new wait of 1.5 to 2.5 s starts.
         if (this.blinkTimer > 0.0F) {
            this.drawIdle(batch);
            if (this.blinkTimer < 0.0F) {
               this.current.reset();
               this.current = this.blinks[RandomUtil.defaultInstance.nextIntInRange(0, this.blinks.length - 1)];
            }
         } else {
            SpriteRegion texture = this.current.getTexture();
            if (texture != null) {
               if (Swimmer.this.facing >= 0.0F) {
                  batch.draw(texture, Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F);
               } else {
                  batch.drawFlipped(texture, Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, false, true);
               }
            } else {
               this.drawIdle(batch);
               this.blinkTimer = RandomUtil.defaultInstance.nextFloatInRange(1.5F, 2.5F);
            }
         }

         Swimmer.this.body.drawFront(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 0.0F, 1.0F, 1.0F);
         }

      }

      @Override
      public void update(float dt) {
         float localTimer = this.blinkTimer;
         if (localTimer > 0.0F) {
            // When the wait crosses zero, the old animation is reset and a random new one is
            // chosen; only after that do later frames advance it.
            if ((this.blinkTimer = localTimer - dt) < 0.0F) {
               this.current.reset();
               this.current = this.blinks[RandomUtil.defaultInstance.nextIntInRange(0, this.blinks.length - 1)];
            }
            return;
         }

         this.current.update(dt);
      }

      public void restart() {
         // Resets the current animation and draws a fresh random animation and wait, used when
         // leaving idle by jumping or moving.
         this.current.reset();
         RandomUtil random = RandomUtil.defaultInstance;
         this.current = this.blinks[random.nextIntInRange(0, this.blinks.length - 1)];
         this.blinkTimer = random.nextFloatInRange(1.5F, 2.5F);
      }
   }

   public class JumpState extends Swimmer.State {
      private final float velocity;
      private final Tween squash;
      private final Tween stretch;
      private float elapsed;

      public JumpState(float direction) {
         this.velocity = direction;
         // Squash goes from 1 to 0.75 over 0.12 s, then from 0.6 to 1 over 0.08 s; stretch goes
         // from 1 to 1.15, then from 1.2 to 1, with the same timing.
         Tween[] squashTweens = new Tween[]{
            new ColorStop(1.0F, 0.75F, 0.12F), new ColorStop(0.6F, 1.0F, 0.08F)
         };
         this.squash = new Gradient(squashTweens);
         Tween[] stretchTweens = new Tween[]{
            new ColorStop(1.0F, 1.15F, 0.12F), new ColorStop(1.2F, 1.0F, 0.08F)
         };
         this.stretch = new Gradient(stretchTweens);
         this.elapsed = 0.0F;
      }

      @Override
      public void render(SpriteBatch batch) {
         float scaleX = this.stretch.value();
         float scaleY = this.squash.value();
         float bottom = Swimmer.this.posY - 0.11625F;
         // The drawing is kept anchored at the bottom: drawY is posY - 0.11625 + scaleY × 0.11625,
         // so at scaleY 0.75 it sits 0.029 below posY.
         float height = scaleY * 2.0F * 0.058125F;
         float drawY = bottom + height;

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(batch, Swimmer.this.posX, drawY, Swimmer.this.facing, 0.0F, scaleX, scaleY);
         }

         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, drawY, 0.0F, scaleX, scaleY, Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            batch.draw(Swimmer.this.assets.lingExpressions[0], Swimmer.this.posX, drawY, scaleX * 2.0F * 0.058125F, height);
         } else {
            batch.drawFlipped(
               Swimmer.this.assets.lingExpressions[0], Swimmer.this.posX, drawY, scaleX * 2.0F * 0.058125F, height, false, true
            );
         }

         Swimmer.this.body.drawFront(
            batch, Swimmer.this.facing, Swimmer.this.posX, drawY, 0.0F, scaleX, scaleY, Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, drawY, Swimmer.this.facing, 0.0F, scaleX, scaleY);
         }

      }

      @Override
      public void update(float dt) {
         this.stretch.update(dt);
         this.squash.update(dt);
         float localElapsed = this.elapsed;
         // take off once the crouch has finished
         if (localElapsed < 0.12F && (this.elapsed = localElapsed + dt) > 0.12F) {
            Vector2 launch = Swimmer.this.body.getHitBox();
            // The launch velocity comes from the body's getHitBox vector; x is multiplied by the
            // jump direction and y is used as is. It is set once, when elapsed first passes 0.12
            // s.
            Swimmer.this.velX = launch.x * this.velocity;
            Swimmer.this.velY = launch.y;
         }

         // The jump ends when the stretch tween finishes, about 0.2 s in, by returning straight to
         // idle.
         if (this.stretch.isDone()) {
            Swimmer.this.state = Swimmer.this.idleState;
         }

      }

      /**
       * Eat, jump and walk requests are ignored during a jump; idle and hurt requests still
       * replace it.
       */
      @Override
      public void setEat(Swimmer.EatState eatState) {
      }

      @Override
      public void setJump(Swimmer.JumpState jumpState) {
      }

      @Override
      public void setWalk(Swimmer.WalkState walkState) {
      }
   }

   public interface Attachment {
      /**
       * Returning false makes updateAttachment drop the attachment.
       */
      boolean update(float dt);

      void drawFront(SpriteBatch batch, float posX, float posY, float facing);

      void drawBack(SpriteBatch batch, float posX, float posY, float facing);
   }

   public abstract class State {
      public abstract void render(SpriteBatch batch);

      public abstract void update(float dt);

      /**
       * Default setters switch states unconditionally; a subclass refuses a switch by overriding
       * the setter with an empty body.
       */
      public boolean isInterruptible() {
         return true;
      }

      public void setWalk(Swimmer.WalkState walkState) {
         Swimmer.this.state = walkState;
      }

      public void setIdle(Swimmer.IdleState idleState) {
         Swimmer.this.state = idleState;
      }

      public void setJump(Swimmer.JumpState jumpState) {
         Swimmer.this.state = jumpState;
      }

      public void setEat(Swimmer.EatState eatState) {
         Swimmer.this.state = eatState;
      }

      public void setHurt(Swimmer.HurtState hurtState) {
         Swimmer.this.state = hurtState;
      }
   }

   public class WalkState extends Swimmer.State {
      /**
       * Captured when the state is created, which update does when the character first loses all
       * contacts.
       */
      private float peakY = Swimmer.this.posY;
      private float speed = GeometryUtils.length(Swimmer.this.velX, Swimmer.this.velY);

      public WalkState() {
      }

      @Override
      public void render(SpriteBatch batch) {
         // A drop of more than 0.3 from the peak uses the tilted falling pose.
         if (this.peakY - Swimmer.this.posY > 0.3F) {
            this.drawRight(batch);
            return;
         }
         this.drawLeft(batch);
      }

      // On landing, fast falls deal damage scaled by the height fallen.
      @Override
      public void update(float dt) {
         float y = Swimmer.this.posY;
         if (y > this.peakY) {
            this.peakY = y;
         }

         if (Swimmer.this.grounded) {
            Swimmer.this.state.setIdle(Swimmer.this.idleState);
            // speed is the value measured on the previous frame, because steerAway has already
            // zeroed the velocity on landing. Example: a peak of 1.0 and landing at 0.2 gives 0.8
            // / 2 = 0.4, times 20 = 8 damage, delayed by 15. A drop of 2 or more gives the maximum
            // of 20.
            if (this.speed > 1.0F) {
               float impact = Math.min(
                  Math.max((this.peakY - Swimmer.this.posY) / 2.0F, 0.0F),
                  1.0F
               )
                  * 20.0F;
               if (Swimmer.this.body.isAvailable()) {
                  Swimmer.this.applyDamage(DamageType.PHYSICAL, impact, 15);
               }
            }
            return;
         }

         // Refreshed only while airborne, so the landing check sees the last speed before impact.
         this.speed = GeometryUtils.length(Swimmer.this.velX, Swimmer.this.velY);
      }

      public void drawRight(SpriteBatch batch) {
         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 13.0F, 1.0F, 1.0F);
         }

         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, 13.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            // Leans -13° with face 6 when facing right, and mirrors the lean when facing left.
            batch.drawRotated(
               Swimmer.this.assets.lingExpressions[6], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, -13.0F
            );
         } else {
            batch.drawFlippedRotated(
               Swimmer.this.assets.lingExpressions[6], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, false, true, 13.0F
            );
         }

         Swimmer.this.body.drawFront(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, 13.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, 13.0F, 1.0F, 1.0F);
         }

         Swimmer.this.sprite.stop();
      }

      public void drawLeft(SpriteBatch batch) {
         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawFront(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, -13.0F, 1.0F, 1.0F);
         }

         Swimmer.this.body.drawBack(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, -13.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );
         if (Swimmer.this.facing >= 0.0F) {
            // Leans 13° with face 5 when facing right, and mirrors the lean when facing left.
            batch.drawRotated(
               Swimmer.this.assets.lingExpressions[5], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, 13.0F
            );
         } else {
            batch.drawFlippedRotated(
               Swimmer.this.assets.lingExpressions[5], Swimmer.this.posX, Swimmer.this.posY, 0.11625F, 0.11625F, false, true, -13.0F
            );
         }

         Swimmer.this.body.drawFront(
            batch, Swimmer.this.facing, Swimmer.this.posX, Swimmer.this.posY, -13.0F, 1.0F, 1.0F, Swimmer.this.touchedGround
         );

         for (BadgeLayer layer : Swimmer.this.layers) {
            layer.drawBack(batch, Swimmer.this.posX, Swimmer.this.posY, Swimmer.this.facing, -13.0F, 1.0F, 1.0F);
         }

         Swimmer.this.sprite.stop();
      }
   }

}
