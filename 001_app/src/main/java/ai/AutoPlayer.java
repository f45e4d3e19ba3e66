/*
 * Plans attack sequences for the current swimmer on a background thread and hands each one to an
 * EventSink. The constructor takes copies of both unit lists and wires a PathRecorder whose
 * callbacks supply positions together with the ChainAction that leads there. At each sampled
 * position, plan runs a set of weapon searches, each gated by an inventory count. The contact,
 * close, mid-range and passing callbacks try the drill, dynamite and punch plans. Every plan
 * except the punch extends a copy of the incoming chain with scored CommandActions and passes
 * through enqueue. setLoop must be called before the thread starts, and weapon counts are
 * decremented only inside the command factories, so they change when a command is built, not when
 * a plan is queued.
 */
package ai;

import action.Action;
import action.ChainAction;
import action.CommandAction;
import action.CountdownAction;
import action.DelayAction;
import action.JumpAction;
import action.PathRecorder;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.FogLayer;
import app.effects.GrenadeType;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import weapon.laser.LaserGunType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Background search that walks the current swimmer's reachable positions and
 * queues every attack plan it finds to the event sink.
 */
public class AutoPlayer extends Thread {
   /**
    * Receives every queued plan through onEvent and the final onFinished call. It stays null until
    * setLoop runs, and both enqueue and run dereference it, so setLoop has to come before start.
    */
   private EventSink loop;
   private final GameRound level;
   private final float startX;
   private final float startY;
   /**
    * Drives the search. Each advance of 1/60 may fire one of the listener callbacks wired in the
    * constructor, and run keeps advancing until it returns false.
    */
   private final PathRecorder attacker;
   /**
    * Scene of the level. Its grid answers the circle tests in the hop and curve simulations, and
    * it is passed to TrajectoryUtils for every line and arc check.
    */
   private final FogLayer terrain;
   /**
    * A copy of the opponent's units, taken on the game thread (units: a copy of the own ones).
    */
   private final ArrayList enemies;
   /**
    * Built once in the constructor as the own units minus the current swimmer. Line and arc tests
    * use it to reject plans that would pass through any of those swimmers.
    */
   private final ArrayList others;
   /**
    * Read only by isNearEnemy, which is why that check also sees the current swimmer.
    */
   private final ArrayList units;

   /**
    * The final direction is captured by the listener, so launchTarget and pushBack always receive
    * the facing given here. The lists are shallow copies made with ArrayList's copy constructor:
    * the set of swimmers is fixed for this search, but the Swimmer objects themselves are shared
    * with the level.
    */
   public AutoPlayer(GameRound level, float startX, float startY, final float direction) {
      this.level = level;
      this.startX = startX;
      this.startY = startY;
      this.attacker = new PathRecorder(level, startX, startY, direction, 5.0F);
      this.attacker.setAction(new PathRecorder.PathListener() {
         @Override
         public void onPassing(float x, float y, ChainAction chain, Swimmer swimmer) {
            // The punch plan has no inventory gate because its commands consume no weapon count.
            AutoPlayer.this.launchTarget(x, y, chain, direction, swimmer);
         }

         @Override
         public void onContact(float x, float y, ChainAction chain, Swimmer swimmer) {
            // liftUp and slamDown do not check drillCount themselves, so this gate and the one in
            // onClose are the only places that keep them from running with no drills left.
            if (level.weapons.drillCount > 0) {
               AutoPlayer.this.liftUp(x, y, chain, swimmer);
            }
         }

         @Override
         public void onSample(float x, float y, ChainAction chain) {
            // Runs the full weapon search at every sampled position, using the chain that reaches
            // it.
            AutoPlayer.this.plan(x, y, chain);
         }

         @Override
         public void onClose(float x, float y, ChainAction chain, Swimmer swimmer) {
            if (level.weapons.drillCount > 0) {
               AutoPlayer.this.slamDown(x, y, chain);
            }
         }

         @Override
         public void onMidRange(float x, float y, ChainAction chain, Swimmer swimmer) {
            // pushBack does not check dynamiteCount itself; this gate is its only guard.
            if (level.weapons.dynamiteCount > 0) {
               AutoPlayer.this.pushBack(x, y, chain, direction, swimmer);
            }
         }
      });
      this.terrain = level.context.scene;
      this.enemies = new ArrayList(level.opponent.units);
      this.units = new ArrayList(level.units);
      // The comparison is by identity, so only the exact current Swimmer object is left out of
      // others.
      Swimmer current = level.getCurrent();
      this.others = new ArrayList();
      for (Swimmer swimmer : (ArrayList<Swimmer>) this.units) {
         if (swimmer != current) {
            this.others.add(swimmer);
         }
      }
   }

   /**
    * Queues two shotgun shots at each enemy that has more than 40 health, lies strictly between
    * 0.1 and 0.75 away, has a clear terrain line and has no own swimmer on that line. Because hp
    * is above 40, score is always min(hp, 40) = 40. The first command is scored 20 and the second
    * 40 − 20 = 20, for 40 over the pair, and DelayAction(2.0F) spaces the shots.
    */
   private void attackHighValue(float x, float y, ChainAction chain) {
      for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
         float distance = GeometryUtils.distance(x, y, target.posX, target.posY);
         boolean lineClear = TrajectoryUtils.isLineClear(this.terrain, x, y, target.posX, target.posY);
         boolean inRange = 0.1F < distance && distance < 0.75F;
         boolean blocked = TrajectoryUtils.intersectsTarget(this.others, x, y, target.posX, target.posY);
         float hp = target.health.displayValue;
         if (hp > 40.0F && lineClear && inRange && !blocked) {
            final float dx = target.posX - x;
            final float dy = target.posY - y;
            float score = GeometryUtils.min(hp, 40.0F);
            ChainAction shot = chain.copy();
            shot.add(new CommandAction(this.level, 20.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  return new CommandTypes.FireShotgun(time, dx, dy, 0);
               }
            }));
            shot.add(new DelayAction(2.0F));
            shot.add(new CommandAction(this.level, score - 20.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  return new CommandTypes.FireShotgun(time, dx, dy, 0);
               }
            }));
            this.enqueue(shot);
         }
      }
   }

   /**
    * Tries 14 speeds (0.5 to 3.75 in steps of 0.25) times 90 angles (0 to 178 in steps of 2, the
    * upper half), which makes 1260 throws. A throw is kept only if findParabolaImpact finds a
    * landing point, the landing is at least 0.3 from the thrower, the damageAt values summed over
    * all enemies reach 10, and no own swimmer would take any damage.
    */
   private void sprayClusters(float x, float y, ChainAction chain) {
      for (float speed = 0.5F; speed < 4.0F; speed += 0.25F) {
         grenadeThrows:
         for (float angle = 0.0F; angle < 180.0F; angle += 2.0F) {
            float radians = GeometryUtils.toRadians(angle);
            float vx = GeometryUtils.cosine(radians) * speed;
            float vy = GeometryUtils.sine(radians) * speed;
            Vector2 dir = GeometryUtils.normalize(vx, vy);
            // The start is pulled back along the throw direction by 0.03 per unit of speed, for
            // example 0.06 at speed 2.0. The 0.15 cap is never reached in this loop, since the top
            // speed of 3.75 gives 0.1125.
            float offset = Math.min(0.15F, 0.03F * speed);
            float fromX = x - dir.x * offset;
            float fromY = y - offset * dir.y;
            Vector2 impact = TrajectoryUtils.findParabolaImpact(this.terrain, fromX, fromY, vx, vy);
            // A null impact means the arc met no terrain. Those throws are dropped, as are
            // landings closer than 0.3 to the thrower's own position.
            if (impact != null && !(GeometryUtils.distance(impact.x, impact.y, x, y) < 0.3F)) {
               float score = 0.0F;
               for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
                  score += this.damageAt(impact.x, impact.y, target);
               }
               // For example, one enemy at probe distance 0.09 scores about 26.7 and passes alone,
               // while one at 0.14 scores about 4.4 and fails alone.
               if (!(score < 10.0F)) {
                  for (Swimmer other : (ArrayList<Swimmer>) this.others) {
                     if (this.damageAt(impact.x, impact.y, other) > 0.0F) {
                        // The labelled continue abandons this angle at the first own swimmer in
                        // the blast and moves on to the next angle.
                        continue grenadeThrows;
                     }
                  }
                  // The command carries the vector returned by ShotMath.sprayVector for this level
                  // index, not the raw launch velocity.
                  final Vector2 aim = ShotMath.sprayVector(this.level.index, vx, vy);
                  ChainAction throwChain = chain.copy();
                  GameRound round = this.level;
                  // Ice is chosen whenever freezeCount is positive at planning time. Otherwise the
                  // plan uses tomato, which plan only reaches when one of the two counts is
                  // positive.
                  if (round.weapons.freezeCount > 0) {
                     throwChain.add(new CommandAction(round, score, new CommandAction.EventFactory() {
                        @Override
                        public ActionCommand create(long time) {
                           AutoPlayer.this.level.weapons.freezeCount--;
                           return new CommandTypes.ThrowGrenade(time, GrenadeType.ICE, aim.x, aim.y, 5.0F);
                        }
                     }));
                  } else {
                     throwChain.add(new CommandAction(round, score, new CommandAction.EventFactory() {
                        @Override
                        public ActionCommand create(long time) {
                           AutoPlayer.this.level.weapons.tomatoBombCount--;
                           return new CommandTypes.ThrowGrenade(time, GrenadeType.TOMATO, aim.x, aim.y, 5.0F);
                        }
                     }));
                  }
                  this.enqueue(throwChain);
               }
            }
         }
      }
   }

   /**
    * Finds the first enemy, in list order, that has less than 25 health, is more than 0.5 away,
    * and has a clear line with no own swimmer on it. The do-while leaves weakest null once the
    * iterator runs out. Every other enemy more than 0.25 away with a clear, unblocked line then
    * gates a two-shot M4 burst aimed at weakest, not at that enemy, so the same burst may be
    * queued once per qualifying enemy.
    */
   private void strikeNearby(float x, float y, ChainAction chain) {
      // first weakened enemy in clear line of fire
      Iterator iterator = this.enemies.iterator();
      Swimmer weakest;
      do {
         if (!iterator.hasNext()) {
            weakest = null;
            break;
         }
         weakest = (Swimmer) iterator.next();
      } while (!(weakest.health.displayValue < 25.0F) || !(GeometryUtils.distance(x, y, weakest.posX, weakest.posY) > 0.5F)
            || !TrajectoryUtils.isLineClear(this.terrain, x, y, weakest.posX, weakest.posY)
            || TrajectoryUtils.intersectsTarget(this.others, x, y, weakest.posX, weakest.posY));
      if (weakest != null) {
         for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
            if (target == weakest || !(GeometryUtils.distance(x, y, target.posX, target.posY) > 0.25F)) {
               continue;
            }
            if (TrajectoryUtils.isLineClear(this.terrain, x, y, target.posX, target.posY)
                  && !TrajectoryUtils.intersectsTarget(this.others, x, y, target.posX, target.posY)) {
               float dx = weakest.posX - x;
               float dy = weakest.posY - y;
               // Each of the two shots gets its own aim from ShotMath.rotateByLevel, using the
               // same offset to weakest.
               final Vector2 firstAim = ShotMath.rotateByLevel(this.level.index, dx, dy);
               ChainAction burst = chain.copy();
               burst.add(new CommandAction(this.level, 25.0F, new CommandAction.EventFactory() {
                  @Override
                  public ActionCommand create(long time) {
                     // Only the first shot's factory decrements m4Count, so one burst consumes one
                     // count.
                     AutoPlayer.this.level.weapons.m4Count--;
                     return new CommandTypes.FireM4(time, firstAim.x, firstAim.y, 0);
                  }
               }));
               burst.add(new DelayAction(2.0F));
               final Vector2 secondAim = ShotMath.rotateByLevel(this.level.index, dx, dy);
               burst.add(new CommandAction(this.level, 25.0F, new CommandAction.EventFactory() {
                  @Override
                  public ActionCommand create(long time) {
                     return new CommandTypes.FireM4(time, secondAim.x, secondAim.y, 0);
                  }
               }));
               this.enqueue(burst);
            }
         }
      }
   }

   /**
    * Tests 36 directions (0 to 175 in steps of 5). Each is cast both ways over length 3, so the
    * whole circle is covered. Both halves must find an enemy farther than 0.1 away, and arcs
    * launched from the shooter with velocity (dx, dy) and its opposite must reach no own swimmer.
    * Each passing direction is queued as an uzi plan scored 80.
    */
   private void castRays(float x, float y, ChainAction chain) {
      for (float angle = 0.0F; angle < 180.0F; angle += 5.0F) {
         float radians = GeometryUtils.toRadians(angle);
         float dx = GeometryUtils.cosine(radians) * 3.0F;
         float dy = GeometryUtils.sine(radians) * 3.0F;
         Swimmer forward = TrajectoryUtils.findTargetAlongLine(this.terrain, this.enemies, x, y, x + dx, y + dy);
         Swimmer backward = TrajectoryUtils.findTargetAlongLine(this.terrain, this.enemies, x, y, x - dx, y - dy);
         if (forward != null && backward != null && GeometryUtils.distance(x, y, forward.posX, forward.posY) > 0.1F
               && GeometryUtils.distance(x, y, backward.posX, backward.posY) > 0.1F
               && (TrajectoryUtils.findParabolaTarget(this.terrain, this.others, x, y, dx, dy) == null
                     && TrajectoryUtils.findParabolaTarget(this.terrain, this.others, x, y, -dx, -dy) == null)) {
            final Vector2 aim = ShotMath.rotateByLevel(this.level.index, dx, dy);
            ChainAction spray = chain.copy();
            spray.add(new CommandAction(this.level, 80.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.uziCount--;
                  return new CommandTypes.FireUzi(time, aim.x, aim.y);
               }
            }));
            this.enqueue(spray);
         }
      }
   }

   // Simulates a hop; true when it drops below the map without touching the terrain.
   private boolean hitsTerrain(float x, float y, float direction) {
      // The hop starts with horizontal speed 0.24 in the given direction and vertical speed 0.6.
      // Vertical speed falls by 0.02 per step and is clamped at −1.5. With steps of 1/60, x moves
      // by 0.004 per step and the hop peaks after 30 steps, when vertical speed reaches 0.
      float velocityX = direction * 0.24000001F;
      float velocityY = 0.6F;
      do {
         velocityY += -0.020000001F;
         if (velocityY < -1.5F) {
            velocityY = -1.5F;
         }
         x += velocityX * 0.016666668F;
         y += 0.016666668F * velocityY;
         // This uses the same hop as findImpact but tests a larger circle (0.058125 against
         // 0.0406875).
         if (this.terrain.grid.intersectsCircle(x, y, 0.058125F)) {
            return false;
         }
      } while (!(y < 0.0F));
      return true;
   }

   /**
    * Every plan reaches the sink through here, and null actions are ignored.
    */
   private void enqueue(Action action) {
      if (action != null) {
         this.loop.onEvent(action);
      }
   }

   /**
    * Samples a thrown path with gravity: px = ox + vx·t and py = oy + vy·t − 1.2·t², stepping t by
    * 1/60. It returns without a plan once the point leaves x −0.8 to 6 or drops below y −0.5, or
    * once terrain touches a 0.05 circle held 0.12 ahead of the point along the current velocity.
    * At the first step where any enemy's hitsWall at radius 0.34 holds, it queues one firework
    * plan and returns, so each call queues at most one plan.
    */
   private void probeCurve(final float originX, final float originY, float vx, float vy, ChainAction chain) {
      float t = 0.0F;
      while (true) {
         float px = vx * t + originX;
         float py = vy * t + originY + t * -1.2F * t;
         if (px < -0.8000001F || px > 6.0F || py < -0.5F) {
            return;
         }
         // This is the time derivative of py, so the look-ahead circle follows the current heading
         // of the curve, not the launch direction.
         float velocityY = -2.4F * t + vy;
         Vector2 dir = GeometryUtils.normalize(vx, velocityY);
         float tipX = dir.x * 0.12F + px;
         float tipY = dir.y * 0.12F + py;
         if (this.terrain.grid.intersectsCircle(tipX, tipY, 0.05F)) {
            break;
         }
         Swimmer hit = null;
         float score = 0.0F;
         for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
            if (target.hitsWall(px, py, 0.34F)) {
               // The first enemy in list order that is touched becomes the countdown target. All
               // enemies touched at that step add 40 each, so two touched together score 80.
               if (hit == null) {
                  hit = target;
               }
               score += 40.0F;
            }
         }
         // A non-null hit always means score is at least 40, so the second test never rejects once
         // the first passes.
         if (hit != null && score > 0.0F) {
            float ahead = t;
            for (int step = 0; step < 5; step++) {
               ahead += 0.016666668F;
               Vector2 aheadDir = GeometryUtils.normalize(vx, velocityY);
               float aheadX = vx * ahead + originX + aheadDir.x * 0.12F;
               float aheadY = vy * ahead + originY + ahead * -1.2F * ahead + aheadDir.y * 0.12F;
               this.terrain.grid.intersectsCircle(aheadX, aheadY, 0.05F);
            }
            final Vector2 aim = ShotMath.sprayVector(this.level.index, vx, vy);
            ChainAction launch = chain.copy();
            launch.add(new CommandAction(this.level, score, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.fireworkCount--;
                  return new CommandTypes.FireFirework(time, originX, originY, aim.x, aim.y, 0.0F);
               }
            }));
            // The countdown gets the enemy touched and the flight time t at which contact was
            // first found.
            launch.add(new CountdownAction(this.level, hit, t));
            this.enqueue(launch);
            return;
         }
         t += 0.016666668F;
      }
   }

   /**
    * Tries 14 speeds times 72 angles (0 to 355 in steps of 5), which makes 1008 arcs, each
    * launched from 0.13 ahead of the shooter and 0.01 higher. The first enemy the arc reaches must
    * be more than 0.3 from both its nearest own swimmer and the shooter, since the check takes the
    * minimum of the two. The same arc must reach no own swimmer. The bazooka plan is scored
    * min(hp, 40), and its factory changes no count.
    */
   private void placeBlades(float x, float y, ChainAction chain) {
      for (float speed = 0.5F; speed < 4.0F; speed += 0.25F) {
         for (float angle = 0.0F; angle < 360.0F; angle += 5.0F) {
            float radians = GeometryUtils.toRadians(angle);
            float vx = speed * GeometryUtils.cosine(radians);
            float vy = speed * GeometryUtils.sine(radians);
            Vector2 dir = GeometryUtils.normalize(vx, vy);
            float fromX = x + 0.0F + dir.x * 0.13F;
            float fromY = 0.01F + y + dir.y * 0.13F;
            Swimmer target = TrajectoryUtils.findParabolaTarget(this.terrain, this.enemies, fromX, fromY, vx, vy);
            if (target != null
                  && GeometryUtils.min(TrajectoryUtils.nearestTargetDistance(this.others, target.posX, target.posY),
                        GeometryUtils.distance(x, y, target.posX, target.posY)) > 0.3F
                  && TrajectoryUtils.findParabolaTarget(this.terrain, this.others, fromX, fromY, vx, vy) == null) {
               final Vector2 aim = ShotMath.sprayVector(this.level.index, vx, vy);
               float score = GeometryUtils.min(target.health.displayValue, 40.0F);
               ChainAction shot = chain.copy();
               shot.add(new CommandAction(this.level, score, new CommandAction.EventFactory() {
                  @Override
                  public ActionCommand create(long time) {
                     return new CommandTypes.FireBazooka(time, aim.x, aim.y);
                  }
               }));
               this.enqueue(shot);
            }
         }
      }
   }

   /**
    * Uses the same 1008-arc grid as placeBlades but a hit radius of 0.055 and a stricter
    * separation of 1.0. The start lies 0.14 ahead plus 0.005 along the right-hand perpendicular
    * (dirY, −dirX). For example, direction (1, 0) starts at (x + 0.14, y − 0.005).
    */
   private void placeWebs(float x, float y, ChainAction chain) {
      for (float speed = 0.5F; speed < 4.0F; speed += 0.25F) {
         for (float angle = 0.0F; angle < 360.0F; angle += 5.0F) {
            float radians = GeometryUtils.toRadians(angle);
            float vx = speed * GeometryUtils.cosine(radians);
            float vy = speed * GeometryUtils.sine(radians);
            Vector2 dir = GeometryUtils.normalize(vx, vy);
            float dirX = dir.x;
            float dirY = dir.y;
            float fromY = dirY * 0.14F + y + dirX * -0.005F;
            FogLayer fog = this.terrain;
            float fromX = dirX * 0.14F + x - dirY * -0.005F;
            Swimmer target = TrajectoryUtils.findParabolaTargetWithRadius(fog, this.enemies, fromX, fromY, vx, vy, 0.055F);
            if (target != null
                  && GeometryUtils.min(TrajectoryUtils.nearestTargetDistance(this.others, target.posX, target.posY),
                        GeometryUtils.distance(x, y, target.posX, target.posY)) > 1.0F
                  && TrajectoryUtils.findParabolaTargetWithRadius(this.terrain, this.others, fromX, fromY, vx, vy, 0.055F) == null) {
               final Vector2 aim = ShotMath.sprayVector(this.level.index, vx, vy);
               float score = GeometryUtils.min(target.health.displayValue, 40.0F);
               ChainAction shot = chain.copy();
               shot.add(new CommandAction(this.level, score, new CommandAction.EventFactory() {
                  @Override
                  public ActionCommand create(long time) {
                     AutoPlayer.this.level.weapons.diskThrowerCount--;
                     return new CommandTypes.FireDisc(time, aim.x, aim.y);
                  }
               }));
               this.enqueue(shot);
            }
         }
      }
   }

   /**
    * Tried only when the level index is not 2 and the height is at most 0.5. It tests a forward
    * hop first, then a backward hop, with the same start speeds as hitsTerrain. The first hop that
    * canTrace accepts sets the jump side, and if neither is accepted no plan is queued. The plan
    * is a drill straight down (0, −1) scored 100, a 2.0 delay, then a jump to that side.
    */
   private void slamDown(float x, float y, ChainAction chain) {
      if (this.level.index != 2 && !(y > 0.5F)) {
         float side;
         if (this.canTrace(x, y, 0.24000001F, 0.6F)) {
            side = 1.0F;
         } else {
            if (!this.canTrace(x, y, -0.24000001F, 0.6F)) {
               return;
            }
            side = -1.0F;
         }
         ChainAction drill = chain.copy();
         drill.add(new CommandAction(this.level, 100.0F, new CommandAction.EventFactory() {
            @Override
            public ActionCommand create(long time) {
               AutoPlayer.this.level.weapons.drillCount--;
               return new CommandTypes.FireDrill(time, 0.0F, -1.0F);
            }
         }));
         drill.add(new DelayAction(2.0F));
         drill.add(new JumpAction(this.level, side));
         this.enqueue(drill);
      }
   }

   /**
    * Tests the height of the contacted swimmer, not the passed x and y, and skips it when above
    * 0.5. The upward drill (0, 1) is scored with that swimmer's displayed health.
    */
   private void liftUp(float x, float y, ChainAction chain, Swimmer swimmer) {
      if (swimmer.posY > 0.5F) {
         return;
      }
      ChainAction drill = chain.copy();
      drill.add(new CommandAction(this.level, swimmer.health.displayValue, new CommandAction.EventFactory() {
         @Override
         public ActionCommand create(long time) {
            AutoPlayer.this.level.weapons.drillCount--;
            return new CommandTypes.FireDrill(time, 0.0F, 1.0F);
         }
      }));
      this.enqueue(drill);
   }

   /**
    * Sends all 1008 speed and angle pairs through probeCurve. Each call queues at most one plan,
    * so one position yields at most 1008 firework plans.
    */
   private void fireSpreadArcs(float x, float y, ChainAction chain) {
      for (float speed = 0.5F; speed < 4.0F; speed += 0.25F) {
         for (float angle = 0.0F; angle < 360.0F; angle += 5.0F) {
            float radians = GeometryUtils.toRadians(angle);
            this.probeCurve(x, y, speed * GeometryUtils.cosine(radians), speed * GeometryUtils.sine(radians), chain);
         }
      }
   }

   /**
    * Unlike the other direct-fire searches, this one makes no terrain line check. It needs only a
    * distance strictly between 0.2 and 0.9 and no own swimmer on the segment. The flamethrower
    * score is capped at 45.
    */
   private void bombMidTargets(float x, float y, ChainAction chain) {
      for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
         float distance = GeometryUtils.distance(x, y, target.posX, target.posY);
         if (0.2F < distance && distance < 0.9F
               && !TrajectoryUtils.intersectsTarget(this.others, x, y, target.posX, target.posY)) {
            float dx = target.posX - x;
            float dy = target.posY - y;
            final Vector2 aim = ShotMath.rotateByLevel(this.level.index, dx, dy);
            float score = GeometryUtils.min(target.health.displayValue, 45.0F);
            ChainAction flame = chain.copy();
            flame.add(new CommandAction(this.level, score, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.flamethrowerCount--;
                  return new CommandTypes.FireFlamethrower(time, aim.x, aim.y);
               }
            }));
            this.enqueue(flame);
         }
      }
   }

   /**
    * Sweeps 720 directions in steps of 0.5 over the segment from 0.2 to 0.9 out, the same band
    * bombMidTargets uses. A direction passes when at least two enemies lie along that segment and
    * no own swimmer does, and it gets a fixed score of 100. Neighbouring directions can pass for
    * the same pair, so several near-identical plans may be queued.
    */
   private void bombRing(float x, float y, ChainAction chain) {
      for (float angle = 0.0F; angle < 360.0F; angle += 0.5F) {
         float radians = GeometryUtils.toRadians(angle);
         float cos = GeometryUtils.cosine(radians);
         float sin = GeometryUtils.sine(radians);
         float nearX = cos * 0.2F + x;
         float nearY = 0.2F * sin + y;
         float farX = cos * 0.9F + x;
         float farY = 0.9F * sin + y;
         if (TrajectoryUtils.countHitsAlongPath(this.enemies, nearX, nearY, farX, farY) > 1
               && !TrajectoryUtils.intersectsTarget(this.others, nearX, nearY, farX, farY)) {
            final Vector2 aim = ShotMath.rotateByLevel(this.level.index, cos, sin);
            ChainAction flame = chain.copy();
            flame.add(new CommandAction(this.level, 100.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.flamethrowerCount--;
                  return new CommandTypes.FireFlamethrower(time, aim.x, aim.y);
               }
            }));
            this.enqueue(flame);
         }
      }
   }

   /**
    * Uses the same 1260-throw grid and pulled-back start as sprayClusters, but judges the cloud at
    * the landing point lowered by 0.1, using hitsArea with 0.3, 0.6 and 0.0. Any own swimmer
    * inside the cloud rejects the throw. Otherwise each enemy inside adds 30, so two enemies give
    * a score of 60.
    */
   private void dropGasBombs(float x, float y, ChainAction chain) {
      for (float speed = 0.5F; speed < 4.0F; speed += 0.25F) {
         gasThrows:
         for (float angle = 0.0F; angle < 180.0F; angle += 2.0F) {
            float radians = GeometryUtils.toRadians(angle);
            float vx = GeometryUtils.cosine(radians) * speed;
            float vy = GeometryUtils.sine(radians) * speed;
            Vector2 dir = GeometryUtils.normalize(vx, vy);
            float offset = Math.min(0.15F, 0.03F * speed);
            float fromX = x - dir.x * offset;
            float fromY = y - offset * dir.y;
            Vector2 impact = TrajectoryUtils.findParabolaImpact(this.terrain, fromX, fromY, vx, vy);
            // The minimum distance of 0.3 from the thrower is also measured from the lowered cloud
            // point.
            if (impact != null && !(GeometryUtils.distance(impact.x, impact.y - 0.1F, x, y) < 0.3F)) {
               // a throw whose cloud would catch a non-enemy is skipped
               for (Swimmer other : (ArrayList<Swimmer>) this.others) {
                  if (other.hitsArea(impact.x, impact.y - 0.1F, 0.3F, 0.6F, 0.0F)) {
                     continue gasThrows;
                  }
               }
               int hits = 0;
               for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
                  if (target.hitsArea(impact.x, impact.y - 0.1F, 0.3F, 0.6F, 0.0F)) {
                     hits++;
                  }
               }
               if (hits > 0) {
                  final Vector2 aim = ShotMath.sprayVector(this.level.index, vx, vy);
                  ChainAction throwChain = chain.copy();
                  throwChain.add(new CommandAction(this.level, hits * 30, new CommandAction.EventFactory() {
                     @Override
                     public ActionCommand create(long time) {
                        AutoPlayer.this.level.weapons.gasBombCount--;
                        return new CommandTypes.ThrowGrenade(time, GrenadeType.GAS_BOMB, aim.x, aim.y, 5.0F);
                     }
                  }));
                  this.enqueue(throwChain);
               }
            }
         }
      }
   }

   /**
    * Runs the same hop as hitsTerrain but returns the first point where a 0.0406875 circle touches
    * terrain. It returns null if the hop falls below y = 0 first.
    */
   private Vector2 findImpact(float x, float y, float direction) {
      float velocityX = direction * 0.24000001F;
      float velocityY = 0.6F;
      do {
         velocityY += -0.020000001F;
         if (velocityY < -1.5F) {
            velocityY = -1.5F;
         }
         x += velocityX * 0.016666668F;
         y += 0.016666668F * velocityY;
         if (this.terrain.grid.intersectsCircle(x, y, 0.0406875F)) {
            return new Vector2(x, y);
         }
      } while (!(y < 0.0F));
      return null;
   }

   /**
    * Damage falls off with the distance reported by probe. Below 0.15 the ratio is distance /
    * 0.15, with negative distances treated as 0. Up to a ratio of 0.4 (distance 0.06) the damage
    * is a flat 40, and from there it falls linearly to 0 at ratio 1. For example, distance 0.09
    * gives ratio 0.6 and damage (0.4 / 0.6)·40 ≈ 26.7, and any distance of 0.15 or more gives 0.
    */
   private float damageAt(float x, float y, Swimmer target) {
      float distance = target.probe(x, y);
      if (distance < 0.15F) {
         float ratio = Math.max(distance, 0.0F) / 0.15F;
         if (ratio <= 0.4F) {
            return 40.0F;
         }
         return (1.0F - ratio) / 0.6F * 40.0F;
      }
      return 0.0F;
   }

   private boolean isNearEnemy(float x, float y) {
      // This scans the own units, the current swimmer included, so any of them within 0.4 counts.
      for (Swimmer swimmer : (ArrayList<Swimmer>) this.units) {
         if (GeometryUtils.distance(swimmer.posX, swimmer.posY, x, y) < 0.4F) {
            return true;
         }
      }
      return false;
   }

   /**
    * Simulates a Worm from (x, y) with the given start speeds in steps of 1/60. Steps are skipped
    * until the worm is underwater, and that first underwater step decides the result: true if the
    * worm is more than 0.05 from the start, false otherwise. It also returns false if update stops
    * before the worm goes underwater.
    */
   private boolean canTrace(float x, float y, float velocityX, float velocityY) {
      Worm worm = new Worm(this.level, x, y);
      worm.velocityX = velocityX;
      worm.velocityY = velocityY;
      while (worm.update(0.016666668F)) {
         if (!worm.underwater) {
            continue;
         }
         if (GeometryUtils.distance(worm.x, worm.y, x, y) > 0.05F) {
            return true;
         }
         break;
      }
      return false;
   }

   /**
    * Sweeps 180 directions in steps of 2. Enemies are counted on the segment from 0.1 to 3.0 out,
    * but the own-swimmer check runs from the shooter itself to 3.0. At least two enemies are
    * needed, and the score is 35 per enemy, so three enemies give 105.
    */
   private void fireGreenRing(float x, float y, ChainAction chain) {
      for (float angle = 0.0F; angle < 360.0F; angle += 2.0F) {
         float radians = GeometryUtils.toRadians(angle);
         float cos = GeometryUtils.cosine(radians);
         float sin = GeometryUtils.sine(radians);
         float farX = cos * 3.0F + x;
         float farY = 3.0F * sin + y;
         int hits = TrajectoryUtils.countHitsAlongPath(this.enemies, cos * 0.1F + x, 0.1F * sin + y, farX, farY);
         if (hits > 1 && !TrajectoryUtils.intersectsTarget(this.others, x, y, farX, farY)) {
            final Vector2 aim = ShotMath.rotateByLevel(this.level.index, cos, sin);
            ChainAction laser = chain.copy();
            laser.add(new CommandAction(this.level, hits * 35, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.laserGunCount--;
                  return new CommandTypes.FireLaserGun(LaserGunType.Green, time, aim.x, aim.y);
               }
            }));
            this.enqueue(laser);
         }
      }
   }

   /**
    * Skips any enemy more than 0.1 above the shooter. For example, a shooter at y 0.4 never
    * targets an enemy at y 0.55. The target must also be strictly between 0.1 and 1.0 away, with a
    * clear line and no own swimmer on it. The minigun plan is scored min(hp, 70).
    */
   private void strikeTargets(float x, float y, ChainAction chain) {
      for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
         float distance = GeometryUtils.distance(x, y, target.posX, target.posY);
         boolean inRange = 0.1F < distance && distance < 1.0F;
         float targetY = target.posY;
         if (targetY - y > 0.1F || !inRange || !TrajectoryUtils.isLineClear(this.terrain, x, y, target.posX, targetY)
               || TrajectoryUtils.intersectsTarget(this.others, x, y, target.posX, target.posY)) {
            continue;
         }
         float score = GeometryUtils.min(target.health.displayValue, 70.0F);
         float dx = target.posX - x;
         float dy = target.posY - y;
         final Vector2 aim = ShotMath.sprayVector(this.level.index, dx, dy);
         ChainAction burst = chain.copy();
         burst.add(new CommandAction(this.level, score, new CommandAction.EventFactory() {
            @Override
            public ActionCommand create(long time) {
               AutoPlayer.this.level.weapons.minigunCount--;
               return new CommandTypes.FireMinigun(time, aim.x, aim.y);
            }
         }));
         this.enqueue(burst);
      }
   }

   /**
    * Ignores enemies closer than 0.4. For each other enemy, it searches with findFirstOpenPoint
    * from 0.2 ahead of the shooter toward the enemy, and scores the point found with
    * AimSearchThread.damageFactor. The command carries only the normalized direction to the enemy.
    */
   private void dropMissiles(float x, float y, ChainAction chain) {
      for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
         if (GeometryUtils.distance(x, y, target.posX, target.posY) < 0.4F) {
            continue;
         }
         final Vector2 dir = GeometryUtils.normalize(target.posX - x, target.posY - y);
         float fromX = dir.x * 0.2F + x;
         float fromY = dir.y * 0.2F + y;
         Vector2 opening = TrajectoryUtils.findFirstOpenPoint(this.terrain, fromX, fromY, target.posX, target.posY);
         if (opening != null) {
            float score = AimSearchThread.damageFactor(target, opening.x, opening.y);
            // isNearEnemy depends only on the shooter's position, so when it holds, every target
            // at this position is rejected. It is still evaluated once per target.
            if (score > 0.0F && !this.isNearEnemy(x, y)) {
               ChainAction launch = chain.copy();
               launch.add(new CommandAction(this.level, score, new CommandAction.EventFactory() {
                  @Override
                  public ActionCommand create(long time) {
                     AutoPlayer.this.level.weapons.ratBombCount--;
                     return new CommandTypes.FireRatbomb(time, dir.x, dir.y);
                  }
               }));
               this.enqueue(launch);
            }
         }
      }
   }

   /**
    * Considers only enemies whose health lies strictly between 70 and 90, that are more than 0.1
    * away, and that have a clear line with no own swimmer on it. The score is the enemy's health.
    * The choice between flag and shot is made in create with a 50% draw from
    * RandomUtil.defaultInstance, so it is not fixed at planning time.
    */
   private void dropRandomPayload(float x, float y, ChainAction chain) {
      for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
         float hp = target.health.displayValue;
         if (70.0F < hp && hp < 90.0F && GeometryUtils.distance(x, y, target.posX, target.posY) > 0.1F
               && TrajectoryUtils.isLineClear(this.terrain, x, y, target.posX, target.posY)
               && !TrajectoryUtils.intersectsTarget(this.others, x, y, target.posX, target.posY)) {
            float dx = target.posX - x;
            float dy = target.posY - y;
            final Vector2 aim = ShotMath.rotateByLevel(this.level.index, dx, dy);
            ChainAction shot = chain.copy();
            shot.add(new CommandAction(this.level, target.health.displayValue, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.magnumCount--;
                  if (RandomUtil.defaultInstance.nextFloatInRange(0.0F, 1.0F) < 0.5F) {
                     return new CommandTypes.FireRevolverFlag(time, aim.x, aim.y);
                  }
                  return new CommandTypes.FireRevolverShot(time, aim.x, aim.y);
               }
            }));
            this.enqueue(shot);
         }
      }
   }

   /**
    * Targets enemies with more than 80 health that are more than 0.5 away and have a clear line
    * with no own swimmer on it. It queues two M4 shots scored 23 each and 2.0 apart. The first
    * passes 1 as its last argument and the second passes 0, and only the first decrements m4Count.
    */
   private void strikeFar(float x, float y, ChainAction chain) {
      for (Swimmer target : (ArrayList<Swimmer>) this.enemies) {
         if (target.health.displayValue > 80.0F && GeometryUtils.distance(x, y, target.posX, target.posY) > 0.5F
               && TrajectoryUtils.isLineClear(this.terrain, x, y, target.posX, target.posY)
               && !TrajectoryUtils.intersectsTarget(this.others, x, y, target.posX, target.posY)) {
            float dx = target.posX - x;
            float dy = target.posY - y;
            final Vector2 aim = ShotMath.rotateByLevel(this.level.index, dx, dy);
            ChainAction burst = chain.copy();
            burst.add(new CommandAction(this.level, 23.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.m4Count--;
                  return new CommandTypes.FireM4(time, aim.x, aim.y, 1);
               }
            }));
            burst.add(new DelayAction(2.0F));
            burst.add(new CommandAction(this.level, 23.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  return new CommandTypes.FireM4(time, aim.x, aim.y, 0);
               }
            }));
            this.enqueue(burst);
         }
      }
   }

   /**
    * The call order fixes the order in which plans for one position reach the sink.
    * attackHighValue and placeBlades run with no inventory check. Each other search is gated by a
    * count read at this moment, and queued plans do not lower those counts until their commands
    * are built.
    */
   public void plan(float x, float y, ChainAction chain) {
      this.attackHighValue(x, y, chain);
      this.placeBlades(x, y, chain);
      if (this.level.weapons.minigunCount > 0) {
         this.strikeTargets(x, y, chain);
      }
      if (this.level.weapons.laserGunCount > 0) {
         this.fireGreenRing(x, y, chain);
      }
      if (this.level.weapons.uziCount > 0) {
         this.castRays(x, y, chain);
      }
      GameRound.WeaponInventory weapons = this.level.weapons;
      if (weapons.tomatoBombCount > 0 || weapons.freezeCount > 0) {
         this.sprayClusters(x, y, chain);
      }
      if (this.level.weapons.gasBombCount > 0) {
         this.dropGasBombs(x, y, chain);
      }
      if (this.level.weapons.flamethrowerCount > 0) {
         this.bombMidTargets(x, y, chain);
         this.bombRing(x, y, chain);
      }
      if (this.level.weapons.magnumCount > 0) {
         this.dropRandomPayload(x, y, chain);
      }
      if (this.level.weapons.m4Count > 0) {
         this.strikeFar(x, y, chain);
         this.strikeNearby(x, y, chain);
      }
      if (this.level.weapons.diskThrowerCount > 0) {
         this.placeWebs(x, y, chain);
      }
      if (this.level.weapons.ratBombCount > 0) {
         this.dropMissiles(x, y, chain);
      }
      if (this.level.weapons.fireworkCount > 0) {
         this.fireSpreadArcs(x, y, chain);
      }
   }

   /**
    * Simulates a hop backward (−direction) with findImpact. No plan is queued if the hop never
    * meets terrain, or if it lands within 0.1 of the target. Otherwise the plan drops dynamite
    * toward the target's side, jumps away after 0.5, and jumps again 1.25 later. The same jump
    * action object is appended twice.
    */
   public void pushBack(float x, float y, ChainAction chain, final float direction, Swimmer target) {
      float backwards = -direction;
      if (this.findImpact(x, y, backwards) != null) {
         // The second call repeats the first with the same inputs, so the earlier null check
         // covers this value.
         Vector2 impact = this.findImpact(x, y, backwards);
         if (!(GeometryUtils.distance(impact.x, impact.y, target.posX, target.posY) < 0.1F)) {
            ChainAction blast = chain.copy();
            float score = GeometryUtils.min(target.health.displayValue, 70.0F);
            // The side is 1 when the target lies at a larger x, −1 when it lies at a smaller x,
            // and 0 when both share the same x.
            final float side = Math.signum(target.posX - x);
            CommandAction dynamite = new CommandAction(this.level, score, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  AutoPlayer.this.level.weapons.dynamiteCount--;
                  return new CommandTypes.DropDynamite(time, side);
               }
            });
            CommandAction jump = new CommandAction(this.level, 0.0F, new CommandAction.EventFactory() {
               @Override
               public ActionCommand create(long time) {
                  return new CommandTypes.Jump(time, -direction);
               }
            });
            blast.add(dynamite);
            blast.add(new DelayAction(0.5F));
            blast.add(jump);
            blast.add(new DelayAction(1.25F));
            blast.add(jump);
            this.enqueue(blast);
         }
      }
   }

   @Override
   public void run() {
      // The start position is planned first, with an empty chain, before the recorder takes any
      // step.
      this.plan(this.startX, this.startY, new ChainAction());
      // The loop body is empty, because all the work happens in the listener callbacks during
      // advance.
      while (this.attacker.advance(0.016666668F)) {
      }
      // Plans are queued synchronously on this thread, so every plan has reached the sink before
      // this call.
      this.loop.onFinished();
   }

   /**
    * Faces toward the target: −1 when x is to the target's right, and 1 otherwise, including when
    * both are equal. It then simulates the target's hop from its own position in that facing. When
    * hitsTerrain reports that the hop falls below y = 0 without touching terrain, a face change
    * scored 0 and a punch scored 100 are appended directly to the given chain, without copying it,
    * and queued.
    */
   public void launchTarget(float x, float y, ChainAction chain, float direction, Swimmer target) {
      float targetX = target.posX;
      float facing;
      if (x > targetX) {
         facing = -1.0F;
      } else {
         facing = 1.0F;
      }
      if (this.hitsTerrain(targetX, target.posY, facing)) {
         final float face = facing;
         chain.add(new CommandAction(this.level, 0.0F, new CommandAction.EventFactory() {
            @Override
            public ActionCommand create(long time) {
               return new CommandTypes.ChangeFaceDirection(time, face);
            }
         }));
         chain.add(new CommandAction(this.level, 100.0F, new CommandAction.EventFactory() {
            @Override
            public ActionCommand create(long time) {
               return new CommandTypes.Punch(time);
            }
         }));
         this.enqueue(chain);
      }
   }

   /**
    * Must be called before start, because run and every enqueue send their results to this sink.
    */
   public void setLoop(EventSink loop) {
      this.loop = loop;
   }
}
